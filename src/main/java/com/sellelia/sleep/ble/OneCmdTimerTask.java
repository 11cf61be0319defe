/*
 * Resends one ring command on a timer until stopped, and reports failure when a command type runs
 * out of attempts. start stores the command type, device name and toy details, picks a 1500 ms
 * period for type 1 or 3000 ms for the others, and posts run after 5 ms. Each run increments the
 * shared attempt counter. It then either resends the command to the device looked up by bleName,
 * or, at that type's limit, broadcasts a failure intent with bleName and type and resets the
 * counter. run reposts itself after every pass, so only stop (which start also calls) ends the
 * cycle.
 */
package com.sellelia.sleep.ble;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.sellelia.sleep.MyApplication;
import com.sellelia.sleep.tools.MyLog;
import com.sellelia.sleep.tools.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * The implicit Handler() super constructor binds this object to the constructing thread's Looper,
 * so every run pass executes on that thread. The object posts itself as the Runnable.
 */
public class OneCmdTimerTask extends Handler implements Runnable {
    private static final String TAG = "OneCmdTimerTask";
    private Context context;
    /**
     * Not used to build any command; it is only copied into each failure broadcast so receivers
     * can tell callers apart.
     */
    private int type;
    private BleRingOperator bleRingOperator;
    /**
     * Attempt counter shared by every command type. It is reset by stop and after each failure
     * broadcast, so a new start always begins counting from 1.
     */
    private int reconnectCount = 0;
    private String bleName;
    private int cmdType = 1;
    /**
     * Repost period in milliseconds, rewritten by every start call: 1500 for type 1, 3000
     * otherwise.
     */
    private long DELAY = 1000;
    /**
     * Read only by command type 6, where values 1 to 10 select a level constant; any other value
     * sends nothing on that pass.
     */
    private int cesLevel = 0;
    private String toy_uuid;
    /**
     * Substring-matched in type 1 to choose the gyro switch, the mode frame and the connect
     * command. Those branches call contains on it, so it must not be null there.
     */
    private String toyCode;

    /**
     * Only wires up the shared BleRingOperator. Nothing is posted until start is called.
     */
    public OneCmdTimerTask(Context context) {
        this.context = context;
        bleRingOperator = BleRingOperator.getInstance(context);
    }

    /**
     * @param cmdType 1：教具一对一连接；2：开启脑控；3：打开数据帧；5：打开电流输出；6：设置电流挡位
     */
    public void start(int cmdType, String bleName, int type, String toy_uuid, String toyCode , int cesLevel) {
        // Stopping first removes any pending pass of a previous command and zeroes the counter.
        // Without it, two schedules of this same Runnable could interleave and share one counter.
        stop();
        this.type = type;
        this.bleName = bleName;
        this.cmdType = cmdType;
        this.cesLevel = cesLevel;
        this.toy_uuid = toy_uuid;
        this.toyCode = toyCode;
        // Example: for type 1, passes run at 5, 1505, 3005 ms and so on. The eighth pass, at 5 + 7
        // × 1500 = 10505 ms, is the one that broadcasts failure.
        if (cmdType == 1) {
            DELAY = 1500;
            postDelayed(this, 5);
        } else {
            DELAY = 3000;
            postDelayed(this, 5);
        }

    }

    /**
     * removeCallbacks drops every pending post of this Runnable on this Handler. A pass that is
     * already executing still finishes and reposts itself.
     */
    public void stop() {
        reconnectCount = 0;
        removeCallbacks(this);
    }


