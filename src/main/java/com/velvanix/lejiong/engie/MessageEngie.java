/*
 * Asks the server for two per-user totals: the praise or smash total received by the signed-in
 * user, and the user's fan count. Both methods follow the same path. They read userId and loginId
 * from the stored login info, POST them to an endpoint, and parse the JSON reply with fastjson. On
 * "error" they show the server's error text as a toast. A Volley failure shows a generic network
 * toast. Results are only logged, and the Handler argument is not passed on.
 */
package com.velvanix.lejiong.engie;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.beans.FansBean;
import com.velvanix.lejiong.beans.LoginInfoBean;
import com.velvanix.lejiong.beans.PraiseOrSmashTotal;
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.UrlConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageEngie {
    /**
     * 查找用户的获得的点赞或吐槽的总数
     *
     * @param handler
     */
    public void getDynamicInfoByTopicId(final Handler handler) {
        // The endpoint is the shared server base plus this path, and it is sent as a POST through
        // JsonObjectPostRequest with the params map as the body.
        String url = UrlConstants.SERVER_ADDRESS + "/remen/getPraiseOrSmashTotalCountByUserId";
        Map<String, Object> params = new HashMap<String, Object>();
        // Login info comes from stored config through the application context, and both fields are
        // read at once, so a null result here would throw before any request is built.
        LoginInfoBean loginInfo = MyConfig.getUserDataInfo(MeApplication.getMeApplication());
        params.put("userId", loginInfo.getUserId());
        params.put("loginId", loginInfo.getLoginId());
        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply's "response" field picks the branch; any value other than "success" or
                // "error" falls through and nothing is shown.
                PraiseOrSmashTotal requestReturnBean = JSON.parseObject(response.toString(), PraiseOrSmashTotal.class);
                Log.i("MyLog", response.toString());
                //返回成功
                if ("success".equals(requestReturnBean.getResponse())) {
                    requestReturnBean.getDynamicUserInfos();
                    /* 返回失败 */
                } else if ("error".equals(requestReturnBean.getResponse())) {
                    Log.e("danni", "failure");
                    // Only the error branch surfaces anything to the user, and it shows the error
                    // text the server sent.
                    MeApplication.getMeApplication().showToast(requestReturnBean.getError());
                }
            }
        }, new Response.ErrorListener() {
            /* 网络访问出错 */
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this on network or HTTP failure instead of onResponse, so the user
                // sees a generic message rather than server text.
                MeApplication.getMeApplication().showToast("网络异常，请稍后尝试");
                Log.e("danni", "errorResponse=====");
            }
        }, params);
        // Nothing is sent until the request is queued, and the listeners run later, delivered by
        // Volley on the main thread by default, so this method returns before any reply.
        MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * 查询用户粉丝的总数
     *
     * @param handler
     */
    public void getFansCount(final Handler handler) {
        // This uses a different endpoint but the same userId and loginId parameters and the same
        // success or error handling as the method above.
        String url = UrlConstants.SERVER_ADDRESS + "/message/getFouseUserInfoCountByUserId";
        Map<String, Object> params = new HashMap<String, Object>();
        LoginInfoBean loginInfo = MyConfig.getUserDataInfo(MeApplication.getMeApplication());
        params.put("userId", loginInfo.getUserId());
        params.put("loginId", loginInfo.getLoginId());
        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply is parsed into FansBean, whose count field is read as a String rather
                // than a number.
                FansBean requestReturnBean = JSON.parseObject(response.toString(), FansBean.class);
                Log.i("MyLog", response.toString());
                //返回成功
                if ("success".equals(requestReturnBean.getResponse())) {
                    String fansCount = requestReturnBean.getFouseOnCount();
                    Log.e("danni", fansCount);

                    /* 返回失败 */
                } else if ("error".equals(requestReturnBean.getResponse())) {
                    Log.e("danni", "failure");
                    MeApplication.getMeApplication().showToast(requestReturnBean.getError());
                }
            }
        }, new Response.ErrorListener() {
            /* 网络访问出错 */
            @Override
            public void onErrorResponse(VolleyError error) {
                MeApplication.getMeApplication().showToast("网络异常，请稍后尝试");
                Log.e("danni", "errorResponse=====");
            }
        }, params);
        // The request is queued on the shared application queue, so this method returns at once
        // and the listeners fire asynchronously.
        MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest);
    }
}
