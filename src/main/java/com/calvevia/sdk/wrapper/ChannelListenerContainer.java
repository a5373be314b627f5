/*
 * Holds one result listener per Context and passes each result to all of them on the main thread.
 * Listeners are keyed by the context's toString, so adding a listener again for the same context
 * replaces the earlier one. All access to the map is synchronized on the shared instance.
 */
package com.calvevia.sdk.wrapper;

import android.content.Context;

import com.calvevia.sdk.ChannelSdkContext;
import com.calvevia.sdk.ChannelSdkListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChannelListenerContainer {

    private HashMap<String,ChannelSdkListener> map= new HashMap<>();
    private static ChannelListenerContainer sChannelListenerContainer;

    public static synchronized ChannelListenerContainer getInstance() {
        if (sChannelListenerContainer == null) {
            sChannelListenerContainer = new ChannelListenerContainer();
        }
        return sChannelListenerContainer;
    }

    public synchronized void addListener(Context context, ChannelSdkListener l) {
        if (context == null || l == null) {
            return;
        }
        map.put(context.toString(), l);
    }

    public synchronized void removeListener(Context context) {
        if (context == null) {
            return;
        }
        map.remove(context.toString());
    }

    public synchronized void onResult(final int code, final String msg, final HashMap<String, Object> info) {
        // A copy is taken under the lock, so listeners added or removed before the posted task
        // runs do not change this round, and the live map is never iterated while it is being
        // changed.
        final Iterator iterator=new HashMap<>(map).entrySet().iterator();

        ChannelSdkContext.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Map.Entry entry;
                while(iterator.hasNext()){
                    entry= (Map.Entry) iterator.next();
                    ((ChannelSdkListener)entry.getValue()).onResult(code,msg,info);
                }
            }

        });
    }
}
