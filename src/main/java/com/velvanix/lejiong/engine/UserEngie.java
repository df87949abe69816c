/*
 * Sends the app's user account and profile requests to the server and turns each reply into a
 * callback for the screen that asked. Every public method builds a parameter map, posts it and
 * parses the reply. Methods taking ACTIONNAME report through the HttpActionHandle given to the
 * constructor: handleActionSuccess gets a parsed bean, and handleActionError gets the server's
 * error or, through sendActionError, a fixed network message. The profile edits, the address list,
 * the second head upload and the other-user dynamics instead post numbered Message codes to a
 * caller's Handler. The two ACTIONNAME image uploads share the instance-level map and fileMap,
 * snapshot them and pass the copies to DynamicEngie.publishDynamic on a new thread.
 */
package com.velvanix.lejiong.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.HttpActionHandle;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvanix.lejiong.AppConfig;
import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.MyApplication;
import com.velvanix.lejiong.beans.BaseBean;
import com.velvanix.lejiong.beans.CommentBean;
import com.velvanix.lejiong.beans.DynamicBean;
import com.velvanix.lejiong.beans.LoginInfoBean;
import com.velvanix.lejiong.beans.ProvinceBean;
import com.velvanix.lejiong.beans.RequestReturnBean;
import com.velvanix.lejiong.beans.UpdateVersionInfoBean;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.beans.UsersBean;
import com.velvanix.lejiong.domain.BarrageInfo;
import com.velvanix.lejiong.domain.DynamicInfo;
import com.velvanix.lejiong.domain.UserInfo;
import com.velvanix.lejiong.http.GoodMultipartRequest;
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.ObjectUtil;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.utils.UrlConstants;
import com.velvanix.lejiong.utils.UserInfoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no request state of its own apart from the two upload maps; every other method builds a
 * fresh map, so separate calls on one engine don't see each other's parameters.
 */
public class UserEngie {
    private String TAG = "UserEngie";
    /**
     * Read only by regist, which needs it to fetch the device client id through
     * MyConfig.getDeviceInfo.
     */
    private Context context;
    /**
     * Receives the outcome of every method that takes ACTIONNAME, both directly and through
     * sendActionError; only the two-argument constructor sets it.
     */
    private HttpActionHandle actionHandle;
    /**
     * Unlike the per-call maps, these two fields live as long as the engine. They are filled by
     * updateUserImageUrl and upPersonalhomeBackground, and their entries stay between calls. A
     * later upload overwrites the ids and the "fileHead" file in place. The upload thread reads
     * its own copy of the maps, so a second call on the same engine cannot change what an earlier
     * upload sends.
     */
    Map<String, Object> map = new HashMap<String, Object>();
    HashMap<String, File> fileMap = new HashMap<String, File>();

    /**
     * Use this constructor for any ACTIONNAME method and for regist. The methods that report
     * through a Handler, or that upload on a thread, read neither context nor actionHandle.
     */
    public UserEngie(Context context, HttpActionHandle handle) {
        this.context = context;
        this.actionHandle = handle;
    }

