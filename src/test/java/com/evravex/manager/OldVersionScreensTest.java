package com.evravex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.evravex.manager.activity.CMYAgreementActivity;
import com.evravex.manager.activity.CMYBookSaActivity;
import com.evravex.manager.activity.CMYBookSaResultActivity;
import com.evravex.manager.activity.CMYBaiduActivity;
import com.evravex.manager.activity.CMYMapActivity;
import com.evravex.manager.activity.CMYOrderInfoActivity;
import com.evravex.manager.activity.CMYReceptionInfoActivity;
import com.evravex.manager.activity.CMYReceptionInfoNotPayActivity;
import com.evravex.manager.activity.CMYReceptionInfoPayActivity;
import com.evravex.manager.activity.CMYSaInfoActivity;
import com.evravex.manager.activity.order.CMYOrderActivity;
import com.evravex.manager.activity.order.CMYOrderDetailActivity;
import com.evravex.manager.activity.CMYCaptureActivity;
import com.evravex.manager.activity.pay.CMYOrderPayActivity;
import com.evravex.manager.activity.reception.CMYServiceEvaluationActivity;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.response.reception.CMYReceptionInfo;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.chart.StatisticsView;
import com.evravex.common.chart.PieChartView;

import org.json.JSONArray;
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

    // ---- orders and reception

    /** A case of the member as the booking keeps it, with the SA's reply. */
    private static JSONObject addCase(Member m, String content, String reply) throws Exception {
        String id = m.newId();
        JSONObject cs = new JSONObject().put("CaseID", id).put("CaseCode", "AJ" + id).put("CaseType", "3")
                .put("Status", "1").put("Title", "维修预约").put("Content", content).put("SaReply", reply)
                .put("ClientName", "张三").put("ClientMobile", m.phone).put("Instime", System.currentTimeMillis() / 1000)
                .put("Imgs", new JSONArray()).put("schemes", new JSONArray()).put("statusChangeLog", new JSONArray())
                .put("bespeak", new JSONObject().put("SaID", "501").put("SaName", "王师傅").put("WorkNum", "HZ0501").put("ReceiveAddr", "文一路1号").put("ReturnAddr", "文二路2号")
                        .put("ReceiveTime", String.valueOf(System.currentTimeMillis() / 1000 + 86400)));
        m.cases.add(0, cs);
        return cs;
    }

    @Test
    public void receptionInfoScreenShowsTheCaseAndTheSaReply() throws Exception {
        Member m = logInAsMember();
        JSONObject cs = addCase(m, "刹车有异响", "建议更换刹车片");
        CMYReceptionInfoActivity a = start(CMYReceptionInfoActivity.class, new Intent()
                .putExtra("intent_receptioncenter_object", cs.getString("CaseCode")).putExtra("intent_receptioncenter_issu", "yes"));
        waitForText(a, "建议更换刹车片");
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("接待信息") && shown.contains("已完成") && shown.contains(cs.getString("CaseCode"))
                && shown.contains("刹车有异响") && shown.contains("张三") && shown.contains(m.phone));
    }

    @Test
    public void unpaidReceptionScreenShowsWhatIsToPayAndGoesToPayIt() throws Exception {
        Member m = logInAsMember();
        JSONObject cs = addCase(m, "更换刹车片", "需更换前刹车片");
        cs.getJSONArray("schemes").put(new JSONObject().put("Name", "前刹车片").put("Price", "380").put("OrderStatus", "0")
                .put("UnitePayID", "P" + cs.getString("CaseID")));
        CMYReceptionInfoNotPayActivity a = start(CMYReceptionInfoNotPayActivity.class, new Intent()
                .putExtra("intent_receptioncenter_object", cs.getString("CaseCode")));
        waitForText(a, "380.00");
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("需更换前刹车片") && shown.contains("文一路1号") && shown.contains("文二路2号"));
        a.findViewById(R.id.btn_pay).performClick();
        assertEquals("P" + cs.getString("CaseID"), startedAfter(a, CMYOrderPayActivity.class).getStringExtra("key_intent_unitepayid"));
    }

    /** A paid order of the member booked with a case (as the order's bespeak keeps it), at that service status. */
    private static JSONObject addBookedOrder(Member m, int status) throws Exception {
        JSONObject cs = addCase(m, "小保养", "");
        String id = m.newId();
        JSONObject o = new JSONObject().put("OrderID", id).put("UnitePayID", "P" + id).put("OrderStatus", "1")
                .put("ProductName", "小保养套餐").put("TotalMoney", "298.00").put("Instime", "2026-12-01").put("ServiceStatus", status);
        m.orders.add(0, o);
        m.bespeaks.put(id, new JSONObject().put("BespeakID", m.newId()).put("OrderID", id).put("UnitePayID", "P" + id)
                .put("CaseID", cs.getString("CaseID")).put("ReceiveAddr", "文一路1号").put("ReturnAddr", "文二路2号")
                .put("ReceiveTime", cs.getJSONObject("bespeak").getString("ReceiveTime")));
        return o;
    }

    @Test
    public void orderInfoScreenShowsTheOrderAndItsSaAndTakesTheCarBack() throws Exception {
        Member m = logInAsMember();
        JSONObject o = addBookedOrder(m, 5);
        CMYOrderInfoActivity a = start(CMYOrderInfoActivity.class, new Intent().putExtra("unite_pay_id", o.getString("UnitePayID")));
        waitForText(a, "待交车");
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("订单信息") && shown.contains("ID:\t" + o.getString("UnitePayID")) && shown.contains("王师傅")
                && shown.contains("从业年限：12年") && shown.contains("小保养套餐") && shown.contains("¥ 298.00") && shown.contains("文一路1号"));
        a.findViewById(R.id.layout_btnyes).performClick();
        waitUntil("car taken back", a::isFinishing);
        Intent evaluation = startedAfter(a, CMYServiceEvaluationActivity.class);
        assertEquals(7, o.getInt("ServiceStatus"));
        assertEquals(m.cases.get(0).getString("CaseID"), ((CMYReceptionInfo) evaluation.getSerializableExtra("key_intent_data")).CaseID);
    }

    @Test
    public void paidReceptionScreenShowsThePaidAmountAndOpensItsOrder() throws Exception {
        Member m = logInAsMember();
        JSONObject o = addBookedOrder(m, 2);
        String code = m.cases.get(0).getString("CaseCode");
        CMYReceptionInfoPayActivity a = start(CMYReceptionInfoPayActivity.class, new Intent().putExtra("intent_receptioncenter_object", code));
        waitForText(a, "298.00");
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("查看订单") && shown.contains("小保养") && shown.contains("文一路1号"));
        a.findViewById(R.id.btn_pay).performClick();
        Intent order = startedAfter(a, CMYOrderInfoActivity.class);
        CMYOrderInfoActivity info = start(CMYOrderInfoActivity.class, order);
        waitForText(info, "ID:\t" + o.getString("UnitePayID"));
    }

    @Test
    public void saInfoScreenShowsTheScannedSaAndHandsTheCarOver() throws Exception {
        Member m = logInAsMember();
        JSONObject o = addBookedOrder(m, 1);
        CMYOrderInfoActivity order = start(CMYOrderInfoActivity.class, new Intent().putExtra("unite_pay_id", o.getString("UnitePayID")));
        waitForText(order, "已分配");
        order.findViewById(R.id.layout_btnyes).performClick();
        startedAfter(order, CMYCaptureActivity.class);
        CMYSaInfoActivity a = start(CMYSaInfoActivity.class, new Intent().putExtra("erweima_code", "501"));
        waitForText(a, "已为您分配管家");
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("管家信息") && shown.contains("ID:\t" + o.getString("UnitePayID")) && shown.contains("已分配")
                && shown.contains("王师傅\n男\n38岁\n12年") && shown.contains("HZ0501"));
        a.findViewById(R.id.btn_submit).performClick();
        waitUntil("car handed over", () -> o.optInt("ServiceStatus") == 2);
    }

    @Test
    public void bookSaResultScreenOpensTheBookedCase() {
        CMYBookSaResultActivity a = start(CMYBookSaResultActivity.class, new Intent().putExtra("intent_receptioncenter_object", "AJ7"));
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("预约成功") && shown.contains("查看详情"));
        a.findViewById(R.id.look_detail).performClick();
        assertEquals("AJ7", startedAfter(a, CMYReceptionInfoActivity.class).getStringExtra("intent_receptioncenter_object"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void bookSaScreenSendsTheAgencyRequestAsACase() throws Exception {
        Member m = logInAsMember();
        m.cars.add(new JSONObject().put("RepoID", m.newId()).put("PlateNumber", "浙A12345").put("CarModel", "1111"));
        CMYCarArchives car = new CMYCarArchives();
        car.CarModel = "1111";
        car.CarInfo.CarBrandName = "大众";
        car.CarInfo.CarSeriesName = "朗逸";
        car.CarInfo.CarYearName = "2015";
        car.CarInfo.CarModelName = "1.6L 自动舒适版";
        car.CarInfo.MarketName = "大众朗逸";
        CMYApplication.getInstance().getCarManager().setCurrentCar(car);
        CMYBookSaActivity a = start(CMYBookSaActivity.class, new Intent().putExtra("key_intent_select_type", 1));
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("代办保养") && shown.contains("管家为您代办车辆保养") && shown.contains("大众朗逸2015")
                && shown.contains("1.6L 自动舒适版"));
        ((EditText) a.findViewById(R.id.sa_service_user_phone)).setText("13900001111");
        ((EditText) a.findViewById(R.id.sa_service_user_name)).setText("李四");
        ((EditText) a.findViewById(R.id.sa_service_content)).setText("顺便检查空调");
        a.findViewById(R.id.bt_action).performClick();
        waitUntil("agency case", a::isFinishing);
        JSONObject cs = m.cases.get(0);
        assertEquals("代办保养 顺便检查空调 李四 13900001111", cs.getString("Title") + " " + cs.getString("Content") + " "
                + cs.getString("ClientName") + " " + cs.getString("ClientMobile"));
        assertEquals(cs.getString("CaseCode"), startedAfter(a, CMYBookSaResultActivity.class).getStringExtra("intent_receptioncenter_object"));
    }

    @Test
    public void orderListScreenShowsTheMembersOrdersAndOpensOne() throws Exception {
        Member m = logInAsMember();
        JSONObject paid = addBookedOrder(m, 8);
        m.orders.add(0, new JSONObject().put("OrderID", m.newId()).put("UnitePayID", "P9").put("OrderStatus", "0")
                .put("ProductName", "轮胎换位").put("TotalMoney", "60.00").put("Instime", "2026-12-02"));
        CMYOrderActivity a = start(CMYOrderActivity.class, new Intent());
        waitForText(a, "轮胎换位");
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("¥ 60.00  未付款  2026-12-02") && shown.contains("小保养套餐") && shown.contains("¥ 298.00  已付款"));
        ((View) withText(a.getWindow().getDecorView(), "小保养套餐").getParent()).performClick();
        assertEquals(paid.getString("OrderID"), startedAfter(a, CMYOrderDetailActivity.class).getStringExtra("key_intent_id"));
    }
}
