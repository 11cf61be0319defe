/*
 * Runs a firmware update as a chain of callbacks. initData downloads on a background executor, and
 * the UI thread then keeps the image and starts a scan. onScanning connects, onConnectSuccess
 * subscribes to notifications, onNotifySuccess sends frame 1, and each acknowledged notification
 * sends the next frame until upgradeToServer reports the result. The fields image, frameSize,
 * frameCount and serialNum are shared by these callbacks and only hold meaning once the download
 * succeeded. isFound keeps later scan results from connecting again, and isDone keeps late
 * acknowledgements and the final disconnect from acting after the last frame.
 */
package com.sellelia.sleep.activity;

import android.bluetooth.BluetoothGatt;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.google.gson.JsonObject;
import com.sellelia.sleep.MyApplication;
import com.sellelia.sleep.R;
import com.sellelia.sleep.ble.BleDataResponseUtil;
import com.sellelia.sleep.ble.FireRingOperator;
import com.sellelia.sleep.databinding.FirmwareActivityBinding;
import com.sellelia.sleep.listeners.FirewareSuccessListener;
import com.sellelia.sleep.manage.RetrofitInstanceUtils;
import com.sellelia.sleep.manage.RetrofitService;
import com.sellelia.sleep.tools.AppExecutors;
import com.sellelia.sleep.tools.MyToast;
import com.sellelia.sleep.tools.SharedPreferencesUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ring firmware update (extra content: what the update brings). Downloads and decrypts the
 * firmware of FireRingOperator.upgradeInfoDTO into the cache, finds the bound ring (its name is the
 * stored ring code) and connects it through FireRingOperator, then writes the image in frames of
 * FireRingOperator.payload bytes, each after the ring acknowledged the one before (aadd31). Once
 * the last frame is acknowledged it reports the ring's new version, the firmware file's, to
 * api/v1/upgrade and fires FirewareSuccessListener, which also closes FirewareReadyActivity.
 */
public class FirewareActivity extends BaseActivity<FirmwareActivityBinding> implements FireRingOperator.BleConnectDetail {
    private static final String TAG = "FirewareActivity";
    /**
     * Shared operator whose scan, connect and notify callbacks are routed to this screen; the
     * listener is removed again in onDestroy.
     */
    private FireRingOperator fireRingOperator;
    /**
     * Stored ring code: a scan result is accepted only when its name equals it, and it is sent
     * with the upgrade report.
     */
    private String ringCode;
    /**
     * Firmware read from the cache file; it stays null until the download step succeeded, and
     * frames are only sent after that.
     */
    private byte[] image;
    private int frameSize;
    private int frameCount;
    /**
     * 1-based serial of the frame last sent; the acknowledgement handler compares it with
     * frameCount to choose between the next frame and finishing.
     */
    private int serialNum;
    /**
     * Set by the first matching scan result, so later results in the same scan do not connect
     * again and onScanFinished shows no miss.
     */
    private boolean isFound = false;
    /**
     * Set when the last frame is acknowledged; after that acknowledgements are ignored and a
     * disconnect shows no error.
     */
    private boolean isDone = false;

    @Override
    protected int getLayoutId() {
        return R.layout.firmware_activity;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Shows the text passed by the caller under the extra content.
        dataBindingUtil.content.setText(getIntent().getStringExtra("content"));
    }

