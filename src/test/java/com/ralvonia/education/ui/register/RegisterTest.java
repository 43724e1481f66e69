/*
 * Tests registration against the test server. A completed sign-up returns its phone and password
 * to the login screen, and that account can log in. It also checks that tapping the picture
 * captcha reloads it, that a failed load shows a retry image, and that a wrong picture captcha or
 * a wrong SMS code is refused. The public helpers for captcha state, the SMS request and handing
 * back results can be reused by tests of other screens.
 */
package com.ralvonia.education.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralvonia.education.AppTest;
import com.ralvonia.education.R;
import com.ralvonia.education.ui.login.LoginUI;
import com.ralvonia.education.ui.main.MainUI;
import com.ralvonia.education.widgets.CountDownButton;
import com.ralvonia.education.widgets.PictureCodeView;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

public class RegisterTest extends AppTest {

    private static final String NEW_PHONE = "13900000001";

    /** Picture captcha shown: PictureCodeView's first child (picture) is the visible one. */
    public static boolean pictureShown(PictureCodeView view) {
        // Of the captcha view's children, index 0 is the picture and index 2 is the retry image
        // used on a failed load.
        return view.getChildAt(0).getVisibility() == View.VISIBLE;
    }

    /** Types phone and the shown captcha's text, taps the SMS button and returns the code "sent". */
    public static String requestSms(Activity ui, SchoolServer server, int phoneId, int picCodeId,
                                    CountDownButton button, String phone) {
        type(ui, phoneId, phone);
        // Types the first captcha stored on the server. The server must already hold at least one;
        // with none, next() throws NoSuchElementException.
        type(ui, picCodeId, server.captchas.values().iterator().next());
        click(ui, "获取验证码");
        // The countdown starts on the tap itself, before the server replies.
        assertTrue(button.isCountingDown());
        waitUntil(() -> server.smsCodes.containsKey(phone));
        return server.smsCodes.get(phone);
    }

    /** Returns the finished screen's result to the screen that started it for a result. */
    public static void returnResult(Activity from, Activity to, Intent started) {
        // Passes the finished screen's result code and data to the screen that started it, so that
        // screen's result handling runs.
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private RegisterUI open() {
        RegisterUI ui = Robolectric.buildActivity(RegisterUI.class).setup().get();
        waitUntil(() -> pictureShown(ui.picCodeView));
        return ui;
    }

    private static void clickButton(View view, String text) {
        // Only Button instances with this exact text are clicked; other views with the same text
        // are passed over.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            // Searches depth-first through every child, so each matching Button is clicked.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickButton(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void registerFillsLoginFieldsAndTheAccountLogsIn() {
        LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();
        click(login, "注册");
        Intent started = shadowOf(login).peekNextStartedActivity();
        RegisterUI ui = next(login, RegisterUI.class);
        waitUntil(() -> pictureShown(ui.picCodeView));

        String code = requestSms(ui, server, R.id.register_userName, R.id.register_picCode,
                ui.countDownButton, NEW_PHONE);
        type(ui, R.id.register_confirm, code);
        type(ui, R.id.register_pwd, "abc123");
        clickButton(ui.getWindow().getDecorView(), "注册");
        waitUntil(() -> ui.isFinishing());
        // 1001 is the result code of a successful registration.
        assertEquals(1001, shadowOf(ui).getResultCode());

        // The login screen gets the result and fills in the new phone and password.
        returnResult(ui, login, started);
        assertEquals(NEW_PHONE, text(login, R.id.login_userName));
        assertEquals("abc123", text(login, R.id.login_pwd));
        click(login, "登录");
        waitUntil(() -> login.isFinishing());
        next(login, MainUI.class);
    }

    @Test
    public void tapReloadsCaptchaAndFailedLoadShowsRetryImage() throws Exception {
        RegisterUI ui = open();
        // Keeps the current proxy port so it can be restored later.
        String port = System.getProperty("http.proxyPort");
        int closed;
        // Binding port 0 takes a free port, and closing the socket leaves that port closed.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // With the proxy port pointed at the closed port, the captcha reload fails and the retry
        // image is shown.
        System.setProperty("http.proxyPort", String.valueOf(closed));
        ui.picCodeView.getChildAt(0).performClick();
        waitUntil(() -> ui.picCodeView.getChildAt(2).getVisibility() == View.VISIBLE);
        assertFalse(pictureShown(ui.picCodeView));

        System.setProperty("http.proxyPort", port);
        ui.picCodeView.getChildAt(2).performClick();
        waitUntil(() -> pictureShown(ui.picCodeView));
        // Two captchas reached the server: the first one and the one loaded through the retry
        // image. The failed request is not counted.
        assertEquals(2, server.captchas.size());
    }

    @Test
    public void wrongPictureCaptchaStopsCountdown() {
        RegisterUI ui = open();
        type(ui, R.id.register_userName, NEW_PHONE);
        type(ui, R.id.register_picCode, "0000");
        click(ui, "获取验证码");
        assertTrue(ui.countDownButton.isCountingDown());
        waitUntil(() -> "图片验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the captcha error the button's label returns to its idle text.
        waitUntil(() -> "获取验证码".equals(text(ui, R.id.register_countDown)));
        assertFalse(ui.countDownButton.isCountingDown());
        // No SMS code was issued for the phone.
        assertTrue(server.smsCodes.isEmpty());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        RegisterUI ui = open();
        String code = requestSms(ui, server, R.id.register_userName, R.id.register_picCode,
                ui.countDownButton, NEW_PHONE);
        // A second tap while counting down is refused.
        ui.countDownButton.performClick();
        // A tap during the countdown only shows a wait message.
        assertEquals("请等待倒计时结束", ShadowToast.getTextOfLatestToast());

        // Picks a code that surely differs from the one sent.
        type(ui, R.id.register_confirm, code.equals("000000") ? "111111" : "000000");
        type(ui, R.id.register_pwd, "abc123");
        clickButton(ui.getWindow().getDecorView(), "注册");
        waitUntil(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ui.isFinishing());
        // The refused code created no account.
        assertFalse(server.users.containsKey(NEW_PHONE));
    }
}
