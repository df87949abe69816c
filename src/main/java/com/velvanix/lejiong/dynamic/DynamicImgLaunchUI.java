/*
 * Activity screen for composing an image post. It shows the picked image from the "img_url" intent
 * extra and lets the user hide or show the address and phone model, with both choices kept in the
 * "config" preferences. The user can also pick topics, open a friend chooser and type text with
 * emoji from a paged grid panel. Publishing builds form fields and an optional image file and
 * hands them to DynamicEngie. The emoji panel shares pageViews, pointViews, faceAdapters and
 * current: the page index minus one selects the adapter that onItemClick reads from.
 */
package com.velvanix.lejiong.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.activity.SelectFriendActivity;
import com.velvanix.lejiong.adapter.FaceAdapter;
import com.velvanix.lejiong.adapter.GifFaceAdapter;
import com.velvanix.lejiong.adapter.CommonPagerAdapter;
import com.velvanix.lejiong.beans.EmojiBean;
import com.velvanix.lejiong.beans.LocationBean;
import com.velvanix.lejiong.beans.LoginInfoBean;
import com.velvanix.lejiong.beans.TopicBean;
import com.velvanix.lejiong.engine.DynamicEngie;
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.lru.LruMap;
import com.velvanix.lejiong.ui.BaseUI;
import com.velvanix.lejiong.utils.FaceConversionUtil;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.ObjectUtil;
import com.velvanix.lejiong.utils.UrlConstants;
import com.velvanix.lejiong.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 图片发布页面
 */
