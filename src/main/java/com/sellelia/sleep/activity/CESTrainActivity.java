/*
 * Runs a timed training session: it sets a ring's level over BLE, plays a background track fetched
 * from the server, and reports how many seconds were spent at each level. initView takes the
 * starting level from the intent. initData then reads the token and ring code, fetches the track,
 * builds the dialogs, registers the broadcast receiver and asks the ring to open its data stream.
 * From then on the ring's answers arrive as broadcasts and are dispatched in parseBigData. A level
 * acknowledgement or the player becoming prepared calls play(), which starts a one-second tick on
 * handler that fills gears until musicTime is reached. The end paths (time up, confirmed exit,
 * ring power-off, disconnect, Bluetooth turning off) pass through sendDataTOHttp and overHttpData,
 * and the server's answer decides between the completion dialog and finish().
 */
package com.sellelia.sleep.activity;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.clj.fastble.data.BleDevice;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sellelia.sleep.MyApplication;
import com.sellelia.sleep.R;
import com.sellelia.sleep.bean.MusicBean;
import com.sellelia.sleep.ble.BleRingOperator;
import com.sellelia.sleep.ble.OneCmdTimerTask;
import com.sellelia.sleep.ble.OverTimerTask;
import com.sellelia.sleep.databinding.ActivityCestrainBinding;
import com.sellelia.sleep.listeners.ReadyPageCloseListener;
import com.sellelia.sleep.manage.RetrofitInstanceUtils;
import com.sellelia.sleep.manage.RetrofitService;
import com.sellelia.sleep.tools.MyDialog;
import com.sellelia.sleep.tools.MyToast;
import com.sellelia.sleep.tools.SharedPreferencesUtil;
import com.sellelia.sleep.tools.ToolUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * The activity is its own MediaPlayer listener; initMediaPlayer registers it for prepared and
 * completion callbacks. Clicks, broadcasts, handler ticks and player callbacks all run on the main
 * thread. Only the level Timer runs elsewhere, which is why isPauseCount is volatile.
 */
