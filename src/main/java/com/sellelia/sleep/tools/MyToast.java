/*
 * Shows a message as a short Android toast on the given context.
 */
package com.sellelia.sleep.tools;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

    public static void showModelToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
