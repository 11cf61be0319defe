/*
 * Runs the ring protocol end to end on the main looper. Before each test the BleDataResponseUtil
 * singleton is cleared, a RingDevice advertises, and BleRingOperator starts a scan. Its callbacks
 * go to the inner Page, which connects to the device named SN, enables notifications, and passes
 * each notification as hex to BleDataResponseUtil with the two timer tasks and a listener that
 * records names into okConnects. Nothing moves until idle advances the main looper, so each test
 * starts its commands and then idles for a set span. Results are read back from the broadcasts
 * sent on the application and from the frames the ring received.
 */
package com.sellelia.sleep.ble;

import com.sellelia.sleep.SleepTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Looper;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.sellelia.sleep.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ring.RingDevice;

/**
 * The ring protocol through BleRingOperator, FastBle's stand-in and the ring stand-in, joined
 * as CesActivity joins them: notifications go to BleDataResponseUtil with the page's timers.
 */
@RunWith(SleepTestRunner.class)
public class RingProtocolTest {
    /**
     * The name the ring advertises. Page connects only to a device with this name, and the
     * operator's device lookup, haveDataMap and every broadcast's bleName are checked against it.
     */
    private static final String SN = "AI20240001";

    private MyApplication app;
    private RingDevice ring;
    private BleRingOperator operator;
    private OneCmdTimerTask oneCmdTimerTask;
    private OverTimerTask overTimerTask;
    /**
     * Names the detectResponseData listener was called with, in call order.
     */
    private final List<String> okConnects = new ArrayList<>();

    @Before
    public void connectRing() throws Exception {
        app = MyApplication.getInstance();
        // BleDataResponseUtil keeps the first caller's context; each test has a new application.
        Field single = BleDataResponseUtil.class.getDeclaredField("bleDataResponseUtil");
        single.setAccessible(true);
        single.set(null, null);
        // BleManager's scan and connect both give up when the default adapter is disabled, so the
        // adapter has to be enabled before the scan starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ring = new RingDevice(SN, "C0:11:22:33:44:55");
        ring.advertise();

        operator = BleRingOperator.getInstance(app);
        operator.initBle(app, 1);
        // Both timer tasks are handed to Page on every notification, so the ring's acknowledgments
        // can reach them.
        oneCmdTimerTask = new OneCmdTimerTask(app);
        overTimerTask = new OverTimerTask(app);
        // The listener must be in place before the scan starts, or the scan result never reaches
        // Page and no connection is made.
        operator.setOnConnectDetailListener(new Page());
        operator.setBleDeviceScan(0);
        // 200 ms covers the posted scan result, connect, service discovery and notification
        // enabling; the assertion proves the link came up.
        idle(200);
        assertTrue(BleManager.getInstance().isConnected(operator.getRing_Device(SN)));
    }

    @After
    public void disconnect() {
        // Disconnect callbacks are posted to the main looper; idle(10) runs them before the next
        // test builds a new application.
        operator.disconnectAllRing(operator.getRing_Device(SN));
        operator.setAllDeviceNull();
        idle(10);
    }

    @Test
    public void ringFramesBecomeBroadcasts() {
        // OPEN_DATA_CMD is framed without a checksum. The ring's power and brain-wave frames
        // arrive as notifications within the 1500 ms idle.
        operator.sendCmdToMcuByRing(operator.getRing_Device(SN), BleRingOperator.HEAD, BleRingOperator.OPEN_DATA_CMD, false);
        idle(1500);

        Intent power = last(BleDataResponseUtil.TRAINMAP_RING_POWER_ACTION_BROCAST);
        assertEquals(80, power.getIntExtra("ringPower", -1));
        assertEquals(SN, power.getStringExtra("bleName"));
        Intent wave = last(BleDataResponseUtil.TRAINMAP_RING_BIGDATA_BROCAST);
        // The ring's first brain-wave frame: attention 40 + 7, meditation 40 + 11.
        assertEquals(47, wave.getIntExtra("att", -1));
        assertEquals(51, wave.getIntExtra("med", -1));
        assertEquals(SN, ((BleDevice) wave.getParcelableExtra("bledevice")).getName());
        // Set for SN once data from the ring has been handled.
        assertTrue(BleRingOperator.haveDataMap.get(SN));
    }

    @Test
    public void unacknowledgedCommandsAreResentThenFail() {
        // With the ring silent, the assertions below expect the open and close commands each to be
        // written exactly twice before their fail broadcasts, all within 6.1 s.
        ring.setAnswering(false);
        oneCmdTimerTask.start(5, SN, 0, null, null, -1);
        overTimerTask.start(16, SN);
        idle(6100);

        assertEquals(SN, last(BleDataResponseUtil.OPEN_CES_Electricity_FAIL_ACTION_BROCAST).getStringExtra("bleName"));
        assertEquals(SN, last(BleDataResponseUtil.CLOSE_CES_Electricity_FAIL_ACTION_BROCAST).getStringExtra("bleName"));
        assertEquals(2, sent(BleRingOperator.OPEN_Electricity, true));
        assertEquals(2, sent(BleRingOperator.CLOSE_Electricity, true));
    }

