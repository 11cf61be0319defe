/*
 * Drives a Bluetooth LE ring through the FastBle BleManager. It configures the manager, scans,
 * connects, raises the MTU and subscribes to notifications, and passes each event to one
 * BleConnectDetail listener together with a caller-chosen connType. Outgoing commands are framed
 * with the two HEAD bytes and an optional checksum, then written in 20-byte pieces; firmware
 * frames also carry a sequence number, a length and a checksum. A packet given as a hex string is
 * parsed into attention, meditation and eight band values, which go out as a broadcast Intent.
 * Firmware images are fetched or opened, their header blocks are kept in static fields, and the
 * remaining 16-byte blocks are copied or AES-decrypted into a cache file. Most state is static and
 * shared, including the ring device, the UUIDs that checkChar overwrites and writeData reads, the
 * raw gatt used by writeDevice, and the firmware header fields; initBle must run before the other
 * BleManager calls.
 */
package com.sellelia.sleep.ble;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;
import com.sellelia.sleep.MyApplication;
import com.sellelia.sleep.R;
import com.sellelia.sleep.bean.UpgradeInfoBean;
import com.sellelia.sleep.tools.MyLog;
import com.sellelia.sleep.tools.ToolUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AlgorithmParameters;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Only connectListener belongs to an instance, and getInstance hands out one shared object, so
 * that listener is in effect global too; every other field and most methods are static and work
 * without an instance.
 */
public class FireRingOperator {
    private static final String TAG = "FireRingOperator";
    //服务uuid
    public static String ServiceUUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    //获取数据uuid
    public static String NotifyUUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    //获取数据uuid
    public static String NotifyUUID1 = "";
    //发送数据uuid
    public static String WriteUUID = "0000fff2-0000-1000-8000-00805f9b34fb";

    /**
     * Marker that getBigData searches for in a packet's hex string; the band bytes are read from
     * four characters after the marker's first character, that is, directly after it.
     */
    public static final String SIGN_WAVE_DATA = "0418";

    /**
     * Set by downloadFileAndWriteFile from bytes 4 to 7 of the image's first 16-byte block;
     * volatile, so a value written by the thread that ran the download is visible to other
     * threads.
     */
    public static volatile byte[] firmUpgradeByte0;//固件升级需要头文件的4个字节
    /**
     * Set by openLocalFileAndDecode and openFileAndDecode from the same bytes 4 to 7 of the first
     * block, separately from firmUpgradeByte0.
     */
    public static byte[] byte0;//固件升级需要头文件的4个字节
    /**
     * Lowercase hex text of the image's second 16-byte block, set by both decode methods.
     */
    public static String byte1;
    /**
     * Bytes 8 to 11 of the image's first block, set by downloadFileAndWriteFile.
     */
    public static volatile byte[] firmUpgradeCRC32;//固件升级头部文件的crc32校验
    public static UpgradeInfoBean.DataDTO upgradeInfoDTO;
    /**
     * Byte 12 of the image's first block, set by downloadFileAndWriteFile.
     */
    public static volatile byte payload;//远程升级协议 数据包

    /**
     * Name of the file in the app cache directory that both decode methods overwrite on each call;
     * openFileAndDecode deletes it when its download fails with an IOException.
     */
    public static String fileName = "updatenew.img";

    /**
     * 写内容
     */
    private static BluetoothGattCharacteristic Write_Char;
    /**
     * 通知
     */
    private static BluetoothGattCharacteristic Notify_Char;

    /**
     * Device targeted by closeRing, openGyroData, disconnectRing, checkChar and sendOrder; it
     * changes only through setRing_Device, and while it is null closeRing and openGyroData write
     * nothing.
     */
    private static BleDevice Ring_Device;//脑控

    //脑控连接后，蓝牙返回
    private BleConnectDetail connectListener;

    /**
     * Lazily created single instance; getInstance creates it while holding a lock on the class.
     */
    private static FireRingOperator fireRingOperator = null;

    /**
     * Action of the Intent that getBigData broadcasts, with the parsed values attached as int
     * extras.
     */
    public static final String RING_ACTION_BROCAST = "RING_ACTION_BROCAST";
    public static final String RING_POWER_ACTION_BROCAST = "RING_POWER_ACTION_BROCAST";
    public static final String TOY_POWER_ACTION_BROCAST = "TOY_POWER_ACTION_BROCAST";
    public static final String FIRMWARE_UPDATE_ACTION_BROCAST = "FIRMWARE_UPDATE_ACTION_BROCAST";//固件升级广播
    public static final String FIRMWARE_TIME_ACTION_BROCAST = "FIRMWARE_TIME_ACTION_BROCAST";//固件升级计时广播
    public static final String DEVICE_BLECONNECTFIAL_ACTION = "DEVICE_BLECONNECTFIAL_ACTION";//连接失败
    public static final String DEVICE_BLECONNECTSUCCESS_ACTION = "DEVICE_BLECONNECTSUCCESS_ACTION";//连接成功
    public static final String DEVICE_DISCONNECT_ACTION = "DEVICE_DISCONNECT_ACTION";//主动关脑环，断开连接
    public static final String TOY_YIDUIYI_CONNECT_FAIL_ACTION_BROCAST = "TOY_YIDUIYI_CONNECT_FAIL_ACTION_BROCAST";//一对一情趣蛋连接失败
    public static final String RING_POWER_CLOSE = "DEVICE_RING_POWER_CLOSE";//脑环关电
    public static final String CLOSE_RING_RESPONSE_ACTION_BROCAST = "CLOSE_RING_RESPONSE_ACTION_BROCAST";//关闭脑环响应  广播

    /**
     * 发送数据的头文件
     */
    public static final byte[] HEAD = new byte[]{-86, -52};
    /**
     * Sent by closeRing with no checksum appended, so the frame is the two HEAD bytes followed by
     * these six bytes.
     */
    public static final byte[] Ring_CMD_CLOSE = new byte[]{0x3, 0x0, 0x0, 0x0, 0x9, -13};
    public static final byte[] Ring_CMD = new byte[]{0x3, 0x0, 0x0, 0x0, 0x7, -11};//设置脑机状态
    public static final byte[] GetMac_CMD = new byte[]{0x3, 0x0, 0x0, 0x0, -122, 0x76};  //获取脑环mac地址
    public static final byte[] Get_Toy_CMD = new byte[]{0x3, 0x0, 0x0, 0x0, -118, 0x72};//获取所连设备信息
    public static final byte[] OPEN_DATA_CMD = new byte[]{0x3, 0x0, 0x0, 0x0, -1, -3};
    //对玩具的操作
    public static final byte[] SWZHUANZHULI_CMD = new byte[]{0x3, 0x0, 0x0, 0x0, 0x24, -40};
    public static final byte[] SWMINXIANG_CMD = new byte[]{0x3, 0x0, 0x0, 0x1, 0x24, -41};
    /**
     * These eleven bodies differ only in their third byte; each is five bytes, so a frame with
     * HEAD and a checksum would be eight bytes long.
     */
    public static final byte[] SW_CMD = new byte[]{0x3, 0x0, 0x1, 0x2, 0xa};
    public static final byte[] KL_CMD = new byte[]{0x3, 0x0, 0x2, 0x2, 0xa};
    public static final byte[] SC_CMD = new byte[]{0x3, 0x0, 0x4, 0x2, 0xa};
    public static final byte[] PP_CMD = new byte[]{0x3, 0x0, 0x5, 0x2, 0xa};

