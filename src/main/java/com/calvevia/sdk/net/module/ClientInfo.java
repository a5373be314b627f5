/*
 * Holds the device and network parts of the client info, each set through its own method.
 */
package com.calvevia.sdk.net.module;

/**
 * CLIENT-INFO 头的内容
 */
public class ClientInfo {
    private Device device;
    private Network network;

    public void setDevices(Device device) {
        this.device = device;
    }

    public void network(Network network) {
        this.network = network;
    }
}
