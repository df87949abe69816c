/*
 * Shows another user's profile: a header filled from a detail request, and four tabs (dynamic,
 * hot, follows, fans) that swap a fragment into one container. The user id arrives as the
 * "user_id" intent extra. In onCreate, initView wires the views, starts fillUserInfos and puts the
 * dynamic tab's fragment in place. fillUserInfos posts that id with the login ids and hands a
 * success reply's user to initData. onClick finishes the activity on the back controls and
 * otherwise switches tabs, using the four indicator images as the record of which tab is current;
 * each tab fragment gets the id under "other_userId".
 */
package com.velvanix.lejiong.me;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.LoginInfoBean;
import com.velvanix.lejiong.beans.RequestReturnBean;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.danmu.DanmuUtil;
import com.velvanix.lejiong.fragment.UserDynamicFragment;
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.NetPicUtil;
import com.velvanix.lejiong.utils.UrlConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户详情
 * 
 */
public class UserInfoUI extends FragmentActivity implements View.OnClickListener {

    /**
     * iv_1 to iv_4 are the tab indicators; exactly one is VISIBLE at a time, and onClick reads
     * that visibility to tell which tab is current.
     */
    private ImageView iv_pic, iv_1, iv_2, iv_3, iv_4;
    private TextView tv_addr, tv_sign, tv_name;
    private LinearLayout ll_dynamic, ll_fans, ll_hot, ll_attr;
    private TextView tv_dynamic_size;
    
