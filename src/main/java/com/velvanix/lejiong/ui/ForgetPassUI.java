/*
 * Runs the password-recovery screen: the user enters a phone number, requests an SMS code, then
 * submits the phone and code to the server, and on success moves to ResetPassUI with the phone
 * number. Requesting a code validates the number, restarts a 60-step countdown and fetches the
 * code on a worker thread with a plain HttpURLConnection GET. The countdown thread and the
 * main-thread handler share the count field: the thread decrements it once per second and posts a
 * message, and the handler redraws the button from its current value. Submitting goes through the
 * application's Volley queue instead, whose listeners run on the main thread.
 */
package com.velvanix.lejiong.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.RequestReturnBean;
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.utils.StreamUtils;
import com.velvanix.lejiong.utils.UrlConstants;
import com.velvanix.lejiong.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//忘记密码
public class ForgetPassUI extends BaseUI implements View.OnFocusChangeListener {

    private EditText et_user_phone;// 用户输入手机号

    private EditText et_code;// 用户输入验证码

    private Button tv_get_code;// 发送验证码验证码

    private String user_phone;// 用户输入的手机号

    private String code;// 用户输入的的验证码

    private String telephone;// 找回密码界面尺寸用户输入的手机号码

    private String getcode;// 获得短信服务器上的验证码

    private String rcode;// 输入的验证码

