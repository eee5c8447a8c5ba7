package com.evravex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evravex.dtd.activity.CMYUpdatePasswdActivity;
import com.evravex.manager.activity.setting.CMYSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Member;

/** The other-version (com/evravex/dtd) screens, services and fragments of issue 23's second part, each started as its caller starts it. */
public class OtherVersionScreens2Test extends AppTestBase {

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void settingsRowChangesThePasswordAndTheStandInKeepsIt() {
        Member m = logInAsMember();
        m.password = "oldpass1";
        CMYSettingActivity s = start(CMYSettingActivity.class, new Intent());
        s.findViewById(R.id.cmy_activity_setting_updatepwd).performClick();
        CMYUpdatePasswdActivity a = start(CMYUpdatePasswdActivity.class, startedAfter(s, CMYUpdatePasswdActivity.class));
        assertTrue(texts(a.getWindow().getDecorView()).contains("修改密码\n"));
        ((EditText) a.findViewById(R.id.cmy_updatepwd_oldpwd)).setText("oldpass1");
        ((EditText) a.findViewById(R.id.cmy_updatepwd_newpwd)).setText("newpass2");
        ((EditText) a.findViewById(R.id.cmy_updatepwd_confirmationpwd)).setText("newpass2");
        a.findViewById(R.id.top_action_go_tv).performClick();
        waitUntil("the password changed", a::isFinishing);
        assertEquals("newpass2", m.password);
    }
}
