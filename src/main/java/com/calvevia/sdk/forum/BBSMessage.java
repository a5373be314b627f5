/*
 * Callback for the forum unread count: the count on success, or a code and a message on failure.
 */
package com.calvevia.sdk.forum;

/**
 * 论坛红点数回调
 */
public interface BBSMessage {
    void onMessage(int num);

    void onFail(int code, String msg);
}
