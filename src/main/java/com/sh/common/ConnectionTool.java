/*
 * Fetches a URL with an HTTP GET and returns the response body as text, reporting progress to an
 * optional IProgressCallback. On a 200 response the body is read line by line into one string,
 * with start, update and end sent to the callback. Any other status, or an exception, sends fail
 * and yields null. The connection is disconnected in every path that opened it.
 */
package com.sh.common;

import com.sh.log.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionTool {

    /**
     * Maps each request method to the verb string passed to setRequestMethod; only GET is used
     * here.
     */
    enum HttpURLConnectionMethod {
        GET("GET"), POST("POST");

        private final String value;

        HttpURLConnectionMethod(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }

    public static String connectionPHP(String pURLStr, IProgressCallback pCallback) {
        try {
            String result = null;
            HttpURLConnection conn = null;
            int totalLength = 0;
            int loadedLength = 0;
            try {
                conn = (HttpURLConnection) new URL(pURLStr).openConnection();

            /*设置基本属性*/
                conn.setUseCaches(false);
            /*请求方式*/
                conn.setRequestMethod(HttpURLConnectionMethod.GET.value());
            /*设置user-agent*/
                conn.setRequestProperty("user-agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.7 Safari/537.36");

            /*获取响应*/
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = conn.getInputStream();
                    // Header length in bytes, or -1 when the server sends none; passed unchanged
                    // to every callback.
                    totalLength = conn.getContentLength();
                    BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                    String readLine = null;
                    if (pCallback != null) pCallback.start(totalLength);
                    StringBuilder sb = new StringBuilder();
                    while ((readLine = br.readLine()) != null) {
                        // Counts characters per line without line terminators, so the sum need not
                        // reach totalLength; e.g. two lines of 5 chars give 10.
                        loadedLength += readLine.length();
                        if (pCallback != null) pCallback.update(totalLength, loadedLength);
                        sb.append(readLine + "\n");
                    }
                    result = sb.toString();
                    if (pCallback != null) pCallback.end(totalLength);
                } else {
                    // Non-200 status: the callback gets zeros and the method returns null.
                    if (pCallback != null) pCallback.fail(0, 0);
                    LogUtil.w("httpconnection连接失败:" + conn.getResponseCode() + "," + pURLStr);
                }
            } catch (Exception e) {
                if (pCallback != null) pCallback.fail(totalLength, loadedLength);
                LogUtil.w("httpconnection失败:" + e.toString() + "," + pURLStr);
                return null;
            } finally {
                if (conn != null) conn.disconnect();
            }
            return result;
        } catch (Throwable throwable) {
            return null;
        }
    }

}
