/*
 * The OS name plus Android build details, used as part of ClientInfo.
 */
package com.calvevia.sdk.net.module;

public class Device {
    private String os;
    private Android android;

    public void setOs(String os) {
        this.os = os;
    }

    public void setAndroid(Android android) {
        this.android = android;
    }
}
