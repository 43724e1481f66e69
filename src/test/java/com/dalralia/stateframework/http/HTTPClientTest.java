/*
 * Sends the app's request objects through the application's HttpModule and checks the method,
 * path, query, headers and body bytes that a local HttpServer receives. The JVM proxy properties
 * route the client to that server. Its handler queues each request as a Received and answers with
 * the current reply. Most tests execute a request and then wait in take for its path. The last one
 * watches a state observer instead, to see how a bad reply and a refused connection reach the
 * screen.
 */
package com.dalralia.stateframework.http;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalralia.stateframework.state.BaseObserver;
import com.dalralia.stateframework.state.ObserverBuilder;
import com.dalralia.stateframework.state.StateRecord;
import com.ralvonia.education.AppTest;
import com.ralvonia.education.environment.CustomApplication;
import com.ralvonia.education.environment.module.HttpModule;
import com.ralvonia.education.http.HTTP;
import com.ralvonia.education.http.ModifyUserSettingRequest;
import com.ralvonia.education.http.SearchVoiceLessonRequest;
import com.ralvonia.education.http.SendCaptchaRequest;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's requests, sent through HttpModule, as a local server receives them. */
@RunWith(RobolectricTestRunner.class)
public class HTTPClientTest {

    /**
     * One request as the handler saw it, with the body read in full before the reply is sent.
     */
    private static class Received {
        String method;
        URI uri;
        Headers headers;
        byte[] body;
    }

