package com.evravex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.evravex.manager.activity.CMYAddMRActivity;
import com.evravex.manager.activity.CMYAgreementActivity;
import com.evravex.manager.activity.CMYBaiduActivity;
import com.evravex.manager.activity.CMYMRInfoActivity;
import com.evravex.manager.activity.CMYMaintenanceRecordActivity;
import com.evravex.manager.activity.CMYMapActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.activity.order.CMYOrderDetailActivity;
import com.evravex.manager.chart.StatisticsView;
import com.evravex.manager.examine.activity.CMYCarSchemeActivity;
import com.evravex.manager.examine.activity.CMYExamReportActivity;
import com.evravex.manager.examine.activity.CMYExamReportDetailsActivity;
import com.evravex.manager.examine.model.ExamItem;
import com.evravex.common.chart.PieChartView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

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

    // ---- maintenance records

    private static void addRecord(Member m, String name, String type, String typeName, String place, String price,
            String time) throws Exception {
        m.maintainRecords.add(new JSONObject().put("record_name", name).put("record_type", type)
                .put("record_type_name", typeName).put("record_place_type", place).put("record_place_name", "门店" + place)
                .put("price", price).put("record_time", time));
    }

    @Test
    public void maintenanceRecordScreenListsTheRecordsByPlaceAndChartsTheirCostsByType() throws Exception {
        Member m = logInAsMember();
        addRecord(m, "换机油", "MR01", "机油机滤", "1", "300.00", "2026-11-02");
        addRecord(m, "换轮胎", "MR02", "轮胎", "2", "800.00", "2026-10-01");
        addRecord(m, "换机滤", "MR01", "机油机滤", "2", "100.00", "2026-09-01");
        CMYMaintenanceRecordActivity a = start(CMYMaintenanceRecordActivity.class, new Intent());
        waitForText(a, "换轮胎");
        String all = texts(a.findViewById(R.id.mr_ViewPager));
        assertTrue(all, all.contains("换机油") && all.contains("换轮胎") && all.contains("800.00元"));

        View own = ((Fragment) field(a, "cmyFragment")).getView();
        a.findViewById(R.id.between_rb).performClick();
        waitUntil("own-store records", () -> texts(own).contains("换机油"));
        assertTrue(texts(own), !texts(own).contains("换轮胎"));

        a.findViewById(R.id.layout_top_right).performClick();
        waitForText(a, "元");
        String chart = texts(a.findViewById(R.id.layout_showp));
        assertTrue(chart, chart.startsWith("轮胎\t66.67%\n800.0"));
    }

    @Test
    public void addMaintenanceRecordScreenSavesTheRecordWithTheFirstOptions() throws Exception {
        Member m = logInAsMember();
        CMYAddMRActivity a = start(CMYAddMRActivity.class, new Intent());
        waitForText(a, "机油机滤");
        assertEquals("车美源门店", ((TextView) a.findViewById(R.id.tv_projectadd)).getText().toString());
        ((EditText) a.findViewById(R.id.et_projectname)).setText("更换机油");
        ((EditText) a.findViewById(R.id.et_projectmoney)).setText("268.5");
        ((TextView) a.findViewById(R.id.tv_projectdate)).setText("2026-12-01");
        a.findViewById(R.id.btn_savecaryang).performClick();
        waitUntil("the record", () -> m.maintainRecords.size() == 1);
        JSONObject r = m.maintainRecords.get(0);
        assertEquals("更换机油|MR01|1|268.50|2026-12-01", r.getString("record_name") + "|" + r.getString("record_type") + "|"
                + r.getString("record_place_type") + "|" + r.getString("price") + "|" + r.getString("record_time"));
        waitUntil("the emptied form", () -> ((EditText) a.findViewById(R.id.et_projectname)).getText().length() == 0);
    }

    @Test
    public void maintenanceRecordInfoScreenListsTheRecordsOfItsType() throws Exception {
        Member m = logInAsMember();
        addRecord(m, "换机油", "MR01", "机油机滤", "1", "300.00", "2026-11-02");
        addRecord(m, "换轮胎", "MR02", "轮胎", "2", "800.00", "2026-10-01");
        CMYMRInfoActivity a = start(CMYMRInfoActivity.class, new Intent()
                .putExtra("key_mr_item_title", "轮胎记录").putExtra("key_mr_item_type", "2"));
        waitForText(a, "换轮胎");
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("轮胎记录") && shown.contains("800.00元") && !shown.contains("换机油"));
    }

    /** The member with a car of 12000 km, none of them since the last maintenance. */
    private Member memberWithCar() throws Exception {
        Member m = logInAsMember();
        m.addCar(new JSONObject().put("RepoID", m.newId()).put("PlateNumber", "浙A12345").put("CarModel", "1111")
                .put("CarMileage", "12000").put("LastMaintainMileage", "0"));
        return m;
    }

    @Test
    public void examReportScreenShowsTheTestReportOfTheDefaultCar() throws Exception {
        memberWithCar();
        CMYExamReportActivity a = start(CMYExamReportActivity.class, new Intent());
        waitForText(a, "本次体检得分\t50分");
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("大众\t朗逸\t2015款\n1.6L 自动舒适版\n") && shown.contains("12000公里")
                && shown.contains("共检测4项，2项需要处理：机油、空气滤芯"));
    }

    @Test
    public void examReportDetailsScreenShowsTheFirstSectionAndUnfoldsAnotherOnItsTitle() throws Exception {
        memberWithCar();
        CMYExamReportDetailsActivity a = start(CMYExamReportDetailsActivity.class, new Intent());
        waitForText(a, "发动机（2项）");
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("机油\t5000公里\n需处理\n建议更换机油和机滤") && !shown.contains("刹车片"));
        ListView list = (ListView) a.findViewById(R.id.cmy_report_listview);
        assertEquals(4, list.getAdapter().getCount());
        list.performItemClick(null, 3, 3);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("刹车片", ((ExamItem) list.getAdapter().getItem(4)).getName());
    }

    @Test
    public void carSchemeScreenOrdersTheTickedSchemes() throws Exception {
        Member m = memberWithCar();
        CMYCarSchemeActivity a = start(CMYCarSchemeActivity.class, new Intent());
        waitForText(a, "刹车养护方案");
        ((View) withText(a.getWindow().getDecorView(), "基础保养方案").getParent().getParent()).performClick();
        ((View) withText(a.getWindow().getDecorView(), "刹车养护方案").getParent().getParent()).performClick();
        int orders = m.orders.size();
        a.launchGo();
        waitUntil("the order", () -> m.orders.size() == orders + 1);
        JSONObject order = m.orders.get(0);
        assertEquals("基础保养方案、刹车养护方案 979.00", order.getString("ProductName") + " " + order.getString("TotalMoney"));
        assertEquals(order.getString("UnitePayID"),
                startedAfter(a, CMYOrderDetailActivity.class).getStringExtra("key_intent_unitepayid"));
    }
}
