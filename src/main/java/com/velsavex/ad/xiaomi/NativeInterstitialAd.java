/*
 * Shows a template interstitial ad from the Xiaomi mediation SDK, centered in a full-screen
 * overlay. show calls loadAd, which picks the image size and video orientation from the configured
 * screen orientation. loadAd then builds the overlay through createInterstitialView, gives the
 * inflated view to the SDK as its template container and starts the request. Impressions and
 * clicks are reported through xiaomiAd.eventReporter. A null result, a load error or a show error
 * each pass control to xiaomiAd.showNativeInterstitialAd(adIndex + 1) so the next slot can try.
 */
package com.velsavex.ad.xiaomi;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.config.SdkManager;
import com.velsavex.util.Logger;

import java.util.List;

public class NativeInterstitialAd {


    /**
     * adIndex is this instance's place in XiaomiAd's fallback order; the null-result, load-error
     * and show-error paths request adIndex + 1.
     */
    public NativeInterstitialAd(XiaomiAd xiaomiAd, Activity activity, String adId, int index) {
        this.xiaomiAd = xiaomiAd;
        this.activity = activity;
        this.adIndex = index;
        this.adId = adId;
    }

    private Activity activity;
    private RelativeLayout interstitialView;
    private RelativeLayout interstitialContainer;
    private RelativeLayout interstitialWrapper;
    private int height;

    private int adIndex = 0;

    private String adId = null;
    private XiaomiAd xiaomiAd = null;


    /**
     * Density-based dp-to-pixel conversion, rounded to the nearest pixel by the added 0.5: 300 dp
     * at density 2.0 gives 600.5, truncated to 600.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void loadAd(String posId) {
        MMAdTemplate mAdTemplate = new MMAdTemplate(activity.getApplication(), posId);
        // 调用onCreate通知SDK
        mAdTemplate.onCreate();

        MMAdConfig adConfig = new MMAdConfig();
        MMAdConfig.Orientation videoOrientation = null;
        // Only the exact string "portrait" selects the 1080 × 1920 size with
        // ORIENTATION_HORIZONTAL; every other value gets 1920 × 1080 with ORIENTATION_VERTICAL.
        if (SdkManager.getSdkConfig().screenOrientation.equals("portrait")) {
            adConfig.imageWidth = 1080;
            adConfig.imageHeight = 1920;
            videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
        } else {
            adConfig.imageWidth = 1920;
            adConfig.imageHeight = 1080;
            videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
        }
        adConfig.videoOrientation =
                videoOrientation;
        // Must precede the container setup below, since interstitialView is assigned only inside
        // createInterstitialView.
        createInterstitialView();
        Logger.log(SdkManager.getSdkConfig().adName, ">>>initNativeInterstitialAd >>>>", interstitialView);
        interstitialView.setPadding(0, 0, 0, 0);

        adConfig.setTemplateContainer(interstitialView);
        mAdTemplate.load(adConfig, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> adList) {

                // The overlay is made visible before the first template ad is shown into it.
                if (adList != null) {
                    if (interstitialView != null)
                        interstitialView.setVisibility(View.VISIBLE);
                    MMTemplateAd mTemplateAd = adList.get(0);
                    mTemplateAd.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdShow() {
                            // Each impression is counted in the shared interstitial total and as a
                            // template interstitial success.
                            xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.intersititial_show_all, AdEventConfig.intersititial_show_all);
                            xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_mb_intersititial_show_success, AdEventConfig.native_mb_intersititial_show_success);
                        }

                        @Override
                        public void onAdRenderFailed() {
                        }

                        @Override
                        public void onAdClicked() {
                            xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_mb_intersititial_click_success, AdEventConfig.native_mb_intersititial_click_success);
                        }

                        @Override
                        public void onAdDismissed() {
                        }

                        @Override
                        public void onError(MMAdError error) {
                            // The error report carries the position id, SDK code and message, and
                            // control then moves to the next slot.
                            xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_mb_intersititial_show_error, AdEventConfig.native_mb_intersititial_show_error + "adId=" + posId + "code=" + error.errorCode + "msg=" + error.errorMessage);
                            xiaomiAd.showNativeInterstitialAd(adIndex + 1);
                        }
                    });
                } else {
                    xiaomiAd.showNativeInterstitialAd(adIndex + 1);
                }
            }

            @Override
            public void onTemplateAdLoadError(MMAdError error) {
                xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_mb_intersititial_request_error, AdEventConfig.native_mb_intersititial_request_error + "adId=" + posId + "code=" + error.errorCode + "msg=" + error.errorMessage);
                xiaomiAd.showNativeInterstitialAd(adIndex + 1);
            }
        });
    }

    /**
     * Builds the overlay once per instance and reuses it while both fields are non-null. A
     * full-screen container centers a wrapper that is content-wide and 800 px high in portrait, or
     * 300 × 220 dp otherwise. Each orientation inflates its own layout file.
     */
    private void createInterstitialView() {
        Logger.log(SdkManager.getSdkConfig().adName, ">>>NativeInterstitialAdView >>>>", interstitialContainer, " >>>>>>", interstitialView);
        if (interstitialContainer == null || interstitialView == null) {
            interstitialContainer = new RelativeLayout(activity);
            interstitialWrapper = new RelativeLayout(activity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            interstitialContainer.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams adWrapperParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    height
            );
            if (SdkManager.getSdkConfig().screenOrientation.equals("portrait")) {
                adWrapperParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        800
                );
                interstitialView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.native_mb_interstitial_layout, null);
            } else {
                adWrapperParams = new RelativeLayout.LayoutParams(
                        dp2px(activity, 300),
                        dp2px(activity, 220)
                );
                interstitialView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.native_mb_interstitial_layout_landscape, null);
            }
            interstitialWrapper.setLayoutParams(adWrapperParams);
            interstitialWrapper.addView(interstitialView);
            interstitialContainer.addView(interstitialWrapper);
            // The container is attached to the activity content only after its children are
            // assembled, so it appears as one finished overlay above the existing content.
            activity.addContentView(interstitialContainer, params);
        }
    }


    /**
     * Each call starts a new load; the overlay built by an earlier call is reused.
     */
    public void show() {
        loadAd(adId);
    }

}
