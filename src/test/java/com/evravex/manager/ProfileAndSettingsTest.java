/*
 * Drives the settings, service-city and feature-intro screens end to end against the stub server,
 * starting most screens from the intent an earlier screen fired, so each step follows the user's
 * real path. The helpers keep that path: logInFromMain leaves the main screen in the main field,
 * and settings reuses it so the settings row is clicked on the same instance. Assertions then
 * check the stub's Member record and the app's preferences, not just the UI. Intros and other
 * screens are caught through nextStarted or startedAfter, so a second look sees only what was
 * started since the last one.
 */
package com.evravex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evravex.manager.activity.CMYIntroduceFunctionActivity;
import com.evravex.manager.activity.CMYLoginActivity;
import com.evravex.manager.activity.CMYMainActivity;
import com.evravex.manager.activity.mine.CMYCityStationActivity;
import com.evravex.manager.activity.setting.CMYAboutUsActivity;
import com.evravex.manager.activity.setting.CMYEnvironmentActivity;
import com.evravex.manager.activity.setting.CMYFeedBackActivity;
import com.evravex.manager.activity.setting.CMYPushSettingActivity;
import com.evravex.manager.activity.setting.CMYSettingActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.constant.EnvironmentConfig;
import com.evravex.manager.pop.CMYSelectPushTimeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Member;

/** Settings from the mine menu (log out, feedback, push, environment, about), the service city and the feature intro. */
public class ProfileAndSettingsTest extends AppTestBase {

    /**
     * Set by logInFromMain or by settings, and read by settings so that the settings row is
     * clicked on the main screen already on screen instead of a second instance.
     */
    private CMYMainActivity main;

    /** Logs in from the main screen, as the mine tab does; the main screen stays underneath. */
    Member logInFromMain() {
        // The main screen is started before logging in, so it stays underneath the login flow and
        // can react to the new session.
        main = start(CMYMainActivity.class);
        return logInAsMember();
    }

    /** The settings screen as the mine panel's settings row opens it. */
    CMYSettingActivity settings() {
        // A test that skipped logInFromMain has no main screen yet, so one is started here;
        // otherwise the existing one is reused.
        if (main == null) {
            main = start(CMYMainActivity.class);
        }
        main.findViewById(R.id.cmy_my_set_tv).performClick();
        // Starts exactly the intent the row fired from main, so any extras the row adds reach the
        // settings screen.
        return start(CMYSettingActivity.class, startedAfter(main, CMYSettingActivity.class));
    }

    /** Clicks the text action on the right of the title bar. */
    static void go(Activity a) {
        ((View) a.findViewById(R.id.actionbar_item).getParent()).performClick();
    }

    /** Confirms the dialog on screen. */
    static void confirm() {
        // Fails if no dialog is showing, so a click that opened nothing is caught here and not
        // later as an unrelated error.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The button is found by its "OK" text anywhere in the dialog's view tree, not by an id.
        withText(d.getWindow().getDecorView(), "OK").performClick();
    }

