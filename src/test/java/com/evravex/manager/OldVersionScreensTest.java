/*
 * Robolectric tests that start screens directly by their Intents, seed the server's Member record
 * with cars, cases, orders, bespeaks, records and addresses, and check what each screen shows,
 * what it sends back to that record and which screen it starts next. Helpers seed a current car,
 * cases, paid orders tied to a case through a bespeak and maintenance records, or answer the
 * camera and the booking's sub-screens through receiveResult. call invokes private methods by
 * reflection, and the @After method clears the location system property the map test sets.
 */
package com.evravex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.evravex.manager.activity.CMYAgreementActivity;
import com.evravex.manager.activity.CMYBaiduActivity;
import com.evravex.manager.activity.CMYCarArchivesDetailActivity;
import com.evravex.manager.activity.CMYDiscountPackageInfoActivity;
import com.evravex.manager.activity.CMYEditActivity;
import com.evravex.manager.activity.CMYMapActivity;
import com.evravex.manager.activity.CMYIllegalActivity;
import com.evravex.manager.activity.CMYIllegalQueryActivity;
import com.evravex.manager.activity.CMYRealtimeIllegalActivity;
import com.evravex.manager.activity.pay.CMYOrderPayActivity;
import com.evravex.manager.activity.CMYSelectCarActivity;
import com.evravex.manager.activity.car.CMYGuideAddCarActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.chart.StatisticsView;
import com.evravex.common.chart.PieChartView;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.model.DiscountPackageInfo;
import com.evravex.manager.response.car.CMYCarArchives;

import android.widget.EditText;

import org.json.JSONObject;

import stubserver.Member;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import stubserver.Member;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.evravex.manager.activity.CMYAdActivity;
import com.evravex.manager.activity.CMYFastLoginActivity;
import com.evravex.manager.activity.CMYFindPwdActivity;
import com.evravex.manager.activity.CMYHelpActivity;
import com.evravex.manager.activity.CMYMainActivity;
import com.evravex.manager.activity.CMYRegisterActivity;
import com.evravex.manager.activity.car.CMYGuideCarBrandActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import com.evravex.common.activity.LXSelectBookDateActivity;
import com.evravex.manager.activity.CMYInsureActivity;
import com.evravex.manager.activity.CMYLaunchRepairActivity;
import com.evravex.manager.activity.CMYPostRequirementsActivity;
import com.evravex.manager.activity.book.CMYBookArrangeActivity;
import com.evravex.manager.activity.book.CMYBookArrangeResultActivity;
import com.evravex.manager.adapter.CMYPopDownAdapter;
import com.evravex.manager.activity.reception.CMYReceptionCenterActivity;
import org.robolectric.shadows.ShadowDialog;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.evravex.manager.activity.CMYBookSaActivity;
import com.evravex.manager.activity.CMYBookSaResultActivity;
import com.evravex.manager.activity.CMYOrderInfoActivity;
import com.evravex.manager.activity.CMYReceptionInfoActivity;
import com.evravex.manager.activity.CMYReceptionInfoNotPayActivity;
import com.evravex.manager.activity.CMYReceptionInfoPayActivity;
import com.evravex.manager.activity.CMYSaInfoActivity;
import com.evravex.manager.activity.order.CMYOrderActivity;
import com.evravex.manager.activity.order.CMYOrderDetailActivity;
import com.evravex.manager.activity.CMYCaptureActivity;
import com.evravex.manager.activity.reception.CMYServiceEvaluationActivity;
import com.evravex.manager.response.reception.CMYReceptionInfo;
import org.json.JSONArray;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;
import com.evravex.manager.activity.CMYAddMRActivity;
import com.evravex.manager.activity.CMYMRInfoActivity;
import com.evravex.manager.activity.CMYMaintenanceRecordActivity;
import com.evravex.manager.examine.activity.CMYCarSchemeActivity;
import com.evravex.manager.examine.activity.CMYExamReportActivity;
import com.evravex.manager.examine.activity.CMYExamReportDetailsActivity;
import com.evravex.manager.examine.model.ExamItem;
import android.support.v4.app.FragmentActivity;
import com.evravex.manager.activity.CMYChangeCityActivity;
import com.evravex.manager.activity.CMYModifyAddressActivity;
import com.evravex.manager.activity.city.CMYSearchCityActivity;
import com.evravex.manager.activity.goods.CMYManagerServiceActivity;
import com.evravex.manager.activity.membermall.CMYMemberMallActivity;
import com.evravex.manager.activity.membermall.CMYProductDetailActivity;
import com.evravex.manager.activity.pay.CMYChargeActivity;
import com.evravex.manager.fragment.CMYMineSlidingMenuFragment;
import com.handmark.pullrefresh.PullToRefreshListView;
import org.robolectric.shadows.ShadowToast;
import java.math.BigDecimal;

/** The old-version screens of the pom's former "Not compiling yet" group, each started by its Intent. */
public class OldVersionScreensTest extends AppTestBase {

    /**
     * Runs after each test and removes stub.location, which the map test sets, so no later test
     * receives that location; clearing an unset property does nothing.
     */
    @After
    public void noLocation() {
        System.clearProperty("stub.location");
    }

