/*
 * Drives the home screen under Robolectric against the test backend and a RingDevice that
 * advertises as the user's ring, with each test first signed in under a new phone number. The
 * tests also call the backend directly, to set up state such as a bound ring and to check what the
 * app stored there. Started activities are not run by themselves: nextStarted takes each started
 * intent and the test builds the next activity from it, so the scan, upgrade and assessment flows
 * are walked screen by screen. waitFor, shownDialog and the scanner helper run the main looper
 * while they poll, since replies and posted work land only when it runs.
 */
package com.sellelia.sleep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.king.app.updater.service.DownloadService;
import com.sellelia.sleep.activity.FirewareActivity;
import com.sellelia.sleep.activity.FirewareReadyActivity;
import com.sellelia.sleep.activity.HpActivity;
import com.sellelia.sleep.activity.LoginActivity;
import com.sellelia.sleep.activity.PgDetailActivity;
import com.sellelia.sleep.activity.PgMainActivity;
import com.sellelia.sleep.activity.ScannerActivity;
import com.sellelia.sleep.activity.ScoreDetailActivity;
import com.sellelia.sleep.activity.SmbkActivity;
import com.sellelia.sleep.activity.SmpgListActivity;
import com.sellelia.sleep.bean.PgListBean;
import com.sellelia.sleep.bean.UpgradeInfoBean;
import com.sellelia.sleep.ble.FireRingOperator;
import com.sellelia.sleep.tools.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;
import standin.ring.RingDevice;

/**
 * The Home tab against the backend stand-in and the ring stand-in. Remote
 * pages run no script here: the tests call the bridge as the page would.
 */
@RunWith(SleepTestRunner.class)
public class HomeTabTest {
    /**
     * Counts sign-ins over the whole run, static so it outlives each test instance, giving each
     * test a new phone number: the third sign-in uses "1370000" + "0003", that is 13700000003.
     */
    private static int phones;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The Authorization value, "Bearer " plus the login token, that the test sends on its own
     * backend calls as the signed-in user.
     */
    private String token;

    @Before
    public void signIn() throws Exception {
        // HpActivity closes itself on a device without Bluetooth LE.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BackendServer backend = TestBackend.get();
        String phone = "1370000" + String.format("%04d", ++phones);
        // The SMS request must come first, because lastSmsCode reads back the code that this
        // request produced for the phone.
        call("POST", "api/sms", null, "phone=" + phone + "&scene=login");
        JsonObject login = call("POST", "api/login", null, "phone=" + phone + "&code=" + backend.lastSmsCode(phone));
        token = "Bearer " + login.getAsJsonObject("data").get("token").getAsString();
        // The token is saved where the app reads it, so the activities built later send it on
        // their own requests.
        SharedPreferencesUtil.saveLoginToken(MyApplication.getInstance(), token);
    }

    /**
     * A home reply whose msg says the authentication failed sends the app back to login.
     */
    @Test
    public void unknownTokenReturnsToLogin() throws Exception {
        SharedPreferencesUtil.saveLoginToken(app, "Bearer 0123");
        Activity home = Robolectric.buildActivity(HpActivity.class).setup().get();
        // Waiting for the login activity also waits for the failed home reply, so the toast and
        // finishing checks after it see that reply handled.
        nextStarted(LoginActivity.class);
        assertTrue(home.isFinishing());
        assertEquals(BackendServer.AUTH_FAILED, ShadowToast.getTextOfLatestToast());
    }

