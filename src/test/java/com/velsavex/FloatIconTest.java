/*
 * Drives the float icon through SdkManager as the game does, and checks where the icon lands, what
 * a click on it does and that it hides. Each test starts the game with a config that fixes
 * float_icon_click_refresh and shows the icon with a JSON style. It then idles the main looper so
 * posted work runs, and finds the icon by id. The placement is read from the layout params of the
 * icon's grandparent view. The bound ad is read by reflection from the first NativeFloatIconAd in
 * XiaomiAd's static nativeFloatIconList.
 */
package com.velsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.velsavex.ad.xiaomi.NativeFloatIconAd;
import com.velsavex.ad.xiaomi.XiaomiAd;
import com.velsavex.config.SdkManager;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's float icon calls: SdkManager.showNativeIcon(style) / hideFloatIcon through XiaomiAd's NativeFloatIconAd. */
@RunWith(RobolectricTestRunner.class)
public class FloatIconTest {

    @Test
    public void iconIsPlacedByTheStyleMarginsAndHides() throws Exception {
        Activity game = BannerTest.startGame("{\"float_icon_click_refresh\":false}");
        DisplayMetrics screen = game.getResources().getDisplayMetrics();
        // Margins are given against a 720x1280 design size and scaled to the real screen: a top of
        // 128 is one tenth of 1280, so it is expected as heightPixels*128/1280, and a right of 72
        // as one tenth of widthPixels.
        SdkManager.showNativeIcon("{\"winSizeWidth\":720,\"winSizeHeight\":1280,\"top\":128,\"right\":72}");
        BannerTest.idle(1);
        View icon = game.findViewById(R.id.native_icon);
        assertTrue(icon.isShown());
        RelativeLayout.LayoutParams place = place(game);
        assertEquals(screen.heightPixels * 128 / 1280, place.topMargin);
        assertEquals(screen.widthPixels * 72 / 720, place.rightMargin);
        assertEquals(RelativeLayout.TRUE, place.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));

        // A second style with bottom and left replaces the first placement, so the right alignment
        // set by the first style must be cleared to rule 0 rather than kept.
        SdkManager.showNativeIcon("{\"winSizeWidth\":720,\"winSizeHeight\":1280,\"bottom\":256,\"left\":36}");
        BannerTest.idle(1);
        place = place(game);
        assertEquals(screen.heightPixels * 256 / 1280, place.bottomMargin);
        assertEquals(screen.widthPixels * 36 / 720, place.leftMargin);
        assertEquals(RelativeLayout.TRUE, place.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(0, place.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));

        // The ad object is captured before the click because the check below is on identity, not
        // equality.
        Object ad = boundAd();
        game.findViewById(R.id.ad_media).performClick(); // float_icon_click_refresh not set: the same ad stays
        BannerTest.idle(1);
        assertSame(ad, boundAd());

        SdkManager.hideFloatIcon();
        BannerTest.idle(1);
        // isShown is false once the icon or any ancestor is not visible, so this holds whichever
        // of them the hide acts on.
        assertTrue(!icon.isShown());
    }

    @Test
    public void clickLoadsANewIconWithFloatIconClickRefresh() throws Exception {
        Activity game = BannerTest.startGame("{\"float_icon_click_refresh\":true}");
        // No winSizeWidth or winSizeHeight here: this test checks only what a click does, not the
        // placement.
        SdkManager.showNativeIcon("{\"top\":100,\"left\":100}");
        BannerTest.idle(1);
        Object ad = boundAd();
        game.findViewById(R.id.ad_media).performClick();
        BannerTest.idle(1);
        // With refresh on, a click binds a different feed ad object while the icon stays on
        // screen.
        assertNotSame(ad, boundAd());
        assertTrue(game.findViewById(R.id.native_icon).isShown());
    }

    private static RelativeLayout.LayoutParams place(Activity game) {
        // The margins and alignment rules sit on the view two levels above the icon, inside a
        // RelativeLayout; if that nesting changes, this cast throws ClassCastException.
        return (RelativeLayout.LayoutParams) ((View) game.findViewById(R.id.native_icon).getParent().getParent()).getLayoutParams();
    }

    /** The feed ad the icon shows. */
    private static Object boundAd() throws Exception {
        Field list = XiaomiAd.class.getDeclaredField("nativeFloatIconList");
        list.setAccessible(true);
        Field ad = NativeFloatIconAd.class.getDeclaredField("feedAd");
        ad.setAccessible(true);
        // nativeFloatIconList is static, so its Field is read with a null target; feedAd of its
        // first entry is the ad bound to the icon, and an empty list throws
        // IndexOutOfBoundsException.
        return ad.get(((List<?>) list.get(null)).get(0));
    }
}
