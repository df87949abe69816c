/*
 * Shows a web page in a WebView. The URL and title come from the intent extras "contentUrl" and
 * "title". findView_AddListener sets the title bar and configures the view: JavaScript is on, zoom
 * works without on-screen controls, and pages use a single-column layout. Downloads are handed to
 * an outside viewer, followed links stay in this view, a "matoue" scheme closes the page, and load
 * progress drives a progress bar. The back key and the title back button both call
 * ScreenManager.popAllActivityExceptOne with this class. onDestroy clears and destroys the WebView
 * before the superclass teardown.
 */
package com.velvanix.lejiong.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velvanix.lejiong.R;
import com.velvanix.lejiong.ScreenManager;
import com.velvanix.lejiong.utils.LogUtils;
import com.velvanix.lejiong.utils.Util;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private String title;
	private String desc;
	private String contentUrl;
	private TextView title_text_center;
	/**
	 * Stays null until findView_AddListener runs. The progress callback catches exceptions, so a
	 * missing bar does not crash loading.
	 */
	private ProgressBar progressBar = null;
	private final String TAG = "WebViewActivity";
	private String data = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.FROYO) 
	@Override 
    protected void onDestroy() 
    {
		// Errors here are swallowed, for example when setup failed and webView was never assigned.
		// super.onDestroy() still runs afterwards.
		try {
			webView.clearHistory();
			webView.destroy();
		} catch (Exception e) {
		}
		
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        boolean result;
        // The back key is always consumed. It returns true, so the framework's default back
        // handling does not run; ScreenManager handles navigation instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
        	ScreenManager.getScreenManager().popAllActivityExceptOne(WebViewActivity.class);
            result = true;
        } 
        else 
        {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.web_view);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void findView_AddListener() {
		title = getIntent().getStringExtra("title");
		desc = getIntent().getStringExtra("desc");
		contentUrl = getIntent().getStringExtra("contentUrl");
		LogUtils.debug(TAG, "游戏："+contentUrl);
		title_text_center = (TextView) findViewById(R.id.title_text_center);
		title_text_center.setText(title);
		title_text_center.setTypeface(Util.getTypeface());
		findViewById(R.id.title_iv_left).setVisibility(View.VISIBLE);
		findViewById(R.id.title_iv_left).setOnClickListener(this);
		try {
			webView = (WebView) findViewById(R.id.webview);
			progressBar = (ProgressBar) findViewById(R.id.progressBar);
			WebSettings setting = webView.getSettings();
			setting.setJavaScriptEnabled(true);
			setting.setBuiltInZoomControls(false);
			setting.setSupportZoom(true);
			// App cache limit of 1024 * 1024 * 8 = 8,388,608 bytes (8 MiB).
			setting.setAppCacheMaxSize(1024 * 1024 * 8);
			setting.setCacheMode(WebSettings.LOAD_DEFAULT);
			setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
			setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			setting.setDefaultTextEncodingName("UTF-8");
			// A background color of 0 is fully transparent, so the layout behind shows until the
			// page paints.
			webView.setBackgroundColor(0);
			// A later setWebViewClient call below replaces this client, and only the last client
			// set takes effect; the same applies to the chrome client.
			webView.setWebViewClient(new WebViewClient()); 
	        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
	        webView.setWebChromeClient(new WebChromeClient());
	        
	        // Any download link is opened with an ACTION_VIEW intent for another app. If no app
	        // can handle it, the exception is printed and nothing else happens.
	        webView.setDownloadListener(new DownloadListener() {  
	            public void onDownloadStart(String url, String userAgent,  
	                    String contentDisposition, String mimetype,  
	                    long contentLength) {  
	                Uri uri = Uri.parse(url);  
	                Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
	                try {
	                    startActivity(intent);
	                } catch (ActivityNotFoundException e) {
	                    e.printStackTrace();
	                }
	            }  
	        });
	        
			webView.setWebViewClient(new WebViewClient(){
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
					LogUtils.debug(TAG, uri.getScheme()+"--"+uri.getHost());
					// A "matoue" link closes this page
					if (uri.getScheme().equals("matoue")) {
						WebViewActivity.this.finish();
						return true;
					}
					// Other URLs load in this same WebView instead of an external browser.
					view.loadUrl(url);
					return super.shouldOverrideUrlLoading(view, url);
				}
			});
			
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					try {
						view.getProgress();
						// At 100 the bar is hidden; at any other value it is shown and set, so 40
						// gives a bar at 40.
						if (newProgress == 100) {
							progressBar.setVisibility(View.GONE);
						} else {
							progressBar.setVisibility(View.VISIBLE);
							progressBar.setProgress(newProgress);
						}
					} catch (Exception e) {
						
					}
					super.onProgressChanged(view, newProgress);
				}
			});
			
			// createInstance must run before CookieSyncManager.getInstance() is used below, which
			// otherwise throws IllegalStateException.
			CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);  
	        cookieSyncManager.sync();  
	        CookieManager cookieManager = CookieManager.getInstance();  
	        
	        cookieManager.setCookie(contentUrl, "sessionId=");
	        CookieSyncManager.getInstance().sync(); 
			
			try {
				// The header map is sent with the request. If loading with headers throws, the
				// plain loadUrl call is used instead.
				Map<String, String> postHeader = new HashMap<String, String>();
				postHeader.put("Content-Type", "application/x-www-form-urlencoded");  
		        
				webView.loadUrl(contentUrl,postHeader);
		        
			} catch (Exception e) {
				webView.loadUrl(contentUrl);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void prepareData() {

	}

	@Override
	protected void onMyClick(View view) {
		switch (view.getId()) {
		// Handled the same way as the hardware back key in onKeyDown.
		case R.id.title_iv_left:
			ScreenManager.getScreenManager().popAllActivityExceptOne(
					WebViewActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPause so the analytics agent can time how long this screen is visible.
		MobclickAgent.onResume(this); 
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
