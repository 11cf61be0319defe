/*
 * Resolves the app's own launcher activity through the package manager and sets it up. It then
 * follows at most one activity started during that setup, so a screen that hands off at once is
 * replaced by the one it opens. The reached screen's visible texts are printed in tree order, and
 * its decor view is laid out at a fixed 1080 by 1920 and drawn into a bitmap saved as PNG.
 */
package com.sellelia.sleep;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The program's start (README): boots the app under Robolectric, its Android host, opens the
 * manifest's launcher activity, prints the screen it reached and saves target/screen.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(SleepTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // With no launcher activity in the manifest, the run prints a message and returns, so the
        // test still passes.
        if (found.isEmpty()) {
            System.out.println("Started " + app.getClass().getName() + "; the manifest has no launcher activity yet.");
            return;
        }
        Class<? extends Activity> first = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Robolectric.buildActivity(first).setup();
        ShadowLooper.idleMainLooper();
        // Only the first intent started during setup and idling is taken; any later ones stay
        // unread.
        Intent next = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        Activity shown = next == null ? null
                : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // shown is null only when nothing was started, so a second launcher instance is built,
        // because the first controller was not kept.
        if (shown == null) {
            shown = Robolectric.buildActivity(first).setup().get();
        }
        ShadowLooper.idleMainLooper();
        View root = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getName());
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Texts: " + texts);
        // Exact specs force the 1080 by 1920 size whatever the views ask for; layout must follow
        // measure before draw gives them bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first, parent before children. A view that is INVISIBLE or GONE cuts
     * off its whole subtree. A visible TextView holding "Hi" adds " [Hi]", and TextView subclasses
     * such as buttons count too.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
