/*
 * Shows the post-training screen. It has a back button and two start buttons that open
 * ShfsActivity and SbzmActivity. The ring code is read from shared preferences during view setup
 * and kept in a field. The Shfs button checks it at click time and shows a toast instead of
 * navigating when it is empty. Window styling comes from two helpers. fullScreen runs as a side
 * effect of getLayoutId and replaces the system UI flags with layout-fullscreen ones and a
 * transparent status bar. initSystemBar runs in initView, where it sets a colored status bar and
 * adds the light-status-bar flag to whatever flags are already set.
 */
package com.sellelia.sleep.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.sellelia.sleep.MyApplication;
import com.sellelia.sleep.R;
import com.sellelia.sleep.databinding.AfterTrainActivityBinding;
import com.sellelia.sleep.tools.MyToast;
import com.sellelia.sleep.tools.SharedPreferencesUtil;
import com.sellelia.sleep.tools.ToolUtil;

import rx.functions.Action1;

/**
 * 练后效果展示
 */
public class AfterTrainActivity extends BaseActivity<AfterTrainActivityBinding> {
    /**
     * Stays empty until initView fills it. The Shfs click handler reads it each time it fires, so
     * it uses the value stored at view setup.
     */
    private  String ringCode="";
    /**
     * Does nothing below Lollipop. Clearing the translucent flag is needed because
     * setStatusBarColor has no visible effect while the status bar is translucent.
     */
    public void initSystemBar(Context context, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //取消状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(context, colorId));
            //状态栏使用深色字体
            View decorView = window.getDecorView();
            // ORs the flag into the existing visibility bits, so layout flags set earlier by
            // fullScreen are kept, and dark status icons are drawn over the light color.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


    private  void fullScreen(Activity activity) {
        // Below KitKat the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = activity.getWindow().getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;//设置状态栏不隐藏但是全屏，状态字体不变色


                // Overwrites every existing visibility bit with just these two flags, dropping any
                // light-status-bar flag set before.
                decorView.setSystemUiVisibility(option);
                Window window =activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                // On KitKat only, the status bar is made translucent through the window
                // attributes, because setStatusBarColor needs Lollipop.
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
    }





    @Override
    protected void initData() {
        // Each button's handler is wrapped as an RxJava Action1 and registered through
        // ToolUtil.throttleClick.
        ToolUtil.throttleClick(dataBindingUtil.backImg, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                finish();
            }
        });
        ToolUtil.throttleClick(dataBindingUtil.shfsStart, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                // TextUtils.isEmpty is also true for null, so a null ring code from preferences
                // shows the toast as well.
                if (TextUtils.isEmpty(ringCode)) {
                    MyToast.showModelToast(AfterTrainActivity.this,"请先去绑定脑机");
                    return;
                }
                Intent intent = new Intent(AfterTrainActivity.this, ShfsActivity.class);
                startActivity(intent);
            }
        });
        ToolUtil.throttleClick(dataBindingUtil.sbzmStart, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                // Unlike the Shfs button, this one opens its screen with no ring code check.
                Intent intent = new Intent(AfterTrainActivity.this, SbzmActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initSystemBar(this, R.color.rant);
        ringCode= SharedPreferencesUtil.getRingCode(MyApplication.getInstance());
        Log.i("TAG", "initViedw: "+ringCode);


    }

    @Override
    protected int getLayoutId() {
        // The window flags are applied here as a side effect before the layout resource id is
        // returned.
        fullScreen(this);
        return R.layout.after_train_activity;
    }


}
