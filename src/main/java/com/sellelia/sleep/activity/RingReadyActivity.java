/*
 * Takes a ring from a tap on the sure button to a connected, controlled state, then relays its
 * notifications. A tap checks permissions, GPS and the Bluetooth switch. toScanRingDevice drops
 * any old link and scans, onScanning accepts the bound ring, and onConnectSuccess subscribes and
 * starts the first command. onCharacteristicChanged hands every notification, with both timer
 * tasks, to BleDataResponseUtil until okConnect starts trainActivity. Failures arrive as BLE
 * callbacks and as broadcasts. isConnected, isScaned, isPoweroffOrSwitchOff and isJumpTrained
 * decide which dialog shows and whether back closes the ring or just finishes.
 */
package com.sellelia.sleep.activity;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.ViewDataBinding;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.sellelia.sleep.MyApplication;
import com.sellelia.sleep.R;
import com.sellelia.sleep.ble.BleDataResponseUtil;
import com.sellelia.sleep.ble.BleRingOperator;
import com.sellelia.sleep.ble.OneCmdTimerTask;
import com.sellelia.sleep.ble.OverTimerTask;
import com.sellelia.sleep.listeners.ReadyPageCloseListener;
import com.sellelia.sleep.tools.CommonDialog;
import com.sellelia.sleep.tools.MyDialog;
import com.sellelia.sleep.tools.MyToast;
import com.sellelia.sleep.tools.SharedPreferencesUtil;
import com.sellelia.sleep.tools.ToolUtil;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.functions.Action1;

/**
 * The ready page of the ring trainings (SjfkActivity, ShfsActivity):
 * 1.蓝牙开启
 * 2.脑机连接，打开数据帧、放松模式和脑控
 * 3.跳转到训练页，并留在其下方转发脑机的通知
 * Its layout holds back_img, sure_img and the permission notice (permiss_root, permisstion_title,
 * permission_detail).
 */
public abstract class RingReadyActivity<B extends ViewDataBinding> extends BaseActivity<B> implements EasyPermissions.PermissionCallbacks, BleRingOperator.BleConnectDetail {
    /**
     * Request code for the system enable-Bluetooth screen, used by toConnectBleByPosition and by
     * the Bluetooth dialog.
     */
    public static final int REQUEST_ENABLE_BT = 102;
    /**
     * Taken from the runtime class, so the log lines name the subclass.
     */
    private final String TAG = getClass().getSimpleName();
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Fetched and set as listener in onResume, so it is null before the first resume.
     */
    private BleRingOperator bleRingOperator = null;
    /**
     * True once the bound ring was seen in the current scan; onScanFinished uses it to tell a miss
     * from a hit and clears it after a hit.
     */
    private boolean isScaned = false;
    private CommonDialog gpsDialog;
    private CommonDialog bleSwitchDialog;
    /**
     * The bound ring's sn: the name scanned for and the key of the device map.
     */
    private String ringCode = "";
    /**
     * True from a matching connection until a drop, failure, power-off or switch-off. It decides
     * whether back sends the close command or just finishes, and while it is true a second scan
     * hit shows the fail dialog instead of connecting.
     */
    private boolean isConnected = false;
    private Dialog failDialog;
    private Dialog connectDialog;
    private Dialog powerOffDialog;
    private Dialog offbleswitchDialog;
    private Dialog disConnectDialog;
    /**
     * Timer for the close command started by sendOverCmd; every failure path and onDestroy stop
     * it.
     */
    private OverTimerTask overTimerTask;
    /**
     * Timer for the opening commands; it goes with each notification to BleDataResponseUtil, and
     * the success, failure and drop paths stop it.
     */
    private OneCmdTimerTask oneCmdTimerTask;
    /**
     * Set when the ring powers off or the Bluetooth switch turns off, so that the drop that
     * follows does not stack the disconnect dialog on their dialogs. Cleared on the next start.
     */
    private boolean isPoweroffOrSwitchOff = false;
    private View backImg;
    private View sureImg;
    private View permissRoot;
    private TextView permisstionTitle;
    private TextView permissionDetail;

