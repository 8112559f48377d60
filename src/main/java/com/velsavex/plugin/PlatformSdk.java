/*
 * Contract for a platform channel module. init supplies the status callback, the EventReporter,
 * the channel config and the ad callback. The show, hide and init methods drive fullscreen video,
 * interstitial, banner, native, icon and floating-icon displays, plus exit, privacy and redirect
 * actions. The do-prefixed methods mirror the application and activity lifecycle callbacks.
 */
package com.velsavex.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public interface PlatformSdk {

    /**
     * The EventReporter passed here is how the module reports events; it forwards them to
     * SdkManager.broadcastEvent unless the engine type is "laya".
     */
    void init(Context context, StatusCallback statusCallback, EventReporter eventReporter,
            ConfigData configData, AdCallback videoCallback);

    void showFullScreenVideo();

    void initNativeInterstitial();

    void initNativeBanner();

    void showInterstitial();

    void showVideo();

    void showBanner(String location);

    void hideBanner(String location);

    void doApplication(Context context);

    void doAttachBaseContext(Context base);

    void doOnLowMemory();

    void doOnTerminate();

    void doOnTrimMemory();

    void doOnConfigurationChanged(Configuration configuration);

    void doNewIntent(Intent intent);

    void doPause();

    void doDestroy();

    void doResume();

    void doRestart();

    void doStart();

    void doStop();

    void gameExit();

    void gotoMiniGameIntent();

    void gotoYSIntent();

    void showFloatIcon(int positionX, int positionY);

    void hideFloatIcon();

    void showNativeIcon(String style);

    void showNativeMoreGame();

    void showPrivacyAgreement();

}
