/*
 * Sends one UTF-8 JSON body by HTTP POST with 10-second connect and read timeouts, and reports
 * whether the reply status was exactly 200, so a 201 or 204 gives false.
 */
package cn.uc.paysdk.common.utils;

import cn.uc.paysdk.common.security.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 日志上传
 */
public class LogUploadUtil {

    private static final int TIMEOUT_MS = 10000;

    /**
     * 以POST方式把一批日志发到日志服务
     *
     * @return true: 服务收下了这批日志(HTTP 200)
     */
    public static boolean postLogToRemoteServerByBatch(String server, String data) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(server).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(data.getBytes("UTF-8"));
            StreamUtil.close(out);
            int code = conn.getResponseCode();
            // The body is opened and closed unread. Codes of 400 and above use the error stream
            // because getInputStream throws for them.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            StreamUtil.close(in);
            return code == HttpURLConnection.HTTP_OK;
        } finally {
            // disconnect runs even when writing or reading the status throws; the IOException
            // still propagates.
            conn.disconnect();
        }
    }
}
