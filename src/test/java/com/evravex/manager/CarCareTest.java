package com.evravex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.evravex.manager.activity.countdown.CMYCountDownActivity;
import com.evravex.manager.activity.manager.CMYMaintainManagerActivity;
import com.evravex.manager.activity.manager.CMYMaintainResultActivity;
import com.evravex.manager.activity.membermall.CMYProductDetailActivity;
import com.evravex.manager.activity.countdown.CMYCountDownRemindActivity;
import com.evravex.manager.application.CMYApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.Member;

/** The car-care tools from the home and card tabs: reminders, checks, plans, reports and the car keeper. */
public class CarCareTest extends AppTestBase {
    private static final long DAY = 86400000L;

    /**
     * Logs in and gives the member a car (the car screens' work: bought three years ago, 20000 km,
     * last maintained 200 days and 6000 km ago), known to the app as its default and current car.
     */
    private Member memberWithCar() throws Exception {
        Member m = logInAsMember();
        long now = System.currentTimeMillis() / 1000;
        JSONObject car = new JSONObject().put("RepoID", m.newId()).put("PlateNumber", "浙A12345").put("CarModel", "1111")
                .put("CarMileage", "20000").put("CarBuyTime", String.valueOf(now - 3 * 365 * 86400L))
                .put("LastMaintainTime", String.valueOf(now - 200 * 86400L)).put("LastMaintainMileage", "14000")
                .put("DefaultCar", "1").put("CarInfo", new JSONObject().put("MarketName", "2015-01"));
        m.cars.add(car);
        m.defaultCarId = car.getString("RepoID");
        CMYApplication.getInstance().getPreference().putBoolean("ExistDefaultCarModel", true);
        CMYApplication.getInstance().getPreference().putString("current_car", car.toString());
        return m;
    }

    /** Taps the first goods of a result screen's list; returns what that starts. */
    private static Intent openFirstGoods(Activity screen) {
        ListView list = screen.findViewById(R.id.list_scroll);
        waitUntil("goods listed", () -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.goods_layout).performClick();
        Intent product = nextStarted(screen);
        assertEquals(CMYProductDetailActivity.class.getName(), product.getComponent().getClassName());
        return product;
    }

    private static String day(long fromNow) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + fromNow));
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The date picker that the screen started answers with the date. */
    private static void pickDate(Activity screen, String date) {
        Intent picker = nextStarted(screen);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("key_intent_date", date));
    }

    @Test
    public void anInsuranceReminderSetShowsInTheCountDown() throws Exception {
        Member m = memberWithCar();
        CMYCountDownRemindActivity remind = start(CMYCountDownRemindActivity.class,
                new Intent().putExtra("countDownKey", 8197));
        waitForText(remind, "浙A12345");
        remind.findViewById(R.id.relayout_count_down_maintain_time).performClick();
        pickDate(remind, day(20 * DAY));
        remind.findViewById(R.id.btn_submit).performClick();
        waitUntil("saved", remind::isFinishing);
        assertTrue(m.defaultCar().optLong("InsuranceExpire") > 0);

        Intent next = nextStarted(remind);
        assertEquals(8193, next.getIntExtra("countDownKey", 0));
        CMYCountDownActivity countDown = start(CMYCountDownActivity.class, next);
        waitForText(countDown, day(20 * DAY));
        waitForText(countDown, "车险续保报价");
    }

    @Test
    public void theMaintenanceCheckListsGoodsThatOpenTheProductScreen() throws Exception {
        Member m = memberWithCar();
        CMYMaintainManagerActivity check = start(CMYMaintainManagerActivity.class, new Intent());
        check.findViewById(R.id.submit).performClick();
        Intent next = nextStarted(check);
        assertEquals(CMYMaintainResultActivity.class.getName(), next.getComponent().getClassName());
        CMYMaintainResultActivity result = start(CMYMaintainResultActivity.class, next);
        waitForText(result, "有2项需要更换，建议尽快保养");
        waitForText(result, "大保养套餐");
        assertEquals("80", m.defaultCar().optString("TestScore"));

        Intent product = openFirstGoods(result);
        assertEquals("702", product.getStringExtra("key_intent_id"));
        assertEquals(m.defaultCarId, product.getStringExtra("key_intent_carid"));
    }
}
