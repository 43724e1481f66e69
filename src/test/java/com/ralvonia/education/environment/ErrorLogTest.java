/*
 * Checks the two jobs of ErrorModule. An uncaught exception is written to a file in the log folder
 * before it goes on to the handler that was in place before. Stored logs are uploaded to the test
 * server and deleted only when the active network is Wi-Fi. The module is reached by reflection
 * and driven directly, with the network type set through Robolectric's ConnectivityManager shadow.
 */
package com.ralvonia.education.environment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralvonia.education.AppTest;
import com.ralvonia.education.environment.module.ErrorModule;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class ErrorLogTest extends AppTest {

    private final CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();
    private final File logDir = new File(app.getFileModule().getLogDir());

    private void network(int type) {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        // A connected, available network of the given type becomes the active one.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private ErrorModule errorModule() throws Exception {
        // Read by its private field name, so renaming the field breaks this lookup.
        Field field = CustomApplication.class.getDeclaredField("errorModule");
        field.setAccessible(true);
        return (ErrorModule) field.get(app);
    }

    /** What the application runs at start, on its own ErrorModule. */
    private void sendErrorFiles() throws Exception {
        errorModule().sendErrorFile();
    }

    @Test
    public void uncaughtExceptionIsWrittenToLogFolderThenPassedOn() throws Exception {
        // The handler in place before the app's, as the system's is on a device.
        Throwable[] passedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
        // init runs after the handler above is set, so that handler is the one the module passes
        // exceptions on to.
        errorModule().init(app.getFileModule(), app.getHttpModule());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("outer failure", new ArithmeticException("inner cause"));
            }
        });
        thread.start();
        thread.join();
        File[] logs = logDir.listFiles();
        // Exactly one file is expected, so the folder must hold no earlier logs when the test
        // starts.
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().matches("Error_\\d+\\.log"));
        String text = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("IllegalStateException: outer failure"));
        assertTrue(text, text.contains("ArithmeticException: inner cause"));
        // The earlier handler still gets the outer exception.
        assertEquals("outer failure", passedOn[0].getMessage());
    }

    @Test
    public void logsAreUploadedAndDeletedOnWifiOnly() throws Exception {
        HashSet<String> written = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            String text = "log " + i + "\nline two\n";
            Files.write(new File(logDir, "Error_" + i + ".log").toPath(), text.getBytes(StandardCharsets.UTF_8));
            written.add(text);
        }
        network(ConnectivityManager.TYPE_MOBILE);
        sendErrorFiles();
        // Nothing signals that no upload happened, so the test waits a fixed half second.
        settle(500);
        assertTrue(server.logs.isEmpty());
        assertEquals(3, logDir.list().length);

        network(ConnectivityManager.TYPE_WIFI);
        sendErrorFiles();
        waitUntil(() -> logDir.list().length == 0);
        // Equal as sets and holding three entries, so each file's text arrived exactly once.
        assertEquals(written, new HashSet<>(server.logs));
        assertEquals(3, server.logs.size());
    }
}
