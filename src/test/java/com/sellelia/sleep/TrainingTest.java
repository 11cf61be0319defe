/*
 * Before each test, a new phone number signs in at the test backend over plain HTTP, and the token
 * and ring serial are saved where the app reads them. The BLE singleton is reset, permissions, GPS
 * and Bluetooth are switched on, and a RingDevice with that serial advertises. Screens are opened
 * through open(), which keeps every controller so closeScreens can tear them down. Ring data is
 * read back from the broadcasts the application shadow records, and checked against DAO rows, the
 * WebView's last evaluated script and the trains the backend stored for this phone. idle moves the
 * paused main looper's clock, and waitFor polls in real time for work on other threads.
 */
package com.sellelia.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonObject;
import com.sellelia.sleep.activity.AfterTrainActivity;
import com.sellelia.sleep.activity.DayTrainActivity;
import com.sellelia.sleep.activity.SbzmActivity;
import com.sellelia.sleep.activity.ShfsActivity;
import com.sellelia.sleep.activity.ShfsTrainActivity;
import com.sellelia.sleep.activity.SjfkActivity;
import com.sellelia.sleep.activity.SjfkTrainActivity;
import com.sellelia.sleep.ble.BleDataResponseUtil;
import com.sellelia.sleep.ble.BleRingOperator;
import com.sellelia.sleep.db.DBDataBean;
import com.sellelia.sleep.db.DbDataDao;
import com.sellelia.sleep.tools.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ring.RingDevice;

/**
 * The day and night training menus with the ring and backend stand-ins. The game page is
 * remote: the test calls its bridge as the page would, on a thread of its own, and reads what the
 * app evaluates back into the page.
 */
@RunWith(SleepTestRunner.class)
public class TrainingTest {
    /**
     * The ring's serial: advertised by the ring, saved as the bound ring code, and expected in DAO
     * queries and in every upload.
     */
    private static final String SN = "AI20240010";
    /**
     * Compared whole, with Arrays.equals, against each frame the ring received.
     */
    private static final byte[] RING_CMD_CLOSE = {(byte) 0xAA, (byte) 0xCC, 3, 0, 0, 0, 9, (byte) 0xF3};
    /**
     * Static, so each test in the shared sandbox gets its own phone and therefore its own list of
     * trains at the backend; the first test's suffix is "0001".
     */
    private static int phones;

