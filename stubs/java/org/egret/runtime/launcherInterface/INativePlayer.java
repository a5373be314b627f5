/*
 * Stand-in for the game engine's native player interface (the engine can't be had here): only the
 * callback type that the app registers for each message the game sends it.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String param);
    }
}
