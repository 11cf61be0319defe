/*
 * Passes a disconnect flag to listeners in one static list that all instances share. Listeners
 * register and unregister through the static methods, but toDisconnect needs an instance. Each
 * listener runs on the calling thread, in the order it was added.
 */
package com.sellelia.sleep.tools;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered screens that the ring reported its toy as disconnected.
 */
public class ToyDisconnctListener {

    private static List<DisconnectListener> listeners = new ArrayList<>();
    private static Context context;

    public ToyDisconnctListener(Context context) {
        this.context = context;
    }

    public interface DisconnectListener {
        void disconnect(boolean isDisconnect);
    }

    //循环触发
    public void toDisconnect(boolean isDisconnect) {
        // Null entries are skipped, and a listener added twice hears each call twice.
        for (DisconnectListener dl : listeners) {
            if (dl != null) {
                dl.disconnect(isDisconnect);
            }
        }
    }

    public static void addOnDisconnectListener(DisconnectListener dl) {
        listeners.add(dl);
    }

    /**
     * List.remove drops only the first equal entry, so a listener added twice stays registered
     * once.
     */
    public static void removeOnDisconnectListener(DisconnectListener dl) {
        listeners.remove(dl);
    }
}