    /** Clicks the row of a list or grid that shows the text. */
    static void clickRow(View list, String text) {
        ViewGroup g = (ViewGroup) list;
        for (int i = 0; i < g.getChildCount(); i++) {
            // A row matches when any text under it contains the label, so a longer label that
            // contains it also counts.
            if (texts(g.getChildAt(i)).contains(text)) {
                g.getChildAt(i).performClick();
                return;
            }
        }
        // The message lists every text in the list, so a failing run shows which labels were on
        // screen.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    @Test
    public void logOutEndsTheSessionAndOpensLogin() {
        // The Member is kept so its token list can be checked once the session ends.
        Member m = logInFromMain();
        CMYSettingActivity s = settings();
        ProfileAndAddressTest.tap(s.getWindow().getDecorView(), "退出登录");
        confirm();
        // Logging out finishes in the background after the confirm, so the test polls until the
        // app has no account.
        waitUntil("logged out", () -> !account());
        // An empty token list means the server side dropped the session too, not just the app.
        assertTrue(m.tokens.isEmpty());
        startedAfter(s, CMYLoginActivity.class);
        assertTrue(s.isFinishing());
    }

    @Test
    public void feedbackIsKeptAndAnEmptyOneRefused() {
        Member m = logInFromMain();
        CMYSettingActivity s = settings();
        ProfileAndAddressTest.tap(s.getWindow().getDecorView(), "意见反馈");
        CMYFeedBackActivity f = start(CMYFeedBackActivity.class, startedAfter(s, CMYFeedBackActivity.class));
        // With the question field still empty, the title-bar action must be refused with the
        // feedback error toast.
        go(f);
        assertEquals(f.getString(R.string.cmy_str_error_feekback), ShadowToast.getTextOfLatestToast());
        ((EditText) f.findViewById(R.id.cmy_activity_feedback_question)).setText("预约时间太少");
        go(f);
        // The screen closes once the send succeeds, so finishing is the signal that the stub
        // server has the text.
        waitUntil("sent", f::isFinishing);
        assertEquals("[预约时间太少]", m.feedback.toString());
    }

    @Test
    public void pushTagsAndQuietHoursAreKept() {
        logInFromMain();
        CMYSettingActivity s = settings();
        ProfileAndAddressTest.tap(s.getWindow().getDecorView(), "推送设置");
        // A controller is kept, not just the activity, so the screen can later be paused, stopped
        // and destroyed on purpose.
        ActivityController<CMYPushSettingActivity> c = Robolectric.buildActivity(CMYPushSettingActivity.class,
                startedAfter(s, CMYPushSettingActivity.class)).setup();
        CMYPushSettingActivity p = c.get();
        // The system-messages toggle starts checked because the app subscribes at startup; the
        // test then turns it off.
        assertTrue(((ToggleButton) p.findViewById(R.id.push_msg_sys_tb)).isChecked()); // as the app's start subscribes
        ((ToggleButton) p.findViewById(R.id.push_msg_sys_tb)).setChecked(false);
        // The quiet-hours row is found by its default label, so it must still show the default
        // before any window is chosen.
        ProfileAndAddressTest.tap(p.getWindow().getDecorView(), p.getString(R.string.cmy_str_push_time_limit_default));
        Intent i = startedAfter(p, CMYSelectPushTimeActivity.class);
        CMYSelectPushTimeActivity t = start(CMYSelectPushTimeActivity.class, i);
        // Done is clicked without changing the pickers, so the window returned is the picker's
        // default, 08:30-23:00.
        t.findViewById(R.id.done).performClick();
        Intent result = shadowOf(t).getResultIntent();
        assertEquals("08:30-23:00", result.getStringExtra("key_intent_date"));
        // Hands the picker's result back to the push screen as the platform would after the picker
        // closes.
        shadowOf(p).receiveResult(i, Activity.RESULT_OK, result);
        // The preferences are only checked after the screen is torn down, so by then the screen
        // has saved both the quiet hours and the tag changes.
        c.pause().stop().destroy();
        assertEquals("08:30-23:00", CMYApplication.getInstance().getPreference().get("push_time_limit", ""));
        assertTrue(CMYApplication.getInstance().getPreference().get("push_tag_add", "").length() > 0);
        // A fresh push screen must read back what was saved: coupon still on, system messages off,
        // and the chosen window shown.
        CMYPushSettingActivity again = start(CMYPushSettingActivity.class);
        assertTrue(((ToggleButton) again.findViewById(R.id.push_msg_coupon_tb)).isChecked());
        assertFalse(((ToggleButton) again.findViewById(R.id.push_msg_sys_tb)).isChecked());
        assertEquals("08:30-23:00", ((TextView) again.findViewById(R.id.push_time_limit_tv)).getText().toString());
    }

    @Test
    public void aQuietHoursWindowMustEndAfterItStarts() {
        // 22:00 is later than 07:30, so the start does not come before the end and Done must be
        // refused.
        CMYSelectPushTimeActivity t = start(CMYSelectPushTimeActivity.class,
                new Intent().putExtra("key_intent_time", "22:00-07:30"));
        t.findViewById(R.id.done).performClick();
        assertEquals(t.getString(R.string.cmy_str_start_time_larger), ShadowToast.getTextOfLatestToast());
        // The picker stays open after the refusal, so no result reaches the caller.
        assertFalse(t.isFinishing());
    }

    @Test
    public void aCustomHostIsUsedByTheNextRequestAfterLoggingInAgain() {
        logInFromMain();
        CMYEnvironmentActivity e = start(CMYEnvironmentActivity.class);
        // Points the app at the stub server's own port, so logging in again only works if the new
        // host is really used.
        String host = "http://127.0.0.1:" + server.port();
        ((EditText) e.findViewById(R.id.et_unknown)).setText(" " + host + " ");
        e.findViewById(R.id.btn_unknown).performClick();
        // Saving a new host ends the session and opens login.
        assertFalse(account());
        startedAfter(e, CMYLoginActivity.class);
        assertEquals(host, CMYApplication.getInstance().getEnvironmentManager().getServerUrl().replaceAll("/+$", "").replace("/api", ""));
        // Logging in again goes through the new host; it can only succeed if the stored URL
        // reaches the stub server.
        logInAsMember();
    }

    @Test
    public void choosingAnEnvironmentLogsOutAndMockOnlyTogglesItsSetting() {
        logInFromMain();
        CMYEnvironmentActivity e = start(CMYEnvironmentActivity.class);
        // Choosing mock only sets the "mock" preference; the next assertions check that the
        // session survives it.
        e.findViewById(R.id.layout_mock).performClick();
        assertTrue(account());
        assertTrue(CMYApplication.getInstance().getPreference().get("mock", false));
        // A fresh environment screen is started for the second choice, so the mock click's effects
        // on the first one do not matter.
        e = start(CMYEnvironmentActivity.class);
        e.findViewById(R.id.layout_test).performClick();
        assertFalse(account());
        assertEquals(EnvironmentConfig.Environment.TEST, CMYApplication.getInstance().getEnvironmentManager().getEnvironment());
    }

    @Test
    public void theChosenCityIsKeptAndShownOnTheHomeAndCardTabs() {
        CMYMainActivity main = start(CMYMainActivity.class);
        Member m = logInAsMember();
        main.showTab(1);
        // Both the home and card tabs show the city in their title bars, so the joined labels read
        // as the city name twice, once per tab.
        waitUntil("both tabs show the city", () -> cityLabels(main.getWindow().getDecorView(), new StringBuilder()).toString().equals("杭州杭州"));
        // The card tab's fragment is found by type, since its title bar is not in the activity's
        // own layout.
        View card = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.evravex.manager.fragment.CMYCardFragment).findFirst().get().getView();
        ((View) card.findViewById(R.id.actionbar_item2).getParent()).performClick();
        CMYCityStationActivity c = start(CMYCityStationActivity.class, startedAfter(main, CMYCityStationActivity.class));
        waitForText(c, "南京");
        // Picking another city saves it on the server and closes the picker with RESULT_OK.
        clickRow(c.findViewById(R.id.city_station_gv), "南京");
        waitUntil("city saved", c::isFinishing);
        // The stub server records the chosen city station's id, which must be "3" here.
        assertEquals("3", m.cityStationId);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        waitUntil("both tabs show the new city", () -> cityLabels(main.getWindow().getDecorView(), new StringBuilder()).toString().equals("南京南京"));
        CMYCityStationActivity again = start(CMYCityStationActivity.class);
        waitForText(again, "南京");
        ViewGroup grid = again.findViewById(R.id.city_station_gv);
        // Only the first three cells are checked; of these, just the member's current city may
        // show the selected mark.
        for (int i = 0; i < 3; i++) { // the member's city is the one marked
            View row = grid.getChildAt(i);
            assertEquals(texts(row).contains("南京"), row.findViewById(R.id.city_station_select_iv).getVisibility() == View.VISIBLE);
        }
    }