    private MyApplication app;
    private String phone;
    private RingDevice ring;
    private DbDataDao dao;
    /**
     * Every activity opened through open(), in opening order, so teardown can run from the newest
     * down.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void signInAndBindRing() throws Exception {
        app = MyApplication.getInstance();
        phone = "1391000" + String.format("%04d", ++phones);
        call("api/sms", null, "phone=" + phone + "&scene=login");
        // The test never receives a real SMS; it asks the backend for the code it issued to this
        // phone.
        String code = TestBackend.get().lastSmsCode(phone);
        // The login reply's data.token gets the "Bearer " prefix here before it is stored for the
        // app.
        String token = "Bearer " + call("api/login", null, "phone=" + phone + "&code=" + code)
                .getAsJsonObject("data").get("token").getAsString();
        SharedPreferencesUtil.saveLoginToken(app, token);
        SharedPreferencesUtil.saveRingCode(app, SN);

        // BleDataResponseUtil keeps the first caller's context; each test has a new application.
        Field single = BleDataResponseUtil.class.getDeclaredField("bleDataResponseUtil");
        single.setAccessible(true);
        // Clearing the static field makes the next lookup build a new instance tied to this test's
        // application.
        single.set(null, null);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // as HomeFragment does when the home shell opens
        BleRingOperator.getInstance(app).initBle(app, 1);
        ring = new RingDevice(SN, "C0:11:22:33:44:10");
        ring.advertise();
        // The DAO the app writes ring samples into; the tests poll it by serial.
        dao = app.getDB().dbDataDao();
    }

    @After
    public void closeScreens() {
        // Newest first, so a screen is torn down before the one that opened it, each going through
        // pause, stop and destroy.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).pause().stop().destroy();
        }
        // Lets callbacks posted during teardown run before the next test starts.
        idle(1000);
    }

    @Test
    public void jellyfishGameIsFedMeditationAndUploadsItsResult() throws Exception {
        DayTrainActivity menu = open(DayTrainActivity.class, null);
        menu.findViewById(R.id.sjfk_start).performClick();
        // started() checks which class the click launched and hands over its intent, so the next
        // screen gets exactly the extras the menu set.
        SjfkActivity ready = open(SjfkActivity.class, started(menu, SjfkActivity.class));
        ready.findViewById(R.id.sure_img).performClick();
        // Three seconds of looper time pass before the game launch is read from ready.
        idle(3000);
        SjfkTrainActivity game = open(SjfkTrainActivity.class, started(ready, SjfkTrainActivity.class));
        assertTrue(SjfkActivity.isJumpTrained);

        WebView page = game.findViewById(R.id.webview);
        assertEquals("https://g.vendor.example/app_games/jellyfish/", shadowOf(page).getLastLoadedUrl());
        // A code 0 message reveals the back button and is echoed into the page unchanged.
        page(page, "{\"code\":0}");
        assertEquals(View.VISIBLE, game.findViewById(R.id.back_img).getVisibility());
        assertEquals(toPage("{\"code\":0}"), shadowOf(page).getLastEvaluatedJavascript());

        // Broadcasts pile up for the whole test, so only those after this count are the game's;
        // three idle seconds give three frames.
        int before = waves().size();
        idle(3000);
        List<Integer> meds = meds(waves().subList(before, waves().size()));
        assertEquals(3, meds.size());
        // The page gets the newest med value wrapped as code 1.
        assertEquals(toPage("{\"code\":1,\"data\":" + meds.get(2) + "}"), shadowOf(page).getLastEvaluatedJavascript());
        // Rows are written off the main thread, so the count is polled rather than checked at
        // once.
        waitFor(() -> dao.getBasicData(SN).size() == 3);
        List<Integer> stored = new ArrayList<>();
        for (DBDataBean row : dao.getBasicData(SN)) {
            stored.add(Integer.parseInt(row.line_med));
        }
        assertEquals(meds, stored);

        // duration 185 becomes "00:03:05" (3×60+5), and score 5 becomes "Lv. 5/9". The score text
        // is the rounded mean of the three meds: 50, 61 and 70 give 181/3 = 60.33, shown as "60".
        // startTime is uploaded as created_at.
        page(page, "{\"code\":3,\"data\":{\"duration\":185,\"startTime\":1700000000,\"score\":5}}");
        Dialog result = waitForDialog(R.id.level_text);
        assertEquals("Lv. 5/9", text(result, R.id.level_text));
        assertEquals("00:03:05", text(result, R.id.time_text));
        assertEquals(String.valueOf(Math.round((meds.get(0) + meds.get(1) + meds.get(2)) / 3f)), text(result, R.id.pinfen_text));
        JsonObject upload = lastTrain();
        assertEquals("4", upload.get("type").getAsString());
        assertEquals(meds.get(0) + "," + meds.get(1) + "," + meds.get(2), upload.get("relax_line").getAsString());
        assertEquals(5, upload.get("train_level").getAsInt());
        assertEquals("1700000000", upload.get("created_at").getAsString());
        assertEquals(SN, upload.get("sn").getAsString());
        // A short idle lets the closing write reach the ring before its frames are checked.
        idle(100);
        assertTrue(sentToRing(RING_CMD_CLOSE));

        result.findViewById(R.id.ok_dismiss).performClick();
        // One tap on the result dialog finishes both the game and the screen that started it.
        assertTrue(game.isFinishing());
        assertTrue(ready.isFinishing());
        // The worker is read before destroy; a one-second join then shows that destroy ended it.
        HandlerThread worker = ReflectionHelpers.getField(game, "ringDataHandlerThread");
        destroy(game);
        worker.join(1000);
        assertFalse(worker.isAlive());
    }

    @Test
    public void relaxationMusicPlaysChartsAndUploadsTheSession() throws Exception {
        String music = TestBackend.get().baseUrl() + "files/music.wav";
        // Registers the URL with a 900,000 ms duration and no preparation delay. Every player
        // created afterwards is collected.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music), new ShadowMediaPlayer.MediaInfo(900_000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        AfterTrainActivity menu = open(AfterTrainActivity.class, null);
        menu.findViewById(R.id.shfs_start).performClick();
        ShfsActivity ready = open(ShfsActivity.class, started(menu, ShfsActivity.class));
        ready.findViewById(R.id.sure_img).performClick();
        idle(3000);
        ShfsTrainActivity session = open(ShfsTrainActivity.class, started(ready, ShfsTrainActivity.class));
        int before = waves().size();
        // The newest player is the session's, since the menus may have created others.
        MediaPlayer player = players.get(players.size() - 1);
        waitFor(player::isPlaying);
        // "15:00" is the 900,000 ms duration shown as minutes and seconds.
        assertEquals("15:00", text(session, R.id.total_time));

        idle(3000);
        List<Integer> meds = meds(waves().subList(before, waves().size()));
        assertEquals(3, meds.size());
        assertEquals(String.valueOf(meds.get(2)), text(session, R.id.relax_text));
        // One chart entry per frame, and the clock reads "00:03" after three seconds.
        assertEquals(3, ((LineChart) session.findViewById(R.id.chart)).getData().getDataSetByIndex(0).getEntryCount());
        assertEquals("00:03", text(session, R.id.current_time));
        waitFor(() -> dao.getBasicData(SN).size() == 3);

        // the session ends by itself at 15 minutes, on the 900th second of the clock
        idle(880_000);
        // After 883 seconds, steps one second at a time, for at most 60, until the clock shows
        // "14:59". The loop itself never fails; the asserts below do.
        for (int i = 0; i < 60 && !"14:59".equals(text(session, R.id.current_time)); i++) {
            idle(1000);
        }
        // Every frame since the session opened should end up as one stored row.
        int frames = waves().size() - before;
        waitFor(() -> dao.getBasicData(SN).size() == frames);
        idle(1000);
        Dialog result = waitForDialog(R.id.pinfen_text);
        assertEquals("00:15:00", text(result, R.id.time_text));
        JsonObject upload = lastTrain();
        assertEquals("2", upload.get("type").getAsString());
        assertEquals("900", upload.get("time").getAsString());
        List<Integer> uploaded = new ArrayList<>();
        for (String med : upload.get("relax_line").getAsString().split(",")) {
            uploaded.add(Integer.parseInt(med));
        }
        // The upload may hold more samples than the frames counted here, so its prefix of the same
        // length is compared, in broadcast order.
        assertTrue(uploaded.size() >= frames);
        assertEquals(meds(waves().subList(before, before + uploaded.size())), uploaded);
        long sum = 0;
        for (int med : uploaded) {
            sum += med;
        }
        // For example, samples summing to 45,000 over 900 entries give a score of "50".
        assertEquals(String.valueOf(Math.round((float) sum / uploaded.size())), text(result, R.id.pinfen_text));
        assertTrue(sentToRing(RING_CMD_CLOSE));

        result.findViewById(R.id.ok_dismiss).performClick();
        assertTrue(session.isFinishing());
        assertTrue(ready.isFinishing());
    }

    /**
     * A slow stream is prepared off the main thread, and a session left before any upload frees
     * its player and its worker thread.
     */
    @Test
    public void musicSessionLeftEarlyFreesItsPlayerAndWorker() throws Exception {
        String music = TestBackend.get().baseUrl() + "files/music.wav";
        // A 5,000 ms preparation delay. Showing the total in under 5,000 ms of looper time shows
        // the screen did not wait on it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music), new ShadowMediaPlayer.MediaInfo(900_000, 5000));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        long start = SystemClock.uptimeMillis();
        ShfsTrainActivity session = open(ShfsTrainActivity.class, null);
        waitFor(() -> "15:00".equals(text(session, R.id.total_time)));
        assertTrue(SystemClock.uptimeMillis() - start < 5000);
        // Passing the delay lets preparation finish and playback start.
        idle(5000);
        // The session is opened directly, so the first player created is its own.
        MediaPlayer player = players.get(0);
        assertTrue(player.isPlaying());

        HandlerThread worker = ReflectionHelpers.getField(session, "ringDataHandlerThread");
        destroy(session);
        // END is the state a player reaches once released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        worker.join(1000);
        assertFalse(worker.isAlive());
    }

