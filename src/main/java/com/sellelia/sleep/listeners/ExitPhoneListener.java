/*
 * Fans a boolean out to the ExitListener objects held in one static list shared by every instance,
 * so a listener added statically hears toExit from any instance. Null entries are skipped, and
 * removal deletes a single matching entry.
 */
package com.sellelia.sleep.listeners;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ExitPhoneListener {

    private static List<ExitListener> listeners = new ArrayList<>();
    private static Context context;

    public ExitPhoneListener(Context context) {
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
