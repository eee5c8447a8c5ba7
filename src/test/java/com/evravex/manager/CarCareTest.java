/*
 * Robolectric tests that drive the car-care screens against a local server whose per-member state
 * (`Member`) each test seeds and then reads back. `memberWithCar` puts the car both on the server
 * member and in the app preferences as `current_car`. A test that changes the car afterwards
 * writes the preference again before starting a screen, because the check and plan screens work
 * from that copy. Each test starts a screen with `start`, clicks through it and waits for shown
 * text. It then asserts either on what the member recorded or on the `Intent` fetched through
 * `startedAfter`, which is passed to `start` to open the next screen. `runCheck`, `pickDate`,
 * `find` and `clickButton` bundle the repeated steps: the maintenance check, answering the date
 * picker and working the wheel dialog.
 */
package com.evravex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.evravex.manager.activity.CMYAskResultActivity;
import com.evravex.manager.activity.CMYMainActivity;
import com.evravex.manager.activity.CMYQuestionPageActivity;
import com.evravex.manager.activity.CMYWholeReportActivity;
import com.evravex.manager.activity.countdown.CMYCountDownActivity;
import com.evravex.manager.activity.manager.CMYConserveManagerActivity;
import com.evravex.manager.activity.manager.CMYConserveProgramActivity;
import com.evravex.manager.activity.manager.CMYConserveServiceIntroduceActivity;
import com.evravex.manager.activity.manager.CMYExamineReportNewActivity;
import com.evravex.manager.activity.manager.CMYSafeManagerActivity;
import com.evravex.manager.activity.manager.CMYSafeProgramActivity;
import com.evravex.manager.activity.mine.CMYMineCarKeeperActivity;
import com.evravex.manager.activity.mine.CMYServiceCateGoryActivity;
import com.evravex.manager.activity.reception.CMYQuickOrderActivity;
import com.evravex.manager.activity.reception.CMYReceptionDetailActivity;
import com.evravex.manager.activity.manager.CMYMaintainManagerActivity;
import com.evravex.manager.activity.manager.CMYMaintainResultActivity;
import com.evravex.manager.activity.membermall.CMYProductDetailActivity;
import com.evravex.manager.activity.countdown.CMYCountDownRemindActivity;
import com.evravex.manager.application.CMYApplication;

import com.wheel.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.Member;

/** The car-care tools from the home and card tabs: reminders, checks, plans, reports and the car keeper. */
public class CarCareTest extends AppTestBase {
    /**
     * Milliseconds in a day (24 × 60 × 60 × 1000), because `day` takes a millisecond offset;
     * `day(20 * DAY)` is the date twenty days ahead and `day(-20 * DAY)` twenty days back.
     */
    private static final long DAY = 86400000L;

    /**
     * Logs in and gives the member a car (the car screens' work: bought three years ago, 20000 km,
     * last maintained 200 days and 6000 km ago), known to the app as its default and current car.
     */
    private Member memberWithCar() throws Exception {
        // The base class's login returns the member whose lists (`cars`, `cases`, `questions`…)
        // the server reads and writes, so tests can seed it and later inspect it.
        Member m = logInAsMember();
        // The car fields hold Unix seconds as strings, so the clock is cut to seconds; three years
        // back is 3 × 365 × 86400 = 94608000 s, leap days ignored.
        long now = System.currentTimeMillis() / 1000;
        // Current mileage 20000 less last maintenance mileage 14000 gives the 6000 km since
        // maintenance; the check and reminder tests below count on these values.
        JSONObject car = new JSONObject().put("RepoID", m.newId()).put("PlateNumber", "浙A12345").put("CarModel", "1111")
                .put("CarMileage", "20000").put("CarBuyTime", String.valueOf(now - 3 * 365 * 86400L))
                .put("LastMaintainTime", String.valueOf(now - 200 * 86400L)).put("LastMaintainMileage", "14000")
                .put("DefaultCar", "1").put("CarInfo", new JSONObject().put("MarketName", "2015-01"));
        // Adding the car and setting `defaultCarId` lets later assertions read it back through
        // `m.defaultCar()` and compare ids with `m.defaultCarId`.
        m.cars.add(car);
        m.defaultCarId = car.getString("RepoID");
        // The preference holds a string snapshot of the car, so later `put`s on `m.defaultCar()`
        // don't reach it; tests that change the car rewrite `current_car` themselves, as the
        // perfect-order and refusal tests do.
        CMYApplication.getInstance().getPreference().putBoolean("ExistDefaultCarModel", true);
        CMYApplication.getInstance().getPreference().putString("current_car", car.toString());
        return m;
    }

