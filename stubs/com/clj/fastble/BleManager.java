// Stand-in for FastBle's BleManager (com.clj.fastble, not served by any registry): the members the
// app calls, done over android.bluetooth (LE scan, connectGatt, MTU, notifications through the
// 0x2902 descriptor, characteristic writes split into 20-byte packets). Callbacks arrive on the
// main thread, as FastBle's do.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleManager {
    private static final String TAG = "BleManager";
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int SPLIT_WRITE_NUM = 20;
    private static final BleManager INSTANCE = new BleManager();

    private Application context;
    private Handler handler;
    private boolean enableLog;
    private int reConnectCount;
    private long reConnectInterval;
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;
    private BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().build();
    private final Map<String, Connection> connections = new HashMap<>();
    private Scan scan;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        // Unlike FastBle, whose init acts only while no Application is set and ignores later ones,
        // this stub starts over whenever a different Application is passed.
        if (app != null && context != app) {
            // Another Application is another process (as each Robolectric test is): no scan or
            // link or scan rule of the last one is left.
            context = app;
            handler = new Handler(Looper.getMainLooper());
            scanRuleConfig = new BleScanRuleConfig.Builder().build();
            scan = null;
            connections.clear();
        }
    }

    public BleManager enableLog(boolean enable) {
        enableLog = enable;
        return this;
    }

    /** A failed connection attempt is retried count times, interval ms apart. */
    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = Math.max(0, count);
        reConnectInterval = Math.max(0, interval);
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time <= 0 ? 100 : time;
        return this;
    }

    public BleManager setOperateTimeout(int time) {
        operateTimeout = time;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRuleConfig = config;
    }

    private BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    private void log(String msg) {
        if (enableLog) {
            Log.i(TAG, msg);
        }
    }

    //================================ scan ================================

    public void scan(BleScanCallback callback) {
        BluetoothAdapter adapter = adapter();
        BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        // A null callback makes this stub return silently, whereas FastBle's scan throws
        // IllegalArgumentException.
        if (callback == null) {
            return;
        }
        if (scanner == null || scan != null) {
            callback.onScanStarted(false);
            return;
        }
        scan = new Scan(callback, scanRuleConfig, scanner);
        List<ScanFilter> filters = null;
        if (!scan.rule.isFuzzy() && scan.rule.getDeviceNames().length > 0) {
            filters = new ArrayList<>();
            for (String name : scan.rule.getDeviceNames()) {
                filters.add(new ScanFilter.Builder().setDeviceName(name).build());
            }
        }
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        scanner.startScan(filters, settings, scan);
        log("scan started");
        callback.onScanStarted(true);
        if (scan.rule.getScanTimeOut() > 0) {
            handler.postDelayed(scan.timeout, scan.rule.getScanTimeOut());
        }
    }

    /**
     * Stops the running scan; its callback gets onScanFinished with the devices found, posted to
     * the main thread as FastBle does, so it comes after the caller's own work.
     */
    public void cancelScan() {
        Scan s = scan;
        if (s == null) {
            return;
        }
        scan = null;
        handler.removeCallbacks(s.timeout);
        try {
            s.scanner.stopScan(s);
        } catch (IllegalStateException e) {
            log("stopScan: " + e);
        }
        List<BleDevice> found = new ArrayList<>(s.found.values());
        handler.post(() -> s.callback.onScanFinished(found));
    }

    private class Scan extends ScanCallback {
        final BleScanCallback callback;
        final BleScanRuleConfig rule;
        final BluetoothLeScanner scanner;
        final Map<String, BleDevice> found = new LinkedHashMap<>();
        final Runnable timeout = BleManager.this::cancelScan;

        Scan(BleScanCallback callback, BleScanRuleConfig rule, BluetoothLeScanner scanner) {
            this.callback = callback;
            this.rule = rule;
            this.scanner = scanner;
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            handler.post(() -> onResult(result));
        }

        private void onResult(ScanResult result) {
            if (scan != this || !nameMatches(result.getDevice().getName())) {
                return;
            }
            BleDevice bleDevice = new BleDevice(result.getDevice(), result.getRssi());
            callback.onLeScan(bleDevice);
            String mac = result.getDevice().getAddress();
            if (scan == this && !found.containsKey(mac)) {
                found.put(mac, bleDevice);
                callback.onScanning(bleDevice);
            }
        }

        private boolean nameMatches(String name) {
            if (rule.getDeviceNames().length == 0) {
                return true;
            }
            if (name == null) {
                return false;
            }
            for (String wanted : rule.getDeviceNames()) {
                if (rule.isFuzzy() ? name.contains(wanted) : name.equals(wanted)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onScanFailed(int errorCode) {
            handler.post(() -> {
                if (scan == this) {
                    scan = null;
                    handler.removeCallbacks(timeout);
                    callback.onScanFinished(new ArrayList<>(found.values()));
                }
            });
        }
    }

    //================================ connection ================================

    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        // A null callback gives null here; FastBle's connect throws IllegalArgumentException
        // instead.
        if (callback == null) {
            return null;
        }
        if (bleDevice == null || bleDevice.getDevice() == null || adapter() == null || !adapter().isEnabled()) {
            callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth not enable or device not found!"));
            return null;
        }
        Connection old = connections.remove(bleDevice.getMac());
        if (old != null) {
            old.close();
        }
        Connection connection = new Connection(bleDevice, callback);
        connections.put(bleDevice.getMac(), connection);
        callback.onStartConnect();
        connection.open();
        return connection.gatt;
    }

    public boolean isConnected(BleDevice bleDevice) {
        Connection c = connection(bleDevice);
        return c != null && c.connected;
    }

    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        Connection c = connection(bleDevice);
        return c == null ? null : c.gatt;
    }

    public void disconnect(BleDevice bleDevice) {
        Connection c = connection(bleDevice);
        if (c != null) {
            c.disconnect();
        }
    }

    public void disconnectAllDevice() {
        for (Connection c : new ArrayList<>(connections.values())) {
            c.disconnect();
        }
    }

    public void destroy() {
        cancelScan();
        disconnectAllDevice();
        for (Connection c : new ArrayList<>(connections.values())) {
            c.close();
        }
        connections.clear();
    }

    private Connection connection(BleDevice bleDevice) {
        return bleDevice == null ? null : connections.get(bleDevice.getMac());
    }

    //================================ operations ================================

    public void setMtu(BleDevice bleDevice, int mtu, BleMtuChangedCallback callback) {
        Connection c = connection(bleDevice);
        if (c == null || !c.connected) {
            callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
            return;
        }
        c.mtuCallback = callback;
        handler.postDelayed(c.mtuTimeout, operateTimeout);
        if (!c.gatt.requestMtu(mtu)) {
            c.mtuCallback = null;
            handler.removeCallbacks(c.mtuTimeout);
            callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_OTHER, "gatt requestMtu fail"));
        }
    }

    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        Connection c = connection(bleDevice);
        BluetoothGattCharacteristic characteristic = c == null || !c.connected ? null : c.characteristic(uuidService, uuidNotify);
        if (characteristic == null || (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support notify!"));
            return;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (!c.gatt.setCharacteristicNotification(characteristic, true) || descriptor == null) {
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "gatt setCharacteristicNotification fail"));
            return;
        }
        String key = characteristic.getUuid().toString();
        c.notifyCallbacks.put(key, callback);
        c.pendingNotify.put(key, callback);
        handler.postDelayed(() -> {
            if (c.pendingNotify.remove(key) == callback) {
                callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
            }
        }, operateTimeout);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!c.gatt.writeDescriptor(descriptor)) {
            c.pendingNotify.remove(key);
            c.notifyCallbacks.remove(key);
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "gatt writeDescriptor fail"));
        }
    }

    public boolean stopNotify(BleDevice bleDevice, String uuidService, String uuidNotify) {
        Connection c = connection(bleDevice);
        BluetoothGattCharacteristic characteristic = c == null || !c.connected ? null : c.characteristic(uuidService, uuidNotify);
        if (characteristic == null) {
            return false;
        }
        c.notifyCallbacks.remove(characteristic.getUuid().toString());
        c.gatt.setCharacteristicNotification(characteristic, false);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        return c.gatt.writeDescriptor(descriptor);
    }

    /** Drops the notification and write callbacks of the device. */
    public void clearCharacterCallback(BleDevice bleDevice) {
        Connection c = connection(bleDevice);
        if (c != null) {
            c.notifyCallbacks.clear();
            c.pendingNotify.clear();
            c.writes.clear();
        }
    }

    /** Writes data in packets of 20 bytes, one after the other; each packet is reported. */
    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, BleWriteCallback callback) {
        Connection c = connection(bleDevice);
        BluetoothGattCharacteristic characteristic = c == null || !c.connected ? null : c.characteristic(uuidService, uuidWrite);
        if (data == null || data.length == 0) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "the data to be written is empty"));
            return;
        }
        if (characteristic == null || (characteristic.getProperties()
                & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support write!"));
            return;
        }
        int total = (data.length + SPLIT_WRITE_NUM - 1) / SPLIT_WRITE_NUM;
        for (int i = 0; i < total; i++) {
            int from = i * SPLIT_WRITE_NUM;
            byte[] packet = new byte[Math.min(SPLIT_WRITE_NUM, data.length - from)];
            System.arraycopy(data, from, packet, 0, packet.length);
            c.writes.add(new Packet(characteristic, packet, i + 1, total, callback));
        }
        if (c.writes.size() == total) {
            c.writeNext();
        }
    }

    private static class Packet {
        final BluetoothGattCharacteristic characteristic;
        final byte[] data;
        final int current;
        final int total;
        final BleWriteCallback callback;

        Packet(BluetoothGattCharacteristic characteristic, byte[] data, int current, int total, BleWriteCallback callback) {
            this.characteristic = characteristic;
            this.data = data;
            this.current = current;
            this.total = total;
            this.callback = callback;
        }
    }

    /** One device's GATT link and what waits on it. */
    private class Connection extends BluetoothGattCallback {
        final BleDevice bleDevice;
        final BleGattCallback callback;
        BluetoothGatt gatt;
        boolean connected;
        boolean activeDisconnect;
        int tries;
        BleMtuChangedCallback mtuCallback;
        final Map<String, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        final Map<String, BleNotifyCallback> pendingNotify = new HashMap<>();
        final ArrayDeque<Packet> writes = new ArrayDeque<>();

        final Runnable connectTimeout = () -> {
            close();
            fail(new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
        };
        final Runnable mtuTimeout = () -> {
            BleMtuChangedCallback cb = mtuCallback;
            mtuCallback = null;
            if (cb != null) {
                cb.onSetMTUFailure(new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
            }
        };
        final Runnable writeTimeout = () -> {
            Packet p = writes.poll();
            if (p != null) {
                p.callback.onWriteFailure(new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
                writeNext();
            }
        };

        Connection(BleDevice bleDevice, BleGattCallback callback) {
            this.bleDevice = bleDevice;
            this.callback = callback;
        }

        void open() {
            handler.postDelayed(connectTimeout, connectOverTime);
            gatt = bleDevice.getDevice().connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
            if (gatt == null) {
                handler.removeCallbacks(connectTimeout);
                fail(new BleException(BleException.ERROR_CODE_OTHER, "connectGatt returned null"));
            }
        }

        void disconnect() {
            activeDisconnect = true;
            if (gatt != null) {
                gatt.disconnect();
            }
        }

        void close() {
            handler.removeCallbacks(connectTimeout);
            handler.removeCallbacks(mtuTimeout);
            handler.removeCallbacks(writeTimeout);
            if (gatt != null) {
                gatt.close();
            }
        }

        /** An attempt that never came up: retried while tries are left, else reported. */
        void fail(BleException exception) {
            if (connections.get(bleDevice.getMac()) != this) {
                return;
            }
            if (!activeDisconnect && tries < reConnectCount) {
                tries++;
                log("reconnect " + tries + ": " + bleDevice.getMac());
                handler.postDelayed(() -> {
                    if (connections.get(bleDevice.getMac()) == this) {
                        open();
                    }
                }, reConnectInterval);
                return;
            }
            connections.remove(bleDevice.getMac());
            callback.onConnectFail(bleDevice, exception);
        }

        BluetoothGattCharacteristic characteristic(String uuidService, String uuidCharacteristic) {
            try {
                BluetoothGattService service = gatt.getService(UUID.fromString(uuidService));
                return service == null ? null : service.getCharacteristic(UUID.fromString(uuidCharacteristic));
            } catch (IllegalArgumentException | NullPointerException e) {
                return null;
            }
        }

        void writeNext() {
            Packet p = writes.peek();
            if (p == null) {
                return;
            }
            p.characteristic.setValue(p.data);
            p.characteristic.setWriteType((p.characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
                    ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            handler.postDelayed(writeTimeout, operateTimeout);
            if (!gatt.writeCharacteristic(p.characteristic)) {
                handler.removeCallbacks(writeTimeout);
                writes.poll();
                p.callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "gatt writeCharacteristic fail"));
                writeNext();
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (g != gatt) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    if (!g.discoverServices()) {
                        close();
                        fail(new BleException(BleException.ERROR_CODE_GATT, "GATT discover services exception occurred!"));
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    close();
                    if (connected) {
                        connected = false;
                        writes.clear();
                        if (connections.get(bleDevice.getMac()) == this) {
                            connections.remove(bleDevice.getMac());
                        }
                        callback.onDisConnected(activeDisconnect, bleDevice, g, status);
                    } else {
                        fail(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                if (g != gatt || connected) {
                    return;
                }
                handler.removeCallbacks(connectTimeout);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    connected = true;
                    callback.onConnectSuccess(bleDevice, g, status);
                } else {
                    close();
                    fail(new BleException(BleException.ERROR_CODE_GATT, "GATT discover services exception occurred!"));
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            handler.post(() -> {
                handler.removeCallbacks(mtuTimeout);
                BleMtuChangedCallback cb = mtuCallback;
                mtuCallback = null;
                if (cb == null) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    cb.onMtuChanged(mtu);
                } else {
                    cb.onSetMTUFailure(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            String key = descriptor.getCharacteristic().getUuid().toString();
            handler.post(() -> {
                BleNotifyCallback cb = pendingNotify.remove(key);
                if (cb == null) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    cb.onNotifySuccess();
                } else {
                    notifyCallbacks.remove(key);
                    cb.onNotifyFailure(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            String key = characteristic.getUuid().toString();
            byte[] data = value.clone();
            handler.post(() -> {
                BleNotifyCallback cb = notifyCallbacks.get(key);
                if (cb != null) {
                    cb.onCharacteristicChanged(data);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> {
                Packet p = writes.peek();
                // Writes made on the gatt directly, not through write(), have no packet here.
                if (p == null || p.characteristic != characteristic) {
                    return;
                }
                handler.removeCallbacks(writeTimeout);
                writes.poll();
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    p.callback.onWriteSuccess(p.current, p.total, p.data);
                } else {
                    p.callback.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                }
                writeNext();
            });
        }
    }
}
