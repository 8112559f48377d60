/*
 * Runnable that builds one full-screen interstitial and starts its load for a XiaomiAd. It hands
 * the result to an InterstitialAdListener, which reads back this loader's ad and showAfterLoad
 * flag. The placement id is read from config again on each run and stored on XiaomiAd, where the
 * listener uses it in error reports.
 */
package com.velsavex.ad.xiaomi;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.velsavex.config.SdkManager;

class InterstitialLoader implements Runnable {

    final XiaomiAd ad;
    final boolean showAfterLoad;

    InterstitialLoader(XiaomiAd ad, boolean showAfterLoad) {
        this.ad = ad;
        this.showAfterLoad = showAfterLoad;
    }

    @Override
    public void run() {
        // Refreshed on every run, so the listener's error report names the id this load used.
        ad.adId_intersititia_pos_id = SdkManager.getStringConfig("intersititia_pos_id");
        // _app is cast to Activity, so it must be one here; its Application is passed as the
        // context.
        MMAdFullScreenInterstitial fullScreenInterstitial = new MMAdFullScreenInterstitial(((Activity)ad._app).getApplication(), ad.adId_intersititia_pos_id);

        fullScreenInterstitial.onCreate();

        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.viewWidth = 450;
        adConfig.viewHeight = 300;
        // A portrait screen asks for 1080 by 1920 images, and any other value asks for 1920 by
        // 1080. The video orientation flag is set opposite to the screen orientation.
        // screenOrientation must be non-null for this equals call.
        if(SdkManager.getSdkConfig().screenOrientation.equals("portrait")){
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
        }else{
            adConfig.imageHeight = 1080;
            adConfig.imageWidth = 1920;
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
        }
        adConfig.setInsertActivity(((Activity)ad._app));
        fullScreenInterstitial.load(adConfig, new InterstitialAdListener(this));
    }
}
