/*
 * Drives SdkManager's ad calls on Robolectric's main looper and checks them by the messages logged
 * under Cocos2dxJS and LogStatistics, by toasts and by started activities. Each test starts the
 * app with AppStart.launch, then passes config through game and moves simulated time with idleFor,
 * so that delayed handler work runs in order. A ShadowLog.reset before a call means the checks see
 * only what that call logged. The exit test reuses one activity for several cases, so it clears
 * the finishing flag, the killed-process record and the logs between them.
 */
package com.velsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.velsavex.ad.xiaomi.SplashActivity;
import com.velsavex.cjxtc.xm.AppActivity;
import com.velsavex.config.SdkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The game's ad calls (reward video, full-screen video, splash on return, exit) through XiaomiAd to the ad stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.velsavex") // the app's System.currentTimeMillis() follows the looper's clock
public class AdCallsTest {

    @Before
    public void phoneClockReadsADate() {
        // Sets a fixed wall clock before each test. Because the app's package is instrumented, its
        // System.currentTimeMillis then moves only when idleFor moves the looper, so the interval
        // checks depend on idleFor and not on real time.
        SystemClock.setCurrentTimeMillis(1_750_000_000_000L);
    }

    @Test
    public void rewardVideoPlaysTheGameIsRewardedAndCallsWithin3sAreRefused() throws Exception {
        AppStart.launch();
        game("{}"); // the game hands its config over: the reward video preloads
        // Clears the preload's logs so that only the show call's output is checked.
        ShadowLog.reset();
        SdkManager.showVideoAd();
        idleFor(0);
        // The first argument 1 marks a played video; the other test expects 2 together with a
        // failure text.
        assertTrue(logs("Cocos2dxJS").toString(), logs("Cocos2dxJS").contains("cc.NativeCallBack.videoCallBack(1,'Video')"));
        assertTrue(logs("LogStatistics").contains("video_show_success {event=激励视频展示成功}"));

        ShadowLog.reset();
        // Only 2 seconds after the first show, which is still inside the 3-second window. The
        // second call therefore gets the toast and sends nothing to the game.
        idleFor(2);
        SdkManager.showVideoAd();
        idleFor(0);
        assertEquals("加载中，请勿频繁调用！", ShadowToast.getTextOfLatestToast());
        assertTrue(logs("Cocos2dxJS").isEmpty());
        idleFor(3); // the video reloaded after it completed: it plays again
        SdkManager.showVideoAd();
        idleFor(0);
        assertTrue(logs("Cocos2dxJS").contains("cc.NativeCallBack.videoCallBack(1,'Video')"));
    }

    @Test
    public void withoutVideosTheGameGetsTheFailureAndAReloadStarts() throws Exception {
        AppStart.launch();
        game("{video_pos_id:'',unified_intersititial_video_pos_id:''}"); // no video can load
        ShadowLog.reset();
        SdkManager.showVideoAd();
        idleFor(0);
        List<String> js = logs("Cocos2dxJS");
        assertTrue(js.toString(), js.contains("cc.NativeCallBack.videoCallBack(2,'视频广告加载失败！')"));
        assertFalse(js.contains("cc.NativeCallBack.videoCallBack(1,'Video')"));
        // A single request error means showVideoAd started a reload after reporting the failure,
        // and that reload also failed.
        assertEquals("the reload was asked for and failed", 1, count(logs("LogStatistics"), "video_request_error "));

        ShadowLog.reset();
        // The full-screen video uses the same emptied config, so it logs one request error and no
        // show.
        SdkManager.showFullScreenVideo();
        idleFor(0);
        assertEquals(1, count(logs("LogStatistics"), "intersititial_video_request_error "));
        assertEquals(0, count(logs("LogStatistics"), "intersititial_video_show_success "));
    }

    @Test
    public void fullScreenVideoLoadsOnDemandAndShows() throws Exception {
        AppStart.launch(); // nothing preloaded yet
        ShadowLog.reset();
        SdkManager.showFullScreenVideo();
        idleFor(0);
        // A single show event means one call both loaded and showed the ad, with nothing
        // preloaded.
        assertEquals(1, count(logs("LogStatistics"), "intersititial_video_show_success "));
        assertTrue(logs("Cocos2dxJS").contains("cc.NativeCallBack.sendEvent('插屏视频展示成功')"));
        SdkManager.showFullScreenVideo(); // the shown ad is spent: the next request gets a new one
        idleFor(0);
        assertEquals(2, count(logs("LogStatistics"), "intersititial_video_show_success "));
    }

