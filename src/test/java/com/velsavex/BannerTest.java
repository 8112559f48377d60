/*
 * Tests SdkManager.showBanner and hideBanner as the game calls them: which kind banner_first_ad
 * picks, how failed kinds fall back through banner_ad_sort, sizes per location, the close button's
 * size cycle, the refresh timer, and the show and close intervals. Each test starts the app and
 * merges its settings into the local config as the game does. It then checks the events under
 * LogStatistics and the ad titles visible in the activity. Time passes on the main looper, except
 * in the interval test, which sleeps because this class lacks AdCallsTest's instrumented-package
 * setting, so System.currentTimeMillis follows the real clock.
 */
package com.velsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsavex.ad.xiaomi.NativeImageBannerAd;
import com.velsavex.ad.xiaomi.XiaomiAd;
import com.velsavex.config.SdkManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The game's banner calls: SdkManager.showBanner / hideBanner through XiaomiAd and its native banners. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void bannerFirstAdChoosesTheBannerAndHideBannerHidesIt() throws Exception {
        Activity game = startGame("{\"show_banner_interval\":0}"); // Configs.json: banner_first_ad "default"
        // Because show_banner_interval is 0, the repeated shows in this test need no wait between
        // them.
        showBanner("home", false);
        assertEquals(Arrays.asList("Ad xm_banner_001"), adsShown(game));
        // settings cleared the logs, so one show gives exactly one request-all event and one
        // show-success event.
        assertEquals(1, events("banner_request_all"));
        assertEquals(1, events("banner_show_success"));
        assertTrue(ShadowLog.getLogsForTag("Cocos2dxJS").stream()
                .anyMatch(log -> log.msg.equals("cc.NativeCallBack.sendEvent('默认Banner展示成功')")));

        // hideBanner takes effect on the looper, so a second is run before the check.
        SdkManager.hideBanner("home");
        idle(1);
        assertEquals(new ArrayList<String>(), adsShown(game));

        // settings clears the logs again, so the native counts below start from zero.
        settings("{\"banner_first_ad\":\"native\"}");
        showBanner("home", false);
        assertEquals(Arrays.asList("Ad xm_new_native_banner_001 #1"), adsShown(game));
        assertEquals(1, events("native_banner_show_success"));

        settings("{\"banner_first_ad\":\"native_mod\"}");
        ViewGroup content = game.findViewById(android.R.id.content);
        // Recorded before the template banner shows, so the check after hideBanner can see its
        // added layer removed.
        int layers = content.getChildCount();
        showBanner("home", false);
        assertEquals(Arrays.asList("Ad xm_native_banner_001"), adsShown(game));
        assertEquals(1, events("native_mb_banner_show_success"));
        SdkManager.hideBanner("home");
        idle(1);
        assertEquals(new ArrayList<String>(), adsShown(game));
        assertEquals(layers, content.getChildCount()); // the template banner's layer goes too
    }

    @Test
    public void failedBannersFallBackInBannerAdSortOrder() throws Exception {
        // The empty default and new-native ids make both of those fail, so only the mod kind in
        // the sort can show.
        Activity game = startGame("{\"banner_pos_id\":\"\",\"new_native_banner_pos_id\":[\"\"],\"banner_ad_sort\":[\"diy\",\"mod\"]}");
        showBanner("home", false);
        assertEquals(1, events("banner_request_error"));      // default failed
        assertEquals(1, events("native_banner_show_error"));  // then "diy", which failed too
        assertEquals(1, events("native_banner_no_data"));
        assertEquals(1, events("native_mb_banner_request"));  // then "mod", shown
        assertEquals(Arrays.asList("Ad xm_native_banner_001"), adsShown(game));
    }

    @Test
    public void failedTemplateBannerFallsBackToTheSortOnly() throws Exception {
        // The template banner fails on its empty id. The sort holds only diy, which then shows,
        // and the default banner is never requested.
        Activity game = startGame("{\"banner_first_ad\":\"native_mod\",\"native_banner_pos_id\":[\"\"],\"banner_ad_sort\":[\"diy\"]}");
        showBanner("home", false);
        assertEquals(1, events("native_mb_banner_request_error"));
        assertEquals(Arrays.asList("Ad xm_new_native_banner_001 #1"), adsShown(game));
        // The trailing space that events adds keeps banner_request_all and banner_request_error
        // out of this count.
        assertEquals(0, events("banner_request"));
    }

    @Test
    public void nativeBannersTakeTheirLocationsSize() throws Exception {
        // Two locations with their own sizes in dp; a third location without an entry falls back
        // to the default banner.
        Activity game = startGame("{\"banner_first_ad\":\"native\",\"native_banner_configs\":["
                + "{\"location\":\"home\",\"st_banner_height\":90,\"st_banner_width\":320},"
                + "{\"location\":\"level\",\"st_banner_height\":60,\"st_banner_width\":300}]}");
        showBanner("home", false);
        ViewGroup.LayoutParams size = bannerBox(game).getLayoutParams();
        assertEquals(dp(game, 90), size.height);
        assertEquals(dp(game, 320), size.width);
        // The second location resizes the banner already shown instead of adding another.
        showBanner("level", false);
        assertEquals(dp(game, 60), bannerBox(game).getLayoutParams().height);
        assertEquals(Arrays.asList("Ad xm_new_native_banner_001 #1"), adsShown(game));
        // XiaomiAd's private static banner list, read by reflection.
        Field banners = XiaomiAd.class.getDeclaredField("nativeImageBannerList");
        banners.setAccessible(true);
        assertTrue(((List<NativeImageBannerAd>) banners.get(null)).get(0).resumeBanner(90, 320)); // resized while shown

        showBanner("shop", false); // a location without a size: the default banner
        assertEquals(Arrays.asList("Ad xm_banner_001"), adsShown(game));
    }

    @Test
    public void nativeBannersCloseButtonGrowsEveryThirdShowAndClosesIt() throws Exception {
        // With a count of 2 and a size of 30, the close button is 15 dp for two shows and 30 dp on
        // the third, and then the cycle repeats.
        Activity game = startGame("{\"banner_first_ad\":\"native\",\"native_banner_delayed_count_close\":2,"
                + "\"banner_close_but_size\":30}");
        List<Integer> closeSizes = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            showBanner("home", false);
            closeSizes.add(game.findViewById(R.id.native_banner_close1).getLayoutParams().width);
        }
        int small = dp(game, 15), big = dp(game, 30);
        assertEquals(Arrays.asList(small, small, big, small, small, big), closeSizes);

        // Tapping the close button hides the banner and logs one close event.
        game.findViewById(R.id.native_banner_close1).performClick();
        idle(1);
        assertEquals(new ArrayList<String>(), adsShown(game));
        assertEquals(1, events("native_banner_close"));
    }

    @Test
    public void withoutSceneRefreshOneTimerRefreshesTheBanner() throws Exception {
        Activity game = startGame("{\"banner_first_ad\":\"native\",\"isSceneRefresh\":false}"); // refresh_banner_ad_time 30
        showBanner("home", false);
        showBanner("home", true); // the game's own timed call is left to the native timer
        assertEquals(1, events("banner_request_all"));
        idle(30);
        // 30 seconds later the native timer alone has made one more request.
        assertEquals(2, events("banner_request_all"));
        showBanner("level", false); // shows, and keeps the one timer
        idle(30);
        // The level show plus one timer tick bring the count to 4, which shows no second timer was
        // started.
        assertEquals(4, events("banner_request_all"));
        assertEquals(Arrays.asList("Ad xm_new_native_banner_001 #1"), adsShown(game));
        SdkManager.hideBanner("level"); // hidden: the timer stops, the next showBanner starts it again
        // While the banner is hidden, 60 seconds pass with no requests.
        idle(60);
        assertEquals(4, events("banner_request_all"));
        assertEquals(new ArrayList<String>(), adsShown(game));
        showBanner("home", false);
        idle(30);
        // The new show and its restarted timer bring the count to 6.
        assertEquals(6, events("banner_request_all"));
    }

    @Test
    public void showIntervalAndCloseIntervalHoldTheBannerBack() throws Exception {
        Activity game = startGame("{\"banner_first_ad\":\"native\",\"show_banner_interval\":2,"
                + "\"hide_banner_interval_show_time\":4}");
        showBanner("home", false);
        // This call comes right after the first, inside the 2-second show interval.
        showBanner("home", false); // within show_banner_interval
        assertEquals(1, events("banner_request_all"));

        game.findViewById(R.id.native_banner_close1).performClick();
        // These are real sleeps: 2.1 seconds is past the 2-second show interval but still inside
        // the 4-second hide interval counted from the close.
        Thread.sleep(2100);
        showBanner("home", false); // within hide_banner_interval_show_time of the close
        assertEquals(1, events("banner_request_all"));
        assertEquals(new ArrayList<String>(), adsShown(game));

        // 4.2 seconds after the close, past both intervals, the banner shows again.
        Thread.sleep(2100);
        showBanner("home", false);
        assertEquals(Arrays.asList("Ad xm_new_native_banner_001 #1"), adsShown(game));
    }

    // ---- helpers ----

    /** Starts the app and sends the game's settings as the game does: getLocalConfig, merge, updateLocalConfig. */
    static Activity startGame(String settings) throws Exception {
        Activity game = AppStart.launch();
        settings(settings);
        return game;
    }

    static void settings(String settings) throws Exception {
        // Reads the current local config and merges the test's keys into it, as the game does, so
        // that settings the test does not name keep their values.
        JSONObject local = new JSONObject(SdkManager.getLocalConfig());
        SdkManager.updateLocalConfig(SdkManager.mergeJson(local, new JSONObject(settings)).toString());
        // Runs the looper so the update is applied, then clears the logs so each test counts only
        // the events after its settings.
        idle(1);
        ShadowLog.reset();
    }

    static void showBanner(String location, boolean isTimeRefresh) {
        // isTimeRefresh marks the call as the game's own timed refresh rather than a plain show.
        SdkManager.showBanner("{\"location\":\"" + location + "\",\"isTimeRefresh\":" + isTimeRefresh + "}");
        idle(1);
    }

    /** The box the native banner is drawn in, sized by XiaomiAd. */
    static View bannerBox(Activity game) {
        // The box XiaomiAd sizes is two parents above the close button, so this depends on how the
        // layout nests.
        return (View) game.findViewById(R.id.native_banner_close1).getParent().getParent();
    }

    static int dp(Activity game, float dp) {
        // Uses the same rounding as DensityUtil.dip2px: 90 dp at density 1.5 gives 135.5, which
        // becomes 135.
        return (int) (dp * game.getResources().getDisplayMetrics().density + 0.5f);
    }

    static void idle(int seconds) {
        // This only moves the looper clock; unlike AdCallsTest.idleFor, it runs no extra idle
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /** How many times the statistics plug-in got that event. */
    static long events(String key) {
        // The trailing space stops a key from matching longer event names that start with it, such
        // as banner_request inside banner_request_all.
        return ShadowLog.getLogsForTag("LogStatistics").stream().filter(log -> log.msg.startsWith(key + " ")).count();
    }

    /** The ads (by their title text) the person sees in the activity. */
    static List<String> adsShown(Activity activity) {
        List<String> ads = new ArrayList<>();
        // Walks the whole decor view tree depth first, so the list follows the order of the views.
        collect(activity.getWindow().getDecorView(), ads);
        return ads;
    }

    private static void collect(View view, List<String> ads) {
        // isShown needs the view and every ancestor to be visible, so a hidden banner box also
        // hides the ad inside it.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith("Ad xm_")) {
            ads.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), ads);
            }
        }
    }
}
