/*
 * Drives SdkManager.showInterstitial() as the game does, and checks which kind of interstitial
 * appears, how the native one is laid out, and how it closes or is held back. gameSettings merges
 * keys into the local config and hands it back. showInterstitial resets the logs, calls the SDK,
 * idles the main looper and returns the show_success keys reported under LogStatistics. reported
 * lists every event key since that reset. The RecordingInflater shadow, registered in @Config,
 * records each layout id inflated, so the chosen native style can be checked. Because these
 * helpers share and reset one log, each check must directly follow the call it belongs to.
 */
package com.velsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsavex.ad.xiaomi.RoundedCornerTransform;
import com.velsavex.cjxtc.xm.AppActivity;
import com.velsavex.config.SdkManager;
import com.velsavex.configs.AdEventConfig;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** The game's showInterstitial(): SdkManager's rules, XiaomiAd's choice and fallbacks, the native interstitial's view. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InterstitialTest.RecordingInflater.class)
public class InterstitialTest {

    @Test
    public void nativeInterstitialShowsAndItsCloseAndClickWork() throws Exception {
        AppActivity game = AppStart.launch();
        gameSettings("intersititial_first_ad", "native");
        ViewGroup content = game.findViewById(android.R.id.content);
        // The layer count before showing lets the close be checked to remove exactly the one layer
        // the ad added.
        int layers = content.getChildCount();

        assertEquals("native_intersititial_show_success", showInterstitial());
        assertTrue(game.findViewById(R.id.native_layout_all).isShown());
        // The title names the ad that was bound, the first one from the new native interstitial
        // position.
        assertEquals("Ad xm_new_native_interstitial_001 #1", ((TextView) game.findViewById(R.id.apptitle)).getText().toString());
        // The game also learns of the show through a sendEvent JS call carrying the AdEventConfig
        // key.
        assertTrue(ShadowLog.getLogsForTag("Cocos2dxJS").stream()
                .anyMatch(log -> log.msg.equals("cc.NativeCallBack.sendEvent('" + AdEventConfig.native_intersititial_show_success + "')")));

        game.findViewById(R.id.native_close_range).performClick();
        // Closing removes the view from the tree, not just hides it, so findViewById returns null.
        assertNull(game.findViewById(R.id.native_layout_all));
        assertEquals(layers, content.getChildCount()); // its layer goes too
        assertTrue(reported().contains("native_intersititial_close"));

        // On a second show, a click on the ad's button also closes it and reports click_success.
        showInterstitial();
        game.findViewById(R.id.native_but).performClick();
        assertNull(game.findViewById(R.id.native_layout_all));
        assertTrue(reported().contains("native_intersititial_click_success"));

        // its pictures' rounded-corner transforms keep their own radius, and the cache key carries it
        RoundedCornerTransform square = new RoundedCornerTransform(game, 0), round = new RoundedCornerTransform(game, 8);
        // Radii 0 and 8 must give different SHA-256 disk cache keys; otherwise a cached picture
        // with one radius would be reused for the other.
        assertNotEquals(cacheKey(square), cacheKey(round));
    }

    @Test
    public void firstAdAndShowDefaultIntervalChooseTheKind() throws Exception {
        AppActivity game = AppStart.launch();
        // With show_default_interval 2, the trace is native, native, then default on the third
        // request.
        gameSettings("intersititial_first_ad", "native", "show_default_interval", 2);
        assertEquals("native_intersititial_show_success", showInterstitial());
        assertEquals("native_intersititial_show_success", showInterstitial());
        assertEquals("intersititial_show_success", showInterstitial()); // every 2nd request after the first: default

        // With default first and the same interval, the expected pair is default and then native.
        gameSettings("intersititial_first_ad", "default", "show_default_interval", 2);
        assertEquals("intersititial_show_success", showInterstitial()); // request 3
        assertEquals("native_intersititial_show_success", showInterstitial()); // request 4: native

        // video and native_mod pick the video interstitial and the template (mb) native one, each
        // with its own success key.
        gameSettings("intersititial_first_ad", "video");
        assertEquals("intersititial_video_show_success", showInterstitial());

        gameSettings("intersititial_first_ad", "native_mod");
        assertEquals("native_mb_intersititial_show_success", showInterstitial());
        // The template ad's title is searched across the whole decor view tree and counts only
        // when it is visible.
        assertTrue(showsText(game.getWindow().getDecorView(), "Ad xm_native_interstitial_001"));
        // The request is reported without a no_data event, so an ad was actually found for the
        // template kind.
        assertTrue(reported().contains("native_mb_intersititial_request") && !reported().contains("native_mb_intersititial_no_data"));
    }

