/*
 * Settings screen with a back button, an entry to IcpActivity and a log-out action that clears the
 * stored login token, notifies OutLoginlListener and opens LoginActivity. The window is styled in
 * two steps. getLayoutId lets the layout draw behind a transparent status bar. initView then
 * paints that bar with the rant color and asks for dark status-bar icons.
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
import com.sellelia.sleep.databinding.SetActivityBinding;
import com.sellelia.sleep.tools.SharedPreferencesUtil;
import com.sellelia.sleep.tools.ToolUtil;
import com.sellelia.sleep.view.OutLoginlListener;

import rx.functions.Action1;

/**
 * 设置: the ICP filing page and logging out.
 */
public class SetActivity extends BaseActivity<SetActivityBinding> {
    private static final String TAG = "SetActivity";

    @Override
    protected void initData() {
        ToolUtil.throttleClick(dataBindingUtil.backImg, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                finish();
            }
        });
        //  备案信息
        ToolUtil.throttleClick(dataBindingUtil.icpRoot, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                startActivity(new Intent(SetActivity.this, IcpActivity.class));
            }
        });
        //  退出登录: without a token the launcher opens login; MeFragment closes the home shell.
        ToolUtil.throttleClick(dataBindingUtil.outLogin, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                // The empty string is what SpashActivity's TextUtils.isEmpty check treats as
                // logged out, so the next launch goes to login. It is cleared before LoginActivity
                // starts.
                SharedPreferencesUtil.saveLoginToken(getApplicationContext(), "");
                new OutLoginlListener(getApplicationContext()).toOut(true);
                startActivity(new Intent(SetActivity.this, LoginActivity.class));
                // Closes the settings screen so it does not stay in the task below the login
                // screen.
                finish();
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initSystemBar(this, R.color.rant);
    }

    /**
     * Acts only on API 21 and up; older devices keep the status bar as the window already set it.
     */
    public void initSystemBar(Context context, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Translucent status has to be off for setStatusBarColor to take effect, and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the bar itself.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(context, colorRes));
            View decorView = window.getDecorView();
            // ORing into the current visibility keeps the LAYOUT_FULLSCREEN and LAYOUT_STABLE bits
            // that fullScreen set, so content still extends under the bar while the light flag
            // asks for dark icons.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * API 21 and up get a layout that extends under a transparent status bar. API 19 and 20 fall
     * back to the translucent-status flag, and below 19 nothing changes.
     */
    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = activity.getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                activity.getWindow().setAttributes(layoutParams);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // The window flags are set as a side effect of supplying the layout id.
        fullScreen(this);
        return R.layout.set_activity;
    }
}
