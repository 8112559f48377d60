/*
 * Connects the host's PlatformSdk calls to the mediation SDK's banner, full-screen interstitial
 * and reward video loaders, and to MiCommplatform for game-center init, login, privacy consent and
 * exit. Each show request reads remote-config keys through SdkManager to pick an ad kind. When
 * that kind has nothing to show, the code walks an ordered list ("banner_ad_sort" or
 * "interstitial_ad_sort") using a shared index field that the entry method resets. Loaded ad
 * objects are cached in fields, and a show call either plays the cached one or loads a new one
 * with a flag that plays it on arrival. Static lists of native ad wrappers are filled by the init
 * methods and looked up by index. The "splash_time" preference timestamp gates the splash shown
 * when the player returns to the game.
 */
package com.velsavex.ad.xiaomi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.velsavex.configs.AdConfig;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.config.HttpClient;
import com.velsavex.config.SdkManager;
import com.velsavex.ad.AdType;
import com.velsavex.plugin.AdCallback;
import com.velsavex.plugin.ConfigData;
import com.velsavex.plugin.EventReporter;
import com.velsavex.plugin.PlatformSdk;
import com.velsavex.plugin.StatusCallback;
import com.velsavex.prefs.AppPrefs;
import com.velsavex.util.DensityUtil;
import com.velsavex.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every UI path casts _app to Activity, so init must receive an Activity before any show, hide or
 * dialog method runs; doApplication runs earlier and uses only the context it is given.
 */
public class XiaomiAd implements PlatformSdk {
    /**
     * Key passed to SdkManager.findAdConfig in both init and doApplication; the AdConfig it
     * returns supplies the app id and secret for MiCommplatform.Init.
     */
    private String name = "XiaomiAd";
    private AdConfig adConfig = null;

    public Context _app = null;
    public Activity mActivity = null;
    public EventReporter eventReporter = null;

    private long defaultVideoIsReadyTime = 0;
    private long interstitialVideoAdReadyTime = 0;
    private long adOverdueTime = 10 * 60;
    public int interstitialcount = 0;
    /**
     * Seconds that must pass since the stored "splash_time" before doRestart or gameExit shows a
     * splash; reloaded from "splash_interval_time" on each use and reset to 60 if reading it
     * throws.
     */
    public int splash_interval_time=60;
    public boolean preLoadAd = false;
    public boolean videostate = true;
    public boolean rewardVideoLoadShow = true;
    public boolean isBannerShow = true;
    public boolean isBanner = true;
    public boolean isBannerClose = false;
    public boolean bool = false;
    private boolean interstitialVideoAdIsReady = false;
    public boolean insertVideoLoadShow = false;
    public boolean isExitGameFullScreen = false;
    public boolean insertVideoIsPlayIng = false;
    public boolean isShowBanner = false;
    /**
     * Counts interstitial clicks that reach sendToutiaoActive; the activation broadcast fires only
     * while it is still zero.
     */
    private int insertAdClickCount = 0;
    public int nativeInsertAdShowCount = 1;
    public int nativeBannerAdShowCount = 0;
    public int nativeBannerAdTotalShowCount = 1;
    public static int nativeInterstitialCount = 1;
    /**
     * Overwritten from "native_style_level" on every showNewNativeInterstitialAd call, falling
     * back to 3 when reading the config throws.
     */
    public static int nativeStyleLevel = 3;


    /**
     * Handle to the private "ysxy_config" file; doApplication and the privacy accessors reassign
     * it before each read or write.
     */
    SharedPreferences sPreferences = null;
    SharedPreferences.Editor editor = null;
    /**
     * Holds the exit-confirmation dialog so that its close and agree buttons can dismiss it.
     */
    private AlertDialog exitAlert = null;
    Context application = null;

    private int showBannerCount = 0;
    /**
     * Drives the timed banner refresh; while non-null a refresh loop is posted, and
     * hideBanner(String) clears its messages and nulls it so the next showBanner starts a fresh
     * loop.
     */
    Handler _handler = null;
    /**
     * Position in "banner_ad_sort" for the next fallback; showBanner resets it to 0 and
     * showBannerByType advances it before dispatching, so with ["diy","mod","def"] the first
     * failure runs "diy" and leaves 1.
     */
    int showBannerIndex = 0;
    /**
     * Location name parsed from the last showBanner JSON; showBannerByType uses it for the
     * per-location size lookup.
     */
    String _location = null;
    /**
     * Millisecond time of the last showBanner that passed the "show_banner_interval" check.
     */
    long lastShowBanner = 0;
    /**
     * Set when the default banner is dismissed; showBan refuses new banners until
     * "hide_banner_interval_show_time" seconds have passed since this moment.
     */
    public long _closeBannerTime = 0;


    /**
     * Position in "interstitial_ad_sort" for the next interstitial fallback; showInterstitial
     * resets it to 0 and showInterstitialByType increments it.
     */
    int showInterstitialCount = 0;
    /**
     * Number of showInterstitial calls that passed the interval check; showInterstitial compares
     * it with "show_default_interval" to decide when to swap the first choice.
     */
    public int requestInterstitialCount = 0;
    long lastShowInterstitial = 0;

    /**
     * Static so that the overlay layout created by initBannerContainerView is built once and
     * reused by every later default banner.
     */
    private static RelativeLayout rootContainer;
    private static RelativeLayout bannerContainerView;


    String iconStyle = "";

    MMBannerAd mBannerAd;//默认Banner广告

    //Banner列表
    static List<NativeBannerAd> bannerList;
    //Icon列表
    static List<NativeFloatIconAd> nativeFloatIconList;
    //插屏列表
    static List<NativeInterstitialAd> nativeInterstitialList;

    //新版的banner
    static List<NewNativeBannerAd> newBannerList;

    static List<NativeImageBannerAd> nativeImageBannerList;
    //新版的插屏图文
    static List<NativeInterstitialView> newNativeInterstitialList;

    /**
     * Maps each "location" string from "native_banner_configs" to its JSON object, which carries
     * "st_banner_height" and "st_banner_width".
     */
    Map<String, JSONObject> bannerConfig = null;


    /**
     * Replaced with a new loader on each initUnifiedInterstitialVideo call.
     */
    MMAdFullScreenInterstitial fullScreenInterstitial;//视频插屏

    /**
     * Runs the repeating game-center login started by initNativeInterstitial; the null check there
     * keeps only one loop alive.
     */
    Handler _gamehandler = null;


    public static int default_layout = 0;


    /**
     * Loaded video interstitial that waits to be played; onAdShown sets it back to null so an ad
     * that was already shown is not played twice.
     */
    MMFullScreenInterstitialAd _mmFullScreenInterstitialAd = null;
    /**
     * Default interstitial that playInterstitialAd shows when non-null; otherwise
     * showDefaultInterstitialAd asks initDefaultInterstitialAd for a load with its load flag set.
     */
    MMFullScreenInterstitialAd _mmInterstitialAd = null;
    String adId_intersititia_pos_id = null;

    /**
     * Cached reward video; showVideo plays it and onAdShown clears it, so each loaded video is
     * shown at most once.
     */
    MMRewardVideoAd _mmRewardVideoAd = null;
    String adId_video_pos_id = null;

    /**
     * Collects the permissions that were not granted; it is not cleared between calls, so entries
     * accumulate if checkAndRequestPermissions runs more than once.
     */
    private List<String> mNeedRequestPMSList =
            new ArrayList<>();

    /**
     * Request code passed to ActivityCompat.requestPermissions so the permission result can be
     * matched to this request.
     */
    public final int REQUEST_PERMISSIONS_CODE = 100;
    private AlertDialog privacyDialog = null;

    /**
     * Checks four permissions against _app and sends one batched runtime request for those not
     * granted; _app must be an Activity because of the cast below.
     */
    private void checkAndRequestPermissions() {
        if (ContextCompat.checkSelfPermission(_app, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (ContextCompat.checkSelfPermission(_app, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(_app,Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.INTERNET);
        }
        if (ContextCompat.checkSelfPermission(_app, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_CALENDAR);
        }

        // When every permission is already granted the list stays empty and no dialog is
        // requested.
        if (mNeedRequestPMSList.size() != 0) {
            String[] permissions = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(permissions);
            ActivityCompat.requestPermissions((Activity) _app, permissions, REQUEST_PERMISSIONS_CODE);
        }
    }

    private void requestPermission() {
    }

    //隐藏原生icon广告
    @Override
    public void hideFloatIcon() {
        // Posts to the UI thread because the icons are views; passing -1 hides every icon whose
        // adIndex is not -1, and the icons are built with indexes from 0.
        Logger.log(SdkManager.getSdkConfig().adName, " hideFloatIcon >>>> 隐藏浮窗广告");
        ((Activity) _app).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                hideNativeFloatIcon(-1);
            }
        });
    }


    /**
     * Minimum gap in milliseconds that isFastClick requires between calls.
     */
    private static final int MIN_DELAY_TIME = 3000;
    //两次点击按钮之间的点击间隔不能少于3000毫秒
    private static long lastClickTime;


