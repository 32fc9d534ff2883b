/*
 * Static helpers that keep small values in the app's private SharedPreferences, each value in its
 * own named store under one key. Every save opens the store, puts the value and commits it; every
 * read opens the same store and returns the stored value or a default. Save and read helpers are
 * paired only by sharing the same store name and key string, so the two must be changed together.
 */
package com.obleria.until;

import android.content.Context;
import android.content.SharedPreferences;

public class ISFirstUntil {
    /**
     * Renaming this store makes isFirstUse return true again on existing installs, since the old
     * store is no longer read.
     */
    private static final String IS_FRIST_USE = "is_frist_use";
    private static final String FIRST_USE_FLAG = "frist_use_flag";

    public static boolean isFirstUse(Context context) {
        SharedPreferences shared = context.getSharedPreferences(IS_FRIST_USE, Context.MODE_PRIVATE);
        // Defaults to true, so the answer stays true until saveFirstUseInfo has run once.
        return shared.getBoolean(FIRST_USE_FLAG, true);
    }

    public static void saveFirstUseInfo(Context context) {
        SharedPreferences shared = context.getSharedPreferences(IS_FRIST_USE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editer = shared.edit();
        editer.putBoolean(FIRST_USE_FLAG, false);
        // commit writes before returning; its boolean result is ignored here.
        editer.commit();

    }

    public static String isGetUserInfo(Context context) {
        SharedPreferences shared = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // Null when nothing has been saved yet, as in the other string getters.
        return shared.getString("string", null);
    }

    /**
     * Passing null removes the key, and isGetUserInfo then gives null again.
     */
    public static void saveGetUseInfo(Context context, String str) {
        SharedPreferences shared = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editer = shared.edit();
        editer.putString("string", str);
        editer.commit();
    }

    public static void saveSexInfo(Context context, String str) {
        SharedPreferences shared = context.getSharedPreferences("sex", Context.MODE_PRIVATE);
        SharedPreferences.Editor editer = shared.edit();
        editer.putString("sexstr", str);
        editer.commit();
    }

    public static String getSexInfo(Context context) {
        SharedPreferences shared = context.getSharedPreferences("sex", Context.MODE_PRIVATE);
        return shared.getString("sexstr", null);
    }

    public static void saveTimeInfo(Context context, String str) {
        SharedPreferences shared = context.getSharedPreferences("time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editer = shared.edit();
        editer.putString("timestr", str);
        editer.commit();
    }

    public static String getTimeInfo(Context context) {
        SharedPreferences shared = context.getSharedPreferences("time", Context.MODE_PRIVATE);
        return shared.getString("timestr", null);
    }

    public static void saveVipInfo(Context context, String str) {
        SharedPreferences shared = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        SharedPreferences.Editor editer = shared.edit();
        editer.putString("vipstr", str);
        editer.commit();
    }

    public static String getVipInfo(Context context) {
        SharedPreferences shared = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        return shared.getString("vipstr", null);
    }

    public static void saveMyVipInfo(Context context, String str) {
        SharedPreferences shared = context.getSharedPreferences("myvip", Context.MODE_PRIVATE);
        SharedPreferences.Editor editer = shared.edit();
        editer.putString("vipstrs", str);
        editer.commit();
    }

    public static String getMyVipInfo(Context context) {
        SharedPreferences shared = context.getSharedPreferences("myvip", Context.MODE_PRIVATE);
        return shared.getString("vipstrs", null);
    }

    /**
     * Store "alam" with key "time" is separate from the "time" store with key "timestr", so alarm
     * and time values do not overwrite each other.
     */
    public static String getAlarm(Context context) {
        SharedPreferences shared = context.getSharedPreferences("alam", Context.MODE_PRIVATE);
        return shared.getString("time", null);
    }

    /**
     * Overwrites any earlier alarm string; only one is kept.
     */
    public static void saveAlarm(Context context, String timestr) {
        SharedPreferences shared = context.getSharedPreferences("alam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editer = shared.edit();
        editer.putString("time", timestr);
        editer.commit();
    }

}
