package com.evravex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.RatingBar;

import com.evravex.dtd.activity.CMYOrderAllActivity;
import com.evravex.dtd.activity.CMYOrderEvaluationActivity;
import com.evravex.dtd.activity.CMYUpdatePasswdActivity;
import com.evravex.dtd.fragment.CMYCouponHistoryFragment;
import com.evravex.dtd.fragment.CMYOrderAllFragment;
import com.evravex.dtd.fragment.CMYOrderPayFragment;
import com.evravex.dtd.fragment.CMYOrderValuateFragment;
import com.evravex.dtd.fragment.CMYReceptionCenterAccFragment;
import com.evravex.dtd.fragment.CMYReceptionCenterAllFragment;
import com.evravex.dtd.service.BkdService;
import com.evravex.dtd.service.UpdateAppService;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.db.CarDbHelper;
import com.evravex.manager.activity.pay.CMYOrderPayActivity;
import com.evravex.manager.activity.setting.CMYSettingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import org.robolectric.Robolectric;

import stubserver.Member;

/** The other-version (com/evravex/dtd) screens, services and fragments of issue 23's second part, each started as its caller starts it. */
public class OtherVersionScreens2Test extends AppTestBase {

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A plain activity holding the fragment, as the other version's tab screens held theirs. */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void settingsRowChangesThePasswordOnlyWithTheRightOldOne() {
        Member m = logInAsMember();
        m.password = "oldpass1";
        CMYSettingActivity s = start(CMYSettingActivity.class, new Intent());
        s.findViewById(R.id.cmy_activity_setting_updatepwd).performClick();
        CMYUpdatePasswdActivity a = start(CMYUpdatePasswdActivity.class, startedAfter(s, CMYUpdatePasswdActivity.class));
        assertTrue(texts(a.getWindow().getDecorView()).contains("修改密码\n"));
        ((EditText) a.findViewById(R.id.cmy_updatepwd_oldpwd)).setText("wrongpass");
        ((EditText) a.findViewById(R.id.cmy_updatepwd_newpwd)).setText("newpass2");
        ((EditText) a.findViewById(R.id.cmy_updatepwd_confirmationpwd)).setText("newpass2");
        a.findViewById(R.id.top_action_go_tv).performClick();
        waitUntil("a wrong old password refused", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("oldpass1", m.password);
        ((EditText) a.findViewById(R.id.cmy_updatepwd_oldpwd)).setText("oldpass1");
        ((EditText) a.findViewById(R.id.cmy_updatepwd_newpwd)).setText("newpass2");
        ((EditText) a.findViewById(R.id.cmy_updatepwd_confirmationpwd)).setText("newpass2");
        a.findViewById(R.id.top_action_go_tv).performClick();
        waitUntil("the password changed", a::isFinishing);
        assertEquals("newpass2", m.password);
    }

    @Test
    public void carCategorySyncStoresTheCategoriesTheStandInSent() {
        new CarDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("cmy4_car_category", null, null);
        assertTrue(CMYApplication.getInstance().getCarDBManager().getCarCategories("1", "2").isEmpty());
        Robolectric.buildService(BkdService.class, new Intent()).create().startCommand(0, 1);
        waitUntil("categories synced", () -> !CMYApplication.getInstance().getPreferences().get("last_update_time", "").isEmpty());
        assertEquals("朗逸", CMYApplication.getInstance().getCarDBManager().getCarCategories("1", "2").get(0).Name);
    }

    @Test
    public void updateAppServiceDownloadsANewerVersionSilently() throws Exception {
        server.seed().root.getJSONObject("version").put("versionCode", "2");
        try {
            Robolectric.buildService(UpdateAppService.class, new Intent()).create().startCommand(0, 1);
            waitUntil("downloaded", () -> !CMYApplication.getInstance().getPreference().getString("app_apk_url", "").isEmpty());
            assertEquals(2, CMYApplication.getInstance().getPreference().getInt("app_versioncode", 0));
            assertTrue(new File(CMYApplication.getInstance().getPreference().getString("app_apk_url", "")).length() > 0);
        } finally {
            server.seed().root.getJSONObject("version").put("versionCode", "1");
        }
    }

    @Test
    public void orderTabsListTheMembersOrdersOfTheirKind() throws Exception {
        Member m = logInAsMember();
        m.orders.add(new JSONObject().put("OrderID", m.newId()).put("UnitePayID", "P8").put("OrderStatus", "1")
                .put("ProductName", "小保养套餐").put("TotalMoney", "298.00").put("Instime", "2026-12-01").put("ServiceStatus", 8));
        m.orders.add(new JSONObject().put("OrderID", m.newId()).put("UnitePayID", "P9").put("OrderStatus", "0")
                .put("ProductName", "轮胎换位").put("TotalMoney", "60.00").put("Instime", "2026-12-02"));
        FragmentActivity all = host(new CMYOrderAllFragment());
        waitForText(all, "轮胎换位");
        assertTrue(texts(all.getWindow().getDecorView()).contains("小保养套餐"));
        CMYOrderPayFragment toPay = new CMYOrderPayFragment();
        FragmentActivity pay = host(toPay);
        toPay.isMainActivity();
        waitForText(pay, "轮胎换位");
        assertFalse(texts(pay.getWindow().getDecorView()).contains("小保养套餐"));
        withText(pay.getWindow().getDecorView(), "支付状态").performClick();
        assertEquals("P9", startedAfter(pay, CMYOrderPayActivity.class).getStringExtra("key_intent_unitepayid"));
        CMYOrderValuateFragment toEvaluate = new CMYOrderValuateFragment();
        FragmentActivity evaluate = host(toEvaluate);
        toEvaluate.isMainActivity();
        waitForText(evaluate, "小保养套餐");
        assertFalse(texts(evaluate.getWindow().getDecorView()).contains("轮胎换位"));
    }

