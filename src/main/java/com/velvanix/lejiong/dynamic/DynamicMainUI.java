/*
 * Hosts three switchable content tabs (hot, square, near) that share one container, plus a send
 * button that shows or hides three posting shortcuts. On creation it reads the last chosen tab
 * from the "type" config key, loads the matching fragment and registers a receiver for header
 * changes. Each tab switch stops the DanmuUtil threads, saves the new type, updates the tab
 * highlight and replaces the fragment in the container. Pressing back twice within 2000 ms
 * finishes every activity held in Constants.LIST_ACTIVITY and then this one.
 */
package com.velvanix.lejiong.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.LoginInfoBean;
import com.velvanix.lejiong.danmu.DanmuUtil;
import com.velvanix.lejiong.dynamic.frament.NearUI;
import com.velvanix.lejiong.dynamic.frament.SquareUI;
import com.velvanix.lejiong.fragment.HotFragment;
import com.velvanix.lejiong.http.JsonObjectPostRequest;
import com.velvanix.lejiong.ui.LoginUI;
import com.velvanix.lejiong.utils.Constants;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.ScreenUtils;
import com.velvanix.lejiong.utils.UrlConstants;
import com.velvanix.lejiong.utils.Utils;
import com.velvanix.lejiong.yfenum.EFromWhereToImgChooseUi;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态界面
 */
public class DynamicMainUI extends FragmentActivity implements View.OnClickListener {

