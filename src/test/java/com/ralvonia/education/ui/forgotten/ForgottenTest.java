/*
 * Checks ForgottenUI's password reset against the test server. An SMS code is requested through
 * RegisterTest's helper, once the picture code has loaded. A correct code changes the stored
 * password, while a wrong one leaves it as it was. The first test also hands the result back to
 * LoginUI and shows that the old password is refused and the new one logs in.
 */
package com.ralvonia.education.ui.forgotten;

import static com.ralvonia.education.ui.register.RegisterTest.pictureShown;
import static com.ralvonia.education.ui.register.RegisterTest.requestSms;
import static com.ralvonia.education.ui.register.RegisterTest.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralvonia.education.AppTest;
import com.ralvonia.education.R;
import com.ralvonia.education.ui.login.LoginUI;
import com.ralvonia.education.ui.main.MainUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForgottenTest extends AppTest {

    private ForgottenUI open(ForgottenUI ui) {
        // Every test waits here for the picture code view to show its picture before requesting an
        // SMS code.
        waitUntil(() -> pictureShown(ui.picCodeView));
        return ui;
    }

    @Test
    public void newPasswordLogsInAndOldOneNoLonger() {
        LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();
        click(login, "忘记密码");
        // peek leaves the start record in place for next() below. The intent is kept so
        // returnResult can address LoginUI.
        Intent started = shadowOf(login).peekNextStartedActivity();
        ForgottenUI ui = open(next(login, ForgottenUI.class));

        String code = requestSms(ui, server, R.id.forgotten_userName, R.id.forgotten_picCode, ui.countDown, PHONE);
        type(ui, R.id.forgotten_confirm, code);
        type(ui, R.id.forgotten_pwd, "654321");
        click(ui, "修改密码");
        waitUntil(() -> ui.isFinishing());

        returnResult(ui, login, started);
        // LoginUI fills in the phone and the new password from the returned result.
        assertEquals(PHONE, text(login, R.id.login_userName));
        assertEquals("654321", text(login, R.id.login_pwd));
        type(login, R.id.login_pwd, PASSWORD);
        click(login, "登录");
        // The old password is now refused by the server.
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.login_pwd, "654321");
        click(login, "登录");
        waitUntil(() -> login.isFinishing());
        next(login, MainUI.class);
    }

    @Test
    public void wrongSmsCodeKeepsOldPassword() {
        ForgottenUI ui = open(Robolectric.buildActivity(ForgottenUI.class).setup().get());
        String code = requestSms(ui, server, R.id.forgotten_userName, R.id.forgotten_picCode, ui.countDown, PHONE);
        // Picks a six-digit code that surely differs from the one sent: 111111 if the real code is
        // 000000, otherwise 000000.
        type(ui, R.id.forgotten_confirm, code.equals("000000") ? "111111" : "000000");
        type(ui, R.id.forgotten_pwd, "654321");
        click(ui, "修改密码");
        waitUntil(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the screen open.
        assertFalse(ui.isFinishing());
        // The server's stored password is unchanged.
        assertEquals(PASSWORD, server.users.get(PHONE).getString("password"));
    }
}
