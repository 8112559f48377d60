package com.velsavex.plugin;

import android.content.Context;

public interface AdInitializer {

    /**
     * 初始化广告SDK
     *
     * @param context
     *            上下文
     * @param callback
     *            视频广告回调
     * @param configData
     *            配置数据
     */
    void initAds(Context context, AdCallback callback, ConfigData configData);

    /**
     * These mirror Application.onCreate and attachBaseContext for the ad SDK.
     */
    void doApplication(Context context);

    void doAttachBaseContext(Context base);
}
