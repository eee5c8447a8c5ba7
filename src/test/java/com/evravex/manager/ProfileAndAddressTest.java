/*
 * Drives the app's profile, address, photo-picking and update screens end to end under
 * Robolectric. Each test logs a member in and checks what the screens show, and also what the
 * server's Member record holds afterwards. Screens are chained by hand: the test takes the Intent
 * an activity launched with startedAfter or nextStarted, starts the target with that Intent, and
 * passes its result back with receiveResult. Helpers find views by their visible text, tap the
 * nearest clickable ancestor and swipe rows to open their menus. A ContentProvider registered
 * under the media store authority serves pictures the test writes, and two @After methods put back
 * the location property and the published version.
 */
package com.evravex.manager;

import static com.evravex.manager.ProfileAndSettingsTest.clickRow;
import static com.evravex.manager.ProfileAndSettingsTest.confirm;
import static com.evravex.manager.ProfileAndSettingsTest.go;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evravex.common.activity.ImagePagerActivity;
import com.evravex.common.activity.SelectNormalDateActivity;
import com.evravex.manager.activity.CMYAddDrivingCardActivity;
import com.evravex.manager.activity.CMYAddressManagerActivity;
import com.evravex.manager.activity.CMYEditActivity;
import com.evravex.manager.activity.CMYEditAddressActivity;
import com.evravex.manager.activity.CMYIndustryActivity;
import com.evravex.manager.activity.CMYMainActivity;
import com.evravex.manager.activity.CMYMapAddressActivity;
import com.evravex.manager.activity.CMYModifyAddressActivity;
import com.evravex.manager.activity.CMYMoreInfoActivity;
import com.evravex.manager.activity.CMYUserInfoActivity;
import com.evravex.manager.activity.setting.CMYSettingActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.pop.SelectUpdateAppActivity;
import com.evravex.manager.service.UpdateService;
import com.evravex.manager.utils.DateUtils;
import com.ralvotro.multiphotopicker.view.CMYImageBucketChooseActivity;
import com.ralvotro.multiphotopicker.view.CMYImageChooseActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.Member;

/** The profile, its photos, more info and industry, the driving licence, the addresses and the app update. */
public class ProfileAndAddressTest extends AppTestBase {

    /**
     * Clears the position the map test sets through the stub.location property, so a position set
     * for one test does not carry into the next.
     */
    @After
    public void noLocation() {
        System.clearProperty("stub.location");
    }

    /**
     * Starts the main screen and then logs in, returning the member whose profile and addresses
     * the tests inspect and change.
     */
    private Member logInFromMain() {
        start(CMYMainActivity.class);
        return logInAsMember();
    }

    /** The profile screen as the mine tab opens it, once its profile has arrived. */
    /** The profile screen once both profile answers of its start are in (it asks twice), so none overwrites an edit. */
    private CMYUserInfoActivity profile(String name) throws ReflectiveOperationException {
        CMYUserInfoActivity u = start(CMYUserInfoActivity.class);
        waitForText(u, name);
        finishPendingRequests();
        return u;
    }