    private static void call(Object o, Class<?> owner, String name, Object... args) throws ReflectiveOperationException {
        // Parameter types are the arguments' runtime classes, so the target must declare exactly
        // those types: a String argument finds a String parameter but not an Object, View or
        // primitive one, and a null argument cannot be passed.
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i].getClass();
        }
        // getDeclaredMethod searches only owner itself, not its superclasses, so owner must be the
        // declaring class, which may be a superclass of o's class.
        Method m = owner.getDeclaredMethod(name, types);
        // setAccessible lets private methods be called.
        m.setAccessible(true);
        // The return value is dropped; an exception the method throws reaches the test wrapped in
        // InvocationTargetException.
        m.invoke(o, args);
    }

    /**
     * A saved location of latitude,longitude centres the map exactly on that point; the map state
     * is read from private fields.
     */
    @Test
    public void baiduScreenCentresItsMapOnTheSavedPoint() throws Exception {
        // The location preference holds the latitude first, then the longitude.
        CMYApplication.getInstance().getPrefs().putString("location", "30.27,120.15");
        CMYBaiduActivity a = start(CMYBaiduActivity.class, new Intent());
        MapView map = (MapView) field(a, "mapView");
        MapStatus status = (MapStatus) field(map.getMap(), "mapStatus");
        assertEquals(30.27, status.target.latitude, 1e-9);
        assertEquals(120.15, status.target.longitude, 1e-9);

        CMYApplication.getInstance().getPrefs().putString("location", "");
        // With an empty saved location the screen creates no map view at all.
        assertNull(field(start(CMYBaiduActivity.class, new Intent()), "mapView"));
    }

    /**
     * stub.location gives the location result the screen receives. The Baidu screen is used as the
     * CMYMapActivity instance on which the private methods run; invoke accepts it only because it
     * is one.
     */
    @Test
    public void mapScreenSavesTheFixAndGivesUpGeocodingAfterThreeTries() throws Exception {
        System.setProperty("stub.location", "30.5,120.25");
        CMYBaiduActivity a = start(CMYBaiduActivity.class, new Intent());
        // startLocation is private to CMYMapActivity, so it is called through call with that class
        // as owner.
        call(a, CMYMapActivity.class, "startLocation");
        waitUntil("the fix", () -> "30.5,120.25".equals(CMYApplication.getInstance().getPrefs().getString("location", "")));
        // The latitude field keeps the result as a string, not a number.
        assertEquals("30.5", field(a, "latitude"));

        call(a, CMYMapActivity.class, "geocodeAddress", "西湖区文三路");
        // After 100 ms three geocode attempts have been made and the timeout flag is still false;
        // another 3000 ms lets the timeout pass, after which savedLatitude is "0".
        advance(100);
        assertEquals(3, field(a, "geocodeCount"));
        assertEquals(false, field(a, "geocodeTimedOut"));
        advance(3000);
        assertTrue((Boolean) field(a, "geocodeTimedOut"));
        assertEquals("0", field(a, "savedLatitude"));
    }

    @Test
    public void statisticsViewShowsTheFirstSliceThenTheSelectedOne() {
        // Two slices, 25 and 75 out of a total of 100, each with a name, a colour and an amount
        // string.
        StatisticsView v = new StatisticsView(RuntimeEnvironment.getApplication(), new float[] {25, 75}, 100,
                new String[] {"油费", "保养"}, new String[] {"#ff0000", "#00ff00"}, new String[] {"25", "75"});
        // The first slice is shown before any selection: 25 of 100 gives 25.00%, and its amount
        // appears as the float 25.0 followed by the unit.
        assertEquals("油费\t25.00%\n25.0\t元\n", texts(v));
        ((PieChartView) v.findViewById(R.id.chart)).selectSegment(1, false, true);
        // Selecting segment 1 replaces the text with the second slice, 75 of 100 giving 75.00%.
        assertEquals("保养\t75.00%\n75.0\t元\n", texts(v));
    }

    @Test
    public void agreementScreenShowsItsTitleAndTheAgreementText() {
        // The screen needs no data: the title and the agreement text must both appear at start.
        CMYAgreementActivity a = start(CMYAgreementActivity.class, new Intent());
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("用户协议"));
        assertTrue(shown, shown.contains("即表示您同意本协议的全部条款"));
    }

    // ---- illegal

    /** A car of the member in the stand-in: the plate the seed has violations of, in city 1. */
    private static void addViolationCar(Member member) throws Exception {
        // The plate and city station 1 are the ones the violation tests below query; model 1111 is
        // the model the other car tests use.
        member.addCar(new JSONObject().put("RepoID", member.newId()).put("PlateNumber", "浙A12345")
                .put("CarModel", "1111").put("CityStationID", "1"));
    }

    /**
     * The plate's violations for city 1 are listed under one summary line with the count, points
     * and fines.
     */
    @Test
    public void illegalQueryScreenShowsThePlatesViolationsWithTheirTotals() {
        logInAsMember();
        // The query extras give the city, the plate (hphm), the frame number (classno) and the
        // engine number (engineno).
        Intent intent = new Intent().putExtra("key_city", "1").putExtra("hphm", "浙A12345")
                .putExtra("classno", "123456").putExtra("engineno", "654321");
        CMYIllegalQueryActivity a = start(CMYIllegalQueryActivity.class, intent);
        // The test waits for the summary line before reading the other texts.
        waitForText(a, "违章3次 扣5分 罚款450.0元");
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("违章结果"));
        assertTrue(shown, shown.contains("浙A12345"));
        assertTrue(shown, shown.contains("2016-03-12 08:31 杭州市文三路与学院路交叉口 机动车违反禁令标志指示 扣3分 罚款200.0元"));
    }

    @Test
    public void illegalQueryScreenShowsNoneFoundAndTheWayBackWhenTheQueryIsRefused() {
        logInAsMember();
        // City 999 gets a refusal: a toast, the empty-state layout and the button back to the
        // query form are shown, and foot_layout is hidden.
        CMYIllegalQueryActivity a = start(CMYIllegalQueryActivity.class, new Intent().putExtra("key_city", "999")
                .putExtra("hphm", "浙A12345").putExtra("classno", "123456").putExtra("engineno", "654321"));
        waitUntil("the refusal", () -> a.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);
        assertEquals("该城市暂不支持违章查询", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_goquery).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.foot_layout).getVisibility());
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
        // The violation row is ticked by clicking its text view, then btn_goto_re places one order
        // for the ticked row.
        withText(a.getWindow().getDecorView(), row).performClick();
        a.findViewById(R.id.btn_goto_re).performClick();
        // peekNextStartedActivity leaves the intent in place, so startedAfter below still finds
        // the pay screen.
        waitUntil("the pay screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        JSONObject order = member.orders.get(0);
        assertEquals("wz1", order.optString("ViolationIDs"));
        // The order names violation wz1 and totals the ticked row's fine, 200.0 written with two
        // decimals as 200.00.
        assertEquals("200.00", order.optString("TotalMoney"));
        Intent pay = startedAfter(a, CMYOrderPayActivity.class);
        // The pay screen receives the new order's UnitePayID.
        assertEquals(order.optString("UnitePayID"), pay.getStringExtra("key_intent_unitepayid"));
    }

    @Test
    public void realtimeIllegalScreenKeepsTheListWhenTheOrderIsRefused() throws Exception {
        Member member = logInAsMember();
        addViolationCar(member);
        CMYRealtimeIllegalActivity a = start(CMYRealtimeIllegalActivity.class,
                new Intent().putExtra("key_intent_select_type", 2));
        String row = "2016-03-12 08:31 杭州市文三路与学院路交叉口 机动车违反禁令标志指示 扣3分 罚款200.0元";
        waitForText(a, row);
        // meanwhile the violation was paid for elsewhere
        member.orders.add(new JSONObject().put("OrderStatus", "1").put("ViolationIDs", "wz1"));
        withText(a.getWindow().getDecorView(), row).performClick();
        a.findViewById(R.id.btn_goto_re).performClick();
        // The server refuses an order for a violation that already has a paid order; the screen
        // keeps its list and does not switch to the empty state.
        waitUntil("the refusal", () -> "该违章已处理".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.illegal_list).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.illegal_nodata_layout).getVisibility());
    }

    @Test
    public void illegalScreenListsTheRecordsAndSendsTheQueryOfItsForm() throws Exception {
        // The query's key_city 1 below matches this car's CityStationID.
        addViolationCar(logInAsMember());
        CMYIllegalActivity a = start(CMYIllegalActivity.class, new Intent().putExtra("key_intent_select_type", 2));
        // The record list also holds violations already handled, marked at the end of their row.
        waitForText(a, "2016-02-02 17:05 杭州市延安路 机动车违反规定停放 扣0分 罚款150.0元 已处理");
        assertTrue(texts(a.getWindow().getDecorView()).contains("违章3次 扣5分 罚款450.0元"));

        a.findViewById(R.id.illegalquery_layout).performClick();
        ((EditText) a.findViewById(R.id.cmy_illegal_query_plate_edit)).setText("a12345");
        ((EditText) a.findViewById(R.id.cmy_illegal_query_frame_edit)).setText("123456");
        ((EditText) a.findViewById(R.id.cmy_illegal_query_engine_edit)).setText("654321");
        // The plate is typed as a12345; the query must carry it with the province character in
        // front and the letter upper-cased, 浙A12345, and the city as 1.
        a.findViewById(R.id.cmy_illegal_query_query_button).performClick();
        Intent query = startedAfter(a, CMYIllegalQueryActivity.class);
        assertEquals("1", query.getStringExtra("key_city"));
        assertEquals("浙A12345", query.getStringExtra("hphm"));
    }

    // ---- car info

    @Test
    public void discountPackageScreenShowsThePackageItWasGiven() throws Exception {
        // Number is shown as the remaining count in the header and Remaining as the monthly
        // remainder; EndDate 2025-12-31 is written as 2025年12月31日 in both places.
        DiscountPackageInfo info = new DiscountPackageInfo(new JsonObjectWrapper("{\"Type\":\"1\",\"Title\":\"精洗套餐\","
                + "\"Number\":\"5\",\"EndDate\":\"2025-12-31\",\"Unit\":\"3\",\"Remaining\":\"2\",\"Status\":1}"));
        // The package travels as the DiscountPackageMineInfo extra, which putExtra accepts only
        // for a Parcelable or Serializable object.
        CMYDiscountPackageInfoActivity a = start(CMYDiscountPackageInfoActivity.class,
                new Intent().putExtra("DiscountPackageMineInfo", info));
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("套餐详情\n精洗套餐\n剩余5次\n有效期至：2025年12月31日"));
        assertTrue(shown, shown.contains("有效期至2025年12月31日\n每月剩余2次"));
    }

    @Test
    public void selectCarScreenListsTheGarageAndTheCheckedCarBecomesCurrent() throws Exception {
        Member m = logInAsMember();
        // Two cars with models 1111 and 1121; the screen lists each plate followed by the model
        // name for its model number.
        m.addCar(new JSONObject().put("RepoID", m.newId()).put("PlateNumber", "浙A12345").put("CarModel", "1111"));
        m.addCar(new JSONObject().put("RepoID", m.newId()).put("PlateNumber", "浙B54321").put("CarModel", "1121"));
        CMYSelectCarActivity a = start(CMYSelectCarActivity.class, new Intent());
        waitForText(a, "浙B54321");
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("选择车型\n添加车辆档案\n"));
        assertTrue(shown, shown.contains("浙A12345\n大众朗逸1.6L 自动舒适版2015\n浙B54321\n大众朗逸1.6L 自动风尚版2016\n"));

        // The check image is a sibling of the plate text, so the plate view's parent is the row.
        View row = (View) withText(a.getWindow().getDecorView(), "浙B54321").getParent();
        row.findViewById(R.id.img_query_check).performClick();
        // Ticking a car makes it the app's current car and closes the screen.
        assertEquals("浙B54321", CMYApplication.getInstance().getCurrentCar().PlateNumber);
        assertTrue(a.isFinishing());
    }

    /**
     * The detail screen shows the member's car and saves an edit of mileage and vehicle number
     * back to it.
     */
    @Test
    public void carArchivesDetailShowsTheStandInsDetailAndStoresTheEdit() throws Exception {
        Member m = logInAsMember();
        // Times are Unix seconds: 1433088000 is midnight of 2015-06-01 and 1456761600 midnight of
        // 2016-03-01 in UTC+8, the dates the screen shows.
        JSONObject car = new JSONObject().put("RepoID", m.newId()).put("PlateNumber", "浙A12345").put("CarModel", "1111")
                .put("CarMileage", "30000").put("LastMaintainMileage", "25000").put("CarBuyTime", "1433088000")
                .put("LastMaintainTime", "1456761600");
        CMYCarArchivesDetailActivity a = openArchivesDetail(m, car);
        waitForText(a, "2016年03月01日");
        String shown = texts(a.getWindow().getDecorView());
        // The plate is split into the province character and the rest, A12345, shown in separate
        // views.
        assertTrue(shown, shown.contains("车辆详情\n保存\n大众  朗逸 2015款\n1.6L 自动舒适版\nA12345\n2015年06月01日\n30000\n浙\n"));
        assertTrue(shown, shown.endsWith("25000\n2016年03月01日\n"));

        ((EditText) a.findViewById(R.id.car_detail_mileage)).setText("32000");
        ((EditText) a.findViewById(R.id.car_detail_carnum)).setText("123456");
        a.findViewById(R.id.top_action_go_tv).performClick();
        // The test reads the same JSONObject it gave to addCar and waits for the saved mileage to
        // appear in it.
        waitUntil("the saved car", () -> "32000".equals(car.optString("CarMileage")));
        // The number typed in car_detail_carnum is saved as VehicleNumber, and fields not edited
        // keep their values.
        assertEquals("123456", car.optString("VehicleNumber"));
        assertEquals("1433088000", car.optString("CarBuyTime"));
        assertEquals("25000", car.optString("LastMaintainMileage"));
        waitUntil("the screen closes", a::isFinishing);
    }

    /** Adds the car to the member and opens its archive detail, as the archive list hands it on. */
    private static CMYCarArchivesDetailActivity openArchivesDetail(Member m, JSONObject car) throws Exception {
        // The archive handed on holds only the RepoID and the names; the mileage and dates the
        // detail test expects exist only on the member's car, so the screen has to get them by
        // this RepoID.
        m.addCar(car);
        CMYCarArchives archives = new CMYCarArchives(new JsonObjectWrapper("{\"RepoID\":\"" + car.getString("RepoID") + "\","
                + "\"CarInfo\":{\"CarBrandName\":\"大众\",\"CarSeriesName\":\"朗逸\",\"CarYearName\":\"2015\","
                + "\"MarketName\":\"1.6L 自动舒适版\"}}"));
        return start(CMYCarArchivesDetailActivity.class, new Intent().putExtra("", archives));
    }

    @Test
    public void carArchivesDetailRefusesALastServiceMileageAboveAnEmptyCurrentMileage() throws Exception {
        Member m = logInAsMember();
        // The car has a purchase time but no current mileage.
        JSONObject car = new JSONObject().put("RepoID", m.newId()).put("PlateNumber", "浙A12345").put("CarModel", "1111")
                .put("CarBuyTime", "1433088000");
        CMYCarArchivesDetailActivity a = openArchivesDetail(m, car);
        waitForText(a, "2015年06月01日");
        ((EditText) a.findViewById(R.id.lastkm_text)).setText("25000");
        a.findViewById(R.id.top_action_go_tv).performClick();
        // A last-service mileage of 25000 against an empty current mileage is refused with a
        // toast, and the screen stays open.
        assertEquals("保养里程不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void guideAddCarScreenAddsTheGuidesModelWithItsPlateToTheGarage() throws Exception {
        Member m = logInAsMember();
        // The current car has a model and names but no RepoID; the car added below takes its model
        // 1111 from it.
        CMYApplication.getInstance().getCarManager().setCurrentCar(new CMYCarArchives(new JsonObjectWrapper("{\"CarModel\":\"1111\","
                + "\"CarInfo\":{\"CarBrandName\":\"大众\",\"CarSeriesName\":\"朗逸\",\"CarYearName\":\"2015\","
                + "\"MarketName\":\"1.6L 自动舒适版\"}}")));
        CMYGuideAddCarActivity a = start(CMYGuideAddCarActivity.class, new Intent());
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("添加车辆\n"));
        assertTrue(shown, shown.contains("大众\t朗逸\t2015款\n"));

        a.findViewById(R.id.my_car_kmLayout).performClick();
        // The mileage comes back from CMYEditActivity as key_intent_km; 32000 km is shown as 3.2,
        // in units of ten thousand km.
        shadowOf(a).receiveResult(startedAfter(a, CMYEditActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("key_intent_km", "32000"));
        assertTrue(texts(a.getWindow().getDecorView()).contains("\n3.2\n"));
        ((Button) a.findViewById(R.id.my_car_provinceButton)).setText("浙");
        ((EditText) a.findViewById(R.id.my_car_plateTextEdit)).setText("A12345");
        // Province and plate are set straight on the views and are joined into PlateNumber
        // 浙A12345.
        a.findViewById(R.id.my_car_addmycarButton).performClick();
        waitUntil("the screen closes", a::isFinishing);
        assertEquals(1, m.cars.size());
        assertEquals("浙A12345", m.cars.get(0).optString("PlateNumber"));
        assertEquals("1111", m.cars.get(0).optString("CarModel"));
        assertEquals("32000", m.cars.get(0).optString("CarMileage"));
        // The newly added car becomes the app's current car.
        assertEquals("浙A12345", CMYApplication.getInstance().getCurrentCar().PlateNumber);
    }

    // ---- login

    @Test
    public void helpScreenListsTheProgramsAndSendsThemWithTheTicket() {
        Member m = logInAsMember();
        // The chosen programs arrive as a string list extra and are listed in their order.
        CMYHelpActivity a = start(CMYHelpActivity.class, new Intent().putStringArrayListExtra("key_intent_my_program",
                new ArrayList<>(Arrays.asList("保养", "洗车"))));
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("帮助\n") && shown.contains("保养\n洗车\n"));
        ((EditText) a.findViewById(R.id.program_content)).setText("刹车异响");
        a.findViewById(R.id.program_submit).performClick();
        waitUntil("the ticket sent", a::isFinishing);
        // The case content is the programs and the typed text joined with line breaks, and the
        // case type is 2.
        assertEquals("保养\n洗车\n刹车异响", m.cases.get(0).optString("Content"));
        assertEquals("2", m.cases.get(0).optString("CaseType"));
        assertNotNull(startedAfter(a, CMYMainActivity.class));
    }

    @Test
    public void registerScreenRegistersWithTheSentCodeAndLogsIn() {
        // The same button first asks for a code, which reveals the code and password inputs, and
        // then registers.
        CMYRegisterActivity a = start(CMYRegisterActivity.class, new Intent());
        assertTrue(texts(a.getWindow().getDecorView()).contains("注册\n"));
        ((EditText) a.findViewById(R.id.cmy_register_edittext_phone)).setText(PHONE);
        a.findViewById(R.id.cmy_register_button).performClick();
        waitUntil("the code sent", () -> a.findViewById(R.id.cmy_register_input_Layout).isShown());
        ((EditText) a.findViewById(R.id.cmy_register_edittext_verification)).setText(server.lastVerifyCode(PHONE));
        ((EditText) a.findViewById(R.id.cmy_register_edittext_pwd)).setText("secret123");
        a.findViewById(R.id.cmy_register_button).performClick();
        waitUntil("registered and logged in", AppTestBase::account);
        // The server's new member holds the typed password, and the app's account holds the phone.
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
        // The phone field being disabled is taken as the sign that the code has been sent.
        waitUntil("the code sent", () -> !a.findViewById(R.id.login_et_phone).isEnabled());
        ((EditText) a.findViewById(R.id.login_et_code)).setText(server.lastVerifyCode(PHONE));
        a.findViewById(R.id.btn_gologin).performClick();
        waitUntil("logged in", AppTestBase::account);
        assertEquals(PHONE, CMYApplication.getInstance().getAccountManager().getPhone());
        assertNotNull(server.memberByPhone(PHONE));
        // A fast login opens the car-brand guide and closes the login screen.
        assertNotNull(startedAfter(a, CMYGuideCarBrandActivity.class));
        assertTrue(a.isFinishing());
    }

    @Test
    public void findPasswordScreenResetsThePasswordWithTheSentCode() {
        Member m = logInAsMember();
        CMYFindPwdActivity a = start(CMYFindPwdActivity.class, new Intent());
        assertTrue(texts(a.getWindow().getDecorView()).contains("找回密码\n"));
        ((EditText) a.findViewById(R.id.cmy_find_phone)).setText(PHONE);
        a.findViewById(R.id.cmy_find_btn).performClick();
        // The reset form appears only after the code has been sent.
        waitUntil("the code sent", () -> a.findViewById(R.id.cmy_fondpwd_Layout).isShown());
        ((EditText) a.findViewById(R.id.cmy_find_verification)).setText(server.lastVerifyCode(PHONE));
        ((EditText) a.findViewById(R.id.cmy_find_pwd)).setText("newpass99");
        ((EditText) a.findViewById(R.id.cmy_findpwd_confirmation)).setText("newpass99");
        a.findViewById(R.id.cmy_submit_button).performClick();
        waitUntil("the password reset", a::isFinishing);
        assertEquals("newpass99", m.password);
        // After the reset the fast-login screen opens with key_from from_find_pwd.
        assertEquals("from_find_pwd", startedAfter(a, CMYFastLoginActivity.class).getStringExtra("key_from"));
    }

    @Test
    public void findPasswordSubmitSendsTheCodeOnlyToAPhoneNumber() {
        logInAsMember();
        CMYFindPwdActivity a = start(CMYFindPwdActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.cmy_find_phone)).setText("1380000");
        // A seven-digit number is refused with a toast.
        a.findViewById(R.id.cmy_submit_button).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.cmy_find_phone)).setText(PHONE);
        // The code issued before is kept so the check below can tell that a new one was sent.
        String before = server.lastVerifyCode(PHONE);
        a.findViewById(R.id.cmy_submit_button).performClick();
        waitUntil("the code sent", () -> a.findViewById(R.id.cmy_fondpwd_Layout).isShown());
        // With a valid phone and no code typed, submit sends a new code and reveals the reset
        // form.
        assertFalse(server.lastVerifyCode(PHONE).equals(before));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void adScreenShowsTheSentAdvertisementsAndOpensTheirLinks() throws Exception {
        CMYAdActivity a = start(CMYAdActivity.class, new Intent());
        // The strip's pager and dot row are looked up before the strip is bound.
        FrameLayout strip = adStrip(a);
        ViewPager pager = (ViewPager) strip.findViewById(R.id.autoScrollViewPager);
        LinearLayout dots = (LinearLayout) strip.findViewById(R.id.dot_linear);
        // bindViews takes a View while strip is a FrameLayout, so call, which looks methods up by
        // runtime classes, could not find it; the lookup is done by hand here.
        Method bind = CMYAdActivity.class.getDeclaredMethod("bindViews", View.class);
        bind.setAccessible(true);
        bind.invoke(a, strip);
        // requestAds is private and takes no arguments, so call can find it.
        call(a, CMYAdActivity.class, "requestAds");
        // Three advertisements give three pages and one dot each.
        waitUntil("the advertisements", () -> pager.getAdapter().getCount() == 3);
        assertEquals(3, dots.getChildCount());
        assertEquals(View.VISIBLE, strip.getVisibility());
        ((List<View>) field(pager.getAdapter(), "views")).get(1).performClick();
        // Clicking the second page view from the adapter's private views list opens its link as
        // the started intent's data.
        assertEquals("http://127.0.0.1:" + server.port() + "/wap/ad/insurance", nextStarted(a).getDataString());
    }

    // ---- photo screens

    /** Taps the photo grid's add tile, takes the camera, and answers with a small picture. */
    private static void takePhoto(Activity a, int grid) throws Exception {
        // getView(0, null, …) builds a fresh view for position 0, the add tile, whose click opens
        // the photo choice dialog.
        GridView photos = (GridView) a.findViewById(grid);
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.photo_item_layout).performClick();
        // item1 of that dialog is the camera choice, which starts the camera with an output file
        // URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.item1_layout).performClick();
        Intent camera = nextStarted(a);
        // An 8×8 PNG is written to the EXTRA_OUTPUT path, the file the screen reads after a camera
        // result.
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data because the picture is already in the output file.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void postRequirementsScreenPostsTheRequirementWithItsPhotoAsACase() throws Exception {
        Member m = logInAsMember();
        // The stored user_name is shown on the form.
        CMYApplication.getInstance().getPrefs().putString("user_name", "张三");
        CMYPostRequirementsActivity a = start(CMYPostRequirementsActivity.class, new Intent());
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("发布需求") && shown.contains("发布") && shown.contains("张三"));

        takePhoto(a, R.id.gv_photo);
        // The grid holds the add tile plus the photo, so a count of 2 means the one photo is in.
        waitUntil("photo uploaded", () -> ((GridView) a.findViewById(R.id.gv_photo)).getAdapter().getCount() == 2);
        ((EditText) a.findViewById(R.id.cmy_activity_postreq_description)).setText("求推荐靠谱的钣金店");
        // The action bar is the submit control on this screen.
        a.findViewById(R.id.actionbar_layout).performClick();
        waitUntil("case posted", () -> !m.cases.isEmpty());
        JSONObject cs = m.cases.get(0);
        assertEquals("发布需求", cs.getString("Title"));
        assertEquals("求推荐靠谱的钣金店", cs.getString("Content"));
        // The case's first image key must be one the server stored as an upload.
        assertTrue(m.uploads.containsKey(cs.getJSONArray("Imgs").getString(0)));
        // After posting the screen closes and opens the reception centre.
        waitUntil("reception centre", () -> a.isFinishing());
        startedAfter(a, CMYReceptionCenterActivity.class);
    }

    /** The app's current car: a member's car of model 1111 with the names the car card shows. */
    private static void currentCar(Member m) throws Exception {
        // The app's current car and the member's car share one RepoID and model 1111.
        CMYCarArchives car = new CMYCarArchives();
        car.RepoID = m.newId();
        m.addCar(new JSONObject().put("RepoID", car.RepoID).put("PlateNumber", "浙A12345").put("CarModel", "1111"));
        car.CarModel = "1111";
        car.CarInfo.CarBrandName = "大众";
        car.CarInfo.CarSeriesName = "朗逸";
        car.CarInfo.CarYearName = "2015";
        car.CarInfo.CarModelName = "1.6L 自动舒适版";
        // MarketName is set equal to the model name, which the car card shows below the brand
        // line.
        car.CarInfo.MarketName = car.CarInfo.CarModelName;
        CMYApplication.getInstance().getCarManager().setCurrentCar(car);
    }

    @Test
    public void launchRepairScreenSendsATowingCaseForTheCurrentCar() throws Exception {
        Member m = logInAsMember();
        currentCar(m);
        CMYLaunchRepairActivity a = start(CMYLaunchRepairActivity.class, new Intent());
        String shown = texts(a.getWindow().getDecorView());
        // The car card shows brand and series joined, the year with its suffix, and the model name
        // on its own.
        assertTrue(shown, shown.contains("代办维修") && shown.contains("大众朗逸 2015款") && shown.contains("1.6L 自动舒适版"));

        ((EditText) a.findViewById(R.id.sa_service_user_name)).setText("李四");
        ((EditText) a.findViewById(R.id.cmy_repair_tv_question_sd)).setText("车在高速上抛锚了");
        // cmy_repair_btn2 picks the kind of help, and the case title checked below follows from
        // it.
        a.findViewById(R.id.cmy_repair_btn2).performClick();
        a.findViewById(R.id.bt_action).performClick();
        waitUntil("case sent", () -> !m.cases.isEmpty());
        JSONObject cs = m.cases.get(0);
        assertEquals("代理拖车", cs.getString("Title"));
        assertEquals("车在高速上抛锚了", cs.getString("Content"));
        // ClientMobile is the logged-in phone, not a typed value.
        assertEquals(PHONE, cs.getString("ClientMobile"));
        assertEquals("李四", cs.getString("ClientName"));
        assertEquals("1111", cs.getString("CarModel"));
        waitUntil("result screen", () -> a.isFinishing());
        // The result screen receives the case's CaseCode.
        assertEquals(cs.getString("CaseCode"), startedAfter(a, CMYBookSaResultActivity.class).getStringExtra("intent_receptioncenter_object"));
    }

    @Test
    public void insureScreenSendsAnInsuranceCaseWithItsPhoto() throws Exception {
        Member m = logInAsMember();
        currentCar(m);
        CMYInsureActivity a = start(CMYInsureActivity.class, new Intent());
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("代办保险") && shown.contains("大众朗逸 2015款") && shown.contains(PHONE));

        takePhoto(a, R.id.gv_photo);
        waitUntil("photo uploaded", () -> ((GridView) a.findViewById(R.id.gv_photo)).getAdapter().getCount() == 2);
        ((EditText) a.findViewById(R.id.sa_service_user_name)).setText("王五");
        ((EditText) a.findViewById(R.id.sa_service_content)).setText("交强险下月到期，想续保");
        a.findViewById(R.id.bt_action).performClick();
        waitUntil("case sent", () -> !m.cases.isEmpty());
        JSONObject cs = m.cases.get(0);
        assertEquals("保险代理", cs.getString("Title"));
        assertEquals("交强险下月到期，想续保", cs.getString("Content"));
        assertEquals("王五", cs.getString("ClientName"));
        assertTrue(m.uploads.containsKey(cs.getJSONArray("Imgs").getString(0)));
        waitUntil("result screen", () -> a.isFinishing());
        assertEquals(cs.getString("CaseCode"), startedAfter(a, CMYBookSaResultActivity.class).getStringExtra("intent_receptioncenter_object"));
    }

    @Test
    public void launchRepairAndInsureScreensGiveTheSubmitButtonBackWhenTheCaseIsRefused() throws Exception {
        Member m = logInAsMember();
        currentCar(m);
        CMYLaunchRepairActivity repair = start(CMYLaunchRepairActivity.class, new Intent());
        // A photo path that was never uploaded makes each screen refuse the case.
        repair.addPhotoPath("/case/never-uploaded.jpg");
        ((EditText) repair.findViewById(R.id.cmy_repair_tv_question_sd)).setText("车在高速上抛锚了");
        repair.findViewById(R.id.bt_action).performClick();
        // The button is disabled right after the click and enabled again only once the refusal has
        // arrived.
        assertFalse(repair.findViewById(R.id.bt_action).isEnabled());
        waitUntil("repair button back", () -> repair.findViewById(R.id.bt_action).isEnabled());
        assertEquals("图片未上传", ShadowToast.getTextOfLatestToast());

        CMYInsureActivity insure = start(CMYInsureActivity.class, new Intent());
        insure.addImagePath("/case/never-uploaded.jpg");
        ((EditText) insure.findViewById(R.id.sa_service_content)).setText("交强险下月到期，想续保");
        insure.findViewById(R.id.bt_action).performClick();
        assertFalse(insure.findViewById(R.id.bt_action).isEnabled());
        waitUntil("insure button back", () -> insure.findViewById(R.id.bt_action).isEnabled());
        // Neither refusal records a case or closes its screen.
        assertTrue(m.cases.isEmpty() && !repair.isFinishing() && !insure.isFinishing());
    }

    @Test
    public void bookArrangeScreenBooksTheServiceWithItsPhotoAddressesAndDate() throws Exception {
        Member m = logInAsMember();
        currentCar(m);
        // The extras give the service id 1001, its name and a count of 1.
        CMYBookArrangeActivity a = start(CMYBookArrangeActivity.class, new Intent()
                .putExtra("key_intent_id", "1001").putExtra("key_intent_name", "小保养").putExtra("key_intent_count", "1"));
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("预约安排") && shown.contains("小保养") && shown.contains(PHONE));
        // The private serviceAdapter fills after start; three services must arrive before the
        // photo step.
        CMYPopDownAdapter services = (CMYPopDownAdapter) field(a, "serviceAdapter");
        waitUntil("the service list", () -> services.getCount() == 3);

        takePhoto(a, R.id.photoGridView);
        // This screen keeps its photos in the application's image item list; the upload is done
        // once the single item has a remoteUrl.
        waitUntil("photo uploaded", () -> CMYApplication.getInstance().getImageItem().size() == 1
                && CMYApplication.getInstance().getImageItem().get(0).remoteUrl != null);
        arrange(a);
        a.findViewById(R.id.submitButton).performClick();
        waitUntil("booked", () -> !m.cases.isEmpty());
        JSONObject cs = m.cases.get(0);
        assertEquals("小保养", cs.getString("Services"));
        JSONObject bespeak = cs.getJSONObject("bespeak");
        // The pick-up text ends with a space, so joining with a space gives two spaces before
        // 30.27; the coordinates 30.27 and 120.15 match the numbers in that text.
        assertEquals("北纬30.27000 东经120.15000  30.27 120.15", bespeak.getString("ReceiveAddr") + " "
                + bespeak.getString("ReceiveAddrLocationx") + " " + bespeak.getString("ReceiveAddrLocationy"));
        assertEquals("文三路1号", cs.getJSONObject("bespeak").getString("ReturnAddr"));
        assertTrue(m.uploads.containsKey(cs.getJSONArray("Imgs").getString(0)));
        waitUntil("result screen", () -> a.isFinishing());
        // This result screen gets the CaseID, while the other booking screens pass a CaseCode.
        assertEquals(cs.getString("CaseID"), startedAfter(a, CMYBookArrangeResultActivity.class).getStringExtra("key_intent_id"));
    }

    @Test
    public void aSecondTapOnBookArrangeSubmitBooksNoSecondCase() throws Exception {
        Member m = logInAsMember();
        currentCar(m);
        CMYBookArrangeActivity a = start(CMYBookArrangeActivity.class, new Intent()
                .putExtra("key_intent_id", "1001").putExtra("key_intent_name", "小保养").putExtra("key_intent_count", "1"));
        arrange(a);
        View submit = a.findViewById(R.id.submitButton);
        // the member taps submit again before the address is looked up; a tap reaches only an enabled button
        for (int tap = 0; tap < 2; tap++) {
            if (submit.isEnabled()) {
                submit.performClick();
            }
        }
        waitUntil("result screen", a::isFinishing);
        // finishPendingRequests lets any second booking request complete, so the count of one also
        // rules out a late duplicate.
        finishPendingRequests();
        assertEquals(1, m.cases.size());
    }

    @Test
    public void bookDatePickerGivenAMonthRangeSpansThatManyMonths() throws Exception {
        // From 2024-01-15 with a range of 12 months the years run from 2024 to 2025; with
        // key_intent_before the range runs back and starts in January 2023.
        Intent months = new Intent().putExtra("key_intent_date", "2024-01-15 10:00").putExtra("intent_key_months", 12);
        LXSelectBookDateActivity after = start(LXSelectBookDateActivity.class, months);
        assertEquals(2024, field(after, "startYear"));
        assertEquals(2025, field(after, "endYear"));
        LXSelectBookDateActivity before = start(LXSelectBookDateActivity.class,
                new Intent(months).putExtra("key_intent_before", true));
        assertEquals(2023, field(before, "startYear"));
        assertEquals(1, field(before, "startMonth"));
    }

    /** Answers the arrangement's date (tomorrow at nine) and its pick-up and return addresses. */
    private static void arrange(CMYBookArrangeActivity a) {
        // Each click starts one screen and startedAfter takes its intent, so the three answers
        // must follow this order.
        a.findViewById(R.id.dateLayout).performClick();
        // Tomorrow is now plus 86400000 ms, one day, formatted in the default time zone and
        // answered at 09:00.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        shadowOf(a).receiveResult(startedAfter(a, LXSelectBookDateActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("key_intent_date", day + " 09:00"));
        a.findViewById(R.id.addressLayout).performClick();
        // The address screens answer with result code 120 and the text in key_intent_data; the
        // first answer is the pick-up address, the second the return address.
        shadowOf(a).receiveResult(startedAfter(a, CMYModifyAddressActivity.class), 120,
                new Intent().putExtra("key_intent_data", "北纬30.27000 东经120.15000 "));
        a.findViewById(R.id.addressDetailLayout).performClick();
        shadowOf(a).receiveResult(startedAfter(a, CMYModifyAddressActivity.class), 120,
                new Intent().putExtra("key_intent_data", "文三路1号"));
    }

    // ---- orders and reception

    /** A case of the member as the booking keeps it, with the SA's reply. */
    private static JSONObject addCase(Member m, String content, String reply) throws Exception {
        // CaseID is a fresh member id and CaseCode is AJ plus that id.
        String id = m.newId();
        // Instime and ReceiveTime are Unix seconds, ReceiveTime one day after now; the bespeak's
        // SA 501 is the one the SA-info tests scan.
        JSONObject cs = new JSONObject().put("CaseID", id).put("CaseCode", "AJ" + id).put("CaseType", "3")
                .put("Status", "1").put("Title", "维修预约").put("Content", content).put("SaReply", reply)
                .put("ClientName", "张三").put("ClientMobile", m.phone).put("Instime", System.currentTimeMillis() / 1000)
                .put("Imgs", new JSONArray()).put("schemes", new JSONArray()).put("statusChangeLog", new JSONArray())
                .put("bespeak", new JSONObject().put("SaID", "501").put("SaName", "王师傅").put("WorkNum", "HZ0501").put("ReceiveAddr", "文一路1号").put("ReturnAddr", "文二路2号")
                        .put("ReceiveTime", String.valueOf(System.currentTimeMillis() / 1000 + 86400)));
        // Inserting at index 0 keeps the newest case first, so m.cases.get(0) returns this case.
        m.cases.add(0, cs);
        return cs;
    }

    @Test
    public void receptionInfoScreenShowsTheCaseAndTheSaReply() throws Exception {
        Member m = logInAsMember();
        JSONObject cs = addCase(m, "刹车有异响", "建议更换刹车片");
        // The case is opened by its CaseCode.
        CMYReceptionInfoActivity a = start(CMYReceptionInfoActivity.class, new Intent()
                .putExtra("intent_receptioncenter_object", cs.getString("CaseCode")).putExtra("intent_receptioncenter_issu", "yes"));
        waitForText(a, "建议更换刹车片");
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("接待信息") && shown.contains("已受理") && shown.contains(cs.getString("CaseCode"))
                && shown.contains("刹车有异响") && shown.contains("张三") && shown.contains(m.phone));
    }

    @Test
    public void unpaidReceptionScreenShowsWhatIsToPayAndGoesToPayIt() throws Exception {
        Member m = logInAsMember();
        JSONObject cs = addCase(m, "更换刹车片", "需更换前刹车片");
        // One unpaid scheme of 380 with its own UnitePayID; the price is shown as 380.00.
        cs.getJSONArray("schemes").put(new JSONObject().put("Name", "前刹车片").put("Price", "380").put("OrderStatus", "0")
                .put("UnitePayID", "P" + cs.getString("CaseID")));
        CMYReceptionInfoNotPayActivity a = start(CMYReceptionInfoNotPayActivity.class, new Intent()
                .putExtra("intent_receptioncenter_object", cs.getString("CaseCode")));
        waitForText(a, "380.00");
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("需更换前刹车片") && shown.contains("文一路1号") && shown.contains("文二路2号"));
        // The pay button passes on the scheme's UnitePayID.
        a.findViewById(R.id.btn_pay).performClick();
        assertEquals("P" + cs.getString("CaseID"), startedAfter(a, CMYOrderPayActivity.class).getStringExtra("key_intent_unitepayid"));
    }

    /** A paid order of the member booked with a case (as the order's bespeak keeps it), at that service status. */
    private static JSONObject addBookedOrder(Member m, int status) throws Exception {
        // The order is tied to a case through the bespeak stored under its OrderID, which holds
        // the case's CaseID and copies its receive time.
        JSONObject cs = addCase(m, "小保养", "");
        String id = m.newId();
        // status is the ServiceStatus the order screens read; the tests here use 1, 2, 5 and 8.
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
        // At status 5 the button takes the car back, which moves the order to status 7 and opens
        // the evaluation for the linked case.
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
    public void orderInfoScreenShowsTheDataErrorForAnUnknownOrder() throws Exception {
        logInAsMember();
        // No order has UnitePayID P404, so the screen shows the data error and hides the order
        // block but stays open.
        CMYOrderInfoActivity a = start(CMYOrderInfoActivity.class, new Intent().putExtra("unite_pay_id", "P404"));
        waitForText(a, "获取数据失败");
        assertEquals(View.GONE, a.findViewById(R.id.layout_orderinfo).getVisibility());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void paidReceptionScreenShowsThePaidAmountAndOpensItsOrder() throws Exception {
        Member m = logInAsMember();
        JSONObject o = addBookedOrder(m, 2);
        // The paid reception screen is opened by the case's code; the bespeak's CaseID is the only
        // link to the order whose amount it shows.
        String code = m.cases.get(0).getString("CaseCode");
        CMYReceptionInfoPayActivity a = start(CMYReceptionInfoPayActivity.class, new Intent().putExtra("intent_receptioncenter_object", code));
        waitForText(a, "298.00");
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("查看订单") && shown.contains("小保养") && shown.contains("文一路1号"));
        a.findViewById(R.id.btn_pay).performClick();
        Intent order = startedAfter(a, CMYOrderInfoActivity.class);
        // The intent the pay button started opens the order screen, which shows the order's
        // UnitePayID.
        CMYOrderInfoActivity info = start(CMYOrderInfoActivity.class, order);
        waitForText(info, "ID:\t" + o.getString("UnitePayID"));
    }

    @Test
    public void saInfoScreenShowsTheScannedSaAndHandsTheCarOver() throws Exception {
        Member m = logInAsMember();
        JSONObject o = addBookedOrder(m, 1);
        // At status 1 the order's button starts the scanner.
        CMYOrderInfoActivity order = start(CMYOrderInfoActivity.class, new Intent().putExtra("unite_pay_id", o.getString("UnitePayID")));
        waitForText(order, "已分配");
        order.findViewById(R.id.layout_btnyes).performClick();
        startedAfter(order, CMYCaptureActivity.class);
        // The SA screen is started directly with the code a scan would return; 501 is the
        // bespeak's SaID.
        CMYSaInfoActivity a = start(CMYSaInfoActivity.class, new Intent().putExtra("erweima_code", "501"));
        waitForText(a, "已为您分配管家");
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("管家信息") && shown.contains("ID:\t" + o.getString("UnitePayID")) && shown.contains("已分配")
                && shown.contains("王师傅\n男\n38岁\n12年") && shown.contains("HZ0501"));
        a.findViewById(R.id.btn_submit).performClick();
        // Handing the car over moves the order from status 1 to 2.
        waitUntil("car handed over", () -> o.optInt("ServiceStatus") == 2);
    }

    @Test
    public void saInfoScreenRefusesAnSaWhoIsNotTheOrdersAndKeepsTheCar() throws Exception {
        Member m = logInAsMember();
        JSONObject o = addBookedOrder(m, 1);
        CMYOrderInfoActivity order = start(CMYOrderInfoActivity.class, new Intent().putExtra("unite_pay_id", o.getString("UnitePayID")));
        waitForText(order, "已分配");
        order.findViewById(R.id.layout_btnyes).performClick();
        // 502 is not the bespeak's SA, so the screen shows a failure and no SA, keeps submit
        // disabled, and nothing is stored as scanned.
        CMYSaInfoActivity a = start(CMYSaInfoActivity.class, new Intent().putExtra("erweima_code", "502"));
        waitForText(a, "管家信息获取失败");
        assertTrue(texts(a.getWindow().getDecorView()).contains("暂未分配管家"));
        assertTrue(!a.findViewById(R.id.btn_submit).isEnabled());
        assertEquals("", o.optString("ScannedSaID"));
    }

    @Test
    public void bookSaResultScreenOpensTheBookedCase() {
        // The case code is passed through unchanged to the reception info screen.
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
        // The car is added to the list directly, and the current car here carries no RepoID.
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
        assertTrue(shown, shown.contains("代办保养") && shown.contains("管家为您代办车辆保养") && shown.contains("大众朗逸 2015款")
                && shown.contains("1.6L 自动舒适版") && shown.contains(PHONE));
        ((EditText) a.findViewById(R.id.sa_service_user_name)).setText("李四");
        a.findViewById(R.id.bt_action).performClick();
        waitUntil("agency case", a::isFinishing);
        JSONObject cs = m.cases.get(0);
        // The content is empty here, so the joined string has two spaces after the title.
        assertEquals("代办保养  李四 " + PHONE, cs.getString("Title") + " " + cs.getString("Content") + " "
                + cs.getString("ClientName") + " " + cs.getString("ClientMobile"));
        assertEquals(cs.getString("CaseCode"), startedAfter(a, CMYBookSaResultActivity.class).getStringExtra("intent_receptioncenter_object"));
    }

    @Test
    public void bookSaScreenGivesTheSubmitBackWhenTheCaseIsRefused() throws Exception {
        logInAsMember();
        CMYCarArchives car = new CMYCarArchives();
        car.CarModel = "1111";
        car.CarInfo.MarketName = "大众朗逸";
        CMYApplication.getInstance().getCarManager().setCurrentCar(car);
        // Only a phone is typed; the server answers the missing content with the parameter error.
        CMYBookSaActivity a = start(CMYBookSaActivity.class, new Intent().putExtra("key_intent_select_type", 2));
        ((EditText) a.findViewById(R.id.sa_service_user_phone)).setText("13900001111");
        View submit = a.findViewById(R.id.bt_action);
        submit.performClick();
        // The toast text is the assertion message, showing any early toast if the button was not
        // disabled.
        assertFalse(ShadowToast.getTextOfLatestToast(), submit.isEnabled());
        waitUntil("the refusal", submit::isEnabled);
        assertEquals("缺少参数 content", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void orderListScreenShowsTheMembersOrdersAndOpensOne() throws Exception {
        Member m = logInAsMember();
        JSONObject paid = addBookedOrder(m, 8);
        // An unpaid order of 60.00 is put first, ahead of the paid one.
        m.orders.add(0, new JSONObject().put("OrderID", m.newId()).put("UnitePayID", "P9").put("OrderStatus", "0")
                .put("ProductName", "轮胎换位").put("TotalMoney", "60.00").put("Instime", "2026-12-02"));
        CMYOrderActivity a = start(CMYOrderActivity.class, new Intent());
        waitForText(a, "轮胎换位");
        String shown = texts(a.getWindow().getDecorView());
        // Each row shows the amount, the paid state and the date, separated by two spaces.
        assertTrue(shown, shown.contains("¥ 60.00  未付款  2026-12-02") && shown.contains("小保养套餐") && shown.contains("¥ 298.00  已付款"));
        ((View) withText(a.getWindow().getDecorView(), "小保养套餐").getParent()).performClick();
        // Clicking the product text's parent opens the detail with the OrderID, not the
        // UnitePayID.
        assertEquals(paid.getString("OrderID"), startedAfter(a, CMYOrderDetailActivity.class).getStringExtra("key_intent_id"));
    }

    // ---- maintenance records

    private static void addRecord(Member m, String name, String type, String typeName, String place, String price,
            String time) throws Exception {
        // The place name is 门店 plus the place code, so place 1 and place 2 give different store
        // names.
        m.maintainRecords.add(new JSONObject().put("record_name", name).put("record_type", type)
                .put("record_type_name", typeName).put("record_place_type", place).put("record_place_name", "门店" + place)
                .put("price", price).put("record_time", time));
    }

    @Test
    public void maintenanceRecordScreenListsTheRecordsByPlaceAndChartsTheirCostsByType() throws Exception {
        Member m = logInAsMember();
        // Costs by type: MR01 has 300 + 100 = 400, MR02 has 800, a total of 1200.
        addRecord(m, "换机油", "MR01", "机油机滤", "1", "300.00", "2026-11-02");
        addRecord(m, "换轮胎", "MR02", "轮胎", "2", "800.00", "2026-10-01");
        addRecord(m, "换机滤", "MR01", "机油机滤", "2", "100.00", "2026-09-01");
        CMYMaintenanceRecordActivity a = start(CMYMaintenanceRecordActivity.class, new Intent());
        waitForText(a, "换轮胎");
        String all = texts(a.findViewById(R.id.mr_ViewPager));
        assertTrue(all, all.contains("换机油") && all.contains("换轮胎") && all.contains("800.00元"));

        // The own-store fragment is read from the screen's private cmyFragment field.
        View own = ((Fragment) field(a, "cmyFragment")).getView();
        a.findViewById(R.id.between_rb).performClick();
        // Place 1 records are the own-store ones: the place-1 oil change shows and the place-2
        // tyre change does not.
        waitUntil("own-store records", () -> texts(own).contains("换机油"));
        assertTrue(texts(own), !texts(own).contains("换轮胎"));

        a.findViewById(R.id.layout_top_right).performClick();
        waitForText(a, "元");
        String chart = texts(a.findViewById(R.id.layout_showp));
        // The tyre slice is 800 of 1200, 66.67%, with its amount 800.0.
        assertTrue(chart, chart.startsWith("轮胎\t66.67%\n800.0"));
    }

    @Test
    public void theChartAskedForBeforeTheTypesArriveLeavesEachAnswerToItsOwnPart() throws Exception {
        addRecord(logInAsMember(), "换轮胎", "MR02", "轮胎", "2", "800.00", "2026-10-01");
        java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
        // asked must reach zero within 30 seconds before the chart is opened, and release is
        // counted down only after that click, so the chart is asked for before getOptions is let
        // through.
        java.util.concurrent.CountDownLatch asked = hold("getOptions", release);
        CMYMaintenanceRecordActivity a = start(CMYMaintenanceRecordActivity.class, new Intent());
        assertTrue(asked.await(30, java.util.concurrent.TimeUnit.SECONDS));
        a.findViewById(R.id.layout_top_right).performClick();
        release.countDown();
        waitUntil("the chart", () -> texts(a.findViewById(R.id.layout_showp)).startsWith("轮胎"));
        // Earlier toasts are cleared so the null check below sees only a toast caused by the tab
        // click.
        ShadowToast.reset();
        a.findViewById(R.id.right_rb).performClick();
        // Switching to the right tab after the chart has arrived shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addMaintenanceRecordScreenSavesTheRecordWithTheFirstOptions() throws Exception {
        Member m = logInAsMember();
        CMYAddMRActivity a = start(CMYAddMRActivity.class, new Intent());
        waitForText(a, "机油机滤");
        // The place defaults to own store before any choice.
        assertEquals("自营门店", ((TextView) a.findViewById(R.id.tv_projectadd)).getText().toString());
        ((EditText) a.findViewById(R.id.et_projectname)).setText("更换机油");
        ((EditText) a.findViewById(R.id.et_projectmoney)).setText("268.5");
        ((TextView) a.findViewById(R.id.tv_projectdate)).setText("2026-12-01");
        a.findViewById(R.id.btn_savecaryang).performClick();
        waitUntil("the record", () -> m.maintainRecords.size() == 1);
        JSONObject r = m.maintainRecords.get(0);
        // Defaults come from the first options, type MR01 and place 1; the amount 268.5 is stored
        // with two decimals as 268.50.
        assertEquals("更换机油|MR01|1|268.50|2026-12-01", r.getString("record_name") + "|" + r.getString("record_type") + "|"
                + r.getString("record_place_type") + "|" + r.getString("price") + "|" + r.getString("record_time"));
        // After saving the form is emptied.
        waitUntil("the emptied form", () -> ((EditText) a.findViewById(R.id.et_projectname)).getText().length() == 0);
    }

    @Test
    public void maintenanceRecordInfoScreenListsTheRecordsOfItsType() throws Exception {
        Member m = logInAsMember();
        addRecord(m, "换机油", "MR01", "机油机滤", "1", "300.00", "2026-11-02");
        addRecord(m, "换轮胎", "MR02", "轮胎", "2", "800.00", "2026-10-01");
        // Item type 2 lists only the tyre record; the oil record does not appear.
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
        // The report shows a score of 50, 4 items checked and 2 to handle.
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
        // The list starts with 4 rows; clicking position 3 adds two rows, the first of them at
        // position 4 being the brake-pad item.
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
        // The order count is read before launchGo so exactly one new order is waited for; each
        // scheme was ticked by clicking its title's grandparent.
        int orders = m.orders.size();
        a.launchGo();
        waitUntil("the order", () -> m.orders.size() == orders + 1);
        JSONObject order = m.orders.get(0);
        // The order names the ticked schemes joined with 、 and totals 979.00.
        assertEquals("基础保养方案、刹车养护方案 979.00", order.getString("ProductName") + " " + order.getString("TotalMoney"));
        // The detail receives the new order's UnitePayID.
        assertEquals(order.getString("UnitePayID"),
                startedAfter(a, CMYOrderDetailActivity.class).getStringExtra("key_intent_unitepayid"));
    }

    // ---- misc

    @Test
    public void searchCityScreenListsTheCitiesAndFiltersThemByTheTypedName() {
        CMYSearchCityActivity a = start(CMYSearchCityActivity.class, new Intent());
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("搜索城市") && shown.contains("杭州") && shown.contains("南京"));

        ((EditText) a.findViewById(R.id.cmy_switch_city_header_input)).setText("南");
        // advance(100) lets the filter apply the typed text before the list is read.
        advance(100);
        shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("南京") && !shown.contains("杭州"));
        ((EditText) a.findViewById(R.id.cmy_switch_city_header_input)).setText("拉萨");
        advance(100);
        // A name with no match shows the not-found text.
        assertTrue(texts(a.getWindow().getDecorView()).contains("没有找到该城市"));

        // Clearing the input brings back the full list so 上海 can be picked, which closes the
        // screen.
        a.findViewById(R.id.cmy_switch_city_header_clear).performClick();
        advance(100);
        withText(a.getWindow().getDecorView(), "上海").performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void managerServiceScreenListsTheProductsTheStandInSent() {
        CMYManagerServiceActivity a = start(CMYManagerServiceActivity.class, new Intent());
        waitForText(a, "小保养套餐");
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("管家服务") && shown.contains("代办车辆年检"));

        ListView list = ((PullToRefreshListView) a.findViewById(R.id.cmy_manager_service_list)).getRefreshableView();
        // The first page holds 10 products, and the first one has id 101.
        assertEquals(10, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("101", startedAfter(a, CMYProductDetailActivity.class).getStringExtra("key_intent_id"));
    }

    @Test
    public void chargeScreenMakesARechargeOrderOfTheTypedAmountAndPaysItThroughAlipay() {
        Member m = logInAsMember();
        CMYChargeActivity a = start(CMYChargeActivity.class, new Intent());
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("充值") && shown.contains("支付宝"));
        // The first payment choice is selected by default.
        assertTrue(a.findViewById(R.id.alipay_rb).isSelected());

        ((EditText) a.findViewById(R.id.charge_amount_et)).setText("200");
        a.findViewById(R.id.charge_nextBtn).performClick();
        // The payment answer 6001 appears as a toast, and the recharge order of 200 stays at
        // PayStatus 0.
        waitUntil("Alipay's answer", () -> "用户中途取消支付操作(6001)".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("200", m.rechargeOrders.get(0).optString("rechargeAmount"));
        assertEquals("0", m.rechargeOrders.get(0).optString("PayStatus"));
    }

    @Test
    public void chargeScreenRefusesAnAmountThatIsNoNumber() {
        Member m = logInAsMember();
        CMYChargeActivity a = start(CMYChargeActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.charge_amount_et)).setText(".");
        // A lone dot is no number and is refused with the not-zero message.
        a.findViewById(R.id.charge_nextBtn).performClick();
        assertEquals(a.getString(R.string.pay_charge_not_zero), ShadowToast.getTextOfLatestToast());
        // advance(1000) gives any request time to be made, so the empty list shows none was sent.
        advance(1000);
        assertTrue(m.rechargeOrders.isEmpty());
        assertFalse(a.isFinishing());
    }

    @Test
    public void changeCityScreenListsTheStationsAndMovesTheMemberToThePickedOne() {
        Member m = logInAsMember();
        CMYChangeCityActivity a = start(CMYChangeCityActivity.class, new Intent());
        waitForText(a, "南京");
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("切换城市") && shown.contains("杭州\n上海\n南京"));

        // Picking 南京 moves the member to city station 3 and stores the city's name and
        // coordinates.
        withText(a.getWindow().getDecorView(), "南京").performClick();
        waitUntil("the change", a::isFinishing);
        assertEquals("3", m.cityStationId);
        assertEquals("南京", CMYApplication.getInstance().getPrefs().getString("select_city", ""));
        assertEquals("32.060255,118.796877", CMYApplication.getInstance().getPrefs().getString("location", ""));
        assertEquals("城市切换成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modifyAddressScreenStoresTheTypedAddressAndListsIt() {
        Member m = logInAsMember();
        CMYModifyAddressActivity a = start(CMYModifyAddressActivity.class,
                new Intent().putExtra("key_intent_addr", "西湖区文三路100号"));
        waitForText(a, "暂无常用地址");
        assertTrue(texts(a.getWindow().getDecorView()).contains("接车地址"));

        ((View) a.findViewById(R.id.actionbar_item).getParent()).performClick();
        // Tapping the action bar item's parent adds the address handed in as key_intent_addr.
        ListView list = a.findViewById(R.id.lv_address);
        waitUntil("the address listed", () -> list.getAdapter().getCount() == 1 && list.getVisibility() == View.VISIBLE);
        assertEquals("地址添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("西湖区文三路100号", ((TextView) list.getChildAt(0).findViewById(R.id.tv_detail)).getText().toString());
        assertEquals("西湖区文三路100号", m.addresses.get(0).optString("AddrDetail"));
        // The server stores the address with Status 1.
        assertEquals("1", m.addresses.get(0).optString("Status"));
    }

    @Test
    public void memberMallScreenShowsAPageOfGoodsForEachCategory() {
        CMYMemberMallActivity a = start(CMYMemberMallActivity.class, new Intent());
        waitForText(a, "小保养套餐");
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("会员商城") && shown.contains("保养\n整车宝\n代办\n保障方案"));
        // Four categories give four pager pages.
        assertEquals(4, ((ViewPager) a.findViewById(R.id.psts_pagers)).getAdapter().getCount());
    }

    @Test
    public void oldMineMenuShowsTheMembersNameBalanceAndCity() {
        Member m = logInAsMember();
        // A balance of 300 is shown as 300.00.
        m.recharge(new BigDecimal("300"));
        // The menu fragment is hosted in a plain FragmentActivity and added with commitNow, so its
        // view exists before the wait.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CMYMineSlidingMenuFragment()).commitNow();
        waitForText(host, "300.00");
        String shown = texts(host.getWindow().getDecorView());
        assertTrue(shown, shown.contains(m.memberName()) && shown.contains("杭州"));
    }
}
