/*
 * Robolectric tests that drive the app's screens with real clicks while an HTTP backend, reached
 * through TestBackend.get(), serves the API and records each SMS code it sends. Each test builds
 * the screens itself: nextStarted takes the intent the app started, and the test passes it to
 * Robolectric.buildActivity, so screens open in the order the app chose. waitFor runs the main
 * looper until a background reply has landed. call talks to the backend directly, to set up a
 * session (signIn) or to read back stored profile data (mine). host gives each test a new phone
 * number, so accounts from different tests never collide.
 */
package com.sellelia.sleep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sellelia.sleep.activity.EditPhoneActivity;
import com.sellelia.sleep.activity.HpActivity;
import com.sellelia.sleep.activity.IcpActivity;
import com.sellelia.sleep.activity.LoginActivity;
import com.sellelia.sleep.activity.OkUpdatePhoneActivity;
import com.sellelia.sleep.activity.PrivacyActivity;
import com.sellelia.sleep.activity.PrivacyListActivity;
import com.sellelia.sleep.activity.SetActivity;
import com.sellelia.sleep.activity.SpashActivity;
import com.sellelia.sleep.activity.UserInfoActivity;
import com.sellelia.sleep.activity.UserRingActivity;
import com.sellelia.sleep.manage.Constant;
import com.sellelia.sleep.tools.SharedPreferencesUtil;
import com.sellelia.sleep.view.AgeWheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * Start, account, the home shell and the Me tab against the backend stand-in.
 * The camera, gallery and crop screens are the host's: the tests answer their intents.
 */
@RunWith(SleepTestRunner.class)
public class AccountTest {
    /** One external storage for the run, as for an app's process: FileProvider keeps the roots it first saw. */
    private static final File STORAGE = new File("target/account-storage").getAbsoluteFile();
    /**
     * A counter shared by every test in the class, so the numbers run 13500000001, 13500000002 and
     * on.
     */
    private static int phones;
    private final Application app = RuntimeEnvironment.getApplication();
    private String phone;
    private String token;

    @Before
    public void host() {
        // HpActivity closes itself on a device without Bluetooth LE.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // "%04d" pads the count to four digits, so each number has eleven digits.
        phone = "1350000" + String.format("%04d", ++phones);
    }

    /** No token opens login, a stored token opens the home shell. */
    @Test
    public void launcherRoutesByToken() throws Exception {
        // Checks that the manifest's launcher entry is SpashActivity before testing its routing.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals(SpashActivity.class.getName(),
                app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name);

        // With no token stored, the splash starts login and finishes itself.
        Activity splash = Robolectric.buildActivity(SpashActivity.class).setup().get();
        nextStarted(LoginActivity.class);
        assertTrue(splash.isFinishing());

