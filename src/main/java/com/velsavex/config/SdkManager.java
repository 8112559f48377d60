/*
 * Loads plugin settings, creates plugin objects by reflection, and passes lifecycle, ad,
 * statistics and real-name calls on to them, all through static state. loadConfigs must run first.
 * It reads hyphen-separated plugin ids from manifest meta-data, keeps only the Configs.json
 * entries with those ids, creates each listed class into one of four name-keyed maps, and sets
 * sdkConfig. init then stores the Activity context, builds localConfig from sdkConfig and the
 * matching AdConfig, and initializes every plugin; updateLocalConfig later merges client data into
 * localConfig. Real-name auth runs from a dialog, through a delayed Handler message and an HTTP
 * submit, to handleRealNameResult, which saves the outcome in SharedPreferences.
 */
package com.velsavex.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velsavex.R;
import com.velsavex.configs.AdConfig;
import com.velsavex.configs.PayConfig;
import com.velsavex.configs.SdkConfig;
import com.velsavex.configs.ShareConfig;
import com.velsavex.configs.StatisticsConfig;
import com.velsavex.plugin.AdCallback;
import com.velsavex.plugin.AdInitializer;
import com.velsavex.plugin.ConfigData;
import com.velsavex.plugin.EventReporter;
import com.velsavex.plugin.EventSdk;
import com.velsavex.plugin.PlatformSdk;
import com.velsavex.plugin.SdkInitializer;
import com.velsavex.plugin.StatusCallback;
import com.velsavex.prefs.AppPrefs;
import com.velsavex.util.AndroidUtil;
import com.velsavex.util.CenterInputDialog;
import com.velsavex.util.Logger;
import com.velsavex.util.StringPair;
import com.velsavex.util.TopInputDialog;
import com.velsavex.util.TransparentDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import oaid.OaidCallback;
import oaid.OaidHelper;

/**
 * SDK核心管理类
 */
public class SdkManager {
    /**
     * Time in milliseconds of the previous isFastClick call. isFastClick overwrites it on every
     * call, including calls it rejects, so taps that keep arriving less than 1500 ms apart keep
     * being rejected.
     */
    private static long lastClickTime;// 防止快速点击
    /**
     * Payment plugin instances created in loadConfigs, keyed by config name. A later config with
     * the same name replaces the earlier instance. These get init, configuration, memory and
     * terminate callbacks, but not pause, resume, start or stop.
     */
    private static HashMap<String, SdkInitializer> sdkPlugins = new HashMap<>();
    /**
     * Statistics plugins keyed by config name. broadcastEvent and dispatchEvent send every event
     * to each of them, along with most lifecycle callbacks.
     */
    private static HashMap<String, EventSdk> statisticsPlugins = new HashMap<>();
    /**
     * Ad platform instances keyed by config name. Almost every ad call loops over all of them, so
     * two loaded platforms each receive each show or hide request.
     */
    private static HashMap<String, PlatformSdk> adPlatforms = new HashMap<>();
    /**
     * Instances built from the Shares meta-data ids, typed as AdInitializer. They get
     * doAttachBaseContext, doApplication, and initAds at the end of init, and no other calls here.
     */
    private static HashMap<String, AdInitializer> sharePlugins = new HashMap<>();
    /**
     * Ad config entries from Configs.json whose id is listed in the AdIds meta-data. findAdConfig
     * searches this list by name, so buildLocalConfig depends on loadConfigs having filled it.
     */
    private static List<AdConfig> adConfigs = new ArrayList<>();
    private static List<StatisticsConfig> statisticsConfigs = new ArrayList<>();
    private static List<PayConfig> payConfigs = new ArrayList<>();
    private static List<ShareConfig> shareConfigs = new ArrayList<>();
    /**
     * Set only by init and cast to Activity by most UI methods, so those methods need init to have
     * run first. isRealNameAuthed is the only reader here that checks it for null.
     */
    private static Context context = null;

