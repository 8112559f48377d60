/*
 * Static helpers over an Android Context: look up a string resource by its name, read an asset
 * file into a String, and run the vibrator for a given time.
 */
package com.velsavex.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Vibrator;

import java.io.IOException;
import java.io.InputStream;

/**
 * android 一下基础方法
 */
public class AndroidUtil {


    /**
     * 获取到配置在res/values中的string值
     */
    public static String getStringResource(Context ctx, final String name) {
        Resources resources = ctx.getResources();
        // getIdentifier returns 0 when no string resource has this name, and getString(0) then
        // throws Resources.NotFoundException.
        int strId = resources.getIdentifier(name, "string", ctx.getPackageName());
        return ctx.getResources().getString(strId);
    }


    /**
     * 读取asset里面内容
     */
    public static String readAssetText(Context context, String file) {
        StringBuilder sb = null;
        InputStream in = null;

        try {
            in = context.getResources().getAssets().open(file);

            // The buffer is sized from available(), which is taken as the whole asset length, and
            // is filled by a single read.
            byte[] b = new byte[in.available()];    // byte格式的缓冲区
            in.read(b);
            sb = (new StringBuilder()).append(new String(b));

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (sb != null) {
            return sb.toString();
        } else {
            // A null result means the asset could not be opened or read; the IOException is only
            // printed.
            return null;
        }
    }

    /**
     * 震动
     *
     * @param context  上下文
     * @param milliseconds 震动的时间
     */
    public static void vibrate(Context context, int milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }
}