public class DynamicImgLaunchUI extends BaseUI implements OnItemClickListener,
        OnTouchListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Whether the address line is shown and sent; prepareData reloads it from config and the
     * address icon flips and saves it.
     */
    private boolean showAddress = true;
    private boolean showModel = true;
    private TextView tv_address;
    private TextView tv_model;
    private EditText et_content;
    private ImageView iv_big;
    private ImageView iv_small;
    private ImageView iv_address;
    private ImageView iv_model;
    private String address;
    private String model;
    private String content;
    private String img_url;
    private LoginInfoBean loginBean;
    private RelativeLayout rl_facechoose;
    private InputMethodManager imm;
    private CheckBox cbSize;
    private LinearLayout layout_point;
    /**
     * One navigation dot per entry of pageViews, padding pages included, so the two lists always
     * have the same length.
     */
    private ArrayList<ImageView> pointViews;
    private ViewPager vp_face;
    private ArrayList<View> pageViews;
    /**
     * Emoji groups taken from FaceConversionUtil; Init_viewPager turns each group in its
     * start..end range into one grid page.
     */
    private List<List<EmojiBean>> emojis;
    private List<BaseAdapter> faceAdapters;
    /**
     * Index into faceAdapters of the visible emoji page, which is the ViewPager position minus one
     * because position 0 is a blank padding page.
     */
    private int current = 0;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.yl_dynamic_img_launch);
        // Kept for publish(), which reads the user id from it; publishDynamic reloads the login
        // info itself.
        loginBean = MyConfig.getUserDataInfo(this);
    }

    @Override
    protected void findView_AddListener() {
        // The same manager hides the keyboard when the emoji panel opens and forces it back when
        // the keyboard icon is tapped.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        tv_address = (TextView) findViewById(R.id.tv_yl_dynamic_hot_near_item_address);
        iv_address = (ImageView) findViewById(R.id.iv_yl_dynamic_hot_near_item_address);
        iv_address.setOnClickListener(this);
        tv_model = (TextView) findViewById(R.id.tv_yl_dynamic_hot_near_item_model);
        iv_model = (ImageView) findViewById(R.id.iv_yl_dynamic_hot_near_item_model);
        iv_model.setOnClickListener(this);

        et_content = (EditText) findViewById(R.id.et_yl_dynamic_launch_content);
        // Touching the text box closes the emoji panel (see onTouch).
        et_content.setOnTouchListener(this);
        //话题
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
        iv_big = (ImageView) findViewById(R.id.iv_yl_dynamic_img_launch_pic_big);
        iv_small = (ImageView) findViewById(R.id.iv_yl_dynamic_img_launch_pic_small);
        //默认全屏
        iv_big.setVisibility(View.VISIBLE);
        iv_small.setVisibility(View.GONE);

    }

    @Override
    protected void prepareData() {
        setTitle("照片编辑");
        setRightButton("发布");
        img_url = getIntent().getStringExtra("img_url");
        Log.e("imageUrl", img_url + "DynamicImageLaunchUI");
        // The same image is loaded into both sizes so that onCheckedChanged only has to swap which
        // one is visible.
        Glide.with(this).load(img_url).into(iv_big);
        Glide.with(this).load(img_url).into(iv_small);
        // These locals only fill the labels; the address and model fields stay unset until the
        // publish button reads the labels back.
        String address = MyConfig.getConfig(this, "config", "address", "");//当前位置
        String model = MyConfig.getConfig(this, "config", "model", "");//手机型号
        tv_address.setText(address);
        tv_model.setText(model);
        // Both flags default to true, so the first launch shows the address and the model.
        showAddress = MyConfig.getConfig(this, "config", "showAddress", true);
        showModel = MyConfig.getConfig(this, "config", "showModel", true);
        if (showAddress)
            tv_address.setVisibility(View.VISIBLE);
        else
            tv_address.setVisibility(View.GONE);
        if (showModel)
            tv_model.setVisibility(View.VISIBLE);
        else
            tv_model.setVisibility(View.GONE);
        // The order matters: Init_View finds the panel views, Init_viewPager builds pageViews,
        // Init_Point makes one dot per page, and Init_Data attaches the pager.
        Init_View();
        // Builds static (non-GIF) pages from emoji groups 0 to 5, giving 8 pages with the two
        // blank padding pages.
        Init_viewPager(0, 6, false);
        Init_Point();
        Init_Data();
    }

    @Override
    protected void onMyClick(View v) {
        switch (v.getId()) {
            case R.id.iv_yl_dynamic_hot_near_item_address:
                if (showAddress) {
                    tv_address.setVisibility(View.GONE);
                    showAddress = false;
                } else {
                    tv_address.setVisibility(View.VISIBLE);
                    showAddress = true;
                }
                // Saving the flag means the next prepareData starts with the same visibility.
                MyConfig.setConfig(this, "config", "showAddress", showAddress);
                break;
            case R.id.iv_yl_dynamic_hot_near_item_model:
                if (showModel) {
                    tv_model.setVisibility(View.GONE);
                    showModel = false;
                } else {
                    tv_model.setVisibility(View.VISIBLE);
                    showModel = true;
                }
                MyConfig.setConfig(this, "config", "showModel", showModel);
                break;
            case R.id.tv_yl_dynamic_launch_topic:
                // The current intent is reused so its extras, such as img_url and any topics
                // chosen earlier, go along to TopicUI; request code 1 is the code onActivityResult
                // checks.
                Intent intent = getIntent();
                if (intent == null) {
                    intent = new Intent();
                }
                intent.setClass(this, TopicUI.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_yl_dynamic_launch_friend:
                startActivity(new Intent(this, SelectFriendActivity.class));
                break;
            case R.id.iv_yl_dynamic_launch_biaoqing:  //点击表情
                rl_facechoose.setVisibility(View.VISIBLE);
                if (imm.isActive())
                    imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                // The panel is rebuilt on every open; Init_Point clears the old dots first, so
                // repeated opens do not stack them.
                Init_viewPager(0, 6, false);
                Init_Point();
                Init_Data();
                break;
            case R.id.iv_yl_dynamic_launch_jianpan:   //点击键盘
                imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
                rl_facechoose.setVisibility(View.GONE);

                break;
            case R.id.tv_common_headbar_right:
                 /* 获得当前地址 */
                if (showAddress)
                    address = tv_address.getText().toString();//当前位置

                 /* 获得手机型号 */
                if (showModel)
                    model = tv_model.getText().toString();
                content = et_content.getText().toString();//编辑内容
                // An empty post stops here and leaves the button enabled.
                if (Utils.isEmity(content)) {
                    MeApplication.getMeApplication().showToast("发布内容不能为空");
                    break;
                }
                // The button is disabled against double taps; publishDynamic either finishes the
                // screen or enables it again.
                v.setEnabled(false);
                LocationBean locationBean  = ObjectUtil.obtainLocationBean(this);
                publishDynamic(v,locationBean);
                break;
            default:
                break;
        }
    }

    /**
     * Collects user ids, text, location and selected topic and @-user ids into a field map, adds
     * the image file when it exists locally, and publishes through the shared DynamicEngie. The
     * boolean result decides between closing the screen and re-enabling the button v.
     */
    public void publishDynamic(View v, LocationBean locationBean) {
        LoginInfoBean loginInfoBean = MyConfig.getUserDataInfo(this);
        HashMap<String, Object> stringMap = new HashMap<String, Object>();
        HashMap<String, File> fileMap = new HashMap<String, File>();
        stringMap.put("userId", loginInfoBean.getUserId());
        stringMap.put("loginId", loginInfoBean.getLoginId());
        List<TopicBean> topicBeans = null;
        List<String> topicIds = null;
        List<String> atUserIds = null;
        Intent intent = getIntent();
        if (intent != null) {
            // Topics and @-users come from the activity intent, which onActivityResult replaces
            // with the topic screen's result.
            topicBeans = (List<TopicBean>) intent.getSerializableExtra("topicBeans");
            atUserIds = (List<String>) intent.getSerializableExtra("atUserIds");
            if (topicBeans != null) {
                topicIds = new ArrayList<String>();
                for (int i = 0; i < topicBeans.size(); i++) {
                    TopicBean topicBean = topicBeans.get(i);
                    topicIds.add(topicBean.topicId);
                }
            }
        }
        stringMap.put("dynamicSelfAssessment", content);
        stringMap.put("dynamicType", "2");
        // Built from the location bean and Build.MODEL, not from the labels: with the address
        // shown and the model hidden it gives "<address>-", and with both hidden just "-".
        stringMap.put("dynamicLocationMsg", (showAddress ? locationBean.getAddrStr() : "") + "-" + (showModel ? Build.MODEL : ""));
        stringMap.put("dynamicThumbnailUrl", "");
        stringMap.put("dynamicImageUrl", "");
        stringMap.put("dynamicVideoUrl", "");
        stringMap.put("dynamicBackgroundType", "");
        stringMap.put("dynamicUserId", loginInfoBean.getUserId());
        // Topic and @-user lists are sent only when non-empty, so the server never gets an empty
        // list for them.
        if (topicIds != null && topicIds.size() > 0) {
            stringMap.put("topicIds", topicIds);
        }
        if (atUserIds != null && atUserIds.size() > 0) {
            stringMap.put("atUserIds", atUserIds);
        }
        stringMap.put("dynamicLng", locationBean.getLng());
        stringMap.put("dynamicLat", locationBean.getLat());
        stringMap.put("dynamicStreet", locationBean.getStreet());
        // The image is attached only when img_url names an existing local file; otherwise the
        // request has no "image" part.
        File file = new File(img_url);
        if (file.exists()) {
            fileMap.put("image", file);
        }
        // LruMap hands back one engine per class name, creating it on first use.
        DynamicEngie dynamicEngie = LruMap.getInstance().createOrGetElement(DynamicEngie.class.getName(), DynamicEngie.class, null);
        // The engine answers synchronously: success closes the screen, failure lets the user tap
        // publish again.
        if (dynamicEngie.publishDynamic(UrlConstants.SERVER_ADDRESS + "/remen/uploadAction", stringMap, fileMap)) {
            finish();
        } else {
            v.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            // The result of the topic screen (request code 1) replaces this activity's intent.
            // publishDynamic reads topicBeans and atUserIds from getIntent(), so the chosen topics
            // travel that way. A null result keeps the current intent and its chosen topics.
            setIntent(data);
        }
    }

    /**
     * Posts a fixed set of fields through Volley's request queue, with fixed city and school
     * names. String concatenation turns an unset address or model into "null", e.g. "null-null".
     * The response is only logged, and a network error shows a toast.
     */
    public void publish() {
        String url = UrlConstants.SERVER_ADDRESS + "/remen/uploadAction";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("dynamicUserId", loginBean.getUserId());
        map.put("dynamicImageUrl", img_url);
        map.put("cityName", "北京");
        map.put("schoolName", "北京大学");
        map.put("userDynamicType", "2");
        map.put("dynamicLocationMsg", address + '-' + model);
        map.put("dynamicSelfAssessment", content);
        JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.i(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                MeApplication.getMeApplication().showToast("网络异常，请稍后尝试");
                LogUtils.i(arg0.toString());
            }
        }, map);
        MeApplication.getMeApplication().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Back returns to ImgChooseUI and closes this screen.
     */
    @Override
    protected void back() {
        Intent intent = new Intent(this, ImgChooseUI.class);
        startActivity(intent);
        finish();
    }

    private void Init_View() {
        rl_facechoose = (RelativeLayout) findViewById(R.id.rl_facechoose);
        layout_point = (LinearLayout) findViewById(R.id.iv_dynamic_launch_point);
        vp_face = (ViewPager) findViewById(R.id.vp_dynamic_launch_face);
    }

    /**
     * Fills pageViews as [blank, grid for each group from start to end-1, blank], e.g. (0, 6)
     * gives 8 pages. Adapter k in faceAdapters belongs to page k+1. GIF groups use 4 columns and
     * static groups 6.
     */
    private void Init_viewPager(int start, int end, boolean isGif) {
        pageViews = new ArrayList<View>();
        // 左侧添加空页
        View nullView1 = new View(this);
        // 设置透明背景
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView1);
        emojis = FaceConversionUtil.getInstace().emojiLists;
        faceAdapters = new ArrayList<BaseAdapter>();
        // 中间添加表情页
        for (int i = start; i < end; i++) {
            if (isGif) {
                GridView view = new GridView(this);
                GifFaceAdapter adapter = new GifFaceAdapter(this, emojis.get(i));
                view.setAdapter(adapter);
                faceAdapters.add(adapter);
                view.setNumColumns(4);
                view.setOnItemClickListener(this);
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setHorizontalSpacing(1);
                view.setVerticalSpacing(1);
                view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                view.setCacheColorHint(0);
                view.setPadding(5, 0, 5, 0);
                // A transparent selector keeps tapped cells from being highlighted.
                view.setSelector(new ColorDrawable(Color.TRANSPARENT));
                // The params are the window LayoutParams imported for this screen, used here only
                // for their fill/wrap sizes.
                view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                view.setGravity(Gravity.CENTER);
                pageViews.add(view);
            } else {
                GridView view = new GridView(this);
                FaceAdapter adapter = new FaceAdapter(this, emojis.get(i));
                view.setAdapter(adapter);
                faceAdapters.add(adapter);
                view.setNumColumns(6);
                view.setOnItemClickListener(this);
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setHorizontalSpacing(1);
                view.setVerticalSpacing(1);
                view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                view.setCacheColorHint(0);
                view.setPadding(5, 0, 5, 0);
                view.setSelector(new ColorDrawable(Color.TRANSPARENT));
                view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                view.setGravity(Gravity.CENTER);
                pageViews.add(view);
            }
        }
        // 右侧添加空页
        View nullView2 = new View(this);
        // 设置透明背景
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView2);
    }

    /**
     * 初始化表情底部导航点
     */
    private void Init_Point() {
        pointViews = new ArrayList<ImageView>();
        // 重新初始化时先清除旧的导航点
        layout_point.removeAllViews();
        ImageView imageView;
        // The dots match the pages one to one; the first and last dots are hidden because they
        // stand for the padding pages.
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.dot_nor);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            // Width and height are set after construction, so each dot is 8 by 8 pixels whatever
            // the wrap_content values say.
            layoutParams.width = 8;
            layoutParams.height = 8;
            layout_point.addView(imageView, layoutParams);
            if (i == 0 || i == pageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            // Dot 1 starts selected because Init_Data opens the pager on page 1, the first real
            // emoji page.
            if (i == 1) {
                imageView.setBackgroundResource(R.drawable.dot_selected);
            }
            pointViews.add(imageView);
        }
    }

    /**
     * 填充表情VIEWPAGER数据
     */
    private void Init_Data() {
        vp_face.setAdapter(new CommonPagerAdapter(pageViews));
        // Page 1 is the first real page, so current is reset to 0, the index of its adapter.
        vp_face.setCurrentItem(1);
        current = 0;
        vp_face.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // With 8 pages, selecting page 3 sets current to 2, the adapter of emoji group
                // start+2.
                current = arg0 - 1;
                draw_Point(arg0);
                // Landing on a padding page bounces back to its neighbour: page 0 goes to 1 and
                // page 7 goes to 6. The setCurrentItem call fires this method again with the real
                // page, which corrects current.
                if (arg0 == pointViews.size() - 1 || arg0 == 0) {
                    if (arg0 == 0) {
                        vp_face.setCurrentItem(arg0 + 1);
                        pointViews.get(1).setBackgroundResource(
                                R.drawable.dot_selected);
                    } else {
                        vp_face.setCurrentItem(arg0 - 1);
                        pointViews.get(arg0 - 1).setBackgroundResource(
                                R.drawable.dot_selected);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * 绘制表情导航点
     */
    public void draw_Point(int index) {
        // The loop starts at 1 because dot 0 is the hidden left padding dot; every other dot, the
        // last padding dot included, is reset to the normal image.
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.drawable.dot_down);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.dot_nor);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The adapter of the visible page is chosen through current, and arg2 is the tapped cell
        // within that page.
        EmojiBean emoji = (EmojiBean) faceAdapters.get(current).getItem(arg2);
        if(emoji.getId() == R.drawable.face_del_icon){
            int selection = et_content.getSelectionStart();
            String text = et_content.getText().toString();
            if(selection > 0){
                String text2 = text.substring(selection - 1, selection);
                // A "]" before the cursor marks an emoji code, so everything back to the nearest
                // "[" is removed at once: for "hi[smile]" with the cursor at 9, lastIndexOf("[",
                // 8) is 2 and 2..9 is deleted, leaving "hi".
                if("]".equals(text2)){
                    int start = text.lastIndexOf("[", selection - 1);
                    if (start >= 0) {
                        int end = selection;
                        et_content.getText().delete(start, end);
                        return;
                    }
                }
                // Otherwise, or when no "[" is found, one character before the cursor is removed;
                // at cursor 0 nothing is deleted.
                et_content.getText().delete(selection - 1, selection);
            }
        }
        // Codes containing "[g" are not inserted. Other emoji are turned into an image span of
        // chat_face_size and appended to the end of the text, not at the cursor.
        if(!TextUtils.isEmpty(emoji.getCharacter()) && !emoji.getCharacter().contains("[g")){
            int size = this.getResources().getDimensionPixelOffset(R.dimen.chat_face_size);
            SpannableString spannableString = FaceConversionUtil.getInstace().addFace(DynamicImgLaunchUI.this, emoji.getId(), emoji.getCharacter(), size);
            et_content.append(spannableString);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        rl_facechoose.setVisibility(View.GONE);
        // Returning false lets the EditText handle the touch as usual, so it still moves the
        // cursor and gets focus.
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checked state picks the small preview and unchecked the full one; setSelected
        // mirrors the state onto the box for its drawable.
        if (isChecked) {
            cbSize.setSelected(true);
            iv_big.setVisibility(View.GONE);
            iv_small.setVisibility(View.VISIBLE);
        } else {
            cbSize.setSelected(false);
            iv_big.setVisibility(View.VISIBLE);
            iv_small.setVisibility(View.GONE);
        }
    }
}
