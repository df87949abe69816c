/*
 * Shows the signed-in user's summary (avatar, nickname, signature and a sex icon) and opens other
 * screens from taps. prepareData is empty. Each onResume requests the details again from
 * /user/getUserDetail, so changes made elsewhere, such as in EditUserInfoUI, show on return. The
 * add, settings, avatar, edit-info and account views open their screens. The hot, dynamic,
 * attention and fans views get listeners but fall to default in onMyClick.
 */
package com.velvanix.lejiong.me;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.attention.AddFriendUI;
import com.velvanix.lejiong.beans.LoginInfoBean;
import com.velvanix.lejiong.beans.RequestReturnBean;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.ui.BaseUI;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.UrlConstants;
import com.velvanix.lejiong.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人信息及设置
 */
public class MeActivity extends BaseUI {

    // 用户信息头像
    private ImageView mUserThumb;
    // 用户信息
    private TextView mUserNickName;
    private TextView mUserSign;

    // 标题信息
    private TextView mTitle;

    /**
     * Holds the boy or girl icon that initData chooses from the user's sex.
     */
    private ImageView mUserSex;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.yl_activity_me);
    }

    @Override
    protected void findView_AddListener() {
        mTitle = (TextView) findViewById(R.id.title);

        findViewById(R.id.btn_add).setOnClickListener(this);
        mUserNickName = (TextView) findViewById(R.id.user_name);

        mUserThumb = (ImageView) findViewById(R.id.user_thumb);

        mUserSign = (TextView) findViewById(R.id.user_sign);

        mUserSex = (ImageView) findViewById(R.id.iv_user_sex);

        mUserThumb.setOnClickListener(this);
        findViewById(R.id.btn_setting).setOnClickListener(this);

        findViewById(R.id.image_hot).setOnClickListener(this);

        findViewById(R.id.image_dynamic).setOnClickListener(this);

        findViewById(R.id.image_attention).setOnClickListener(this);

        findViewById(R.id.image_account).setOnClickListener(this);

        findViewById(R.id.image_fans).setOnClickListener(this);

        findViewById(R.id.image_mofify_info).setOnClickListener(this);
    }

    @Override
    protected void prepareData() {

    }

    /**
     * 获取个人详情
     */
    private void getUserDetail() {

        // Same request as EditUserInfoUI.getUserDetail, and it uses the same "EditUserInfoUI"
        // queue tag, so requests from both screens share that tag.
        String url = UrlConstants.SERVER_ADDRESS + "/user/getUserDetail";

        Map<String, Object> map = new HashMap<String, Object>();

        LoginInfoBean loginInfoBean = MyConfig.getUserDataInfo(this);
        map.put("userId", loginInfoBean.getUserId());
        map.put("loginId", loginInfoBean.getLoginId());

        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        RequestReturnBean rrb = JSON.parseObject(response.toString(), RequestReturnBean.class);

                        if ("success".equals(rrb.getResponse())) {

                            UserBean userBean = rrb.getUserInfo();

                            initData(userBean);
                        } else if ("error".equals(rrb.getResponse())) {
                            MeApplication.getMeApplication().showToast(
                                    rrb.getError());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                MeApplication.getMeApplication().showToast("网络异常，请稍后尝试");
            }
        }, map);
        // 设置TAG
        MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest,
                "EditUserInfoUI");
    }

    private void initData(UserBean userInfo) {
        // A null bean leaves every view as it is.
        if (userInfo != null) {

            String userImageUrl = userInfo.getUserImageUrl();
            // An empty URL leaves mUserThumb showing whatever it had before, with no default
            // drawable.
            if (!Utils.isEmity(userImageUrl)) {
                Glide.with(this).load(userImageUrl).into(mUserThumb);
            }

            String sex = userInfo.getUserSex();
            // Only "0" picks the boy icon; any other value, null included, shows the girl icon.
            if ("0".equals(sex)) {
                Glide.with(this).load(R.drawable.sex_boy_ico).into(mUserSex);
            } else {
                Glide.with(this).load(R.drawable.sex_girl_ico).into(mUserSex);
            }

            mUserNickName.setText(userInfo.getUserName());
            mUserSign.setText(userInfo.getUserIndividualitySignature());
        }
    }


    @Override
    protected void onResume() {
        String user_phone = MyConfig.getConfig(this, "config", "user_phone",
                "");
        Utils.isEmity(user_phone);
        // 请求服务器，获取个人信息详情
        getUserDetail();
        // The request is queued before super.onResume, and its listeners run later.
        super.onResume();
    }

    @Override
    protected void onMyClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                Intent intent = new Intent(this, AddFriendUI.class);
                startActivity(intent);
                break;

            case R.id.btn_setting:
                Intent intent2 = new Intent(this, SettingUI.class);
                startActivity(intent2);
                break;
            case R.id.user_thumb:
                // The avatar opens UserInfoUI for the signed-in user, passing its id as "user_id".
                LoginInfoBean userDataInfo = MyConfig.getUserDataInfo(this);
                Intent intent3 = new Intent(this, UserInfoUI.class);
                intent3.putExtra("user_id", userDataInfo.getUserId());
                startActivity(intent3);
                break;
            case R.id.image_mofify_info:
                Intent intent4 = new Intent(this, EditUserInfoUI.class);
                startActivity(intent4);
                break;
            case R.id.image_account:
                Intent intent5 = new Intent(this, MyAccountUI.class);
                startActivity(intent5);
                break;
            default:
                break;
        }
    }

    @Override
    protected void back() {
        finish();
    }

}
