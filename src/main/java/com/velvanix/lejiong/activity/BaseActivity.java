/*
 * Provides the base for the app's screens: onCreate registers the activity with ScreenManager and
 * then runs the three setup hooks in a fixed order, and onDestroy unregisters it. Every click this
 * class receives goes to the subclass's onMyClick. The class also supplies a lazily created
 * waiting dialog, a click-throttle timer, a helper for the right-hand header button, and empty
 * network callbacks that subclasses override as needed.
 */
package com.velvanix.lejiong.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.HttpActionHandle;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.ScreenManager;
import com.velvanix.lejiong.dialog.WaitingDialog;
import com.velvanix.lejiong.utils.Util;

/**
 * 类名:BaseActivity.java<br>
 * 类描述:Activity基类，处理activity的写法<br>
 * 
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener,HttpActionHandle{

	/**
	 * Activity中加载UI
	 */
	protected abstract void loadViewLayout();
	
	/**
	 * Activity中findview，同时为监听按钮设置监听器
	 */
	protected abstract void findView_AddListener();
	
	/**
	 * Activity中为每个即执行预处理，数据准备等
	 */
	protected abstract void prepareData();
	
	/**
	 * Receives every click delivered to onClick, so subclasses handle all their buttons in one
	 * place.
	 */
	protected abstract void onMyClick(View v);
	
	private WaitingDialog waitingDialog;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Must run before any content view is set, which is why it comes ahead of loadViewLayout.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		ScreenManager.getScreenManager().pushActivity(this);
		// Order matters: views must be inflated before they are looked up, and looked up before
		// prepareData fills them.
		loadViewLayout();
		
		findView_AddListener();
		
		prepareData();
	}
	
	public void showProgress(int type){
		 // The dialog is built on first use and reused afterwards; hideProgress does nothing if it
		 // was never shown.
		 if(waitingDialog==null){
				waitingDialog = new WaitingDialog(this);
			}
	  waitingDialog.showProgress(type);	
	}
	
	public void hideProgress(){
		if(waitingDialog!=null){
			waitingDialog.hideProgress();	
		}
	  }
	
	public long ontclicksTime=0;
	/**
	 * Returns true when this call comes within time ms of the last accepted one. With time 500,
	 * calls at 1000, 1300 and 1600 ms return false, true and false; a rejected call does not move
	 * the stored time.
	 */
	public Boolean clickInterval(int time){
		if(ontclicksTime==0){
			ontclicksTime=System.currentTimeMillis();
		}else{
			if(System.currentTimeMillis()-ontclicksTime>time){
				ontclicksTime=System.currentTimeMillis();
			}else{
				return true;
			}
		}
		return false;
		
	}
	
	@Override
	protected void onDestroy() {
		// Mirrors the push in onCreate so ScreenManager stops holding this activity.
		ScreenManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		onMyClick(v);
	}
	/**
	 * 显示标题栏右侧按钮，设置文字并监听点击<br>
	 *
	 */
	public void setRightButton(String btnValue){
		 	// Assumes the current layout contains the common header bar; clicks on the button
		 	// reach onMyClick through this activity's onClick.
		 	TextView tvScreen = (TextView) findViewById(R.id.tv_common_headbar_right);
		 	tvScreen.setText(btnValue);
		 	tvScreen.setTypeface(Util.getTypeface());
		 	tvScreen.setVisibility(View.VISIBLE);
		 	tvScreen.setOnClickListener(this);
	} 
	@Override
	public void handleActionStart(String actionName, Object object) {
		
	}
	@Override
	public void handleActionFinish(String actionName, Object object) {
		
	}
	@Override
	public void handleActionError(String actionName, Object... args) {
		
	}
	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		
	}
}
