// Stand-in for Xiaomi's ad mediation SDK: loads a reward video ad for a placement.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdRewardVideo {
    public interface RewardVideoAdListener {
        void onRewardVideoAdLoadError(MMAdError error);

        void onRewardVideoAdLoaded(MMRewardVideoAd ad);
    }

    private final String tagId;

    public MMAdRewardVideo(Context context, String tagId) {
        this.tagId = tagId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(tagId)) {
            handler.post(() -> listener.onRewardVideoAdLoadError(new MMAdError(1001, "tag id is null or empty")));
        } else {
            // Any non-empty tag id loads an ad with no network request, unlike the real SDK.
            handler.post(() -> listener.onRewardVideoAdLoaded(new MMRewardVideoAd()));
        }
    }
}
