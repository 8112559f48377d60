/*
 * Displays a template banner ad from the Xiaomi mediation SDK in an overlay pinned to the bottom
 * of the activity. When a load or show fails, it hands control back to XiaomiAd so the slot at the
 * next index can be tried. refresh first tears the overlay down with hideBanner, then calls
 * loadAd. loadAd builds the views through createBannerView, gives the inflated banner view to the
 * SDK as its template container and starts the request. The overlay container and wrapper are
 * static and shared by every instance, while bannerView belongs to each instance.
 */
package com.velsavex.ad.xiaomi;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.config.SdkManager;

import java.util.List;

// 原生模板横幅广告
public class NativeBannerAd {

    /**
     * adIndex is this instance's place in XiaomiAd's fallback order; the null-result, load-error
     * and show-error paths each ask XiaomiAd for adIndex + 1.
     */
    public NativeBannerAd(XiaomiAd xiaomiAd, Activity activity, String adId, int height, int index) {
        this.activity = activity;
        this.height = height;
        this.adIndex = index;
        this.adId = adId;
        this.xiaomiAd = xiaomiAd;
    }

    private Activity activity;

    private int height;
    /**
     * Static, so one container is shared by all instances; hideBanner sets it back to null, which
     * is what lets the next createBannerView build and attach a fresh hierarchy.
     */
    private static RelativeLayout bannerContainer;
    private static RelativeLayout bannerWrapper;
    private RelativeLayout bannerView;

    private String adId = "";


    private int adIndex = 0;
    private XiaomiAd xiaomiAd = null;


    /**
     * Multiplies dp by the screen density and adds 0.5 before truncating, which rounds to the
     * nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5, not 4.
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
        adConfig.imageWidth = 1080;
        adConfig.imageHeight = 1920;

        // Must run before the next two lines, because bannerView is assigned only inside
        // createBannerView.
        createBannerView();

        bannerView.setPadding(0, 0, 0, 0);
        adConfig.setTemplateContainer(bannerView);
        // On a non-null result the first template ad is shown. A null list, a load error or a show
        // error each end in xiaomiAd.showNativeBannerAd(adIndex + 1).
        mAdTemplate.load(adConfig, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> adList) {
                if (adList != null) {
                    MMTemplateAd mTemplateAd = adList.get(0);

                    mTemplateAd.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdShow() {
                            // Each impression is counted twice: once in the shared banner total
                            // and once as a template banner success.
                            xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.banner_show_all, AdEventConfig.banner_show_all);
                            xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_mb_banner_show_success, AdEventConfig.native_mb_banner_show_success);
                        }

                        @Override
                        public void onAdRenderFailed() {
                        }

                        @Override
                        public void onAdClicked() {
                            xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_mb_banner_click_success, AdEventConfig.native_mb_banner_click_success);
                        }

                        @Override
                        public void onAdDismissed() {
                        }

                        @Override
                        public void onError(MMAdError error) {
                            xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_mb_banner_show_error, AdEventConfig.native_mb_banner_show_error + "adId=" + posId + "code=" + error.errorCode + "msg" + error.errorMessage);
                            xiaomiAd.showNativeBannerAd(adIndex + 1);
                        }
                    });
                } else {
                    xiaomiAd.showNativeBannerAd(adIndex + 1);
                }
            }

            @Override
            public void onTemplateAdLoadError(MMAdError error) {
                xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_mb_banner_request_error, AdEventConfig.native_mb_banner_request_error + "adId=" + posId + "code=" + error.errorCode + "msg" + error.errorMessage);
                xiaomiAd.showNativeBannerAd(adIndex + 1);
            }
        });
    }

    /**
     * Builds the overlay only while the static container is null: a full-screen container added to
     * the activity content, a wrapper aligned to its bottom edge, and the inflated banner layout
     * inside it. In landscape the wrapper is 300 × 80 dp and centered horizontally; any other
     * orientation value gives content width and a fixed 220 px height.
     */
    private void createBannerView() {
        if (bannerContainer == null) {
            bannerContainer = new RelativeLayout(activity);
            bannerWrapper = new RelativeLayout(activity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            activity.addContentView(bannerContainer, params);
            RelativeLayout.LayoutParams bannerWrapperParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    height
            );
            bannerWrapperParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bannerWrapperParams.height = 220;
            if (SdkManager.getSdkConfig().screenOrientation.equals("landscape")) {
                bannerWrapperParams = new RelativeLayout.LayoutParams(
                        dp2px(activity, 300),
                        dp2px(activity, 80)
                );
                bannerWrapperParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bannerWrapperParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                bannerWrapperParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        220
                );
                bannerWrapperParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }

            bannerWrapper.setLayoutParams(bannerWrapperParams);

            // Inflating with a null parent drops the layout root's own params, so match-parent
            // params are set on the next line.
            bannerView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.native_mb_banner_layout, null);
            bannerView.setLayoutParams(params);
            bannerWrapper.addView(bannerView);

            bannerContainer.addView(bannerWrapper);
        }
    }

    /**
     * Hides this instance's banner view, empties the shared container, detaches it from its parent
     * and clears the static field so the next load rebuilds it. Any exception, such as one from a
     * container with no parent, is caught and printed.
     */
    public void hideBanner() {
        try {
            if (bannerView != null) {
                bannerView.setVisibility(View.INVISIBLE);
            }
            if (bannerContainer != null) {
                bannerContainer.removeAllViews();
                ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
                bannerContainer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters: createBannerView reuses an existing static container, so hiding first is
     * what makes the reload attach a new one.
     */
    public void refresh() {
        hideBanner();
        loadAd(adId);
    }

}