    @Override
    protected void initData() {
        dataBindingUtil.backArrowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ringCode = SharedPreferencesUtil.getRingCode(MyApplication.getInstance());
        // initBle comes before getInstance, and the listener is set before any scan, so every
        // callback of this update reaches this screen.
        FireRingOperator.initBle(MyApplication.getInstance());
        fireRingOperator = FireRingOperator.getInstance(MyApplication.getInstance());
        fireRingOperator.setOnConnectDetailListener(this);
        dataBindingUtil.state.setText("正在下载固件");
        // Read on the UI thread before the background task starts; upgradeInfoDTO must already be
        // set when this screen starts.
        String url = FireRingOperator.upgradeInfoDTO.getUrl();
        AppExecutors.networkIO().execute(new Runnable() {
            @Override
            public void run() {
                // The result is judged only through readImage on the same thread afterwards: a
                // missing file gives null, an empty one a zero-length array, and both show the
                // download failure.
                FireRingOperator.openFileAndDecode(MyApplication.getInstance(), url);
                byte[] bytes = readImage();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bytes == null || bytes.length == 0) {
                            dataBindingUtil.state.setText("固件下载失败");
                            return;
                        }
                        image = bytes;
                        // Low eight bits of payload read as unsigned, so a byte value of -16 gives
                        // 240 bytes per frame.
                        frameSize = FireRingOperator.payload & 0xFF;
                        // Rounded-up frame count: a 1000-byte image in 240-byte frames gives (1000
                        // + 239) / 240 = 5, with 40 bytes in the last frame.
                        frameCount = (image.length + frameSize - 1) / frameSize;
                        dataBindingUtil.state.setText("正在连接戒指");
                        // The scan rule is narrowed to the ring code before scanning; onScanning
                        // still compares the name itself.
                        FireRingOperator.setScanRule(ringCode);
                        // Scan type 0 comes back as connType in every callback; this screen does
                        // not branch on it.
                        fireRingOperator.setBleDeviceScan(0);
                    }
                });
            }
        });
    }

    /**
     * Reads the whole cache file in 1 KB chunks into memory; any IOException, a missing file
     * included, returns null, which initData treats as a failed download.
     */
    private byte[] readImage() {
        File file = new File(MyApplication.getInstance().getCacheDir(), FireRingOperator.fileName);
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends frame serial, covering bytes (serial - 1) * frameSize up to the end of the image: with
     * 240-byte frames and 1000 bytes, frame 5 copies bytes 960 to 1000. The percentage counts
     * frames already acknowledged, so before frame 5 of 5 it reads 80%; 100% is never shown,
     * because the status then switches to the saving text.
     */
    private void sendFrame(int serial) {
        // Stored before sending so that the next acknowledgement is matched to this frame.
        serialNum = serial;
        int from = (serial - 1) * frameSize;
        byte[] content = Arrays.copyOfRange(image, from, Math.min(from + frameSize, image.length));
        dataBindingUtil.state.setText("正在升级 " + (serial - 1) * 100 / frameCount + "%");
        // Every frame goes to the device stored in onScanning, under FireRingOperator.HEAD with
        // its serial.
        FireRingOperator.updateMCUByyuansheng(FireRingOperator.getRing_Device(), FireRingOperator.HEAD, serial, content);
    }

    /**
     * Reports the version decoded from FireRingOperator.byte1, trimmed, with the login token and
     * the ring code. Status 1 shows success, fires the listener and closes the screen. Any other
     * status shows the server's msg and keeps the screen open, and a network error shows a
     * check-network toast. A JSONException is only logged.
     */
    private void upgradeToServer() {
        String version = FireRingOperator.decode(FireRingOperator.byte1).trim();
        RetrofitService apiService = RetrofitInstanceUtils.getInstance().getRetrofit().create(RetrofitService.class);
        apiService.firwUpgrade(SharedPreferencesUtil.getLoginToken(MyApplication.getInstance()), ringCode, version)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        Log.i(TAG, "firwUpgrade onSubscribe: " + d.toString());
                    }

                    @Override
                    public void onNext(@NonNull JsonObject t) {
                        try {
                            JSONObject object = new JSONObject(t.toString());
                            int resultStatus = object.getInt("status");
                            String msg = object.getString("msg");
                            if (resultStatus == 1) {
                                dataBindingUtil.state.setText("升级成功");
                                new FirewareSuccessListener(MyApplication.getInstance()).success(true);
                                finish();
                            } else {
                                MyToast.showModelToast(FirewareActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "firwUpgrade onError: " + e.toString());
                        MyToast.showModelToast(FirewareActivity.this, "请检查网络");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onScanning(BleDevice result, int connType) {
        // Scan results arrive repeatedly. Only the first whose name equals a non-empty ring code
        // is taken; the device is stored in FireRingOperator, where sendFrame and onDestroy read
        // it, and the scan is cancelled before connecting.
        if (!isFound && result != null && !TextUtils.isEmpty(ringCode) && ringCode.equals(result.getName())) {
            isFound = true;
            FireRingOperator.setRing_Device(result);
            BleManager.getInstance().cancelScan();
            fireRingOperator.setBleDeviceServiceAndConnect(result, connType);
        }
    }

    @Override
    public void onScanFinished(List<BleDevice> scanResultList, int connType) {
        // Guarded by isFound, so a scan that already found the ring shows nothing here.
        if (!isFound) {
            dataBindingUtil.state.setText("未找到戒指，请打开戒指并靠近手机");
        }
    }

    @Override
    public void onConnectSuccess(BleDevice bleDevice, int connType, BluetoothGatt gatt, int status) {
        // Stored before checkChar(0) runs; when the check fails the flow stops with the failure
        // text and no subscription, so no frame is sent.
        FireRingOperator.mBluetoothGatt = gatt;
        if (FireRingOperator.checkChar(0)) {
            fireRingOperator.setBleDeviceNotify(bleDevice, FireRingOperator.getServiceUUID(), FireRingOperator.getNotifyUUID(), connType);
        } else {
            dataBindingUtil.state.setText("戒指连接失败");
        }
    }

    @Override
    public void onNotifySuccess(BleDevice bleDevice, int connType) {
        // Writing starts only once notifications are on, so the acknowledgement of frame 1 can be
        // received.
        sendFrame(1);
    }

    @Override
    public void onCharacteristicChanged(BleDevice bleDevice, byte[] data, int connType) {
        String hex = HexUtil.formatHexString(data);
        Log.i(TAG, "固件 onCharacteristicChanged: " + hex);
        // Notifications without the acknowledgement pattern are ignored, as is any acknowledgement
        // after isDone.
        if (isDone || !hex.contains(BleDataResponseUtil.$okdd31)) {
            return;
        }
        // Each acknowledgement confirms frame serialNum: with 5 frames, acknowledgements 1 to 4
        // send frames 2 to 5, and the fifth sets isDone and reports to the server.
        if (serialNum < frameCount) {
            sendFrame(serialNum + 1);
        } else {
            isDone = true;
            dataBindingUtil.state.setText("正在保存升级结果");
            upgradeToServer();
        }
    }

    @Override
    public void onConnectFail(BleDevice bleDevice, int connType, BleException exception) {
        dataBindingUtil.state.setText("戒指连接失败");
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, int connType, BleDevice device, BluetoothGatt gatt, int status) {
        // A drop after the last acknowledgement shows no error; before it the user must start the
        // update again.
        if (!isDone) {
            dataBindingUtil.state.setText("戒指已断开，请重新升级");
        }
    }

    @Override
    public void onNotifyFailure(BleException exception, int connType) {
        dataBindingUtil.state.setText("戒指连接失败");
    }

    @Override
    public void onStartConnect(int connType) {
    }

    @Override
    public void onScanStarted(boolean success, int connType) {
    }

    @Override
    public void onLeScan(BleDevice bleDevice, int connType) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener first keeps the disconnect callback from updating this destroyed
        // screen; the stored ring is then disconnected whether or not the update finished.
        fireRingOperator.setOnConnectDetailListener(null);
        BleDevice ring = FireRingOperator.getRing_Device();
        if (ring != null && BleManager.getInstance().isConnected(ring)) {
            BleManager.getInstance().disconnect(ring);
        }
    }
}