    /**
     * Returns true when fewer than 3000 ms have passed since the previous call and records the
     * current time on every call, even a rejected one; calls at 0, 2000 and 4500 ms give true at
     * 2000 and 4500, and a call at 8000 gives false.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isFastClick;
        if (currentTime - lastClickTime < MIN_DELAY_TIME) {
            isFastClick = true;
        } else {
            isFastClick = false;
        }
        lastClickTime = currentTime;
        return isFastClick;
    }


    @Override
    public void init(Context appContext, StatusCallback statusCallback, EventReporter eventReporter, ConfigData configData, AdCallback adCallback) {
        // Stores the same context as both mActivity and _app, then loads this adapter's AdConfig
        // and broadcasts a "home" event with index 1.
        Logger.log(SdkManager.getSdkConfig().adName, ">>>init:初始化xiaomi");
        mActivity = (Activity) appContext;
        _app = appContext;
        this.adConfig = SdkManager.findAdConfig(name);
        this.interstitialcount = 0;
        this.eventReporter = eventReporter;
        getVerifiedInfo();
        hideActionStatusBar();
        hideBottomStatusBar();

        // The broadcast sits in its own try so that a failure there does not stop init after the
        // fields above are set.
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("index", 1);
            SdkManager.broadcastEvent("home", map);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Returns true for every ad type; no expiry time is checked.
     */
    public boolean checkAdIsOverdue(AdType adType) {
        return true;
    }

    @Override
    public void doStart() {
    }

