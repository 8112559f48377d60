/*
 * Loads one native feed ad through the mediation SDK's MMAdFeed and shows its image, title and
 * description as a banner pinned to the bottom of the host activity. The constructor reads
 * close-button settings from SdkManager and preloads an ad without showing it. reloadBanner
 * resizes the container and requests a fresh ad with show set; a successful load then calls
 * renderAd, which builds the view tree on first use, fills it and registers click areas. Failures
 * while showing hand over to XiaomiAd.showImageNativeBannerAd with adIndex + 1. Flags, show
 * counters and the event reporter live in the owning XiaomiAd and are shared with it.
 */
package com.velsavex.ad.xiaomi;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.config.SdkManager;
import com.velsavex.util.DensityUtil;
import com.velsavex.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class NativeImageBannerAd {
    private Activity activity;
    private RelativeLayout containerLayout;
    // bannerView
    private RelativeLayout bannerView;
    // Banner container
    private RelativeLayout bannerContainer;
    private ImageView mediaView;
    private MMFeedAd nativeAd = null;

    /**
     * Banner height and width in dp, converted with DensityUtil.dip2px; the width keeps 180 until
     * reloadBanner passes a new one.
     */
    private int cHeightValue = 180;
    private int cWidthValue = 180;
    /**
     * Index of this banner, passed on as adIndex + 1 whenever loading or showing fails.
     */
    private int adIndex = 0;
    /**
     * Becomes true only in onAdShown and false on load errors, interaction errors and ad clicks;
     * resumeBanner returns it.
     */
    private boolean bannerShowing = false;

    private XiaomiAd xiaomiAd = null;
    String adId;
    /**
     * Number of total shows that do not count toward nativeBannerAdShowCount; the default 0 lets
     * every show count.
     */
    private int first_native_banner_delayed_count_close = 0;
    /**
     * Interval for enlarging the close button; -1 makes shouldChangeCloseSize always return false.
     */
    private int native_banner_delayed_count_close=-1;
    /**
     * Close button size in dp, read as a string; a non-numeric value makes Float.parseFloat throw
     * NumberFormatException out of the constructor.
     */
    private float banner_close_but_size;

    /**
     * Only the height is taken here; the width comes from reloadBanner.
     */
    public NativeImageBannerAd(XiaomiAd ad, Activity hostActivity, String adId, int height, int index) {
        activity = hostActivity;
        adIndex = index;

        cHeightValue = height;
        xiaomiAd = ad;
        this.adId = adId;
        if (SdkManager.hasConfig("first_native_banner_delayed_count_close")) {
            first_native_banner_delayed_count_close = SdkManager.getIntConfig("first_native_banner_delayed_count_close");
        }
        if (SdkManager.hasConfig("native_banner_delayed_count_close")) {
            native_banner_delayed_count_close = SdkManager.getIntConfig("native_banner_delayed_count_close");
        }
        if (SdkManager.hasConfig("banner_close_but_size")) {
            banner_close_but_size = Float.parseFloat(SdkManager.getStringConfig("banner_close_but_size"));
        }
        // Preload with show false: a loaded ad is only stored in nativeAd, and a failed one is
        // only reported, with no fallback.
        loadFeedAd(false);
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel, e.g. 15 dp at density
     * 2.75 gives 41.25 + 0.5 = 41.75, cast to 41.
     */
    public static int dpToPx(Context context, float dp) {
        return (int)((dp * context.getResources().getDisplayMetrics().density) + 0.5F);
    }

    /**
     * Builds the views once: after the first call both containerLayout and bannerView are
     * non-null, so later renders reuse them. The parameter shadows the field, but callers pass the
     * field itself, so both hold the same value.
     */
    private void initBannerView(int cHeightValue) {
        if (containerLayout == null || bannerView == null) {
            containerLayout = new RelativeLayout(activity);
            bannerContainer = new RelativeLayout(activity);
            RelativeLayout.LayoutParams fullScreenParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The full-screen containerLayout is laid over the activity's existing content.
            activity.addContentView(containerLayout, fullScreenParams);
            RelativeLayout.LayoutParams layoutParams = null;
            if (SdkManager.getSdkConfig().screenOrientation.equals("landscape")) {
                layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(activity, cWidthValue), DensityUtil.dip2px(activity, this.cHeightValue));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                // The WRAP_CONTENT width is replaced two lines later, so portrait gets the same
                // fixed size as landscape but no CENTER_HORIZONTAL rule, leaving it at the
                // bottom-left.
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(activity, cHeightValue));
                layoutParams.height = DensityUtil.dip2px(activity, this.cHeightValue);
                layoutParams.width = DensityUtil.dip2px(activity, cWidthValue);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);


            }
            bannerContainer.setLayoutParams(layoutParams);

            bannerView = (RelativeLayout)LayoutInflater.from(activity).inflate(R.layout.native_banner_new, null);
            // The inflated layout fills bannerContainer, so the container's size sets the banner's
            // size.
            bannerView.setLayoutParams(fullScreenParams);//设置
            bannerContainer.addView(bannerView);
            containerLayout.addView(bannerContainer);
        }


    }

    // 请求banner信息流广告
    private void loadFeedAd(boolean show) {

        // A new MMAdFeed is created for every load, and onCreate is called before load.
        MMAdFeed banner = new MMAdFeed(activity.getApplication(), adId);
        banner.onCreate();
        MMAdConfig config = new MMAdConfig();
        // Asks for a single ad with 240 by 240 images.
        config.imageWidth = 240;
        config.imageHeight = 240;
        config.adCount = 1;

        banner.load(config, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoadError(MMAdError error) {
                Logger.log(SdkManager.getSdkConfig().adName,adIndex + "渲染原生Banner广告报错：code" + error.errorCode + "msg=" + error.errorMessage + " #cHeightValue=" + cHeightValue + " #cwidthValue=" + cWidthValue);

                // Falls back to the next index only when this load was meant to be shown.
                if(show) {
                    xiaomiAd.showImageNativeBannerAd(cHeightValue, cWidthValue, adIndex + 1);

                }
                // Flags are cleared whether or not the load was meant to be shown.
                xiaomiAd.isShowBanner = false;
                bannerShowing = false;
                xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_banner_show_error, AdEventConfig.native_banner_show_error + "adId=" + adId + "code" + error.errorCode + "msg=" + error.errorMessage);
            }

            @Override
            public void onFeedAdLoaded(List<MMFeedAd> ads) {
                Logger.log(SdkManager.getSdkConfig().adName,"onFeedAdLoaded 当前广告数据List.size=" + ((ads != null) ? ads.size() : "0 当前是否显示广告：" + (show ? "是" : "否")));

                // On an empty result nativeAd is left unchanged, so a previously loaded ad stays
                // cached.
                if (ads == null || ads.size() == 0) {
                    Logger.log(SdkManager.getSdkConfig().adName,"onFeedAdLoaded 渲染原生Banner广告无数据");

                    if (show) {

                        xiaomiAd.showImageNativeBannerAd(cHeightValue, cWidthValue, adIndex + 1);
                        xiaomiAd.isShowBanner = false;
                    }

                    xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_banner_no_data, AdEventConfig.native_banner_no_data);
                    return;
                }
                // 成功获取广告数据，开发者应到缓存对应广告数据
                nativeAd = ads.get(0);



                Logger.log(SdkManager.getSdkConfig().adName,"onFeedAdLoaded  渲染原生Banner广告:" + nativeAd.getTitle() + " 当前是否显示广告：" + (show ? "是" : "否"));

                // Preloads stop here; only a load with show set renders.
                if (show) {
                    renderAd();
                }
            }
        });
    }

    private void renderAd() {
        // runOnUiThread runs the block on the main thread, which view changes require.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // 延迟初始化 容器
                    Thread.sleep(120);
                    initBannerView(cHeightValue);
                    Logger.log(SdkManager.getSdkConfig().adName,"initNewNativeBannerView:  cHeightValue=" + cHeightValue + " #cWidthValue=" + cWidthValue + " #first_native_banner_delayed_count_close=" + first_native_banner_delayed_count_close+" #checkChangeButSize()="+shouldChangeCloseSize());


                    if (bannerView != null) {
                        // On the shows picked by shouldChangeCloseSize, the close button is
                        // resized to banner_close_but_size dp.
                        if (shouldChangeCloseSize()) {
                            //banner_close_but_size
                            Logger.log(SdkManager.getSdkConfig().adName,"banner_close_but_size >>>" + banner_close_but_size);
                            bannerView.findViewById(R.id.native_banner_close1).getLayoutParams().width = dpToPx(activity, banner_close_but_size);
                            bannerView.findViewById(R.id.native_banner_close1).getLayoutParams().height = dpToPx(activity, banner_close_but_size);

                        }

                        // The close listener is attached on every render.
                        bannerView.findViewById(R.id.native_banner_close1).setOnClickListener(closeClickListener);
                        bannerView.setVisibility(View.VISIBLE);

                    }


                    // An empty image list makes get(0) throw, which the outer catch turns into a
                    // fallback to the next index.
                    String mediaUrl = nativeAd.getImageList().get(0).getUrl();
                    // A URL counts as usable when it is non-empty and contains "http" anywhere;
                    // otherwise the icon is tried.
                    if (mediaUrl != null && !mediaUrl.equals("") && mediaUrl.indexOf("http") > -1) {
                        Logger.log(SdkManager.getSdkConfig().adName,"原生Banner广告显示单图");
                        Glide.with(activity).load(mediaUrl).into((ImageView) bannerView.findViewById(R.id.ad_media));
                    } else if (nativeAd.getIcon() == null) {
                        try {
                            Glide.with(activity).load("").into((ImageView) bannerView.findViewById(R.id.ad_media));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // The icon URL is loaded only if it passes the same "http" test; otherwise
                        // the media view is left as it was.
                        mediaUrl = nativeAd.getIcon().getUrl();
                        if (mediaUrl != null && !mediaUrl.equals("") && mediaUrl.indexOf("http") > -1)
                            Glide.with(activity).load(mediaUrl).into((ImageView) bannerView.findViewById(R.id.ad_media));
                    }






                    // clickViews and creativeViews are both handed to registerView; right_view
                    // appears in both lists. Lookups go through containerLayout, which contains
                    // bannerView.
                    List<View> clickViews = new ArrayList<>();

                    //添加背景、不是捕获点击事件的控件
                    clickViews.add(containerLayout.findViewById(R.id.background));
                    clickViews.add(containerLayout.findViewById(R.id.ad_media));
                    clickViews.add(containerLayout.findViewById(R.id.ad_call_to_action));
                    Logger.log(SdkManager.getSdkConfig().adName,"initNewNativeBannerView ad_call_to_action:" + containerLayout.findViewById(R.id.ad_call_to_action));

                    clickViews.add(containerLayout.findViewById(R.id.right_view));

                    //捕获点击事件的控件
                    List<View> creativeViews = new ArrayList<>();

                    creativeViews.add(containerLayout.findViewById(R.id.right_view));

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            0,
                            0);
                    // 注册view 到mmfeedad
                    nativeAd.registerView(activity, bannerView, bannerView.findViewById(R.id.native_small_view), clickViews, creativeViews, layoutParams, new MMFeedAd.FeedAdInteractionListener() {
                        @Override
                        public void onAdClicked(MMFeedAd mmFeedAd) {

                            // A click on the ad hides the banner and clears both flags.
                            xiaomiAd.isShowBanner = false;
                            bannerShowing = false;
                            hideBanner();

                            xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_banner_click_success, AdEventConfig.native_banner_click_success);
                        }

                        @Override
                        public void onAdError(MMFeedAd mmFeedAd, MMAdError mmAdError) {
                            // Errors reported after registration fall back to the next index even
                            // though the views are already on screen.
                            xiaomiAd.showImageNativeBannerAd(cHeightValue, cWidthValue, adIndex + 1);
                            xiaomiAd.isShowBanner = false;
                            bannerShowing = false;
                            xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_banner_show_error, AdEventConfig.native_banner_show_error + "adId=" + adId + "code+" + mmAdError.errorCode + "msg=" + mmAdError.errorMessage);

                        }

                        @Override
                        public void onAdShown(MMFeedAd mmFeedAd) {

                            Logger.log(SdkManager.getSdkConfig().adName,"Native Banner onAdShown >>>>>>>");
                            // The total count always grows, but nativeBannerAdShowCount grows only
                            // after the total passes first_native_banner_delayed_count_close, e.g.
                            // with 2, shows one and two are skipped and show three makes it 1.
                            xiaomiAd.nativeBannerAdTotalShowCount++;
                            if(xiaomiAd.nativeBannerAdTotalShowCount>first_native_banner_delayed_count_close){
                                xiaomiAd.nativeBannerAdShowCount++;
                            }
                            xiaomiAd.isShowBanner = true;
                            bannerShowing = true;
                            xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.banner_show_all, AdEventConfig.banner_show_all);
                            xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_banner_show_success, AdEventConfig.native_banner_show_success);

                        }
                    }, null);


                    ((TextView) containerLayout.findViewById(R.id.ad_source)).setText(nativeAd.getDescription() == null ? "" : nativeAd.getDescription());
                    ((TextView) containerLayout.findViewById(R.id.ad_title)).setText(nativeAd.getTitle() == null ? "" : nativeAd.getTitle());


                } catch (Exception e) {
                    // Any exception in rendering, such as a null nativeAd or a missing view, ends
                    // in the same fallback and error event.
                    e.printStackTrace();
                    xiaomiAd.showImageNativeBannerAd(cHeightValue, cWidthValue, adIndex + 1);
                    xiaomiAd.isShowBanner = false;
                    xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_banner_show_error, AdEventConfig.native_banner_show_error + "内部代码抛出异常：" + e.getMessage());
                    Logger.log(SdkManager.getSdkConfig().adName,"原生Banner广告加载异常: " + " error=" + null);
                }

            }
        });
    }

    /**
     * Returns true when the show count is positive and count + 1 is a multiple of interval + 1,
     * e.g. with interval 2 that is counts 2, 5, 8; with interval 0 every positive count matches,
     * since any number modulo 1 is 0.
     */
    public boolean shouldChangeCloseSize() {
        Logger.log(SdkManager.getSdkConfig().adName,"关闭按钮间隔：" + native_banner_delayed_count_close + "次，改变一次大小,,当前展示次数：" + xiaomiAd.nativeBannerAdShowCount);
        if(native_banner_delayed_count_close==-1)return false;
        if (xiaomiAd.nativeBannerAdShowCount > 0 && ((xiaomiAd.nativeBannerAdShowCount + 1) % (native_banner_delayed_count_close + 1)) == 0) {
            return true;
        }
        return false;
    }

    /**
     * INVISIBLE keeps the views and their layout space, so later renders can show them again
     * without rebuilding.
     */
    public void hideBanner() {
        try {
            if (bannerView != null) {
                bannerView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resizes the existing container (height always, width only in landscape), then starts a load
     * with the given show flag. The load returns before its callbacks fire, so the close-button
     * block below uses whatever nativeAd was already cached.
     */
    public void reloadBanner(int newHeight, int newWidth, boolean show) {
        cHeightValue = newHeight;
        cWidthValue = newWidth;
        Logger.log(SdkManager.getSdkConfig().adName,"loadImageNativeAd：" + bannerContainer + ";_adstate=" + bannerShowing + ";高度=" + newHeight + " 宽度=" + newWidth + " _feead=" + nativeAd);

        if (bannerContainer != null) {
            //设置banner容器的高宽
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
            layoutParams.height = DensityUtil.dip2px(activity, newHeight);
            if (SdkManager.getSdkConfig().screenOrientation.equals("landscape")) {
                layoutParams.width = DensityUtil.dip2px(activity, newWidth);
            }
            bannerContainer.setLayoutParams(layoutParams);
        }
        if (mediaView != null) {
            mediaView.setVisibility(View.VISIBLE);
        }

        loadFeedAd(show);
        if (nativeAd != null && bannerView != null) {

            //动态设置close按钮显示大小
            if (native_banner_delayed_count_close > 0) {
                if (xiaomiAd.nativeBannerAdShowCount > 0 && (xiaomiAd.nativeBannerAdShowCount+1) % (native_banner_delayed_count_close + 1) == 0) {
                    bannerView.findViewById(R.id.native_banner_close1).getLayoutParams().width = dpToPx(activity, banner_close_but_size);
                    bannerView.findViewById(R.id.native_banner_close1).getLayoutParams().height = dpToPx(activity, banner_close_but_size);

                } else {

                    bannerView.findViewById(R.id.native_banner_close1).getLayoutParams().width = dpToPx(activity, 15);
                    bannerView.findViewById(R.id.native_banner_close1).getLayoutParams().height = dpToPx(activity, 15);

                }


            }
            // Makes the previous banner visible at once while the new ad is loading.
            bannerView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * If the ad has reported a show, makes it visible and resizes its container; otherwise hides
     * it. Returns bannerShowing, or false when an exception occurs.
     */
    public boolean resumeBanner(int newHeight, int newWidth) {
        try {
            if (bannerShowing) {
                if (bannerView != null) {
                    bannerView.setVisibility(View.VISIBLE);

                    // The container is re-read from bannerView's parent, which initBannerView set
                    // to bannerContainer.
                    bannerContainer = (RelativeLayout) bannerView.getParent();
                }
                if (bannerContainer != null) {
                    bannerContainer = (RelativeLayout) bannerView.getParent();
                    RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
                    relativeLayout.height = DensityUtil.dip2px(activity, newHeight);
                    if (SdkManager.getSdkConfig().screenOrientation.equals("landscape")) {
                        relativeLayout.width = DensityUtil.dip2px(activity, newWidth);
                        Logger.log(SdkManager.getSdkConfig().adName,"设置高度：" + newHeight + " #宽度=" + newWidth);
                    }

                    bannerContainer.setLayoutParams(relativeLayout);
                }
            } else hideBanner();


        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return bannerShowing;
    }


    /**
     * Records the close time in XiaomiAd and clears isShowBanner, but leaves bannerShowing as it
     * was, so a later resumeBanner still shows the view again.
     */
    View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            xiaomiAd._closeBannerTime = System.currentTimeMillis();
            xiaomiAd.isShowBanner = false;
            xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_banner_close, AdEventConfig.native_banner_close);
            hideBanner();

        }
    };
}
