/*
 * Drives the Record tab, its calendar and the diary form through Robolectric against a local HTTP
 * backend, checking what the screens show and what they push into their WebViews. Each test first
 * signs in a new phone number through the backend's SMS and login endpoints and saves the token
 * and user id 7 where the app reads them. Tests then build the screen, simulate the page by
 * invoking the registered "android" bridge on a separate thread, and compare the last evaluated
 * JavaScript or view text. Asynchronous replies are awaited by polling with waitFor, which keeps
 * idling the main looper so that posted work runs.
 */
package com.sellelia.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sellelia.sleep.activity.CalendarActivity;
import com.sellelia.sleep.activity.EditSleepCalendarActivity;
import com.sellelia.sleep.fragment.MyFragment;
import com.sellelia.sleep.fragment.RecordFragment;
import com.sellelia.sleep.fragment.RecordFragment1;
import com.sellelia.sleep.tools.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;
import sun.bob.mcalendarview.views.ExpCalendarView;
import sun.bob.mcalendarview.vo.DateData;

/**
 * The Record tab against the backend stand-in. The report and diary pages are remote:
 * each test calls the bridge the app registers as the page would, on a thread of its own, and
 * reads what the app evaluates back into the page.
 */
@RunWith(SleepTestRunner.class)
public class RecordTabTest {
    /**
     * Date format used in report URLs and pushed JSON, e.g. 2024-09-30.
     */
    private static final DateTimeFormatter DASHED = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /**
     * Format of the select_date extra and the MyFragment week text, e.g. 2024年09月30日.
     */
    private static final DateTimeFormatter CHINESE = DateTimeFormatter.ofPattern("yyyy年MM月dd日");
    /**
     * Shared counter across test instances, so that each sign-in uses a phone number not used
     * earlier in the run.
     */
    private static int phones;

    /**
     * Bearer header value from login, reused for direct backend calls.
     */
    private String token;
    /**
     * Fixed once per test instance, because JUnit creates a new instance for each test, so all
     * date expectations in one test agree.
     */
    private final LocalDate today = LocalDate.now();

    @Before
    public void signIn() throws Exception {
        BackendServer backend = TestBackend.get();
        // The first sign-in gets 13900000001, the second 13900000002, and so on.
        String phone = "1390000" + String.format("%04d", ++phones);
        call("POST", "api/sms", null, "phone=" + phone + "&scene=login");
        // The code is read back from the backend, so login needs the SMS request above to have run
        // first.
        JsonObject login = call("POST", "api/login", null, "phone=" + phone + "&code=" + backend.lastSmsCode(phone));
        token = "Bearer " + login.getAsJsonObject("data").get("token").getAsString();
        SharedPreferencesUtil.saveLoginToken(MyApplication.getInstance(), token);
        SharedPreferencesUtil.saveUserId(MyApplication.getInstance(), 7);
    }