    private FragmentManager manager;
    /**
     * Holds only the most recent transaction; each tab switch begins a new one, since a
     * FragmentTransaction can be committed only once.
     */
    private FragmentTransaction transaction;
    private String user_id;// 点击用户详情得到的userId

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.yl_user_info);

        initView();

    }

    private void initView() {
     // 返回
        ImageView iv_back = (ImageView) this.findViewById(R.id.iv_user_info_back);
        iv_back.setOnClickListener(this);
        TextView tv_back = (TextView) this.findViewById(R.id.tv_user_info_back);
        tv_back.setOnClickListener(this);

        iv_pic = (ImageView) this.findViewById(R.id.iv_yl_user_info_pic);
        tv_addr = (TextView) this.findViewById(R.id.tv_yl_user_info_school);
        tv_sign = (TextView) this.findViewById(R.id.tv_yl_user_info_sign);
        tv_name = (TextView) this.findViewById(R.id.tv_yl_user_info_name);
        iv_1 = (ImageView) this.findViewById(R.id.iv_yl_user_info_1);
        iv_2 = (ImageView) this.findViewById(R.id.iv_yl_user_info_2);
        iv_3 = (ImageView) this.findViewById(R.id.iv_yl_user_info_3);
        iv_4 = (ImageView) this.findViewById(R.id.iv_yl_user_info_4);
        
        ll_dynamic = (LinearLayout) this.findViewById(R.id.ll_yl_user_info_dynamic);
        ll_dynamic.setOnClickListener(this);
        ll_hot = (LinearLayout) this.findViewById(R.id.ll_yl_user_info_hot);
        ll_hot.setOnClickListener(this);
        ll_attr = (LinearLayout) this.findViewById(R.id.ll_yl_user_info_attr);
        ll_attr.setOnClickListener(this);
        ll_fans = (LinearLayout) this.findViewById(R.id.ll_yl_user_info_fans);
        ll_fans.setOnClickListener(this);

        tv_dynamic_size = (TextView) this.findViewById(R.id.tv_dynamic_size);
        
        // 点击头像进入userinfo根据userid获取数据
        user_id = this.getIntent().getStringExtra("user_id");
        // The request is asynchronous, so the header fills in some time after the tab fragment
        // below has already been committed.
        fillUserInfos(user_id);

        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        DanmuUtil.stopAllThread();
        UserDynamicUI userDynamicUI = new UserDynamicUI();
        // 传值
        Bundle bundle = new Bundle();
        bundle.putString("other_userId", user_id);
        userDynamicUI.setArguments(bundle);
        // The container may already hold a restored tab fragment here, so the first tab uses
        // replace like later switches, and only one tab fragment sits in the container.
        transaction.replace(R.id.ll_yl_user_info_all, userDynamicUI);
        // commitAllowingStateLoss lets the commit go ahead even if the activity's state has
        // already been saved, at the cost that this change may be lost if the activity is later
        // restored.
        transaction.commitAllowingStateLoss();

        // 切换当前图标
        iv_1.setVisibility(View.VISIBLE);
        iv_2.setVisibility(View.INVISIBLE);
        iv_3.setVisibility(View.INVISIBLE);
        iv_4.setVisibility(View.INVISIBLE);

    }

    /** 根据用户id获取数据 */
    private void fillUserInfos(String user_id) {
        String url = UrlConstants.SERVER_ADDRESS + "/user/getOtherUserDetail";

        Map<String, Object> map = new HashMap<String, Object>();
        // The same user_id feeds both this header request and every tab fragment's Bundle.
        map.put("otherUserId", user_id);
        LoginInfoBean userDataInfo = MyConfig.getUserDataInfo(this);
        map.put("userId", userDataInfo.getUserId());
        map.put("loginId", userDataInfo.getLoginId());
        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                RequestReturnBean returnBean = JSON.parseObject(response.toString(), RequestReturnBean.class);
                // Only success fills the header; error shows the server's message, and any other
                // response value leaves the header as laid out.
                if ("success".equals(returnBean.getResponse())) {
                    UserBean userInfo = returnBean.getUserInfo();
                    initData(userInfo);
                } else if ("error".equals(returnBean.getResponse())) {
                    MeApplication.getMeApplication().showToast(returnBean.getError());
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                MeApplication.getMeApplication().showToast("网络异常，请稍后尝试");

            }
        }, map);

        MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Called from the reply listener on success; the views it writes were found by initView before
     * the request was queued.
     */
    protected void initData(UserBean userInfo) {
        String userImageUrl = userInfo.getUserImageUrl();
        NetPicUtil.getPicHead(userImageUrl, iv_pic);

        // The address line shows the user's school id from the reply.
        tv_addr.setText(userInfo.getUserSchoolId());
        tv_sign.setText(userInfo.getUserIndividualitySignature());
        tv_name.setText(userInfo.getUserName());

        
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        // Back controls close the activity. Each tab case acts only if its own indicator is not
        // already visible, so tapping the current tab neither rebuilds nor reloads its fragment.
        switch (v.getId()) {

        case R.id.iv_user_info_back:
        case R.id.tv_user_info_back:
            finish();
            break;
        case R.id.ll_yl_user_info_dynamic:
            // Example: with the fans tab showing, iv_4 is VISIBLE and iv_1 is INVISIBLE, so this
            // branch runs, flips the indicators and replaces the fans fragment with a fresh
            // UserDynamicUI.
            if (iv_1.getVisibility() != View.VISIBLE) {
                // 切换当前图标
                iv_1.setVisibility(View.VISIBLE);
                iv_2.setVisibility(View.INVISIBLE);
                iv_3.setVisibility(View.INVISIBLE);
                iv_4.setVisibility(View.INVISIBLE);

                transaction = manager.beginTransaction();
                UserDynamicUI userDynamicUI = new UserDynamicUI();
                // 传值
                bundle = new Bundle();
                bundle.putString("other_userId", user_id);
                userDynamicUI.setArguments(bundle);
                transaction.replace(R.id.ll_yl_user_info_all, userDynamicUI);
                transaction.commitAllowingStateLoss();
            }
            break;
        case R.id.ll_yl_user_info_hot:
            if (iv_2.getVisibility() != View.VISIBLE) {
                // 切换当前图标
                iv_1.setVisibility(View.INVISIBLE);
                iv_2.setVisibility(View.VISIBLE);
                iv_3.setVisibility(View.INVISIBLE);
                iv_4.setVisibility(View.INVISIBLE);

                transaction = manager.beginTransaction();
                // The hot tab uses UserDynamicFragment rather than UserDynamicUI, but passes the
                // id under the same key.
                UserDynamicFragment userHotUI = new UserDynamicFragment();
                // 传值
                bundle = new Bundle();
                bundle.putString("other_userId", user_id);
                userHotUI.setArguments(bundle);
                transaction.replace(R.id.ll_yl_user_info_all, userHotUI);
                transaction.commitAllowingStateLoss();
            }
            break;
        case R.id.ll_yl_user_info_attr:
            if (iv_3.getVisibility() != View.VISIBLE) {
                // 切换当前图标
                iv_1.setVisibility(View.INVISIBLE);
                iv_2.setVisibility(View.INVISIBLE);
                iv_3.setVisibility(View.VISIBLE);
                iv_4.setVisibility(View.INVISIBLE);

                transaction = manager.beginTransaction();
                UserAttrUI userAttrUI = new UserAttrUI();
                // 传值
                bundle = new Bundle();
                bundle.putString("other_userId", user_id);
                userAttrUI.setArguments(bundle);
                // replace drops whichever tab fragment is in the container, so a returning tab is
                // created anew and reloads from page 1.
                transaction.replace(R.id.ll_yl_user_info_all, userAttrUI);
                transaction.commitAllowingStateLoss();
            }
            break;
        case R.id.ll_yl_user_info_fans:
            if (iv_4.getVisibility() != View.VISIBLE) {
                // 切换当前图标
                iv_1.setVisibility(View.INVISIBLE);
                iv_2.setVisibility(View.INVISIBLE);
                iv_3.setVisibility(View.INVISIBLE);
                iv_4.setVisibility(View.VISIBLE);

                transaction = manager.beginTransaction();
                UserFansUI userFansUI = new UserFansUI();
                // 传值
                bundle = new Bundle();
                bundle.putString("other_userId", user_id);
                userFansUI.setArguments(bundle);
                // A new UserFansUI is made each time; its adapter field starts null, so its first
                // non-empty reply creates and attaches a new adapter.
                transaction.replace(R.id.ll_yl_user_info_all, userFansUI);
                transaction.commitAllowingStateLoss();
            }
            break;

        default:
            break;

        }
    }

}