    @Test
    public void aKindWithoutAdFallsBackAlongInterstitialAdSort() throws Exception {
        AppActivity game = AppStart.launch();
        // Empty position ids leave default and new native without an ad, and an array holding only
        // an empty string counts as none.
        gameSettings("intersititial_first_ad", "default", "intersititia_pos_id", "",
                "new_native_intersititial_pos_id", new JSONArray("[\"\"]"));
        assertEquals("native_mb_intersititial_show_success", showInterstitial()); // default: none -> "mod"

        // interstitial_ad_sort gives the fallback order after the chosen kind fails, and each
        // failure on the way is still reported.
        gameSettings("intersititial_first_ad", "native", "intersititia_pos_id", "", "interstitial_ad_sort", new JSONArray("[\"def\",\"mod\"]"));
        assertEquals("native_mb_intersititial_show_success", showInterstitial()); // native: none -> "def": none -> "mod"
        assertTrue(reported().containsAll(List.of("native_intersititial_show_error", "intersititial_request_error")));

        gameSettings("intersititial_first_ad", "native", "intersititia_pos_id", "", "interstitial_ad_sort", new JSONArray("[\"def\"]"));
        assertEquals("", showInterstitial()); // the sort is used up
        assertTrue(reported().contains("intersititial_no_ad"));
        // When nothing shows, no native view is left behind.
        assertNull(game.findViewById(R.id.native_layout_all));
    }

    @Test
    public void sdkManagerAndXiaomiAdRulesHoldInterstitialsBack() throws Exception {
        AppActivity game = AppStart.launch();
        // The trace runs as follows. With delay_level_interstitial 3, calls 1 and 2 are dropped
        // without any event and call 3 shows. After one click, native_show_insert_ad_interval 2
        // skips one call and shows the next, and one close does the same. After that, the counts
        // are cleared, so the following call shows at once.
        gameSettings("intersititial_first_ad", "native", "delay_level_interstitial", 3, "native_show_insert_ad_interval", 2,
                "native_insert_ad_click_count", 1, "native_insert_ad_close_count", 1);
        assertEquals("", showInterstitial()); // levels 1 and 2 are delayed
        assertTrue(reported().isEmpty());
        assertEquals("", showInterstitial());
        assertEquals("native_intersititial_show_success", showInterstitial());
        game.findViewById(R.id.native_but).performClick(); // 1 click: then every 2nd call shows
        assertEquals("", showInterstitial());
        assertEquals("native_intersititial_show_success", showInterstitial());
        game.findViewById(R.id.native_close_range).performClick(); // 1 close: the same
        assertEquals("", showInterstitial());
        assertEquals("native_intersititial_show_success", showInterstitial());
        assertEquals("native_intersititial_show_success", showInterstitial()); // the counts were cleared

        // A call right after the last show is dropped without events; the wait below is a real
        // Thread.sleep, not a looper idle, so the two-second gap is measured in elapsed time.
        gameSettings("intersititial_first_ad", "default", "show_insert_interval", 2); // seconds since the last one
        assertEquals("", showInterstitial());
        assertTrue(reported().isEmpty());
        Thread.sleep(2100);
        assertEquals("intersititial_show_success", showInterstitial());
    }

    @Test
    public void nativeInterstitialLayoutFollowsStyleModsAndLevel() throws Exception {
        AppActivity game = AppStart.launch();
        // Styles come from native_style_mod, move on after native_style_level shows, and switch to
        // native_style_mod2 once request_interstitial_count is passed.
        gameSettings("intersititial_first_ad", "native", "native_style_mod", new JSONArray("[4,1]"),
                "native_style_mod2", new JSONArray("[5]"), "request_interstitial_count", 2, "native_style_level", 2);
        int[] expected = {R.layout.native_new_interstitial_layout4, // native_style_mod[0]
                R.layout.native_new_interstitial_layout1, // 2nd show: native_style_level reached, next style
                R.layout.native_new_interstitial_layout5}; // over request_interstitial_count: native_style_mod2
        // Each pass clears the record, shows once, expects exactly one inflated layout, and closes
        // the ad so the next show starts clean.
        for (int layout : expected) {
            RecordingInflater.layouts.clear();
            assertEquals("native_intersititial_show_success", showInterstitial());
            assertEquals(List.of(layout), RecordingInflater.layouts);
            game.findViewById(R.id.native_close_range).performClick();
        }
    }

