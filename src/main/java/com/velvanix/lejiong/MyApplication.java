/*
 * Sets up app-wide services when the process starts and keeps them in static fields for every
 * screen: the Volley request queue, the chat and push SDKs, the two paged emoji lists and a single
 * worker thread. Other classes reach the instance through myApplication, which onCreate fills, so
 * it is null until the application has been created.
 */
package com.velvanix.lejiong;

import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.easemob.chat.EMChat;
import com.velvanix.lejiong.beans.EmojiBean;
import com.velvanix.lejiong.utils.EmojiUtil;
import com.velvanix.lejiong.utils.Utils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用入口: request queue, emoji pages and the single worker thread shared by all screens; it
 * starts the chat and push SDKs.
 */
public class MyApplication extends Application {

	public static MyApplication myApplication;
	/** 普通表情（分页） */
	public static List<List<EmojiBean>> mNormalEmojiLists;
	/** GIF表情（分页） */
	public static List<List<EmojiBean>> mGifEmojiLists;
	/** 单线程池 */
	public static ExecutorService mSingleThreadPoolProxy = Executors.newSingleThreadExecutor();

	private RequestQueue mRequestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		myApplication = this;
		Utils.createCacheFolder(this);
		mRequestQueue = Volley.newRequestQueue(this);
		EMChat.getInstance().init(this);
		JPushInterface.init(this);
		mNormalEmojiLists = EmojiUtil.getInstance().getNormalEmojiLists(this);
		mGifEmojiLists = EmojiUtil.getInstance().getGifEmojiLists(this);
	}

	public <T> void addToRequestQueue(Request<T> request) {
		mRequestQueue.add(request);
	}

	public <T> void addToRequestQueue(Request<T> request, String tag) {
		// An empty or null tag becomes "MyApplication", so every tagged request can later be
		// cancelled as a group by its tag.
		request.setTag(TextUtils.isEmpty(tag) ? "MyApplication" : tag);
		mRequestQueue.add(request);
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
