/*
 * Composes and publishes a text-only post. The user types into a square editor, can pick one of
 * eight background images, inserts emoji from paged grids, and attaches topics and mentioned
 * friends returned by two picker screens. prepareData reads views found in findView_AddListener,
 * so it must run after it. prepareData also restores the saved show/hide choices for location and
 * phone model, and the toggles write them back through MyConfig. A single container holds either
 * the emoji pager or the background pager; opening the keyboard, touching the editor or pressing
 * back hides it. Publishing builds a parameter map, queues the upload on a single-thread pool and
 * finishes without waiting.
 */
package com.velvanix.lejiong.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velvanix.lejiong.AppConfig;
import com.velvanix.lejiong.MyApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.ScreenManager;
import com.velvanix.lejiong.adapter.CommonPagerAdapter;
import com.velvanix.lejiong.adapter.NormalEmojiAdapter;
import com.velvanix.lejiong.adapter.TextDynamicBgAdapter;
import com.velvanix.lejiong.beans.EmojiBean;
import com.velvanix.lejiong.beans.FriendBean;
import com.velvanix.lejiong.dialog.BottomSslideDialog;
import com.velvanix.lejiong.dialog.DialogOnitem;
import com.velvanix.lejiong.engine.DynamicEngie;
import com.velvanix.lejiong.lru.LruMap;
import com.velvanix.lejiong.utils.EmojiUtil;
import com.velvanix.lejiong.utils.LocationBeanUtil;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.TextUtil;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.utils.UserInfoUtil;
import com.velvanix.lejiong.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 发布文字动态
 */
