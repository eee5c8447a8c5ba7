package com.evravex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evravex.manager.activity.CMYMainActivity;
import com.evravex.manager.activity.CMYMyCarListActivity;
import com.evravex.manager.activity.car.CMYCarDetailActivity;
import com.evravex.manager.activity.car.CMYCarStoreActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.car.CMYCarArchives;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Member;

/** The garage, adding a car through the model guide, and the violation query. */
public class CarsTest extends AppTestBase {

    /** Starts the activity of the intent and waits for the text. */
    private static <T extends Activity> T open(Intent intent, String text) {
        @SuppressWarnings("unchecked")
        T a = (T) Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        if (text != null) {
            waitForText(a, text);
        }
        return a;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the nearest clickable view holding the text. */
    private static void click(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        waitUntil("click", () -> true);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void aCarAddedThroughTheGuideIsListedAndBecomesTheCurrentCarOnTheHomeTab() {
        Member member = logInAsMember();
        CMYMainActivity main = Robolectric.buildActivity(CMYMainActivity.class, new Intent()).setup().get();
        waitForText(main, "去添加车辆");
        main.findViewById(R.id.car_logo_iv).performClick();
        ActivityController<CMYCarDetailActivity> detailController = Robolectric.buildActivity(
                CMYCarDetailActivity.class, nextStarted(main)).setup();
        CMYCarDetailActivity detail = detailController.get();

        detail.findViewById(R.id.relayout_models).performClick();
        Activity brand = open(nextStarted(detail), "大众");
        click(root(brand), "大众");
        Activity series = open(nextStarted(brand), "朗逸");
        click(root(series), "朗逸");
        Activity year = open(nextStarted(series), "2016");
        click(root(year), "2016");
        Activity type = open(nextStarted(year), "1.6L 自动风尚版");
        click(root(type), "1.6L 自动风尚版");
        assertTrue(type.isFinishing());
        detailController.pause().resume();
        waitForText(detail, "大众朗逸1.6L 自动风尚版");

        detail.findViewById(R.id.car_detail_platenumber_btn).performClick();
        Dialog provinces = ShadowDialog.getLatestDialog();
        GridView grid = provinces.findViewById(R.id.caradd_gridview);
        grid.performItemClick(null, 13, 13);
        assertEquals("苏", ((TextView) detail.findViewById(R.id.car_detail_platenumber_btn)).getText().toString());
        ((EditText) detail.findViewById(R.id.car_detail_platenumber_et)).setText("A12345");
        ((EditText) detail.findViewById(R.id.car_detail_carmileage_et)).setText("12000");
        detail.findViewById(R.id.car_detail_submit_btn).performClick();
        waitUntil("car saved", detail::isFinishing);

        JSONObject car = member.defaultCar();
        assertEquals("苏A12345", car.optString("PlateNumber"));
        assertEquals("1121", car.optString("CarModel"));
        assertEquals(car.optString("RepoID"), CMYApplication.getInstance().getCarManager().getCurrentCar().RepoID);

        CMYCarStoreActivity store = Robolectric.buildActivity(CMYCarStoreActivity.class).setup().get();
        waitForText(store, "苏A12345");
        main.onAccountChanged();
        waitForText(main, "苏A12345");
    }

    /** A car of the member, put in the stand-in's state directly. */
    private static JSONObject addCar(Member member, String plate, String model) {
        JSONObject car = new JSONObject();
        try {
            car.put("RepoID", member.newId()).put("PlateNumber", plate).put("CarModel", model);
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        member.cars.add(car);
        // what the app keeps from the next answer's hanDefaultCar
        CMYApplication.getInstance().getPreference().putBoolean("ExistDefaultCarModel", true);
        return car;
    }

    /** The list row that holds the text. */
    private static View row(Activity a, String text) {
        View v = find(root(a), text);
        while (!(v.getParent() instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void theGarageSetsTheDefaultCarAndACarDeletedLeavesTheList() {
        Member member = logInAsMember();
        addCar(member, "浙A11111", "1111");
        JSONObject second = addCar(member, "浙B22222", "2111");
        CMYMainActivity main = Robolectric.buildActivity(CMYMainActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.cmy_my_garage_tv).performClick();
        Activity store = open(nextStarted(main), "浙B22222");
        click(row(store, "浙B22222"), "设为默认");
        waitUntil("default set", () -> member.defaultCarId.equals(second.optString("RepoID")));

        click(row(store, "浙A11111"), "删除");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), store.getString(android.R.string.ok));
        waitUntil("car deleted", () -> member.cars.size() == 1 && !texts(root(store)).contains("浙A11111"));
        assertTrue(texts(root(store)).contains("浙B22222"));
    }

    @Test
    public void aCarPickedFromMyCarsIsReturnedToTheScreenThatAsked() {
        Member member = logInAsMember();
        addCar(member, "浙A11111", "1111");
        addCar(member, "浙B22222", "2111");
        Activity list = Robolectric.buildActivity(CMYMyCarListActivity.class,
                new Intent().putExtra("repoId", "")).setup().get();
        waitForText(list, "浙B22222");
        View row = row(list, "浙B22222");
        ListView lv = (ListView) row.getParent();
        lv.performItemClick(row, lv.getPositionForView(row), 0);
        assertTrue(list.isFinishing());
        CMYCarArchives picked = (CMYCarArchives) shadowOf(list).getResultIntent().getSerializableExtra("car_list_data");
        assertEquals("浙B22222", picked.PlateNumber);
        assertEquals("丰田", picked.CarInfo.CarBrandName);
    }
}
