/*
 * Launches LoginUI as the launcher would, with AppTest's server and proxy in place. Checks that
 * the application has its HTTP client, WeChat module and a cached user object before anyone logs
 * in, and that both login fields show with the phone field empty.
 */
package com.ralvonia.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralvonia.education.environment.CustomApplication;
import com.ralvonia.education.ui.login.LoginUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensLoginWithItsModules() {
        LoginUI ui = Robolectric.buildActivity(LoginUI.class).setup().get();
        CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.getHttpModule().getHttpClient());
        assertNotNull(app.getWxModule());
        assertNotNull(app.getMemoryCache().getUser());
        assertTrue(ui.findViewById(R.id.login_userName).isShown());
        assertTrue(ui.findViewById(R.id.login_pwd).isShown());
        assertEquals("", text(ui, R.id.login_userName));
    }
}
