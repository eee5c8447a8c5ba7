package com.evravex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.evravex.manager.activity.CMYAgreementActivity;
import com.evravex.common.activity.LXSelectBookDateActivity;
import com.evravex.manager.activity.CMYAddressManagerActivity;
import com.evravex.manager.activity.CMYBaiduActivity;
import com.evravex.manager.activity.CMYInsureActivity;
import com.evravex.manager.activity.CMYLaunchRepairActivity;
import com.evravex.manager.activity.CMYMapActivity;
import com.evravex.manager.activity.CMYPostRequirementsActivity;
import com.evravex.manager.activity.book.CMYBookArrangeActivity;
import com.evravex.manager.activity.book.CMYBookArrangeResultActivity;
import com.evravex.manager.activity.reception.CMYReceptionCenterActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.chart.StatisticsView;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.common.chart.PieChartView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Member;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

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

    // ---- photo screens

    /** Taps the photo grid's add tile, takes the camera, and answers with a small picture. */
    private static void takePhoto(Activity a, int grid) throws Exception {
        GridView photos = (GridView) a.findViewById(grid);
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.photo_item_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item1_layout).performClick();
        Intent camera = nextStarted(a);
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void postRequirementsScreenPostsTheRequirementWithItsPhotoAsACase() throws Exception {
        Member m = logInAsMember();
        CMYApplication.getInstance().getPrefs().putString("user_name", "张三");
        CMYPostRequirementsActivity a = start(CMYPostRequirementsActivity.class, new Intent());
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("发布需求") && shown.contains("发布") && shown.contains("张三"));

        takePhoto(a, R.id.gv_photo);
        waitUntil("photo uploaded", () -> ((GridView) a.findViewById(R.id.gv_photo)).getAdapter().getCount() == 2);
        ((EditText) a.findViewById(R.id.cmy_activity_postreq_description)).setText("求推荐靠谱的钣金店");
        a.findViewById(R.id.actionbar_layout).performClick();
        waitUntil("case posted", () -> !m.cases.isEmpty());
        JSONObject cs = m.cases.get(0);
        assertEquals("发布需求", cs.getString("Title"));
        assertEquals("求推荐靠谱的钣金店", cs.getString("Content"));
        assertTrue(m.uploads.containsKey(cs.getJSONArray("Imgs").getString(0)));
        waitUntil("reception centre", () -> a.isFinishing());
        startedAfter(a, CMYReceptionCenterActivity.class);
    }

    /** The app's current car: a member's car of model 1111 with the names the car card shows. */
    private static void currentCar(Member m) throws Exception {
        CMYCarArchives car = new CMYCarArchives();
        car.RepoID = m.newId();
        m.addCar(new JSONObject().put("RepoID", car.RepoID).put("PlateNumber", "浙A12345").put("CarModel", "1111"));
        car.CarModel = "1111";
        car.CarInfo.CarBrandName = "大众";
        car.CarInfo.CarSeriesName = "朗逸";
        car.CarInfo.CarYearName = "2015";
        car.CarInfo.CarModelName = "1.6L 自动舒适版";
        car.CarInfo.MarketName = car.CarInfo.CarModelName;
        CMYApplication.getInstance().getCarManager().setCurrentCar(car);
    }

    @Test
    public void launchRepairScreenSendsATowingCaseForTheCurrentCar() throws Exception {
        Member m = logInAsMember();
        currentCar(m);
        CMYLaunchRepairActivity a = start(CMYLaunchRepairActivity.class, new Intent());
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("代办维修") && shown.contains("大众朗逸2015款") && shown.contains("1.6L 自动舒适版"));

        ((EditText) a.findViewById(R.id.sa_service_user_name)).setText("李四");
        ((EditText) a.findViewById(R.id.cmy_repair_tv_question_sd)).setText("车在高速上抛锚了");
        a.findViewById(R.id.cmy_repair_btn2).performClick();
        a.findViewById(R.id.bt_action).performClick();
        waitUntil("case sent", () -> !m.cases.isEmpty());
        JSONObject cs = m.cases.get(0);
        assertEquals("代理拖车", cs.getString("Title"));
        assertEquals("车在高速上抛锚了", cs.getString("Content"));
        assertEquals(PHONE, cs.getString("ClientMobile"));
        assertEquals("李四", cs.getString("ClientName"));
        assertEquals("1111", cs.getString("CarModel"));
        waitUntil("result screen", () -> a.isFinishing());
        assertEquals(cs.getString("CaseID"), startedAfter(a, CMYBookArrangeResultActivity.class).getStringExtra("key_intent_id"));
    }

    @Test
    public void insureScreenSendsAnInsuranceCaseWithItsPhoto() throws Exception {
        Member m = logInAsMember();
        currentCar(m);
        CMYInsureActivity a = start(CMYInsureActivity.class, new Intent());
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("代办保险") && shown.contains("大众朗逸2015款") && shown.contains(PHONE));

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
        assertEquals(cs.getString("CaseID"), startedAfter(a, CMYBookArrangeResultActivity.class).getStringExtra("key_intent_id"));
    }

    @Test
    public void bookArrangeScreenBooksTheServiceWithItsPhotoAddressesAndDate() throws Exception {
        Member m = logInAsMember();
        currentCar(m);
        CMYBookArrangeActivity a = start(CMYBookArrangeActivity.class, new Intent()
                .putExtra("key_intent_id", "1001").putExtra("key_intent_name", "小保养").putExtra("key_intent_count", "1"));
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("预约安排") && shown.contains("小保养") && shown.contains(PHONE));

        takePhoto(a, R.id.photoGridView);
        waitUntil("photo uploaded", () -> CMYApplication.getInstance().getImageItem().size() == 1
                && CMYApplication.getInstance().getImageItem().get(0).remoteUrl != null);
        a.findViewById(R.id.dateLayout).performClick();
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        shadowOf(a).receiveResult(startedAfter(a, LXSelectBookDateActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("key_intent_date", day + " 09:00"));
        a.findViewById(R.id.addressLayout).performClick();
        shadowOf(a).receiveResult(startedAfter(a, CMYAddressManagerActivity.class), Activity.RESULT_OK, new Intent()
                .putExtra("key_intent_addressname", "文一西路100号").putExtra("key_intent_addresslait", "30.28")
                .putExtra("key_intent_addresslonggit", "120.1"));
        a.findViewById(R.id.addressDetailLayout).performClick();
        shadowOf(a).receiveResult(startedAfter(a, CMYAddressManagerActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("key_intent_addressname", "文三路1号"));
        a.findViewById(R.id.submitButton).performClick();
        waitUntil("booked", () -> !m.cases.isEmpty());
        JSONObject cs = m.cases.get(0);
        assertEquals("小保养", cs.getString("Services"));
        assertEquals("文一西路100号", cs.getJSONObject("bespeak").getString("ReceiveAddr"));
        assertEquals("文三路1号", cs.getJSONObject("bespeak").getString("ReturnAddr"));
        assertEquals("30.28", cs.getJSONObject("bespeak").getString("ReceiveAddrLocationx"));
        assertTrue(m.uploads.containsKey(cs.getJSONArray("Imgs").getString(0)));
        waitUntil("result screen", () -> a.isFinishing());
        assertEquals(cs.getString("CaseID"), startedAfter(a, CMYBookArrangeResultActivity.class).getStringExtra("key_intent_id"));
    }
}