    @Test
    public void returningToTheGameOpensTheSplashWhichShowsItsAdAndCloses() throws Exception {
        AppActivity activity = AppStart.launch();
        Instrumentation phone = InstrumentationRegistry.getInstrumentation();
        // At this point game() has not advanced time, so the following idleFor calls count from
        // here.
        game("{back_game_splash:true,splash_interval_time:5}");
        idleFor(2);
        phone.callActivityOnRestart(activity); // back within the interval
        idleFor(1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With 2 + 1 + 5 seconds passed, 8 seconds after the config, the next restart starts
        // SplashActivity.
        idleFor(5);
        phone.callActivityOnRestart(activity);
        idleFor(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("解锁", intent.getStringExtra("data"));

        // The splash is built from the captured intent so it gets the same extra. One second later
        // its ad view is the container's last child, and it has already finished.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idleFor(1);
        ViewGroup container = splash.findViewById(R.id.splash_container);
        assertEquals("Ad xm_splash_001", ((TextView) container.getChildAt(container.getChildCount() - 1)).getText());
        assertTrue(splash.isFinishing());
        assertNull("the game is not started again", shadowOf(splash).getNextStartedActivity());

        // With show_native_splash set, the same intent shows the native splash instead, and it
        // stays open until its countdown ends.
        game("{show_native_splash:true}");
        splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idleFor(1);
        assertEquals("Ad xm_native_splash_001 #1", ((TextView) splash.findViewById(R.id.title)).getText());
        assertFalse(splash.isFinishing());
        idleFor(5); // the native splash counts down, then closes
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // With back_game_splash off, a restart 7 seconds later starts nothing.
        game("{back_game_splash:false}");
        idleFor(6);
        phone.callActivityOnRestart(activity);
        idleFor(1);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void exitShowsTheAdExitAdNamesThenFinishesThroughMiAppExit() throws Exception {
        AppActivity activity = AppStart.launch();
        game("{splash_interval_time:1}");
        // Each case pairs an exit_ad value with the statistics event the exit should log. An empty
        // value leaves exit_ad as configured. A null event means the exit starts the splash
        // activity instead, which is checked by its data extra.
        String[][] cases = {{"", "game_exit_show "}, {"1", "intersititial_video_show_success "},
                {"2", "intersititial_show_success "}, {"3", null}};
        for (String[] c : cases) {
            if (!c[0].isEmpty()) {
                game("{exit_ad:" + c[0] + "}");
            }
            // Waits 2 seconds before each exit, longer than the 1-second splash_interval_time set
            // above.
            idleFor(2);
            shadowOf(activity).resetIsFinishing();
            ShadowProcess.clearKilledProcesses();
            ShadowLog.reset();
            SdkManager.exitGame();
            idleFor(1);
            // Every case has to finish the activity and kill the process, whatever it shows first.
            assertTrue(c[0], activity.isFinishing());
            assertTrue(c[0], ShadowProcess.wasKilled(Process.myPid()));
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (c[1] != null) {
                assertEquals(c[0], 1, count(logs("LogStatistics"), c[1]));
                // A case that logs an event must start no activity.
                assertNull(c[0], started);
            } else {
                assertEquals("解锁", started.getStringExtra("data"));
            }
        }
    }

    /** The game hands (a part of) its config to the SDK. */
    static void game(String json) {
        // idleFor(0) runs the work the update posted for now, without moving the clock, before the
        // test continues.
        SdkManager.updateLocalConfig(json);
        idleFor(0);
    }

    /**
     * Moves the looper clock forward and runs the tasks due by then. The following idle runs
     * whatever those tasks posted for the same moment.
     */
    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the message texts logged under the tag since the last ShadowLog.reset, in the order
     * they were logged.
     */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Counts the messages that start with a prefix. Callers end an event name with a space, as
     * LogStatistics puts one after the name, so a longer name that merely begins with it is not
     * counted.
     */
    static int count(List<String> messages, String prefix) {
        int n = 0;
        for (String message : messages) {
            n += message.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }
}
