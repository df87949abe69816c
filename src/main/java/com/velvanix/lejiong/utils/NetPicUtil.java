/*
 * Loads a user avatar into an ImageView, falling back to a bundled default picture. A background
 * thread first probes the URL with a GET and reads only the status code. It then posts to the main
 * thread, where Glide loads either the URL or the default drawable.
 */
package com.velvanix.lejiong.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velvanix.lejiong.MeApplication;
import com.velvanix.lejiong.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** 说明 : 网络图片处理工具类
 */
public class NetPicUtil {
	
	/**
	 * 加载网络图片，请求失败时加载默认头像
	 * @param user_pic_url
	 * @param iv_pic
	 */
	public static void getPicHead(final String user_pic_url, final ImageView iv_pic) {
		// The network probe runs off the main thread, which Android requires for network I/O.
		new Thread(new Runnable() {
			@Override
			public void run() {
				URL url = null;
				try {
					url = new URL(user_pic_url);
					try {
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("GET");
						conn.setReadTimeout(2000);
						conn.setConnectTimeout(2000);
						conn.connect();

						// Only status 200 counts as found; redirects and errors choose the default
						// picture.
						final boolean found = conn.getResponseCode() == 200;
						// Glide's into() must run on the main thread, hence the post through the
						// main Looper.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								if (found) {//如果头像加载成功
									Glide.with(MeApplication.getMeApplication()).load(user_pic_url).into(iv_pic);
								} else {                                    //加载默认头像
									Glide.with(MeApplication.getMeApplication()).load(R.drawable.user_pic).into(iv_pic);
								}
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					// A malformed URL or a connection failure posts nothing, so the ImageView
					// keeps whatever it already showed.
					e.printStackTrace();
				}
			}
		}).start();
	}

}
