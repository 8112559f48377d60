package com.velsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.velsavex.config.SdkManager;
import com.velsavex.util.CenterInputDialog;
import com.velsavex.util.TopInputDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** SdkManager.showRealNameAuthPanel: the form's checks, the server's answers and the ways out. */
@RunWith(RobolectricTestRunner.class)
public class RealNameAuthTest {

    /**
     * Born in 1990, so the holder is an adult whatever the current date.
     */
    static final String ADULT = id(LocalDate.of(1990, 1, 1));

    @Test
    public void formChecksToastAndKeepTheFormInBothOrientations() throws Exception {
        Activity game = AppStart.launch();
        Dialog form = showForm();
        assertTrue(form instanceof CenterInputDialog);
        assertChecks(form);

        // "退出游戏" asks to confirm; "继续认证" brings the form back, here turned to landscape
        form.findViewById(R.id.dialog_tv_cancel).performClick();
        assertFalse(form.isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The orientation switches before the form is rebuilt; in landscape it comes back as a
        // TopInputDialog.
        RuntimeEnvironment.setQualifiers("+land");
        confirm.findViewById(R.id.tv_ok).performClick();
        form = ShadowDialog.getLatestDialog();
        assertTrue(form instanceof TopInputDialog);
        assertTrue(form.isShowing());
        assertChecks(form);

        // and out of the game
        form.findViewById(R.id.dialog_tv_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());

        // a commit button given no name reads 确认, not the cancel label
        assertEquals("确认", new CenterInputDialog(game).setCommitButton("", null).commitView.getText().toString());
        // Both null and empty names fall back to the default label.
        assertEquals("确认", new TopInputDialog(game).setCommitButton(null, null).commitView.getText().toString());
    }

    @Test
    public void answersOfTheServerAndAFailedRequest() throws Exception {
        AppStart.launch();
        Dialog form = showForm();
        // Another check digit keeps the id well formed, so the form lets it through and the
        // rejection comes from the server's answer.
        assertEquals("姓名或身份证号码有误", submit(form, "张三", ADULT.substring(0, 17) + (ADULT.endsWith("0") ? "1" : "0")));
        assertTrue(form.isShowing());
        String server = SdkManager.getSdkConfig().server_url;
        SdkManager.getSdkConfig().server_url = RemoteConfigAndPrivacyTest.deadUrl();
        // An unreachable server gives the retry toast and leaves the user unauthenticated, with
        // the form still up.
        assertEquals("认证失败，请重试！", submit(form, "张三", "110101900101123")); // 15 digits pass the form
        assertTrue(form.isShowing());
        SdkManager.getSdkConfig().server_url = server;
        assertFalse(SdkManager.isRealNameAuthed());

        assertEquals("认证成功", submit(form, "欧阳娜娜娜娜娜娜", ADULT)); // 8 characters pass the form
        assertFalse(form.isShowing());
        AppStart.waitFor(() -> SdkManager.isRealNameAuthed() ? true : null); // saved just after the toast
        SdkManager.showRealNameAuthPanel("");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no form once authenticated
    }

    @Test
    public void minorGetsTheOfflineDialogWhoseButtonExits() throws Exception {
        Activity game = AppStart.launch();
        Dialog form = showForm();
        // A 10-year-old's id passes the form and is answered with the offline dialog.
        fill(form, "张三", id(LocalDate.now().minusYears(10)));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Dialog offline = AppStart.waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            // Waits for a dialog other than the form that has an OK button.
            return latest != form && latest.findViewById(R.id.tv_ok) != null ? latest : null;
        });
        assertFalse(form.isShowing());
        assertEquals("退出游戏", ((TextView) offline.findViewById(R.id.tv_ok)).getText().toString());
        assertFalse(SdkManager.isRealNameAuthed());
        offline.findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    /** Asks for the form as the game does and returns it. */
    static Dialog showForm() {
        SdkManager.showRealNameAuthPanel("");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        return form;
    }

    /** Each wrong entry toasts its reason and leaves the form up. */
    static void assertChecks(Dialog form) throws Exception {
        String[][] cases = {
                {"", ADULT, "真实姓名不能为空"},
                {"张三李四王五赵六钱", ADULT, "真实姓名不能超过四个字"},
                {"张三", "", "身份证号不能为空"},
                {"张三", ADULT.substring(0, 17), "校验失败,请重新输入姓名和身份证"},
                {"张三", ADULT + "1", "校验失败,请重新输入姓名和身份证"},
        };
        for (String[] c : cases) {
            fill(form, c[0], c[1]);
            // The message names the entry that failed.
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
            assertTrue(form.isShowing());
        }
    }

    /** Types the entry and taps the form's commit button, as a user does more than 1.5 s after the last tap. */
    static void fill(Dialog form, String name, String id) throws Exception {
        ((TextView) form.findViewById(R.id.dialog_user_name)).setText(name);
        ((TextView) form.findViewById(R.id.dialog_user_id)).setText(id);
        Field lastClick = SdkManager.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // Backdating the last click by 2 s gets the tap past the 1.5 s repeat-tap guard.
        lastClick.setLong(null, System.currentTimeMillis() - 2000);
        // Clearing toasts keeps an earlier one from passing as this entry's answer.
        ShadowToast.reset();
        form.findViewById(R.id.dialog_tv_commit).performClick();
    }

    /** Submits a valid entry and returns the toast the answer gives. */
    static String submit(Dialog form, String name, String id) throws Exception {
        fill(form, name, id);
        // The answer comes off the main thread; idling and waitFor give it time to arrive.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return AppStart.waitFor(ShadowToast::getTextOfLatestToast);
    }

    /** An 18-digit id of that birth date with the GB 11643 check digit. */
    static String id(LocalDate birth) {
        String body = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        // GB 11643 weights for the 17 body digits.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        // The sum's remainder mod 11 picks the check character: remainder 0 gives '1', 2 gives
        // 'X', 10 gives '2'.
        return body + "10X98765432".charAt(sum % 11);
    }
}
