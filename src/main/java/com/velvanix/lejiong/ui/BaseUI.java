/*
 * Base activity that fixes the setup order for its subclasses: layout, view lookup, header
 * back-button wiring, data preparation, then registration in a shared activity list that a quick
 * double press can close all at once. Subclasses supply the four abstract hooks, and clicks sent
 * to this listener end in onMyClick. Static helpers save a MediaObject as JSON, load it back and
 * recompute its parts' start and end times.
 */
package com.velvanix.lejiong.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.LoginInfoBean;
import com.velvanix.lejiong.camera.log.Logger;
import com.velvanix.lejiong.utils.Constants;
import com.velvanix.lejiong.utils.Utils;
import com.yixia.camera.model.MediaObject;
import com.yixia.camera.util.FileUtils;
import com.yixia.camera.util.Log;
import com.yixia.camera.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseUI extends FragmentActivity implements OnClickListener {

    public String deviceId;
    public String userId;
    public LoginInfoBean mUserBean;
    public SharedPreferences mPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.deviceId = Utils.getDeviceId(this);
		// Shared by every subclass; onResume reads the stored user id from these same preferences.
		mPreference = getSharedPreferences("config", MODE_PRIVATE);
		init();
		findView_AddListener();

		// Looked up only after init and findView_AddListener, so the subclass layout is already
		// set; a layout without these header views simply skips the wiring.
		ImageView back = (ImageView) findViewById(R.id.iv_common_headbar_back);
		TextView tv_name = (TextView) findViewById(R.id.tv_common_headbar_back_name);
		if (back != null) {
			back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
		if (tv_name != null) {
			tv_name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
		prepareData();
		// Registered last, after setup succeeded; onDestroy removes it again so exit only finishes
		// live activities.
		Constants.LIST_ACTIVITY.add(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Constants.LIST_ACTIVITY.remove(this);
	}
	
	protected void init() {
		loadViewLayout();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so a login or logout in another activity is picked up; an empty
		// string means no stored user.
		this.userId = mPreference.getString("userid", "");
	}
	
	private long exitTime = 0;
	
	/** 两秒内连按两次时关闭所有已登记的Activity **/
	protected void exit(){
        // First press, or one more than 2000 ms after the last, only arms the timer; e.g. presses
        // at 10000 and 11500 differ by 1500, so the second finishes everything.
        if((System.currentTimeMillis()-exitTime) > 2000){  
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();                                
            exitTime = System.currentTimeMillis();   
        } else {
            for (int i = 0; i < Constants.LIST_ACTIVITY.size(); i++) {
            	Constants.LIST_ACTIVITY.get(i).finish();
			}
        }
	}

    /** 子类加载并设置要显示的View **/
	protected abstract void loadViewLayout();

    /** 子类查找控件并添加事件 **/
	protected abstract void findView_AddListener();
	
	@Override
	public void onClick(View v) {
		// Right-button clicks also arrive here, since setRightButton registers this activity as
		// the listener.
		onMyClick(v);
	}

    /** 子类点击事件 **/
	protected abstract void onMyClick(View v);
	
	/** 准备数据 **/
	protected abstract void prepareData();

	protected void back() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed through back(), so a subclass overriding back()
		// changes both the hardware key and the header buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void setTitle(String str){
        // Requires the header title view in the current layout; otherwise the lookup yields null
        // and setText throws.
        TextView tvTitle = (TextView) findViewById(R.id.tv_common_headbar_title);
        tvTitle.setText(str);
    }
	
	public void setRightButton(String str){
        TextView tvScreen = (TextView) findViewById(R.id.tv_common_headbar_right);
        tvScreen.setText(str);
        tvScreen.setVisibility(View.VISIBLE);
        tvScreen.setOnClickListener(this);
    }
	
	public void setTitleHideBack(String str){
        TextView tvTitle = (TextView) findViewById(R.id.tv_common_headbar_title);
        tvTitle.setText(str);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_common_headbar_back);
        ivBack.setVisibility(View.GONE);
        TextView tvBackName = (TextView) findViewById(R.id.tv_common_headbar_back_name);
        tvBackName.setVisibility(View.GONE);
    }
	
	/** 以JSON形式把MediaObject写入其对象文件 **/
    public static boolean saveMediaObject(MediaObject mMediaObject){
        try {
            // True is returned only when there is an object, a non-empty target path and the write
            // completes; any exception is logged and gives false.
            if (mMediaObject != null
                    && StringUtils.isNotEmpty(mMediaObject.getObjectFilePath())) {
                FileOutputStream out = new FileOutputStream(mMediaObject.getObjectFilePath());
                try {
                    Gson gson = new Gson();
                    out.write(gson.toJson(mMediaObject).getBytes());
                    out.flush();
                } finally {
                    out.close();
                }
                return true;
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return false;
    }
    
    /** 从JSON文件读取MediaObject，失败时返回null **/
    protected static MediaObject restoneMediaObject(String obj){
        MediaObject mediaObject=null;
        try {
            String name = FileUtils.readFile(new File(obj));
            Gson gson = new Gson();
            mediaObject = gson.fromJson(name.toString(), MediaObject.class);
            // A file that parses to null throws here, so the catch turns it into a null result
            // just like a read or parse failure.
            mediaObject.getCurrentPart();
            preparedMediaObject(mediaObject);
        } catch (Exception e) {
            if (e != null)
                Log.e("VCamera", "readFile", e);
            mediaObject = null;
        }
        return mediaObject;
    }
    
    /** 按各片段时长依次计算起止时间 **/
    public static void preparedMediaObject(MediaObject mediaObject){
        if (mediaObject != null && mediaObject.getMedaParts() != null) {
            // Times accumulate from zero and overwrite stored values; durations 3000 and 2000 give
            // parts spanning 0 to 3000 and 3000 to 5000.
            int time = 0;
            for (MediaObject.MediaPart part : mediaObject.getMedaParts()) {
                part.startTime = time;
                part.endTime = part.startTime + part.duration;
                time += part.duration;
            }
        }
    }
    
    /**
     * 清空一个ArrayList
     */
    public <T>void popArrayList(List<T> arrtBeans) {
 
        if (arrtBeans == null) {
            arrtBeans = new ArrayList<T>();
        } else {
            // A non-null list is emptied in place, so every holder of that same list sees it
            // empty.
            arrtBeans.clear();
        }
    }
}
