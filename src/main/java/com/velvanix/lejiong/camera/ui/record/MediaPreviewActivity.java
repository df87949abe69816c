/*
 * Previews a recorded video and publishes it as a post with text, emoji, chosen topics and
 * mentioned friends, plus an address and phone model that can each be hidden. prepareData relies
 * on the views that findView_AddListener looks up, and it also loads the saved show/hide toggles
 * and restores the media object from the "obj" extra. An emoji panel is a ViewPager of grid pages
 * with a blank page at each end and one indicator dot per page. Tapped emoji are appended to the
 * text box. Publishing reads topic and mention ids from the activity's current intent, which a
 * TopicUI result can replace. It sends them with the form fields, location and video file to
 * DynamicEngie, and a successful send finishes the activity.
 */
package com.velvanix.lejiong.camera.ui.record;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.adapter.FaceAdapter;
import com.velvanix.lejiong.adapter.GifFaceAdapter;
import com.velvanix.lejiong.adapter.CommonPagerAdapter;
import com.velvanix.lejiong.beans.EmojiBean;
import com.velvanix.lejiong.beans.LocationBean;
import com.velvanix.lejiong.beans.LoginInfoBean;
import com.velvanix.lejiong.beans.TopicBean;
import com.velvanix.lejiong.camera.ui.widget.VideoView;
import com.velvanix.lejiong.dynamic.SelectFriendUI;
import com.velvanix.lejiong.dynamic.TopicUI;
import com.velvanix.lejiong.engie.DynamicEngie;
import com.velvanix.lejiong.lru.LruMap;
import com.velvanix.lejiong.ui.BaseUI;
import com.velvanix.lejiong.utils.FaceConversionUtil;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.ObjectUtil;
import com.velvanix.lejiong.utils.UrlConstants;
import com.velvanix.lejiong.utils.Utils;
import com.yixia.camera.model.MediaObject;
import com.yixia.camera.util.DeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**视频预览及发布页面
 */
