/*
 * Bridge object that a WebView exposes to page script. Calls from the page arrive on a WebView
 * background thread; they are reposted to the main thread before reaching the registered
 * DanmuCallBack, which can be set or replaced at any time.
 */
package com.velvanix.lejiong.danmu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * 弹幕页面（WebView，名为"myjs"）调用的Java接口: 页面上点赞、砸、回复、查看用户、暂停、继续时
 * 调用 myjs.danmuCallBack(id, type)，在主线程交给 DanmuCallBack。
 * type: 1 赞, 2 砸, 3 回复, 4 查看用户, 5 暂停, 6 继续
 */
public class JSKit {

	public interface DanmuCallBack {
		void danmuCallBack(int id, int type);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Context context;
	private DanmuCallBack danmuCallBack;

	public JSKit(Context context) {
		this.context = context;
	}

	public void setDanmuCallBack(DanmuCallBack danmuCallBack) {
		this.danmuCallBack = danmuCallBack;
	}

	@JavascriptInterface
	public void danmuCallBack(final int id, final int type) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The check runs inside the posted task, so if the callback is cleared after the
				// script call but before the task runs, the call is skipped.
				if (danmuCallBack != null) {
					danmuCallBack.danmuCallBack(id, type);
				}
			}
		});
	}
}