    @Test
    public void nativeInterstitialCloseButtonIsDelayedAndSizedAsSet() throws Exception {
        AppActivity game = AppStart.launch();
        // The two-second close delay applies on every show, while size 40 dp, alpha 5 (seen as
        // 0.5) and touch range 60 dp apply only on every second show.
        gameSettings("intersititial_first_ad", "native", "intersititia_close_delay_time", 2, "interstitial_delayed_level_close", 1,
                "intersititia_close_but_size", 40, "intersititia_close_but_alpha", 5, "intersititia_close_but_range", 60);
        // Sizes are set in dp and checked in pixels rounded to nearest: at density 1.5, 40 dp
        // gives (int)(60 + 0.5) = 60.
        float density = game.getResources().getDisplayMetrics().density;
        for (int show = 1; show <= 2; show++) {
            showInterstitial();
            View close = game.findViewById(R.id.native_close);
            assertEquals(View.INVISIBLE, game.findViewById(R.id.native_close_view).getVisibility());
            // idleFor advances the looper clock by two seconds, which runs the delayed task that
            // reveals the close view.
            shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
            assertEquals(View.VISIBLE, game.findViewById(R.id.native_close_view).getVisibility());
            if (show == 1) { // as laid out
                // On the first show, the laid-out width must differ from 40 dp, so the later match
                // on the second show proves a resize.
                assertNotEquals((int) (40 * density + 0.5f), close.getLayoutParams().width);
                assertEquals(1f, close.getAlpha(), 0.001);
            } else { // every 2nd show
                assertEquals((int) (40 * density + 0.5f), close.getLayoutParams().height);
                assertEquals(0.5f, close.getAlpha(), 0.001);
                assertEquals((int) (60 * density + 0.5f), game.findViewById(R.id.native_close_range).getLayoutParams().width);
            }
            // Closing ends each pass so the next show starts with no ad on screen.
            game.findViewById(R.id.native_close_range).performClick();
        }
    }

    /** As the game does: its settings merged into the local config and sent back. */
    static void gameSettings(Object... keysAndValues) throws Exception {
        // Starts from the current local config, so keys set earlier persist, and later calls add
        // to or override them.
        JSONObject config = new JSONObject(SdkManager.getLocalConfig());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Arguments alternate key then value: an odd count throws
            // ArrayIndexOutOfBoundsException, a non-String key throws ClassCastException, and
            // values may be numbers, strings or a JSONArray.
            config.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        SdkManager.updateLocalConfig(config.toString());
        // Idling lets any work posted by the update finish before the next call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls showInterstitial() as the game does; returns the "show_success" event reported, "" when none. */
    static String showInterstitial() {
        ShadowLog.reset();
        SdkManager.showInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        // Several success keys are joined with commas, so a result naming a single key also proves
        // that only one kind showed.
        return String.join(",", reported().stream().filter(key -> key.endsWith("show_success")).toArray(String[]::new));
    }

    /** The event keys the statistics plug-in got since the last showInterstitial(). */
    static List<String> reported() {
        List<String> keys = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogStatistics")) {
            // Each message starts with the event key followed by a space and its parameters, so
            // the first token is the key.
            keys.add(item.msg.split(" ")[0]);
        }
        return keys;
    }

    private static String cacheKey(RoundedCornerTransform transform) throws Exception {
        // updateDiskCacheKey feeds the transform's key bytes into the digest, so comparing the
        // hashes compares those bytes.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        transform.updateDiskCacheKey(digest);
        return Arrays.toString(digest.digest());
    }

    private static boolean showsText(View view, String text) {
        // A matching TextView counts only if it and all its ancestors are visible; the search goes
        // depth first and stops at the first visible match.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Records the layouts inflated by id (the native interstitial's styles are aliases of one layout). */
    @Implements(LayoutInflater.class)
    public static class RecordingInflater {
        /**
         * The list is static and shared by every test, so each check clears it before showing.
         */
        static final List<Integer> layouts = new ArrayList<>();
        @RealObject
        private LayoutInflater realInflater;

        @Implementation
        protected View inflate(int resource, ViewGroup root) {
            layouts.add(resource);
            // @Direct calls the real inflate past this shadow, so the layout is still built
            // without the call recursing back here.
            return reflector(InflaterReflector.class, realInflater).inflate(resource, root);
        }

        @ForType(LayoutInflater.class)
        interface InflaterReflector {
            @Direct
            View inflate(int resource, ViewGroup root);
        }
    }
}