    public static final byte[] SUV_CMD = new byte[]{0x3, 0x0, 0x6, 0x2, 0xa};
    public static final byte[] UFO_CMD = new byte[]{0x3, 0x0, 0x9, 0x2, 0xa};
    public static final byte[] DL_JM_CMD = new byte[]{0x3, 0x0, 0x12, 0x2, 0xa};
    public static final byte[] QM_JM_CMD = new byte[]{0x3, 0x0, 0x13, 0x2, 0xa};

    public static final byte[] ZQ_CMD = new byte[]{0x3, 0x0, 0x14, 0x2, 0xa};

    public static final byte[] MED_CMD = new byte[]{0x3, 0x0, -128, 0x2, 0xa};

    public static final byte[] Concentration_CMD = new byte[]{0x3, 0x0, -112, 0x2, 0xa};


    public static final byte[] RECONNECT_TOY_CMD = new byte[]{0x3, 0x0, 0x1, 0x14, -48};//重连玩具
    /**
     * Sent by sendCmdDisConnect with the checksum appended, which gives an eight-byte frame.
     */
    public static final byte[] DISCONNECTRing_CMD = new byte[]{0x3, 0x0, 0x0, 0x0, 0x31};//断开脑机连接



    /**
     * The on and off arrays differ only in their fourth byte.
     */
    public static final byte[] OPENLED_CMD_SWITCH_OPEN = new byte[]{0x3, 0x0, 0x0, 0x1, -20};
    public static final byte[] OPENLED_CMD_SWITCH_CLOSE = new byte[]{0x3, 0x0, 0x0, 0x0, -20};

    //打开陀螺仪
    public static final byte[] OPEN_CMD_GYRO_OPEN = new byte[]{0x3, 0x0, 0x0, 0x0, 0x34};
    /**
     * Like the LED pair, the two gyro arrays differ only in their fourth byte; openGyroData sends
     * either one with a checksum appended.
     */
    public static final byte[] OPEN_CMD_GYRO_CLOSE = new byte[]{0x3, 0x0, 0x0, 0x1, 0x34};

    /**
     * Raw gatt handle that writeDevice writes through directly instead of going through
     * BleManager; writeDevice does nothing while it is null.
     */
    public static BluetoothGatt mBluetoothGatt;
    /**
     * Maps a device name to whether getBigData has parsed a packet from that device; a
     * ConcurrentHashMap lets different threads read and write it without extra locking.
     */
    public static volatile ConcurrentHashMap<String, Boolean> haveDataMap = new ConcurrentHashMap<>();
    /**
     * Shared static Handler created on first construction; the no-argument Handler constructor
     * binds it to the Looper of the thread that first calls getInstance, and that thread must have
     * one.
     */
    public static Handler handler;

    /**
     * Key that openFileAndDecode passes to decrypt for every firmware block after the header.
     */
    public static final byte[] aesKey = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Sixteen-byte IV, the size of one AES block; openFileAndDecode decrypts each block in a
     * separate decrypt call with this same IV, so no CBC chaining carries from one block to the
     * next.
     */
    public static final byte[] ivByte = {0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F, 0x10};

    /**
     * The context matters only for the first construction; later calls return the existing
     * instance whatever context they pass.
     */
    public static FireRingOperator getInstance(Context context) {
        if (fireRingOperator == null) {
            synchronized (FireRingOperator.class) {
                if (fireRingOperator == null) {
                    fireRingOperator = new FireRingOperator(context);
                }
            }
        }
        return fireRingOperator;
    }

    /**
     * The context argument is not kept; construction only creates the shared handler if it does
     * not exist yet.
     */
    private FireRingOperator(Context context) {

        if (handler == null) {
            handler = new Handler();
        }
    }

