/*
 * Shows a recorded video, whose file path arrives as the "path" intent extra, looping on a square
 * TextureView, and lets the user write a post around it with text, emoji pages, picked topics and
 * friends, and optional location and device-model labels. The MediaPlayer is created while views
 * are bound, but it is only prepared once the TextureView reports its SurfaceTexture. It is paused
 * on stop and released on destroy. Picker screens report back through onActivityResult into shared
 * lists that publishDynamic reads later. Publishing builds the request maps on the UI thread,
 * uploads on a worker thread, and hands the outcome to mHandler back on the UI thread.
 */
package com.velvanix.lejiong.activity.carme;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvanix.lejiong.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.velvanix.lejiong.AppConfig;
import com.velvanix.lejiong.MyApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.ScreenManager;
import com.velvanix.lejiong.activity.BaseActivity;
import com.velvanix.lejiong.activity.SelectFriendActivity;
import com.velvanix.lejiong.activity.SelectTopicActivity;
import com.velvanix.lejiong.adapter.CommonPagerAdapter;
import com.velvanix.lejiong.adapter.NormalEmojiAdapter;
import com.velvanix.lejiong.beans.EmojiBean;
import com.velvanix.lejiong.beans.FriendBean;
import com.velvanix.lejiong.beans.LocationBean;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.dialog.BottomSslideDialog;
import com.velvanix.lejiong.dialog.DialogOnitem;
import com.velvanix.lejiong.engine.DynamicEngie;
import com.velvanix.lejiong.lru.LruMap;
import com.velvanix.lejiong.utils.EmojiUtil;
import com.velvanix.lejiong.utils.FaceConversionUtil;
import com.velvanix.lejiong.utils.LocationBeanUtil;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.ObjectUtil;
import com.velvanix.lejiong.utils.TextUtil;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.utils.UserInfoUtil;
import com.velvanix.lejiong.utils.Util;
import com.velvanix.lejiong.widgets.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 媒体预览界面
 */

public class MediaPreviewActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnTouchListener, VideoView.OnPlayStateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, TextureView.SurfaceTextureListener, View.OnClickListener {
    /**
     * Quit-confirmation dialog, built on the first shwoQuit call and reused on every later call.
     */
    private BottomSslideDialog bottomSslideDialog;
    private TextureView surfaceView;
    private MediaPlayer mediaPlayer;
    /**
     * Surface wrapped around the TextureView's SurfaceTexture; it is handed to the player in
     * prepare and released when the texture is destroyed.
     */
    private Surface mSurface;
    /**
     * Video file path from the launching intent, used both as the player's data source and as the
     * uploaded file.
     */
    private String path;
    private ImageView imagePlay;
    private LinearLayout layout_point;
    private InputMethodManager imm;
    private List<List<EmojiBean>> emojis;
    /**
     * Location text built from city, district and street; publishDynamic rebuilds it right before
     * sending, so the value set here only feeds the label.
     */
    private String mAddress = "";
    /**
     * Topic ids and names from the topic picker; onActivityResult replaces both lists wholesale,
     * and the ids are sent as topicIds only when the list is non-empty.
     */
    private ArrayList<String> topicidList = new ArrayList<>();
    private ArrayList<String> topicNames = new ArrayList<>();

    @Override
    protected void loadViewLayout() {
        mWindowWidth = ScreenManager.getScreenManager().getScreenWidth();
        setContentView(R.layout.activity_media_preview);
    }

    private ViewPager vp_face;

    @Override
    protected void findView_AddListener() {
        // Kept for the emoji and keyboard buttons, which hide or force-show the soft keyboard
        // against et_content.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        tv_address = (TextView) findViewById(R.id.tv_yl_dynamic_hot_near_item_address);
        iv_address = (ImageView) findViewById(R.id.iv_yl_dynamic_hot_near_item_address);
        iv_address.setOnClickListener(this);
        tv_model = (TextView) findViewById(R.id.tv_yl_dynamic_hot_near_item_model);
        tv_yl_dynamic_topics = (TextView) findViewById(R.id.tv_yl_dynamic_topics);
        tv_yl_dynamic_topics.setTypeface(Util.getTypeface());
        iv_model = (ImageView) findViewById(R.id.iv_yl_dynamic_hot_near_item_model);
        iv_model.setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.et_yl_dynamic_launch_content);
        // Touching the text box closes the emoji panel; see onTouch.
        et_content.setOnTouchListener(this);
        TextView tv_topic = (TextView) findViewById(R.id.tv_yl_dynamic_launch_topic);
        tv_topic.setText("#话题#");
        tv_topic.setOnClickListener(this);

