/*
 * Shows a user's profile page: a zoomable header with avatar, background, name, signature, sex and
 * age, two counters and follow and message buttons, above a list of that user's posts grouped by
 * publish day. findView_AddListener builds the header, reads the "user_id" extra and asks
 * UserEngie for the profile. Replies come back through handleActionSuccess or handleActionError,
 * keyed by the action-name strings, which fill the header or roll back a local change. Reaching
 * the list end asks DynamicEngie for the next page, and mHandler merges each page into Mymap and
 * strings before handing them to the adapter; dataLock keeps at most one page request in flight.
 * setHeadIcon offers a new background image, which is written to tempFile, cropped, shown and
 * uploaded from onActivityResult.
 */
package com.velvanix.lejiong.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;
import com.velvanix.lejiong.Constants;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.ScreenManager;
import com.velvanix.lejiong.activity.BaseActivity;
import com.velvanix.lejiong.activity.chat.CListActivity;
import com.velvanix.lejiong.activity.chat.ChatActivity;
import com.velvanix.lejiong.adapter.UserInfoAdapter;
import com.velvanix.lejiong.beans.DynamicInfoBean;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.dialog.BottomSslideDialog;
import com.velvanix.lejiong.dialog.DialogOnitem;
import com.velvanix.lejiong.dialog.ImageDialog;
import com.velvanix.lejiong.engine.DynamicEngie;
import com.velvanix.lejiong.engine.MessageEngie;
import com.velvanix.lejiong.engine.UserEngie;
import com.velvanix.lejiong.lru.LruMap;
import com.velvanix.lejiong.utils.BitmapUtil;
import com.velvanix.lejiong.utils.DateUtil;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.utils.UserInfoUtil;
import com.velvanix.lejiong.utils.Util;
import com.velvanix.lejiong.widgets.PullToZoomListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    /**
     * Request code for results that leave a cropped image in tempFile. The camera path also uses
     * it when it starts the crop step, so both routes finish in the same branch of
     * onActivityResult.
     */
    public static final int FLAG_GALLERY = 101; // 相册
    /**
     * Request code for the raw camera shot; its result only starts cropping and does not touch the
     * header.
     */
    public static final int FLAG_CARMER = 102; // 拍照
    /** 保存背景图片的文件 */
    public File tempFile;
    private TextView tv_my_za;
    private TextView tv_my_zan;
    private DynamicEngie mDynamicEngie;
    /**
     * Action name tagging the background-image upload sent from onActivityResult.
     */
    private static final String UPHEAD = "uphead";
    /** 用户ID */
    public String user_id = "";
    /** 当前个人主页的用户id，供列表页读取 */
    public static String userInfoUI_user_id = "";
    /** 上拉,下拉加载listView控件 */
    public PullToZoomListView mListView;
    /** 私信、关注 */
    private TextView iv_yl_user_info_sixin, iv_yl_user_info_attr, tv_name, tv_yl_one,
            tv_yl_three, tv_yl_two, sex_age, tv_sign;
    /** 头像 */
    private ImageView iv_pic;
    /** 返回按钮 */
    private Button title_iv_left;
    /** 用户实例 */
    UserBean userInfo;
    protected BottomSslideDialog bottomSslideDialog;
    /** 更换背景封面dialog */
    protected BottomSslideDialog upBDialog;
    /** 图片dialog */
    protected ImageDialog imageDialog;
    /** 获取用户信息接口 */
    private final String GETUSERINFO_USERENGIE = "getuserinfo_userengie";
    /** 关注接口 */
    private final String ATTENTION = "attention";
    /**
     * Action names for the two counter requests sent through MessageEngie.getZaZan; on success the
     * matching header counter is raised by one, and on error only a toast is shown.
     */
    private final String ZA = "za";
    private final String ZAN = "zan";
    /** 用户engie */
    private UserEngie userEngie;
    private MessageEngie messageEngie;
    private final String TAG = "UserInfoActivity";
    /**
     * Gate for paging: onScroll sends a page request only while this is true and sets it false at
     * once. mHandler sets it back to true on a loaded page, a data error or a network error, so a
     * scroll burst at the list end yields a single request.
     */
    private Boolean dataLock = true;
    public final int imageWidth = 600;
    public final int imageHigt = 400;
    /**
     * Pages loaded so far. It starts at 0, so the first request from onScroll asks for page 1, and
     * mHandler bumps it after each loaded page.
     */
    private int mCurrentPage = 0;
    private int mPageSize = 30;
    private UserInfoAdapter adapter;
    /**
     * Posts grouped by their formatted publish date. It is filled across pages and cleared only
     * when the first page arrives (mCurrentPage still 0).
     */
    Map<String, List<DynamicInfoBean>> Mymap = new HashMap<String, List<DynamicInfoBean>>();
    private List<DynamicInfoBean> beans = new ArrayList<DynamicInfoBean>();
    /**
     * Date keys in the order they were first met, handed to the adapter together with Mymap so the
     * groups can be ordered.
     */
    private List<String> strings = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so the analytics library can time the page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.yl_user_info);
    }

    @Override
    protected void findView_AddListener() {

        // The header is inflated without a parent and later handed to mListView.setHeaderViewTemp,
        // so the follow, message, counter and avatar views below all live inside the list header
        // rather than in the activity layout.
        RelativeLayout mHeaderView = (RelativeLayout) getLayoutInflater().inflate(R.layout.my_top,
                null);
        TextView title_text_center = (TextView) findViewById(R.id.title_text_center);
        title_text_center.setText("个人主页");
        title_text_center.setTypeface(Util.getTypeface());
        tv_my_za = (TextView) mHeaderView.findViewById(R.id.tv_my_za);
        tv_my_zan = (TextView) mHeaderView.findViewById(R.id.tv_my_zan);
        tv_my_za.setTypeface(Util.getTypeface());
        tv_my_zan.setTypeface(Util.getTypeface());
        // An alpha of 160 out of 255 leaves the counter backgrounds partly see-through over the
        // background image.
        tv_my_za.getBackground().setAlpha(160);
        tv_my_zan.getBackground().setAlpha(160);
        tv_my_za.setOnClickListener(this);
        tv_my_zan.setOnClickListener(this);
        title_iv_left = (Button) findViewById(R.id.title_iv_left);
        title_iv_left.setVisibility(View.VISIBLE);
        title_iv_left.setOnClickListener(this);
        iv_yl_user_info_sixin = (TextView) mHeaderView.findViewById(R.id.iv_yl_user_info_sixin);
        iv_yl_user_info_sixin.setOnClickListener(this);
        iv_yl_user_info_sixin.setTypeface(Util.getTypeface());
        iv_yl_user_info_attr = (TextView) mHeaderView.findViewById(R.id.iv_yl_user_info_attr);
        iv_yl_user_info_attr.setOnClickListener(this);
        iv_yl_user_info_attr.setTypeface(Util.getTypeface());
        sex_age = (TextView) mHeaderView.findViewById(R.id.sex_age);
        iv_pic = (ImageView) mHeaderView.findViewById(R.id.iv_yl_user_info_pic);
        tv_sign = (TextView) mHeaderView.findViewById(R.id.tv_yl_user_info_sign);
        tv_name = (TextView) mHeaderView.findViewById(R.id.tv_yl_user_info_name);
        tv_yl_one = (TextView) mHeaderView.findViewById(R.id.tv_yl_one);
        tv_yl_two = (TextView) mHeaderView.findViewById(R.id.tv_yl_two);
        tv_yl_three = (TextView) mHeaderView.findViewById(R.id.tv_yl_three);
        tv_yl_one.setTypeface(Util.getTypeface());
        tv_yl_two.setTypeface(Util.getTypeface());
        tv_yl_three.setTypeface(Util.getTypeface());

        tv_yl_one.setOnClickListener(this);
        tv_yl_two.setOnClickListener(this);
        tv_yl_three.setOnClickListener(this);

        tv_sign.setTypeface(Util.getTypeface());
        tv_name.setTypeface(Util.getTypeface());
        iv_pic.setOnClickListener(this);
        // The profile id arrives as the "user_id" intent extra. It is also copied into the static
        // field so other screens can read the profile currently shown.
        user_id = getIntent().getStringExtra("user_id");
        userInfoUI_user_id = user_id;
        LogUtils.debug(TAG, "user_id=" + user_id);
        // Both engines take this activity as their callback target. The profile request sent right
        // after therefore answers through handleActionSuccess or handleActionError under
        // GETUSERINFO_USERENGIE.
        userEngie = new UserEngie(this, this);
        messageEngie = new MessageEngie(this, this);
        // 获取他人信息
        userEngie.getUserInfo(GETUSERINFO_USERENGIE, user_id);
        mListView = (PullToZoomListView) findViewById(R.id.listView01);
        mListView.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);
        mListView.getHeaderView().setImageResource(R.drawable.person_bg);
        // The zoom header takes half the screen height; on a 1920-pixel-tall screen that is 0.5 *
        // 1920 = 960 pixels, truncated to int.
        mListView.setmHeaderHeight((int) (ScreenManager.getScreenManager().getScreenHeight() * 0.5));
        mListView.setHeaderViewTemp(mHeaderView);
        mListView.setOnScrollListener(this);
        // initList must run here because it creates mDynamicEngie, which onScroll uses as soon as
        // the list reports a scroll.
        initList();
    }

    // 失败后返回内容
    @Override
    public void handleActionError(String actionName, Object... args) {
        // In every branch args[0] carries the server or engine message, shown as a toast.
        if (actionName.equals(GETUSERINFO_USERENGIE)) {
            String errorMsg = args[0].toString();
            ToastUtil.showToast(errorMsg);
        } else if (actionName.equals(ATTENTION)) {
            String message = args[0].toString();
            ToastUtil.showToast(message);
            if (userInfo != null && userInfo.isFouseOn != null) {
                // onMyClick flips isFouseOn before sending the follow request, so a failed request
                // flips it back to keep the flag matching the server.
                userInfo.isFouseOn = !userInfo.isFouseOn;
            }
        } else if (ZA.equals(actionName)) {
            String message = args[0].toString();
            ToastUtil.showToast(message);
        } else if (ZAN.equals(actionName)) {
            String message = args[0].toString();
            ToastUtil.showToast(message);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Fires when the last item is visible in a list with more than one item and no page
        // request is pending. For example, with 31 items, first visible 25 and 6 visible, 25 + 6
        // >= 31 starts a load.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount != 1 && dataLock) {
            dataLock = false;
            mListView.loadMore();
            // Requests the page after the last one loaded: with mCurrentPage at 0 this asks for
            // page 1 of mPageSize (30) posts, and the reply goes to mHandler.
            mDynamicEngie.getOtherUserDynamicInfos(getIntent().getStringExtra("user_id"),
                    mCurrentPage + 1, mPageSize, mHandler);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // 加载最大数
            int max = view.getLastVisiblePosition();
            // 获取总数
            int count = view.getCount();
        }
    }

    // 成功后返回内容
    @Override
    public void handleActionSuccess(String actionName, Object... args) {
        LogUtils.debug(TAG, "===============回调成功==============");
        if (actionName.equals(GETUSERINFO_USERENGIE)) {
            // user_id is replaced by the id in the server reply, and that id is what the follow,
            // counter, list and message actions use afterwards.
            userInfo = (UserBean) args[0];
            // 在这里解决用户背景的问题
            user_id = userInfo.userId;
            String userImageUrl = userInfo.userImageUrl;
            // Glide shows the default avatar both when the URL is null (fallback) and when loading
            // fails (error); the background does the same with person_bg.
            Glide.with(this).load(userImageUrl).error(R.drawable.user_pic)
                    .fallback(R.drawable.user_pic).into(iv_pic);
            String backgroundImageUrl = userInfo.backgroundImageUrl;
            Glide.with(this).load(backgroundImageUrl).error(R.drawable.person_bg)
                    .fallback(R.drawable.person_bg).into(mListView.getHeaderView());
            String age;
            try {
                // The birthday must be "yyyy-MM-dd", such as "2000-05-01"; any parse failure,
                // including a null birthday, makes the age text "未知".
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                age = Util.getAgeByBirthday(df.parse(userInfo.userBirthday)) + "";
            } catch (Exception e) {
                e.printStackTrace();
                age = "未知";
            }
            if (!TextUtils.isEmpty(userInfo.getHit_count() + "")) {
                tv_my_za.setText(userInfo.getHit_count() + "");

            }
            if (!TextUtils.isEmpty(userInfo.getPraise_count() + "")) {
                tv_my_zan.setText(userInfo.getPraise_count() + "");

            }
            Log.d(TAG, "userInfo.isHit----" + userInfo.isHit);
            if (userInfo.isHit) {
                tv_my_za.setTextColor(Color.YELLOW);
            }
            if (userInfo.isPraise) {
                tv_my_zan.setTextColor(Color.YELLOW);
            }
            // "0" shows ♀ unselected, "1" shows ♂ with the view selected, and any other value
            // falls back to ♀ unselected. A null sex leaves the label as laid out.
            if (userInfo.userSex != null) {
                if (userInfo.userSex.equals("0")) {
                    sex_age.setSelected(false);
                    sex_age.setText(" ♀" + age + " ");
                } else if (userInfo.userSex.equals("1")) {

                    sex_age.setSelected(true);
                    sex_age.setText(" ♂" + age + " ");
                } else {
                    sex_age.setSelected(false);
                    sex_age.setText(" " + "♀" + age + " ");
                }
            }
            // A null or empty signature is replaced by a default line, and an empty name by a
            // placeholder followed by userSchoolId.
            if (userInfo.userIndividualitySignature != null
                    && !userInfo.userIndividualitySignature.equals("")) {
                tv_sign.setText(userInfo.userIndividualitySignature);
            } else {
                tv_sign.setText("他(她)很懒，还没有签名");
            }
            if (userInfo.userName != null && !"".equals(userInfo.userName)) {
                tv_name.setText(userInfo.userName);
            } else {
                tv_name.setText("无名大神 " + userInfo.userSchoolId);
            }
            // When the profile belongs to the logged-in user, the follow and message buttons are
            // hidden, since neither action applies to oneself.
            if (userInfo.userId.equals(UserInfoUtil.getinstance().getUserDataInfo().userId)) {
                iv_yl_user_info_attr.setVisibility(View.INVISIBLE);
                iv_yl_user_info_sixin.setVisibility(View.INVISIBLE);
            } else {
                iv_yl_user_info_sixin.setVisibility(View.VISIBLE);
                iv_yl_user_info_attr.setVisibility(View.VISIBLE);
                /** 是否关注了 **/
                Boolean isFouseOn = userInfo.isFouseOn;
                // A missing follow flag is treated the same as not following.
                if (isFouseOn == null) {
                    iv_yl_user_info_attr.setText("关注");
                } else if (isFouseOn.equals(false)) {// 未关注
                    iv_yl_user_info_attr.setText("关注");
                } else {// 已关注
                    iv_yl_user_info_attr.setText("已关注");
                }
            }

        } else if (actionName.equals(ATTENTION)) {// 关注
            // The flag was already flipped in onMyClick before the request went out, so success
            // only redraws the button label from it.
            String message = args[0].toString();
            LogUtils.debug("userInfo", "userInfo.isFouseOn2=" + userInfo.isFouseOn);
            /** 是否关注了 **/
            Boolean isFouseOn = userInfo.isFouseOn;
            if (isFouseOn == null) {
                iv_yl_user_info_attr.setText("关注");
            } else if (isFouseOn.equals(false)) {// 未关注
                iv_yl_user_info_attr.setText("关注");
            } else {// 已关注
                iv_yl_user_info_attr.setText("已关注");
            }

        } else if (actionName.equals(ZA)) {
            // The new count is the displayed text plus one. If the text is not a whole number, the
            // parse fails, count stays 0 and the label becomes "1".
            int count = 0;
            try {

                count = Integer.parseInt(tv_my_za.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();

            }
            tv_my_za.setText((count + 1) + "");
        } else if (actionName.equals(ZAN)) {
            int count = 0;
            try {
                count = Integer.parseInt(tv_my_zan.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            tv_my_zan.setText((count + 1) + "");
        }
    }

    @Override
    protected void prepareData() {
    }

    @Override
    public void onMyClick(View v) {
        // When clickInterval(500) returns true the click is ignored, so repeated taps are not
        // acted on.
        if (clickInterval(500)) {
        } else {
            switch (v.getId()) {
                // A view whose id is 1314 opens the background chooser through setHeadIcon.
                case 1314:
                    setHeadIcon();
                    break;
                case R.id.iv_yl_user_info_attr:// 关注
                    LogUtils.debug("userInfo", "userInfo.isFouseOn1=" + userInfo.isFouseOn);
                    // Not following (false or null): the flag is set to true before the request is
                    // sent, and handleActionError reverts it if the request fails.
                    if (userInfo.isFouseOn == null || userInfo.isFouseOn == false) {
                        userInfo.isFouseOn = true;
                        dynamicAt(user_id);
                    } else if (userInfo.isFouseOn) {// 如果已关注
                        // The unfollow confirmation dialog is built on the first tap and reused
                        // afterwards, with create() called on every tap.
                        if (bottomSslideDialog == null) {
                            bottomSslideDialog = new BottomSslideDialog(this, true,
                                    new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                        }
                                    }, new String[] {
                                        "确  定"
                                    }, new DialogOnitem() {
                                        @Override
                                        public void onItemClickListener(int position) {
                                            LogUtils.debug("userInfo", "userInfo.isFouseOn3="
                                                    + userInfo.isFouseOn + "----" + position);
                                            if (position != 0) {
                                                userInfo.isFouseOn = !userInfo.isFouseOn;
                                                dynamicAt(user_id);
                                            }
                                            bottomSslideDialog.dismiss();
                                        }
                                    }, "确定取消关注吗？");
                        }
                        bottomSslideDialog.create();
                    }
                    break;
                case R.id.tv_my_za:
                    // getZaZan receives "1" here and "0" for tv_my_zan, each with the profile's
                    // user_id; the action name routes the reply to the right counter.
                    messageEngie.getZaZan(ZA, "1", user_id);// za
                    break;
                case R.id.tv_my_zan:
                    messageEngie.getZaZan(ZAN, "0", user_id);// zan
                    break;
                case R.id.tv_yl_two:// 关注
                    // tv_yl_two and tv_yl_three both open CListActivity for this profile's
                    // user_id, with type "1" and "2" respectively.
                    Intent intent = new Intent(this, CListActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("userId", user_id);
                    startActivity(intent);

                    break;
                case R.id.tv_yl_three:// 粉丝
                    Intent intentTwo = new Intent(this, CListActivity.class);
                    intentTwo.putExtra("type", "2");
                    intentTwo.putExtra("userId", user_id);
                    startActivity(intentTwo);
                    break;
                case R.id.iv_yl_user_info_sixin:// 私信
                    String b_userId = user_id;
                    // Hyphens are stripped from the profile id before it is compared with the chat
                    // account and passed on; for example "ab-cd" becomes "abcd".
                    LogUtils.debug("chat", "" + b_userId.replace("-", "").toString());
                    String currentUser = EMChatManager.getInstance().getCurrentUser();

                    if (b_userId.replace("-", "").toString().trim().equals(currentUser)) {
                        // Passing 0 as the duration is Toast.LENGTH_SHORT.
                        Toast.makeText(this, R.string.Cant_chat_with_yourself, 0).show();
                    } else {
                        try {
                            Intent intent_message = new Intent(this, ChatActivity.class);
                            intent_message.putExtra("userId", b_userId.replace("-", "").toString()
                                    .trim());
                            intent_message.putExtra("imageUrl", userInfo.userImageUrl);
                            intent_message.putExtra("userName", userInfo.userName);
                            startActivity(intent_message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    break;
                case R.id.iv_yl_user_info_pic:// 个人头像
                    // The image dialog is created once and reused. An empty URL is passed when the
                    // profile or its avatar URL is missing.
                    if (imageDialog == null) {
                        imageDialog = new ImageDialog(this);
                    }
                    imageDialog.setCanceledOnTouchOutside(true);
                    if (userInfo != null && userInfo.userImageUrl != null) {
                        imageDialog.showImageView(userInfo.userImageUrl);
                    } else {
                        imageDialog.showImageView("");
                    }
                    break;
                case R.id.title_iv_left:// 返回事件
                    // The title back button and the hardware back key both go through the same
                    // ScreenManager call.
                    ScreenManager.getScreenManager().popAllActivityExceptOne(UserInfoActivity.class);
                    break;

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling in super.onKeyDown does
        // not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ScreenManager.getScreenManager().popAllActivityExceptOne(UserInfoActivity.class);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 关注和取消关注 */
    public void dynamicAt(String dynamicAtUserID) {
        // The same request serves following and unfollowing. The caller flips isFouseOn first, and
        // the reply is handled under ATTENTION.
        messageEngie.dynamicAttention(ATTENTION, dynamicAtUserID);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The chooser dialog is built on first use and reused. Each branch names a new timestamped
     * file under Constants.path + "/lejiong/" and creates that folder before handing the file's
     * Uri to the picker or camera.
     */
    public void setHeadIcon() {
        if (upBDialog == null) {
            upBDialog = new BottomSslideDialog(this, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            }, new String[] {
                    "相  册", "拍  照"
            }, new DialogOnitem() {
                @Override
                public void onItemClickListener(int position) {
                    if (position == 0) {
                    } else if (position == 1) {// 选择相册
                        // The gallery pick asks the picker to crop to a 3:2 frame of imageWidth by
                        // imageHigt (600 x 400, itself 3:2) and to write the JPEG into tempFile
                        // instead of returning image data.
                        Intent innerIntent = new Intent("android.intent.action.PICK",
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        innerIntent.putExtra("crop", "true"); // 才能出剪辑的小方框，不然没有剪辑功能，只能选取图片
                        innerIntent.setType("image/*");
                        // 设置宽高比例
                        innerIntent.putExtra("aspectX", 3);
                        innerIntent.putExtra("aspectY", 2);
                        // 设置裁剪图片宽高
                        innerIntent.putExtra("outputX", imageWidth);
                        innerIntent.putExtra("outputY", imageHigt);

                        // The file name is the current time in milliseconds, so each pick writes
                        // to a new file and tempFile always points at the latest one.
                        tempFile = new File(Constants.path + "/lejiong/"
                                + Calendar.getInstance().getTimeInMillis() + ".jpg");
                        File temp = new File(Constants.path + "/lejiong/");
                        if (!temp.exists()) {
                            // mkdirs also creates the parent directories that do not
                            // exist yet.
                            temp.mkdirs();
                        }
                        innerIntent.putExtra("output", Uri.fromFile(tempFile));
                        innerIntent.putExtra("outputFormat", "JPEG");
                        Intent wrapperIntent = Intent.createChooser(innerIntent, "先择图片");
                        startActivityForResult(wrapperIntent, FLAG_GALLERY);
                    } else if (position == 2) {
                        // 拍照
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // The camera writes the full-size photo to tempFile. onActivityResult then
                        // crops that same file in place before it is shown.
                        tempFile = new File(Constants.path + "/lejiong/"
                                + Calendar.getInstance().getTimeInMillis() + ".jpg");
                        File temp = new File(Constants.path + "/lejiong/");
                        if (!temp.exists()) {
                            temp.mkdirs();
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                        startActivityForResult(intent, FLAG_CARMER);
                    }
                    upBDialog.dismiss();
                }
            }, "更换背景封面");
        }
        upBDialog.create();
    }

    /**
     * Returns true only if the path exists; any exception while checking counts as missing.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early only when there is no result intent and the result is not RESULT_OK (-1).
        // An OK result with null data, as happens when the image goes to EXTRA_OUTPUT, still goes
        // on.
        if (data == null && resultCode != -1) {
            return;
        }
        if (FLAG_GALLERY == requestCode) {
            if (tempFile == null) {
                return;
            }
            // The image is read from tempFile rather than from the intent, so a missing file means
            // nothing was saved.
            if (!fileIsExists(tempFile.getAbsolutePath())) {
                return;
            }
            try {
                // BitmapUtil decodes the file for display. The path is stored as a view tag and
                // read back from that tag for the upload, so the tag holds the last uploaded
                // background path.
                Bitmap bitmap = BitmapUtil.revitionImageSize(tempFile.getAbsolutePath());
                if (bitmap != null) {
                    mListView.getHeaderView().setImageBitmap(bitmap);
                    mListView.getHeaderView().setTag(R.string.P_H_P_BACKGROUND,
                            tempFile.getAbsolutePath());
                    userEngie.upPersonalhomeBackground(UPHEAD,
                            mListView.getHeaderView().getTag(R.string.P_H_P_BACKGROUND).toString());
                }
            } catch (Exception err) {
                err.printStackTrace();
                ToastUtil.showToast("更换背景失败");
            }
        } else if (FLAG_CARMER == requestCode && resultCode == RESULT_OK) {
            // A successful shot is sent to cropping with FLAG_GALLERY as the request code, so the
            // cropped file returns through the branch above.
            if (tempFile != null)
                cropImageUri(Uri.fromFile(tempFile), 600, 400, FLAG_GALLERY);
        }
    }

    /**
     * The same Uri is used as crop input and output, so the cropped image overwrites the photo in
     * tempFile.
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // With return-data false the cropper returns no bitmap in the result intent, and the
        // caller reads the file instead.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    public void initList() {
        // The engine is fetched from LruMap by class name, so an existing DynamicEngie instance is
        // reused if the map already holds one.
        mDynamicEngie = LruMap.getInstance().createOrGetElement(
                DynamicEngie.class.getName(), DynamicEngie.class, null);
        adapter = new UserInfoAdapter(this, this);
        mListView.setAdapter(adapter);
    }

    private void initView() {
        new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

                String label = DateUtils.formatDateTime(UserInfoActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                LogUtils.debug(TAG, "getActivityuser_id="
                        + getIntent().getStringExtra("user_id"));
                mCurrentPage = 1;
                // 设置最近更新时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                mDynamicEngie.getOtherUserDynamicInfos(getIntent().getStringExtra("user_id"),
                        mCurrentPage, mPageSize, mHandler);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

                String label = DateUtils.formatDateTime(UserInfoActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 设置最近更新时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                mCurrentPage = mCurrentPage + 1;
                mDynamicEngie.getOtherUserDynamicInfos(getIntent().getStringExtra("user_id"),
                        mCurrentPage, mPageSize, mHandler);

            }

        };
    }

    /**
     * Runs on the main thread and receives page results from DynamicEngie by message code. Every
     * code, including ones not listed, ends with mListView.stopLoadMore().
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 10002 shows a data-error toast and reopens dataLock, so the next scroll to
                // the end retries the same page.
                case 10002:
                    dataLock = true;
                    ToastUtil.showToast("服务器返回数据异常");
                    break;
                case 10001:

                    if (msg.obj != null) {
                        // mCurrentPage is still 0 only before the first page has been merged, so
                        // earlier groups are dropped just then.
                        if (mCurrentPage == 0) {
                            Mymap.clear();
                        }
                        List<DynamicInfoBean> dynamicInfoBeans = (List<DynamicInfoBean>) msg.obj;
                        if (dynamicInfoBeans != null && dynamicInfoBeans.size() > 0) {
                            int size = dynamicInfoBeans.size();
                            // Each post is added to the group of its formatted publish date. For
                            // example, posts dated A, A, B give Mymap {A: [p1, p2], B: [p3]} and
                            // append A then B to strings; a later page with another A post joins
                            // the existing A group.
                            for (int j = 0; j < size; j++) {
                                String time = DateUtil
                                        .formatDate(dynamicInfoBeans.get(j).dynamicPublishTime
                                                .getTime());
                                if (Mymap.containsKey(time)) {
                                    Mymap.get(time).add(dynamicInfoBeans.get(j));
                                } else {
                                    Mymap.put(time, new ArrayList<DynamicInfoBean>());
                                    Mymap.get(time).add(dynamicInfoBeans.get(j));
                                    strings.add(time);
                                }
                            }

                        }
                        Log.d("AAA", dynamicInfoBeans.size() + "dynamicInfoBeans");
                        Log.d("AAA", Mymap.size() + "Mymap");
                        Log.d("AAA", strings.size() + "wode ");
                        // The whole key list and map are passed on each page, followed by a single
                        // notifyDataSetChanged.
                        adapter.addStringListData(strings);
                        adapter.addMapData(Mymap);
                        adapter.notifyDataSetChanged();
                        dataLock = true;
                        // Counting the loaded page here makes the next onScroll request ask for
                        // the following page.
                        mCurrentPage++;
                    } else {
                        // A null page leaves dataLock false, so onScroll sends no further page
                        // requests.
                        ToastUtil.showToast("已经是最后一条了");
                    }
                    break;
                case 10003:
                    // Code 10003 shows a network toast and reopens dataLock so paging can be
                    // retried.
                    ToastUtil.showToast("网络异常，请稍后重试");
                    dataLock = true;
                    break;
                case 10005:
                    ToastUtil.showToast("签到成功");
                    break;
            }
            mListView.stopLoadMore();
        }
    };

}
