/*
 * Gives every caller the same private preferences file named dateinfo, so getSp and getSpEdit
 * share one store.
 */
package com.obleria.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 缓存接口应答的SharedPreferences
 */
public class SP {
	private static final String NAME = "dateinfo";

	public static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Changes take effect only after the caller commits or applies the returned editor.
	 */
	public static SharedPreferences.Editor getSpEdit(Context context) {
		return getSp(context).edit();
	}
}
