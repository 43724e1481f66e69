/*
 * Tests LoginUI against the test server. A good login fills the cached User and opens MainUI, and
 * a later LoginUI skips straight on. A wrong password shows the server's message and leaves the
 * cookie empty.
 */
package com.ralvonia.education.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvonia.education.AppTest;
import com.ralvonia.education.R;
import com.ralvonia.education.entity.User;
import com.ralvonia.education.ui.main.MainUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void loginCachesUserAndOpensMain() {
        MainUI main = login();
        User user = main.getMemoryCache().getUser();
        assertEquals(PHONE, user.getUserName());
        assertEquals("1", user.getUid());
        // The cached user carries the session cookie, which starts with sid=.
        assertTrue(user.getCookie().startsWith("sid="));
        assertEquals("小明", text(main, R.id.bottom_nickName));

        // A cached login skips the login screen.
        LoginUI again = Robolectric.buildActivity(LoginUI.class).setup().get();
        // isFinishing right after setup shows the screen went on at once, and next() then takes
        // the MainUI start.
        assertTrue(again.isFinishing());
        next(again, MainUI.class);
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginUI ui = Robolectric.buildActivity(LoginUI.class).setup().get();
        type(ui, R.id.login_userName, PHONE);
        type(ui, R.id.login_pwd, "wrong");
        click(ui, "登录");
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ui.isFinishing());
        // A failed login leaves the cookie an empty string rather than a stale value.
        assertEquals("", ui.getMemoryCache().getUser().getCookie());
    }
}
