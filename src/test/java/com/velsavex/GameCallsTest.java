/*
 * Checks the calls the game makes into SdkManager other than showing ads: the config round trip,
 * event reporting, toast, vibration, the notch flag, market and settings intents, network checks,
 * and the forwarding of lifecycle calls to plug-ins. Each test launches the app through AppStart
 * and acts through SdkManager's static methods. It then reads the effects from Robolectric
 * shadows: log lines under the LogStatistics and Cocos2dxJS tags, the latest toast, the vibrator
 * or the next started activity. game() hands a config string back as the game would, and logs()
 * lists a tag's messages; both come from AdCallsTest. xiaomi() reads private XiaomiAd fields.
 */
package com.velsavex;

import static com.velsavex.AdCallsTest.game;
import static com.velsavex.AdCallsTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.velsavex.ad.xiaomi.XiaomiAd;
import com.velsavex.cjxtc.xm.AppActivity;
import com.velsavex.config.HttpClient;
import com.velsavex.config.SdkManager;
import com.velsavex.plugin.EventSdk;
import com.velsavex.plugin.PlatformSdk;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The game's config exchange, events and other calls to SdkManager. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

    @Test
    public void configExchange() throws Exception {
        AppStart.launch();
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the vv preferences makes the exchange start from nothing, so the first server
        // request and its log line happen again; commit() writes before the next step runs.
        app.getSharedPreferences("vv", 0).edit().clear().commit();
        ShadowLog.reset();
        // handed back unchanged: the SDK asks the config server itself and preloads nothing
        game(SdkManager.getLocalConfig());
        // An unchanged hand-back yields exactly one statistics line, request_error with index 1.
        assertEquals(Arrays.asList("request_error {index=1}"), logs("LogStatistics"));
        // video_pos_id must come from the server config fetched by HttpClient; the null fallback
        // of optString keeps the value null until that config holds it.
        assertEquals("xm_reward_001", AppStart.waitFor(() -> HttpClient.getConfig(app).optString("video_pos_id", null)));
        // bannerList is static and still null, so nothing has been preloaded yet.
        assertNull(xiaomi(null, "bannerList"));

        // Changing show_praise makes the handed-back config differ from the local one, and after
        // this hand-back the preloads checked below are expected.
        JSONObject config = new JSONObject(SdkManager.getLocalConfig()).put("show_praise", 4);
        game(config.toString());
        assertEquals(4, SdkManager.getIntConfig("show_praise"));
        XiaomiAd ad = AppStart.xiaomiAd();
        // Each of the five static native lists holds exactly one ad; the list name doubles as the
        // assertion message.
        for (String list : new String[]{"nativeInterstitialList", "newNativeInterstitialList", "bannerList", "nativeImageBannerList", "nativeFloatIconList"}) {
            assertEquals(list, 1, ((List<?>) xiaomi(null, list)).size());
        }
        // These three are instance fields, so they are read from the XiaomiAd instance instead of
        // with a null target.
        for (String loaded : new String[]{"_mmRewardVideoAd", "_mmInterstitialAd", "_mmFullScreenInterstitialAd"}) {
            assertNotNull(loaded, xiaomi(ad, loaded));
        }
        Object banners = xiaomi(null, "bannerList");
        // The string uses unquoted keys and single quotes, which org.json's parser accepts; keys
        // it leaves out, such as native_float_win_pos_id, keep their earlier values.
        game("{show_praise:5,video_pos_id:'xm_reward_002'}");
        assertEquals(5, SdkManager.getIntConfig("show_praise"));
        assertEquals("xm_reward_002", SdkManager.getStringConfig("video_pos_id"));
        assertEquals("xm_float_icon_001", SdkManager.getArrayConfig("native_float_win_pos_id").get(0));
        // Identity, not equality: a later hand-back must leave the very same bannerList object in
        // place rather than build a new one.
        assertSame("preloads only the first time", banners, xiaomi(null, "bannerList"));
    }

    @Test
    public void eventsAreCountedAndReachTheStatisticsPluginAndTheGame() throws Exception {
        AppStart.launch();
        // These counts set when user_active fires: after two level events for play_level and after
        // one pass for pass_level.
        game("{play_level_count_active:2,pass_level_count_active:1}");
        ShadowLog.reset();
        // Traced against the expected log, start and fail are logged plainly, and both user_active
        // lines come before the first level_pass. The second pass brings no further user_active
        // line, and the click with empty params is logged as {shop=1}.
        SdkManager.reportUnionEvent("level", "level_start", "{\"game_states\":0}");
        SdkManager.reportUnionEvent("level", "level_fail", "{\"game_states\":2}");
        SdkManager.reportUnionEvent("level", "level_pass", "{\"game_states\":1}");
        SdkManager.reportUnionEvent("level", "level_pass", "{\"game_states\":1,\"level\":2}");
        SdkManager.reportUnionEvent("click", "shop", "");
        Map<String, Object> params = new HashMap<>();
        params.put("game_states", 1);
        params.put("level", 2);
        // The two-key expectation is built from a HashMap, so its text follows that map's key
        // order rather than the order in the JSON.
        assertEquals(Arrays.asList("level_start {game_states=0}", "level_fail {game_states=2}",
                "user_active {event_type=play_level}", "user_active {event_type=pass_level}", "level_pass {game_states=1}",
                "level_pass " + params, "shop {shop=1}"), logs("LogStatistics"));
        // levelCount counts the four level events; the click event does not add to it.
        assertEquals(4, SdkManager.levelCount);

        ShadowLog.reset();
        // One reportEvent gives one statistics line carrying its text under event, and once the
        // looper runs, a sendEvent call to the game with the same text.
        AppStart.xiaomiAd().eventReporter.reportEvent("video_request", "激励视频请求");
        // The call to the game only appears after idling, so it is posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("video_request {event=激励视频请求}"), logs("LogStatistics"));
        assertEquals(Arrays.asList("cc.NativeCallBack.sendEvent('激励视频请求')"), logs("Cocos2dxJS"));

        ShadowLog.reset();
        // With engineType set to laya, the same report reaches neither the statistics plug-in nor
        // a videoCallBack on the Cocos2dxJS tag.
        SdkManager.getSdkConfig().engineType = "laya";
        AppStart.xiaomiAd().eventReporter.reportEvent("video_request", "激励视频请求");
        AppStart.xiaomiAd().eventReporter.logEvent("Video");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logs("LogStatistics").isEmpty());
        // The logged list is also the failure message, so a failing run shows what was sent.
        assertFalse(logs("Cocos2dxJS").toString(), logs("Cocos2dxJS").toString().contains("videoCallBack"));
    }

    @Test
    public void toastVibrationAndNotchScreen() throws Exception {
        AppActivity activity = AppStart.launch();
        // Both the toast's text and its Gravity.CENTER are checked; PhoneToast gives the shadow
        // toast the message view that showToast reads.
        SdkManager.showToast("已领取奖励");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已领取奖励", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());

        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        // The two permission calls are checked only by vibration length: 400 ms for storage, then
        // 50 ms for phone, since getMilliseconds reports the latest vibration.
        SdkManager.requestStoragePermission();
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
        SdkManager.requestPhonePermission();
        assertEquals(50, shadowOf(vibrator).getMilliseconds());

        // The cutout mode is reset to DEFAULT first, so SHORT_EDGES afterwards can only have come
        // from enableNotchScreen.
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        activity.getWindow().setAttributes(attributes);
        SdkManager.enableNotchScreen(activity);
        attributes = activity.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, attributes.layoutInDisplayCutoutMode);
        // The translucent-status flag is tested by bit mask because other flags share the same
        // field.
        assertTrue((attributes.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
    }

    @Test
    public void callsThatOpenTheMarketSettingsAndOtherGames() throws Exception {
        AppActivity activity = AppStart.launch();
        SdkManager.openMarket("com.velsavex.other");
        assertStarted(activity, Intent.ACTION_VIEW, "market://details?id=com.velsavex.other");

        assertTrue(SdkManager.isNetworkConnected());
        // Turning the default network off is enough to make isNetworkConnected false; the active
        // network info is dropped next for the GET below.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        assertFalse(SdkManager.isNetworkConnected());
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        int[] failure = {0}; // a GET without a network answers its callback at once
        // The one-element array lets the anonymous callback store a code that the test can read
        // after the call.
        HttpClient.getData(activity, SdkManager.getSdkConfig().server_url, new HttpClient.ResponseCallback() {
            public void onSuccess(String data) {
            }

            public void onFailure(int code) {
                failure[0] = code;
            }
        });
        // The code must be HTTP 404 right after the call returns; if the callback ran later,
        // failure[0] would still be 0.
        assertEquals(HttpURLConnection.HTTP_NOT_FOUND, failure[0]);
        SdkManager.openWirelessSettings();
        assertStarted(activity, Settings.ACTION_WIRELESS_SETTINGS, null);

        game("{mutual:'native'}");
        SdkManager.showMutualGame();
        assertStarted(activity, Intent.ACTION_VIEW, "market://details?id=com.velsavex.hpryxscj.nearme.gamecenter");
        game("{mutual:'mini'}");
        SdkManager.showMutualGame();
        assertStarted(activity, Intent.ACTION_VIEW, "hap://game/com.velsavex.hcxssfr.kyx.nearme.gamecenter");
    }

    @Test
    public void lifecycleAndPlainCallsReachThePlugins() throws Exception {
        AppActivity activity = AppStart.launch();
        List<String> calls = new ArrayList<>();
        // The recorders are added to the static plug-in maps under the key Recorder, so every
        // forwarded call lands in one shared list in call order.
        AppStart.plugins("adPlatforms").put("Recorder", recorder(PlatformSdk.class, calls));
        AppStart.plugins("statisticsPlugins").put("Recorder", recorder(EventSdk.class, calls));
        // Instrumentation drives the activity lifecycle callbacks the way the system would.
        Instrumentation phone = InstrumentationRegistry.getInstrumentation();
        phone.callActivityOnPause(activity);
        phone.callActivityOnRestart(activity);
        phone.callActivityOnResume(activity);
        Application app = RuntimeEnvironment.getApplication();
        app.onConfigurationChanged(new Configuration(app.getResources().getConfiguration()));
        app.onLowMemory();
        app.onTrimMemory(Application.TRIM_MEMORY_RUNNING_LOW);
        app.onTerminate();
        SdkManager.showMoreGame();
        SdkManager.showFloatIconAt(3.0, 4.0);
        SdkManager.showFloatIconAt(5f, 6f);
        // Idling runs any forwarding that was posted to the main looper before the list is
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        // Activity callbacks reach ad platforms before statistics plug-ins, while application
        // callbacks reach statistics plug-ins first. Both showFloatIcon calls, one from doubles
        // and one from floats, arrive as ints: 3, 4 and 5, 6.
        assertEquals(Arrays.asList("PlatformSdk.doPause", "EventSdk.doPause", "PlatformSdk.doRestart", "EventSdk.doRestart",
                "PlatformSdk.doResume", "EventSdk.doResume", "EventSdk.doOnConfigurationChanged",
                "PlatformSdk.doOnConfigurationChanged", "EventSdk.doOnLowMemory", "PlatformSdk.doOnLowMemory",
                "EventSdk.doOnTrimMemory", "PlatformSdk.doOnTrimMemory", "EventSdk.doOnTerminate", "PlatformSdk.doOnTerminate",
                "PlatformSdk.showNativeMoreGame", "PlatformSdk.showFloatIcon[3, 4]", "PlatformSdk.showFloatIcon[5, 6]"), calls);
    }

    private static void assertStarted(AppActivity activity, String action, String data) {
        // getNextStartedActivity takes the intent off the queue, so each call checks the next
        // activity started; if none was started it returns null and getAction throws.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, started.getAction());
        assertEquals(data, started.getDataString());
    }

    /** A plug-in that records the calls it gets (and their int arguments). */
    private static Object recorder(Class<?> type, List<String> calls) {
        // The handler returns null for every method, which holds only while the recorded methods
        // return void or an object.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String call = type.getSimpleName() + "." + method.getName();
            // Arguments are printed only when the first is an Integer, so showFloatIcon(3, 4)
            // becomes PlatformSdk.showFloatIcon[3, 4]; args is null for calls with no arguments,
            // which are recorded by name alone.
            calls.add(args != null && args[0] instanceof Integer ? call + Arrays.toString(args) : call);
            return null;
        });
    }

    /**
     * ad is null for static fields and the XiaomiAd instance for instance fields.
     */
    private static Object xiaomi(Object ad, String name) throws Exception {
        Field field = XiaomiAd.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(ad);
    }
}