        TextView tv_friend = (TextView) findViewById(R.id.tv_yl_dynamic_launch_friend);
        tv_friend.setText("@好友");
        tv_friend.setOnClickListener(this);
        ImageView iv_biaoq = (ImageView) findViewById(R.id.iv_yl_dynamic_launch_biaoqing);
        iv_biaoq.setOnClickListener(this);
        ImageView iv_jianp = (ImageView) findViewById(R.id.iv_yl_dynamic_launch_jianpan);
        iv_jianp.setOnClickListener(this);


        // The three parts are joined with no separator, so city "A", district "B" and street "C"
        // display as "ABC".
        mAddress = LocationBeanUtil.getCity() + LocationBeanUtil.getDistrict() + LocationBeanUtil.getStreet();
        LogUtils.debug("MediaPreviewActivity", mAddress);
        if (mAddress == null) {
            mAddress = "";
        }
        tv_address.setText(mAddress);


        //获取屏幕宽度
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        surfaceView = (TextureView) findViewById(R.id.record_preview);
        mFlTextDynamicVpContainer = (FrameLayout) findViewById(R.id.fl_text_dynamic_vp_container);

        RelativeLayout preview_video_parent = (RelativeLayout) findViewById(R.id.preview_video_parent);
        // The preview container is forced square, with the screen width used for both sides: on a
        // 1080-pixel-wide screen it becomes 1080 by 1080. The cast requires the container's parent
        // to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) preview_video_parent.getLayoutParams();
        layoutParams.width = displaymetrics.widthPixels;
        layoutParams.height = displaymetrics.widthPixels;
        preview_video_parent.setLayoutParams(layoutParams);
        // The surface callback that prepares the player can only fire after the view is attached
        // and its texture exists, which is after this method returns, so the player created below
        // is already in place by then.
        surfaceView.setSurfaceTextureListener(this);
        surfaceView.setOnClickListener(this);
        // Read once here; prepare and publishDynamic both depend on it.
        path = getIntent().getStringExtra("path");
        LogUtils.debug("path", path);
        imagePlay = (ImageView) findViewById(R.id.record_play);
        imagePlay.setOnClickListener(this);

