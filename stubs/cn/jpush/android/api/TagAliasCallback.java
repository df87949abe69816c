/*
 * Stand-in for the JPush push SDK, which no registry serves: the answer to setAliasAndTags.
 * code 0 is success; alias and tags are the ones now set.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