    @Test
    public void reportPagesGetTheirDatesFromTheArrows() throws Exception {
        View root = showRecordTab();
        WebView day = root.findViewById(R.id.day_webview);
        WebView week = root.findViewById(R.id.week_webview);
        // The day page loads with the saved user id 7 and today's date.
        assertEquals("https://h5.sleep-report.example/#/app/sleep/day?id=7&date=" + today.format(DASHED),
                shadowOf(day).getLastLoadedUrl());
        // The loading view stays until the page reports code 0 through the bridge.
        assertEquals(View.VISIBLE, root.findViewById(R.id.load_view).getVisibility());
        page(day, "{\"code\":0}");
        assertEquals(View.GONE, root.findViewById(R.id.load_view).getVisibility());

        // today is the last day: forward does nothing, back pushes yesterday
        root.findViewById(R.id.day_right_img).performClick();
        root.findViewById(R.id.day_left_img).performClick();
        assertEquals(pushed(today.minusDays(1)), shadowOf(day).getLastEvaluatedJavascript());
        LocalDate shown = today.minusDays(1);
        // Steps back one day per click until the shown date is 2024-09-30; the 2000 cap bounds the
        // loop.
        for (int i = 0; i < 2000 && !shown.equals(LocalDate.of(2024, 9, 30)); i++) {
            root.findViewById(R.id.day_left_img).performClick();
            shown = shown.minusDays(1);
        }
        // One more click at 2024-09-30 must leave the pushed date unchanged, since that is the
        // earliest day reachable.
        root.findViewById(R.id.day_left_img).performClick();
        assertEquals(pushed(LocalDate.of(2024, 9, 30)), shadowOf(day).getLastEvaluatedJavascript());
        assertEquals("2024年 09月 30日", ((TextView) root.findViewById(R.id.text_day)).getText().toString());

        // Monday of the current week: on a Wednesday getValue is 3, so two days are subtracted.
        LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
        // On the current week the forward arrow pushes nothing, so the next push is the previous
        // Monday through Sunday.
        root.findViewById(R.id.week_right_img).performClick();
        root.findViewById(R.id.week_left_img).performClick();
        assertEquals(pushed(monday.minusWeeks(1), monday.minusDays(1)), shadowOf(week).getLastEvaluatedJavascript());
        root.findViewById(R.id.week_right_img).performClick();
        assertEquals(pushed(monday, monday.plusDays(6)), shadowOf(week).getLastEvaluatedJavascript());
        root.findViewById(R.id.week_right_img).performClick();
        root.findViewById(R.id.week_left_img).performClick();
        assertEquals(pushed(monday.minusWeeks(1), monday.minusDays(1)), shadowOf(week).getLastEvaluatedJavascript());
        // Walks back week by week until the shown Monday reaches 2024-09-30, itself a Monday.
        while (monday.isAfter(LocalDate.of(2024, 9, 30))) {
            root.findViewById(R.id.week_left_img).performClick();
            monday = monday.minusWeeks(1);
        }
        // The extra click at the earliest week must keep pushing 2024-09-30 through 2024-10-06.
        root.findViewById(R.id.week_left_img).performClick();
        assertEquals(pushed(LocalDate.of(2024, 9, 30), LocalDate.of(2024, 10, 6)), shadowOf(week).getLastEvaluatedJavascript());
    }

