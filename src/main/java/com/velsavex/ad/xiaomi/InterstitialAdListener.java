/*
 * Receives the outcome of a full-screen interstitial load started by InterstitialLoader and acts
 * on the shared XiaomiAd reached through that loader. On success it reports the event, stores the
 * ad on XiaomiAd and plays it at once if the loader asked for that. On failure it reports the
 * placement id, error code and message. When playback was requested, it then passes the entry of
 * the interstitial_ad_sort config array at index showInterstitialCount to showInterstitialByType.
 */
package com.velsavex.ad.xiaomi;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.config.SdkManager;

import org.json.JSONArray;

class InterstitialAdListener implements MMAdFullScreenInterstitial.FullScreenInterstitialAdListener {

    final InterstitialLoader loader;

    InterstitialAdListener(InterstitialLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        loader.ad.eventReporter.reportEvent(AdEventConfig.key.intersititial_request_success, AdEventConfig.intersititial_request_success);

        // Stored on the shared XiaomiAd before the optional play call below, so that call runs
        // after the new ad is in place.
        loader.ad._mmInterstitialAd = mmFullScreenInterstitialAd;
        if (loader.showAfterLoad) {
            loader.ad.playInterstitialAd();
        }
    }

    @Override
    public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
        loader.ad.eventReporter.reportEvent(AdEventConfig.key.intersititial_request_error, AdEventConfig.intersititial_request_error
                +"adId=" + loader.ad.adId_intersititia_pos_id
                +"code=" + mmAdError.errorCode
                +";msg=" + mmAdError.errorMessage);
        if (loader.showAfterLoad) {
            try {
                JSONArray sort = SdkManager.getArrayConfig("interstitial_ad_sort");
                // showInterstitialCount works as an index. With a three-entry array and a count of
                // 1, entry 1 is passed on. With a count of 3 or a null array, a no-ad event is
                // reported instead.
                if(sort!=null&&sort.length() > loader.ad.showInterstitialCount){
                    loader.ad.showInterstitialByType(sort.get(loader.ad.showInterstitialCount).toString());
                }else{
                    loader.ad.eventReporter.reportEvent(AdEventConfig.key.intersititial_no_ad, AdEventConfig.intersititial_no_ad);
                }
            } catch (Exception e) {
                // A failure in the config lookup or JSONArray.get is only printed here and is not
                // rethrown.
                e.printStackTrace();
            }
        }
    }
}
