/*
 * Loads one feed ad from the Xiaomi mediation SDK and renders it as a floating icon. The icon's
 * position comes from margins given in a design resolution and scaled to the real screen. The
 * constructor loads without showing; applyStyle parses a JSON style, reapplies the layout and
 * loads again with showOnLoad true. A successful shown load then runs showFloatIcon,
 * createIconView and bindAdView on the UI thread. If a shown load fails or the SDK reports an ad
 * error, control passes to xiaomiAd.showNativeFloatIcon(adIndex + 1) so the next slot can try.
 */
package com.velsavex.ad.xiaomi;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import android.text.TextUtils;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.velsavex.config.SdkManager;
import com.velsavex.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

///获取feed信息流广告并显示
public class NativeFloatIconAd {

    private Activity activity;
    private RelativeLayout floatContainer;
    private RelativeLayout iconView;
    private MMFeedAd feedAd = null;

    private int cardHeight = 180;
    private int cardWidth = 180;

    /**
     * This instance's place in XiaomiAd's fallback order; failures request adIndex + 1, and
     * showFloatIcon hides the icon at adIndex through XiaomiAd.
     */
    public int adIndex = 0;
    /**
     * Set true when the SDK reports an impression, and false after a click, an ad error or a load
     * error.
     */
    private boolean adShown = false;
    String adId;
    private XiaomiAd xiaomiAd = null;

    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Stays false unless the config has a float_icon_click_refresh key; when true, a click on the
     * ad loads and shows a new one.
     */
    private boolean refreshOnClick = false;

    public NativeFloatIconAd(XiaomiAd xiaomiAd, Activity activity, String adId, int index) {
        this.activity = activity;
        this.adIndex = index;
        this.xiaomiAd = xiaomiAd;
        this.adId = adId;
        // Screen size is captured once here; buildLayoutParams scales every margin against these
        // values.
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        if (SdkManager.hasConfig("float_icon_click_refresh"))
            refreshOnClick = SdkManager.getBooleanConfig("float_icon_click_refresh");
        // Loads with showOnLoad false, so a result is only stored in feedAd and a failure is only
        // logged; nothing appears until a later load with showOnLoad true.
        loadFeedAd(false);
    }

