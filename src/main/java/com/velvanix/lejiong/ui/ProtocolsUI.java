/*
 * Shows the user agreement from a bundled HTML asset in a WebView. Setting the title and loading
 * the page happen in prepareData, which uses the webview assigned in findView_AddListener. The
 * confirm button closes the screen through back.
 */
package com.velvanix.lejiong.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvanix.lejiong.R;

public class ProtocolsUI extends BaseUI {

	private WebView webview;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.yl_protocols);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.tv_yl_protocols_ok:
			back();
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView_AddListener() {
		webview = (WebView) super.findViewById(R.id.webview);
		TextView tv_ok = (TextView) super.findViewById(R.id.tv_yl_protocols_ok);
		tv_ok.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("用户协议");
		webview.loadUrl("file:///android_asset/protocols.html");//加载本地协议页面
	}
}
