// Stand-in for Xiaomi's ad mediation SDK: loads feed (self-rendered) ads for a placement.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MMAdFeed {
    public interface FeedAdListener {
        void onFeedAdLoadError(MMAdError error);

        void onFeedAdLoaded(List<MMFeedAd> ads);
    }

    private final String tagId;
    private final String serverUrl;

    public MMAdFeed(Context context, String tagId) {
        this.tagId = tagId;
        this.serverUrl = serverUrl(context);
    }

    // Ad pictures come from the server stand-in that assets/Configs.json's server_url names.
    private static String serverUrl(Context context) {
        try (InputStream in = context.getAssets().open("Configs.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optString("server_url");
        } catch (Exception e) {
            return "";
        }
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, FeedAdListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(tagId)) {
            handler.post(() -> listener.onFeedAdLoadError(new MMAdError(1001, "tag id is null or empty")));
            return;
        }
        List<MMFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, config.adCount); i++) {
            ads.add(new MMFeedAd(serverUrl, tagId, i));
        }
        handler.post(() -> listener.onFeedAdLoaded(ads));
    }
}
