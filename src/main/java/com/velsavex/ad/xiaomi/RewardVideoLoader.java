/*
 * Runnable that creates a rewarded video object for XiaomiAd's video placement id and starts one
 * load, which reports to a RewardVideoListener built from this loader. It does not read the
 * placement id from config, so adId_video_pos_id must already be set before run.
 */
package com.velsavex.ad.xiaomi;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;

class RewardVideoLoader implements Runnable {

    final XiaomiAd ad;
    final boolean showAfterLoad;

    RewardVideoLoader(XiaomiAd ad, boolean showAfterLoad) {
        this.ad = ad;
        this.showAfterLoad = showAfterLoad;
    }

    @Override
    public void run() {
        // _app serves as the context here and is cast to Activity below, so it must be an
        // Activity.
        MMAdRewardVideo mAdRewardVideo = new MMAdRewardVideo(ad._app, ad.adId_video_pos_id);
        mAdRewardVideo.onCreate();

        MMAdConfig mmAdConfig = new MMAdConfig();
        mmAdConfig.imageWidth = 1080;
        mmAdConfig.imageHeight = 1920;
        mmAdConfig.viewWidth = 1080;
        mmAdConfig.viewHeight = 1920;
        mmAdConfig.rewardCount = 5;
        mmAdConfig.userId = "test1234";
        mmAdConfig.setRewardVideoActivity(((Activity)ad._app));
        mAdRewardVideo.load(mmAdConfig, new RewardVideoListener(this));
    }
}
