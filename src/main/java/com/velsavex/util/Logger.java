/*
 * Static debug logger that writes to the Android log at warn level under the tag "App", gated by a
 * single switch that setDebugEnabled flips.
 */
package com.velsavex.util;

import android.util.Log;

/**
 * log日志
 */
public class Logger {

    /**
     * 输出日志开关标示
     */
    private static Boolean debugEnabled = true;

    /**
     * 打印参数
     */
    public static void log(String message, Object... arguments) {
        try {
            if (debugEnabled) {
                StringBuilder buffer = new StringBuilder();
                buffer.append(message).append("：");
                for (Object argument : arguments) {
                    buffer.append(argument).append("....");
                }

                // Removes the trailing separator: log("A", 1, 2) builds "A：1....2...." and drops
                // four characters to give "A：1....2", while with no arguments "A：" loses its one
                // colon and leaves "A".
                buffer.setLength(buffer.length() - (arguments.length > 0 ? "....".length() : 1));
                Log.w("App", buffer.toString());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置是否开启日志打印输出,注意自己管理开启状态，debug开启,release关闭
     */
    public static void setDebugEnabled(Boolean flag) {
        try {
            Logger.debugEnabled = flag;
            Log.w("App", (flag ? "debug: 日志开启...." : "release: 日志关闭...."));
        } catch (Exception e) {

            e.printStackTrace();

        }
    }
}