    /**
     * An exit confirmed twice before the server answers sends the same samples twice, and the
     * ring's disconnect after the end command leaves the summary alone.
     */
    @Test
    public void exitConfirmedTwiceUploadsTheSameSamplesAndTheLaterDisconnectIsQuiet() throws Exception {
        String music = TestBackend.get().baseUrl() + "files/music.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music), new ShadowMediaPlayer.MediaInfo(900_000, 0));
        AfterTrainActivity menu = open(AfterTrainActivity.class, null);
        menu.findViewById(R.id.shfs_start).performClick();
        ShfsActivity ready = open(ShfsActivity.class, started(menu, ShfsActivity.class));
        ready.findViewById(R.id.sure_img).performClick();
        idle(3000);
        ShfsTrainActivity session = open(ShfsTrainActivity.class, started(ready, ShfsTrainActivity.class));
        idle(3000);
        // Three stored samples before leaving, so each upload must carry exactly three.
        waitFor(() -> dao.getBasicData(SN).size() == 3);

        // The exit button and then the back key are each confirmed before any upload reply is
        // handled; both uploads reach the backend.
        session.findViewById(R.id.over_game).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        session.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        waitFor(() -> TestBackend.get().trains(phone).size() == 2);
        List<JsonObject> trains = TestBackend.get().trains(phone);
        assertEquals(3, trains.get(0).get("relax_line").getAsString().split(",").length);
        assertEquals(trains.get(0).get("relax_line"), trains.get(1).get("relax_line"));

        Dialog result = waitForDialog(R.id.pinfen_text);
        // A disconnect broadcast after the summary appears. Looper and real time both pass, then
        // the same dialog must still be latest, with no third upload.
        app.sendBroadcast(new Intent(BleDataResponseUtil.TRAINMAP_DEVICE_DISCONNECT_ACTION));
        idle(1000);
        Thread.sleep(500);
        assertSame(result, ShadowDialog.getLatestDialog());
        assertEquals(2, TestBackend.get().trains(phone).size());
    }

