/*
 * Builds and caches a process-wide ClientInfo describing the device, its Android details and the
 * network, and serializes it into a header string. init fills the shared static fields,
 * getClientInfo calls init lazily and rebuilds the network part, and getHeader converts the result
 * through the JSON Converter and logs it.
 */
package com.calvevia.sdk.net.module;

import android.content.Context;

import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.serialize.Converter;
import com.calvevia.sdk.serialize.SerializeException;
import com.calvevia.sdk.serialize.SourceJson;
import com.calvevia.sdk.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class ClientInfoWrapper {
    /**
     * Shared static state: info stays null until init runs, and getClientInfo uses that as its
     * lazy-init check.
     */
    private static ClientInfo info;
    private static Device device;
    private static Android androidInfo;
    private static String header;

    public static synchronized void init(Context context) {
        info = new ClientInfo();
        device = new Device();
        DeviceInfo.instance(context);
        androidInfo = new Android();

        device.setOs("Android");

        device.setAndroid(androidInfo);
        info.setDevices(device);
        Network network = new Network();
        info.network(network);
    }

    public static ClientInfo getClientInfo(Context context) {
        if(info == null){
            init(context);
        }
        // A new Network replaces the earlier one on every call that finds a top context, so only
        // the network part is rebuilt while the device part is built once.
        if (ChannelSdkManager.getInstance().getTopContext() != null) {
            Network network = new Network();
            info.network(network);
        }
        return info;
    }

    public static List<String> getIMEI(DeviceInfo deviceInfo) {
        List<String> list = new ArrayList();
        String mImei = deviceInfo.getMImei();
        String mImei1 = deviceInfo.getMImei1();
        String mImei2 = deviceInfo.getMImei2();
        // With no primary IMEI the list is empty, even if the other two are set. The others are
        // added only when non-empty and not repeats, so values A, A, B give [A, B].
        if (mImei == null || mImei.equals("")) {
            return list;
        }
        list.add(mImei);
        if (mImei1 != null && !mImei1.equals("") && !mImei1.equals(mImei)) {
            list.add(mImei1);
        }
        if (mImei2 != null && !mImei2.equals("") && !mImei2.equals(mImei) && !mImei2.equals(mImei1)) {
            list.add(mImei2);
        }
        return list;
    }

    public static synchronized String getHeader(Context context) {
        if (header != null && !header.equals("")) {
            Logger.dev().i("header"+header);
            return header;
        }
        // Each call serializes the current ClientInfo into the JSON source format.
        Converter converter = Converter.instance(SourceJson.format());
        Converter.DataSource dataSource = null;
        try {
            dataSource = converter.convert(getClientInfo(context));
        } catch (SerializeException e) {
            e.printStackTrace();
        }
        String result = dataSource.toString();

        Logger.dev().i("header"+result);

        return result;
    }
}
