/*
 * Lets the user pick a level from 1 to 10 with two arrow images and then starts CESTrainActivity
 * at that level. initData creates two timer task objects, draws the starting level, and wires the
 * arrows, back button, info dialog and confirm button before building five status dialogs.
 * cesLevel is the only shared state: the arrow listeners change it and the confirm listener reads
 * it when it builds the intent. Window styling is split in two: fullScreen runs while the layout
 * id is fetched and initSystemBar runs from initView, and both touch the same system UI flags.
 */
package com.sellelia.sleep.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.sellelia.sleep.MyApplication;
import com.sellelia.sleep.R;
import com.sellelia.sleep.ble.OneCmdTimerTask;
import com.sellelia.sleep.ble.OverTimerTask;
import com.sellelia.sleep.databinding.CesActivityBinding;
import com.sellelia.sleep.tools.MyDialog;
import com.sellelia.sleep.tools.ToolUtil;

import rx.functions.Action1;

/**
 * The arrow images also act as range markers: the unselect variant marks the end that cannot move
 * any further.
 */
public class CesActivity1 extends BaseActivity<CesActivityBinding> {
    private static final String TAG = "CesActivity";

    /**
     * Chosen level, kept within 1 to 10 by the arrow listeners, which step past a bound and then
     * step back.
     */
    private int cesLevel =1;
    private OneCmdTimerTask oneCmdTimerTask;
    private OverTimerTask overTimerTask;
    private Dialog connectDialog;
    private Dialog failDialog;
    private Dialog powerOffDialog;
    private Dialog disConnectDialog;
    private Dialog offbleswitchDialog;


