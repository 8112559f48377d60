/*
 * Checks the praise dialog that showInterstitial() brings up at the show_praise-th call, and what
 * each of its buttons reports and does. It reuses the gameSettings, showInterstitial and reported
 * helpers of InterstitialTest, so the log resets in those helpers decide which events each
 * assertion sees.
 */
package com.velsavex;

import static com.velsavex.InterstitialTest.gameSettings;
import static com.velsavex.InterstitialTest.reported;
import static com.velsavex.InterstitialTest.showInterstitial;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velsavex.cjxtc.xm.AppActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** At the show_praise-th showInterstitial() the game shows the praise dialog (good_layout). */
@RunWith(RobolectricTestRunner.class)
public class PraiseDialogTest {

    @Test
    public void praiseDialogShowsAtShowPraiseAndItsButtonsWork() throws Exception {
        AppActivity game = AppStart.launch();
        // delay_level_interstitial 3 holds interstitials back during these first calls.
        gameSettings("show_praise", 2, "delay_level_interstitial", 3);
        showInterstitial();
        assertNull(game.findViewById(R.id.haopin_but));
        showInterstitial();
        assertTrue(game.findViewById(R.id.haopin_but).isShown());
        assertTrue(reported().contains("good_show"));

        ShadowLog.reset();
        // The cancel button closes the dialog and reports only good_quxiao.
        game.findViewById(R.id.quxiao_but).performClick();
        assertNull(game.findViewById(R.id.quxiao_but));
        assertEquals(List.of("good_quxiao"), reported());

        gameSettings("show_praise", 3, "delay_level_interstitial", 4); // refused: it may be asked again
        showInterstitial();
        ShadowLog.reset();
        // The other button closes the dialog and reports only good_haopin.
        game.findViewById(R.id.haopin_but).performClick();
        assertNull(game.findViewById(R.id.haopin_but));
        assertEquals(List.of("good_haopin"), reported());
        // The market page opened is the one for the game's own package name.
        Intent market = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + game.getPackageName(), market.getDataString());
    }
}
