/*
 * Screen for the daytime training choices: the back image closes it, and two start buttons open
 * CesActivity and SjfkActivity with no extras. This screen does not finish when it launches one,
 * so it stays under the started screen on the back stack. Window styling is done in two steps:
 * full-screen flags are set while the layout id is fetched, and a coloured status bar is set in
 * initView.
 */
package com.sellelia.sleep.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.sellelia.sleep.R;
import com.sellelia.sleep.databinding.DayTrainActivityBinding;
import com.sellelia.sleep.tools.ToolUtil;

import rx.functions.Action1;

public class DayTrainActivity extends BaseActivity<DayTrainActivityBinding> {

    @Override
    protected void initData() {
        ToolUtil.throttleClick(dataBindingUtil.backImg, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                finish();
            }
        });

        ToolUtil.throttleClick(dataBindingUtil.cesStart, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                Intent intent =new Intent(DayTrainActivity.this,CesActivity.class);
                startActivity(intent);
            }
        });

        ToolUtil.throttleClick(dataBindingUtil.sjfkStart, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                Intent intent =new Intent(DayTrainActivity.this,SjfkActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initSystemBar(this,R.color.rant);
    }

    @Override
    protected int getLayoutId() {
        // The window flags are set as a side effect of fetching the layout id, before the id is
        // returned.
        fullScreen(this);
        return R.layout.day_train_activity;
    }

    /**
     * On Lollipop and later, gives the status bar a solid colorId and ORs the light-status-bar
     * flag into the existing flags. This keeps layout flags that are already set, but the flag is
     * lost if fullScreen runs afterwards, because fullScreen replaces the flags.
     */
    public void initSystemBar(Context context, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(context, colorId));
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * From Lollipop, replaces the visibility flags with a stable fullscreen layout and makes the
     * status bar transparent. On KitKat it adds the translucent status flag to the window
     * attributes. Below KitKat it does nothing.
     */
    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = activity.getWindow().getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(option);
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
    }
}