    @Override
    public void run() {
        // Any cmdType without a case here, 4 for example, sends nothing and keeps no count, but
        // the repost at the end still runs.
        switch (cmdType) {
            case 1:
                reconnectCount++;
                // Passes 1 to 7 resend; pass 8 broadcasts instead. Because the counter then
                // returns to 0, the following passes begin a new round of seven sends.
                if (reconnectCount == 8) {
                    //发送广播通知
                    reconnectCount = 0;
                    // The connection-failure intent carries only bleName and type; toyCode and
                    // toy_uuid are not included.
                    Intent intent = new Intent("TRAINMAP_TOY_YIDUIYI_CONNECT_FAIL_ACTION_BROCAST");
                    intent.putExtra("bleName", bleName);
                    intent.putExtra("type", type);
                    MyApplication.getInstance().sendBroadcast(intent);
                    MyLog.i(MyApplication.getInstance(), "发送指令test:  ", "合并后的命令:超时___" + bleName + "___" + reconnectCount);

                } else {

                    // Built first but placed first in the final merge, so the open-data frame
                    // always leads the combined packet.
                    byte[] sendRingOpenDataCmd = bleRingOperator.getOneCmdData(BleRingOperator.HEAD, BleRingOperator.OPEN_DATA_CMD, false);

                    Log.i(TAG, "OneCmdTimerTask： " + bleRingOperator.bytesToHex(sendRingOpenDataCmd));
                    //合并后的数据
                    byte[] sendLMixedToyCmd;

                    //专注模式
                    if (SharedPreferencesUtil.getSelectToyType(MyApplication.getInstance()) == 0) {
                        //LED灯
                        byte[] openLEDCmdData;

                        if (SharedPreferencesUtil.getLedStatus(MyApplication.getInstance()) == 1) {
                            openLEDCmdData = bleRingOperator.getOneCmdData(BleRingOperator.HEAD, BleRingOperator.OPENLED_CMD_SWITCH_OPEN, true);

                        } else {
                            openLEDCmdData = bleRingOperator.getOneCmdData(BleRingOperator.HEAD, BleRingOperator.OPENLED_CMD_SWITCH_CLOSE, true);

                        }
                        Log.i(TAG, "OneCmdTimerTask： " + bleRingOperator.bytesToHex(openLEDCmdData));

                        // Stored toy type 0 needs no UUID or connect frame. Only the LED switch
                        // and Concentration_CMD follow the open-data frame.
                        byte cmdDataOne[] = bleRingOperator.getOneCmdData(BleRingOperator.HEAD, BleRingOperator.Concentration_CMD, true);

                        //开启专注力
                        Log.i(TAG, "OneCmdTimerTask：一对一 " + bleRingOperator.bytesToHex(cmdDataOne));
                        // Order matters: the LED frame comes first and the concentration frame
                        // follows it.
                        sendLMixedToyCmd = mergeArrays(openLEDCmdData, cmdDataOne);

                        Log.i(TAG, "OneCmdTimerTask： 专注模式 " + bleRingOperator.bytesToHex(sendLMixedToyCmd));

                    } else if (SharedPreferencesUtil.getSelectToyType(MyApplication.getInstance()) == 10) {
                        //LED灯
                        byte[] openLEDCmdData;

                        if (SharedPreferencesUtil.getLedStatus(MyApplication.getInstance()) == 1) {
                            openLEDCmdData = bleRingOperator.getOneCmdData(BleRingOperator.HEAD, BleRingOperator.OPENLED_CMD_SWITCH_OPEN, true);

                        } else {
                            openLEDCmdData = bleRingOperator.getOneCmdData(BleRingOperator.HEAD, BleRingOperator.OPENLED_CMD_SWITCH_CLOSE, true);

                        }
                        Log.i(TAG, "OneCmdTimerTask： " + bleRingOperator.bytesToHex(openLEDCmdData));

                        // Stored toy type 10 mirrors type 0, with MED_CMD in place of
                        // Concentration_CMD.
                        byte cmdDataOne[] = bleRingOperator.getOneCmdData(BleRingOperator.HEAD, BleRingOperator.MED_CMD, true);
                        Log.i(TAG, "OneCmdTimerTask： " + bleRingOperator.bytesToHex(cmdDataOne));


                        sendLMixedToyCmd = mergeArrays(openLEDCmdData, cmdDataOne);

                        Log.i(TAG, "OneCmdTimerTask： 放松模式 " + bleRingOperator.bytesToHex(sendLMixedToyCmd));

                    } else {
                        if (SharedPreferencesUtil.getSelectToyType(MyApplication.getInstance()) == 1) {
                            //脑机水舞
                            byte[] openGyroCmdData;

                            // Codes containing SW, KL or SC get the gyro-close frame; every other
                            // code gets gyro-open. Unlike the final branch, BM is not in this
                            // list.
                            if (toyCode.contains("SW") || toyCode.contains("KL") || toyCode.contains("SC")) {
                                Log.i("发送教具一对一连接前", "关闭陀螺仪数据");
                                //关闭陀螺仪数据
                                openGyroCmdData = openGyroData(false);
                            } else {
                                Log.i("发送教具一对一连接前", "打开陀螺仪数据");
                                //打开陀螺仪数据
                                openGyroCmdData = openGyroData(true);
                            }

                            Log.i(TAG, "OneCmdTimerTask： " + bleRingOperator.bytesToHex(openGyroCmdData));


                            // Starts empty, so for codes without SW the merge below just copies
                            // the gyro frame unchanged.
                            byte[] cmdDataZZL = new byte[0];

                            //开启专注力
                            if (toyCode.contains("SW")) {
                                Log.i("发送教具一对一连接前", "关闭陀螺仪数据");
                                cmdDataZZL = sendToyConcentrationCmd();

                            }


                            // Example: a 6-byte gyro frame merged with an empty mode array stays 6
                            // bytes, while an SW code appends the concentration frame after it.
                            byte[] openGyroZZLCmdData = mergeArrays(openGyroCmdData, cmdDataZZL);

                            byte[] openLEDCmdData;

                            if (SharedPreferencesUtil.getLedStatus(MyApplication.getInstance()) == 1) {
                                openLEDCmdData = bleRingOperator.getOneCmdData(BleRingOperator.HEAD, BleRingOperator.OPENLED_CMD_SWITCH_OPEN, true);

                            } else {
                                openLEDCmdData = bleRingOperator.getOneCmdData(BleRingOperator.HEAD, BleRingOperator.OPENLED_CMD_SWITCH_CLOSE, true);

                            }
                            Log.i(TAG, "OneCmdTimerTask： " + bleRingOperator.bytesToHex(openLEDCmdData));

                            // The LED frame follows the gyro and mode frames and comes before the
                            // UUID and connect frames.
                            byte[] openGyroCmdDataAndLED = mergeArrays(openGyroZZLCmdData, openLEDCmdData);

                            //发送教具UUID
                            byte[] cmdDataUUid = sendToyUUidCmd(toy_uuid, "111111111111");

                            Log.i(TAG, "OneCmdTimerTask： " + bleRingOperator.bytesToHex(cmdDataUUid));

                            //发送一对一连接命令
                            byte[] cmdDataTwo = sendToyOneToOneConnectCmd(toyCode);

                            Log.i(TAG, "OneCmdTimerTask： " + bleRingOperator.bytesToHex(cmdDataTwo));

                            // The UUID frame is built with a fixed model string of twelve 1s and
                            // always precedes the connect frame chosen from toyCode.
                            byte[] openUUIdOneToOne = mergeArrays(cmdDataUUid, cmdDataTwo);

                            //陀螺仪开关  开启专注力  LED灯  发送UUid  连接教具命令
                            sendLMixedToyCmd = mergeArrays(openGyroCmdDataAndLED, openUUIdOneToOne);

                            // Final order for toy type 1: gyro switch, optional SW concentration,
                            // LED, UUID, connect. The open-data frame is prepended at the merge
                            // below.
                            Log.i(TAG, "OneCmdTimerTask：脑机水舞专注力 " + bleRingOperator.bytesToHex(sendLMixedToyCmd));

                        } else if (SharedPreferencesUtil.getSelectToyType(MyApplication.getInstance()) == 11) {
                            //智脑水舞冥想
                            byte[] openGyroCmdData;

                            // Stored toy type 11 follows the same steps as type 1. The only
                            // difference is that SW codes get the meditation frame instead of the
                            // concentration frame.
                            if (toyCode.contains("SW") || toyCode.contains("KL") || toyCode.contains("SC")) {
                                Log.i("发送教具一对一连接前", "关闭陀螺仪数据");
                                //关闭陀螺仪数据
                                openGyroCmdData = openGyroData(false);
                            } else {
                                Log.i("发送教具一对一连接前", "打开陀螺仪数据");
                                //打开陀螺仪数据
                                openGyroCmdData = openGyroData(true);
                            }

                            Log.i(TAG, "OneCmdTimerTask： " + bleRingOperator.bytesToHex(openGyroCmdData));


                            // Empty for non-SW codes, which therefore send no meditation frame.
                            byte[] cmdDataZZL = new byte[0];

                            //开启冥想
                            if (toyCode.contains("SW")) {
                                Log.i("发送教具一对一连接前", "关闭陀螺仪数据");
                                cmdDataZZL = sendToyMedCmd();

                            }


                            byte[] openGyroZZLCmdData = mergeArrays(openGyroCmdData, cmdDataZZL);

                            byte[] openLEDCmdData;

                            if (SharedPreferencesUtil.getLedStatus(MyApplication.getInstance()) == 1) {
                                openLEDCmdData = bleRingOperator.getOneCmdData(BleRingOperator.HEAD, BleRingOperator.OPENLED_CMD_SWITCH_OPEN, true);

                            } else {
                                openLEDCmdData = bleRingOperator.getOneCmdData(BleRingOperator.HEAD, BleRingOperator.OPENLED_CMD_SWITCH_CLOSE, true);

                            }
                            Log.i(TAG, "OneCmdTimerTask： " + bleRingOperator.bytesToHex(openLEDCmdData));

                            byte[] openGyroCmdDataAndLED = mergeArrays(openGyroZZLCmdData, openLEDCmdData);

                            //发送教具UUID
                            byte[] cmdDataUUid = sendToyUUidCmd(toy_uuid, "111111111111");

                            Log.i(TAG, "OneCmdTimerTask： " + bleRingOperator.bytesToHex(cmdDataUUid));

                            //发送一对一连接命令
                            byte[] cmdDataTwo = sendToyOneToOneConnectCmd(toyCode);

                            Log.i(TAG, "OneCmdTimerTask： " + bleRingOperator.bytesToHex(cmdDataTwo));

                            byte[] openUUIdOneToOne = mergeArrays(cmdDataUUid, cmdDataTwo);

                            //陀螺仪开关  开启冥想  LED灯  发送UUid  连接教具命令
                            sendLMixedToyCmd = mergeArrays(openGyroCmdDataAndLED, openUUIdOneToOne);

                            Log.i(TAG, "OneCmdTimerTask：智脑水舞冥想 " + bleRingOperator.bytesToHex(sendLMixedToyCmd));




                        } else {

                            byte[] openGyroCmdData;

                            // The fallback branch for every other stored toy type also closes the
                            // gyro for BM codes. It adds no concentration or meditation frame.
                            if (toyCode.contains("SW") || toyCode.contains("KL") || toyCode.contains("SC") || toyCode.contains("BM")) {
                                Log.i("发送教具一对一连接前", "关闭陀螺仪数据");
                                //关闭陀螺仪数据
                                openGyroCmdData = openGyroData(false);
                            } else {
                                Log.i("发送教具一对一连接前", "打开陀螺仪数据");
                                //打开陀螺仪数据
                                openGyroCmdData = openGyroData(true);
                            }

                            Log.i(TAG, "OneCmdTimerTask： " + bleRingOperator.bytesToHex(openGyroCmdData));

                            byte[] openLEDCmdData;

                            if (SharedPreferencesUtil.getLedStatus(MyApplication.getInstance()) == 1) {
                                openLEDCmdData = bleRingOperator.getOneCmdData(BleRingOperator.HEAD, BleRingOperator.OPENLED_CMD_SWITCH_OPEN, true);

                            } else {
                                openLEDCmdData = bleRingOperator.getOneCmdData(BleRingOperator.HEAD, BleRingOperator.OPENLED_CMD_SWITCH_CLOSE, true);

                            }
                            Log.i(TAG, "OneCmdTimerTask： " + bleRingOperator.bytesToHex(openLEDCmdData));

                            // Without a mode frame, the gyro switch is joined directly with the
                            // LED frame.
                            byte[] openGyroCmdDataAndLED = mergeArrays(openGyroCmdData, openLEDCmdData);

                            //发送教具UUID
                            byte[] cmdDataUUid = sendToyUUidCmd(toy_uuid, "111111111111");

                            Log.i(TAG, "OneCmdTimerTask： " + bleRingOperator.bytesToHex(cmdDataUUid));

                            //发送一对一连接命令
                            byte[] cmdDataTwo = sendToyOneToOneConnectCmd(toyCode);

                            Log.i(TAG, "OneCmdTimerTask： " + bleRingOperator.bytesToHex(cmdDataTwo));

                            byte[] openUUidOneToOne = mergeArrays(cmdDataUUid, cmdDataTwo);

                            //陀螺仪开关  LED灯  发送UUid  连接教具命令
                            sendLMixedToyCmd = mergeArrays(openGyroCmdDataAndLED, openUUidOneToOne);

                            Log.i(TAG, "OneCmdTimerTask：脑机与其他教具 " + bleRingOperator.bytesToHex(sendLMixedToyCmd));


                        }

                    }

                    // Every branch ends with sendLMixedToyCmd assigned, so this merge always
                    // receives a value as its second argument.
                    byte[] mixedToyCmd = mergeArrays(sendRingOpenDataCmd, sendLMixedToyCmd);

                    Log.i(TAG, "OneCmdTimerTask：合并后的指令  " + bleRingOperator.bytesToHex(mixedToyCmd));

                    // The whole combined packet goes out in one call, unlike types 2, 3, 5 and 6,
                    // which each send a single framed command.
                    bleRingOperator.sendAllCmdToMcuByRing(bleRingOperator.getRing_Device(bleName), mixedToyCmd);

                }
                break;
            // Brain-control start allows five sends. The sixth pass, at 5 + 5 × 3000 = 15005 ms
            // after start, broadcasts failure.
            case 2:
                reconnectCount++;
                if (reconnectCount == 6) {
                    //发送广播通知
                    Log.i(TAG, "OneCmdTimerTask: 开启脑控命令:超时___" + reconnectCount);
                    MyLog.i(MyApplication.getInstance(), "发送指令test: ", "开启脑控命令:超时___" + reconnectCount);
                    reconnectCount = 0;
                    Intent intent = new Intent("TRAINMAP_START_COTROL_FAIL_ACTION_BROCAST");
                    intent.putExtra("bleName", bleName);
                    intent.putExtra("type", type);
                    MyApplication.getInstance().sendBroadcast(intent);
                } else {
                    Log.i(TAG, "OneCmdTimerTask:  继续开启脑控命令:" + bleName + "___" + reconnectCount);
                    // Sends through the send-and-frame path with Ring_CMD and the flag false.
                    // Nothing is merged here.
                    bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(bleName), BleRingOperator.HEAD, BleRingOperator.Ring_CMD, false);

                }
                break;
            // Open-data retries: passes 1 and 2 send, and pass 3, at 6005 ms, broadcasts
            // OPEN_DATA_FAIL.
            case 3:
                reconnectCount++;
                if (reconnectCount == 3) {
                    //发送广播通知
                    Log.i(TAG, "OneCmdTimerTask: 继续打开数据帧命令:超时___" + reconnectCount);
                    MyLog.i(MyApplication.getInstance(), "发送指令test: ", "继续打开数据帧命令:超时___" + reconnectCount);
                    reconnectCount = 0;
                    Intent intent = new Intent("OPEN_DATA_FAIL_ACTION_BROCAST");
                    intent.putExtra("bleName", bleName);
                    intent.putExtra("type", type);
                    MyApplication.getInstance().sendBroadcast(intent);
                } else {
                    Log.i(TAG, "OneCmdTimerTask:  继续打开数据帧命令:" + bleName + "___" + reconnectCount);
                    bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(bleName), BleRingOperator.HEAD, BleRingOperator.OPEN_DATA_CMD, false);

                }
                break;
            // Current-output retries follow the same limit of 3 as type 3, but send
            // OPEN_Electricity with the flag true.
            case 5:
                Log.i(TAG, "OneCmdTimerTask: 发送 打开电流输出");
                reconnectCount++;
                if (reconnectCount == 3) {
                    //发送广播通知
                    Log.i(TAG, "OneCmdTimerTask: 继续打开电流输出命令:超时___" + reconnectCount);
                    MyLog.i(MyApplication.getInstance(), "发送指令test: ", "继续打开电流输出命令:超时___" + reconnectCount);
                    reconnectCount = 0;
                    Intent intent = new Intent("OPEN_CES_Electricity_FAIL_ACTION_BROCAST");
                    intent.putExtra("bleName", bleName);
                    intent.putExtra("type", type);
                    MyApplication.getInstance().sendBroadcast(intent);
                } else {
                    Log.i(TAG, "OneCmdTimerTask:  继续打开电流输出命令:" + bleName + "___" + reconnectCount);
                    bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(bleName), BleRingOperator.HEAD, BleRingOperator.OPEN_Electricity, true);

                }
                break;
            // Level setting uses the limit of 3 as well. Attempts are counted even when cesLevel
            // matches no case.
            case 6:
                reconnectCount++;
                Log.i(TAG, "OneCmdTimerTask: 发送 设置电流挡位");
                if (reconnectCount == 3) {
                    //发送广播通知
                    Log.i(TAG, "OneCmdTimerTask: 继续设置电流挡位命令:超时___" + reconnectCount);
                    MyLog.i(MyApplication.getInstance(), "发送指令test: ", "继续设置电流挡位命令:超时___" + reconnectCount);
                    reconnectCount = 0;
                    Intent intent = new Intent("SET_CES_LEVEL_FAIL_ACTION_BROCAST");
                    intent.putExtra("bleName", bleName);
                    intent.putExtra("type", type);
                    MyApplication.getInstance().sendBroadcast(intent);
                } else {
                    Log.i(TAG, "OneCmdTimerTask:  继续设置电流挡位命令:" + bleName + "___" + reconnectCount + "__ces挡位：" + cesLevel);

                    // Each level from 1 to 10 maps to its own constant. Example: cesLevel 0 or 11
                    // sends nothing on passes 1 and 2, yet pass 3 still broadcasts
                    // SET_CES_LEVEL_FAIL.
                    switch (cesLevel) {
                        case 1:
                            bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(bleName), BleRingOperator.HEAD, BleRingOperator.SET_Electricity_Level1, true);
                            break;
                        case 2:
                            bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(bleName), BleRingOperator.HEAD, BleRingOperator.SET_Electricity_Level2, true);
                            break;
                        case 3:
                            bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(bleName), BleRingOperator.HEAD, BleRingOperator.SET_Electricity_Level3, true);

                            break;
                        case 4:
                            bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(bleName), BleRingOperator.HEAD, BleRingOperator.SET_Electricity_Level4, true);

                            break;
                        case 5:
                            bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(bleName), BleRingOperator.HEAD, BleRingOperator.SET_Electricity_Level5, true);

                            break;
                        case 6:
                            bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(bleName), BleRingOperator.HEAD, BleRingOperator.SET_Electricity_Level6, true);

                            break;
                        case 7:
                            bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(bleName), BleRingOperator.HEAD, BleRingOperator.SET_Electricity_Level7, true);

                            break;
                        case 8:
                            bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(bleName), BleRingOperator.HEAD, BleRingOperator.SET_Electricity_Level8, true);

                            break;
                        case 9:
                            bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(bleName), BleRingOperator.HEAD, BleRingOperator.SET_Electricity_Level9, true);

                            break;
                        case 10:
                            bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(bleName), BleRingOperator.HEAD, BleRingOperator.SET_Electricity_Level10, true);

                            break;

                    }



                }
                break;


        }
        // Runs after every case, including the failure broadcasts, so the loop keeps going at
        // DELAY until stop removes it.
        postDelayed(this, DELAY);


    }

    /**
     * Returns one framed gyro command from the constant matching isOpen, built with the flag true.
     * Public, so callers outside the timer can build the same frame.
     */
    public byte[] openGyroData(boolean isOpen) {
        byte[] openGyroCmdData;

        if (isOpen) {
            openGyroCmdData = bleRingOperator.getOneCmdData(BleRingOperator.HEAD, BleRingOperator.OPEN_CMD_GYRO_OPEN, true);

        } else {
            openGyroCmdData = bleRingOperator.getOneCmdData(BleRingOperator.HEAD, BleRingOperator.OPEN_CMD_GYRO_CLOSE, true);

        }

        return openGyroCmdData;

    }

    /**
     * Builds a 13-byte payload and frames it with HEAD: 0x03, 0xFF, the UUID bytes, the model
     * bytes, then 0x8E. Returns null when uuid is null or empty, since TextUtils.isEmpty checks
     * both.
     */
    private byte[] sendToyUUidCmd(String uuid, String moedle) {
        byte[] cmd_uuid = null;
        Log.i(TAG, "TimerTask sendToyUUidCmd: " + uuid);

        if (!TextUtils.isEmpty(uuid)) {
            // Fixed layout: index 0 and 1 are the prefix, 2 to 6 hold the UUID, 7 to 11 hold the
            // model, and 12 is the trailer.
            byte[] cmdBuffer = new byte[13];

            cmdBuffer[0] = 0x03;
            cmdBuffer[1] = (byte) 0xFF;


            ArrayList<Integer> data = new ArrayList<>();


            // Reads the uuid as two-digit hex pairs, so it must have even length and hex digits
            // only. An odd length makes substring throw, and a non-hex pair makes parseInt throw.
            for (int i = 0; i < uuid.length(); i += 2) {
                String subStr = uuid.substring(i, i + 2);
                int decimal = Integer.parseInt(subStr, 16); // 指定第一个参数为待解析的十六进制数，第二个参数为指定进制类型
                data.add(decimal);
            }


            for (int i = 0; i < uuid.length() / 2; i++) {
                // Example: uuid "0A1B2C3D4E" writes 0x0A through 0x4E into indices 2 to 6. Each
                // parsed value lies in 0 to 255, and the cast keeps the low 8 bits, so "FF"
                // becomes byte -1.
                cmdBuffer[i + 2] = (byte) (data.get(i) & 0xff);
            }

            // Whatever this returns is parsed as hex pairs in the same way as the uuid. Its bytes
            // are written starting at index 7.
            String newStr = BleTools.removeItemFromStrArr(moedle, 4);

            ArrayList<Integer> moedleData = new ArrayList<>();


            for (int i = 0; i < newStr.length(); i += 2) {
                String subStr = newStr.substring(i, i + 2);
                int decimal = Integer.parseInt(subStr, 16); // 指定第一个参数为待解析的十六进制数，第二个参数为指定进制类型
                moedleData.add(decimal);
            }


            for (int i = 0; i < newStr.length() / 2; i++) {
                // Five pairs fill indices 7 to 11 exactly. Because these writes happen after the
                // UUID bytes, they replace any UUID bytes that reached index 7 or beyond.
                cmdBuffer[i + 7] = (byte) (moedleData.get(i) & 0xff);
            }
            // Set last, so the trailer at index 12 stays in place regardless of what the loops
            // above wrote before it.
            cmdBuffer[12] = (byte) 0x8E;
            Log.i("Response1", "cmd::: " + bleRingOperator.bytesToHex(cmdBuffer));

            cmd_uuid = bleRingOperator.getOneCmdData(BleRingOperator.HEAD, cmdBuffer, true);


        }
        return cmd_uuid;
    }


    /**
     * Maps a toy code to its connect command constant by substring tests in a fixed order, then
     * frames it with HEAD and the flag true.
     */
    private byte[] sendToyOneToOneConnectCmd(String toyCode) {

        // SW_CMD is also the result for codes that match none of the tests. The first matching
        // test wins, so a code containing both SW and KL gets SW_CMD.
        byte[] toy_cmd = BleRingOperator.SW_CMD;

        if (toyCode.contains("SW")) {
            toy_cmd = BleRingOperator.SW_CMD;
        } else if (toyCode.contains("SC")) {
            toy_cmd = BleRingOperator.SC_CMD;

        } else if (toyCode.contains("SU")) {
            toy_cmd = BleRingOperator.SUV_CMD;

        } else if (toyCode.contains("UF")) {
            toy_cmd = BleRingOperator.UFO_CMD;

        } else if (toyCode.contains("PP")) {
            toy_cmd = BleRingOperator.PP_CMD;

        } else if (toyCode.contains("KL")) {
            toy_cmd = BleRingOperator.KL_CMD;

        } else if (toyCode.contains("JM")) {
            toy_cmd = BleRingOperator.JM_CMD;

        } else if (toyCode.contains("QM")) {
            toy_cmd = BleRingOperator.QM_JM_CMD;

        } else if (toyCode.contains("ZQ")) {
            toy_cmd = BleRingOperator.ZQ_CMD;

        } else if (toyCode.contains("BM")) {
            toy_cmd = BleRingOperator.BM_CMD;

        } else if (toyCode.contains("WJ")) {
            toy_cmd = BleRingOperator.WJ_CMD;

        }

        return bleRingOperator.getOneCmdData(BleRingOperator.HEAD, toy_cmd, true);
    }

    /**
     * Frames SWZHUANZHULI_CMD with the flag false. This is used only for SW codes under stored toy
     * type 1.
     */
    private byte[] sendToyConcentrationCmd() {
        return bleRingOperator.getOneCmdData(BleRingOperator.HEAD, BleRingOperator.SWZHUANZHULI_CMD, false);
    }

    /**
     * Same as the concentration helper but with SWMINXIANG_CMD. This is used only for SW codes
     * under stored toy type 11.
     */
    private byte[] sendToyMedCmd() {
        return bleRingOperator.getOneCmdData(BleRingOperator.HEAD, BleRingOperator.SWMINXIANG_CMD, false);
    }


    /**
     * Returns a new array with arr1 followed by arr2. Example: lengths 3 and 4 give 7 bytes, with
     * arr2 starting at index 3. An empty arr2 yields a plain copy of arr1.
     */
    public byte[] mergeArrays(byte[] arr1, byte[] arr2) {
        byte[] mergedArr = new byte[arr1.length + arr2.length];

        // 复制第一个数组到合并后的数组
        System.arraycopy(arr1, 0, mergedArr, 0, arr1.length);

        // 复制第二个数组到合并后的数组
        System.arraycopy(arr2, 0, mergedArr, arr1.length, arr2.length);

        return mergedArr;
    }

}
