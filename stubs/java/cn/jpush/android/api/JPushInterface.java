/*
 * Stand-in for JPush's push SDK, which can't be had here: it keeps the alias that the app
 * sets, where its tests can read it.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Only the alias is kept; the tags and context are ignored, while JPush itself registers both
 * alias and tags with its push service.
 */
public class JPushInterface {
	private static String alias;

	public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags) {
		alias = newAlias;
	}

	public static String getAlias() {
		return alias;
	}
}
