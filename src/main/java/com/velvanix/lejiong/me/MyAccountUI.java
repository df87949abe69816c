/*
 * Shows the account screen, where the user binds a phone number and WeChat, QQ and Sina Weibo
 * logins. Tapping the phone row opens BangDingUI for a result with request code 4, and
 * onActivityResult writes the returned number into that row. Tapping a social row asks
 * LoginThirdManager to authorize the matching ShareSDK platform under a type code (1 WeChat, 2 QQ,
 * 3 Sina), and loginCallBack later writes that platform's user name into the matching row. The
 * text view fields are filled in findView_AddListener and must exist before either result arrives.
 */
package com.velvanix.lejiong.me;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.LoginThirdManager;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.ui.BaseUI;

/**
 * 我的账号
 *
 */
public class MyAccountUI extends BaseUI implements LoginThirdManager.LoginThirdCallBack{
    /**
     * Rows that show the bound account values; each turns into plain display text once binding
     * succeeds.
     */
    private TextView tv_phone,tv_wechat,tv_qq,tv_sina;
    /**
     * Last chosen binding code: 1 WeChat, 2 QQ, 3 Sina, 4 phone; 4 is also the request code for
     * the phone screen.
     */
    private int type;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.yl_me_my_account);
    }

    @Override
    protected void findView_AddListener() {
        // The header text and the back icon both lead to back().
        TextView tvScreen = (TextView) findViewById(R.id.tv_common_headbar_back_name);
        tvScreen.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_common_headbar_back);
        iv_back.setOnClickListener(this);
        // Each row container and its text view both listen, so a tap anywhere on a row reaches the
        // same case in onMyClick.
        LinearLayout ll_phone = (LinearLayout) findViewById(R.id.ll_yl_me_my_account_phone);
        ll_phone.setOnClickListener(this);
        tv_phone = (TextView) findViewById(R.id.tv_yl_me_my_account_phone);
        tv_phone.setOnClickListener(this);
        LinearLayout ll_wechat = (LinearLayout) findViewById(R.id.ll_yl_me_my_account_wechat);
        ll_wechat.setOnClickListener(this);
        tv_wechat = (TextView) findViewById(R.id.tv_yl_me_my_account_wechat);
        tv_wechat.setOnClickListener(this);
        LinearLayout ll_qq = (LinearLayout) findViewById(R.id.ll_yl_me_my_account_qq);
        ll_qq.setOnClickListener(this);
        tv_qq = (TextView) findViewById(R.id.tv_yl_me_my_account_qq);
        tv_qq.setOnClickListener(this);
        LinearLayout ll_sina= (LinearLayout) findViewById(R.id.ll_yl_me_my_account_sina);
        ll_sina.setOnClickListener(this);
        tv_sina = (TextView) findViewById(R.id.tv_yl_me_my_account_sina);
        tv_sina.setOnClickListener(this);
    }

    @Override
    protected void prepareData() {
        setTitle("我的账号");
        // ShareSDK is initialized here, before onMyClick calls ShareSDK.getPlatform.
        ShareSDK.initSDK(this);
        // Registers this screen to receive loginCallBack; the 0 passed here is none of the
        // platform codes that onMyClick uses.
        LoginThirdManager.getInstance(this,0).setLoginThirdCallBack(this);
    }

    @Override
    protected void onMyClick(View v) {
        switch (v.getId()){
            case R.id.iv_common_headbar_back:
            case R.id.tv_common_headbar_back_name:
                back();
                break;
            case R.id.ll_yl_me_my_account_phone:
            case R.id.tv_yl_me_my_account_phone:
                // The phone code 4 is reused as the request code that onActivityResult checks.
                type = 4;
                Intent intent = new Intent(this,BangDingUI.class);
                startActivityForResult(intent, type);
                break;
            case R.id.ll_yl_me_my_account_wechat:
            case R.id.tv_yl_me_my_account_wechat:
                type = 1;
                // The authorization result does not return here; it arrives through loginCallBack,
                // carrying the same type code.
                LoginThirdManager.getInstance(this,type).authorize(ShareSDK.getPlatform(Wechat.NAME));
                break;
            case R.id.ll_yl_me_my_account_qq:
            case R.id.tv_yl_me_my_account_qq:
                type = 2;
                LoginThirdManager.getInstance(this,type).authorize(ShareSDK.getPlatform(QQ.NAME));
                break;
            case R.id.ll_yl_me_my_account_sina:
            case R.id.tv_yl_me_my_account_sina:
                type = 3;
                LoginThirdManager.getInstance(this, type).authorize(ShareSDK.getPlatform(SinaWeibo.NAME));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 4 that carries data updates the row; a
        // cancelled or empty result leaves it unchanged.
        if (requestCode == 4 && resultCode == RESULT_OK &&null != data) {
            String phone_num = data.getStringExtra("phone_num");
            tv_phone.setText(phone_num);
            // Dropping the background and focus turns the entry into read-only display text.
            tv_phone.setBackground(null);
            tv_phone.setFocusable(false);
        }
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void loginCallBack(int type, Platform platform) {
        // The parameter type, not the field, picks the row, so any code other than 1, 2 or 3 is
        // ignored; the name shown is read from the platform's stored data for the authorized
        // account.
        if(1 == type){
            tv_wechat.setText(platform.getDb().getUserName());
            tv_wechat.setBackground(null);
            tv_wechat.setFocusable(false);
        }else if(2 == type){
            tv_qq.setText(platform.getDb().getUserName());
            tv_qq.setBackground(null);
            tv_qq.setFocusable(false);
        }else if(3 == type){
            tv_sina.setText(platform.getDb().getUserName());
            tv_sina.setBackground(null);
            tv_sina.setFocusable(false);
        }
    }

}
