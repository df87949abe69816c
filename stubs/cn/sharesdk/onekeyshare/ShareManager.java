/*
 * Stand-in for the app's own share helper, which lived in the ShareSDK onekeyshare package and is
 * missing: ShareManager. It goes through the ShareSDK stand-in: showShare hands the caller's
 * parameters to the named Platform, and when the platform answers (always an error here: its
 * client is not installed) the user is told with a toast.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class ShareManager implements PlatformActionListener {

	private final Context context;

	public ShareManager(Context context) {
		this.context = context;
	}

	/**
	 * platform is QQ.NAME, Wechat.NAME or SinaWeibo.NAME; map holds title, titleUrl, text, imageUrl,
	 * url. silent and captureView tune the share sheet, which the stand-in does not show.
	 */
	public void showShare(boolean silent, String platform, boolean captureView, HashMap<String, Object> map) {
		Platform pf = ShareSDK.getPlatform(platform);
		pf.setPlatformActionListener(this);
		pf.share(new Platform.ShareParams(map));
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
	}
}