    /** The fragment with the case filter its live base reads (as the live reception centre gives it). */
    private static Fragment withFilter(Fragment fragment, String status) {
        Bundle args = new Bundle();
        args.putString("key_intent_id", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Test
    public void receptionCentreTabsListTheMembersCasesOfTheirKind() throws Exception {
        Member m = logInAsMember();
        for (String[] c : new String[][] {{"0", "刹车有异响"}, {"1", "更换机油"}}) {
            m.cases.add(new JSONObject().put("CaseID", m.newId()).put("CaseCode", "AJ" + c[0]).put("CaseType", "3").put("Status", c[0])
                    .put("Title", "维修预约").put("Content", c[1]).put("ClientName", "张三").put("ClientMobile", m.phone)
                    .put("Instime", System.currentTimeMillis() / 1000).put("Imgs", new JSONArray()));
        }
        FragmentActivity all = host(withFilter(new CMYReceptionCenterAllFragment(), ""));
        waitForText(all, "刹车有异响");
        assertTrue(texts(all.getWindow().getDecorView()).contains("更换机油"));
        FragmentActivity accepted = host(withFilter(new CMYReceptionCenterAccFragment(), "1"));
        waitForText(accepted, "更换机油");
        assertFalse(texts(accepted.getWindow().getDecorView()).contains("刹车有异响"));
    }

    @Test
    public void couponHistoryTabListsTheUsedCoupons() throws Exception {
        Member m = logInAsMember();
        m.coupons.get(0).put("BonusStatus", "1");
        m.coupons.add(new JSONObject().put("BonusID", m.newId()).put("BonusName", "洗车券").put("BonusMoney", "20")
                .put("LimitDesc", "").put("ExpireTime", "4102415999").put("BonusStatus", "0").put("Instime", "0"));
        CMYCouponHistoryFragment history = new CMYCouponHistoryFragment();
        FragmentActivity host = host(history);
        history.isMainActivity();
        waitForText(host, "新用户保养券");
        assertFalse(texts(host.getWindow().getDecorView()).contains("洗车券"));
    }

    @Test
    public void allOrdersScreenListsTheOrdersAndPaysOne() throws Exception {
        Member m = logInAsMember();
        m.orders.add(new JSONObject().put("OrderID", m.newId()).put("UnitePayID", "P9").put("OrderStatus", "0")
                .put("ProductName", "轮胎换位").put("TotalMoney", "60.00").put("Instime", "2026-12-02"));
        CMYOrderAllActivity a = start(CMYOrderAllActivity.class, new Intent());
        waitForText(a, "轮胎换位");
        assertTrue(texts(a.getWindow().getDecorView()).contains("全部"));
        withText(a.getWindow().getDecorView(), "支付状态").performClick();
        assertEquals("P9", startedAfter(a, CMYOrderPayActivity.class).getStringExtra("key_intent_unitepayid"));
    }

    @Test
    public void orderEvaluationScreenSendsTheReviewAndThenShowsIt() throws Exception {
        Member m = logInAsMember();
        JSONObject o = new JSONObject().put("OrderID", m.newId()).put("UnitePayID", "P8").put("OrderStatus", "1")
                .put("ProductName", "小保养套餐").put("TotalMoney", "298.00").put("Instime", "2026-12-01").put("ServiceStatus", 7);
        m.orders.add(o);
        CMYOrderEvaluationActivity a = start(CMYOrderEvaluationActivity.class, new Intent().putExtra("unite_pay_id", "P8"));
        waitForText(a, "小保养套餐");
        ((RatingBar) a.findViewById(R.id.orderinfo_ratingbar_project)).setRating(4);
        ((RatingBar) a.findViewById(R.id.orderinfo_ratingbar_sa)).setRating(5);
        ((EditText) a.findViewById(R.id.et_content)).setText("师傅很专业");
        a.findViewById(R.id.btn_gosubmit).performClick();
        waitForText(a, a.getString(R.string.dtd_str_share));
        assertEquals(8, o.getInt("ServiceStatus"));
        assertEquals("4.0", o.getString("ServiceScore"));
        assertEquals("5.0", o.getString("SaScore"));
        assertTrue(texts(a.getWindow().getDecorView()).contains("师傅很专业"));
    }
}
