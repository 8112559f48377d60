// Stand-in for Xiaomi's ad mediation SDK: one banner ad, drawn into the config's banner container.
package com.xiaomi.ad.mediation.bannermimo;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;

public class MMBannerAd {
    public interface AdBannerActionListener {
        void onAdShow();

        void onAdRenderFail(int errorCode, String errorMsg);

        void onAdDismissed();

        void onAdClicked();
    }

    private final String tagId;
    private final MMAdConfig config;

    MMBannerAd(String tagId, MMAdConfig config) {
        this.tagId = tagId;
        this.config = config;
    }

    /**
     * Draws only a text label into the banner container and reports only onAdShow, where the real
     * SDK renders the downloaded ad.
     */
    public void show(AdBannerActionListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ViewGroup container = config.getBannerContainer();
            TextView view = new TextView(container.getContext());
            view.setText("Ad " + tagId);
            container.addView(view);
            listener.onAdShow();
        });
    }
}
