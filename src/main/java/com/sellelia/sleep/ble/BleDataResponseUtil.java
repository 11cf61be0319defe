/*
 * Parses notification payloads from a BLE device, given as lowercase hex strings, and turns them
 * into Android broadcasts. detectResponseData is the entry point. It searches each string for
 * reply markers, and for frames that begin with "5555" it reads a sign byte that chooses power
 * parsing or wave parsing, the latter done by getBigData with getAmp. Command replies stop or
 * restart the caller's OneCmdTimerTask or OverTimerTask and may call back a BleCmdListener. Static
 * fields hold state shared across calls: the last ring and toy power, the disconnect listener, and
 * the firmware header fields that downloadFileAndWriteFile reads from a URL. bytesToHex, decode
 * and cmdCheckSum convert between bytes and hex text.
 */
package com.sellelia.sleep.ble;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.clj.fastble.data.BleDevice;
import com.sellelia.sleep.MyApplication;
import com.sellelia.sleep.tools.ToyDisconnctListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Keeps one shared instance. getBigData broadcasts through the context that was stored when that
 * instance was built. detectResponseData uses the context passed to each call, so the two kinds of
 * broadcast may go through different contexts.
 */
public class BleDataResponseUtil {
    private static final String TAG = "OneResponseHandler";
    private Context context;
    /**
     * Created lazily by getInstance. Later calls return it unchanged and ignore their context
     * argument.
     */
    private static BleDataResponseUtil bleDataResponseUtil;
    /**
     * Static, so every instance shares one listener. detectResponseData builds it from the first
     * context it sees and calls toDisconnect(true) on it when "aaee70" appears.
     */
    private static ToyDisconnctListener toyDisconnctListener;


    //================================================ 1、广播、常量池  ================================================

    // 脑机故障
    public static final String OPEN_DATA_FAIL_ACTION_BROCAST = "OPEN_DATA_FAIL_ACTION_BROCAST";
    public static final String TRAINMAP_CLOSE_ALL_DATA_FAIL_ACTION_BROCAST = "TRAINMAP_CLOSE_ALL_DATA_FAIL_ACTION_BROCAST";
    public static final String TRAINMAP_START_COTROL_FAIL_ACTION_BROCAST = "TRAINMAP_START_COTROL_FAIL_ACTION_BROCAST";
    public static final String TRAINMAP_CLOSE_COTROL_FAIL_ACTION_BROCAST = "TRAINMAP_CLOSE_COTROL_FAIL_ACTION_BROCAST";
    public static final String TRAINMAP_ONECMD_START_FAIL_ACTION_BROCAST = "TRAINMAP_ONECMD_START_FAIL_ACTION_BROCAST";
    public static final String TRAINMAP_TOY_YIDUIYI_CONNECT_FAIL_ACTION_BROCAST = "TRAINMAP_TOY_YIDUIYI_CONNECT_FAIL_ACTION_BROCAST";
    public static final String TRAINMAP_TOY_MAC_UUID_FAIL_ACTION_BROCAST = "TRAINMAP_TOY_MAC_UUID_FAIL_ACTION_BROCAST";
    public static final String TRAINMAP_PAUSE_RING_FAIL_ACTION_BROCAST = "TRAINMAP_PAUSE_RING_FAIL_ACTION_BROCAST";
    public static final String TRAINMAP_RING_POWER_ACTION_BROCAST = "TRAINMAP_RING_POWER_ACTION_BROCAST";
    public static final String TRAINMAP_RING_BIGDATA_BROCAST = "TRAINMAP_RING_BIGDATA_BROCAST";
    public static final String TRAINMAP_PAUSE_RING_RESPONSE_ACTION_BROCAST = "TRAINMAP_PAUSE_RING_RESPONSE_ACTION_BROCAST";
    public static final String TRAINMAP_CLOSE_RING_RESPONSE_ACTION_BROCAST = "TRAINMAP_CLOSE_RING_RESPONSE_ACTION_BROCAST";
    public static final String TRAINMAP_OPEN_RING_RESPONSE_ACTION_BROCAST = "TRAINMAP_OPEN_RING_RESPONSE_ACTION_BROCAST";
    public static final String TRAINMAP_ONE_CMD_OTHER_REPONSE_ACTION_BROCAST = "TRAINMAP_ONE_CMD_OTHER_REPONSE_ACTION_BROCAST";
    public static final String TRAINMAP_SEND_CMD_NOPESPONSE_FAIL_ACTION_BROCAST = "TRAINMAP_SEND_CMD_NOPESPONSE_FAIL_ACTION_BROCAST";
    public static final String TRAINMAP_OPEN_RING_LED_FAIL_ACTION_BROCAST = "TRAINMAP_OPEN_RING_LED_FAIL_ACTION_BROCAST";
    public static final String TRAINMAP_LED_NORESPONSE_FAIL_ACTION_BROCAST = "TRAINMAP_LED_NORESPONSE_FAIL_ACTION_BROCAST";
    public static final String TRAINMAP_CLOSE_MUSIC_ACTION = "TRAINMAP_CLOSE_MUSIC_ACTION";
    public static final String TRAINMAP_BLE_AUTO_DISCONNECT_ACTION_BROCAST = "TRAINMAP_BLE_AUTO_DISCONNECT_ACTION_BROCAST";

