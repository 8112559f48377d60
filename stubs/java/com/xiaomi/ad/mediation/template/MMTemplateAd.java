// Stand-in for Xiaomi's ad mediation SDK: one template ad, drawn into the config's template container.
package com.xiaomi.ad.mediation.template;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMTemplateAd {
    public interface TemplateAdInteractionListener {
        void onAdLoaded();

        void onAdShow();

        void onAdRenderFailed();

        void onAdClicked();

        void onAdDismissed();

        void onError(MMAdError error);
    }

    private final String tagId;
    private final MMAdConfig config;

    MMTemplateAd(String tagId, MMAdConfig config) {
        this.tagId = tagId;
        this.config = config;
    }

    public void showAd(TemplateAdInteractionListener listener) {
        // Adds a plain text label where the real SDK draws the fetched ad.
        new Handler(Looper.getMainLooper()).post(() -> {
            ViewGroup container = config.getTemplateContainer();
            TextView view = new TextView(container.getContext());
            view.setText("Ad " + tagId);
            container.addView(view);
            listener.onAdLoaded();
            listener.onAdShow();
        });
    }
}
