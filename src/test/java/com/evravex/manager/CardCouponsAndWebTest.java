package com.evravex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.evravex.manager.activity.card.CMYCardRecordActivity;
import com.evravex.manager.activity.cardfunction.CMYCarArchivesActivity;
import com.evravex.manager.activity.cardfunction.CMYCarRecordActivity;
import com.evravex.manager.activity.order.CMYMineOrderActivity;
import com.evravex.manager.activity.pay.CMYCouponActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.activity.carinsurancecard.CMYCicRechargeActivity;
import com.evravex.manager.activity.pay.CMYOrderPayActivity;
import com.evravex.manager.response.CMYPrivilegeServiceInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import stubserver.Member;

/** The card (recharge, transactions, car archives), coupons, the home pop-up and the web screen's routes. */
public class CardCouponsAndWebTest extends AppTestBase {

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next start of the screen class, waited for (the starts of others, like the login's main screen, are passed over). */
    private static Intent started(Activity activity, Class<?> screen) {
        Intent[] next = new Intent[1];
        waitUntil(screen.getSimpleName() + " started", () -> (next[0] = nextStarted(activity)) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    /** Whether a start of the screen class is waiting. */
    private static boolean anyStarted(Activity activity, Class<?> screen) {
        for (Intent next = nextStarted(activity); next != null; next = nextStarted(activity)) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return true;
            }
        }
        return false;
    }

    /** The view under the root showing exactly the text. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aRechargeConfirmedHandsItsOrderToThePayScreen() {
        Member m = logInAsMember();
        CMYCicRechargeActivity recharge = start(CMYCicRechargeActivity.class, new Intent());
        waitForText(recharge, "充值1000元 享金卡特权");
        withText(recharge.getWindow().getDecorView(), "充值1000元 享金卡特权").performClick();
        recharge.findViewById(R.id.bottom_btn).performClick();
        Intent pay = started(recharge, CMYOrderPayActivity.class);
        JSONObject order = m.rechargeOrders.get(0);
        assertEquals("1000", order.optString("rechargeAmount"));
        assertEquals(order.optString("UnitePayID"), pay.getStringExtra("key_intent_unitepayid"));
        assertEquals(4, pay.getIntExtra("key_intent_type", 0));
        assertEquals(1000.0, pay.getDoubleExtra("key_intent_price", 0), 0);
    }

    @Test
    public void aTypedAmountShowsTheLevelItReachesAndBelowTheStartAmountIsRefused() {
        Member m = logInAsMember();
        CMYCicRechargeActivity recharge = start(CMYCicRechargeActivity.class, new Intent());
        waitForText(recharge, "充值500元 享普通卡特权");
        EditText amount = recharge.findViewById(R.id.recharge_money_tv);
        amount.setText("1200");
        assertEquals("金卡可享特权", ((TextView) recharge.findViewById(R.id.grid_title)).getText().toString());
        Adapter grid = ((AdapterView<?>) recharge.findViewById(R.id.grid_view)).getAdapter();
        assertEquals("我的门店", ((CMYPrivilegeServiceInfo) grid.getItem(grid.getCount() - 1)).privilegeServiceName);
        amount.setText("50");
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.recharge_novip_tv).getVisibility());
        recharge.findViewById(R.id.bottom_btn).performClick();
        assertEquals("充值金额不能低于100元", ShadowToast.getTextOfLatestToast());
        advance(1000);
        assertFalse(anyStarted(recharge, CMYOrderPayActivity.class));
        assertTrue(m.rechargeOrders.isEmpty());
    }

    @Test
    public void aPaidRechargeShowsInTheCardTransactions() {
        Member m = logInAsMember();
        m.recharge(new BigDecimal("500"));
        CMYCardRecordActivity records = start(CMYCardRecordActivity.class, new Intent());
        waitForText(records, "车保卡充值");
        waitForText(records, "500.00");
    }

    @Test
    public void theCarArchivesShowTheLatestRecordsAndOpenTheirList() throws Exception {
        Member m = logInAsMember();
        JSONObject car = new JSONObject().put("RepoID", m.newId()).put("PlateNumber", "京A12345").put("CarInfo",
                new JSONObject().put("CarBrandName", "大众").put("CarSeriesName", "帕萨特").put("CarYearName", "2016")
                        .put("MarketName", "2016-03"));
        m.cars.add(car);
        m.cases.add(new JSONObject().put("CaseID", m.newId()).put("RepoID", car.get("RepoID")).put("ServiceType", "3")
                .put("Title", "小保养").put("Services", "机油 机滤").put("Status", "6").put("Instime", 1467331200L));
        m.cases.add(new JSONObject().put("CaseID", m.newId()).put("RepoID", car.get("RepoID")).put("ServiceType", "2")
                .put("Title", "更换刹车片").put("Services", "刹车片").put("Status", "2").put("Instime", 1467331200L));
        CMYApplication.getInstance().getPreference().putString("current_car", car.toString());
        CMYApplication.getInstance().getPreference().putBoolean("ExistDefaultCarModel", true);
        CMYCarArchivesActivity archives = start(CMYCarArchivesActivity.class, new Intent());
        waitForText(archives, "小保养");
        String shown = texts(archives.getWindow().getDecorView());
        assertTrue(shown, shown.contains("京A12345") && shown.contains("大众\t帕萨特\t2016款") && shown.contains("已完成")
                && shown.contains("更换刹车片") && shown.contains("未完成"));
        archives.findViewById(R.id.layout_remind).performClick();
        CMYCarRecordActivity records = start(CMYCarRecordActivity.class, started(archives, CMYCarRecordActivity.class));
        waitForText(records, "小保养");
        assertFalse(texts(records.getWindow().getDecorView()).contains("更换刹车片"));
    }

    @Test
    public void aCouponCodeExchangedIsListedAndLogged() {
        Member m = logInAsMember();
        CMYCouponActivity coupons = start(CMYCouponActivity.class, new Intent());
        waitForText(coupons, "新用户保养券");
        ((EditText) coupons.findViewById(R.id.coupon_et_code)).setText("cmy2016");
        coupons.findViewById(R.id.cmy_btn_getcoupon).performClick();
        waitForText(coupons, "保养代金券");
        assertEquals("CMY2016", m.exchangeLogs.get(0).optString("ExchangeCode"));
        coupons.findViewById(R.id.text_history).performClick();
        waitForText(coupons, "CMY2016");
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(texts(done.getWindow().getDecorView()).contains("兑换成功！"));
        withText(done.getWindow().getDecorView(), coupons.getString(android.R.string.ok)).performClick();
        started(coupons, CMYMineOrderActivity.class);
    }
}
