/*
 * Signs in through the app's own Retrofit service and seeds the backend with an earlier CES
 * session. The test checks that CesActivity derives its level from that session, switches the
 * ring's current on at that level and starts CESTrainActivity with it. The training screen is then
 * driven to a level change and an upload that splits seconds by level. Two more tests cover music
 * prepared off the main thread and released on leaving, and the start button on a device without
 * Bluetooth. There is no shared setup, so each test builds its own state; waitFor here allows
 * about four seconds.
 */
package com.sellelia.sleep.activity;

import com.sellelia.sleep.SleepTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellelia.sleep.MyApplication;
import com.sellelia.sleep.R;
import com.sellelia.sleep.TestBackend;
import com.sellelia.sleep.ble.BleRingOperator;
import com.sellelia.sleep.manage.RetrofitInstanceUtils;
import com.sellelia.sleep.manage.RetrofitService;
import com.sellelia.sleep.tools.SharedPreferencesUtil;
import com.sellelia.sleep.tools.ToolUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;
import standin.ring.RingDevice;

/**
 * CES training from CesActivity, against the backend and ring stand-ins.
 */
@RunWith(SleepTestRunner.class)
public class CesTrainingTest {
    /**
     * Serial and phone are fixed, so the phone's list of trains holds just the seeded session and
     * this test's upload.
     */
    private static final String SN = "AI20240019";
    private static final String PHONE = "13900000019";

