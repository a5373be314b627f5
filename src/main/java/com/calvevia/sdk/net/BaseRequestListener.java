/*
 * HTTP result callback: status, message and body on success, or status and message on failure.
 */
package com.calvevia.sdk.net;

public interface BaseRequestListener {
    void onSuccess(int statusCode, String msg, String data);

    void onFailure(int statusCode, String msg);
}
