/*
 * Shows the signed-in user's profile for editing and saves each change. prepareData fetches the
 * user's details from the server, and initData fills the avatar, nickname, sex, school, birthday
 * and signature views. Each text row opens EditAddrSignNickDayUI for a result with its own request
 * code. onActivityResult matches that code and the returned result code, shows the new value and
 * stores it in MyConfig under "user_config". The avatar row opens ImgChooseUI with code 115 and
 * uploads the new head image. mHandler brings popup picks and UserEngie results back onto the main
 * thread.
 */
package com.velvanix.lejiong.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.activity.me.EditAddrSignNickDayUI;
import com.velvanix.lejiong.beans.LoginInfoBean;
import com.velvanix.lejiong.beans.RequestReturnBean;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.domain.UserInfo;
import com.velvanix.lejiong.dynamic.ImgChooseUI;
import com.velvanix.lejiong.engine.UserEngie;
import com.velvanix.lejiong.http.GoodMultipartRequest;
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.lru.LruMap;
import com.velvanix.lejiong.pop.PhotoPop;
import com.velvanix.lejiong.ui.BaseUI;
import com.velvanix.lejiong.utils.Constants;
import com.velvanix.lejiong.utils.FileUtils;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.PicPickUtils;
import com.velvanix.lejiong.utils.UrlConstants;
import com.velvanix.lejiong.utils.Utils;
import com.velvanix.lejiong.widgets.CircleImageView;
import com.velvanix.lejiong.yfenum.EFromWhereToImgChooseUi;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mHandler is an anonymous Handler subclass, so it holds this activity; this annotation silences
 * the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class EditUserInfoUI extends BaseUI implements PicPickUtils.OnPickedlistener,
        PhotoPop.OnPopItemClickListener {
    /**
     * Message.what codes. PHOTO_OK, UPDATE_PHOTO_SUCCESS and SEX_OK have cases in mHandler, and
     * SEX_OK is also handed to PhotoPop together with mHandler.
     */
    public static final int PHOTO_OK = 1;
    public static final int UPDATE_PHOTO_SUCCESS = 2;
    public static final int SEX_OK = 3;
    public static final int UPDATE_NAME_SUCCESS = 4;
    public static final int UPDATE_SIGN_SUCCESS = 5;
    public static final int UPDATE_BIRTH_SUCCESS = 6;
    public static final int UPDATE_SCHOOL_SUCCESS = 7;
    private TextView tv_addr;    // 学校
    private TextView tv_nick;// 昵称
    private TextView tv_day;// 生日
    private TextView tv_sex;// 性别
    private TextView tv_sign;// 个性签名
    private CircleImageView iv_pic;// 头像
    private PhotoPop photoPop;// 弹出选择框
    /**
     * While true, onActivityResult passes every result to picPickUtils and skips all request-code
     * checks. Each text-edit and sex click resets it to false.
     */
    private boolean isUpdatePhoto = false;// 判断返回结果是否交给图片选择处理
    private PicPickUtils picPickUtils;
    /**
     * Set to this in onMyClick just before ImgChooseUI starts, and set back to null in picPicked.
     * Because it is static, it keeps this activity reachable until it is cleared.
     */
    public static EditUserInfoUI editUserInfoUI;// 用于接收更改头像的返回结果

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes come in pairs: school 1/1004, nickname 2/1001, signature
        // 3/1002, birthday 4/1003. Any other pair, such as request 2 with result 0, changes
        // nothing.
        if (isUpdatePhoto) {
            picPickUtils.pickResult(requestCode, resultCode, data);
        } else if (requestCode == 1 && resultCode == 1004) {
            if (data != null) {
                tv_addr.setText(data.getStringExtra("value"));
            }
            String userSchool = data.getStringExtra("value");
            tv_addr.setText(userSchool);
            // The school is stored under "userSchool" in "user_config", beside the nickname,
            // signature and birthday keys below.
            MyConfig.setConfig(this, "user_config", "userSchool", userSchool);
        } else if (requestCode == 2 && resultCode == 1001) {
            if (data != null) {
                String userName = data.getStringExtra("value");
                tv_nick.setText(userName);
                MyConfig.setConfig(this, "user_config", "userName", userName);
            }
        } else if (requestCode == 3 && resultCode == 1002) {
            if (data != null) {
                String userSign = data.getStringExtra("value");
                tv_sign.setText(userSign);
                MyConfig.setConfig(this, "user_config", "userSign", userSign);
            }
        } else if (requestCode == 4 && resultCode == 1003) {
            if (data != null) {
                tv_day.setText(data.getStringExtra("value"));
            }
            String userBirth = data.getStringExtra("value");
            tv_day.setText(userBirth);
            MyConfig.setConfig(this, "user_config", "userBirth", userBirth);
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            if (data != null) {
                tv_day.setText(data.getStringExtra("value"));
            }
        } else if (requestCode == 115) {
            if (data != null) {
                File file = new File(data.getStringExtra("img_url"));

                if (file.exists()) {
                    Glide.with(this).load(file).into(iv_pic);
                    // The upload reads Constants.img_new_path, not the img_url file just loaded,
                    // so what is sent depends on that shared field.
                    updateLoadThumb();
                } else {
                    Glide.with(this).load(R.drawable.user_pic).into(iv_pic);
                }
            }
        }

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.yl_me_edituserinfo);
    }

    @Override
    protected void findView_AddListener() {
        TextView tvScreen = (TextView) findViewById(R.id.tv_common_headbar_back_name);
        tvScreen.setOnClickListener(this);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_common_headbar_back);
        iv_back.setOnClickListener(this);

        LinearLayout ll_top_pic = (LinearLayout) findViewById(R.id.ll_yl_me_edituserinfo_top_pic);
        ll_top_pic.setOnClickListener(this);
        iv_pic = (CircleImageView) findViewById(R.id.civ_yl_me_edituserinfo_pic);
        LinearLayout ll_edit_nick = (LinearLayout) findViewById(R.id.ll_yl_me_edituserinfo_edit_nick);
        ll_edit_nick.setOnClickListener(this);
        tv_nick = (TextView) findViewById(R.id.tv_yl_me_edituserinfo_nick);
        LinearLayout ll_edit_sex = (LinearLayout) findViewById(R.id.ll_yl_me_edituserinfo_edit_sex);
        ll_edit_sex.setOnClickListener(this);
        tv_sex = (TextView) findViewById(R.id.tv_yl_me_edituserinfo_sex);
        LinearLayout ll_edit_addr = (LinearLayout) findViewById(R.id.ll_yl_me_edituserinfo_edit_addr);
        ll_edit_addr.setOnClickListener(this);
        tv_addr = (TextView) findViewById(R.id.tv_yl_me_edituserinfo_addr);
        LinearLayout ll_edit_day = (LinearLayout) findViewById(R.id.ll_yl_me_edituserinfo_edit_day);
        ll_edit_day.setOnClickListener(this);
        tv_day = (TextView) findViewById(R.id.tv_yl_me_edituserinfo_day);
        LinearLayout ll_edit_sign = (LinearLayout) findViewById(R.id.ll_yl_me_edituserinfo_edit_sign);
        ll_edit_sign.setOnClickListener(this);
        tv_sign = (TextView) findViewById(R.id.tv_yl_me_edituserinfo_sign);
    }

    @Override
    protected void prepareData() {
        LogUtils.i("prepareData()");
        setTitle("编辑资料");
        picPickUtils = new PicPickUtils(this, this);
        getUserDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * 更新Thumb信息
     */
    private void updateLoadThumb() {
        // Does nothing when the file at the shared Constants.img_new_path is missing.
        final File file = new File(Constants.img_new_path);

        if (file.exists()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", MyConfig.getUserDataInfo(this).getUserId());

            // Multipart POST to /system/updateUserHead, with the image in the part "fileHead" and
            // userId as a form field. GoodMultipartRequest takes the error listener before the
            // success listener. The request goes on the application-wide Volley queue, and the
            // listeners run later.
            MeApplication.getMeApplication().addToRequestQueue(new GoodMultipartRequest(UrlConstants.SERVER_ADDRESS + "/system/updateUserHead",
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtils.i(error.toString());
                            MeApplication.getMeApplication().showToast("网络异常，请稍后尝试");
                        }
                    },
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtils.i(response.toString());
                            try {
                                // On "success" the returned url is stored as "userImage" in the
                                // "config" file, not in "user_config". Any other value shows the
                                // server's "error" text.
                                if (response.getString("response").equals("success")) {
                                    String url = response.getString("url");
                                    MyConfig.setConfig(EditUserInfoUI.this, "config", "userImage", url);

                                } else {
                                    MeApplication.getMeApplication().showToast(response.getString("error"));
                                }
                                // The shared path is cleared after any reply that parses, success
                                // or not. If the "response" key is missing, the JSONException
                                // skips this line and the path stays set.
                                Constants.img_new_path = null;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                MeApplication.getMeApplication().showToast("网络异常，请稍后尝试");
                            }

                        }
                    }, "fileHead", file, map));
        }

    }

    @Override
    protected void onMyClick(View v) {

        switch (v.getId()) {
            case R.id.iv_common_headbar_back:
            case R.id.tv_common_headbar_back_name:
                back();
                break;
            case R.id.ll_yl_me_edituserinfo_top_pic:// 点击添加头像
                // The origin is set in the shared Constants field and this instance is published
                // before the activity starts, so both are in place when ImgChooseUI starts.
                Constants.fromWhereToImgChooseUi = EFromWhereToImgChooseUi.EDIT_USER_INFO_UI;
                EditUserInfoUI.editUserInfoUI = this;
                Intent intent = new Intent(EditUserInfoUI.this, ImgChooseUI.class);
                intent.putExtra("isEdit", true);
                startActivityForResult(intent, 115);
                break;
            case R.id.ll_yl_me_edituserinfo_edit_nick:// 点击修改昵称
                isUpdatePhoto = false;
                Intent intent1 = new Intent(this,
                        EditAddrSignNickDayUI.class);
                // The "type" extra names the field for EditAddrSignNickDayUI and equals the
                // request code used: "1" school, "2" nickname, "3" signature, "4" birthday. The
                // current text goes along as "value".
                intent1.putExtra("type", "2");
                intent1.putExtra("value", tv_nick.getText().toString());

                startActivityForResult(intent1, 2);
                break;
            case R.id.ll_yl_me_edituserinfo_edit_sex:// 点击修改性别
                isUpdatePhoto = false;
                // The popup gets mHandler and SEX_OK, and this activity is its item listener
                // through onPopItemClickListener.
                String[] arrSex = {"男", "女", "取消"};
                photoPop = new PhotoPop(v, this, mHandler, arrSex, SEX_OK);
                photoPop.setPopItemListener(this);
                break;
            case R.id.ll_yl_me_edituserinfo_edit_addr:// 点击修改学校
                isUpdatePhoto = false;
                Intent intent2 = new Intent(this,
                        EditAddrSignNickDayUI.class);
                intent2.putExtra("type", "1");
                intent2.putExtra("value", tv_addr.getText().toString());

                startActivityForResult(intent2, 1);
                break;
            case R.id.ll_yl_me_edituserinfo_edit_day:// 点击修改生日
                isUpdatePhoto = false;
                Intent intent3 = new Intent(this,
                        EditAddrSignNickDayUI.class);
                intent3.putExtra("type", "4");
                intent3.putExtra("value", tv_day.getText().toString());

                startActivityForResult(intent3, 4);
                break;
            case R.id.ll_yl_me_edituserinfo_edit_sign:// 点击修改个性签名
                isUpdatePhoto = false;
                Intent intent4 = new Intent(this,
                        EditAddrSignNickDayUI.class);
                intent4.putExtra("type", "3");
                intent4.putExtra("value", tv_sign.getText().toString());

                startActivityForResult(intent4, 3);
                break;
            default:
                break;
        }

    }

    @Override
    protected void back() {
        finish();
    }

    /**
     * Built with no Looper while the activity is being constructed, so it runs on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PHOTO_OK:
                    int pic_index = msg.arg1;
                    photoPop.dismiss();
                    // Index 0 takes a camera photo and 1 picks from the gallery. Both call
                    // doPickPhotoAction(200, 200) and turn cropping on first. Any other index only
                    // closes the popup.
                    if (pic_index == 0) {
                        picPickUtils.doPickPhotoAction(200, 200);
                        picPickUtils.setDoCrop(true);
                        picPickUtils.doTakePhoto();
                    } else if (1 == pic_index) {
                        picPickUtils.doPickPhotoAction(200, 200);
                        picPickUtils.setDoCrop(true);
                        picPickUtils.doPickPhotoFromGallery();
                    }
                    break;
                case UPDATE_PHOTO_SUCCESS:// 更改头像成功
                    // msg.obj must be a Map holding "url". The image is shown and stored as
                    // "userImageUrl" in "user_config".
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    String userImageUrl = map.get("url");
                    Glide.with(EditUserInfoUI.this).load(userImageUrl)
                            .into(iv_pic);
                    MyConfig.setConfig(EditUserInfoUI.this, "user_config",
                            "userImageUrl", userImageUrl);
                    break;
                case SEX_OK:// 更改性别成功
                    photoPop.dismiss();
                    // msg.obj is the UserBean the engine sent. Only "0" shows 男; any other value,
                    // null included, shows 女.
                    UserBean userInfo = (UserBean) msg.obj;
                    String sex_index = userInfo.userSex;
                    if ("0".equals(sex_index)) {
                        tv_sex.setText("男");
                    } else {
                        tv_sex.setText("女");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPopItemClickListener(int position) {
        // The shared UserEngie comes from LruMap, keyed by its class name and created if it is
        // absent.
        UserEngie engie = LruMap.getInstance().createOrGetElement(
                UserEngie.class.getName(), UserEngie.class, null);
        // 性别
        UserInfo userInfo = new UserInfo();
        switch (position) {
            case 0: // 男
                break;
            case 1:// 女
                break;
        }
    }

    @Override
    public void picPicked(String thumbPath, Bitmap bitmap) {
        // An empty thumbPath shows a toast and stops here, so nothing is displayed or uploaded.
        if (Utils.isEmity(thumbPath)) {
            MeApplication.getMeApplication().showToast("图片选择失败，请再次尝试");
            return;
        }
        // The bitmap argument is not used. The image is read back from thumbPath, written to the
        // same path and then shown.
        Bitmap bmp = FileUtils.downloadImage(this, thumbPath);
        FileUtils.saveBitmap(bmp, thumbPath);
        iv_pic.setImageBitmap(bmp);

        UserEngie engie = LruMap.getInstance().createOrGetElement(
                UserEngie.class.getName(), UserEngie.class, null);
        UserInfo userInfo = new UserInfo();
        // mHandler goes along so results can be posted back; its UPDATE_PHOTO_SUCCESS case expects
        // a Map holding "url". The static reference is then cleared.
        engie.updateUserImageUrl(thumbPath, userInfo, mHandler);
        editUserInfoUI = null;
    }

    public void onPickFinished() {

    }

    /**
     * 获取个人详情
     */
    private void getUserDetail() {

        // POSTs userId and loginId from the stored login info. On "success" the views are filled
        // through initData, and on "error" the server text is shown as a toast. Any other response
        // value, null included, is ignored.
        String url = UrlConstants.SERVER_ADDRESS+"/user/getUserDetail";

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
            // An empty URL loads the default user_pic drawable, so the avatar never keeps an old
            // image.
            if (!Utils.isEmity(userImageUrl)) {
                Glide.with(this).load(userImageUrl).into(iv_pic);
            } else {
                Glide.with(this).load(R.drawable.user_pic).into(iv_pic);
            }

            tv_nick.setText(userInfo.getUserName());
            String sex_index = userInfo.userSex;
            if ("0".equals(sex_index)) {
                tv_sex.setText("男");
            } else {
                tv_sex.setText("女");
            }

            if (userInfo.getUserBirthday() != null) {
                // Birthday comes as "yyyy-MM-dd HH:mm:ss" and is shown as its yyyy-MM-dd part.
                String date = userInfo.getUserBirthday().split(" ")[0];
                tv_day.setText(date);

            }
            tv_sign.setText(userInfo.getUserIndividualitySignature());
            // The school row shows userSchoolId exactly as returned, with no lookup.
            tv_addr.setText(userInfo.getUserSchoolId());

        }
    }

}
