/*
 * Sends the signed-in user's profile edits and profile-page queries to the server, and reports
 * results back to a caller-supplied Android Handler as Message objects. Every method that sends a
 * request first reads the stored login info (userId and loginId) through MyConfig and adds it to
 * its own parameters. It then builds a JsonObjectPostRequest, or a multipart upload for the
 * avatar, and adds it to the application-wide queue. The call returns at once; the outcome arrives
 * later in a Volley listener. Each operation posts its own msg.what code (2 to 7, 1007, 10001 and
 * 10002), so one Handler can tell replies apart, while network errors are only logged or shown as
 * a toast.
 */
package com.velvanix.lejiong.engie;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.beans.CommentBean;
import com.velvanix.lejiong.beans.DynamicBean;
import com.velvanix.lejiong.beans.LoginInfoBean;
import com.velvanix.lejiong.beans.ProvinceBean;
import com.velvanix.lejiong.beans.RequestReturnBean;
import com.velvanix.lejiong.beans.SchoolBean;
import com.velvanix.lejiong.beans.SchoolInfoBean;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.domain.BarrageInfo;
import com.velvanix.lejiong.domain.DynamicInfo;
import com.velvanix.lejiong.domain.UserInfo;
import com.velvanix.lejiong.http.GoodMultipartRequest;
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.ObjectUtil;
import com.velvanix.lejiong.utils.UrlConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Has no instance fields, so calls on one instance share nothing; all coordination goes through
 * the MeApplication request queue and the Handler passed to each method.
 */
public class UserEngie {

    /**
     * Path appended to UrlConstants.SERVER_ADDRESS by updateUserAddr; it is public, so other code
     * can build the same endpoint from it.
     */
    public static final String USER_UPDATE_SCHOOLID = "/user/updateUserSchoolId";

