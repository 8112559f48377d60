// Stand-in for Xiaomi's ad mediation SDK: loads banner ads for a placement.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.ArrayList;
import java.util.List;

public class MMAdBanner {
    public interface BannerAdListener {
        void onBannerAdLoadError(MMAdError error);

        void onBannerAdLoaded(List<MMBannerAd> ads);
    }

    private final String tagId;

    public MMAdBanner(Context context, String tagId) {
        this.tagId = tagId;
    }

    public void onCreate() {
    }

    /**
     * Makes no network request: it posts max(1, adCount) ads built locally, or error 1001 for an
     * empty tag, unlike the real SDK, which fetches ads from its servers.
     */
    public void load(MMAdConfig config, BannerAdListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(tagId)) {
            handler.post(() -> listener.onBannerAdLoadError(new MMAdError(1001, "tag id is null or empty")));
            return;
        }
        List<MMBannerAd> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, config.adCount); i++) {
            ads.add(new MMBannerAd(tagId, config));
        }
        handler.post(() -> listener.onBannerAdLoaded(ads));
    }
}
