/*
 * Screen for writing an image post. It shows the picked image full width, a text box with an emoji
 * pager, optional location and device model labels, and topic and friend pickers that are started
 * for a result. prepareData loads the image from the "img_url" extra and restores the two hide
 * flags from MyConfig. onMyClick toggles and saves those flags and opens the pickers. On the right
 * header button it builds a field map and a file map and passes them to
 * DynamicEngie.publishDynamic on a new thread. onActivityResult fills topicids, topicNames and
 * atUserIds, which publishing reads.
 */
package com.velvanix.lejiong.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;
import com.velvanix.lejiong.AppConfig;
import com.velvanix.lejiong.MyApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.ScreenManager;
import com.velvanix.lejiong.adapter.CommonPagerAdapter;
import com.velvanix.lejiong.adapter.NormalEmojiAdapter;
import com.velvanix.lejiong.beans.EmojiBean;
import com.velvanix.lejiong.beans.FriendBean;
import com.velvanix.lejiong.dialog.BottomSslideDialog;
import com.velvanix.lejiong.dialog.DialogOnitem;
import com.velvanix.lejiong.engine.DynamicEngie;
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
import java.util.HashMap;
import java.util.List;

/**
 * 编辑动态照片界面
 *
 */
public class ReleaseImgDynamicActivity extends BaseActivity implements View.OnTouchListener {

	private ImageView iv_address;
	private TextView tv_address;
	private ImageView iv_model;
	private TextView tv_model;
	private EditText et_content;
	private RelativeLayout rl_facechoose;
	private ViewPager mDynamicLaunchFaceViewPager;
	private LinearLayout mLlPoints;
	private ImageView iv_big;
	private String img_url;
	private ImageView iv_back;
	private TextView tv_back;
	/**
	 * When true the address label is hidden and publishing sends an empty address; it is stored
	 * under the "isShowAddress" key.
	 */
	private boolean mIsShowAddress = false;
	/**
	 * When true the model label is hidden and an empty model is sent; it is stored under the
	 * "isShowModel" key.
	 */
	private boolean mIsShowModel = false;

	/**
	 * City, district and street joined in prepareData; set to an empty string at publish time when
	 * mIsShowAddress is true.
	 */
	private String mAddress; // 定位信息
	private InputMethodManager imm;
	private BottomSslideDialog bottomSslideDialog;
	private TextView tv_yl_dynamic_topics;

	/**
	 * Replaced as a whole on each topic result and sent as "topicIds" only when it is not empty.
	 */
	private ArrayList<String> topicids = new ArrayList<String>();
	private ArrayList<String> topicNames = new ArrayList<String>();//话题名称集合

