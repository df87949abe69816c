/*
 * Fetches one page of square posts for a topic and converts each server DynamicInfo into a
 * DynamicBean the UI can use. The outcome goes back to the caller's Handler as a Message. On
 * success it has what 10003 and a List<DynamicBean>. On a server "error" it has what 10004 and the
 * error text. The Volley error path only logs and shows a toast, so no message is sent then.
 */
package com.velvanix.lejiong.engie;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.beans.CommentBean;
import com.velvanix.lejiong.beans.DynamicBean;
import com.velvanix.lejiong.beans.RequestReturnBean;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.domain.BarrageInfo;
import com.velvanix.lejiong.domain.DynamicInfo;
import com.velvanix.lejiong.domain.UserInfo;
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.UrlConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TopicEngie {


    /**
     * 根据话题id查询出所有的广场动态
     *
     * @param topicId
     * @param currentPage
     * @param pageSize
     * @param handler
     */
    public void getDynamicInfoByTopicId(String topicId, int currentPage, int pageSize, final Handler handler) {
        // Paging values are sent as strings, so currentPage 2 and pageSize 10 go out as "2" and
        // "10" alongside topicId.
        String url = UrlConstants.SERVER_ADDRESS + "/square/getDynamicInfoByTopicId";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("topicId", topicId);
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // fastjson maps the reply onto RequestReturnBean, whose response field decides
                // which message code is set below.
                RequestReturnBean requestReturnBean = JSON.parseObject(response.toString() == null ? "" : response.toString(), RequestReturnBean.class);
                // A pooled Message is used, and it is sent even when the response is neither
                // "success" nor "error"; in that case what stays 0 and obj stays null.
                Message msg = Message.obtain();
                //返回成功
                if ("success".equals(requestReturnBean.getResponse())) {
                    // A success without a dynamicInfos list is treated as an empty list, so it
                    // still yields 10003 with an empty result.
                    List<DynamicInfo> dynamicInfos = requestReturnBean.getDynamicInfos();
                    if (dynamicInfos == null) dynamicInfos = new ArrayList<DynamicInfo>();
                    List<DynamicBean> dynamicBeans = new ArrayList<DynamicBean>();
                    // Each DynamicInfo becomes exactly one DynamicBean, in the server's order, so
                    // list positions match the reply.
                    for (int i = 0; i < dynamicInfos.size(); i++) {
                        DynamicInfo dyna = dynamicInfos.get(i);
                        DynamicBean bundle = new DynamicBean();
                        //评论处理
                        List<CommentBean> comment_us = new ArrayList<CommentBean>();
                        // Barrages are copied into CommentBean with only content, image URL and
                        // id. A null list leaves bundle.barrageInfos at the bean's initial value,
                        // while an empty list gives an empty list.
                        List<BarrageInfo> barrageInfos = dyna.barrageInfos;
                        if (barrageInfos != null) {
                            for (int j = 0; j < barrageInfos.size(); j++) {
                                BarrageInfo barr = barrageInfos.get(j);
                                CommentBean user = new CommentBean();
                                user.barrageDisplayContent = barr.barrageDisplayContent;
                                user.barrageDisplayImageUrl = barr.barrageDisplayImageUrl;
                                user.barrageId = barr.barrageId;
                                comment_us.add(user);
                            }
                            bundle.barrageInfos = comment_us;
                        }
                        // The scalar post fields are copied one-to-one with the same names, so a
                        // new field on DynamicInfo must be added here to reach the bean.
                        bundle.dynamicForwardCount = dyna.dynamicForwardCount;
                        bundle.dynamicHeat = dyna.dynamicHeat;
                        bundle.dynamicId = dyna.dynamicId;
                        bundle.dynamicImageUrl = dyna.dynamicImageUrl;
                        bundle.dynamicLocationId = dyna.dynamicLocationId;
                        bundle.dynamicLocationMsg = dyna.dynamicLocationMsg;
                        bundle.dynamicPraiseCount = dyna.dynamicPraiseCount;
                        bundle.dynamicPublishTime = dyna.dynamicPublishTime;
                        bundle.dynamicReplyCount = dyna.dynamicReplyCount;
                        bundle.dynamicReviewStatus = dyna.dynamicReviewStatus;
                        bundle.dynamicSelfAssessment = dyna.dynamicSelfAssessment;
                        bundle.dynamicShareCount = dyna.dynamicShareCount;
                        bundle.dynamicSmashCount = dyna.dynamicSmashCount;
                        bundle.dynamicThumbnailUrl = dyna.dynamicThumbnailUrl;
                        bundle.dynamicType = dyna.dynamicType;
                        bundle.dynamicUserId = dyna.dynamicUserId;
                        bundle.dynamicVideoUrl = dyna.dynamicVideoUrl;
                        // The three Boolean flags become "1" or "0" strings: isPraise true gives
                        // isLaud "1", and false gives "0". A null flag leaves the bean field
                        // untouched, so absent and false stay distinguishable.
                        if (dyna.isPraise != null) {
                            bundle.isLaud = dyna.isPraise ? "1" : "0";
                        }
                        if (dyna.isSmash != null) {
                            bundle.isHit = dyna.isSmash ? "1" : "0";
                        }
                        if (dyna.isFouseOn != null) {
                            bundle.isAttention = dyna.isFouseOn ? "1" : "0";
                        }
                        //获赞
                        List<UserBean> user_praise = new ArrayList<UserBean>();
                        if (dyna.praiseUsers != null) {
                            for (int j = 0; j < dyna.praiseUsers.size(); j++) {
                                UserInfo p = dyna.praiseUsers.get(j);
                                UserBean user = new UserBean();
                                user.userId = p.userId;
                                user.userImageUrl = p.userImageUrl;
                                user.userLocationId = p.userLocationId;
                                user.userName = p.userName;
                                user.userPassword = p.userPassword;
                                user.userRegTime = p.userRegTime;
                                user.userSchoolId = p.userSchoolId;
                                user.userSex = p.userSex;
                                user_praise.add(user);
                            }
                            bundle.praiseUsers = user_praise;
                        }
                        // Smashing users are converted exactly as praising users are, so the two
                        // lists keep the same shape.
                        List<UserBean> user_smash = new ArrayList<UserBean>();
                        //吐槽
                        if (dyna.smashUsers != null) {
                            for (int j = 0; j < dyna.smashUsers.size(); j++) {
                                UserInfo s = dyna.smashUsers.get(j);
                                UserBean user = new UserBean();
                                user.userId = s.userId;
                                user.userImageUrl = s.userImageUrl;
                                user.userLocationId = s.userLocationId;
                                user.userName = s.userName;
                                user.userPassword = s.userPassword;
                                user.userRegTime = s.userRegTime;
                                user.userSchoolId = s.userSchoolId;
                                user.userSex = s.userSex;
                                user_smash.add(user);
                            }
                            bundle.smashUsers = user_smash;
                        }
                        // The server's background type is stored under the bean's text_bg field.
                        bundle.text_bg=dyna.dynamicBackgroundType;
                        // Only id, name and image URL of the post's author are copied; the other
                        // UserBean fields stay at their initial values.
                        if(dyna.userInfo!=null) {
                            UserInfo u=dyna.userInfo;
                            UserBean u1=new UserBean();
                            u1.userId=u.userId;
                            u1.userName=u.userName;
                            u1.userImageUrl=u.userImageUrl;
                            bundle.userInfo=u1;
                        }
                        dynamicBeans.add(bundle);
                    }
                    //存入结果
                    msg.what = 10003;
                    // The list may be empty when the page has no posts, and the caller still
                    // receives 10003.
                    msg.obj = dynamicBeans;
                    /* 返回失败 */
                } else if ("error".equals(requestReturnBean.getResponse())) {
                    msg.what = 10004;
                    // On server error obj carries the error text, not a list, so the receiver must
                    // check what before casting obj.
                    msg.obj = requestReturnBean.getError();
                }
                // The handler must be non-null; the message is posted from the response callback,
                // so it is handled on the Handler's own thread.
                handler.sendMessage(msg);
            }
        }, new Response.ErrorListener() {
            /* 网络访问出错 */
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // This path only logs and toasts, so a caller waiting for 10003 or 10004 receives
                // no message when the network fails.
                LogUtils.i("arg0 -> " + arg0);
                MeApplication.getMeApplication().showToast("网络异常，请稍后尝试");
            }
        }, params);
        // Queuing starts the request, and this method returns before any reply arrives.
        MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest);
    }


}
