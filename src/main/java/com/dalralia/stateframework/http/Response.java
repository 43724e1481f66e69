/*
 * Wraps the connection, the request's charset name and the chosen body stream. The text body is
 * read once and cached, while headers are looked up on the connection on every call.
 */
package com.dalralia.stateframework.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * The reply of one request; valid only inside IHTTPCallback.onSuccess, the body is read lazily.
 */
public class Response {

    private final HttpURLConnection connection;
    private final String charset;
    private final InputStream body;
    private String bodyString;

    Response(HttpURLConnection connection, String charset, InputStream body) {
        this.connection = connection;
        this.charset = charset;
        // A missing body becomes an empty stream, so getResponseBodyString returns "".
        this.body = body == null ? new ByteArrayInputStream(new byte[0]) : body;
    }

    /**
     * 读取全部响应体, 按请求的编码解码
     */
    public String getResponseBodyString() throws IOException {
        // After the first call the stream is at its end, so reading getResponseBodyStream
        // afterwards yields nothing; reading the stream first leaves only the remainder for this
        // string.
        if (bodyString == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = body.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException.
            bodyString = out.toString(charset);
        }
        return bodyString;
    }

    /**
     * 响应头, 名称不区分大小写; 没有时为空
     */
    public String getResponseHeader(String name) {
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            // The status line's entry has a null key, which equalsIgnoreCase never matches; for a
            // repeated header, the last element of its list is returned.
            if (name.equalsIgnoreCase(entry.getKey())) {
                List<String> values = entry.getValue();
                return values.isEmpty() ? null : values.get(values.size() - 1);
            }
        }
        return null;
    }

    /**
     * 响应体的原始流
     */
    public InputStream getResponseBodyStream() {
        return body;
    }
}
