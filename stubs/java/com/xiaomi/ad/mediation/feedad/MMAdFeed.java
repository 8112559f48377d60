// Stand-in for Xiaomi's ad mediation SDK: loads feed (self-rendered) ads for a placement.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.ArrayList;
import java.util.List;

public class MMAdFeed {
    public interface FeedAdListener {
        void onFeedAdLoadError(MMAdError error);

        void onFeedAdLoaded(List<MMFeedAd> ads);
    }

    private final String tagId;

    public MMAdFeed(Context context, String tagId) {
        this.tagId = tagId;
    }

    public void onCreate() {
    }

    /**
     * Makes no network request: it posts max(1, adCount) locally built ads, where the real SDK
     * downloads them and may return none.
     */
    public void load(MMAdConfig config, FeedAdListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(tagId)) {
            handler.post(() -> listener.onFeedAdLoadError(new MMAdError(1001, "tag id is null or empty")));
            return;
        }
        List<MMFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, config.adCount); i++) {
            ads.add(new MMFeedAd(tagId, i));
        }
        handler.post(() -> listener.onFeedAdLoaded(ads));
    }
}
