/*
 * Sends HTTP requests that are given either directly as a Request or as any object whose companion
 * class, named after it with the transform suffix, builds the Request. Both enqueue methods hand
 * the work to one daemon thread pool and end in execute. execute opens the connection through
 * connect, which builds the url with buildUrl and the body with encodePairs or writeMultipart. It
 * then picks the input or error stream by status and wraps it in a Response. Callbacks run on
 * whichever thread runs execute.
 */
package com.dalralia.stateframework.http;

import com.dalralia.stateframework.constant.RequestMethod;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends Requests over HttpURLConnection. Any reply with a body, whatever its status, goes to
 * onSuccess; IO errors, a non-2xx reply without a body and exceptions thrown by onSuccess go to
 * onFailure. The connection stays open until the callback returns.
 */
public class HTTPClient {

    private static final String TRANSFORM_SUFFIX = "$$$RequestTransform";
    /**
     * In milliseconds: 15 s to open the connection and 30 s for each read of the reply.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * A cached pool makes a thread only when none is idle and reuses idle ones, so concurrent
     * enqueues run in parallel with no upper bound.
     */
    private final ExecutorService executor;

    /**
     * Private, so instances come only from Builder.build.
     */
    private HTTPClient() {
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "HTTPClient");
                // Daemon threads do not keep the JVM alive while requests are pending.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * 在线程池中发送请求
     */
    public void enqueue(final Request request, final IHTTPCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                execute(request, callback);
            }
        });
    }

    /**
     * 由 data 对应的 X$$$RequestTransform 生成请求, 在线程池中发送
     */
    public void enqueue(final Object data, final IHTTPCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Request request;
                // A missing or failing transform is reported through onFailure, and no request is
                // sent.
                try {
                    request = transfer(data);
                } catch (Exception e) {
                    callback.onFailure(e);
                    return;
                }
                execute(request, callback);
            }
        });
    }

    /**
     * 在当前线程发送请求
     */
    public void execute(Request request, IHTTPCallback callback) {
        // Starts null so the finally block skips disconnect when connect throws before a
        // connection exists.
        HttpURLConnection connection = null;
        try {
            connection = connect(request);
            int code = connection.getResponseCode();
            InputStream body;
            // 2xx replies use the normal stream; any other status uses the error stream, which is
            // null when the server sent no body. For example, a 404 with an HTML page reaches
            // onSuccess with that page, while a 500 without a body becomes an IOException starting
            // "HTTP 500" in onFailure.
            if (code >= 200 && code < 300) {
                body = connection.getInputStream();
            } else {
                body = connection.getErrorStream();
                if (body == null)
                    throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
            }
            callback.onSuccess(new Response(connection, request.charset.Value, body));
        } catch (Exception e) {
            // Also catches exceptions thrown by onSuccess itself, so one request can see onSuccess
            // followed by onFailure.
            callback.onFailure(e);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    @SuppressWarnings("unchecked")
    private static Request transfer(Object data) throws Exception {
        // Loads the transform with the data class's own loader and runs its static initializers; a
        // missing class throws ClassNotFoundException.
        Class<?> transformClass = Class.forName(data.getClass().getName() + TRANSFORM_SUFFIX, true,
                data.getClass().getClassLoader());
        // The transform class needs an accessible no-argument constructor.
        RequestTransform<Object> transform = (RequestTransform<Object>) transformClass.newInstance();
        return transform.transferData(data);
    }

    private static HttpURLConnection connect(Request request) throws IOException {
        String charset = request.charset.Value;
        HttpURLConnection connection = (HttpURLConnection) new URL(buildUrl(request)).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setRequestMethod(request.method.Value);
        // addRequestProperty keeps repeated names as several values instead of replacing earlier
        // ones.
        for (NamePair header : request.headers) {
            connection.addRequestProperty(header.name, String.valueOf(header.value));
        }
        // Only POST writes a body; for every other method formData and files are not sent.
        if (request.method == RequestMethod.POST) {
            connection.setDoOutput(true);
            if (request.multipart) {
                // The boundary comes from the current time, for example "----StateFramework"
                // followed by the millisecond count.
                String boundary = "----StateFramework" + System.currentTimeMillis();
                // setRequestProperty replaces any Content-Type that was given through headers.
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                writeMultipart(connection.getOutputStream(), request, boundary);
            } else {
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=" + charset);
                OutputStream out = connection.getOutputStream();
                // Without multipart only formData is written; files are sent only by the multipart
                // branch.
                out.write(encodePairs(request, true).getBytes(charset));
                out.close();
            }
        }
        return connection;
    }

    /**
     * url 后追加 urlParams, url 已带参数时以 & 连接
     */
    private static String buildUrl(Request request) throws IOException {
        if (request.urlParams.isEmpty())
            return request.url;
        String url = request.url;
        String params = encodePairs(request, false);
        if (url.endsWith("?") || url.endsWith("&"))
            return url + params;
        return url + (url.indexOf('?') < 0 ? "?" : "&") + params;
    }

    /**
     * 表单体总是编码; url参数按 urlEncode 决定是否编码
     */
    private static String encodePairs(Request request, boolean form) throws IOException {
        String charset = request.charset.Value;
        // URLEncoder turns a space into '+' and '&' into "%26", so the value "a b&c" becomes
        // "a+b%26c"; with urlEncode false, url params go out as they are. An empty list gives "".
        boolean encode = form || request.urlEncode;
        StringBuilder sb = new StringBuilder();
        for (NamePair pair : form ? request.formData : request.urlParams) {
            if (sb.length() > 0)
                sb.append('&');
            String value = String.valueOf(pair.value);
            if (encode) {
                sb.append(URLEncoder.encode(pair.name, charset)).append('=')
                        .append(URLEncoder.encode(value, charset));
            } else {
                sb.append(pair.name).append('=').append(value);
            }
        }
        return sb.toString();
    }

    private static void writeMultipart(OutputStream out, Request request, String boundary) throws IOException {
        String charset = request.charset.Value;
        // Each field becomes one part. Names go into the header as given, and values go in through
        // string concatenation.
        for (NamePair pair : request.formData) {
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + pair.name + "\"\r\n\r\n"
                    + pair.value + "\r\n").getBytes(charset));
        }
        for (MultiFile multiFile : request.files) {
            // A null fileName falls back to the file's own name.
            String contentType = multiFile.contentType == null || multiFile.contentType.isEmpty()
                    ? "application/octet-stream" : multiFile.contentType;
            String fileName = multiFile.fileName == null ? multiFile.file.getName() : multiFile.fileName;
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + multiFile.name
                    + "\"; filename=\"" + fileName + "\"\r\n"
                    + "Content-Type: " + contentType + "\r\n\r\n").getBytes(charset));
            copyFile(multiFile.file, out);
            out.write("\r\n".getBytes(charset));
        }
        // The closing boundary, ending in "--", comes after all fields and files.
        out.write(("--" + boundary + "--\r\n").getBytes(charset));
        out.close();
    }

    private static void copyFile(File file, OutputStream out) throws IOException {
        // The input is closed in finally even when writing fails; the output stream is left to the
        // caller.
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
    }

    /**
     * Has no options; build returns a new client with its own pool.
     */
    public static class Builder {

        public HTTPClient build() {
            return new HTTPClient();
        }
    }
}
