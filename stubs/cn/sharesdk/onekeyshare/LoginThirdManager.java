/*
 * Stand-in for the app's own third-party sign-in helper, which lived in the ShareSDK onekeyshare
 * package and is missing: LoginThirdManager. It goes through the ShareSDK stand-in: authorize asks
 * the Platform, and when the platform answers (always an error here: its client is not installed)
 * the user is told with a toast. LoginThirdCallBack.loginCallBack is called only for a signed-in
 * platform, so a failed sign-in never reaches it and the caller stays on its screen.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class LoginThirdManager implements PlatformActionListener {

	/** Told when a platform has signed a user in; type is the value given to getInstance. */
	public interface LoginThirdCallBack {
		void loginCallBack(int type, Platform platform);
	}

	private static LoginThirdManager instance;

	private Context context;
	private int type;
	private LoginThirdCallBack loginThirdCallBack;

	private LoginThirdManager() {
	}

	/** One manager for the process; each call sets the context and the type of the next sign-in. */
	public static synchronized LoginThirdManager getInstance(Context context, int type) {
		if (instance == null) {
			instance = new LoginThirdManager();
		}
		instance.context = context.getApplicationContext();
		instance.type = type;
		return instance;
	}

	public void setLoginThirdCallBack(LoginThirdCallBack loginThirdCallBack) {
		this.loginThirdCallBack = loginThirdCallBack;
	}

	public void authorize(Platform platform) {
		platform.setPlatformActionListener(this);
		platform.authorize();
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
	}
}
