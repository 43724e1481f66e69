/*
 * Opens the user agreement from the register screen and checks that the protocol text is shown as
 * rendered text, with its title and a section heading and without raw paragraph tags.
 */
package com.ralvonia.education.ui.protocol;

import static org.junit.Assert.assertTrue;

import com.ralvonia.education.AppTest;
import com.ralvonia.education.R;
import com.ralvonia.education.ui.register.RegisterUI;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProtocolTest extends AppTest {

    @Test
    public void agreementLinkShowsProtocolText() {
        RegisterUI register = Robolectric.buildActivity(RegisterUI.class).setup().get();
        click(register, "注册即表示同意《用户协议》");
        ProtocolUI ui = next(register, ProtocolUI.class);
        String shown = text(ui, R.id.protocol_text);
        assertTrue(shown, shown.startsWith("示例学堂用户协议"));
        assertTrue(shown, shown.contains("一、账号"));
        // Finding no raw paragraph tag shows the markup was rendered rather than displayed as
        // source.
        assertTrue(shown, !shown.contains("<p>"));
    }
}
