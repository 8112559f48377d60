// Stand-in for Xiaomi's ad mediation SDK: one loaded full-screen interstitial ad.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MMFullScreenInterstitialAd {
    public interface FullScreenInterstitialAdInteractionListener {
        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String msg);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);
    }

    private FullScreenInterstitialAdInteractionListener listener;
    private boolean shown;

    MMFullScreenInterstitialAd() {
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    // 回调在之后才发出，所以 showAd 之后才设置的 listener 也能收到；一条广告只展示一次
    public void showAd(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (shown) {
            handler.post(() -> listener.onAdRenderFail(this, 4001, "ad has been shown"));
            return;
        }
        shown = true;
        handler.post(() -> listener.onAdShown(this));
        // Nothing is displayed and closed follows at once; the real SDK waits for the player to
        // close the ad.
        handler.post(() -> listener.onAdClosed(this));
    }
}
