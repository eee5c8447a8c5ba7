/*
 * Drives the car screens under Robolectric against the test backend server: the home tab's add-car
 * entry and the model guide, the garage list, the car picker, the car detail editor with its
 * colour and date pickers, the violation add-vehicle and query screens, the missing-model report
 * and the brand side bar. A screen is built either directly or from the intent a previous screen
 * started, which started finds by polling the shadow's queue of started activities past any start
 * of the main screen. A picker's result is handed back by hand with receiveResult, because
 * activities built separately are not linked. The guide's choice is picked up by pausing and
 * resuming the asking screen before the model name is awaited. Cars are seeded straight into the
 * member's server state with addCar, and guideLeaves replaces a full guide walk.
 */
package com.evravex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.evravex.common.activity.SelectNormalDateActivity;
import com.evravex.manager.activity.CMYMainActivity;
import com.evravex.manager.activity.CMYMyCarListActivity;
import com.evravex.manager.activity.car.CMYCarDetailActivity;
import com.evravex.manager.activity.car.CMYCarStoreActivity;
import com.evravex.manager.activity.car.CMYGuideCarBrandActivity;
import com.evravex.manager.activity.queryviolation.CMYAddVehicleActivity;
import com.evravex.manager.activity.queryviolation.CMYVehicleListActivity;
import com.evravex.manager.activity.queryviolation.CMYVioLationQueryActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.common.dialog.CMYWheelDialog;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.utils.DateUtils;
import com.wheel.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Member;

/** The garage, adding a car through the model guide, and the violation query. */
public class CarsTest extends AppTestBase {

    /** Starts the activity of the intent and waits for the text. */
    private static <T extends Activity> T open(Intent intent, String text) {
        // The class comes from the intent's explicit component, so the intent must name one; setup
        // takes the screen through create, start and resume before any wait.
        @SuppressWarnings("unchecked")
        T a = (T) Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        // A null text skips the wait, for pickers that the caller checks itself.
        if (text != null) {
            waitForText(a, text);
        }
        return a;
    }

    /**
     * Loads the component's class by name for Robolectric; a name that does not load becomes an
     * AssertionError, so the test fails without declaring the checked exception.
     */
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
        // The text usually sits in a TextView inside a clickable row or button, so the climb goes
        // to the first ancestor with a click listener, or stays on the view itself when it has
        // one.
        View v = withText(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // The condition holds at once, so waitUntil returns at its first check.
        waitUntil("click", () -> true);
    }

