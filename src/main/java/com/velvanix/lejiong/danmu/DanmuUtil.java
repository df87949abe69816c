/*
 * Controls danmu playback through the shared map Constants.mDanmuThreads, keyed by dynamic id, and
 * the id list Constants.listString. startDanmu loads the danmu page into a hidden WebView once,
 * then starts a DanmuThread for the dynamic unless a running one is already mapped. stopThread
 * stops every thread except those for the last two ids and shrinks both shared collections to
 * match; stopAllThread stops and drops them all. Every string placed in a JavaScript URL passes
 * through escapeJsString first.
 */
package com.velvanix.lejiong.danmu;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.beans.CommentBean;
import com.velvanix.lejiong.beans.DeviceBean;
import com.velvanix.lejiong.beans.DynamicBean;
import com.velvanix.lejiong.utils.Constants;
import com.velvanix.lejiong.utils.MyConfig;
import com.velvanix.lejiong.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class DanmuUtil {

	/**
	 * 停所有弹幕
	 */
	public static void stopAllThread() {
		// Stopping only sets each thread's flag, so threads exit at their next check, after the
		// map has already been emptied.
		Iterator iterator = Constants.mDanmuThreads.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry mapEntry = (Map.Entry) iterator.next();
			String dynamic_id = (String) mapEntry.getKey();
			BaseThread baseThread = (BaseThread) mapEntry.getValue();
			baseThread.stopDanmu();
		}
		Constants.listString.clear();
		Constants.mDanmuThreads.clear();
	}

	/**
	 * 停止停止动态集合之外的动态弹幕
	 * 
	 * @param listString
	 */
	public static void stopThread(List<String> listString) {
		if (listString != null) {
			List<String> listTemp = new ArrayList<String>();
			// Only the last two ids are kept, newest first. With five ids the loop takes indexes 4
			// and 3 and stops at 2. Two or fewer ids are kept as given.
			if (listString.size() > 2) {
				for (int i =listString.size()-1 ; i > listString.size() - 3; i--) {
					listTemp.add(listString.get(i));
				}
			} else {
				listTemp = listString;
			}
			Iterator iterator = Constants.mDanmuThreads.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry mapEntry = (Map.Entry) iterator.next();
				String dynamic_id = (String) mapEntry.getKey();
				BaseThread baseThread = (BaseThread) mapEntry.getValue();
				// Threads outside the kept ids are flagged to stop.
				if (!listTemp.contains(dynamic_id)) {
					baseThread.stopDanmu();
				}
			}

			Iterator iterator1 = Constants.mDanmuThreads.entrySet().iterator();
			// A new map holding only the kept ids replaces the shared one, and listString becomes
			// a copy of the kept ids.
			Map<String, BaseThread> mDanmuThreads = new HashMap<String, BaseThread>();
			while (iterator1.hasNext()) {
				Map.Entry mapEntry1 = (Map.Entry) iterator1.next();
				String dynamic_id1 = (String) mapEntry1.getKey();
				BaseThread baseThread1 = (BaseThread) mapEntry1.getValue();
				if (listTemp.contains(dynamic_id1)) {
					mDanmuThreads.put(dynamic_id1, baseThread1);
				}
			}
			Constants.mDanmuThreads.clear();
			Constants.mDanmuThreads = mDanmuThreads;
			Constants.listString.clear();
			Constants.listString = new LinkedList<String>(listTemp);
		}
	}

	/**
	 * 开始新动态弹幕
	 * 
	 */
	public static void startDanmu(final Context context, JSKit js,final DynamicBean dynamicBean) {
		// 绑定弹幕数据
		final WebView webView=dynamicBean.mWebView;
		// Setup runs only while the view is GONE and ends by making it VISIBLE, so later calls for
		// the same view skip reloading. The device model chooses one of three page variants.
		if (webView != null && webView.getVisibility() == View.GONE) {
			DeviceBean deviceInfo=MyConfig.getDeviceInfo(context);
			if("GT-I9300".equals(deviceInfo.getModel())){
				webView.loadUrl(danmuAddress() + "/danmu/index_gti.html");
			}else if("Nexus 6".equals(deviceInfo.getModel())){
				webView.loadUrl(danmuAddress() + "/danmu/index_nex.html");
			}else{
				webView.loadUrl(danmuAddress() + "/danmu/index_def.html");
			}
			webView.setWebChromeClient(new WebChromeClient());
			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(js, "myjs");
			// Color 0 is fully transparent, so whatever lies under the WebView shows through.
			webView.setBackgroundColor(0); // 设置背景色
			webView.setVisibility(View.VISIBLE);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.setWebViewClient(new WebViewClient() {
				
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// The title is added only after the page finishes loading and is built from
					// the dynamic's self-assessment.
					view.loadUrl("javascript:addtitle('" + escapeJsString(Utils.getTitle(context, dynamicBean.getDynamicSelfAssessment()))
							+ "')");
				}
			});

		}
		// 弹幕可以复用不用重新开线程，除去停止的需要重启
		BaseThread baseThread = Constants.mDanmuThreads.get(dynamicBean
				.getDynamicId());
		// An existing thread that has not stopped is reused as is, without the new bean data. A
		// stopped one is replaced, because a Java Thread cannot be started twice.
		if (baseThread == null) {
			baseThread = new DanmuThread(context, dynamicBean);
			baseThread.start();
			Constants.mDanmuThreads.put(dynamicBean.getDynamicId(), baseThread);
		} else {
			if (baseThread.isStop) {
				baseThread = new DanmuThread(context, dynamicBean);
				baseThread.start();
				Constants.mDanmuThreads.put(dynamicBean.getDynamicId(), baseThread);
			}
		}
	}

	/**
	 * 添加静态弹幕
	 *
	 */
	public static void addBarrage(final Context context,
			final WebView webView, CommentBean commentBean,Handler handler) {
		// The HTML is built on the calling thread, while loadUrl runs on the handler's thread.
		// Here add gets no lane argument.
		final String commentHtmlStr = Utils.getCommentHtmlStr(context,
				commentBean);
		handler.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:add('" + escapeJsString(commentHtmlStr) + "','3')");
			}
		});
	}

	public static WebView obtainWebView(View convertView) {
		return (WebView) convertView.findViewById(R.id.webview);
	}

	public static GifImageView obtainGifImageView(View convertView) {
		return (GifImageView) convertView
				.findViewById(R.id.gif_yl_dynamic_hot_near_item_gaoneng);
	}

	public static void pauseBarrage(WebView webView) {
		webView.loadUrl("javascript:danmupause('')");
	}

	/**
	 * Where the danmu pages are: the system property lejiong.danmu, else lejiong.server (the one
	 * setting that points the app at a server), else the original host.
	 */
	private static String danmuAddress() {
		// Both properties are read on every call, so a change applies to the next page load.
		return System.getProperty("lejiong.danmu",
				System.getProperty("lejiong.server", "http://203.0.113.50:8080/lejiong_server"));
	}

	/**
	 * Each listed character becomes a backslash-u escape with four hex digits, so a single quote
	 * cannot end the single-quoted literal. Null returns null, which string concatenation prints
	 * as null.
	 */
	private static String escapeJsString(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '#'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
