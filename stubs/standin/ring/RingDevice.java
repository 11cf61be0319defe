// Stand-in for the sleep ring, a BLE device that cannot run here. It lives on Robolectric's
// Bluetooth shadows: it advertises under its sn, offers service fff0 (notify fff1, write fff2),
// acknowledges each frame the app writes (AA DD <cmd> [<sub>] <status> <checksum>), and once data
// is opened sends battery (55 55 02 ...) and brain-wave (55 55 20 ... 04 18 ...) frames.
package standin.ring;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class RingDevice {
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Time the ring takes to answer a frame, and the gaps between its data frames. */
    public static final long ANSWER_MS = 20, WAVE_MS = 1000, BATTERY_MS = 10000;

    private final String sn;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private final List<byte[]> received = new ArrayList<>();
    private int battery = 80;
    private int openCurrentStatus = 0x00;
    private boolean answering = true;
    private boolean currentOn;
    private int level;
    private boolean streaming;
    private int tick;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private boolean notifying;

    /** A ring named sn at the given address; call advertise() to let scans find it. */
    public RingDevice(String sn, String mac) {
        this.sn = sn;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(sn);
        shadow.setGattConnectionInterceptor(this::onNewGatt);
    }

    /**
     * Adds the advertisement to the phone's LE scanner (the adapter must be on): scans started from
     * then on find the ring.
     */
    public void advertise() {
        byte[] name = sn.getBytes(StandardCharsets.UTF_8);
        byte[] adv = new byte[3 + 2 + name.length + 4];
        System.arraycopy(new byte[]{2, 0x01, 0x06, (byte) (name.length + 1), 0x09}, 0, adv, 0, 5);
        System.arraycopy(name, 0, adv, 5, name.length);
        System.arraycopy(new byte[]{3, 0x03, (byte) 0xf0, (byte) 0xff}, 0, adv, 5 + name.length, 4);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(adv), -60, SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        scanner.addScanResult(result);
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    /** Status the ring answers to open-current: 0x00 opened, 0xFF error. */
    public void setOpenCurrentStatus(int status) {
        openCurrentStatus = status;
    }

    /** false: the ring takes frames but answers none (data frames still flow). */
    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    public boolean isCurrentOn() {
        return currentOn;
    }

    public int getLevel() {
        return level;
    }

    /** Every whole frame the app wrote, in order. */
    public List<byte[]> getReceivedFrames() {
        return received;
    }

    private void onNewGatt(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Relay());
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        handler.postDelayed(() -> shadow.notifyConnection(device.getAddress()), ANSWER_MS);
    }

    /** Sits between the gatt and the app's callback, to see what the app writes. */
    private class Relay extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                stopStreaming();
                notifying = false;
                incoming.reset();
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (descriptor.getCharacteristic() == notify) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            app.onCharacteristicWrite(g, characteristic, status);
            if (characteristic.getUuid().equals(WRITE) && value != null) {
                incoming.write(value, 0, value.length);
                takeFrames();
            }
        }
    }

    /** Cuts whole frames (AA CC ...) out of what has come in; a frame may span several writes. */
    private void takeFrames() {
        byte[] buf = incoming.toByteArray();
        int start = 0;
        while (true) {
            while (start + 1 < buf.length && !(buf[start] == (byte) 0xAA && buf[start + 1] == (byte) 0xCC)) {
                start++;
            }
            if (buf.length - start < 7) {
                break;
            }
            int length = buf[start + 3] == 0x31 ? 8 + (buf[start + 6] & 0xFF) : buf[start + 3] == (byte) 0xFF ? 16 : 8;
            if (buf.length - start < length) {
                break;
            }
            byte[] frame = Arrays.copyOfRange(buf, start, start + length);
            start += length;
            if (checksum(frame, 2, length - 1) == frame[length - 1]) {
                received.add(frame);
                handle(frame);
            }
        }
        incoming.reset();
        incoming.write(buf, start, buf.length - start);
    }

    /**
     * Command frames are AA CC 03 00 p1 p2 cmd chk; the toy id frame AA CC 03 FF ... 8E chk;
     * firmware frames AA CC 03 31 serialLo serialHi len data... chk, acknowledged with their serial.
     */
    private void handle(byte[] frame) {
        if (frame[3] == 0x31) {
            answer(new byte[]{(byte) 0xAA, (byte) 0xDD, 0x31, frame[4], frame[5], 0x00});
            return;
        }
        if (frame[3] == (byte) 0xFF) {
            answer(new byte[]{(byte) 0xAA, (byte) 0xDD, (byte) 0x8E, 0x00});
            return;
        }
        int cmd = frame[6] & 0xFF;
        if (cmd == 0x0D) {
            int sub = frame[5];
            int status = 0x00;
            if (sub == 0x01) {
                status = openCurrentStatus;
                currentOn = status == 0x00;
            } else if (sub == 0x02) {
                currentOn = false;
            } else if (sub == 0x03) {
                level = frame[4];
            }
            answer(new byte[]{(byte) 0xAA, (byte) 0xDD, 0x0D, (byte) sub, (byte) status});
            return;
        }
        if (cmd == 0xFF && !streaming) {
            streaming = true;
            handler.postDelayed(batteryFrames, ANSWER_MS * 2);
            handler.postDelayed(waveFrames, WAVE_MS);
        } else if (cmd == 0x00 || cmd == 0x31) {
            stopStreaming();
        }
        answer(new byte[]{(byte) 0xAA, (byte) 0xDD, (byte) cmd, 0x00});
    }

    private void answer(byte[] body) {
        if (answering) {
            handler.postDelayed(() -> send(body), ANSWER_MS);
        }
    }

    /** Appends the checksum and notifies the app, if it has notifications on. */
    private void send(byte[] body) {
        if (gatt == null || !notifying) {
            return;
        }
        byte[] frame = Arrays.copyOf(body, body.length + 1);
        frame[body.length] = checksum(frame, 2, body.length);
        notify.setValue(frame);
        app.onCharacteristicChanged(gatt, notify, frame.clone());
    }

    private final Runnable batteryFrames = new Runnable() {
        @Override
        public void run() {
            send(new byte[]{0x55, 0x55, 0x02, 0x0A, (byte) battery});
            handler.postDelayed(this, BATTERY_MS);
        }
    };

    /**
     * 55 55 20, then 02 signal, 04 attention, 05 meditation, sleep, then 04 18 and eight 3-byte
     * bands. Values drift with each frame and stay in 40..89 so no marker appears by chance.
     */
    private final Runnable waveFrames = new Runnable() {
        @Override
        public void run() {
            tick++;
            byte[] body = new byte[12 + 24];
            System.arraycopy(new byte[]{0x55, 0x55, 0x20, 0x02, 0x00, 0x04, (byte) (40 + tick * 7 % 50),
                    0x05, (byte) (40 + tick * 11 % 50), (byte) (tick % 100), 0x04, 0x18}, 0, body, 0, 12);
            for (int i = 0; i < 24; i++) {
                body[12 + i] = (byte) ((tick * 13 + i * 29) % 0x60);
            }
            send(body);
            handler.postDelayed(this, WAVE_MS);
        }
    };

    private void stopStreaming() {
        streaming = false;
        handler.removeCallbacks(batteryFrames);
        handler.removeCallbacks(waveFrames);
    }

    /** The inverted low byte of the sum of frame[from..to), as the app's cmdCheckSum. */
    private static byte checksum(byte[] frame, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += frame[i];
        }
        return (byte) (~sum & 0xFF);
    }
}
