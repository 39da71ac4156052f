/*
 * Sends a request with optional headers and returns the body decoded in the given charset, or null
 * when the status is not 2xx.
 */
package com.mj.sdk.constants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * GET请求，headers为请求头；Cookie的值为JSESSIONID
 */
public class HttpClient {

    /**
     * Applies to both connecting and reading, so each phase fails after 10 s.
     */
    private static final int TIMEOUT_MS = 10000;

    public static String request(String url, String charset, Map<String, String> headers) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // A header with a null or empty name or a null value is skipped rather than sent.
                if (header.getKey() == null || header.getKey().isEmpty() || header.getValue() == null) {
                    continue;
                }
                // For example, a Cookie value "abc" is sent as "JSESSIONID=abc".
                String value = "Cookie".equals(header.getKey()) ? "JSESSIONID=" + header.getValue() : header.getValue();
                conn.setRequestProperty(header.getKey(), value);
            }
        }
        try {
            // This call sends the request; a status of 404 or 500 returns null without reading the
            // body.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Decoding only after the whole body is read keeps a multi-byte character intact when
            // it is split across two 4096-byte reads.
            return new String(out.toByteArray(), charset);
        } finally {
            // Runs on success, on the null return and on exceptions.
            conn.disconnect();
        }
    }
}