    @Override
    protected void initData() {
        // Each task is created only while its field is still null, so a repeated initData keeps
        // the existing instances; both are given the application instance rather than this
        // activity.
        if (oneCmdTimerTask == null) {
            oneCmdTimerTask = new OneCmdTimerTask(MyApplication.getInstance());
        }
        if (overTimerTask == null) {
            overTimerTask = new OverTimerTask(MyApplication.getInstance());
        }
        initCesData();
        ToolUtil.throttleClick(dataBindingUtil.backImg, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                finish();
            }
        });

        ToolUtil.throttleClick(dataBindingUtil.xianzhiPeople, new Action1<Void>() {
            @Override
            public void call(Void unused) {
               showXianzhiPeopleDialog();
            }
        });

        // Passes the current level as the int extra "level". It is always between 1 and 10 here.
        ToolUtil.throttleClick(dataBindingUtil.sureImg, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                Log.i(TAG, "caldl: "+cesLevel);
                Intent intent=new Intent (CesActivity1.this,CESTrainActivity.class);
                intent.putExtra("level",cesLevel);
                startActivity(intent);
            }
        });

        initDialog();

    }


    /**
     * Draws the starting state and installs both arrow listeners. With the starting level of 1
     * only the first branch runs and greys the left arrow; the 10 branch covers a level that
     * starts at the top.
     */
    private void initCesData() {
        if(cesLevel<=1) {
            dataBindingUtil.cesLow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_ces_unselectimg));
        }else if(cesLevel>=10){
            dataBindingUtil.cesHigh.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.right_ces_unselectimg));
        }
        dataBindingUtil.cesContent.setText(""+ cesLevel);

        dataBindingUtil.cesLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any step down leaves room to go up again, so the right arrow is shown as
                // selectable before the level changes.
                dataBindingUtil.cesHigh.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.right_ces_selectimg));
                // Decrements before checking. At 2 a tap gives 1, which takes the middle branch,
                // greys the left arrow and shows 1. At 1 a tap gives 0, which takes the last
                // branch and is put back to 1 without touching the text.
                cesLevel--;
                Log.i(TAG, "onClicdk:减 "+ cesLevel);
                if(cesLevel>1) {
                    dataBindingUtil.cesContent.setText("" + cesLevel);
                }else if(cesLevel==1){
                    dataBindingUtil.cesLow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_ces_unselectimg));
                    dataBindingUtil.cesContent.setText("" + cesLevel);
                }else{
                    cesLevel++;
                    dataBindingUtil.cesLow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_ces_unselectimg));
                }
            }
        });

        dataBindingUtil.cesHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the left arrow: any step up re-enables the left arrow first.
                dataBindingUtil.cesLow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_ces_selectimg));

                // At 9 a tap gives 10, which shows 10 and greys the right arrow. At 10 a tap gives
                // 11, which the last branch sets back to 10 and leaves the text as it is.
                cesLevel++;
                Log.i(TAG, "onClicdk:加 "+ cesLevel);
                if(cesLevel<10){
                    dataBindingUtil.cesContent.setText(""+ cesLevel);
                }else if(cesLevel==10){
                    dataBindingUtil.cesContent.setText(""+ cesLevel);
                    dataBindingUtil.cesHigh.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.right_ces_unselectimg));
                }else{
                    cesLevel--;
                    dataBindingUtil.cesHigh.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.right_ces_unselectimg));
                }
            }
        });



    }

    /**
     * A new dialog is built on every tap, and its back button dismisses only that instance. The
     * button is looked up after show() and used without a null check, so the layout must contain
     * back_btn.
     */
    private void showXianzhiPeopleDialog(){
        Dialog dialog=MyDialog.noCancelDialogNoFullScreen(CesActivity1.this,R.layout.xianzhi_people_dialog);
        dialog.show();
        Button backButton=dialog.findViewById(R.id.back_btn);
        ToolUtil.throttleClick(backButton, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                dialog.dismiss();
            }
        });
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        initSystemBar(this,R.color.rant);
    }

    @Override
    protected int getLayoutId() {
        fullScreen(this);
        return R.layout.ces_activity;
    }

    /**
     * On Lollipop and later, clears the translucent flag, fills the status bar with colorId and
     * asks for dark status bar icons. fullScreen replaces the visibility flags outright, while
     * this method ORs into them, so the light icon flag survives only if this runs after
     * fullScreen.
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
     * Lets content draw behind the status bar. From Lollipop it sets the stable and fullscreen
     * layout flags and a transparent status bar. On KitKat it adds the translucent status flag to
     * the window attributes instead. Below KitKat nothing changes.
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
    /**
     * Each show and dismiss helper below checks for null and for the current showing state, so it
     * does nothing before initDialog has run or when the dialog is already in the requested state.
     */
    private void disMissConnectDialog() {
        if (connectDialog != null && connectDialog.isShowing())
            connectDialog.dismiss();
    }


    private void showConnectDialog() {
        if (connectDialog != null && !connectDialog.isShowing())
            connectDialog.show();
    }

    private void disMissDisconnectDialog() {
        if (disConnectDialog != null && disConnectDialog.isShowing())
            disConnectDialog.dismiss();
    }


    private void showDisconnectDialog() {
        if (disConnectDialog != null && !disConnectDialog.isShowing())
            disConnectDialog.show();
    }

    private void disMissFailDialog() {
        if (failDialog != null && failDialog.isShowing())
            failDialog.dismiss();
    }


    private void showFailDialog() {
        if (failDialog != null && !failDialog.isShowing())
            failDialog.show();
    }

    private void disMissPowerOffDialog() {
        if (powerOffDialog != null && powerOffDialog.isShowing())
            powerOffDialog.dismiss();
    }


    private void showPoweroffDialog() {
        if (powerOffDialog != null && !powerOffDialog.isShowing())
            powerOffDialog.show();
    }

    private void disMissOffBleSwitchDialog() {
        if (offbleswitchDialog != null && offbleswitchDialog.isShowing())
            offbleswitchDialog.dismiss();
    }


    private void showOffBleSwitchDialog() {
        if (offbleswitchDialog != null && !offbleswitchDialog.isShowing())
            offbleswitchDialog.show();
    }

    /**
     * Builds the five status dialogs once. Each one except connectDialog gets a button that
     * dismisses it through its guarded helper. Each looked-up view is used without a null check,
     * so every layout must contain the id asked for.
     */
    private void initDialog() {
        connectDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.connect_dialog);

        failDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.connect_fail_dialog);
        View failCancel = failDialog.findViewById(R.id.ok_cancel);
        failCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissFailDialog();
            }
        });

        powerOffDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.poweroff_dialog);
        View powerOffDismiss = powerOffDialog.findViewById(R.id.ok_dismiss);
        powerOffDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissPowerOffDialog();
            }
        });

        disConnectDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.disconnect_dialog);
        View disconnectDismiss = disConnectDialog.findViewById(R.id.ok_dismiss);
        disconnectDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissDisconnectDialog();
            }
        });

        offbleswitchDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.offbleswitch_dialog);
        View offBleSwitchDismiss = offbleswitchDialog.findViewById(R.id.ok_dismiss);
        offBleSwitchDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissOffBleSwitchDialog();
            }
        });
    }



}