    private final BlockingQueue<Received> received = new LinkedBlockingQueue<>();
    /**
     * Volatile because the test thread changes it while the handler thread reads it for each
     * reply.
     */
    private volatile String reply = "{\"success\":true}";
    private HttpServer server;
    private HttpModule http;
    // Requests hold their record weakly; the screen keeps it, so the test does too.
    private final StateRecord record = StateRecord.newInstance(getClass());

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context catches every path, so other requests the app sends are queued too and
        // skipped by take.
        server.createContext("/", exchange -> {
            Received r = new Received();
            r.method = exchange.getRequestMethod();
            r.uri = exchange.getRequestURI();
            r.headers = exchange.getRequestHeaders();
            r.body = exchange.getRequestBody().readAllBytes();
            received.add(r);
            byte[] bytes = reply.getBytes(UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Set again before each test, since the last test leaves the proxy pointing at a closed
        // port.
        proxy(server.getAddress().getPort());
        http = ((CustomApplication) RuntimeEnvironment.getApplication()).getHttpModule();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /**
     * Each poll waits up to ten seconds, and a request to another path restarts the wait, so the
     * test fails only after ten seconds pass with nothing arriving.
     */
    private Received take(String path) throws InterruptedException {
        while (true) {
            Received r = received.poll(10, TimeUnit.SECONDS);
            assertTrue("no request to " + path, r != null);
            if (r.uri.getPath().equals(path)) return r;
        }
    }

    /**
     * Splits on '&', then on the first '=' of each pair; URLDecoder turns '+' into a space and %XX
     * back into bytes, so a%26b=c+d gives key a&b and value c d. A later duplicate key overwrites
     * an earlier one, and a pair without '=' makes substring throw.
     */
    private static Map<String, String> decode(String encoded) throws Exception {
        Map<String, String> pairs = new HashMap<>();
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            pairs.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return pairs;
    }

    @Test
    public void getSendsEncodedQueryWithoutNullParams() throws Exception {
        SearchVoiceLessonRequest request = new SearchVoiceLessonRequest(null);
        request.teacherId = 10001;
        // Space, '&', '=', '+' and Chinese text come back intact only if each is percent-encoded
        // in the query.
        request.name = "数学 a&b=c+d";
        request.type = SearchVoiceLessonRequest.TYPE_BASE;
        http.execute(request);

        Received r = take("/school/1.4/searchVoiceLesson");
        assertEquals("GET", r.method);
        Map<String, String> query = decode(r.uri.getRawQuery());
        // teacherId travels as uid; hot is sent though never set here, while perpage and lid, left
        // unset, are left out.
        assertEquals("10001", query.get("uid"));
        assertEquals("数学 a&b=c+d", query.get("name"));
        assertEquals("base", query.get("type"));
        assertEquals("false", query.get("hot"));
        assertFalse(query.containsKey("perpage"));
        assertFalse(query.containsKey("lid"));
    }

    @Test
    public void formPostEncodesEveryValueAndSendsHeaders() throws Exception {
        SendCaptchaRequest request = new SendCaptchaRequest(null);
        // The '+' must go out as %2B, or the server would decode it as a space.
        request.flag = "q+/w==";
        request.code = "id 1&x";
        request.captcha = "验证";
        http.execute(request);

        Received r = take("/school/1.4/sendCaptcha");
        assertEquals("POST", r.method);
        assertEquals("student", r.headers.getFirst("role"));
        assertTrue(r.headers.getFirst("Content-Type").startsWith("application/x-www-form-urlencoded"));
        Map<String, String> form = decode(new String(r.body, UTF_8));
        assertEquals(3, form.size());
        assertEquals("q+/w==", form.get("flag"));
        assertEquals("id 1&x", form.get("code"));
        assertEquals("验证", form.get("captcha"));
    }

    @Test
    public void multipartCarriesFieldsAndTheFileBytes() throws Exception {
        // The bytes include CR, LF and '-' as well as bytes above 0x7F, so any text decoding or
        // line handling on the way would show in the byte comparison below.
        byte[] picture = {0, 1, '\r', '\n', '-', '-', (byte) 0xFF, (byte) 0x80};
        File file = File.createTempFile("face", ".jpg");
        Files.write(file.toPath(), picture);
        ModifyUserSettingRequest request = new ModifyUserSettingRequest(null);
        request.cookie = "sid=abc";
        request.nickName = "小明";
        request.picture = file;
        http.execute(request);

        Received r = take("/school/1.4/UserSetting");
        assertEquals("sid=abc", r.headers.getFirst("cookie"));
        String type = r.headers.getFirst("Content-Type");
        assertTrue(type, type.startsWith("multipart/form-data; boundary="));
        // Nine is the length of "boundary="; in the body each delimiter is that value after two
        // dashes.
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        // Bytes kept one to one as ISO-8859-1 characters.
        String body = new String(r.body, ISO_8859_1);
        assertTrue(body.contains(boundary + "--"));
        Map<String, String[]> parts = new HashMap<>();
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        // The preamble and the tail after the closing delimiter hold no blank line, so they are
        // skipped. In each part the headers end at the first CRLF CRLF. The content runs from four
        // characters past it to two before the end, dropping the CRLF that precedes the next
        // delimiter.
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            Matcher m = name.matcher(part.substring(0, split));
            assertTrue(m.find());
            parts.put(m.group(1), new String[]{part.substring(0, split), part.substring(split + 4, part.length() - 2)});
        }
        assertEquals(2, parts.size());
        // Turning the characters back into bytes and reading them as UTF-8 shows the nickname went
        // out as UTF-8.
        assertEquals("小明", new String(parts.get("nickname")[1].getBytes(ISO_8859_1), UTF_8));
        // The part is named 1.jpg, not after the temp file.
        assertTrue(parts.get("face")[0].contains("filename=\"1.jpg\""));
        assertArrayEquals(picture, parts.get("face")[1].getBytes(ISO_8859_1));
    }

    @Test
    public void ioErrorsAndFailingParsersReachTheScreenAsFailure() throws Exception {
        final List<Object[]> results = new CopyOnWriteArrayList<>();
        record.registerObserver(new ObserverBuilder().stateId(HTTP.SendCaptcha.STATE).observer(new BaseObserver() {
            @Override
            public void notify(Object[] args) {
                results.add(args);
            }
        }));
        // onSuccess throws on a body that is not JSON.
        reply = "not json";
        http.execute(new SendCaptchaRequest(record));
        // Deliveries are posted to the main looper, which waitUntil keeps running until the result
        // lands.
        AppTest.waitUntil(() -> results.size() == 1);
        // Nothing listens on a port just freed.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        proxy(socket.getLocalPort());
        http.execute(new SendCaptchaRequest(record));
        AppTest.waitUntil(() -> results.size() == 2);

        for (Object[] result : results) {
            // A body that fails to parse and a connection that fails both reach the observer as
            // false, null and the same connection-failure message.
            assertArrayEquals(new Object[]{false, null, "连接失败，请检查网络后重试"}, result);
        }
        record.unregisterObserver();
    }
}
