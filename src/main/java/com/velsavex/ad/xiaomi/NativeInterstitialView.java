/*
 * Shows a native interstitial ad. It loads one feed ad through the mediation SDK's MMAdFeed, then
 * on the UI thread inflates one of several layout styles into static container layouts laid over
 * the activity content. It fills in the image, title, description and button, and registers the
 * views with the ad for impression and click callbacks. Load errors, empty results and render
 * exceptions hand over to the owning XiaomiAd with adIndex + 1. The close button's size, touch
 * range, alpha and delayed reveal come from SdkManager config read in the constructor, and whether
 * they apply depends on show counters kept on XiaomiAd.
 */
package com.velsavex.ad.xiaomi;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.config.SdkManager;
import com.velsavex.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class NativeInterstitialView {
    private Activity activity;
    /**
     * Static, so shared by every instance: the full-screen layout added to the activity content.
     * Null means nothing is attached, and initView must build a new view tree.
     */
    private static RelativeLayout containerLayout = null;
    /**
     * Static holder for the inflated interstitial; it is recreated together with containerLayout
     * in initView.
     */
    private static RelativeLayout innerLayout = null;
    private int adIndex = 0;
    private String adId = null;
    /**
     * Inflated style layout for this instance; initView rebuilds it when either it or
     * containerLayout is null.
     */
    private RelativeLayout interstitialView = null;
    private XiaomiAd xiaomiAd = null;
    /**
     * Number of shows that do not count towards nativeInsertAdShowCount; see onAdShown. With the
     * default 0 only the very first show is skipped.
     */
    private int firstDelayedLevelClose = 0;
    /**
     * -1 (unconfigured) disables the close-button restyle; otherwise isCloseIntervalReached fires
     * on every (value + 1)th counted show.
     */
    private int delayedLevelClose = -1;
    /**
     * Close button width and height in dp, applied through dpToPx; stays 0 when unconfigured.
     */
    private float closeButtonSize = 0;
    /**
     * Touch area of the close button in dp; only applied when it is above -1, otherwise the
     * layout's own size is kept.
     */
    private float closeButtonRange = -1;/*关闭按钮的响应范围*/
    /**
     * Alpha in tenths: 7 gives 0.7. Only applied when it is above -1.
     */
    private int closeButtonAlpha = -1;/*关闭按钮的透明度*/
    /**
     * Seconds before the close button appears; 0 or less shows it at once.
     */
    private float closeDelayTime = -1;/*关闭按钮延时显示*/
    /**
     * Set in onFeedAdLoaded just before renderAd, which reads it, so renderAd needs a successful
     * load first.
     */
    MMFeedAd feedAd = null;
    /**
     * Each config key is optional, and a missing key keeps the field default. Size, range and
     * delay are read as strings and parsed with Float.parseFloat, so a non-numeric value makes the
     * constructor throw NumberFormatException.
     */
    public NativeInterstitialView(XiaomiAd xiaomiAd, Activity activity, String adId, int adIndex) {
        this.xiaomiAd = xiaomiAd;
        this.activity = activity;
        this.adIndex = adIndex;
        this.adId = adId;
        if(SdkManager.hasConfig("first_interstitial_delayed_level_close")){
            firstDelayedLevelClose = SdkManager.getIntConfig("first_interstitial_delayed_level_close");
        }
        if(SdkManager.hasConfig("interstitial_delayed_level_close")){
            delayedLevelClose = SdkManager.getIntConfig("interstitial_delayed_level_close");
        }
        if(SdkManager.hasConfig("intersititia_close_but_size")){
            closeButtonSize = Float.parseFloat(SdkManager.getStringConfig("intersititia_close_but_size"));
        }
        if(SdkManager.hasConfig("intersititia_close_but_range")){
            closeButtonRange = Float.parseFloat(SdkManager.getStringConfig("intersititia_close_but_range"));
        }
        if(SdkManager.hasConfig("intersititia_close_but_alpha")){
            closeButtonAlpha = SdkManager.getIntConfig("intersititia_close_but_alpha");
        }
        if(SdkManager.hasConfig("intersititia_close_delay_time")){
            closeDelayTime = Float.parseFloat(SdkManager.getStringConfig("intersititia_close_delay_time"));
        }

    }
    /**
     * Attached to native_close_range, so the touch area, not the icon, closes the ad. dismiss runs
     * inside try/catch so that the close count, report and banner still happen if removal fails.
     */
    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            SdkManager.closeCount++;
            xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_intersititial_close, AdEventConfig.native_intersititial_close);
            Logger.log(SdkManager.getSdkConfig().adName,"原生插屏广告关闭::"+ SdkManager.getIntConfig("is_Over_Ban"));
            // A positive is_Over_Ban asks the owner for a banner at location 1 without timed
            // refresh once the interstitial closes.
            if(SdkManager.getIntConfig("is_Over_Ban")>0){
                xiaomiAd.showBanner("{'location':'1','isTimeRefresh':false}");
            }
        }
    };
    /**
     * Reveals the close view that initView hid when closeDelayTime > 0. It reads the
     * interstitialView field at run time, not when the runnable is posted.
     */
    Runnable showCloseRunnable = new Runnable() {
        @Override
        public void run() {
            interstitialView.findViewById(R.id.native_close_view).setVisibility(View.VISIBLE) ;
        }
    };
    /**
     * Adds 0.5 before truncating, so it rounds to the nearest pixel: 25 dp at density 1.5 is 37.5
     * + 0.5 = 38.0, giving 38.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
    /**
     * Counts only shows recorded in nativeInsertAdShowCount. With delayedLevelClose 2 it is true
     * on counts 3, 6, 9, and with 0 it is true on every count above 0. A count of 0 is always
     * false.
     */
    public boolean isCloseIntervalReached() {
        Logger.log(SdkManager.getSdkConfig().adName,"关闭按钮间隔：" + delayedLevelClose + "次，改变一次大小,,当前展示次数：" + xiaomiAd.nativeInsertAdShowCount);
        if(delayedLevelClose==-1){
            return false;
        }
        return xiaomiAd.nativeInsertAdShowCount > 0 && xiaomiAd.nativeInsertAdShowCount % (delayedLevelClose + 1) == 0;
    }
    public void scheduleShowClose() {
        // new Handler() binds to the calling thread's Looper, so the caller needs one. Seconds
        // become milliseconds: 1.5 gives 1500.
        new Handler().postDelayed(showCloseRunnable, (long) (closeDelayTime * 1000));
    }

    /**
     * Builds the view tree only when container or view is missing; otherwise the existing view is
     * reused and only the close-view visibility is reset.
     */
    private void initView() {
        if (containerLayout == null || interstitialView == null) {
            containerLayout = new RelativeLayout(activity);
            innerLayout = new RelativeLayout(activity);
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            containerLayout.setGravity(Gravity.CENTER);
            // Adds the container as an extra content view over the activity's existing content,
            // full size and centered.
            activity.addContentView(containerLayout, containerParams);
            int[] styleResIds;
            // Any orientation other than "portrait" uses the five landscape layouts.
            if (SdkManager.getSdkConfig().screenOrientation.equals("portrait")) {
                styleResIds = new int[]{
                        R.layout.native_new_interstitial_layout,
                        R.layout.native_new_interstitial_layout1,
                        R.layout.native_new_interstitial_layout2,
                        R.layout.native_new_interstitial_layout3,
                        R.layout.native_new_interstitial_layout4,
                        R.layout.native_new_interstitial_layout5
                };
            } else {
                styleResIds = new int[]{
                        R.layout.native_new_interstitial_layout_landscape,
                        R.layout.native_new_interstitial_layout_landscape1,
                        R.layout.native_new_interstitial_layout_landscape2,
                        R.layout.native_new_interstitial_layout_landscape3,
                        R.layout.native_new_interstitial_layout_landscape4
                };
            }
            int layoutRes;
            try {
                // A value of 0, including the fallback when the key cannot be read, keeps
                // native_style_mod. With 3, the fourth and later requests
                // (requestInterstitialCount > 3) switch to native_style_mod2.
                int open_inser_ad_count = 0;
                try {
                    open_inser_ad_count = SdkManager.getIntConfig("request_interstitial_count");
                } catch (Exception e){
                    e.printStackTrace();
                }
                String nativeMod="native_style_mod";

                if (open_inser_ad_count == 0) {
                } else if (xiaomiAd.requestInterstitialCount > open_inser_ad_count) {
                    nativeMod="native_style_mod2";
                } else {
                    /*小于等于指定次数使用正常请求*/
                }
                try {
                    // Each array entry is an index into styleResIds and must be a JSON integer:
                    // [2, 0] gives layout2 then the first layout. A missing array, a non-integer
                    // entry or an out-of-range index throws. That exception is caught here and
                    // leaves the full default list, because styleResIds is only replaced after the
                    // loop completes.
                    JSONArray nativeStyleMod= SdkManager.getArrayConfig(nativeMod);
                    Logger.log(SdkManager.getSdkConfig().adName,"**************************************::"+nativeStyleMod);
                    int[] orderedResIds=new int[nativeStyleMod.length()];
                    for(int index=0;index<nativeStyleMod.length();index++){
                        orderedResIds[index]=styleResIds[(int)nativeStyleMod.get(index)];
                        Logger.log(SdkManager.getSdkConfig().adName,"顺序::"+nativeStyleMod.get(index));
                        Logger.log(SdkManager.getSdkConfig().adName,"插屏样式顺序::"+styleResIds[(int)nativeStyleMod.get(index)]);
                    }
                    styleResIds=orderedResIds;
                } catch (Exception e){
                    e.printStackTrace();
                }
                // Advances the style once every nativeStyleLevel shows, counted by
                // nativeInterstitialCount. The index can reach styleResIds.length here, which the
                // next check wraps to 0: with 5 styles, 4 becomes 5 and then 0. A nativeStyleLevel
                // of 0 throws ArithmeticException, which falls to the default layout below.
                if(XiaomiAd.nativeInterstitialCount%XiaomiAd.nativeStyleLevel==0){
                    if (XiaomiAd.default_layout < styleResIds.length) {
                        XiaomiAd.default_layout++;
                    } else {
                        XiaomiAd.default_layout = 0;
                    }
                }
                if (XiaomiAd.default_layout == styleResIds.length) {
                    XiaomiAd.default_layout = 0;
                }
                layoutRes = styleResIds[XiaomiAd.default_layout];
            } catch (Exception e) {
                // Any failure in style selection uses the first layout for the current
                // orientation.
                e.printStackTrace();
                /*适配屏幕方向*/
                layoutRes = SdkManager.getSdkConfig().screenOrientation.equals("portrait")
                        ? R.layout.native_new_interstitial_layout
                        : R.layout.native_new_interstitial_layout_landscape;
            }
            // Inflated without a parent, then wrapped in innerLayout and containerLayout, which is
            // already attached to the activity.
            interstitialView = (RelativeLayout) LayoutInflater.from(activity).inflate(layoutRes, null);
            innerLayout.addView(interstitialView);
            containerLayout.addView(innerLayout);
            Logger.log(SdkManager.getSdkConfig().adName,"initNativeBannerView:  " + interstitialView);
        }
        // The close view is hidden on every initView call, including when the view is reused;
        // scheduleShowClose makes it visible after onAdShown.
        if(closeDelayTime>0){
            interstitialView.findViewById(R.id.native_close_view).setVisibility(View.INVISIBLE) ;

        }
    }
    /**
     * Hides the view, detaches the container from its parent and nulls the static reference, which
     * makes the next initView rebuild everything. Exceptions, such as a container with no parent,
     * are caught and printed.
     */
    public void dismiss() {
        try {
            if (interstitialView != null) {
                interstitialView.setVisibility(View.INVISIBLE);
            }
            if (containerLayout != null) {
                containerLayout.removeAllViews();
                ((ViewGroup) containerLayout.getParent()).removeView(containerLayout);
                containerLayout = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Scales between 100% and 80% around the center, 300 ms each way, repeating forever in
     * reverse; used on the button.
     */
    public static ScaleAnimation createPulseAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        return scaleAnimation;
    }
    /**
     * Same cycle as createPulseAnimation but down to 50%; used on the hand view.
     */
    public static ScaleAnimation createShrinkAnimation() {
        /*手型放大缩小动画*/
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        return scaleAnimation;
    }
    public void loadAd() {
        loadFeedAd(adId);
    }
    private void loadFeedAd(String adId) {
        // A new MMAdFeed is created for each load with the application context, and onCreate runs
        // before load.
        MMAdFeed adFeed = new MMAdFeed(activity.getApplication(), adId);
        adFeed.onCreate();
        // 构造广告请求参数对象
        MMAdConfig adConfig = new MMAdConfig();
        // 广告图片宽度
        adConfig.imageWidth = 240;
        // 广告图片高度
        adConfig.imageHeight = 240;
        // 设置本次拉取的广告条数。
        adConfig.adCount = 1;
        // 拉取广告
        adFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
            // Hands over to the owner with the next index so it can try another source, then logs
            // and reports the error code and message.
            @Override
            public void onFeedAdLoadError(MMAdError mmAdError) {
                xiaomiAd.showNewNativeInterstitialAd(adIndex + 1);
                Logger.log(SdkManager.getSdkConfig().adName,"渲染原生插屏广告错误code" + mmAdError.errorCode + "msg=" + mmAdError.errorMessage);
                xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_intersititial_show_error, AdEventConfig.native_intersititial_show_error + "adId=" + adId +"code"+mmAdError.errorCode + "msg=" + mmAdError.errorMessage);
            }
            @Override
            public void onFeedAdLoaded(List<MMFeedAd> list) {
                // A null or empty list is handled like a load error but reported as no data.
                if (list == null || list.size() == 0) {
                    Logger.log(SdkManager.getSdkConfig().adName,"渲染原生插屏广告无数据");
                    xiaomiAd.showNewNativeInterstitialAd(adIndex+1);
                    xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_intersititial_no_data,AdEventConfig.native_intersititial_no_data);
                } else {
                    // adConfig.adCount is 1, so only the first ad is used.
                    feedAd = list.get(0);
                    Logger.log(SdkManager.getSdkConfig().adName,"渲染原生插屏广告"+feedAd.getTitle());
                    renderAd();
                }
            }
        });
    }
    /**
     * Everything runs on the UI thread. It sleeps 120 ms before building views, which blocks that
     * thread. Any exception in the block goes to the catch at the end, which falls back to
     * showNativeInterstitialAd(adIndex + 1).
     */
    public void renderAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 短暂延时后再初始化视图
                    Thread.sleep(120);
                    initView();
                    if (interstitialView != null) {
                        /*关闭按钮相关设置*/
                        if(isCloseIntervalReached()){
                            interstitialView.findViewById(R.id.native_close) .getLayoutParams().width = dpToPx(activity, closeButtonSize);
                            interstitialView.findViewById(R.id.native_close).getLayoutParams().height = dpToPx(activity, closeButtonSize);
                            if(closeButtonAlpha>-1){
                                interstitialView.findViewById(R.id.native_close).setAlpha((float)(closeButtonAlpha*0.1));
                            }
                            if(closeButtonRange>-1){
                                interstitialView.findViewById(R.id.native_close_range).getLayoutParams().width = dpToPx(activity, closeButtonRange);
                                interstitialView.findViewById(R.id.native_close_range).getLayoutParams().height = dpToPx(activity, closeButtonRange);
                            }
                        }
                        interstitialView.findViewById(R.id.native_close_range).setOnClickListener(closeClickListener);
                        interstitialView.setVisibility(View.VISIBLE);
                    }

                    // Uses the first image from the image list, or the icon when the list is null
                    // or empty. A URL is loaded only if it is non-empty and contains "http";
                    // otherwise native_icon keeps its layout content.
                    List<MMAdImage> imgList = feedAd.getImageList();
                    if (imgList == null || imgList.size() <= 0) {
                        MMAdImage mmAdIcon = feedAd.getIcon();
                        if(mmAdIcon!=null) {
                            String url = mmAdIcon.getUrl();
                            if (url != null && !url.equals("") && url.indexOf("http") > -1) {
                                RequestBuilder<Drawable> rb = Glide.with(activity).load(url).transform(new RoundedCornerTransform(activity, 0));
                                ImageView iconImage = (ImageView) interstitialView.findViewById(R.id.native_icon);
                                rb.into(iconImage);
                            }
                        }
                    }else {
                        MMAdImage mmAdImage = feedAd.getImageList().get(0);
                        String url = mmAdImage.getUrl();
                        if (url != null && !url.equals("") && url.indexOf("http") > -1) {
                            RequestBuilder<Drawable> rb = Glide.with(activity).load(url).transform(new RoundedCornerTransform(activity, 0));
                            ImageView iconImage = (ImageView) interstitialView.findViewById(R.id.native_icon);
                            rb.into(iconImage);
                        }
                    }
                    // With the animation flag on, the layout must contain hand and native_but, or
                    // the resulting exception reaches the fallback. The button text alternates on
                    // the parity of nativeInterstitialCount. With the flag off, the hand is only
                    // hidden if the layout has one.
                    if(SdkManager.hasConfig("show_inserAd_Animation")
                            && SdkManager.getBooleanConfig("show_inserAd_Animation")) {
                        ((TextView) containerLayout.findViewById(R.id.native_but)).setText((xiaomiAd.nativeInterstitialCount % 2 ==0)?   "去看看":"去玩玩");
                        containerLayout.findViewById(R.id.hand).clearAnimation();
                        containerLayout.findViewById(R.id.hand).startAnimation(createShrinkAnimation());
                        containerLayout.findViewById(R.id.native_but).clearAnimation();
                        containerLayout.findViewById(R.id.native_but).startAnimation(createPulseAnimation());
                    } else {
                        if(containerLayout.findViewById(R.id.hand)!=null){
                            containerLayout.findViewById(R.id.hand).setVisibility(View.INVISIBLE);
                        }
                    }
                    // Taps on the icon, button or native_layout count as ad clicks; the button is
                    // also registered as the creative view.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(containerLayout.findViewById(R.id.native_icon));
                    clickableViews.add(containerLayout.findViewById(R.id.native_but));
                    clickableViews.add(containerLayout.findViewById(R.id.native_layout));
                    List<View> creativeViews = new ArrayList<>();
                    creativeViews.add(containerLayout.findViewById(R.id.native_but));
                    /* 注册容器交互事件，并绑定广告素材*/
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
                    feedAd.registerView(activity,
                            interstitialView,
                            interstitialView.findViewById(R.id.native_layout_all),
                            clickableViews, creativeViews, layoutParams,
                            /*交互事件回调*/
                            new MMFeedAd.FeedAdInteractionListener() {
                                @Override
                                public void onAdShown(MMFeedAd mmFeedAd) {
                                    if(SdkManager.hasConfig("insert_ad_first_show_active")
                                            &&
                                            SdkManager.getBooleanConfig("insert_ad_first_show_active")
                                    ){
                                        Map<String,Object> map=new HashMap<>();
                                        map.put("event_type","insert_ad_first_show");
                                        SdkManager.broadcastEvent("user_active",map);
                                    }
                                    if(closeDelayTime>0){
                                        scheduleShowClose();
                                    }
                                    // With firstDelayedLevelClose 2, the first three shows leave
                                    // nativeInsertAdShowCount unchanged (count - 1 is 0, 1, 2).
                                    // From the fourth show on (3 > 2), each show increments it.
                                    xiaomiAd.nativeInterstitialCount++;
                                    if(xiaomiAd.nativeInterstitialCount -1 > firstDelayedLevelClose){
                                        xiaomiAd.nativeInsertAdShowCount++;
                                        /*原生插屏广告显示次数统计*/
                                    }
                                    xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.intersititial_show_all, AdEventConfig.intersititial_show_all);
                                    xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_intersititial_show_success, AdEventConfig.native_intersititial_show_success);
                                }
                                @Override
                                public void onAdClicked(MMFeedAd mmFeedAd) {
                                    if(SdkManager.hasConfig("user_click_insert_ad_active")
                                            &&
                                            SdkManager.getBooleanConfig("user_click_insert_ad_active")
                                    ){
                                        xiaomiAd.sendToutiaoActive();
                                    }
                                    SdkManager.clickCount++;
                                    xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_intersititial_click_success, AdEventConfig.native_intersititial_click_success);
                                    try {
                                        dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdError(MMFeedAd mmFeedAd, MMAdError mmAdError) {
                                    xiaomiAd.showNewNativeInterstitialAd(adIndex+1);
                                    xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_intersititial_show_error, AdEventConfig.native_intersititial_show_error +"code+" + mmAdError.errorCode + "msg=" + mmAdError.errorMessage);
                                }
                            },
							null
                    );
                    ((TextView) containerLayout.findViewById(R.id.appdesc)).setText(feedAd.getDescription() == null ? "" : feedAd.getDescription());
                    ((TextView) containerLayout.findViewById(R.id.apptitle)).setText(feedAd.getTitle() != null ? feedAd.getTitle() : "");

                } catch (Exception error) {
                    // Any exception while building or binding the views, including a missing view
                    // id, lands here and falls back to the owner's showNativeInterstitialAd with
                    // the next index.
                    error.printStackTrace();
                    /*兜底插屏加载失败，好重新加载*/
                    xiaomiAd.showNativeInterstitialAd(adIndex + 1);
                    xiaomiAd.eventReporter.reportEvent(AdEventConfig.key.native_intersititial_show_error, AdEventConfig.native_intersititial_show_error + "内部代码抛出异常：" + error.getMessage());
                    Logger.log(SdkManager.getSdkConfig().adName,"原生插屏广告加载异常:  error=" + null);
                }
            }
        });
    }
}
