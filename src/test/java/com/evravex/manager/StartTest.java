/*
 * Robolectric tests run the splash screen against a local stub backend. They start the splash,
 * wait for the picture URL it stores in preferences to be set or cleared, advance the clock, then
 * check which activity it hands on to. The preference store and the inherited `server` are shared
 * between tests. Tests that replace the picture handler or stop the server start a new one on port
 * 0 in `finally`, so later tests see the default backend. `started` carries the intent found
 * inside a polling lambda out to the assertion after the wait.
 */
package com.evravex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evravex.common.service.PreferenceStore;
import com.evravex.manager.activity.CMYGuideActivity;
import com.evravex.manager.activity.CMYMainActivity;
import com.evravex.manager.activity.CMYSplashActivity;
import com.evravex.manager.application.CMYApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.BackendServer;

/** The start: splash, its picture window, and the hand-on to the guide or the main screen. */
public class StartTest extends AppTestBase {

    /**
     * Runs the splash through its setup lifecycle, which sends the picture request, and returns
     * the live activity.
     */
    private CMYSplashActivity startSplash() {
        ActivityController<CMYSplashActivity> splash = Robolectric.buildActivity(CMYSplashActivity.class).setup();
        return splash.get();
    }

    @Test
    public void splashAsksForItsPictureThenOpensTheGuideOnFirstRunAndMainOnceTheGuideIsLeft() {
        PreferenceStore prefs = CMYApplication.getInstance().getPreference();
        CMYSplashActivity splash = startSplash();
        // The picture answer arrives asynchronously, so the test polls until the URL key is
        // non-empty.
        waitUntil("splash picture saved", () -> !prefs.getString("key_splash_url", "").isEmpty());
        assertTrue(prefs.getString("key_splash_url", ""),
                prefs.getString("key_splash_url", "").startsWith("http://127.0.0.1:" + server.port() + "/"));
        // Until the delay passes, the splash must not have started anything.
        assertNull(nextStarted(splash));
        advance(3000);
        Intent next = nextStarted(splash);
        assertEquals(CMYGuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The guide is built from the splash's own intent, so it gets whatever extras the splash
        // sent.
        CMYGuideActivity guide = Robolectric.buildActivity(CMYGuideActivity.class, next).setup().get();
        guide.findViewById(R.id.skip).performClick();
        assertEquals(CMYMainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        // Leaving the guide clears `first_enter`, which is why the second splash goes to the main
        // screen.
        assertFalse(prefs.get("first_enter", true));

        CMYSplashActivity again = startSplash();
        // Each poll advances the clock another 3000 ms and records any started intent in
        // `started`, which the assertion below reads.
        waitUntil("second splash answer", () -> {
            advance(3000);
            return shadowNext(again) != null;
        });
        assertEquals(CMYMainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theCrashReportKeepsTheCrashsOwnTrace() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertEquals("com.evravex.manager.application.CrashHandler", handler.getClass().getName());
        // `buildCrashInfo` is reached by reflection and invoked with a null receiver, so it must
        // be static.
        java.lang.reflect.Method build = handler.getClass().getDeclaredMethod("buildCrashInfo", Throwable.class);
        build.setAccessible(true);
        Throwable crash = new IllegalStateException("crash");
        StackTraceElement site = crash.getStackTrace()[0];
        String info = (String) build.invoke(null, crash);
        // Building the report must leave the throwable's own trace unchanged.
        assertEquals(site, crash.getStackTrace()[0]);
        // The report must name the method and line of frame 0, the place where the exception was
        // created.
        assertTrue(info, info.contains("MethodName:" + site.getMethodName()) && info.contains("LineAt:" + site.getLineNumber()));
    }

    /**
     * A lambda cannot assign a local variable, so `shadowNext` stores its result here.
     */
    private Intent started;

    private Intent shadowNext(CMYSplashActivity activity) {
        started = nextStarted(activity);
        return started;
    }

    @Test
    public void aPictureOutsideItsTimeWindowIsDropped() throws Exception {
        PreferenceStore prefs = CMYApplication.getInstance().getPreference();
        prefs.put("key_splash_url", "http://old/picture.png");
        // Times are sent as epoch seconds in string form.
        long now = System.currentTimeMillis() / 1000;
        JSONObject later = new JSONObject().put("Img", "/img/late.png")
                .put("StartTime", String.valueOf(now + 3600)).put("EndTime", String.valueOf(now + 7200));
        server.on("v6/guide/pic", BackendServer.Access.PUBLIC, call -> later);
        try {
            startSplash();
            waitUntil("picture dropped", () -> prefs.getString("key_splash_url", "").isEmpty());
        } finally {
            server.stop();
            // The test starts a fresh server so later tests do not get this handler.
            server = BackendServer.start(0);
        }
    }

    @Test
    public void aPictureWithAnEndButNoStartIsDroppedAndTheSplashMovesOn() throws Exception {
        PreferenceStore prefs = CMYApplication.getInstance().getPreference();
        prefs.put("key_splash_url", "http://old/picture.png");
        long now = System.currentTimeMillis() / 1000;
        // With `EndTime` set and no `StartTime`, the picture is dropped, yet the splash must still
        // move on.
        JSONObject noStart = new JSONObject().put("Img", "/img/open.png").put("EndTime", String.valueOf(now + 7200));
        server.on("v6/guide/pic", BackendServer.Access.PUBLIC, call -> noStart);
        try {
            CMYSplashActivity splash = startSplash();
            waitUntil("picture dropped", () -> prefs.getString("key_splash_url", "").isEmpty());
            waitUntil("hand-on", () -> {
                advance(3000);
                return shadowNext(splash) != null;
            });
            assertEquals(CMYGuideActivity.class.getName(), started.getComponent().getClassName());
        } finally {
            server.stop();
            server = BackendServer.start(0);
        }
    }

    @Test
    public void aFailedRequestStillMovesTheSplashOn() {
        // With the server down the request fails; the splash must still reach the guide and store
        // no URL.
        server.stop();
        try {
            CMYSplashActivity splash = startSplash();
            waitUntil("hand-on after failure", () -> {
                advance(3000);
                return shadowNext(splash) != null;
            });
            assertEquals(CMYGuideActivity.class.getName(), started.getComponent().getClassName());
            assertFalse(CMYApplication.getInstance().getPreference().get("key_splash_url", "").length() > 0);
        } finally {
            server = BackendServer.start(0);
        }
    }
}
