/*
 * Keeps one shared BleRingOperator that drives the rings through FastBle. initBle must run first,
 * since every other method goes through BleManager. A caller then scans (setBleDeviceScan),
 * connects (setBleDeviceServiceAndConnect), stores the device by name, runs checkChar to choose
 * the UUIDs, and subscribes with setBleDeviceNotify. After that the send methods build frames as
 * HEAD plus body, with a checksum when asked, and write them. Each FastBle callback goes to the
 * single BleConnectDetail listener with the caller's connType and is dropped when no listener is
 * set. The UUID fields are static, so the values checkChar last found serve every ring's writes
 * and notify shutdowns.
 */
package com.sellelia.sleep.ble;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.sellelia.sleep.tools.ToolUtil;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The rings the app talks to, each kept under its device name (the ring's sn), with the same frames
 * and FastBle calls as FireRingOperator.
 */
public class BleRingOperator {
    private static final String TAG = "BleRingOperator";
    //服务uuid
    public static String ServiceUUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    //获取数据uuid
    public static String NotifyUUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    //第二个通知uuid，没有时为空
    public static String NotifyUUID1 = "";
    //发送数据uuid
    public static String WriteUUID = "0000fff2-0000-1000-8000-00805f9b34fb";

    /**
     * 发送数据的头文件
     */
    public static final byte[] HEAD = new byte[]{-86, -52};
    /**
     * The byte arrays below are frame bodies only: the send methods put HEAD in front and, when
     * type is true, append FireRingOperator.cmdCheckSum of the body. This class does not interpret
     * them. OverTimerTask sends this one with type false.
     */
    public static final byte[] Ring_CMD_CLOSE = new byte[]{0x3, 0x0, 0x0, 0x0, 0x9, -13};
    public static final byte[] Ring_CMD = new byte[]{0x3, 0x0, 0x0, 0x0, 0x7, -11};//设置脑机状态
    public static final byte[] OPEN_DATA_CMD = new byte[]{0x3, 0x0, 0x0, 0x0, -1, -3};
    //对玩具的操作
    public static final byte[] SWZHUANZHULI_CMD = new byte[]{0x3, 0x0, 0x0, 0x0, 0x24, -40};
    public static final byte[] SWMINXIANG_CMD = new byte[]{0x3, 0x0, 0x0, 0x1, 0x24, -41};
    public static final byte[] SW_CMD = new byte[]{0x3, 0x0, 0x1, 0x2, 0xa};
    public static final byte[] KL_CMD = new byte[]{0x3, 0x0, 0x2, 0x2, 0xa};
    public static final byte[] SC_CMD = new byte[]{0x3, 0x0, 0x4, 0x2, 0xa};
    public static final byte[] PP_CMD = new byte[]{0x3, 0x0, 0x5, 0x2, 0xa};
    public static final byte[] SUV_CMD = new byte[]{0x3, 0x0, 0x6, 0x2, 0xa};
    public static final byte[] UFO_CMD = new byte[]{0x3, 0x0, 0x9, 0x2, 0xa};
    public static final byte[] JM_CMD = new byte[]{0x3, 0x0, 0x12, 0x2, 0xa};
    public static final byte[] QM_JM_CMD = new byte[]{0x3, 0x0, 0x13, 0x2, 0xa};
    public static final byte[] ZQ_CMD = new byte[]{0x3, 0x0, 0x14, 0x2, 0xa};
    public static final byte[] BM_CMD = new byte[]{0x3, 0x0, 0x15, 0x2, 0xa};
    public static final byte[] WJ_CMD = new byte[]{0x3, 0x0, 0x16, 0x2, 0xa};
    public static final byte[] MED_CMD = new byte[]{0x3, 0x0, -128, 0x2, 0xa};
    public static final byte[] Concentration_CMD = new byte[]{0x3, 0x0, -112, 0x2, 0xa};
    /**
     * Sent by sendCmdDisConnect with HEAD and a checksum.
     */
    public static final byte[] DISCONNECTRing_CMD = new byte[]{0x3, 0x0, 0x0, 0x0, 0x31};//断开脑机连接

    public static final byte[] OPENLED_CMD_SWITCH_OPEN = new byte[]{0x3, 0x0, 0x0, 0x1, -20};
    public static final byte[] OPENLED_CMD_SWITCH_CLOSE = new byte[]{0x3, 0x0, 0x0, 0x0, -20};

    //打开陀螺仪
    public static final byte[] OPEN_CMD_GYRO_OPEN = new byte[]{0x3, 0x0, 0x0, 0x0, 0x34};
    public static final byte[] OPEN_CMD_GYRO_CLOSE = new byte[]{0x3, 0x0, 0x0, 0x1, 0x34};

    //CES电流：命令字0x0D，子命令 01打开、02关闭、03设置挡位（挡位在子命令之前），带校验位发送
    public static final byte[] OPEN_Electricity = new byte[]{0x3, 0x0, 0x0, 0x1, 0xd};
    /**
     * OverTimerTask resends this with a checksum for its step 16.
     */
    public static final byte[] CLOSE_Electricity = new byte[]{0x3, 0x0, 0x0, 0x2, 0xd};
    public static final byte[] SET_Electricity_Level1 = new byte[]{0x3, 0x0, 0x1, 0x3, 0xd};
    public static final byte[] SET_Electricity_Level2 = new byte[]{0x3, 0x0, 0x2, 0x3, 0xd};
    public static final byte[] SET_Electricity_Level3 = new byte[]{0x3, 0x0, 0x3, 0x3, 0xd};
    public static final byte[] SET_Electricity_Level4 = new byte[]{0x3, 0x0, 0x4, 0x3, 0xd};
    public static final byte[] SET_Electricity_Level5 = new byte[]{0x3, 0x0, 0x5, 0x3, 0xd};
    public static final byte[] SET_Electricity_Level6 = new byte[]{0x3, 0x0, 0x6, 0x3, 0xd};
    public static final byte[] SET_Electricity_Level7 = new byte[]{0x3, 0x0, 0x7, 0x3, 0xd};
    public static final byte[] SET_Electricity_Level8 = new byte[]{0x3, 0x0, 0x8, 0x3, 0xd};
    public static final byte[] SET_Electricity_Level9 = new byte[]{0x3, 0x0, 0x9, 0x3, 0xd};
    public static final byte[] SET_Electricity_Level10 = new byte[]{0x3, 0x0, 0xa, 0x3, 0xd};

    public static BluetoothGatt mBluetoothGatt;
    /**
     * A ConcurrentHashMap, so FastBle callback threads and other threads can write and read it
     * without locking. In this class only setDataToMap writes to it, and that method skips empty
     * keys.
     */
    public static volatile ConcurrentHashMap<String, Boolean> haveDataMap = new ConcurrentHashMap<>();
    //每个脑机的蓝牙实体类，以设备名为key
    private static final ConcurrentHashMap<String, BleDevice> ringDeviceMap = new ConcurrentHashMap<>();

    /**
     * Built lazily by getInstance. Because the constructor is private, this is the only instance
     * this class makes.
     */
    private static BleRingOperator bleRingOperator = null;

    //脑控连接后，蓝牙返回
    private BleConnectDetail connectListener;

    /**
     * Double-checked creation: the class lock is taken only while the instance is still null, so
     * first calls racing each other end up with a single object. The context argument is neither
     * stored nor used.
     */
    public static BleRingOperator getInstance(Context context) {
        if (bleRingOperator == null) {
            synchronized (BleRingOperator.class) {
                if (bleRingOperator == null) {
                    bleRingOperator = new BleRingOperator();
                }
            }
        }
        return bleRingOperator;
    }

    private BleRingOperator() {
    }

    /**
     * 蓝牙连接断开的监听事件
     */
    public interface BleConnectDetail {
        //开始连接
        void onStartConnect(int connType);

        //连接失败
        void onConnectFail(BleDevice bleDevice, int connType, BleException exception);

        //连接成功，四个值 bleDevice设备  connType连接方式 gatt蓝牙连接服务  status 连接状态
        void onConnectSuccess(BleDevice bleDevice, int connType, BluetoothGatt gatt, int status);

        //断开连接
        void onDisConnected(boolean isActiveDisConnected, int connType, BleDevice device, BluetoothGatt gatt, int status);

        //扫描开始
        void onScanStarted(boolean success, int connType);

        void onScanning(BleDevice result, int connType);

        //扫描到设备
        void onLeScan(BleDevice bleDevice, int connType);

        //扫描结束
        void onScanFinished(List<BleDevice> scanResultList, int connType);

        //通知成功
        void onNotifySuccess(BleDevice bleDevice, int connType);

        //通知失败
        void onNotifyFailure(BleException exception, int connType);

        //蓝牙信息反馈接收
        void onCharacteristicChanged(BleDevice bleDevice, byte[] data, int connType);

        //连接成功后设置mtu失败
        void onSetMtuFail(BleDevice bleDevice, int connType, BluetoothGatt gatt, int status);

        //已发给脑机的数据
        void sendLog(BleDevice bleDevice, byte[] data);
    }

    /**
     * Replaces any earlier listener, so only one receives events. Each callback reads this field
     * when it fires, so events still pending from earlier operations reach the newest listener.
     */
    public void setOnConnectDetailListener(BleConnectDetail b) {
        connectListener = b;
    }

    /**
     * @param reConnectCount 连接失败后的重连次数
     */
    public void initBle(Application application, int reConnectCount) {
        BleManager.getInstance().init(application);
        // FastBle retries a failed connect reconnectCount times, 5000 ms apart. It gives up on one
        // connect attempt after 20000 ms and on each write, notify or MTU operation after 5000 ms.
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(reConnectCount, 5000)
                .setConnectOverTime(20000)
                .setOperateTimeout(5000);
    }

    /**
     * Ignores an empty name or a null device. A second device under the same name replaces the
     * first.
     */
    public void setRingDeviceHashMap(String bleName, BleDevice bleDevice) {
        if (!TextUtils.isEmpty(bleName) && bleDevice != null) {
            ringDeviceMap.put(bleName, bleDevice);
        }
    }

    /**
     * Returns null for an empty or unknown name. The send methods check for a null device and
     * return early, so a missing ring just means nothing is sent.
     */
    public BleDevice getRing_Device(String bleName) {
        return TextUtils.isEmpty(bleName) ? null : ringDeviceMap.get(bleName);
    }

    /**
     * Forgets every stored device without disconnecting any of them.
     */
    public void setAllDeviceNull() {
        ringDeviceMap.clear();
    }

    //保存一个原始数据包判断是否保存玩具
    public static void setDataToMap(String key, boolean b) {
        if (!TextUtils.isEmpty(key)) {
            haveDataMap.put(key, b);
        }
    }

    /**
     * connType is captured by the anonymous callback and returned with each scan event, so one
     * listener can tell which flow started the scan.
     */
    public void setBleDeviceScan(final int connType) {
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                if (connectListener != null) {
                    connectListener.onScanStarted(success, connType);
                }
            }

            @Override
            public void onScanning(BleDevice result) {
                if (connectListener != null) {
                    connectListener.onScanning(result, connType);
                }
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                if (connectListener != null) {
                    connectListener.onLeScan(bleDevice, connType);
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                if (connectListener != null) {
                    connectListener.onScanFinished(scanResultList, connType);
                }
            }
        });
    }

    /**
     * 连接蓝牙，成功后设置mtu
     */
    public void setBleDeviceServiceAndConnect(BleDevice bleDevice, final int connType) {
        // A null device is ignored: no connect starts and no listener event fires.
        if (bleDevice == null) {
            return;
        }
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                if (connectListener != null) {
                    connectListener.onStartConnect(connType);
                }
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                Log.i(TAG, "onConnectFail: " + exception);
                if (connectListener != null) {
                    connectListener.onConnectFail(bleDevice, connType, exception);
                }
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // The connect is not reported as successful yet. The listener gets
                // onConnectSuccess only after the MTU request of 250 succeeds. If it fails, the
                // listener gets onSetMtuFail with the same gatt and status instead.
                BleManager.getInstance().setMtu(bleDevice, 250, new BleMtuChangedCallback() {
                    @Override
                    public void onSetMTUFailure(BleException exception) {
                        Log.i(TAG, "setMtu: 设置失败 " + exception);
                        if (connectListener != null) {
                            connectListener.onSetMtuFail(bleDevice, connType, gatt, status);
                        }
                    }

                    @Override
                    public void onMtuChanged(int mtu) {
                        if (connectListener != null) {
                            connectListener.onConnectSuccess(bleDevice, connType, gatt, status);
                        }
                    }
                });
            }

            // The isActiveDisConnected flag is passed on unchanged, together with the connType of
            // the connect call that set up this callback.
            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                if (connectListener != null) {
                    connectListener.onDisConnected(isActiveDisConnected, connType, device, gatt, status);
                }
            }
        });
    }

    /**
     * 检测该设备的服务、通知和发送的uuid
     */
    public boolean checkChar(String deviceName) {
        // Only works for a device stored under deviceName with an established connection, so call
        // it after onConnectSuccess. With no gatt or no service list it returns false and leaves
        // the UUID fields untouched.
        BluetoothGatt gatt = BleManager.getInstance().getBluetoothGatt(getRing_Device(deviceName));
        if (gatt == null || gatt.getServices() == null) {
            return false;
        }
        boolean haveNotify = false;
        boolean haveWrite = false;
        // Only the first service matching either ToolUtil service UUID is inspected, because of
        // the break below. Its UUID and its matching characteristics overwrite the static fields
        // that every ring shares.
        for (BluetoothGattService service : gatt.getServices()) {
            String serviceUuid = service.getUuid().toString();
            if (serviceUuid.equals(ToolUtil.Service_UUID) || serviceUuid.equals(ToolUtil.Service_UUID1)) {
                ServiceUUID = serviceUuid;
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    String uuid = characteristic.getUuid().toString();
                    if (uuid.equals(ToolUtil.Notify_UUID) || uuid.equals(ToolUtil.Notify_UUID1)) {
                        NotifyUUID = uuid;
                        haveNotify = true;
                    } else if (uuid.equals(ToolUtil.Notify_UUID2)) {
                        NotifyUUID1 = uuid;
                        haveNotify = true;
                    } else if (uuid.equals(ToolUtil.Write_UUID) || uuid.equals(ToolUtil.Write_UUID1)) {
                        WriteUUID = uuid;
                        haveWrite = true;
                    }
                }
                break;
            }
        }
        // True only when the chosen service has both a notify and a write characteristic.
        // ServiceUUID, and possibly one of the other fields, may already have changed even when
        // this returns false.
        return haveNotify && haveWrite;
    }

    public String getServiceUUID() {
        return ServiceUUID;
    }

    public String getNotifyUUID() {
        return NotifyUUID;
    }

    public String getNotifyUUID1() {
        return NotifyUUID1;
    }

    /**
     * 订阅设备通知
     */
    public void setBleDeviceNotify(final BleDevice bleDevice, String uuid_service, String uuid_notify, final int connType) {
        if (bleDevice == null) {
            return;
        }
        // Each notification's bytes reach the listener together with this bleDevice, so a single
        // listener can tell rings apart.
        BleManager.getInstance().notify(bleDevice, uuid_service, uuid_notify, new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                if (connectListener != null) {
                    connectListener.onNotifySuccess(bleDevice, connType);
                }
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                if (connectListener != null) {
                    connectListener.onNotifyFailure(exception, connType);
                }
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                if (connectListener != null) {
                    connectListener.onCharacteristicChanged(bleDevice, data, connType);
                }
            }
        });
    }

    /**
     * 组帧：头 + 内容（+ 校验位）
     *
     * @param type true 有校验位，false 无校验位
     */
    public byte[] getOneCmdData(byte[] cmdHead, byte[] cmd, boolean type) {
        // The frame length is 2 head bytes, plus the body, plus one checksum byte when type is
        // true. For a 5-byte body with type true the array has 8 bytes: head at 0–1, body at 2–6,
        // checksum at 7. With type false it has 7 bytes.
        byte[] sendCommand = new byte[2 + cmd.length + (type ? 1 : 0)];
        sendCommand[0] = cmdHead[0];
        sendCommand[1] = cmdHead[1];
        System.arraycopy(cmd, 0, sendCommand, 2, cmd.length);
        if (type) {
            // The checksum covers the body only, not the two head bytes.
            sendCommand[2 + cmd.length] = FireRingOperator.cmdCheckSum(cmd);
        }
        return sendCommand;
    }

    public void sendCmdToMcuByRing(BleDevice bleDevice, byte[] cmdHead, byte[] cmd, boolean type) {
        // A null device returns before framing, so nothing is logged or written.
        if (bleDevice == null) {
            return;
        }
        writeData(bleDevice, getOneCmdData(cmdHead, cmd, type));
    }

    /**
     * 发送已组好帧的多条指令
     */
    public void sendAllCmdToMcuByRing(BleDevice bleDevice, byte[] allCmd) {
        if (bleDevice == null) {
            return;
        }
        // Written as is, so each frame inside allCmd must already carry HEAD and any checksum.
        writeData(bleDevice, allCmd);
    }

    /**
     * 发送断开脑机指令
     */
    public void sendCmdDisConnect(BleDevice bleDevice) {
        sendCmdToMcuByRing(bleDevice, HEAD, DISCONNECTRing_CMD, true);
    }

    /**
     * 关闭该设备的通知并断开连接
     */
    public void singDisConnectOneRing(BleDevice bleDevice) {
        if (bleDevice == null) {
            return;
        }
        // Uses the static UUIDs from the last checkChar call, not ones read from this device. The
        // second notify channel is stopped only when one was found.
        BleManager.getInstance().stopNotify(bleDevice, ServiceUUID, NotifyUUID);
        if (!TextUtils.isEmpty(NotifyUUID1)) {
            BleManager.getInstance().stopNotify(bleDevice, ServiceUUID, NotifyUUID1);
        }
        // Drops FastBle's stored characteristic callbacks for this device before the disconnect.
        BleManager.getInstance().clearCharacterCallback(bleDevice);
        if (BleManager.getInstance().isConnected(bleDevice)) {
            BleManager.getInstance().disconnect(bleDevice);
        }
    }

    /**
     * Disconnects this device first, then every device FastBle still has connected.
     */
    public void disconnectAllRing(BleDevice bleDevice) {
        singDisConnectOneRing(bleDevice);
        BleManager.getInstance().disconnectAllDevice();
    }

    private void writeData(BleDevice bleDevice, byte[] data) {
        // The hex string in the log comes from FireRingOperator.bytesToHex.
        Log.i(TAG, "发给脑环数据：" + bytesToHex(data));
        // The target is the static ServiceUUID and WriteUUID pair, so checkChar must already have
        // found them for a ring of this kind.
        BleManager.getInstance().write(bleDevice, ServiceUUID, WriteUUID, data, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                if (connectListener != null) {
                    // The listener gets justWrite, the bytes FastBle reports as just written, for
                    // its send log.
                    connectListener.sendLog(bleDevice, justWrite);
                }
            }

            @Override
            public void onWriteFailure(BleException exception) {
                // A failed write is only logged: there is no retry and no listener event.
                // OverTimerTask handles resending on a timer for the closing commands.
                Log.i(TAG, "onWriteFailure: " + exception);
            }
        });
    }

    /*
     * bytes转换为Hex
     */
    public static String bytesToHex(byte[] bytes) {
        return FireRingOperator.bytesToHex(bytes);
    }
}