    @Test
    public void nightMenuRefusesMusicWithoutRingAndOpensSleepAid() {
        SharedPreferencesUtil.saveRingCode(app, "");
        AfterTrainActivity menu = open(AfterTrainActivity.class, null);
        menu.findViewById(R.id.shfs_start).performClick();
        assertEquals("请先去绑定脑机", ShadowToast.getTextOfLatestToast());
        // The refusal shows the toast and starts no activity.
        assertNull(shadowOf(menu).getNextStartedActivity());

        // The sleep-aid entry still opens with the same cleared ring code.
        menu.findViewById(R.id.sbzm_start).performClick();
        SbzmActivity sleepAid = open(SbzmActivity.class, started(menu, SbzmActivity.class));
        sleepAid.findViewById(R.id.back_img).performClick();
        assertTrue(sleepAid.isFinishing());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume; a null intent lets Robolectric build a default
        // one.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Removes the controller as well, so closeScreens will not tear it down a second time; an
     * activity not opened here is ignored.
     */
    private void destroy(Activity activity) {
        for (int i = 0; i < controllers.size(); i++) {
            if (controllers.get(i).get() == activity) {
                controllers.remove(i).pause().stop().destroy();
                return;
            }
        }
    }

    private static Intent started(Activity from, Class<?> type) {
        // Taking the next started intent consumes it, so repeated calls see launches in order;
        // with none, the test fails naming the expected class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " not started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * All broadcasts the application shadow has recorded, filtered to the ring-data action; the
     * list only grows during a test.
     */
    private List<Intent> waves() {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (BleDataResponseUtil.TRAINMAP_RING_BIGDATA_BROCAST.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    private static List<Integer> meds(List<Intent> frames) {
        List<Integer> meds = new ArrayList<>();
        for (Intent frame : frames) {
            // A frame without a "med" extra shows up as -1.
            meds.add(frame.getIntExtra("med", -1));
        }
        return meds;
    }

    private boolean sentToRing(byte[] frame) {
        for (byte[] sent : ring.getReceivedFrames()) {
            if (Arrays.equals(sent, frame)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject lastTrain() {
        // This phone's uploads; the test fails when there are none.
        List<JsonObject> trains = TestBackend.get().trains(phone);
        assertFalse(trains.isEmpty());
        return trains.get(trains.size() - 1);
    }

    private static String toPage(String json) {
        // The exact script the app is expected to evaluate, with the JSON pasted in raw.
        return "javascript:window.listenFromNative(JSON.stringify(" + json + "))";
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Dialog waitForDialog(int viewId) throws InterruptedException {
        // Requiring the view id picks the result dialog rather than an earlier one, such as an
        // exit confirmation.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void page(WebView webView, String json) throws Exception {
        // The object the app registered under the name "android"; its android_message is called by
        // reflection from a new thread, as a page's call would arrive.
        Object bridge = shadowOf(webView).getJavascriptInterface("android");
        Thread thread = new Thread(() -> {
            try {
                bridge.getClass().getMethod("android_message", String.class).invoke(bridge, json);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        thread.start();
        // Joining first means the bridge call has finished; the idle then runs whatever it posted
        // to the main looper.
        thread.join();
        ShadowLooper.idleMainLooper();
    }

    private static void idle(long ms) {
        // Moves the paused main looper forward by ms, running every task due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms real sleep, about ten seconds, running main-looper tasks that
        // other threads posted; the final assert fails the test on timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The form body is sent as given, without URL encoding, and Authorization is set only for a
     * non-null token. A reply whose status is not 1 fails with the whole reply as the message.
     */
    private static JsonObject call(String path, String token, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(TestBackend.get().baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        if (token != null) {
            connection.setRequestProperty("Authorization", token);
        }
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            JsonObject reply = com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(reply.toString(), 1, reply.get("status").getAsInt());
            return reply;
        }
    }
}