	/**
	 * Holds the latest transaction; each switch begins a new one because a committed transaction
	 * cannot be committed again.
	 */
	private FragmentTransaction transaction;
	private FragmentManager manager;
	/**
	 * Created the first time a tab is clicked. initView uses local variables of the same names, so
	 * the fragment loaded at startup is not stored here, and the first click on that tab builds a
	 * new instance.
	 */
	private HotFragment hotUI;
	private SquareUI squareUI;
	private NearUI nearUI;
	private LinearLayout ll_head;
	private ImageView iv_zhaox, iv_shex, iv_xiez, iv_send;
	private TextView tv_hot, tv_square, tv_near;
	// 弹出提示条
	private TextView tv_hot_prompt, tv_square_prompt, tv_near_prompt;
	/**
	 * True while the three shortcut icons are hidden, as last set by the send button.
	 */
	private boolean isHide = true;
	/**
	 * Time in ms of the last first back press. Starting at 0 means the first press always shows
	 * the toast.
	 */
	private long exitTime = 0;
	/**
	 * POST parameters for the isCurrentDate request, rebuilt on each call.
	 */
	private HashMap<String, Object> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yl_dynamic_main);
		initView();
		menuReceiver = new MenuReceiver();
		IntentFilter filter = new IntentFilter();
		// Broadcasts must use this exact action string to reach MenuReceiver.
		filter.addAction("com.velvanix.lejiong.dynamic.MenuReceiver");
		registerReceiver(menuReceiver, filter);
	}

	// 请求 isCurrentDate 接口，出错时提示
	private void initLoginView() {
		String strUrl = UrlConstants.SERVER_ADDRESS + "/" + "isCurrentDate";
		boolean flag = Utils.isCheckLogin(DynamicMainUI.this);
		map = new HashMap<String, Object>();
		// The request is sent only when Utils.isCheckLogin returns false; otherwise nothing
		// happens.
		if (!flag) {
			LoginInfoBean loginInfoBean = MyConfig
					.getUserDataInfo(DynamicMainUI.this);
			map.put("userId", loginInfoBean.getUserId());
			JsonObjectPostRequest jsObjectPostRequest = new JsonObjectPostRequest(
					strUrl, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject arg0) {
							try {
								// The whole reply is parsed into LoginInfoBean only to read its
								// error text. A reply whose "response" is not "error" is ignored.
								// A missing "response" key throws JSONException, which is only
								// printed.
								LoginInfoBean info = JSON.parseObject(
										arg0.toString(), LoginInfoBean.class);
								if (arg0.getString("response")
										.equals("error")) {
									MeApplication.getMeApplication().showToast(
											info.getError());
								} 
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("danni", "error+status");
							// Any Volley failure, such as a timeout or no connection, shows a
							// generic network toast.
							MeApplication.getMeApplication().showToast(
									"网络异常，请稍后尝试");
						}
					}, map);
			// The request runs on the application-wide queue, so both listeners fire later, after
			// this method has returned.
			MeApplication.getMeApplication().addToRequestQueue(
					jsObjectPostRequest);
		}
	}

	private void initView() {
		ll_head = (LinearLayout) findViewById(R.id.ll_yl_dynamic_main_header);
		iv_zhaox = (ImageView) findViewById(R.id.iv_yl_dynamic_main_zhaoxiangji);
		iv_zhaox.setOnClickListener(this);
		iv_shex = (ImageView) findViewById(R.id.iv_yl_dynamic_main_shexiangji);
		iv_shex.setOnClickListener(this);
		iv_xiez = (ImageView) findViewById(R.id.iv_yl_dynamic_main_xiezi);
		iv_xiez.setOnClickListener(this);
		iv_send = (ImageView) findViewById(R.id.iv_yl_dynamic_main_send);
		iv_send.setOnClickListener(this);
		tv_hot = (TextView) findViewById(R.id.tv_yl_dynamic_main_hot);
		tv_hot.setOnClickListener(this);
		tv_square = (TextView) findViewById(R.id.tv_yl_dynamic_main_square);
		tv_square.setOnClickListener(this);
		tv_near = (TextView) findViewById(R.id.tv_yl_dynamic_main_near);
		tv_near.setOnClickListener(this);
		// 提示
		tv_hot_prompt = (TextView) findViewById(R.id.tv_yl_dynamic_main_hot_prompt);
		tv_square_prompt = (TextView) findViewById(R.id.tv_yl_dynamic_main_square_prompt);
		tv_near_prompt = (TextView) findViewById(R.id.tv_yl_dynamic_main_near_prompt);
		tv_hot_prompt.setVisibility(View.GONE);
		tv_square_prompt.setVisibility(View.GONE);
		tv_near_prompt.setVisibility(View.GONE);
		// 1 = hot, 2 = square, 3 = near, with hot as the default. Any other stored value matches
		// no branch, so an empty transaction is committed and the container stays as the layout
		// left it.
		int type = MyConfig.getConfig(this, "config", "type", 1);
		// Stores true when the screen is not in portrait orientation.
		MyConfig.setConfig(this, "config", "screen_land",
				!ScreenUtils.isScreenOriatationPortrait(this));
		// 初始化加载界面
		manager = getSupportFragmentManager();

		transaction = manager.beginTransaction();
		if (1 == type) {
            // Threads from the previous content are stopped before new content is loaded.
            DanmuUtil.stopAllThread();
			MyConfig.setConfig(this, "config", "type", 1);
			tv_hot.setSelected(true);
			tv_square.setSelected(false);
			tv_near.setSelected(false);
			HotFragment hotUI = new HotFragment();
			transaction.replace(R.id.ll_yl_dynamic_main_all, hotUI);
		} else if (2 == type) {
            DanmuUtil.stopAllThread();
            MyConfig.setConfig(this, "config", "type", 2);
			tv_hot.setSelected(false);
			tv_square.setSelected(true);
			tv_near.setSelected(false);
			SquareUI squareUI = new SquareUI();
			transaction.replace(R.id.ll_yl_dynamic_main_all, squareUI);
		} else if (3 == type) {
           DanmuUtil.stopAllThread();
            MyConfig.setConfig(this, "config", "type", 3);
			tv_hot.setSelected(false);
			tv_square.setSelected(false);
			tv_near.setSelected(true);
			NearUI nearUI = new NearUI();
			transaction.replace(R.id.ll_yl_dynamic_main_all, nearUI);
		}
		// A plain commit is acceptable here because onCreate runs before any state is saved.
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_yl_dynamic_main_send:
			// A user who is not logged in goes to the login screen and the shortcut menu is not
			// toggled.
			boolean flag = Utils.isCheckLogin(this);
			if (!flag) {
				Intent loginIntent = new Intent(DynamicMainUI.this,
						LoginUI.class);
				startActivity(loginIntent);
			} else {
				if (isHide) {
					iv_shex.setVisibility(View.VISIBLE);
					iv_zhaox.setVisibility(View.VISIBLE);
					iv_xiez.setVisibility(View.VISIBLE);
					isHide = false;
				} else {
					iv_shex.setVisibility(View.GONE);
					iv_zhaox.setVisibility(View.GONE);
					iv_xiez.setVisibility(View.GONE);
					isHide = true;
				}
			}
			break;
		case R.id.iv_yl_dynamic_main_zhaoxiangji:
			// The shortcuts hide themselves before opening their screen, but isHide is left
			// unchanged.
			iv_shex.setVisibility(View.GONE);
			iv_zhaox.setVisibility(View.GONE);
			iv_xiez.setVisibility(View.GONE);
			// 进入相册
			Constants.fromWhereToImgChooseUi = EFromWhereToImgChooseUi.DYNAMIC_IM_LAUNCH_UI;
			Intent imgChooseIntent = new Intent(DynamicMainUI.this,
					ImgChooseUI.class);
			startActivity(imgChooseIntent);

			break;
		case R.id.iv_yl_dynamic_main_shexiangji:
			iv_shex.setVisibility(View.GONE);
			iv_zhaox.setVisibility(View.GONE);
			iv_xiez.setVisibility(View.GONE);
			startActivity(new Intent(DynamicMainUI.this,
					VideoRecordingActivity.class));
			break;
		case R.id.iv_yl_dynamic_main_xiezi:
			iv_shex.setVisibility(View.GONE);
			iv_zhaox.setVisibility(View.GONE);
			iv_xiez.setVisibility(View.GONE);
			Intent launchUI = new Intent(DynamicMainUI.this,
					DynamicTextLaunchUI.class);
			startActivity(launchUI);
			break;
		case R.id.tv_yl_dynamic_main_hot:
			Log.i("zq", "热门。。。1.。。。");
			// Clicking the tab already shown returns early, because its fragment is still added. A
			// fragment that another tab replaced is no longer added, so the same instance is put
			// back.
			if (hotUI == null) {
				hotUI = new HotFragment();
			} else if (hotUI != null && hotUI.isAdded()) {
				return;
			}
            DanmuUtil.stopAllThread();
            MyConfig.setConfig(DynamicMainUI.this, "config", "type", 1);
			tv_hot.setSelected(true);
			tv_square.setSelected(false);
			tv_near.setSelected(false);
			tv_hot_prompt.setVisibility(View.GONE);
			transaction = manager.beginTransaction();
			transaction.replace(R.id.ll_yl_dynamic_main_all, hotUI);
			// Allowing state loss keeps a click after onSaveInstanceState from throwing, but the
			// switch may be lost if the activity is then recreated.
			transaction.commitAllowingStateLoss();
			Log.i("zq", "热门。。。2。。。");
			break;
		case R.id.tv_yl_dynamic_main_square:
			Log.i("zq", "广场。。。1.。。。");
            if (squareUI == null) {
				squareUI = new SquareUI();
			} else if (squareUI != null && squareUI.isAdded()) {
				return;
			}
            DanmuUtil.stopAllThread();
            MyConfig.setConfig(DynamicMainUI.this, "config", "type", 2);
			tv_hot.setSelected(false);
			tv_square.setSelected(true);
			tv_near.setSelected(false);
			tv_square_prompt.setVisibility(View.GONE);
			transaction = manager.beginTransaction();
			transaction.replace(R.id.ll_yl_dynamic_main_all, squareUI);
			transaction.commitAllowingStateLoss();
            Log.i("zq", "广场。。。2。。。");
			break;
		case R.id.tv_yl_dynamic_main_near:
            Log.i("zq", "附近。。。1.。。。");
            if (nearUI == null) {
				nearUI = new NearUI();
			} else if (nearUI != null && nearUI.isAdded()) {
				return;
			}
            DanmuUtil.stopAllThread();
            MyConfig.setConfig(DynamicMainUI.this, "config", "type", 3);
			tv_hot.setSelected(false);
			tv_square.setSelected(false);
			tv_near.setSelected(true);
			tv_near_prompt.setVisibility(View.GONE);
			transaction = manager.beginTransaction();
			transaction.replace(R.id.ll_yl_dynamic_main_all, nearUI);
			transaction.commitAllowingStateLoss();
            Log.i("zq", "附近。。。2。。。");
			break;
		default:
			break;
		}
	}

	protected void exit() {
		// Example: with exitTime 0, a press at 10000 ms gives 10000 > 2000, so the toast shows and
		// exitTime becomes 10000. A second press at 11500 ms gives 1500, so the else branch closes
		// everything.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(DynamicMainUI.this, "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			exitTime = System.currentTimeMillis();
		} else {
			// Finishes every activity registered in the shared list, then this one.
			for (int i = 0; i < Constants.LIST_ACTIVITY.size(); i++) {
				Constants.LIST_ACTIVITY.get(i).finish();
			}
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the back key's down event is consumed, so the key-up event and all other keys get
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			exit();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	// 接受修改菜单的广播
	private MenuReceiver menuReceiver;

	public class MenuReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Senders put the action code in "type". A missing extra gives 0, and every code
			// except 4 is ignored.
			int type = intent.getIntExtra("type", 0);
			boolean full_screen;
			switch (type) {
			case 4://修改主界面头部
				// Reads the flag set elsewhere. Its default of false keeps the header visible.
				full_screen = MyConfig.getConfig(context, "config",
						"full_screen", false);
				if (full_screen) {
					ll_head.setVisibility(View.GONE);
				} else {
					ll_head.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}
}
