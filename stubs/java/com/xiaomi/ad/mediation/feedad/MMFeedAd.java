// Stand-in for Xiaomi's ad mediation SDK: one feed ad, drawn by the app in its own views.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velsavex.config.SdkManager;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;

import java.util.Collections;
import java.util.List;

public class MMFeedAd {
    public interface FeedAdInteractionListener {
        void onAdClicked(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);

        void onAdShown(MMFeedAd ad);
    }

    public interface FeedAdVideoListener {
    }

    private final String title;
    private final String description;
    private final MMAdImage icon;
    private final List<MMAdImage> imageList;

    /**
     * The title, description and image URLs are built from the tag id and the configured
     * server_url, where the real SDK takes them from the ad it downloaded.
     */
    MMFeedAd(String tagId, int index) {
        title = "Ad " + tagId + " #" + (index + 1);
        description = "Ad of placement " + tagId;
        // the pictures come from the server stand-in that Configs.json's server_url names
        String images = SdkManager.getSdkConfig().server_url + "img/" + tagId;
        icon = new MMAdImage(images + "/icon.png");
        imageList = Collections.singletonList(new MMAdImage(images + "/image.png"));
    }

    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public MMAdImage getIcon() { return icon; }
    public List<MMAdImage> getImageList() { return imageList; }

    /**
     * Only wires clicks on clickViews and posts onAdShown at once; adView, overlayView,
     * creativeViews, adLogoParams and videoListener are ignored here.
     */
    public void registerView(Context context, ViewGroup adView, View overlayView, List<View> clickViews, List<View> creativeViews,
                             FrameLayout.LayoutParams adLogoParams, FeedAdInteractionListener listener, FeedAdVideoListener videoListener) {
        for (View view : clickViews) {
            if (view != null) {
                view.setOnClickListener(v -> listener.onAdClicked(this));
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdShown(this));
    }
}