    /** Taps the first goods of a result screen's list; returns what that starts. */
    private static Intent openFirstGoods(Activity screen) {
        // Rows only exist once the list has been laid out from the server's answer, hence the wait
        // on the child count before taking row 0.
        ListView list = screen.findViewById(R.id.list_scroll);
        waitUntil("goods listed", () -> list.getChildCount() > 0);
        // The click goes to the row's `goods_layout` child, not the row itself, because that inner
        // view is what opens the product.
        list.getChildAt(0).findViewById(R.id.goods_layout).performClick();
        // Returns the product screen's start `Intent` so callers can check its id and car extras
        // without starting the screen.
        return startedAfter(screen, CMYProductDetailActivity.class);
    }

    /** The date that many milliseconds from now, in China time as the stand-in dates its answers. */
    private static String day(long fromNow) {
        // `SimpleDateFormat` otherwise uses the device zone; pinning Asia/Shanghai keeps the
        // expected string on the same calendar day as the screens show, also near midnight.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date(System.currentTimeMillis() + fromNow));
    }

    /**
     * Depth-first, pre-order search: the root itself counts, and the first match in child order
     * wins; null when nothing in the tree is an instance of `cls`.
     */
    private static View find(View view, Class<?> cls) {
        if (cls.isInstance(view)) {
            return view;
        }
        // The `instanceof` test sits in the loop condition, so a leaf view ends the loop at once
        // instead of failing the cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void clickButton(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // `FIND_VIEWS_WITH_TEXT` matches any view whose text contains `text`, ignoring case, so
        // the first match in tree order is clicked; with no match `get(0)` throws and the test
        // fails.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** The date picker that the screen started answers with the date. */
    private static void pickDate(Activity screen, String date) {
        // Must run after the click that opens the picker: it takes that picker's start `Intent`
        // and delivers `RESULT_OK` with `key_intent_date`, as a user's choice would, into the
        // screen's result handling.
        Intent picker = startedAfter(screen, com.evravex.common.activity.SelectNormalDateActivity.class);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("key_intent_date", date));
    }

    @Test
    public void anInsuranceReminderSetShowsInTheCountDown() throws Exception {
        Member m = memberWithCar();
        // Key 8197 opens the reminder form used here for the insurance expiry; the same screen
        // takes other keys in the tests further down.
        CMYCountDownRemindActivity remind = start(CMYCountDownRemindActivity.class,
                new Intent().putExtra("countDownKey", 8197));
        waitForText(remind, "浙A12345");
        // Tapping the time row starts the date picker, which `pickDate` answers with a date twenty
        // days ahead.
        remind.findViewById(R.id.relayout_count_down_maintain_time).performClick();
        pickDate(remind, day(20 * DAY));
        // The tips row opens a dialog holding a `WheelView`; item 1 on the wheel is the choice the
        // assertions below read back as 15 days ahead.
        remind.findViewById(R.id.relayout_count_down_tips).performClick();
        View wheel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((WheelView) find(wheel, WheelView.class)).setCurrentItem(1);
        // The dialog's confirm button, found by its text "确定", applies the wheel choice to the
        // form.
        clickButton(wheel, "确定");
        remind.findViewById(R.id.btn_submit).performClick();
        // The form finishes only after the save answer arrives, so waiting on `isFinishing` orders
        // the server-side assertions after the save.
        waitUntil("saved", remind::isFinishing);
        assertTrue(m.defaultCar().optLong("InsuranceExpire") > 0);
        assertEquals(15, m.defaultCar().optInt("InsuranceRemindDay"));

        // Saving hands on to the countdown screen with key 8193; that `Intent` is started as is to
        // show the saved reminder.
        Intent next = startedAfter(remind, CMYCountDownActivity.class);
        assertEquals(8193, next.getIntExtra("countDownKey", 0));
        CMYCountDownActivity countDown = start(CMYCountDownActivity.class, next);
        // The countdown shows the picked date, the chosen lead time "提前15天提醒" and the plan name
        // "经济保障方案".
        waitForText(countDown, day(20 * DAY));
        waitForText(countDown, "提前15天提醒");
        waitForText(countDown, "经济保障方案");
    }

