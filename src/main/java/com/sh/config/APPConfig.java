/*
 * Holds the app's file layout and its JSON configuration as a single process-wide instance. init
 * must run first: it fixes the external-files root and derives the game directory from the game
 * URL. On a first run, when no config file exists, it copies the config and game files from the
 * APK assets, then loads that file into baseConfig. Other code reads and edits baseConfig in
 * memory. Changes reach disk only when cacheData rewrites the same config file, and reload
 * combines a fresh read with the current object through JSONConfig.reload.
 */
package com.sh.config;

import android.content.Context;
import android.content.res.AssetManager;

import com.sh.common.FileTool;
import com.sh.common.JSONConfig;
import com.sh.common.RegexTool;

import java.io.File;

public class APPConfig {
    public final static String APP_ID = "1637bbf39c";
    public final static String GAME_ID = "guhuozai";

    /**
     * Created eagerly, so every caller shares the same directories and config object.
     */
    private final static APPConfig instance = new APPConfig();

    private JSONConfig baseConfig;
    private String gameDir;
    private String gameParentDir;
    private String docDir;

    public static APPConfig getInstance() {
        return instance;
    }

    /**
     * Each constant pairs the JSON key string returned by Value() with the class its value is
     * expected to have, returned by Type().
     */
    public enum APPConfigKey {
        username("username", String.class),
        version("version", String.class),
        debug("debug", Boolean.class),
        zipServer("zipServer", String.class),
        baseVersion("baseVersion", String.class),
        preBaseVersion("preBaseVersion", String.class),
        clientServer("clientServer", String.class),
        clientServer2("clientServer2", String.class),
        patch("patch", Boolean.class),
        platform("platform", Integer.class),
        qudao("qudao", String.class),
        channel("channel", String.class),
        ip("ip", String.class),
        logServer("logServer", String.class),
        appVersion("appVersion", Integer.class),
        screenleftMargin("screenleftMargin", Integer.class),
        screenBottomMargin("screenBottomMargin", Integer.class),
        screenTopMargin("screenTopMargin", Integer.class),
        screenrightMargin("screenrightMargin", Integer.class),
        cfgNum("cfgNum", Integer.class),
        deepFix("deepFix",Boolean.class),
        ssl("ssl",Boolean.class);

        private final String value;
        private final Class type;

        public String Value() {
            return this.value;
        }

        APPConfigKey(String value, Class type) {
            this.value = value;
            this.type = type;
        }

        public Class Type() {
            return this.type;
        }
    }

    public void init(Context context) {
        // Order matters: getPreloadPath reads docDir and the gameParentDir line reads gameDir, so
        // these three assignments cannot be reordered.
        docDir = context.getExternalFilesDir("game").getAbsolutePath();
        gameDir = getPreloadPath() + getFileDirByUrl(getGameUrl()) + "/";
        // java.io.File drops the trailing slashes, so the parent is the folder that holds the game
        // folder; for the default URL that is .../preload/http/com.sh.fugu/.
        gameParentDir = new File(gameDir).getParent() + "/";
        String configPath = new File(getGameDir()).getParent() + "/config";
        // This is the same config file that reload reads. Its absence marks a first run, so assets
        // are copied only then and files already on disk are not overwritten later.
        if (!new File(configPath).exists())
            copyApp2GameDir(context.getAssets());
        reload();
    }

    public void reload() {
        JSONConfig newConfig = JSONConfig.parse(FileTool.readFile(getGameParentDir() + "/config"));
        if (baseConfig != null) {
            baseConfig = JSONConfig.reload(newConfig, baseConfig);
        } else
            baseConfig = newConfig;
    }

    public void cacheData() {
        FileTool.writeFile(baseConfig.toString(), getGameParentDir() + "/config");
    }

    public JSONConfig getBaseConfig() {
        return baseConfig;
    }

    public String getPreloadPath() {
        return docDir + "/guhuozai/preload/";
    }

    public String getGameDir() {
        return gameDir;
    }

    public String getGameParentDir() {
        return gameParentDir;
    }

    public String getBaseVersionDir() {
        return new File(getGameDir()).getParent() + "/baseVersion";
    }

    public String getFileDirByUrl(String url) {
        return url.substring(0, url.lastIndexOf('/') + 1).replaceFirst("://", "/").replace(":", "#0A");
    }

    public String getGameUrl() {
        return "http://com.sh.fugu/game/index.html";
    }

    private void copyApp2GameDir(AssetManager assets) {
        String gameDir = getGameDir();
        JSONConfig assetConfig = JSONConfig.parse(FileTool.readAsset(assets, "config"));
        String baseVersionDir = getGameParentDir() + "/baseVersion";

        FileTool.copyAsset("config", getGameParentDir(), assets);

        // Integer.parseInt throws if the extracted text is not a plain integer. The config asset
        // has already been copied by then, so the next init finds it and does not retry this copy.
        String cfgNumStr = RegexTool.get(FileTool.readAsset(assets, "game/cfgdata/configNum.json"), "[^0-9]+");
        int cfgNum = Integer.parseInt(cfgNumStr);
        // Each file goes to both the live game folder and the baseVersion folder, so a second copy
        // of the shipped files sits beside the live one.
        for (int i = 0; i < cfgNum; i++) {
            FileTool.copyAsset("game/cfgdata/config" + i + ".json", gameDir, assets);
            FileTool.copyAsset("game/cfgdata/config" + i + ".json", baseVersionDir, assets);
        }
        FileTool.copyAsset("game/cfgdata/map.dat", gameDir, assets);
        FileTool.copyAsset("game/cfgdata/map.dat", baseVersionDir, assets);

        FileTool.copyAsset("game/js/main.min.js", gameDir, assets);
        FileTool.copyAsset("game/js/main.min.js", baseVersionDir, assets);

        FileTool.copyAsset("game/resourceVersion.json", gameDir, assets);
        FileTool.copyAsset("game/resourceVersion.json", baseVersionDir, assets);

        FileTool.copyAsset("game/resource/default.res.json", gameDir, assets);
        FileTool.copyAsset("game/resource/default.res.json", baseVersionDir, assets);
        FileTool.copyAsset("game/resource/default.thm.json", gameDir, assets);
        FileTool.copyAsset("game/resource/default.thm.json", baseVersionDir, assets);
        FileTool.copyAsset("game/resource/defaultmobile.res.json", gameDir, assets);
        FileTool.copyAsset("game/resource/defaultmobile.res.json", baseVersionDir, assets);

    }

    /**
     * Changes only the in-memory config; cacheData must run for the new version to survive a
     * restart.
     */
    public void updateVersion(String version) {
        baseConfig.add(APPConfigKey.version.Value(), version);
    }

    public void updateBaseVersion(String baseVersion) {
        baseConfig.add(APPConfigKey.baseVersion.Value(), baseVersion);
    }

}