    /**
     * The summary shows the bound ring's sn and the encyclopedia strip.
     */
    @Test
    public void summaryShowsTheBoundRingAndTheEncyclopedia() throws Exception {
        // The ring is bound on the backend before the home activity starts, so the home reply
        // already carries its sn.
        call("POST", "api/v1/addDevice", token, "sn=AI20240112");
        View home = homeTab();
        assertEquals(View.VISIBLE, home.findViewById(R.id.jump_ring).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.add_device).getVisibility());
        assertEquals("AI20240112", text(home, R.id.ring_name));
        assertEquals("AI20240112", SharedPreferencesUtil.getRingCode(app));
        RecyclerView strip = home.findViewById(R.id.bottom_recyclerview);
        // The strip holds four entries; position 1 is the second entry, whose title is checked.
        assertEquals(4, strip.getAdapter().getItemCount());
        assertEquals("良好的睡眠习惯", text(item(strip, 1), R.id.title));
    }

    /**
     * An encyclopedia item opens that item's article.
     */
    @Test
    public void encyclopediaItemOpensItsArticle() throws Exception {
        item(homeTab().findViewById(R.id.bottom_recyclerview), 2).findViewById(R.id.item_bg).performClick();
        // The item at position 2 must start the article with id 3.
        Intent intent = nextStarted(SmbkActivity.class);
        assertEquals(3, intent.getIntExtra("id", 0));
        // The article activity is built by the test from the recorded intent, as Robolectric
        // records started activities without running them.
        Activity article = Robolectric.buildActivity(SmbkActivity.class, intent).setup().get();
        assertEquals("午睡的学问", text(article, R.id.title));
        // The content is polled while the main looper runs, until it begins with the article's
        // opening lines.
        waitFor(() -> text(article, R.id.content).startsWith("睡多久合适\n午睡以二十到三十分钟为宜"));
    }

    /**
     * With no ring bound the add-device entry scans a QR code; a code without "AI" is
     * refused, and a ring's code binds the ring, whose sn then shows.
     */
    @Test
    public void scannedQrCodeBindsTheRing() throws Exception {
        // Granting the camera permission up front lets the scanner open its camera without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The host is kept, not just its view, because scan hands the scanner's result back to
        // this host's activity.
        ActivityHost host = new ActivityHost();
        View home = host.home;
        assertEquals(View.VISIBLE, home.findViewById(R.id.add_device).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.jump_ring).getVisibility());

        home.findViewById(R.id.add_device).performClick();
        // This code's sn has no "AI", so the app shows the invalid-code toast and binds nothing.
        host.scan("https://ring.example/?sn=BC20240114");
        assertEquals("请扫描有效的二维码", ShadowToast.getTextOfLatestToast());
        // A second click starts a new scanner for the ring's code.
        home.findViewById(R.id.add_device).performClick();
        host.scan("https://ring.example/?sn=AI20240114");
        // The binding goes through a backend request, so the ring row is polled for until the
        // reply has shown it.
        waitFor(() -> home.findViewById(R.id.jump_ring).getVisibility() == View.VISIBLE);
        assertEquals("AI20240114", text(home, R.id.ring_name));
        assertEquals(View.GONE, home.findViewById(R.id.add_device).getVisibility());
        // The backend's own home reply must now carry the same sn, proving the bind reached the
        // server.
        assertEquals("AI20240114", call("GET", "api/v1/home", token, null).getAsJsonObject("data").get("sn").getAsString());
    }

    /**
     * After a first login the four guide dialogs follow one another.
     */
    @Test
    public void guideDialogsChainAfterTheFirstLogin() throws Exception {
        // A first-login flag of 1 makes the home screen show the guide, and it resets the flag to
        // 0 once done.
        SharedPreferencesUtil.saveFirstLogin(app, 1);
        homeTab();
        assertEquals(0, SharedPreferencesUtil.getFirstLogin(app));
        // Each of the first three dialogs closes on its next button and opens the following step,
        // so the latest dialog is the current step on every pass.
        for (int i = 0; i < 3; i++) {
            Dialog step = ShadowDialog.getLatestDialog();
            assertTrue(step.isShowing());
            step.findViewById(R.id.next_btn).performClick();
            assertFalse(step.isShowing());
        }
        Dialog last = ShadowDialog.getLatestDialog();
        // Four dialogs were shown in all; the last one closes with me_known instead of a next
        // button.
        assertEquals(4, ShadowDialog.getShownDialogs().size());
        last.findViewById(R.id.me_known).performClick();
        assertFalse(last.isShowing());
    }

    /**
     * A newer app version offers the update, and confirming downloads its link through
     * AppUpdater and hands the package to the installer.
     */
    @Test
    public void newerVersionOffersTheUpdate() throws Exception {
        // The download service is created here and registered for binding, so when the app binds
        // to it the shadow hands back this instance's binder.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.onBind(new Intent(app, DownloadService.class)));
        // Storage permissions are granted so the download and file write go ahead without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        homeTab();
        // The update dialog is found by its title view once the version check has been answered;
        // the title carries the offered version.
        Dialog update = shownDialog(R.id.tvTitle);
        assertEquals("版本号：V1.1.0", ((TextView) update.findViewById(R.id.tvTitle)).getText().toString());
        update.findViewById(R.id.btnConfirm).performClick();

        // null is passed because the installer intent is checked by action and type, not by a
        // component class.
        Intent install = nextStarted(null);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package written under the app's external files dir must equal the backend's update
        // file byte for byte.
        assertArrayEquals(bytes("files/update.apk"),
                Files.readAllBytes(new File(app.getExternalFilesDir(null), "apk/shuimuzhimian_update.apk").toPath()));
    }

    /**
     * A bound ring with an older firmware is offered the update; the ready screen hands on
     * to the firmware screen, which writes the image to the ring, reports the new version and
     * closes the ready screen.
     */
    @Test
    public void olderRingFirmwareIsUpdated() throws Exception {
        // The ring is bound on the backend first, so the home screen has a ring whose firmware it
        // can check.
        call("POST", "api/v1/addDevice", token, "sn=AI20240117");
        // Permissions, an enabled GPS provider and an enabled adapter are all set so the app's
        // Bluetooth path runs without prompts or refusals.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The ring advertises under the same sn that was bound, so the app can match it.
        RingDevice ring = new RingDevice("AI20240117", "C0:11:22:33:44:17");
        ring.advertise();
        homeTab();
        // The offer dialog is found by its version view, which shows the firmware version offered.
        Dialog offer = shownDialog(R.id.version);
        assertEquals("1.0.2", ((TextView) offer.findViewById(R.id.version)).getText().toString());
        offer.findViewById(R.id.okButton).performClick();

        Intent readyIntent = nextStarted(FirewareReadyActivity.class);
        Activity ready = Robolectric.buildActivity(FirewareReadyActivity.class, readyIntent).setup().get();
        ready.findViewById(R.id.to_upgrade).performClick();
        Intent firmware = nextStarted(FirewareActivity.class);
        // The ready screen passes its content extra on to the firmware screen unchanged.
        assertEquals(readyIntent.getStringExtra("content"), firmware.getStringExtra("content"));
        Robolectric.buildActivity(FirewareActivity.class, firmware).setup();
        // the ring answers each frame after a while on the app's clock
        waitFor(() -> {
            // Each poll moves the main looper's clock on by 50 ms, so the ring's delayed answers
            // are delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return ready.isFinishing();
        });
        // The whole upgrade sends 16 frames; afterwards the backend reports no upgrade pending for
        // this user.
        assertEquals(16, ring.getReceivedFrames().size());
        assertEquals(0, call("GET", "api/v1/firmware", token, null).getAsJsonObject("data").get("is_upgrade").getAsInt());

        // updateMCU's frame of 248 bytes spans two 232-byte writes and reaches the ring once
        // (serial 220 and zeros: the ring's checksum over serial, length and data equals updateMCU's)
        FireRingOperator.updateMCU(FireRingOperator.getRing_Device(), 220, new byte[240]);
        // 500 ms is enough for both writes and the ring's answer; one more frame, 17 in all, shows
        // the two writes arrived as a single frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(17, ring.getReceivedFrames().size());
    }

    /**
     * The firmware files: the image is the same however the network hands it over, a download
     * that breaks off leaves no image behind, and a local file keeps its last, short block.
     */
    @Test
    public void firmwareFilesAreReadWhole() throws Exception {
        // Each decode call writes its result to this file in the cache dir, named by the
        // operator's fileName.
        File image = new File(app.getCacheDir(), FireRingOperator.fileName);
        String url = TestBackend.get().baseUrl() + "files/firmware.bin";
        FireRingOperator.openFileAndDecode(app, url);
        byte[] whole = Files.readAllBytes(image.toPath());
        // The full download decodes to a 256-byte image, kept for the comparison that follows.
        assertEquals(256, whole.length);
        FireRingOperator.openFileAndDecode(app, url + "?upTo=352");
        // Fetched with upTo=352, the same file must decode to the same image.
        assertArrayEquals(whole, Files.readAllBytes(image.toPath()));
        FireRingOperator.downloadFileAndWriteFile(app, url + "?upTo=352");
        assertEquals(16, FireRingOperator.payload);
        // With upTo=200 the download breaks off, and the image file must then be gone.
        FireRingOperator.openFileAndDecode(app, url + "?upTo=200");
        assertFalse(image.exists());

        byte[] file = bytes("files/firmware.bin");
        File local = new File(app.getFilesDir(), "local.bin");
        // The local file holds only the first 116 bytes; the image must equal bytes 96 to 116 of
        // the source, the 20-byte last block.
        Files.write(local.toPath(), Arrays.copyOf(file, 116));
        FireRingOperator.openLocalFileAndDecode(app, local);
        assertArrayEquals(Arrays.copyOfRange(file, 96, 116), Files.readAllBytes(image.toPath()));
    }

    /**
     * The picker a form asks for leaves the assessment's type alone, the answers are scored
     * as that type and shown, and the history that follows lists the new result.
     */
    @Test
    public void assessmentIsScoredShownAndListed() throws Exception {
        homeTab().findViewById(R.id.smpg_list_img).performClick();
        Activity list = Robolectric.buildActivity(SmpgListActivity.class, nextStarted(SmpgListActivity.class)).setup().get();
        // zl_root opens the history of assessment type 1.
        list.findViewById(R.id.zl_root).performClick();
        Intent detail = nextStarted(PgDetailActivity.class);
        assertEquals(1, detail.getIntExtra("type", 0));
        Activity history = Robolectric.buildActivity(PgDetailActivity.class, detail).setup().get();
        assertEquals("睡眠质量评估", text(history, R.id.titleTextView));
        history.findViewById(R.id.to_pg).performClick();

        Activity form = Robolectric.buildActivity(PgMainActivity.class, nextStarted(PgMainActivity.class)).setup().get();
        WebView page = form.findViewById(R.id.webview);
        // The form page's URL is recorded, but its script does not run, so page plays each message
        // the script would send.
        assertEquals("https://forms.example/#/app/sleep/form01", shadowOf(page).getLastLoadedUrl());
        // Code 9 asks for a picker; this type 2 request with value 45 is confirmed as is and
        // echoed back to the page through listenFromNative.
        page(page, "{\"code\":9,\"data\":{\"type\":2,\"key\":\"Q1\",\"value\":\"45\"}}");
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_text).performClick();
        assertEquals("javascript:window.listenFromNative(JSON.stringify({\"code\":9,\"data\":{\"type\":2,\"key\":\"Q1\",\"value\":\"45\"}}))",
                shadowOf(page).getLastEvaluatedJavascript());
        // an unanswered field's empty value opens the wheels at their first rows, which confirm sends
        page(page, "{\"code\":9,\"data\":{\"type\":1,\"key\":\"Q2\",\"value\":\"\"}}");
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_text).performClick();
        assertEquals("javascript:window.listenFromNative(JSON.stringify({\"code\":9,\"data\":{\"type\":1,\"key\":\"Q2\",\"value\":\"00:00\"}}))",
                shadowOf(page).getLastEvaluatedJavascript());
        // A type 2 picker opened with an empty value confirms as 5.
        page(page, "{\"code\":9,\"data\":{\"type\":2,\"key\":\"Q3\",\"value\":\"\"}}");
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_text).performClick();
        assertEquals("javascript:window.listenFromNative(JSON.stringify({\"code\":9,\"data\":{\"type\":2,\"key\":\"Q3\",\"value\":\"5\"}}))",
                shadowOf(page).getLastEvaluatedJavascript());
        // the page's alert is confirmed, so its script goes on
        boolean[] confirmed = new boolean[1];
        shadowOf(page).getWebChromeClient().onJsAlert(page, null, "", new JsResult(result -> confirmed[0] = true));
        assertTrue(confirmed[0]);
        // Code 3 submits the answers; 3 + 4 + 2 + 5 + 1 makes 15, the score the next screen must
        // show.
        page(page, "{\"code\":3,\"data\":{\"Q1\":3,\"Q2\":4,\"Q3\":2,\"Q4\":5,\"Q5\":1}}");

        Intent scored = nextStarted(ScoreDetailActivity.class);
        assertTrue(form.isFinishing());
        // The type 2 and type 1 pickers left the assessment's type at 1.
        assertEquals(1, scored.getIntExtra("type", 0));
        Activity score = Robolectric.buildActivity(ScoreDetailActivity.class, scored).setup().get();
        assertEquals("15", text(score, R.id.score));
        assertEquals("睡眠质量一般", text(score, R.id.assess_content));
        // Back on the score screen closes it and opens the history again with the new result.
        score.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        Intent again = nextStarted(PgDetailActivity.class);
        // The history gets its list as a parcelable extra, now holding one result scored 15.
        PgListBean.DataDTO data = again.getParcelableExtra("data");
        assertEquals(1, data.getList().size());
        assertEquals(15, data.getList().get(0).getScore());
        assertTrue(score.isFinishing());
    }

    /**
     * On a device without Bluetooth the ready screen refuses the upgrade with a toast.
     */
    @Test
    public void firmwareReadyScreenWithoutBluetoothRefusesTheUpgrade() {
        // Bluetooth is marked unsupported while the permissions and location are granted, so the
        // toast comes from the adapter check and not from a prompt.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The operator's upgrade info and first image bytes are filled directly, since no offer
        // from the home screen has set them in this test.
        FireRingOperator.upgradeInfoDTO = new UpgradeInfoBean.DataDTO();
        FireRingOperator.firmUpgradeByte0 = new byte[4];
        Activity ready = Robolectric.buildActivity(FirewareReadyActivity.class).setup().get();
        ready.findViewById(R.id.to_upgrade).performClick();
        assertEquals(app.getString(R.string.ble_not_supported), ShadowToast.getTextOfLatestToast());
        // No activity may start after the refusal.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---- helpers

    /**
     * The home shell on its Home tab, once the home reply has come.
     */
    private View homeTab() throws InterruptedException {
        return new ActivityHost().home;
    }

    private class ActivityHost {
        /**
         * getRootView of any view in the window gives the window's root, so findViewById on home
         * reaches every view of the activity.
         */
        final Activity activity = Robolectric.buildActivity(HpActivity.class).setup().get();
        final View home = activity.findViewById(R.id.bottom_recyclerview).getRootView();

        ActivityHost() throws InterruptedException {
            // The tab counts as loaded once its load_view is gone.
            waitFor(() -> home.findViewById(R.id.load_view).getVisibility() == View.GONE);
        }

        /**
         * The scanner the Home tab started sees a QR code holding text; its result goes back.
         */
        void scan(String text) throws Exception {
            Intent intent = nextStarted(ScannerActivity.class);
            Activity scanner = Robolectric.buildActivity(ScannerActivity.class, intent).setup().get();
            // The scanner's private camera field is read so the test can feed it a preview frame
            // directly.
            Camera camera = ReflectionHelpers.getField(scanner, "camera");
            // The frame is built at the camera's own preview size, so the scanner reads it as a
            // normal preview.
            shadowOf(camera).invokePreviewCallback(frame(camera.getParameters().getPreviewSize(), text));
            assertTrue(scanner.isFinishing());
            // Robolectric does not route results between activities, so the scanner's result code
            // and intent are handed to the home activity as the answer to the intent that started
            // the scanner.
            shadowOf(activity).receiveResult(intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
            // Runs the work the result posts on the main looper.
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * A preview frame (NV21) that shows the QR code of text on white.
     */
    private static byte[] frame(Camera.Size size, String text) throws WriterException {
        // The code is square, as tall as the frame, and drawn from the left edge.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        // NV21 holds width*height luma bytes and then half as many chroma bytes, e.g. 640x480
        // gives 307200 + 153600 = 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is the neutral chroma value; the luma part is all overwritten below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // A dark module gives luma 0; every other pixel, including the area right of the
                // code, gets 255.
                frame[y * size.width + x] = (byte) (x < size.height && code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    private static View item(RecyclerView strip, int position) {
        // Measuring and laying out the strip at 2000x300 creates its view holders, since a
        // RecyclerView that has not been laid out has none to find.
        strip.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 2000, 300);
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The shown dialog holding a view of this id, waiting for it on the app's clock.
     */
    private static Dialog shownDialog(int id) throws InterruptedException {
        // A one-element array lets the lambda hand the dialog back.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            // Each poll moves the clock on by 100 ms, so dialogs posted with a delay can show.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Dialogs are scanned in the order shown, so a later match replaces an earlier one and
            // the last is returned.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(id) != null) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The next activity the app starts, once the reply it waits for has come; it must be of class
     * expected, if one is given.
     */
    private static Intent nextStarted(Class<?> expected) throws InterruptedException {
        // Peeking leaves the intent queued while waiting; get then removes it, so each started
        // activity is taken exactly once.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (expected != null) {
            // The class is compared by the component's class name; intents without a component,
            // like the installer's, are taken with expected null.
            assertEquals(expected.getName(), started.getComponent().getClassName());
        }
        return started;
    }

    /**
     * What the page does: window.android.android_message(json), on the WebView's bridge thread.
     */
    private static void page(WebView webView, String json) throws Exception {
        // The object the page sees as window.android, looked up by that name.
        Object bridge = shadowOf(webView).getJavascriptInterface("android");
        // The call runs on its own thread, as a page's bridge calls do; joining it before idling
        // the main looper makes sure the work it posts is then run.
        Thread thread = new Thread(() -> {
            try {
                bridge.getClass().getMethod("android_message", String.class).invoke(bridge, json);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        thread.start();
        thread.join();
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, 20 ms apart (about 10 seconds), running the main looper each
        // time, then fails if the condition still does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static byte[] bytes(String path) throws Exception {
        // Reads a file straight from the test backend, to compare with what the app stored.
        try (InputStream in = new URL(TestBackend.get().baseUrl() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Sends one request to the test backend, with an optional bearer token and form body, and
     * returns the parsed JSON reply once its status is 1; the reply text becomes the failure
     * message.
     */
    private static JsonObject call(String method, String path, String token, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(TestBackend.get().baseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", token);
        }
        if (form != null) {
            // setDoOutput makes the connection send the url-encoded form as the body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(reply.toString(), 1, reply.get("status").getAsInt());
            return reply;
        }
    }
}