    @Test
    public void startOpensTheCurrentAtTheUsualLevelAndTrains() throws Exception {
        MyApplication app = MyApplication.getInstance();
        BackendServer backend = TestBackend.get();
        RetrofitService api = RetrofitInstanceUtils.getInstance().getRetrofit().create(RetrofitService.class);
        String token = signIn(api, PHONE);
        // An earlier session spent most of its time at level 4.
        Map<String, Object> earlier = new HashMap<>();
        earlier.put("sn", SN);
        earlier.put("type", "1");
        earlier.put("created_at", "1700000000");
        // Index 3 has 600 of the 660 seconds, so level 4; the later asserts map level n to index
        // n-1.
        earlier.put("gears", new int[]{60, 0, 0, 600, 0, 0, 0, 0, 0, 0});
        earlier.put("time", "660");
        // Blocking makes the earlier session stored before the screen asks for it.
        api.toAddDataBodyForPost(token, earlier).blockingFirst();
        SharedPreferencesUtil.saveLoginToken(app, token);
        SharedPreferencesUtil.saveRingCode(app, SN);

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(ToolUtil.BLE_PERMISSIONS);
        RingDevice ring = new RingDevice(SN, "C0:11:22:33:44:19");
        ring.advertise();
        BleRingOperator.getInstance(app).initBle(app, 1);

        ActivityController<CesActivity> ces = Robolectric.buildActivity(CesActivity.class).setup();
        TextView level = ces.get().findViewById(R.id.ces_content);
        // The level arrives from the backend asynchronously, so it is polled.
        waitFor(() -> "4".equals(level.getText().toString()));

        ces.get().findViewById(R.id.sure_img).performClick();
        // Three seconds of looper time let the current switch on at level 4 and the training
        // launch with level 4 as an extra.
        idle(3000);
        assertTrue(ring.isCurrentOn());
        assertEquals(4, ring.getLevel());
        Intent train = shadowOf(ces.get()).getNextStartedActivity();
        assertNotNull(train);
        assertEquals(CESTrainActivity.class.getName(), train.getComponent().getClassName());
        assertEquals(4, train.getIntExtra("level", 0));

        // The training page, with CesActivity behind it still taking the ring's notifications.
        String music = api.getTrainMusic(token, 1).blockingFirst().getAsJsonObject("data").get("musicUrl").getAsString();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music), new ShadowMediaPlayer.MediaInfo(900000, 0));
        // The CesActivity controller is never torn down, so it stays alive behind the training
        // screen.
        CESTrainActivity training = Robolectric.buildActivity(CESTrainActivity.class, train).setup().get();
        TextView total = training.findViewById(R.id.total_time);
        waitFor(() -> "15:00".equals(total.getText().toString()));
        // The music is prepared and the seconds count at level 4.
        idle(2000);
        training.findViewById(R.id.ces_high).performClick();
        // The page sends the level 500 ms after the last tap, from a timer thread.
        Thread.sleep(800);
        // The real sleep passes the 500 ms timer; the idle then delivers what it posted.
        idle(100);
        assertEquals(5, ring.getLevel());
        idle(3000);

        training.findViewById(R.id.over_game).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        // Two trains: the seeded one and this session's, which is taken at index 1.
        waitFor(() -> backend.trains(PHONE).size() == 2);
        JsonObject upload = backend.trains(PHONE).get(1);
        assertEquals("1", upload.get("type").getAsString());
        assertEquals(SN, upload.get("sn").getAsString());
        // Six seconds were counted in all, split below between levels 4 and 5.
        assertEquals("6", upload.get("time").getAsString());
        // Every second went to level 4 or, after the change, to level 5.
        JsonArray gears = upload.getAsJsonArray("gears");
        assertTrue(gears.toString(), gears.get(3).getAsInt() > 0 && gears.get(4).getAsInt() > 0);
        assertEquals(gears.toString(), 6, gears.get(3).getAsInt() + gears.get(4).getAsInt());
        // Every index other than 3 and 4 must stay at zero.
        for (int i : new int[]{0, 1, 2, 5, 6, 7, 8, 9}) {
            assertEquals(gears.toString(), 0, gears.get(i).getAsInt());
        }
    }

    /**
     * The training page prepares a slow stream without holding the main thread, starts it once
     * prepared, and releases the player when it is left before any upload.
     */
    @Test
    public void musicPreparesOffTheMainThreadAndIsReleasedOnLeaving() throws Exception {
        RetrofitService api = RetrofitInstanceUtils.getInstance().getRetrofit().create(RetrofitService.class);
        String token = signIn(api, "13900000029");
        SharedPreferencesUtil.saveLoginToken(MyApplication.getInstance(), token);
        String music = api.getTrainMusic(token, 1).blockingFirst().getAsJsonObject("data").get("musicUrl").getAsString();
        // A 5,000 ms preparation delay; showing the total in under 5,000 ms of looper time shows
        // the screen did not wait for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music), new ShadowMediaPlayer.MediaInfo(900000, 5000));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        long start = SystemClock.uptimeMillis();
        ActivityController<CESTrainActivity> training = Robolectric.buildActivity(CESTrainActivity.class,
                new Intent().putExtra("level", 4)).setup();
        TextView total = training.get().findViewById(R.id.total_time);
        waitFor(() -> "15:00".equals(total.getText().toString()));
        assertTrue(SystemClock.uptimeMillis() - start < 5000);
        MediaPlayer player = players.get(0);
        // Passing the delay lets preparation finish, and playback must then start by itself.
        idle(5000);
        assertTrue(player.isPlaying());

        training.pause().stop().destroy();
        // END means teardown released the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /**
     * On a device without Bluetooth the start button refuses with a toast.
     */
    @Test
    public void startWithoutBluetoothRefusesWithAToast() {
        MyApplication app = MyApplication.getInstance();
        // Marks Bluetooth as unsupported on the shadow adapter, so the start button refuses even
        // with permissions, GPS and a bound ring.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(ToolUtil.BLE_PERMISSIONS);
        SharedPreferencesUtil.saveRingCode(app, SN);
        CesActivity ces = Robolectric.buildActivity(CesActivity.class).setup().get();
        ces.findViewById(R.id.sure_img).performClick();
        assertEquals(app.getString(R.string.ble_not_supported), ShadowToast.getTextOfLatestToast());
    }

    private static String signIn(RetrofitService api, String phone) {
        // The backend records the code it sent, so no SMS is needed; the token gets the "Bearer "
        // prefix.
        BackendServer backend = TestBackend.get();
        api.startGetCode(phone, "login").blockingFirst();
        JsonObject login = api.startLogin(phone, backend.lastSmsCode(phone)).blockingFirst();
        return "Bearer " + login.getAsJsonObject("data").get("token").getAsString();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper while the backend answers on Rx's io threads. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 20 ms, about four seconds; idle() runs only tasks already due and
        // never moves the looper clock.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
