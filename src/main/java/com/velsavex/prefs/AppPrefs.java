/*
 * Static wrapper around one private SharedPreferences file named config, with a single shared
 * editor. init must run before any getter or setter, since both fields stay null until then.
 */
package com.velsavex.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;

	@SuppressLint("CommitPrefEdits")
	public static void init(Context context) {
		prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);//打开指定xml,如果不存在就创建一个
		editor = prefs.edit();//创建编辑器
	}

	public static boolean getBoolean(String key) {
		// A key never written reads back as false; getLong likewise returns 0.
		return prefs.getBoolean(key, false);
	}

	public static long getLong(String key) {
		return prefs.getLong(key, 0);
	}

	public static void putBoolean(String key, boolean v) {
		editor.putBoolean(key, v);
		// Each setter commits at once, and commit writes synchronously on the calling thread.
		editor.commit();
	}

	public static void putLong(String key, long v) {
		editor.putLong(key, v);
		editor.commit();
	}

	public static void putString(String key, String v) {
		editor.putString(key, v);
		editor.commit();
	}

}
