/*
 * Returns a named folder under the app's internal files directory, creating any missing parents
 * first.
 */
package com.ads.sdk.core.base.util;

import android.content.Context;

import java.io.File;

/**
 * 应用私有目录
 */
public class StorageUtil {

    // files 目录下名为 name 的目录，不存在则创建
    public static File getDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }
}
