/*
 * Broadcasts integer-coded events to registered BaseReceiver objects by reflection. publish posts
 * one task to the main looper. When that task runs, each receiver's class chain up to BaseReceiver
 * is scanned for methods whose Subscribe event matches, and each match is invoked with the
 * published arguments.
 */
package cn.tornevia.sdk.shell.even;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件发布: 在主线程调用所有接收者中 @Subscribe(event = N) 的方法
 */
public class EventPublisher {
    private static final String TAG = "EventPublisher";
    private static final EventPublisher INSTANCE = new EventPublisher();

    /**
     * Copy-on-write, so the for-each in publish walks a snapshot, and register or unregister
     * during delivery cannot cause a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<BaseReceiver> receivers = new CopyOnWriteArrayList<>();

    public static EventPublisher instance() {
        return INSTANCE;
    }

    /** 接收者从此接收事件(已接收时不重复) */
    public void register(BaseReceiver receiver) {
        receivers.addIfAbsent(receiver);
    }

    void unregister(BaseReceiver receiver) {
        receivers.remove(receiver);
    }

    public void publish(final int event, final Object... args) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (BaseReceiver receiver : receivers) {
                    // The snapshot can still hold a receiver detached by an earlier callback in
                    // this same pass, so this check skips it.
                    if (receivers.contains(receiver)) {
                        deliver(receiver, event, args);
                    }
                }
            }
        });
    }

    private void deliver(BaseReceiver receiver, int event, Object[] args) {
        for (Class<?> c = receiver.getClass(); c != BaseReceiver.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscribe s = m.getAnnotation(Subscribe.class);
                if (s == null || s.event() != event) {
                    continue;
                }
                // Arguments match by position: extra args are dropped and missing ones stay null,
                // so a two-parameter method given one arg gets (arg0, null). A null primitive
                // parameter makes invoke fail, and the catch logs that.
                Object[] in = new Object[m.getParameterTypes().length];
                for (int i = 0; i < in.length && args != null && i < args.length; i++) {
                    in[i] = args[i];
                }
                try {
                    m.setAccessible(true);
                    m.invoke(receiver, in);
                } catch (Exception e) {
                    Log.e(TAG, "event " + event + " to " + m, e);
                }
            }
        }
    }
}
