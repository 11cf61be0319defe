package com.sellelia.sleep.ble;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sellelia.sleep.MyApplication;

/**
 * Resends a closing command to the ring until stop() is called, like OneCmdTimerTask: step 14
 * closes brain control (Ring_CMD_CLOSE, acknowledged by aadd09), step 16 closes the CES current
 * (CLOSE_Electricity, acknowledged by aadd0d02). Without an acknowledgement it broadcasts the
 * step's failure after two sends and stops.
 */
public class OverTimerTask extends Handler implements Runnable {
    private static final String TAG = "OverTimerTask";
    private static final long DELAY = 3000;
    private final BleRingOperator bleRingOperator;
    private int reconnectCount = 0;
    private String bleName;
    private int cmdType;

    public OverTimerTask(Context context) {
        super(Looper.getMainLooper());
        bleRingOperator = BleRingOperator.getInstance(context);
    }

    /**
     * @param cmdType 14：关闭脑控；16：关闭电流输出
     */
    public void start(int cmdType, String bleName) {
        stop();
        this.cmdType = cmdType;
        this.bleName = bleName;
        postDelayed(this, 5);
    }

    public void stop() {
        reconnectCount = 0;
        removeCallbacks(this);
    }

    @Override
    public void run() {
        reconnectCount++;
        if (reconnectCount == 3) {
            Log.i(TAG, "OverTimerTask: 超时无响应 " + cmdType + "___" + bleName);
            reconnectCount = 0;
            Intent intent = new Intent(cmdType == 14 ? BleDataResponseUtil.TRAINMAP_CLOSE_COTROL_FAIL_ACTION_BROCAST
                    : BleDataResponseUtil.CLOSE_CES_Electricity_FAIL_ACTION_BROCAST);
            intent.putExtra("bleName", bleName);
            intent.putExtra("type", 0);
            MyApplication.getInstance().sendBroadcast(intent);
            return;
        }
        if (cmdType == 14) {
            bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(bleName), BleRingOperator.HEAD, BleRingOperator.Ring_CMD_CLOSE, false);
        } else if (cmdType == 16) {
            bleRingOperator.sendCmdToMcuByRing(bleRingOperator.getRing_Device(bleName), BleRingOperator.HEAD, BleRingOperator.CLOSE_Electricity, true);
        }
        postDelayed(this, DELAY);
    }
}