    public static final String TRAINMAP_RING_OPEN_CES_Electricity_ACTION_BROCAST = "TRAINMAP_RING_OPEN_CES_Electricity_ACTION_BROCAST";
    public static final String TRAINMAP_RING_CLOSE_CES_Electricity_ACTION_BROCAST = "TRAINMAP_RING_CLOSE_CES_Electricity_ACTION_BROCAST";

    public static final String TRAINMAP_RING_SET_CES_LEVEL_ACTION_BROCAST = "TRAINMAP_RING_SET_CES_LEVEL_ACTION_BROCAST";

    public static final String OPEN_CES_Electricity_ERROR_ACTION_BROCAST = "OPEN_CES_Electricity_ERROR_ACTION_BROCAST";

    public static final String OPEN_CES_Electricity_FAIL_ACTION_BROCAST = "OPEN_CES_Electricity_FAIL_ACTION_BROCAST";
    public static final String CLOSE_CES_Electricity_FAIL_ACTION_BROCAST = "CLOSE_CES_Electricity_FAIL_ACTION_BROCAST";
    public static final String SET_CES_LEVEL_FAIL_ACTION_BROCAST = "SET_CES_LEVEL_FAIL_ACTION_BROCAST";
    public static final String GET_CES_STATUS_FAIL_ACTION_BROCAST = "GET_CES_STATUS_FAIL_ACTION_BROCAST";

    public static final String TRAINMAP_DEVICE_DISCONNECT_ACTION = "TRAINMAP_DEVICE_DISCONNECT_ACTION";
    public static final String TRAINMAP_DEVICE_BLECONNECTFIAL_ACTION = "TRAINMAP_DEVICE_BLECONNECTFIAL_ACTION";
    public static final String TRAINMAP_DEVICE_BLECONNECTSUCCESS_ACTION = "TRAINMAP_DEVICE_BLECONNECTSUCCESS_ACTION";


    public static final String TRAINMAP_RING_POWER_CLOSE = "TRAINMAP_DEVICE_RING_POWER_CLOSE";
    public static final String TRAINMAP_TOY_POWER_ACTION_BROCAST = "TRAINMAP_TOY_POWER_ACTION_BROCAST";


    //call back response
    public static final String SIGN_LITTLE_DATA = "04";
    public static final String SIGN_RING_POWER = "02";//脑环电量
    public static final String SIGN_BIG_DATA = "20";//脑波数据
    /**
     * Marker located with indexOf in getBigData; the wave bands start four characters after it.
     */
    public static final String SIGN_WAVE_DATA = "0418";
    // RECEIVE_TO_BLE  相关常量池
    public static final String $data = "5555";
    public static final String $555502 = "555502";
    public static final String $55552001 = "55552001";
    public static final String $ok8e = "aadd8e";
    public static final String $aadd00 = "aadd0000";//关闭所有数据帧
    public static final String $ok0a = "aadd0a";// 开始一对一连接
    public static final String $ok07 = "aadd07";//开启脑控
    public static final String $ok08 = "aadd08";
    public static final String $okaadd09 = "aadd09";// 关闭脑控
    public static final String $okaadd0d01 = "aadd0d01";// 打开电流
    public static final String $okaadd0d02 = "aadd0d02";//关闭电流
    public static final String $okaadd0d03 = "aadd0d03";//设置电流档位
    public static final String $okaadd0d06 = "aadd0d06";
    public static final String $okaadd0d56 = "aadd0d56";


    public static String $okaadd24 = "aadd24";
    public static final String $okaadd5a = "aadd5a";// 关机
    public static final String $okdd31 = "aadd31";
    public static final String $ok86 = "aadd86";
    public static final String $ok8a = "aadd8a";// 教具有电量
    public static final String $okff = "aaddff";// 打开所有数据帧
    public static final String $okd0 = "aaddd0";
    public static final String $okaaddec = "aaddec";// led灯
    public static final String $okaaddef = "aaddef";// 蜂鸣器灯
    public static final String $aadd34 = "aadd34";// 陀螺仪响应
    public static final String $ok70 = "aaee70";// 教具是否断开