    @Test
    public void pagePopUpIsShownFromTheBridgeThread() throws Exception {
        View root = showRecordTab();
        // Code 10 with tit and desc asks for a pop-up; it arrives on a non-main thread, and page
        // idles the looper so the dialog is shown.
        page(root.findViewById(R.id.week_webview), "{\"code\":10,\"data\":{\"tit\":\"深睡\",\"desc\":\"占比\"}}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("深睡", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        assertEquals("占比", ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
    }

    @Test
    public void diaryStripShowsTheSevenDaysFromDiaryList() throws Exception {
        // Today: 480 minutes in bed (23:00 to 07:00) and 420 asleep (23:30 to 06:30), so 420/480 =
        // 87.5 shows as 88, latency 30, duration 7 h 0 min.
        addDiary(today, "23:00", "23:30", "06:30", "07:00", "2", 4);
        // Two days ago: 22:00 to 06:00 in bed and 22:10 to 05:10 asleep also gives 88, with
        // latency 10.
        addDiary(today.minusDays(2), "22:00", "22:10", "05:10", "06:00", "1", 2);
        View root = showRecordTab();
        // The diary list arrives asynchronously, so the test waits until the filled section
        // appears.
        waitFor(() -> root.findViewById(R.id.have_sleep_root).getVisibility() == View.VISIBLE);
        RecyclerView strip = root.findViewById(R.id.calendar_recyclerview);
        // Seven columns, oldest first: position 6 is today and position i is today minus (6 - i)
        // days.
        assertEquals(7, strip.getAdapter().getItemCount());
        assertDiary(root, "88", "30", "7", "0", "2", "较好");

        // Column 5 is yesterday, which has no diary, so the empty section and its edit button
        // show.
        column(strip, 5).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.nohave_sleep_root).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.edit_sleep_calendar).getVisibility());
        root.findViewById(R.id.edit_sleep_calendar).performClick();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditSleepCalendarActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets the tapped date in the Chinese format.
        assertEquals(today.minusDays(1).format(CHINESE), edit.getStringExtra("select_date"));

        column(strip, 4).performClick();
        assertDiary(root, "88", "10", "7", "0", "1", "较差");
        // Column 0 is six days ago; the assertions expect no edit button and the no-diary message
        // for it.
        column(strip, 0).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.edit_sleep_calendar).getVisibility());
        assertEquals("该日期未记录睡眠日记！", ((TextView) root.findViewById(R.id.sleep_text)).getText().toString());
    }

    @Test
    public void dayTapWithoutTheWeekReplyKeepsTheStrip() throws Exception {
        // An invalid token makes the diary request fail, checking that the strip and its dates
        // still work without that reply.
        SharedPreferencesUtil.saveLoginToken(MyApplication.getInstance(), "Bearer expired");
        for (Fragment fragment : new Fragment[]{new RecordFragment(), new RecordFragment1()}) {
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            ShadowLooper.idleMainLooper();
            // Position 3 maps to three days before today in both fragments.
            column(host.findViewById(R.id.calendar_recyclerview), 3).performClick();
            host.findViewById(R.id.edit_sleep_calendar).performClick();
            Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(today.minusDays(3).format(CHINESE), edit.getStringExtra("select_date"));
        }
    }

    @Test
    public void weekButtonsOfMyFragmentNameTheWeekShown() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyFragment()).commitNow();
        View root = host.findViewById(android.R.id.content);
        // Two clicks back and one forward leave the view one week before the current one.
        root.findViewById(R.id.last_btn).performClick();
        root.findViewById(R.id.last_btn).performClick();
        root.findViewById(R.id.next_btn).performClick();
        // Monday of the week before the current one, which the time text must start with.
        LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1).minusWeeks(1);
        assertTrue(text(root, R.id.time_text).startsWith("上周时间：" + monday.format(CHINESE)));
        assertEquals("上1周", text(root, R.id.last_btn));
        assertEquals("下周", text(root, R.id.next_btn));
    }

    @Test
    public void diaryFormAnswersArePostedAndTheScreenCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditSleepCalendarActivity.class)
                .putExtra("select_date", today.format(CHINESE));
        Activity activity = Robolectric.buildActivity(EditSleepCalendarActivity.class, intent).setup().get();
        WebView form = activity.findViewById(R.id.webview);
        // The form page URL is fixed and does not carry the selected date.
        assertEquals("https://r.app.example/#/app/sleep/form05", shadowOf(form).getLastLoadedUrl());

        // Code 9 opens a picker dialog for the field; confirming it sends the same JSON back with
        // the chosen value.
        page(form, "{\"code\":9,\"data\":{\"type\":1,\"key\":\"Q1\",\"value\":\"23:05\"}}");
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_text).performClick();
        assertEquals("javascript:window.listenFromNative(JSON.stringify({\"code\":9,\"data\":{\"type\":1,\"key\":\"Q1\",\"value\":\"23:05\"}}))",
                shadowOf(form).getLastEvaluatedJavascript());
        page(form, "{\"code\":9,\"data\":{\"type\":2,\"key\":\"Q5b\",\"value\":\"45\"}}");
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_text).performClick();
        assertEquals("javascript:window.listenFromNative(JSON.stringify({\"code\":9,\"data\":{\"type\":2,\"key\":\"Q5b\",\"value\":\"45\"}}))",
                shadowOf(form).getLastEvaluatedJavascript());
        // an unanswered field's empty value opens the wheel at its first row, which confirm sends
        page(form, "{\"code\":9,\"data\":{\"type\":2,\"key\":\"Q6b\",\"value\":\"\"}}");
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_text).performClick();
        assertEquals("javascript:window.listenFromNative(JSON.stringify({\"code\":9,\"data\":{\"type\":2,\"key\":\"Q6b\",\"value\":\"5\"}}))",
                shadowOf(form).getLastEvaluatedJavascript());
        boolean[] confirmed = new boolean[1];
        // The JsResult receiver records the confirmation, so this checks that the chrome client
        // confirms a page alert instead of leaving it pending.
        shadowOf(form).getWebChromeClient().onJsAlert(form, null, "", new JsResult(result -> confirmed[0] = true));
        assertTrue(confirmed[0]);

        // Code 3 submits all answers; the activity finishes only after the backend has accepted
        // them, so the test waits for isFinishing.
        page(form, "{\"code\":3,\"data\":{\"Q1\":\"23:05\",\"Q2\":\"23:35\",\"Q3\":\"06:35\",\"Q4\":\"07:05\","
                + "\"Q5a\":1,\"Q5b\":\"45\",\"Q6a\":1,\"Q6b\":\"3\",\"Q7\":5}}");
        waitFor(activity::isFinishing);
        // Index 6 of the seven-day list is today, the date the form was opened for.
        JsonObject stored = call("GET", "api/v1/diaryList", token, null).getAsJsonArray("data").get(6).getAsJsonObject();
        assertEquals(5, stored.get("status").getAsInt());
        // 1800 is 30 minutes in seconds, the gap from Q1 23:05 to Q2 23:35; nightTime comes from
        // Q6b.
        assertEquals(1800, stored.get("sleepTime").getAsInt());
        assertEquals(3, stored.get("nightTime").getAsInt());
    }

    @Test
    public void calendarMarksTheMonthsDiaryDaysAndShowsATappedDay() throws Exception {
        // A second day in the same month: the first of the month, or tomorrow when today is the
        // first.
        LocalDate other = today.getDayOfMonth() > 1 ? today.withDayOfMonth(1) : today.plusDays(1);
        addDiary(today, "23:00", "23:30", "06:30", "07:00", "2", 4);
        // Expected figures: 480 minutes in bed (22:00 to 06:00) and 360 asleep (22:20 to 04:20)
        // give 75, latency 20, 6 h 0 min, 3 wakings.
        addDiary(other, "22:00", "22:20", "04:20", "06:00", "3", 1);
        Activity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        ExpCalendarView calendar = activity.findViewById(R.id.calendar_exp);
        // Marks come from an asynchronous month reply, so the test waits until the other day is
        // marked.
        waitFor(() -> calendar.getMarkedDates().check(date(other)) != null);
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", text(activity.getWindow().getDecorView(), R.id.title));
        assertEquals(Color.parseColor("#46D5A4"), calendar.getMarkedDates().check(date(today)).getMarkStyle().getColor());

        tap(calendar, other);
        waitFor(() -> activity.findViewById(R.id.content_line).getVisibility() == View.VISIBLE);
        // After the tap the tapped day carries the second mark colour, while today kept the first.
        assertEquals(Color.parseColor("#2097FB"), calendar.getMarkedDates().check(date(other)).getMarkStyle().getColor());
        View root = activity.getWindow().getDecorView();
        assertEquals("75", text(root, R.id.sleep_efficiency));
        assertEquals("20", text(root, R.id.sleep_time));
        assertEquals("6", text(root, R.id.sleep_duration_hour));
        assertEquals("0", text(root, R.id.sleep_duration_minute));
        assertEquals("3", text(root, R.id.night_time));
        assertEquals("非常差", text(root, R.id.sleep_status));
    }

    @Test
    public void monthArrowWithoutAMonthReplyGoesBackFromToday() throws Exception {
        SharedPreferencesUtil.saveLoginToken(MyApplication.getInstance(), "Bearer expired");
        Activity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        // With an invalid token the month request fails; the loading view still disappears before
        // the arrow is used.
        waitFor(() -> activity.findViewById(R.id.load_view).getVisibility() == View.GONE);
        activity.findViewById(R.id.last_calendar).performClick();
        LocalDate last = today.minusMonths(1);
        assertEquals(last.getYear() + "年" + last.getMonthValue() + "月", text(activity.getWindow().getDecorView(), R.id.title));
    }

    // ---- helpers

    private View showRecordTab() {
        // A plain AppCompatActivity hosts the fragment, which is added with commitNow so its views
        // exist on return.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new RecordFragment()).commitNow();
        // Runs work the fragment posted during creation, such as loading the report pages.
        ShadowLooper.idleMainLooper();
        // The window's root view, so that lookups reach the fragment's views and any other views
        // in the window.
        return host.get().findViewById(R.id.day_webview).getRootView();
    }

    private static DateData date(LocalDate day) {
        // The calendar widget's date key, used to look up marks by day.
        return new DateData(day.getYear(), day.getMonthValue(), day.getDayOfMonth());
    }

    /**
     * A finger's tap on that day's cell: seven rows, weekday names first, weeks from Sunday.
     */
    private static void tap(ExpCalendarView calendar, LocalDate day) {
        // Measures and lays out at 700 by 700, so each of the seven columns and seven rows is 100
        // pixels.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        calendar.layout(0, 0, 700, 700);
        // Cell index from the month's first weekday, Sunday being column 0: if the first is a
        // Wednesday (3) then day 10 is cell 3 + 9 = 12.
        int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        // Cell 12 gives x = 5 * 100 + 50 = 550 and y = (1 + 1) * 100 + 50 = 250, the weekday row
        // pushing every date down one row.
        float x = (cell % 7) * 100 + 50;
        float y = (cell / 7 + 1) * 100 + 50;
        // Down and up at the same point 10 ms apart, so the view sees a tap rather than a drag.
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static View column(RecyclerView strip, int position) {
        // Without a measure and layout the RecyclerView binds no holders and
        // findViewHolderForAdapterPosition returns null.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 300);
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertDiary(View root, String efficiency, String latency, String hours, String minutes,
                                    String wakings, String rating) {
        assertEquals(View.VISIBLE, root.findViewById(R.id.have_sleep_root).getVisibility());
        assertEquals(efficiency, text(root, R.id.sleep_efficiency));
        assertEquals(latency, text(root, R.id.sleep_time));
        assertEquals(hours, text(root, R.id.sleep_duration_hour));
        assertEquals(minutes, text(root, R.id.sleep_duration_minute));
        assertEquals(wakings, text(root, R.id.night_time));
        assertEquals(rating, text(root, R.id.sleep_status));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * JavaScript the app evaluates to give the day page a date; id 7 is the saved user id.
     */
    private static String pushed(LocalDate date) {
        return "javascript:window.listenFromNative(JSON.stringify({\"code\":0,\"data\":{\"id\":7,\"date\":\""
                + date.format(DASHED) + "\"}}))";
    }

    /**
     * Same for the week page, with start and end instead of a single date.
     */
    private static String pushed(LocalDate start, LocalDate end) {
        return "javascript:window.listenFromNative(JSON.stringify({\"code\":0,\"data\":{\"id\":7,\"start\":\""
                + start.format(DASHED) + "\",\"end\":\"" + end.format(DASHED) + "\"}}))";
    }

    /**
     * What the page does: window.android.android_message(json), on the WebView's bridge thread.
     */
    private static void page(WebView webView, String json) throws Exception {
        // The object the app registered under the name "android", called by reflection because its
        // class is not known here.
        Object bridge = shadowOf(webView).getJavascriptInterface("android");
        Thread thread = new Thread(() -> {
            try {
                bridge.getClass().getMethod("android_message", String.class).invoke(bridge, json);
            } catch (ReflectiveOperationException e) {
                // Wraps reflection failures so that they fail the test.
                throw new AssertionError(e);
            }
        });
        thread.start();
        // Waits for the bridge call to return, then runs whatever it posted to the main thread.
        thread.join();
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, 20 ms apart (about ten seconds), idling the main looper each time
        // so that replies handled on it can land.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Fails the test if the condition still does not hold after the last poll.
        assertTrue(condition.getAsBoolean());
    }

    private void addDiary(LocalDate date, String bed, String asleep, String wake, String up, String wakings,
                          int rating) throws Exception {
        // No diary is taken, and created_at sets the day the diary belongs to.
        call("POST", "api/v1/addDiary", token, "bed_time=" + bed + "&asleep_time=" + asleep + "&wake_time=" + wake
                + "&up_time=" + up + "&is_noon=0&noon_time=&is_night=1&night_time=" + wakings + "&status=" + rating
                + "&created_at=" + date.format(DASHED));
    }

    private static JsonObject call(String method, String path, String token, String form) throws Exception {
        // Talks to the backend over HTTP directly, outside the app, to seed data and read it back.
        HttpURLConnection connection = (HttpURLConnection) new URL(TestBackend.get().baseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", token);
        }
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                // Only colons are percent-encoded, which is enough for the times in these forms;
                // other characters are sent as written.
                out.write(form.replace(":", URLEncoder.encode(":", "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // Every reply must carry status 1; the reply text becomes the failure message.
            assertEquals(reply.toString(), 1, reply.get("status").getAsInt());
            return reply;
        }
    }
}
