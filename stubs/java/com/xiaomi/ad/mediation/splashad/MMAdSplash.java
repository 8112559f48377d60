// Stand-in for Xiaomi's ad mediation SDK: loads and shows a splash ad in the config's splash container.
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdSplash {
    public interface SplashAdInteractionListener {
        void onAdClicked();

        void onAdDismissed();

        void onAdShow();

        void onAdSkip();

        void onError(MMAdError error);
    }

    private final String tagId;

    public MMAdSplash(Context context, String tagId) {
        this.tagId = tagId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, SplashAdInteractionListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(tagId)) {
            handler.post(() -> listener.onError(new MMAdError(1001, "tag id is null or empty")));
            return;
        }
        // Adds only a text label and posts dismissal right after, unlike the real SDK, which
        // fetches and shows an ad.
        handler.post(() -> {
            ViewGroup container = config.getSplashContainer();
            TextView view = new TextView(container.getContext());
            view.setText("Ad " + tagId);
            container.addView(view);
            listener.onAdShow();
        });
        handler.post(listener::onAdDismissed);
    }
}
