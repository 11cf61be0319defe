/*
 * Notifies each ExitListener in a static list with the given flag. The list belongs to the class,
 * not the instance, so toExit from any instance reaches every listener added. Null entries are
 * skipped, and removal deletes one matching entry.
 */
package com.sellelia.sleep.listeners;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ReadyPageCloseListener {

    private static List<ExitListener> listeners = new ArrayList<>();
    private Context context;

    public ReadyPageCloseListener(Context context) {
        this.context = context;
    }


    public interface ExitListener {
        void exit(boolean isExit);
    }

    //循环触发
    public void toExit(boolean isStart) {
        for (ExitListener et : listeners) {
            if (et != null) {
                et.exit(isStart);
            }
        }
    }

    //添加
    public static void addOnExitListener(ExitListener et) {
        listeners.add(et);
    }

    public static void removeOnExitListener(ExitListener et) {
        listeners.remove(et);
    }


}