    /**
     * Filled from the first chunk of the downloaded file by downloadFileAndWriteFile; volatile, so
     * other threads see the newly assigned arrays.
     */
    public static volatile byte[] firmUpgradeByte0;
    public static volatile byte[] firmUpgradeCRC32;
    public static volatile byte payload;
    //用于转换成16进制字符
    private static String hexString = "0123456789abcdef";

    public static int okDai;
    public static int att;
    public static int med;
    public static int amp;
    public static int delta;//脑电
    public static int theta;//脑电
    public static int low_alpha;//脑电
    public static int high_alpha;//脑电
    public static int low_beta;//脑电
    public static int high_beta;//脑电
    public static int low_gamma;//脑电

    /**
     * Last parsed power values. ringPower is written before its range check, so a value above 100
     * is kept and later passed to BleCmdListener.okConnect.
     */
    public static int toyPower;
    public static int ringPower;


    //================================================ 2、构造方法  ================================================
    public BleDataResponseUtil(Context context) {
        this.context = context;
    }

    /**
     * The null check outside the lock skips synchronization once the instance exists; the second
     * check inside the lock stops two threads from both creating one.
     */
    public static BleDataResponseUtil getInstance(Context context) {
        if (bleDataResponseUtil == null) {
            synchronized (BleDataResponseUtil.class) {
                if (bleDataResponseUtil == null) {
                    bleDataResponseUtil = new BleDataResponseUtil(context);
                }
            }
        }
        return bleDataResponseUtil;
    }

    //==============================================  3、 接口监听  ================================================
    public interface BleCmdListener {
        /**
         * Called with true after a set-level ("aadd0d03") or "aadd07" reply when a OneCmdTimerTask
         * was passed in, together with the device name and the static ringPower.
         */
        void okConnect(boolean isOkConect, String device, int ringPower);
    }