    /**
     * The decor view spans the whole window, so searches from it reach the action bar as well as
     * the content.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * The home tab's car logo opens the detail screen; the guide fills the model, the date picker
     * the purchase date and the province grid the plate's prefix, and submitting saves the car as
     * the member's default.
     */
    @Test
    public void aCarAddedThroughTheGuideIsListedAndBecomesTheCurrentCarOnTheHomeTab() {
        Member member = logInAsMember();
        CMYMainActivity main = Robolectric.buildActivity(CMYMainActivity.class, new Intent()).setup().get();
        waitForText(main, "去添加车辆");
        main.findViewById(R.id.car_logo_iv).performClick();
        ActivityController<CMYCarDetailActivity> detailController = Robolectric.buildActivity(
                CMYCarDetailActivity.class, started(main)).setup();
        CMYCarDetailActivity detail = detailController.get();

        detail.findViewById(R.id.relayout_models).performClick();
        guide(detail, "本田", "雅阁", "2015", "2.0L 舒适版");
        // The guide's choice shows on the detail screen only after this pause and resume, as the
        // wait below expects.
        detailController.pause().resume();
        waitForText(detail, "本田雅阁2.0L 舒适版");
        // the purchase date's year wheel starts a year before the model year: 2014, 2015, 2016
        detail.findViewById(R.id.car_detail_buydate_rl).performClick();
        // Wheel indices are zero based: year 2 is 2016 in the list above, month 4 is the fifth
        // month, May, and day 19 is the 20th, giving the 2016-05-20 checked against CarBuyTime
        // below.
        pick(detail, date -> {
            ViewGroup wheels = date.findViewById(R.id.wheel_container);
            ((WheelView) wheels.getChildAt(0)).setCurrentItem(2);
            ((WheelView) wheels.getChildAt(1)).setCurrentItem(4);
            ((WheelView) wheels.getChildAt(2)).setCurrentItem(19);
            ((SelectNormalDateActivity) date).launchGo();
        });

        detail.findViewById(R.id.car_detail_platenumber_btn).performClick();
        Dialog provinces = ShadowDialog.getLatestDialog();
        GridView grid = provinces.findViewById(R.id.caradd_gridview);
        // Position 13 of the province grid is 苏, as the next line checks.
        grid.performItemClick(null, 13, 13);
        assertEquals("苏", ((TextView) detail.findViewById(R.id.car_detail_platenumber_btn)).getText().toString());
        ((EditText) detail.findViewById(R.id.car_detail_platenumber_et)).setText("A12345");
        ((EditText) detail.findViewById(R.id.car_detail_carmileage_et)).setText("12000");
        // The screen finishes once the save is done, so isFinishing marks the save.
        detail.findViewById(R.id.car_detail_submit_btn).performClick();
        waitUntil("car saved", detail::isFinishing);

        // The saved car is read back from the member's server state: the plate joins the province
        // button and the typed number, 苏 plus A12345.
        JSONObject car = member.defaultCar();
        assertEquals("苏A12345", car.optString("PlateNumber"));
        // The same model id that guideLeaves pairs with this type further down.
        assertEquals("3111", car.optString("CarModel"));
        assertEquals(DateUtils.dateToSeconds("2016-05-20"), car.optString("CarBuyTime"));
        // Saving also makes the car the app's current car, matched by RepoID.
        assertEquals(car.optString("RepoID"), CMYApplication.getInstance().getCarManager().getCurrentCar().RepoID);

        // A freshly built garage lists the new plate, and onAccountChanged makes the already open
        // home tab reload and show it.
        CMYCarStoreActivity store = Robolectric.buildActivity(CMYCarStoreActivity.class).setup().get();
        waitForText(store, "苏A12345");
        main.onAccountChanged();
        waitForText(main, "苏A12345");
    }