        // signIn stores a token, so a newly built splash now routes to the home shell.
        signIn();
        Robolectric.buildActivity(SpashActivity.class).setup();
        nextStarted(HpActivity.class);
    }

    /** The legal pages open by type; declining the consent closes login. */
    @Test
    public void decliningConsentClosesLoginAndLegalPagesOpenByType() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog consent = consent();
        consent.findViewById(R.id.content).performClick();
        // Tapping the consent text opens the legal page with type 2; a missing extra would read as
        // the default 0 and fail.
        assertEquals(2, nextStarted(PrivacyActivity.class).getIntExtra("type", 0));
        login.findViewById(R.id.login_principle).performClick();
        // The login_principle link opens another legal page, built here to check its title and its
        // text from resources.
        Activity agreement = Robolectric.buildActivity(PrivacyActivity.class, nextStarted(PrivacyActivity.class)).setup().get();
        assertEquals("用户协议", text(agreement, R.id.title_text));
        assertEquals(app.getString(R.string.user_agreement_content), text(agreement, R.id.content_text));

        signIn();
        // The same legal pages are reachable from the Me tab, through the list screen.
        meTab().findViewById(R.id.service_root).performClick();
        Activity list = Robolectric.buildActivity(PrivacyListActivity.class, nextStarted(PrivacyListActivity.class)).setup().get();
        list.findViewById(R.id.privacy_root).performClick();
        Activity policy = Robolectric.buildActivity(PrivacyActivity.class, nextStarted(PrivacyActivity.class)).setup().get();
        assertEquals("隐私政策", text(policy, R.id.title_text));

        // The consent dialog is still held from the start of the test; declining it must finish
        // the first login screen.
        consent.findViewById(R.id.unagree).performClick();
        assertTrue(login.isFinishing());
    }

    /** An empty phone is refused; a code, then login, stores the token and opens the shell. */
    @Test
    public void codeThenLoginOpensTheShell() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        consent().findViewById(R.id.agree).performClick();
        TextView getCode = login.findViewById(R.id.getCodeLoginTextView);
        // With no phone entered, the button shows only the prompt toast.
        getCode.performClick();
        assertEquals(app.getString(R.string.please_enter_phone), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        // Once a phone is filled in the request goes out; the backend records the code, so
        // lastSmsCode can read it back.
        getCode.performClick();
        // The countdown text shows the code request went through, and the wait covers the network
        // reply.
        waitFor(() -> getCode.getText().toString().equals("60S"));
        ((EditText) login.findViewById(R.id.login_code)).setText(TestBackend.get().lastSmsCode(phone));
        login.findViewById(R.id.login_button).performClick();
        nextStarted(HpActivity.class);
        assertTrue(login.isFinishing());
        // The app stores the token with its Bearer prefix; the direct call below proves the
        // backend accepts the stored value.
        assertTrue(SharedPreferencesUtil.getLoginToken(app).startsWith("Bearer "));
        assertEquals(phone, SharedPreferencesUtil.getPhone(app));
        assertEquals(1, call("GET", "api/v1/mine", SharedPreferencesUtil.getLoginToken(app), null).get("status").getAsInt());
    }

    /** Settings open the ICP page; logging out closes the shell and opens login. */
    @Test
    public void logOutReturnsToLoginAndIcpOpens() throws Exception {
        signIn();
        Activity hp = meTab();
        hp.findViewById(R.id.set_img).performClick();
        Activity set = Robolectric.buildActivity(SetActivity.class, nextStarted(SetActivity.class)).setup().get();
        set.findViewById(R.id.icp_root).performClick();
        Activity icp = Robolectric.buildActivity(IcpActivity.class, nextStarted(IcpActivity.class)).setup().get();
        // The shadow WebView records the last URL loaded, which must be Constant.icpUrl.
        assertEquals(Constant.icpUrl, shadowOf((WebView) icp.findViewById(R.id.webview)).getLastLoadedUrl());

        // Logout must clear the stored token to an empty string and finish the settings screen and
        // the shell under it.
        set.findViewById(R.id.out_login).performClick();
        nextStarted(LoginActivity.class);
        assertEquals("", SharedPreferencesUtil.getLoginToken(app));
        assertTrue(set.isFinishing());
        assertTrue(hp.isFinishing());
    }

    /** The Me tab shows the stored name, avatar, sex and age. */
    @Test
    public void meTabShowsTheProfile() throws Exception {
        signIn();
        // The profile fields are set on the backend directly, so the Me tab has to fetch them to
        // show them.
        edit("scene=nick_name&nick_name=" + URLEncoder.encode("小明", StandardCharsets.UTF_8));
        edit("scene=sex&sex=2");
        // The birthday field carries an age in years: 30 shows as "30岁".
        edit("scene=birthday&birthday=30");
        // The avatar points at an image the backend itself serves.
        edit("scene=avatar&avatar=" + TestBackend.get().baseUrl() + "files/encyclopedia.png");
        Activity hp = meTab();
        ImageView head = hp.findViewById(R.id.head_img);
        // the avatar file is 120 x 80, the placeholder 64 x 64
        waitFor(() -> text(hp, R.id.name).equals("小明")
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 120);
        // Sex 2 shows as 女.
        assertEquals("女", text(hp, R.id.sex_text));
        assertEquals("30岁", text(hp, R.id.birthday));
        assertEquals(View.VISIBLE, hp.findViewById(R.id.sex_root).getVisibility());
    }

    /** Name, sex and age chosen in the profile dialogs are stored and shown. */
    @Test
    public void nameSexAndAgeEditsStick() throws Exception {
        signIn();
        Activity hp = meTab();
        // Before any edit the Me tab shows its placeholder name, and the profile screen shows 未设置.
        waitFor(() -> text(hp, R.id.name).equals("暂未设置昵称"));
        Activity info = profile(hp);
        assertEquals("未设置", text(info, R.id.name));

        info.findViewById(R.id.nichen_root).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.name)).setText(" 小红 ");
        // The name was typed with spaces around it, so the shown and stored name must be the
        // trimmed one.
        dialog.findViewById(R.id.ok_button).performClick();
        waitFor(() -> text(info, R.id.name).equals("小红"));

        info.findViewById(R.id.sex_root).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.girl_radio).performClick();
        // The girl radio saves at once; the wait polls the backend until sex reads 2.
        waitFor(() -> mine().get("sex").getAsInt() == 2);
        assertEquals("女", text(info, R.id.sex_text));

        // unset, the age wheel opens at 18, which is sent when confirmed unscrolled
        info.findViewById(R.id.age_root).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_text).performClick();
        waitFor(() -> text(info, R.id.birthday_text).equals("18岁"));
        // the age row takes one tap a second
        waitFor(() -> {
            // Each poll clicks again; a click the throttle drops leaves the earlier, dismissed
            // dialog as the latest, so isShowing stays false.
            info.findViewById(R.id.age_root).performClick();
            return ShadowDialog.getLatestDialog().isShowing();
        });
        dialog = ShadowDialog.getLatestDialog();
        AgeWheelView wheel = dialog.findViewById(R.id.wheelview_age);
        // Idling first lets layout give the rows a height and lets work already posted to the
        // wheel run before the test scrolls.
        ShadowLooper.idleMainLooper();
        // The wheel's first child is its row column, and its first row gives the row height in
        // pixels.
        View row = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0);
        // An absolute scroll to row 7; onScrollChanged rounds it to index 7, which the assertion
        // below expects to read 25岁.
        wheel.scrollTo(0, 7 * row.getHeight());
        // A hand-made ACTION_UP posts the settle task, which snaps and reports the row to the
        // dialog's listener.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // 200 ms of looper time covers the settle polls, 50 ms apart, including the first one that
        // always polls again.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        dialog.findViewById(R.id.sure_text).performClick();
        waitFor(() -> text(info, R.id.birthday_text).equals("25岁"));

        JsonObject stored = mine();
        assertEquals("小红", stored.get("nickName").getAsString());
        assertEquals(25, stored.get("birthday").getAsInt());
    }

    /** Camera, crop, Qiniu upload, then the new avatar is stored and shown. */
    @Test
    public void avatarUploadEndsInTheNewAvatar() throws Exception {
        signIn();
        Activity info = avatarScreen();
        ImageView head = info.findViewById(R.id.head_image);
        // The head row opens a chooser dialog, and the camera is picked from it.
        info.findViewById(R.id.head_root).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is written where the app keeps UserInfoActivity.fileUri, as a 640 x 640 JPEG.
        writeJpeg(UserInfoActivity.fileUri, 640);
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);

        // The camera result leads to a crop request whose EXTRA_OUTPUT names the file the test
        // writes, 480 x 480.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] jpeg = writeJpeg(new File(cropped.getPath()), 480);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);

        // A shown width of 480 marks the cropped image, not the 640 photo.
        waitFor(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 480);
        String avatar = mine().get("avatar").getAsString();
        // The stored avatar must be a .jpg under the Qiniu base URL, and fetching it must give
        // back the cropped bytes unchanged.
        assertTrue(avatar, avatar.startsWith(Constant.qiniuyunUrl) && avatar.endsWith(".jpg"));
        try (InputStream in = new URL(avatar).openStream()) {
            assertArrayEquals(jpeg, in.readAllBytes());
        }
    }

    /** Granted camera and storage requests open the camera and the gallery under the codes their results come back with. */
    @Test
    public void grantedPermissionsOpenTheCameraAndTheGallery() throws Exception {
        Activity info = avatarScreen();
        int granted = PackageManager.PERMISSION_GRANTED;
        // Permission results are delivered by hand under request code 9000; the grant makes the
        // screen start the camera for result under 9001.
        info.onRequestPermissionsResult(9000, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{granted, granted});
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(9001, camera.requestCode);

        // Storage granted under 9002 opens the gallery pick, whose result comes back under 9003.
        info.onRequestPermissionsResult(9002, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{granted});
        ShadowActivity.IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(9003, gallery.requestCode);
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        writeJpeg(picked, 300);
        // The gallery reply carries the picked file's URI, and the app then asks for a crop into
        // fileCropUri.
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(UserInfoActivity.fileCropUri), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    /** The old phone's code, then the new phone's, store the new phone and close the profile screens. */
    @Test
    public void phoneChangeClosesTheProfileScreens() throws Exception {
        signIn();
        Activity hp = meTab();
        Activity info = profile(hp);
        info.findViewById(R.id.edit_phone).performClick();
        Activity edit = Robolectric.buildActivity(EditPhoneActivity.class, nextStarted(EditPhoneActivity.class)).setup().get();
        // The old phone is masked to its first three and last four digits: 13500000001 shows as
        // 135****0001.
        assertEquals("验证原手机号  " + phone.substring(0, 3) + "****" + phone.substring(7), text(edit, R.id.phone_text));
        edit.findViewById(R.id.get_code).performClick();
        // Waits until the backend has recorded an SMS code before reading it.
        waitFor(() -> TestBackend.get().lastSmsCode(phone) != null);
        ((EditText) edit.findViewById(R.id.delete_code_edit)).setText(TestBackend.get().lastSmsCode(phone));
        edit.findViewById(R.id.ok_button).performClick();

        // A verified old phone moves on to the new-phone screen and finishes the first screen.
        Activity ok = Robolectric.buildActivity(OkUpdatePhoneActivity.class, nextStarted(OkUpdatePhoneActivity.class)).setup().get();
        assertTrue(edit.isFinishing());
        // The new number keeps this test's last four digits, so it stays unique: 13600000001.
        String newPhone = "1360000" + phone.substring(7);
        ((EditText) ok.findViewById(R.id.phone_edit)).setText(newPhone);
        ok.findViewById(R.id.get_code).performClick();
        waitFor(() -> TestBackend.get().lastSmsCode(newPhone) != null);
        ((EditText) ok.findViewById(R.id.code_edit)).setText(TestBackend.get().lastSmsCode(newPhone));
        ok.findViewById(R.id.ok_button).performClick();
        // Success finishes this screen and the profile screen and shell under it, and stores the
        // new phone.
        waitFor(ok::isFinishing);
        assertEquals(newPhone, SharedPreferencesUtil.getPhone(app));
        assertTrue(info.isFinishing());
        assertTrue(hp.isFinishing());
    }

    /** The one player moves to the tapped tutorial and plays it there. */
    @Test
    public void oneTutorialVideoPlaysAtATime() throws Exception {
        // Each tutorial URL gets a 60-second duration and no preparation delay in the media
        // shadow, so the player can prepare and play at once.
        for (String name : new String[]{"kaijiguanji", "ces", "shenjingfankui", "shuhuanfangsong", "shebeichongdian"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("https://video.media-host.example/" + name + ".mp4")),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        Activity ring = Robolectric.buildActivity(UserRingActivity.class).setup().get();
        ViewGroup first = ring.findViewById(R.id.extend1_content);
        ViewGroup second = ring.findViewById(R.id.extend2_content);
        first.performClick();
        // The tapped slot's first child becomes the player.
        VideoView player = (VideoView) first.getChildAt(0);
        waitFor(player::isPlaying);

        second.performClick();
        // Tapping another slot moves the same VideoView instance there instead of making a new
        // one.
        assertSame(player, second.getChildAt(0));
        assertFalse(first.getChildAt(0) instanceof VideoView);
        waitFor(player::isPlaying);
        // A count across all five slots shows a single player exists.
        int players = 0;
        for (int id : new int[]{R.id.extend1_content, R.id.extend2_content, R.id.extend3_content, R.id.extend4_content, R.id.extend5_content}) {
            ViewGroup slot = ring.findViewById(id);
            for (int i = 0; i < slot.getChildCount(); i++) {
                players += slot.getChildAt(i) instanceof VideoView ? 1 : 0;
            }
        }
        assertEquals(1, players);
    }

    /** The customer-service QR image is saved to the gallery. */
    @Test
    public void serviceQrImageIsSaved() throws Exception {
        signIn();
        // Mounts the shared run storage, so the Pictures folder listed below lies under
        // target/account-storage.
        grantStorage();
        Activity hp = meTab();
        hp.findViewById(R.id.kefu_root).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.download_btn).performClick();
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // The save must leave one non-empty .jpg in Pictures and show the success toast.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    private void signIn() throws Exception {
        // Signs in against the backend directly, skipping the login screen: it asks for an SMS,
        // logs in with the recorded code, and stores the token and phone the way the app reads
        // them.
        call("POST", "api/sms", null, "phone=" + phone + "&scene=login");
        JsonObject login = call("POST", "api/login", null, "phone=" + phone + "&code=" + TestBackend.get().lastSmsCode(phone));
        // The app sends the token with its Bearer prefix, so it is kept that way here and in
        // preferences.
        token = "Bearer " + login.getAsJsonObject("data").get("token").getAsString();
        SharedPreferencesUtil.saveLoginToken(app, token);
        SharedPreferencesUtil.savePhone(app, phone);
    }

    /** The shell on its Me tab. */
    private static Activity meTab() {
        Activity hp = Robolectric.buildActivity(HpActivity.class).setup().get();
        ((BottomNavigationView) hp.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.meFragment);
        // Idling runs the switch to the Me fragment so its views can be found.
        ShadowLooper.idleMainLooper();
        return hp;
    }

    /** The profile screen, opened from the Me tab. */
    private static Activity profile(Activity hp) throws Exception {
        // The user_info row starts the profile screen, which is then built from that intent.
        hp.findViewById(R.id.user_info).performClick();
        return Robolectric.buildActivity(UserInfoActivity.class, nextStarted(UserInfoActivity.class)).setup().get();
    }

    /** The profile screen with storage and camera granted; the photo and its crop go to this run's storage. */
    private Activity avatarScreen() {
        // Camera is granted along with storage.
        grantStorage(Manifest.permission.CAMERA);
        // The app's static photo and crop paths are pointed into this run's storage before the
        // screen is built.
        UserInfoActivity.fileUri = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        UserInfoActivity.fileCropUri = new File(Environment.getExternalStorageDirectory(), "crop_photo.jpg");
        return Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(app, UserInfoActivity.class).putExtra("name", "暂未设置昵称")).setup().get();
    }

    /** The login consent dialog, 300 ms after the screen opens. */
    private static Dialog consent() {
        // The dialog appears after a delay, and 300 ms of looper time passes it.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Mounted external storage, the storage permissions and all-files access, plus extra. */
    private void grantStorage(String... extra) {
        STORAGE.mkdirs();
        // Every call points Robolectric at the same directory, as the field's note requires.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).grantPermissions(extra);
        // Allowing the MANAGE_EXTERNAL_STORAGE app-op gives the app all-files access.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    private static byte[] writeJpeg(File file, int size) throws Exception {
        // Writes a blank square JPEG of the given side, creating the folders, and returns its
        // exact bytes for comparing later.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Files.readAllBytes(file.toPath());
    }

    private void edit(String form) throws Exception {
        call("POST", "api/v1/edit", token, form);
    }

    private JsonObject mine() {
        try {
            // Checked exceptions become AssertionError, so mine can run inside waitFor lambdas,
            // which may not throw them.
            return call("GET", "api/v1/mine", token, null).getAsJsonObject("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next activity the app starts, once the reply it waits for has come; it must be of class expected. */
    private static Intent nextStarted(Class<?> expected) throws InterruptedException {
        // A one-element array lets the lambda pass the intent out.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call sees the next start.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Runs the main looper until condition holds, which is checked once a turn; fails after ten seconds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 turns with a 20 ms sleep each give the ten seconds.
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            // Sleeping lets replies on other threads arrive before the looper runs the callbacks
            // they posted.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        fail("timed out");
    }

    private static JsonObject call(String method, String path, String token, String form) throws Exception {
        // The path is appended to the backend's base URL; a token goes into Authorization as
        // given, Bearer included.
        HttpURLConnection connection = (HttpURLConnection) new URL(TestBackend.get().baseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", token);
        }
        if (form != null) {
            // A form body is sent URL-encoded as UTF-8; GET calls pass null and send no body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws on an HTTP error code, which fails the test; a reply whose status
        // is not 1 fails the assertion and shows the whole reply.
        try (InputStream in = connection.getInputStream()) {
            JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(reply.toString(), 1, reply.get("status").getAsInt());
            return reply;
        }
    }
}
