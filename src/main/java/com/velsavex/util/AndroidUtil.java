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
        int strId = resources.getIdentifier(name, "string", ctx.getPackageName());
        String s = ctx.getResources().getString(strId);
        return s;
    }


    /**
     * 读取asset里面内容
     */
    public static String readAssetText(Context content, String file) {
        StringBuilder sb = null;
        InputStream in = null;

        try {
            in = content.getResources().getAssets().open(file);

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
            return null;
        }
    }

    /**
     * 震动
     *
     * @param context  上下文
     * @param trriVibr 震动的时间
     */
    public static void vibrate2(Context context, int trriVibr) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(trriVibr);
    }
}