    /**
     * The training screen started once the ring is ready.
     */
    protected abstract Class<? extends Activity> trainActivity();

    /**
     * The page's isJumpTrained: true from the jump to the training screen until that screen is
     * destroyed. While it is true this page shows no dialog and does not finish on ring events:
     * the training screen handles them.
     */
    protected abstract boolean isJumpTrained();

    /**
     * Called here only with true, right before trainActivity is started.
     */
    protected abstract void setJumpTrained(boolean jumpTrained);

    /**
     * Closes brain control; the page finishes on its acknowledgement or timeout.
     */
    private void sendOverCmd() {
        overTimerTask.start(14, ringCode);
    }

    @Override
    protected void initData() {
        // Looked up by id because the binding type belongs to the subclass; every subclass layout
        // must contain these five ids for the setup below to work.
        backImg = findViewById(R.id.back_img);
        sureImg = findViewById(R.id.sure_img);
        permissRoot = findViewById(R.id.permiss_root);
        permisstionTitle = findViewById(R.id.permisstion_title);
        permissionDetail = findViewById(R.id.permission_detail);
        // Both run before any click can reach mBluetoothAdapter or the dialogs.
        initBluetooth();
        initDialog();
        // Removed again in onDestroy, so a later exit does not reach a destroyed page.
        ReadyPageCloseListener.addOnExitListener(exitListener);
        if (oneCmdTimerTask == null) {
            oneCmdTimerTask = new OneCmdTimerTask(MyApplication.getInstance());
        }
        if (overTimerTask == null) {
            overTimerTask = new OverTimerTask(MyApplication.getInstance());
        }
        // Read once; a ring bound while this page is open is not seen until the page is opened
        // again.
        ringCode = SharedPreferencesUtil.getRingCode(MyApplication.getInstance());
        // 10: the ring is put in relaxation (meditation) mode, whose values feed the training screen.
        SharedPreferencesUtil.saveSelectToyType(MyApplication.getInstance(), 10);//保存当前选择的连接设备类型
        ToolUtil.throttleClick(backImg, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                // Same rule as onKeyDown for the system back key.
                if (isConnected) {
                    sendOverCmd();
                } else {
                    finish();
                }
            }
        });
        ToolUtil.throttleClick(sureImg, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                // A false result means a request or a dialog is already shown and nothing is
                // scanned on this tap.
                if (toCheckBlePeimission()) {//是否通过了定位、蓝牙申请的权限
                    if (!SharedPreferencesUtil.getBleOkPermission(MyApplication.getInstance())) {
                        Log.i(TAG, "toCheckPeimission onConnect: 没蓝牙权限");
                        return;
                    }
                    // Network first, then a bound ring; each missing one gives a toast and no
                    // scan.
                    if (ToolUtil.isNetworkConnected(MyApplication.getInstance())) {
                        if (!TextUtils.isEmpty(ringCode)) {
                            isPoweroffOrSwitchOff = false;
                            toScanRingDevice(0);
                        } else {
                            MyToast.showModelToast(RingReadyActivity.this, "请先去绑定脑机");
                        }
                    } else {
                        MyToast.showModelToast(RingReadyActivity.this, getResources().getString(R.string.train_nonetwork));
                    }
                }
            }
        });

        regisBroadCastRecerver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so this page is the operator's listener again whenever it comes to
        // the front.
        bleRingOperator = BleRingOperator.getInstance(MyApplication.getInstance());
        bleRingOperator.setOnConnectDetailListener(this);
    }

    /**
     * 去连接设备: disconnect command at once, link drop at 100 ms, new scan at 400 ms.
     */
    private void toScanRingDevice(int type) {
        // Cleared so onScanFinished judges this scan alone. The disconnect command goes out now,
        // the link is dropped after 100 ms and the scan starts after 400 ms, all measured from
        // this call.
        isScaned = false;
        bleRingOperator.sendCmdDisConnect(bleRingOperator.getRing_Device(ringCode));
        sureImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleRingOperator.singDisConnectOneRing(bleRingOperator.getRing_Device(ringCode));
            }
        }, 100);
        sureImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                toConnectBleByPosition(type);
            }
        }, 400);
    }

    private void toConnectBleByPosition(int type) {
        // With Bluetooth off only the system enable screen is shown and no scan starts in this
        // call.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, REQUEST_ENABLE_BT);
        } else {
            //开始去扫描
            bleRingOperator.setBleDeviceScan(type);
            // Shown after the scan starts; a success, failure, miss or drop handler dismisses it.
            showConnectDialog();
        }
    }

    /**
     * True when the Bluetooth and location permissions are held, GPS is on and Bluetooth is on;
     * otherwise the matching request or dialog is shown.
     */
    private boolean toCheckBlePeimission() {
        // The notice text is set on every call, but the notice is only made visible while the
        // system request is open; both permission callbacks hide it again.
        permisstionTitle.setText("蓝牙连接设备授权提醒");
        permissionDetail.setText("为了实现设备连接功能，需要访问蓝牙扫描、连接和定位权限，您如果拒绝开启，将无法使用上述功能");
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? ToolUtil.BLE_PERMISSIONS : ToolUtil.BLE_PERMISSIONS1;
        if (EasyPermissions.hasPermissions(this, permissions)) {
            boolean isOpenGps = checkGpsIsOpen();
            permissRoot.setVisibility(View.GONE);
            // Stored as granted even when GPS or Bluetooth is off; only the return value reports
            // those two.
            SharedPreferencesUtil.saveBleOkPermission(MyApplication.getInstance(), true);
            return isOpenGps;
        } else {
            permissRoot.setVisibility(View.VISIBLE);
            // 11113 is the request code both permission callbacks match.
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.camera_and_location_rationale),
                    11113, permissions);
            return false;
        }
    }

    /**
     * Only request 11113 is handled: the flag is stored as false, and a permanent denial opens the
     * app-settings dialog, since the system will not ask again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        permissRoot.setVisibility(View.GONE);
        if (requestCode == 11113) {
            SharedPreferencesUtil.saveBleOkPermission(MyApplication.getInstance(), false);
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this)
                        .setTitle("权限提示")
                        .setRationale("请先确定打开蓝牙、定位等权限后再使用")
                        .build()
                        .show();
            }
        }
    }

    /**
     * Receives the granted part of the request. It only checks GPS and the switch and starts no
     * scan, so the user taps sure again.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        permissRoot.setVisibility(View.GONE);
        if (requestCode == 11113) {
            checkGpsIsOpen();
            SharedPreferencesUtil.saveBleOkPermission(MyApplication.getInstance(), true);
        }
    }

    /**
     * EasyPermissions only calls the two callbacks above when the result is passed on here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //将结果转发给EasyPermission
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * One CommonDialog is reused, and its text and buttons are set again on every call. Both
     * buttons dismiss it and drop the reference, so the next call builds a fresh one. The positive
     * button opens the location settings with request code 101.
     */
    private Dialog showGpsDialog() {
        if (gpsDialog == null) {
            gpsDialog = new CommonDialog(this);
        }
        String title = MyApplication.getInstance().getResources().getString(R.string.notifyTitle);
        String message = MyApplication.getInstance().getResources().getString(R.string.gpsNotifyMsg);
        String negButton = MyApplication.getInstance().getResources().getString(R.string.text_cancel);
        gpsDialog.setMessage(message).setNegtive(negButton).setTitle(title).setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                gpsDialog.dismiss();
                gpsDialog = null;
                Intent jumpSetting = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(jumpSetting, 101);
            }

            @Override
            public void onNegtiveClick() {
                gpsDialog.dismiss();
                gpsDialog = null;
            }
        });
        return gpsDialog;
    }

    /**
     * GPS first, then the Bluetooth switch; at most one dialog per call.
     */
    public boolean checkGpsIsOpen() {
        if (!ToolUtil.isOPenGps(MyApplication.getInstance())) {
            Dialog gpsDialog = showGpsDialog();
            // isShowing keeps the same dialog object from being shown twice.
            if (!gpsDialog.isShowing()) {
                gpsDialog.show();
            }
            return false;
        } else if (!mBluetoothAdapter.isEnabled()) {
            Dialog bleSwitchDialog = showBleSwitchDialog();
            if (!bleSwitchDialog.isShowing()) {
                bleSwitchDialog.show();
            }
            return false;
        }
        return true;
    }

    /**
     * Same pattern as showGpsDialog; the positive button asks the system to turn Bluetooth on with
     * REQUEST_ENABLE_BT.
     */
    private Dialog showBleSwitchDialog() {
        if (bleSwitchDialog == null) {
            bleSwitchDialog = new CommonDialog(this);
        }
        String title = MyApplication.getInstance().getResources().getString(R.string.notifyTitle);
        String message = MyApplication.getInstance().getResources().getString(R.string.ble_title);
        String negButton = MyApplication.getInstance().getResources().getString(R.string.text_cancel);
        bleSwitchDialog.setMessage(message).setNegtive(negButton).setTitle(title).setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                bleSwitchDialog.dismiss();
                bleSwitchDialog = null;
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }

            @Override
            public void onNegtiveClick() {
                bleSwitchDialog.dismiss();
                bleSwitchDialog = null;
            }
        });
        return bleSwitchDialog;
    }

    /**
     * A device without Bluetooth only gets a toast, and mBluetoothAdapter stays null.
     */
    private void initBluetooth() {
        BluetoothManager mBluetoothManager = (BluetoothManager) getSystemService(MyApplication.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initSystemBar(this, R.color.rant);
    }

    /**
     * ORs the light status-bar flag into the current flags, so layout flags a subclass set through
     * fullScreen remain.
     */
    public void initSystemBar(Context context, int color) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(context, color));
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Protected so that a subclass can call it from getLayoutId before the layout is set; it only
     * adds the layout and drawing flags and a transparent bar.
     */
    protected void fullScreen(Activity activity) {
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Only broadcasts from this app and the system reach this receiver; it is unregistered in
     * onDestroy.
     */
    private void regisBroadCastRecerver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("TRAINMAP_TOY_YIDUIYI_CONNECT_FAIL_ACTION_BROCAST");
        filter.addAction("TRAINMAP_START_COTROL_FAIL_ACTION_BROCAST");
        filter.addAction("TRAINMAP_DEVICE_RING_POWER_CLOSE");
        filter.addAction("TRAINMAP_CLOSE_RING_RESPONSE_ACTION_BROCAST");
        filter.addAction("TRAINMAP_CLOSE_COTROL_FAIL_ACTION_BROCAST");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        ContextCompat.registerReceiver(this, mBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onStartConnect(int type) {

    }

    @Override
    public void onScanStarted(boolean success, int type) {

    }

    /**
     * Only type 0, this page's ring, is handled. The fail dialog is skipped while the power-off
     * dialog is up, so a ring that switched off shows that reason; both timers stop, since no
     * command can be answered now.
     */
    @Override
    public void onConnectFail(BleDevice bleDevice, int type, BleException exception) {
        //连接失败 无设备或连接超时
        if (type == 0) {
            disMissConnectDialog();
            bleRingOperator.sendCmdDisConnect(bleRingOperator.getRing_Device(ringCode));
            isConnected = false;
            if (powerOffDialog != null && !powerOffDialog.isShowing()) {
                sureImg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFailDialog();
                    }
                }, 100);
            }
            oneCmdTimerTask.stop();
            overTimerTask.stop();
        }
    }

    @Override
    public void onLeScan(BleDevice bleDevice, int type) {

    }

    @Override
    public void onConnectSuccess(BleDevice bleDevice, int type, BluetoothGatt gatt, int resultCode) {
        // Accepted only when checkChar passes for the device name; otherwise nothing follows, no
        // timer starts and the connect dialog stays up.
        if (bleDevice != null && type == 0 && bleRingOperator.checkChar(bleDevice.getName())) {
            Log.i(TAG, "OneCmdTimerTask 连接成功: " + bleDevice.getName());
            // Stored on BleRingOperator before the subscriptions below.
            BleRingOperator.mBluetoothGatt = gatt;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and up the link asks for high priority and the 2M PHY; older devices
                // skip both.
                gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                gatt.setPreferredPhy(BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_OPTION_NO_PREFERRED);
            }
            bleDeviceNotify(bleDevice.getName(), type);
            // Set before the ring has answered any command, so from now on back sends the close
            // command.
            isConnected = true;
            // After both subscriptions: step 1 opens the data frames in relaxation mode; its
            // acknowledgement starts step 2 (brain control), whose acknowledgement is okConnect.
            sureImg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stopped first, so a task left from an earlier attempt does not run beside
                    // the new one.
                    if (oneCmdTimerTask != null) {
                        oneCmdTimerTask.stop();
                        oneCmdTimerTask.start(1, ringCode, 0, null, null, -1);
                    }
                }
            }, 600);
        }
    }

    /**
     * Subscribes to the main notify characteristic now, and 300 ms later to a second one if the
     * operator reports it. A name without a stored device subscribes to nothing.
     */
    private void bleDeviceNotify(String ringName, int type) {
        BleDevice bleDevice = bleRingOperator.getRing_Device(ringName);
        if (bleDevice == null) {
            return;
        }
        final String serviceUUID = bleRingOperator.getServiceUUID();
        final String notifyUUID = bleRingOperator.getNotifyUUID();
        bleRingOperator.setBleDeviceNotify(bleDevice, serviceUUID, notifyUUID, type);
        // Delayed to keep the two subscribe requests apart, as Android's GATT runs one request at
        // a time.
        sureImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                String notifyUUID1 = bleRingOperator.getNotifyUUID1();
                if (!TextUtils.isEmpty(notifyUUID1)) {
                    bleRingOperator.setBleDeviceNotify(bleDevice, serviceUUID, notifyUUID1, type);
                }
            }
        }, 300);
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, int type, BleDevice device, BluetoothGatt gatt, int status) {
        // Only type 0 is handled. An unexpected drop with status 0 or 8 while the phone's
        // Bluetooth is still on is broadcast to the app; a drop the app asked for is not.
        if (type == 0) {
            Log.i(TAG, "OneCmdTimerTask onDisConnected: " + isActiveDisConnected + "__" + status);
            //非主动断开且蓝牙开关仍打开时，通知设备已断开
            if (!isActiveDisConnected && (status == 0 || status == 8) && mBluetoothAdapter.isEnabled()) {
                Intent disconnectIntent = new Intent("TRAINMAP_DEVICE_DISCONNECT_ACTION");
                MyApplication.getInstance().sendBroadcast(disconnectIntent);
            }
            // Before the jump, the disconnect dialog is shown 200 ms later, replacing a fail
            // dialog. It is skipped after a power-off or switch-off, or while the power-off dialog
            // is showing. After the jump only the flag and the timers are reset.
            if (!isJumpTrained()) {
                disMissConnectDialog();
                if (!isPoweroffOrSwitchOff) {
                    sureImg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (powerOffDialog != null && !powerOffDialog.isShowing()) {
                                disMissFailDialog();
                                showDisconnectDialog();
                            }
                        }
                    }, 200);
                }
            }
            isConnected = false;
            if (oneCmdTimerTask != null) {
                oneCmdTimerTask.stop();
            }
            if (overTimerTask != null) {
                overTimerTask.stop();
            }
        }
    }

    @Override
    public void onNotifySuccess(BleDevice bleDevice, int type) {
        //订阅成功
    }

    @Override
    public void onNotifyFailure(BleException bleException, int type) {

    }

    /**
     * Every notification of the ring, during the training too, goes through here to
     * BleDataResponseUtil, which turns it into the broadcasts the training screen listens to.
     */
    @Override
    public void onCharacteristicChanged(BleDevice bleDevice, byte[] data, int type) {
        //收到MCU回复
        if (BleManager.getInstance().isConnected(bleDevice) && type == 0) {
            // Reached only for a connected device and type 0; the bytes are passed on as a hex
            // string.
            String sixteenData = HexUtil.formatHexString(data);
            // A new callback is created for each notification; only okConnect is implemented here.
            BleDataResponseUtil.getInstance(MyApplication.getInstance()).detectResponseData(MyApplication.getInstance(), type, bleDevice, sixteenData, oneCmdTimerTask, overTimerTask, new BleDataResponseUtil.BleCmdListener() {
                @Override
                public void okConnect(boolean isOkCon, String result, int what) {
                    // Guarded by isJumpTrained, so a repeated confirmation during training does
                    // not start a second training screen.
                    if (isOkCon && !isJumpTrained()) {
                        disMissConnectDialog();
                        disMissDisconnectDialog();
                        oneCmdTimerTask.stop();
                        overTimerTask.stop();
                        // Without a network the training's result could not be uploaded, and after
                        // a reported failure the late success is dropped: the ring is closed
                        // and disconnected instead.
                        boolean networkConnected = ToolUtil.isNetworkConnected(MyApplication.getInstance());
                        if (!networkConnected || (failDialog != null && failDialog.isShowing())) {
                            if (!networkConnected) {
                                MyToast.showModelToast(RingReadyActivity.this, getResources().getString(R.string.train_nonetwork));
                            }
                            isConnected = false;
                            // The close command goes out now; the link is dropped and the device
                            // map cleared one second later.
                            bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(ringCode), BleRingOperator.HEAD, BleRingOperator.Ring_CMD_CLOSE, false);//断开脑机连接
                            sureImg.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    bleRingOperator.disconnectAllRing(bleRingOperator.getRing_Device(ringCode));//主动断开蓝牙连接
                                    bleRingOperator.setAllDeviceNull();
                                }
                            }, 1000);
                            return;
                        }
                        //跳转到训练页
                        setJumpTrained(true);
                        startActivity(new Intent(RingReadyActivity.this, trainActivity()));
                    }
                }
            });
        }
    }

    @Override
    public void onSetMtuFail(BleDevice bleDevice, int type, BluetoothGatt gatt, int status) {

    }

    /**
     * Connects 200 ms after onScanning cancelled the scan.
     */
    private void connect(final BleDevice mBleDevice, final int type) {
        sureImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleRingOperator.setBleDeviceServiceAndConnect(mBleDevice, type);
            }
        }, 200);
    }

    /**
     * 扫描到设备: only the device named exactly ringCode is taken.
     */
    @Override
    public void onScanning(BleDevice bleDevice, int type) {
        if (bleDevice != null && type == 0) {
            String deviceName = bleDevice.getName();
            if (!TextUtils.isEmpty(deviceName) && deviceName.equals(ringCode)) {
                bleRingOperator.setRingDeviceHashMap(deviceName, bleDevice);//保存每个脑机对应的蓝牙实体类
                // The scan is cancelled at the first match, and isScaned tells onScanFinished that
                // this scan found the ring.
                BleManager.getInstance().cancelScan();
                isScaned = true;
                // A hit while isConnected is still true does not reconnect; it shows the fail
                // dialog.
                if (!isConnected) {
                    connect(bleDevice, type);
                } else {
                    disMissConnectDialog();
                    showFailDialog();
                }
            }
        }
    }

    @Override
    public void onScanFinished(List<BleDevice> scanResultList, int type) {
        // A scan without the ring resets the link state and sends the disconnect command. The fail
        // dialog follows 100 ms later only while Bluetooth is on, as the switch-off path has its
        // own dialog. After a hit, isScaned is cleared for the next scan.
        if (type == 0) {
            if (!isScaned) {
                Log.i(TAG, "OneCmdTimerTask : 没有扫描到");
                isConnected = false;
                disMissConnectDialog();
                bleRingOperator.sendCmdDisConnect(bleRingOperator.getRing_Device(ringCode));
                if (mBluetoothAdapter.isEnabled()) {
                    sureImg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showFailDialog();
                        }
                    }, 100);
                }
            } else {
                isScaned = false;
            }
        }
    }

    @Override
    public void sendLog(BleDevice bleDevice, byte[] data) {

    }

    @Override
    protected void onDestroy() {
        // Runs whatever state the flow is in: it unregisters, removes the exit listener, stops
        // both timers and clears their queued messages, then disconnects the ring and clears the
        // operator's devices.
        super.onDestroy();
        isConnected = false;
        unregisterReceiver(mBroadcastReceiver);
        ReadyPageCloseListener.removeOnExitListener(exitListener);
        oneCmdTimerTask.stop();
        oneCmdTimerTask.removeCallbacksAndMessages(null);
        overTimerTask.stop();
        overTimerTask.removeCallbacksAndMessages(null);
        bleRingOperator.disconnectAllRing(bleRingOperator.getRing_Device(ringCode));//关闭页面时 去主动断开蓝牙连接
        bleRingOperator.setAllDeviceNull();
    }

    /**
     * The training screen fires it when its result is taken or the user leaves: this page closes too.
     */
    ReadyPageCloseListener.ExitListener exitListener = new ReadyPageCloseListener.ExitListener() {
        @Override
        public void exit(boolean isSuccess) {
            finish();
        }
    };

    /**
     * All five dialogs are built once here and only shown or dismissed later. The power-off and
     * switch-off dialogs share one message, and the fail dialog's button also closes both of them,
     * so one tap clears stacked failure dialogs.
     */
    private void initDialog() {
        connectDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.connect_dialog);
        failDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.connect_fail_dialog);
        failDialog.findViewById(R.id.ok_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissFailDialog();
                disMissPowerOffDialog();
                disMissOffBleSwitchDialog();
            }
        });
        powerOffDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.poweroff_dialog);
        ((TextView) powerOffDialog.findViewById(R.id.fail_title)).setText("脑机连接中断,请确保您的脑机已开启且电量充足");
        powerOffDialog.findViewById(R.id.ok_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissPowerOffDialog();
            }
        });
        offbleswitchDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.offbleswitch_dialog);
        ((TextView) offbleswitchDialog.findViewById(R.id.fail_title)).setText("脑机连接中断,请确保您的脑机已开启且电量充足");
        offbleswitchDialog.findViewById(R.id.ok_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissOffBleSwitchDialog();
            }
        });
        disConnectDialog = MyDialog.noCancelDialogNoFullScreen(this, R.layout.disconnect_dialog);
        disConnectDialog.findViewById(R.id.ok_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissDisconnectDialog();
            }
        });
    }

    /**
     * Before the jump, a failed step or a lost ring shows its dialog here; after it, the training
     * screen shows them.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        // Every branch stops the timers; dialogs and finish only happen before the jump, while the
        // close branch still disconnects during training.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The power-off dialog replaces any disconnect or fail dialog 100 ms later.
            if ("TRAINMAP_DEVICE_RING_POWER_CLOSE".equals(action)) {
                Log.i(TAG, " TimerTask 脑机关机: ");
                disMissConnectDialog();
                oneCmdTimerTask.stop();
                overTimerTask.stop();
                isConnected = false;
                if (!isJumpTrained()) {
                    isPoweroffOrSwitchOff = true;
                    sureImg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            disMissDisconnectDialog();
                            disMissFailDialog();
                            showPoweroffDialog();
                        }
                    }, 100);
                }
            } else if ("TRAINMAP_TOY_YIDUIYI_CONNECT_FAIL_ACTION_BROCAST".equals(action)
                    || "TRAINMAP_START_COTROL_FAIL_ACTION_BROCAST".equals(action)) {
                // Opening the data frames or brain control got no answer.
                oneCmdTimerTask.stop();
                overTimerTask.stop();
                // Type 0 is this page's connection, matching the type checks in the BLE callbacks,
                // and a missing extra counts as 0. The disconnect command goes first, and the link
                // is dropped 500 ms later.
                if (!isJumpTrained() && intent.getIntExtra("type", 0) == 0) {
                    disMissConnectDialog();
                    showFailDialog();
                    isConnected = false;
                    bleRingOperator.sendCmdDisConnect(bleRingOperator.getRing_Device(ringCode));
                    sureImg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bleRingOperator.singDisConnectOneRing(bleRingOperator.getRing_Device(ringCode));
                        }
                    }, 500);
                }
            } else if ("TRAINMAP_CLOSE_RING_RESPONSE_ACTION_BROCAST".equals(action)
                    || "TRAINMAP_CLOSE_COTROL_FAIL_ACTION_BROCAST".equals(action)) {
                // Brain control closed (or no answer): the ring is let go.
                oneCmdTimerTask.stop();
                overTimerTask.stop();
                // Disconnects even after the jump; only finish is held back then.
                bleRingOperator.disconnectAllRing(bleRingOperator.getRing_Device(ringCode));//主动断开蓝牙连接
                bleRingOperator.setAllDeviceNull();
                if (!isJumpTrained()) {
                    finish();
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {//监控手机的蓝牙状态
                // Reacts at TURNING_OFF, before the adapter is off, so the switch-off flag is
                // already set when the drop callback checks it. A missing extra reads 0, which
                // matches no state.
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) == BluetoothAdapter.STATE_TURNING_OFF) {
                    oneCmdTimerTask.stop();
                    overTimerTask.stop();
                    isConnected = false;
                    if (!isJumpTrained()) {
                        isPoweroffOrSwitchOff = true;
                        sureImg.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showOffBleSwitchDialog();
                            }
                        }, 200);
                    }
                    // The connect dialog is dismissed after the jump too.
                    disMissConnectDialog();
                }
            }
        }
    };

    /**
     * Both helpers skip a finishing page, a null dialog and a dialog already in the wanted state,
     * so the delayed runnables can call them after a close.
     */
    private void showDialog(Dialog dialog) {
        if (!isFinishing() && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void dismissDialog(Dialog dialog) {
        if (!isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showOffBleSwitchDialog() {
        showDialog(offbleswitchDialog);
    }

    private void disMissOffBleSwitchDialog() {
        dismissDialog(offbleswitchDialog);
    }

    private void showPoweroffDialog() {
        showDialog(powerOffDialog);
    }

    private void disMissPowerOffDialog() {
        dismissDialog(powerOffDialog);
    }

    private void showConnectDialog() {
        showDialog(connectDialog);
    }

    private void disMissConnectDialog() {
        dismissDialog(connectDialog);
    }

    private void showFailDialog() {
        showDialog(failDialog);
    }

    private void disMissFailDialog() {
        dismissDialog(failDialog);
    }

    private void showDisconnectDialog() {
        showDialog(disConnectDialog);
    }

    private void disMissDisconnectDialog() {
        dismissDialog(disConnectDialog);
    }

    /**
     * While connected, back closes brain control first and the page finishes on its answer.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key in both cases, so the system never finishes the page by
        // itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isConnected) {
                sendOverCmd();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
