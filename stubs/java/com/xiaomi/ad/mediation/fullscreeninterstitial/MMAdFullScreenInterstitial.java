// Stand-in for Xiaomi's ad mediation SDK: loads a full-screen interstitial ad for a placement.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdFullScreenInterstitial {
    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoadError(MMAdError error);

        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);
    }

    private final String tagId;

    public MMAdFullScreenInterstitial(Context context, String tagId) {
        this.tagId = tagId;
    }

    public void onCreate() {
    }

    /**
     * Makes no network request: it posts a new ad, or error 1001 for an empty tag, where the real
     * SDK downloads the interstitial first.
     */
    public void load(MMAdConfig config, FullScreenInterstitialAdListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(tagId)) {
            handler.post(() -> listener.onFullScreenInterstitialAdLoadError(new MMAdError(1001, "tag id is null or empty")));
        } else {
            handler.post(() -> listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd()));
        }
    }
}