public class MediaPreviewActivity extends BaseUI implements AdapterView.OnItemClickListener, View.OnTouchListener, View.OnClickListener, VideoView.OnPlayStateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	/**输入框管理器*/
	private InputMethodManager imm;
	/**
	 * Shows the saved address; its visibility follows showAddress.
	 */
	private TextView tv_address;
	private ImageView iv_address;
	/**显示隐藏地址*/
	private boolean showAddress = true;
	private TextView tv_model;
	private ImageView iv_model;
	/**显示隐藏手机机型*/
	private boolean showModel = true;
	/**输入框*/
	private EditText et_content;
	/**表情布局*/
	private RelativeLayout rl_facechoose;
	/**----------------------------------表情面板----------------------------------*/
	/**点点点的布局*/
	private LinearLayout layout_point;
	/**
	 * Its pages come from pageViews: a blank page, one grid per emoji page, then a blank page.
	 */
	private ViewPager vp_face;
	/**存放点点点的集合*/
	private ArrayList<ImageView> pointViews;
	/**存放GridView的集合*/
	private ArrayList<View> pageViews;
	/**所有的EmojiBean并进行分页*/
	private List<List<EmojiBean>> emojis;
	/**
	 * Holds adapters for the grid pages only, so adapter i backs ViewPager page i + 1.
	 */
	private List<BaseAdapter> faceAdapters;
	/**
	 * Index into faceAdapters of the selected grid page, kept as the ViewPager position minus one.
	 */
	private int current = 0;


	private MediaObject mMediaObject;
	private VideoView mVideoView;
	private View mRecordPlay;
	/**
	 * Screen width in pixels, later used as the preview's height.
	 */
	private int mWindowWidth;
    /**
     * Temp output video of the restored media object; the same file is previewed and uploaded.
     */
    private String video_path;
    /**发布内容*/
    private String content;
    /**手机机型发布*/
    private String model;
    /**发布地点*/
    private String address;
	@Override
	protected void loadViewLayout() {
		mWindowWidth = DeviceUtils.getScreenWidth(this);
		setContentView(R.layout.activity_media_preview);
	}

	@Override
	protected void findView_AddListener() {
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		tv_address = (TextView) findViewById(R.id.tv_yl_dynamic_hot_near_item_address);
		iv_address = (ImageView) findViewById(R.id.iv_yl_dynamic_hot_near_item_address);
		iv_address.setOnClickListener(this);
		tv_model = (TextView) findViewById(R.id.tv_yl_dynamic_hot_near_item_model);
		iv_model = (ImageView) findViewById(R.id.iv_yl_dynamic_hot_near_item_model);
		iv_model.setOnClickListener(this);
		
		et_content = (EditText) findViewById(R.id.et_yl_dynamic_launch_content);
		et_content.setOnTouchListener(this);
		TextView tv_topic = (TextView) findViewById(R.id.tv_yl_dynamic_launch_topic);
		tv_topic.setText("#话题#");
		tv_topic.setOnClickListener(this);
		TextView tv_friend = (TextView) findViewById(R.id.tv_yl_dynamic_launch_friend);
		tv_friend.setText("@好友");
		tv_friend.setOnClickListener(this);
		ImageView iv_biaoq = (ImageView) findViewById(R.id.iv_yl_dynamic_launch_biaoqing);
		iv_biaoq.setOnClickListener(this);
		ImageView iv_jianp = (ImageView)findViewById(R.id.iv_yl_dynamic_launch_jianpan);
		iv_jianp.setOnClickListener(this);
		
		
		mVideoView = (VideoView) findViewById(R.id.record_preview);
		// Sets the preview height to the screen width read in loadViewLayout.
		mVideoView.getLayoutParams().height = mWindowWidth;
		mRecordPlay = findViewById(R.id.record_play);
		mRecordPlay.setOnClickListener(this);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnPlayStateListener(this);
		mVideoView.setOnCompletionListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("视频编辑");
		setRightButton("发布");
		// These locals shadow the address and model fields, which are assigned only when the right
		// header button is tapped.
		String address = MyConfig.getConfig(this, "config", "address", "");
		String model = MyConfig.getConfig(this, "config", "model", "");
		tv_address.setText(address);
		tv_model.setText(model);
		// Both toggles default to true when nothing has been saved yet.
		showAddress = MyConfig.getConfig(this, "config", "showAddress", true);
		showModel = MyConfig.getConfig(this, "config", "showModel", true);
		if (showAddress) {
			tv_address.setVisibility(View.VISIBLE);
		}else {
			tv_address.setVisibility(View.GONE);
		}
		if (showModel) {
			tv_model.setVisibility(View.VISIBLE);
		}else {
			tv_model.setVisibility(View.GONE);
		}
		
		
		
		String obj = getIntent().getStringExtra("obj");
		// The restored object's temp output video is the file to preview and to publish.
		mMediaObject = restoneMediaObject(obj);
        video_path = mMediaObject.getOutputTempVideoPath();
		mVideoView.setVideoPath(video_path);
		mVideoView.start();
		mVideoView.pause();
		// Playback is left paused with the play overlay showing until the user taps it.
		mRecordPlay.setVisibility(View.VISIBLE);
		
		Init_View();
		// Builds plain emoji pages 0 to 5 of emojiLists, so that list must hold at least six
		// pages.
		Init_viewPager(0, 6, false);
		Init_Point();
		Init_Data();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public void onPrepared(MediaPlayer mp) {
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Shows the play overlay again once playback reaches the end.
		mRecordPlay.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.record_preview:
		// Toggles playback based on isPlaying and hides the overlay while playing.
		case R.id.record_play:
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				mRecordPlay.setVisibility(View.VISIBLE);
			} else {
				mVideoView.start();
				mRecordPlay.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_yl_dynamic_hot_near_item_address:
			// Flips visibility and saves the choice so prepareData restores it next time.
			if(showAddress){
				tv_address.setVisibility(View.GONE);
				showAddress = false;
			}else{
				tv_address.setVisibility(View.VISIBLE);
				showAddress = true;
			}
			MyConfig.setConfig(this, "config", "showAddress", showAddress);
			break;
		case R.id.iv_yl_dynamic_hot_near_item_model:
			if(showModel){
				tv_model.setVisibility(View.GONE);
				showModel = false;
			}else{
				tv_model.setVisibility(View.VISIBLE);
				showModel = true;
			}
			MyConfig.setConfig(this, "config", "showModel", showModel);
			break;
		case R.id.tv_yl_dynamic_launch_topic:
			// Reuses the current intent with all its extras, retargeted to TopicUI. Request code 1
			// is matched in onActivityResult.
			Intent intent = getIntent();
			if(intent==null){
				intent = new Intent();
			}
			intent.setClass(this, TopicUI.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_yl_dynamic_launch_friend:
			startActivity(new Intent(this, SelectFriendUI.class));
			break;
		case R.id.iv_yl_dynamic_launch_biaoqing:
			// Each tap shows the panel, hides the keyboard and rebuilds the pages and dots from
			// scratch. Init_Point clears the old dots first.
			rl_facechoose.setVisibility(View.VISIBLE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
			}
			Init_viewPager(0, 6, false);
			Init_Point();
			Init_Data();
			break;
		case R.id.iv_yl_dynamic_launch_jianpan:
			// Forces the keyboard up and hides the emoji panel so the two do not show together.
			imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
			rl_facechoose.setVisibility(View.GONE);
			break;	
		case R.id.tv_common_headbar_right:
			if(showAddress){
				address = tv_address.getText().toString();
			}
			if(showModel){
				model = tv_model.getText().toString();
			}
			content = et_content.getText().toString();
			// Empty text stops with a toast. Otherwise the button is disabled against repeat taps,
			// and publishDynamic enables it again if the send fails.
			if (Utils.isEmity(content)) {
				MeApplication.getMeApplication().showToast("发布内容不能为空");
			}else {
				v.setEnabled(false);
		    	//加载本地数据
				LocationBean locationBean = ObjectUtil.obtainLocationBean(this);
				publishDynamic(v, locationBean);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Builds the text fields and file map for one post and hands them to DynamicEngie. The result
	 * is awaited in this call: true finishes the activity, false re-enables the button v.
	 */
	public void publishDynamic(View v, LocationBean locationBean){
		LoginInfoBean loginInfoBean = MyConfig.getUserDataInfo(this);
		HashMap<String, Object> stringMap = new HashMap<String, Object>();
		HashMap<String, File> fileMap = new HashMap<String, File>();
		
		stringMap.put("userId", loginInfoBean.getUserId());
		stringMap.put("loginId", loginInfoBean.getLoginId());
		ArrayList<String> topicIds = null;
		List<String> atUserIds = null;
		// Topics and mentions come from whatever intent getIntent returns now, which may be the
		// one TopicUI returned.
		Intent intent = getIntent();
		if(intent!=null){
			@SuppressWarnings("unchecked")
			List<TopicBean> topicBeans = (List<TopicBean>) intent.getSerializableExtra("topicBeans");
			atUserIds = (List<String>) intent.getSerializableExtra("atUserIds");
			if (topicBeans!=null) {
				topicIds = new ArrayList<String>();
				// Keeps only each bean's topicId for the upload.
				for(int i = 0; i < topicBeans.size(); i++){
					TopicBean topicBean = topicBeans.get(i);
					topicIds.add(topicBean.topicId);
				}
			}
		}
		stringMap.put("dynamicSelfAssessment", content);
		stringMap.put("dynamicType", "3");
		// Sent as the address string, a hyphen, then the model, each left empty when it is hidden.
		stringMap.put("dynamicLocationMsg", (showAddress ? locationBean.getAddrStr() : "") + "-" + (showModel ? Build.MODEL : ""));
		stringMap.put("dynamicThumbnailUrl", "");
		stringMap.put("dynamicImageUrl", "");
		stringMap.put("dynamicVideoUrl", "");
		stringMap.put("dynamicBackgroundType", "");
		stringMap.put("dynamicUserId", loginInfoBean.getUserId());
		// The list keys are sent only when their lists are non-empty.
		if(topicIds!=null&&topicIds.size()>0)stringMap.put("topicIds", topicIds);
		if(atUserIds!=null&&atUserIds.size()>0)stringMap.put("atUserIds", atUserIds);
		// Coordinates and street always come from the stored LocationBean, even when the address
		// is hidden.
		stringMap.put("dynamicLng", locationBean.getLng());
		stringMap.put("dynamicLat", locationBean.getLat());
		stringMap.put("dynamicStreet", locationBean.getStreet());
		File file = new File(video_path);
		// The video goes under the key "image" only if the file exists. Otherwise the post is sent
		// without a file.
		if(file.exists())fileMap.put("image",file);
		
		// Gets the engine from LruMap, keyed by the class's name.
		DynamicEngie dynamicEngie = LruMap.getInstance().createOrGetElement(DynamicEngie.class.getName() , DynamicEngie.class, null);
    	if(dynamicEngie.publishDynamic(UrlConstants.SERVER_ADDRESS + "/remen/uploadAction", stringMap, fileMap)){
    		finish();
    	}else{
        	v.setEnabled(true);
    	}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(requestCode == 1 && resultCode != RESULT_CANCELED && intent != null){
			// The returned intent replaces getIntent(), which is where publishDynamic later reads
			// topicBeans and atUserIds. A cancelled or empty result keeps the current intent.
			setIntent(intent);
		}
	}
	@Override
	protected void back() {
		finish();
	}
	/**-----------------------------------------------表情面板-----------------------------------------------*/
	/**
	 * 初始化布局控件
	 */
	private void Init_View() {
		rl_facechoose = (RelativeLayout) findViewById(R.id.rl_facechoose);
		layout_point = (LinearLayout) findViewById(R.id.iv_dynamic_launch_point);
		vp_face = (ViewPager) this.findViewById(R.id.vp_dynamic_launch_face);
	}
	/**
	 * 初始化显示表情的viewpager
	 */
	private void Init_viewPager(int start , int end ,boolean isGif) {
		// Replaces the page list on every call, so rebuilding never piles up pages.
		pageViews = new ArrayList<View>();
		// 左侧添加空页
		View nullView1 = new View(this);
		// 设置透明背景
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);
		
		emojis =FaceConversionUtil.getInstace().emojiLists;
		faceAdapters = new ArrayList<BaseAdapter>();
		// Makes one grid per page index in [start, end). GIF pages use GifFaceAdapter with 4
		// columns, and plain pages use FaceAdapter with 6. Each adapter is kept in order in
		// faceAdapters.
		for(int i = start;i<end;i++){
			if(isGif){
				GridView view = new GridView(this);
				BaseAdapter GifFaceAdapter = new GifFaceAdapter(this, emojis.get(i));
				view.setAdapter(GifFaceAdapter);
				faceAdapters.add(GifFaceAdapter);
				
				view.setNumColumns(4);
				view.setOnItemClickListener(this);
				view.setBackgroundColor(Color.TRANSPARENT);
				view.setHorizontalSpacing(1);
				view.setVerticalSpacing(1);
				view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				view.setCacheColorHint(0);
				view.setPadding(5, 0, 5, 0);
				view.setSelector(new ColorDrawable(Color.TRANSPARENT));
				view.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT));
				view.setGravity(Gravity.CENTER);
				pageViews.add(view);
			}else{
				GridView view = new GridView(this);
				BaseAdapter FaceAdapter = new FaceAdapter(this, emojis.get(i));
				view.setAdapter(FaceAdapter);
				faceAdapters.add(FaceAdapter);
				
				view.setNumColumns(6);
				view.setOnItemClickListener(this);
				view.setBackgroundColor(Color.TRANSPARENT);
				view.setHorizontalSpacing(1);
				view.setVerticalSpacing(1);
				view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				view.setCacheColorHint(0);
				view.setPadding(5, 0, 5, 0);
				view.setSelector(new ColorDrawable(Color.TRANSPARENT));
				view.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT));
				view.setGravity(Gravity.CENTER);
				pageViews.add(view);
			}
		}
		// 右侧添加空页面
		View nullView2 = new View(this);
		// 设置透明背景
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}
	/**
	 * 初始化导航点点点
	 */
	private void Init_Point() {
		// Adds one dot per page and hides the two end dots, which belong to the blank pages. Dot
		// 1, the first grid, starts selected. With 6 grid pages there are 8 dots, and dots 0 and 7
		// are hidden.
		pointViews = new ArrayList<ImageView>();
		// 清除上次初始化留下的点
		layout_point.removeAllViews();
		ImageView imageView;
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.dot_nor);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			layout_point.addView(imageView, layoutParams);
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.dot_selected);
			}
			pointViews.add(imageView);
		}
	}
	/**
	 * 初始化数据
	 */
	private void Init_Data() {
		vp_face.setAdapter(new CommonPagerAdapter(pageViews));
		// Opens on page 1, the first grid, which matches current = 0.
		vp_face.setCurrentItem(1);
		current = 0;
		vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int position) {
				// Keeps current in step with faceAdapters so item clicks read the right page's
				// adapter.
				current = position - 1;
				draw_Point(position);
				// 有空页面，不能划到空页面
				if (position == pointViews.size() - 1 || position == 0) {
					if (position == 0) {
						vp_face.setCurrentItem(position + 1);
						pointViews.get(1).setBackgroundResource(R.drawable.dot_selected);
					} else {
						vp_face.setCurrentItem(position - 1);// 跳过空页面
						pointViews.get(position - 1).setBackgroundResource(R.drawable.dot_selected);
					}
				}
			}
		});
	}
	/**
	 * Gives the dot at index the dot_down image and resets the rest to dot_nor. The loop starts at
	 * 1, so hidden dot 0 is never repainted.
	 */
	public void draw_Point(int index) {
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.dot_down);// select
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.dot_nor); // normal
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is the cell within the tapped grid, looked up in the adapter of the page at
		// current.
		EmojiBean faceBean = (EmojiBean) faceAdapters.get(current).getItem(position);
		// With the delete icon, a "]" just before the cursor removes back to the nearest "[". For
		// "hi[smile]" with the cursor at 9, start is 2 and the text becomes "hi". Otherwise one
		// character before the cursor is removed, and nothing is removed at position 0.
		if (faceBean.getId() == R.drawable.face_del_icon) {
			int selection = et_content.getSelectionStart();
			String text = et_content.getText().toString();
			if (selection > 0) {
				String text2 = text.substring(selection - 1, selection);
				if ("]".equals(text2)) {
					int start = text.lastIndexOf("[", selection - 1);
					int end = selection;
					if (start >= 0) {
						et_content.getText().delete(start, end);
						return;
					}
				}
				et_content.getText().delete(selection - 1, selection);
			}
		}
		
		// Any other emoji with a non-empty code that lacks "[g" is appended as an image span at
		// the end of the text, not at the cursor.
		if (!TextUtils.isEmpty(faceBean.getCharacter())&&(!faceBean.getCharacter().contains("[g"))) {
			int size = getResources().getDimensionPixelOffset(R.dimen.chat_face_size);
			SpannableString spannableString = FaceConversionUtil.getInstace().addFace(this, faceBean.getId(),faceBean.getCharacter(), size);
			et_content.append(spannableString);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching the text box hides the emoji panel. Returning false lets the EditText still
		// take focus and handle the touch.
		rl_facechoose.setVisibility(View.GONE);
		return false;
	}
	@Override
	public void onStateChanged(boolean isPlaying) {
		// Keeps the play overlay in step with VideoView's play state.
		if(isPlaying){
			mRecordPlay.setVisibility(View.GONE);
		}else{
			mRecordPlay.setVisibility(View.VISIBLE);
		}
	}
}
