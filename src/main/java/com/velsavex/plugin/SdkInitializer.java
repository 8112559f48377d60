package com.velsavex.plugin;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Only init and the Application-level hooks are here, with no Activity lifecycle or ad display
 * methods.
 */
public interface SdkInitializer {
    /**
     * 初始化SDK
     * @param context 上下文
     * @param callback 状态回调
     * @param videoCallback 视频回调
     * @param configData 配置数据
     */
    void init(Context context, StatusCallback callback, AdCallback videoCallback, ConfigData configData);

    void doApplication(Context context);

    void doAttachBaseContext(Context base);

    void doOnLowMemory();

    void doOnTerminate();

    void doOnTrimMemory();

    void doOnConfigurationChanged(Configuration configuration);

}
