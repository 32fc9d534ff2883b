/*
 * Stand-in for JPush's push SDK, which can't be had here: it keeps the alias and tags
 * that the app sets, where the app and its tests can read them.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	private static String alias;
	private static Set<String> tags;

	public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags) {
		alias = newAlias;
		tags = newTags;
	}

	public static String getAlias() {
		return alias;
	}

	public static Set<String> getTags() {
		return tags;
	}
}