    /**
     * Parses one packet given as a hex string, two characters per byte, and broadcasts the
     * results. okDai, attention and meditation sit at the fixed character offsets 8, 12 and 16,
     * and eight bands of three bytes each follow the SIGN_WAVE_DATA marker. Each band yields two
     * numbers: the plain sum of its three bytes, and the same bytes joined big-endian into one
     * 24-bit value. The string must reach at least 52 characters past the marker's start, or
     * substring throws; non-hex characters make parseInt throw. Neither exception is caught here.
     */
    public static void getBigData(BleDevice bleDevice, String substring) {
        // Position of the marker's first character; every band offset below is measured from it.
        int signalQ = substring.indexOf(SIGN_WAVE_DATA);//获取信号质量X位置
        // This pair of characters, like those at 12 and 16 below, is one byte read as an unsigned
        // value from 0 to 255.
        int okDai = Integer.parseInt(substring.substring(8, 10), 16);//低信号质量
        int attention = Integer.parseInt(substring.substring(12, 14), 16);//注意力
        int meditation = Integer.parseInt(substring.substring(16, 18), 16);//冥想

        // Derived by ToolUtil.getAmp from attention and meditation only.
        int amp = ToolUtil.getAmp(attention, meditation);

        int byte0 = Integer.parseInt(substring.substring(signalQ + 4, signalQ + 6), 16);//
        int byte1 = Integer.parseInt(substring.substring(signalQ + 6, signalQ + 8), 16);//
        int byte2 = Integer.parseInt(substring.substring(signalQ + 8, signalQ + 10), 16);//
        // The sum ignores byte order: bytes 01 02 03 give 1 + 2 + 3 = 6.
        int delta = (byte0 + byte1 + byte2);
        // Shifts the first byte left by 16 and the second by 8, so bytes 01 02 03 give 0x010203 =
        // 66051; every band below repeats this layout.
        int d_websocketdata = ((Integer.parseInt(substring.substring(signalQ + 6, signalQ + 8), 16)) << 8 | (Integer.parseInt(substring.substring(signalQ + 8, signalQ + 10), 16))) | ((Integer.parseInt(substring.substring(signalQ + 4, signalQ + 6), 16)) << 16);

        Log.i(TAG, "大包数据 delta: " + delta + "__" + d_websocketdata);
        // Each band takes six hex characters, so theta starts six characters after delta, at
        // marker + 10.
        int byte3 = Integer.parseInt(substring.substring(signalQ + 10, signalQ + 12), 16);//
        int byte4 = Integer.parseInt(substring.substring(signalQ + 12, signalQ + 14), 16);//
        int byte5 = Integer.parseInt(substring.substring(signalQ + 14, signalQ + 16), 16);//
        int theta = (byte3 + byte4 + byte5);
        int t_websocketdata = ((Integer.parseInt(substring.substring(signalQ + 12, signalQ + 14), 16)) << 8 | (Integer.parseInt(substring.substring(signalQ + 14, signalQ + 16), 16))) | ((Integer.parseInt(substring.substring(signalQ + 10, signalQ + 12), 16)) << 16);

        Log.i(TAG, "大包数据 theta: " + byte3 + "__" + byte4 + "__" + byte5 + "__" + theta);
        int byte6 = Integer.parseInt(substring.substring(signalQ + 16, signalQ + 18), 16);//
        int byte7 = Integer.parseInt(substring.substring(signalQ + 18, signalQ + 20), 16);//
        int byte8 = Integer.parseInt(substring.substring(signalQ + 20, signalQ + 22), 16);//
        int low_alpha = (byte6 + byte7 + byte8);
        int la_websocketdata = ((Integer.parseInt(substring.substring(signalQ + 18, signalQ + 20), 16)) << 8 | (Integer.parseInt(substring.substring(signalQ + 20, signalQ + 22), 16))) | ((Integer.parseInt(substring.substring(signalQ + 16, signalQ + 18), 16)) << 16);

        Log.i(TAG, "大包数据 low_alpha: " + byte6 + "__" + byte7 + "__" + byte8 + "__" + low_alpha);
        int byte9 = Integer.parseInt(substring.substring(signalQ + 22, signalQ + 24), 16);//
        int byte10 = Integer.parseInt(substring.substring(signalQ + 24, signalQ + 26), 16);//
        int byte11 = Integer.parseInt(substring.substring(signalQ + 26, signalQ + 28), 16);//
        int high_alpha = (byte9 + byte10 + byte11);
        int ha_websocketdata = ((Integer.parseInt(substring.substring(signalQ + 24, signalQ + 26), 16)) << 8 | (Integer.parseInt(substring.substring(signalQ + 26, signalQ + 28), 16))) | ((Integer.parseInt(substring.substring(signalQ + 22, signalQ + 24), 16)) << 16);

        Log.i(TAG, "大包数据 high_alpha: " + byte9 + "__" + byte10 + "__" + byte11 + "__" + high_alpha);
        int byte12 = Integer.parseInt(substring.substring(signalQ + 28, signalQ + 30), 16);//
        int byte13 = Integer.parseInt(substring.substring(signalQ + 30, signalQ + 32), 16);//
        int byte14 = Integer.parseInt(substring.substring(signalQ + 32, signalQ + 34), 16);//
        int low_beta = (byte12 + byte13 + byte14);
        int lb_websocketdata = ((Integer.parseInt(substring.substring(signalQ + 30, signalQ + 32), 16)) << 8 | (Integer.parseInt(substring.substring(signalQ + 32, signalQ + 34), 16))) | ((Integer.parseInt(substring.substring(signalQ + 28, signalQ + 30), 16)) << 16);

        Log.i(TAG, "大包数据 low_beta: " + byte12 + "__" + byte13 + "__" + byte14 + "__" + low_beta);
        int byte15 = Integer.parseInt(substring.substring(signalQ + 34, signalQ + 36), 16);
        int byte16 = Integer.parseInt(substring.substring(signalQ + 36, signalQ + 38), 16);
        int byte17 = Integer.parseInt(substring.substring(signalQ + 38, signalQ + 40), 16);
        int high_beta = (byte15 + byte16 + byte17);
        int hb_websocketdata = ((Integer.parseInt(substring.substring(signalQ + 36, signalQ + 38), 16)) << 8 | (Integer.parseInt(substring.substring(signalQ + 38, signalQ + 40), 16))) | ((Integer.parseInt(substring.substring(signalQ + 34, signalQ + 36), 16)) << 16);

        Log.i(TAG, "大包数据 high_beta: " + byte15 + "__" + byte16 + "__" + byte17 + "__" + high_beta);
        int byte18 = Integer.parseInt(substring.substring(signalQ + 40, signalQ + 42), 16);//
        int byte19 = Integer.parseInt(substring.substring(signalQ + 42, signalQ + 44), 16);//
        int byte20 = Integer.parseInt(substring.substring(signalQ + 44, signalQ + 46), 16);//
        int low_gamma = (byte18 + byte19 + byte20);
        int lg_websocketdata = ((Integer.parseInt(substring.substring(signalQ + 42, signalQ + 44), 16)) << 8 | (Integer.parseInt(substring.substring(signalQ + 44, signalQ + 46), 16))) | ((Integer.parseInt(substring.substring(signalQ + 40, signalQ + 42), 16)) << 16);

        Log.i(TAG, "大包数据 low_gamma: " + byte18 + "__" + byte19 + "__" + byte20 + "__" + low_gamma);
        int byte21 = Integer.parseInt(substring.substring(signalQ + 46, signalQ + 48), 16);//
        int byte22 = Integer.parseInt(substring.substring(signalQ + 48, signalQ + 50), 16);//
        int byte23 = Integer.parseInt(substring.substring(signalQ + 50, signalQ + 52), 16);//
        int middle_gamma = (byte21 + byte22 + byte23);
        // The last band ends at marker + 52, which sets the minimum string length.
        int mg_websocketdata = (((Integer.parseInt(substring.substring(signalQ + 48, signalQ + 50), 16)) << 8) | (Integer.parseInt(substring.substring(signalQ + 50, signalQ + 52), 16))) | ((Integer.parseInt(substring.substring(signalQ + 46, signalQ + 48), 16)) << 16);

        Log.i(TAG, "大包数据 middle_gamma: " + byte21 + "__" + byte22 + "__" + byte23 + "__" + middle_gamma);

        //broadcast
        Intent intent = new Intent(RING_ACTION_BROCAST);
        // Extras are looked up by key string, so each key here must match the key the receivers
        // read.
        intent.putExtra("okDai", okDai);
        intent.putExtra("att", attention);
        intent.putExtra("med", meditation);
        intent.putExtra("amp", amp);
        intent.putExtra("delta", delta);
        intent.putExtra("theta", theta);
        intent.putExtra("low_alpha", low_alpha);
        intent.putExtra("high_alpha", high_alpha);
        intent.putExtra("low_beta", low_beta);
        intent.putExtra("high_beta", high_beta);
        intent.putExtra("low_gamma", low_gamma);
        intent.putExtra("middle_gamma", middle_gamma);
        intent.putExtra("delta_websocketdata", d_websocketdata);
        intent.putExtra("theta_websocketdata", t_websocketdata);
        intent.putExtra("low_alpha_websocketdata", la_websocketdata);
        intent.putExtra("high_alpha_websocketdata", ha_websocketdata);
        intent.putExtra("low_beta_websocketdata", lb_websocketdata);
        intent.putExtra("high_beta_websocketdata", hb_websocketdata);
        intent.putExtra("low_gamma_websocketdata", lg_websocketdata);
        intent.putExtra("middle_gamma_websocketdata", mg_websocketdata);
        // Marks the sending device as having produced a parsed packet before the broadcast goes
        // out; setDataToMap skips a null or empty name, but a null bleDevice throws here.
        setDataToMap(bleDevice.getName(), true);
        MyApplication.getInstance().sendBroadcast(intent);
    }

    //保存一个原始数据包判断是否保存玩具
    public static void setDataToMap(String key, boolean b) {
        // Skipping null or empty keys also keeps null out of the ConcurrentHashMap, which rejects
        // null keys.
        if (!TextUtils.isEmpty(key)) {
            Log.i(TAG, "原始数据帧: 设置" + key + "___" + b);
            haveDataMap.put(key, b);
        }
    }

    /**
     * Returns true only when the stored value is Boolean.TRUE; a name never stored, a name stored
     * as false, and a null or empty name all give false.
     */
    public static boolean getDataByMap(String key) {
        if (!TextUtils.isEmpty(key)) {
            Log.i(TAG, "原始数据帧: 获取" + key);
            return Boolean.TRUE.equals(haveDataMap.get(key));
        }
        Log.i(TAG, "原始数据帧: 默认为true");
        return false;
    }

    /**
     * Adds the bytes as signed values, inverts the sum and keeps the low eight bits. Since only
     * those bits survive, the result equals 0xFF minus the unsigned byte sum modulo 256. Example:
     * for {0x3, 0x0, 0x0, 0x0, 0x34} the sum is 55 (0x37), ~55 is -56, and -56 & 0xFF is 0xC8. A
     * null array throws, so any caller that asks for a checksum must pass content.
     */
    public static byte cmdCheckSum(byte[] data) {
        int i = 0;
        for (int b : data) {
            i += b;
        }
        return (byte) (~i & 0xFF);
    }

