/*
 * Screen for writing and publishing a text post: an EditText with a live character counter, a
 * bottom panel that switches between emoji pages and a text-background grid, and toggles for
 * showing location and device model. Both panels share one ViewPager, the pageViews list, the
 * faceAdapters list and the current index. Each panel builder must run before Init_Point and
 * Init_Data, which size the dots from pageViews and reset the pager. Grid taps reach onItemClick,
 * where isText decides whether a tap edits the text or sets text_bg. publishDynamic reads topics
 * from the activity intent, sends the post through DynamicEngie and closes the screen on success.
 */
package com.velvanix.lejiong.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.velvanix.lejiong.activity.SelectFriendActivity;
import com.velvanix.lejiong.adapter.DynamicTextBgAdapter;
import com.velvanix.lejiong.adapter.FaceAdapter;
import com.velvanix.lejiong.adapter.GifFaceAdapter;
import com.velvanix.lejiong.adapter.CommonPagerAdapter;
import com.velvanix.lejiong.beans.EmojiBean;
import com.velvanix.lejiong.beans.LocationBean;
import com.velvanix.lejiong.beans.LoginInfoBean;
import com.velvanix.lejiong.beans.TopicBean;
import com.velvanix.lejiong.engine.DynamicEngie;
import com.velvanix.lejiong.lru.LruMap;
import com.velvanix.lejiong.ui.BaseUI;
import com.velvanix.lejiong.utils.FaceConversionUtil;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.ObjectUtil;
import com.velvanix.lejiong.utils.UrlConstants;
import com.velvanix.lejiong.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文字动态发布
 */