    /**
     * Checks hex against each reply marker with separate if statements, not else-if, so a string
     * holding several markers triggers several actions in one call. posi is copied into broadcasts
     * as "type", and bleDevice supplies the name. bleCmdListener is used only together with a
     * non-null oneCmdTimerTask, and it must then be non-null.
     */
    public void detectResponseData(
            Context context,
            int posi,
            BleDevice bleDevice,
            String hex,
            OneCmdTimerTask oneCmdTimerTask,
            OverTimerTask timerTask,
            BleCmdListener bleCmdListener
    ) {

        // Strings shorter than 8 characters, the length of the longest reply markers, are dropped
        // before any parsing.
        if (hex.length() < 8) {
            return;
        }

        // Created once from the first call's context and reused by later calls.
        if (null == toyDisconnctListener) {
            toyDisconnctListener = new ToyDisconnctListener(context);
        }
        // First two bytes; only "5555" routes to the data-frame parsing at the end of the method.
        String header = hex.substring(0, 4);
        if (hex.contains($okaadd0d01)) { //打开电流
            Log.i(TAG, "TimerTask: 响应:打开电流 " + hex + " yesok响应");
            int indexOf = hex.indexOf($okaadd0d01);
            // The status is the byte right after the 8-character marker, so "aadd0d0100" gives
            // "00". Only "00" and "ff" (the hex is lower case) send a broadcast. Any other value is
            // only logged.
            String OpenCESElectricitySsataus = hex.substring(indexOf + 8, indexOf + 10);
            Log.i(TAG, "TimerTask: 响应:打开电流 是否成功-Result：" + OpenCESElectricitySsataus);
            if (OpenCESElectricitySsataus.equals("00")) {
                Log.i(TAG, "TimerTask: 响应:打开电流 成功");
                Intent intent = new Intent(TRAINMAP_RING_OPEN_CES_Electricity_ACTION_BROCAST);
                intent.putExtra("type", posi);
                intent.putExtra("bleName", bleDevice.getName());
                context.sendBroadcast(intent);
            } else if (OpenCESElectricitySsataus.equals("ff")) {
                Log.i(TAG, "TimerTask: 响应:打开电流 打开电流出错");
                Intent intent = new Intent(OPEN_CES_Electricity_ERROR_ACTION_BROCAST);
                intent.putExtra("type", posi);
                intent.putExtra("bleName", bleDevice.getName());
                context.sendBroadcast(intent);
            }
        }
        if (hex.contains($okaadd0d02)) { //关闭电流
            Log.i(TAG, "TimerTask: 响应:关闭电流 " + hex + " yesok响应");
            // checkSumByGetData returns true for any input, so each isOkCheck branch in this
            // method runs whenever its marker is found.
            boolean isOkCheck = checkSumByGetData(hex, $okaadd0d02);
            if (isOkCheck) {
                Log.i(TAG, "isOkCheck:关闭电流  ");
                Intent intent = new Intent(TRAINMAP_RING_CLOSE_CES_Electricity_ACTION_BROCAST);
                intent.putExtra("type", posi);
                intent.putExtra("bleName", bleDevice.getName());
                context.sendBroadcast(intent);
            }
        }
        if (hex.contains($okaadd0d03)) { //设置档位
            Log.i(TAG, "TimerTask: 响应:设置电流挡位 " + hex + " yesok响应");
            boolean isOkCheck = checkSumByGetData(hex, $okaadd0d03);
            if (isOkCheck) {
                Log.i(TAG, "isOkCheck:设置电流挡位  ");
                // The timer task is stopped before the listener is told the command succeeded.
                // With no timer task the listener is not called, but the broadcast below still
                // goes out.
                if (oneCmdTimerTask != null) {
                    oneCmdTimerTask.stop();
                    bleCmdListener.okConnect(true, bleDevice.getName(), ringPower);
                }
                Intent intent = new Intent(TRAINMAP_RING_SET_CES_LEVEL_ACTION_BROCAST);
                intent.putExtra("type", posi);
                intent.putExtra("bleName", bleDevice.getName());
                context.sendBroadcast(intent);
            }
        }

        if (hex.contains($okaadd5a)) {//脑机关机
            Log.i(TAG, "TimerTask: 响应:脑机关机指令  yesok响应");
            boolean isOkCheck = checkSumByGetData(hex, $okaadd5a);
            if (isOkCheck) {
                Log.i(TAG, "isOkCheck:脑机关机  ");
                Intent intent = new Intent(TRAINMAP_RING_POWER_CLOSE);
                intent.putExtra("type", posi);
                intent.putExtra("bleName", bleDevice.getName());
                context.sendBroadcast(intent);
            }
        }
        // On this reply the OneCmdTimerTask is stopped and started again for this device with 2,
        // the name, posi, two nulls and -1.
        if (hex.contains($ok0a)) {
            Log.i(TAG, "detectResponseData: " + hex);
            boolean isOkCheck = checkSumByGetData(hex, $ok0a);
            Log.i(TAG, "isOkCheck:一对一连接  " + isOkCheck);
            if (isOkCheck) {
                Log.i(TAG, "TimerTask: 响应:一对一连接 yesok响应");
                if (oneCmdTimerTask != null) {
                    oneCmdTimerTask.stop();
                    oneCmdTimerTask.start(2, bleDevice.getName(), posi, null, null, -1);
                }

            }

        }
        // Same handling as the set-level reply, but no broadcast is sent.
        if (hex.contains($ok07)) {
            boolean isOkCheck = checkSumByGetData(hex, $ok07);
            Log.i(TAG, "isOkCheck:开启脑控  " + isOkCheck);
            if (isOkCheck) {
                Log.i(TAG, "TimerTask: 响应:开启脑控 yesok响应");
                if (oneCmdTimerTask != null) {
                    oneCmdTimerTask.stop();
                    bleCmdListener.okConnect(true, bleDevice.getName(), ringPower);
                }
            }
        }
        // Only broadcasts; no timer task is touched.
        if (hex.contains($okff)) {
            boolean isOkCheck = checkSumByGetData(hex, $okff);
            Log.i(TAG, "isOkCheck:打开所有数据帧  " + isOkCheck);
            if (isOkCheck) {
                Log.i(TAG, "TimerTask: 响应:打开所有数据帧  yesok响应");
                Intent intent = new Intent(TRAINMAP_ONE_CMD_OTHER_REPONSE_ACTION_BROCAST);
                intent.putExtra("type", posi);
                intent.putExtra("bleName", bleDevice.getName());
                context.sendBroadcast(intent);
            }
        }
        // Stops the OverTimerTask, then broadcasts the close response with the name and posi.
        if (hex.contains($okaadd09)) {//关闭脑控
            Log.i(TAG, "TimerTask: 响应 :关闭脑控  yesok响应" + bleDevice.getName());
            boolean isOkCheck = checkSumByGetData(hex, $okaadd09);
            if (isOkCheck) {
                if (timerTask != null) {
                    timerTask.stop();
                }
                Intent intent = new Intent(TRAINMAP_CLOSE_RING_RESPONSE_ACTION_BROCAST);
                intent.putExtra("bleName", bleDevice.getName());
                intent.putExtra("type", posi);
                context.sendBroadcast(intent);
            }
        }
        // The OverTimerTask is stopped and then started with 14 and the device name, so the
        // earlier run ends before the new one begins.
        if (hex.contains($aadd00)) {//关闭所有数据帧
            Log.i(TAG, "TimerTask: 响应 :关闭数据帧 yesok响应");
            boolean isOkCheck = checkSumByGetData(hex, $aadd00);
            Log.i(TAG, "isOkCheck:关闭数据帧 " + isOkCheck);
            if (isOkCheck) {
                if (timerTask != null) {
                    timerTask.stop();
                    timerTask.start(14, bleDevice.getName());
                }
            }
        }
        // These markers are only logged; no state changes and no broadcast follow.
        if (hex.contains($okaaddec)) {
            Log.i(TAG, "TimerTask: 响应 :LED灯 yesok响应");
            checkSumByGetData(hex, $okaaddec);
        }
        if (hex.contains($okaaddef)) {
            Log.i(TAG, "TimerTask: 响应 :蜂鸣器灯 yesok响应");
            checkSumByGetData(hex, $okaaddec);
        }
        if (hex.contains($aadd34)) {
            Log.i(TAG, "isOkCheck:陀螺仪响应  " + checkSumByGetData(hex, $aadd34));
        }
        // No check call here: any string containing "aaee70" reports a disconnect to the shared
        // listener.
        if (hex.contains($ok70)) {//教具是否断开
            Log.i(TAG, "ble响应:教具是否断开 yesok响应");
            toyDisconnctListener.toDisconnect(true);
        }
        if (hex.contains($ok8a)) {//教具电量
            boolean isOkCheck = checkSumByGetData(hex, $ok8a);
            Log.i(TAG, "isOkCheck: 教具有电量 " + isOkCheck);
            if (isOkCheck) {
                // The power byte is the two characters after the 6-character marker. "aadd8a50"
                // gives 0x50 = 80, which is broadcast; values 101..255 are stored in toyPower but
                // not broadcast.
                int indexOftoyPower = hex.indexOf($ok8a);
                int hexLength = hex.length();
                //长度不够时跳过电量解析
                if (hexLength >= indexOftoyPower + 8) {
                    toyPower = Integer.parseInt(hex.substring(indexOftoyPower + 6, indexOftoyPower + 8), 16);
                    if (toyPower <= 100) {
                        // This broadcast carries "toyPower" and the whole BleDevice as
                        // "ble_device" instead of "type" and "bleName".
                        Intent intent = new Intent(TRAINMAP_TOY_POWER_ACTION_BROCAST);
                        Log.i(TAG, "教具有电量: " + toyPower);
                        intent.putExtra("toyPower", toyPower);
                        intent.putExtra("ble_device", bleDevice);
                        //发送广播
                        context.sendBroadcast(intent);
                    }
                }
            }
        }


        if (header.equals($data)) {//5555 cmd数据帧
            // The sign byte at positions 4..6 picks the parse path; any other sign value falls
            // through with nothing done.
            String sign = hex.substring(4, 6);
            if (sign.equals(SIGN_RING_POWER)) {
                // Power is the byte at positions 8..10. "5555020064" gives 0x64 = 100, which is
                // broadcast; 0x65 = 101 is not.
                ringPower = Integer.parseInt(hex.substring(8, 10), 16);
                if (ringPower <= 100) {
                    Intent intent = new Intent(TRAINMAP_RING_POWER_ACTION_BROCAST);
                    Log.i(TAG, "TimerTask 脑环有电量: " + ringPower);
                    intent.putExtra("type", posi);
                    intent.putExtra("ringPower", ringPower);
                    intent.putExtra("bleName", bleDevice.getName());
                    // Sent through the application object rather than the context argument.
                    MyApplication.getInstance().sendBroadcast(intent);
                }
            } else if (sign.equals(SIGN_BIG_DATA)) {
                getBigData(bleDevice, posi, hex);
            } else if (sign.equals(SIGN_LITTLE_DATA)) {

            }
        }
    }