    /**
     * Gives the same checksum that cmdCheckSum gives for head followed by content.
     * updateMCUByyuansheng uses it to cover its five info bytes plus the payload, without the two
     * frame-start bytes.
     */
    public static byte cmdCheckSumMerge(byte[] head, byte[] content) {
        int i = 0;
        byte[] checkCode = new byte[head.length + content.length];
        System.arraycopy(head, 0, checkCode, 0, head.length);
        System.arraycopy(content, 0, checkCode, head.length, content.length);
        for (int j = 0; j < checkCode.length; j++) {
            i += checkCode[j];
        }
        return (byte) (~i & 0xFF);
    }

    //脑环
    public static void closeRing() {
        // Goes out without a checksum, and nothing is sent when no ring device is set.
        Log.i(TAG, "发送指令  关闭脑控指令: ");
        MyLog.i(MyApplication.getInstance(), " ", "关闭脑控");
        sendCmdToMcuByRing(getRing_Device(), HEAD, Ring_CMD_CLOSE, false);
    }

    /**
     * Must run before any scan, connect or write. It initialises the shared BleManager, then
     * allows two automatic reconnect attempts 5000 ms apart, a 20000 ms connect timeout and a 5000
     * ms timeout per operation.
     */
    public static void initBle(Application application) {
        //扫描
        BleManager.getInstance().init(application);
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(2, 5000)
                .setConnectOverTime(20000)
                .setOperateTimeout(5000);
    }