public class DynamicTextLaunchUI extends BaseUI implements TextWatcher,
		AdapterView.OnItemClickListener, View.OnTouchListener {
	/**
	 * 头部标题栏（显示已输入字数）
	 */
	private TextView tvTitle;

	/**
	 * 是否显示位置、机型
	 */
	private boolean showAddress = true, showModel = true;

	/**
	 * 位置、机型
	 */
	private TextView tv_address, tv_model;
	private ImageView iv_address, iv_model;
	

	/** 发布内容 */
	private EditText et_content;

	/** 表情视图 */
	private RelativeLayout rl_facechoose;
	/** 底部小圆点视图 */ 
	private LinearLayout layout_point;
	/** 表情分页的结果集合 */ 
	private ArrayList<View> pageViews; 
	/** 表情数据填充器 */ 
	private List<BaseAdapter> faceAdapters; 
	/** 小圆点图片的集合 */ 
	private ArrayList<ImageView> pointViews;
	/** 表情集合 */ 
	private List<List<EmojiBean>> emojis;
	/** 表情布局 */ 
	private ViewPager vp_face;

	/** 当前表情页 */ 
	private int current = 0;
	
	/** 输入法管理 */
	private InputMethodManager imm;
	

	/** 地点 */
	private String address;
	/** 机型 */
	private String model;
	/** 内容 */
	private String content;
	/**** 是否为文字背景模式、选中的背景 *******/
	private boolean isText = false;
	/**
	 * Index into arrNameIcon of the chosen text background; -1 means none was picked and is sent
	 * as the string "-1".
	 */
	private int text_bg = -1;
	
	 // 文字背景图标  
    private int[] arrNameIcon = new int[] {          
           R.drawable.bg_dynamic_text_icon_1, R.drawable.bg_dynamic_text_icon_2,R.drawable.bg_dynamic_text_icon_3,
           R.drawable.bg_dynamic_text_icon_4,R.drawable.bg_dynamic_text_icon_5, R.drawable.bg_dynamic_text_icon_6,
           R.drawable.bg_dynamic_text_icon_7, R.drawable.bg_dynamic_text_icon_8,                         
    };
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.yl_dynamic_text_launch);
	}

	@Override
	protected void findView_AddListener() {
		// 获取输入法管理
    	imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		tvTitle = (TextView) findViewById(R.id.tv_common_headbar_title);
		tv_address = (TextView) findViewById(R.id.tv_yl_dynamic_hot_near_item_address);
		iv_address = (ImageView) findViewById(R.id.iv_yl_dynamic_hot_near_item_address);
		iv_address.setOnClickListener(this);
		tv_model = (TextView) findViewById(R.id.tv_yl_dynamic_hot_near_item_model);
		iv_model = (ImageView) findViewById(R.id.iv_yl_dynamic_hot_near_item_model);
		iv_model.setOnClickListener(this);

		et_content = (EditText) findViewById(R.id.et_yl_dynamic_launch_content);
		et_content.addTextChangedListener(this);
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
		ImageView iv_danmu = (ImageView) findViewById(R.id.iv_yl_dynamic_launch_danmu);
		iv_danmu.setOnClickListener(this);
		
	}

	/**
	 * Restores the saved address, model and their visibility flags from the "config" store, then
	 * builds the emoji panel by default. Init_View must come first, because the later steps use
	 * layout_point and vp_face.
	 */
	@Override
	protected void prepareData() {
		setRightButton("发布");
		tvTitle.setText("0/140");
		
		String address=MyConfig.getConfig(this, "config", "address", "");
		String model=MyConfig.getConfig(this, "config", "model", "");
		tv_address.setText(address);
		tv_model.setText(model);
		showAddress=MyConfig.getConfig(this, "config", "showAddress", true);
		showModel=MyConfig.getConfig(this, "config", "showModel", true);
		if(showAddress)
			tv_address.setVisibility(View.VISIBLE);
		else
			tv_address.setVisibility(View.GONE);
		
		if(showModel)
			tv_model.setVisibility(View.VISIBLE);
		else
			tv_model.setVisibility(View.GONE);
		
		Init_View();
		// Builds emoji pages 0 to 5, giving pageViews 8 entries with the two blank pages.
		Init_viewPager(0, 6, false);
		Init_Point();
		Init_Data();
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.iv_yl_dynamic_hot_near_item_address:
			// The flag is flipped and saved right away, so the choice carries over to the next
			// time this screen opens.
			if(showAddress){
				tv_address.setVisibility(View.GONE);
				showAddress=false;
			}else{
				tv_address.setVisibility(View.VISIBLE);
				showAddress=true;
			}
			MyConfig.setConfig(this, "config", "showAddress", showAddress);
			break;
		case R.id.iv_yl_dynamic_hot_near_item_model:
			if(showModel){
				tv_model.setVisibility(View.GONE);
				showModel=false;
			}else{
				tv_model.setVisibility(View.VISIBLE);
				showModel=true;
			}
			MyConfig.setConfig(this, "config", "showModel", showModel);
			break;
		case R.id.tv_yl_dynamic_launch_topic:
			// The current intent is reused rather than a new one, so extras already on it, such as
			// topics picked earlier, go along to TopicUI.
			Intent intent=getIntent();
			if(intent==null)
				intent=new Intent();
			intent.setClass(this, TopicUI.class);
			// Request code 1 is the one onActivityResult checks to take the returned topics.
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_yl_dynamic_launch_friend:
			startActivityForResult(new Intent(this, SelectFriendActivity.class), 2);
			break;
		case R.id.iv_yl_dynamic_launch_biaoqing://显示表情面板
			// Clearing isText makes onItemClick treat grid taps as emoji input. The keyboard is
			// hidden so the panel is not covered, and the emoji pages are rebuilt on every press.
			isText=false;
			rl_facechoose.setVisibility(View.VISIBLE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);  
			}
			Init_viewPager(0, 6, false);
			Init_Point();
			Init_Data();
			break;
			
		case R.id.iv_yl_dynamic_launch_jianpan://显示输入法
			imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED); 
			rl_facechoose.setVisibility(View.GONE);
			break;
		case R.id.tv_common_headbar_right://发布
			if(showAddress){
				address=tv_address.getText().toString();
			}
			if(showModel){
				model=tv_model.getText().toString();
			}
			content=et_content.getText().toString();
			// An empty post stops here and the button stays enabled.
			if(Utils.isEmity(content)){
				MeApplication.getMeApplication().showToast("发布内容不能为空");
				return;
			}
			//禁用发布按钮，防止重复点击
			v.setEnabled(false);
			//动态发布
			publishDynamic(v, ObjectUtil.obtainLocationBean(this));
			break;
			
		case R.id.iv_yl_dynamic_launch_danmu:
			// Setting isText makes onItemClick treat a tap as a background choice; the panel is
			// rebuilt with the single background page.
			isText=true;
			rl_facechoose.setVisibility(View.VISIBLE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);  
			}
			Init_BgViewPager();
			Init_Point();
			Init_Data();
			break;
		default:
			break;
		}

	}

	/**
	 * 动态发布
	 */
	public void publishDynamic(View v, LocationBean locationBean) {
		LoginInfoBean loginInfoBean=MyConfig.getUserDataInfo(this);
		HashMap<String, Object> stringMap = new HashMap<String, Object>();
		HashMap<String, File> fileMap = new HashMap<String, File>();
		stringMap.put("userId", loginInfoBean.getUserId());
		stringMap.put("loginId", loginInfoBean.getLoginId());

		List<TopicBean> topicBeans = null;
		List<String> atUserIds = null;
		List<String> topicIds = null;
		Intent intent = getIntent();
		if (intent != null) {
			topicBeans = (List<TopicBean>) intent.getSerializableExtra("topicBeans");
			atUserIds = (List<String>) intent.getSerializableExtra("atUserIds");
			
			// Only topic ids are sent; a TopicBean list of two items becomes a list of two id
			// strings.
			if (topicBeans != null) {
				topicIds = new ArrayList<String>();
				for(int i=0;i<topicBeans.size();i++){
					TopicBean topicBean = topicBeans.get(i);
					topicIds.add(topicBean.topicId);
				}
			}
		}
	
		stringMap.put("dynamicSelfAssessment", content);
		// Type "1" goes with the empty thumbnail, image and video URLs below.
		stringMap.put("dynamicType", "1");
		// String.valueOf turns a null address into "null". An address "A" on a device model "M"
		// gives "A-M"; a hidden part is left empty, so a hidden address gives "-M".
		stringMap.put("dynamicLocationMsg", new StringBuilder(showAddress ? String.valueOf(locationBean.getAddrStr()) : "")
						.append("-").append(showModel ? Build.MODEL : "").toString());
		stringMap.put("dynamicThumbnailUrl", "");
		stringMap.put("dynamicImageUrl", "");
		stringMap.put("dynamicVideoUrl", "");
		// text_bg as a string: background 3 sends "3", and no choice sends "-1".
		stringMap.put("dynamicBackgroundType", new StringBuilder(text_bg + "").toString());
		stringMap.put("dynamicUserId", loginInfoBean.getUserId());

		// Topic and @ lists are added only when non-empty, so the request carries no empty lists.
		if (topicIds!=null && topicIds.size() > 0) {// 若有话题
			stringMap.put("topicIds", topicIds);//传递话题ID
		}
		if (atUserIds!=null && atUserIds.size() > 0) {// 选择好友
			stringMap.put("atUserIds", atUserIds);//传递@人Id
		}
		stringMap.put("dynamicLng", locationBean.getLng());
		stringMap.put("dynamicLat", locationBean.getLat());
		stringMap.put("dynamicStreet", locationBean.getStreet());
		// One DynamicEngie is shared through LruMap under its class name and created only if
		// absent.
		DynamicEngie dynamicEngie = LruMap.getInstance().createOrGetElement(DynamicEngie.class.getName(), DynamicEngie.class, null);
		if (dynamicEngie.publishDynamic(UrlConstants.SERVER_ADDRESS+ "/remen/uploadAction", stringMap, fileMap)) {
			finish();
		} else {
			v.setEnabled(true);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1){
			// Only the TopicUI result replaces the activity intent, and publishDynamic later reads
			// topicBeans and atUserIds from it. If TopicUI returns no data the current intent is
			// kept, so topics chosen earlier remain.
			if(data!=null)
				setIntent(data);
		}
	}
	
	
	@Override
	protected void back() {
		finish();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Counts characters as they are now; "hello" shows "5/140". An inserted emoji adds the length
	 * of its character string, not one.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int length=s.length();
		tvTitle.setText(String.valueOf(length)+"/140");
	}

	
	/**
	 * 绘制表情的选择界面
	 */
	private void Init_View() {
		rl_facechoose = (RelativeLayout) findViewById(R.id.rl_facechoose);

		layout_point = (LinearLayout) findViewById(R.id.iv_dynamic_launch_point);// 表情下小圆点
		vp_face = (ViewPager) findViewById(R.id.vp_dynamic_launch_face);// 表情内容
	}

	/**
	 * 初始化显示表情的viewpager
	 */ 
	private void Init_viewPager( int start, int end, boolean isGif) {
		// 表情分页的结果集合
		pageViews = new ArrayList<View>();

		// A blank first page, paired with the blank last page, lets onPageSelected detect swipes
		// past either end and bounce back.
		View nullView1 = new View(this);
		// 设置透明背景
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);


		emojis=FaceConversionUtil.getInstace().emojiLists;
		faceAdapters=new ArrayList<BaseAdapter>();
		// 按起止页码生成表情页
		
		for (int i = start; i < end; i++) {
			if(isGif){
				GridView view = new GridView(this);
				// GridView中添加适配器
				if(emojis.size()>0){
					GifFaceAdapter adapter=new GifFaceAdapter(this, emojis.get(i));
					view.setAdapter(adapter);
					faceAdapters.add(adapter);
				}
				view.setNumColumns(4);//设置列数
				view.setOnItemClickListener(this);
				// 设置透明背景
				view.setBackgroundColor(Color.TRANSPARENT);
				// 设置列间距
				view.setHorizontalSpacing(1);
				// 设置行间距
				view.setVerticalSpacing(1);
				view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				// 滚动缓存颜色设为透明
				view.setCacheColorHint(0);
				// 设置内边距
				view.setPadding(5, 0, 5, 0);
				// 设置GridView不可选择
				view.setSelector(new ColorDrawable(Color.TRANSPARENT));
				WindowManager.LayoutParams params=new WindowManager.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
				// 设置布局
				view.setLayoutParams(params);
				view.setGravity(Gravity.CENTER);
				pageViews.add(view);
			}else{
				
				GridView view = new GridView(this);
				// GridView中添加适配器
				if(emojis.size()>0){
					FaceAdapter adapter=new FaceAdapter(this, emojis.get(i));
					view.setAdapter(adapter);
					faceAdapters.add(adapter);
				}
				view.setNumColumns(6);//设置列数
				view.setOnItemClickListener(this);
				// 设置透明背景
				view.setBackgroundColor(Color.TRANSPARENT);
				// 设置列间距
				view.setHorizontalSpacing(1);
				// 设置行间距
				view.setVerticalSpacing(1);
				view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				// 滚动缓存颜色设为透明
				view.setCacheColorHint(0);
				// 设置内边距
				view.setPadding(5, 0, 5, 0);
				// 设置GridView不可选择    
				view.setSelector(new ColorDrawable(Color.TRANSPARENT));
				WindowManager.LayoutParams params=new WindowManager.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
				// 设置布局
				view.setLayoutParams(params);
				view.setGravity(Gravity.CENTER);
				// 把视图添加到viewpager数据集合中
				pageViews.add(view);
				
			}
		}

		// 末尾的空白页
		View nullView2 = new View(this);
		// 设置透明背景
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);

	}

	/**
	 * 初始化底部的小圆点，作用：标识表情页面的个数
	 */
	private void Init_Point() {

		pointViews = new ArrayList<ImageView>();
		// 清除上一次生成的小圆点
		layout_point.removeAllViews();
		ImageView imageView;
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			/** 设置小圆点imageview的参数 */
			imageView.setBackgroundResource(R.drawable.dot_nor);// 设置图片
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			 layoutParams.leftMargin = 10;// 设置点点点view的左边距
			 layoutParams.rightMargin = 10;// 设置点点点view的右边距
			 layoutParams.width = 8;// 设置点点点view的宽度
			 layoutParams.height = 8;// 设置点点点view的高度

			/** 将设置好的参数添加到小圆点视图中 */
			layout_point.addView(imageView, layoutParams);

			//第一个页面和最后的一个页面是空的
			if (i == 0 || i == pageViews.size() - 1) {
				// Dots for the blank edge pages are hidden, so 8 pages show 6 dots.
				imageView.setVisibility(View.GONE);
			}
			
			if (i == 1) {//默认显示第一行表情底下的小圆点为选取状态 
				imageView.setBackgroundResource(R.drawable.dot_selected);
			}  
			//把小圆点保存到集合中，供表情滑动时候使用
			pointViews.add(imageView);

		}
	}

	/**
	 * 填充表情的数据
	 */
	private void Init_Data() {
		// 给ViewPager添加pageViews控件
		vp_face.setAdapter(new CommonPagerAdapter(pageViews));
		vp_face.setCurrentItem(1);
		// current indexes faceAdapters, which is the pager position minus one: position 1 maps to
		// adapter 0.
		current = 0;
		// 绑定事件监听器
		vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Position 3 sets current to 2, the adapter behind that page.
				current = position - 1;
				// 显示当前表情、当前点 
				draw_Point(position);
				// A blank edge page is never left selected. Position 0 jumps to 1; with 8 pages,
				// position 7 jumps back to 6, and the dot of the real page is marked selected.
				if (position == pointViews.size() - 1 || position == 0) {
					if (position == 0) {
						vp_face.setCurrentItem(position + 1);
						pointViews.get(1).setBackgroundResource(R.drawable.dot_selected);
					} else {
						vp_face.setCurrentItem(position - 1);
						pointViews.get(position - 1).setBackgroundResource(R.drawable.dot_selected);
					}
				}
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	/**
	 * 绘制小圆点
	 */
	public void draw_Point(int id) {
		for (int i = 1; i < pointViews.size(); i++) {
			if (id == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.dot_down);
				
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.dot_nor);
			}
		}
	}
	
	/**
	 * The tapped grid is taken to be the page at current, so faceAdapters.get(current) must match
	 * the visible page.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		
		if(isText){//输入框显示文字背景
			// In background mode faceAdapters holds only the one DynamicTextBgAdapter, and current
			// is 0 after Init_Data.
			DynamicTextBgAdapter dynamicTextBgAdapter=(DynamicTextBgAdapter) faceAdapters.get(current);
			// The grid position indexes arrNameIcon directly; tapping the third cell sets text_bg
			// to 2 and uses bg_dynamic_text_icon_3.
			text_bg = position;
			et_content.setBackgroundResource(arrNameIcon[text_bg]);
			dynamicTextBgAdapter.setData(text_bg);
		}else{//显示表情
			
			EmojiBean emoji = (EmojiBean) faceAdapters.get(current).getItem(position);
			// The delete item removes text before the cursor rather than adding any.
			if (emoji.getId() == R.drawable.face_del_icon) {
				int selection = et_content.getSelectionStart();
				String text = et_content.getText().toString();
				if (selection > 0) {
					// substring runs to the end of the text, so this matches "]" only when the
					// cursor is at the end. For "hi[smile]" with the cursor at 9, everything from
					// the last "[" at 2 is removed, leaving "hi".
					String text2 = text.substring(selection - 1);
					if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
						int start = text.lastIndexOf("[");
						int end = selection;
						et_content.getText().delete(start, end);
						return;
					}
					// A one-character delete does not return, so the character check below still
					// runs for the delete item.
					et_content.getText().delete(selection - 1, selection);
				}
			}
			// Entries with an empty character, or one containing "[g", are not inserted.
			if(!TextUtils.isEmpty(emoji.getCharacter())&& !emoji.getCharacter().contains("[g")){
				// The face is sized by the chat_face_size dimension and appended at the end of the
				// text, not at the cursor.
				int size = getResources().getDimensionPixelOffset(R.dimen.chat_face_size);
				SpannableString spannableString = FaceConversionUtil.getInstace().addFace(this, emoji.getId(),emoji.getCharacter(),size);
				et_content.append(spannableString);
			}
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		rl_facechoose.setVisibility(View.GONE);
		return false;
	}
	
	/**
	 * 绘制文字背景选择界面
	 */
	private void Init_BgViewPager() {
		// 表情分页的结果集合
		pageViews = new ArrayList<View>();

		View nullView1 = new View(this);
		// 设置透明背景
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);

		faceAdapters=new ArrayList<BaseAdapter>();
		
		for (int i = 0; i < 1; i++) {
				GridView view = new GridView(this);
				// GridView中添加适配器
				DynamicTextBgAdapter adapter=new DynamicTextBgAdapter(this);
				view.setAdapter(adapter);
				faceAdapters.add(adapter);
				view.setNumColumns(4);//设置列数
				view.setOnItemClickListener(this);
				// 设置透明背景
				view.setBackgroundColor(Color.TRANSPARENT);
				// 设置列间距
				view.setHorizontalSpacing(1);
				// 设置行间距
				view.setVerticalSpacing(1); 
				view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				// 滚动缓存颜色设为透明
				view.setCacheColorHint(0);
				// 设置内边距
				view.setPadding(5, 0, 5, 0);
				// 设置GridView不可选择 
				view.setSelector(new ColorDrawable(Color.TRANSPARENT));
				WindowManager.LayoutParams params=new WindowManager.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
				// 设置布局  
				view.setLayoutParams(params);
				view.setGravity(Gravity.CENTER);
				// 把视图添加到viewpager数据集合中
				pageViews.add(view);
		
		}

		// 末尾的空白页
		View nullView2 = new View(this);
		// 设置透明背景
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);

	}


}
