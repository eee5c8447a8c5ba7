package com.evravex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.evravex.manager.activity.CMYAgreementActivity;
import com.evravex.manager.activity.CMYBaiduActivity;
import com.evravex.manager.activity.CMYMapActivity;
import com.evravex.manager.activity.CMYIllegalActivity;
import com.evravex.manager.activity.CMYIllegalQueryActivity;
import com.evravex.manager.activity.CMYRealtimeIllegalActivity;
import com.evravex.manager.activity.pay.CMYOrderPayActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.chart.StatisticsView;
import com.evravex.common.chart.PieChartView;

import android.widget.EditText;

import org.json.JSONObject;

import stubserver.Member;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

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

    // ---- illegal

    /** A car of the member in the stand-in: the plate the seed has violations of, in city 1. */
    private static void addViolationCar(Member member) throws Exception {
        member.addCar(new JSONObject().put("RepoID", member.newId()).put("PlateNumber", "浙A12345")
                .put("CarModel", "1111").put("CityStationID", "1"));
    }

    @Test
    public void illegalQueryScreenShowsThePlatesViolationsWithTheirTotals() {
        logInAsMember();
        Intent intent = new Intent().putExtra("key_city", "1").putExtra("hphm", "浙A12345")
                .putExtra("classno", "123456").putExtra("engineno", "654321");
        CMYIllegalQueryActivity a = start(CMYIllegalQueryActivity.class, intent);
        waitForText(a, "违章3次 扣5分 罚款450.0元");
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("违章结果"));
        assertTrue(shown, shown.contains("浙A12345"));
        assertTrue(shown, shown.contains("2016-03-12 08:31 杭州市文三路与学院路交叉口 机动车违反禁令标志指示 扣3分 罚款200.0元"));
    }

    @Test
    public void realtimeIllegalScreenOrdersTheTickedViolation() throws Exception {
        Member member = logInAsMember();
        addViolationCar(member);
        CMYRealtimeIllegalActivity a = start(CMYRealtimeIllegalActivity.class,
                new Intent().putExtra("key_intent_select_type", 2));
        String row = "2016-03-12 08:31 杭州市文三路与学院路交叉口 机动车违反禁令标志指示 扣3分 罚款200.0元";
        waitForText(a, row);
        assertTrue(texts(a.getWindow().getDecorView()).contains("违章3次 扣5分 罚款450.0元"));
        withText(a.getWindow().getDecorView(), row).performClick();
        a.findViewById(R.id.btn_goto_re).performClick();
        waitUntil("the order", () -> !member.orders.isEmpty());
        JSONObject order = member.orders.get(0);
        assertEquals("wz1", order.optString("ViolationIDs"));
        assertEquals("200.00", order.optString("TotalMoney"));
        Intent pay = startedAfter(a, CMYOrderPayActivity.class);
        assertEquals(order.optString("UnitePayID"), pay.getStringExtra("key_intent_unitepayid"));
    }

    @Test
    public void illegalScreenListsTheRecordsAndSendsTheQueryOfItsForm() throws Exception {
        addViolationCar(logInAsMember());
        CMYIllegalActivity a = start(CMYIllegalActivity.class, new Intent().putExtra("key_intent_select_type", 2));
        waitForText(a, "2016-02-02 17:05 杭州市延安路 机动车违反规定停放 扣0分 罚款150.0元 已处理");
        assertTrue(texts(a.getWindow().getDecorView()).contains("违章3次 扣5分 罚款450.0元"));

        a.findViewById(R.id.illegalquery_layout).performClick();
        ((EditText) a.findViewById(R.id.cmy_illegal_query_plate_edit)).setText("a12345");
        ((EditText) a.findViewById(R.id.cmy_illegal_query_frame_edit)).setText("123456");
        ((EditText) a.findViewById(R.id.cmy_illegal_query_engine_edit)).setText("654321");
        a.findViewById(R.id.cmy_illegal_query_query_button).performClick();
        Intent query = startedAfter(a, CMYIllegalQueryActivity.class);
        assertEquals("1", query.getStringExtra("key_city"));
        assertEquals("浙A12345", query.getStringExtra("hphm"));
    }
}