    @Override
    public void doRestart() {
        // Shows a splash on return only when the interval is positive, at least that many seconds
        // have passed since "splash_time", and "back_game_splash" is true; with an interval of 60
        // and a last splash 90 s ago, 90 >= 60 passes.
        Long lastSplashTime = AppPrefs.getLong("splash_time");
        try {
            splash_interval_time = SdkManager.getIntConfig("splash_interval_time");
        } catch (Exception ex) {
            splash_interval_time = 60;
            ex.printStackTrace();
        }
        // Stays false when "back_game_splash" is absent, so returning to the game shows no splash
        // unless the key is set.
        boolean isShowSplash = false;
        if(SdkManager.hasConfig("back_game_splash")){
            isShowSplash = SdkManager.getBooleanConfig("back_game_splash");
        }
        Logger.log(SdkManager.getSdkConfig().adName, "doRestart " + " #splash_interval_time=" + splash_interval_time + " #interval=" + (System.currentTimeMillis() - lastSplashTime) / 1000 + " #isShowSplash=" + isShowSplash);
        if (splash_interval_time > 0 && (System.currentTimeMillis() - lastSplashTime) / 1000 >= splash_interval_time && isShowSplash) {
            // The timestamp is written before the splash is posted, so a second restart right
            // after does not show another splash.
            AppPrefs.putLong("splash_time", System.currentTimeMillis());
            ((Activity) _app).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSplashAd();
                }
            });
        }
    }

    @Override
    public void doResume() {
    }

    @Override
    public void doPause() {
    }

    @Override
    public void doStop() {
    }

    @Override
    public void doDestroy() {
    }

    @Override
    public void doNewIntent(Intent intent) {

    }

    @Override
    public void doOnConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void doOnLowMemory() {
    }

    @Override
    public void doOnTrimMemory() {
    }


    @Override
    public void doOnTerminate() {
    }

    private void hideActionStatusBar() {
    }

    protected void hideBottomStatusBar() {
    }

    @Override
    public void doApplication(Context appContext) {
        // Runs with the application context: it starts the server config request, logs the stored
        // privacy flag, and starts MiCommplatform with the app id and secret from this adapter's
        // AdConfig, which must be found or the setters throw.
        HttpClient.requestServer(appContext);
        sPreferences = appContext.getSharedPreferences("ysxy_config", Context.MODE_PRIVATE);
        Logger.log(SdkManager.getSdkConfig().adName, "doApplication：" + sPreferences.getBoolean("isMarried", false));
        this.adConfig = SdkManager.findAdConfig(name);
        MiAppInfo appInfo  = new MiAppInfo();
        appInfo.setAppId(this.adConfig.app_id);
        appInfo.setAppKey(this.adConfig.appSecret);
        MiCommplatform.Init(appContext, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> list, int code) {
                Logger.log(SdkManager.getSdkConfig().adName, "MiCommplatform.Init finishInitProcess");
            }

            @Override
            public void onMiSplashEnd() {
                // Static flag set once the game-center splash finishes; nothing in this class
                // reads it.
                miSplashEnd = true;
                Logger.log(SdkManager.getSdkConfig().adName, "onMiSplashEnd");
            }
        });
    }

    public static boolean miSplashEnd = false;

    @Override
    public void doAttachBaseContext(Context base) {
    }

    private void getVerifiedInfo() {
    }


    public void miLogin() {
        // Posts the game-center login to the UI thread; the callback only logs, whatever code it
        // receives.
        Logger.log(SdkManager.getSdkConfig().adName, "用户登陆调用~~~~~~");
        // This try covers only the posting of the runnable; an exception inside the runnable is
        // thrown on the UI thread.
        try {
            ((Activity) _app).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.log(SdkManager.getSdkConfig().adName, "用户登陆调用  postDelayed~~~~~~");
                    MiCommplatform.getInstance().miLogin((Activity) _app, new OnLoginProcessListener() {
                        @Override
                        public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                            Logger.log(SdkManager.getSdkConfig().adName, "用户登陆成功~~~~~~");
                        }
                    });
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


    public void login() {
    }

    public void loginOut() {
    }

    public void share() {
    }

    /**
     * 加载默认插屏信息
     */
    private void initDefaultInterstitialAd(final boolean load) {
        // Stamps "splash_time" so that an interstitial counts as a recent splash for doRestart,
        // then hands this adapter and the load flag unchanged to an InterstitialLoader on the UI
        // thread.
        AppPrefs.putLong("splash_time", System.currentTimeMillis());
        ((Activity) _app).runOnUiThread(new InterstitialLoader(this, load));

    }

    /**
     * Shows the cached default interstitial and then attaches its listener; after completion, a
     * click or a close it requests a new load without auto-play, and a render failure falls back
     * to native interstitial index 0.
     */
    final void playInterstitialAd() {
        if (_mmInterstitialAd != null) {
            _mmInterstitialAd.showAd((Activity) _app);
            _mmInterstitialAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                @Override
                public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    initDefaultInterstitialAd(false);
                }

                @Override
                public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    // The activation broadcast needs the key to be present and true; the shown and
                    // success events below are reported on every show.
                    if (SdkManager.hasConfig("insert_ad_first_show_active") && SdkManager.getBooleanConfig("insert_ad_first_show_active")) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("event_type", "insert_ad_first_show");
                        SdkManager.broadcastEvent("user_active", map);
                    }
                    eventReporter.reportEvent(AdEventConfig.key.intersititial_show_all, AdEventConfig.intersititial_show_all);
                    eventReporter.reportEvent(AdEventConfig.key.intersititial_show_success, AdEventConfig.intersititial_show_success);
                }

                @Override
                public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int code, String msg) {
                    eventReporter.reportEvent(AdEventConfig.key.intersititial_show_error, AdEventConfig.intersititial_show_error + "adId=" + adId_intersititia_pos_id + "code=" + code + ";msg=" + msg);
                    // A render failure reports the error with the position id and then tries the
                    // first template native interstitial instead.
                    showNativeInterstitialAd(0);
                }

                @Override
                public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {

                }

                @Override
                public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    // For the click event only the presence of "user_click_insert_ad_active" is
                    // checked, not its value.
                    initDefaultInterstitialAd(false);
                    if (SdkManager.hasConfig("user_click_insert_ad_active")) {
                        sendToutiaoActive();
                    }
                    eventReporter.reportEvent(AdEventConfig.key.intersititial_click_success, AdEventConfig.intersititial_click_success);
                }

                @Override
                public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    Logger.log(SdkManager.getSdkConfig().adName, "默认插屏关闭  重现请求");
                    initDefaultInterstitialAd(false);
                }
            });
        }
    }

    // 首次点击插屏时上报一次激活事件
    public void sendToutiaoActive() {
        // Broadcasts the activation only on the first call per instance, because the counter is
        // incremented on every call after the check.
        if (insertAdClickCount == 0) {
            Map<String, Object> map = new HashMap<>();
            map.put("event_type", "ad_show");
            SdkManager.broadcastEvent("user_active", map);
        }
        insertAdClickCount++;
    }

    /**
     * 创建 banner 容器
     */
    private void initBannerContainerView() {
        // Adds a full-screen RelativeLayout over the activity content and puts a bottom-aligned
        // banner container inside it; it must run before initxiaomiBanner, which renders into that
        // container.
        Logger.log(SdkManager.getSdkConfig().adName, "initBannerContainerView >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        rootContainer = new RelativeLayout(_app);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ((Activity) _app).addContentView(rootContainer, rootParams);
        // The default width is 340 dp converted to pixels, while the height default of 220 and
        // both config overrides are used as raw pixel values.
        int bannerWidth = DensityUtil.dip2px(_app, 340f);
        int bannerHeight = 220;
        if (SdkManager.hasConfig("defalut_banner_show_height")) {
            bannerHeight = SdkManager.getIntConfig("defalut_banner_show_height");
        }
        if (SdkManager.hasConfig("defalut_banner_show_width")) {
            bannerWidth = SdkManager.getIntConfig("defalut_banner_show_width");
        }
        RelativeLayout.LayoutParams bannerParams;
        // Portrait uses content width at the configured height; any other orientation uses the
        // fixed width centred horizontally.
        if (SdkManager.getSdkConfig().screenOrientation.equals("portrait")) {
            bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, bannerHeight);
        } else {
            bannerParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
            bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerContainerView = new RelativeLayout(_app);
        bannerContainerView.setGravity(Gravity.BOTTOM);
        bannerContainerView.setLayoutParams(bannerParams);
        rootContainer.addView(bannerContainerView);
    }

    /**
     * 初始化 banner
     */
    private void initxiaomiBanner() {
        // Creates a new MMAdBanner for "banner_pos_id" on every call and loads it into
        // bannerContainerView; a load error moves to the next entry of "banner_ad_sort", and a
        // success shows the first returned banner after a 500 ms delay.
        String adId = SdkManager.getStringConfig("banner_pos_id");
        MMAdBanner adBanner = new MMAdBanner(((Activity) _app).getApplication(), adId);
        adBanner.onCreate();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 640;
        adConfig.imageHeight = 320;
        adConfig.viewWidth = 600;
        adConfig.viewHeight = 90;
        adConfig.setBannerContainer(bannerContainerView);
        adConfig.setBannerActivity((Activity) _app);
        adBanner.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoadError(final MMAdError mmAdError) {
                // Cleared before the fallback test below so that the "!isShowBanner" condition
                // holds on this path.
                isShowBanner = false;
                eventReporter.reportEvent(AdEventConfig.key.banner_request_error, AdEventConfig.banner_request_error + "adId=" + adId + "code+" + mmAdError.errorCode + "msg=" + mmAdError.errorMessage);
                try {
                    final JSONArray ad_sort = SdkManager.getArrayConfig("banner_ad_sort");
                    // Fallback stops once showBannerIndex reaches the array length; for example,
                    // with two entries, a third failure shows nothing.
                    if (!isShowBanner && ad_sort != null && ad_sort.length() > showBannerIndex) {
                        Logger.log(SdkManager.getSdkConfig().adName, "on default BannerAdLoadError>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + AdEventConfig.banner_request_error + "adId=" + adId + "code+" + mmAdError.errorCode + "msg=" + mmAdError.errorMessage);
                        showBannerByType(ad_sort.get(showBannerIndex).toString());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onBannerAdLoaded(List<MMBannerAd> list) {
                // Only the first banner of the returned list is kept and shown.
                if (list != null && list.size() > 0) {
                    mBannerAd = list.get(0);
                    if (mBannerAd != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mBannerAd.show(new MMBannerAd.AdBannerActionListener() {
                                    @Override
                                    public void onAdShow() {
                                        isShowBanner = true;
                                        eventReporter.reportEvent(AdEventConfig.key.banner_show_all, AdEventConfig.banner_show_all);
                                        eventReporter.reportEvent(AdEventConfig.key.banner_show_success, AdEventConfig.banner_show_success);
                                    }

                                    @Override
                                    public void onAdRenderFail(int errorCode, String errorMsg) {
                                        isShowBanner = false;
                                        eventReporter.reportEvent(AdEventConfig.key.banner_show_error, AdEventConfig.banner_show_error + "adId=" + adId + "code+" + errorCode + "msg=" + errorMsg);
                                    }

                                    @Override
                                    public void onAdDismissed() {
                                        // The dismissal time feeds the
                                        // "hide_banner_interval_show_time" check in showBan.
                                        _closeBannerTime = System.currentTimeMillis();
                                        Logger.log(SdkManager.getSdkConfig().adName, "defaultBanner onAdDismissed>>>");
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        // A click marks the banner as not shown, so the next
                                        // time-refresh showBanner call will request a banner
                                        // again.
                                        isShowBanner = false;
                                        eventReporter.reportEvent(AdEventConfig.key.banner_click_success, AdEventConfig.banner_click_success);
                                    }
                                });
                            }
                        }, 500);
                    }
                }
            }
        });
    }

    public void showSplashAd() {
        // Starts SplashActivity 500 ms after the call through a Handler created on the calling
        // thread; callers post this method to the UI thread first.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Intent intent  = new Intent(_app, SplashActivity.class);
                intent.putExtra("data", "解锁");
                _app.startActivity(intent);
            }
        };
        Handler handler = new Handler();
        handler.postDelayed(runnable, 500);
    }

    public void initArrayJsonObject() {
        // Rebuilds bannerConfig keyed by each entry's "location"; a later entry with the same
        // location replaces the earlier one, a null array leaves bannerConfig unchanged, and an
        // exception part-way leaves a partly filled map.
        try {
            JSONArray jsAr = SdkManager.getArrayConfig("native_banner_configs");
            if (jsAr != null) {
                bannerConfig = new HashMap<>();
                for (int i = 0; i < jsAr.length(); i++) {
                    JSONObject config = (JSONObject) jsAr.get(i);
                    bannerConfig.put(config.getString("location"), config);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //初始化banner
    @Override
    public void initNativeBanner() {
        try {
            // Builds one NativeBannerAd per id in "native_banner_pos_id", using a height of 200
            // unless "banner_show_height" is set, then preloads the reward video, video
            // interstitial and default interstitial without playing them.
            bannerList = new ArrayList<>();
            JSONArray bannerPosIdArray = SdkManager.getArrayConfig("native_banner_pos_id");
            int bannerShowHeight = SdkManager.hasConfig("banner_show_height") ? SdkManager.getIntConfig("banner_show_height") : 200;
            if (bannerPosIdArray != null) {
                for (int i = 0; i < bannerPosIdArray.length(); i++) {
                    NativeBannerAd nativeBanner = new NativeBannerAd(this, (Activity) _app, (String) bannerPosIdArray.get(i), bannerShowHeight, i);
                    bannerList.add(nativeBanner);
                }
            }
            // These preloads sit in the same try as the list loop, so an exception while building
            // banners (for example a non-string id failing the cast) skips them and the location
            // config too.
            initVideo(false);
            initUnifiedInterstitialVideo(false);
            initDefaultInterstitialAd(false);
            initArrayJsonObject();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //初始化原生icon图标
    public void initNativeFloatIcon() {
        try {
            // The list is always recreated empty, so if "native_float_win_pos_id" is missing,
            // showNativeFloatIcon finds nothing at any index.
            nativeFloatIconList = new ArrayList<>();
            if (SdkManager.hasConfig("native_float_win_pos_id")) {
                JSONArray iconPosIdArray = SdkManager.getArrayConfig("native_float_win_pos_id");
                if (iconPosIdArray != null) {
                    for (int i = 0; i < iconPosIdArray.length(); i++) {
                        Logger.log(SdkManager.getSdkConfig().adName, "原生悬浮ICON ID :" + iconPosIdArray.get(i));
                        NativeFloatIconAd nativeIcon = new NativeFloatIconAd(this, (Activity) _app, (String) iconPosIdArray.get(i), i);
                        nativeFloatIconList.add(nativeIcon);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //初始化原生插屏
    @Override
    public void initNativeInterstitial() {
        try {
            // Builds the new native interstitials, image banners and float icons before the
            // template interstitial list, so one call to this method fills all four static lists.
            initNewNativeInterstitial();
            initImageNativeBanner();
            initNativeFloatIcon();
            nativeInterstitialList = new ArrayList<>();
            JSONArray interstitialPosIdArray = SdkManager.getArrayConfig("native_intersititial_pos_id");
            if (interstitialPosIdArray != null) {
                for (int i = 0; i < interstitialPosIdArray.length(); i++) {
                    NativeInterstitialAd nativeInterstitial = new NativeInterstitialAd(this, (Activity) _app, (String) interstitialPosIdArray.get(i), i);
                    nativeInterstitialList.add(nativeInterstitial);
                }
            }
            // An optional "game_center_init" value of at least 1 starts a login loop that runs
            // gameinit after that many seconds; 0 or a negative value disables it.
            if (SdkManager.hasConfig("game_center_init")) {
                int init_delay = SdkManager.getIntConfig("game_center_init");
                if (init_delay >= 1 && _gamehandler == null) {
                    _gamehandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            gameinit();
                        }
                    };
                    // The value is in seconds; 5 becomes a 5000 ms delay for the first login
                    // attempt.
                    _gamehandler.sendEmptyMessageDelayed(0, init_delay * 1000);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void gameinit() {
        // Runs the game-center login; status 0 or -18006 ends the loop, and any other status logs
        // and schedules another attempt, so a failed or cancelled login keeps retrying.
        MiCommplatform.getInstance().miLogin(mActivity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int status, MiAccountInfo miAccountInfo) {
                switch (status) {
                    case 0:
                        // 登陆成功
                        Logger.log(SdkManager.getSdkConfig().adName, "小米登陆成功！>>>>>");
                        return;
                    case -18006:
                        return;
                    case -102:
                        // 登陆失败
                        Logger.log(SdkManager.getSdkConfig().adName, "小米登陆失败！>>>>>");
                        break;
                    case -12:
                        // 取消登录
                        Logger.log(SdkManager.getSdkConfig().adName, "小米取消登录！>>>>>");
                        break;
                    default:
                        Logger.log(SdkManager.getSdkConfig().adName, "小米登陆失败！>>>>>");
                        break;
                }
                // The delay is read again on each retry, so a changed "game_center_init" value
                // applies to the next attempt.
                _gamehandler.sendEmptyMessageDelayed(0, SdkManager.getIntConfig("game_center_init") * 1000);
            }

        });
    }

    //初始化新版原生banner
    public void initNewNativeBanner() {
        try {
            // Uses a fixed height of 180 for every NewNativeBannerAd instead of a config value.
            newBannerList = new ArrayList<>();
            JSONArray bannerPosIdArray = SdkManager.getArrayConfig("new_native_banner_pos_id");
            if (bannerPosIdArray != null) {
                for (int i = 0; i < bannerPosIdArray.length(); i++) {
                    Logger.log(SdkManager.getSdkConfig().adName, "原生bannerID :" + bannerPosIdArray.get(i));
                    NewNativeBannerAd nativeBanner = new NewNativeBannerAd(this, (Activity) _app, (String) bannerPosIdArray.get(i), 180, i);
                    newBannerList.add(nativeBanner);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void initImageNativeBanner() {
        try {
            // Reads the same "new_native_banner_pos_id" key as initNewNativeBanner, so both banner
            // lists are built from identical position ids.
            nativeImageBannerList = new ArrayList<>();
            JSONArray bannerPosIdArray = SdkManager.getArrayConfig("new_native_banner_pos_id");
            if (bannerPosIdArray != null) {
                for (int i = 0; i < bannerPosIdArray.length(); i++) {
                    Logger.log(SdkManager.getSdkConfig().adName, "原生bannerID :" + bannerPosIdArray.get(i));
                    NativeImageBannerAd nativeBanner = new NativeImageBannerAd(this, (Activity) _app, (String) bannerPosIdArray.get(i), 180, i);
                    nativeImageBannerList.add(nativeBanner);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //初始化新版原生插屏
    public void initNewNativeInterstitial() {

        try {
            // Each id from "new_native_intersititial_pos_id" becomes a NativeInterstitialView
            // keyed by its list position, which showNewNativeInterstitialAd then selects by index.
            newNativeInterstitialList = new ArrayList<>();
            JSONArray interstitialPosIdArray = SdkManager.getArrayConfig("new_native_intersititial_pos_id");
            if (interstitialPosIdArray != null) {
                for (int i = 0; i < interstitialPosIdArray.length(); i++) {
                    Logger.log(SdkManager.getSdkConfig().adName, "初始化渲染插屏id" + interstitialPosIdArray.get(i));
                    NativeInterstitialView nativeInterstitial = new NativeInterstitialView(this, (Activity) _app, (String) interstitialPosIdArray.get(i), i);
                    newNativeInterstitialList.add(nativeInterstitial);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void gotoYSIntent() {
        // Opens a store details page built from a fixed package id with ACTION_VIEW; Android
        // throws ActivityNotFoundException when no app handles the scheme.
        Uri uri  = Uri.parse(
                "market://details?id=" + "com.velsavex.hpryxscj" + ".nearme.gamecenter");
        _app.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void initSDK(Context appContext) {
    }

    @Override
    public void gotoMiniGameIntent() {
        // Opens a fixed quick-game URI with ACTION_VIEW; the same no-handler exception applies.
        Uri uri  = Uri.parse(
                "hap://game/com.velsavex.hcxssfr.kyx.nearme.gamecenter");
        Intent intent  = new Intent(Intent.ACTION_VIEW, uri);
        _app.startActivity(intent);
    }


    public void showCheckOutDialogView() {
        // Closes the privacy dialog before showing the exit confirmation, so only one of the two
        // dialogs is on screen.
        if (privacyDialog != null) {
            privacyDialog.dismiss();
        }
        Logger.log(SdkManager.getSdkConfig().adName, "showCheckOutDialogView！>>>>>");
        AlertDialog.Builder builder  = new AlertDialog.Builder(mActivity);
        View view  = mActivity.getLayoutInflater().inflate(R.layout.ysxy_exit_layout, null);

        // The close icon dismisses this confirmation and reopens the privacy dialog, which builds
        // a new dialog each time.
        ImageView closeView  = (ImageView) view.findViewById(R.id.close_check_out);
        closeView.setClickable(true);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (exitAlert != null) {
                    exitAlert.dismiss();
                }
                showDialogYsxy();
            }
        });


        TextView no = ((TextView) view.findViewById(R.id.dialog_no));
        no.setClickable(true); // 可点击
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // Declining stores false in the consent flag and finishes the activity.
                setPrivacyAgreed(false);
                Logger.log(SdkManager.getSdkConfig().adName, "显示用户隐私协议弹窗>>  不同意隐私政策 退出游戏");
                mActivity.finish();
            }
        });
        Button yes = ((Button) view.findViewById(R.id.dialog_yes));
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                setPrivacyAgreed(true);
                if (exitAlert != null) {
                    exitAlert.dismiss();
                }
                try {
                    // Agreeing stores true, then requests permissions and signals agreement to
                    // MiCommplatform; both calls share one try so a failure does not leave the
                    // dialog open.
                    MiCommplatform.getInstance().requestPermission(mActivity);
                    MiCommplatform.getInstance().onUserAgreed(mActivity);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Logger.log(SdkManager.getSdkConfig().adName, "显示用户隐私协议弹窗>>  同意隐私政策继续游戏");
            }
        });
        builder.setView(view);
        exitAlert = builder.show();
        exitAlert.setCanceledOnTouchOutside(false);
        // Outside portrait the dialog height is capped at 350 dp so that it fits a landscape
        // screen.
        if (!SdkManager.getSdkConfig().screenOrientation.equals("portrait")) {
            int height = DensityUtil.dip2px(mActivity, 350f);
            exitAlert.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, height);
        }
    }


    public void setPrivacyAgreed(boolean agreed) {
        // commit writes synchronously; doApplication and isPrivacyAgreed read the same "isMarried"
        // key, which defaults to false.
        sPreferences = mActivity.getSharedPreferences("ysxy_config", Context.MODE_PRIVATE);
        editor = sPreferences.edit();
        editor.putBoolean("isMarried", agreed);
        editor.commit();
    }

    public boolean isPrivacyAgreed() {
        sPreferences = mActivity.getSharedPreferences("ysxy_config", Context.MODE_PRIVATE);
        return sPreferences.getBoolean("isMarried", false);
    }

    public void showDialogYsxy() {

        Logger.log(SdkManager.getSdkConfig().adName, "显示用户隐私协议弹窗>> 本地缓存>>", isPrivacyAgreed());
        AlertDialog.Builder builder  = new AlertDialog.Builder(_app);
        View view  = ((Activity) _app).getLayoutInflater().inflate(R.layout.ysxy_layout, null);

        JSONObject json = HttpClient.getConfig(_app);
        boolean ysxy_show_checkbox = false;
        // A null config object makes has throw, and the catch then leaves the checkbox hidden,
        // just as a missing key does.
        try {
            if (json.has("ysxy_show_checkbox")) {
                ysxy_show_checkbox = json.getBoolean("ysxy_show_checkbox");
            }
        } catch (Exception ex) {
            ysxy_show_checkbox = false;
        }
        TextView message = (TextView) view.findViewById(R.id.text5);
        TextView text6View = (TextView) view.findViewById(R.id.text6);
        TextView no = ((TextView) view.findViewById(R.id.dialog_no));

        CheckBox checkBox = ((CheckBox) view.findViewById(R.id.select_all));
        if (!ysxy_show_checkbox) {
            checkBox.setVisibility(View.INVISIBLE);
            text6View.setVisibility(View.INVISIBLE);
            checkBox.setChecked(true);
        }
        message.setClickable(true); // 设置可以点击
        // The privacy text opens WebActivity with no extras, while the user-agreement text below
        // adds jumpType "userText".
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(_app, WebActivity.class);
                _app.startActivity(intent);
                Logger.log(SdkManager.getSdkConfig().adName, "显示用户隐私协议弹窗>>  查看隐私政策");
            }
        });

        TextView privacyView  = (TextView) view.findViewById(R.id.userText);

        privacyView.setClickable(true); // 设置可以点击
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent  = new Intent();
                intent.setClass(mActivity, WebActivity.class);
                intent.putExtra("jumpType","userText");
                mActivity.startActivity(intent);
                Log.w(SdkManager.getSdkConfig().adName, "showDialogYsxy: 查看用户协议 ");
            }
        });
        no.setClickable(true); // 可点击
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {

                Logger.log(SdkManager.getSdkConfig().adName, "显示用户隐私协议弹窗>>  不同意隐私政策 退出游戏");
                // Declining does not exit at once; it opens the confirmation dialog, which gives
                // the user a second choice.
                showCheckOutDialogView();

            }
        });
        Button yes = ((Button) view.findViewById(R.id.dialog_yes));
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                Logger.log(SdkManager.getSdkConfig().adName, "是否勾选框>>" + checkBox.isChecked());
                // With the checkbox shown and unticked, a toast is shown and nothing else happens.
                if (!checkBox.isChecked()) {
                    Toast toast = Toast.makeText(_app, "请先阅读隐私协议并勾选", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                    return;
                }
                // The "ysxy" preference is written only when privacyDialog exists; this path does
                // not call setPrivacyAgreed, so the "isMarried" flag is left as it was.
                if (privacyDialog != null) {
                    AppPrefs.putString("ysxy", "true");
                    privacyDialog.dismiss();
                }

                try {
                    MiCommplatform.getInstance().onUserAgreed((Activity) _app);
                    miLogin();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Logger.log(SdkManager.getSdkConfig().adName, "显示用户隐私协议弹窗>>  同意隐私政策继续游戏");
            }
        });

        // Tapping the label can only tick the box and never clears it.
        text6View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox.setChecked(true);
            }
        });

        builder.setView(view);
        // Kept in privacyDialog so that the agree button and showCheckOutDialogView can dismiss
        // it.
        privacyDialog = builder.show();
        privacyDialog.setCanceledOnTouchOutside(false);
        if (!SdkManager.getSdkConfig().screenOrientation.equals("portrait")) {
            int height = DensityUtil.dip2px(mActivity, 350f);
            privacyDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, height);
        }

    }


    @Override
    public void showPrivacyAgreement() {
        //隐私协议
        showDialogYsxy();
    }


    public void showBan(String location) {
        // Requests a banner unless the default banner was dismissed too recently; with a limit of
        // 30 s and a dismissal 10 s ago, 10 < 30 returns early. Sizes default by orientation, can
        // be overridden per location, and "banner_first_ad" then picks the kind.
        long currentShowTime = System.currentTimeMillis();
        long time = -1;
        if (SdkManager.hasConfig("hide_banner_interval_show_time")) {
            time = SdkManager.getIntConfig("hide_banner_interval_show_time");
        }
        // A limit of -1 or 0 turns this check off, and while _closeBannerTime is still 0 the
        // elapsed time is huge, so the check passes.
        if (time > 0 && (currentShowTime - _closeBannerTime) / 1000 < time) {
            Logger.log(SdkManager.getSdkConfig().adName, "showBan >>>>距离关闭banner的时间" + (currentShowTime - _closeBannerTime) / 1000 + "秒，限制为：" + time);
            return;
        }
        eventReporter.reportEvent(AdEventConfig.key.banner_request_all, AdEventConfig.banner_request_all);
        //每次请求时候重置已显示的次数
        showBannerCount = 0;
        int banner_height = 100;
        int banner_width = 600;
        if (SdkManager.getSdkConfig().screenOrientation.equals("landscape")) {
            banner_height = 200;
            banner_width = 180;
        }
        try {
            if (SdkManager.hasConfig("native_banner_configs")) {
                if (bannerConfig == null) {
                    initArrayJsonObject();
                }
                // A location missing from the map makes jos null, and the exception lands in the
                // catch below, which falls back to the default banner.
                JSONObject jos = bannerConfig.get(location);
                banner_height = jos.getInt("st_banner_height");
                banner_width = jos.getInt("st_banner_width");
            }
            String firstADType = SdkManager.getStringConfig("banner_first_ad");
            // "native" picks image native banners, "default" and any unknown value pick the SDK
            // banner, and "native_mod" picks template native banners.
            if (firstADType != null && firstADType.equals("native")) { //原生
                showImageNativeBannerAd(banner_height, banner_width, 0);
            } else if (firstADType != null && firstADType.equals("default")) {
                showDefaultBanner();
            } else if (firstADType != null && firstADType.equals("native_mod")) {
                showNativeBannerAd(0);
            } else {
                showDefaultBanner();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            showDefaultBanner();
        }
    }

    //按 banner_ad_sort 的顺序依次尝试下一种 banner
    private void showBannerByType(String adType) {
        // The index is advanced before dispatch, so every attempt moves forward even when adType
        // matches no case, and a fallback chain always ends at the array length.
        showBannerIndex++;
        Logger.log(SdkManager.getSdkConfig().adName, "默认Banner排序========" + adType);
        switch (adType) {
            case "diy":
                int banner_height = 100;
                int banner_width = 600;
                if (SdkManager.getSdkConfig().screenOrientation.equals("landscape")) {
                    banner_height = 200;
                    banner_width = 180;
                }
                try {
                    if (SdkManager.hasConfig("native_banner_configs")) {
                        if (bannerConfig == null) {
                            initArrayJsonObject();
                        }
                        // Uses the location saved by showBanner; a missing location throws and the
                        // catch only logs, so the chain stops here.
                        JSONObject jos = bannerConfig.get(_location);
                        banner_height = jos.getInt("st_banner_height");
                        banner_width = jos.getInt("st_banner_width");
                    }
                    showImageNativeBannerAd(banner_height, banner_width, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case "mod":
                showNativeBannerAd(0);
                break;
            case "def":
                showDefaultBanner();
                break;
        }
    }

    //显示banner广告
    @Override
    public void showBanner(final String location) {
        // Entry point for banners; location is a JSON string with "location" and "isTimeRefresh".
        // Calls closer together than "show_banner_interval" seconds are ignored, and a value of -1
        // or an absent key disables the check.
        long showTime = System.currentTimeMillis();
        // On the first call lastShowBanner is 0, so the elapsed time is huge and the interval
        // check passes.
        long time = (showTime - lastShowBanner) / 1000;
        System.out.println("show banner time spand : " + time);
        int s_interval = -1;
        if (SdkManager.hasConfig("show_banner_interval")) {
            s_interval = SdkManager.getIntConfig("show_banner_interval");
        }
        if (s_interval > -1 && time < s_interval) {
            Logger.log(SdkManager.getSdkConfig().adName, "banner 显示间隔时间未达到");
            return;
        }
        // The timestamp is recorded before the JSON is parsed, so even a call that fails parsing
        // starts a new interval.
        lastShowBanner = showTime;
        showBannerIndex = 0;
        try {
            JSONObject job = new JSONObject(location);
            this._location = job.getString("location");
            boolean isTimeRefresh  = job.getBoolean("isTimeRefresh");
            boolean isSceneRefresh = SdkManager.getBooleanConfig("isSceneRefresh");
            final int refreshTime       = SdkManager.getIntConfig("refresh_banner_ad_time");

            Logger.log(SdkManager.getSdkConfig().adName, "isTimeRefresh=" + isTimeRefresh + "!isSceneRefresh=" + !isSceneRefresh);
            // A timer-driven request is ignored unless scene refresh is on, because this class
            // runs its own refresh loop in that mode.
            if (isTimeRefresh && !isSceneRefresh) {
                return;
            }
            if (SdkManager.hasConfig("native_banner_configs")) {
                if (bannerConfig == null) {
                    initArrayJsonObject();
                }
                // The two reads are discarded; their only effect is that an unknown location makes
                // locCfg null and throws, sending control to the catch, which still shows a
                // banner.
                JSONObject locCfg = bannerConfig.get(_location);
                locCfg.getInt("st_banner_height");
                locCfg.getInt("st_banner_width");
            }
            hideBanner();
            // With scene refresh every accepted call requests a new banner; otherwise a request is
            // made here and a timed loop is started once.
            if (isSceneRefresh) { //场景刷新
                showBan(_location);
            } else {

                Logger.log(SdkManager.getSdkConfig().adName, "isShowBanner=" + isShowBanner);
                // hideBanner above has just cleared isShowBanner, so this branch requests a banner
                // each time execution reaches it.
                if (!isShowBanner) {
                    showBan(_location);
                }
                // 定时刷新
                Logger.log(SdkManager.getSdkConfig().adName, "_handler=" + _handler);
                if (_handler == null) {
                    // Each message shows a banner for the current _location and reposts itself
                    // after "refresh_banner_ad_time" seconds; with 30 the loop runs every 30000 ms
                    // until hideBanner(String) stops it.
                    _handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            Logger.log(SdkManager.getSdkConfig().adName, "_handler=22222222222===" + refreshTime);
                            showBan(_location);
                            _handler.sendEmptyMessageDelayed(0, refreshTime * 1000);
                        }
                    };
                    _handler.sendEmptyMessageDelayed(0, refreshTime * 1000);
                }
            }

        } catch (Exception ex) {
            // Any exception still shows a banner using _location, which may be the value from an
            // earlier call or null if parsing failed first.
            showBan(_location);
            Logger.log(SdkManager.getSdkConfig().adName, "Native: showBan >>>> ==========::::" + ex.getMessage());
            ex.printStackTrace();
        }

    }

    /**
     * Reads "video_pos_id", then on the UI thread creates and loads a reward video; a loaded ad is
     * cached and played at once only when load is true, and a load error is reported and not
     * retried here.
     */
    private void initVideo(final boolean load) {
        // Sends the load flag under the event key "ceshi" before any SDK call.
        eventReporter.reportEvent("ceshi", "是否请求：" + load);
        Logger.log(SdkManager.getSdkConfig().adName, "initVideo>>>>>>>>");
        adId_video_pos_id = SdkManager.getStringConfig("video_pos_id");
        ((Activity) _app).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MMAdRewardVideo adRewardVideo = new MMAdRewardVideo(((Activity) _app).getApplication(), adId_video_pos_id);
                adRewardVideo.onCreate();
                MMAdConfig adConfig = new MMAdConfig();
                adConfig.supportDeeplink = true;
                adConfig.setRewardVideoActivity((Activity) _app);
                adRewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
                    @Override
                    public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                        Logger.log(SdkManager.getSdkConfig().adName, "load is success + load=" + load);
                        _mmRewardVideoAd = mmRewardVideoAd;
                        eventReporter.reportEvent(AdEventConfig.key.video_request_success, AdEventConfig.video_request_success);
                        if (load) {
                            showVideo();
                        }
                        eventReporter.logEventValue("Video", "视频广告加载成功！");
                    }

                    @Override
                    public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                        eventReporter.reportEvent(AdEventConfig.key.video_request_error, AdEventConfig.video_request_error + "adID=" + adId_video_pos_id + "code=" + mmAdError.errorCode + "msg=" + mmAdError.errorMessage);
                        Logger.log(SdkManager.getSdkConfig().adName, "onAdLoadError: " + mmAdError.errorMessage);
                        eventReporter.logEventValue("Video", "视频广告加载失败！");
                    }
                });
            }
        });
    }

    /**
     * Clears the shown flags, then on the UI thread hides every native banner wrapper and makes
     * the default container invisible if it has content; the refresh loop is left running.
     */
    public void hideBanner() {
        Logger.log(SdkManager.getSdkConfig().adName, "hideBanner===============================================");
        try {
            isBanner = true;
            isShowBanner = false;
            ((Activity) _app).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bannerList != null) {
                        for (int i = 0; i < bannerList.size(); i++) {
                            bannerList.get(i).hideBanner();
                        }
                    }
                    if (newBannerList != null) {
                        for (int i = 0; i < newBannerList.size(); i++) {
                            newBannerList.get(i).hideBanner();
                        }
                    }
                    if (nativeImageBannerList != null) {
                        for (int i = 0; i < nativeImageBannerList.size(); i++) {
                            nativeImageBannerList.get(i).hideBanner();
                        }
                    }
                    if (bannerContainerView != null && bannerContainerView.getChildCount() > 0) {
                        bannerContainerView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resizes the new native banners with (width, height) and resumes the image banners, whose
     * method takes the same values in the order (height, width).
     */
    public void visibleBanner(final int banner_width, final int banner_height) {
        try {
            ((Activity) _app).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (newBannerList != null) {
                        for (int i = 0; i < newBannerList.size(); i++) {
                            newBannerList.get(i).adjustBannerSize(banner_width, banner_height);
                        }
                    }
                    if (nativeImageBannerList != null) {
                        for (int i = 0; i < nativeImageBannerList.size(); i++) {
                            nativeImageBannerList.get(i).resumeBanner(banner_height, banner_width);
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hides every float icon except the one whose adIndex equals shownIndex, so any index outside
     * the list hides them all.
     */
    public void hideNativeFloatIcon(int shownIndex) {
        if (nativeFloatIconList != null) {
            for (int i = 0; i < nativeFloatIconList.size(); i++) {
                if (shownIndex != nativeFloatIconList.get(i).adIndex) {
                    nativeFloatIconList.get(i).hideIcon();
                }
            }
        }
    }

    //展示banner原生
    public void showImageNativeBannerAd(int bannerHeight, int bannerWidth, int index) {
        // Hides current banners, then on the UI thread reloads the image banner at index with its
        // show flag set; an index past the end reports no data and tries the next "banner_ad_sort"
        // entry, and a null list falls back to the default banner.
        Logger.log(SdkManager.getSdkConfig().adName, "showImageNativeBannerAd>>>" + "banner_show_height=" + bannerHeight + " #banner_show_width" + bannerWidth);
        try {
            eventReporter.reportEvent(AdEventConfig.key.native_banner_request, AdEventConfig.native_banner_request);
            if (nativeImageBannerList != null) {
                hideBanner();
                Logger.log(SdkManager.getSdkConfig().adName, nativeImageBannerList.size() + "showNewNativeBannerAd >>>>>>>>>>" + index);
                ((Activity) _app).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (nativeImageBannerList != null && nativeImageBannerList.size() > index) {
                            nativeImageBannerList.get(index).reloadBanner(bannerHeight, bannerWidth, true);
                            Logger.log(SdkManager.getSdkConfig().adName, "loadNaitveAd>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                        } else {
                            eventReporter.reportEvent(AdEventConfig.key.native_banner_no_data, AdEventConfig.native_banner_no_data);
                            try {
                                final JSONArray ad_sort = SdkManager.getArrayConfig("banner_ad_sort");
                                // Hides anything still marked as shown so that the fallback
                                // condition below can pass.
                                if (isShowBanner) {
                                    hideBanner();
                                }
                                if (!isShowBanner && ad_sort != null && ad_sort.length() > showBannerIndex) {
                                    Logger.log(SdkManager.getSdkConfig().adName, "ad_sort.length()>showBannerIndex >>>>>>>>>> hide>>>>>>>>>>");
                                    showBannerByType(ad_sort.get(showBannerIndex).toString());
                                }
                            } catch (Exception ex) {
                                showDefaultBanner();
                                ex.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                showDefaultBanner();
            }

        } catch (Exception ex) {
            showDefaultBanner();
            ex.printStackTrace();
        }
    }

    //展示新版原生banner广告
    public void showNewNativeBannerAd(int bannerHeight, int bannerWidth, int index) {
        // Same flow as showImageNativeBannerAd, but it calls refreshBanner on the new native
        // banner list.
        Logger.log(SdkManager.getSdkConfig().adName, "showNewNativeBannerAd>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        try {
            eventReporter.reportEvent(AdEventConfig.key.native_banner_request, AdEventConfig.native_banner_request);
            if (newBannerList != null) {
                hideBanner();
                Logger.log(SdkManager.getSdkConfig().adName, newBannerList.size() + "showNewNativeBannerAd >>>>>>>>>>" + index);
                ((Activity) _app).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (newBannerList != null && newBannerList.size() > index) {
                            newBannerList.get(index).refreshBanner(bannerHeight, bannerWidth);
                        } else {
                            eventReporter.reportEvent(AdEventConfig.key.native_banner_no_data, AdEventConfig.native_banner_no_data);
                            try {
                                final JSONArray ad_sort = SdkManager.getArrayConfig("banner_ad_sort");
                                if (isShowBanner) {
                                    hideBanner();
                                }
                                if (!isShowBanner && ad_sort != null && ad_sort.length() > showBannerIndex) {
                                    Logger.log(SdkManager.getSdkConfig().adName, "ad_sort.length()>showBannerIndex >>>>>>>>>> hide>>>>>>>>>>");
                                    showBannerByType(ad_sort.get(showBannerIndex).toString());
                                }
                            } catch (Exception ex) {
                                showDefaultBanner();
                                ex.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                showDefaultBanner();
            }

        } catch (Exception ex) {
            showDefaultBanner();
            ex.printStackTrace();
        }
    }

    //展示原生广告banner
    public void showNativeBannerAd(int index) {
        // Runs on the UI thread: it hides banners and refreshes the template banner at index, or,
        // when the index is past the end, tries the next "banner_ad_sort" entry and then reports
        // no data.
        Logger.log(SdkManager.getSdkConfig().adName, "showNativeBannerAd>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        eventReporter.reportEvent(AdEventConfig.key.native_mb_banner_request, AdEventConfig.native_mb_banner_request);
        ((Activity) _app).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideBanner();
                if (bannerList != null && bannerList.size() > index) {
                    bannerList.get(index).refresh();
                } else {
                    try {
                        final JSONArray ad_sort = SdkManager.getArrayConfig("banner_ad_sort");
                        if (!isShowBanner && ad_sort != null && ad_sort.length() > showBannerIndex) {
                            showBannerByType(ad_sort.get(showBannerIndex).toString());
                        }
                    } catch (Exception ex) {
                        showDefaultBanner();
                        ex.printStackTrace();
                    }
                    eventReporter.reportEvent(AdEventConfig.key.native_banner_no_data, AdEventConfig.native_banner_no_data);
                }
            }
        });
    }

    private void showDefaultInterstitialAd() {
        // Plays the cached default interstitial when there is one; otherwise requests a load with
        // auto-play.
        eventReporter.reportEvent(AdEventConfig.key.intersititial_request, AdEventConfig.intersititial_request);
        if (_mmInterstitialAd != null) {
            playInterstitialAd();
        } else {
            initDefaultInterstitialAd(true);
        }
    }

    public void showInterstitialAd() {
        showDefaultInterstitialAd();
    }


    /**
     * Advances showInterstitialCount before dispatch: "def" is the SDK interstitial, "mod" the
     * template native and "diy" the new native. Any other string only advances the index.
     */
    final void showInterstitialByType(String adType) {
        showInterstitialCount++;
        Logger.log(SdkManager.getSdkConfig().adName, "默认插屏排序========" + adType);
        switch (adType) {
            case "def":
                showDefaultInterstitialAd();
                break;
            case "mod":
                showNativeInterstitialAd(0);
                break;
            case "diy":
                showNewNativeInterstitialAd(0);
                break;
        }
    }


    @Override
    public void showInterstitial() {
        // Ignores calls closer together than "show_insert_interval" seconds, chooses an
        // interstitial kind from "intersititial_first_ad", and counts each accepted request so the
        // first choice can be swapped on a regular cycle.
        long currentShowTime = System.currentTimeMillis();
        long time = (currentShowTime - lastShowInterstitial) / 1000;
        System.out.println("showInterstitial time spand : " + time);
        int s_interval = SdkManager.getIntConfig("show_insert_interval");


        if (s_interval > -1 && time < s_interval) {
            Logger.log(SdkManager.getSdkConfig().adName, "banner 显示间隔时间未达到");
            return;
        }
        lastShowInterstitial = currentShowTime;
        isBannerShow = false;
        // Restarts the "interstitial_ad_sort" fallback from the first entry for this request.
        showInterstitialCount = 0;
        // When offline it opens the wireless settings but still goes on with the request.
        if (!SdkManager.isNetworkConnected()) {
            SdkManager.openWirelessSettings();
        }
        eventReporter.reportEvent(AdEventConfig.key.intersititial_request_all, AdEventConfig.intersititial_request_all);
        try {
            String firstADType = SdkManager.getStringConfig("intersititial_first_ad");
            int default_intersititial_count = SdkManager.getIntConfig("show_default_interval");
            // With "show_default_interval" 3 and first type "native", requests 0, 1 and 2 use the
            // new native ad and request 3 (3 % 3 == 0) uses the default; a value of 0 turns the
            // swap off.
            if (default_intersititial_count != 0 && requestInterstitialCount != 0 && (requestInterstitialCount % default_intersititial_count == 0)) {
                if (firstADType != null && firstADType.equals("native")) { //原生
                    showDefaultInterstitialAd();
                } else {
                    showNewNativeInterstitialAd(0);
                }
            } else {
                // "native" is the new native, "default" and unknown values the SDK interstitial,
                // "video" the video interstitial, and "native_mod" the template native.
                if (firstADType != null && firstADType.equals("native")) { //原生
                    showNewNativeInterstitialAd(0);
                } else if (firstADType != null && firstADType.equals("default")) {
                    showDefaultInterstitialAd();
                } else if (firstADType != null && firstADType.equals("video")) {
                    showUnifiedInterstitialVideo();
                } else if (firstADType != null && firstADType.equals("native_mod")) {
                    showNativeInterstitialAd(0);
                } else {
                    showDefaultInterstitialAd();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            showDefaultInterstitialAd();
        }
        // Incremented after each accepted call, including ones whose ad then fails.
        requestInterstitialCount++;
        Logger.log(SdkManager.getSdkConfig().adName, "Native: ShowInterstitial >>>> 调用插屏广告" + SdkManager.isNetworkConnected());
    }

    //展示原生插屏广告
    public void showNativeInterstitialAd(int index) {

        // If needed it builds the lists through initNativeInterstitial, which also fills the other
        // native lists and may start the login loop, then shows the template interstitial at
        // index; with no entry it follows "interstitial_ad_sort" until the list runs out.
        eventReporter.reportEvent(AdEventConfig.key.native_mb_intersititial_request, AdEventConfig.native_mb_intersititial_request);
        ((Activity) _app).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (nativeInterstitialList == null) {
                    initNativeInterstitial();
                }
                if (nativeInterstitialList != null && nativeInterstitialList.size() > index) {
                    nativeInterstitialList.get(index).show();
                } else {
                    //当原生没数据时按插屏顺序配置尝试下一种
                    eventReporter.reportEvent(AdEventConfig.key.native_mb_intersititial_no_data, AdEventConfig.native_mb_intersititial_no_data);
                    try {
                        JSONArray ad_sort = SdkManager.getArrayConfig("interstitial_ad_sort");
                        // Because showInterstitialByType advances the index, a chain such as
                        // ["mod","diy","def"] tries each entry at most once and then reports
                        // intersititial_error_all.
                        if (ad_sort != null && ad_sort.length() > showInterstitialCount)
                            showInterstitialByType(ad_sort.get(showInterstitialCount).toString());
                        else {
                            eventReporter.reportEvent(AdEventConfig.key.intersititial_error_all, AdEventConfig.intersititial_error_all);
                        }

                    } catch (Exception ex) {
                        // An exception while reading the sort list falls back to the default
                        // interstitial.
                        showInterstitialAd();
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    public void showNewNativeInterstitialAd(int index) {
        // Refreshes the style level, then on the UI thread loads the new native interstitial at
        // index, building the list first if it is still null; an empty slot follows the same
        // "interstitial_ad_sort" fallback.
        eventReporter.reportEvent(AdEventConfig.key.native_intersititial_request, AdEventConfig.native_intersititial_request);
        try {
            nativeStyleLevel = SdkManager.getIntConfig("native_style_level");
        } catch (Exception ex) {
            nativeStyleLevel = 3;
            ex.printStackTrace();
        }

        ((Activity) _app).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (newNativeInterstitialList == null) {
                    initNewNativeInterstitial();
                }
                if (newNativeInterstitialList != null && newNativeInterstitialList.size() > index) {
                    newNativeInterstitialList.get(index).loadAd();
                } else {
                    eventReporter.reportEvent(AdEventConfig.key.native_intersititial_no_data, AdEventConfig.native_intersititial_no_data);
                    try {
                        JSONArray ad_sort = SdkManager.getArrayConfig("interstitial_ad_sort");
                        if (ad_sort != null && ad_sort.length() > showInterstitialCount)
                            showInterstitialByType(ad_sort.get(showInterstitialCount).toString());
                        else {
                            eventReporter.reportEvent(AdEventConfig.key.intersititial_error_all, AdEventConfig.intersititial_error_all);
                        }
                    } catch (Exception ex) {
                        showInterstitialAd();
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void showNativeIcon(String style) {
        // The style is stored first because showNativeFloatIcon applies iconStyle to the first
        // icon.
        iconStyle = style;
        showNativeFloatIcon(0);


    }

    public void showNativeFloatIcon(int index) {
        Logger.log(SdkManager.getSdkConfig().adName, ">>>>:showNativeFloatIcon  index=" + index);
        // An index past the list only logs; there is no fallback to another ad kind for icons.
        if (nativeFloatIconList != null && nativeFloatIconList.size() > index) {
            nativeFloatIconList.get(index).applyStyle(iconStyle);
        } else {
            Logger.log(SdkManager.getSdkConfig().adName, ">>>>:showNativeIcon  轮询结束，展示异常！！");
        }
    }

    @Override
    public void showFloatIcon(int x, int y) {
        // The coordinates are ignored; this method only prints.
        System.out.println("Native: showFloatIcon >>>> 调用浮窗广告");
    }

    @Override
    public void showVideo() {
        // Stamps "splash_time" and rejects calls made within 3000 ms of the previous one with a
        // toast; isFastClick has already recorded the time, so the extra assignments set it again.
        AppPrefs.putLong("splash_time", System.currentTimeMillis());
        if (isFastClick()) {
            lastClickTime = System.currentTimeMillis();
            Logger.log(SdkManager.getSdkConfig().adName, "视频调用太频繁，不执行>>>>");
            Toast.makeText(_app, "加载中，请勿频繁调用！", Toast.LENGTH_LONG).show();
            return;
        }
        lastClickTime = System.currentTimeMillis();
        eventReporter.reportEvent(AdEventConfig.key.video_request, AdEventConfig.video_request);
        ((Activity) _app).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.log(SdkManager.getSdkConfig().adName, "showVideo loading>>>>>>" + _mmRewardVideoAd);
                // The listener is attached before showAd so the first events are caught; with no
                // cached ad a load starts without auto-play, so the caller has to ask again later.
                if (_mmRewardVideoAd != null) {
                    _mmRewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                        @Override
                        public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                            eventReporter.reportEvent(AdEventConfig.key.video_show_success, AdEventConfig.video_show_success);
                            // Clearing the cache on show means a second showVideo during playback
                            // starts a new load instead of replaying this ad.
                            _mmRewardVideoAd = null;
                            SdkManager.setImmersiveMode((Activity) _app);
                            Logger.log(SdkManager.getSdkConfig().adName, "视频 onAdShown");
                        }

                        @Override
                        public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                            // Completion, click and close all stamp "splash_time", so coming back
                            // from the video does not at once trigger the doRestart splash.
                            AppPrefs.putLong("splash_time", System.currentTimeMillis());
                            eventReporter.logEvent("Video");
                            Logger.log(SdkManager.getSdkConfig().adName, "视频 onAdVideoComplete");
                            // Preloads the next video without playing it, so the following
                            // showVideo can play at once.
                            initVideo(false);
                        }

                        @Override
                        public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                            Logger.log(SdkManager.getSdkConfig().adName, "视频 onAdVideoSkipped");
                        }

                        @Override
                        public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                            AppPrefs.putLong("splash_time", System.currentTimeMillis());
                            eventReporter.reportEvent(AdEventConfig.key.video_click_success, AdEventConfig.video_click_success);
                            Logger.log(SdkManager.getSdkConfig().adName, "视频 onAdClicked");
                        }

                        @Override
                        public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                            AppPrefs.putLong("splash_time", System.currentTimeMillis());
                            Logger.log(SdkManager.getSdkConfig().adName, "视频 onAdClosed");
                        }

                        @Override
                        public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                            Logger.log(SdkManager.getSdkConfig().adName, "视频 onAdReward");
                        }

                        @Override
                        public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                            eventReporter.reportEvent(AdEventConfig.key.video_show_error, AdEventConfig.video_show_error + "adId=" + adId_video_pos_id + "code=" + mmAdError.errorCode + "msg=" + mmAdError.errorMessage);
                            eventReporter.logEventValue("Video", "视频广告错误！");
                            Logger.log(SdkManager.getSdkConfig().adName, "视频 onAdError");
                        }
                    });
                    _mmRewardVideoAd.showAd((Activity) _app);
                } else {
                    eventReporter.reportEvent(AdEventConfig.key.video_show_error, AdEventConfig.video_show_error);
                    eventReporter.logEventValue("Video", "视频广告加载失败！");
                    Logger.log(SdkManager.getSdkConfig().adName, "视频广告加载失败！");
                    initVideo(false);
                }
            }
        });
    }

    public void showUnifiedInterstitialVideo() {
        eventReporter.reportEvent(AdEventConfig.key.intersititial_video_request, AdEventConfig.intersititial_video_request);
        // Plays the cached video interstitial, or loads one with auto-play when nothing is cached.
        if (_mmFullScreenInterstitialAd != null) {
            playFullScreenVideo();
        } else {
            initUnifiedInterstitialVideo(true);
        }
    }

    @Override
    public void showFullScreenVideo() {
        try {
            // This reports intersititial_video_request, and showUnifiedInterstitialVideo reports
            // it again, so each call records two request events.
            eventReporter.reportEvent(AdEventConfig.key.intersititial_video_request, AdEventConfig.intersititial_video_request);
            showUnifiedInterstitialVideo();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        System.out.println("Native: showFullScreenVideo >>>> 调用插屏视频广告 >>>>");
    }

    public void initUnifiedInterstitialVideo(final boolean load) {
        try {
            // Creates a new loader for "unified_intersititial_video_pos_id" with portrait
            // 1080x1920 sizes; a loaded ad is cached and played at once only when load is true,
            // and load errors are only reported.
            final String posId = SdkManager.getStringConfig("unified_intersititial_video_pos_id");
            fullScreenInterstitial = new MMAdFullScreenInterstitial(((Activity) _app).getApplication(), posId);
            fullScreenInterstitial.onCreate();
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.supportDeeplink = true;
            //竖屏广告位
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            adConfig.viewWidth = 1080;
            adConfig.viewHeight = 1920;
            adConfig.setInsertActivity((Activity) _app);

            fullScreenInterstitial.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
                @Override
                public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                    eventReporter.reportEvent(AdEventConfig.key.intersititial_video_request_error, AdEventConfig.intersititial_video_request_error + "adId=" + posId + "code=" + mmAdError.errorCode + "msg=" + mmAdError.errorMessage);
                    Logger.log(SdkManager.getSdkConfig().adName, "Native: showMoreGame >>>> 调用原生更多游戏" + mmAdError.errorCode + "==" + mmAdError.errorMessage);
                }

                @Override
                public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    _mmFullScreenInterstitialAd = mmFullScreenInterstitialAd;
                    if (load) {
                        playFullScreenVideo();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Expects _mmFullScreenInterstitialAd to be non-null when the UI runnable runs; it shows the
     * ad, clears the cache once the ad is on screen, and preloads another without auto-play after
     * completion.
     */
    public void playFullScreenVideo() {
        ((Activity) _app).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _mmFullScreenInterstitialAd.showAd((Activity) _app);
                _mmFullScreenInterstitialAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                    @Override
                    public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                        initUnifiedInterstitialVideo(false);
                    }

                    @Override
                    public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                        _mmFullScreenInterstitialAd = null;
                        eventReporter.reportEvent(AdEventConfig.key.intersititial_video_show_success, AdEventConfig.intersititial_video_show_success);
                    }

                    @Override
                    public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int code, String msg) {
                    }

                    @Override
                    public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    }

                    @Override
                    public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                        eventReporter.reportEvent(AdEventConfig.key.intersititial_video_click_success, AdEventConfig.intersititial_video_click_success);
                    }

                    @Override
                    public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    }
                });
            }
        });
    }


    @Override
    public void showNativeMoreGame() {
        Logger.log(SdkManager.getSdkConfig().adName, "Native: showMoreGame >>>> 调用原生更多游戏");
    }

    @Override
    public void hideBanner(String location) {
        // The location is only logged; this clears the shown flag, hides all banners and stops the
        // timed refresh loop.
        try {
            isShowBanner = false;
            Logger.log(SdkManager.getSdkConfig().adName, "hideBanner >>>> location11111=" + location);
            hideBanner();
            if (_handler != null) { // 隐藏后停止定时刷新，下次 showBanner 重新开始
                _handler.removeCallbacksAndMessages(null);
                _handler = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Logger.log(SdkManager.getSdkConfig().adName, "JS: 隐藏Banner广告 >>>> location222222=" + location);
    }

    /**
     * 展示默认的banner
     */
    public void showDefaultBanner() {
        // Requests the SDK banner on the UI thread. runOnUiThread inside hideBanner runs at once
        // on that thread, so the container is hidden and then made visible again in order; the
        // container is created on first use.
        Logger.log(SdkManager.getSdkConfig().adName, "showDefaultBanner>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        eventReporter.reportEvent(AdEventConfig.key.banner_request, AdEventConfig.banner_request);
        ((Activity) _app).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideBanner();
                if (bannerContainerView != null && bannerContainerView.getChildCount() > 0) {
                    bannerContainerView.setVisibility(View.VISIBLE);
                }
                if (bannerContainerView == null) {
                    initBannerContainerView();
                }
                try {
                    // Each call loads a new banner into the same shared container.
                    initxiaomiBanner();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Hides only the default banner container and leaves the native banner lists as they are.
     */
    public void hideDefaultBanner() {
        ((Activity) _app).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerContainerView != null && bannerContainerView.getChildCount() > 0) {
                    bannerContainerView.setVisibility(View.INVISIBLE);
                }
            }
        });

    }


    @Override
    public void gameExit() {

        // Unless a video interstitial is playing, "exit_ad" chooses an ad before the exit: 1 the
        // video interstitial, 2 an interstitial, 3 a splash gated by the same interval as
        // doRestart but without the "back_game_splash" check.
        Logger.log(SdkManager.getSdkConfig().adName, ">>>>:点击游戏退出");
        eventReporter.reportEvent(AdEventConfig.key.game_exit_show, AdEventConfig.game_exit_show);
        try {
            if (!SdkManager.isConfigNull("exit_ad") && !insertVideoIsPlayIng) {
                int type = SdkManager.getIntConfig("exit_ad");
                switch (type) {
                    case 1:
                        showFullScreenVideo();
                        Logger.log(SdkManager.getSdkConfig().adName, "退出弹视频广告");
                        break;
                    case 2:
                        showInterstitial();
                        Logger.log(SdkManager.getSdkConfig().adName, "退出弹插屏广告");
                        break;
                    case 3:
                        Long lastSplashTime = AppPrefs.getLong("splash_time");
                        try {
                            splash_interval_time = SdkManager.getIntConfig("splash_interval_time");
                        } catch (Exception ex) {
                            splash_interval_time = 60;
                            ex.printStackTrace();
                        }
                        Logger.log(SdkManager.getSdkConfig().adName, "gameEixt "  + " #splash_interval_time=" + splash_interval_time + " #interval=" + (System.currentTimeMillis() - lastSplashTime) / 1000);
                        // The interval rule is the same as in doRestart: with 60 s and a last
                        // splash 45 s ago, 45 < 60 and no splash is shown.
                        if (splash_interval_time > 0 && (System.currentTimeMillis() - lastSplashTime) / 1000 >= splash_interval_time) {
                            AppPrefs.putLong("splash_time", System.currentTimeMillis());
                            ((Activity) _app).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showSplashAd();
                                }
                            });
                        }
                        break;
                }
            }
        } catch (Exception ex) {
        }
        // The game-center exit dialog is requested whatever happened above, because the ad block
        // swallows its exceptions; only result code 10001 finishes the activity and kills the
        // process.
        MiCommplatform.getInstance().miAppExit((Activity) _app, new OnExitListner() {
            @Override
            public void onExit(int resultCode) {
                Log.i("ceshi", "onExit: " + resultCode);
                if (resultCode == 10001) {
                    ((Activity) _app).finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });

    }
}
