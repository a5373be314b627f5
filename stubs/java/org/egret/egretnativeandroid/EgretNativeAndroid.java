/*
 * Stand-in for the game engine (the engine can't be had here). Plain: it keeps its config, the game url,
 * a root view, the interfaces the app registers (the game's part calls them) and every message the app
 * sends to the game, in order, where a run can read them.
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    public final Config config = new Config();
    /** the interfaces that the app registered, by message name */
    public final Map<String, INativePlayer.INativeInterface> interfaces =
            Collections.synchronizedMap(new LinkedHashMap<String, INativePlayer.INativeInterface>());
    /** the messages sent to the game, as "name:message" */
    public final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
    public String gameUrl;
    public String state = "created";
    private final FrameLayout rootLayout;

    public EgretNativeAndroid(Context context) {
        rootLayout = new FrameLayout(context);
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        gameUrl = url;
        state = "running";
        return url != null;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void pause() {
        state = "paused";
    }

    public void resume() {
        state = "running";
    }

    public void exitGame() {
        state = "exited";
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        sent.add(name + ":" + message);
    }
}
