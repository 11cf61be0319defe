package com.sellelia.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sellelia.sleep.activity.PgDetailActivity;
import com.sellelia.sleep.activity.PgMainActivity;
import com.sellelia.sleep.activity.ScoreDetailActivity;
import com.sellelia.sleep.activity.SmpgListActivity;
import com.sellelia.sleep.bean.PgListBean;
import com.sellelia.sleep.tools.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/**
 * The Home tab's jobs (J4, J12-J18) against the backend stand-in and the ring stand-in. Remote
 * pages run no script here: the tests call the bridge as the page would.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private static int phones;
    private String token;

    @Before
    public void signIn() throws Exception {
        BackendServer backend = TestBackend.get();
        String phone = "1370000" + String.format("%04d", ++phones);
        call("POST", "api/sms", null, "phone=" + phone + "&scene=login");
        JsonObject login = call("POST", "api/login", null, "phone=" + phone + "&code=" + backend.lastSmsCode(phone));
        token = "Bearer " + login.getAsJsonObject("data").get("token").getAsString();
        SharedPreferencesUtil.saveLoginToken(MyApplication.getInstance(), token);
    }

    /**
     * J18: the picker a form asks for leaves the assessment's type alone, the answers are scored
     * as that type and shown, and the history that follows lists the new result.
     */
    @Test
    public void assessmentIsScoredShownAndListed() throws Exception {
        Activity list = Robolectric.buildActivity(SmpgListActivity.class).setup().get();
        list.findViewById(R.id.zl_root).performClick();
        Intent detail = nextStarted(PgDetailActivity.class);
        assertEquals(1, detail.getIntExtra("type", 0));
        Activity history = Robolectric.buildActivity(PgDetailActivity.class, detail).setup().get();
        assertEquals("睡眠质量评估", text(history, R.id.titleTextView));
        history.findViewById(R.id.to_pg).performClick();

        Activity form = Robolectric.buildActivity(PgMainActivity.class, nextStarted(PgMainActivity.class)).setup().get();
        WebView page = form.findViewById(R.id.webview);
        assertEquals("https://forms.example/#/app/sleep/form01", shadowOf(page).getLastLoadedUrl());
        page(page, "{\"code\":9,\"data\":{\"type\":2,\"key\":\"Q1\",\"value\":\"45\"}}");
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_text).performClick();
        assertEquals("javascript:window.listenFromNative(JSON.stringify({\"code\":9,\"data\":{\"type\":2,\"key\":\"Q1\",\"value\":\"45\"}}))",
                shadowOf(page).getLastEvaluatedJavascript());
        page(page, "{\"code\":3,\"data\":{\"Q1\":3,\"Q2\":4,\"Q3\":2,\"Q4\":5,\"Q5\":1}}");

        Intent scored = nextStarted(ScoreDetailActivity.class);
        assertTrue(form.isFinishing());
        assertEquals(1, scored.getIntExtra("type", 0));
        Activity score = Robolectric.buildActivity(ScoreDetailActivity.class, scored).setup().get();
        assertEquals("15", text(score, R.id.score));
        assertEquals("睡眠质量一般", text(score, R.id.assess_content));
        score.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        Intent again = nextStarted(PgDetailActivity.class);
        PgListBean.DataDTO data = again.getParcelableExtra("data");
        assertEquals(1, data.getList().size());
        assertEquals(15, data.getList().get(0).getScore());
        assertTrue(score.isFinishing());
    }

    // ---- helpers

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The next activity the app starts, once the reply it waits for has come; it must be of class
     * expected.
     */
    private static Intent nextStarted(Class<?> expected) throws InterruptedException {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * What the page does: window.android.android_message(json), on the WebView's bridge thread.
     */
    private static void page(WebView webView, String json) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("android");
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
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static JsonObject call(String method, String path, String token, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(TestBackend.get().baseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", token);
        }
        if (form != null) {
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