    /** Runs the maintenance check of the current car from its screen; returns the result screen showing the tip. */
    private static CMYMaintainResultActivity runCheck(String tip) {
        // An empty `Intent` makes the check use the current car from the preferences, so callers
        // set `current_car` before calling.
        CMYMaintainManagerActivity check = start(CMYMaintainManagerActivity.class, new Intent());
        check.findViewById(R.id.submit).performClick();
        // The result screen is started from the exact `Intent` the check produced, carrying
        // whatever extras the check put on it.
        CMYMaintainResultActivity result = start(CMYMaintainResultActivity.class, startedAfter(check, CMYMaintainResultActivity.class));
        waitForText(result, tip);
        return result;
    }

    private static CMYMaintainResultActivity runCheck() {
        // The tip expected for the car from `memberWithCar`: 200 days and 6000 km since
        // maintenance leave two items due.
        return runCheck("有2项需要更换，建议尽快保养");
    }

    private static void waitForToast(String text) {
        // Polls until the most recent toast has exactly this text, which covers toasts shown only
        // after a server answer.
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theMaintenanceCheckListsGoodsThatOpenTheProductScreen() throws Exception {
        Member m = memberWithCar();
        CMYMaintainResultActivity result = runCheck();
        waitForText(result, "小保养套餐");
        // Running the check stores the score on the member's default car; 80 matches the two items
        // due.
        assertEquals("80", m.defaultCar().optString("TestScore"));

        Intent product = openFirstGoods(result);
        // The first listed goods is id 101; the product screen also gets the default car's id, so
        // its offer is tied to that car.
        assertEquals("101", product.getStringExtra("key_intent_id"));
        assertEquals(m.defaultCarId, product.getStringExtra("key_intent_carid"));
    }

    @Test
    public void aCarInPerfectOrderScoresAHundredAndItsResultIsDrawn() throws Exception {
        Member m = memberWithCar();
        // The car is moved to 10 days and 20000 − 19500 = 500 km since maintenance, and
        // `current_car` is rewritten so the check reads these values and finds nothing due.
        CMYApplication.getInstance().getPreference().putString("current_car", m.defaultCar().put("LastMaintainMileage", "19500")
                .put("LastMaintainTime", String.valueOf(System.currentTimeMillis() / 1000 - 10 * 86400L)).toString());
        CMYMaintainResultActivity result = runCheck("车况良好，请按时保养");
        TextView status = result.findViewById(R.id.maintain_result_status);
        waitUntil("rated", () -> "良好".equals(status.getText().toString()));
        // Drawing the whole window into a 480 × 800 bitmap runs the result views' drawing code, so
        // a failure there also fails the test.
        result.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        assertEquals("100", m.defaultCar().optString("TestScore"));
    }

    @Test
    public void theInsuranceAdvisorPlansByTheAnswers() throws Exception {
        // Only a login is needed: the insurance advisor asks questions and doesn't use a car.
        logInAsMember();
        CMYSafeManagerActivity advisor = start(CMYSafeManagerActivity.class, new Intent());
        waitForText(advisor, "车辆是否经常停放在露天？");
        ListView options = advisor.findViewById(R.id.list_scroll);
        // The screen lists four questions; the loop answers yes to the first two and no to the
        // last two, which leads to the economy plan asserted below.
        waitUntil("options listed", () -> options.getChildCount() == 4);
        for (int i = 0; i < 4; i++) {
            options.getChildAt(i).findViewById(i < 2 ? R.id.yes : R.id.no).performClick();
        }
        advisor.findViewById(R.id.confirm_bt).performClick();
        CMYSafeProgramActivity program = start(CMYSafeProgramActivity.class, startedAfter(advisor, CMYSafeProgramActivity.class));
        waitForText(program, "经济保障方案");
        waitForText(program, "交强险");
        waitForText(program, "不计免赔险");
        // The plan's first goods is id 742.
        assertEquals("742", openFirstGoods(program).getStringExtra("key_intent_id"));
    }

    @Test
    public void theMaintenancePlanShowsMonthsProgrammeAndIntroduction() throws Exception {
        // The added case has `Status` "1", and the plan below is expected to mark its service
        // "已预约".
        memberWithCar().cases.add(new JSONObject().put("CaseID", "C1").put("Services", "空调清洗").put("Status", "1"));
        CMYConserveManagerActivity plan = start(CMYConserveManagerActivity.class, new Intent());
        waitForText(plan, "小保养");
        waitForText(plan, "已预约");
        plan.findViewById(R.id.see_plan).performClick();
        // `see_plan` opens the programme screen, whose two prices and first goods (id 101) are
        // checked next.
        CMYConserveProgramActivity programme = start(CMYConserveProgramActivity.class, startedAfter(plan, CMYConserveProgramActivity.class));
        waitForText(programme, "860.00元");
        waitForText(programme, "620.00元");
        assertEquals("101", openFirstGoods(programme).getStringExtra("key_intent_id"));

        // Back on the plan screen, `introduce_service` opens the service introduction with the
        // brake-fluid text.
        plan.findViewById(R.id.introduce_service).performClick();
        CMYConserveServiceIntroduceActivity intro = start(CMYConserveServiceIntroduceActivity.class, startedAfter(plan, CMYConserveServiceIntroduceActivity.class));
        waitForText(intro, "刹车油吸水后沸点下降，每两年更换一次。");
    }

    @Test
    public void theMaintenancePlanIsTheCurrentCars() throws Exception {
        Member m = memberWithCar();
        // a second car, bought 39 months ago: its brake fluid (every 24 months) falls due within the year
        java.util.Calendar bought = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        bought.add(java.util.Calendar.MONTH, -39);
        JSONObject second = new JSONObject().put("RepoID", m.newId()).put("PlateNumber", "浙B67890").put("CarModel", "1111")
                .put("CarBuyTime", String.valueOf(bought.getTimeInMillis() / 1000)).put("DefaultCar", "0")
                .put("CarInfo", new JSONObject().put("MarketName", "2013-10"));
        // `DefaultCar` "0" leaves the first car as the default, so the plan must come from the
        // current car and not the default one.
        m.cars.add(second);
        // picked as the current car on a select-car screen, which leaves the default as it is
        CMYApplication.getInstance().getPreference().putString("current_car", second.toString());
        // The car manager rereads `current_car` here; without this it would keep the car it held
        // before, so the call must follow the preference write.
        CMYApplication.getInstance().getCarManager().reloadCurrentCar();
        CMYConserveManagerActivity plan = start(CMYConserveManagerActivity.class, new Intent());
        waitForText(plan, "小保养");
        // `texts` gathers the shown text of the whole window; "刹车油更换" only appears if the second
        // car's dates were used.
        assertTrue(texts(plan.getWindow().getDecorView()).contains("刹车油更换"));
    }

    @Test
    public void theInspectionReportShowsTheLastCheckOnThePageAndInFull() throws Exception {
        Member m = memberWithCar();
        // The check must run first so that the server holds a report for the default car.
        runCheck();
        CMYExamineReportNewActivity report = start(CMYExamineReportNewActivity.class, new Intent());
        WebView web = ((com.handmark.pullrefresh.PullToRefreshWebView) report.findViewById(R.id.report_h5)).getRefreshableView();
        // The report page is a web view; its last loaded URL points at the local server with the
        // car's repo id.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/act/medical-report-h5?carrepoid=" + m.defaultCarId));
        // The page is fetched straight from that URL and read as UTF-8, to check its content apart
        // from the web view.
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The page carries the plate, the score 80 from the check and the oil item as needing a
        // change.
        assertTrue(page, page.contains("浙A12345 车况得分 80") && page.contains("机油 建议更换"));

        report.findViewById(R.id.see_whole).performClick();
        // `see_whole` opens the full report, which shows the same score as "80分" and the oil
        // items.
        CMYWholeReportActivity whole = start(CMYWholeReportActivity.class, startedAfter(report, CMYWholeReportActivity.class));
        waitForText(whole, "80分");
        waitForText(whole, "机油、机油滤清器");
    }

    @Test
    public void aQuestionAskedOpensItsCaseAndShowsOnTheQuestionTab() throws Exception {
        Member m = memberWithCar();
        // The extras give the adviser's name and picture path shown on the ask screen.
        CMYQuestionPageActivity ask = start(CMYQuestionPageActivity.class,
                new Intent().putExtra("key_intent_name", "王师傅").putExtra("key_intent_url", "/img/sa/501.png"));
        // Lets the requests started on opening finish, so that a failed parse of their answers
        // would already have put "数据解析出错" on screen.
        finishPendingRequests();
        assertFalse(texts(ask.getWindow().getDecorView()).contains("数据解析出错"));
        // Publishing with an empty field is refused with a toast and sends nothing.
        ask.findViewById(R.id.publish_publish_btn).performClick();
        waitForToast("输入内容不能为空");
        ((EditText) ask.findViewById(R.id.quesiton_edt)).setText("刹车有异响怎么办？");
        ask.findViewById(R.id.publish_publish_btn).performClick();
        // The question is saved on the server; asking also opens a case, and as `memberWithCar`
        // adds none, the first case is the new one.
        waitUntil("asked", () -> !m.questions.isEmpty());
        String caseId = m.cases.get(0).getString("CaseID");
        CMYAskResultActivity result = start(CMYAskResultActivity.class, startedAfter(ask, CMYAskResultActivity.class));
        // The result screen's button opens the case detail for that case id, which shows the
        // question text.
        result.findViewById(R.id.publish_publish_btn).performClick();
        Intent detail = startedAfter(result, CMYReceptionDetailActivity.class);
        assertEquals(caseId, detail.getStringExtra("key_intent_id"));
        CMYReceptionDetailActivity caseDetail = start(CMYReceptionDetailActivity.class, detail);
        waitForText(caseDetail, "刹车有异响怎么办？");

        // Type 2 opens the main screen on the tab where the question is listed.
        CMYMainActivity main = start(CMYMainActivity.class, new Intent().putExtra("key_intent_type", 2));
        waitForText(main, "刹车有异响怎么办？");
    }

    /** The screen of the class that the app started next, skipping others started before it (the login's hand-on). */

    @Test
    public void theKeeperProfileAndServicePage() throws Exception {
        memberWithCar();
        CMYServiceCateGoryActivity page = start(CMYServiceCateGoryActivity.class, new Intent());
        // The service page shows the keeper's name and a service; the `car_manager_iv` image opens
        // the keeper's profile with title, skill and a trait.
        waitForText(page, "王师傅");
        waitForText(page, "上门洗车");
        page.findViewById(R.id.car_manager_iv).performClick();
        CMYMineCarKeeperActivity keeper = start(CMYMineCarKeeperActivity.class, startedAfter(page, CMYMineCarKeeperActivity.class));
        waitForText(keeper, "金牌车管家");
        waitForText(keeper, "高级汽车维修技师");
        waitForText(keeper, "耐心");

        // `performItemClick` with position 0 acts as a tap on the first service; it starts the
        // quick order with type 1.
        AdapterView<?> grid = page.findViewById(R.id.cmy_service_category_gv);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent order = startedAfter(page, CMYQuickOrderActivity.class);
        assertEquals(1, order.getIntExtra("key_intent_type", 0));
    }

    @Test
    public void theHomeTabListsAReminderOnlyWithinTheAdvanceDaysChosen() throws Exception {
        Member m = memberWithCar();
        long now = System.currentTimeMillis() / 1000;
        // Maintenance was 10 days ago, so no maintenance reminder; insurance ends in 20 days but
        // is set to remind 15 days ahead, and 20 > 15 keeps it off the home tab.
        m.defaultCar().put("LastMaintainTime", String.valueOf(now - 10 * 86400L))
                .put("InsuranceExpire", now + 20 * 86400L).put("InsuranceRemindDay", 15);
        CMYMainActivity main = start(CMYMainActivity.class, new Intent());
        waitForText(main, "浙A12345");
        assertFalse(texts(main.getWindow().getDecorView()).contains("车险到期提醒"));

        // With 30 days ahead, 20 ≤ 30 puts it on; a fresh main screen is started because the home
        // builds its reminders when it starts.
        m.defaultCar().put("InsuranceRemindDay", 30);
        main = start(CMYMainActivity.class, new Intent());
        waitForText(main, "车险到期提醒");
        waitForText(main, "到期时间：" + day(20 * DAY));
    }

    @Test
    public void theHomesDueRemindersFoldIntoARowThatATapUnfolds() throws Exception {
        Member m = memberWithCar();
        long now = System.currentTimeMillis() / 1000;
        // Maintenance 150 days ago with a 30-day lead and insurance due in 5 days with a 30-day
        // lead make two reminders due; the home shows one and folds the other into "还有1条信息".
        m.defaultCar().put("LastMaintainTime", String.valueOf(now - 150 * 86400L)).put("MaintainRemindDay", 30)
                .put("InsuranceExpire", now + 5 * 86400L).put("InsuranceRemindDay", 30);
        CMYMainActivity main = start(CMYMainActivity.class, new Intent());
        waitForText(main, "还有1条信息");
        View fold = main.findViewById(R.id.relayout_up);
        // A height above zero shows the fold row was laid out, not only given text.
        assertTrue(texts(fold).contains("还有1条信息") && fold.getHeight() > 0);
        assertFalse(texts(main.getWindow().getDecorView()).contains("车险到期提醒"));
        // Tapping the fold row shows the folded insurance reminder.
        fold.performClick();
        waitForText(main, "车险到期提醒");
    }

    @Test
    public void theMaintenanceReminderRefusesAMissingOrTooHighLastMileage() throws Exception {
        Member m = memberWithCar();
        // Key 8196 opens the form as the maintenance reminder; its mileage field is filled from
        // the car's 20000 once loaded.
        CMYCountDownRemindActivity remind = start(CMYCountDownRemindActivity.class, new Intent().putExtra("countDownKey", 8196));
        EditText mileage = remind.findViewById(R.id.car_detail_carmileage_et);
        waitUntil("saved values shown", () -> "20000".equals(mileage.getText().toString()));
        // An empty mileage is refused with a toast.
        mileage.setText("");
        remind.findViewById(R.id.btn_submit).performClick();
        waitForToast("请输入当前里程");
        // 12000 is below the last maintenance mileage 14000, so it is refused too.
        mileage.setText("12000");
        remind.findViewById(R.id.btn_submit).performClick();
        waitForToast("上次保养里程不能大于或等于当前里程");

        // 21000 passes both checks; saving updates the car's mileage on the server and starts the
        // countdown.
        mileage.setText("21000");
        remind.findViewById(R.id.btn_submit).performClick();
        CMYCountDownActivity countDown = start(CMYCountDownActivity.class, startedAfter(remind, CMYCountDownActivity.class));
        assertEquals("21000", m.defaultCar().optString("CarMileage"));
        waitForText(countDown, day(-20 * DAY));
        waitForText(countDown, "整车宝");
    }

    @Test
    public void theLicenceReminderTakesAChineseNameAndShowsTheDriver() throws Exception {
        Member m = memberWithCar();
        // Key 8199 turns the same form into the licence reminder; the field with the mileage id
        // takes the driver's name here.
        CMYCountDownRemindActivity remind = start(CMYCountDownRemindActivity.class, new Intent().putExtra("countDownKey", 8199));
        waitForText(remind, "浙A12345");
        EditText name = remind.findViewById(R.id.car_detail_carmileage_et);
        // "Tom" is refused with "请输入有效的驾驶证姓名" while "张三" is accepted, so the name check rejects
        // Latin letters.
        name.setText("Tom");
        remind.findViewById(R.id.btn_submit).performClick();
        waitForToast("请输入有效的驾驶证姓名");
        name.setText("张三");
        remind.findViewById(R.id.relayout_count_down_maintain_time).performClick();
        pickDate(remind, day(100 * DAY));
        remind.findViewById(R.id.btn_submit).performClick();
        CMYCountDownActivity countDown = start(CMYCountDownActivity.class, startedAfter(remind, CMYCountDownActivity.class));
        // The name is stored on the member, and the countdown shows it as the driver along with
        // the picked date 100 days ahead.
        assertEquals("张三", m.licenceName);
        waitForText(countDown, "驾驶人：张三");
        waitForText(countDown, day(100 * DAY));
    }

    @Test
    public void checksRefuseWhatTheyCannotAnswer() throws Exception {
        Member m = memberWithCar();
        // A last maintenance mileage of 25000 above the current 20000 is written into
        // `current_car`, the copy the check reads.
        CMYApplication.getInstance().getPreference().putString("current_car",
                m.defaultCar().put("LastMaintainMileage", "25000").toString());
        CMYMaintainManagerActivity check = start(CMYMaintainManagerActivity.class, new Intent());
        check.findViewById(R.id.submit).performClick();
        // The toast is read at once, with no wait, so the refusal comes straight from the click;
        // no report is stored.
        assertEquals("保养里程不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(m.carReports.isEmpty());

        // With no report saved, opening the full report only shows the "no report yet" toast.
        start(CMYWholeReportActivity.class, new Intent());
        waitForToast("暂无检测报告，请先进行保养检测");

        CMYSafeManagerActivity advisor = start(CMYSafeManagerActivity.class, new Intent());
        waitForText(advisor, "车辆是否经常停放在露天？");
        // Confirming with no option answered is refused with "还有选项未选择！".
        advisor.findViewById(R.id.confirm_bt).performClick();
        waitForToast("还有选项未选择！");

    }
}
