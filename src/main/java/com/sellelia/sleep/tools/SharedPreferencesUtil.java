package com.sellelia.sleep.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * The app's stored settings, one key for each value: what one screen saves under a key, another
 * reads back under the same key.
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "sleep_config";

    private static final String KEY_LOGIN_TOKEN = "login_token";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_RING_CODE = "ring_code";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_FIRST_LOGIN = "first_login";
    private static final String KEY_FIRST_LOGIN_BOOL = "first_login_bool";
    private static final String KEY_BLE_OK_PERMISSION = "ble_ok_permission";
    private static final String KEY_CAMERA_OK_PERMISSION = "camera_ok_permission";
    private static final String KEY_FILE_OK_PERMISSION = "file_ok_permission";
    private static final String KEY_FILE_CAMERA_OK_PERMISSION = "file_camera_ok_permission";
    private static final String KEY_SELECT_TOY_TYPE = "select_toy_type";
    private static final String KEY_LED_STATUS = "led_status";
    // The two video-frame caches are keyed by the video's path after these prefixes.
    private static final String KEY_START_BITMAP = "start_bitmap_";
    private static final String KEY_BITMAP = "bitmap_";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The token is stored as sent in the Authorization header, "Bearer " included.
     */
    public static void saveLoginToken(Context context, String token) {
        getSp(context).edit().putString(KEY_LOGIN_TOKEN, token).apply();
    }

    public static String getLoginToken(Context context) {
        return getSp(context).getString(KEY_LOGIN_TOKEN, "");
    }

    public static void savePhone(Context context, String phone) {
        getSp(context).edit().putString(KEY_PHONE, phone).apply();
    }

    public static String getPhone(Context context) {
        return getSp(context).getString(KEY_PHONE, "");
    }

    /**
     * The bound ring's sn, "" when no ring is bound.
     */
    public static void saveRingCode(Context context, String ringCode) {
        getSp(context).edit().putString(KEY_RING_CODE, ringCode).apply();
    }

    public static String getRingCode(Context context) {
        return getSp(context).getString(KEY_RING_CODE, "");
    }

    public static void saveUserId(Context context, int userId) {
        getSp(context).edit().putInt(KEY_USER_ID, userId).apply();
    }

    public static int getUserId(Context context) {
        return getSp(context).getInt(KEY_USER_ID, 0);
    }

    /**
     * The login reply's isNewUser: 1 until the home screen has shown the usage guide once.
     */
    public static void saveFirstLogin(Context context, int firstLogin) {
        getSp(context).edit().putInt(KEY_FIRST_LOGIN, firstLogin).apply();
    }

    public static int getFirstLogin(Context context) {
        return getSp(context).getInt(KEY_FIRST_LOGIN, 0);
    }

    /**
     * False once logged in, true again when the server says the session has expired.
     */
    public static void saveFirstLoginBool(Context context, boolean firstLogin) {
        getSp(context).edit().putBoolean(KEY_FIRST_LOGIN_BOOL, firstLogin).apply();
    }

    /**
     * The permission flags record that a permission has been asked for or dealt with once.
     */
    public static void saveBleOkPermission(Context context, boolean ok) {
        getSp(context).edit().putBoolean(KEY_BLE_OK_PERMISSION, ok).apply();
    }

    public static boolean getBleOkPermission(Context context) {
        return getSp(context).getBoolean(KEY_BLE_OK_PERMISSION, false);
    }

    public static void saveCameraOkPermission(Context context, boolean ok) {
        getSp(context).edit().putBoolean(KEY_CAMERA_OK_PERMISSION, ok).apply();
    }

    public static boolean getCameraOkPermission(Context context) {
        return getSp(context).getBoolean(KEY_CAMERA_OK_PERMISSION, false);
    }

    public static void saveFileOkPermission(Context context, boolean ok) {
        getSp(context).edit().putBoolean(KEY_FILE_OK_PERMISSION, ok).apply();
    }

    public static boolean getFileOkPermission(Context context) {
        return getSp(context).getBoolean(KEY_FILE_OK_PERMISSION, false);
    }

    public static void saveFileCameraOkPermission(Context context, boolean ok) {
        getSp(context).edit().putBoolean(KEY_FILE_CAMERA_OK_PERMISSION, ok).apply();
    }

    public static boolean getFileCameraOkPermission(Context context) {
        return getSp(context).getBoolean(KEY_FILE_CAMERA_OK_PERMISSION, false);
    }

    /**
     * The device type the ring is driving: 0 focus, 10 relax/CES, 1 and 11 the water-dance toy.
     */
    public static void saveSelectToyType(Context context, int type) {
        getSp(context).edit().putInt(KEY_SELECT_TOY_TYPE, type).apply();
    }

    public static int getSelectToyType(Context context) {
        return getSp(context).getInt(KEY_SELECT_TOY_TYPE, 0);
    }

    /**
     * 1 when the ring's LED is to be switched on; off until something saves it.
     */
    public static int getLedStatus(Context context) {
        return getSp(context).getInt(KEY_LED_STATUS, 0);
    }

    /**
     * First frame of the video at path, or null when none is cached.
     */
    public static void putStartBitmap(Context context, String path, Bitmap bitmap) {
        putBitmapValue(context, KEY_START_BITMAP + path, bitmap);
    }

    public static Bitmap getStartBitmap(Context context, String path) {
        return getBitmapValue(context, KEY_START_BITMAP + path);
    }

    /**
     * Last frame of the video at path, or null when none is cached.
     */
    public static void putBitmap(Context context, String path, Bitmap bitmap) {
        putBitmapValue(context, KEY_BITMAP + path, bitmap);
    }

    public static Bitmap getBitmap(Context context, String path) {
        return getBitmapValue(context, KEY_BITMAP + path);
    }

    private static void putBitmapValue(Context context, String key, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        getSp(context).edit().putString(key, Base64.encodeToString(out.toByteArray(), Base64.DEFAULT)).apply();
    }

    private static Bitmap getBitmapValue(Context context, String key) {
        String value = getSp(context).getString(key, null);
        if (value == null) {
            return null;
        }
        byte[] bytes = Base64.decode(value, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
