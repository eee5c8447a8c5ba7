package com.evravex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.evravex.manager.activity.CMYAgreementActivity;
import com.evravex.manager.activity.CMYBaiduActivity;
import com.evravex.manager.activity.CMYChangeCityActivity;
import com.evravex.manager.activity.CMYMapActivity;
import com.evravex.manager.activity.CMYModifyAddressActivity;
import com.evravex.manager.activity.city.CMYSearchCityActivity;
import com.evravex.manager.activity.goods.CMYManagerServiceActivity;
import com.evravex.manager.activity.membermall.CMYMemberMallActivity;
import com.evravex.manager.activity.membermall.CMYProductDetailActivity;
import com.evravex.manager.activity.pay.CMYChargeActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.chart.StatisticsView;
import com.evravex.manager.fragment.CMYMineSlidingMenuFragment;
import com.evravex.common.chart.PieChartView;
import com.handmark.pullrefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;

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

    // ---- misc

    @Test
    public void searchCityScreenListsTheCitiesAndFiltersThemByTheTypedName() {
        CMYSearchCityActivity a = start(CMYSearchCityActivity.class, new Intent());
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("搜索城市") && shown.contains("杭州") && shown.contains("南京"));

        ((EditText) a.findViewById(R.id.cmy_switch_city_header_input)).setText("南");
        advance(100);
        shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("南京") && !shown.contains("杭州"));
        ((EditText) a.findViewById(R.id.cmy_switch_city_header_input)).setText("拉萨");
        advance(100);
        assertTrue(texts(a.getWindow().getDecorView()).contains("没有找到该城市"));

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
        assertEquals(9, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("101", startedAfter(a, CMYProductDetailActivity.class).getStringExtra("key_intent_id"));
    }

    @Test
    public void chargeScreenMakesARechargeOrderOfTheTypedAmountAndPaysItThroughAlipay() {
        Member m = logInAsMember();
        CMYChargeActivity a = start(CMYChargeActivity.class, new Intent());
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("充值") && shown.contains("支付宝"));
        assertTrue(a.findViewById(R.id.alipay_rb).isSelected());

        ((EditText) a.findViewById(R.id.charge_amount_et)).setText("200");
        a.findViewById(R.id.charge_nextBtn).performClick();
        waitUntil("Alipay's answer", () -> "用户中途取消支付操作(6001)".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("200", m.rechargeOrders.get(0).optString("rechargeAmount"));
        assertEquals("0", m.rechargeOrders.get(0).optString("PayStatus"));
    }

    @Test
    public void changeCityScreenListsTheStationsAndMovesTheMemberToThePickedOne() {
        Member m = logInAsMember();
        CMYChangeCityActivity a = start(CMYChangeCityActivity.class, new Intent());
        waitForText(a, "南京");
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("切换城市") && shown.contains("杭州\n上海\n南京"));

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
        ListView list = a.findViewById(R.id.lv_address);
        waitUntil("the address listed", () -> list.getAdapter().getCount() == 1 && list.getVisibility() == View.VISIBLE);
        assertEquals("地址添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("西湖区文三路100号", ((TextView) list.getChildAt(0).findViewById(R.id.tv_detail)).getText().toString());
        assertEquals("西湖区文三路100号", m.addresses.get(0).optString("AddrDetail"));
        assertEquals("1", m.addresses.get(0).optString("Status"));
    }

    @Test
    public void memberMallScreenShowsAPageOfGoodsForEachCategory() {
        CMYMemberMallActivity a = start(CMYMemberMallActivity.class, new Intent());
        waitForText(a, "小保养套餐");
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("会员商城") && shown.contains("保养\n整车宝\n代办\n保障方案"));
        assertEquals(4, ((ViewPager) a.findViewById(R.id.psts_pagers)).getAdapter().getCount());
    }

    @Test
    public void oldMineMenuShowsTheMembersNameBalanceAndCity() {
        Member m = logInAsMember();
        m.recharge(new BigDecimal("300"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CMYMineSlidingMenuFragment()).commitNow();
        waitForText(host, "300.00");
        String shown = texts(host.getWindow().getDecorView());
        assertTrue(shown, shown.contains(m.memberName()) && shown.contains("杭州"));
    }
}
