/*
 * Shows the signed-in user's profile header (avatar, name, signature, sex and age, two counters, a
 * check-in button) above a pull-to-zoom list of that user's posts grouped by publish date, and
 * lets the user check in and replace the header background picture. onCreateView inflates the
 * layout once and reuses it. onResume checks login, then unLock builds the header through
 * initMyView on its first call only, and initList requests the first page. Later resumes only
 * re-read the user data and redraw the header through handleActionSuccess. Page and check-in
 * results come back on mHandler as message codes, and dataLock keeps to one page request at a
 * time.
 */
package com.velvanix.lejiong.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.HttpActionHandle;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.velvanix.lejiong.Constants;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.ScreenManager;
import com.velvanix.lejiong.activity.HomeActivity;
import com.velvanix.lejiong.activity.LoginActivity;
import com.velvanix.lejiong.activity.chat.CListActivity;
import com.velvanix.lejiong.activity.me.SettingActivity;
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
import com.velvanix.lejiong.utils.MyConfig;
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

public class MyFragment extends Fragment implements OnClickListener,OnScrollListener,HttpActionHandle
{
	/**
	 * Request codes for startActivityForResult. FLAG_GALLERY is also used for the crop that
	 * follows a camera shot, so the cropped file goes through the gallery branch of
	 * onActivityResult.
	 */
	public static final int FLAG_GALLERY = 101, FLAG_CARMER = 102;
	public static final String TAG = "HotFragment";
	/**
	 * Action name handed to upPersonalhomeBackground when the new background is uploaded.
	 */
	private static final String UPHEAD="uphead";
	private DynamicEngie mDynamicEngie;
	private UserInfoAdapter adapter;
	private PullToZoomListView mListView;
	private MessageEngie messageEngie;
	private ImageView iv_pic;
	private TextView tv_name,tv_sign;
	protected BottomSslideDialog bottomSslideDialog;
	private TextView iv_yl_user_info_attr,iv_yl_user_info_sixin;
	private TextView sex_age;
	private TextView tv_my_za,tv_user_sign_in;
	protected ImageDialog imageDialog;
	private TextView tv_my_zan;
	private UserEngie userEngie;
	UserBean userInfo;
	public long ontclicksTime=0;
	/**
	 * This name and ATTENTION are the action names that handleActionSuccess and handleActionError
	 * match against.
	 */
	private final String GETUSERINFO_USERENGIE = "getuserinfo_userengie";
	private final String ATTENTION = "attention";
	private final String Tag ="UserInfoActivity";
	/**
	 * True while no page request is outstanding. It is set false before a request and set true
	 * again by mHandler on case 10001 with data, 10002 and 10003.
	 */
	private Boolean dataLock=true;
	/**
	 * 600 by 400 is the same 3:2 ratio as the aspectX and aspectY crop extras.
	 */
	public final int imageWidth=600;
	public final int imageHigt=400;
	/**
	 * Count of pages already loaded. Requests ask for mCurrentPage+1 and mHandler increments it
	 * after a page arrives, so the first request asks for page 1.
	 */
	private int mCurrentPage=0;
	private int mPageSize=30;
	/**
	 * Loaded posts grouped by the date string from DateUtil.formatDate. strings holds those date
	 * keys in order of first appearance and gives the adapter its section order.
	 */
	Map<String,List<DynamicInfoBean>> Mymap=new HashMap<String,List<DynamicInfoBean>>();
	private List<DynamicInfoBean> beans=new ArrayList<DynamicInfoBean>();
	private List<String> strings=new ArrayList<String>();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept across view recreation. If it is still attached to its old parent it
		// must be detached, because a View can have only one parent and adding it again would
		// throw.
		if(mView==null){
			mView = inflater.inflate(R.layout.yl_user_info, container, false);
		}else{
			ViewParent parent = mView.getParent();
			if (parent instanceof ViewGroup && (parent != null))
				((ViewGroup) parent).removeView(mView);
		}
		return mView;
	}
	
	/**
	 * Returns true to drop a click made within time ms of the last accepted one. The first call,
	 * and any call after the gap, records the time and returns false. Example with 500: accepted
	 * at 1000, a call at 1300 returns true and keeps 1000, a call at 1600 returns false and stores
	 * 1600.
	 */
	public Boolean clickInterval(int time){
		if(ontclicksTime==0){
			ontclicksTime=System.currentTimeMillis();
		}else{
			if(System.currentTimeMillis()-ontclicksTime > time){
				ontclicksTime=System.currentTimeMillis();
			}else{
				return true;
			}
		}
		return false;
	}
	

	View mView;
	protected void initMyView(View view){
		// The header is inflated on its own and handed to the list through setHeaderViewTemp, so
		// its views are looked up in mHeaderView and not in view.
		RelativeLayout mHeaderView=(RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.my_top, null);
		TextView title_text_center=(TextView) view.findViewById(R.id.title_text_center);
		title_text_center.setText("我的");
		title_text_center.setTypeface(Util.getTypeface());
		tv_my_za = (TextView) mHeaderView.findViewById(R.id.tv_my_za);
		tv_my_zan = (TextView) mHeaderView.findViewById(R.id.tv_my_zan);
		tv_my_za.setTypeface(Util.getTypeface());
		tv_my_zan.setTypeface(Util.getTypeface());
		// An alpha of 160 out of 255 makes the counter backgrounds partly see-through.
		tv_my_za.getBackground().setAlpha(160);
		tv_my_zan.getBackground().setAlpha(160);
		tv_my_za.setOnClickListener(this);
		tv_my_zan.setOnClickListener(this);
		view.findViewById(R.id.btn_setting).setOnClickListener(this);
		view.findViewById(R.id.btn_setting).setVisibility(View.VISIBLE);
		
		iv_yl_user_info_sixin = (TextView) mHeaderView.findViewById(R.id.iv_yl_user_info_sixin);
		iv_yl_user_info_sixin.setOnClickListener(this);
		iv_yl_user_info_sixin.setTypeface(Util.getTypeface());
		
		tv_user_sign_in = (TextView) mHeaderView.findViewById(R.id.tv_user_sign_in);
		tv_user_sign_in.setVisibility(View.VISIBLE);
		tv_user_sign_in.setTypeface(Util.getTypeface());
		tv_user_sign_in.setOnClickListener(this);
		
		// Check-in is stored as the date string from Util.getDate(). A match with today means the
		// user has already checked in.
		String time=MyConfig.getinstance().getString("sp_checkintime");
		if(Util.getDate().equals(time)){
			tv_user_sign_in.setText("已签到");
			tv_user_sign_in.setSelected(true);
		}else{
			tv_user_sign_in.setText("签到");
		}
		
		mHeaderView.findViewById(R.id.tv_yl_two).setOnClickListener(this);
		mHeaderView.findViewById(R.id.tv_yl_three).setOnClickListener(this);
		
		iv_yl_user_info_attr = (TextView) mHeaderView.findViewById(R.id.iv_yl_user_info_attr);
		iv_yl_user_info_attr.setOnClickListener(this);
		iv_yl_user_info_attr.setTypeface(Util.getTypeface());
		sex_age= (TextView) mHeaderView.findViewById(R.id.sex_age);
		sex_age.setTypeface(Util.getTypeface());
		iv_pic = (ImageView)mHeaderView.findViewById(R.id.iv_yl_user_info_pic);
		tv_sign = (TextView) mHeaderView.findViewById(R.id.tv_yl_user_info_sign);
		tv_name = (TextView) mHeaderView.findViewById(R.id.tv_yl_user_info_name);
		TextView tv_yl_one=(TextView) mHeaderView.findViewById(R.id.tv_yl_one);
		TextView tv_yl_two=(TextView) mHeaderView.findViewById(R.id.tv_yl_two);
		TextView tv_yl_three=(TextView) mHeaderView.findViewById(R.id.tv_yl_three);
		tv_yl_one.setTypeface(Util.getTypeface());
		tv_yl_two.setTypeface(Util.getTypeface());
		tv_yl_three.setTypeface(Util.getTypeface());
		tv_yl_one.setOnClickListener(this);
		tv_yl_two.setOnClickListener(this);
		tv_yl_three.setOnClickListener(this);
		
		tv_sign.setTypeface(Util.getTypeface());
		tv_name.setTypeface(Util.getTypeface());
		iv_pic.setOnClickListener(this);
		// User data comes from UserInfoUtil's cached copy. The header is filled from it before any
		// network reply.
		userInfo =UserInfoUtil.getinstance().getUserDataInfo();
		if(!TextUtils.isEmpty(userInfo.hit_count+"")){
			tv_my_za.setText(userInfo.getHit_count()+"");
		}
		if(!TextUtils.isEmpty(userInfo.praise_count+"")){
			tv_my_zan.setText(userInfo.getPraise_count()+"");
		}
		
		// Both engines get this fragment as their HttpActionHandle, so their results come back
		// through handleActionSuccess and handleActionError.
		userEngie=new UserEngie(getActivity(), this);
		messageEngie = new MessageEngie(getActivity(), this);
		mListView=(PullToZoomListView) view.findViewById(R.id.listView01);
		((PullToZoomListView) mListView).getHeaderView().setScaleType(ScaleType.CENTER_CROP);
		((PullToZoomListView) mListView).getHeaderView().setImageResource(R.drawable.person_bg);
		((PullToZoomListView) mListView).setmHeaderHeight((int)(ScreenManager.getScreenManager().getScreenHeight()*0.5));
		((PullToZoomListView) mListView).setImagview(true);
		((PullToZoomListView) mListView).setHeaderViewTemp(mHeaderView);
		mListView.setOnScrollListener(this);
		// Must run last, because initList sets the adapter on mListView and reads userInfo for the
		// first request.
		initList();
	}
	
	
	@Override
	public void handleActionError(String actionName, Object... args) {
		if (actionName.equals(GETUSERINFO_USERENGIE)) {
			// args[0] is expected to carry the message that is shown in the toast.
			String errorMsg = args[0].toString();
			ToastUtil.showToast(errorMsg);
		}else if (actionName.equals(ATTENTION)) {
			String message = args[0].toString();
			ToastUtil.showToast(message);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last visible row reaches the end of the list. A count of exactly 1 is
		// skipped, and a request is sent only while dataLock is true.
		if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount ) {
		    if (totalItemCount != 1) {
		       if(dataLock){
		    	  dataLock=false;
		    	  mListView.loadMore();
		          // The page counter only moves in mHandler, so while a reply is pending dataLock
		          // stops a second request for the same page.
		          mDynamicEngie.getOtherUserDynamicInfos(userInfo.getUserId(), mCurrentPage+1, mPageSize, mHandler);
		       }
		    }
		}
	}

	/**
	 * Receives DynamicEngie results: 10001 is a page of posts, with null meaning no more, 10002 is
	 * a bad server reply, 10003 is a network error and 10005 is a successful check-in. Every case
	 * ends in stopLoadMore.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10001:
				if(msg.obj!=null){
					// On the first page the old date groups are dropped before the new posts are
					// added.
					if(mCurrentPage==0){
						Mymap.clear();
					}
					List<DynamicInfoBean> dynamicInfoBeans=(List<DynamicInfoBean>) msg.obj;
					if(dynamicInfoBeans!=null && dynamicInfoBeans.size()>0){
						for(int i=0,len=dynamicInfoBeans.size();i<len;i++){
							// Example: two posts with the same formatted date both go into one
							// list under that key, and the key is added to strings only once.
							String time=DateUtil.formatDate(dynamicInfoBeans.get(i).dynamicPublishTime.getTime());
							if(Mymap.containsKey(time)){
								Mymap.get(time).add(dynamicInfoBeans.get(i));
							}else{
								Mymap.put(time, new ArrayList<DynamicInfoBean>());
								Mymap.get(time).add(dynamicInfoBeans.get(i));
								strings.add(time);
							}
						}
					}
					Log.d("AAA", dynamicInfoBeans.size()+"dynamicInfoBeans");
					Log.d("AAA", Mymap.size()+"Mymap");
					Log.d("AAA", strings.size()+"wode ");
					// The adapter is given the whole accumulated key list and map each time, not
					// just the new page.
					adapter.addStringListData(strings);
					adapter.addMapData(Mymap);
					adapter.notifyDataSetChanged();
					dataLock=true;
					mCurrentPage++;
				}else{
					ToastUtil.showToast("已经是最后一条了");
				}
				
				break;
			case 10002:
				ToastUtil.showToast("服务器返回数据异常");
				dataLock=true;
				break;
			case 10003:
				ToastUtil.showToast("网络异常，请稍后重试");
				dataLock=true;
				break;
			case 10005://签到成功；
				// Saving today's date makes later clicks and initMyView show the checked-in state
				// without a request.
				if(msg.obj!=null){
						tv_user_sign_in.setSelected(true);
						MyConfig.getinstance().save("sp_checkintime", Util.getDate());
						ToastUtil.showToast(msg.obj.toString());
				}
				
				break;

			default:
				break;
			}
			mListView.stopLoadMore();
		};
	};
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState==OnScrollListener.SCROLL_STATE_IDLE){
			int lastView=view.getLastVisiblePosition();
			int sumView=view.getCount();
		}
	}

	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		LogUtils.debug(Tag, "===============回调成功==============");	
		if (actionName.equals(GETUSERINFO_USERENGIE)) {
			// With Glide, fallback is shown when the URL is null and error when the load fails.
			// Both use the default avatar here.
			String userImageUrl = userInfo.userImageUrl;
			Glide.with(this)
					.load(userImageUrl)
					.error(R.drawable.user_pic)
					.fallback(R.drawable.user_pic)
					.into(iv_pic);
			

			//背景图片
			String backgroundImageUrl = userInfo.backgroundImageUrl;
			Glide.with(this)
					.load(backgroundImageUrl)
					.error(R.drawable.person_bg)
					.fallback(R.drawable.person_bg)
					.into(((PullToZoomListView) mListView).getHeaderView());
			LogUtils.debug(TAG, "----------------backgroundImageUrl-------------------"+backgroundImageUrl);
			// Age is worked out from a "yyyy-MM-dd" birthday. Any failure, including a null
			// birthday, which makes parse throw, shows "未知".
			String age="";
			
			try {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				age = Util.getAgeByBirthday(df.parse(userInfo.userBirthday))+"";
			} catch (Exception e) {
				e.printStackTrace();
				age="未知";
				}
			if(!TextUtils.isEmpty(userInfo.getHit_count()+"")){
				tv_my_za.setText(userInfo.getHit_count()+"");
			}
			if(!TextUtils.isEmpty(userInfo.getPraise_count()+"")){
				tv_my_zan.setText(userInfo.getPraise_count()+"");
			}
			// "1" gives the selected state and ♂. "0" and any other value give the unselected
			// state and ♀. A null sex leaves the label unchanged.
			if(userInfo.userSex!=null){
				if(userInfo.userSex.equals("0")){
					sex_age.setSelected(false);
					sex_age.setText(" ♀"+age+" ");
				}
				else if(userInfo.userSex.equals("1")){
					sex_age.setSelected(true);
					sex_age.setText(" ♂"+age+" ");
				}else{
					sex_age.setSelected(false);
					sex_age.setText(" ♀"+age+" ");
				}
			}
			
			if(userInfo.userIndividualitySignature!=null && !userInfo.userIndividualitySignature.equals("")){
				tv_sign.setText(userInfo.userIndividualitySignature);
			}else {
				tv_sign.setText("他(她)很懒，还没有签名");
			
			}
			// With no user name, a placeholder followed by the school id is shown.
			if(userInfo.userName==null ||  "".equals(userInfo.userName)){
				tv_name.setText("无名大神 "+userInfo.userSchoolId);
			}else{
				tv_name.setText(userInfo.userName);
			}

			// On the user's own profile the header image takes clicks and the follow and message
			// buttons are hidden. Otherwise the follow label comes from isFouseOn, where both null
			// and false read "关注".
			if(userInfo.userId.equals(UserInfoUtil.getinstance().getUserDataInfo().userId)){
				((PullToZoomListView) mListView).getHeaderView().setOnClickListener(this);
				iv_yl_user_info_attr.setVisibility(View.GONE);
				iv_yl_user_info_sixin.setVisibility(View.GONE);
			}
			else{
				iv_yl_user_info_sixin.setVisibility(View.VISIBLE);
				iv_yl_user_info_attr.setVisibility(View.VISIBLE);
				Boolean isFouseOn=userInfo.isFouseOn;
				if(isFouseOn==null){
					iv_yl_user_info_attr.setText("关注");
				}else if(isFouseOn.equals(false)){
					iv_yl_user_info_attr.setText("关注");
				}else{
					iv_yl_user_info_attr.setText("已关注");
				}
			}
		}
	}

	protected void prepareData() {
	}
	
	@Override
	public void onClick(View v) {
		// The 500 ms debounce covers every click handled here.
		if(!clickInterval(500)){
			switch (v.getId()) {
			case R.id.btn_setting:
				startActivity(new Intent(getActivity(), SettingActivity.class));
				break;
			case R.id.tv_user_sign_in://签到
				// Same date check as initMyView. A request goes out only if the user has not
				// checked in today, and its result arrives as 10005.
				String time=MyConfig.getinstance().getString("sp_checkintime");
				if(Util.getDate().equals(time)){
					Util.showToast(getActivity(), "今日已签到! ", 2);
					tv_user_sign_in.setSelected(true);
				}else{
					mDynamicEngie.getSignIn(mHandler);
				}
				break;
			case R.id.iv_yl_user_info_pic:
				if(imageDialog==null){
					imageDialog=new ImageDialog(getActivity());
				}
				imageDialog.setCanceledOnTouchOutside(true);
				// An empty string is passed when there is no avatar URL.
				if(userInfo!=null && userInfo.userImageUrl!=null){
					imageDialog.showImageView(userInfo.userImageUrl);
				}else{
					imageDialog.showImageView("");
				}
				break;
			case R.id.tv_yl_two://关注列表
				LogUtils.debug(TAG, "点击的为关注页面");
				Intent intent = new Intent(getActivity(), CListActivity.class);
				// Both list screens get this user's id. tv_yl_two sends type "1" and tv_yl_three
				// sends type "2".
				intent.putExtra("type", "1");
				intent.putExtra("userId", userInfo.userId);
				startActivity(intent);
				break;
			case R.id.tv_yl_three:
				Intent intentTwo = new Intent(getActivity(), CListActivity.class);
				intentTwo.putExtra("type", "2");
				intentTwo.putExtra("userId", userInfo.userId);
				startActivity(intentTwo);
				break;
			// A literal view id whose click opens the background picker.
			case 1314:
				setHeadIcon();
				break;

			default:
				break;
			}
		}
	}

	public void dynamicAt(String userId) {
		messageEngie.dynamicAttention(ATTENTION, userId);
	}
	protected BottomSslideDialog upBDialog;
	/**
	 * The picker dialog is built once on first use and kept in upBDialog. Later calls reuse it.
	 */
	public void setHeadIcon(){
		if(upBDialog == null){
			upBDialog = new BottomSslideDialog(getActivity(), true,
					new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					}, new String[]{"相  册", "拍  照"}, new DialogOnitem() {
						@Override
						public void onItemClickListener(int position) {
							// Position 1 opens the image picker with crop extras and writes the
							// result into tempFile. Position 2 takes a photo into tempFile.
							// Position 0 only dismisses.
							switch (position) {
							case 0:
								break;
							case 1:
								Intent innerIntent = new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

								innerIntent.putExtra("crop", "true");
								innerIntent.setType("image/*");		
								// aspectX aspectY 是宽高的比例
								innerIntent.putExtra("aspectX", 3);
								innerIntent.putExtra("aspectY", 2);
								innerIntent.putExtra("outputX", imageWidth);
								innerIntent.putExtra("outputY", imageHigt);
								// A millisecond timestamp in the name gives each pick a new file.
								// mkdirs also creates the missing parent directories.
								tempFile = new File(Constants.path + "/lejiong/" + Calendar.getInstance().getTimeInMillis()
										+ ".jpg");
								File temp = new File(Constants.path + "/lejiong/");
								if (!temp.exists()) {
									temp.mkdirs();
								}
								innerIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
								innerIntent.putExtra("outputFormat", "JPEG");// 返回格式
								Intent wrapperIntent = Intent.createChooser(innerIntent, "先择图片");
								startActivityForResult(wrapperIntent, FLAG_GALLERY);
								break;

							case 2:		//开始拍照
								// The camera writes the full photo to tempFile, and
								// onActivityResult then crops that same file.
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								tempFile = new File(Constants.path + "/lejiong/"
										+ Calendar.getInstance().getTimeInMillis() + ".jpg");
								File temp1 = new File(Constants.path + "/lejiong/");
								if (!temp1.exists()) {
									temp1.mkdirs();
								}
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
								startActivityForResult(intent, FLAG_CARMER);
								break;
							}
							// The dialog is dismissed whichever item was chosen.
							upBDialog.dismiss();

						}
					}, "更换背景封面");
		}
		upBDialog.create();
	}
	/**
	 * Target file of the latest pick or photo, read by onActivityResult. Each choice replaces it
	 * with a new timestamped file.
	 */
	public File tempFile;
	/**
	 * Returns false when the file is missing or when the check throws, for example new File(null)
	 * with a null path. Otherwise it returns true.
	 */
	public boolean fileIsExists(String strFile){
		 try{
		 File f=new File(strFile);
		 if(!f.exists()){
		 return false;
		 } 
		 }catch (Exception e) {
		 return false;
		 }
		 return true;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
			if (data != null || resultCode == Activity.RESULT_OK) {
				if (FLAG_GALLERY == requestCode && tempFile!=null) {
					if(fileIsExists(tempFile.getAbsolutePath())){
						try {
							// A null bitmap leaves the header unchanged. Any exception shows the
							// failure toast and skips the upload.
							Bitmap bitmap=BitmapUtil.revitionImageSize(tempFile.getAbsolutePath());
							// The chosen image is shown, its path is stored in the header tag, and
							// the upload reads the path back from that tag.
							if(bitmap!=null){
								((PullToZoomListView) mListView).getHeaderView().setImageBitmap(bitmap);
								((PullToZoomListView) mListView).getHeaderView().setTag(R.string.P_H_P_BACKGROUND, tempFile.getAbsolutePath());
								userEngie.upPersonalhomeBackground(UPHEAD, ((PullToZoomListView) mListView).getHeaderView().getTag(R.string.P_H_P_BACKGROUND).toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showToast("更换背景失败");
						}
					}
					
				}
				else if(FLAG_CARMER==requestCode && tempFile!=null){
					// The photo is cropped in place, with the output URI the same as the input, to
					// 600 by 400. The FLAG_GALLERY request code sends the result into the branch
					// above, which shows and uploads it.
					cropImageUri(Uri.fromFile(tempFile), imageWidth, imageHigt, FLAG_GALLERY);
				} 
			}
			
	}
	
	
	/**
		 * 对本地文件裁剪
		 * <p/>
		 * uri共享文件的URI
		 * outputX output X
		 * outputY output Y
		 * requestCode requestCode
		 */
		private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// With return-data false the crop writes its result to the EXTRA_OUTPUT URI instead of
		// returning a bitmap in the result Intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
		}

	public void initList(){
		// The DynamicEngie is obtained from LruMap, keyed by its class name.
		mDynamicEngie= LruMap.getInstance().createOrGetElement(DynamicEngie.class.getName(), DynamicEngie.class, null);
		adapter = new UserInfoAdapter(getActivity(), getActivity());
		this.mListView.setAdapter(adapter);
		// Calling the success callback directly draws the header from the cached userInfo without
		// waiting for a request.
		this.handleActionSuccess(GETUSERINFO_USERENGIE);
		
		// The first page is requested only while viewLock is still true, which means during the
		// first unLock, since unLock sets it false after initMyView returns.
		if(dataLock && viewLock){
	    	  dataLock=false;
	    	  mListView.loadMore();
	         mDynamicEngie.getOtherUserDynamicInfos(userInfo.getUserId(), mCurrentPage+1, mPageSize, mHandler);
	      }
	}
	
	  @SuppressWarnings("unchecked")
	private void initView() {
		// Pull-down reloads from page 1 and pull-up asks for the next page. Both stamp the refresh
		// label with the current date and time.
		OnRefreshListener2<ListView> mOnRefreshListener2 = new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				LogUtils.debug(Tag, "getActivityuser_id=" + userInfo.getUserId());
				// The counter is set to 1 and page 1 is requested directly, not mCurrentPage+1.
				mCurrentPage = 1;
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				mDynamicEngie.getOtherUserDynamicInfos(userInfo.getUserId(), mCurrentPage, mPageSize, mHandler);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				mCurrentPage++;
				mDynamicEngie.getOtherUserDynamicInfos(userInfo.getUserId(), mCurrentPage, mPageSize, mHandler);
			}
		};
	}

	@Override
	public void handleActionStart(String actionName, Object object) {
		
	}

	@Override
	public void handleActionFinish(String actionName, Object object) {
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// When the user is not logged in, the login screen opens and the host switches to tab 0.
		// The cast requires the host activity to be HomeActivity.
		if(!UserInfoUtil.getinstance().isLogin()){
			Intent intent=new Intent(getActivity(),LoginActivity.class);
			getActivity().startActivity(intent);
			((HomeActivity)getActivity()).mTabHost.setCurrentTab(0);
		}else{
			unLock();
		}
	}
	/**
	 * True until the first unLock. The first call builds the whole view, and later calls only
	 * reload userInfo and redraw the header.
	 */
	private Boolean viewLock=true;
	public void unLock(){
		if(viewLock){
			initMyView(mView);
		}else{
			userInfo =UserInfoUtil.getinstance().getUserDataInfo();
			 handleActionSuccess(GETUSERINFO_USERENGIE);
		}
		viewLock=false;
	}
}
