/*
 * Lists two entries that each open PrivacyActivity with a type extra, plus a throttled back button
 * that closes the screen. getLayoutId sets the window's layout flags before the layout is set, and
 * initView then colors the status bar and asks for dark icons.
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
import com.sellelia.sleep.databinding.PrivacyListActivityBinding;
import com.sellelia.sleep.tools.ToolUtil;

import rx.functions.Action1;

/**
 * 协议与隐私: the user agreement and the privacy policy, each opening PrivacyActivity.
 */
public class PrivacyListActivity extends BaseActivity<PrivacyListActivityBinding> {
    private static final String TAG = "PrivacyListActivity";

    @Override
    protected void initData() {
        ToolUtil.throttleClick(dataBindingUtil.backImg, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                finish();
            }
        });
        // The same types LoginActivity passes: 1 用户协议, 2 隐私政策.
        ToolUtil.throttleClick(dataBindingUtil.agreementRoot, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                // A new text screen is started on each tap while this list stays underneath, so
                // back from the text returns here.
                Intent intent = new Intent(PrivacyListActivity.this, PrivacyActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        ToolUtil.throttleClick(dataBindingUtil.privacyRoot, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                Intent intent = new Intent(PrivacyListActivity.this, PrivacyActivity.class);
                // Type 2 selects the privacy policy; PrivacyActivity treats every other value as
                // the user agreement.
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initSystemBar(this, R.color.rant);
    }

    /**
     * Only on API 21 and up: sets the bar color and ORs the light status-bar flag into the current
     * flags, keeping the layout flags set in getLayoutId.
     */
    public void initSystemBar(Context context, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(context, colorRes));
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Transparent status bar with content behind it on API 21 and up, a translucent bar on API 19
     * and 20, and no change below.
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
        // Runs before the layout is set and before initView, which adds the bar color over these
        // flags.
        fullScreen(this);
        return R.layout.privacy_list_activity;
    }
}
