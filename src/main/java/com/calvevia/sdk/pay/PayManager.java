/*
 * A singleton that turns a game's pay request into an order. It merges the game's pay info with
 * the user's credentials, the config ids and the plugin's extras. It posts them through
 * PayProvider to UrlHome.CTEATE_ORDER_URL and passes the returned order to the plugin's pay. A
 * busy flag allows only one order at a time. The flag is set here and cleared only through
 * setPaying(false).
 */
package com.calvevia.sdk.pay;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.constant.UrlHome;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.plugin.PluginProtocol;
import com.calvevia.sdk.provider.RequestProvider;
import com.calvevia.sdk.user.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单：游戏的支付信息 + 用户 + 插件的支付参数 -> 支付中心创建订单 -> 交给渠道插件支付
 */
public class PayManager {
    private static PayManager sPayManager;
    private boolean isPaying = false;

    public static synchronized PayManager getInstance() {
        if (sPayManager == null) {
            sPayManager = new PayManager();
        }
        return sPayManager;
    }

    public void setPaying(boolean paying) {
        isPaying = paying;
    }

    public void onCreaterOrder(Map<String, Object> payInfo) {
        // An order made while another is in progress is dropped with only a log line, and the
        // caller gets no callback.
        if (isPaying) {
            Logger.debug().i("is paying reject");
            return;
        }
        setPaying(true);
        final PluginProtocol plugin = ChannelSdkManager.getPlugin();
        UserInfo user = ChannelSdkManager.getInstance().getUserInfo();
        // Works on a copy, so the caller's map is not changed. The puts below overwrite any game
        // key with the same name, e.g. a game-supplied uid.
        Map<String, Object> params = new HashMap<String, Object>(payInfo);
        params.put("uid", user.getUid());
        params.put("token", user.getToken());
        params.put("game_appid", Configurationer.getInstance().getGame_appid());
        params.put("sdk_channel", Configurationer.getInstance().getSdkchannel());
        params.put("channel_id", Configurationer.getInstance().getChannel_id());
        params.put("package_id", Configurationer.getInstance().getPackage_id());
        // Plugin extras come after the config ids and can replace them. "data" is set last, so it
        // always holds the plugin's pay data as a string.
        params.putAll(plugin.getPayExt());
        params.put("data", plugin.getPayData().toString());

        PayProvider provider = new PayProvider();
        provider.setUrl(UrlHome.CTEATE_ORDER_URL);
        provider.startRequest(params, new RequestProvider.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject order) {
                try {
                    plugin.pay(order);
                } catch (JSONException e) {
                    // Code 4 marks an order the plugin cannot read. Code 2 below marks a failed
                    // order request.
                    ChannelSdkManager.getInstance().onChannelPay(4, "pay data format error", null);
                }
            }

            @Override
            public void onFiled(int code, String msg, HashMap<String, Object> data) {
                Logger.debug().log(code, "create order failed " + msg);
                ChannelSdkManager.getInstance().onChannelPay(2, msg, data);
            }
        });
    }
}
