/*
 * Shows one native feed ad from the ad mediation SDK as a full-screen splash overlay on top of the
 * given activity. loadNativeAd starts the SDK load, a successful load stores the first ad in
 * feedAd, and showNativeSplash then, on the UI thread, attaches the overlay, fills it with the
 * app's name, version and icon plus the ad's image and text, registers its clickable views and
 * starts a five-second countdown. The skip button, an ad click and the end of the countdown all
 * lead to dismissSplash, which hides the overlay and reports to the callback. A load error, an
 * empty result, a render error or an exception while building the overlay instead asks
 * SplashActivity to show the ad for attemptIndex + 1.
 */
package com.velsavex.ad.xiaomi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import com.velsavex.config.SdkManager;
import com.velsavex.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class NativeSplashHelper {
    /**
     * Placement id handed to the SDK when each load starts.
     */
    String adUnitId;

    private MMFeedAd feedAd = null;
    private Activity activity;
    /**
     * Position of this helper in the sequence SplashActivity tries; each failure path passes this
     * value plus one back to showNativeSplashAd.
     */
    private int attemptIndex = 0;
    private SuccessCallback callback = null;
    private RelativeLayout splashView = null;
    /**
     * Shared by the skip button so that a tap ends the splash the same way the countdown does.
     */
    View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismissSplash();
        }
    };
    private SplashActivity splashActivity = null;

    private boolean adShowing;
    private CountDownTimer timer;

    public NativeSplashHelper(SplashActivity splashActivity, Activity activity, String adId, int index, SuccessCallback callback) {
        this.activity = activity;
        this.attemptIndex = index;
        this.splashActivity = splashActivity;
        this.adUnitId = adId;
        this.callback = callback;
    }

    /**
     * Returns the application label read through its string resource id, or an empty string when
     * the lookup throws, for example when labelRes is 0 because the label is not a resource and
     * getString fails.
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the installed versionName, or an empty string if the package lookup throws.
     */
    public static synchronized String getAppVersion(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the launcher icon drawable, or null on failure, which leaves the icon view empty
     * when it is passed to setImageDrawable.
     */
    public static synchronized Drawable getAppIcon(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int iconRes = packageInfo.applicationInfo.icon;
            return context.getResources().getDrawable(iconRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Needs splashView already inflated by addSplashView, since every lookup goes through it.
     */
    private void bindAppInfo() {
        TextView versionTxt = splashView.findViewById(R.id.app_version);
        versionTxt.setText(getAppVersion(activity));
        TextView appName = splashView.findViewById(R.id.app_name);
        appName.setText(getAppName(activity));
        ImageView app_icon = splashView.findViewById(R.id.app_icon);
        app_icon.setImageDrawable(getAppIcon(activity));
    }


    /**
     * Inflates the layout only once and reuses it on later calls; it is inflated with no root, so
     * the full-size params are supplied when it is added.
     */
    private void addSplashView(){
        if (splashView == null) {
            splashView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.native_splash_layout, null);
        }
        // A view can have only one parent, so it is detached from any earlier parent before being
        // added to the activity's content again.
        ViewGroup parent = (ViewGroup) splashView.getParent();
        if (parent != null)
            parent.removeView(splashView);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addContentView(splashView, rp);
    }

    private void loadFeedAd() {
        // The SDK object is built on the application context and onCreate is called before load.
        MMAdFeed mmAdFeed = new MMAdFeed(activity.getApplication(), adUnitId);
        mmAdFeed.onCreate();
        MMAdConfig feedAdConfig = new MMAdConfig();
        // Asks for a single ad with 240 by 240 images.
        feedAdConfig.imageWidth = 240;
        feedAdConfig.imageHeight = 240;
        feedAdConfig.adCount = 1;
        mmAdFeed.load(feedAdConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoadError(MMAdError mmAdError) {
                Logger.log(SdkManager.getSdkConfig().adName, attemptIndex+"渲染原生插屏广告报错：code" + mmAdError.errorCode + "msg=" + mmAdError.errorMessage);
                // A failed load hands over to the next attempt rather than retrying this unit.
                splashActivity.showNativeSplashAd(attemptIndex + 1);
            }

            @Override
            public void onFeedAdLoaded(List<MMFeedAd> list) {
                if (list == null || list.size() == 0) {
                    Logger.log(SdkManager.getSdkConfig().adName, "渲染原生开屏广告无数据");
                    splashActivity.showNativeSplashAd(attemptIndex + 1);
                    return;
                }
                // Only the first ad of the list is used and kept for showNativeSplash and its
                // listeners.
                feedAd = list.get(0);
                Logger.log(SdkManager.getSdkConfig().adName, "渲染原生开屏广告：title=" + feedAd.getTitle());
                showNativeSplash();
            }
        });
    }

    private void showNativeSplash(){
        // Every view change runs on the UI thread, because the load callback may arrive on another
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                        Thread.sleep(120);
                        addSplashView();
                        bindAppInfo();
                        Logger.log(SdkManager.getSdkConfig().adName, "initNewNativeSplashView:  "+ splashView);
                        if (splashView != null) {
                            splashView.findViewById(R.id.splash_skip_btn).setOnClickListener(skipClickListener);
                            splashView.setVisibility(View.VISIBLE);
                        }
                        ImageView imageView = splashView.findViewById(R.id.splash_ad_image);
                        String imgUrl = "";
                        // The image is loaded only when the first image URL is non-empty and
                        // contains "http"; otherwise the image view keeps whatever the layout
                        // gives it.
                        if (feedAd.getImageList() != null && feedAd.getImageList().size() > 0) {
                            imgUrl = feedAd.getImageList().get(0).getUrl();
                            if (imgUrl != null && !imgUrl.equals("") && imgUrl.indexOf("http") > -1) {
                                Glide.with(activity).load(imgUrl).into(imageView);
                            }
                        } else {
                            try {
                                Glide.with(activity).load("").into(imageView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Both the ad container and the downText view count as clicks on the ad,
                        // and downText is also passed as a close view.
                        List<View> clickViews = new ArrayList<View>();
                        View adContainer = splashView.findViewById(R.id.splash_ad);
                        clickViews.add(adContainer);
                        View downView = splashView.findViewById(R.id.downText);
                        clickViews.add(downView);

                        List<View> closeViews = new ArrayList<View>();
                        closeViews.add(downView);
                        // 设置关闭广告按钮
                        FrameLayout.LayoutParams layoutClose = new FrameLayout.LayoutParams(0, 0);
                        feedAd.registerView(activity, splashView, splashView, clickViews, closeViews, layoutClose, new MMFeedAd.FeedAdInteractionListener() {
                            @Override
                            public void onAdClicked(MMFeedAd feedAd) {
                                adShowing = false;
                                dismissSplash();
                            }

                            @Override
                            public void onAdError(MMFeedAd feedAd, MMAdError mmAdError) {
                                Logger.log(SdkManager.getSdkConfig().adName, "showNativeSplashAd onAdError:  "+mmAdError.errorMessage);
                                splashActivity.showNativeSplashAd(attemptIndex + 1);
                                adShowing = false;
                            }

                            @Override
                            public void onAdShown(MMFeedAd feedAd) {
                                adShowing = true;
                            }
                        }, null);
                        TextView title = splashView.findViewById(R.id.title);
                        title.setText(feedAd.getTitle() == null ? "" : feedAd.getTitle());
                        TextView appDesc = splashView.findViewById(R.id.ad_desc);
                        appDesc.setText(feedAd.getDescription() == null ? "" : feedAd.getDescription());

                        // Sets the label of the downText view after registration, replacing
                        // whatever text the layout gives it.
                        TextView count = splashView.findViewById(R.id.downText);
                        count.setText("立即查看");

                        // Counts 5000 ms in 1000 ms steps, and each tick writes the remaining
                        // whole seconds after the skip label; for example, 3980 ms left gives 3980
                        // / 1000 = 3 by integer division.
                        timer = new CountDownTimer(5000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                TextView skipBtn = splashView.findViewById(R.id.splash_skip_btn);
                                skipBtn.setText("跳过" + millisUntilFinished / 1000);
                            }

                            @Override
                            public void onFinish() {
                                dismissSplash();
                            }
                        }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    splashActivity.showNativeSplashAd(attemptIndex + 1);
                    Logger.log(SdkManager.getSdkConfig().adName, "原生开屏广告加载异常:  error="+e.getMessage()+" activity="+activity);
                }
            }
        });
    }

    /**
     * Reached from the skip button, an ad click and the timer's end. Each call cancels the timer,
     * makes the overlay INVISIBLE so it stays attached and still takes up its space, and calls
     * onSuccess again, so the callback runs once for every call.
     */
    public void dismissSplash() {
        try {
            if (timer != null)
                timer.cancel();
            if (splashView != null)
                splashView.setVisibility(RelativeLayout.INVISIBLE);
            if (callback != null)
                callback.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry point; it only starts the asynchronous load, and everything after it happens in
     * the SDK and UI callbacks.
     */
    public void loadNativeAd() {
        Logger.log(SdkManager.getSdkConfig().adName, "loadNativeAd："+splashView);
        loadFeedAd();
    }

}
