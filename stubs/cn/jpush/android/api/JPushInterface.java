/*
 * Stand-in for the JPush push SDK, which no registry serves: JPushInterface. Push is a service that
 * is not rebuilt here: nothing is registered with a push server and no push ever arrives. The
 * alias and tags the app sets are kept in memory for the life of the process.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

	private static String alias;
	private static Set<String> tags;

	/** There is no push server to register with. */
	public static void init(Context context) {
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		setAliasAndTags(context, alias, tags, null);
	}

	/** A null alias or null tags leaves the one set before; callback, if given, gets code 0. */
	public static synchronized void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		if (alias != null) {
			JPushInterface.alias = alias;
		}
		if (tags != null) {
			JPushInterface.tags = new LinkedHashSet<String>(tags);
		}
		if (callback != null) {
			callback.gotResult(0, JPushInterface.alias, JPushInterface.tags);
		}
	}
}