    /**
     * Reads single-byte values at fixed offsets from a "5555" frame, derives amp, parses up to
     * eight wave bands, then broadcasts everything through the instance's stored context. The
     * string must reach offset 20, because the first four values are parsed without a length
     * check.
     */
    public void getBigData(
            BleDevice bleDevice,
            int posi,
            String hex
    ) {
        // Offsets count hex characters: okDai is byte 4, att byte 6, med byte 8 and sleep byte 9
        // of the frame, while bytes 5 and 7 are skipped.
        int okDai = Integer.parseInt(hex.substring(8, 10), 16);
        int att = Integer.parseInt(hex.substring(12, 14), 16);
        int med = Integer.parseInt(hex.substring(16, 18), 16);
        int sleep = Integer.parseInt(hex.substring(18, 20), 16);


        int amp = getAmp(att, med);

        //脑电波开始
        int index = hex.indexOf(SIGN_WAVE_DATA);
        Log.i(TAG, "onCharacteristicChanged:lineDataHeaderIndex: " + index);
        // A band whose bytes are not present stays 0 in both forms.
        int delta = 0, theta = 0, low_alpha = 0, high_alpha = 0,
                low_beta = 0, high_beta = 0, low_gamma = 0, middle_gamma = 0;
        int delta_websocketdata = 0, theta_websocketdata = 0, low_alpha_websocketdata = 0, high_alpha_websocketdata = 0,
                low_beta_websocketdata = 0, high_beta_websocketdata = 0, low_gamma_websocketdata = 0, middle_gamma_websocketdata = 0;
        //每个频段 3 字节：求和值，以及按高、中、低字节拼成的值
        if (hex.length() >= index + 10) {
            Log.i(TAG, "getBigData10: have data");
            // Two forms per band: the sum of the three bytes, at most 765, and the big-endian
            // 24-bit value. Bytes 01 02 03 give 6 and 0x010203 = 66051.
            delta = Integer.parseInt(hex.substring(index + 4, index + 6), 16) + Integer.parseInt(hex.substring(index + 6, index + 8), 16)
                    + Integer.parseInt(hex.substring(index + 8, index + 10), 16);

            delta_websocketdata = Integer.parseInt(hex.substring(index + 4, index + 6), 16) << 16//在这里是数据高字节
                    | Integer.parseInt(hex.substring(index + 6, index + 8), 16) << 8
                    | Integer.parseInt(hex.substring(index + 8, index + 10), 16);
        }
        // Each later band needs six more characters. The checks are independent, so a short string
        // fills the earlier bands and leaves the later ones 0.
        if (hex.length() >= index + 16) {
            Log.i(TAG, "getBigData12: have data");
            theta = Integer.parseInt(hex.substring(index + 10, index + 12), 16) + Integer.parseInt(hex.substring(index + 12, index + 14), 16)
                    + Integer.parseInt(hex.substring(index + 14, index + 16), 16);

            theta_websocketdata = Integer.parseInt(hex.substring(index + 10, index + 12), 16) << 16//在这里是数据高字节
                    | Integer.parseInt(hex.substring(index + 12, index + 14), 16) << 8
                    | Integer.parseInt(hex.substring(index + 14, index + 16), 16);
        }
        if (hex.length() >= index + 22) {
            Log.i(TAG, "getBigData22: have data");
            low_alpha = Integer.parseInt(hex.substring(index + 16, index + 18), 16) + Integer.parseInt(hex.substring(index + 18, index + 20), 16)
                    + Integer.parseInt(hex.substring(index + 20, index + 22), 16);

            low_alpha_websocketdata = Integer.parseInt(hex.substring(index + 16, index + 18), 16) << 16//在这里是数据高字节
                    | Integer.parseInt(hex.substring(index + 18, index + 20), 16) << 8
                    | Integer.parseInt(hex.substring(index + 20, index + 22), 16);
        }
        if (hex.length() >= index + 28) {
            Log.i(TAG, "getBigData28: have data");
            high_alpha = Integer.parseInt(hex.substring(index + 22, index + 24), 16) + Integer.parseInt(hex.substring(index + 24, index + 26), 16)
                    + Integer.parseInt(hex.substring(index + 26, index + 28), 16);

            high_alpha_websocketdata = Integer.parseInt(hex.substring(index + 22, index + 24), 16) << 16//在这里是数据高字节
                    | Integer.parseInt(hex.substring(index + 24, index + 26), 16) << 8
                    | Integer.parseInt(hex.substring(index + 26, index + 28), 16);
        }
        if (hex.length() >= index + 34) {
            Log.i(TAG, "getBigData34: have data");
            low_beta = Integer.parseInt(hex.substring(index + 28, index + 30), 16) + Integer.parseInt(hex.substring(index + 30, index + 32), 16)
                    + Integer.parseInt(hex.substring(index + 32, index + 34), 16);

            low_beta_websocketdata = Integer.parseInt(hex.substring(index + 28, index + 30), 16) << 16//在这里是数据高字节
                    | Integer.parseInt(hex.substring(index + 30, index + 32), 16) << 8
                    | Integer.parseInt(hex.substring(index + 32, index + 34), 16);
        }
        if (hex.length() >= index + 40) {
            Log.i(TAG, "getBigData40: have data");
            high_beta = Integer.parseInt(hex.substring(index + 34, index + 36), 16) + Integer.parseInt(hex.substring(index + 36, index + 38), 16)
                    + Integer.parseInt(hex.substring(index + 38, index + 40), 16);

            high_beta_websocketdata = Integer.parseInt(hex.substring(index + 34, index + 36), 16) << 16//在这里是数据高字节
                    | Integer.parseInt(hex.substring(index + 36, index + 38), 16) << 8
                    | Integer.parseInt(hex.substring(index + 38, index + 40), 16);
        }
        if (hex.length() >= index + 46) {
            Log.i(TAG, "getBigData46: have data");
            low_gamma = Integer.parseInt(hex.substring(index + 40, index + 42), 16) + Integer.parseInt(hex.substring(index + 42, index + 44), 16)
                    + Integer.parseInt(hex.substring(index + 44, index + 46), 16);

            low_gamma_websocketdata = Integer.parseInt(hex.substring(index + 40, index + 42), 16) << 16//在这里是数据高字节
                    | Integer.parseInt(hex.substring(index + 42, index + 44), 16) << 8
                    | Integer.parseInt(hex.substring(index + 44, index + 46), 16);
        }
        if (hex.length() >= index + 52) {
            Log.i(TAG, "getBigData52: have data");
            middle_gamma = Integer.parseInt(hex.substring(index + 46, index + 48), 16) + Integer.parseInt(hex.substring(index + 48, index + 50), 16)
                    + Integer.parseInt(hex.substring(index + 50, index + 52), 16);

            middle_gamma_websocketdata = Integer.parseInt(hex.substring(index + 46, index + 48), 16) << 16//在这里是数据高字节
                    | Integer.parseInt(hex.substring(index + 48, index + 50), 16) << 8
                    | Integer.parseInt(hex.substring(index + 50, index + 52), 16);
        }

        // Extras hold the byte sums under the band names and the 24-bit values under the
        // "_websocketdata" names, plus the BleDevice as "bledevice".
        Intent mIntent = new Intent(TRAINMAP_RING_BIGDATA_BROCAST);
        mIntent.putExtra("okDai", okDai);
        mIntent.putExtra("type", posi);
        mIntent.putExtra("att", att);

        mIntent.putExtra("med", med);
        mIntent.putExtra("amp", amp);
        mIntent.putExtra("delta", delta);
        mIntent.putExtra("theta", theta);
        mIntent.putExtra("low_alpha", low_alpha);

        mIntent.putExtra("high_alpha", high_alpha);
        mIntent.putExtra("low_beta", low_beta);
        mIntent.putExtra("high_beta", high_beta);
        mIntent.putExtra("low_gamma", low_gamma);
        mIntent.putExtra("middle_gamma", middle_gamma);
        mIntent.putExtra("sleep", sleep);

        mIntent.putExtra("delta_websocketdata", delta_websocketdata);
        mIntent.putExtra("theta_websocketdata", theta_websocketdata);
        mIntent.putExtra("low_alpha_websocketdata", low_alpha_websocketdata);
        mIntent.putExtra("high_alpha_websocketdata", high_alpha_websocketdata);
        mIntent.putExtra("low_beta_websocketdata", low_beta_websocketdata);
        mIntent.putExtra("high_beta_websocketdata", high_beta_websocketdata);
        mIntent.putExtra("low_gamma_websocketdata", low_gamma_websocketdata);
        mIntent.putExtra("middle_gamma_websocketdata", middle_gamma_websocketdata);

        mIntent.putExtra("bledevice", bleDevice);
        // Marks this device name in BleRingOperator's map before the broadcast goes out.
        BleRingOperator.setDataToMap(bleDevice.getName(), true);
        //发送广播
        context.sendBroadcast(mIntent);
        //脑波结束

    }

