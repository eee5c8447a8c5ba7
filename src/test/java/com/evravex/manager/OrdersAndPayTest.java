package com.evravex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evravex.manager.activity.CMYMainActivity;
import com.evravex.manager.activity.CMYPayResultActivity;
import com.evravex.manager.activity.membermall.CMYProductDetailActivity;
import com.evravex.manager.activity.order.CMYMineOrderActivity;
import com.evravex.manager.activity.pay.CMYOrderPayActivity;
import com.evravex.manager.activity.util.CMYDoubleWheelActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;

import stubserver.Member;

/** Buying a product, paying it by balance or through a bank, my orders, red packets and the scan to pay. */
public class OrdersAndPayTest extends AppTestBase {

    /** Logs in a member with a default car and the balance given, under the main screen. */
    private Member memberWithCar(String balance) throws JSONException {
        Member m = logInAsMember();
        m.cars.add(new JSONObject().put("RepoID", "9001").put("PlateNumber", "浙A12345").put("CarModel", "1111"));
        m.defaultCarId = "9001";
        m.balance = new BigDecimal(balance);
        Robolectric.buildActivity(CMYMainActivity.class).setup();
        return m;
    }

    /** Opens the product, picks the area through the wheel and buys; returns the pay screen's intent. */
    private Intent buy(String productId) {
        CMYProductDetailActivity detail = Robolectric.buildActivity(CMYProductDetailActivity.class,
                new Intent().putExtra("key_intent_id", productId)).setup().get();
        waitForText(detail, "浙A12345");
        detail.findViewById(R.id.district_layout).performClick();
        Intent wheelIntent = nextStarted(detail);
        CMYDoubleWheelActivity wheel = Robolectric.buildActivity(CMYDoubleWheelActivity.class, wheelIntent).setup().get();
        wheel.findViewById(R.id.confirm).performClick();
        shadowOf(detail).receiveResult(wheelIntent, Activity.RESULT_OK, shadowOf(wheel).getResultIntent());
        detail.findViewById(R.id.bottom_btn).performClick();
        return started(detail, CMYOrderPayActivity.class);
    }

    /** Waits for the activity to start the screen, passing over others it starts. */
    private static Intent started(Activity activity, Class<?> screen) {
        Intent[] found = new Intent[1];
        waitUntil(screen.getSimpleName(), () -> {
            for (Intent i = nextStarted(activity); i != null && found[0] == null; i = nextStarted(activity)) {
                found[0] = i.getComponent().getClassName().equals(screen.getName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private CMYOrderPayActivity payScreen(Intent intent, String balanceText) {
        CMYOrderPayActivity pay = Robolectric.buildActivity(CMYOrderPayActivity.class, intent).setup().get();
        waitForText(pay, balanceText);
        return pay;
    }

    @Test
    public void aProductPaidByBalanceLowersItAndShowsPaidInMyOrders() throws JSONException {
        Member m = memberWithCar("500.00");
        CMYOrderPayActivity pay = payScreen(buy("101"), "车保卡余额：500.00元");
        pay.findViewById(R.id.order_info_buybtn).performClick();
        Intent result = started(pay, CMYPayResultActivity.class);
        assertEquals(new BigDecimal("301.00"), m.balance);
        assertEquals("1", m.orders.get(0).optString("OrderStatus"));
        waitForText(Robolectric.buildActivity(CMYPayResultActivity.class, result).setup().get(), "支付成功");

        CMYMineOrderActivity orders = Robolectric.buildActivity(CMYMineOrderActivity.class).setup().get();
        waitForText(orders, "已付款");
        waitForText(orders, "小保养套餐");
    }
}