    /**
     * Collects the text of every TextView in the tree depth-first, parent before children, one per
     * line. Hidden views are included, unlike textView, which matches only shown ones. For a
     * layout holding views reading "a" and "b" the result is "a\nb\n"; a view that is neither a
     * TextView nor a ViewGroup gives the empty string.
     */
    private static String allTexts(View view) {
        StringBuilder sb = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(allTexts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Taps an item of the option dialog on screen (item1 or item2). */
    private static void option(int itemLayout) {
        // Uses the dialog shown last, so this must be called right after the tap that opened the
        // option dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(itemLayout).performClick();
    }

    /** Answers the camera the screen opened with a picture written where it asked. */
    private static void takePhoto(Activity a) throws IOException {
        // Skips started Intents until the image capture action appears, so other launches the
        // screen made first do not stop the loop.
        Intent camera = nextStarted(a);
        while (!"android.media.action.IMAGE_CAPTURE".equals(camera.getAction())) {
            camera = nextStarted(a);
        }
        // The screen names the target file through EXTRA_OUTPUT, and a 60×40 PNG is written to
        // that path so the screen finds a real picture when the result comes back.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // No data Intent is passed, so the screen has to read the picture from the output path it
        // chose.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void profileEditsAreSavedAndShownAgain() throws Exception {
        CMYMainActivity main = start(CMYMainActivity.class);
        Member m = logInAsMember();
        View mine = main.findViewById(R.id.main_mine_layout);
        // The mine panel fills in once the login's profile reaches it, and the member's name
        // showing there marks that moment.
        waitUntil("mine panel", () -> allTexts(mine).contains(m.memberName()));
        // Tapping the name opens the profile screen. Its Intent is kept as open so the profile's
        // result can be returned to main at the end.
        main.findViewById(R.id.cmy_mine_name_tv).performClick();
        Intent open = startedAfter(main, CMYUserInfoActivity.class);
        CMYUserInfoActivity u = start(CMYUserInfoActivity.class, open);
        waitForText(u, m.memberName());
        finishPendingRequests();
        tap(u.getWindow().getDecorView(), "昵称");
        Intent edit = startedAfter(u, CMYEditActivity.class);
        CMYEditActivity e = start(CMYEditActivity.class, edit);
        ((EditText) e.findViewById(R.id.cmy_activity_edit_name)).setText("小王");
        go(e);
        // The editor's own result code and Intent are passed back to the profile screen; this is
        // how the new nickname reaches it.
        shadowOf(u).receiveResult(edit, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        tap(u.getWindow().getDecorView(), "性别");
        // The second item of the gender dialog; the server later records Sex as "2" and the screen
        // shows 女.
        option(R.id.item2_layout);
        tap(u.getWindow().getDecorView(), "生日");
        Intent date = startedAfter(u, SelectNormalDateActivity.class);
        // The date screen is started with the date already set through key_intent_date, so
        // pressing done returns that same date without moving any picker.
        SelectNormalDateActivity d = start(SelectNormalDateActivity.class, date.putExtra("key_intent_date", "1990-05-20"));
        d.findViewById(R.id.done).performClick();
        assertEquals("1990-05-20", shadowOf(d).getResultIntent().getStringExtra("key_intent_date"));
        shadowOf(u).receiveResult(date, Activity.RESULT_OK, shadowOf(d).getResultIntent());
        // The screen finishing is the sign that the save went through, so the Member record is
        // checked only after it.
        go(u);
        waitUntil("saved", u::isFinishing);
        assertEquals("小王", m.memberName());
        assertEquals("2", m.profile.optString("Sex"));
        // Returning the profile screen's result to main is what makes the mine panel show the new
        // name without reloading.
        shadowOf(main).receiveResult(open, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
        assertTrue(allTexts(mine).contains("小王"));
        // A fresh profile screen reads the saved values back. The birthday is shown in the 年月日
        // form, so 1990-05-20 becomes 1990年05月20日.
        CMYUserInfoActivity again = profile("小王");
        waitForText(again, "女");
        waitForText(again, "1990年05月20日");
    }

    @Test
    public void aDrivingAgeOverSeventyIsRefusedAndTheEditorStaysOpen() throws Exception {
        Member m = logInFromMain();
        CMYUserInfoActivity u = profile(m.memberName());
        tap(u.getWindow().getDecorView(), "驾龄");
        CMYEditActivity e = start(CMYEditActivity.class, startedAfter(u, CMYEditActivity.class));
        ((EditText) e.findViewById(R.id.cmy_activity_edit_name)).setText("99");
        go(e);
        assertFalse("the editor closed with 99 years", e.isFinishing());
        assertEquals("请输入驾龄", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewAvatarIsUploadedAndShownFullScreen() throws Exception {
        Member m = logInFromMain();
        CMYUserInfoActivity u = profile(m.memberName());
        tap(u.getWindow().getDecorView(), "头像");
        // The second option picks from the gallery, which the ACTION_PICK check below confirms.
        option(R.id.item2_layout);
        Intent gallery = nextStarted(u);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery answers with a content Uri from Media, so the screen resolves the file
        // through the provider that mediaStore registers before each test.
        shadowOf(u).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Media.image(picture("a.png"))));
        go(u);
        waitUntil("saved", u::isFinishing);
        String avatar = m.profile.optString("Avatar");
        // The server's Avatar value must end in .png, the type of the picture handed over.
        assertTrue(avatar, avatar.endsWith(".png"));
        CMYUserInfoActivity again = profile(m.memberName());
        again.findViewById(R.id.cmy_acticity_userinfo_img).performClick();
        Intent viewer = startedAfter(again, ImagePagerActivity.class);
        ImagePagerActivity pager = start(ImagePagerActivity.class, viewer);
        waitForText(pager, "1/1");
        // The viewer gets the avatar's URL as the first of its key_intent_url strings, ending in
        // the stored Avatar value, and its counter reads 1/1 for the single picture.
        assertTrue(viewer.getStringArrayExtra("key_intent_url")[0].endsWith(avatar));
        android.widget.ImageView picture = pager.findViewById(R.id.image);
        // The drawable is set only once the image has loaded, so this waits instead of checking at
        // once.
        waitUntil("picture shown", () -> picture.getDrawable() != null);
    }

    @Test
    public void moreInfoAndTheIndustryAreSaved() throws Exception {
        Member m = logInFromMain();
        CMYUserInfoActivity u = profile(m.memberName());
        tap(u.getWindow().getDecorView(), "更多信息");
        Intent moreIntent = startedAfter(u, CMYMoreInfoActivity.class);
        CMYMoreInfoActivity more = start(CMYMoreInfoActivity.class, moreIntent);
        // The married radio button, which the server later records as IsMarried "1".
        more.findViewById(R.id.cmy_moreinfo_radio_marryis).performClick();
        tap(more.getWindow().getDecorView(), "身份证");
        Intent idIntent = startedAfter(more, CMYEditActivity.class);
        CMYEditActivity id = start(CMYEditActivity.class, idIntent);
        ((EditText) id.findViewById(R.id.cmy_activity_edit_name)).setText("11010519491231002X");
        go(id);
        shadowOf(more).receiveResult(idIntent, shadowOf(id).getResultCode(), shadowOf(id).getResultIntent());
        tap(more.getWindow().getDecorView(), "行业");
        Intent pick = startedAfter(more, CMYIndustryActivity.class);
        CMYIndustryActivity industries = start(CMYIndustryActivity.class, pick);
        waitForText(industries, "金融");
        tap(industries.getWindow().getDecorView(), "金融");
        assertTrue(industries.isFinishing());
        // The industry screen returns no data Intent. The more-info screen still shows 金融 after
        // the result, and the server later stores that industry as code 102.
        shadowOf(more).receiveResult(pick, shadowOf(industries).getResultCode(), null);
        waitForText(more, "金融");
        go(more);
        waitUntil("saved", more::isFinishing);
        assertEquals("102", m.profile.optString("Industry"));
        assertEquals("1", m.profile.optString("IsMarried"));
        assertEquals("11010519491231002X", m.profile.optString("IDCardNum"));
        // More-info is given RESULT_OK with no data. Saving the profile afterwards must keep the
        // industry at 102 rather than send an older value.
        shadowOf(u).receiveResult(moreIntent, Activity.RESULT_OK, null);
        go(u);
        waitUntil("saved", u::isFinishing);
        assertEquals("102", m.profile.optString("Industry"));
    }

    /** Taps the text as a user does: the nearest view around it that takes clicks. */
    static void tap(View root, String text) {
        View v = textView(root, text);
        if (v == null) {
            throw new AssertionError("no " + text);
        }
        // Labels are often plain TextViews inside a clickable row, so the click goes to the first
        // ancestor with a listener, as a finger on the label would.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Depth-first search for the first shown TextView whose whole text equals text; a partial
     * match does not count. isShown checks every ancestor's visibility, so views inside a hidden
     * parent never match.
     */
    private static View textView(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = textView(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void aDrivingLicencePhotoIsUploadedForReview() throws Exception {
        Member m = logInFromMain();
        CMYUserInfoActivity u = profile(m.memberName());
        // 未上传 on the profile screen marks that no licence is on file yet; after the upload the
        // same row must read 审核中.
        waitForText(u, "未上传");
        tap(u.getWindow().getDecorView(), "驾驶证");
        Intent card = startedAfter(u, CMYAddDrivingCardActivity.class);
        CMYAddDrivingCardActivity c = start(CMYAddDrivingCardActivity.class, card);
        c.findViewById(R.id.adddrivingcard_idcard_iv).performClick();
        // The first option takes a new photo, and takePhoto answers the camera it opens.
        option(R.id.item1_layout);
        takePhoto(c);
        go(c);
        waitUntil("uploaded", c::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // The server must now hold something for DrivingLicense; its exact value is not checked.
        assertFalse(m.profile.optString("DrivingLicense").isEmpty());
        shadowOf(u).receiveResult(card, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        waitForText(u, "审核中");
    }

    @Test
    public void anAddressPickedOnTheMapIsAddedAndBecomesTheProfilesDefault() throws Exception {
        Member m = logInFromMain();
        CMYUserInfoActivity u = profile(m.memberName());
        tap(u.getWindow().getDecorView(), "常用地址");
        Intent managerIntent = startedAfter(u, CMYAddressManagerActivity.class);
        CMYAddressManagerActivity manager = start(CMYAddressManagerActivity.class, managerIntent);
        tap(manager.getWindow().getDecorView(), "新增地址");
        Intent mapIntent = startedAfter(manager, CMYMapAddressActivity.class);
        // Set before the map screen starts, so the map has a position when it opens; noLocation
        // clears it after the test.
        System.setProperty("stub.location", "30.315138,120.265081");
        CMYMapAddressActivity map = start(CMYMapAddressActivity.class, mapIntent);
        waitForText(map, "地图选点");
        ListView suggestions = map.findViewById(R.id.address_suggest);
        // Picking the first suggestion closes the map and opens the address editor, whose detail
        // field the test then extends with 3号楼.
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        assertTrue(map.isFinishing());
        Intent editIntent = startedAfter(map, CMYEditAddressActivity.class);
        CMYEditAddressActivity edit = start(CMYEditAddressActivity.class, editIntent);
        ((EditText) edit.findViewById(R.id.cmy_activity_address_edit_addr)).append("3号楼");
        go(edit);
        waitUntil("added", edit::isFinishing);
        // The first address a member adds becomes the default, with Status "1", and keeps the
        // map's latitude in Locationx.
        assertEquals(1, m.addresses.size());
        JSONObject a = m.addresses.get(0);
        assertEquals("1", a.optString("Status"));
        assertTrue(a.optString("AddrDetail"), a.optString("AddrDetail").endsWith("地图选点3号楼"));
        assertEquals("30.315138", a.optString("Locationx"));
        // The manager's result comes from the map, because the map is the screen the manager
        // started; it makes the manager show the new address.
        shadowOf(manager).receiveResult(mapIntent, shadowOf(map).getResultCode(), null);
        waitForText(manager, a.optString("AddrDetail"));
        // Leaving through the action bar's home button sets the manager's result, which the
        // profile screen uses to show the address.
        manager.findViewById(R.id.actionbar_home_left).performClick();
        shadowOf(u).receiveResult(managerIntent, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        waitForText(u, a.optString("AddrDetail"));
    }

    /**
     * Adds an address straight to the member's server record without going through any screen. The
     * first address added gets Status "1" as the default and later ones get "0". All share Tag "1"
     * and the coordinates 30.3 and 120.2.
     */
    private static JSONObject address(Member m, String detail) throws Exception {
        JSONObject a = new JSONObject().put("AddrID", m.newId()).put("AddrDetail", detail).put("Tag", "1")
                .put("Locationx", "30.3").put("Locationy", "120.2").put("Status", m.addresses.isEmpty() ? "1" : "0");
        m.addresses.add(a);
        return a;
    }

    /** Swipes the row that shows the text to the left, opening its menu, and taps the menu button. */
    private static void swipeMenu(ListView list, String row, String button) {
        // getChildAt covers only rows currently laid out, so the row must be on screen to be
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (texts(child).contains(row)) {
                // Drags across the row's vertical centre, from 10 pixels inside the right edge
                // through the middle to 10 pixels from the left, 50 ms per step. For a 1080-pixel
                // list, x goes 1070, 540, 10.
                float y = child.getTop() + child.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y, 0));
                // The swipe menu opens as a dialog, so its buttons are looked up in the latest
                // dialog's window.
                tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
                return;
            }
        }
        throw new AssertionError("no row " + row);
    }

    @Test
    public void anAddressDeletedWhileAnotherIsMadeDefaultIsToldDeleted() throws Exception {
        Member m = logInFromMain();
        address(m, "文一西路1号");
        JSONObject office = address(m, "文二路2号");
        CMYModifyAddressActivity a = start(CMYModifyAddressActivity.class, new Intent());
        ListView list = a.findViewById(R.id.lv_address);
        waitForText(a, "文二路2号");
        // The test waits for deleting before the second swipe and counts down release only after
        // it. This way the set-default request is made while the delete is still unanswered.
        java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.CountDownLatch deleting = hold("v2/member/del-common-addr", release);
        swipeMenu(list, "文一西路1号", "删除");
        assertTrue(deleting.await(30, java.util.concurrent.TimeUnit.SECONDS));
        swipeMenu(list, "文二路2号", "设为默认");
        release.countDown();
        // Both requests take effect: the office becomes the default and only one address remains.
        waitUntil("default", () -> "1".equals(office.optString("Status")) && m.addresses.size() == 1);
        // The set-default toast is the latest, and the delete toast must also have been shown, so
        // neither answer is lost.
        waitUntil("told", () -> "默认地址设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("地址删除成功"));
    }

    @Test
    public void anotherAddressCanBeMadeDefaultAndDeletingTheDefaultHandsItOn() throws Exception {
        Member m = logInFromMain();
        JSONObject home = address(m, "文一西路1号");
        JSONObject office = address(m, "文二路2号");
        JSONObject gym = address(m, "文三路3号");
        CMYAddressManagerActivity manager = start(CMYAddressManagerActivity.class,
                new Intent().putExtra("key_intent_data", "key_intent_address_edit"));
        ListView list = manager.findViewById(R.id.cmy_activity_addressmanager_listView);
        waitForText(manager, "文二路2号");
        // Making 文二路2号 the default also takes the default away from home, whose Status drops to
        // "0".
        swipeMenu(list, "文二路2号", "设为默认");
        waitUntil("default", () -> "1".equals(office.optString("Status")));
        assertEquals("0", home.optString("Status"));
        waitForText(manager, "文二路2号");
        swipeMenu(list, "文二路2号", "删除");
        // Deleting the default passes it on to home, the first address left, and not to gym.
        waitUntil("deleted", () -> m.addresses.size() == 2);
        assertEquals("1", home.optString("Status"));
        assertEquals("0", gym.optString("Status"));
        waitUntil("list shown again", () -> !texts(list).contains("文二路2号"));
        manager.findViewById(R.id.actionbar_home_left).performClick();
        // In edit mode the manager, when closed, returns the default address's text under
        // key_intent_data.
        assertEquals("文一西路1号", shadowOf(manager).getResultIntent().getStringExtra("key_intent_data"));
    }

    @Test
    public void aScreenAskingForAnAddressGetsTheTappedOne() throws Exception {
        Member m = logInFromMain();
        address(m, "文一西路1号");
        CMYAddressManagerActivity manager = start(CMYAddressManagerActivity.class,
                new Intent().putExtra("key_intent_data", "key_intent_address_get"));
        waitForText(manager, "文一西路1号");
        ListView list = manager.findViewById(R.id.cmy_activity_addressmanager_listView);
        // In get mode a tap returns the address text, with Locationx as key_intent_addresslait and
        // Locationy as key_intent_addresslonggit, and closes the manager.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent result = shadowOf(manager).getResultIntent();
        assertEquals("文一西路1号", result.getStringExtra("key_intent_addressname"));
        assertEquals("30.3", result.getStringExtra("key_intent_addresslait"));
        assertEquals("120.2", result.getStringExtra("key_intent_addresslonggit"));
        assertTrue(manager.isFinishing());
    }

    @Test
    public void anAddressWithoutItsTextIsRefused() throws Exception {
        Member m = logInFromMain();
        JSONObject a = address(m, "文一西路1号");
        CMYAddressManagerActivity manager = start(CMYAddressManagerActivity.class,
                new Intent().putExtra("key_intent_data", "key_intent_address_edit"));
        waitForText(manager, "文一西路1号");
        ListView list = manager.findViewById(R.id.cmy_activity_addressmanager_listView);
        // In edit mode a tap opens the editor on that address instead of returning it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        CMYEditAddressActivity edit = start(CMYEditAddressActivity.class, startedAfter(manager, CMYEditAddressActivity.class));
        ((EditText) edit.findViewById(R.id.cmy_activity_address_edit_addr)).setText("");
        go(edit);
        // An empty address text is refused with the address hint string as a toast, and the
        // server's AddrDetail stays unchanged.
        assertEquals(edit.getString(R.string.cmy_str_bespeakinfo_edit_hint_address), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("文一西路1号", a.optString("AddrDetail"));
    }

    /** Publishes app version 2 (forced or not) in the stand-in for the rest of the test. */
    private static void publishVersion2(String force) throws Exception {
        // Changes the seeded version object in place, so the change lasts until
        // currentVersionAgain runs.
        server.seed().root.getJSONObject("version").put("versionCode", "2").put("forceUpdate", force)
                .put("updateContent", "新版本：预约更方便");
    }

    /**
     * Runs after every test, including those that published nothing, and sets versionCode back to
     * 1 and forceUpdate back to 0.
     */
    @After
    public void currentVersionAgain() throws Exception {
        server.seed().root.getJSONObject("version").put("versionCode", "1").put("forceUpdate", "0");
    }

    /**
     * Opens settings from the main screen and taps its update check. The answer comes later as a
     * dialog or a toast, which callers wait for.
     */
    private static CMYSettingActivity checkForUpdate() {
        CMYMainActivity main = start(CMYMainActivity.class);
        main.findViewById(R.id.cmy_my_set_tv).performClick();
        CMYSettingActivity s = start(CMYSettingActivity.class, startedAfter(main, CMYSettingActivity.class));
        tap(s.getWindow().getDecorView(), "检查更新");
        return s;
    }

    @Test
    public void aNewerVersionIsDownloadedByTheUpdateService() throws Exception {
        publishVersion2("0");
        checkForUpdate();
        waitUntil("update offered", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("新版本：预约更方便"));
        // Accepting the update dialog starts UpdateService rather than an activity, so the next
        // started service is checked.
        confirm();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not run started services on its own, so the service is built from the
        // captured Intent and given start id 1.
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        // The service stores the new version code and the downloaded file's path in preferences,
        // and both must be set before the file is compared.
        waitUntil("downloaded", () -> CMYApplication.getInstance().getPreference().getInt("app_versioncode", 0) == 2
                && !CMYApplication.getInstance().getPreference().getString("app_apk_url", "").isEmpty());
        File apk = new File(CMYApplication.getInstance().getPreference().getString("app_apk_url", ""));
        byte[] served;
        // The URL the service was given is fetched again here, and its bytes must match the saved
        // file byte for byte.
        try (java.io.InputStream in = new URL(intent.getStringExtra("key_intent_url")).openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void aForcedUpdateDownloadsOnItsOwnScreenAndOffersTheInstall() throws Exception {
        publishVersion2("1");
        CMYSettingActivity s = checkForUpdate();
        waitUntil("update offered", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A forced update offers only exit and download; the exact text of title plus two buttons
        // leaves no room for a skip option.
        assertEquals("版本更新\n退出\n下载\n", texts(dialog));
        withText(dialog, "下载").performClick();
        SelectUpdateAppActivity load = start(SelectUpdateAppActivity.class, startedAfter(s, SelectUpdateAppActivity.class));
        // The screen is waited on until it shows the install text before its confirm button is
        // pressed.
        waitForText(load, load.getString(R.string.cmy_str_install));
        load.findViewById(R.id.confirm).performClick();
        // Confirming starts an ACTION_VIEW Intent with the package-archive MIME type, the form
        // Android uses to hand a file to the installer.
        Intent install = nextStarted(load);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void theMainScreenOffersAnUpdateAtMostOnceInThreeDays() throws Exception {
        publishVersion2("0");
        start(CMYMainActivity.class);
        // The first main screen checks for updates on start and shows exactly one dialog.
        waitUntil("offered", () -> ShadowDialog.getShownDialogs().size() == 1);
        start(CMYMainActivity.class);
        // A second start inside three days must show nothing; advance gives any late check time to
        // run before the dialogs are counted.
        advance(3000);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Backdates last_update_date by four days, now minus 345600 seconds, formatted as a date.
        // This puts the last offer past the three-day limit, so the next start offers again.
        CMYApplication.getInstance().getPreference().put("last_update_date", DateUtils.formatTimestampDate(
                String.valueOf(System.currentTimeMillis() / 1000 - 4 * 86400)));
        start(CMYMainActivity.class);
        waitUntil("offered again", () -> ShadowDialog.getShownDialogs().size() == 2);
    }

    @Test
    public void theCurrentVersionNeedsNoUpdate() {
        // With versionCode still at 1, the check answers only with a toast saying the app is
        // current.
        checkForUpdate();
        waitUntil("answer", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A picture file of the device. */
    private static File picture(String name) throws IOException {
        // Writes a 60×40 PNG under the app's external files directory. Using a name twice
        // overwrites the earlier file.
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }

    /** The device's media store: the pictures the test put there, in the album "相机". */
    public static class Media extends ContentProvider {
        /**
         * Static so both the test and the provider see the same list. An image's id is its index
         * plus one, and mediaStore clears the list before each test.
         */
        static final List<File> images = new ArrayList<>();

        /**
         * Registers the file and returns an item Uri under the external images Uri. The first file
         * gets id 1, the second id 2.
         */
        static Uri image(File f) {
            images.add(f);
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(images.size()));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            // Thumbnail queries always get an empty cursor that has the asked columns.
            if (uri.getPath().contains("/thumbnails")) {
                return c;
            }
            for (int i = 0; i < images.size(); i++) {
                // The whole collection Uri returns every image, and an item Uri returns only the
                // image whose id equals its last segment; for example, .../2 gives the second file
                // added.
                if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) || uri.getLastPathSegment().equals(String.valueOf(i + 1))) {
                    Object[] row = new Object[columns.length];
                    for (int k = 0; k < columns.length; k++) {
                        // The id column gets the id and DATA gets the file path. Every other
                        // column gets 相机, so all images appear under one album of that name.
                        row[k] = columns[k].equals(MediaStore.Images.Media._ID) ? String.valueOf(i + 1)
                                : columns[k].equals(MediaStore.Images.Media.DATA) ? images.get(i).getPath() : "相机";
                    }
                    c.addRow(row);
                }
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports image/png, which matches the pictures that picture writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void mediaStore() {
        // Clears the previous test's images and registers Media under the media store authority,
        // so queries on MediaStore Uris reach it.
        Media.images.clear();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @Test
    public void picturesChosenFromAnAlbumAreHandedToTheApp() throws IOException {
        Media.image(picture("a.png"));
        Media.image(picture("b.png"));
        // Only one more picture may be added, so the second tap on the grid is refused with the
        // 最多选择1张图片 toast.
        CMYApplication.getInstance().getTransferCache().put("can_add_image_size", 1);
        CMYImageBucketChooseActivity albums = start(CMYImageBucketChooseActivity.class);
        waitForText(albums, "相机");
        ListView list = albums.findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        CMYImageChooseActivity choose = start(CMYImageChooseActivity.class, startedAfter(albums, CMYImageChooseActivity.class));
        GridView grid = choose.findViewById(R.id.gridview);
        // The first tap selects a picture and the second is refused. The picture kept is
        // images.get(1), b.png, so the grid's first cell shows b.png.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
        waitForText(choose, "完成(1/1)");
        // The action bar button reads 完成(1/1). It hands the choice to the application's image list
        // and finishes the screen.
        choose.findViewById(R.id.actionbar_item1).performClick();
        assertTrue(choose.isFinishing());
        assertEquals(1, CMYApplication.getInstance().getImageItem().size());
        assertEquals(Media.images.get(1).getPath(), CMYApplication.getInstance().getImageItem().get(0).sourcePath);
    }
}

