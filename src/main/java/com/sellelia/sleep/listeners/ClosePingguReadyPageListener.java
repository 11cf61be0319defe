/*
 * Broadcasts a boolean to every registered ExitListener, skipping null entries. The list is
 * static, so toExit on any instance reaches each listener added through the static methods. A
 * listener added twice is called twice, and remove drops only the first match.
 */
package com.sellelia.sleep.listeners;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ClosePingguReadyPageListener {

    private static List<ExitListener> listeners = new ArrayList<>();
    private static Context context;

    public ClosePingguReadyPageListener(Context context) {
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