    //按 att、med 所在区间计算 amp 值
    public int getAmp(int att, int med) {
        // Picks a linear formula from the ranges att and med fall in, and reduces it by their
        // absolute difference. att 70 with med 50 gives diff 20 and 100 - 10 = 90; att 70 with med
        // 30 gives 63.75 - 3.75 = 60.
        int diff = Math.abs(att - med);
        if (att >= 60) {
            if (med >= 40) {
                // The (int) cast truncates the product before subtracting: diff 3 gives 1.5, cut
                // to 1, so 99.
                return 100 - (int) (diff * 0.5);
            }
            // Here the whole expression is cast: diff 5 gives 63.75 - 0.9375 = 62.8125, which
            // becomes 62.
            return (int) (63.75 - diff * 0.1875);
        } else if (att >= 40) {
            if (med >= 60) {
                return 70 - (int) (diff * 0.25);
            }
            if (med >= 40) {
                return 75 - (int) (diff * 0.75);
            }
            return (int) (55.0 - diff * 0.25);
        } else if (att > 0) {
            if (med >= 60) {
                return (int) (53.75 - diff * 0.1875);
            }
            if (med >= 40) {
                return (int) (47.5 - diff * 0.375);
            }
            return (int) (30.0 - diff * 0.75);
        }
        // Only reached with att at or below 0. Both zero gives 0, while att 0 and med 50 give 100
        // - 50 = 50.
        if (med <= 0) {
            return 0;
        }
        return 100 - diff;
    }

