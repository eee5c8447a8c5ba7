/*
 * Runs the main screen under Robolectric against the test backend server: login by verification
 * code, its tabs, the slide menu, leaving by a double back press, the statistics sent on leaving,
 * the tab chosen by the key_intent_type extra, a download address kept from a -1200 answer, and a
 * logout after the server restarts. Several tests log in through the base class and then wait on
 * texts from the server's seeded data. The test that overrides a handler replaces the whole server
 * in a finally block, so later tests get a fresh one.
 */
package com.evravex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evravex.manager.activity.CMYLoginActivity;
import com.evravex.manager.activity.CMYMainActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.application.ThreadPoolManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.BackendServer;

/** The main screen's tabs with the stand-in's data, the slide menu, and logging in and out. */
public class MainScreenTest extends AppTestBase {
    /**
     * setup takes the screen through create, start and resume, so the tabs start loading before
     * the screen is returned.
     */
    private static CMYMainActivity startMain(Intent intent) {
        return Robolectric.buildActivity(CMYMainActivity.class, intent).setup().get();
    }

    @Test
    public void logInWithTheSentCodeAndAWrongCodeIsRefused() {
        // A wrong code is refused with the server's error toast, and a second later no account is
        // stored.
        logIn("0000000");
        waitUntil("refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        advance(1000);
        assertFalse(account());

        // logIn(null) then uses the code the server sent, and the stored token must be one the
        // server issued to that member.
        CMYLoginActivity login = logIn(null);
        waitUntil("login", AppTestBase::account);
        assertTrue(server.memberByPhone(PHONE).tokens.contains(
                CMYApplication.getInstance().getAccountManager().getToken()));
        assertEquals(PHONE, CMYApplication.getInstance().getDBManager().getSelectedAccount().getName());
        waitUntil("login screen closes", login::isFinishing);
    }

    /** A user with a 166 number asks for a code on the login screen and logs in with it. */
    @Test
    public void aNumberStartingWith166GetsItsCodeAndLogsIn() {
        // Keeps PHONE after its first three digits, so the number differs from PHONE only in its
        // 166 prefix.
        String phone = "166" + PHONE.substring(3);
        CMYLoginActivity login = start(CMYLoginActivity.class);
        ((EditText) login.findViewById(R.id.login_et_phone)).setText(phone);
        login.findViewById(R.id.btn_getcode).performClick();
        // Waits both for the server to have recorded a code for this number and for the code
        // button to be disabled.
        waitUntil("code sent to " + phone, () -> server.lastVerifyCode(phone) != null
                && !login.findViewById(R.id.btn_getcode).isEnabled());
        ((EditText) login.findViewById(R.id.login_et_code)).setText(server.lastVerifyCode(phone));
        login.findViewById(R.id.btn_gologin).performClick();
        waitUntil("login", AppTestBase::account);
        assertEquals(phone, CMYApplication.getInstance().getDBManager().getSelectedAccount().getName());
    }

    /** The home asks for its data and its ads together while the app's pool is still busy. */
    @Test
    public void theHomeGetsBothItsDataAndItsAdsWhenThePoolIsBusy() throws InterruptedException {
        logInAsMember();
        // Five tasks hold pool threads until release opens; started reaching zero within ten
        // seconds shows that all five run at once, so those threads are busy when the main screen
        // sends its requests.
        CountDownLatch started = new CountDownLatch(5);
        CountDownLatch release = new CountDownLatch(1);
        try {
            for (int i = 0; i < 5; i++) {
                ThreadPoolManager.getInstance().execute(() -> {
                    started.countDown();
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                });
            }
            assertTrue(started.await(10, TimeUnit.SECONDS));
            CMYMainActivity main = startMain(new Intent());
            // Released only after the screen has been set up; the home data and one dot per seeded
            // ad must both arrive.
            release.countDown();
            waitForText(main, "春季养护季");
            int ads = server.seed().list("ads").size();
            ViewGroup dots = (ViewGroup) main.findViewById(R.id.dot_linear);
            waitUntil(ads + " ad dots", () -> dots.getChildCount() == ads);
        } finally {
            // Counting down a latch already at zero does nothing, so this only matters when an
            // assertion failed first, freeing the blocked tasks.
            release.countDown();
        }
    }

    @Test
    public void eachTabShowsWhatTheStandInSent() {
        logInAsMember();
        CMYMainActivity main = startMain(new Intent());
        waitForText(main, "春季养护季");
        main.showTab(1);
        waitForText(main, "一对一用车管家");
        main.showTab(2);
        waitForText(main, "多久做一次保养比较合适？");
        String name = server.memberByPhone(PHONE).memberName();
        waitUntil("mine panel", () -> allTexts(main.findViewById(R.id.main_mine_layout)).contains(name));
    }

    /**
     * Depth first, each TextView's text followed by a newline, so EditText content counts too; a
     * view holding no TextView gives an empty string.
     */
    private static String allTexts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(allTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void theSlideMenuOpensAndClosesFromTheActionBar() {
        CMYMainActivity main = startMain(new Intent());
        assertFalse(main.isSlideOpen());
        // Each onSlideChange toggles the menu, and the drawn frames let it finish sliding before
        // the state is checked.
        main.onSlideChange();
        frames(main);
        assertTrue(main.isSlideOpen());
        main.onSlideChange();
        frames(main);
        assertFalse(main.isSlideOpen());
    }

    @Test
    public void aSecondBackPressWithinThreeSecondsLeavesTheApp() {
        CMYMainActivity main = startMain(new Intent());
        main.onBackPressed();
        assertEquals(main.getString(R.string.cmy_str_once_more), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // No simulated time passes between the presses, so the second falls inside the three
        // seconds.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void whatLeavingTheAppReportedIsNotReportedAgain() throws Exception {
        stubserver.Member m = logInAsMember();
        finishPendingRequests();
        int before = m.statistics.size();
        // Each round opens the main screen on tab 1, leaves by two back presses, waits for a new
        // statistics report and destroys the screen.
        for (int leaves = 1; leaves <= 3; leaves++) {
            org.robolectric.android.controller.ActivityController<CMYMainActivity> main = Robolectric.buildActivity(
                    CMYMainActivity.class, new Intent().putExtra("key_intent_type", 1)).setup();
            int reports = m.statistics.size();
            main.get().onBackPressed();
            main.get().onBackPressed();
            waitUntil("report " + leaves, () -> m.statistics.size() > reports);
            // the report's answer and the card tab's own reach the app before the screen closes
            finishPendingRequests();
            main.destroy();
        }
        // the card page that a main screen closed after its report comes with a later one, and only once
        java.util.List<String> sent = m.statistics.subList(before, m.statistics.size());
        int first = 0;
        while (first < sent.size() && !sent.get(first).contains("product-list-page")) {
            first++;
        }
        // At least one report must follow the first one listing product-list-page, and no later
        // report may repeat any entry of its page array.
        assertTrue(sent.toString(), first < sent.size() - 1);
        org.json.JSONArray pages = new org.json.JSONObject(sent.get(first)).getJSONArray("page");
        for (String later : sent.subList(first + 1, sent.size())) {
            for (int i = 0; i < pages.length(); i++) {
                assertFalse(later, later.contains(pages.get(i).toString()));
            }
        }
    }

    /** Draws the screen for a second of frames, as a device does while the drawer slides. */
    private static void frames(Activity activity) {
        // 60 frames of 16 ms of simulated time, 960 ms in all, each drawn into the same 480 by 800
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            advance(16);
            activity.getWindow().getDecorView().draw(new Canvas(bitmap));
        }
    }

    @Test
    public void aTabIsChosenByTheIntentExtra() {
        org.robolectric.android.controller.ActivityController<CMYMainActivity> controller = Robolectric
                .buildActivity(CMYMainActivity.class, new Intent().putExtra("key_intent_type", 2)).setup();
        CMYMainActivity main = controller.get();
        assertEquals(2, main.getCurrentIndex());
        waitForText(main, "车辆年检需要准备哪些材料？");
        // newIntent reaches the running screen, which switches to tab 1.
        controller.newIntent(new Intent().putExtra("key_intent_type", 1));
        assertEquals(1, main.getCurrentIndex());
    }

    @Test
    public void anUnofficialBuildAnswerOnATabKeepsTheSentDownloadAddress() throws Exception {
        String url = "http://127.0.0.1:" + server.port() + "/download/app.apk";
        org.json.JSONObject data = new org.json.JSONObject().put("url", url);
        // Each call to this endpoint fails with code -1200, carrying the download url in its data.
        server.on("v4/question/index", BackendServer.Access.PUBLIC, call -> {
            throw new BackendServer.ApiError(-1200, "", data);
        });
        try {
            startMain(new Intent().putExtra("key_intent_type", 2));
            waitUntil("the download address kept", () -> url.equals(
                    CMYApplication.getInstance().getPreference().getString("download_URL", "")));
        } finally {
            // Replacing the server drops the overriding handler.
            server.stop();
            server = BackendServer.start(0);
        }
    }

    @Test
    public void anAccountChangeRefreshesTheTabsAndAnExpiredSessionLogsOut() {
        CMYMainActivity main = startMain(new Intent());
        waitForText(main, "登录后享受更多服务");
        logInAsMember();
        waitForText(main, "完善车辆信息，享受专属服务");

        // The new server on the same port is still reached by the app, and the account refresh
        // then ends with -200 and a logout.
        int port = server.port();
        server.stop();
        server = BackendServer.start(port);
        main.onAccountChanged();
        waitUntil("logged out after -200", () -> !account());
        waitForText(main, "登录后享受更多服务");
    }
}
