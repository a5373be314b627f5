/*
 * Sends one HTTP or HTTPS request per call through HttpURLConnection and reports the outcome to a
 * BaseRequestListener. excute copies a RequestBase's settings into instance fields, then request
 * dispatches to doPost or doGet, which read timeOut, dataType, clientInfo and isReportFailed from
 * those fields, so the fields hold whatever the last excute stored. Both paths get connections
 * from getConnection, which shares one static SSLContext across all instances, and pass failures
 * to report before notifying the listener.
 */
package com.calvevia.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.calvevia.sdk.buggly.BugReport;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.mdidbridge.MdidHandler;
import com.calvevia.sdk.upload.ConnectReport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class HttpClient implements HttpProtocol {
  /**
   * Connect and read timeout in milliseconds for both doPost and doGet; stays 10000 unless
   * setTimeOut receives a positive value.
   */
  private int timeOut = 10000;
  private String method;
  private String urlString;
  private String dataType;
  private String clientInfo;
  private int waittingTime;
  private int retry = 0;
  /**
   * When false, report sends nothing, though the listener is still notified of each failure.
   */
  private boolean isReportFailed = true;

  @Override
  public void excute(RequestBase request, BaseRequestListener httpRequestLisenter) {
    method = request.getMethod();
    urlString = request.getUrlString();
    dataType = request.getDataType();
    retry = request.getRetryTime();
    clientInfo = request.getClientInfo();
    waittingTime = request.getWattingTime();
    isReportFailed = request.isReportFailed();
    setTimeOut(request.getTimeOut());
    request(method, urlString, request.getParams().toString(), httpRequestLisenter);
  }

  /**
   * A method matching neither check sends no request and never calls the listener.
   */
  private void request(String method, String urlString, String params,
                       BaseRequestListener httpRequestLisenter) {
    if (method == "POST") {
      doPost(urlString, params, httpRequestLisenter);
    }

    if (method == "GET") {
      doGet(urlString, params, httpRequestLisenter);
    }
  }

  /**
   * Created lazily on the first HTTPS connection and then reused by every HttpClient instance.
   */
  private static SSLContext sSSLContext;

  private HttpURLConnection getConnection(URL url) throws IOException, NoSuchAlgorithmException,
          KeyManagementException {

    // Any protocol other than "http" is treated as HTTPS and cast to HttpsURLConnection.
    if (url.getProtocol().equals("http")) {
      return (HttpURLConnection) url.openConnection();
    } else {
      HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
      if (sSSLContext == null) {
        sSSLContext = SSLContext.getInstance("TLS");
        // null trust managers select the platform's default certificate validation
        sSSLContext.init(null, null, new SecureRandom());
      }
      // 设置SSLSocketFactory
      urlConnection.setSSLSocketFactory(sSSLContext.getSocketFactory());
      return urlConnection;
    }
  }

  /**
   * Runs the request synchronously on the calling thread and expects a JSON body with an integer
   * status field, where only status 0 counts as success. Success is posted to the main looper,
   * while every failure path calls onFailure directly on the calling thread. For example, a body
   * {"status":3,"msg":"bad"} leads to report and onFailure(3, "bad").
   */
  public void doPost(String urlString, String params,
                     final BaseRequestListener httpRequestLisenter) {
    String resultString = "";
    int httpCode = 0;
    URL url = null;
    HttpURLConnection urlConn = null;
    BufferedReader in = null;
    try {
      url = new URL(urlString);
      urlConn = getConnection(url);
      urlConn.setConnectTimeout(timeOut);
      urlConn.setRequestProperty("Content-Type", dataType);
      // The CLIENT-INFO header is omitted when clientInfo is null or empty.
      if (null != clientInfo && (!clientInfo.equals(""))) {
        urlConn.addRequestProperty("CLIENT-INFO", clientInfo);
      }
      if (BugReport.isBug) {
        urlConn.addRequestProperty("x-log-apiversion", "0.6.0");
      }
      urlConn.addRequestProperty("oaid",MdidHandler.getOaid());
      urlConn.addRequestProperty("Connection", "close");
      urlConn.setReadTimeout(timeOut);
      urlConn.setUseCaches(false);
      urlConn.setDoOutput(true);
      urlConn.setDoInput(true);
      // A body is written only for non-blank params, encoded as UTF-8.
      if (null != params && (!params.trim().equals(""))) {
        byte[] byteData = params.getBytes("UTF-8");
        OutputStream outputStream = urlConn.getOutputStream();
        outputStream.write(byteData);
        outputStream.flush();
        outputStream.close();
      }
      urlConn.connect();
      // Any status other than 200, including other 2xx codes, fails with the HTTP code and skips
      // reading the body.
      if (urlConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
        report(urlConn.getResponseCode(), "http error code:" + urlConn.getResponseCode());
        httpRequestLisenter.onFailure(urlConn.getResponseCode(),
                "http error code:" + urlConn.getResponseCode());
        urlConn.disconnect();
        return;
      }
      in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
      String readLine = "";
      // Lines are joined without separators, so line breaks in the response are dropped before
      // parsing.
      while ((readLine = in.readLine()) != null) {
        resultString = resultString + readLine;
      }
      JSONObject json = new JSONObject(resultString);
      if (json.getInt("status") == 0) {
        httpCode = urlConn.getResponseCode();
        final String finalResultString = resultString;
        // onSuccess runs later on the main thread, possibly after this method has returned and
        // disconnected, which is why the code and body are captured in final copies first.
        Handler handler = new Handler(Looper.getMainLooper());
        final int finalHttpCode = httpCode;
        handler.post(new Runnable() {
          @Override
          public void run() {
            httpRequestLisenter.onSuccess(finalHttpCode, "request success", finalResultString);
          }
        });
        Logger.dev().i("http response status 0" + " result :" + resultString);
      } else {
        report(json.getInt("status"), json.getString("msg"));
        httpRequestLisenter.onFailure(json.getInt("status"), json.getString("msg"));
        Logger.dev().i(" http response status" + json.getInt("status") + " result :" + resultString);
      }
      urlConn.disconnect();
    } catch (Exception e) {
      report(404, "has exception when start request or data exception" + e.toString());
      httpRequestLisenter.onFailure(404, "has exception when start request");
      Logger.dev().i("http response catch exception :" + e.toString());
      e.printStackTrace();
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (urlConn != null) {
        urlConn.disconnect();
      }
    }

  }

  /**
   * Unlike doPost, the body goes to onSuccess unparsed and on the calling thread with no status
   * check, and exceptions map to distinct codes: 1120 for IOException, 1121 for
   * NoSuchAlgorithmException, 1122 for KeyManagementException and 1123 for anything else.
   */
  public void doGet(String urlString, String params,
                    final BaseRequestListener httpRequestLisenter) {
    String resultString = "";
    URL url;
    HttpURLConnection urlConn = null;
    BufferedReader in = null;
    try {
      if (params != null && !params.trim().equals("")) {
        urlString = urlString + "?" + params;
      }
      url = new URL(urlString);
      urlConn = getConnection(url);
      urlConn.setConnectTimeout(timeOut);
      urlConn.setRequestMethod("GET");
      urlConn.addRequestProperty("Connection", "close");
      urlConn.setReadTimeout(timeOut);
      urlConn.setUseCaches(false);
      urlConn.setDoInput(true);
      urlConn.connect();
      if (urlConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
        report(urlConn.getResponseCode(), "http error code:" + urlConn.getResponseCode());
        httpRequestLisenter.onFailure(urlConn.getResponseCode(),
                "http error code:" + urlConn.getResponseCode());
        urlConn.disconnect();
        return;
      }
      in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
      String readLine = "";
      while ((readLine = in.readLine()) != null) {
        resultString = resultString + readLine;
      }
      httpRequestLisenter.onSuccess(urlConn.getResponseCode(), "request success", resultString);
      Logger.debug().i("http response code 200 :" + resultString);
      urlConn.disconnect();
    } catch (IOException e) {
      report(1120, "has exception when start request IOException" + e.toString());
      httpRequestLisenter.onFailure(1120, "has exception when start request");
      e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
      report(1121, "has exception when start request NoSuchAlgorithmException" + e.toString());
      httpRequestLisenter.onFailure(1121, "has exception when start request");
      e.printStackTrace();
    } catch (KeyManagementException e) {
      report(1122, "has exception when start request KeyManagementException" + e.toString());
      httpRequestLisenter.onFailure(1122, "has exception when start request");
      e.printStackTrace();
    } catch (final Exception e) {
      report(1123, "has exception when start request NoSuchAlgorithmException" + e.toString());
      httpRequestLisenter.onFailure(1123, "has exception when start request");
      e.printStackTrace();
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Zero or negative values are ignored, so a request without a positive timeout keeps the
   * previous request's value or the initial 10000 ms.
   */
  public void setTimeOut(int timeOut) {
    if (timeOut > 0) {
      this.timeOut = timeOut;
    }
  }

  /**
   * Uses the urlString field, so it names the URL of the last excute call; calling doPost or doGet
   * directly reports that earlier URL, or null if excute never ran.
   */
  public void report(int code, String msg) {
    if (isReportFailed) {
      ConnectReport.report(urlString, code, msg);
    }
  }
}
