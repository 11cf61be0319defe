/*
 * Shows one of two fixed texts from string resources, chosen by the type extra, under a colored
 * status bar, with a throttled back button that closes the screen. getLayoutId sets the window's
 * layout flags before the layout, and initView colors the status bar afterwards.
 */
package com.sellelia.sleep.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.sellelia.sleep.R;
import com.sellelia.sleep.databinding.PrivacyActivityBinding;
import com.sellelia.sleep.tools.ToolUtil;

import rx.functions.Action1;

/**
 * 协议页: extra "type" 1 shows the user agreement, 2 the privacy policy.
 */
public class PrivacyActivity extends BaseActivity<PrivacyActivityBinding> {
    private static final String TAG = "PrivacyActivity";

    @Override
    protected void initData() {
        ToolUtil.throttleClick(dataBindingUtil.backImg, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                finish();
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initSystemBar(this, R.color.rant);
        // The callers pass 1 (用户协议) or 2 (隐私政策).
        int type = getIntent().getIntExtra("type", 1);
        // Any other value, including a missing extra (which defaults to 1), shows the user
        // agreement.
        if (type == 2) {
            dataBindingUtil.titleText.setText(R.string.privacy_policy_title);
            dataBindingUtil.contentText.setText(R.string.privacy_policy_content);
        } else {
            dataBindingUtil.titleText.setText(R.string.user_agreement_title);
            dataBindingUtil.contentText.setText(R.string.user_agreement_content);
        }
    }

    /**
     * Only on API 21 and up: colors the bar with colorRes and ORs the light status-bar flag into
     * the flags fullScreen set, so the layout stays full screen with dark icons.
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
     * Draws behind a transparent status bar on API 21 and up; API 19 and 20 get a translucent bar,
     * and older versions are left unchanged.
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
        // Window flags are set here, before BaseActivity sets the layout; the status-bar color
        // from initView follows later.
        fullScreen(this);
        return R.layout.privacy_activity;
    }
}
