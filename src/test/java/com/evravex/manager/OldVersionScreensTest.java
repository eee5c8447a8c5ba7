package com.evravex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.evravex.manager.activity.CMYAdActivity;
import com.evravex.manager.activity.CMYAgreementActivity;
import com.evravex.manager.activity.CMYBaiduActivity;
import com.evravex.manager.activity.CMYFastLoginActivity;
import com.evravex.manager.activity.CMYFindPwdActivity;
import com.evravex.manager.activity.CMYHelpActivity;
import com.evravex.manager.activity.CMYMainActivity;
import com.evravex.manager.activity.CMYMapActivity;
import com.evravex.manager.activity.CMYRegisterActivity;
import com.evravex.manager.activity.car.CMYGuideCarBrandActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.chart.StatisticsView;
import com.evravex.common.chart.PieChartView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Member;

/** The old-version screens of the pom's former "Not compiling yet" group, each started by its Intent. */
public class OldVersionScreensTest extends AppTestBase {

    @After
    public void noLocation() {
        System.clearProperty("stub.location");
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A field the screen keeps to itself (its own or a base's). */
    private static Object field(Object o, String name) throws ReflectiveOperationException {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the base
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static void call(Object o, Class<?> owner, String name, Object... args) throws ReflectiveOperationException {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i].getClass();
        }
        Method m = owner.getDeclaredMethod(name, types);
        m.setAccessible(true);
        m.invoke(o, args);
    }

    @Test
    public void baiduScreenCentresItsMapOnTheSavedPoint() throws Exception {
        CMYApplication.getInstance().getPrefs().putString("location", "30.27,120.15");
        CMYBaiduActivity a = start(CMYBaiduActivity.class, new Intent());
        MapView map = (MapView) field(a, "mapView");
        MapStatus status = (MapStatus) field(map.getMap(), "mapStatus");
        assertEquals(30.27, status.target.latitude, 1e-9);
        assertEquals(120.15, status.target.longitude, 1e-9);

        CMYApplication.getInstance().getPrefs().putString("location", "");
        assertNull(field(start(CMYBaiduActivity.class, new Intent()), "mapView"));
    }

    @Test
    public void mapScreenSavesTheFixAndGivesUpGeocodingAfterThreeTries() throws Exception {
        System.setProperty("stub.location", "30.5,120.25");
        CMYBaiduActivity a = start(CMYBaiduActivity.class, new Intent());
        call(a, CMYMapActivity.class, "startLocation");
        waitUntil("the fix", () -> "30.5,120.25".equals(CMYApplication.getInstance().getPrefs().getString("location", "")));
        assertEquals("30.5", field(a, "latitude"));

        call(a, CMYMapActivity.class, "geocodeAddress", "西湖区文三路");
        advance(100);
        assertEquals(3, field(a, "geocodeCount"));
        assertEquals(false, field(a, "geocodeTimedOut"));
        advance(3000);
        assertTrue((Boolean) field(a, "geocodeTimedOut"));
        assertEquals("0", field(a, "savedLatitude"));
    }

    @Test
    public void statisticsViewShowsTheFirstSliceThenTheSelectedOne() {
        StatisticsView v = new StatisticsView(RuntimeEnvironment.getApplication(), new float[] {25, 75}, 100,
                new String[] {"油费", "保养"}, new String[] {"#ff0000", "#00ff00"}, new String[] {"25", "75"});
        assertEquals("油费\t25.00%\n25.0\t元\n", texts(v));
        ((PieChartView) v.findViewById(R.id.chart)).selectSegment(1, false, true);
        assertEquals("保养\t75.00%\n75.0\t元\n", texts(v));
    }

    @Test
    public void agreementScreenShowsItsTitleAndTheAgreementText() {
        CMYAgreementActivity a = start(CMYAgreementActivity.class, new Intent());
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("用户协议"));
        assertTrue(shown, shown.contains("即表示您同意本协议的全部条款"));
    }

    // ---- login

