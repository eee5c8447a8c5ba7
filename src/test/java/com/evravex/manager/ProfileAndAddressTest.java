package com.evravex.manager;

import static com.evravex.manager.ProfileAndSettingsTest.clickRow;
import static com.evravex.manager.ProfileAndSettingsTest.confirm;
import static com.evravex.manager.ProfileAndSettingsTest.go;
import static com.evravex.manager.ProfileAndSettingsTest.start;
import static com.evravex.manager.ProfileAndSettingsTest.startedAfter;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.evravex.manager.activity.CMYMoreInfoActivity;
import com.evravex.manager.activity.CMYUserInfoActivity;
import com.evravex.manager.activity.setting.CMYSettingActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.service.UpdateService;

import org.json.JSONObject;
import org.junit.After;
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

import stubserver.Member;

/** The profile, its photos, more info and industry, the driving licence, the addresses and the app update. */
public class ProfileAndAddressTest extends AppTestBase {

    @After
    public void noLocation() {
        System.clearProperty("stub.location");
    }

    private Member logInFromMain() {
        start(CMYMainActivity.class);
        return logInAsMember();
    }

    /** The profile screen as the mine tab opens it, once its profile has arrived. */
    private CMYUserInfoActivity profile(String name) {
        CMYUserInfoActivity u = start(CMYUserInfoActivity.class);
        waitForText(u, name);
        return u;
    }

    /** Taps an item of the option dialog on screen (item1 or item2). */
    private static void option(int itemLayout) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(itemLayout).performClick();
    }

    /** Answers the camera the screen opened with a picture written where it asked. */
    private static void takePhoto(Activity a) throws IOException {
        Intent camera = nextStarted(a);
        while (!"android.media.action.IMAGE_CAPTURE".equals(camera.getAction())) {
            camera = nextStarted(a);
        }
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void profileEditsAreSavedAndShownAgain() {
        Member m = logInFromMain();
        CMYUserInfoActivity u = profile(m.memberName());
        u.findViewById(R.id.cmy_acticity_userinfo_layout_username).performClick();
        Intent edit = startedAfter(u, CMYEditActivity.class);
        CMYEditActivity e = start(CMYEditActivity.class, edit);
        ((EditText) e.findViewById(R.id.cmy_activity_edit_name)).setText("小王");
        go(e);
        shadowOf(u).receiveResult(edit, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        u.findViewById(R.id.cmy_acticity_userinfo_layout_sex).performClick();
        option(R.id.item2_layout);
        u.findViewById(R.id.cmy_acticity_userinfo_layout_brith).performClick();
        Intent date = startedAfter(u, SelectNormalDateActivity.class);
        SelectNormalDateActivity d = start(SelectNormalDateActivity.class, date.putExtra("key_intent_date", "1990-05-20"));
        d.findViewById(R.id.done).performClick();
        assertEquals("1990-05-20", shadowOf(d).getResultIntent().getStringExtra("key_intent_date"));
        shadowOf(u).receiveResult(date, Activity.RESULT_OK, shadowOf(d).getResultIntent());
        go(u);
        waitUntil("saved", u::isFinishing);
        assertEquals("小王", m.memberName());
        assertEquals("2", m.profile.optString("Sex"));
        CMYUserInfoActivity again = profile("小王");
        waitForText(again, "女");
        waitForText(again, "1990年05月20日");
    }

    @Test
    public void aNewAvatarIsUploadedAndShownFullScreen() throws IOException {
        Member m = logInFromMain();
        CMYUserInfoActivity u = profile(m.memberName());
        u.findViewById(R.id.cmy_acticity_userinfo_layout_img).performClick();
        option(R.id.item1_layout);
        takePhoto(u);
        go(u);
        waitUntil("saved", u::isFinishing);
        String avatar = m.profile.optString("Avatar");
        assertTrue(avatar, avatar.endsWith(".png"));
        CMYUserInfoActivity again = profile(m.memberName());
        again.findViewById(R.id.cmy_acticity_userinfo_img).performClick();
        Intent viewer = startedAfter(again, ImagePagerActivity.class);
        ImagePagerActivity pager = start(ImagePagerActivity.class, viewer);
        waitForText(pager, "1/1");
        assertTrue(viewer.getStringArrayExtra("key_intent_url")[0].endsWith(avatar.substring(avatar.indexOf("/img/"))));
    }

    @Test
    public void moreInfoAndTheIndustryAreSaved() {
        Member m = logInFromMain();
        CMYUserInfoActivity u = profile(m.memberName());
        u.findViewById(R.id.cmy_acticity_userinfo_layout_more).performClick();
        Intent moreIntent = startedAfter(u, CMYMoreInfoActivity.class);
        CMYMoreInfoActivity more = start(CMYMoreInfoActivity.class, moreIntent);
        more.findViewById(R.id.cmy_moreinfo_radio_marryis).performClick();
        more.findViewById(R.id.cmy_acticity_moreinfo_layout_industry).performClick();
        Intent pick = startedAfter(more, CMYIndustryActivity.class);
        CMYIndustryActivity industries = start(CMYIndustryActivity.class, pick);
        waitForText(industries, "金融");
        tap(industries.getWindow().getDecorView(), "金融");
        assertTrue(industries.isFinishing());
        shadowOf(more).receiveResult(pick, shadowOf(industries).getResultCode(), null);
        waitForText(more, "金融");
        go(more);
        waitUntil("saved", more::isFinishing);
        assertEquals("102", m.profile.optString("Industry"));
        assertEquals("1", m.profile.optString("IsMarried"));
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
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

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
    public void aDrivingLicencePhotoIsUploadedForReview() throws IOException {
        Member m = logInFromMain();
        CMYUserInfoActivity u = profile(m.memberName());
        waitForText(u, "未上传");
        u.findViewById(R.id.cmy_acticity_userinfo_layout_drivingcard).performClick();
        Intent card = startedAfter(u, CMYAddDrivingCardActivity.class);
        CMYAddDrivingCardActivity c = start(CMYAddDrivingCardActivity.class, card);
        c.findViewById(R.id.adddrivingcard_idcard_iv).performClick();
        option(R.id.item1_layout);
        takePhoto(c);
        go(c);
        waitUntil("uploaded", c::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertFalse(m.profile.optString("DrivingLicense").isEmpty());
        shadowOf(u).receiveResult(card, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        waitForText(u, "审核中");
    }
}

