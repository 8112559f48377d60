/*
 * Runs Robolectric tests on the SDK's start-up path: the config fetched from server_url, the
 * splash and its privacy dialogs, and the privacy policy the game opens. A test either points
 * SdkManager's server_url at a loopback HttpServer that serves an encrypted JSON config (serve) or
 * at a port with no listener (deadUrl). It then taps views found through the AppStart helpers and
 * checks started intents, toasts, shared preferences and the Robolectric log. Advancing the main
 * looper's clock lets delayed posts run, such as the Xiaomi login that comes game_center_init
 * seconds after the config is handed over. The server field belongs to one test instance and is
 * stopped after each test.
 */
package com.velsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velsavex.ad.xiaomi.SplashActivity;
import com.velsavex.ad.xiaomi.WebActivity;
import com.velsavex.cjxtc.xm.AppActivity;
import com.velsavex.config.HttpClient;
import com.velsavex.config.SdkManager;
import com.velsavex.util.AesUtil;
import com.velsavex.util.Logger;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The config fetched from the server at the start, what the splash and XiaomiAd do with it, and the privacy dialogs. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigAndPrivacyTest {

    /**
     * The toast expected when "agree" is tapped before the checkbox is ticked;
     * assertAgreeNeedsTheTick compares against it.
     */
    static final String TICK = "请先阅读隐私协议并勾选";
    /**
     * Set only by serve, so tests that never call it leave it null; stopServer checks for that.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of 0 closes the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void fetchedConfigLeavesTheLoginToXiaomiAdForThatManySeconds() throws Exception {
        AppStart.launch();
        JSONObject config = HttpClient.getConfig(RuntimeEnvironment.getApplication());
        // A value read back from HttpClient.getConfig shows that the start-up fetch was decrypted
        // and stored; the steps below treat this 3 as seconds.
        assertEquals(3, config.getInt("game_center_init")); // fetched, decrypted and stored
        assertFalse("the splash did not log in", logged("小米登陆成功"));

        Logger.setDebugEnabled(true);
        // The expected line "日志：a....1" and the banned "日志：a....1." together require the whole
        // trailing separator to be removed after the last argument, not just part of it.
        Logger.log("日志", "a", 1); // the arguments' last separator is cut whole
        assertTrue(logged("日志：a....1") && !logged("日志：a....1."));
        SdkManager.updateLocalConfig(config.toString()); // the game hands the config over
        // Two seconds after the handover is still before the 3 s that game_center_init sets, so no
        // login is logged yet.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertFalse(logged("小米登陆成功"));
        // At four seconds the 3 s delay has passed, so XiaomiAd's login must now appear in the
        // log.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(logged("小米登陆成功"));
    }

    @Test
    public void splashShowsTheNativeSplashAndTheCheckboxTheConfigAsksFor() throws Exception {
        // The served config asks for both the native splash and the consent checkbox. setup()
        // takes the activity through create, start and resume.
        SdkManager.getSdkConfig().server_url = serve("{\"show_native_splash\":true,\"ysxy_show_checkbox\":true,\"game_center_init\":3}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The test waits for the privacy dialog to appear; consent is read from the splash itself.
        assertAgreeNeedsTheTick(AppStart.waitFor(() -> AppStart.shownView(R.id.dialog_yes)), splash::isPrivacyAgreed);

        // A non-null component means the splash ended by starting a named activity.
        assertNotNull(AppStart.runSplash(splash).getComponent());
        TextView appName = splash.findViewById(R.id.app_name); // the native splash, counted down and closed
        assertEquals(splash.getString(R.string.app_name), appName.getText().toString());
        // The skip label carries the remaining count, which has got down to 1 by the time the
        // splash has finished.
        assertEquals("跳过1", ((TextView) splash.findViewById(R.id.splash_skip_btn)).getText().toString());

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get(); // opened again in the process
        // A second splash in the same process must draw its native splash into its own views, not
        // into the first activity.
        assertSame(again, AppStart.<View>waitFor(() -> again.findViewById(R.id.app_name)).getContext());
        assertNotNull(AppStart.runSplash(again).getComponent());
    }

    @Test
    public void skippingTheNativeSplashStartsTheGameOnce() throws Exception {
        SdkManager.getSdkConfig().server_url = serve("{\"show_native_splash\":true,\"game_center_init\":3}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppStart.waitFor(() -> AppStart.shownView(R.id.dialog_yes)).performClick();
        // The skip button appears only after consent is given and the native splash is drawn, so
        // the test polls for it rather than reading it once.
        AppStart.waitFor(() -> splash.findViewById(R.id.splash_skip_btn) != null && splash.findViewById(R.id.splash_skip_btn).isShown() ? true : null);
        splash.findViewById(R.id.splash_skip_btn).performClick(); // before the countdown ends
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Skipping before the countdown ends starts the game activity right away.
        assertEquals(AppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS); // past the countdown
        // When the countdown runs out later, no second start may follow, so the game opens only
        // once.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashWithTheServerDownStillAsksForConsent() throws Exception {
        // A snapshot of the live threads, so the final check can tell which threads the dialogs
        // started.
        Set<Thread> earlier = Thread.getAllStackTraces().keySet();
        SdkManager.getSdkConfig().server_url = deadUrl();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppStart.waitFor(() -> AppStart.shownView(R.id.dialog_yes));
        // No config could be fetched, so nothing asks for the checkbox and it stays invisible.
        assertEquals(View.INVISIBLE, AppStart.shownView(R.id.select_all).getVisibility());
        // Passing null makes the links be looked up through AppStart.shownView, because the
        // splash's dialog is not held here.
        assertLinksOpenThePages(splash, null);

        // "disagree" asks again; its close button brings the privacy dialog back, "no" leaves
        AppStart.shownView(R.id.dialog_no).performClick();
        AppStart.shownView(R.id.close_check_out).performClick();
        // The close button leads back to the privacy dialog; the test waits for its privacy link
        // to show again.
        AppStart.waitFor(() -> AppStart.shownView(R.id.text5));
        AppStart.shownView(R.id.dialog_no).performClick();
        // The first "no" disagrees in the privacy dialog and the second leaves from the exit
        // dialog, so the splash finishes without consent.
        AppStart.shownView(R.id.dialog_no).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(splash.isPrivacyAgreed());

        // a new start: "yes" in the exit dialog records the consent and goes on to the game
        Dialog exit = ShadowDialog.getLatestDialog();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != exit ? AppStart.shownView(R.id.dialog_no) : null).performClick();
        // On the new start, "yes" in the exit dialog counts as agreeing, even though it was
        // reached by first disagreeing.
        AppStart.shownView(R.id.dialog_yes).performClick();
        assertTrue(again.isPrivacyAgreed());
        assertNotNull(AppStart.runSplash(again).getComponent());
        // each dialog's thread ends once its dialogs are done
        AppStart.waitFor(() -> Thread.getAllStackTraces().keySet().stream().filter(thread -> !earlier.contains(thread))
                .noneMatch(thread -> Arrays.stream(thread.getStackTrace()).anyMatch(frame -> frame.getMethodName().equals("showPrivacyDialog"))) ? true : null);
    }

    @Test
    public void privacyPolicyFollowsTheCheckboxOfTheConfigFetchedAgain() throws Exception {
        AppStart.launch();
        Logger.setDebugEnabled(true);
        // The served config has a new video_pos_id that marks when the refetch is done, and it
        // turns the checkbox on.
        SdkManager.getSdkConfig().server_url = serve("{\"video_pos_id\":\"xm_reward_002\",\"ysxy_show_checkbox\":true}");
        // Handing back the stored local config makes the app fetch the config again from the new
        // server_url.
        SdkManager.updateLocalConfig(SdkManager.getLocalConfig()); // the game had no config: the app asks again
        Context app = RuntimeEnvironment.getApplication();
        // The test polls until the stored config holds the new placement id, so the policy below
        // reads the refetched checkbox flag.
        AppStart.waitFor(() -> HttpClient.getConfig(app).optString("video_pos_id").equals("xm_reward_002") ? true : null);

        SdkManager.showPrivacyPolicy();
        shadowOf(Looper.getMainLooper()).idle();
        assertAgreeNeedsTheTick(AppStart.shownView(R.id.dialog_yes),
                () -> "true".equals(app.getSharedPreferences("config", 0).getString("ysxy", null)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After consent the dialog closes and the user login call is logged.
        assertTrue(logged("用户登陆调用"));
    }

    @Test
    public void privacyPolicyLinksAndExitDialog() throws Exception {
        AppActivity game = AppStart.launch();
        SdkManager.showPrivacyPolicy();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog policy = ShadowDialog.getLatestDialog();
        // No config asked for the checkbox, so it stays invisible in the dialog opened from the
        // game as well.
        assertEquals(View.INVISIBLE, policy.findViewById(R.id.select_all).getVisibility());
        assertLinksOpenThePages(game, policy);

        policy.findViewById(R.id.dialog_no).performClick();
        AppStart.shownView(R.id.close_check_out).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.text5) != null);
        AppStart.shownView(R.id.dialog_no).performClick();
        AppStart.shownView(R.id.dialog_no).performClick(); // "no" in the exit dialog
        // getBoolean defaults to true here, so the assert passes only if "no" in the exit dialog
        // actually wrote false.
        assertFalse(game.getSharedPreferences("ysxy_config", 0).getBoolean("isMarried", true));
        assertTrue(game.isFinishing());

        SdkManager.showPrivacyPolicy();
        shadowOf(Looper.getMainLooper()).idle();
        AppStart.shownView(R.id.dialog_no).performClick();
        AppStart.shownView(R.id.dialog_yes).performClick(); // "yes" in the exit dialog
        // Here the default is false, so only a stored true from "yes" passes.
        assertTrue(game.getSharedPreferences("ysxy_config", 0).getBoolean("isMarried", false));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** With the checkbox shown, "agree" only toasts until the box is ticked (through its label), then records consent. */
    static void assertAgreeNeedsTheTick(View agree, Supplier<Boolean> consented) {
        // The newest dialog is the one holding the agree view, so the checkbox and its label are
        // read from it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        CheckBox box = dialog.findViewById(R.id.select_all);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertFalse(box.isChecked());
        agree.performClick();
        assertEquals(TICK, ShadowToast.getTextOfLatestToast());
        assertFalse(consented.get());
        // text6 is the checkbox's label; tapping it must tick the box too.
        dialog.findViewById(R.id.text6).performClick();
        assertTrue(box.isChecked());
        agree.performClick();
        assertTrue(consented.get());
    }

    /** The privacy link opens WebActivity on web_url's privacy page, the user link on its user agreement. */
    static void assertLinksOpenThePages(Activity from, Dialog dialog) {
        // Each pair is a view id name and the page path that is appended to web_url.
        String[][] links = {{"text5", "index.html"}, {"userText", "agreement_yz.html"}};
        for (String[] link : links) {
            // Ids are looked up by name at run time in the activity's package.
            int id = from.getResources().getIdentifier(link[0], "id", from.getPackageName());
            (dialog != null ? dialog.findViewById(id) : AppStart.shownView(id)).performClick();
            // getNextStartedActivity removes the intent it returns, so each link's intent is read
            // only once.
            Intent intent = shadowOf(from).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
            // The intent is replayed into a real WebActivity to learn which URL its WebView
            // loaded, for example web_url + "index.html".
            WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            WebView view = web.findViewById(R.id.wv_webview);
            assertEquals(SdkManager.getSdkConfig().web_url + link[1], shadowOf(view).getLastLoadedUrl());
        }
    }

    /** Serves this config, encrypted as the server does, on a free loopback port; returns its URL. */
    String serve(String config) throws Exception {
        // The key is the same literal the app uses to decrypt; the response body is the ciphertext
        // string's UTF-8 bytes.
        byte[] body = AesUtil.encrypt(config, "AES_KEY_16_BYTES").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The context "/" matches every path, so whatever path the app requests gets this same
        // body.
        server.createContext("/", exchange -> {
            // The length is sent before the body is written, so it must equal body.length exactly.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The URL uses the port that was actually bound, read back from the running server.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** A loopback URL nothing listens on. */
    static String deadUrl() throws Exception {
        // The socket reserves a free port and try-with-resources closes it on return, so at that
        // moment nothing listens on the returned URL.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    static boolean logged(String text) {
        // This is a substring match over every message ShadowLog has collected so far in the test,
        // whatever its tag.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }
}