    /**
     * 上传用户头像
     */
    public void updateUserImageUrl(String imagePath, final UserInfo user,
                                   final Handler handler){
        // The full endpoint is the configured server address plus this path.
        String url = UrlConstants.SERVER_ADDRESS + "/system/updateUserHead" ;
        File file = new File(imagePath);
        // The existence check runs before the login lookup or any request is built; for a missing
        // path the user sees a toast, nothing is queued, and the Handler never hears back.
        if(!file.exists()){
            MeApplication.getMeApplication().showToast("你要上传的文件不存在");
            return ;
        }
        // Text parts sent alongside the file carry only the login identifiers; the user argument
        // is not read anywhere in this method.
        Map<String,String> texts = new HashMap<String, String>();
        LoginInfoBean loginInfo = MyConfig.getUserDataInfo(MeApplication.getMeApplication());
        texts.put("userId",loginInfo.getUserId());
        texts.put("loginId",loginInfo.getLoginId());
        // Unlike JsonObjectPostRequest, this constructor takes the error listener before the
        // success listener; "fileHead" is the form-field name under which the file part is sent,
        // followed by the text parts.
        GoodMultipartRequest multipartRequest = new GoodMultipartRequest(url,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.i(error.toString());
                    }
                },
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        LogUtils.i(jsonObject.toString());
                        // Message.obtain takes a message from the platform pool instead of
                        // allocating a new one.
                        Message msg = Message.obtain();
                        // Code 2 marks the avatar reply for the Handler.
                        msg.what = 2;
                        // The whole JSON body is converted to a Map and handed over without
                        // checking its "response" field, so the Handler receives error replies
                        // here as well and must inspect the map itself.
                        msg.obj = ObjectUtil.obtainJsonManager().fromJsonAsMap(jsonObject.toString());
                        // sendMessage queues the message on the Handler's own looper, so the
                        // receiver runs on that thread rather than on Volley's delivery thread.
                        handler.sendMessage(msg);
                    }
                }, "fileHead", file, texts);
        MeApplication.getMeApplication().addToRequestQueue(multipartRequest);
    }

    /**
     * 修改用户的昵称
     * @param user
     * @param handler
     */
    public void updateUserName(final UserInfo user,final Handler handler){
        // Sends the new nickname held in the passed UserInfo, together with the login identifiers.
        String url = UrlConstants.SERVER_ADDRESS + "/user/updateUserName";
        Map<String,Object> params = new HashMap<String,Object>();
        LoginInfoBean loginInfo = MyConfig.getUserDataInfo(MeApplication.getMeApplication());
        params.put("userName",user.userName);
        params.put("userId",loginInfo.getUserId());
        params.put("loginId",loginInfo.getLoginId());
        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Only the exact string "success" triggers a message; optString yields an
                        // empty string when the field is absent, so a missing or other value is
                        // dropped without notifying the Handler.
                        if("success".equals(jsonObject.optString("response"))){
                            LogUtils.i("response.toString() -> " + jsonObject.toString());
                            Message msg = Message.obtain();
                            // Code 4 marks a nickname change; obj is the same UserInfo the caller
                            // passed in, not data read from the server, so the Handler sees the
                            // value that was requested.
                            msg.what = 4;
                            msg.obj = user;
                            handler.sendMessage(msg);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.i(volleyError.toString());
                    }
                },params);
        MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest);
    }

    /**
     *修改用户的性别
     */
    public void updateUserSex(final UserInfo user,final Handler handler){
        // Same request shape as updateUserName, but it sends user.userSex under the key "userSex".
        String url = UrlConstants.SERVER_ADDRESS + "/user/updateUserSex";
        Map<String,Object> params = new HashMap<String,Object>();
        LoginInfoBean loginInfo = MyConfig.getUserDataInfo(MeApplication.getMeApplication());
        params.put("userSex",user.userSex);
        params.put("userId",loginInfo.getUserId());
        params.put("loginId",loginInfo.getLoginId());
        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // As in the other update methods, any reply other than "success" is
                        // ignored here.
                        if("success".equals(jsonObject.optString("response"))){
                            LogUtils.i("response.toString() -> ====Sex" + jsonObject.toString());
                            Message msg = Message.obtain();
                            // Code 3 marks a sex change and returns the caller's UserInfo as obj.
                            msg.what = 3;
                            msg.obj = user;
                            handler.sendMessage(msg);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.i(volleyError.toString());
                    }
                },params);
        MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest);
    }
    /**
     *修改用户的签名
     */
    public void updateUserSign(final UserInfo user,final Handler handler){
        // The endpoint path and the parameter key below use names different from the userSign
        // field; the field value is sent unchanged under "userIndividualitySignature".
        String url = UrlConstants.SERVER_ADDRESS + "/user/updateUserExplan";
        Map<String,Object> params = new HashMap<String,Object>();
        LoginInfoBean loginInfo = MyConfig.getUserDataInfo(MeApplication.getMeApplication());
        params.put("userIndividualitySignature",user.userSign);
        params.put("userId",loginInfo.getUserId());
        params.put("loginId",loginInfo.getLoginId());
        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // This listener does no logging; it only forwards a "success" reply.
                        if("success".equals(jsonObject.optString("response"))){
                            Message msg = Message.obtain();
                            // Code 5 marks a signature change.
                            msg.what = 5;
                            msg.obj = user;
                            handler.sendMessage(msg);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.i(volleyError.toString());
                    }
                },params);
        MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest);
    }
    /**
     *修改用户的生日
     */
    public void updateUserBirth(final UserInfo user,final Handler handler){
        String url = UrlConstants.SERVER_ADDRESS + "/user/updateUserBirth";
        Map<String,Object> params = new HashMap<String,Object>();
        LoginInfoBean loginInfo = MyConfig.getUserDataInfo(MeApplication.getMeApplication());
        // Logs the birthday value before it is sent, for debugging.
        Log.e("danni",user.userBirthday+"useInfoBirthday");

        // The birthday is placed in the map as whatever object user.userBirthday holds; no
        // formatting is applied here.
        params.put("userBirthday",user.userBirthday);
        params.put("userId",loginInfo.getUserId());
        params.put("loginId",loginInfo.getLoginId());
        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if("success".equals(jsonObject.optString("response"))){
                            Message msg = Message.obtain();
                            // Code 6 marks a birthday change.
                            msg.what = 6;
                            msg.obj = user;
                            handler.sendMessage(msg);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.i(volleyError.toString());
                    }
                },params);
        MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest);
    }
    /**
     *修改用户的学校
     */
    public void updateUserAddr(final UserInfo user,final Handler handler){
        // The path comes from the class constant rather than an inline literal.
        String url = UrlConstants.SERVER_ADDRESS + USER_UPDATE_SCHOOLID;
        Map<String,Object> params = new HashMap<String,Object>();
        LoginInfoBean loginInfo = MyConfig.getUserDataInfo(MeApplication.getMeApplication());
        // The key is all lower case, "userschoolid", unlike the camel-case keys used elsewhere; it
        // is sent exactly as written.
        params.put("userschoolid",user.userSchoolId);
        params.put("userId",loginInfo.getUserId());
        params.put("loginId",loginInfo.getLoginId());
        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if("success".equals(jsonObject.optString("response"))){
                            Message msg = Message.obtain();
                            // Code 7 marks a school change.
                            msg.what = 7;
                            msg.obj = user;
                            handler.sendMessage(msg);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.i(volleyError.toString());
                    }
                },params);
        MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest);
    }
    /**
     *通过用户Id获取指定用户的动态
     @param currentPage 当前第几页
     @param pageSize 每页多少条记录
     */
    public void getOtherUserInfo(final String userId,final String currentPage,final String pageSize,final Handler handler){
        // Pages through the posts of another user; the signed-in user's identifiers still go in,
        // and the target user is sent separately as "otherUserId".
        String url = UrlConstants.SERVER_ADDRESS + "/remen/getDynamicInfosByOtherUserId";
        HashMap<String,Object> params = new HashMap<String,Object>();
        LoginInfoBean loginInfo = MyConfig.getUserDataInfo(MeApplication.getMeApplication());
        params.put("userId",loginInfo.getUserId());
        params.put("loginId", loginInfo.getLoginId());
        params.put("otherUserId", userId);
        // Paging values are passed through as strings without parsing or range checks; the server
        // interprets them.
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.e("danni",jsonObject.toString());
                        // fastjson maps the reply onto RequestReturnBean, whose response, error
                        // and dynamicInfos fields drive the branches below.
                        RequestReturnBean resultBean = JSON.parseObject(
                                jsonObject.toString()==null?"":jsonObject.toString(),
                                RequestReturnBean.class);
                        // The message is obtained before branching, so a reply whose response is
                        // neither "success" nor "error" is still sent, with what left at 0 and obj
                        // null.
                        Message msg = Message.obtain();
                        if("success".equals(resultBean.getResponse())){
                            // A success without a dynamicInfos list is treated as an empty list,
                            // so it still sends 10001 with an empty ArrayList.
                            List<DynamicInfo> dynamicInfos = resultBean.getDynamicInfos();
                            if (dynamicInfos == null) dynamicInfos = new ArrayList<DynamicInfo>();
                            ArrayList<DynamicBean> dynamicBeanList = new ArrayList<DynamicBean>();
                            // Declared outside the loop but reset to null for each post, so one
                            // post's barrage list can never carry over to the next.
                            List<BarrageInfo> barrageInfo = null;
                            for (int i = 0;i<dynamicInfos.size();i++){
                                DynamicInfo dynamicInfo = dynamicInfos.get(i);
                                DynamicBean dynamicBean = new DynamicBean();

                                // A fresh comment list is created for every post, so posts never
                                // share a list.
                                ArrayList<CommentBean> commentBeenlist = new ArrayList<CommentBean>();//评论

                                barrageInfo = null;
                                if (dynamicInfo!=null){

                                    barrageInfo = dynamicInfo.barrageInfos;
                                }
                                // When a post has no barrage list, dynamicBean.barrageInfos is not
                                // assigned at all, rather than being set to an empty list.
                                if (barrageInfo != null) {

                                    for(int j = 0;j<barrageInfo.size();j++){
                                        BarrageInfo barrage = barrageInfo.get(j);
                                        CommentBean commentBean = new CommentBean();
                                        // Each barrage becomes a CommentBean by copying its six
                                        // display fields one by one; list order is kept.
                                        commentBean.barrageDisplayContent = barrage.barrageDisplayContent;
                                        commentBean.barrageDisplayImageUrl = barrage.barrageDisplayImageUrl;
                                        commentBean.barrageId = barrage.barrageId;
                                        commentBean.barrageType = barrage.barrageType;
                                        commentBean.barrageTime = barrage.barrageTime;
                                        commentBean.barrageValue = barrage.barrageValue;
                                        commentBeenlist.add(commentBean);
                                    }
                                    dynamicBean.barrageInfos = commentBeenlist;
                                }

                                // The counters, ids, URLs and status fields below are copied one
                                // to one from the server object to the view bean.
                                dynamicBean.dynamicForwardCount=dynamicInfo.dynamicForwardCount;//动态转发次数
                                dynamicBean.dynamicHeat=dynamicInfo.dynamicHeat;//动态热度
                                dynamicBean.dynamicId=dynamicInfo.dynamicId;//动态id
                                dynamicBean.dynamicImageUrl=dynamicInfo.dynamicImageUrl;//动态的图片路径
                                dynamicBean.dynamicLocationId=dynamicInfo.dynamicLocationId;//发表动态的用户位置信息Id
                                dynamicBean.dynamicLocationMsg=dynamicInfo.dynamicLocationMsg;//动态所在位置
                                dynamicBean.dynamicPraiseCount=dynamicInfo.dynamicPraiseCount;//动态点赞的次数
                                dynamicBean.dynamicPublishTime=dynamicInfo.dynamicPublishTime;//动态发表的时间
                                dynamicBean.dynamicReplyCount=dynamicInfo.dynamicReplyCount;//动态点评次数
                                dynamicBean.dynamicReviewStatus=dynamicInfo.dynamicReviewStatus;//动态的评审状态
                                dynamicBean.dynamicSelfAssessment=dynamicInfo.dynamicSelfAssessment;//动态自评
                                dynamicBean.dynamicShareCount=dynamicInfo.dynamicShareCount;//动态分享次数
                                dynamicBean.dynamicSmashCount=dynamicInfo.dynamicSmashCount;//动态摔次数
                                dynamicBean.dynamicThumbnailUrl=dynamicInfo.dynamicThumbnailUrl;//动态缩略图路径
                                dynamicBean.dynamicType=dynamicInfo.dynamicType;//动态类型
                                dynamicBean.dynamicUserId=dynamicInfo.dynamicUserId;//发表动态的用户id
                                dynamicBean.dynamicVideoUrl=dynamicInfo.dynamicVideoUrl;//动态的视频路径
                                // Nullable Boolean flags become the strings "1" and "0"; for
                                // example isPraise TRUE gives isLaud "1", FALSE gives "0", and
                                // null leaves isLaud unassigned.
                                if(dynamicInfo.isPraise!=null){
                                    dynamicBean.isLaud=dynamicInfo.isPraise?"1":"0";//是否被当前用户点赞过
                                }
                                if(dynamicInfo.isSmash!=null){
                                    dynamicBean.isHit=dynamicInfo.isSmash?"1":"0";//动态是否被当前用户摔过
                                }
                                if(dynamicInfo.isFouseOn!=null){
                                    dynamicBean.isAttention=dynamicInfo.isFouseOn?"1":"0";//用户是否被关注
                                }
                                // Users who praised the post are copied into UserBean objects
                                // field by field, in server order.
                                ArrayList<UserBean> userBeenlist = new ArrayList<UserBean>();//点赞用户
                                if(dynamicInfo.praiseUsers!=null){

                                    for (int k = 0;k<dynamicInfo.praiseUsers.size();k++){
                                        UserInfo user = dynamicInfo.praiseUsers.get(k);
                                        UserBean userBean = new UserBean();

                                        userBean.userId = user.userId;
                                        userBean.userImageUrl=user.userImageUrl;
                                        userBean.userLocationId=user.userLocationId;
                                        userBean.userName=user.userName;
                                        userBean.userPassword=user.userPassword;
                                        userBean.userRegTime=user.userRegTime;
                                        userBean.userSchoolId=user.userSchoolId;
                                        userBean.userSex=user.userSex;

                                        userBeenlist.add(userBean);
                                    }
                                    // The praise list is only attached when the server sent one;
                                    // otherwise praiseUsers stays unassigned.
                                    dynamicBean.praiseUsers = userBeenlist;
                                }
                                // A new list is created here so the smash list does not share
                                // storage with the praise list attached just above.
                                userBeenlist = new ArrayList<UserBean>();//摔的用户
                                if(dynamicInfo.smashUsers!=null){

                                    for (int k = 0;k<dynamicInfo.smashUsers.size();k++){
                                        UserInfo user = dynamicInfo.smashUsers.get(k);
                                        UserBean userBean = new UserBean();

                                        userBean.userId = user.userId;
                                        userBean.userImageUrl=user.userImageUrl;
                                        userBean.userLocationId=user.userLocationId;
                                        userBean.userName=user.userName;
                                        userBean.userPassword=user.userPassword;
                                        userBean.userRegTime=user.userRegTime;
                                        userBean.userSchoolId=user.userSchoolId;
                                        userBean.userSex=user.userSex;

                                        userBeenlist.add(userBean);
                                    }
                                    // As with praise users, smashUsers is only assigned when the
                                    // server list is present.
                                    dynamicBean.smashUsers = userBeenlist;
                                }
                                // The server's background type for text posts is stored under the
                                // bean's text_bg field.
                                dynamicBean.text_bg = dynamicInfo.dynamicBackgroundType;//文字动态的背景类型

                                // For the post's author only the id, name and avatar URL are
                                // copied; the other UserInfo fields are not carried over.
                                if (dynamicInfo.userInfo!=null)
                                {
                                    UserInfo userinfo=dynamicInfo.userInfo;
                                    UserBean user =new UserBean();
                                    user.userId=userinfo.userId;
                                    user.userName=userinfo.userName;
                                    user.userImageUrl=userinfo.userImageUrl;
                                    dynamicBean.userInfo=user;
                                }


                                dynamicBeanList.add(dynamicBean);
                            }
                            // Code 10001 carries the converted posts in server order; a success
                            // with no posts still sends an empty list.
                            msg.what = 10001;
                            msg.obj = dynamicBeanList;
                        }else if("error".equals(resultBean.getResponse())){
                            // Code 10002 carries the server's error text as obj.
                            msg.what = 10002;
                            msg.obj = resultBean.getError();
                        }
                        handler.sendMessage(msg);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network failure only shows a toast; the Handler is not told, so a
                        // waiting screen gets no reply.
                        MeApplication.getMeApplication().showToast("网络异常，请稍后尝试");
                    }
                },params);
        MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest);
    }
    public void getUserAttention(final String userId){

    }
    /***
     * 获取初始化的城市
     */
    public void getInitAddressCity(final Handler handler){
        // Requests the province, city and school data used to set up the address picker, sending
        // only the login identifiers.
        String url = UrlConstants.SERVER_ADDRESS + "/system/getCityAndSchool";
        HashMap<String,Object> params = new HashMap<String,Object>();
        LoginInfoBean loginInfoBean = MyConfig.getUserDataInfo(MeApplication.getMeApplication());
        params.put("userId",loginInfoBean.getUserId());
        params.put("loginId",loginInfoBean.getLoginId());
        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The whole reply is parsed into a ProvinceBean before logging and
                        // branching.
                        ProvinceBean result = JSON.parseObject(jsonObject.toString(),ProvinceBean.class);
                        Log.e("danni",jsonObject.toString());
                        if("success".equals(result.getResponse())){
                            Message msg = Message.obtain();
                            // Code 1007 hands the parsed ProvinceBean itself to the Handler, so
                            // the receiver reads the nested data from it.
                            msg.what = 1007 ;
                            msg.obj =result;
                            handler.sendMessage(msg);
                        }else if("error".equals(result.getResponse())){
                            // On an "error" reply the server's message is shown as a toast and the
                            // Handler gets nothing; any other response value is ignored.
                            MeApplication.getMeApplication().showToast(result.getError());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        MeApplication.getMeApplication().showToast("网络异常，请稍后重试");
                    }
                },params);
        MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest);
    }
    /***
     * 获取城市下的学校
     * @param cityId  城市Id
     */
    public void getInitAddressSchool(final int cityId){
        // Asks for the schools of a single city; cityId is sent as an int, while the login
        // identifiers are strings.
        String url = UrlConstants.SERVER_ADDRESS + "/system/getSchool";
        HashMap<String,Object> params = new HashMap<String,Object>();
        LoginInfoBean loginInfoBean = MyConfig.getUserDataInfo(MeApplication.getMeApplication());
        params.put("userId",loginInfoBean.getUserId());
        params.put("loginId",loginInfoBean.getLoginId());
        params.put("cityId",cityId);
        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The reply is parsed into a SchoolBean, whose school list is read on
                        // success.
                        SchoolBean result = JSON.parseObject(jsonObject.toString(),SchoolBean.class);
                        Log.e("danni",jsonObject.toString());
                        if("success".equals(result.getResponse())){
                            List<SchoolInfoBean> infoName = result.getSchoolList();
                            // The array is sized to the school list, and each slot takes the
                            // schoolName at the same index, so names stay in server order.
                            String[] schoolName = new String[infoName.size()];
                              for (int i = 0;i<infoName.size();i++){
                                  schoolName[i] = infoName.get(i).schoolName;
                                  Log.e("danni",schoolName[i]);
                              }
                        }else if("error".equals(result.getResponse())){
                            // As in getInitAddressCity, a server error is shown to the user as a
                            // toast.
                            MeApplication.getMeApplication().showToast(result.getError());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        MeApplication.getMeApplication().showToast("\u7f03\u6220\u7cb6\u5bee\u509a\u7236\u951b\u5c83\ue1ec\u7ecb\u5d85\u6097\u704f\u6fca\u762f");
                    }
                },params);
        MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest);
    }

}