public class CESTrainActivity extends BaseActivity<ActivityCestrainBinding> implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private static final String TAG = "CESTrainActivity";
    /**
     * Shared ring operator obtained in initData. Every BLE command and disconnect on this screen
     * goes through it, addressed to the device that getRing_Device returns for ringCode.
     */
    private BleRingOperator bleRingOperator;
    /**
     * Current level, kept within 1 to 10 by the buttons. initView overwrites it with the "level"
     * extra, which gives 0 when missing. The tick uses it to pick a gears slot, and the Timer
     * thread reads it to pick the command to send.
     */
    private int cesLevel = 1;
    /**
     * Debounce timer for level commands. It is replaced on every press that schedules a command
     * and cancelled in onDestroy.
     */
    private Timer cesModifyTimer;
    /**
     * True from a level press until its delayed command goes out, so ticks in that gap add to
     * currentPlayTime but to no level. It is static, so every instance shares it, and onDestroy
     * resets it.
     */
    public static volatile boolean isPauseCount = false;
    /**
     * Waits for the ring's reply to a single command. It is stopped on each acknowledgement or
     * failure action and on teardown.
     */
    private OneCmdTimerTask oneCmdTimerTask;
    /**
     * Restarted only when closing the data frames gets no answer. Many other branches of
     * parseBigData just stop it.
     */
    private OverTimerTask overTimerTask;
    /**
     * Seconds counted per level, slot level minus 1. For example, five unpaused ticks at level 3
     * leave gears[2] at 5. The array is put into the upload map as is.
     */
    private long[] gears = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Cleared when the ring powers off, disconnects or Bluetooth turns off. While it is false, the
     * level buttons do nothing and a finished upload does not call finish(), so the dialog shown
     * for that event is what closes the screen.
     */
    private boolean isGameing = true;
    /**
     * Epoch seconds, sent as created_at. play() resets it on each start.
     */
    private long startTime = System.currentTimeMillis() / 1000;
    /**
     * These dialogs are built once in initDialog and shown or hidden only through the guarded
     * helpers further down.
     */
    private Dialog catchDialog;
    private Dialog overTrainDialog;
    private Dialog okExitDialog;
    private Dialog powerOffDialog;
    private Dialog disConnectDialog;
    /**
     * Last "okDai" value from a big-data broadcast; it stays -1 until the first one arrives.
     */
    private int okDai = -1;
    /**
     * Ring serial read in initData. It is used to look up the BLE device for every command and is
     * sent as sn in the upload.
     */
    private String ringCode = "";
    private Dialog offbleswitchDialog;
    /**
     * Login token read in initData and passed to both server calls, so it must be set before
     * getTrainMusic runs.
     */
    private String token = "";
    /**
     * Its toExit(true) runs when the user confirms leaving or closes the completion dialog.
     */
    private ReadyPageCloseListener readyPageCloseListener;
    /**
     * Seconds counted by the tick while musicPlaying is true. It is sent as time and compared with
     * musicTime in milliseconds.
     */
    private int currentPlayTime = 0;
    private String backPic = "";
    private String musicUrl;
    /**
     * A single player created with the activity and reused by initMediaPlayer. releasePlay
     * releases it, but the field keeps pointing at the released instance.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Session length in milliseconds: 900000, or 900 ticks. It is fixed here rather than taken
     * from the track, and getTrainMusic shows it as the total time.
     */
    private int musicTime = 900000;
    /**
     * Set when the tick reaches musicTime. After that, back and end buttons skip the confirmation
     * and repeat the upload, and a successful upload shows the completion dialog instead of
     * finishing.
     */
    private boolean isCompletion = false;
    /**
     * The tick re-posts itself only while this is true. The failure branches clear it, so the
     * chain ends at the next tick.
     */
    private boolean musicPlaying = false;
    /**
     * True from prepareAsync until onPrepared; play() must not start the player meanwhile.
     */
    private boolean isPreparing = false;

    /**
     * Wires the minus and plus buttons. Each press sets isPauseCount and moves cesLevel one step.
     * If the new value is within 1..10, it updates the text and schedules toSendLevelCmd; a step
     * past either limit is undone. Example: at 2, minus gives 1, greys the minus icon and
     * schedules level 1. A second minus makes 0, which falls into the last branch, is put back to
     * 1, and sends nothing.
     */
    private void CesJumpLevelClick() {

        dataBindingUtil.cesLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Presses are ignored once the session was stopped by power-off, disconnect or
                // Bluetooth.
                if (isGameing) {
                    isPauseCount = true;
                    // Any step down leaves room to go up, so the plus icon is shown as active
                    // again before the bounds are checked.
                    dataBindingUtil.cesHigh.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.right_ces_selectimg));
                    cesLevel--;
                    Log.i(TAG, "onClicdk:减 " + cesLevel);
                    if (cesLevel > 1) {
                        dataBindingUtil.cesContent.setText("" + cesLevel);
                        Log.i(TAG, "onClicdk:减 可以减");
                        toSendLevelCmd();
                    } else if (cesLevel == 1) {
                        dataBindingUtil.cesLow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_ces_unselectimg));
                        dataBindingUtil.cesContent.setText("" + cesLevel);
                        Log.i(TAG, "onClicdk:减 到1了");
                        toSendLevelCmd();
                    } else {
                        // Below 1: the step is undone and isPauseCount is cleared here directly,
                        // because no command was scheduled that would clear it.
                        cesLevel++;
                        isPauseCount = false;
                        dataBindingUtil.cesLow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_ces_unselectimg));
                        Log.i(TAG, "onClicdk:减 不能减了");
                    }
                }
            }
        });
        dataBindingUtil.cesHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isGameing) {
                    isPauseCount = true;
                    // Any step up leaves room to go down, so the minus icon is re-enabled.
                    dataBindingUtil.cesLow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_ces_selectimg));
                    cesLevel++;
                    Log.i(TAG, "onClicdk:加 " + cesLevel);
                    if (cesLevel < 10) {
                        dataBindingUtil.cesContent.setText("" + cesLevel);
                        Log.i(TAG, "onClicdk:加 可以加");
                        toSendLevelCmd();
                    } else if (cesLevel == 10) {
                        dataBindingUtil.cesContent.setText("" + cesLevel);
                        dataBindingUtil.cesHigh.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.right_ces_unselectimg));
                        Log.i(TAG, "onClicdk:加 到10了");
                        toSendLevelCmd();
                    } else {
                        // Above 10: the step is undone, the plus icon stays greyed, and the pause
                        // flag is released since nothing new was scheduled.
                        cesLevel--;
                        dataBindingUtil.cesHigh.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.right_ces_unselectimg));
                        Log.i(TAG, "onClicdk:加 不能加了");
                        isPauseCount = false;
                    }
                }
            }
        });
    }

    //延迟500ms发送最近一次选择的电流挡位，期间再次调整则重新计时
    private void toSendLevelCmd() {
        // Cancelling drops the earlier level's pending command. Three quick presses from 3
        // therefore send only level 6, 500 ms after the last press.
        if (cesModifyTimer != null) {
            cesModifyTimer.cancel();
            cesModifyTimer = null;
        }
        // This is always true here because the block above nulls the field. A fresh Timer is
        // needed because a cancelled java.util.Timer cannot schedule again.
        if (cesModifyTimer == null) {
            cesModifyTimer = new Timer();
            cesModifyTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread. Clearing isPauseCount lets the tick credit
                    // the new level from its next run.
                    isPauseCount = false;
                    Log.i(TAG, "继续设置电流挡位命令:__ces挡位：" + cesLevel);
                    // Levels outside 1..10 match no case and send nothing. parseBigData handles
                    // the level acknowledgement and level failure actions that follow.
                    switch (cesLevel) {
                        case 1:
                            bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(ringCode), BleRingOperator.HEAD, BleRingOperator.SET_Electricity_Level1, true);
                            break;
                        case 2:
                            bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(ringCode), BleRingOperator.HEAD, BleRingOperator.SET_Electricity_Level2, true);
                            break;
                        case 3:
                            bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(ringCode), BleRingOperator.HEAD, BleRingOperator.SET_Electricity_Level3, true);
                            break;
                        case 4:
                            bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(ringCode), BleRingOperator.HEAD, BleRingOperator.SET_Electricity_Level4, true);
                            break;
                        case 5:
                            bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(ringCode), BleRingOperator.HEAD, BleRingOperator.SET_Electricity_Level5, true);
                            break;
                        case 6:
                            bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(ringCode), BleRingOperator.HEAD, BleRingOperator.SET_Electricity_Level6, true);
                            break;
                        case 7:
                            bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(ringCode), BleRingOperator.HEAD, BleRingOperator.SET_Electricity_Level7, true);
                            break;
                        case 8:
                            bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(ringCode), BleRingOperator.HEAD, BleRingOperator.SET_Electricity_Level8, true);
                            break;
                        case 9:
                            bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(ringCode), BleRingOperator.HEAD, BleRingOperator.SET_Electricity_Level9, true);
                            break;
                        case 10:
                            bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(ringCode), BleRingOperator.HEAD, BleRingOperator.SET_Electricity_Level10, true);
                            break;
                    }
                }
            }, 500);
        }
    }

    /**
     * Brings the icons and text in line with cesLevel without sending a command. At 1 or below the
     * minus icon is greyed, at 10 or above the plus icon is greyed, and otherwise both are active.
     * It is called from initView, so a missing level extra shows 0 with minus greyed.
     */
    private void updateCesLevelUi() {
        if (cesLevel <= 1) {
            dataBindingUtil.cesLow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_ces_unselectimg));
            dataBindingUtil.cesHigh.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.right_ces_selectimg));
        } else if (cesLevel >= 10) {
            dataBindingUtil.cesLow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_ces_selectimg));
            dataBindingUtil.cesHigh.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.right_ces_unselectimg));
        } else {
            dataBindingUtil.cesLow.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_ces_selectimg));
            dataBindingUtil.cesHigh.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.right_ces_selectimg));
        }
        dataBindingUtil.cesContent.setText("" + cesLevel);
    }

    @Override
    protected void initData() {
        // Order matters here. The dialogs exist before any broadcast handler can show them. The
        // receiver is registered before the timers and bleRingOperator are set, but broadcasts are
        // delivered on the main thread only after this method returns.
        isGameing = true;
        readyPageCloseListener = new ReadyPageCloseListener(this);
        token = SharedPreferencesUtil.getLoginToken(MyApplication.getInstance());
        ringCode = SharedPreferencesUtil.getRingCode(MyApplication.getInstance());
        // Needs token, which is read just above.
        getTrainMusic();
        initDialog();

        CesJumpLevelClick();

        // The on-screen back image and the end button behave like the hardware back key. Before
        // completion they ask for confirmation; after it they send the upload again.
        ToolUtil.throttleClick(dataBindingUtil.backImg, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!isCompletion) {
                    showOkExitDialog();
                } else {
                    sendDataTOHttp(currentPlayTime);
                }
            }
        });
        ToolUtil.throttleClick(dataBindingUtil.overGame, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!isCompletion) {
                    showOkExitDialog();
                } else {
                    sendDataTOHttp(currentPlayTime);
                }
            }
        });
        regisBroadCastRecerver();

        // Created only if absent. They live until onDestroy stops and nulls them.
        if (oneCmdTimerTask == null) {
            oneCmdTimerTask = new OneCmdTimerTask(MyApplication.getInstance());
        }
        if (overTimerTask == null) {
            overTimerTask = new OverTimerTask(MyApplication.getInstance());
        }
        bleRingOperator = BleRingOperator.getInstance(MyApplication.getInstance());
        // The request to open the ring's data stream is delayed 500 ms and posted through a view,
        // so it runs on the main thread. The ring's open acknowledgement then starts
        // oneCmdTimerTask in parseBigData.
        dataBindingUtil.ringPower.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(ringCode), BleRingOperator.HEAD, BleRingOperator.OPEN_DATA_CMD, false);
            }
        }, 500);
    }

    /**
     * Uploads the session and decides how the screen ends. The map carries sn, type "1",
     * created_at from startTime, the gears array and time in seconds; a full run sends time 900.
     * On status 1 after completion it releases the player, disconnects the ring and shows the
     * completion dialog. For any other answer it releases the player and finishes only while
     * isGameing is true.
     */
    private void overHttpData(int currentPlayTime) {
        // Logs each level's seconds before sending; this has no effect on the request.
        for (int i = 0; i < gears.length; i++) {
            Log.i(TAG, "TimerTask overHttpData:gears： " + i + "____" + gears[i]);
        }
        Log.i(TAG, "overHttpData: " + startTime + "_____" + currentPlayTime);
        Map<String, Object> map = new HashMap<>();
        map.put("sn", ringCode);
        map.put("type", 1 + "");
        map.put("created_at", startTime + "");
        map.put("gears", gears);
        map.put("time", currentPlayTime + "");
        Log.i(TAG, "overHttpData: " + map.toString());
        // Subscribed on the io scheduler and observed on the main thread, so the callbacks below
        // may touch views and dialogs directly.
        RetrofitService retrofitService = RetrofitInstanceUtils.getInstance().getRetrofit().create(RetrofitService.class);
        retrofitService.toAddDataBodyForPost(token, map)
                .subscribeOn(Schedulers.io())//在异步线程中执行
                .observeOn(AndroidSchedulers.mainThread())//在主线程即回调线程中执行
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        Log.i(TAG, "overHttpData onSubscribe: " + disposable.toString());
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        try {
                            JSONObject jsonObj = new JSONObject(jsonObject.toString());
                            Log.i(TAG, "TimerTask overHttpData onNext: " + jsonObject.toString());
                            int status = jsonObj.getInt("status");
                            String msg = jsonObj.getString("msg");
                            Log.i(TAG, "TimerTask onNext: " + isCompletion + "__" + isGameing);
                            //根据接口返回判断是否成功
                            if (1 == status) {
                                // Completed run: the ring is disconnected here because the screen
                                // stays open behind the completion dialog, whose button finishes
                                // it.
                                if (isCompletion) {
                                    releasePlay();
                                    disMissOkExitDialog();
                                    disMissPowerOffDialog();
                                    disMissOffBleSwitchDialog();
                                    bleRingOperator.disconnectAllRing(bleRingOperator.getRing_Device(ringCode));
                                    bleRingOperator.setAllDeviceNull();
                                    showOverTrainDialog();
                                } else {
                                    releasePlay();
                                    if (isGameing) {
                                        disMissOkExitDialog();
                                        disMissPowerOffDialog();
                                        disMissOffBleSwitchDialog();
                                        finish();
                                    }
                                }
                            } else {
                                // Server rejected the upload: handled exactly like an early exit,
                                // with no retry.
                                releasePlay();
                                if (isGameing) {
                                    disMissOkExitDialog();
                                    disMissPowerOffDialog();
                                    disMissOffBleSwitchDialog();
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            // A reply lacking status or msg ends here and nothing else happens, so
                            // the screen stays open with the player unreleased.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Music pauses while the user decides. A new dialog is built on each
                        // failure. OK retries and cancel gives up, leaving like an early exit.
                        musicPause();
                        Dialog nonetworkDialog = MyDialog.nonCancelDialog(CESTrainActivity.this, R.layout.nonetwork_dialog);
                        nonetworkDialog.show();
                        nonetworkDialog.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                nonetworkDialog.dismiss();
                                // The retry passes the parameter captured from the first call, so
                                // ticks are not added between tries.
                                overHttpData(currentPlayTime);
                            }
                        });
                        nonetworkDialog.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                nonetworkDialog.dismiss();
                                releasePlay();
                                if (isGameing) {
                                    disMissOkExitDialog();
                                    disMissPowerOffDialog();
                                    disMissOffBleSwitchDialog();
                                    finish();
                                }
                            }
                        });
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Registers one receiver twice: once for the app's own actions, not exported, and once
     * separately for the system Bluetooth state change. The single unregisterReceiver in onDestroy
     * removes both filters.
     */
    private void regisBroadCastRecerver() {
        //注册广播
        IntentFilter staticIntentFilter = new IntentFilter();
        staticIntentFilter.addAction("TRAINMAP_DEVICE_RING_POWER_CLOSE");
        staticIntentFilter.addAction("TRAINMAP_RING_POWER_ACTION_BROCAST");
        staticIntentFilter.addAction("TRAINMAP_RING_BIGDATA_BROCAST");
        staticIntentFilter.addAction("TRAINMAP_RING_CLOSE_CES_Electricity_ACTION_BROCAST");
        staticIntentFilter.addAction("CLOSE_CES_Electricity_FAIL_ACTION_BROCAST");
        staticIntentFilter.addAction("TRAINMAP_CLOSE_ALL_DATA_FAIL_ACTION_BROCAST");
        staticIntentFilter.addAction("TRAINMAP_DEVICE_DISCONNECT_ACTION");
        staticIntentFilter.addAction("OPEN_CES_Electricity_FAIL_ACTION_BROCAST");
        staticIntentFilter.addAction("OPEN_CES_Electricity_ERROR_ACTION_BROCAST");
        staticIntentFilter.addAction("TRAINMAP_RING_OPEN_CES_Electricity_ACTION_BROCAST");
        staticIntentFilter.addAction("TRAINMAP_RING_SET_CES_LEVEL_ACTION_BROCAST");
        staticIntentFilter.addAction("SET_CES_LEVEL_FAIL_ACTION_BROCAST");
        ContextCompat.registerReceiver(this, mBroadcastReceiver, staticIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter bluetoothIntentFilter = new IntentFilter();
        bluetoothIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);// 监听蓝牙开关
        registerReceiver(mBroadcastReceiver, bluetoothIntentFilter);
    }

    /**
     * Every received action, whatever its source, goes to parseBigData on the main thread.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            parseBigData(intent);
        }
    };

    /**
     * Dispatches on the action string; unmatched actions are ignored. The failure actions share
     * one pattern: stop both timers, pause music, clear musicPlaying, and show catchDialog 200 ms
     * later. The end-of-session actions stop the timers, clear isGameing, upload and disconnect.
     */
    private void parseBigData(Intent intent) {

        String action = intent.getAction();

        if ("TRAINMAP_RING_SET_CES_LEVEL_ACTION_BROCAST".equals(action)) {

            // Level accepted: the wait ends and playback starts. Later level changes reach the
            // same branch while music is already playing, and play() then does nothing, so they
            // only end the wait.
            if (oneCmdTimerTask != null) {
                oneCmdTimerTask.stop();
            }
            play();
            musicPlaying = true;

        } else if ("SET_CES_LEVEL_FAIL_ACTION_BROCAST".equals(action)) {

            Log.i(TAG, "TimerTask: 设置电流挡位超时无响应");
            // No answer to the level command. Clearing musicPlaying lets the pending tick run once
            // more without counting and without re-posting, which ends the count.
            if (oneCmdTimerTask != null) {
                oneCmdTimerTask.stop();
            }
            if (overTimerTask != null) {
                overTimerTask.stop();
            }
            musicPause();
            musicPlaying = false;
            // catchDialog's OK disconnects the ring and finishes without uploading anything.
            dataBindingUtil.ringPower.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCatchDialog();
                }
            }, 200);

        } else if ("TRAINMAP_RING_OPEN_CES_Electricity_ACTION_BROCAST".equals(action)) {

            Log.i(TAG, "TimerTask: 打开ces电流广播回来了");

            // The ring confirmed opening: the single-command timer restarts with cesLevel among
            // its arguments. The level acknowledgement and failure branches above are what stop
            // it.
            if (oneCmdTimerTask != null) {
                oneCmdTimerTask.stop();
                oneCmdTimerTask.start(6, ringCode, 0, null, null, cesLevel);
            }

        } else if ("OPEN_CES_Electricity_FAIL_ACTION_BROCAST".equals(action)) {

            Log.i(TAG, "TimerTask: 打开电流超时无响应");
            // Handled exactly like a level failure.
            if (oneCmdTimerTask != null) {
                oneCmdTimerTask.stop();
            }
            if (overTimerTask != null) {
                overTimerTask.stop();
            }
            musicPause();
            musicPlaying = false;
            dataBindingUtil.ringPower.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCatchDialog();
                }
            }, 200);

        } else if ("OPEN_CES_Electricity_ERROR_ACTION_BROCAST".equals(action)) {

            Log.i(TAG, "TimerTask: 打开电流出错");
            // Handled exactly like a level failure.
            if (oneCmdTimerTask != null) {
                oneCmdTimerTask.stop();
            }
            if (overTimerTask != null) {
                overTimerTask.stop();
            }
            musicPause();
            musicPlaying = false;
            dataBindingUtil.ringPower.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCatchDialog();
                }
            }, 200);

        } else if ("TRAINMAP_DEVICE_RING_POWER_CLOSE".equals(action)) {
            String name = intent.getStringExtra("bleName");
            int type = intent.getIntExtra("type", 0);
            Log.i(TAG, "OneCmdTimerTask 脑机关机响应广播: " + name);

            // Ring powered off: both waits end, because no reply can come now.
            if (overTimerTask != null) {
                overTimerTask.stop();
            }
            if (oneCmdTimerTask != null) {
                oneCmdTimerTask.stop();
            }

            // From here the level buttons are inert and the upload result will not finish the
            // screen. The power-off dialog's OK does that.
            isGameing = false;
            disMissDisconnectDialog();

            // The power-off dialog appears only if the Bluetooth-off dialog is not already up, so
            // the two do not stack.
            if (offbleswitchDialog != null && !offbleswitchDialog.isShowing()) {
                musicPause();
                dataBindingUtil.ringPower.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPoweroffDialog();
                    }
                }, 200);
            }

            // A disconnect command is sent first, and the link is dropped 500 ms later. The close
            // and Bluetooth branches use the same two steps.
            bleRingOperator.sendCmdDisConnect(bleRingOperator.getRing_Device(ringCode));
            dataBindingUtil.overGame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bleRingOperator.singDisConnectOneRing(bleRingOperator.getRing_Device(ringCode));
                }
            }, 500);
            // Uploads what was counted so far; sendDataTOHttp also stops the tick.
            sendDataTOHttp(currentPlayTime);

        } else if ("TRAINMAP_DEVICE_DISCONNECT_ACTION".equals(action)) {

            Log.i(TAG, "TimerTask 断开了: " + isGameing + "__" + isCompletion);

            // Unlike the failure branches, musicPlaying stays true here. The tick still stops,
            // because sendDataTOHttp removes it.
            isGameing = false;
            musicPause();
            if (overTimerTask != null) {
                overTimerTask.stop();
            }
            if (oneCmdTimerTask != null) {
                oneCmdTimerTask.stop();
            }
            // The disconnect dialog appears only if neither the power-off nor the Bluetooth-off
            // dialog is currently showing.
            if (powerOffDialog != null && !powerOffDialog.isShowing()) {
                if (offbleswitchDialog != null && !offbleswitchDialog.isShowing()) {
                    showDisconnectDialog();
                }
            }
            // A power-off followed by a disconnect broadcast runs this upload path once in each
            // branch.
            sendDataTOHttp(currentPlayTime);

        } else if ("TRAINMAP_RING_POWER_ACTION_BROCAST".equals(action)) {

            String name = intent.getStringExtra("bleName");
            int type = intent.getIntExtra("type", 0);
            int power = intent.getIntExtra("ringPower", 0);

            // The text accepts 0..100. In the icon table, 65 falls into 50..69 and shows
            // game_power5, and 100 shows game_power1. A value of 0 sets the text "0%" but leaves
            // the icon unchanged, as does anything above 100.
            if (power <= 100) {
                Log.i(TAG, "大包数据 广播接收到数据 电量 : " + power);
                dataBindingUtil.powerText.setText(power + "%");
            }
            if (0 < power && power < 20) {
                dataBindingUtil.ringPower.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.game_power9));
            } else if (20 <= power && power < 30) {
                dataBindingUtil.ringPower.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.game_power8));
            } else if (30 <= power && power < 40) {
                dataBindingUtil.ringPower.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.game_power7));
            } else if (40 <= power && power < 50) {
                dataBindingUtil.ringPower.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.game_power6));
            } else if (50 <= power && power < 70) {
                dataBindingUtil.ringPower.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.game_power5));
            } else if (70 <= power && power < 80) {
                dataBindingUtil.ringPower.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.game_power4));
            } else if (80 <= power && power < 90) {
                dataBindingUtil.ringPower.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.game_power3));
            } else if (90 <= power && power < 100) {
                dataBindingUtil.ringPower.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.game_power2));
            } else if (100 == power) {
                dataBindingUtil.ringPower.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.game_power1));
            }

        } else if ("TRAINMAP_RING_BIGDATA_BROCAST".equals(action)) {

            // Of all the values read here, only okDai is kept in a field. averageValue is att when
            // okDai is 0, otherwise 0, and is only logged.
            int type = intent.getIntExtra("type", 0);
            int delta = intent.getIntExtra("delta_websocketdata", 0);
            int theta = intent.getIntExtra("theta_websocketdata", 0);
            int low_alpha = intent.getIntExtra("low_alpha_websocketdata", 0);
            int high_alpha = intent.getIntExtra("high_alpha_websocketdata", 0);
            int low_beta = intent.getIntExtra("low_beta_websocketdata", 0);
            int high_beta = intent.getIntExtra("high_beta_websocketdata", 0);
            int low_gamma = intent.getIntExtra("low_gamma_websocketdata", 0);
            int middle_gamma = intent.getIntExtra("middle_gamma_websocketdata", 0);
            //base
            okDai = intent.getIntExtra("okDai", 0);
            int att = intent.getIntExtra("att", 0);
            int med = intent.getIntExtra("med", 0);
            int deltaBase = intent.getIntExtra("delta", 0);
            int thetaBase = intent.getIntExtra("theta", 0);
            int low_alphaBase = intent.getIntExtra("low_alpha", 0);
            int high_alphaBase = intent.getIntExtra("high_alpha", 0);
            int low_betaBase = intent.getIntExtra("low_beta", 0);
            int high_betaBase = intent.getIntExtra("high_beta", 0);
            int low_gammaBase = intent.getIntExtra("low_gamma", 0);
            int middle_gammaBase = intent.getIntExtra("middle_gamma", 0);
            int amp = intent.getIntExtra("amp", 0);

            BleDevice device = intent.getParcelableExtra("bledevice");
            int averageValue = okDai == 0 ? att : 0;
            Log.i(TAG, "getBigData- parseBigData: " + averageValue);

        } else if ("TRAINMAP_RING_CLOSE_CES_Electricity_ACTION_BROCAST".equals(action)) {

            Log.i(TAG, "overTimerTask: 关闭电流的响应");
            // Close acknowledged: waits end and the ring is disconnected, without touching the
            // dialogs, music or upload.
            if (overTimerTask != null) {
                overTimerTask.stop();
            }
            if (oneCmdTimerTask != null) {
                oneCmdTimerTask.stop();
            }
            bleRingOperator.sendCmdDisConnect(bleRingOperator.getRing_Device(ringCode));
            dataBindingUtil.overGame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bleRingOperator.singDisConnectOneRing(bleRingOperator.getRing_Device(ringCode));
                }
            }, 500);

        } else if ("CLOSE_CES_Electricity_FAIL_ACTION_BROCAST".equals(action)) {

            Log.i(TAG, "overTimerTask: 关闭电流超时无应答");
            // A timed-out close leads to the same disconnect sequence as an acknowledged one.
            if (overTimerTask != null) {
                overTimerTask.stop();
            }
            if (oneCmdTimerTask != null) {
                oneCmdTimerTask.stop();
            }
            bleRingOperator.sendCmdDisConnect(bleRingOperator.getRing_Device(ringCode));
            dataBindingUtil.overGame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bleRingOperator.singDisConnectOneRing(bleRingOperator.getRing_Device(ringCode));
                }
            }, 500);

        } else if ("TRAINMAP_CLOSE_ALL_DATA_FAIL_ACTION_BROCAST".equals(action)) {

            Log.i(TAG, "overTimerTask: 关闭数据帧超时无应答");
            // Closing the data frames got no answer: the close timer is restarted with the
            // arguments shown instead of disconnecting.
            if (overTimerTask != null) {
                overTimerTask.stop();
                overTimerTask.start(16, ringCode);
            }
            if (oneCmdTimerTask != null) {
                oneCmdTimerTask.stop();
            }

        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // A missing EXTRA_STATE yields 0, which matches none of the BluetoothAdapter cases, so
            // nothing happens.
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            switch (blueState) {
                case BluetoothAdapter.STATE_OFF:
                    Log.i(TAG, "蓝牙开关正在关闭: ");
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    Log.i(TAG, "蓝牙开关正在打开: ");
                    break;
                case BluetoothAdapter.STATE_ON:
                    Log.i(TAG, "蓝牙开关已打开: ");
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    // Only STATE_TURNING_OFF ends the session; the other states are just logged.
                    // It mirrors the power-off branch, and the Bluetooth-off dialog shows only if
                    // the power-off dialog is not up.
                    Log.i(TAG, "TimerTask 蓝牙开关已关闭: ");
                    if (overTimerTask != null) {
                        overTimerTask.stop();
                    }
                    if (oneCmdTimerTask != null) {
                        oneCmdTimerTask.stop();
                    }
                    isGameing = false;

                    if (powerOffDialog != null && !powerOffDialog.isShowing()) {
                        musicPause();
                        dataBindingUtil.ringPower.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showOffBleSwitchDialog();
                            }
                        }, 200);
                    }

                    // The upload runs before the disconnect command; its result cannot finish the
                    // screen because isGameing was cleared above.
                    sendDataTOHttp(currentPlayTime);
                    bleRingOperator.sendCmdDisConnect(bleRingOperator.getRing_Device(ringCode));
                    dataBindingUtil.overGame.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bleRingOperator.singDisConnectOneRing(bleRingOperator.getRing_Device(ringCode));
                        }
                    }, 500);
                    break;
            }
        }

    }


    private void initDialog() {

        // Builds all six dialogs once, none of them cancelable. The catch, power-off, disconnect
        // and Bluetooth-off buttons finish without uploading. The exit confirmation uploads and
        // leaves finish() to overHttpData. The completion dialog calls toExit(true) and then
        // finishes.
        catchDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.ces_catch_dialog);
        catchDialog.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissCatchDialog();
                // The ring state is cleared before leaving, as on the completion path, because no
                // upload will do it.
                bleRingOperator.disconnectAllRing(bleRingOperator.getRing_Device(ringCode));
                bleRingOperator.setAllDeviceNull();
                finish();
            }
        });

        overTrainDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.over_cestrain_dialog);
        overTrainDialog.findViewById(R.id.ok_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissOverTrainDialog();
                readyPageCloseListener.toExit(true);
                finish();
            }
        });

        okExitDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.okexit_dialog);
        okExitDialog.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissOkExitDialog();
            }
        });
        okExitDialog.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() is not called here. overHttpData does it once the server answers, or
                // when the user cancels after a network error, as long as isGameing is true.
                disMissOkExitDialog();
                sendDataTOHttp(currentPlayTime);
                readyPageCloseListener.toExit(true);
            }
        });

        powerOffDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.poweroff_dialog);
        powerOffDialog.findViewById(R.id.ok_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissPowerOffDialog();
                disMissOkExitDialog();
                finish();
            }
        });


        disConnectDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.disconnect_dialog);
        disConnectDialog.findViewById(R.id.ok_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissDisconnectDialog();
                finish();
            }
        });


        offbleswitchDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.offbleswitch_dialog);
        offbleswitchDialog.findViewById(R.id.ok_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissOffBleSwitchDialog();
                disMissOkExitDialog();
                finish();
            }
        });
    }

    /**
     * Like every show and dismiss helper below, this checks for null and the current showing
     * state, so repeated calls from several broadcasts are no-ops.
     */
    private void disMissDisconnectDialog() {
        if (disConnectDialog != null && disConnectDialog.isShowing()) {
            disConnectDialog.dismiss();
        }
    }

    private void showDisconnectDialog() {
        if (disConnectDialog != null && !disConnectDialog.isShowing()) {
            disConnectDialog.show();
        }
    }

    private void disMissPowerOffDialog() {
        if (powerOffDialog != null && powerOffDialog.isShowing()) {
            powerOffDialog.dismiss();
        }
    }

    private void showPoweroffDialog() {
        if (powerOffDialog != null && !powerOffDialog.isShowing()) {
            powerOffDialog.show();
        }
    }


    private void disMissOffBleSwitchDialog() {
        if (offbleswitchDialog != null && offbleswitchDialog.isShowing()) {
            offbleswitchDialog.dismiss();
        }
    }

    private void showOffBleSwitchDialog() {
        if (offbleswitchDialog != null && !offbleswitchDialog.isShowing()) {
            offbleswitchDialog.show();
        }
    }

    private void disMissOkExitDialog() {
        if (okExitDialog != null && okExitDialog.isShowing()) {
            okExitDialog.dismiss();
        }
    }

    private void showOkExitDialog() {
        if (okExitDialog != null && !okExitDialog.isShowing()) {
            okExitDialog.show();
        }
    }

    private void showCatchDialog() {
        if (catchDialog != null && !catchDialog.isShowing()) {
            catchDialog.show();
        }
    }

    private void disMissCatchDialog() {
        if (catchDialog != null && catchDialog.isShowing()) {
            catchDialog.dismiss();
        }
    }


    private void disMissOverTrainDialog() {
        if (overTrainDialog != null && overTrainDialog.isShowing()) {
            overTrainDialog.dismiss();
        }
    }

    private void showOverTrainDialog() {
        if (overTrainDialog != null && !overTrainDialog.isShowing()) {
            overTrainDialog.show();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Status bar setup runs first. Without a "level" extra, cesLevel becomes 0 rather than the
        // field's initial 1, and updateCesLevelUi shows that.
        initSystemBar(this, R.color.rant);
        if (getIntent() != null) {
            cesLevel = getIntent().getIntExtra("level", 0);
        }
        updateCesLevelUi();
    }

    @Override
    protected int getLayoutId() {
        // fullScreen runs here as a side effect of supplying the layout id.
        fullScreen(this);
        return R.layout.activity_cestrain;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed in both cases. Before completion it asks for confirmation;
        // afterwards it sends the upload again, and the completion dialog's helper ignores a
        // second show.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isCompletion) {
                showOkExitDialog();
            } else {
                sendDataTOHttp(currentPlayTime);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // isPauseCount is static and is reset here. The level timer is cancelled so no command is
        // sent after the screen is gone, pending ticks are dropped, the receiver is removed, both
        // response timers are stopped, the ring is disconnected and the player is released.
        super.onDestroy();
        isPauseCount = false;
        if (cesModifyTimer != null) {
            cesModifyTimer.cancel();
            cesModifyTimer = null;
        }
        isGameing = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // Clears the static isJumpTrained flag held by CesActivity.
        CesActivity.isJumpTrained = false;
        if (mBroadcastReceiver != null) {
            // This one call removes both registrations made in regisBroadCastRecerver.
            unregisterReceiver(mBroadcastReceiver);
        }
        if (oneCmdTimerTask != null) {
            oneCmdTimerTask.stop();
            oneCmdTimerTask.removeCallbacksAndMessages(null);
            oneCmdTimerTask = null;
        }
        if (overTimerTask != null) {
            overTimerTask.stop();
            overTimerTask.removeCallbacksAndMessages(null);
            overTimerTask = null;
        }
        // The ring is disconnected here whether or not an earlier path already did so.
        bleRingOperator.disconnectAllRing(bleRingOperator.getRing_Device(ringCode));
        bleRingOperator.setAllDeviceNull();
        // releasePlay also copes with a player that an upload result already released.
        releasePlay();
    }


    /**
     * 沉浸式的头部状态栏
     *
     * @param activity 上下文
     * @param id       颜色资源
     */
    public void initSystemBar(Context activity, int id) {
        // Does nothing below Lollipop. It draws the status bar in the given color and ORs in the
        // light-status-bar flag, keeping whatever visibility flags are already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // 取消透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 添加Flag把状态栏设置成可以绘制的模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色
            window.setStatusBarColor(ContextCompat.getColor(activity, id));
            // 设置状态栏字体颜色
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }
    }

    /**
     * 设置全屏方法
     *
     * @param activity 传入上下文
     */
    private void fullScreen(Activity activity) {
        // On Lollipop and later, content is laid out under a transparent status bar. On KitKat the
        // status bar is made translucent instead. Older versions are left unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置状态栏颜色为透明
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
     * @param currentPlayTime 当前已经完成的时间
     */
    private void sendDataTOHttp(int currentPlayTime) {
        // Removing pending ticks first freezes currentPlayTime and gears, so they cannot change
        // while the request is in flight. Only play() posts the tick again.
        if (handler != null) {
            handler.removeMessages(1800);
        }
        overHttpData(currentPlayTime);
    }

    /**
     * Fetches the track and background with type 1. On status 1 it prepares the player if a URL
     * came back and loads the background. The total time always shows musicTime, not the track
     * length. Any other status shows msg as a toast, and a network error is only logged, so no
     * track is prepared.
     */
    private void getTrainMusic() {
        RetrofitService retrofitService = RetrofitInstanceUtils.getInstance().getRetrofit().create(RetrofitService.class);
        retrofitService.getTrainMusic(token, 1)
                .subscribeOn(Schedulers.io())//在异步线程中执行
                .observeOn(AndroidSchedulers.mainThread())//在主线程即回调线程中执行
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        Log.i(TAG, "addDeviceToServer onSubscribe: " + disposable.toString());
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        try {
                            JSONObject jsonObj = new JSONObject(jsonObject.toString());
                            Log.i(TAG, "getTrainMusic onNext: " + jsonObj.toString());
                            int status = jsonObj.getInt("status");
                            String msg = jsonObj.getString("msg");
                            //根据接口返回判断是否成功
                            if (1 == status) {
                                MusicBean musicBean = new Gson().fromJson(jsonObject.toString(), MusicBean.class);

                                // Both values come from the parsed MusicBean; an empty URL skips
                                // preparing, so onPrepared never fires for this screen.
                                musicUrl = musicBean.getData().getMusicUrl();
                                backPic = musicBean.getData().getBackgroundPic();
                                if (!TextUtils.isEmpty(musicUrl)) {
                                    initMediaPlayer(musicUrl);
                                }
                                if (!TextUtils.isEmpty(backPic)) {
                                    Glide.with(MyApplication.getInstance()).load(backPic).into(dataBindingUtil.imgeBg);
                                }
                                Log.i(TAG, "onNextformatTime: " + ToolUtil.formatTime(musicTime));
                                dataBindingUtil.totalTime.setText(ToolUtil.formatTime(musicTime) + "");
                            } else {
                                MyToast.showModelToast(CESTrainActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.i(TAG, "getTrainMusic onError: " + throwable.toString());
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "getTrainMusic onComplete: ");
                    }
                });
    }

    /**
     * One-second tick using message 1800, created on the main thread so it runs alongside the
     * broadcasts and clicks. play() posts the first tick at once, so currentPlayTime becomes 1
     * immediately. With musicTime 900000, the 900th tick ends the session about 899 s after the
     * start.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (1800 == msg.what) {
                // When musicPlaying is false, the message is dropped without being re-posted,
                // which ends the chain until play() starts it again.
                if (musicPlaying) {
                    currentPlayTime = currentPlayTime + 1;
                    Log.i(TAG, "handleMsage:总时间 " + musicTime + "__当前时间：" + currentPlayTime * 1000);
                    dataBindingUtil.currentTime.setText(ToolUtil.formatTime(currentPlayTime * 1000));

                    // Compared in milliseconds: 900 * 1000 = 900000 reaches musicTime and takes
                    // this branch.
                    if (currentPlayTime * 1000 >= musicTime) {
                        Log.i(TAG, "handleMsage: 时间到，结束训练");
                        handler.removeMessages(1800);
                        isCompletion = true;
                        sendDataTOHttp(currentPlayTime);
                    } else {
                        // Re-posted before counting. The final tick goes to the branch above and
                        // is never added to gears, so a full run sums to at most 899 there.
                        sendEmptyMessageDelayed(1800, 1000);
                        // Seconds between a level press and its delayed command count toward time
                        // but toward no level. Levels outside 1..10 add nothing.
                        if (!isPauseCount) {
                            switch (cesLevel) {
                                case 1:
                                    gears[0] = gears[0] + 1;
                                    Log.i(TAG, "handleMessdage: cesLevel1:" + gears[0]);
                                    break;
                                case 2:
                                    gears[1] = gears[1] + 1;
                                    Log.i(TAG, "handleMessdage: cesLevel2:" + gears[1]);
                                    break;
                                case 3:
                                    gears[2] = gears[2] + 1;
                                    Log.i(TAG, "handleMessdage: cesLevel3:" + gears[2]);
                                    break;
                                case 4:
                                    gears[3] = gears[3] + 1;
                                    Log.i(TAG, "handleMessdage: cesLevel4:" + gears[3]);
                                    break;
                                case 5:
                                    gears[4] = gears[4] + 1;
                                    Log.i(TAG, "handleMessdage: cesLevel5:" + gears[4]);
                                    break;
                                case 6:
                                    gears[5] = gears[5] + 1;
                                    Log.i(TAG, "handleMessdage: cesLevel6:" + gears[5]);
                                    break;
                                case 7:
                                    gears[6] = gears[6] + 1;
                                    Log.i(TAG, "handleMessdage: cesLevel7:" + gears[6]);
                                    break;
                                case 8:
                                    gears[7] = gears[7] + 1;
                                    Log.i(TAG, "handleMessdage: cesLevel8:" + gears[7]);
                                    break;
                                case 9:
                                    gears[8] = gears[8] + 1;
                                    Log.i(TAG, "handleMessdage: cesLevel9:" + gears[8]);
                                    break;
                                case 10:
                                    gears[9] = gears[9] + 1;
                                    Log.i(TAG, "handleMessdage: cesLevel10:" + gears[9]);
                                    break;
                            }
                        }
                    }
                }
            }
        }
    };


    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only logs; the session ends by tick count, not when the track ends. If the track is
        // shorter than musicTime, ticks keep counting, because musicPlaying stays true.
        Log.i(TAG, "onCompletion: ");
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Cleared first so that play()'s guard lets the call through. Playback starts as soon as
        // the track is ready, whether or not the level has been acknowledged.
        isPreparing = false;
        play();
    }

    /**
     * The guards make repeated calls (from onPrepared and from the level acknowledgement) no-ops
     * while music plays or the player is still preparing (onPrepared then starts it). Removing
     * message 1800 before sending it keeps a single tick chain. startTime is reset on every
     * start, so created_at is the time of the latest start.
     */
    private void play() {
        if (!isPreparing && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            musicPlaying = true;
            startTime = System.currentTimeMillis() / 1000;
            handler.removeMessages(1800);
            handler.sendEmptyMessage(1800);
        }
    }

    /**
     * Pauses without changing musicPlaying, so callers that must stop the tick clear it or call
     * sendDataTOHttp themselves. Any exception from the player is caught and printed.
     */
    private void musicPause() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike play(), it checks neither isPreparing nor whether music is already playing, and it
     * leaves musicPlaying, startTime and the tick untouched.
     */
    private void musicReStart() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Resets only when playing, which returns the player to idle; it then needs initMediaPlayer
     * before it can play again.
     */
    private void stop() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.reset();
        }
    }

    /**
     * Reset first so the player accepts a new source whatever state it is in. It prepares off the
     * main thread and onPrepared starts playback. Any failure is only logged.
     */
    private void initMediaPlayer(String musicUrl) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(this, Uri.parse(musicUrl));
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.prepareAsync();
            // Set after prepareAsync returns. The prepared callback comes through the main looper,
            // so it cannot run before this line. If an earlier step throws, the flag stays false.
            isPreparing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the player if it is playing, then releases it. The field is not nulled, so a later
     * call reaches a released player, and any exception from that is logged. It is reached from
     * the upload result, from the network-error cancel button and from onDestroy.
     */
    private void releasePlay() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            }
        } catch (Exception e) {
            Log.i(TAG, "releasePlay: exception");
            e.printStackTrace();
        }
    }
}
