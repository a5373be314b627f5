/*
 * Keeps the most recent 500 shell log lines in one shared synchronized list, handed out by
 * getCollector.
 */
package cn.uc.gamesdk.stat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 收集壳端日志, 交给业务SDK
 */
public class LogCollect {
    private static final int MAX_LINES = 500;
    private static final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

    public static List<String> getCollector() {
        return lines;
    }

    static void collect(String line) {
        // Locks the list itself, which is the monitor the synchronized wrapper uses, so add and
        // trim act as one step; the 501st line evicts the oldest.
        synchronized (lines) {
            lines.add(line);
            if (lines.size() > MAX_LINES) {
                lines.remove(0);
            }
        }
    }
}