    @Test
    public void acknowledgedCommandsStop() {
        // The level argument 3 is expected to reach the ring once as SET_Electricity_Level3 and
        // leave its level at 3.
        oneCmdTimerTask.start(6, SN, 0, null, null, 3);
        overTimerTask.start(14, SN);
        idle(10000);

        assertEquals(3, ring.getLevel());
        assertEquals(1, sent(BleRingOperator.SET_Electricity_Level3, true));
        // The listener must fire once, for SN only; a resend after an acknowledgment would show up
        // here or in the frame counts.
        assertEquals(Arrays.asList(SN), okConnects);
        assertEquals(SN, last(BleDataResponseUtil.TRAINMAP_RING_SET_CES_LEVEL_ACTION_BROCAST).getStringExtra("bleName"));
        // The close command goes out framed without a checksum, unlike the current commands.
        assertEquals(1, sent(BleRingOperator.Ring_CMD_CLOSE, false));
        assertEquals(SN, last(BleDataResponseUtil.TRAINMAP_CLOSE_RING_RESPONSE_ACTION_BROCAST).getStringExtra("bleName"));
        // Acknowledged commands produce no fail broadcast even after 10 s of idling.
        assertEquals(0, all(BleDataResponseUtil.SET_CES_LEVEL_FAIL_ACTION_BROCAST).size());
        assertEquals(0, all(BleDataResponseUtil.TRAINMAP_CLOSE_COTROL_FAIL_ACTION_BROCAST).size());
    }

    @Test
    public void openCurrentErrorTakesTheErrorPath() {
        // The ring answers the open-current command with status 0xFF instead of its normal status;
        // the test expects the error broadcast, no open broadcast, and the current left off.
        ring.setOpenCurrentStatus(0xFF);
        oneCmdTimerTask.start(5, SN, 0, null, null, -1);
        idle(100);

        assertFalse(ring.isCurrentOn());
        assertEquals(SN, last(BleDataResponseUtil.OPEN_CES_Electricity_ERROR_ACTION_BROCAST).getStringExtra("bleName"));
        assertEquals(0, all(BleDataResponseUtil.TRAINMAP_RING_OPEN_CES_Electricity_ACTION_BROCAST).size());
    }

    /**
     * Moves the paused main looper's clock ahead by ms and runs every task due in that span.
     * BleManager's callbacks are all posted there, so nothing happens without this call.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private List<Intent> all(String action) {
        List<Intent> found = new ArrayList<>();
        // Robolectric keeps every intent broadcast on the application, in send order; only those
        // with the given action are kept.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    private Intent last(String action) {
        List<Intent> found = all(action);
        // Fails with the missing action's name instead of an index error.
        assertFalse(action + " not sent", found.isEmpty());
        return found.get(found.size() - 1);
    }

    /** How many times the ring received this command, framed as the app frames it. */
    private int sent(byte[] cmd, boolean checksum) {
        // The expected frame is built by the operator's own getOneCmdData, so a match means the
        // ring got exactly what the app writes; only exact byte matches are counted.
        byte[] frame = operator.getOneCmdData(BleRingOperator.HEAD, cmd, checksum);
        int n = 0;
        for (byte[] received : ring.getReceivedFrames()) {
            n += Arrays.equals(frame, received) ? 1 : 0;
        }
        return n;
    }

    /** What CesActivity does with the operator's callbacks, for ring type 0. */
    private class Page implements BleRingOperator.BleConnectDetail {
        @Override
        public void onScanning(BleDevice bleDevice, int type) {
            // Any other advertiser is ignored, so a stray device cannot be connected.
            if (SN.equals(bleDevice.getName())) {
                operator.setRingDeviceHashMap(bleDevice.getName(), bleDevice);
                // cancelScan posts onScanFinished, so it arrives after the connect below has
                // started.
                BleManager.getInstance().cancelScan();
                operator.setBleDeviceServiceAndConnect(bleDevice, type);
            }
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, int type, BluetoothGatt gatt, int status) {
            // The operator must have found the ring's characteristics before notifications are
            // enabled on its service and notify UUIDs.
            assertTrue(operator.checkChar(bleDevice.getName()));
            operator.setBleDeviceNotify(bleDevice, operator.getServiceUUID(), operator.getNotifyUUID(), type);
        }

        @Override
        public void onCharacteristicChanged(BleDevice bleDevice, byte[] data, int type) {
            // Frames go to BleDataResponseUtil as hex strings; the listener only records which
            // name it was called with.
            BleDataResponseUtil.getInstance(app).detectResponseData(app, type, bleDevice, HexUtil.formatHexString(data),
                    oneCmdTimerTask, overTimerTask, (isOk, name, ringPower) -> okConnects.add(name));
        }

        @Override
        public void onStartConnect(int type) {
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, int type, BleException exception) {
        }

        @Override
        public void onDisConnected(boolean isActive, int type, BleDevice device, BluetoothGatt gatt, int status) {
        }

        @Override
        public void onScanStarted(boolean success, int type) {
        }

        @Override
        public void onLeScan(BleDevice bleDevice, int type) {
        }

        @Override
        public void onScanFinished(List<BleDevice> scanResultList, int type) {
        }

        @Override
        public void onNotifySuccess(BleDevice bleDevice, int type) {
        }

        @Override
        public void onNotifyFailure(BleException exception, int type) {
        }

        @Override
        public void onSetMtuFail(BleDevice bleDevice, int type, BluetoothGatt gatt, int status) {
        }

        @Override
        public void sendLog(BleDevice bleDevice, byte[] data) {
        }
    }
}
