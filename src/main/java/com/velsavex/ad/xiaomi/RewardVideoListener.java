/*
 * Handles the result of a rewarded video load started by RewardVideoLoader, working on the
 * XiaomiAd the loader holds. A failed load is reported with the placement id, error code and
 * message, and is also logged as a video error. A successful load is stored on XiaomiAd and shown
 * at once when the loader was built with showAfterLoad set.
 */
package com.velsavex.ad.xiaomi;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.config.SdkManager;
import com.velsavex.util.Logger;

class RewardVideoListener implements MMAdRewardVideo.RewardVideoAdListener {

    final RewardVideoLoader loader;

    RewardVideoListener(RewardVideoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onRewardVideoAdLoadError(MMAdError mmAdError) {
        loader.ad.eventReporter.reportEvent(AdEventConfig.key.video_request_error, AdEventConfig.video_request_error
                +"adId=" + loader.ad.adId_video_pos_id
                +"code=" + mmAdError.errorCode
                +"msg=" + mmAdError.errorMessage);
        loader.ad.eventReporter.logEventValue("Video", "视频广告错误！");
    }

    @Override
    public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
        Logger.log(SdkManager.getSdkConfig().adName,"onRewardVideoAdLoaded>>>>>>>>ishow=" + loader.showAfterLoad);
        // Stored before showVideo is called, so that call runs after the new ad is in place.
        loader.ad._mmRewardVideoAd = mmRewardVideoAd;
        if(loader.showAfterLoad){
            loader.ad.showVideo();
        }
    }
}
