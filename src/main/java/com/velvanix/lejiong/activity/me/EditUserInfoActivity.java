/*
 * Shows the signed-in user's profile (avatar, nickname, sex, address, birthday and signature) and
 * lets each field be changed. prepareData fills the views from the UserBean held by UserInfoUtil,
 * through initData. Taps arrive in onMyClick, which either opens a bottom dialog (avatar source or
 * sex) or starts EditAddrSignNickDayUI with a type code and the current text. Replies come back
 * through onActivityResult, keyed by a request code and a matching result code, and each accepted
 * value is shown and saved into MyConfig. The tempFile field carries the photo path from the
 * dialog click to that result, and mHandler receives the avatar, sex and error messages.
 */
package com.velvanix.lejiong.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvanix.lejiong.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.velvanix.lejiong.Constants;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.activity.BaseActivity;
import com.velvanix.lejiong.beans.UserBean;
import com.velvanix.lejiong.dialog.BottomSslideDialog;
import com.velvanix.lejiong.dialog.DialogOnitem;
import com.velvanix.lejiong.engine.UserEngie;
import com.velvanix.lejiong.lru.LruMap;
import com.velvanix.lejiong.pop.PhotoPop;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.ToastUtil;
import com.velvanix.lejiong.utils.UserInfoUtil;
import com.velvanix.lejiong.utils.Util;
import com.velvanix.lejiong.widgets.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class EditUserInfoActivity extends BaseActivity implements
		PhotoPop.OnPopItemClickListener {
	private CircleImageView iv_pic;
	private TextView tv_nick;
	private TextView tv_sex;
	private TextView tv_addr;
	private TextView tv_sign;
	private TextView tv_day;

	private UserEngie userEngie;

	/**
	 * Action name compared in handleActionSuccess and handleActionError; a success under this name
	 * reloads every view through initData.
	 */
	public final String   ACTION_GETUSERDETAIL = "UserDetail"; // 获取用户信息
	/**
	 * Message codes for mHandler; only UPDATE_PHOTO_SUCCESS, SEX_OK and UPDATE_ERROR have branches
	 * in handleMessage, and the others fall through to default.
	 */
	public static  final int UPDATE_SCHOOL_SUCCESS  = 7;
	public static final int PHOTO_OK            = 1; // 修改头像
	public static final int UPDATE_PHOTO_SUCCESS= 2 ; // 修改头像
	public  static  final int SEX_OK            = 3 ;//修改性別
	public  static  final  int UPDATE_NAME_SUCCESS = 4 ; // 更改用户名称
	public  static final  int UPDATE_SIGN_SUCCESS = 5  ; // 更改个性签名
	public  static  final int UPDATE_BIRTH_SUCCESS= 6  ; // 更改出生日期
	public  static final  int UPDATE_ERROR = 8 ; // 接口请求失败处理
	public  BottomSslideDialog  bottomSslideImageDialog;
	/**
	 * Target file of the current gallery pick or camera shot. It is reset to null on each avatar
	 * tap and checked for null in onActivityResult, so a result with no chosen source is ignored.
	 */
	public  File  tempFile ;
	public    final  static  String  TAG ="EditUserInfoActivity";
	/**
	 * Request codes for the avatar flow. A camera result is cropped and relaunched under
	 * FLAG_GALLERY, so both sources end in the same upload branch.
	 */
	public static final int FLAG_GALLERY = 1010, FLAG_CARMER = 1011;
	/**
	 * Side length in pixels of the square crop requested after a camera shot.
	 */
	public final   int  imageWidth = 300 ;
	protected BottomSslideDialog bottomSslideDialog;

	/**
	 * The handler is built while the activity is constructed, so it binds to the main thread's
	 * Looper and its branches may touch views.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case  UPDATE_PHOTO_SUCCESS:
				// msg.obj must be a map holding the new avatar address under "url"; the image is
				// shown and the address is cached as userImageUrl.
				final Map<String, String> headMap = (Map<String, String>) msg.obj;
				String urlString = headMap.get("url");
				Glide.with(EditUserInfoActivity.this).load(urlString)
				.into(iv_pic);

				MyConfig.getinstance().save("userImageUrl", urlString);
				break;
			case SEX_OK:
				final  UserBean   userInfo = (UserBean) msg.obj ;
				String   sex_index =  userInfo.userSex ;
				// Only "1" reads as male; any other value, null included, shows female. initData
				// applies the same rule.
				if("1".equals(sex_index))
				{
					tv_sex.setText("男");
				}else
				{
					tv_sex.setText("女");
				}
				break ;
			case  UPDATE_ERROR:
				ToastUtil.showToast("请求失败，请重新请求！") ;

				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.yl_me_edituserinfo);
	}

	@Override
	protected void findView_AddListener() {
		// Engine bound to this activity; onActivityResult uses this instance for the avatar
		// upload.
		this.userEngie = new UserEngie(this, this);
		TextView title_text_center = (TextView) findViewById(R.id.title_text_center);
		title_text_center.setText("修改资料");
		title_text_center.setTypeface(Util.getTypeface());
		
		Button title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);
		title_iv_left.setOnClickListener(this);
		
		this.iv_pic = (CircleImageView) findViewById(R.id.civ_yl_me_edituserinfo_pic);
		this.iv_pic.setOnClickListener(this);

		LinearLayout ll_edit_nick = (LinearLayout) findViewById(R.id.ll_yl_me_edituserinfo_edit_nick);
		ll_edit_nick.setOnClickListener(this);
		this.tv_nick = (TextView) findViewById(R.id.tv_yl_me_edituserinfo_nick);

		LinearLayout ll_edit_sex = (LinearLayout) findViewById(R.id.ll_yl_me_edituserinfo_edit_sex);
		ll_edit_sex.setOnClickListener(this);
		this.tv_sex = (TextView) findViewById(R.id.tv_yl_me_edituserinfo_sex);

		LinearLayout ll_edit_addr = (LinearLayout) findViewById(R.id.ll_yl_me_edituserinfo_edit_addr);
		ll_edit_addr.setOnClickListener(this);
		this.tv_addr = (TextView) findViewById(R.id.tv_yl_me_edituserinfo_addr);

		LinearLayout ll_edit_day = (LinearLayout) findViewById(R.id.ll_yl_me_edituserinfo_edit_day);
		ll_edit_day.setOnClickListener(this);
		this.tv_day = (TextView) findViewById(R.id.tv_yl_me_edituserinfo_day);

		LinearLayout ll_edit_sign = (LinearLayout) findViewById(R.id.ll_yl_me_edituserinfo_edit_sign);
		ll_edit_sign.setOnClickListener(this);
		this.tv_sign = (TextView) findViewById(R.id.tv_yl_me_edituserinfo_sign);
		
		TextView name_tv = (TextView) findViewById(R.id.name_tv);
		TextView sex_tv = (TextView) findViewById(R.id.sex_tv);
		TextView birthday_tv = (TextView) findViewById(R.id.birthday_tv);
		TextView sign_tv = (TextView) findViewById(R.id.sign_tv);
		
		// Every label and value view gets the same typeface from Util.
		tv_nick.setTypeface(Util.getTypeface());
		tv_sex.setTypeface(Util.getTypeface());
		tv_day.setTypeface(Util.getTypeface());
		tv_sign.setTypeface(Util.getTypeface());
		name_tv.setTypeface(Util.getTypeface());
		sex_tv.setTypeface(Util.getTypeface());
		birthday_tv.setTypeface(Util.getTypeface());
		sign_tv.setTypeface(Util.getTypeface());
	}
	
	@Override
	protected void prepareData() {
		setTitle("编辑资料");

		//获取用户信息
		UserBean userBean = UserInfoUtil.getinstance().getUserDataInfo();
		// initData does nothing on a null bean, which leaves the views as laid out.
		initData(userBean);



		} //end func

	/**
	 * Returns true only when the path names an existing file. Any exception from building or
	 * probing the File, such as one caused by a null path, yields false.
	 */
	public boolean  fileIsExists(String  filePath)
	{
		try{
			File   file = new File(filePath);
			if(!file.exists()){
				return  false ;
			}
		}catch (Exception e)
		{
			return  false ;
		}
		return  true ;
	}
	/**
	 * Asks a crop activity for a 1:1 square of widths by heights pixels, written as JPEG back over
	 * the same uri with no bitmap in the reply. The reply arrives under requesCode; the camera
	 * flow passes 300, 300 and FLAG_GALLERY, so the cropped file reaches the upload branch.
	 */
	private  void  cropImageUri(Uri uri, int  widths,int  heights ,int  requesCode)
	{
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", widths);
		intent.putExtra("outputY", heights);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requesCode);
	}
	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_left:
			finish(); 
			break;
		case R.id.civ_yl_me_edituserinfo_pic:
			// Cleared before a source is chosen so that an earlier path cannot be reused.
			tempFile =  null ;

			// The dialog and its listener are built on the first tap and reused on later taps.
			if (bottomSslideImageDialog == null) {

				bottomSslideImageDialog = new BottomSslideDialog(
						this,
						true,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
							}
						}, new String[]{"相  册", "拍  照"},
						new DialogOnitem() {

							@Override
							public void onItemClickListener(int position) {
								// Position 0 starts nothing, position 1 opens the image picker
								// with crop extras for a 300 by 300 square, and any other position
								// starts the camera. In every case the dialog is dismissed after
								// the switch.
								switch (position) {
									case 0: {
										break;
									}
									case 1:
									//相册
									{
											Intent    innerIntent =	new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
											innerIntent.putExtra("crop","true");
											innerIntent.setType("image/*");
											innerIntent.putExtra("aspectX",1);
											innerIntent.putExtra("aspectY",1);
						    				innerIntent.putExtra("outputX",300);
											innerIntent.putExtra("outputY",300);
											// This resolves to lejiong/<millis>.jpg in the
											// external storage directory. The
											// timestamp gives each pick its own file.
											tempFile =	new File(Constants.path + "/lejiong/"+ Calendar.getInstance()
										.getTimeInMillis() + ".jpg");
											// The picker writes to tempFile, so its parent folder
											// must exist first. mkdirs also creates the missing
											// parent folders.
											File  tp = new File(Constants.path + "/lejiong/") ;
											if(!tp.exists())
											{
												tp.mkdirs();
											}
											innerIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempFile));
											innerIntent.putExtra("outputFormat","JPEG");
											// The chooser lets the user pick which app handles the
											// request; the reply still arrives under FLAG_GALLERY.
											Intent wrapperIntent = Intent.createChooser(innerIntent,"先择图片");
									startActivityForResult(wrapperIntent,FLAG_GALLERY);


											break;

									}
									default:
									//拍照

									{

										// The camera writes the full photo to tempFile, and
										// onActivityResult then sends it to be cropped.
										Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

										tempFile =	new File(Constants.path + "/lejiong/"+ Calendar.getInstance()
												.getTimeInMillis() + ".jpg");
										File  tp = new File(Constants.path + "/lejiong/") ;
										if(!tp.exists())
										{
											tp.mkdirs();
										}
										intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempFile));
										startActivityForResult(intent,FLAG_CARMER);


										break;
									}

								}

								bottomSslideImageDialog.dismiss();

							}
						}

						, "选择照片");
			}
					// Called on every tap, whether the dialog was just built or reused.
					bottomSslideImageDialog.create();
					break;

			case R.id.ll_yl_me_edituserinfo_edit_nick :

				// Type "2" with request code 2 edits the nickname; onActivityResult accepts the
				// reply only with result code 1001.
				Intent intent = new Intent(this, EditAddrSignNickDayUI.class);
				intent.putExtra("type", "2");
				intent.putExtra("value", tv_nick.getText().toString());
				startActivityForResult(intent, 2);

				break;
		case R.id.ll_yl_me_edituserinfo_edit_sex:


			if (bottomSslideDialog == null) {

				bottomSslideDialog = new BottomSslideDialog(
						this,
						true,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
							}
						}, new String[]{"男 孩", "女 孩"},
						new DialogOnitem() {

							@Override
							public void onItemClickListener(int position) {
								// Position 0 only closes the dialog. Position 1 sets sex "1" and
								// position 2 sets "0" on the bean from UserInfoUtil, then sends it
								// with mHandler, whose SEX_OK branch updates the label. Any other
								// position sends the bean unchanged. Each click builds a fresh
								// engine with a null callback.
								switch (position) {
									case 0: {
										break ;
									}
									case 1: {
										UserEngie  userEngie = new UserEngie(EditUserInfoActivity.this,null) ;
										UserBean  userInfo = UserInfoUtil.getinstance().getUserDataInfo() ;
										userInfo.userSex = "1";
										userEngie.updateUserSex(userInfo,mHandler);

										break;
									}
									default:
										UserEngie  userEngie = new UserEngie(EditUserInfoActivity.this,null) ;
										UserBean  userInfo = UserInfoUtil.getinstance().getUserDataInfo() ;
										if (position == 2) {
											userInfo.userSex = "0";
										}
										userEngie.updateUserSex(userInfo,mHandler);
										break;
								}
								bottomSslideDialog.dismiss();
							}
						}

						, "请选择性别？");
			}
			bottomSslideDialog.create();

			
			break;
		case R.id.ll_yl_me_edituserinfo_edit_addr:
			
			// Type "1" with request code 1 edits the address; the reply is accepted with result
			// code 1004.
			Intent intent1 = new Intent(this, EditAddrSignNickDayUI.class);
			intent1.putExtra("type", "1");
			intent1.putExtra("value", tv_addr.getText().toString());
			startActivityForResult(intent1, 1);
									
			break;
		case R.id.ll_yl_me_edituserinfo_edit_day:
			
			// Type "4" with request code 4 edits the birthday; the reply is accepted with result
			// code 1003.
			Intent intent2 = new Intent(this, EditAddrSignNickDayUI.class);
			intent2.putExtra("type", "4");
			intent2.putExtra("value", tv_day.getText().toString());
			startActivityForResult(intent2, 4);
			
			break;
			
		case R.id.ll_yl_me_edituserinfo_edit_sign:
			
			// Type "3" with request code 3 edits the signature; the reply is accepted with result
			// code 1002.
			Intent intent3 = new Intent(this, EditAddrSignNickDayUI.class);
			intent3.putExtra("type", "3");
			intent3.putExtra("value", tv_sign.getText().toString());
			startActivityForResult(intent3, 3);
			
			break;
		}
	}
	/**
	 * Starts the analytics page session; onPause ends it, so the two calls stay paired.
	 */
	protected void onResume() {
		super.onResume(); 
		MobclickAgent.onResume (this) ;
	}

	
	private void updateLoadThumb()
	{
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 LogUtils.debug(TAG, "-----------------") ;
		// This branch tests whether tempFile exists on disk rather than resultCode, so a pick that
		// wrote no file does nothing. tempFile is non-null only after source 1 or the camera
		// branch ran.
		if (FLAG_GALLERY == requestCode && tempFile != null) {

			 LogUtils.debug(TAG, tempFile.getAbsolutePath()) ;
					if(fileIsExists(tempFile.getAbsolutePath()))
					{
						Glide.with(EditUserInfoActivity.this).load(tempFile.getAbsolutePath())
								.into(iv_pic);

						//调用服务
						UserBean userInfo = UserInfoUtil.getinstance().getUserDataInfo() ;
						// Uploads under the action name "upimage". The preview above comes from
						// the local file and is set before this call.
						userEngie.updateUserImageUrl("upimage",tempFile.getAbsolutePath(),userInfo);

					}

		}else if( FLAG_CARMER == requestCode && resultCode == RESULT_OK && tempFile != null )
		{

			LogUtils.debug(TAG, "---------FLAG_CARMER--------") ;
			// The shot is cropped in place to a 300 by 300 square. The crop's reply re-enters this
			// method as FLAG_GALLERY and reaches the upload branch above.
			cropImageUri(Uri.fromFile(tempFile),imageWidth,imageWidth,FLAG_GALLERY);

		}else if (requestCode == 1 && resultCode== 1004) {// 地址
			if(data != null)
			{
				tv_addr.setText(data.getStringExtra("value")); 
			}
			String  userSchool = data.getStringExtra("value");
			tv_addr.setText(userSchool);
			MyConfig.getinstance().save("userSchool", userSchool);
		}else if (requestCode == 2&&resultCode == 1001) {// 用户名称
			if(data != null)
			{
				String  userName = data.getStringExtra("value"); ;
				tv_nick.setText(userName); 
				MyConfig.getinstance().save("userName", userName);
			}
		}else if (requestCode == 3&&resultCode == 1002) {// 签名
			if(data != null)
			{
				String  userSign = data.getStringExtra("value"); ;
				tv_sign.setText(userSign); 
				MyConfig.getinstance().save("userSign", userSign);
			}
		}else if (requestCode == 4&&resultCode == 1003) {// 出生日期
			if(data != null)
			{
				tv_day.setText(data.getStringExtra("value")); 
			}
			String userBirth = data.getStringExtra("value");
			tv_day.setText(userBirth); 
			MyConfig.getinstance().save("userBirth", userBirth);
		}else if (requestCode == 5&&resultCode == RESULT_OK)
		{

			if(data != null)
			{
				tv_day.setText(data.getStringExtra("value"));
			}

		}else if(requestCode == 115 && data !=null ){



			//更改用户头像

			File file = new File(data.getStringExtra("img_url"));
			if(file.exists())
			{
				Glide.with(this).load(file) .into(iv_pic);;

			}else
			{
				Glide.with(this).load(R.drawable.user_pic) .into(iv_pic);
			}


		}

	

	}
	@SuppressWarnings("unchecked")
	@Override
	public void handleActionError(String actionName, Object... args) {
		if (actionName.equals(ACTION_GETUSERDETAIL)) { // 获取用户信息
			String errorMsg = args[0].toString();
			ToastUtil.showToast(errorMsg);
		}

	}

	@Override
	public void handleActionSuccess(String actionName, Object... args) {

		if (actionName.equals(ACTION_GETUSERDETAIL)) {
			UserBean userBean = (UserBean) args[0];
			initData(userBean);
		}
		if (actionName.equals("upimage")) {
		}

	}
	
	/**
	 * Does nothing on a null bean. An empty avatar address shows the bundled default picture.
	 */
	private void initData(UserBean userInfo)
	{
		if (userInfo != null) {
			// avatar
			String userImageUrl = userInfo.getUserImageUrl();
			if (!Utils.isEmity(userImageUrl)) {
				Glide.with(this).load(userImageUrl) .into(iv_pic);
			}else {
				Glide.with(this).load(R.drawable.user_pic) .into(iv_pic);
			}

			// nickname
			tv_nick.setText(userInfo.getUserName());

			// gender
			String sex_index = userInfo.userSex;
			if ("1".equals(sex_index)) {
				tv_sex.setText("男");
			} else {
				tv_sex.setText("女");
			}
			// birthday, shown as yyyy-MM-dd when parseable

			if (userInfo.getUserBirthday() != null) {

				LogUtils.debug("SimpleDateFormat", userInfo.getUserBirthday());

				// Parsing and then formatting with the same pattern normalises the text. Trailing
				// text after the date part is dropped, and a single-digit month or day gains a
				// leading zero. Text that does not parse is shown unchanged.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date date = formatter.parse(userInfo.getUserBirthday());
					tv_day.setText(formatter.format(date));
				} catch (Exception e) {
					tv_day.setText(userInfo.getUserBirthday());
					e.printStackTrace();
				}
			}

			tv_sign.setText(userInfo.getUserIndividualitySignature());
			// The address view shows the school id field from the bean.
			tv_addr.setText(userInfo.getUserSchoolId());

		}
	}
	
	@Override
	public void onPopItemClickListener(int position) {
		UserEngie  engine = LruMap.getInstance().createOrGetElement(
				UserEngie.class.getName(),
				UserEngie.class, null);
		switch (position) {
		default:
			
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page session that onResume started.
		MobclickAgent.onPause (this) ;
	}
}