    /** A car of the member, put in the stand-in's state directly. */
    private static JSONObject addCar(Member member, String plate, String model) {
        // Builds the server's car record with only a fresh id from the member, the plate and the
        // model; other fields, such as brand names, reach the app from the server's data for the
        // model. A JSONException from put becomes an AssertionError, and the car goes last in
        // member.cars.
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
        // Climbs from the view with the text to the child directly under a list view, which is the
        // row; the text must sit inside an AbsListView.
        View v = withText(root(a), text);
        while (!(v.getParent() instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Two seeded cars: making the second the default shows on the server as defaultCarId, and
     * deleting the first through its confirm dialog leaves one car both on the server and on
     * screen.
     */
    @Test
    public void theGarageSetsTheDefaultCarAndACarDeletedLeavesTheList() {
        Member member = logInAsMember();
        addCar(member, "浙A11111", "1111");
        JSONObject second = addCar(member, "浙B22222", "2111");
        CMYMainActivity main = Robolectric.buildActivity(CMYMainActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.cmy_my_garage_tv).performClick();
        Activity store = open(started(main), "浙B22222");
        click(row(store, "浙B22222"), "设为默认");
        waitUntil("default set", () -> member.defaultCarId.equals(second.optString("RepoID")));

        click(row(store, "浙A11111"), "删除");
        // The delete asks for confirmation in a dialog whose button carries the platform's OK
        // text.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), store.getString(android.R.string.ok));
        waitUntil("car deleted", () -> member.cars.size() == 1 && !texts(root(store)).contains("浙A11111"));
        assertTrue(texts(root(store)).contains("浙B22222"));
    }

    /**
     * Tapping a row of the car list closes the list and returns the tapped car in its result
     * intent under car_list_data.
     */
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
        // performItemClick needs the row's adapter position, which is found from the row view.
        lv.performItemClick(row, lv.getPositionForView(row), 0);
        assertTrue(list.isFinishing());
        CMYCarArchives picked = (CMYCarArchives) shadowOf(list).getResultIntent().getSerializableExtra("car_list_data");
        assertEquals("浙B22222", picked.PlateNumber);
        // addCar never set a brand name, so this shows the returned car was filled in from the
        // server's data for model 2111.
        assertEquals("丰田", picked.CarInfo.CarBrandName);
    }

    /** The next screen the app starts, past the main screen that the login asks for. */
    private static Intent started(Activity screen) {
        // A one-element array carries the found intent out of the lambda, which may only capture
        // effectively final locals. Each poll takes the next recorded start off the shadow's
        // queue, so a start skipped here, such as the main screen's, is gone for later calls too;
        // the wait ends at the first other start.
        Intent[] found = new Intent[1];
        waitUntil("next screen", () -> {
            ShadowActivity.IntentForResult r = shadowOf(screen).getNextStartedActivityForResult();
            if (r != null && !r.intent.getComponent().getClassName().equals(CMYMainActivity.class.getName())) {
                found[0] = r.intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Walks the model guide the screen opened: brand, series, year and type. */
    private static void guide(Activity screen, String... choices) {
        // Each choice is clicked on the screen the previous step started, after its text has
        // shown; the screen of the last choice must then be finishing, so the guide has returned.
        for (String choice : choices) {
            screen = open(started(screen), choice);
            click(root(screen), choice);
        }
        assertTrue(screen.isFinishing());
    }

    /** Runs the picker the screen started and hands its result back to the screen. */
    private static Activity pick(Activity screen, java.util.function.Consumer<Activity> choose) {
        // The started intent is kept so receiveResult can match the result to the request the
        // screen made; the picker must have finished by itself after choose, and its result code
        // and intent are passed back.
        Intent started = started(screen);
        Activity picker = open(started, null);
        choose.accept(picker);
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    /**
     * A seeded car is loaded by its RepoID; colour index 3 gives 红色, and both date pickers are
     * confirmed untouched, so both dates equal the pickers' opening date.
     */
    @Test
    public void aCarIsEditedWithItsColourAndDates() {
        Member member = logInAsMember();
        JSONObject car = addCar(member, "浙A11111", "1111");
        ActivityController<CMYCarDetailActivity> controller = Robolectric.buildActivity(CMYCarDetailActivity.class,
                new Intent().putExtra("key_intent_data", car.optString("RepoID"))).setup();
        CMYCarDetailActivity detail = controller.get();
        waitForText(detail, "A11111");
        // The model's full name comes from the server's data for model 1111, and a seeded car is
        // not marked as used.
        assertTrue(texts(root(detail)).contains("大众朗逸1.6L 自动舒适版"));
        assertFalse(((RadioButton) detail.findViewById(R.id.car_detail_isusedcar_yes)).isChecked());

        detail.findViewById(R.id.car_detail_carcolor_rl).performClick();
        pick(detail, grid -> {
            GridView colours = grid.findViewById(R.id.pop_gv);
            // Position 3 of the colour grid is 红色, as checked below; pop_btn confirms the choice.
            colours.performItemClick(null, 3, 3);
            grid.findViewById(R.id.pop_btn).performClick();
        });
        assertEquals("红色", ((TextView) detail.findViewById(R.id.car_detail_carcolor_tv)).getText().toString());

        detail.findViewById(R.id.car_detail_buydate_rl).performClick();
        pick(detail, date -> ((com.evravex.common.activity.SelectNormalDateActivity) date).launchGo());
        detail.findViewById(R.id.car_detail_lastmaintaintime_rl).performClick();
        pick(detail, date -> ((com.evravex.common.activity.SelectNormalDateActivity) date).launchGo());
        // both pickers open at January 1st of the year before the model year (2015)
        assertEquals("2014年01月01日",
                ((TextView) detail.findViewById(R.id.car_detail_buydate_tv)).getText().toString());

        ((EditText) detail.findViewById(R.id.car_detail_carmileage_et)).setText("30000");
        ((EditText) detail.findViewById(R.id.car_detail_lastmaintainmileage_et)).setText("25000");
        // A mileage of 30000 is above the 25000 of the last maintenance, so the check that refuses
        // 2000 against 1000 further down lets this save through.
        detail.findViewById(R.id.car_detail_submit_btn).performClick();
        waitUntil("car saved", detail::isFinishing);
        assertEquals("红色", car.optString("CarColor"));
        assertEquals("30000", car.optString("CarMileage"));
        assertEquals("25000", car.optString("LastMaintainMileage"));
        assertEquals(com.evravex.manager.utils.DateUtils.dateToSeconds("2014-01-01"), car.optString("CarBuyTime"));
        // Both pickers returned the same untouched opening date, so both times are equal.
        assertEquals(car.optString("CarBuyTime"), car.optString("LastMaintainTime"));
    }

    @Test
    public void theColourGridConfirmedWithNoColourChosenKeepsTheCarsColour() throws Exception {
        Member member = logInAsMember();
        // put returns the same object, so the seeded car already has 白色 as its colour when the
        // screen loads it.
        JSONObject car = addCar(member, "浙A11111", "1111").put("CarColor", "白色");
        CMYCarDetailActivity detail = Robolectric.buildActivity(CMYCarDetailActivity.class,
                new Intent().putExtra("key_intent_data", car.optString("RepoID"))).setup().get();
        waitForText(detail, "白色");
        detail.findViewById(R.id.car_detail_carcolor_rl).performClick();
        Intent started = started(detail);
        Activity grid = open(started, null);
        // Confirming with no colour chosen leaves the grid open; whatever result it holds is still
        // delivered, to check that the screen keeps the car's colour.
        grid.findViewById(R.id.pop_btn).performClick();
        shadowOf(detail).receiveResult(started, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        assertEquals("白色", ((TextView) detail.findViewById(R.id.car_detail_carcolor_tv)).getText().toString());
        assertFalse(grid.isFinishing());
    }

    @Test
    public void aPickerWithoutAYearFloorIsNotHeldToTheFloorOfThePickerBefore() {
        // The first picker, with a date of 2016-05-20 and a year floor of 2014, is confirmed only
        // so that a floor has been in use before. The second gets 2010, four years under that
        // floor, and no floor of its own, and must return its date as given.
        Intent floored = new Intent(CMYApplication.getInstance(), SelectNormalDateActivity.class)
                .putExtra("key_intent_date", "2016-05-20").putExtra("key_intent_year", "2014");
        ((SelectNormalDateActivity) open(floored, null)).launchGo();
        // as the last-maintenance row opens it for a car without a model year
        Activity date = open(new Intent(CMYApplication.getInstance(), SelectNormalDateActivity.class)
                .putExtra("key_intent_date", "2010-03-01"), null);
        ((SelectNormalDateActivity) date).launchGo();
        assertEquals("2010-03-01", shadowOf(date).getResultIntent().getStringExtra("key_intent_date"));
    }

    /** The add-vehicle screen as the vehicle list starts it, with the city rules loaded and a plate typed. */
    private static ActivityController<CMYAddVehicleActivity> addVehicle(String plate) {
        // Built with no extras, and the controller is returned so the caller can pause and resume
        // the screen around the guide.
        ActivityController<CMYAddVehicleActivity> controller = Robolectric.buildActivity(CMYAddVehicleActivity.class).setup();
        CMYAddVehicleActivity add = controller.get();
        // the tap does nothing until the detail answer has brought the city rules
        waitUntil("city rules", () -> {
            add.findViewById(R.id.relayout_city).performClick();
            return ShadowDialog.getLatestDialog() instanceof CMYWheelDialog;
        });
        // Confirming the city wheel without turning it takes its first city, 杭州.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("杭州", ((TextView) add.findViewById(R.id.tv_city)).getText().toString());
        ((EditText) add.findViewById(R.id.et_num)).setText(plate);
        return controller;
    }

    @Test
    public void aViolationVehicleAddedIsQueried() {
        Member member = logInAsMember();
        ActivityController<CMYAddVehicleActivity> controller = addVehicle("A12345");
        CMYAddVehicleActivity add = controller.get();
        add.findViewById(R.id.relayout_models).performClick();
        guide(add, "丰田", "卡罗拉", "2016", "1.2T CVT GL");
        controller.pause().resume();
        // Unlike the detail screen, this screen's model name carries the year 2016 between series
        // and type.
        waitForText(add, "丰田卡罗拉20161.2T CVT GL");
        ((EditText) add.findViewById(R.id.et_identification_code)).setText("123456");
        ((EditText) add.findViewById(R.id.et_engine_code)).setText("E99887");
        add.findViewById(R.id.btn_submit).performClick();
        waitUntil("vehicle added", add::isFinishing);
        JSONObject car = member.defaultCar();
        // The typed A12345 is saved with the 浙 prefix.
        assertEquals("浙A12345", car.optString("PlateNumber"));
        assertEquals("E99887", car.optString("EngineNumber"));

        Activity query = Robolectric.buildActivity(CMYVioLationQueryActivity.class).setup().get();
        // The query opens on the new default car, and both its plate and its violation record
        // show.
        waitForText(query, "机动车违反禁令标志指示");
        assertTrue(texts(root(query)).contains("浙A12345"));
        assertTrue(texts(root(query)).contains("300"));
    }

    @Test
    public void aVehicleOfACityAskingForTheWholeFrameNumberIsSavedAndListed() {
        Member member = logInAsMember();
        CMYAddVehicleActivity add = addVehicle("A54321").get();
        add.findViewById(R.id.relayout_city).performClick();
        Dialog cities = ShadowDialog.getLatestDialog();
        // The confirm button and the wheels share a grandparent, whose second child is the city
        // wheel.
        View confirm = withText(cities.getWindow().getDecorView(), "确定");
        ((WheelView) ((ViewGroup) confirm.getParent().getParent()).getChildAt(1)).setCurrentItem(2); // 杭州, 上海, 南京
        click(cities.getWindow().getDecorView(), "确定");
        assertEquals("南京", ((TextView) add.findViewById(R.id.tv_city)).getText().toString());
        ((EditText) add.findViewById(R.id.et_identification_code)).setText("LSVNB4187GN123456");
        // Skips the guide: the car manager gets model 3111, and refreshCarModel shows it on the
        // screen.
        guideLeaves("3111", "2.0L 舒适版");
        add.refreshCarModel();
        add.findViewById(R.id.btn_submit).performClick();
        waitUntil("vehicle added", add::isFinishing);
        assertEquals("LSVNB4187GN123456", member.defaultCar().optString("VehicleNumber"));
        // The vehicle list, opened on its own, shows the new plate with the city it was saved
        // under.
        Activity list = open(new Intent(CMYApplication.getInstance(), CMYVehicleListActivity.class).putExtra("repoId", ""), "浙A54321");
        assertTrue(texts(root(list)).contains("南京"));
    }

    @Test
    public void switchingCarsOnTheViolationQueryOfAMemberWithoutCarsOpensTheVehicleList() {
        logInAsMember();
        // The default-car flag is set although the member has no cars.
        CMYApplication.getInstance().getPreference().putBoolean("ExistDefaultCarModel", true);
        Activity query = Robolectric.buildActivity(CMYVioLationQueryActivity.class).setup().get();
        waitForText(query, "您还没有添加车辆");
        ((View) query.findViewById(R.id.actionbar_item).getParent()).performClick();
        assertEquals(CMYVehicleListActivity.class.getName(), started(query).getComponent().getClassName());
    }

    @Test
    public void aViolationQueryOpenedForACarQueriesThatCar() throws Exception {
        Member member = logInAsMember();
        addCar(member, "浙A11111", "1111");
        JSONObject second = addCar(member, "浙B22222", "2111");
        String path = "evravex/app/member/car/peccancyinfo/detail/page";
        // The endpoint's handler is kept and wrapped so that each call first records its repoId;
        // the list is copy-on-write because the handler may run off the test thread while the test
        // reads the list.
        stubserver.BackendServer.Endpoint violations = endpointOf(path);
        java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        server.on(path, stubserver.BackendServer.Access.MEMBER, call -> {
            asked.add(call.param("repoId"));
            return violations.answer(call);
        });
        try {
            Activity query = Robolectric.buildActivity(CMYVioLationQueryActivity.class,
                    new Intent().putExtra("key_intent_type", second.optString("RepoID"))).setup().get();
            finishPendingRequests();
            // Exactly two requests, both for the car named by key_intent_type, none for the first
            // car.
            assertEquals(java.util.Arrays.asList(second.optString("RepoID"), second.optString("RepoID")), asked);
            assertTrue(texts(root(query)).contains("浙B22222"));
        } finally {
            // The kept handler goes back even when an assertion fails, so later tests get the
            // usual answers.
            server.on(path, stubserver.BackendServer.Access.MEMBER, violations);
        }
    }

    /** The car model the guide's last step leaves with the car manager, and its return flag. */
    private static void guideLeaves(String model, String name) {
        // A screen such as the detail or add-vehicle one reads the archives set here on the car
        // manager, together with the flag, as a finished guide.
        CMYCarArchives car = new CMYCarArchives();
        car.CarModel = model;
        car.CarInfo.MarketName = name;
        CMYApplication.getInstance().getCarManager().setCarArchives(car);
        CMYApplication.getInstance().getPreference().put("download_path", "2");
    }

    @Test
    public void aShortPlateAndALastMaintenanceBeyondTheMileageAreRefused() {
        Member member = logInAsMember();
        guideLeaves("1111", "1.6L 自动舒适版");
        CMYCarDetailActivity detail = Robolectric.buildActivity(CMYCarDetailActivity.class).setup().get();
        assertTrue(texts(root(detail)).contains("1.6L 自动舒适版"));
        ((EditText) detail.findViewById(R.id.car_detail_platenumber_et)).setText("A1234");
        detail.findViewById(R.id.car_detail_submit_btn).performClick();
        assertEquals(detail.getString(R.string.dtd_str_notnull_inputcarnum), ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.car_detail_platenumber_et)).setText("A12345");
        ((EditText) detail.findViewById(R.id.car_detail_carmileage_et)).setText("1000");
        ((EditText) detail.findViewById(R.id.car_detail_lastmaintainmileage_et)).setText("2000");
        detail.findViewById(R.id.car_detail_submit_btn).performClick();
        assertEquals(detail.getString(R.string.dtd_str_maintain_input_mile_error), ShadowToast.getTextOfLatestToast());
        // A second of simulated time lets any request sent by mistake reach the server before the
        // empty-list check.
        advance(1000);
        assertTrue(member.cars.isEmpty());
    }

    @Test
    public void anEmptyPlateOrEngineNumberIsRefusedBeforeSending() {
        Member member = logInAsMember();
        // The plate is left empty, so the first submit fails on the plate.
        CMYAddVehicleActivity add = addVehicle("").get();
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals(add.getString(R.string.dtd_str_notnull_selectcarnum), ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.et_num)).setText("A12345");
        // With the plate and the model in place and only the identification code typed, the
        // missing engine number is the next refusal.
        guideLeaves("1111", "1.6L 自动舒适版");
        add.refreshCarModel();
        ((EditText) add.findViewById(R.id.et_identification_code)).setText("123456");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals(add.getString(R.string.cmy_add_vehicle_car_engine_none), ShadowToast.getTextOfLatestToast());
        advance(1000);
        assertTrue(member.cars.isEmpty());
    }

    @Test
    public void aModelMissingFromTheGuideIsReported() {
        Member member = logInAsMember();
        Activity brand = open(new Intent(CMYApplication.getInstance(), CMYGuideCarBrandActivity.class), "大众");
        // The not-my-brand entry opens a popup window, whose spinner_refresh view starts the
        // report screen.
        click(root(brand), brand.getString(R.string.cmy_isnot_carbrand));
        shadowOf(brand.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.spinner_refresh).performClick();
        Activity report = open(started(brand), "没有我的品牌");
        ((EditText) report.findViewById(R.id.cmy_addcar_name)).setText("红旗 H5");
        report.findViewById(R.id.cmy_submit_button).performClick();
        waitUntil("reported", () -> member.feedback.contains("红旗 H5"));
        waitUntil("thanks", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("提交成功"));
        ShadowDialog.getLatestDialog().findViewById(R.id.cmy_dialog_confirmbtn).performClick();
        assertTrue(report.isFinishing());
    }

    @Test
    public void theVehicleListKeepsTheCheckedVehicleAndSendsAnIncompleteOneToBeCompleted() throws Exception {
        Member member = logInAsMember();
        JSONObject bare = addCar(member, "浙A11111", "1111");
        // Only the second car has a city station and an engine number, which makes it the complete
        // one.
        JSONObject ready = addCar(member, "浙B22222", "2111").put("CityStationID", "2").put("EngineNumber", "E1");
        Activity list = open(new Intent(CMYApplication.getInstance(), CMYVehicleListActivity.class)
                .putExtra("repoId", "").putExtra("area", "浙A11111"), "浙B22222");
        // Although the area extra names the first plate, the list stores the complete car's id as
        // repoId and marks the other car with the no_per text.
        assertEquals(ready.optString("RepoID"), CMYApplication.getInstance().getPreference().getString("repoId", ""));
        assertTrue(texts(root(list)).contains(list.getString(R.string.cmy_violation_query_no_per)));

        click(row(list, "浙A11111"), "浙A11111");
        // Confirming the dialog for the incomplete car starts the add-vehicle screen with that
        // car's repoId.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(android.R.string.ok));
        Intent edit = started(list);
        assertEquals(CMYAddVehicleActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(bare.optString("RepoID"), edit.getStringExtra("repoId"));

        click(row(list, "浙B22222"), "浙B22222");
        // Tapping the complete car stores its id and closes the list.
        assertEquals(ready.optString("RepoID"), CMYApplication.getInstance().getPreference().getString("repoId", ""));
        assertTrue(list.isFinishing());
    }

    @Test
    public void theSideBarShowsTheTouchedLetterUntilReleased() {
        Activity brand = open(new Intent(CMYApplication.getInstance(), CMYGuideCarBrandActivity.class), "丰田");
        View bar = brand.findViewById(R.id.sidebar);
        bar.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                bar.getWidth(), bar.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        // The bar is taken as 28 equal rows, '#' then A to Z; 6.5 rows down is the middle of the
        // seventh row, F.
        float f = bar.getHeight() * 6.5f / 28; // '#', A ... F
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, f, 0));
        TextView letter = brand.findViewById(R.id.show_char);
        assertEquals(View.VISIBLE, letter.getVisibility());
        assertEquals("F", letter.getText().toString());
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, f, 0));
        // Two seconds after release the letter is hidden.
        advance(2000);
        assertEquals(View.GONE, letter.getVisibility());
    }
}