    /**
     * Filled by loadConfigs: key holds the app's versionName and value holds the app_name string
     * resource.
     */
    private static StringPair appInfo = null;
    /**
     * Metrics of the default display, captured once in init; buildDeviceInfo reads fresh metrics
     * instead of this field.
     */
    private static DisplayMetrics displayMetrics = null;
    /**
     * JSON shared with the client. buildLocalConfig rebuilds it from scratch, mergeJson overlays
     * server or client keys on it, and the get*Config, hasConfig and isConfigNull helpers read it.
     * hasConfig and isConfigNull do not check it for null, so it must have been built before they
     * are called.
     */
    private static JSONObject localConfig = null;
    /**
     * Parsed from the Configs.json asset by loadConfigs. Until then getSdkConfig returns null, and
     * the many log calls that read getSdkConfig().adName fail.
     */
    private static SdkConfig sdkConfig = null;
    /**
     * Counters that showInterstitial compares with closeLimit and clickLimit. Nothing in this
     * class increments them; showInterstitial only reads them and resets them to 0 when a gated ad
     * is let through.
     */
    public static int closeCount = 0;
    public static int clickCount = 0;
    /**
     * Loaded by showInterstitial from native_insert_ad_click_count, only while it is still 0 and
     * the key exists. Once it is non-zero it is never reloaded, even if the config changes.
     */
    public static int clickLimit = 0;//插屏点击次数
    /**
     * Loaded from native_insert_ad_close_count while it is 0, with no hasConfig check first. A
     * missing key therefore stores -1 from getIntConfig. That value is never reloaded and turns
     * the close gate off.
     */
    public static int closeLimit = 0;
    /**
     * Loaded from native_show_insert_ad_interval while it is 0. A value of 0 or less turns off
     * both the click gate and the close gate in showInterstitial.
     */
    public static int showInterval = 0;//开启间隔
    /**
     * These five start empty. collectRegionInfo fills them, with oaid arriving later through an
     * async callback, and buildDeviceInfo copies whatever they hold at the time it runs.
     */
    public static String oaid = "";
    public static String gaid = "";
    public static String phoneCountry = "";
    public static String displayCountry = "";
    public static String country = "";
    /**
     * Makes updateLocalConfig start the native interstitial and banner preloads only once. init's
     * remote-fetch path also clears it, after which updateLocalConfig no longer triggers those
     * preloads.
     */
    private static boolean firstInit = true;
    /**
     * Set true by updateLocalConfig when the client echoes localConfig back unchanged. init reads
     * it to decide whether to fetch remote config after each ad platform is initialized.
     */
    private static boolean useLocalConfig = false;//是否使用本地缓存
    /**
     * Lazily built overlay views for the praise prompt. The button handlers null praiseContainer,
     * which makes the next showPraiseDialog build both views again.
     */
    private static RelativeLayout praiseContainer = null;
    private static RelativeLayout praiseView = null;
    /**
     * Number of showInterstitial calls that must pass before ads are shown. It is re-read from
     * delay_level_interstitial on every call.
     */
    private static int delayInterstitial = 0;
    /**
     * Shared by both gates in showInterstitial. A gated call lets the ad through only when this
     * counter is a multiple of showInterval.
     */
    private static int interstitialCounter = 0;
    /**
     * Value of levelCounter at which the praise prompt appears, re-read from show_praise on every
     * showInterstitial call.
     */
    private static int showPraiseAt = 0;
    private static boolean delayLevelCache = true;
    /**
     * Counts showInterstitial calls in this process, starting at 0. It is compared against
     * showPraiseAt and delayInterstitial.
     */
    private static int levelCounter = 0;
    // 实名认证白名单渠道
    static String[] channelWhitelist = {"toutiao", "xiaomi_mig", "douyin", "taptap", "m4399", "toutiao1"};
    /**
     * Re-fetched from the real_name_config file on each read or save, so the cached reference
     * itself carries no state.
     */
    static SharedPreferences prefs = null;
    static SharedPreferences.Editor prefsEditor = null;
    /**
     * Landscape auth dialog. The handler reads the user's input from it only when realNameDialog
     * is null.
     */
    public static TopInputDialog quickAuthDialog = null;
    /**
     * Portrait auth dialog. Once created it is never set back to null, so the handler keeps
     * reading its fields from then on.
     */
    public static CenterInputDialog realNameDialog = null;
    /**
     * Guard in showRealNameDialog against opening two dialogs at once. The cancel buttons clear
     * it, and handleRealNameResult clears it on every outcome.
     */
    private static boolean dialogShowing = false;
    /**
     * Loading dialog shown while auth is submitted. handleRealNameResult dismisses it, and each
     * new submission replaces it.
     */
    private static TransparentDialog loadingDialog = null;
    /**
     * Built with the no-arg Handler constructor, so it is bound to the Looper of the thread that
     * loads this class. handleMessage ignores the message content: it reads the ID and name from
     * realNameDialog whenever that is non-null, otherwise from quickAuthDialog, and submits them.
     * Both the success and the failure callback end in handleRealNameResult.
     */
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String userId = "", userName = "";
            if (realNameDialog != null) {
                userId = realNameDialog.getUserId();
                userName = realNameDialog.getUserName();
            } else {
                if (quickAuthDialog != null) {
                    userId = quickAuthDialog.getUserId();
                    userName = quickAuthDialog.getUserName();
                }
            }
            HttpClient.submitRealNameAuth(context, userId, userName, new HttpClient.ResponseCallback() {
                @Override
                public void onFailure(int code) {
                    // An empty string makes new JSONObject("") throw inside handleRealNameResult.
                    // Its catch then dismisses the loading state and shows the generic retry
                    // toast.
                    SdkManager.handleRealNameResult("");
                    Logger.log(getSdkConfig().adName, "realNameAuthRequest"+"  onFail >>>> " + code);
                }

                @Override
                public void onSuccess(String data) {
                    Logger.log(getSdkConfig().adName, "realNameAuthRequest"+"  onSuccess >>>> " + data);
                    SdkManager.handleRealNameResult(data);
                }
            });
        }
    };
    /**
     * Counters updated by reportUnionEvent for level events: all level events, levels played
     * (game_states not 0), and levels passed (game_states 1).
     */
    public static int levelCount = 0;
    public static int passLevelCount = 0;
    public static int playLevelCount = 0;

    /**
     * Forwards the new configuration to payment, statistics and ad plugins; share plugins are not
     * called.
     */
    public static void onConfigurationChanged(android.content.res.Configuration newConfig) {
        //倾斜屏幕
        for (SdkInitializer plugin : SdkManager.sdkPlugins.values()) {
            plugin.doOnConfigurationChanged(newConfig);
        }
        for (EventSdk plugin : SdkManager.statisticsPlugins.values()) {
            plugin.doOnConfigurationChanged(newConfig);
        }
        for (PlatformSdk plugin : SdkManager.adPlatforms.values()) {
            plugin.doOnConfigurationChanged(newConfig);
        }
    }

    /**
     * 收到原生推荐图标
     */
    public static void showNativeIcon(String style) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                // Runs on the Activity's UI thread so that ad views are created and touched there.
                // The style string is passed unchanged to every ad platform.
                for (PlatformSdk adSdk : adPlatforms.values()) {
                    adSdk.showNativeIcon(style);
                }
            }
        });
    }

    /**
     * 分发事件
     */

    public static void broadcastEvent(String eventType, Map map) {
        // Same fan-out as dispatchEvent. In this class it carries the internal milestone events,
        // such as user_active, request_success and the praise-prompt events.
        for (EventSdk plugin : statisticsPlugins.values()) {
            plugin.doOnEventObject(eventType, map);
        }
    }

    /**
     * 更多游戏
     */

    public static void showMoreGame() {

        // Each ad platform gets showNativeMoreGame on the UI thread; the logged text is the only
        // other effect.
        Logger.log(getSdkConfig().adName, ">>>>:更多游戏");
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                for (PlatformSdk adSdk : adPlatforms.values()) {
                    adSdk.showNativeMoreGame();
                }
            }
        });
    }

    /**
     * Forwards the low-memory callback to payment, statistics and ad plugins in that order; share
     * plugins are skipped.
     */
    public static void onLowMemory() {

        for (SdkInitializer sdk : sdkPlugins.values()) { //内存不足
            sdk.doOnLowMemory();
        }
        for (EventSdk platform : statisticsPlugins.values()) {
            platform.doOnLowMemory();
        }
        for (PlatformSdk platform : adPlatforms.values()) {
            platform.doOnLowMemory();
        }
    }

    public static void showOfflineDialog() {
        // Used by handleRealNameResult for code 2. The dialog can't be cancelled by back or by
        // touching outside it, so the user's only way out is the button, which calls exitGame.
        Logger.log(getSdkConfig().adName, ">>>>:showOffLineDialog");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog myDialog = new Dialog(context, R.style.Dialog);
                myDialog.setContentView(R.layout.layout_rest_dialog_ll);
                TextView is_ok = myDialog.findViewById(R.id.tv_ok);
                myDialog.setCancelable(false);
                myDialog.setCanceledOnTouchOutside(false);
                is_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitGame();
                    }
                });
                myDialog.show(); //显示弹窗
            }
        });
    }

    public static void dispatchEvent(String eventType, Map map) {
        // Passes the map as is to each statistics plugin. reportUnionEvent routes user events
        // through here.
        for (EventSdk plugin : statisticsPlugins.values()) {
            plugin.doOnEventObject(eventType, map);
        }
    }


    private static void showPortraitRealNameDialog() {
        // Builds a new portrait dialog every time and replaces the field, so the handler always
        // reads the most recent portrait input.
        realNameDialog = new CenterInputDialog(context);
        realNameDialog.setCancelable(false);
        realNameDialog.setCanceledOnTouchOutside(false);
        realNameDialog.setCommitButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick returns true only when at least 1500 ms have passed since the
                // previous call, so a quick double tap submits once.
                if (isFastClick()) {
                    // Checks run in this order: name longer than 8 characters, empty name, empty
                    // ID, then an ID length other than 15 or 18. For example, a 9-character name
                    // is rejected before the ID is looked at, and a 17-character ID gets the
                    // verification-failed toast.
                    if (realNameDialog.getUserName().length() > 8) {
                        Toast.makeText(context, "真实姓名不能超过四个字", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (TextUtils.isEmpty(realNameDialog.getUserName())) {
                        Toast.makeText(context, "真实姓名不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (TextUtils.isEmpty(realNameDialog.getUserId())) {
                        Toast.makeText(context, "身份证号不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (realNameDialog.getUserId().length() != 15 && realNameDialog.getUserId().length() != 18) {
                        Toast.makeText(context, "校验失败,请重新输入姓名和身份证", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The loading dialog goes into the shared field so that handleRealNameResult
                    // can dismiss it. The request itself is sent 500 ms later through
                    // scheduleAuthCheck and the handler.
                    loadingDialog = new TransparentDialog(context);
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                    scheduleAuthCheck();
                }
            }
        });
        //弹窗退出按钮点击事件
        realNameDialog.setCancelButton("退出游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialogShowing is cleared here so that the confirm button below can call
                // showRealNameDialog again without being blocked.
                realNameDialog.dismiss();
                dialogShowing = false;
                Dialog is_close_dialog = new Dialog(context, R.style.Dialog);
                is_close_dialog.setCancelable(false);
                is_close_dialog.setCanceledOnTouchOutside(false);
                is_close_dialog.setContentView(R.layout.layout_cancel_identification_dialog_ll);
                TextView is_cancel = is_close_dialog.findViewById(R.id.tv_cancel);
                TextView is_ok = is_close_dialog.findViewById(R.id.tv_ok);
                is_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaving from this confirm dialog goes straight to exitGame; nothing is
                        // saved.
                        exitGame();
                    }
                });
                is_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Because dialogShowing was cleared, this builds a fresh dialog for the
                        // current orientation.
                        showRealNameDialog();
                        is_close_dialog.dismiss();
                    }
                });
                is_close_dialog.show(); //显示弹窗
            }
        });
        realNameDialog.show(); //显示弹窗
    }

    public static void onTerminate() {
        // Terminate is forwarded to payment, statistics and ad plugins; share plugins receive
        // nothing.
        for (SdkInitializer sdk : sdkPlugins.values()) {
            sdk.doOnTerminate();
        }
        for (EventSdk platform : statisticsPlugins.values()) {
            platform.doOnTerminate();
        }
        for (PlatformSdk platform : adPlatforms.values()) {
            platform.doOnTerminate();
        }
    }

    /**
     * 获取隐私政策
     */

    public static void showPrivacyPolicy() {

        // Each ad platform shows its own privacy agreement on the UI thread.
        Logger.log(getSdkConfig().adName, ">>>>:隐私政策");
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                for (PlatformSdk adSdk : adPlatforms.values()) {

                    adSdk.showPrivacyAgreement();
                }
            }
        });
    }

    public static void onTrimMemory() {
        // Trim-memory is forwarded to payment, statistics and ad plugins in that order.
        for (SdkInitializer plugin : sdkPlugins.values()) {
            plugin.doOnTrimMemory();
        }

        for (EventSdk platform : statisticsPlugins.values()) {
            platform.doOnTrimMemory();
        }

        for (PlatformSdk platform : adPlatforms.values()) {
            platform.doOnTrimMemory();
        }
    }

    /**
     * 主动获取实名认证
     */

    public static void showRealNameAuthPanel(String callback) {

        // Auth is offered only for channels in channelWhitelist, and only when no saved success
        // flag exists; otherwise the method just logs or returns.
        Logger.log(getSdkConfig().adName, "showRealNameAuthPanel" + " ======== " + "isReal=" + SdkManager.isRealNameAuthed());


        // List.contains uses equals, so the channel must match exactly and case matters. A null
        // channel matches nothing and returns here.
        if (!Arrays.asList(channelWhitelist).contains(getSdkConfig().channel)) {
            Logger.log(getSdkConfig().adName, " #channel=" + getSdkConfig().channel + " 不开启实名认证！");
            return;
        }
        if (SdkManager.isRealNameAuthed()) {
            //已实名认证
            return;
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                // Posted to the UI thread because showRealNameDialog builds and shows dialogs
                // directly.
                showRealNameDialog();
            }
        });
    }

    /**
     * 暂停
     */
    public static void onPause() {
        // Only ad and statistics plugins get pause; payment and share plugins do not.
        for (PlatformSdk platform : adPlatforms.values()) {
            platform.doPause();
        }
        for (EventSdk platform : statisticsPlugins.values()) {
            platform.doPause();
        }
    }

    /**
     * toast
     */

    public static void showToast(String message) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                // Centered long toast built on the UI thread, so it can be called from any thread
                // once init has set context.
                Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                TextView msgView = toast.getView().findViewById(android.R.id.message);
                toast.show();
            }
        });
    }

    /**
     * 重启游戏的时候
     */

    public static void onRestart() {
        // Restart is forwarded to ad plugins, then statistics plugins.
        for (PlatformSdk platform : adPlatforms.values()) {
            platform.doRestart();
        }
        for (EventSdk platform : statisticsPlugins.values()) {
            platform.doRestart();
        }
    }

    //显示视频
    public static void showVideoAd() {
        // Every ad platform is asked to show a video, so with two platforms loaded both try to
        // show one.
        Logger.log(getSdkConfig().adName, ">>>>:11视频广告" + context);
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                for (PlatformSdk adSdk : adPlatforms.values()) {
                    Log.i("ceshi", "run: " + adSdk);
                    adSdk.showVideo();
                }
            }
        });
    }

    /**
     * 恢复
     */
    public static void onResume() {
        // Resume goes to ad plugins before statistics plugins, mirroring onPause.
        for (PlatformSdk platform : adPlatforms.values()) {
            platform.doResume();
        }
        for (EventSdk platform : statisticsPlugins.values()) {
            platform.doResume();
        }
    }

    //上报友盟事件
    public static void reportUnionEvent(String eventType, String eventId, String parmes) {
        // For level events it counts levels and may fire one-time milestone events. It then
        // forwards eventId to the statistics plugins, with a map built from parmes. Any failure,
        // including a null eventType, is caught below, and then nothing is dispatched.
        try {
            Logger.log(getSdkConfig().adName, ">>>>:友盟事件上报: #eventType=" + eventType + " #eventId=" + eventId + " #parmes" + parmes);
            //关卡数目
            if (eventType.equals("level")) {
                levelCount++;
                try {
                    JSONObject jsonObject = new JSONObject(parmes);
                    // A missing or non-integer game_states throws into the inner catch. Counting
                    // is skipped, but the dispatch below still runs.
                    int game_states = jsonObject.getInt("game_states");
                    //游戏玩过的总的关卡数量
                    if (game_states != 0) {
                        // Any non-zero game_states counts as played, and exactly 1 also counts as
                        // passed. For example, game_states 2 raises only playLevelCount, while 1
                        // raises both counters.
                        playLevelCount++;
                        //玩关卡达成数
                        if (hasConfig("play_level_count_active")) {
                            int play_level_count = getIntConfig("play_level_count_active");
                            // The check uses ==, so user_active fires once, on the call where the
                            // count reaches the configured value. A non-integer setting gives -1
                            // and never matches.
                            if (playLevelCount == play_level_count) {
                                Map map = new HashMap();
                                map.put("event_type", "play_level");
                                broadcastEvent("user_active", map);
                            }
                        }
                    }
                    //游戏通过的总的关卡数量
                    if (jsonObject.getInt("game_states") == 1) {
                        passLevelCount++;
                        //过关卡达成数
                        if (hasConfig("pass_level_count_active")) {
                            int pass_level_count = getIntConfig("pass_level_count_active");
                            if (passLevelCount == pass_level_count) {
                                Map map = new HashMap();
                                map.put("event_type", "pass_level");
                                broadcastEvent("user_active", map);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // With null or empty parmes the event is still dispatched, with the one-entry map
            // {eventId: "1"}.
            if (parmes == null || parmes.equals("")) {
                Map data = new HashMap();
                data.put(eventId, "1");
                dispatchEvent(eventId, data);
            } else {
                // Values are copied as JSONObject.get returns them, so nested objects and arrays
                // stay JSON types. Invalid JSON jumps to the outer catch and nothing is
                // dispatched.
                JSONObject jsonObject = new JSONObject(parmes);
                Map data = new HashMap();
                for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    data.put(key, jsonObject.get(key));
                }
                dispatchEvent(eventId, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动
     */
    public static void onStart() {
        // Start goes to ad plugins, then statistics plugins.
        for (PlatformSdk platform : adPlatforms.values()) {
            platform.doStart();
        }
        for (EventSdk platform : statisticsPlugins.values()) {
            platform.doStart();
        }
    }

    /**
     * 震动
     */
    public static void requestStoragePermission() {
        // Only calls AndroidUtil.vibrate with 400, using the static context set by init.
        AndroidUtil.vibrate(context, 400);
    }

    /**
     * 停止
     */
    public static void onStop() {
        // Stop goes to ad plugins, then statistics plugins.
        for (PlatformSdk platform : adPlatforms.values()) {
            platform.doStop();
        }
        for (EventSdk platform : statisticsPlugins.values()) {
            platform.doStop();
        }
    }

    /**
     * 震动
     */
    public static void requestPhonePermission() {

        // Only calls AndroidUtil.vibrate with 50, using the static context.
        AndroidUtil.vibrate(context, 50);
    }

    /**
     * 兼容刘海屏全面屏等异形屏问题
     */
    public static void enableNotchScreen(Activity activity) {
        // Runs only on API 28 and later. SHORT_EDGES lets the window lay out into the display
        // cutout on the short edges, and the translucent status flag lets content draw under the
        // status bar. On older versions nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(attributes);

        }
    }

    public static void exitGame() {

        // Only asks each ad platform to run gameExit; this method does not finish the Activity or
        // the process itself.
        Logger.log(getSdkConfig().adName, ">>>>:退出游戏");

        for (PlatformSdk adSdk : adPlatforms.values()) {
            adSdk.gameExit();
        }
    }

    /**
     * 查找广告配置
     */
    public static AdConfig findAdConfig(String adName) {
        // Linear search that returns the first entry with a matching name, or null when none
        // matches. buildLocalConfig dereferences the result without a check.
        for (AdConfig it : adConfigs) {
            if (it.name.equals(adName)) {
                return it;
            }
        }
        return null;
    }


    private static SdkConfig loadSdkConfig(Context ctx) {
        // Reads the whole Configs.json asset as text and maps it onto SdkConfig with Gson; nothing
        // here catches a parse error.
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = AndroidUtil.readAssetText(ctx, "Configs.json");
        return gson.fromJson(json, SdkConfig.class);
    }

    /**
     * 创建设备信息
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String buildDeviceInfo(Context context) {
        // Returns the JSON as a string. Each block has its own try, so a telephony or display
        // failure still returns the keys written before it. The context parameter supplies only
        // the package name; the telephony and window services come from the static context set in
        // init.
        JSONObject deviceJson = new JSONObject();
        String simi = "";
        try {
            //包名
            deviceJson.put("PKG", context.getPackageName());
            //机型与厂商
            deviceJson.put("MODEL", Build.MODEL);
            deviceJson.put("MANUFACTURER", Build.MANUFACTURER);
            deviceJson.put("BRAND", Build.BRAND);
            deviceJson.put("PRODUCT", Build.PRODUCT);
            deviceJson.put("CPU_ABI", Build.CPU_ABI);
            //系统版本
            deviceJson.put("VERSION_RELEASE", Build.VERSION.RELEASE);
            deviceJson.put("req_sdk_version", 102);
            //OAID
            deviceJson.put("oaid", oaid);
            deviceJson.put("gaid", gaid);
            deviceJson.put("country", country);
            deviceJson.put("phone_country", phoneCountry);
            deviceJson.put("display_country", displayCountry);
            deviceJson.put("Language", Locale.getDefault().getLanguage());

            //不获取SIM卡等信息
            if (Arrays.asList(new String[]{"ApplovinAd", "ChuanYinAd"}).contains(SdkManager.getSdkConfig().adName)) {

            } else {
                // These getters need phone-state permission. A SecurityException or a null service
                // lands in this catch, which logs and keeps the keys written so far.
                try {
                    //采集手机信息等
                    TelephonyManager tm = (TelephonyManager) SdkManager.context.getSystemService(Context.TELEPHONY_SERVICE);
                    //运营商
                    deviceJson.put("NETWORK_OPERATOR", tm.getNetworkOperatorName());
                    //网络类型, 支持 GPRS | EDGE | UMTS | CDMA ...
                    deviceJson.put("NET_TYPE", tm.getNetworkType());
                    //SIM卡序列号
                    if (tm.getSimSerialNumber() != null) {
                        simi = tm.getSimSerialNumber();
                    } else {
                        simi = "";
                    }
                    deviceJson.put("SIM_SERIAL", simi);
                    //IMEI
                    String imei = tm.getDeviceId();
                    //IMSI
                    String imsi = tm.getSubscriberId();
                    // Null identifiers are stored as empty strings, so once this point is reached
                    // the keys are always present.
                    if (imei == null)
                        imei = "";
                    deviceJson.put("IMEI", imei);
                    if (imsi == null)
                        imsi = "";
                    deviceJson.put("IMSI", imsi);
                } catch (Exception e) {
                    Logger.log(getSdkConfig().adName, "获取手机信息异常");
                }

            }
            //获取分辨率
            try {
                // Resolution is written as width*height in pixels, for example 1080*2340, and
                // density is the raw float from DisplayMetrics.
                WindowManager windowManager = (WindowManager) SdkManager.context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(dm);

                //分辨率
                deviceJson.put("WIDTH_HEIGH", "" + dm.widthPixels + "*" + dm.heightPixels);
                deviceJson.put("DISPALY_DENSITY", dm.density);
            } catch (Exception e) {
                Logger.log(getSdkConfig().adName, "获取手机信息异常:" + e.getMessage());
            }
        } catch (Exception e) {
            Logger.log(getSdkConfig().adName, "获取手机信息异常:" + e.getMessage());
        }
        return deviceJson.toString();
    }

    /**
     * 获取本地配置
     */
    public static String getLocalConfig() {
        // Rebuilds localConfig on every call, so any server or client values merged earlier are
        // discarded before the string is returned.
        buildLocalConfig();
        Logger.log(getSdkConfig().adName + ":返回给到客户端数据>>>>" + localConfig);

        return localConfig.toString();
    }

    //获取Boolean类型配置
    public static boolean getBooleanConfig(String key) {
        // Returns false when the key is missing, the value is not boolean-like, or localConfig is
        // null. JSONObject also accepts the strings "true" and "false".
        try {
            return localConfig.getBoolean(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //获取Int类型配置
    public static int getIntConfig(String key) {
        try {
            // Returns -1 on any failure. JSONObject coerces numbers and numeric strings, so 2.7
            // becomes 2 and "5" becomes 5.
            return localConfig.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    //获取Array类型配置
    public static JSONArray getArrayConfig(String key) {
        // An array value comes back as is. Any other present value is read in its string form and
        // wrapped, so "abc" becomes ["abc"] and 5 becomes ["5"]. A missing key throws inside
        // getString and the method returns null.
        try {
            //先转为Array
            JSONArray keyArrays = localConfig.optJSONArray(key);

            if (keyArrays == null) {
                //在获取String类型 ，转为Array类型返回
                String keyItem = localConfig.getString(key);

                if (keyItem != null) {
                    keyArrays = new JSONArray().put(keyItem);
                }
            }
            return keyArrays;

        } catch (Exception e) {

        }
        return null;
    }

    //获取String类型配置
    public static String getStringConfig(String key) {
        // Returns null when the key is missing. JSONObject converts non-string values to their
        // string form.
        try {
            return localConfig.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //是否实名认证
    public static boolean isRealNameAuthed() {
        // Reads the flag that saveRealNameState writes. It returns false before init, and false
        // when no result has ever been saved.
        if (context == null) {
            return false;
        }
        prefs = context.getSharedPreferences("real_name_config", Context.MODE_PRIVATE);
        return prefs.getBoolean("isRealName", false);
    }

    //获取渠道配置信息
    public static SdkConfig getSdkConfig() {
        // Null until loadConfigs has run.
        return sdkConfig;
    }

    //打开应用商店
    public static void openMarket(String pkg) {
        // Builds a market-scheme URI for the package. NEW_TASK lets the start work from a
        // non-Activity context. An ActivityNotFoundException, thrown when no app handles the
        // scheme, is not caught here.
        String marketUrl = "market://details?id=" + pkg;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void hideBanner(String location) {
        // Each ad platform hides its banner for the given location on the UI thread.
        Logger.log(getSdkConfig().adName, ">>>>:隐藏banner");
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                for (PlatformSdk adSdk : adPlatforms.values()) {
                    adSdk.hideBanner(location);
                }
            }
        });
    }

    //隐藏图标
    public static void hideFloatIcon() {

        ((Activity) context).runOnUiThread(new Runnable() {
            // Hides the float icon on every ad platform, on the UI thread.
            public void run() {
                for (PlatformSdk adSdk : adPlatforms.values()) {
                    adSdk.hideFloatIcon();
                }
            }
        });
    }

    //沉浸式模式
    public static void setImmersiveMode(Activity act) {
        // Uses the non-sticky IMMERSIVE flag. After the user swipes the bars in, they stay visible
        // until these flags are set again. init calls this once at startup.
        act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                // 隐藏虚拟导航栏
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                View.SYSTEM_UI_FLAG_IMMERSIVE);
        // 设置导航栏半透明
        act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    /**
     * 初始化，传入Activity对象
     */
    public static void init(Context ctx, EventReporter eventReporter, StatusCallback statusCallback, AdCallback adCallback, ConfigData configData) {
        // The order of steps matters. context must be set before buildLocalConfig, because
        // buildDeviceInfo reads it. sdkConfig.version is updated first so the version key is
        // current. Payment plugins start before statistics, ad and share plugins.
        context = ctx;
        //每台机型不同
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics); //不同手机分辨率
        AppPrefs.init(ctx);
        setImmersiveMode((Activity) ctx);
        //更新游戏版本
        try {
            // Overwrites the version from Configs.json with the installed versionName. Any
            // failure, including a null sdkConfig, is printed and skipped.
            sdkConfig.version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        buildLocalConfig(); //构造本地配置

        for (SdkInitializer sdk : sdkPlugins.values()) { //初始化支付插件
            sdk.init(ctx, statusCallback, adCallback, configData);
        }
        for (EventSdk platform : statisticsPlugins.values()) { //初始化统计插件
            platform.init(ctx, adCallback);
        }
        for (PlatformSdk platform : adPlatforms.values()) {
            platform.init(ctx, statusCallback, eventReporter, configData, adCallback);
            //使用本地缓存才去远程获取配置
            if (useLocalConfig) {
                try {
                    //获取远程最新配置
                    JSONObject jsonObject = HttpClient.getConfig(ctx);
                    // A response counts as valid only if it has video_pos_id; its keys then
                    // overwrite keys of the same name. Without it the remote data is dropped, but
                    // firstInit is still cleared and the preloads still start.
                    if (jsonObject.has("video_pos_id")) { //如果返回数据有效
                        localConfig = mergeJson(localConfig, jsonObject);

                        Map data = new HashMap();
                        data.put("index", 1);
                        broadcastEvent("request_success", data);
                    }
                    firstInit = false;
                    initNativeInterstitial();
                    initNativeBanner();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        for (AdInitializer sdk : sharePlugins.values()) {
            // Share plugins are initialized last, through initAds, with no status callback.
            sdk.initAds(ctx, adCallback, configData);
        }
    }

    /**
     * 将渠道配置参数装入Json参数
     */

    public static void buildLocalConfig() {
        // Replaces localConfig with a new object, so earlier merged keys are lost. The whole body
        // is one try, so a failure midway keeps the keys already written. For example, when no
        // AdConfig matches adName, config is null and only intersititia_delay_show_time gets
        // written.
        localConfig = new JSONObject();
        try {
            AdConfig config = findAdConfig(sdkConfig.adName); //根据AdSdk匹配信息
            //1,本地前端自定义配置数据
            localConfig.put("intersititia_delay_show_time", sdkConfig.intersititia_delay_show_time); //插屏时间
            // For this adName, five id strings must hold JSON array text and are stored as arrays.
            // The two timing keys are fixed at 0. Malformed text throws and ends the build at that
            // point.
            if (getSdkConfig().adName.equals("OppoAd")) {
                JSONArray video_pos_id = new JSONArray(config.video_pos_id);
                localConfig.put("video_pos_id", video_pos_id);
                JSONArray unified_intersititial_video_pos_id = new JSONArray(config.unified_intersititial_video_pos_id);
                localConfig.put("unified_intersititial_video_pos_id", unified_intersititial_video_pos_id);
                JSONArray intersititia_pos_id = new JSONArray(config.intersititia_pos_id);
                localConfig.put("intersititia_pos_id", intersititia_pos_id);
                JSONArray banner_pos_id = new JSONArray(config.banner_pos_id);
                localConfig.put("banner_pos_id", banner_pos_id);
                JSONArray splash_pos_id = new JSONArray(config.splash_pos_id);
                localConfig.put("splash_pos_id", splash_pos_id);
                localConfig.put("polling_interval_time", 0);
                localConfig.put("over_ban_time", 0);
            } else if (getSdkConfig().adName.equals("HuaweiAd")) {
                JSONArray intersititia_pos_id = new JSONArray(config.intersititia_pos_id);
                localConfig.put("intersititia_pos_id", intersititia_pos_id);
                JSONArray banner_pos_id = new JSONArray(config.banner_pos_id);
                localConfig.put("banner_pos_id", banner_pos_id);
                JSONArray native_float_win_pos_id = new JSONArray(config.native_float_win_pos_id);
                localConfig.put("native_float_win_pos_id", native_float_win_pos_id);
                JSONArray video_pos_id = new JSONArray(config.video_pos_id);
                localConfig.put("video_pos_id", video_pos_id);
                if (config.full_screen_video_pos_id != null) {
                    JSONArray full_screen_video_pos_id = new JSONArray(config.full_screen_video_pos_id);
                    localConfig.put("full_screen_video_pos_id", full_screen_video_pos_id);
                }
                JSONArray splash_pos_id = new JSONArray(config.splash_pos_id);
                localConfig.put("splash_pos_id", splash_pos_id);
                // A null flag is stored as false, so clients always find a boolean under this key.
                localConfig.put("is_show_topon", config.is_show_topon != null ? config.is_show_topon : false);
                localConfig.put("topon_splash_pos_id", config.topon_splash_pos_id);
                localConfig.put("topon_video_pos_id", config.topon_video_pos_id);
                localConfig.put("topon_unified_intersititial_video_pos_id", config.topon_unified_intersititial_video_pos_id);
                localConfig.put("topon_native_floaticon_pos_id", config.topon_native_floaticon_pos_id);
                if (config.topon_native_banner_configs != null && !config.topon_native_banner_configs.equals("")) {
                    JSONArray topon_native_banner_configs = new JSONArray(config.topon_native_banner_configs);
                    localConfig.put("topon_native_banner_configs", topon_native_banner_configs);
                }
                if (config.topon_default_banner_configs != null && !config.topon_default_banner_configs.equals("")) {
                    JSONArray topon_default_banner_configs = new JSONArray(config.topon_default_banner_configs);
                    localConfig.put("topon_default_banner_configs", topon_default_banner_configs);
                }
                if (config.topon_default_insert_ad_configs != null && !config.topon_default_insert_ad_configs.equals("")) {
                    JSONArray topon_default_insert_ad_configs = new JSONArray(config.topon_default_insert_ad_configs);
                    localConfig.put("topon_default_insert_ad_configs", topon_default_insert_ad_configs);
                }

                if (config.topon_native_insert_ad_configs != null && !config.topon_native_insert_ad_configs.equals("")) {
                    JSONArray topon_native_insert_ad_configs = new JSONArray(config.topon_native_insert_ad_configs);
                    localConfig.put("topon_native_insert_ad_configs", topon_native_insert_ad_configs);
                }
                localConfig.put("max_video_pos_id", config.max_video_pos_id);
                localConfig.put("max_banner_pos_id", config.max_banner_pos_id);
                localConfig.put("max_intersititia_pos_id", config.max_intersititia_pos_id);
            } else {
                // In this branch the ids are stored as the raw strings from the config, not parsed
                // into arrays.
                localConfig.put("video_pos_id", config.video_pos_id);
                localConfig.put("unified_intersititial_video_pos_id", config.unified_intersititial_video_pos_id);
                localConfig.put("intersititia_pos_id", config.intersititia_pos_id);
                localConfig.put("banner_pos_id", config.banner_pos_id);
            }
            // A value containing '[' is parsed as an array; anything else is stored as a string.
            // For example, ["a","b"] becomes an array, while abc stays the string "abc".
            if (config.native_intersititial_pos_id != null && !config.native_intersititial_pos_id.equals("")) {
                if (config.native_intersititial_pos_id.indexOf("[") > -1) {
                    JSONArray native_intersititial_pos_id = new JSONArray(config.native_intersititial_pos_id);
                    localConfig.put("native_intersititial_pos_id", native_intersititial_pos_id);
                } else {
                    localConfig.put("native_intersititial_pos_id", config.native_intersititial_pos_id);
                }
            }
            // These optional keys are skipped when null or empty. A non-empty value must be valid
            // JSON array text, or the remaining keys are not written.
            if (config.native_banner_pos_id != null && !config.native_banner_pos_id.equals("")) {
                JSONArray native_banner_pos_id = new JSONArray(config.native_banner_pos_id);
                localConfig.put("native_banner_pos_id", native_banner_pos_id);
            }
            if (config.default_banner_configs != null && !config.default_banner_configs.equals("")) {
                JSONArray default_banner_configs = new JSONArray(config.default_banner_configs);
                localConfig.put("default_banner_configs", default_banner_configs);
            }
            if (config.default_insert_ad_configs != null && !config.default_insert_ad_configs.equals("")) {
                JSONArray default_insert_ad_configs = new JSONArray(config.default_insert_ad_configs);
                localConfig.put("default_insert_ad_configs", default_insert_ad_configs);
            }
            if (config.native_insert_ad_configs != null && !config.native_insert_ad_configs.equals("")) {
                JSONArray native_insert_ad_configs = new JSONArray(config.native_insert_ad_configs);
                localConfig.put("native_insert_ad_configs", native_insert_ad_configs);
            }
            //视频广告原生插屏 原生混合banner
            if (getSdkConfig().adName.equalsIgnoreCase("xiaomiAd") || getSdkConfig().adName.equalsIgnoreCase("vivoAd")) {
                if (config.new_native_intersititial_pos_id != null && !config.new_native_intersititial_pos_id.equals("")) {
                    JSONArray new_native_intersititial_pos_id = new JSONArray(config.new_native_intersititial_pos_id);
                    localConfig.put("new_native_intersititial_pos_id", new_native_intersititial_pos_id);
                }
                if (config.new_native_banner_pos_id != null && !config.new_native_banner_pos_id.equals("")) {
                    JSONArray new_native_banner_pos_id = new JSONArray(config.new_native_banner_pos_id);
                    localConfig.put("new_native_banner_pos_id", new_native_banner_pos_id);
                }
                if (!TextUtils.isEmpty(config.native_float_win_pos_id)) {
                    JSONArray native_float_win_pos_id = new JSONArray(config.native_float_win_pos_id);
                    localConfig.put("native_float_win_pos_id", native_float_win_pos_id);
                }
            }
            localConfig.put("intersititial_first_ad", sdkConfig.intersititial_first_ad);
            localConfig.put("intersititia_new_pos_id", config.intersititia_new_pos_id);
            localConfig.put("mrec_intersititia_pos_id", config.mrec_intersititia_pos_id);

            localConfig.put("native_insertad_config", config.native_insertad_config);


            localConfig.put("st_native_banner_pos_id", config.st_native_banner_pos_id != null ? config.st_native_banner_pos_id : "");
            localConfig.put("native_floaticon_pos_id", config.native_floaticon_pos_id);
            localConfig.put("banner_first_ad", sdkConfig.banner_first_ad); //判断是否是banner广告列表的第一个
            // Overwritten below by the value from Configs.json, so this true is never what clients
            // see.
            localConfig.put("hidden_banner", true); //Banner是否隐藏
            localConfig.put("default_banner_refresh_time", sdkConfig.default_banner_refresh_time); //Banner刷新间隔
            localConfig.put("refresh_ad_time", sdkConfig.refresh_ad_time); //嵌套广告刷新间隔
            localConfig.put("is_native_refresh", sdkConfig.is_native_refresh); //嵌套广告轮播是否开启
            localConfig.put("hidden_banner", sdkConfig.hidden_banner); //Banner是否隐藏
            localConfig.put("is_privacy", sdkConfig.is_privacy);
            localConfig.put("float_ad", sdkConfig.float_ad); //游戏悬浮icon
            localConfig.put("float_x", sdkConfig.float_x); //游戏悬浮icon坐标X
            localConfig.put("float_y", sdkConfig.float_y); //游戏悬浮icon坐标Y
            localConfig.put("intersititia_delay_time", sdkConfig.intersititia_delay_time); //等待插屏时间
            localConfig.put("is_show_log_view", sdkConfig.is_show_log_view);
            localConfig.put("is_more_game", sdkConfig.is_more_game); //是否更多游戏
            localConfig.put("version", sdkConfig.version); //游戏版本

            localConfig.put("app_id", sdkConfig.umId);
            localConfig.put("channel", sdkConfig.channel);
            localConfig.put("isSplash", sdkConfig.isSplash); //是否开启闪屏
            localConfig.put("cd", sdkConfig.cd);
            // Stored as a JSON string, not a nested object, so clients must parse it again.
            localConfig.put("device_info", buildDeviceInfo(context)); //设备信息
            localConfig.put("show_game_exit_dialog", sdkConfig.show_game_exit_dialog); //退屏插屏
            localConfig.put("more_game_type", sdkConfig.more_game_type);
            localConfig.put("app_list", sdkConfig.app_list); //更多游戏列表
            if (config.native_banner_configs != null && !config.native_banner_configs.equals("")) {
                JSONArray native_banner_configs = new JSONArray(config.native_banner_configs);
                localConfig.put("native_banner_configs", native_banner_configs);//原生banner集合
            }

            localConfig.put("isInterstitalhideBanner", config.isInterstitalhideBanner);  //隐藏banner是否显示原生插屏
            localConfig.put("isSceneRefresh", config.isSceneRefresh);  //是否原地刷新
            localConfig.put("is_Over_Ban", config.is_Over_Ban);  //隐藏banner之后过多少时间再次显示
            localConfig.put("refresh_banner_ad_time", config.refresh_banner_ad_time);  //banner切换到下一家广告平台间隔的时间
            // The same JSONArray instance is stored under two keys. Both serialize to
            // ["mod","diy"], and changing the array through one key changes it under the other.
            JSONArray ad_sort = new JSONArray("['mod','diy']");
            localConfig.put("interstitial_ad_sort", ad_sort);  //插屏广告排序
            localConfig.put("banner_ad_sort", ad_sort);  //轮播广告排序
            // The defaults below switch the gating features off. show_praise 0 never equals
            // levelCounter, which is at least 1 when compared, and delay_level_interstitial 0
            // never exceeds it. A server merge must raise them before they take effect.
            localConfig.put("native_style_level", 3);  //原生广告模式切换游戏级别
            localConfig.put("delay_level_interstitial", 0);  //延迟插屏
            localConfig.put("show_praise", 0);  //游戏达到指定关卡弹出好评“
            localConfig.put("delay_level_cache", true);  //达到指定级别是否缓存插屏广告
            JSONArray native_style_mod = new JSONArray("[2,0,1]");
            localConfig.put("native_style_mod", native_style_mod);  //弹出原生广告的样式
            localConfig.put("regLevel", 5);
            localConfig.put("show_default_interval", 0);  //是否开启默认广告1点击1插屏
            localConfig.put("show_insert_interval", 0);   //是否开启广告平台点击1次，显示插屏
            localConfig.put("request_interstitial_count", 0);  //插屏请求次数
            JSONArray isInterval_array = new JSONArray("[3,4]");
            localConfig.put("native_style_mod2", isInterval_array);  //有游戏界面切换的原生广告
            localConfig.put("wai_interval_time", 50);  //屏审间隔1
            localConfig.put("isInterval_receive", false);  //屏审广告

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载原生banner
    private static void initNativeBanner() {
        // Each ad platform starts loading its native banner on the UI thread. init's remote-fetch
        // path and updateLocalConfig call this.
        Logger.log(getSdkConfig().adName, ">>>>:加载原生banner");
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                for (PlatformSdk adSdk : adPlatforms.values()) {
                    adSdk.initNativeBanner();
                }
            }
        });
    }

    //加载原生插屏
    private static void initNativeInterstitial() {
        // Each ad platform starts loading its native interstitial on the UI thread, just before
        // initNativeBanner in both callers.
        Logger.log(getSdkConfig().adName, ">>>>:加载原生插屏");
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                for (PlatformSdk adSdk : adPlatforms.values()) {
                    adSdk.initNativeInterstitial();
                }
            }
        });
    }

    //距上次点击是否已超过1500毫秒
    public static boolean isFastClick() {
        // Returns true when 1500 ms or more have passed since the previous call. Example: calls at
        // 0, 1000, 2000 and 2600 ms return true, false, false and true, because each call moves
        // lastClickTime. The first call is true, since lastClickTime starts at 0.
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) < 1500) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

    //是否有配置
    public static boolean hasConfig(String key) {
        // True only for keys present in localConfig, even when the value is JSON null.
        // isConfigNull covers that case.
        return localConfig.has(key);
    }

    //网络判断
    public static boolean isNetworkConnected() {
        // Returns true if any reported network is in the CONNECTED state. A null manager or list
        // counts as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) { // 获取所有网络连接的信息
            NetworkInfo[] networks = connectivityManager.getAllNetworkInfo();
            if (networks != null) {
                for (int i = 0; i < networks.length; i++) { // 判断获取网络状态是否为连接状态
                    if (networks[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    //配置是否为空
    public static boolean isConfigNull(String key) {
        // True when the key is missing or holds JSON null, following JSONObject.isNull.
        return localConfig.isNull(key);
    }

    private static void scheduleAuthCheck() {
        // Sends message 0 after 500 ms. Each accepted tap sends another message, and each one
        // submits the form separately.
        handler.sendEmptyMessageDelayed(0, 500);
    }


    //合并Json
    public static JSONObject mergeJson(JSONObject newJo, JSONObject jsonObject) throws JSONException {
        // Changes and returns the first object. The merge is shallow: {"b":{"x":1}} merged with
        // {"b":{"y":2}} gives {"b":{"y":2}}. A null second argument leaves it unchanged.
        if (jsonObject != null) {
            for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
                String key = iter.next();
                newJo.put(key, jsonObject.get(key));
            }
        }
        return newJo;
    }

    /**
     * 处理实名认证结果
     */
    public static void handleRealNameResult(String data) {
        // The outcome follows code: 2 shows the offline dialog and saves false, 0 saves true and
        // shows a success toast, and anything else shows msg or a default. msg is read before code
        // is checked, so a response with a code but no msg ends in the catch without saving.
        Logger.log("Toponad", "realNameAuthResult>>>>" + data);
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss(); //关闭请求弹窗
            }
            // Cleared on every outcome, including failures where the input dialog stays open.
            dialogShowing = false;
            JSONObject jsonObject = new JSONObject(data);
            String msg;
            if (jsonObject.has("code")) {
                int code = jsonObject.getInt("code");
                msg = jsonObject.getString("msg");
                if (code == 2) {
                    Logger.log("Toponad", "未成年直接下线");
                    // Dismissing and toasting are posted to the UI thread, so this works from
                    // whatever thread the HTTP callback uses.
                    dismissRealNameDialogs();
                    showOfflineDialog(); //弹出未成年弹窗
                    saveRealNameState(false); //保存认证状态
                    return;
                } else if (code == 0) {
                    // The milestone event fires only when user_real_name_active is present and
                    // true.
                    if (hasConfig("user_real_name_active") && getBooleanConfig("user_real_name_active")) {
                        Map map = new HashMap();
                        map.put("event_type", "real_name_auth");
                        broadcastEvent("user_active", map);
                    }
                    dismissRealNameDialogs();
                    if (TextUtils.isEmpty(msg)) {
                        showToast("认证成功！");
                    } else {
                        showToast(msg);
                    }
                    saveRealNameState(true); //保存认证状态（保存本地状态，下次打开不在认证）
                    return;
                } else {
                    if (jsonObject.has("msg")) {
                        msg = jsonObject.getString("msg");
                    } else {
                        msg = "认证失败，请重试！";
                    }
                }
            } else {
                if (jsonObject.has("msg")) {
                    msg = jsonObject.getString("msg");
                } else {
                    msg = "认证失败，请重试！";
                }
            }
            showToast(msg);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("认证失败，请重试！");
        }
    }

    /**
     * 保存实名认证状态
     */
    public static void saveRealNameState(boolean isAuth) {
        // Writes to the same file and key that isRealNameAuthed reads. commit blocks the calling
        // thread until the write is done. Saving false after code 2 means auth is asked for again
        // on the next launch.
        prefs=  context.getSharedPreferences("real_name_config", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("isRealName", isAuth);
        prefsEditor.commit();
    }

    private static void setFullScreenFlags() {
        ((Activity) context).getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
    }

    private static void showLandscapeRealNameDialog() {
        // Unlike the portrait path, this one sets fullscreen flags first and keeps the loading
        // dialog's default cancelable setting.
        setFullScreenFlags();
        quickAuthDialog = new TopInputDialog(context);
        quickAuthDialog.setCancelable(false);
        quickAuthDialog.setCanceledOnTouchOutside(false);
        quickAuthDialog.setCommitButton("快速认证", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same input checks and the same order as the portrait dialog apply.
                if (isFastClick()) {
                    if (quickAuthDialog.getUserName().length() > 8) {
                        Toast.makeText(context, "真实姓名不能超过四个字", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (TextUtils.isEmpty(quickAuthDialog.getUserName())) {
                        Toast.makeText(context, "真实姓名不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (TextUtils.isEmpty(quickAuthDialog.getUserId())) {
                        Toast.makeText(context, "身份证号不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (quickAuthDialog.getUserId().length() != 15 && quickAuthDialog.getUserId().length() != 18) {
                        Toast.makeText(context, "校验失败,请重新输入姓名和身份证", Toast.LENGTH_LONG).show();
                        return;
                    }
                    loadingDialog = new TransparentDialog(context);
                    loadingDialog.show();
                    scheduleAuthCheck();
                }
            }
        });

        //弹窗退出按钮点击事件
        quickAuthDialog.setCancelButton("退出游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing dialogShowing lets the confirm button below reopen the form through
                // showRealNameDialog.
                quickAuthDialog.dismiss();
                dialogShowing = false;
                Dialog myDialog = new Dialog(context, R.style.Dialog);
                myDialog.setCancelable(false);
                myDialog.setCanceledOnTouchOutside(false);
                myDialog.setContentView(R.layout.layout_cancel_identification_dialog_ll);
                TextView is_cancel = myDialog.findViewById(R.id.tv_cancel);
                TextView is_ok = myDialog.findViewById(R.id.tv_ok);
                is_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitGame();
                    }
                });
                is_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRealNameDialog();
                        myDialog.dismiss();
                    }
                });
                myDialog.show(); //显示弹窗

            }
        });
        quickAuthDialog.show(); //显示弹窗
    }

    public static void onNewIntent(Intent intent) {
        // The new intent goes to ad plugins, then statistics plugins.
        for (PlatformSdk platform : adPlatforms.values()) {
            platform.doNewIntent(intent);
        }

        for (EventSdk platform : statisticsPlugins.values()) {
            platform.doNewIntent(intent);
        }

    }

    public static void showMutualGame() {
        // Reads mutual from localConfig. buildLocalConfig never writes it, so it exists only after
        // a merge; when missing, the JSONException is printed. Values other than native and mini
        // do nothing. Unlike most ad calls, this one is not posted to the UI thread.
        Logger.log(getSdkConfig().adName, ">>>>:showMutualGame");
        try {
            String mutual = localConfig.getString("mutual");
            if (mutual.equals("native")) {
                for (PlatformSdk platform : adPlatforms.values()) {
                    platform.gotoYSIntent();
                }
            } else if (mutual.equals("mini")) {
                for (PlatformSdk platform : adPlatforms.values()) {
                    platform.gotoMiniGameIntent();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void collectRegionInfo(Context ctx) {
        // Steps run in order: country, display country, the async OaidHelper request, then phone
        // country. Any exception, such as a null sdkConfig in the first log call, silently skips
        // the rest.
        try {
            country = ctx.getResources().getConfiguration().locale.getCountry();
            Logger.log(getSdkConfig().adName, "country--->>>" + country);
            displayCountry = ctx.getResources().getConfiguration().locale.getDisplayCountry();
            Logger.log(getSdkConfig().adName, "display_country--->>>" + displayCountry);
            if (OaidHelper.isSupported(ctx)) {
                OaidHelper.getOaid(ctx, new OaidCallback() {
                    @Override
                    public void onOaid(String id) {
                        // May arrive after buildDeviceInfo has run. device_info then carries an
                        // empty oaid until localConfig is rebuilt.
                        oaid = id;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.log(getSdkConfig().adName, "oaid获取失败>>>");
                    }
                });
            }
            // Upper-cased with the default locale, so "us" becomes "US".
            phoneCountry = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso().toUpperCase();
            Logger.log(getSdkConfig().adName, "phone_country--->>>" + phoneCountry);
        } catch (Exception e) {

        }
    }

    //更新原生数据
    public static void updateLocalConfig(String data) {
        // Data equal to localConfig's string is treated as a failed request. Because the match is
        // exact, key order and formatting must be the same.
        Logger.log(getSdkConfig().adName + "：接收到Native客户端数据>>>>" + data, " localConfig.toString().equals(data)==", localConfig.toString().equals(data));
        try {
            //请求是否失败
            if (localConfig.toString().equals(data)) {
                // Set before the request, so an init that runs afterwards also fetches remote
                // config for each ad platform.
                useLocalConfig = true;
                //使用本地配置，开启重新请求
                HttpClient.requestServer(context);
                Map map = new HashMap();
                map.put("index", 1);
                broadcastEvent("request_error", map);
            } else {
                useLocalConfig = false;
                // Client keys overwrite local ones. Invalid JSON goes to the catch, which rebuilds
                // localConfig and drops any earlier merges.
                JSONObject jsonObject = new JSONObject(data);
                localConfig = mergeJson(localConfig, jsonObject);
                if (firstInit) {
                    firstInit = false;
                    initNativeInterstitial();
                    initNativeBanner();
                }
            }

        } catch (Exception e) {
            getLocalConfig();
            e.printStackTrace();
        }
    }

    //跳转无线设置
    public static void openWirelessSettings() {
        Intent intent;
        // Above API 10 the public wireless settings action is used; older versions target the
        // settings component directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction("android.intent.action.VIEW");
        }
        context.startActivity(intent);
    }

    public static void showBanner(String location) {
        // Every ad platform shows a banner at this location on the UI thread; the inner log also
        // records how many platforms there are.
        Logger.log(getSdkConfig().adName, ">>>>:调用banner");
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                Logger.log(getSdkConfig().adName, ">>>>:调用banner" + ":" + adPlatforms.size());
                for (PlatformSdk adSdk : adPlatforms.values()) {
                    adSdk.showBanner(location);
                }
            }
        });

    }


    public static void showFloatIconAt(final double x, final double y) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                for (PlatformSdk adSdk : adPlatforms.values()) {
                    adSdk.showFloatIcon((int) x, (int) y);
                }
            }
        });
    }


    public static void showFloatIconAt(final float x, final float y) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                for (PlatformSdk adSdk : adPlatforms.values()) {
                    adSdk.showFloatIcon((int) x, (int) y);
                }
            }
        });
    }

    private static void dismissRealNameDialogs() {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                if (realNameDialog != null) {
                    Logger.log("Toponad", "认证成功，关闭弹窗");
                    realNameDialog.dismiss();
                }
                if (quickAuthDialog != null) {
                    Logger.log("Toponad", "认证成功，关闭弹窗");
                    quickAuthDialog.dismiss();
                }
            }
        });
    }

    public static void showFullScreenVideo() {
        // Every ad platform is asked to show a full-screen video on the UI thread.
        Logger.log(getSdkConfig().adName, ">>>>:显示全屏视频");
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                for (PlatformSdk adSdk : adPlatforms.values()) {
                    adSdk.showFullScreenVideo();
                }
            }
        });
    }

    //根据类名跳转Activity
    public static void launchActivityByName(Activity activity, String pkgName) {
        // pkgName goes to Class.forName, so it must be a fully qualified class name. The current
        // Activity finishes right after the start, and stays open if the class is not found.
        try {
            Class<?> forName = Class.forName(pkgName);
            Intent intent = new Intent(activity, forName);
            activity.startActivity(intent);
            activity.finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    public static void showPraiseDialog(String packageName) {
        // The overlay is built only when either view is null, and it is added on top of the
        // Activity content. The click listeners are set again on every call.
        if (praiseContainer == null || praiseView == null) {
            praiseContainer = new RelativeLayout(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            praiseContainer.setGravity(Gravity.CENTER);
            ((Activity) context).addContentView(praiseContainer, layoutParams);

            praiseView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.good_layout, null);
            praiseView.setGravity(Gravity.CENTER);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            praiseView.setLayoutParams(layoutParams);
            praiseContainer.addView(praiseView);
        }
        praiseContainer.findViewById(R.id.quxiao_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseView != null) {
                    // removeAllViews removes only the children; the emptied container stays in the
                    // content view. A later call adds a new one.
                    praiseView.setVisibility(View.INVISIBLE);
                }
                if (praiseContainer != null) {
                    praiseContainer.removeAllViews();
                    praiseContainer = null;
                }
                try {
                    Map data = new HashMap();
                    data.put("index", 1);
                    broadcastEvent("good_quxiao", data);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                // false allows the prompt again, but levelCounter only grows, so showPraiseAt can
                // match only once per process.
                AppPrefs.putBoolean("show_praise_click", false);
            }
        });
        praiseContainer.findViewById(R.id.haopin_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseView != null) {
                    praiseView.setVisibility(View.INVISIBLE);
                }
                if (praiseContainer != null) {
                    praiseContainer.removeAllViews();
                    praiseContainer = null;
                }
                try {
                    Map data = new HashMap();
                    data.put("index", 1);
                    broadcastEvent("good_haopin", data);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                // true is saved in preferences and keeps showInterstitial from showing the prompt
                // on later launches.
                AppPrefs.putBoolean("show_praise_click", true);
                openMarket(packageName);
            }
        });
    }

    //APP被创建的时候调用
    public static void onAppCreate(Context context) {
        // Uses the context passed in, not the static field, and collects region info after all
        // four plugin groups have been called.
        for (SdkInitializer plugin : sdkPlugins.values()) {
            plugin.doApplication(context);
        }
        for (EventSdk plugin : statisticsPlugins.values()) {
            plugin.doApplication(context);
        }
        for (PlatformSdk plugin : adPlatforms.values()) {
            plugin.doApplication(context);
        }
        for (AdInitializer plugin : sharePlugins.values()) {
            plugin.doApplication(context);
        }
        collectRegionInfo(context);
    }

    private static void showRealNameDialog() {
        // Once set, the guard stays set until a cancel button or handleRealNameResult clears it.
        // The orientation at call time picks the layout.
        if (dialogShowing) {
            Logger.log("Toponad", "当前窗口已经显示了>>>>");
            return;
        }
        dialogShowing = true;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showLandscapeRealNameDialog();
        } else {
            showPortraitRealNameDialog();
        }
    }

    /**
     * 读取清单中的插件id，加载配置并创建插件
     */
    public static void loadConfigs(Context ctx) {
        // Collects ids from four meta-data keys. A value such as "3-7-3" splits on hyphens into
        // [3, 7], with duplicates dropped. A non-numeric part throws a NumberFormatException that
        // is not caught here.
        List<Integer> payIds = new ArrayList<Integer>();
        List<Integer> statisticsIds = new ArrayList<Integer>();
        List<Integer> adIds = new ArrayList<Integer>();
        List<Integer> shareIds = new ArrayList<Integer>();

        appInfo = new StringPair();

        try {
            // This local ApplicationInfo hides the static appInfo field, which is why the field is
            // written below as SdkManager.appInfo.
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);

            Object payIdsObj = appInfo.metaData.get("PayIds");
            if (payIdsObj != null) {
                String ids = String.valueOf(payIdsObj);

                for (String id : ids.split("\\-")) {
                    Integer ii = Integer.parseInt(id);
                    if (!payIds.contains(ii)) {
                        payIds.add(ii);
                    }
                }
            }

            Object statisticsIdsObj = appInfo.metaData.get("StatisticsIds");
            if (statisticsIdsObj != null) {
                String ids = String.valueOf(statisticsIdsObj);

                for (String id : ids.split("\\-")) {
                    Integer ii = Integer.parseInt(id);
                    if (!statisticsIds.contains(ii)) {
                        statisticsIds.add(ii);
                    }
                }
            }

            Object adIdsObj = appInfo.metaData.get("AdIds");
            if (adIdsObj != null) {
                String ids = String.valueOf(adIdsObj);

                for (String id : ids.split("\\-")) {
                    Integer ii = Integer.parseInt(id);
                    if (!adIds.contains(ii)) {
                        adIds.add(ii);
                    }
                }
            }

            Object shareIdsObj = appInfo.metaData.get("Shares");
            if (shareIdsObj != null) {
                String ids = String.valueOf(shareIdsObj);

                for (String id : ids.split("\\-")) {
                    Integer ii = Integer.parseInt(id);
                    if (!shareIds.contains(ii)) {
                        shareIds.add(ii);
                    }
                }
            }

            SdkManager.appInfo.key = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            SdkManager.appInfo.value = AndroidUtil.getStringResource(ctx, "app_name");
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is swallowed; the ids collected so far are still used to filter the
            // configs.
            e.getLocalizedMessage();
        }
        // The config lists are static and never cleared, so a second call appends to them. Whether
        // an entry counts as already present depends on the config classes' equals.
        sdkConfig = loadSdkConfig(ctx);
        if (sdkConfig.payConfig != null) {
            for (PayConfig cfg : sdkConfig.payConfig) {
                if (payIds.contains(cfg.id) && !payConfigs.contains(cfg)) {
                    payConfigs.add(cfg);
                }
            }
        }
        if (sdkConfig.statisticsConfig != null) {
            for (StatisticsConfig cfg : sdkConfig.statisticsConfig) {
                if (statisticsIds.contains(cfg.id) && !statisticsConfigs.contains(cfg)) {
                    statisticsConfigs.add(cfg);
                }
            }
        }
        if (sdkConfig.adConfig != null) {
            for (AdConfig cfg : sdkConfig.adConfig) {
                if (adIds.contains(cfg.id) && !adConfigs.contains(cfg)) {
                    adConfigs.add(cfg);
                }
            }
        }
        if (sdkConfig.shareConfig != null) {
            for (ShareConfig cfg : sdkConfig.shareConfig) {
                if (shareIds.contains(cfg.id) && !shareConfigs.contains(cfg)) {
                    shareConfigs.add(cfg);
                }
            }
        }
        //加载支付插件
        if (SdkManager.payConfigs != null) {
            for (PayConfig cfg : SdkManager.payConfigs) {
                try {
                    // Each class needs a public no-arg constructor. A missing class prints a stack
                    // trace and that plugin is skipped, and a class of the wrong type throws
                    // ClassCastException.
                    SdkInitializer instance = (SdkInitializer) Class.forName(cfg.path).newInstance();
                    SdkManager.sdkPlugins.put(cfg.name, instance);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }
        //加载统计插件
        if (SdkManager.statisticsConfigs != null) {
            for (StatisticsConfig cfg : SdkManager.statisticsConfigs) {
                try {
                    Logger.log("xiaomiad", "statisticsConfig.name " + cfg.name);
                    EventSdk instance = (EventSdk) Class.forName(cfg.path).newInstance();
                    SdkManager.statisticsPlugins.put(cfg.name, instance);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }
        if (SdkManager.adConfigs != null) {
            for (AdConfig cfg : SdkManager.adConfigs) {
                try {
                    PlatformSdk instance = (PlatformSdk) Class.forName(cfg.path).newInstance();
                    SdkManager.adPlatforms.put(cfg.name, instance);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }

        if (SdkManager.shareConfigs != null) {
            for (ShareConfig cfg : SdkManager.shareConfigs) {
                try {
                    AdInitializer instance = (AdInitializer) Class.forName(cfg.path).newInstance();
                    SdkManager.sharePlugins.put(cfg.name, instance);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }

        if (SdkManager.sdkPlugins != null) {
            for (SdkInitializer plugin : SdkManager.sdkPlugins.values()) {
                // Base-context callbacks run only after every plugin exists, in the order payment,
                // statistics, ad, share.
                plugin.doAttachBaseContext(ctx);
            }
        }
        if (SdkManager.statisticsPlugins != null) {
            for (EventSdk plugin : SdkManager.statisticsPlugins.values()) {
                plugin.doAttachBaseContext(ctx);
            }
        }
        if (SdkManager.adPlatforms != null) {
            for (PlatformSdk plugin : SdkManager.adPlatforms.values()) {
                plugin.doAttachBaseContext(ctx);
            }
        }
        if (SdkManager.sharePlugins != null) {
            for (AdInitializer plugin : SdkManager.sharePlugins.values()) {
                plugin.doAttachBaseContext(ctx);
            }
        }
    }

    /**
     * 显示插屏广告
     */
    public static void showInterstitial() {
        Logger.log(getSdkConfig().adName, ">>>>:显示插屏");
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                // Incremented once per call, before the loop, so every ad platform in the same
                // call sees the same level.
                levelCounter++;
                for (PlatformSdk adSdk : adPlatforms.values()) {
                    try {
                        // getIntConfig and getBooleanConfig catch their own errors and return -1
                        // or false. So a missing delay_level_cache makes delayLevelCache false,
                        // not true.
                        delayInterstitial = getIntConfig("delay_level_interstitial");
                    } catch (Exception e) {
                        delayInterstitial = 0;
                        e.printStackTrace();
                    }
                    try {
                        showPraiseAt = getIntConfig("show_praise");
                    } catch (Exception e) {
                        showPraiseAt = 0;
                        e.printStackTrace();
                    }
                    try {
                        delayLevelCache = getBooleanConfig("delay_level_cache");
                    } catch (Exception e) {
                        delayLevelCache = true;
                        e.printStackTrace();
                    }

                    try {
                        if(showInterval ==0 && SdkManager.hasConfig("native_show_insert_ad_interval")){
                            showInterval = SdkManager.getIntConfig("native_show_insert_ad_interval");
                        }
                        if (showInterval > 0) {  //全局开启插屏判断

                            if (clickLimit == 0 && SdkManager.hasConfig("native_insert_ad_click_count")){
                                clickLimit = SdkManager.getIntConfig("native_insert_ad_click_count"); //获取插屏点击上报达成数
                            }

                            Logger.log(getSdkConfig().adName,"服务器控制插屏点击:"+clickLimit+"次后，开启间隔：" +
                                    ""+showInterval+"次，才能显示插屏！ 当前点击次数："+clickCount);

                            // Example: clickLimit 3, showInterval 2, clickCount 3. The counter is
                            // raised; if it is now odd the call returns without an ad, and if
                            // even, clickCount resets and the close gate is checked next.
                            if (clickLimit > 0 && clickCount >= clickLimit) { //点击次数相等后，开始间隔显示
                                interstitialCounter++;

                                if (interstitialCounter % showInterval != 0){
                                    Logger.log(getSdkConfig().adName,"服务器控制插屏点击:"+clickLimit+"次后，开启间隔：" +
                                            ""+showInterval+"次，才能显示插屏！");
                                    // return leaves the whole Runnable, so the remaining ad
                                    // platforms in the loop are also skipped for this call.
                                    return;
                                } else {
                                    clickCount = 0; //清空点击次数
                                }

                            }

                            if (closeLimit == 0){
                                closeLimit = SdkManager.getIntConfig("native_insert_ad_close_count"); //获取插屏关闭上报达成数
                            }

                            Logger.log(getSdkConfig().adName,"服务器控制插屏关闭:"+closeLimit+"次后，开启间隔：" +
                                    ""+showInterval+"次，才能显示插屏！ 当前关闭次数："+closeCount);

                            // Both gates share interstitialCounter, so a call that passes through
                            // both can raise it twice.
                            if (closeLimit > 0 && closeCount >= closeLimit) { //关闭次数相等后，开始间隔显示
                                interstitialCounter++;

                                if (interstitialCounter % showInterval != 0){
                                    Logger.log(getSdkConfig().adName,"服务器控制插屏关闭:"+closeLimit+"次后，开启间隔：" +
                                            ""+showInterval+"次，才能显示插屏！");
                                    return;
                                } else {
                                    closeCount = 0; //清空关闭次数
                                }

                            }

                        }
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }

                    if (closeLimit == 0 && clickLimit == 0) {
                        // The counter advances here only when both limits are still 0.
                        interstitialCounter++;
                    }

                    //好评
                    if (showPraiseAt == levelCounter &&
                            AppPrefs.getBoolean("show_praise_click") == false &&
                            AppPrefs.getBoolean("isdelayLevel") == false) {
                        // This check sits inside the platform loop, so with several platforms it
                        // is made once per platform. The nested runOnUiThread runs at once,
                        // because this code is already on the UI thread.
                        try {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    showPraiseDialog(context.getPackageName());

                                    try {
                                        Map data = new HashMap();
                                        data.put("index", 1);
                                        broadcastEvent("good_show", data);
                                    } catch (Exception exc) {
                                        exc.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    }

                    //延迟显示
                    if (delayInterstitial > levelCounter && AppPrefs.getBoolean("isdelayLevel") == false) {
                        // Example: delay_level_interstitial 3 holds back the calls at levelCounter
                        // 1 and 2 and lets the third through. If delayLevelCache is true,
                        // isdelayLevel is then saved, and later launches skip the delay even
                        // though levelCounter restarts at 0.
                        Logger.log(getSdkConfig().adName, "服务器控制请求:" + delayInterstitial + "次后，才能显示插屏！");
                        return;
                    } else {
                        if (delayLevelCache) {
                            AppPrefs.putBoolean("isdelayLevel", true);
                        }
                    }

                    // Reached only when no gate returned.
                    adSdk.showInterstitial();
                }
            }
        });
    }

    /**
     * onDestroy()时调用
     */

    public static void onDestroy() {
        // Destroy goes to ad plugins, then statistics plugins; payment and share plugins receive
        // nothing.
        for (PlatformSdk platform : adPlatforms.values()) {
            platform.doDestroy();
        }
        for (EventSdk platform : statisticsPlugins.values()) {
            platform.doDestroy();
        }
    }


}