    /**
     * Shared state: onMyClick resets it to 60, the countdown thread decrements it, the handler
     * reads it, and onDestroy sets it to -1 to stop the thread.
     */
    private int count = 60;//验证码的倒计时
    /**
     * Message code posted by the countdown thread and matched in the handler.
     */
    private final int handerNum = 1;
    /**
     * Created on the main thread with the no-argument constructor, so it runs on the main looper,
     * where the button may be changed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case handerNum:
                    // Reads the shared count when the message is handled, not a value carried in
                    // the message; from 60 down to 1 the button stays disabled and shows the
                    // seconds left, e.g. count 45 gives "45s后获取".
                    if (count <= 60 && count > 0) {
                        tv_get_code.setEnabled(false);
                        tv_get_code.setTextColor(getResources().getColor(R.color.yc_bg_gray));
                        tv_get_code.setBackgroundResource(R.drawable.btn_code);
                        tv_get_code.setPadding(10, 0, 10, 0);
                        tv_get_code.setText(count + "s后获取");
                    } else if (count == 0) {
                        tv_get_code.setEnabled(true);
                        tv_get_code.setTextColor(getResources().getColor(R.color.yc_bg_gray));
                        tv_get_code.setBackgroundResource(R.drawable.btn_code_select);
                        tv_get_code.setPadding(10, 0, 10, 0);
                        tv_get_code.setText("获取验证码");
                    }
                    break;
            }
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.yl_forget_pass);

    }

    @Override
    protected void findView_AddListener() {
        et_user_phone = (EditText) findViewById(R.id.et_yl_forget_pass_user_phone);
        et_user_phone.setOnFocusChangeListener(this);

        et_code = (EditText) findViewById(R.id.et_yl_forget_pass_code);

        tv_get_code = (Button) findViewById(R.id.tv_yl_forget_pass_get_code);
        tv_get_code.setOnClickListener(this);

        TextView tv_submit = (TextView) findViewById(R.id.tv_yl_forget_pass_submit);
        tv_submit.setOnClickListener(this);
    }

    @Override
    protected void prepareData() {
        setTitle("密码找回");
    }

    @Override
    protected void onMyClick(View v) {
        switch (v.getId()) {
            case R.id.tv_yl_forget_pass_get_code://获取短信验证码
                user_phone = et_user_phone.getText().toString();
                // 判断手机号是否为空
                if (Utils.isEmity(user_phone)) {
                    MeApplication.getMeApplication().showToast("手机号不能为空");
                } else if (!Utils.isMobileNO(user_phone)) {//判断手机号码格式是否正确
                    MeApplication.getMeApplication().showToast("手机号格式有误,请重新输入");
                } else {
                    // Reset before the timer thread starts so a fresh request counts down from 60.
                    count = 60;
                    initTiming();
                    // Copied into a final local so the anonymous Runnable can capture it, since
                    // the field may be overwritten by a later tap.
                    final String phone = user_phone;
                    // The request uses blocking HttpURLConnection, which Android rejects on the
                    // main thread, so it runs on its own thread.
                    new Thread(new Runnable() {
                        public void run() {
                            getCode(phone, "2");
                        }
                    }).start();
                }

                break;
            case R.id.tv_yl_forget_pass_submit://提交
                user_phone = et_user_phone.getText().toString();
                code = et_code.getText().toString();
                // 判断手机号是否为空
                if (Utils.isEmity(user_phone)) {
                    MeApplication.getMeApplication().showToast("手机号不能为空");
                } else if (!Utils.isMobileNO(user_phone)) {//判断手机号码格式是否正确
                    MeApplication.getMeApplication().showToast("手机号格式有误,请重新输入");

                } else if (Utils.isEmity(code)) {
                    MeApplication.getMeApplication().showToast("验证码不能为空");
                } else {
                    // Reads the fields again rather than reusing user_phone and code; the values
                    // are the same text just validated.
                    telephone = et_user_phone.getText().toString();
                    rcode = et_code.getText().toString();
                    findPass(telephone, rcode);
                }
                break;

            default:
                break;
        }

    }

    /**
     * 密码找回 请求获取验证码
     */
    private void getCode(final String userPhone, final String state) {
        // Phone and state are appended to the query string as they are, without URL encoding.
        String url = UrlConstants.SERVER_ADDRESS + "/system/getCode" + "?phone=" + userPhone
                + "&state=" + state;
        try {
            URL url2 = new URL(url);
            try {
                HttpURLConnection conn = (HttpURLConnection) url2
                        .openConnection();
                conn.setRequestMethod("GET");
                // Read and connect both time out after 2000 ms; a timeout surfaces as an
                // IOException and reaches the network toast below.
                conn.setReadTimeout(2000);
                conn.setConnectTimeout(2000);
                conn.connect();
                // Only a 200 status is parsed; any other status ends the method without feedback.
                if (conn.getResponseCode() == 200) {
                    // 获取服务器返回的输入流
                    InputStream in = conn.getInputStream();
                    // 将输入流转成String
                    String content = StreamUtils.streamToString(in);
                    // A body that is not JSON, or lacks the response key, throws JSONException,
                    // which skips the inner IOException handler and is only printed by the outer
                    // catch.
                    JSONObject jsonCode = new JSONObject(content);
                    String response = jsonCode.getString("response");
                    if ("success".equals(response)) {
                        // The server's code is kept in getcode, written from this worker thread.
                        getcode = jsonCode.getString("code");
                    } else if ("error".equals(response)) {
                        final String error = jsonCode.getString("error");
                        Log.e("ForgetPassUI", error);
                        // Toasts are posted back to the main thread because this method runs on
                        // the worker thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                MeApplication.getMeApplication().showToast(error);
                            }
                        });
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        MeApplication.getMeApplication().showToast("网络异常，请连接网络");
                    }
                });
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    // 倒计时
    private void initTiming() {
        // Each tap that passes validation starts its own thread, and all of them drive the same
        // count field.
        new Thread(new Runnable() {
            public void run() {
                // Loops while count is 0 or more: starting at 60 it sleeps, posts and decrements
                // 61 times, the last post happening at count 0, and ends once count is below 0.
                while (count >= 0) {
                    SystemClock.sleep(1000);
                    handler.sendEmptyMessage(handerNum);
                    --count;
                }
            }
        }).start();
    }

    /**
     * 找回密码
     */
    private void findPass(final String telphone, final String rcode) {
        // Unlike getCode this goes through the application's Volley queue, so the listeners below
        // run on the main thread and may start activities directly.
        String url = UrlConstants.SERVER_ADDRESS + "/user/findPassowrd";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("phone", telphone);
        map.put("code", rcode);
        // State "2" is the same value getCode sends for the code request.
        map.put("state", "2");
        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url,
                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject response) {
                        // The JSON body is mapped onto RequestReturnBean with fastjson to read its
                        // response field.
                        RequestReturnBean returnBean = JSON.parseObject(response.toString(),
                                RequestReturnBean.class);
                        if ("success".equals(returnBean.getResponse())) {
                            // The verified phone number is passed on as the user_phone extra, and
                            // this screen is finished so back does not return to it.
                            Intent intent = new Intent(ForgetPassUI.this, ResetPassUI.class);
                            intent.putExtra("user_phone", telphone);
                            startActivity(intent);
                            finish();
                        } else if ("error".equals(returnBean.getResponse())) {
                            // Any error response shows the same generic message; other response
                            // values do nothing.
                            MeApplication.getMeApplication().showToast("信息有误");
                        }

                    }
                }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // Any Volley failure, including a timeout or a non-2xx status, gives the same
                    // network toast.
                    MeApplication.getMeApplication()
                            .showToast("网络异常，请稍后尝试");
                }
            }, map);
        MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest,
                "ForgetPassUI");
    }

    @Override
    protected void back() {
        finish();

    }

    @Override
    protected void onDestroy() {
        // Setting count to -1 makes the countdown loop's check fail on its next pass, so the
        // thread stops after at most one more sleep and post, which the handler ignores.
        count = -1;
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_yl_forget_pass_user_phone: {
                //失去焦点时:判断用户输入的手机号码是否错误,提前提示用户
                if (!hasFocus) {
                    if (Utils.isEmity(et_user_phone.getText().toString())) {
                        MeApplication.getMeApplication()
                                .showToast("手机号不能为空");
                    }
                    if (!Utils.isMobileNO(et_user_phone.getText().toString())) {//判断手机号码格式是否正确
                        MeApplication.getMeApplication()
                                .showToast("手机号格式有误请重新输入");
                    }
                }


            }
            break;
            default:
                break;
        }
    }
}
