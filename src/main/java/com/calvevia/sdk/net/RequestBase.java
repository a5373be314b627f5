/*
 * A mutable holder for one HTTP request's settings. The setters fill it before it is passed to
 * RequestManager. T is the type of params, e.g. String for a signed form body as in ForumManager.
 * retryTime and wattingTime have only getters and stay 0. timeOut starts at 0 until it is set, and
 * reportFailed starts true.
 */
package com.calvevia.sdk.net;

/**
 * 一次 http 请求的参数
 */
public class RequestBase<T> {
    private T params;
    /**
     * The HTTP verb, such as "POST". dataType holds the content type value, e.g.
     * "application/x-www-form-urlencoded;charset=UTF-8".
     */
    private String method;
    private String dataType;
    private String urlString;
    private String clientInfo;
    private int timeOut;
    private int retryTime;
    private int wattingTime;
    private boolean reportFailed = true;

    public T getParams() {
        return params;
    }

    public void setParams(T params) {
        this.params = params;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public String getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(String clientInfo) {
        this.clientInfo = clientInfo;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public int getWattingTime() {
        return wattingTime;
    }

    public boolean isReportFailed() {
        return reportFailed;
    }

    public void setReportFailed(boolean reportFailed) {
        this.reportFailed = reportFailed;
    }
}