    /**
     * @param cmdHead 头文件
     * @param cmd     内容文件
     */
    //type true,有校验位   false 无校验位
    public static void sendCmdToMcuByRing(BleDevice bleDevice, byte[] cmdHead, byte[] cmd, boolean type) {
        // Builds the frame cmdHead[0], cmdHead[1], the body, then the checksum when type is true,
        // and writes it in pieces of at most 20 bytes. Example: a five-byte body with a checksum
        // gives an eight-byte frame and one write, while a 45-byte frame goes out as 20, 20 and 5
        // bytes. The calling thread sleeps 20 ms after every piece except the last, so long frames
        // block the caller.
        Log.i(TAG, "发送指令 sendCmdToMcuByRing: ");
        if (bleDevice == null) {
            return;
        }
        // Only the low eight bits of the length count: a 260-byte body gives 4, so only its first
        // four bytes are framed, while the checksum still sums the whole array.
        int cmdLength = (cmd != null) ?
                (0xFF & cmd.length) : 0;//取低八位，清掉无效的高位

        byte[] sendCommand = null;
        if (type) {
            sendCommand = new byte[2 + cmdLength + 1];//此sendCommand中包含了头文件和校验位
        } else {
            sendCommand = new byte[2 + cmdLength];//此sendCommand中包含了头文件
        }

        //组装头文件与内容文件
        sendCommand[0] = cmdHead[0];
        // Only the first two bytes of cmdHead are used, and it must have at least two.
        sendCommand[1] = cmdHead[1];

        if (cmd != null) {
            System.arraycopy(cmd, 0, sendCommand, 2, cmdLength);
        }
        //组装校验位
        if (type) {
            // The checksum covers the body only, not the two head bytes.
            sendCommand[2 + cmdLength] = cmdCheckSum(cmd);
        }

        Log.i("HpBleFragment", "sendCmdToMcuByRing: " + bytesToHex(sendCommand));
        // Fixed at 20 bytes, whatever MTU was negotiated; the connect path requests 250.
        int packetMTULength = 20;
        int length = sendCommand.length;
        if (length <= packetMTULength) {
            writeData(bleDevice, sendCommand);
        } else {
            // Ceiling division: a 40-byte frame gives 2 pieces, a 41-byte frame gives 3.
            int num = length % packetMTULength == 0 ? length / packetMTULength : (length / packetMTULength + 1);
            for (int i = 0; i < num; i++) {
                if (i + 1 == num) {
                    // The last piece takes whatever remains, from 1 to 20 bytes.
                    byte[] endBody = new byte[length - i * packetMTULength];
                    System.arraycopy(sendCommand, i * packetMTULength, endBody, 0, endBody.length);
                    writeData(bleDevice, endBody);
                } else {
                    byte[] body = new byte[packetMTULength];
                    System.arraycopy(sendCommand, i * packetMTULength, body, 0, body.length);
                    writeData(bleDevice, body);
                    try {
                        // Spaces consecutive writes 20 ms apart; an interrupt only prints a trace,
                        // and the loop goes on with the next piece.
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Builds a firmware frame: AA CC, then 03 31, then the sequence number low byte and high byte,
     * the body length, the body, and finally cmdCheckSum of the body alone. The sequence number is
     * split into remainder and quotient by 256, so 300 gives 0x2C then 0x01. The length takes one
     * byte, so bodies must be at most 255 bytes. The whole frame of 8 + n bytes is cut into
     * 232-byte chunks that are written back to back with no delay.
     */
    public static void updateMCU(BleDevice bleDevice, int serialNum, byte[] content) {
        if (bleDevice == null) {
            Log.i(TAG, "sendCmdToMcuByRing: bleDevice == null");
            return;
        }
        int length = content.length;
        byte[] sendCommand = new byte[8 + length];//此sendCommand中包含了头文件和校验位
        //组装头文件与内容文件
        sendCommand[0] = (byte) 0xaa;
        sendCommand[1] = (byte) 0xcc;
        sendCommand[2] = (byte) 0x03;
        sendCommand[3] = (byte) 0x31;
        sendCommand[4] = (byte) (serialNum % 256);//低
        sendCommand[5] = (byte) (serialNum / 256);//高
        sendCommand[6] = (byte) (content.length);//长度
        System.arraycopy(content, 0, sendCommand, 7, content.length);//合并文件
        //cmd尾
        sendCommand[7 + content.length] = cmdCheckSum(content);
        // Ceiling division of the frame length by 232. A 200-byte body gives a 208-byte frame and
        // one chunk; a 500-byte body gives 508 bytes and chunks of 232, 232 and 44.
        int tCount = (8 + content.length) % 232 == 0 ? ((8 + content.length) / 232) : ((8 + content.length) / 232 + 1);
        Log.i(TAG, "发送固件升级: " + content.length + "__" + (8 + content.length));
        // Waits 50 ms before the first chunk; SystemClock.sleep does not return early on
        // interrupt, so the caller is held for the full time.
        SystemClock.sleep(50);
        for (int i = 0; i < tCount; i++) {
            // The end index is capped at the frame length, so only the last chunk can be shorter
            // than 232 bytes.
            byte[] chunk = subByte(sendCommand, i * 232, Math.min((i + 1) * 232, sendCommand.length));
            Log.i(TAG, "发送固件升级的数据 : index: " + i + " total: " + tCount);
            Log.i(TAG, "发送固件升级的数据 sendCommand: " + bytesToHex(chunk));
            writeData(bleDevice, chunk);
        }
    }

    /**
     * Uses the same frame layout as updateMCU, with three differences: the two start bytes come
     * from head, packets are numbered from 1, and the checksum also covers the five info bytes. It
     * does not split the frame. All 8 + n bytes go out in one writeDevice call on the raw gatt, so
     * mBluetoothGatt must be set first.
     */
    public static void updateMCUByyuansheng(BleDevice bleDevice, byte[] head, int serialNum, byte[] content) {
        if (bleDevice == null) {
            Log.i(TAG, "固件 sendCmdToMcuByRing: bleDevice == null");
            return;
        }
        // The sequence bytes hold serialNum - 1, so 1 gives 00 00 and 257 gives 00 01; the last
        // entry is the body length as one byte.
        byte[] headInfo = new byte[]{0x03, 0x31, (byte) ((serialNum - 1) % 256), (byte) ((serialNum - 1) / 256), (byte) (content.length)};
        byte[] sendCommand = new byte[8 + content.length];//此sendCommand中包含了头文件和校验位
        //组装头文件与内容文件
        sendCommand[0] = head[0];
        sendCommand[1] = head[1];
        sendCommand[2] = headInfo[0];
        sendCommand[3] = headInfo[1];
        sendCommand[4] = headInfo[2];
        sendCommand[5] = headInfo[3];
        sendCommand[6] = headInfo[4];
        System.arraycopy(content, 0, sendCommand, 7, content.length);//合并文件
        //cmd尾
        sendCommand[7 + content.length] = cmdCheckSumMerge(headInfo, content);
        Log.i(TAG, "发送固件升级的数据 sendCommand: " + sendCommand.length + "___" + bytesToHex(sendCommand));
        writeDevice(bleDevice, sendCommand);
    }

    /**
     * Either command goes out with a checksum to the current ring device, and nothing is sent when
     * none is set.
     */
    public static void openGyroData(boolean b) {
        if (b) {
            sendCmdToMcuByRing(getRing_Device(), HEAD, OPEN_CMD_GYRO_OPEN, true);

        } else {
            sendCmdToMcuByRing(getRing_Device(), HEAD, OPEN_CMD_GYRO_CLOSE, true);
        }
    }

    /**
     * Copies the half-open range from startIndex up to, but not including, endIndex; an end before
     * the start or past the array throws.
     */
    private static byte[] subByte(byte[] input, int startIndex, int endIndex) {
        // 计算截取的字节数组的长度
        int length = endIndex - startIndex;

        // 创建截取后的字节数组
        byte[] result = new byte[length];

        // 使用 System.arraycopy() 方法复制字节数组元素
        System.arraycopy(input, startIndex, result, 0, length);

        return result;
    }

    /**
     * Downloads the image header and writes no file. From the first 16-byte block it keeps bytes 4
     * to 7 in firmUpgradeByte0, 8 to 11 in firmUpgradeCRC32 and byte 12 in payload; the second
     * block is only logged as hex and as text. The network read blocks, so on Android this must
     * run off the main thread. Failures are printed and swallowed, and if one occurs before the
     * first block is read, the static fields keep their earlier values. The context is not used.
     */
    public static void downloadFileAndWriteFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            Log.i(TAG, "固件升级 readfile_hex 下载地址为空 __: ");
            return;
        }
        InputStream in;
        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            in = conn.getInputStream();
            Log.i(TAG, "readfile_hex 原始大小 开始 __: " + conn.getContentLength());
            byte[] bytes = new byte[16];
            int a = 0;
            // 只读取前两个数据块
            while (readBlock(in, bytes) > 0) {
                a++;
                if (a == 1) {
                    firmUpgradeByte0 = new byte[]{bytes[4], bytes[5], bytes[6], bytes[7]};
                    firmUpgradeCRC32 = new byte[]{bytes[8], bytes[9], bytes[10], bytes[11]};
                    payload = bytes[12];
                    Log.i(TAG, "readfile_hex byte0 __: " + payload + "____" + bytesToHex(firmUpgradeCRC32) + "____" + bytesToHex(bytes));
                } else if (a == 2) {
                    String s = BleRingOperator.bytesToHex(bytes);
                    Log.i(TAG, "readfile_hex byte1 __: " + s + "__" + decode(s));
                    break;
                }
            }
            in.close();
            Log.i(TAG, "固件升级 readfile_hex 结束 __: ");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a local firmware image into the cache file, leaving out its header. The first 16
     * bytes set byte0 from bytes 4 to 7; the second 16 set byte1 to their hex and are decoded to
     * text. Then 64 more bytes are skipped, and everything after them is copied unchanged, without
     * decryption. Example: a 200-byte file gives a 104-byte cache file (200 - 16 - 16 - 64).
     * Returns the decoded text of the second block, or an empty string if an IOException occurs
     * before the flush, because s is assigned only after it.
     */
    public static String openLocalFileAndDecode(Context context, File mFile) {
        String s = "";
        InputStream in = null;
        OutputStream output = null;
        try {
            File cacheDir = context.getCacheDir();
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File outputFile = new File(cacheDir, fileName);
            in = new FileInputStream(mFile);
            output = new FileOutputStream(outputFile);
            byte[] bytes = new byte[16];
            int a = 0;
            int len;
            Log.i(TAG, "readfile_hex 开始 __: ");
            String decoded = "";
            // Each read asks for 16 bytes but may return fewer; len records how many, and only
            // that many bytes are written for the data blocks.
            while ((len = in.read(bytes)) != -1) {
                a++;
                if (a == 1) {
                    byte0 = new byte[]{bytes[4], bytes[5], bytes[6], bytes[7]};
                    Log.i(TAG, "readfile_hex byte0 __: " + bytesToHex(bytes));
                } else if (a == 2) {
                    byte1 = bytesToHex(bytes);
                    decoded = decode(byte1);
                    Log.i(TAG, "readfile_hex byte1 __: " + byte1 + "__" + decode(byte1));
                    // Skips the 64 bytes that follow the second block so they never reach the
                    // output file.
                    in.skip(64);
                } else {//固件数据
                    Log.i(TAG, "readfile_hex 固件升级数据 __: " + bytesToHex(bytes));
                    output.write(bytes, 0, len);
                }
            }
            Log.i(TAG, "readfile_hex 结束 __: ");
            output.flush();
            s = decoded;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing the output still lets the
            // input close.
            if (null != output) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return s;
    }

    /**
     * Turns lowercase hex text back into bytes, two characters per byte, and builds a String from
     * them with the platform default charset. Example: "4f4b" gives the bytes 0x4F and 0x4B and
     * the text "OK". Each character is looked up in hexString, so only lowercase digits map to
     * their values, which is the form bytesToHex produces; an odd length throws at charAt(i + 1).
     */
    public static String decode(String hex) {
        // Sized to the byte count, one byte for every two characters.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(hex.length() / 2);

        // 将每两位十六进制形式转换为byte

        for (int i = 0; i < hex.length(); i += 2) {
            // The high digit is shifted four bits and ORed with the low digit, so "4f" gives 4 <<
            // 4 | 15 = 79.
            baos.write((hexString.indexOf(hex.charAt(i)) << 4 | hexString.indexOf(hex.charAt(i + 1))));
        }

        return new String(baos.toByteArray());

    }

    /**
     * Each character's index in this string is its digit value, which is how decode converts
     * characters; as a static field it is set during class initialisation, before any call to
     * decode.
     */
    private static String hexString = "0123456789abcdef";

    /**
     * Downloads a firmware image and writes its decrypted body to the cache file. The first
     * 16-byte block sets byte0 from bytes 4 to 7, and the second sets byte1 to its hex. The next
     * 64 bytes are read and discarded, and each later 16-byte block is decrypted on its own with
     * aesKey and ivByte, then appended. Example: a response of 16 + 16 + 64 + 160 bytes gives ten
     * decrypted blocks and a 160-byte file. The network read blocks the calling thread.
     */
    public static void openFileAndDecode(Context context, String path) {
        InputStream in = null;
        OutputStream output = null;
        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            File cacheDir = context.getCacheDir();
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File outputFile = new File(cacheDir, fileName);
            in = conn.getInputStream();
            output = new FileOutputStream(outputFile);
            byte[] bytes = new byte[16];
            int a = 0;
            int len;
            Log.i(TAG, "readfile_hex 开始 __: ");
            while ((len = readBlock(in, bytes)) > 0) {
                a++;
                if (a == 1) {
                    byte0 = new byte[]{bytes[4], bytes[5], bytes[6], bytes[7]};
                    Log.i(TAG, "readfile_hex byte0 __: " + bytesToHex(bytes));
                } else if (a == 2) {
                    byte1 = bytesToHex(bytes);
                    Log.i(TAG, "readfile_hex byte1 __: " + byte1);
                    // Reads the 64 bytes after the second block into a throwaway buffer; readBlock
                    // keeps reading until all 64 arrive or the stream ends.
                    readBlock(in, new byte[64]);
                } else {
                    // AES with NoPadding only accepts whole 16-byte blocks, so a short final read
                    // cannot be decrypted; throwing sends control to the IOException handler below
                    // instead of writing a partial block.
                    if (len < bytes.length) {//AES 块不完整：下载中断
                        throw new IOException("固件下载不完整");
                    }
                    Log.i(TAG, "readfile_hex 数据 __: " + bytesToHex(bytes));
                    Log.i(TAG, "readfile_hex 数据解密后 __: " + bytesToHex(decrypt(bytes, aesKey, ivByte)));
                    output.write(decrypt(bytes, aesKey, ivByte));
                }
            }
            Log.i(TAG, "readfile_hex 结束 __: ");
            output.flush();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A MalformedURLException is raised before the output file is opened, so only the
            // IOException path needs to delete it.
            new File(context.getCacheDir(), fileName).delete();//不留下不完整的固件
        } finally {
            if (null != output) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //读满 bytes，返回读到的字节数；流结束时少于 bytes.length
    static int readBlock(InputStream in, byte[] bytes) throws IOException {
        // One read may return fewer bytes than asked for. A stream that delivers 10 bytes and then
        // 6 fills a 16-byte buffer in two reads and returns 16; one that ends after 10 returns 10;
        // a stream already at its end returns 0.
        int n = 0;
        int len;
        while (n < bytes.length && (len = in.read(bytes, n, bytes.length - n)) != -1) {
            n += len;
        }
        return n;
    }


    /**
     * Decrypts with AES/CBC/NoPadding, using the given key and the IV from generateIV; the input
     * length must be a multiple of 16, and the output has the same length. Any failure, including
     * a bad key or IV, is wrapped in a RuntimeException, which the IOException handler in
     * openFileAndDecode does not catch.
     */
    public static byte[] decrypt(byte[] encryptedData, byte[] aesKey, byte[] ivByte) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKey key = new SecretKeySpec(aesKey, "AES");
            AlgorithmParameters params = generateIV(ivByte);
            cipher.init(Cipher.DECRYPT_MODE, key, params);
            return cipher.doFinal(encryptedData);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Wraps the IV bytes as AES AlgorithmParameters, the form decrypt passes to Cipher.init.
     */
    public static AlgorithmParameters generateIV(byte[] ivByte) throws Exception {
        AlgorithmParameters params = AlgorithmParameters.getInstance("AES");
        params.init(new IvParameterSpec(ivByte));
        return params;
    }

    /**
     * Encrypts with AES/ECB/NoPadding, which takes no IV, so the input must be a multiple of 16
     * bytes; any failure, such as another length or a bad key size, returns null instead of
     * throwing.
     */
    public static byte[] Encrypt(byte[] sSrc, byte[] key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            // "算法/模式/补码方式"
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            return cipher.doFinal(sSrc);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Starts a scan under the rule set by setScanRule and forwards each scan callback to
     * connectListener with the connType given here, so one listener can tell scans apart. The
     * listener is read as each event arrives, and events that come while it is null are dropped.
     */
    public void setBleDeviceScan(final int connType) {
        Log.i("CourseMuluFragment", "setBleDeviceScan: " + connType);
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                if (connectListener != null) {
                    Log.i("CourseMuluFragment", "onScanStarted: ");
                    connectListener.onScanStarted(success, connType);
                } else {
                    Log.i("CourseMuluFragment", "空的");
                }

            }

            @Override
            public void onScanning(BleDevice result) {
                if (connectListener != null) {
                    Log.i(TAG, "CourseMuluFragment: 监听不为空" + connType);
                    connectListener.onScanning(result, connType);
                } else {
                    Log.i(TAG, "CourseMuluFragment: 监听为空");
                }

            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                if (connectListener != null) {
                    Log.i("CourseMuluFragment", "onLeScan: ");
                    connectListener.onLeScan(bleDevice, connType);
                }

            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                if (connectListener != null) {
                    Log.i("CourseMuluFragment", "onScanFinished: " + connType);
                    connectListener.onScanFinished(scanResultList, connType);
                }
            }
        });
    }

    /**
     * Single listener slot shared by the scan, connect and notify callbacks. Those callbacks read
     * the field at each event, so replacing it here also redirects events from scans, connections
     * and subscriptions that are already running.
     */
    public void setOnConnectDetailListener(BleConnectDetail b) {
        connectListener = b;
    }

    /**
     * 连接蓝牙，成功后设置mtu
     */
    public void setBleDeviceServiceAndConnect(BleDevice bleDevice, final int connType) {
        Log.i(TAG, "ble响应 扫描到了，去连接 ");
        // Start, failure and disconnect events are forwarded straight away with connType, but
        // success is held back until the MTU step below.
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                if (connectListener != null) {
                    connectListener.onStartConnect(connType);
                }
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                Log.i("onClicddk", "onConnectFail: ");
                if (connectListener != null) {
                    connectListener.onConnectFail(bleDevice, connType, exception);
                }
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Success reaches the listener only from onMtuChanged; if the MTU request fails,
                // the failure is only logged, and the listener never hears that the connection
                // succeeded.
                BleManager.getInstance().setMtu(bleDevice, 250, new BleMtuChangedCallback() {
                    @Override
                    public void onSetMTUFailure(BleException exception) {
                        Log.i(TAG, "固件 connecting setMtu: 设置失败");
                    }

                    @Override
                    public void onMtuChanged(int mtu) {
                        Log.i(TAG, "ble响应 onConnectSuccess 设置成功 mtu值 " + mtu);
                        if (connectListener != null) {
                            connectListener.onConnectSuccess(bleDevice, connType, gatt, status);
                        }
                    }
                });


            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                Log.i("onClicddk", "onDisConnected: ");
                if (connectListener != null) {
                    connectListener.onDisConnected(isActiveDisConnected, connType, device, gatt, status);
                }
            }
        });
    }

    /**
     * Stops the subscription inside BleManager without telling the listener; disconnectRing calls
     * it with the current service and notify UUIDs.
     */
    public static void closeNotify(BleDevice bleDevice, String uuid_service, String uuid_notify) {
        Log.i("connecting", "closeNotify: ");
        BleManager.getInstance().stopNotify(bleDevice, uuid_service, uuid_notify);
    }

    /**
     * 订阅设备通知
     *
     * @param uuid_service 服务uuid
     * @param uuid_notify  通知uuid
     */
    public void setBleDeviceNotify(final BleDevice bleDevice, String uuid_service, final String uuid_notify, final int connType) {
        // Subscribes to the given characteristic and forwards success, failure and the raw bytes
        // of each notification to the listener, tagged with the device and connType given here;
        // the bytes are passed on unparsed.
        Log.i("connecting", "通知UUID: " + uuid_notify + "__" + uuid_service);
        BleManager.getInstance().notify(
                bleDevice,
                uuid_service,
                uuid_notify,
                new BleNotifyCallback() {

                    @Override
                    public void onNotifySuccess() {
                        if (connectListener != null) {
                            Log.i("connecting", "FireRingOperator onNotifySuccess: " + connType);
                            connectListener.onNotifySuccess(bleDevice, connType);
                        } else {
                            Log.i("connecting", "FireRingOperator onNotifySuccess: notifyResponse==null");
                        }

                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        if (connectListener != null) {
                            Log.i("connecting", "FireRingOperator onNotifyFailure: ");
                            connectListener.onNotifyFailure(exception, connType);
                        } else {
                            Log.i("connecting", "FireRingOperator onNotifyFailure: notifyResponse==null");
                        }


                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        //获取蓝牙通知数据
                        if (connectListener != null) {
                            Log.i("connecting", "FireRingOperator onCharacteristicChanged: ");
                            connectListener.onCharacteristicChanged(bleDevice, data, connType);
                        } else {
                            Log.i("connecting", "FireRingOperator onCharacteristicChanged: notifyResponse==null");
                        }

                    }
                });
    }

    public interface OverGameNoRingListener {
        void callBackPara(int stars, int levelId);
    }

    /**
     * 蓝牙连接断开的监听事件
     */
    public interface BleConnectDetail {
        //开始连接
        void onStartConnect(int connType);

        //连接失败
        void onConnectFail(final BleDevice bleDevice, final int connType, BleException exception);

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
    }


    /**
     * 设置扫描规则，只扫描指定广播名的设备
     */
    public static void setScanRule(String deviceName) {
        // Applies to scans started after this call, so it must come before setBleDeviceScan; only
        // devices advertising the given name are reported, and each scan stops after 10000 ms.
        Log.i("HpBleFragment", "setScanRule: " + deviceName);
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setDeviceName(true, deviceName)   // 只扫描指定广播名的设备
                .setScanTimeOut(10000)              // 扫描超时时间
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    /**
     * 发送断开脑机指令
     */
    public static void sendCmdDisConnect(BleDevice bleDevice) {
        // Sends the disconnect body with a checksum appended to the given device; nothing is sent
        // when the device is null.
        Log.i(TAG, "发送指令 ble响应: 断开脑机指令 ");
        sendCmdToMcuByRing(bleDevice, HEAD, DISCONNECTRing_CMD, true);
    }

    /**
     * The disconnect command is sent first, while the link is still up. Then the subscription and
     * its callbacks are removed, the ring is disconnected if still connected, all devices are
     * dropped and the manager is destroyed. The View argument is not read.
     */
    public static void disconnectRing(View v) {
        BleDevice ringDevice = getRing_Device();
        if (ringDevice != null) {
            sendCmdDisConnect(ringDevice);
            Log.i(TAG, "发送指令  关闭disconnectRing指令: ");
            closeNotify(ringDevice, getServiceUUID(), getNotifyUUID());
            BleManager.getInstance().clearCharacterCallback(ringDevice);
            if (BleManager.getInstance().isConnected(ringDevice)) {
                BleManager.getInstance().disconnect(ringDevice);
            }
        }
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
    }


    /**
     * 检测通知，发送的uuid
     */
    public static boolean checkChar(int isUp) {
        BleDevice bleDevice = getRing_Device();
        BluetoothGatt gatt = BleManager.getInstance().getBluetoothGatt(bleDevice);
        if (gatt == null) {
            Log.i(TAG, "checkChar: gatt为空");
            return false;
        }
        if (gatt.getServices() == null) {
            Log.i(TAG, "checkChar: 服务为空");
            return false;
        }
        // Cleared first so that characteristics from an earlier connection cannot make the check
        // pass.
        Notify_Char = null;
        Write_Char = null;
        for (BluetoothGattService service : gatt.getServices()) {
            if (service.getUuid().toString().equals(ToolUtil.Service_UUID)
                    || service.getUuid().toString().equals(ToolUtil.Service_UUID1)
            ) {
                FireRingOperator.setServiceUUID(service.getUuid().toString());
                Log.i(TAG, "HpBleFragment checkChar: " + service.getUuid().toString());
                for (BluetoothGattCharacteristic bluetoothGattCharacteristic : service.getCharacteristics()) {
                    Log.i(TAG, "HpBleFragment checkChar.getUuid():" + bluetoothGattCharacteristic.getUuid().toString());
                    if (bluetoothGattCharacteristic.getUuid().toString().equals(ToolUtil.Notify_UUID)
                            || bluetoothGattCharacteristic.getUuid().toString().equals(ToolUtil.Notify_UUID1)) {
                        Log.i(TAG, "HpBleFragment:checkChar tzhi 11_" + bluetoothGattCharacteristic.getUuid().toString() + "__" + service.getUuid().toString());
                        FireRingOperator.setNotifyUUID(bluetoothGattCharacteristic.getUuid().toString());
                        //获取UUID
                        Notify_Char = bluetoothGattCharacteristic;
                    } else if (bluetoothGattCharacteristic.getUuid().toString().equals(ToolUtil.Notify_UUID2)) {
                        // A Notify_UUID2 match is stored as NotifyUUID1 and leaves NotifyUUID
                        // unchanged, yet it still becomes Notify_Char; when several notify matches
                        // appear, the one listed last wins.
                        Log.i(TAG, "HpBleFragment:checkChar tzhi 22_" + bluetoothGattCharacteristic.getUuid().toString() + "__" + service.getUuid().toString());
                        FireRingOperator.setNotifyUUID1(bluetoothGattCharacteristic.getUuid().toString());
                        //获取UUID
                        Notify_Char = bluetoothGattCharacteristic;
                    } else if (bluetoothGattCharacteristic.getUuid().toString().equals(ToolUtil.Write_UUID)
                            || bluetoothGattCharacteristic.getUuid().toString().equals(ToolUtil.Write_UUID1)) {
                        FireRingOperator.setWriteUUID(bluetoothGattCharacteristic.getUuid().toString());
                        Log.i(TAG, "HpBleFragment:checkChar tzhi 33_" + bluetoothGattCharacteristic.getUuid().toString());
                        //获取UUID
                        Write_Char = bluetoothGattCharacteristic;
                    }
                }
                // Stops after the first matching service, so a second matching service is never
                // examined.
                break;
            }
        }
        return !(Notify_Char == null || Write_Char == null);
    }

    /**
     * Shows the success layout as a centred short toast; a Toast needs a thread with a Looper, so
     * call this from the main thread.
     */
    public void showBleSuccessToast(Activity context) {
        Log.i(TAG, "showBleSuccessToast: " + context.getClass().getSimpleName());
        LayoutInflater inflater = context.getLayoutInflater();
        //初始化要弹出的view
        View view = inflater.inflate(R.layout.dialog_ble_success, context.findViewById(R.id.access_success_dialog));
        Toast toastStart = new Toast(context);
        toastStart.setGravity(Gravity.CENTER, 0, 0);
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.setView(view);
        toastStart.show();
    }

    /**
     * Takes the same steps with the same layout as showBleSuccessToast.
     */
    public void showBleSuccessHomeToast(Activity context) {
        Log.i(TAG, "showBleSuccessToast: " + context.getClass().getSimpleName());
        LayoutInflater inflater = context.getLayoutInflater();
        //初始化要弹出的view
        View view = inflater.inflate(R.layout.dialog_ble_success, context.findViewById(R.id.access_success_dialog));
        Toast toastStart = new Toast(context);
        toastStart.setGravity(Gravity.CENTER, 0, 0);
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.setView(view);
        toastStart.show();
    }

    /**
     * Converts the hex text with HexUtil and sends it as given, with no HEAD, checksum or 20-byte
     * splitting added here, to Ring_Device on the ServiceUUID and WriteUUID fields. Success is
     * logged and failure is ignored; null or empty text sends nothing.
     */
    public static void sendOrder(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        BleManager.getInstance().write(
                Ring_Device,//device
                ServiceUUID,//uuid_service
                WriteUUID,//uuid_write
                HexUtil.hexStringToBytes(str), new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] data) {
                        Log.i("发送指令成功", "write success, current: " + current
                                + " total: " + total
                                + " justWrite: " + HexUtil.formatHexString(data, true));
                    }

                    @Override
                    public void onWriteFailure(final BleException exception) {
                    }
                });
    }

    public static BleDevice getRing_Device() {
        return Ring_Device;
    }

    public static void setRing_Device(BleDevice ring_Device) {
        Ring_Device = ring_Device;
    }

    public static String getNotifyUUID() {
        return NotifyUUID;
    }

    public static void setNotifyUUID(String notifyUUID) {
        NotifyUUID = notifyUUID;
    }

    public static String getServiceUUID() {
        return ServiceUUID;
    }

    public static void setServiceUUID(String serviceUUID) {
        ServiceUUID = serviceUUID;
    }

    public static String getWriteUUID() {
        return WriteUUID;
    }

    public static void setWriteUUID(String writeUUID) {
        WriteUUID = writeUUID;
    }

    public static void setNotifyUUID1(String notifyUUID1) {
        NotifyUUID1 = notifyUUID1;
    }

    public static String getNotifyUUID1() {
        return NotifyUUID1;
    }

    /**
     * Apart from this setter, only checkChar sets Write_Char, clearing and reassigning it on each
     * call.
     */
    public static void setWrite_Char(BluetoothGattCharacteristic write_Char) {
        Write_Char = write_Char;
    }

    /**
     * Writes through the raw mBluetoothGatt instead of BleManager, using the current service and
     * write UUIDs. It returns without writing when the gatt, the service or the characteristic is
     * missing. It uses the default write type, which asks the device to respond. UUID.fromString
     * throws if a stored UUID string is malformed.
     */
    public static void writeDevice(BleDevice bleDevice, byte[] sendCommand) {
        UUID uuid_service = UUID.fromString(getServiceUUID());  //通信服务UUID
        UUID uuid_write = UUID.fromString(FireRingOperator.getWriteUUID());  //通信写服务

        BluetoothGatt gatt = FireRingOperator.mBluetoothGatt;  //通信服务

        BluetoothGattService gattService = null;
        if (gatt != null) {
            gattService = gatt.getService(uuid_service);
            if (gattService == null) {
                return;
            }
            BluetoothGattCharacteristic characteristic = getCharacteristic(gattService, uuid_write);
            if (characteristic == null) {
                return;
            }
            // setValue stores the bytes in the characteristic, and the writeCharacteristic call
            // below sends them; its boolean result is what gets logged.
            Log.i(TAG, "固件 writeDevice: ___" + characteristic.setValue(sendCommand));
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            FireRingOperator.mBluetoothGatt.writeCharacteristic(characteristic);
        }
    }

    /**
     * Returns null for a null service instead of throwing, so writeDevice only has to test the
     * result.
     */
    public static BluetoothGattCharacteristic getCharacteristic(BluetoothGattService gattService, UUID uuid) {
        return gattService != null
                ? gattService.getCharacteristic(uuid) : null;
    }

    /**
     * Skips in a loop because one skip call may skip fewer bytes than asked for; errors are
     * printed and swallowed.
     */
    private void skipFile(int skip, File file) {
        FileInputStream in;
        try {
            in = new FileInputStream(file);
            while (skip > 0) {
                long i = in.skip(skip);
                if (i == -1) {
                    throw new RuntimeException(file + ": unexpected EOF");
                }
                skip -= i;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens test.txt relative to the process working directory, marks the buffered stream with the
     * available byte count as its limit and resets to that mark; nothing is read or returned, and
     * failures are only printed.
     */
    private void getFileByte() {
        try {
            FileInputStream fis = new FileInputStream("test.txt");

            BufferedInputStream bufferedInputStream = new BufferedInputStream(fis);
            bufferedInputStream.mark(fis.available());

            bufferedInputStream.reset();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes content as given, without HEAD or checksum, in 20-byte pieces with a 20 ms pause
     * after each piece except the last; 41 bytes go out as 20, 20 and 1 with two pauses. A null
     * content array throws.
     */
    public static void sendCmdToMcuByFile(BleDevice bleDevice, byte[] content) {
        if (bleDevice == null) {
            Log.i(TAG, "sendCmdToMcuByRing: bleDevice == null");
            return;
        }
        int length = content.length;
        int packetMTULength = 20;
        if (length <= packetMTULength) {
            writeData(bleDevice, content);
        } else {
            int num = length % packetMTULength == 0 ? length / packetMTULength : (length / packetMTULength + 1);
            for (int i = 0; i < num; i++) {
                if (i + 1 == num) {
                    byte[] endBody = new byte[length - i * packetMTULength];
                    System.arraycopy(content, i * packetMTULength, endBody, 0, endBody.length);
                    writeData(bleDevice, endBody);
                } else {
                    byte[] body = new byte[packetMTULength];
                    System.arraycopy(content, i * packetMTULength, body, 0, body.length);
                    writeData(bleDevice, body);
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /*
     * bytes转换为Hex
     *
     * @param byte数组
     * @return 16进制代码
     */

    public static String bytesToHex(byte[] bytes) {

        // Produces two lowercase hex digits per byte: masking with 0xFF turns -86 into 170,
        // written "aa", and a value below 16 such as 3 gets a leading zero, giving "03". This is
        // the form decode expects.
        StringBuffer hexStr = new StringBuffer();

        int num;

        for (int i = 0; i < bytes.length; i++) {

            num = bytes[i] & 0xFF;

            String hexStrN = Integer.toHexString(num);
            if (hexStrN.length() < 2) {
                hexStr.append(0);
            }
            hexStr.append(hexStrN);
        }
        return hexStr.toString();

    }

    /**
     * Queues one write to the current service and write UUIDs through BleManager and logs the
     * bytes through MyLog; the outcome arrives in callbacks that do nothing, so failures are not
     * reported to the caller.
     */
    public static void writeData(BleDevice bleDevice, byte[] data) {
        MyLog.i(MyApplication.getInstance(), "发给脑环数据：", bytesToHex(data));
        BleManager.getInstance().write(
                bleDevice,
                FireRingOperator.getServiceUUID(),
                FireRingOperator.getWriteUUID(),
                data, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] data) {
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                    }
                });

    }


}
