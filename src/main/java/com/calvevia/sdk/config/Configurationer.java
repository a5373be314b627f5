/*
 * A process-wide singleton holding the channel settings read from assets/channelconfig.json.
 * loadConfig must run before the getters return useful values. Until it runs, the strings are
 * null, gameType is TYPE_NATIVE, debug is false and the static ChannelConf is null. A missing
 * required key makes loadConfig throw JSONException, and the fields already assigned keep their
 * new values.
 */
package com.calvevia.sdk.config;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取 assets 中的渠道配置 channelconfig.json
 */
public class Configurationer {
    public static final String CONFIG_FILE = "channelconfig.json";
    private static Configurationer sConfigurationer;
    /**
     * Static, unlike the other fields, so getChannelConf works without the instance. Each
     * loadConfig replaces it.
     */
    private static ChannelConf channelConf;
    private String game_appid;
    private String sdkchannel;
    private String channel_id;
    private String package_id;
    private GameType gameType = GameType.TYPE_NATIVE;
    private boolean debug;

    public static synchronized Configurationer getInstance() {
        if (sConfigurationer == null) {
            sConfigurationer = new Configurationer();
        }
        return sConfigurationer;
    }

    public void loadConfig(Context context) throws IOException, JSONException {
        InputStream in = context.getAssets().open(CONFIG_FILE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // The whole asset is collected into memory before decoding, so a multibyte UTF-8 character
        // split across two 4096-byte reads still decodes correctly.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        JSONObject json = new JSONObject(out.toString("UTF-8"));
        game_appid = json.getString("game_appid");
        sdkchannel = json.getString("sdkchannel");
        channel_id = json.getString("channel_id");
        package_id = json.getString("package_id");
        // Only "html", in any letter case, switches to TYPE_HTML. A missing or different value
        // keeps the current type and does not reset it to native.
        if ("html".equalsIgnoreCase(json.optString("game_type"))) {
            gameType = GameType.TYPE_HTML;
        }
        // optBoolean gives false when "debug" is missing.
        debug = json.optBoolean("debug");
        // Required: a missing or non-object "channelconfig" throws, after all the other fields
        // have already been set.
        channelConf = new ChannelConf(json.getJSONObject("channelconfig"));
    }

    public static ChannelConf getChannelConf() {
        return channelConf;
    }

    public String getGame_appid() {
        return game_appid;
    }

    public String getSdkchannel() {
        return sdkchannel;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getPackage_id() {
        return package_id;
    }

    public GameType getGameType() {
        return gameType;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
