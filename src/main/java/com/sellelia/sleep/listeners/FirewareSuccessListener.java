/*
 * Relays a success flag to each SuccessListener in a static list shared across instances. Calling
 * success on any instance calls every registered listener in the order added, skipping nulls.
 */
package com.sellelia.sleep.listeners;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirewareSuccessListener {

    private static List<SuccessListener> listeners = new ArrayList<>();
    private Context context;

    public FirewareSuccessListener(Context context) {
        this.context = context;
    }


    public interface SuccessListener {
        void success(boolean isSuccess);
    }

    //循环触发
    public void success(boolean isSuccess) {
        // Listeners must not add or remove listeners while this loop runs, because the ArrayList
        // iterator then throws ConcurrentModificationException.
        for (SuccessListener el : listeners) {
            if (el != null) {
                el.success(isSuccess);
            }
        }
    }

    //添加监听
    public static void addOnSuccessListener(SuccessListener el) {
        listeners.add(el);
    }

    //移除
    public static void removeOnSuccessListener(SuccessListener el) {

        listeners.remove(el);
    }

}
