package com.velsavex;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.velsavex.ad.xiaomi.NativeBannerAd;
import com.velsavex.ad.xiaomi.NativeImageBannerAd;
import com.velsavex.ad.xiaomi.NewNativeBannerAd;
import com.velsavex.ad.xiaomi.NativeFloatIconAd;
import com.velsavex.ad.xiaomi.NativeInterstitialAd;
import com.velsavex.ad.xiaomi.NativeInterstitialView;
import com.velsavex.ad.xiaomi.NativeSplashHelper;
import com.velsavex.ad.xiaomi.SplashActivity;
import com.velsavex.ad.xiaomi.XiaomiAd;
import com.velsavex.cjxtc.xm.AppActivity;
import com.velsavex.config.SdkManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as a phone does, with Robolectric as the phone: Robolectric creates the manifest's
 * Application (MyApplication, which loads the plug-ins), then SplashActivity is launched, its permission
 * request granted and "agree" tapped in the privacy dialog; the splash's handler runs until SplashActivity
 * starts the main activity, which is then started from that intent. Run: mvn -q test -Dtest=AppStart -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        launch();
    }

    /** The app's static state (counters, flags, ad lists and views) as it was before the first start. */
    private static final Map<Field, Object> FIRST_STATE = new HashMap<>();

    static {
        // Taken once, when the class loads, so every launch resets to what the first one saw,
        // whatever an earlier launch left behind.
        for (Class<?> c : new Class<?>[]{SdkManager.class, XiaomiAd.class, SplashActivity.class, NativeSplashHelper.class,
                NativeBannerAd.class, NativeImageBannerAd.class, NewNativeBannerAd.class, NativeFloatIconAd.class,
                NativeInterstitialAd.class, NativeInterstitialView.class}) {
            for (Field field : c.getDeclaredFields()) {
                // Static finals cannot be set by reflection, and instance fields have no shared
                // state to reset.
                if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(null);
                    // Only immutable values are kept. Lists, maps and views would be restored as
                    // the same objects with their contents, so they are left as they are.
                    if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
                        FIRST_STATE.put(field, value);
                    }
                } catch (IllegalAccessException e) {
                    // setAccessible was called just before, so this only fails class loading if
                    // access is still refused.
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** Runs the start and returns the main activity, failing unless it was reached with XiaomiAd initialised. */
    public static AppActivity launch() throws Exception {
        // Restored before the splash is built, so nothing reads a previous launch's counters or
        // flags.
        for (Map.Entry<Field, Object> entry : FIRST_STATE.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
        ShadowLog.stream = System.out;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The privacy dialog is shown from another thread, so the test waits for its agree button
        // before tapping it.
        waitFor(() -> shownView(R.id.dialog_yes)).performClick();
        Intent main = runSplash(splash);
        AppActivity game = Robolectric.buildActivity(AppActivity.class, main).setup().get();
        // Lets the work posted during the main activity's creation run before XiaomiAd's activity
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame("XiaomiAd initialised on the main activity", game, xiaomiAd().mActivity);
        return game;
    }

    /** Grants what the splash asks for and runs its handler until it starts the next activity. */
    public static Intent runSplash(Activity splash) {
        ShadowActivity shadow = shadowOf(splash);
        // Thirty rounds of one looper second each give the splash up to 30 seconds of its own
        // time.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            Intent started = shadow.getNextStartedActivity();
            // Only an intent naming a component counts as the next activity.
            if (started != null && started.getComponent() != null) {
                return started;
            }
            // An intent without a component while a permission request is recorded is treated as
            // the system permission dialog.
            if (started != null && request != null) { // the permission dialog: the user grants
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                // One result per requested permission, all granted, as the system would report
                // them.
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
        }
        throw new AssertionError("the splash did not start the main activity");
    }

    /** The XiaomiAd plug-in that SdkManager loaded. */
    public static XiaomiAd xiaomiAd() throws Exception {
        // The plug-in is keyed by its class's simple name.
        return (XiaomiAd) plugins("adPlatforms").get("XiaomiAd");
    }

    /** One of SdkManager's plug-in maps (adPlatforms, statisticsPlugins, ...), by its field name. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> plugins(String name) throws Exception {
        Field field = SdkManager.class.getDeclaredField(name);
        field.setAccessible(true);
        // The field is private and static, so it is read by reflection; the value type is not
        // checked.
        return (Map<String, Object>) field.get(null);
    }

    /** The view of that id in the latest dialog, once the dialog is showing. */
    public static View shownView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null until the latest dialog is showing, so waitFor keeps polling.
        return dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
    }

    /** Waits (running the main looper) for what another thread makes, such as a dialog shown from it. */
    public static <T> T waitFor(Supplier<T> what) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 seconds of real time. The other thread runs on the
        // real clock, so the test sleeps, and the looper is idled each round to run what that
        // thread posts.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = what.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting");
    }
}