	/**
	 * Replaced from the "atUserIds" extra on result code 2; only the user ids of these friends are
	 * sent.
	 */
	List<FriendBean> atUserIds = new ArrayList<>();

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.yl_dynamic_img_launch);// 动态编辑界面
	}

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
	protected void findView_AddListener() {
		// Used by the emoji and keyboard buttons to hide or force the soft keyboard.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		tv_back = (TextView) findViewById(R.id.tv_common_headbar_back_name);
		iv_back = (ImageView) findViewById(R.id.iv_common_headbar_back);
		tv_address = (TextView) findViewById(R.id.tv_yl_dynamic_hot_near_item_address);
		iv_address = (ImageView) findViewById(R.id.iv_yl_dynamic_hot_near_item_address);
		iv_address.setOnClickListener(this);
		tv_model = (TextView) findViewById(R.id.tv_yl_dynamic_hot_near_item_model);
		iv_model = (ImageView) findViewById(R.id.iv_yl_dynamic_hot_near_item_model);
		tv_yl_dynamic_topics = (TextView)findViewById(R.id.tv_yl_dynamic_topics);
		tv_yl_dynamic_topics.setTypeface(Util.getTypeface());
		iv_model.setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.et_yl_dynamic_launch_content);
		// Touching the text box hides the emoji panel through onTouch.
		et_content.setOnTouchListener(this);
		TextView tv_topic = (TextView) findViewById(R.id.tv_yl_dynamic_launch_topic);
		tv_topic.setText("#话题#");
		tv_topic.setOnClickListener(this);
		TextView tv_friend = (TextView) findViewById(R.id.tv_yl_dynamic_launch_friend);
		tv_friend.setText("@好友");
		tv_friend.setOnClickListener(this);
		tv_friend.setTypeface(Util.getTypeface());
		rl_facechoose = (RelativeLayout) findViewById(R.id.rl_facechoose);
		mDynamicLaunchFaceViewPager = (ViewPager) findViewById(R.id.vp_dynamic_launch_face);
		mLlPoints = (LinearLayout) findViewById(R.id.iv_dynamic_launch_point);
		// Needs mDynamicLaunchFaceViewPager and mLlPoints found first, since it fills both.
		initDynamicLaunchFaceViewPager();
		TextView tv_common_headbar_right = (TextView) findViewById(R.id.tv_common_headbar_right);
		tv_common_headbar_right.setTypeface(Util.getTypeface());
		ImageView iv_biaoq = (ImageView) findViewById(R.id.iv_yl_dynamic_launch_biaoqing);
		iv_biaoq.setOnClickListener(this);
		ImageView iv_jianp = (ImageView) findViewById(R.id.iv_yl_dynamic_launch_jianpan);
		iv_jianp.setOnClickListener(this);
		iv_big = (ImageView) findViewById(R.id.iv_yl_dynamic_img_launch_pic_big);
		iv_big.setVisibility(View.VISIBLE);

		// The image is square at screen width, e.g. a 1080 px wide screen gives a 1080×1080 view.
		int width = ScreenManager.getScreenManager().getScreenWidth();
		LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(width, width);
		iv_big.setLayoutParams(linearLayout);
		tv_back.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}


	/**
	 * Dispatches on resultCode, not requestCode, because both pickers are started with request
	 * code 1: result 2 carries friends, result 1 carries topics.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 选择好友返回
		if(resultCode== 2){
			try {
				LogUtils.debug("SelectFriendActivity","--resultCode-Constants.SELECT_FRIEND-");
				// A missing extra makes atUserIds null, which publishing checks for; a null data
				// Intent throws, is caught, and keeps the previous list.
				atUserIds = (List<FriendBean>) data.getSerializableExtra("atUserIds");
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		// 选择话题返回
		if(resultCode==1&&data!=null){

			topicids = data.getStringArrayListExtra("topicids");
			topicNames = data.getStringArrayListExtra("topicNames");

			Log.d("AAA", "接收了IDs们" + topicids.size());

			StringBuilder buider = new StringBuilder();
			// Each name is wrapped as "#name# ", e.g. names ["a","b"] show "#a# #b# ".
			for (int i = 0; i < topicNames.size(); i++) {

				String topics = "#" + topicNames.get(i).toString() + "# ";
				buider.append(topics);
			}
			tv_yl_dynamic_topics.setText(buider.toString());
		}
	}

	@Override
	protected void prepareData() {
		setTitle("照片编辑");
		setRightButton("发布");

		img_url = getIntent().getStringExtra("img_url");
		// URLs containing ".gif" load as animated GIFs with source data cached on disk; any other
		// value goes through a plain Glide load.
		if (img_url != null && !img_url.equals("") && img_url.contains(".gif")) {

			Glide.with(this)
					.load(img_url)
					.asGif()

					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into(iv_big);

			LogUtils.debug("userInfo", "gif=" + img_url);

		} else {

			Glide.with(this)
					.load(img_url)
					.into(iv_big);
		}

		// The three parts are joined with no separator.
		mAddress = new StringBuilder().append(LocationBeanUtil.getCity())
				.append(LocationBeanUtil.getDistrict())
				.append(LocationBeanUtil.getStreet()).toString();
		tv_address.setText(mAddress);
		tv_model.setText(android.os.Build.MODEL);

		// 获取是否隐藏定位信息和手机机型
		mIsShowAddress = MyConfig.getinstance().getBoolean(
				"isShowAddress");
		mIsShowModel = MyConfig.getinstance().getBoolean(
				"isShowModel");

		// The stored flag means hidden when true, so the label is visible when it is false.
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
	}

	/**
	 * 拦截后退键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (true) so the activity does not close directly; shwoQuit's dialog
		// handles it.
		boolean onKeyDown;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			shwoQuit();
			onKeyDown = true;
		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}

	/**
	 * 后退提示对话框
	 */
	private void shwoQuit() {
		// The dialog is built once and reused; create() is called on every request.
		if (bottomSslideDialog == null) {
			bottomSslideDialog = new BottomSslideDialog(this, true,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {

						}
					}, new String[]{"确  定"}, new DialogOnitem() {
				@Override
				public void onItemClickListener(int ID) {
					// Only an item id other than 0 calls popAllActivityExceptOne with this class;
					// the dialog is dismissed in every case.
					if (ID != 0) {
						ScreenManager.getScreenManager()
								.popAllActivityExceptOne(
										ReleaseImgDynamicActivity.class);
					}
					bottomSslideDialog.dismiss();
				}
			}, "确定放弃发布吗？");
		}
		bottomSslideDialog.create();
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
			case R.id.iv_yl_dynamic_hot_near_item_address: // 点击定位
				// Each tap flips the flag, updates the label and saves it, so prepareData restores
				// the choice on the next launch.
				if (!mIsShowAddress) {
					tv_address.setVisibility(View.GONE);
					mIsShowAddress = true;
				} else {
					tv_address.setVisibility(View.VISIBLE);
					mIsShowAddress = false;
				}
				MyConfig.getinstance().save("isShowAddress", mIsShowAddress);
				break;

			case R.id.iv_yl_dynamic_hot_near_item_model: // 点击手机型号
				if (!mIsShowModel) {
					tv_model.setVisibility(View.GONE);
					mIsShowModel = true;
				} else {
					tv_model.setVisibility(View.VISIBLE);
					mIsShowModel = false;
				}

				MyConfig.getinstance().save("isShowModel", mIsShowModel);
				break;
			case R.id.tv_yl_dynamic_launch_topic: // 点击选择话题
				// Same request code as the friend picker; onActivityResult tells them apart by
				// result code.
				startActivityForResult(new Intent(this, SelectTopicActivity.class), 1);
				break;
			case R.id.tv_yl_dynamic_launch_friend: // 选择好友
				startActivityForResult(new Intent(this,SelectFriendActivity.class),1);
				break;
			case R.id.iv_yl_dynamic_launch_biaoqing: // 点击显示表情
				// Showing the emoji panel hides the soft keyboard if the input method is active,
				// so the two do not overlap.
				rl_facechoose.setVisibility(View.VISIBLE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
				}
				break;
			case R.id.iv_yl_dynamic_launch_jianpan: // 切换键盘输入
				// The reverse of the emoji button: the keyboard is forced up and the panel hidden.
				imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
				rl_facechoose.setVisibility(View.GONE);
				break;
			case R.id.iv_common_headbar_back: // 返回
			case R.id.tv_common_headbar_back_name: // 返回文字

				shwoQuit();
				break;
			case R.id.tv_common_headbar_right:

				// 发送请求
				String content = et_content.getText().toString(); // 发布动态内容
				// Empty text stops publishing with a toast; nothing is sent.
				if (TextUtil.isEmpty(content)) {
					ToastUtil.showToast("发布内容不能为空");
					return;
				}

				HashMap<String, Object> stringMap = new HashMap<String, Object>();
				HashMap<String, File> fileMap = new HashMap<String, File>();
				stringMap.put("userId", UserInfoUtil.getinstance()
						.getUserDataInfo().getUserId());
				stringMap.put("loginId", UserInfoUtil.getinstance()
						.getUserDataInfo().getLoginId());
				stringMap.put("dynamicSelfAssessment", content);
				// 2为图片类型
				stringMap.put("dynamicType", "2");

				// 定位信息
				if (mIsShowAddress) {
					mAddress = ""; // 如果选择不公开定位则提交空
				}
				// 手机型号
				String model = Build.MODEL;
				if (mIsShowModel) {
					model = ""; // 如果选择不公开手机型号则提交空
				}

				// Sent as "address-model", e.g. a hidden address and model "Pixel" give "-Pixel";
				// with both hidden only "-" is sent.
				stringMap.put("dynamicLocationMsg", mAddress + "-" + model);
				if (topicids.size() > 0) {

					stringMap.put("topicIds", topicids);
				}

				stringMap.put("dynamicThumbnailUrl", ""); // 缩略图为空
				// The image and video URLs are sent empty; the picture itself goes in fileMap.
				stringMap.put("dynamicImageUrl", "");
				stringMap.put("dynamicVideoUrl", "");
				// 背景类型
				stringMap.put("dynamicBackgroundType", "-1");
				stringMap.put("dynamicUserId",UserInfoUtil.getinstance().getUserDataInfo().getUserId());

				//添加@好友的userID
				List<String> ids = new ArrayList<String>();
				if(atUserIds!= null)
				for(FriendBean friendBean:atUserIds){
					ids.add(friendBean.getUserId());
				}
				if(atUserIds!= null&&atUserIds.size()>0)
				stringMap.put("atUserIds",ids);

				// Coordinates and street come straight from LocationBeanUtil, whatever
				// mIsShowAddress holds.
				stringMap.put("dynamicLng", LocationBeanUtil.getLng());
				stringMap.put("dynamicLat", LocationBeanUtil.getLat());
				stringMap.put("dynamicStreet", LocationBeanUtil.getStreet());

				// 动态图片
				File file = new File(img_url);
				if (file.exists()) {
					fileMap.put("image", file);
				}

				// Disabling the button blocks a second tap; the upload runs on its own thread and
				// the activity finishes at once without waiting for the result.
				v.setEnabled(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						new DynamicEngie().publishDynamic(AppConfig.SERVER_ADDRESS
								+ "/remen/uploadAction", stringMap, fileMap);
					}
				}).start();
				finish();


				break;

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returns false so the EditText still gets the touch for focus and cursor placement.
		rl_facechoose.setVisibility(View.GONE);
		return false;
	}

	/**
	 * 初始化发布动态时表情的ViewPager
	 */
	private void initDynamicLaunchFaceViewPager() {

		// One six-column GridView page per list in MyApplication.mNormalEmojiLists, in the same
		// order.
		List<View> gridViewList = new ArrayList<View>();
		for (int i = 0; i < MyApplication.mNormalEmojiLists.size(); i++) {

			GridView gridView = new GridView(this);
			gridViewList.add(gridView);
			NormalEmojiAdapter normalEmojiAdapter = new NormalEmojiAdapter(this);
			normalEmojiAdapter.addBeanList(MyApplication.mNormalEmojiLists.get(i));
			gridView.setAdapter(normalEmojiAdapter);
			gridView.setNumColumns(6);
			gridView.setBackgroundColor(Color.TRANSPARENT);
			gridView.setHorizontalSpacing(1);
			gridView.setVerticalSpacing(1);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setCacheColorHint(0);
			gridView.setPadding(5, 0, 5, 0);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setLayoutParams(new WindowManager.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			gridView.setGravity(Gravity.CENTER);
			// Captured so each page's click looks up the emoji in its own list.
			final int pageIndex = i;
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
				                        int position, long id) {
					EmojiBean emoji = MyApplication.mNormalEmojiLists.get(pageIndex).get(position);
					// Delete icon: text2 is everything from the character before the cursor to the
					// end, so it equals "]" only when the cursor sits just after a final "]". In
					// that case the text from the last "[" to the cursor is removed, e.g.
					// "hi[smile]" with the cursor at 9 deletes 2..9 and leaves "hi". Otherwise one
					// character is removed.
					if (emoji.id == R.drawable.selector_face_del_icon) {
						int selection = et_content.getSelectionStart();
						String text = et_content.getText().toString();
						if (selection > 0) {
							String text2 = text.substring(selection - 1);
							if ("]".equals(text2)) {
								int start = text.lastIndexOf("[");
								int end = selection;
								// 没有对应的"["时只删除一个字符
								if (start >= 0) {
									et_content.getText().delete(start, end);
									return;
								}
							}
							et_content.getText().delete(selection - 1, selection);
						}
					}
					// Only entries with a nonzero id and non-empty character are added, as a span
					// appended at the end of the text, not at the cursor.
					if (emoji.id != 0 && !TextUtil.isEmpty(emoji.character)) {
						SpannableString spannableString = EmojiUtil.getInstance()
								.addFace(ReleaseImgDynamicActivity.this, emoji.id, emoji.character);
						et_content.append(spannableString);
					}
				}
			});
		}

		// Dots are built after the pages, and the listener keeps them in step with the selected
		// page.
		mDynamicLaunchFaceViewPager.setAdapter(new CommonPagerAdapter(gridViewList));
		mDynamicLaunchFaceViewPager.setCurrentItem(0, false);
		initPoint();
		mDynamicLaunchFaceViewPager.setOnPageChangeListener(new MyOnPageChangedListener());
	}

	/**
	 * One dot per emoji page, indexed like the pager pages.
	 */
	private List<ImageView> mImageViewList;

	/**
	 * 初始化ViewPager中的点
	 */
	private void initPoint() {
		mImageViewList = new ArrayList<ImageView>();
		for (int i = 0; i < MyApplication.mNormalEmojiLists.size(); i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			// 设置间距
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			mLlPoints.addView(imageView, layoutParams);
			// 默认选中第0个点
			if (i == 0) {
				imageView.setImageResource(R.drawable.dot_selected);
			}
			mImageViewList.add(imageView);
		}
	}

	/**
	 * 动态的表情ViewPager的监听器
	 */
	class MyOnPageChangedListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
		                           int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The dot at position gets dot_selected and every other dot gets dot_nor.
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

}