    /** The texts of the city labels in the title bars under the view. */
    private static StringBuilder cityLabels(View v, StringBuilder sb) {
        // Only TextViews with the city label's id are collected; other views with that id are
        // passed over.
        if (v.getId() == R.id.actionbar_item2 && v instanceof TextView) {
            sb.append(((TextView) v).getText());
        }
        // Walks the whole view tree depth first, so labels are appended in layout order, which the
        // expected strings rely on.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            cityLabels(((ViewGroup) v).getChildAt(i), sb);
        }
        return sb;
    }

    @Test
    public void aboutShowsWhetherAnUpdateIsOutAndRatesInTheMarket() {
        // Runs without logging in, so the about screen is reached from a main screen with no
        // session.
        CMYSettingActivity s = settings();
        ProfileAndAddressTest.tap(s.getWindow().getDecorView(), "关于我们");
        CMYAboutUsActivity a = start(CMYAboutUsActivity.class, startedAfter(s, CMYAboutUsActivity.class));
        // Waits for the text the about screen shows when it offers no update.
        waitForText(a, a.getString(R.string.cmy_str_version_noshow));
        go(a);
        // The title-bar action opens the app's page in the market app through a market URI built
        // from the package name.
        assertEquals("market://details?id=" + a.getPackageName(), nextStarted(a).getDataString());
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws java.io.IOException {
        CMYSettingActivity s = start(CMYSettingActivity.class);
        // A file in the external cache dir gives the clean action something to remove.
        java.io.File cached = new java.io.File(s.getExternalCacheDir(), "img.png");
        assertTrue(cached.createNewFile());
        s.findViewById(R.id.setting_cache_clean).performClick();
        confirm();
        assertFalse(cached.exists());
        // The success toast only comes after the file is gone, so both checks pass together.
        assertEquals(s.getString(R.string.cmy_str_cache_clean_success), ShadowToast.getTextOfLatestToast());
    }

    /** Whether an intro for the key was started since the last call. */
    private static boolean introStarted(Activity a, String key) {
        boolean found = false;
        // Drains every intent started since the last call, so a second call only sees newer
        // starts.
        for (Intent i = nextStarted(a); i != null; i = nextStarted(a)) {
            if (i.getComponent().getClassName().equals(CMYIntroduceFunctionActivity.class.getName())) {
                // The intro's content is read from the shared transfer cache at drain time, so
                // each match checks the list cached most recently, not the list for that
                // particular intent.
                found |= ((java.util.List<com.evravex.manager.response.CMYIntroduce>) CMYApplication.getInstance()
                        .getTransferCache().get("key_tranfer_introduces")).get(0).mTypeKey.equals(key);
            }
        }
        return found;
    }

    @Test
    public void theCardAndGarageIntrosShowOnceEach() {
        // The home intro is marked as seen up front, so only the garage and card intros can show.
        CMYApplication.getInstance().getPreference().putBoolean("prefs_key_introduce_main_car", true); // the home's, already seen
        CMYMainActivity main = start(CMYMainActivity.class);
        logInAsMember();
        main.onSlideChange();
        advance(200);
        assertTrue(introStarted(main, "prefs_key_introduce_car_store"));
        // The intro screen is opened as the user would see it, before the next switch.
        start(CMYIntroduceFunctionActivity.class);
        main.onSlideChange();
        main.showTab(1);
        advance(200);
        assertTrue(introStarted(main, "prefs_key_introduce_main_card"));
        start(CMYIntroduceFunctionActivity.class);
        // Switching away and back to the card tab and sliding again must not show either intro a
        // second time.
        main.showTab(0);
        main.showTab(1);
        main.onSlideChange();
        advance(200);
        // Both intros have already been shown once, so neither may start again.
        assertFalse(introStarted(main, "prefs_key_introduce_main_card"));
        assertFalse(introStarted(main, "prefs_key_introduce_car_store"));
    }

    @Test
    public void theHomeFeatureIntroShowsOnce() {
        // Marks the popup ad as already seen, so it does not get in the way of the intro.
        CMYApplication.getInstance().getPreference().put("301", "301"); // the stand-in's popup ad, already seen
        CMYMainActivity main = start(CMYMainActivity.class);
        logInAsMember();
        // A one-element array holds the found intent, since the lambda can only change a captured
        // effectively final array.
        Intent[] shown = new Intent[1];
        waitUntil("intro", () -> {
            // Each poll moves the clock on by 100 ms so delayed starts can fire.
            advance(100);
            // The loop stops at the first intro intent, leaving any later starts in the queue.
            for (Intent i = nextStarted(main); i != null && shown[0] == null; i = nextStarted(main)) {
                if (i.getComponent().getClassName().equals(CMYIntroduceFunctionActivity.class.getName())) {
                    shown[0] = i;
                }
            }
            return shown[0] != null;
        });
        CMYIntroduceFunctionActivity intro = start(CMYIntroduceFunctionActivity.class, shown[0]);
        waitForText(intro, "完善车辆档案");
        // Opening the intro sets the home intro's seen flag, which is what keeps it from showing
        // again.
        assertTrue(CMYApplication.getInstance().getPreference().getBoolean("prefs_key_introduce_main_car", false));
        // Tapping anywhere on the intro layout closes it.
        intro.findViewById(R.id.introduce_layout).performClick();
        assertTrue(intro.isFinishing());
    }
}
