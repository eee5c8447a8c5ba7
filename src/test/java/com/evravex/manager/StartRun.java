/*
 * Steps through the app's start as a user would under Robolectric and records each screen. run
 * polls the splash until it starts another activity, builds the guide from that intent, taps skip,
 * builds the main screen from the guide's intent and visits its tabs. Before each record, show
 * settles the clock, prints every visible text under the window and saves a PNG of it.
 */
package com.evravex.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravex.manager.activity.CMYGuideActivity;
import com.evravex.manager.activity.CMYMainActivity;
import com.evravex.manager.activity.CMYSplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): starts the app as Android does, with the
 * backend stand-in on 127.0.0.1, goes on as the app itself does (splash, guide, main screen and
 * its tabs) and prints what each screen shows; a PNG of each screen goes to target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun extends AppTestBase {

    @Test
    public void run() throws Exception {
        System.out.println("backend stand-in on http://127.0.0.1:" + server.port());
        CMYSplashActivity splash = Robolectric.buildActivity(CMYSplashActivity.class).setup().get();
        show("splash", splash);
        Intent next = null;
        // At most 100 rounds. next stays null if the splash starts nothing in that time, and with
        // the 20 ms pauses the wall-clock wait is about 2 s.
        for (int i = 0; i < 100 && next == null; i++) {
            waitUntil("splash answer", () -> true);
            advance(500);
            next = nextStarted(splash);
            Thread.sleep(20);
        }
        Activity guide = Robolectric.buildActivity(CMYGuideActivity.class, next).setup().get();
        show("guide", guide);
        guide.findViewById(R.id.skip).performClick();
        Intent toMain = nextStarted(guide);
        CMYMainActivity main = Robolectric.buildActivity(CMYMainActivity.class, toMain).setup().get();
        String[] tabs = {"main-home", "main-card", "main-question"};
        for (int tab = 0; tab < tabs.length; tab++) {
            // The first three tabs are reached through showTab by index, matched to the names in
            // tabs; the last one is reached through onSlideChange below.
            main.showTab(tab);
            settle();
            show(tabs[tab], main);
        }
        main.onSlideChange();
        settle();
        show("main-mine", main);
    }

    /**
     * There are 60 rounds of advance(50), each with a real 20 ms pause: 3000 ms passed to advance
     * and about 1.2 s of wall time.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            advance(50);
            Thread.sleep(20);
        }
    }

    private static void show(String name, Activity activity) throws Exception {
        settle();
        View decor = activity.getWindow().getDecorView();
        StringBuilder sb = new StringBuilder();
        texts(decor, sb);
        System.out.println("=== " + name + " (" + activity.getClass().getSimpleName() + ")\n" + sb);
        // A decor view that was never laid out measures 0, and Bitmap.createBitmap rejects a zero
        // size, so 480 by 800 is used instead.
        int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks depth-first. A view that is not VISIBLE is skipped with its whole subtree, and each
     * non-empty TextView adds its text on its own line, indented by two spaces.
     */
    private static void texts(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