    /**
     * For the older screens, which make the engine with no arguments (new UserEngie() or LruMap).
     */
    public UserEngie() {
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(final String ACTIONNAME,
                            final String user_id) {
        // Fetches another user's details: otherUserId names the profile wanted, while userId and
        // loginId identify the signed-in user as stored in UserInfoUtil.
        String url = AppConfig.SERVER_ADDRESS
                + "/user/getOtherUserDetail";
        Map<String, Object> map = new HashMap<>();
        map.put("otherUserId", user_id);
        map.put("userId", UserInfoUtil.getinstance().getUserDataInfo().getUserId());
        map.put("loginId", UserInfoUtil.getinstance().getUserDataInfo().getLoginId());

        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        RequestReturnBean returnBean = null;

                        // A reply that the parser can't map gives null, which is reported the same
                        // way as a network failure.
                        returnBean = ObjectUtil.getGsonUtil().fromJsonAsObject(
                                response.toString().trim(), RequestReturnBean.class);

                        if (returnBean == null) {
                            sendActionError(ACTIONNAME);
                        } else {
                            // Only the exact response values "success" and "error" are told apart;
                            // a missing or different value falls through to sendActionError.
                            if ("success".equals(returnBean.response)) {
                                // Passes on only the nested userInfo object, not the whole
                                // RequestReturnBean.
                                actionHandle.handleActionSuccess(ACTIONNAME,
                                        returnBean.userInfo);
                            } else if ("error".equals(returnBean.response)) {
                                actionHandle.handleActionError(ACTIONNAME,
                                        returnBean.error);
                            } else {
                                sendActionError(ACTIONNAME);
                            }
                        }
                    }
                }, new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport failures get the same fixed message as unparseable replies, so
                        // the caller cannot tell the two apart.
                        sendActionError(ACTIONNAME);
                    }
                }, map);
        MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
    }

    /**
     * 登陆
     *
     * @param ACTIONNAME
     * @param user_phone
     * @param user_pass
     */
    public void login(final String ACTIONNAME, String user_phone, String user_pass, String clientId, String loginState, String thirdUserId, String thirdUserName) {
        // Logs in with phone and password (loginState "1") or with a third-party account
        // (loginState 2 QQ, 3 WeChat, 4 Weibo, and its thirdUserId), and a caller-supplied clientId.
        Map<String, Object> map = new HashMap<String, Object>();
        // The map always holds all six keys, whichever kind of login this is; values that are null
        // are put in as they are.
        map.put("phone", user_phone);
        map.put("password", user_pass);
        map.put("loginState", loginState);
        map.put("thirdUserId", thirdUserId);
        map.put("thirdUserName", thirdUserName);
        map.put("clientId", clientId);

        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(AppConfig.SERVER_ADDRESS + "/user/login",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        UsersBean userInfoBean = null;

                        // Parsed as UsersBean, whose loginId and loginTime sit next to userInfo at
                        // the top level rather than inside it.
                        userInfoBean = ObjectUtil.getGsonUtil().fromJsonAsObject(
                                response.toString().trim(), UsersBean.class);

                        if (userInfoBean == null) {
                            sendActionError(ACTIONNAME);
                        } else {
                            if ("success".equals(userInfoBean.response)) {
                                LogUtils.debug("userInfoBean", userInfoBean.userInfo.toString());
                                // Copies the session fields onto userInfo so the caller receives
                                // one object with both profile and session data. For example, a
                                // top-level loginId in the reply ends up as userInfo.loginId.
                                userInfoBean.userInfo.loginId = userInfoBean.loginId;
                                userInfoBean.userInfo.loginTime = userInfoBean.loginTime;
                                actionHandle.handleActionSuccess(ACTIONNAME,
                                        userInfoBean.userInfo);
                            } else if ("error".equals(userInfoBean.response)) {
                                actionHandle.handleActionError(ACTIONNAME,
                                        userInfoBean.error);
                            } else {
                                sendActionError(ACTIONNAME);
                            }
                        }
                    }
                }, new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        sendActionError(ACTIONNAME);
                    }
                }, map);
        MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
    }

    /**
     * 获取验证码
     */
    public void getCode(final String ACTIONNAME, final String userPhone, String state) {

        // phone and state are sent twice: appended as they are to the query string built below,
        // and again in this posted map.
        Map<String, Object> map = new HashMap<>();

        map.put("phone", userPhone);
        map.put("state", state);

        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(AppConfig.SERVER_ADDRESS + "/system/getCode" + "?phone="
                + userPhone + "&state=" + state,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        BaseBean baseInfo = null;

                        baseInfo = ObjectUtil.getGsonUtil().fromJsonAsObject(
                                response.toString(), BaseBean.class);

                        if (baseInfo == null) {
                            sendActionError(ACTIONNAME);
                        } else {
                            if ("success".equals(baseInfo.response)) {
                                // A successful code request carries no payload; the caller only
                                // learns that it succeeded.
                                actionHandle.handleActionSuccess(ACTIONNAME);
                            } else if ("error".equals(baseInfo.response)) {
                                actionHandle.handleActionError(ACTIONNAME,
                                        baseInfo.error);
                            } else {
                                sendActionError(ACTIONNAME);
                            }
                        }
                    }
                }, new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        sendActionError(ACTIONNAME);
                    }
                }, map);
        MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
    }

    /**
     * 注册
     */
    public void regist(final String ACTIONNAME, String telphone, String password, String rcode, String application, String invite
    ) {
        Map<String, Object> map = new HashMap<String, Object>();

        // Constant fields: osName is "android", and state and isAutoLogin are both "1". findPass
        // sends state "2" for its own code check.
        map.put("osName", "android");
        map.put("phone", telphone);
        // Reads context, so regist only works on an engine made with the two-argument constructor.
        map.put("clientId", MyConfig.getDeviceInfo(context).getId());
        map.put("password", password);
        map.put("code", rcode);
        // A null invite code is sent as an empty string, so the recommend key always holds a
        // string.
        map.put("recommend", invite == null ? "" : invite);
        map.put("application", application);
        map.put("state", "1");
        map.put("isAutoLogin", "1");

        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(AppConfig.SERVER_ADDRESS + "/user/reg",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        UserBean userInfoBean = null;

                        userInfoBean = ObjectUtil.getGsonUtil().fromJsonAsObject(
                                response.toString(), UserBean.class);

                        if (userInfoBean == null) {
                            sendActionError(ACTIONNAME);
                        } else {
                            if ("success".equals(userInfoBean.response)) {
                                // Passes the whole UserBean, not a nested userInfo as login and
                                // getUserDetail do.
                                actionHandle.handleActionSuccess(ACTIONNAME,
                                        userInfoBean);
                            } else if ("error".equals(userInfoBean.response)) {
                                actionHandle.handleActionError(ACTIONNAME,
                                        userInfoBean.error);
                            } else {
                                sendActionError(ACTIONNAME);
                            }
                        }
                    }
                }, new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Logs the Volley error text before falling back to the generic network
                        // message.
                        LogUtils.debug("request", "" + error.toString());
                        sendActionError(ACTIONNAME);
                    }
                }, map);
        MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
    }

    /*
    finpassword
     */
    public void findPass(final String ACTIONNAME, String userPhone, String rcode) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Sends the phone and the code the user typed, with state "2"; the new password is sent
        // later by resetPass.
        map.put("phone", userPhone);
        map.put("code", rcode);
        map.put("state", "2");

        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(AppConfig.SERVER_ADDRESS + "/user/findPassowrd",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        UserBean userInfoBean = null;

                        userInfoBean = ObjectUtil.getGsonUtil().fromJsonAsObject(
                                response.toString(), UserBean.class);

                        if (userInfoBean == null) {
                            sendActionError(ACTIONNAME);
                        } else {
                            if ("success".equals(userInfoBean.response)) {
                                // The whole UserBean goes to the caller, the same as in regist.
                                actionHandle.handleActionSuccess(ACTIONNAME,
                                        userInfoBean);
                            } else if ("error".equals(userInfoBean.response)) {
                                actionHandle.handleActionError(ACTIONNAME,
                                        userInfoBean.error);
                            } else {
                                sendActionError(ACTIONNAME);
                            }
                        }
                    }
                }, new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.debug("request", "" + error.toString());
                        sendActionError(ACTIONNAME);
                    }
                }, map);
        MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
    }

    /**
     * 获取个人信息
     */
    public void getUserDetail(final String ACTIONNAME) {
        String url = AppConfig.SERVER_ADDRESS
                + "/user/getUserDetail";
        Map<String, Object> map = new HashMap<>();
        // Reads the public userId and loginId fields directly, where the other methods use the
        // getters on the same stored login info.
        map.put("userId", UserInfoUtil.getinstance().getUserDataInfo().userId);
        map.put("loginId", UserInfoUtil.getinstance().getUserDataInfo().loginId);

        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        UsersBean userInfoBean = null;

                        userInfoBean = ObjectUtil.getGsonUtil().fromJsonAsObject(
                                response.toString(), UsersBean.class);

                        if (userInfoBean == null) {
                            sendActionError(ACTIONNAME);
                        } else {
                            if ("success".equals(userInfoBean.response)) {
                                // Hands over userInfo without copying loginId and loginTime onto
                                // it, unlike login, so those fields are whatever the reply's
                                // userInfo holds.
                                actionHandle.handleActionSuccess(ACTIONNAME,
                                        userInfoBean.userInfo);
                            } else if ("error".equals(userInfoBean.response)) {
                                actionHandle.handleActionError(ACTIONNAME,
                                        userInfoBean.error);
                            } else {
                                sendActionError(ACTIONNAME);
                            }
                        }
                    }
                }, new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.debug("request", "" + error.toString());
                        sendActionError(ACTIONNAME);
                    }
                }, map);
        MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
    }

    /**
     * 重置密码
     *
     * @param ACTIONNAME
     * @param user_phone
     * @param user_pass
     */
    public void resetPass(final String ACTIONNAME, String user_phone, String user_pass) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Only the phone and the new password are posted; no verification code or loginId goes
        // with them.
        map.put("phone", user_phone);
        map.put("password", user_pass);

        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(AppConfig.SERVER_ADDRESS + "/user/resetPassword",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        UserBean userInfoBean = null;

                        userInfoBean = ObjectUtil.getGsonUtil().fromJsonAsObject(
                                response.toString().trim(), UserBean.class);

                        if (userInfoBean == null) {
                            sendActionError(ACTIONNAME);
                        } else {
                            if ("success".equals(userInfoBean.response)) {
                                // The whole UserBean is passed to the caller on success.
                                actionHandle.handleActionSuccess(ACTIONNAME,
                                        userInfoBean);
                            } else if ("error".equals(userInfoBean.response)) {
                                actionHandle.handleActionError(ACTIONNAME,
                                        userInfoBean.error);
                            } else {
                                sendActionError(ACTIONNAME);
                            }
                        }
                    }
                }, new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        sendActionError(ACTIONNAME);
                    }
                }, map);
        MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
    }

    /**
     * 登陆
     *
     * @param ACTIONNAME
     * @param user_phone
     * @param user_pass
     */
    public void userRegister(final String ACTIONNAME, String user_phone, String user_pass, String clientId) {
        // Same /user/login endpoint as login, but fixed to loginState "1" and without the
        // third-party keys.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("phone", user_phone);
        map.put("password", user_pass);
        map.put("loginState", "1");
        map.put("clientId", clientId);

        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(AppConfig.SERVER_ADDRESS + "/user/login",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        UserBean userInfoBean = null;

                        // Parsed as UserBean rather than UsersBean, and the whole bean is handed
                        // on without login's loginId and loginTime copy.
                        userInfoBean = ObjectUtil.getGsonUtil().fromJsonAsObject(
                                response.toString(), UserBean.class);

                        if (userInfoBean == null) {
                            sendActionError(ACTIONNAME);
                        } else {
                            if ("success".equals(userInfoBean.response)) {
                                actionHandle.handleActionSuccess(ACTIONNAME,
                                        userInfoBean);
                            } else if ("error".equals(userInfoBean.response)) {
                                actionHandle.handleActionError(ACTIONNAME,
                                        userInfoBean.error);
                            } else {
                                sendActionError(ACTIONNAME);
                            }
                        }
                    }
                }, new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        sendActionError(ACTIONNAME);
                    }
                }, map);
        MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Common fallback for every ACTIONNAME method. An unparseable reply, an unknown response value
     * and a Volley error all end here with the fixed message and code "100000".
     */
    protected void sendActionError(final String actionName) {
        actionHandle.handleActionError(actionName, "您的网络不给力呀~", "100000");
    }

    /**
     * 修改性别
     *
     * @param userInfo
     * @param handler
     */
    public void updateUserSex(final UserBean userInfo, final Handler handler) {
        // Reports through the Handler rather than actionHandle, so this works on an engine from
        // either constructor.
        String url = AppConfig.SERVER_ADDRESS
                + "/user/updateUserSex";
        Map<String, Object> map = new HashMap<>();
        // The ids come from the userInfo passed in, unlike updateUserSign and updateUserBirth,
        // which take them from UserInfoUtil.
        map.put("userSex", userInfo.userSex);
        map.put("userId", userInfo.getUserId());
        map.put("loginId", userInfo.getLoginId());

        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Reads the raw response field; optString returns "" when the field is
                        // missing, so a missing or "error" reply sends no message at all.
                        if ("success".equals(response.optString("response"))) {
                            Message message = Message.obtain();
                            // Message codes used by this engine: 3 sex, 4 name, 5 signature, 6
                            // birthday, 7 school, 8 any failure, 1007 address list.
                            message.what = 3;
                            // The new sex is saved in local config only after the server confirms
                            // it, so a failed call leaves the stored value unchanged.
                            MyConfig.getinstance().save("userSex", userInfo.userSex);
                            message.obj = userInfo;
                            handler.sendMessage(message);
                        }
                    }
                }, new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // what 8 is the shared failure code for every Handler-based method in this
                        // engine.
                        Message message = Message.obtain();
                        message.what = 8;
                        handler.sendMessage(message);
                    }
                }, map);
        MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
    }

    /**
     * 修改用户头像url
     *
     * @param userImageUrl
     */
    public void updateUserImageUrl(final String ACTIONNAME, String userImageUrl, UserBean userInfo) {
        // Head upload that reports nothing back: no callback or message is sent from here, and the
        // result is whatever publishDynamic does with it.
        final String url = AppConfig.SERVER_ADDRESS
                + "/system/updateUserHead";
        LogUtils.debug("request", userImageUrl);
        File file = new File(userImageUrl);
        // A missing file shows a toast and returns before the shared maps are touched.
        if (!file.exists()) {
            ToastUtil.showToast("你要上传的文件不存在");
            return;
        }
        // Writes into the instance-level map, replacing any ids left by an earlier upload on this
        // engine.
        map.put("userId", userInfo.getUserId());
        map.put("loginId", userInfo.getLoginId());
        if (file.exists()) {
            fileMap.put("fileHead", file);
        }

        // Snapshots are taken on the calling thread; the upload thread below reads only these
        // copies.
        final Map<String, Object> params = new HashMap<String, Object>(map);
        final HashMap<String, File> files = new HashMap<String, File>(fileMap);
        // Runs publishDynamic on a plain new thread, so the call can block without holding up the
        // caller.
        new Thread(new Runnable() {

            @Override
            public void run() {
                DynamicEngie dynamicEngie = new DynamicEngie();
                dynamicEngie.publishDynamic(url, params, files);

            }
        }).start();
    }


    /**
     * 更新姓名
     *
     * @param userInfo
     * @param handler
     */
    public void updateUserName(final UserBean userInfo, final Handler handler) {

        // Posts only userName, without the userId and loginId that the other profile updates send.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userName", userInfo.userName);

        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(AppConfig.SERVER_ADDRESS
                + "/user/updateUserName",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if ("success".equals(response.optString("response"))) {

                            Message message = Message.obtain();
                            // what 4 carries the same userInfo that was passed in, so the screen
                            // can apply the new name.
                            message.what = 4;
                            message.obj = userInfo;
                            handler.sendMessage(message);
                        }
                    }
                }, new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Message message = Message.obtain();
                        message.what = 8;
                        handler.sendMessage(message);
                    }
                }, map);
        MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
    }

    /**
     * 更新签名
     *
     * @param userInfo
     * @param handler
     */
    public void updateUserSign(final UserBean userInfo, final Handler handler) {
        String url = AppConfig.SERVER_ADDRESS
                + "/user/updateUserExplan";
        Map<String, Object> map = new HashMap<>();
        map.put("userIndividualitySignature", userInfo.userIndividualitySignature);
        // The ids belong to the signed-in user in UserInfoUtil, whichever user the passed bean
        // describes.
        map.put("userId", UserInfoUtil.getinstance().getUserDataInfo().getUserId());
        map.put("loginId", UserInfoUtil.getinstance().getUserDataInfo().getLoginId());
        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // As with the other updates, a reply that isn't "success" sends nothing,
                        // and only a Volley error sends 8.
                        if ("success".equals(response.optString("response"))) {
                            Message message = Message.obtain();
                            message.what = 5;
                            message.obj = userInfo;
                            handler.sendMessage(message);
                        }
                    }
                }, new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Message message = Message.obtain();
                        message.what = 8;
                        handler.sendMessage(message);
                    }
                }, map);
        MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
    }

    /**
     * 更新生日
     *
     * @param userInfo
     * @param handler
     */
    public void updateUserBirth(final UserBean userInfo, final Handler handler) {
        String url = AppConfig.SERVER_ADDRESS
                + "/user/updateUserBirth";
        Map<String, Object> map = new HashMap<>();
        // userBirthday is posted in whatever form the bean holds it; no formatting happens here.
        map.put("userBirthday", userInfo.userBirthday);
        map.put("userId", UserInfoUtil.getinstance().getUserDataInfo().getUserId());
        map.put("loginId", UserInfoUtil.getinstance().getUserDataInfo().getLoginId());

        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if ("success".equals(response.optString("response"))) {
                            Message message = Message.obtain();
                            // what 6 tells the caller the birthday update succeeded, with the bean
                            // as obj.
                            message.what = 6;
                            message.obj = userInfo;
                            handler.sendMessage(message);
                        }
                    }
                }, new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Message message = Message.obtain();
                        message.what = 8;
                        handler.sendMessage(message);
                    }
                }, map);
        MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
    }

    /**
     * 获取地址列表
     * @param handler
     */
    public void getInitAddressCity(final Handler handler) {
        String url = AppConfig.SERVER_ADDRESS
                + "/system/getCityAndSchool";
        HashMap<String, Object> map = new HashMap<>();

        // The address list is requested for the signed-in user, with ids from UserInfoUtil.
        map.put("userId", UserInfoUtil.getinstance().getUserDataInfo().getUserId());
        map.put("loginId", UserInfoUtil.getinstance().getUserDataInfo().getLoginId());

        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ProvinceBean provinceBean = ObjectUtil.getGsonUtil().fromJsonAsObject(response.toString(), ProvinceBean.class);
                        // An unparseable reply sends failure code 8 and returns before the
                        // response value is read.
                        if (provinceBean == null) {
                            Message message = Message.obtain();
                            message.what = 8;
                            handler.sendMessage(message);
                            return;
                        }
                        if ("success".equals(provinceBean.getResponse())) {
                            LogUtils.debug("EditAddrSignNickDayUI", "STATUS_SUCCESS=");

                            Message message = Message.obtain();
                            // what 1007 carries the whole ProvinceBean as obj.
                            message.what = 1007;
                            message.obj = provinceBean;
                            handler.sendMessage(message);
                        } else if ("error".equals(provinceBean.getResponse())) {
                            Message message = Message.obtain();
                            message.what = 8;
                            handler.sendMessage(message);
                        }

                    }
                }, new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Message message = Message.obtain();
                        message.what = 8;
                        handler.sendMessage(message);

                    }
                }, map);
        MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
    }

    /**
     * 修改学校
     *
     * @param userInfo
     * @param handler
     */
    public void updateUserAddr(final UserBean userInfo, final Handler handler) {
        // The school id posted is the user's userSchoolId (the region the caller chose), with
        // the user's userId and loginId.
        String url = AppConfig.SERVER_ADDRESS
                + "/user/updateUserSchoolId";
        Map<String, Object> map = new HashMap<>();

        // This key is all lower case, "userschoolid", unlike the camel-case keys used everywhere
        // else.
        map.put("userschoolid", userInfo.userSchoolId);
        map.put("userId", userInfo.getUserId());
        map.put("loginId", userInfo.getLoginId());

        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if ("success".equals(response.optString("response"))) {
                            Message message = Message.obtain();
                            message.what = 7;
                            message.obj = userInfo;
                            handler.sendMessage(message);
                        } else if ("error".equals(response.optString("response"))) {
                            Message message = Message.obtain();
                            message.what = 8;
                            handler.sendMessage(message);
                        }
                    }
                }, new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Message message = Message.obtain();
                        message.what = 8;
                        handler.sendMessage(message);
                    }
                }, map);
        MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
    }


    /** 获取版本信息
     *
     * @param ACTIONNAME
     * @param versionName
     * @param versionCode
     */
    public void checkVersion(final String ACTIONNAME, String versionName, int versionCode
    ) {
        String url = AppConfig.SERVER_ADDRESS
                + "/system/updateVersion";
        HashMap<String, Object> map = new HashMap<>();
        map.put("versionName", versionName);
        // versionCode goes into the map as an Integer, while every other value in this engine is
        // posted as given.
        map.put("versionCode", versionCode);

        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        UpdateVersionInfoBean userInfoBean = null;

                        userInfoBean = ObjectUtil.getGsonUtil().fromJsonAsObject(
                                response.toString().trim(), UpdateVersionInfoBean.class);

                        if (userInfoBean == null) {
                            sendActionError(ACTIONNAME);
                        } else {
                            if ("success".equals(userInfoBean.response)) {
                                // The whole UpdateVersionInfoBean is passed on, so the caller
                                // reads the update details from it.
                                actionHandle.handleActionSuccess(ACTIONNAME,
                                        userInfoBean);
                            } else if ("error".equals(userInfoBean.response)) {
                                actionHandle.handleActionError(ACTIONNAME,
                                        userInfoBean.error);
                            } else {
                                sendActionError(ACTIONNAME);
                            }
                        }
                    }
                }, new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        sendActionError(ACTIONNAME);
                    }
                }, map);
        MyApplication.myApplication.addToRequestQueue(jsonObjectRequest);
    }
    /**
     * Background-image upload built like the ACTIONNAME head upload: same existence check, same
     * shared maps and the same thread handoff to publishDynamic, with no result sent back.
     */
    public void upPersonalhomeBackground(final String ACTIONNAME,
                                         String userImageUrl) {
        LogUtils.debug("request", userImageUrl);
        File file = new File(userImageUrl);
        if (!file.exists()) {
            ToastUtil.showToast("你要上传的文件不存在");
            return;
        }
        // The ids come from UserInfoUtil, and the file goes under the same "fileHead" key as the
        // head upload, so both methods overwrite each other's entries in the shared maps.
        map.put("userId", UserInfoUtil.getinstance().getUserDataInfo().getUserId());
        map.put("loginId", UserInfoUtil.getinstance().getUserDataInfo().getLoginId());
        if (file.exists()) {
            fileMap.put("fileHead", file);
        }
        // Copies are taken here so a later call cannot change what this thread uploads.
        final Map<String, Object> params = new HashMap<String, Object>(map);
        final HashMap<String, File> files = new HashMap<String, File>(fileMap);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The URL is built inside the thread; it differs from the head upload only in this
                // path.
                String url = AppConfig.SERVER_ADDRESS + "/system/updateBackgroundImageUrl";
                DynamicEngie dynamicEngie = new DynamicEngie();
                dynamicEngie.publishDynamic(url, params, files);
            }
        }).start();
    }

    /**
     * 上传用户头像
     */
    public void updateUserImageUrl(String imagePath, final UserInfo user,
                                   final Handler handler){
        // Uses UrlConstants' server address and, below, MeApplication's queue, not the AppConfig
        // and MyApplication pair used by the methods above.
        String url = UrlConstants.SERVER_ADDRESS + "/system/updateUserHead" ;
        File file = new File(imagePath);
        if(!file.exists()){
            MeApplication.getMeApplication().showToast("你要上传的文件不存在");
            return ;
        }
        Map<String,String> texts = new HashMap<String, String>();
        // userId and loginId come from the login info that MyConfig reads through MeApplication.
        LoginInfoBean loginInfo = MyConfig.getUserDataInfo(MeApplication.getMeApplication());
        texts.put("userId",loginInfo.getUserId());
        texts.put("loginId",loginInfo.getLoginId());
        // GoodMultipartRequest takes the error listener before the success listener, the reverse
        // of JsonObjectPostRequest. The file goes under "fileHead" and texts as the other fields.
        GoodMultipartRequest multipartRequest = new GoodMultipartRequest(url,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure is only logged; the handler gets no message, so the caller
                        // sees nothing on error.
                        LogUtils.i(error.toString());
                    }
                },
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        LogUtils.i(jsonObject.toString());
                        Message msg = Message.obtain();
                        // Every parsed reply goes to the handler as code 2 with a map of the JSON,
                        // whether the server said success or error, so the caller must check the
                        // response key itself.
                        msg.what = 2;
                        msg.obj = ObjectUtil.obtainJsonManager().fromJsonAsMap(jsonObject.toString());
                        handler.sendMessage(msg);
                    }
                }, "fileHead", file, texts);
        MeApplication.getMeApplication().addToRequestQueue(multipartRequest);
    }

    /**
     *通过用户Id获取指定用户的动态
     @param currentPage 当前第几页
     @param pageSize 每页多少条记录
     */
    public void getOtherUserInfo(final String userId,final String currentPage,final String pageSize,final Handler handler){
        // Fetches one page of another user's posts and converts them into DynamicBean objects for
        // the handler.
        String url = UrlConstants.SERVER_ADDRESS + "/remen/getDynamicInfosByOtherUserId";
        HashMap<String,Object> params = new HashMap<String,Object>();
        LoginInfoBean loginInfo = MyConfig.getUserDataInfo(MeApplication.getMeApplication());
        // The signed-in user's ids go with otherUserId, so the server can fill in per-viewer flags
        // such as isPraise and isSmash.
        params.put("userId",loginInfo.getUserId());
        params.put("loginId", loginInfo.getLoginId());
        params.put("otherUserId", userId);
        // Paging values are sent as the strings given, e.g. "1" and "10" for the first page of
        // ten.
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.e("danni",jsonObject.toString());
                        // Parsed with fastjson's JSON.parseObject, not the ObjectUtil parser used
                        // by the methods above.
                        RequestReturnBean resultBean = JSON.parseObject(
                                jsonObject.toString()==null?"":jsonObject.toString(),
                                RequestReturnBean.class);
                        // The message is obtained before the branches and sent on every path. If
                        // the response is neither success nor error, it goes out with what 0 and a
                        // null obj.
                        Message msg = Message.obtain();
                        if("success".equals(resultBean.getResponse())){
                            // A success without a dynamicInfos list is treated as an empty list,
                            // so it still sends 10001 with an empty ArrayList.
                            List<DynamicInfo> dynamicInfos = resultBean.getDynamicInfos();
                            if (dynamicInfos == null) dynamicInfos = new ArrayList<DynamicInfo>();
                            ArrayList<DynamicBean> dynamicBeanList = new ArrayList<DynamicBean>();
                            List<BarrageInfo> barrageInfo = null;
                            // Builds one output bean per input entry, in order.
                            for (int i = 0;i<dynamicInfos.size();i++){
                                DynamicInfo dynamicInfo = dynamicInfos.get(i);
                                DynamicBean dynamicBean = new DynamicBean();

                                // A new comment list for each post, so beans never share barrage
                                // lists.
                                ArrayList<CommentBean> commentBeenlist = new ArrayList<CommentBean>();//评论

                                // Reset on each pass so a null dynamicInfo never reuses the
                                // previous item's barrages.
                                barrageInfo = null;
                                if (dynamicInfo!=null){

                                    barrageInfo = dynamicInfo.barrageInfos;
                                }
                                // barrageInfos is set only when the source list exists; otherwise
                                // the bean keeps its own default value.
                                if (barrageInfo != null) {

                                    for(int j = 0;j<barrageInfo.size();j++){
                                        BarrageInfo barrage = barrageInfo.get(j);
                                        CommentBean commentBean = new CommentBean();
                                        // Six barrage fields are copied; e.g. two barrages give a
                                        // list of two CommentBeans in the same order.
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

                                // A null entry still adds an empty bean, so the output keeps the
                                // input's length and order: [A, null, B] gives three beans, with
                                // an empty one in the middle.
                                if (dynamicInfo == null) {
                                    dynamicBeanList.add(dynamicBean);
                                    continue;
                                }
                                // Plain field-by-field copy of the post's counters, media paths,
                                // location and status.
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
                                // Boolean flags become strings: true gives "1", false gives "0",
                                // and null leaves the bean's field as it was.
                                if(dynamicInfo.isPraise!=null){
                                    dynamicBean.isLaud=dynamicInfo.isPraise?"1":"0";//是否被当前用户点赞过
                                }
                                if(dynamicInfo.isSmash!=null){
                                    dynamicBean.isHit=dynamicInfo.isSmash?"1":"0";//动态是否被当前用户摔过
                                }
                                if(dynamicInfo.isFouseOn!=null){
                                    dynamicBean.isAttention=dynamicInfo.isFouseOn?"1":"0";//用户是否被关注
                                }
                                // Eight fields are copied from each UserInfo into a new UserBean;
                                // other UserInfo fields are dropped.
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
                                    dynamicBean.praiseUsers = userBeenlist;
                                }
                                // A fresh list, so smashUsers and praiseUsers are never the same
                                // instance.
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
                                    dynamicBean.smashUsers = userBeenlist;
                                }
                                // The background type of a text post is stored under text_bg.
                                dynamicBean.text_bg = dynamicInfo.dynamicBackgroundType;//文字动态的背景类型

                                // The author is reduced to userId, userName and userImageUrl; no
                                // other author field is copied.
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
                            // 10001 carries the ArrayList<DynamicBean>, which is empty when the
                            // reply had no posts.
                            msg.what = 10001;
                            msg.obj = dynamicBeanList;
                        }else if("error".equals(resultBean.getResponse())){
                            // 10002 carries the server's error value as obj.
                            msg.what = 10002;
                            msg.obj = resultBean.getError();
                        }
                        handler.sendMessage(msg);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A Volley failure only shows a toast; the handler gets no message, so a
                        // caller waiting for 10001 or 10002 hears nothing.
                        MeApplication.getMeApplication().showToast("网络异常，请稍后尝试");
                    }
                },params);
        // Queued on MeApplication's request queue, like the multipart head upload above.
        MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest);
    }
}
