/*
 * Passes a logout flag to listeners in one static list that every instance shares. Listeners
 * register and unregister statically, and each one hears toOut on the caller's thread, in the
 * order it was added.
 */
package com.sellelia.sleep.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered screens that the user has logged out.
 */
public class OutLoginlListener {

    private static List<OutListener> listeners = new ArrayList<>();
    private static Context context;

    public OutLoginlListener(Context context) {
        this.context = context;
    }

    public interface OutListener {
        void out(boolean isSelectOut);
    }

    //循环触发
    public void toOut(boolean isSelectOut) {
        // Null entries are skipped; a listener added twice hears each call twice, and removing it
        // once leaves one registration.
        for (OutListener ol : listeners) {
            if (ol != null) {
                ol.out(isSelectOut);
            }
        }
    }

    public static void addOnOutLoginListener(OutListener ol) {
        listeners.add(ol);
    }

    public static void removeOnOutLoginListener(OutListener ol) {
        listeners.remove(ol);
    }
}
