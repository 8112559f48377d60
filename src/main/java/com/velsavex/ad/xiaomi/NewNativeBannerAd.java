/*
 * Loads one Xiaomi mediation feed ad for a placement and draws it as a banner pinned to the bottom
 * of the activity, layered over the existing content. The constructor starts a load, and the
 * result is cached in feedAd. Nothing appears until refreshBanner calls showNativeBanner, which
 * builds the view tree once, fills it from the cached ad and registers its views with the SDK.
 * Load, show, click, error and close events update shared flags and the event reporter on the
 * owning XiaomiAd. When loading or rendering fails, the code hands off to XiaomiAd with adLevel +
 * 1. Each refresh shows the ad fetched earlier and starts the next load, so what is displayed is
 * always one load behind.
 */
package com.velsavex.ad.xiaomi;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.config.SdkManager;
import com.velsavex.util.DensityUtil;
import com.velsavex.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class NewNativeBannerAd {
    //新布局
    private RelativeLayout containerLayout;
    private RelativeLayout outerLayout;
    private RelativeLayout bannerView;
    private ImageView imageView;
    private MMFeedAd feedAd = null;
    /**
     * Sizes are in dp and become pixels only through DensityUtil.dip2px when applied. bannerWidth
     * is used only for the portrait layout and for the landscape resize in refreshBanner.
     */
    private int bannerHeight =180;
    private int bannerWidth = 180;
    /**
     * The position of this banner in XiaomiAd's fallback chain; every failure path passes adLevel
     * + 1 to the next ad call.
     */
    private int adLevel = 0;
    /**
     * Set to true only by the SDK's onAdShown callback, and cleared on click or render error;
     * adjustBannerSize relies on it to decide whether to resize or hide.
     */
    private boolean adShown = false;
    private XiaomiAd xiaomiAd = null;
    private Activity activity;
    String adId;

    /**
     * The load starts right away, but nothing is drawn until refreshBanner is called.
     */
    public NewNativeBannerAd(XiaomiAd ad,Activity activity, String placementId, int height, int level) {
        this.activity = activity;
        this.adLevel = level;
        this.bannerHeight = height;
        this.xiaomiAd = ad;
        this.adId = placementId;
        loadFeedAd();
    }

    /**
     * Builds the views only when containerLayout or bannerView is still null, so later shows reuse
     * the same views and keep their earlier size until refreshBanner or adjustBannerSize changes
     * it.
     */
    private void initBannerLayout(int bannerHeight){
        if(containerLayout == null || bannerView == null){
            //创建布局
            containerLayout = new RelativeLayout(activity);
            outerLayout = new RelativeLayout(activity);

            RelativeLayout.LayoutParams fullScreenParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // addContentView stacks a full-screen layer over the activity's current content
            // instead of replacing it.
            activity.addContentView(containerLayout, fullScreenParams);
            //内容框架布局
            RelativeLayout.LayoutParams params;
            // In landscape the banner is a fixed 600 px wide and centred. In portrait it sits at
            // the bottom left, with width and height taken from the fields in dp, 180 by 180 by
            // default.
            if (SdkManager.getSdkConfig().screenOrientation.equals("landscape")) {
                params = new RelativeLayout.LayoutParams(600, DensityUtil.dip2px(activity, bannerHeight));
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(activity, bannerHeight));
                params.height = DensityUtil.dip2px(activity, this.bannerHeight);
                params.width = DensityUtil.dip2px(activity, bannerWidth);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            outerLayout.setLayoutParams(params);
            // The inflated layout gets MATCH_PARENT params, so outerLayout alone decides the
            // banner's on-screen size.
            bannerView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.native_new_banner_layout, null);
            bannerView.setLayoutParams(fullScreenParams);
            outerLayout.addView(bannerView);
            containerLayout.addView(outerLayout);
        }
    }

    private void loadFeedAd(){
        // A new MMAdFeed is created on every load, and onCreate is called before load.
        MMAdFeed feedAdIns = new MMAdFeed(activity.getApplication(),adId);
        feedAdIns.onCreate();
        MMAdConfig bannerConfig = new MMAdConfig();
        bannerConfig.imageWidth = 240;
        bannerConfig.imageHeight = 240;
        // Asks for a single ad; only the first entry of the result is ever used.
        bannerConfig.adCount = 1;
        feedAdIns.load(bannerConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoadError(MMAdError mmAdError) {
                Logger.log(SdkManager.getSdkConfig().adName, adLevel + "渲染原生Banner广告报错：code" + mmAdError.errorCode + "msg=" + mmAdError.errorMessage);
                // feedAd is not cleared here, so a later refresh can still show the ad from an
                // earlier successful load.
                xiaomiAd.isShowBanner = false;
                xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_banner_show_error,AdEventConfig.native_banner_show_error+"adId=" + adId + "code" + mmAdError.errorCode + "msg=" + mmAdError.errorMessage);
            }

            @Override
            public void onFeedAdLoaded(List<MMFeedAd> list) {
                if(list == null || list.size() == 0){
                    Logger.log(SdkManager.getSdkConfig().adName,"渲染原生Banner广告无数据");
                    xiaomiAd.isShowBanner = false;
                    xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_banner_no_data,AdEventConfig.native_banner_no_data);
                } else {
                    // The ad is only stored here and is not drawn until the next showNativeBanner.
                    feedAd = list.get(0);
                    Logger.log(SdkManager.getSdkConfig().adName,"渲染原生Banner广告" + feedAd.getTitle());
                }
            }
        });
    }

    private void showNativeBanner(){
        // All view building and binding runs on the UI thread, because the load callbacks and
        // refresh callers may come from elsewhere.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(120);
                    initBannerLayout(bannerHeight);
                    Logger.log(SdkManager.getSdkConfig().adName,"initNewNativeBannerView:  "+bannerView.findViewById(R.id.native_banner_close1));
                    if (bannerView != null) {
                        bannerView.findViewById(R.id.native_banner_close1).setOnClickListener(closeClickListener);
                        bannerView.setVisibility(View.VISIBLE);
                    }
                    // For the icon slot, the ad's icon is preferred. If the ad has no icon, the
                    // first image in the list is used instead. A URL is used only when it is
                    // non-empty and contains "http".
                    if(feedAd.getIcon() != null){//设置icon
                        String iconUrl = feedAd.getIcon().getUrl();
                        if(iconUrl != null && !iconUrl.equals("") && iconUrl.indexOf("http") > -1){
                            Glide.with(activity).load(iconUrl).into((ImageView) bannerView.findViewById(R.id.native_banner_icon1));
                        }
                    }else{
                        if(feedAd.getImageList() == null || feedAd.getImageList().size() <= 0){
                            try {
                                Glide.with(activity).load("").into((ImageView) bannerView.findViewById(R.id.native_banner_icon1));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            MMAdImage mmAdImage = feedAd.getImageList().get(0);
                            String imageUrl = mmAdImage.getUrl();
                            if(imageUrl != null && !imageUrl.equals("") && imageUrl.indexOf("http") > -1){
                                Glide.with(activity).load(imageUrl).into((ImageView) bannerView.findViewById(R.id.native_banner_icon1));
                            }
                        }
                    }
                    // When the first image URL is valid, it fills banner_image.
                    // native_banner_layout is then made INVISIBLE, which hides it but keeps its
                    // space, so the single-image look shows through.
                    String bannerImageUrl = feedAd.getImageList() != null && feedAd.getImageList().size() > 0 ? feedAd.getImageList().get(0).getUrl() : null;
                    if(bannerImageUrl != null && !bannerImageUrl.equals("") && bannerImageUrl.indexOf("http") > -1){
                        Logger.log(SdkManager.getSdkConfig().adName, "原生Banner广告显示单图");
                        Glide.with(activity).load(bannerImageUrl).into((ImageView) bannerView.findViewById(R.id.banner_image));
                        containerLayout.findViewById(R.id.native_banner_layout).setVisibility(View.INVISIBLE);
                    }
                    //点击的view
                    List<View> clickViews = new ArrayList<>();
                    clickViews.add(containerLayout.findViewById(R.id.native_banner_layout));
                    clickViews.add(containerLayout.findViewById(R.id.native_banner_icon1));
                    clickViews.add(containerLayout.findViewById(R.id.native_banner_but1));
                    Logger.log(SdkManager.getSdkConfig().adName,"添加imageview按钮点击");
                    List<View> creativeViews = new ArrayList<>();
                    creativeViews.add(containerLayout.findViewById(R.id.native_banner_but1));
                    // A 0 by 0 FrameLayout size is passed for the SDK's ad info element.
                    FrameLayout.LayoutParams adInfoLp = new FrameLayout.LayoutParams(0,0);

                    // registerView links the ad to bannerView and its native_ad_container1 child.
                    // From then on, the listener below drives adShown and isShowBanner.
                    feedAd.registerView(activity,bannerView, bannerView.findViewById(R.id.native_ad_container1),clickViews,
                            creativeViews, adInfoLp,
                            new MMFeedAd.FeedAdInteractionListener() {
                                @Override
                                public void onAdClicked(MMFeedAd mmFeedAd) {
                                    // A click counts as the end of this banner: the flags are
                                    // cleared and it is hidden so the next refresh can show a new
                                    // ad.
                                    xiaomiAd.isShowBanner = false;
                                    adShown = false;
                                    hideBanner();
                                    xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_banner_click_success,AdEventConfig.native_banner_click_success);
                                }
                                @Override
                                public void onAdError(MMFeedAd mmFeedAd, MMAdError mmAdError) {
                                    // A render error reported by the SDK switches to a native
                                    // interstitial at the next level, through
                                    // showNewNativeInterstitialAd.
                                    xiaomiAd.showNewNativeInterstitialAd(adLevel + 1);
                                    xiaomiAd.isShowBanner = false;
                                    adShown = false;
                                    xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_banner_show_error,AdEventConfig.native_banner_show_error+"adId=" + adId + "code+"+mmAdError.errorCode+"msg=" + mmAdError.errorMessage);
                                }

                                @Override
                                public void onAdShown(MMFeedAd mmFeedAd) {
                                    xiaomiAd.isShowBanner = true;
                                    adShown = true;
                                    xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.banner_show_all,AdEventConfig.banner_show_all);
                                    xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_banner_show_success,AdEventConfig.native_banner_show_success);
                                }
                            }, null);
                    //填充数据
                    String desc = feedAd.getDescription();
                    TextView descView = containerLayout.findViewById(R.id.native_banner_desc1);
                    descView.setText(desc == null ? "" : desc);

                    TextView titleView = containerLayout.findViewById(R.id.native_banner_title1);
                    String title = "";
                    if (feedAd.getTitle() != null) {
                        title = feedAd.getTitle();
                    }
                    titleView.setText(title);
                }catch (Exception e){
                    e.printStackTrace();
                    xiaomiAd.showNativeInterstitialAd(adLevel + 1);
                    xiaomiAd.isShowBanner = false;
                    xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_banner_show_error,AdEventConfig.native_banner_show_error+"内部代码抛出异常：" + e.getMessage());
                    Logger.log(SdkManager.getSdkConfig().adName,"原生Banner广告加载异常:  error=null");
                }
            }
        });
    }

    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Saves the close time on XiaomiAd so its own logic can see when the user last
            // dismissed a banner.
            xiaomiAd._closeBannerTime = System.currentTimeMillis();
            xiaomiAd.isShowBanner = false;
            xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_banner_close,AdEventConfig.native_banner_close);
            hideBanner();
        }
    };

    /**
     * Only bannerView is hidden; the full-screen containerLayout stays attached to the activity
     * and is reused by the next show.
     */
    public void hideBanner(){
        try{
            if(bannerView != null) {
                bannerView.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores the new size and applies it to an existing outerLayout. Height is always updated,
     * width only in landscape. For example, a refresh to 60 dp high changes only the height in
     * portrait, and the width keeps the value from the first build.
     */
    public void refreshBanner(int bannerHeight, int bannerWidth) {
        this.bannerHeight = bannerHeight;
        this.bannerWidth = bannerWidth;
        Logger.log(SdkManager.getSdkConfig().adName, "对象二二二：" + outerLayout + ";_adstate=" + adShown + ";高度=" + bannerHeight);
        if (outerLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) outerLayout.getLayoutParams();
            layoutParams.height = DensityUtil.dip2px(activity, bannerHeight);
            if (SdkManager.getSdkConfig().screenOrientation.equals("landscape")) {
                layoutParams.width = DensityUtil.dip2px(activity, bannerWidth);
            }
            outerLayout.setLayoutParams(layoutParams);
        }
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
        // With a cached ad, it is shown now and the next one is fetched. Without one, a load
        // starts and XiaomiAd is asked for a banner at the next level with the same size.
        if (feedAd != null) {
            showNativeBanner();
            loadFeedAd();
        } else {
            loadFeedAd();
            xiaomiAd.showNewNativeBannerAd(this.bannerHeight,this.bannerWidth, adLevel + 1);
        }
    }

    /**
     * Returns true only when the SDK has reported the banner shown and the resize ran without an
     * exception. Otherwise it hides the banner, or catches the error, and returns false.
     */
    public boolean adjustBannerSize(int width, int height){
        try{
            if(adShown){
                if(bannerView != null){
                    bannerView.setVisibility(View.VISIBLE);
                    // outerLayout is refreshed from bannerView's actual parent before its layout
                    // params are changed.
                    outerLayout = (RelativeLayout) bannerView.getParent();
                }
                if(outerLayout != null){
                    outerLayout = (RelativeLayout) bannerView.getParent();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) outerLayout.getLayoutParams();
                    layoutParams.height = DensityUtil.dip2px(activity, height);
                    if(SdkManager.getSdkConfig().screenOrientation.equals("landscape")){
                        layoutParams.width = DensityUtil.dip2px(activity, width);
                    }
                    outerLayout.setLayoutParams(layoutParams);
                }
            } else {
                hideBanner();
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