    /**
     * Opens an HTTP connection to fileUrl and reads the body in blocks through
     * FireRingOperator.readBlock until it returns 0 or less. The only results are the static
     * header fields and log lines. It must run off the main thread, because Android refuses
     * network I/O there.
     */
    public void downloadFileAndWriteFile(Context context, String fileUrl) {
        // TextUtils.isEmpty treats null and "" alike, so both return before any connection is
        // opened.
        if (TextUtils.isEmpty(fileUrl)) {
            Log.i(TAG, "固件升级 readfile_hex 下载地址为空 __: ");
            return;
        }
        try {
            URL url = new URL(fileUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            InputStream is = conn.getInputStream();
            Log.i(TAG, "readfile_hex 原始大小 开始 __: " + conn.getContentLength());
            byte[] buffer = new byte[16];
            int len = 0;
            int i = 0;
            // A chunk is 16 bytes (fewer only at the end of the stream). Only chunks 1 and 2 are
            // looked at, and the rest of the stream is read and dropped.
            while ((len = FireRingOperator.readBlock(is, buffer)) > 0) {
                //第一行文件头：4..7 为 byte0，8..11 为 CRC32，12 为 payload
                i += 1;
                if (i == 1) {
                    // The arrays are replaced rather than filled in place, so a reader holding an
                    // earlier array keeps its old contents.
                    firmUpgradeByte0 = new byte[]{buffer[4], buffer[5], buffer[6], buffer[7]};
                    firmUpgradeCRC32 = new byte[]{buffer[8], buffer[9], buffer[10], buffer[11]};
                    payload = buffer[12];
                    Log.i(TAG, "固件升级文件头 readfile_hex byte0 __: " + payload + "____" + bytesToHex(firmUpgradeCRC32) + "___" + bytesToHex(firmUpgradeByte0) + "____" + bytesToHex(buffer));
                } else if (i == 2) {
                    // The second chunk is only logged, as hex and as text through decode.
                    String byte1 = bytesToHex(buffer);
                    Log.i(TAG, "固件升级文件头 readfile_hex byte1 __: " + byte1 + "__" + decode(byte1));
                }

            }
            is.close();
            Log.i(TAG, "固件升级 readfile_hex 结束 __: ");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each pair of lowercase hex characters into one byte, high nibble first, and builds a
     * String with the platform default charset. The input needs an even length, or charAt(i + 1)
     * throws on the last pair. "4a30" gives the bytes 0x4a and 0x30.
     */
    public String decode(String hex) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(hex.length() / 2);
        //将每2位16进制字符转换成1个字节
        for (int i = 0; i < hex.length(); i += 2)
            baos.write((hexString.indexOf(hex.charAt(i)) << 4 | hexString.indexOf(hex.charAt(i + 1))));
        return new String(baos.toByteArray());
    }


    /**
     * Adds 256 to negative bytes to get 0..255 and pads values below 16 with a leading 0, so each
     * byte gives exactly two lowercase characters: {0x0a, (byte) 0xf0} gives "0af0".
     */
    public String bytesToHex(byte[] bytes) {
        StringBuffer hexStr = new StringBuffer();
        //把数组每一字节换成两位16进制字符
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                hexStr.append(0);
            }
            hexStr.append(Integer.toHexString(digital));
        }
        return hexStr.toString();
    }


    /**
     * Ignores both arguments and returns true, so every caller's check passes.
     */
    public boolean checkSumByGetData(String hex, String cmd) {
        return true;
    }

    /**
     * Adds the bytes as signed values, keeps the low 8 bits and inverts them. {0x01, 0x02} sums to
     * 3 and gives 0xfc; {(byte) 0xff, 0x02} sums to -1 + 2 = 1 and gives 0xfe.
     */
    public byte cmdCheckSum(byte[] data) {
        int sum = 0;
        for (int i = 0; i < data.length; i++) {
            sum = sum + data[i];
        }
        // Masking once after the loop is enough, because the low byte of the sum is the same
        // whether the bytes were added as signed or unsigned values.
        sum = sum & 0x000000FF;
        sum = ~sum & 0x000000ff;
        return (byte) sum;
    }
}
