package com.sellelia.sleep.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Dialogs that show a layout as it is drawn, on a transparent window without a title. Each comes
 * back with its content view set and not yet shown, so callers look up its views first.
 */
public class MyDialog {

    private static Dialog create(Context context, int layoutId, boolean cancelable, boolean fullScreen) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (fullScreen) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        return dialog;
    }

    /**
     * Neither back nor a touch outside closes it; the window wraps the layout.
     */
    public static Dialog noCancelDialogNoFullScreen(Context context, int layoutId) {
        return create(context, layoutId, false, false);
    }

    /**
     * Neither back nor a touch outside closes it; the window fills the screen.
     */
    public static Dialog nonCancelDialog(Context context, int layoutId) {
        return create(context, layoutId, false, true);
    }

    /**
     * Back or a touch outside closes it; the window wraps the layout.
     */
    public static Dialog okCancelDialogNoFullScreen(Context context, int layoutId) {
        return create(context, layoutId, true, false);
    }

    /**
     * A firmware update dialog: status 1 is a forced update, which the user can't close.
     */
    public static Dialog nonFirmGradeDialog(Context context, int layoutId, int status) {
        return create(context, layoutId, status != 1, false);
    }

    public static Dialog showConnectDialog(Activity activity, int layoutId, boolean cancelable) {
        return create(activity, layoutId, cancelable, false);
    }

    /**
     * Spins the image until cancelRotate.
     */
    public static void rotate(ImageView imageView) {
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(animation);
    }

    public static void cancelRotate(ImageView imageView) {
        imageView.clearAnimation();
    }
}