    @Test
    public void helpScreenListsTheProgramsAndSendsThemWithTheTicket() {
        Member m = logInAsMember();
        CMYHelpActivity a = start(CMYHelpActivity.class, new Intent().putStringArrayListExtra("key_intent_my_program",
                new ArrayList<>(Arrays.asList("保养", "洗车"))));
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("帮助\n") && shown.contains("保养\n洗车\n"));
        ((EditText) a.findViewById(R.id.program_content)).setText("刹车异响");
        a.findViewById(R.id.program_submit).performClick();
        waitUntil("the ticket sent", a::isFinishing);
        assertEquals("保养\n洗车\n刹车异响", m.cases.get(0).optString("Content"));
        assertEquals("2", m.cases.get(0).optString("CaseType"));
        assertNotNull(startedAfter(a, CMYMainActivity.class));
    }

    @Test
    public void registerScreenRegistersWithTheSentCodeAndLogsIn() {
        CMYRegisterActivity a = start(CMYRegisterActivity.class, new Intent());
        assertTrue(texts(a.getWindow().getDecorView()).contains("注册\n"));
        ((EditText) a.findViewById(R.id.cmy_register_edittext_phone)).setText(PHONE);
        a.findViewById(R.id.cmy_register_button).performClick();
        waitUntil("the code sent", () -> a.findViewById(R.id.cmy_register_input_Layout).isShown());
        ((EditText) a.findViewById(R.id.cmy_register_edittext_verification)).setText(server.lastVerifyCode(PHONE));
        ((EditText) a.findViewById(R.id.cmy_register_edittext_pwd)).setText("secret123");
        a.findViewById(R.id.cmy_register_button).performClick();
        waitUntil("registered and logged in", AppTestBase::account);
        assertEquals("secret123", server.memberByPhone(PHONE).password);
        assertEquals(PHONE, CMYApplication.getInstance().getAccountManager().getPhone());
        assertNotNull(startedAfter(a, CMYMainActivity.class));
    }

    @Test
    public void fastLoginScreenLogsInWithTheSentCodeAndStartsAddingACar() {
        CMYFastLoginActivity a = start(CMYFastLoginActivity.class, new Intent());
        assertTrue(texts(a.getWindow().getDecorView()).contains("手机快捷登录\n"));
        ((EditText) a.findViewById(R.id.login_et_phone)).setText(PHONE);
        a.findViewById(R.id.btn_getcode).performClick();
        waitUntil("the code sent", () -> !a.findViewById(R.id.login_et_phone).isEnabled());
        ((EditText) a.findViewById(R.id.login_et_code)).setText(server.lastVerifyCode(PHONE));
        a.findViewById(R.id.btn_gologin).performClick();
        waitUntil("logged in", AppTestBase::account);
        assertEquals(PHONE, CMYApplication.getInstance().getAccountManager().getPhone());
        assertNotNull(server.memberByPhone(PHONE));
        assertNotNull(startedAfter(a, CMYGuideCarBrandActivity.class));
        assertTrue(a.isFinishing());
    }

    @Test
    public void findPasswordScreenResetsThePasswordWithTheSentCode() {
        Member m = logInAsMember();
        CMYFindPwdActivity a = start(CMYFindPwdActivity.class, new Intent());
        assertTrue(texts(a.getWindow().getDecorView()).contains("找回密码\n"));
        ((EditText) a.findViewById(R.id.cmy_find_phone)).setText(PHONE);
        // the submit keeps the number (its hidden pattern takes none), the code button sends it
        a.findViewById(R.id.cmy_submit_button).performClick();
        a.findViewById(R.id.cmy_find_btn).performClick();
        waitUntil("the code sent", () -> a.findViewById(R.id.cmy_fondpwd_Layout).isShown());
        ((EditText) a.findViewById(R.id.cmy_find_verification)).setText(server.lastVerifyCode(PHONE));
        ((EditText) a.findViewById(R.id.cmy_find_pwd)).setText("newpass99");
        ((EditText) a.findViewById(R.id.cmy_findpwd_confirmation)).setText("newpass99");
        a.findViewById(R.id.cmy_submit_button).performClick();
        waitUntil("the password reset", a::isFinishing);
        assertEquals("newpass99", m.password);
        assertEquals("from_find_pwd", startedAfter(a, CMYFastLoginActivity.class).getStringExtra("key_from"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void adScreenShowsTheSentAdvertisementsAndOpensTheirLinks() throws Exception {
        CMYAdActivity a = start(CMYAdActivity.class, new Intent());
        // a base of ad screens: the host's layout holds the strip, which it binds and fills
        FrameLayout strip = new FrameLayout(a);
        strip.setId(R.id.ad_layout);
        ViewPager pager = new ViewPager(a);
        pager.setId(R.id.autoScrollViewPager);
        LinearLayout dots = new LinearLayout(a);
        dots.setId(R.id.dot_linear);
        strip.addView(pager);
        strip.addView(dots);
        a.setContentView(strip);
        Method bind = CMYAdActivity.class.getDeclaredMethod("bindViews", View.class);
        bind.setAccessible(true);
        bind.invoke(a, strip);
        call(a, CMYAdActivity.class, "requestAds");
        waitUntil("the advertisements", () -> pager.getAdapter().getCount() == 3);
        assertEquals(3, dots.getChildCount());
        assertEquals(View.VISIBLE, strip.getVisibility());
        ((List<View>) field(pager.getAdapter(), "views")).get(1).performClick();
        assertEquals("http://127.0.0.1:" + server.port() + "/wap/ad/insurance", nextStarted(a).getDataString());
    }
}