public class ReleaseTextDynamicActivity extends BaseActivity implements
		TextWatcher, View.OnTouchListener {

	private ImageView iv_back;// 返回图标，和返回文字一个函数
	private TextView mTvBackName;
	private ImageView iv_address;// 地址是否显示
	private TextView tv_address;// 地址LV
	private TextView tv_model;// 来自LV
	private ImageView iv_model;// 来自
	private TextView tvTitle;// 限定字数
	private TextView tv_yl_dynamic_topics;// LV话题
	private EditText et_content;
	private InputMethodManager imm;
	private BottomSslideDialog bottomSslideDialog;
	private FrameLayout mFlTextDynamicVpContainer;
	private ViewPager mDynamicLaunchFaceViewPager;
	private LinearLayout mLlPoints;
	/**
	 * Holds one page-indicator dot per emoji page. initPoint fills it and MyOnPageChangedListener
	 * recolours it; it stays null until initPoint runs.
	 */
	private List<ImageView> mImageViewList;

	/**
	 * The position picked in the background grid indexes this array and is also sent as
	 * dynamicBackgroundType, so the order of entries matters.
	 */
	private Integer[] textDynamicBgRes = { R.drawable.bg_dynamic_text_icon_1,
			R.drawable.bg_dynamic_text_icon_2, R.drawable.bg_dynamic_text_icon_3,
			R.drawable.bg_dynamic_text_icon_4, R.drawable.bg_dynamic_text_icon_5,
			R.drawable.bg_dynamic_text_icon_6, R.drawable.bg_dynamic_text_icon_7,
			R.drawable.bg_dynamic_text_icon_8,};// 文字动态背景图片id

	/**
	 * Stays -1 while no background is picked, and is then sent as the string "-1".
	 */
	private int text_bg = -1;// 文字动态背景图片index
	private String mAddress;// 位置信息
	private ViewPager mVpBgTextDynamic;

	/**
	 * True means the address is hidden; prepareData loads it and every toggle saves it again.
	 */
	private boolean mIsShowAddress = false;// 是否不显示地址
	private boolean mIsShowModel = false;// 是否不显示手机型号
	private DynamicEngie mDynamicEngie;
	/**
	 * Both topic lists are replaced as a whole by the topic picker result; an empty topicids
	 * leaves topicIds out of the request.
	 */
	private ArrayList<String> topicids = new ArrayList<>();
	private ArrayList<String> topicNames = new ArrayList<>();
	/**
	 * Replaced by the friend picker result, which may be null; publishing checks for null before
	 * reading it.
	 */
	List<FriendBean> atUserIds = new ArrayList<>();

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

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.yl_activity_release_text_dynamic);
		
	}

	@Override
	protected void findView_AddListener() {
		// Used to hide the keyboard when a panel opens and to force it open from the keyboard
		// icon.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		iv_back = (ImageView) findViewById(R.id.iv_common_headbar_back);
		mTvBackName = (TextView) findViewById(R.id.tv_common_headbar_back_name);
		tvTitle = (TextView) findViewById(R.id.tv_common_headbar_title);
		tv_address = (TextView) findViewById(R.id.tv_yl_dynamic_hot_near_item_address);
		iv_address = (ImageView) findViewById(R.id.iv_yl_dynamic_hot_near_item_address);
		tv_model = (TextView) findViewById(R.id.tv_yl_dynamic_hot_near_item_model);
		tv_yl_dynamic_topics = (TextView) findViewById(R.id.tv_yl_dynamic_topics);
		iv_model = (ImageView) findViewById(R.id.iv_yl_dynamic_hot_near_item_model);

		int width = ScreenManager.getScreenManager().getScreenWidth();
		mFlTextDynamicVpContainer = (FrameLayout) findViewById(R.id.fl_text_dynamic_vp_container);
		et_content = (EditText) findViewById(R.id.et_yl_dynamic_launch_content);
		// Sizes the editor to a square as wide as the screen, below the header, so a background
		// image covers a square area.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
		layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_head);
		et_content.setLayoutParams(layoutParams);
		// The activity itself is the watcher, which updates the character counter, and the touch
		// listener, which closes the panel.
		et_content.addTextChangedListener(this);
		et_content.setOnTouchListener(this);

		TextView tv_topic = (TextView) findViewById(R.id.tv_yl_dynamic_launch_topic);
		tv_topic.setText("#话题#");// 设置话题图标文字
		et_content.setTypeface(Util.getTypeface());
		tv_topic.setTypeface(Util.getTypeface());
		tv_yl_dynamic_topics.setTypeface(Util.getTypeface());

		TextView tv_friend = (TextView) findViewById(R.id.tv_yl_dynamic_launch_friend);
		tv_friend.setText("@好友");// 设置好友图标文字
		tv_friend.setOnClickListener(this);
		tvTitle.setTypeface(Util.getTypeface());
		tv_friend.setTypeface(Util.getTypeface());

		ImageView iv_biaoq = (ImageView) findViewById(R.id.iv_yl_dynamic_launch_biaoqing);
		ImageView iv_jianp = (ImageView) findViewById(R.id.iv_yl_dynamic_launch_jianpan);
		ImageView ivLaunchTextDynamicBgVp = (ImageView) findViewById(R.id.iv_launch_text_dynamic_bg_vp);
		mLlPoints = (LinearLayout) findViewById(R.id.iv_dynamic_launch_point);

		mDynamicLaunchFaceViewPager = (ViewPager) findViewById(R.id.vp_dynamic_launch_face);
		// mLlPoints must already be found here, because this call runs initPoint, which adds dots
		// to it.
		initDynamicLaunchFaceViewPager();
		mVpBgTextDynamic = (ViewPager) findViewById(R.id.vp_bg_text_dynamic);
		initBgTextDynamicViewPager();

		iv_back.setOnClickListener(this);
		mTvBackName.setOnClickListener(this);
		iv_address.setOnClickListener(this);
		iv_model.setOnClickListener(this);
		tv_topic.setOnClickListener(this);
		iv_biaoq.setOnClickListener(this);
		iv_jianp.setOnClickListener(this);
		ivLaunchTextDynamicBgVp.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The friend picker answers with result code 2 and the topic picker with 1; both are
		// started with request code 1, so only the result code tells them apart. If data is null
		// or the cast fails, the exception is printed and atUserIds keeps its old value.
		if (resultCode == 2) {
			try {
				LogUtils.debug("SelectFriendActivity", "--resultCode-Constants.SELECT_FRIEND-");
				atUserIds = (List<FriendBean>) data
						.getSerializableExtra("atUserIds");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Joins topic names into one label, for example ["a","b"] gives "#a# #b# ".
		if (resultCode == 1) {
			if (data != null) {
				topicids = data.getStringArrayListExtra("topicids");
				topicNames = data.getStringArrayListExtra("topicNames");
				StringBuilder builder = new StringBuilder();
				Log.d("AAA", "接收了IDs们" + topicids.size());
				for (int i = 0; i < topicNames.size(); i++) {
					String topics = "#" + topicNames.get(i).toString() + "# ";
					builder.append(topics);
				}

				tv_yl_dynamic_topics.setText(builder.toString());
			}
		}

	}

	/**
	 * The loop runs once, so the background pager has a single 4-column page that shows all eight
	 * images.
	 */
	private void initBgTextDynamicViewPager() {
		GridView gv;
		List<View> gridViewList = new ArrayList<>();

		for (int i = 0; i < 1; i++) {
			gv = new GridView(this);
			TextDynamicBgAdapter adapter = new TextDynamicBgAdapter(this);
			adapter.addBeanList(Arrays.asList(textDynamicBgRes));
			gv.setAdapter(adapter);
			gv.setNumColumns(4);
			gv.setBackgroundColor(Color.TRANSPARENT);
			gv.setHorizontalSpacing(1);
			gv.setVerticalSpacing(1);
			gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gv.setCacheColorHint(0);
			gv.setPadding(5, 0, 5, 0);
			gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gv.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT));
			gv.setGravity(Gravity.CENTER);
			gridViewList.add(gv);

			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

					// Marks the tapped cell blue and every other cell white, so only one
					// background looks selected.
					for (int i = 0; i < parent.getCount(); i++) {
						if (i == position) {
							parent.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.btn_blue_normal));
							// The index is kept for publishing and the image is applied to the
							// editor at once as a preview.
							text_bg = position;
							et_content.setBackgroundResource(textDynamicBgRes[position]);
						} else {
							parent.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.white));
						}
					}
				}
			});
		}

		mVpBgTextDynamic.setAdapter(new CommonPagerAdapter(gridViewList));
		mVpBgTextDynamic.setCurrentItem(0, false);

	}

	@Override
	protected void prepareData() {
		setRightButton("发布");
		// The counter starts at zero; afterTextChanged keeps it current.
		tvTitle.setText("0/140");

		// City, district and street are joined with no separator.
		mAddress = LocationBeanUtil.getCity() + LocationBeanUtil.getDistrict()
				+ LocationBeanUtil.getStreet();
		tv_address.setText(mAddress);
		tv_model.setText(Build.MODEL);

		mIsShowAddress = MyConfig.getinstance().getBoolean(
				"isShowAddress");
		mIsShowModel = MyConfig.getinstance().getBoolean(
				"isShowModel");
		// Visibility is the inverse of the flag: a saved true hides the label.
		if (!mIsShowAddress) {
			tv_address.setVisibility(View.VISIBLE);
		} else {
			tv_address.setVisibility(View.GONE);
		}
		if (!mIsShowModel) {
			tv_model.setVisibility(View.VISIBLE);
		} else {
			tv_model.setVisibility(View.GONE);
		}
		// Gets the shared engine from LruMap by class name, creating it if absent; the publish
		// thread uses it later.
		mDynamicEngie = LruMap.getInstance().createOrGetElement(
				DynamicEngie.class.getName(), DynamicEngie.class, null);
	}

	@Override
	protected void onMyClick(View view) {
		switch (view.getId()) {
		// Each tap flips the flag and the visibility together, then saves the flag so the next
		// visit starts the same way.
		case R.id.iv_yl_dynamic_hot_near_item_address:// 地址显示
			if (!mIsShowAddress) {
				tv_address.setVisibility(View.GONE);
				mIsShowAddress = true;
			} else {
				tv_address.setVisibility(View.VISIBLE);
				mIsShowAddress = false;
			}
			MyConfig.getinstance().save("isShowAddress",
					mIsShowAddress);
			break;
		case R.id.iv_yl_dynamic_hot_near_item_model:// 来自显示
			if (!mIsShowModel) {
				tv_model.setVisibility(View.GONE);
				mIsShowModel = true;
			} else {
				tv_model.setVisibility(View.VISIBLE);
				mIsShowModel = false;
			}
			MyConfig.getinstance().save("isShowModel", mIsShowModel);
			break;
		// Both pickers use request code 1; onActivityResult tells them apart by result code.
		case R.id.tv_yl_dynamic_launch_topic:
			Intent intent = new Intent(this, SelectTopicActivity.class);// 创建Intent对象

			this.startActivityForResult(intent, 1);
			break;
		case R.id.tv_yl_dynamic_launch_friend:
			startActivityForResult(new Intent(this, SelectFriendActivity.class),
					1);
			break;
		// Opens the emoji panel: hides the keyboard, shows the container, face pager and dots, and
		// hides the background pager.
		case R.id.iv_yl_dynamic_launch_biaoqing:
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
			}
			if (mFlTextDynamicVpContainer.getVisibility() == View.GONE) {
				mFlTextDynamicVpContainer.setVisibility(View.VISIBLE);
			}
			if ((mDynamicLaunchFaceViewPager.getVisibility() == View.GONE)
					|| (mDynamicLaunchFaceViewPager.getVisibility() == View.INVISIBLE)) {
				mDynamicLaunchFaceViewPager.setVisibility(View.VISIBLE);
			}
			if (mLlPoints.getVisibility() == View.INVISIBLE) {
				mLlPoints.setVisibility(View.VISIBLE);
			}
			if (mVpBgTextDynamic.getVisibility() == View.VISIBLE) {
				mVpBgTextDynamic.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_yl_dynamic_launch_jianpan:
			imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
			if (mFlTextDynamicVpContainer.getVisibility() == View.VISIBLE) {
				mFlTextDynamicVpContainer.setVisibility(View.GONE);
			}
			break;
		// Opens the background panel, the mirror of the emoji case, but the face pager and dots
		// become INVISIBLE instead of GONE.
		case R.id.iv_launch_text_dynamic_bg_vp:
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
			}
			if (mFlTextDynamicVpContainer.getVisibility() == View.GONE) {
				mFlTextDynamicVpContainer.setVisibility(View.VISIBLE);
			}
			if (mDynamicLaunchFaceViewPager.getVisibility() == View.VISIBLE) {
				mDynamicLaunchFaceViewPager.setVisibility(View.INVISIBLE);
			}
			if (mLlPoints.getVisibility() == View.VISIBLE) {
				mLlPoints.setVisibility(View.INVISIBLE);
			}
			if (mVpBgTextDynamic.getVisibility() == View.GONE) {
				mVpBgTextDynamic.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_common_headbar_back:
		case R.id.tv_common_headbar_back_name:
			shwoQuit();
			break;
		// Publish button: refuses empty text, otherwise builds the request and leaves the screen.
		case R.id.tv_common_headbar_right:
			String strcontent = et_content.getText().toString();
			if (TextUtil.isEmpty(strcontent)) {
				ToastUtil.showToast("发布内容不能为空");
			} else {
				final HashMap<String, Object> stringMap = new HashMap<>();
				final HashMap<String, File> fileMap = new HashMap<>();
				stringMap.put("userId", UserInfoUtil.getinstance().getUserDataInfo().getUserId());
				stringMap.put("loginId", UserInfoUtil.getinstance().getUserDataInfo().getLoginId());
				stringMap.put("dynamicSelfAssessment", strcontent);
				stringMap.put("dynamicType", "1");// 文字动态
				// A hidden address or model is blanked, so the location message becomes
				// "address-model", "-model", "address-" or just "-".
				if (mIsShowAddress) {
					mAddress = "";
				}
				String mModel = Build.MODEL;
				if (mIsShowModel) {
					mModel = "";
				}
				stringMap.put("dynamicLocationMsg", mAddress + "-" + mModel);
				stringMap.put("dynamicThumbnailUrl", "");
				stringMap.put("dynamicImageUrl", "");
				stringMap.put("dynamicVideoUrl", "");
				stringMap.put("dynamicBackgroundType",text_bg + "");
				stringMap.put("dynamicUserId", UserInfoUtil.getinstance().getUserDataInfo().getUserId());
				// Topic and mention lists are added only when non-empty, so the request omits
				// those keys otherwise.
				if (topicids.size() > 0) {
					stringMap.put("topicIds", topicids);
				}
				List<String> ids = new ArrayList<String>();
				if (atUserIds != null)
				for (FriendBean friendBean : atUserIds) {
					ids.add(friendBean.getUserId());
				}
				if (ids.size() > 0) {
					stringMap.put("atUserIds", ids);
				}
				stringMap.put("dynamicLng", LocationBeanUtil.getLng());
				stringMap.put("dynamicLat", LocationBeanUtil.getLat());
				stringMap.put("dynamicStreet", LocationBeanUtil.getStreet());
				// Disables the button so a second tap cannot queue a second upload before finish
				// takes effect.
				view.setEnabled(false);
				// The upload runs on the shared single-thread pool and the activity finishes right
				// after queuing it, so this screen never sees the outcome.
				MyApplication.mSingleThreadPoolProxy.execute(new Runnable() {
					@Override
					public void run() {
						mDynamicEngie.publishDynamic(
								AppConfig.SERVER_ADDRESS + "/remen/uploadAction",
								stringMap, fileMap);
					}
				});
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Shows the current length against 140, for example "37/140"; it only displays the count
		// and does not cut input.
		int length = s.length();
		tvTitle.setText(String.valueOf(length) + "/140");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching the editor closes any open panel so the keyboard can take its place.
		if (mFlTextDynamicVpContainer.getVisibility() == View.VISIBLE) {
			mFlTextDynamicVpContainer.setVisibility(View.GONE);
		}
		// Returning false lets the EditText still handle the touch for focus and cursor placement.
		return false;
	}

	class MyOnPageChangedListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Shows dot_selected only for the current page and dot_nor for all the others.
			for (int i = 0; i < mImageViewList.size(); i++) {
				if (i == position) {
					mImageViewList.get(i).setImageResource(
							R.drawable.dot_selected);
				} else {
					mImageViewList.get(i).setImageResource(R.drawable.dot_nor);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	private void initDynamicLaunchFaceViewPager() {
		GridView gv;
		List<View> gridViewList = new ArrayList<>();
		int padding = 1;

		// Builds one 6-column grid page for each list in MyApplication.mNormalEmojiLists, the same
		// count initPoint uses for dots.
		for (int i = 0; i < MyApplication.mNormalEmojiLists.size(); i++) {
			gv = new GridView(this);
			gridViewList.add(gv);
			NormalEmojiAdapter normalEmojiAdapter = new NormalEmojiAdapter(this);
			normalEmojiAdapter.addBeanList(MyApplication.mNormalEmojiLists
					.get(i));
			gv.setAdapter(normalEmojiAdapter);
			gv.setNumColumns(6);
			gv.setBackgroundColor(Color.TRANSPARENT);
			gv.setHorizontalSpacing(padding);
			gv.setVerticalSpacing(padding);
			gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gv.setCacheColorHint(0);
			gv.setPadding(5, 0, 5, 0);
			gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gv.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT));
			gv.setGravity(Gravity.CENTER);

			// Captures the page index so the click handler can find the tapped emoji in the right
			// list.
			final int finalI = i;
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

					final EmojiBean emoji = MyApplication.mNormalEmojiLists.get(finalI).get(position);
					// The delete cell removes a whole bracketed token when the cursor follows "]".
					// For "hi[ab]" with the cursor at 6, lastIndexOf("[", 5) is 2 and delete(2, 6)
					// leaves "hi". With no "[" before it, or any other character, only one
					// character goes; at cursor 0 nothing is deleted.
					if (emoji.id == R.drawable.selector_face_del_icon) {

						int selection = et_content.getSelectionStart();
						String text = et_content.getText().toString();
						if (selection > 0) {
							// the character right before the cursor
							String text2 = text.substring(selection - 1, selection);
							if ("]".equals(text2)) {
								int start = text.lastIndexOf("[", selection - 1);
								if (start >= 0) {
									int end = selection;
									et_content.getText().delete(start, end);
									return;
								}
							}
							et_content.getText().delete(selection - 1, selection);
						}
					}
					// An emoji with a non-zero id and a non-empty character is turned into an
					// image span and appended at the end of the text, not at the cursor.
					if (!(emoji.id == 0)) {
						String character = emoji.character;
						if (!TextUtil.isEmpty(character)) {
							SpannableString spannableString = EmojiUtil.getInstance().addFace(ReleaseTextDynamicActivity.this,emoji.id, emoji.character);
							et_content.append(spannableString);

						}
					}
				}
			});
		}

		mDynamicLaunchFaceViewPager.setAdapter(new CommonPagerAdapter(gridViewList));
		mDynamicLaunchFaceViewPager.setCurrentItem(0, false);
		// Dots are built after the pager pages so each page gets one dot, and before the listener
		// that recolours them is attached.
		initPoint();
		mDynamicLaunchFaceViewPager.setOnPageChangeListener(new MyOnPageChangedListener());

	}

	/**
	 * Each dot is 8 by 8 pixels with 10-pixel side margins; only the first gets dot_selected at
	 * first, and the others get an image on the first page change.
	 */
	private void initPoint() {
		mImageViewList = new ArrayList<>();
		for (int i = 0; i < MyApplication.mNormalEmojiLists.size(); i++) {
			ImageView point = new ImageView(this);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			param.leftMargin = 10;
			param.rightMargin = 10;
			param.width = 8;
			param.height = 8;
			mLlPoints.addView(point, param);
			if (i == 0) {
				point.setImageResource(R.drawable.dot_selected);
			}
			mImageViewList.add(point);
		}
	}

	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open panel; otherwise it shows the quit dialog. Either way it
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 捕获返回键
			if (mFlTextDynamicVpContainer.getVisibility() == View.VISIBLE) {
				mFlTextDynamicVpContainer.setVisibility(View.GONE);
				return true;
			} else {
				shwoQuit();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Builds the confirmation dialog only once, then reuses it on later calls.
	 */
	private void shwoQuit() {
		if (bottomSslideDialog == null) {
			bottomSslideDialog = new BottomSslideDialog(this, true,
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
						}
					}, new String[] { "确  定" }, new DialogOnitem() {

						@Override
						public void onItemClickListener(int position) {
							// Every item click dismisses the dialog; positions other than 0 also
							// call popAllActivityExceptOne with this class.
							if (position != 0) {
								ScreenManager.getScreenManager().popAllActivityExceptOne(ReleaseTextDynamicActivity.class);
							}
							bottomSslideDialog.dismiss();
						}
					}, "确定放弃发布吗？");
		}
		bottomSslideDialog.create();
	}

}