    /**
     * The close button only hides the icon view; the container stays attached to the activity.
     */
    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideIcon();
        }
    };
    /**
     * Values of -1 or less count as unset; other values are margins in design-resolution units set
     * by applyStyle.
     */
    double marginTop = -1;
    double marginLeft = -1;
    double marginBottom = -1;
    double marginRight = -1;

    /**
     * Top takes precedence over bottom and left over right, and each margin is scaled by screen
     * size over design size. With marginTop 100, designHeight 1920 and a 2400 px tall screen,
     * topMargin is 2400 × 100 / 1920 = 125. Because the test is > -1, a margin of 0 counts as set
     * and pins the icon to that edge.
     */
    private RelativeLayout.LayoutParams buildLayoutParams() {
        RelativeLayout.LayoutParams iconViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        if (marginTop > -1) {
            iconViewParams.topMargin = (int) (screenHeight * marginTop / designHeight);
        } else if (marginBottom > -1) {
            // Bottom and right need an alignment rule because RelativeLayout places children at
            // the top-left by default; top and left margins need none.
            iconViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            iconViewParams.bottomMargin = (int) (screenHeight * marginBottom / designHeight);
        }
        if (marginLeft > -1) {
            iconViewParams.leftMargin = (int) (screenWidth * marginLeft / designWidth);
        } else if (marginRight > -1) {
            iconViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            iconViewParams.rightMargin = (int) ((marginRight / designWidth) * screenWidth);
        }
        Logger.log(SdkManager.getSdkConfig().adName, "#leftMargin=" + iconViewParams.leftMargin + "#rightMargin==" + iconViewParams.rightMargin + " #topMargin=" + iconViewParams.topMargin + "#bottom=" + iconViewParams.bottomMargin);
        return iconViewParams;
    }

    /**
     * Builds the overlay once per instance: a full-screen container added to the activity content,
     * with the icon layout inflated into it. Later calls reuse both views while they are non-null.
     */
    private void createIconView() {
        if (floatContainer == null || iconView == null) {
            Logger.log(SdkManager.getSdkConfig().adName, "initNativeBannerView >>>>>");
            floatContainer = new RelativeLayout(activity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            activity.addContentView(floatContainer, params);
            iconView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.native_icon_layout, null);
            floatContainer.addView(iconView);
        }

    }

    /**
     * Requests one ad with a 240 × 240 image size. showOnLoad decides both whether a result is
     * displayed and whether a failure falls through to the next index.
     */
    private void loadFeedAd(boolean showOnLoad) {
        // 1. 创建MMAdFeed对象
        MMAdFeed mAdFeed = new MMAdFeed(activity.getApplication(), adId);
        // 调用onCreate通知SDK
        mAdFeed.onCreate();

        // 2. 构造MMAdConfig，展示广告时需要的尺寸信息
        MMAdConfig mAdConfig = new MMAdConfig();
        mAdConfig.imageWidth = 240;
        mAdConfig.imageHeight = 240;
        mAdConfig.adCount = 1;


        mAdFeed.load(mAdConfig, new MMAdFeed.FeedAdListener() {

            @Override
            public void onFeedAdLoaded(List<MMFeedAd> adList) {
                Logger.log(SdkManager.getSdkConfig().adName, "onFeedAdLoaded 当前广告数据List.size=" + (adList == null ? 0 : adList.size()) + " 当前是否显示广告：" + (showOnLoad ? "是" : "否"));
                if (adList == null || adList.size() == 0) {
                    Logger.log(SdkManager.getSdkConfig().adName, "onFeedAdLoaded 渲染原生悬浮ICON广告无数据");
                    if (showOnLoad == true) {
                        xiaomiAd.showNativeFloatIcon(adIndex + 1);
                    }
                    return;
                }
                // Replaces any earlier result; bindAdView reads this field, so the most recent
                // load is the one displayed.
                feedAd = adList.get(0);

                Logger.log(SdkManager.getSdkConfig().adName, "onFeedAdLoaded " + " 渲染原生悬浮ICON广告:" + feedAd.getTitle() + " 当前是否显示广告：" + (showOnLoad == true ? "是" : "否"));
                if (showOnLoad == true) {
                    showFloatIcon();
                }
            }

            @Override
            public void onFeedAdLoadError(MMAdError error) {
                Logger.log(SdkManager.getSdkConfig().adName, adIndex + "渲染原生悬浮ICON广告报错：code" + error.errorCode + "msg=" + error.errorMessage + " #cHeightValue=" + cardHeight + " #cwidthValue=" + cardWidth);

                if (showOnLoad == true)
                    xiaomiAd.showNativeFloatIcon(adIndex + 1);
                adShown = false;
            }

        });
    }


    /**
     * Runs on the UI thread: after a 120 ms pause it asks XiaomiAd to hide the float icon at this
     * index, ensures the views exist, wires the close button, makes the icon visible and binds the
     * ad. One try block covers all of it, so an exception skips the remaining steps and is only
     * printed.
     */
    private void showFloatIcon() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(120);
                    xiaomiAd.hideNativeFloatIcon(adIndex);
                    createIconView();
                    if (iconView != null) {
                        View close = iconView.findViewById(R.id.native_close);
                        close.setOnClickListener(closeListener);

                        iconView.setVisibility(View.VISIBLE);
                    }
                    bindAdView();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 自渲染展示广告
     */
    public void bindAdView() {
        // Takes the image from the ad's icon first, then from the first entry of its image list. A
        // URL is handed to Glide only when it is non-empty and contains "http" somewhere.
        String imageUrl = "";
        if (feedAd.getIcon() != null) {
            imageUrl = feedAd.getIcon().getUrl();
            if (!TextUtils.isEmpty(imageUrl) && imageUrl.indexOf("http") > -1)
                Glide.with(activity).load(imageUrl).into((ImageView) iconView.findViewById(R.id.native_icon));
        } else if (feedAd.getImageList() != null && feedAd.getImageList().size() > 0) {
            imageUrl = feedAd.getImageList().get(0).getUrl();
            if (!TextUtils.isEmpty(imageUrl) && imageUrl.indexOf("http") > -1)
                Glide.with(activity).load(imageUrl).into((ImageView) iconView.findViewById(R.id.native_icon));
        } else {
            try {
                Glide.with(activity).load("").into((ImageView) iconView.findViewById(R.id.native_icon));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.log(SdkManager.getSdkConfig().adName, "createMediumAdView imageUrl=" + imageUrl);

        // The creative list holds only the ad_media view found in the container, the click list is
        // empty and the logo params are 0 × 0. registerView ties the feed ad to iconView and
        // reports show, click and error events through the listener below.
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(floatContainer.findViewById(R.id.ad_media));
        List<View> clickViews = new ArrayList<>();
        FrameLayout.LayoutParams logoLp = new FrameLayout.LayoutParams(0, 0);
        feedAd.registerView(activity, iconView, iconView.findViewById(R.id.native_more), creativeViews, clickViews, logoLp, new MMFeedAd.FeedAdInteractionListener() {
            @Override
            public void onAdShown(MMFeedAd mmFeedAd) {
                adShown = true;
            }

            @Override
            public void onAdClicked(MMFeedAd mmFeedAd) {
                adShown = false;
                // With refreshOnClick set, a click immediately loads and shows a replacement ad.
                if (refreshOnClick) {
                    loadFeedAd(true);
                }
            }

            @Override
            public void onAdError(final MMFeedAd mmFeedAd, MMAdError mmAdError) {
                xiaomiAd.showNativeFloatIcon(adIndex + 1);
                adShown = false;
            }
        }, null);
        // Layout params are applied after binding, so the margins from the latest applyStyle take
        // effect.
        if (iconView != null)
            iconView.setLayoutParams(buildLayoutParams());
    }


    /**
     * Only sets the icon invisible; the views stay attached and are reused by the next
     * createIconView.
     */
    public void hideIcon() {
        try {
            Logger.log(SdkManager.getSdkConfig().adName, "hide floatIcon NativeAd");
            if (iconView != null) {
                iconView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Design resolution the margins are measured in; defaults to 1080 × 1920 and is overwritten by
     * winSizeWidth and winSizeHeight.
     */
    int designWidth = 1080;
    int designHeight = 1920;

    /**
     * Each margin key missing from the JSON resets that margin to -1, so a style carrying only
     * bottom also clears an earlier top. For example, {"winSizeWidth":720,"right":36} on a 1080 px
     * wide screen gives rightMargin 36 / 720 × 1080 = 54. A parse error is caught part way
     * through, and fields assigned before it keep their new values.
     */
    public void applyStyle(String style) {
        Logger.log(SdkManager.getSdkConfig().adName, "loadFloatIconNativeAd：_adstate=" + adShown);
        try {
            JSONObject data = new JSONObject(style);
            if (data.has("winSizeWidth")) {
                designWidth = data.getInt("winSizeWidth");
            }
            if (data.has("winSizeHeight")) {
                designHeight = data.getInt("winSizeHeight");
            }
            if (data.has("left")) {
                marginLeft = data.getDouble("left");
            } else {
                marginLeft = -1;
            }
            if (data.has("right")) {
                marginRight = data.getDouble("right");
            } else {
                marginRight = -1;
            }
            if (data.has("top")) {
                marginTop = data.getDouble("top");
            } else {
                marginTop = -1;
            }
            if (data.has("bottom")) {
                marginBottom = data.getDouble("bottom");
            } else {
                marginBottom = -1;
            }
            Logger.log(SdkManager.getSdkConfig().adName, " sceenWidth=" + screenWidth + " sceenHeight=" + screenHeight + " #style_top=" + marginTop + " #style_bottom=" + marginBottom + " #style_left=" + marginLeft + " #style_right=" + marginRight);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reapplies the margins to an icon that is already built; the reload below runs even when
        // parsing failed.
        if (iconView != null) {
            iconView.setLayoutParams(buildLayoutParams());
        }
        loadFeedAd(true);
    }
}
