/*
 * Runs the settings screen: local toggles, cache size and clearing, a store rating link, feedback
 * chat, login and logout, and an in-app update. The update steps pass data through shared fields.
 * checkVersion posts the current version name, stores the parsed reply in updateVersionInfoBean
 * and opens a confirm dialog. Its OK button shows a progress dialog and starts a worker thread
 * running downLoadAPK, which writes the APK to tempFile and posts progress and finish messages to
 * mHandler. mHandler updates the dialog text and, on success, hands the file to the package
 * installer. mDialog holds whichever dialog is showing at the time.
 */
package com.velvanix.lejiong.me;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.UpdateVersionInfoBean;
import com.velvanix.lejiong.msg.ChatActivity;
import com.velvanix.lejiong.ui.BaseUI;
import com.velvanix.lejiong.ui.LoginUI;
import com.velvanix.lejiong.utils.Constants;
import com.velvanix.lejiong.utils.FileUtils;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.UserInfoUtil;
import com.velvanix.lejiong.utils.UrlConstants;
import com.velvanix.lejiong.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置
 *
 */
public class SettingUI extends BaseUI implements CompoundButton.OnCheckedChangeListener{

    private TextView tv_exit,tv_file_size;
    private CheckBox cb_setting_stealth,cb_direct_messages,cb_wifi,cb_landscape_modle,cb_no_disturb;
    /**
     * Holds the update-confirm dialog first and later the download dialog; both are dismissed
     * through this one field.
     */
    private Dialog mDialog;
    /**
     * Created in showDownLoadingDialog and written by the download thread, so the dialog must be
     * built before that thread starts.
     */
    private ProgressBar pbProgress;
    private TextView tvProgress;
    /**
     * Set by the checkVersion response and read by downLoadAPK; the confirm dialog only opens
     * after a success reply, so it is set before any download starts.
     */
    private UpdateVersionInfoBean updateVersionInfoBean;
    /**
     * Written by the worker thread and read by mHandler when the finish message arrives.
     */
    private File tempFile;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.yl_setting);
    }

    @Override
    protected void findView_AddListener() {
        tv_exit = (TextView) findViewById(R.id.tv_yl_setting_exit);
        tv_exit.setOnClickListener(this);
        cb_setting_stealth = (CheckBox) findViewById(R.id.cb_setting_stealth);
        cb_setting_stealth.setOnCheckedChangeListener(this);
        cb_direct_messages = (CheckBox) findViewById(R.id.cb_setting_direct_messages);
        cb_direct_messages.setOnCheckedChangeListener(this);
        cb_wifi = (CheckBox) findViewById(R.id.cb_setting_wifi);
        cb_wifi.setOnCheckedChangeListener(this);
        cb_landscape_modle = (CheckBox) findViewById(R.id.cb_setting_landscape_modle);
        cb_landscape_modle.setOnCheckedChangeListener(this);
        cb_landscape_modle = (CheckBox) findViewById(R.id.cb_setting_landscape_modle);
        cb_landscape_modle.setOnCheckedChangeListener(this);
        cb_no_disturb = (CheckBox) findViewById(R.id.cb_setting_no_disturb);
        cb_no_disturb.setOnCheckedChangeListener(this);

        // The four rows below each lead to a case in onMyClick; tv_file_size only displays text.
        RelativeLayout rl_score = (RelativeLayout) findViewById(R.id.rl_yl_setting_score);
        rl_score.setOnClickListener(this);
        RelativeLayout rl_version = (RelativeLayout) findViewById(R.id.rl_yl_setting_version);
        rl_version.setOnClickListener(this);
        RelativeLayout rl_feekback = (RelativeLayout) findViewById(R.id.rl_yl_setting_feekback);
        rl_feekback.setOnClickListener(this);
        RelativeLayout rl_delete_cache = (RelativeLayout) findViewById(R.id.rl_yl_setting_delete_cache);
        rl_delete_cache.setOnClickListener(this);
        tv_file_size = (TextView) findViewById(R.id.tv_yl_setting_file_size);
    }

    @Override
    protected void prepareData() {
        setTitle("设置");
        // The size of this directory is shown as the cache size.
        File cache_file = new File(Constants.path+"/com.velvanix.lejiong/");
        double file_size = FileUtils.getDirSize(cache_file);
        // Rounds half up to one decimal for display, e.g. 3.46 becomes 3.5, shown as "3.5M".
        double f1 = new BigDecimal(file_size).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
        tv_file_size.setText(f1 + "M");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the label changes after the user returns from LoginUI.
        boolean checkLogin = Utils.isCheckLogin(this);
        if(checkLogin){
            tv_exit.setText("退出");
        }else {
            tv_exit.setText("登录");
        }
    }

    @Override
    protected void onMyClick(View v) {
        switch (v.getId()){
            case R.id.tv_update_version_dialog_ok:
                mDialog.dismiss();
                // The progress dialog is shown before the thread starts, so pbProgress and
                // tvProgress are ready when downLoadAPK first uses them.
                showDownLoadingDialog();
                //下载
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        downLoadAPK();
                    }
                }).start();
                break;
            case R.id.tv_update_version_dialog_cancel:
                // Guards against a dismiss before any dialog has been created.
                if(mDialog!=null){
                    mDialog.dismiss();
                }
                break;
            case R.id.rl_yl_setting_score:
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Without a store app the market URI has no handler; the exception is only logged
                // and the screen stays as it is.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_yl_setting_version:
                checkVersion();
                break;
            case R.id.rl_yl_setting_feekback:
                Intent chatIntent = new Intent(this, ChatActivity.class);
                startActivity(chatIntent);
                break;
            case R.id.rl_yl_setting_delete_cache:
                FileUtils.deleteCacheFile();
                // The label is reset directly rather than re-measured after deleting.
                tv_file_size.setText("0.0M");
                MeApplication.getMeApplication().showToast("已成功清除缓存");
                break;
            case R.id.tv_yl_setting_exit:
                boolean checkLogin = Utils.isCheckLogin(this);
                if(checkLogin){
                    // Logging out clears the stored phone and password and sets isLogin to false
                    // before the in-memory user state is cleared.
                    MyConfig.setConfig(this, "config", "user_phone", "");
                    MyConfig.setConfig(this, "config", "user_pass", "");
                    MyConfig.setConfig(this, "config", "isLogin",false);
                    UserInfoUtil.getinstance().loginOut();
                    MeApplication.getMeApplication().showToast("退出登录成功");
                    tv_exit.setText("登录");
                }else{
                    startActivity(new Intent(this,LoginUI.class));
                }
                break;
        }

    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each checkbox copies its checked state into its selected state; nothing is stored, so
        // the toggles reset when the screen is recreated.
        switch (buttonView.getId()) {
            case R.id.cb_setting_stealth:
                if (isChecked) {
                    cb_setting_stealth.setSelected(true);
                } else {
                    cb_setting_stealth.setSelected(false);
                }
                break;
            case R.id.cb_setting_direct_messages:
                if (isChecked) {
                    cb_direct_messages.setSelected(true);
                } else {
                    cb_direct_messages.setSelected(false);
                }
                break;
            case R.id.cb_setting_wifi:
                if (isChecked) {
                    cb_wifi.setSelected(true);
                } else {
                    cb_wifi.setSelected(false);
                }
                break;
            case R.id.cb_setting_landscape_modle:
                if (isChecked) {
                    cb_landscape_modle.setSelected(true);
                } else {
                    cb_landscape_modle.setSelected(false);
                }
                break;
            case R.id.cb_setting_no_disturb:
                if (isChecked) {
                    cb_no_disturb.setSelected(true);
                } else {
                    cb_no_disturb.setSelected(false);
                }
                break;
            default:
                break;
        }
    }

    private void checkVersion() {
        // Stays empty if the package lookup fails, and the request still goes out with that empty
        // value.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String url = UrlConstants.SERVER_ADDRESS + "/system/updateVersion";
        Map<String,String> map = new HashMap<>();
        map.put("versionName", versionName);
        // The request body is {"versionName": <current name>}.
        JSONObject jsonObject = new JSONObject(map);
        JsonObjectRequest jsonObjectRequest =new JsonObjectRequest(Request.Method.POST,url,
                jsonObject,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                updateVersionInfoBean = JSON.parseObject(response.toString(), UpdateVersionInfoBean.class);
                // A reply of "success" offers the update and "error" shows the server's error
                // text; any other reply does nothing.
                if("success".equals(updateVersionInfoBean.getResponse())){
                    showUpdateVersionDialog();
                }else if("error".equals(updateVersionInfoBean.getResponse())){
                    MeApplication.getMeApplication().showToast(updateVersionInfoBean.error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MeApplication.getMeApplication().showToast("网络异常，请稍后尝试");
            }
        });
        // The second argument is the tag under which the request joins the application's queue.
        MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest,"WelcomeUI");
    }

    private void showUpdateVersionDialog(){
        mDialog = new Dialog(this, R.style.custom_dialog_style);
        View dialogView = View.inflate(this, R.layout.update_version_dialog, null);
        dialogView.findViewById(R.id.tv_update_version_dialog_ok).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_update_version_dialog_cancel).setOnClickListener(this);
        mDialog.setContentView(dialogView);
        // The dialog cannot be closed with the back key, so it only closes through its OK or
        // Cancel buttons, which are handled in onMyClick.
        mDialog.setCancelable(false);
        mDialog.show();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // Sets the width to the screen width minus two tenths, with integer division: 1080 gives
        // 1080 - 108*2 = 864, and 1085 gives 1085 - 108*2 = 869. The attributes are applied after
        // show().
        lp.width = width - (width / 10) * 2;
        mDialog.getWindow().setAttributes(lp);
    }

    private void showDownLoadingDialog() {
        // Replaces the confirm dialog in mDialog, so the finish handler dismisses this one.
        mDialog = new Dialog(this, R.style.custom_dialog_style);
        View view = View.inflate(this, R.layout.down_load_apk_dialog, null);
        pbProgress = (ProgressBar) view.findViewById(R.id.pb_down_load_apk_dialog);
        tvProgress = (TextView) view.findViewById(R.id.tv_down_load_apk_dialog);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);// 设置窗口不可取消
        mDialog.show();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = width - (width / 10) * 2;
        mDialog.getWindow().setAttributes(lp);
    }

    /**
     * Runs on the worker thread. Any outcome (non-200 reply, exception or normal end) posts
     * exactly one LoadFinishID message, "success" or "failed", to mHandler.
     */
    private void downLoadAPK() {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            URL url = new URL(updateVersionInfoBean.getUpdaeUrl());
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // The connect timeout is 10 seconds and the read timeout is 30 seconds; a timeout
            // throws and is reported as "failed".
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.connect();
            int code = conn.getResponseCode();
            if (code == 200) {
                is = conn.getInputStream();
                // The same cache file is reused and overwritten on every download.
                tempFile = getTempFile("temp.apk");
                fos = new FileOutputStream(tempFile);
                // If the server sends no Content-Length, total is -1 and the progress text shows
                // "-1B" as the total.
                int total = conn.getHeaderFieldInt("Content-Length", -1);
                int currentPro = 0;
                int preProgress = 0;
                // Reports progress about every 1/25 of the file; e.g. total 5,000,000 gives
                // flushNum 200,000. With total -1 this is 0, so every chunk is reported.
                int flushNum = total / 25;

                pbProgress.setMax(total);
                pbProgress.setProgress(0);
                Message msg1 = mHandler.obtainMessage();
                msg1.what = LoadProgressID;
                msg1.arg1 = total;
                msg1.arg2 = 0;
                // Posts an initial 0/total message so the dialog shows text before the first chunk
                // arrives.
                mHandler.sendMessage(msg1);

                byte[] bys = new byte[1024 * 10];
                int len = 0;
                while ((len = is.read(bys)) != -1) {
                    fos.write(bys, 0, len);
                    currentPro += len;
                    // 刷新进度
                    if (preProgress == 0 || currentPro > preProgress + flushNum
                            || currentPro == total) {
                        preProgress = currentPro;
                        pbProgress.setProgress(currentPro);
                        Message msg = mHandler.obtainMessage(LoadProgressID);
                        msg.arg1 = total;
                        msg.arg2 = currentPro;
                        mHandler.sendMessage(msg);
                    }
                }

                Message msg2 = mHandler.obtainMessage();
                msg2.what = LoadFinishID;
                msg2.obj = "success";
                mHandler.sendMessage(msg2);
            } else {
                Message msg2 = mHandler.obtainMessage();
                msg2.what = LoadFinishID;
                msg2.obj = "failed";
                mHandler.sendMessage(msg2);
            }
        } catch (Exception e) {
            Message msg2 = mHandler.obtainMessage();
            msg2.what = LoadFinishID;
            msg2.obj = "failed";
            mHandler.sendMessage(msg2);
            e.printStackTrace();
        } finally {
            // The stream is closed in the inner finally, so it is still closed if disconnect or
            // closing the file throws.
            try {
                if (conn != null) {
                    conn.disconnect();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Message codes that mHandler switches on: progress updates and the single finish message.
     */
    private final int LoadProgressID = 4;
    private final int LoadFinishID = 5;

    /**
     * Built with the thread that creates the activity, so these messages run on that thread, where
     * the dialog views can be changed.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LoadProgressID://进度
                    int total = msg.arg1;
                    int progress = msg.arg2;
                    // Shows progress as "current/total", e.g. "1.5MB/3.2MB".
                    tvProgress.setText(transformProgress(progress) + "/"
                            + transformProgress(total));
                    break;
                case LoadFinishID://完成
                    mDialog.dismiss();
                    String state = (String) msg.obj;
                    if ("success".equals(state)) {
                        try {
                            // Sets mode 644 on the downloaded file, making it readable by other
                            // processes such as the installer opened next; if this fails the error
                            // is only logged and the install is still tried.
                            String[] commands = new String[] { "chmod", "644",
                                    tempFile.getPath() };
                            ProcessBuilder builder = new ProcessBuilder(commands);
                            builder.start().waitFor();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(tempFile),
                                "application/vnd.android.package-archive");
                        startActivity(intent);
                        // The settings screen closes once the installer has been launched.
                        finish();
                    } else {
                        MeApplication.getMeApplication().showToast("下载失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Integer division picks the unit: 1,572,864 gives 1.5MB, 2048 gives 2.0KB, 500 gives 500B,
     * and a negative value falls through to bytes.
     */
    public String transformProgress(int progress) {
        if(progress/(1024*1024)>0){
            return divide(progress, 1024*1024) + "MB";
        }else if(progress/1024>0){
            return divide(progress, 1024) + "KB";
        }else{
            return progress + "B";
        }
    }

    /**
     * Divides exactly and rounds half up to two decimals, e.g. 1536/1024 gives 1.5.
     */
    public double divide(int d1, int d2) {
        BigDecimal bd1 = new BigDecimal(d1);
        BigDecimal bd2 = new BigDecimal(d2);
        return bd1.divide(bd2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private File getTempFile(String name) throws Exception {
        // Resolves the name inside the app's cache directory; nothing is created until the
        // FileOutputStream opens it.
        File file = new File(getCacheDir(), name);
        return file;
    }
}