        // Created before any surface exists; prepare attaches the data source and surface later,
        // and onDestroy releases it.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);

    }

    @Override
    protected void prepareData() {
        TextView title_text_center = (TextView) findViewById(R.id.title_text_center);
        title_text_center.setText("视频编辑");
        title_text_center.setTypeface(Util.getTypeface());

        Button title_iv_left = (Button) findViewById(R.id.title_iv_left);
        title_iv_left.setVisibility(View.VISIBLE);
        title_iv_left.setOnClickListener(this);
        Button title_iv_right = (Button) findViewById(R.id.title_iv_right);
        title_iv_right.setVisibility(View.VISIBLE);
        title_iv_right.setOnClickListener(this);
        title_iv_right.setText("发布");
        title_iv_right.setTypeface(Util.getTypeface());

        // The label shows the stored "model" config entry, but publishDynamic sends Build.MODEL
        // instead of this text.
        final String model = MyConfig.getConfig(this, "config", "model", "");

        tv_model.setText(model);
        // Both visibility flags default to true and persist across launches, because each toggle
        // saves its flag back through MyConfig.
        showAddress = MyConfig.getinstance().getBoolean("showAddress", true);
        showModel = MyConfig.getinstance().getBoolean("showModel", true);
        tv_address.setVisibility(showAddress ? View.VISIBLE : View.GONE);

        if (showModel) {
            tv_model.setVisibility(View.VISIBLE);
        } else {
            tv_model.setVisibility(View.GONE);
        }
        // Init_View binds the emoji pager and its dot row and fills them, so it has to run before
        // any emoji button can be clicked.
        Init_View();

        Init_viewPager(0, 6, false);

    }


    private EditText et_content;
    private TextView tv_yl_dynamic_topics;
    private ImageView iv_model;
    private ImageView iv_address;
    private TextView tv_model;
    private TextView tv_address;
    private boolean showAddress = true;

    private boolean showModel = true;
    private String address;
    private String model;
    private String content;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The player is released before the superclass teardown. After release it cannot be used
     * again, so this is done only when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    /**
     * Handles the same ids as onClick for playback, the label toggles, the emoji and keyboard
     * buttons and publishing. The title-left button here stops and finishes directly, and the
     * friend picker is started without waiting for a result.
     */
    @Override
    protected void onMyClick(View v) {
        switch (v.getId()) {
            case R.id.record_preview:
                // Tapping the video pauses it and shows the play icon; tapping while it is paused
                // does nothing here.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    imagePlay.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.record_play:
                // Playback starts only if the player is not already playing, but the icon is
                // hidden in both cases.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                imagePlay.setVisibility(View.GONE);
                break;
            case R.id.iv_yl_dynamic_hot_near_item_address:
                // Each tap flips the flag, updates the label and saves the flag, so the next
                // launch starts in the same state.
                if (showAddress) {
                    tv_address.setVisibility(View.GONE);
                    showAddress = false;
                } else {
                    tv_address.setVisibility(View.VISIBLE);
                    showAddress = true;
                }
                MyConfig.getinstance().save("showAddress", showAddress);
                break;
            case R.id.iv_yl_dynamic_hot_near_item_model:
                if (showModel) {
                    tv_model.setVisibility(View.GONE);
                    showModel = false;
                } else {
                    tv_model.setVisibility(View.VISIBLE);
                    showModel = true;
                }
                MyConfig.getinstance().save("showModel", showModel);
                break;
            case R.id.tv_yl_dynamic_launch_topic:
                if (getIntent() == null) {
                    Intent intent = new Intent(this, SelectTopicActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.tv_yl_dynamic_launch_friend:
                Intent intent = new Intent(this, SelectFriendActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_yl_dynamic_launch_biaoqing:
                // The keyboard is hidden first so the emoji panel takes its place; then the
                // container and the pager are both made visible.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                }
                if (mFlTextDynamicVpContainer.getVisibility() == View.GONE) {
                    mFlTextDynamicVpContainer.setVisibility(View.VISIBLE);
                }
                if (mDynamicLaunchFaceViewPager.getVisibility() == View.GONE || mDynamicLaunchFaceViewPager.getVisibility() == View.INVISIBLE) {
                    mDynamicLaunchFaceViewPager.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.iv_yl_dynamic_launch_jianpan:
                // Forces the keyboard up and collapses the emoji container so the keyboard and the
                // panel do not overlap.
                imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
                if (mFlTextDynamicVpContainer.getVisibility() == View.VISIBLE) {
                    mFlTextDynamicVpContainer.setVisibility(View.GONE);
                }
                break;
            case R.id.title_iv_left:
                stop();
                finish();
                break;

            case R.id.title_iv_right:
                // Address and model are copied into fields only while visible; the request itself
                // is built from showAddress, showModel, mAddress and Build.MODEL.
                if (showAddress) {
                    address = tv_address.getText().toString();
                }
                if (showModel) {
                    model = tv_model.getText().toString();
                }
                content = et_content.getText().toString();
                // Empty content stops here with a toast. Otherwise the button is disabled so it
                // cannot send twice while the upload runs, and mHandler re-enables it if the
                // upload fails.
                if (Utils.isEmity(content)) {
                    ToastUtil.showToast("发布内容不能为空");
                } else {
                    v.setEnabled(false);
                    publishDynamic(v, ObjectUtil.obtainLocationBean(this));
                }
                break;
        }
    }

    /**
     * Publish button kept so mHandler can re-enable it after a failed upload.
     */
    View v;
    DynamicEngie dynamicEngie;

    /**
     * Collects the post fields into stringMap and the video into fileMap on the calling thread. It
     * then runs the upload on a new thread and reports to mHandler with what 0 for success and 1
     * for failure.
     */
    public void publishDynamic(View v, LocationBean locationBean) {
        this.v = v;
        // Requires a logged-in user; its userId is sent both as userId and as dynamicUserId.
        UserBean loginInfoBean = UserInfoUtil.getinstance().getUserDataInfo();
        final HashMap<String, Object> stringMap = new HashMap<String, Object>();
        final HashMap<String, File> fileMap = new HashMap<String, File>();
        stringMap.put("userId", loginInfoBean.getUserId());
        stringMap.put("loginId", loginInfoBean.getLoginId());
        mAddress = LocationBeanUtil.getCity() + LocationBeanUtil.getDistrict() + LocationBeanUtil.getStreet();
        stringMap.put("dynamicSelfAssessment", content);
        // The dynamic type "3" and the background type "0" below are fixed values for every post
        // from this screen.
        stringMap.put("dynamicType", "3");
        // Location text is city, district and street joined with no separator, then "-" and
        // Build.MODEL, each left empty while hidden. For "A", "B", "C" and "M" this gives "ABC-M".
        stringMap.put("dynamicLocationMsg", (showAddress ? mAddress : "") + "-" + (showModel ? Build.MODEL : ""));
        stringMap.put("dynamicBackgroundType", "0");
        stringMap.put("dynamicUserId", loginInfoBean.getUserId());
        ArrayList<String> ids = new ArrayList<>();
        // atUserIds can be null when the friend picker returned no extra, so both the loop and the
        // key are guarded; the key is also left out for an empty list.
        if (atUserIds != null)
        for (FriendBean riendBean : atUserIds) {
            ids.add(riendBean.getUserId());
        }
        if (atUserIds != null && atUserIds.size() > 0) {
            stringMap.put("atUserIds", ids);
        }
        if (topicidList.size() > 0) {
            stringMap.put("topicIds", topicidList);
        }

        // When the stored longitude or latitude is an empty string, fixed fallback coordinates are
        // sent instead.
        stringMap.put("dynamicLng", LocationBeanUtil.getLng().equals("") ? "116.473082" : LocationBeanUtil.getLng());
        stringMap.put("dynamicLat", LocationBeanUtil.getLat().equals("") ? "39.988661" : LocationBeanUtil.getLat());
        stringMap.put("dynamicStreet", LocationBeanUtil.getStreet() + "");

        // The video is attached under the "image" key only if the file still exists; otherwise the
        // request goes out with no file.
        File file = new File(path);
        if (file.exists()) {
            fileMap.put("image", file);
        }
        // The engine comes from LruMap keyed by its class name, so repeated publishes can share
        // one instance.
        dynamicEngie = LruMap.getInstance().createOrGetElement(
                DynamicEngie.class.getName(), DynamicEngie.class, null);
        // The upload call blocks, so it runs off the UI thread; only its boolean result comes
        // back, as message 0 or 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (dynamicEngie.publishDynamic(AppConfig.SERVER_ADDRESS + "/remen/uploadAction", stringMap, fileMap)) {
                    mHandler.sendEmptyMessage(0);
                } else {
                    mHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * binds to the main looper, and handleMessage can show toasts and finish the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.showToast("上传成功");
                    finish();
                    break;
                case 1:
                    ToastUtil.showToast("上传失败");
                    // The publish button was disabled before uploading; re-enabling it lets the
                    // user try again.
                    if (v != null) {
                        v.setEnabled(true);
                    }
                    break;

            }
        }
    };
    /**
     * Friends chosen in SelectFriendActivity; onActivityResult replaces this list and may set it
     * to null.
     */
    List<FriendBean> atUserIds = new ArrayList<>();

    /**
     * Results are routed by resultCode, not requestCode: 2 carries the chosen friends and 1 the
     * chosen topics, while onClick launches both pickers with request code 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            try {
                LogUtils.debug("SelectFriendActivity", "--resultCode-Constants.SELECT_FRIEND-");
                // If the extra is absent this assigns null, which publishDynamic allows for. An
                // exception thrown before the assignment is only logged and leaves the previous
                // list in place.
                atUserIds = ((List<FriendBean>) data.getSerializableExtra("atUserIds"));


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (resultCode == 1 && data != null) {
            topicidList = data.getStringArrayListExtra("topicids");
            topicNames = data.getStringArrayListExtra("topicNames");
            // Each topic becomes "#name# ", so names "a" and "b" show as "#a# #b# ".
            StringBuilder builder = new StringBuilder();
            Log.d("AAA", "接收了IDs们" + topicidList.size());
            for (int i = 0; i < topicNames.size(); i++) {
                String topics = "#" + topicNames.get(i).toString() + "# ";
                builder.append(topics);
            }
            tv_yl_dynamic_topics.setText(builder.toString());

        }
    }


    private List<ImageView> mImageViewList;
    private ViewPager mDynamicLaunchFaceViewPager;
    private LinearLayout mLlPoints;

    /*初始化控件*/
    private void Init_View() {
        // The fields come in pairs on the same views: mLlPoints and layout_point share one id, as
        // do vp_face and mDynamicLaunchFaceViewPager.
        mLlPoints = ((LinearLayout) findViewById(R.id.iv_dynamic_launch_point));
        layout_point = (LinearLayout) findViewById(R.id.iv_dynamic_launch_point);
        vp_face = (ViewPager) findViewById(R.id.vp_dynamic_launch_face);
        mDynamicLaunchFaceViewPager = (ViewPager) findViewById(R.id.vp_dynamic_launch_face);
        initDynamicLaunchFaceViewPager();
    }

    private List<BaseAdapter> faceAdapters;

    private void Init_viewPager(final int pageIv, int pageSize, boolean layou) {
    }

    /**
     * Builds one six-column GridView page for each emoji list in MyApplication.mNormalEmojiLists
     * and wraps the pages in a CommonPagerAdapter. It then adds one matching dot per page and a
     * page listener that highlights the current dot.
     */
    private void initDynamicLaunchFaceViewPager() {
        List<View> gridViewList = new ArrayList<>();

        for (int i = 0; i < MyApplication.mNormalEmojiLists.size(); i++) {
            GridView gridView = new GridView(this);
            gridViewList.add(gridView);

            NormalEmojiAdapter normalEmojiAdapter = new NormalEmojiAdapter(this);
            normalEmojiAdapter.addBeanList(MyApplication.mNormalEmojiLists.get(i));
            gridView.setAdapter(normalEmojiAdapter);

            gridView.setNumColumns(6);// 设置每行列数
            gridView.setBackgroundColor(Color.TRANSPARENT);
            gridView.setHorizontalSpacing(1);// 间隔
            gridView.setVerticalSpacing(1);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

            gridView.setCacheColorHint(0); // 设置此属性，在拖动时不会有背景

            gridView.setPadding(5, 0, 5, 0);// 设置四边内边距

            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去掉点击时的背景
            gridView.setLayoutParams(new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT));
            gridView.setGravity(Gravity.CENTER);

            // Captures the page index, so each page's listener looks up beans in its own list,
            // with position indexing into that page.
            final int finalI = i;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                    EmojiBean emoji = MyApplication.mNormalEmojiLists
                            .get(finalI).get(
                                    position);
                    // The delete bean removes text before the cursor: a whole bracketed token when
                    // one ends there, otherwise one character.
                    if (emoji.id == R.drawable.selector_face_del_icon) {
                        int selection = et_content.getSelectionStart();
                        String text = et_content.getText().toString();
                        if (selection > 0) {
                            // substring(selection - 1) runs to the end of the text, so it equals
                            // "]" only when the cursor sits right after a final "]". For
                            // "hi[smile]" with the cursor at 9, lastIndexOf("[") is 2 and
                            // delete(2, 9) leaves "hi".
                            String text2 = text.substring(selection - 1);
                            if ("]".equals(text2)) {
                                int start = text.lastIndexOf("[");
                                int end = selection;
                                // If there is no "[" anywhere, the code falls through to
                                // single-character deletion.
                                if (start >= 0) {
                                    et_content.getText().delete(start, end);
                                    return;
                                }
                            }
                            et_content.getText().delete(selection - 1, selection);
                        }
                    }
                    // Any bean with a drawable id and a non-empty character is appended at the end
                    // of the text as an image span built by EmojiUtil.
                    if (emoji.id != 0 && !TextUtil.isEmpty(emoji.character)) {
                        SpannableString spannableString = EmojiUtil.getInstance().addFace(
                                MediaPreviewActivity.this, emoji.id, emoji.character);
                        et_content.append(spannableString);
                    }
                }
            });

        }
        // The pager starts on page 0 without animation, which matches initPoint marking dot 0 as
        // selected.
        mDynamicLaunchFaceViewPager.setAdapter(new CommonPagerAdapter(gridViewList));
        mDynamicLaunchFaceViewPager.setCurrentItem(0, false);
        initPoint();
        mDynamicLaunchFaceViewPager
                .setOnPageChangeListener(new MyOnPageChangedListener());

    }

    private FrameLayout mFlTextDynamicVpContainer;

    private ArrayList<ImageView> pointViews;
    private int mWindowWidth;

    /**
     * Adds one 8-by-8 pixel dot with 10-pixel side margins per emoji page to the dot row. Only the
     * first dot gets an image here; the rest get one when a page is selected.
     */
    private void initPoint() {
        mImageViewList = new ArrayList<>();
        for (int i = 0; i < MyApplication.mNormalEmojiLists.size(); i++) {
            ImageView imageView = new ImageView(this);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 8;
            layoutParams.height = 8;
            mLlPoints.addView(imageView, layoutParams);

            if (i == 0) {
                imageView.setImageResource(R.drawable.dot_selected);

            }
            mImageViewList.add(imageView);

        }
    }

    /**
     * Page index onItemClick uses to choose an adapter; nothing in this class changes it from 0.
     */
    private int current = 0;

    /**
     * viewpage监听器
     */
    class MyOnPageChangedListener implements ViewPager.OnPageChangeListener {

        /**
         * Sets the selected drawable on the dot at the new position and the normal drawable on
         * each other dot. The dot count equals the page count, because both loops run over
         * mNormalEmojiLists.
         */
        @Override
        public void onPageSelected(int position) {

            for (int i = 0; i < mImageViewList.size(); i++) {
                if (i == position) {
                    mImageViewList.get(i)
                            .setImageResource(R.drawable.dot_selected);
                } else {
                    mImageViewList.get(i).setImageResource(R.drawable.dot_nor);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }


    /**
     * Reads the bean from faceAdapters at index current. The delete bean removes a bracketed token
     * or one character before the cursor, as in the grid listener; other beans are appended as
     * spans sized by R.dimen.chat_face_size through FaceConversionUtil.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 获取点击的项
        EmojiBean emoji = (EmojiBean) faceAdapters.get(current).getItem(position);
        if (emoji.getId() == R.drawable.selector_face_del_icon) { // 如果点击了最后一个回退按钮,则调用删除键事件
            int selection = et_content.getSelectionStart();
            String text = et_content.getText().toString();
            if (selection > 0) {
                String text2 = text.substring(selection - 1);
                if ("]".equals(text2)) { // 判断是否为表情符号,如果是则删除表情符号
                    int start = text.lastIndexOf("[");
                    int end = selection;
                    et_content.getText().delete(start, end);
                    return;
                }
                et_content.getText().delete(selection - 1, selection); // 不是表情符号则单个删除
            }
        }
        if (!TextUtils.isEmpty(emoji.getCharacter())) { // 非空判断
            // Characters containing "[g" are skipped and nothing is inserted.
            if (emoji.getCharacter().contains("[g")) {
            } else {
                int size = this.getResources().getDimensionPixelOffset(R.dimen.chat_face_size);
                // 转换表情符
                SpannableString spannableString = FaceConversionUtil.getInstace().addFace(this, emoji.getId(), emoji.getCharacter(), size);
                et_content.append(spannableString);
            }
        }
    }

    /**
     * Closes the emoji panel on any touch of the text box. It returns false so the EditText still
     * handles the touch itself, placing the cursor and taking focus.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mFlTextDynamicVpContainer.getVisibility() == View.VISIBLE) {
            mFlTextDynamicVpContainer.setVisibility(View.GONE);
        }

        return false;
    }

    @Override
    public void onStateChanged(boolean isPlaying) {

    }

    @Override
    protected void onStop() {
        // Pausing here stops the video from playing while the screen is hidden, and the play icon
        // is showing when the screen comes back.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            imagePlay.setVisibility(View.VISIBLE);
        }
        super.onStop();
    }

    /**
     * Resets the player so it can be set up again for each new surface. It then loads path, binds
     * the surface, turns on looping, prepares synchronously on the UI thread and seeks to the
     * start. Playback waits for a tap on the play icon.
     */
    private void prepare(Surface s) {
        try {

            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置音频流类型
            mediaPlayer.setDataSource(path);
            mediaPlayer.setSurface(s);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(0);
        } catch (Exception e) {
            // A failure in any step is only logged; no message reaches the user.
            Log.e("MediaPreviewActivity", "prepare failed", e);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Each SurfaceTexture the view provides gets a new Surface wrapper, and the player is
        // prepared again against it.
        mSurface = new Surface(surface);
        prepare(mSurface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Only the wrapper created in onSurfaceTextureAvailable is released here, and clearing the
        // field marks that no surface is held.
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true means the TextureView releases the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Receives clicks for each view this activity registered with setOnClickListener(this). Beyond
     * the ids onMyClick covers, it also handles play_cancel, preview_video and previre_play. It
     * routes the title-left button through the quit dialog and launches both pickers for a result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_cancel://取消拍摄
                shwoQuit();
                break;
            case R.id.preview_video://预览界面

                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    imagePlay.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.previre_play://播放
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                imagePlay.setVisibility(View.GONE);
                break;
            case R.id.record_preview:
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    imagePlay.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.record_play:
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                imagePlay.setVisibility(View.GONE);
                break;
            case R.id.iv_yl_dynamic_hot_near_item_address:
                if (showAddress) {
                    tv_address.setVisibility(View.GONE);
                    showAddress = false;
                } else {
                    tv_address.setVisibility(View.VISIBLE);
                    showAddress = true;
                }
                MyConfig.getinstance().save("showAddress", showAddress);
                break;
            case R.id.iv_yl_dynamic_hot_near_item_model:
                if (showModel) {
                    tv_model.setVisibility(View.GONE);
                    showModel = false;
                } else {
                    tv_model.setVisibility(View.VISIBLE);
                    showModel = true;
                }
                MyConfig.getinstance().save("showModel", showModel);
                break;
            case R.id.tv_yl_dynamic_launch_topic:
                startActivityForResult(new Intent(this, SelectTopicActivity.class), 1);
                break;
            case R.id.tv_yl_dynamic_launch_friend:
                // Launched with request code 1 like the topic picker; onActivityResult tells the
                // two apart by resultCode.
                startActivityForResult(new Intent(this, SelectFriendActivity.class), 1);
                break;
            case R.id.iv_yl_dynamic_launch_biaoqing:
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                }
                if (mFlTextDynamicVpContainer.getVisibility() == View.GONE) {
                    mFlTextDynamicVpContainer.setVisibility(View.VISIBLE);
                }
                if (mDynamicLaunchFaceViewPager.getVisibility() == View.GONE || mDynamicLaunchFaceViewPager.getVisibility() == View.INVISIBLE) {
                    mDynamicLaunchFaceViewPager.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.iv_yl_dynamic_launch_jianpan:
                imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
                if (mFlTextDynamicVpContainer.getVisibility() == View.VISIBLE) {
                    mFlTextDynamicVpContainer.setVisibility(View.GONE);
                }
                break;
            case R.id.title_iv_left:
                shwoQuit();
                break;

            case R.id.title_iv_right:
                if (showAddress) {
                    address = tv_address.getText().toString();
                }
                if (showModel) {
                    model = tv_model.getText().toString();
                }
                content = et_content.getText().toString();
                if (Utils.isEmity(content)) {
                    ToastUtil.showToast("发布内容不能为空");
                } else {
                    v.setEnabled(false);
                    publishDynamic(v, ObjectUtil.obtainLocationBean(this));
                }
                break;

        }
    }

    /**
     * Stops playback and closes the screen; used by onBackPressed and by the quit dialog.
     */
    private void stop() {
        mediaPlayer.stop();
        finish();
    }

    @Override
    public void onBackPressed() {
        stop();
    }

    /**
     * Shows the play icon again when playback reaches its end.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        imagePlay.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a bottom dialog asking whether to discard the video. The dialog object is built only
     * once, but create() runs on every call, including later ones.
     */
    private void shwoQuit() {
        if (bottomSslideDialog == null) {
            bottomSslideDialog = new BottomSslideDialog(this, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            }, new String[]{"确  定"}, new DialogOnitem() {
                @Override
                public void onItemClickListener(int position) {
                    // For any position other than 0 it stops the video, finishes this screen and
                    // calls ScreenManager.popAllActivityExceptOne with this class. Position 0 only
                    // dismisses the dialog.
                    if (position != 0) {
                        stop();
                        ScreenManager.getScreenManager().popAllActivityExceptOne(MediaPreviewActivity.class);

                    }

                    bottomSslideDialog.dismiss();
                }
            }, "确定放弃这段视频吗？");
        }

        bottomSslideDialog.create();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and shows the quit dialog instead of leaving at once; other keys
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            shwoQuit();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
