/*
 * Opens screens directly by their Intent, without navigating to them, and checks what each one
 * shows and sends against data placed in the stub server's Member record beforehand. Helpers set
 * that record up: joinCompany puts the member in a company with an approved, bought policy; addCar
 * adds a default car; carOnTheHomeTab waits until the app has taken that car as current. takePhoto
 * plays the camera round trip by writing a small PNG to the output URI the screen asked for. Most
 * assertions wait for text because the screens load from the server asynchronously.
 */
package com.evravex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evravex.manager.activity.CMYActivitiesListAcitivy;
import com.evravex.manager.activity.CMYMainActivity;
import com.evravex.manager.activity.book.CMYBookArrangeResultActivity;
import com.evravex.manager.activity.car.CMYCarEvaluateActivity;
import com.evravex.manager.activity.car.CMYConsumEvaluateActivity;
import com.evravex.manager.activity.car.CMYConsumSerivceEvaluateActivity;
import com.evravex.manager.activity.car.CMYMineCarStoreActivity;
import com.evravex.manager.activity.carinsurancecard.CMYCicDetailActivity;
import com.evravex.manager.activity.carinsurancecard.CMYCicTradehistoryActivity;
import com.evravex.manager.activity.fullInsurance.CMYAnnouncementActivity;
import com.evravex.manager.activity.fullInsurance.CMYAuditorResultActivity;
import com.evravex.manager.activity.fullInsurance.CMYCompanyAccountActivity;
import com.evravex.manager.activity.fullInsurance.CMYCompanyInfoActivity;
import com.evravex.manager.activity.fullInsurance.CMYInputDataActivity;
import com.evravex.manager.activity.fullInsurance.CMYPersonalInfoActivity;
import com.evravex.manager.activity.fullInsurance.CMYUserApplyActivity;
import com.evravex.manager.activity.manager.CMYExamineReportActivity;
import com.evravex.manager.activity.manager.CMYRepairManagerActivity;
import com.evravex.manager.activity.membermall.CMYProductDetailActivity;
import com.evravex.manager.activity.membermall.CMYScenesActivity;
import com.evravex.manager.activity.mine.CMYMineServerDetailActivity;
import com.evravex.manager.activity.order.CMYCompletionAuditDataActivity;
import com.evravex.manager.activity.order.CMYEvaluationShareActivity;
import com.evravex.manager.activity.reception.CMYQuickOrderActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.mine.CMYServiceIntent;
import com.handmark.pullrefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.List;

import stubserver.Member;

/** The screens that no live code starts, each started by its Intent against the stand-in. */
public class StandaloneScreensTest extends AppTestBase {

    /** The member as the company's audit leaves it: approved, policy bought, dates set. */
    private static void joinCompany(Member m) throws Exception {
        // The status fields pick which section the company screen shows. ApplyStatus -1 means
        // rejected, 1 under audit and 2 approved; with approval, BuyStatus 0 offers the purchase
        // and 1 shows the policy, whose Status -2 means returned.
        m.companyApply = new JSONObject().put("CompanyID", "501").put("Name", "张三").put("Mobile", "13900000000")
                .put("ApplyStatus", 2).put("BuyStatus", 1).put("Status", 3)
                .put("Instime", "2016-01-01").put("ExpireTime", "2016-12-31");
    }

    @Test
    public void companyInsuranceShowsTheFormThenTheCompanyAndPolicyOfAnApprovedMember() throws Exception {
        Member m = logInAsMember();
        CMYCompanyInfoActivity form = start(CMYCompanyInfoActivity.class);
        waitForText(form, "提交");
        // With no application on record, the screen shows the form part and its submit button.
        assertEquals(View.VISIBLE, form.findViewById(R.id.un_commit_layout).getVisibility());
        joinCompany(m);
        CMYCompanyInfoActivity joined = start(CMYCompanyInfoActivity.class);
        waitForText(joined, "星途科技有限公司");
        waitForText(joined, "企业保额：50000元");
        assertEquals(View.GONE, joined.findViewById(R.id.un_commit_layout).getVisibility());
        // Only an approved member with a bought policy gets the status icon, which opens the
        // personal policy screen.
        assertEquals(View.VISIBLE, joined.findViewById(R.id.member_status_iv).getVisibility());
        joined.findViewById(R.id.member_status_iv).performClick();
        assertEquals(CMYPersonalInfoActivity.class.getName(), nextStarted(joined).getComponent().getClassName());
    }

    @Test
    public void anApplicationWithItsWorkPhotoIsSentAndThenUnderAudit() throws Exception {
        Member m = logInAsMember();
        CMYUserApplyActivity apply = start(CMYUserApplyActivity.class);
        ((EditText) apply.findViewById(R.id.company_name_edt)).setText("星途科技有限公司");
        ((EditText) apply.findViewById(R.id.user_name_edt)).setText("张三");
        ((EditText) apply.findViewById(R.id.phone_num_edt)).setText("13900000000");
        apply.findViewById(R.id.bottom_btn).performClick();
        // Company, name and phone are filled in, so the missing work photo is the only thing left
        // to refuse.
        assertEquals("在职图片不能为空", ShadowToast.getTextOfLatestToast());
        takePhoto(apply, apply.findViewById(R.id.add_pic));
        apply.findViewById(R.id.bottom_btn).performClick();
        // The stub server records the application on submit; it is polled because the request runs
        // in the background.
        waitUntil("application", () -> m.companyApply != null);
        // A new application starts with ApplyStatus 1, the under-audit state.
        assertEquals(1, m.companyApply.getInt("ApplyStatus"));
        waitUntil("form closed", apply::isFinishing);
        Intent next = nextStarted(apply);
        assertEquals(CMYCompanyInfoActivity.class.getName(), next.getComponent().getClassName());
        // After the form closes, the company screen it opened shows the company the member applied
        // to.
        waitForText(start(CMYCompanyInfoActivity.class, next), "星途科技有限公司");
    }

    @Test
    public void companyAccountShowsTheMembersCompany() throws Exception {
        joinCompany(logInAsMember());
        Activity account = start(CMYCompanyAccountActivity.class);
        // The company number and name come from the stub server's company record for CompanyID 501
        // set by joinCompany.
        waitForText(account, "企业编号：XT2016001");
        waitForText(account, "企业名称：星途科技有限公司");
    }

    @Test
    public void personalPolicyShowsTheMembersPolicy() throws Exception {
        joinCompany(logInAsMember());
        Activity policy = start(CMYPersonalInfoActivity.class);
        waitForText(policy, "受益人：张三");
    }

    @Test
    public void announcementsOfTheMembersCompanyAreListed() throws Exception {
        joinCompany(logInAsMember());
        Activity list = start(CMYAnnouncementActivity.class);
        waitForText(list, "团体车险续保通知");
        waitForText(list, "出险后请先联系客服登记。");
    }

    @Test
    public void theCompanyNameIsCheckedWhenItsFieldLosesFocusAndEmptyFieldsAreRefused() {
        logInAsMember();
        CMYUserApplyActivity apply = start(CMYUserApplyActivity.class);
        // Submitting an empty form is refused at the company name first, since that field is
        // checked before the others.
        apply.findViewById(R.id.bottom_btn).performClick();
        assertEquals("公司名称不能为空", ShadowToast.getTextOfLatestToast());
        EditText company = apply.findViewById(R.id.company_name_edt);
        View tag = apply.findViewById(R.id.tag_iv);
        assertEquals(View.GONE, tag.getVisibility());
        company.requestFocus();
        company.setText("不存在的公司");
        // Moving focus off the company field triggers the name check on the server.
        apply.findViewById(R.id.user_name_edt).requestFocus();
        // An unknown company name shows the tag icon once the lookup answers.
        waitUntil("unknown company tagged", () -> tag.getVisibility() == View.VISIBLE);
        company.requestFocus();
        // Focusing the field again hides the tag at once, without any server call.
        assertEquals(View.GONE, tag.getVisibility());
        apply.findViewById(R.id.bottom_btn).performClick();
        // The company name is now filled, so validation moves on to the empty personal name.
        assertEquals("个人名字不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAuditResultShowsTheStandInsRemarkAndAReturnedAuditAsksForNewPhotos() throws Exception {
        Member m = logInAsMember();
        // Status -2 marks the audit as returned, and Remark holds the reason the page shows.
        m.orderImages.put("Status", -2).put("Remark", "行驶证照片不清晰").put("License1", "/upload/a.jpg");
        Activity result = start(CMYAuditorResultActivity.class);
        waitForText(result, "行驶证照片不清晰");
        waitForText(result, "请重新上传");
        // The bottom button of a returned audit opens the data entry screen to upload the photos
        // again.
        result.findViewById(R.id.bottom_btn).performClick();
        assertEquals(CMYInputDataActivity.class.getName(), nextStarted(result).getComponent().getClassName());
    }

    @Test
    public void cardLevelsAreOfferedAndACardHoldersDetailShowsItsLevelAndTheNext() throws Exception {
        Member m = logInAsMember();
        carOnTheHomeTab(addCar(m));
        // A 100 yuan top-up sets the card's level; the detail below must show 900.00 more needed
        // for the next level, because 100 + 900 = 1000.
        m.recharge(new BigDecimal("100"));
        Activity levels = start(CMYCicDetailActivity.class);
        waitForText(levels, "基础特权");
        waitForText(levels, "爱车档案");
        // Clicks the view with id 1, which switches the shown level to the one with all-store
        // privileges.
        levels.findViewById(1).performClick();
        waitForText(levels, "全部门店特权");
        levels.findViewById(R.id.bottom_btn).performClick();
        // Both the level list and the holder's detail pass "2" to the screen their bottom button
        // opens.
        assertEquals("2", nextStarted(levels).getStringExtra("key_intent_data"));
        // key_intent_ischarge switches the screen to the holder's own detail view.
        Activity detail = start(CMYCicDetailActivity.class, new Intent().putExtra("key_intent_ischarge", true));
        waitForText(detail, "当前等级：普通卡");
        waitForText(detail, "再充值900.00元即可升级为金卡");
        waitForText(detail, "我的门店");
        detail.findViewById(R.id.bottom_btn).performClick();
        assertEquals("2", nextStarted(detail).getStringExtra("key_intent_data"));
    }

    @Test
    public void theTradeHistoryListsTheCardsTransactions() throws Exception {
        Member m = logInAsMember();
        // A transaction with PayStatus -1 is still listed.
        m.transactions.add(new JSONObject().put("transactionOrderDesc", "车保卡充值").put("transactionOrderAmount", "500.00")
                .put("PayStatus", -1).put("payMethodDesc", "支付宝").put("transactionOrderDateTime", "2016-05-03"));
        Activity history = start(CMYCicTradehistoryActivity.class);
        waitForText(history, "车保卡充值");
        waitForText(history, "支付宝");
    }

    /** A car of the member, 7000 km driven since its last maintenance, and the member's default. */
    private static JSONObject addCar(Member m) throws Exception {
        // Mileage 12000 and last maintenance at 5000 give the 7000 km driven since then that the
        // report screens work from.
        JSONObject car = new JSONObject().put("RepoID", m.newId()).put("PlateNumber", "浙A12345").put("CarModel", "1121")
                .put("CarMileage", "12000").put("LastMaintainMileage", "5000").put("CarBuyTime", "1420070400");
        m.cars.add(car);
        // The new car becomes the member's default, so screens that look up the default car find
        // this one.
        m.defaultCarId = car.getString("RepoID");
        return car;
    }

    /** The home tab tells the app of the member's car, as it does when the app starts. */
    private static void carOnTheHomeTab(JSONObject car) {
        start(CMYMainActivity.class);
        // The app's car manager only takes the car after the main screen loads it, so the test
        // waits until the current car's RepoID matches.
        waitUntil("current car", () -> car.optString("RepoID").equals(
                CMYApplication.getInstance().getCarManager().getCurrentCar().RepoID));
    }

    @Test
    public void theOtherGarageShowsTheCarAndTheStandInsAdviceAndItsRowsAnswerATap() throws Exception {
        JSONObject car = addCar(logInAsMember());
        carOnTheHomeTab(car);
        Activity garage = start(CMYMineCarStoreActivity.class);
        // The advice line comes from the stub server's report for the car, which flags the oil as
        // due.
        waitForText(garage, "建议尽快处理：机油");
        waitForText(garage, "浙A12345");
        garage.findViewById(R.id.car_info_rl).performClick();
        // The car info row opens the car's page with its RepoID as key_intent_data.
        assertEquals(car.getString("RepoID"), nextStarted(garage).getStringExtra("key_intent_data"));
        for (int row : new int[] {R.id.car_serviceevalution_rl, R.id.car_consume_rl}) {
            // The toast is cleared before each row, so each assertion sees the toast of that row
            // and not one left over from the previous row.
            ShadowToast.reset();
            garage.findViewById(row).performClick();
            assertEquals("功能开发中，敬请期待", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theExamineReportShowsTheDueItemsByCategory() throws Exception {
        addCar(logInAsMember());
        Activity report = start(CMYExamineReportActivity.class);
        // Of four checked items one is due; the air filter shows 3000 km left, and with 7000 km
        // driven that comes to 10000 km.
        waitForText(report, "共检测4项，1项需要处理");
        waitForText(report, "空气滤芯（还有3000公里）");
        // The category section fills in later than the summary, so the clock is moved on before
        // waiting for it.
        advance(500);
        waitForText(report, "底盘");
        waitForText(report, "建议更换机油和机滤");
        // The category block reuses a layout that has its own title bar; here that bar is hidden.
        assertEquals(View.GONE, report.findViewById(R.id.examine_category).findViewById(R.id.actionbar).getVisibility());
    }

    @Test
    public void theRepairManagerShowsTheReportsSummaryAndDueItems() throws Exception {
        addCar(logInAsMember());
        Activity repair = start(CMYRepairManagerActivity.class);
        waitForText(repair, "维修管家");
        waitForText(repair, "共检测4项，1项需要处理");
        waitForText(repair, "空气滤芯（还有3000公里）");
    }

    @Test
    public void theServiceEvaluationCountsTheCarsServicesSinceItsBuyDateAgainstTheEnteredMileage() throws Exception {
        Member m = logInAsMember();
        String repo = addCar(m).getString("RepoID");
        // Only cases with Status "7" count: the first lists two services and the second one, which
        // gives the three services expected below; the Status "1" case is left out.
        m.cases.add(new JSONObject().put("Status", "7").put("Services", "小保养、轮胎换位").put("CarRepoID", repo));
        m.cases.add(new JSONObject().put("Status", "7").put("Services", "小保养").put("CarRepoID", repo));
        m.cases.add(new JSONObject().put("Status", "1").put("Services", "刹车片").put("CarRepoID", repo));
        // This case has an Instime before the date entered below and is not counted, even though
        // its Status is "7".
        m.cases.add(new JSONObject().put("Status", "7").put("Services", "二手车检测").put("CarRepoID", repo).put("Instime", 1388534400L));
        Activity entry = start(CMYConsumSerivceEvaluateActivity.class, new Intent().putExtra("key_intent_data", 2));
        entry.findViewById(R.id.cs_current_rl).performClick();
        // The mileage picker's result comes back as a string, but the next screen gets it as an
        // int; the assertion below checks that conversion.
        shadowOf(entry).receiveResult(nextStarted(entry), Activity.RESULT_OK, new Intent().putExtra("key_intent_km", "12000"));
        entry.findViewById(R.id.cs_buytime_rl).performClick();
        shadowOf(entry).receiveResult(nextStarted(entry), Activity.RESULT_OK, new Intent().putExtra("key_intent_date", "2015-01-01"));
        entry.findViewById(R.id.bottom_btn).performClick();
        Intent asked = nextStarted(entry);
        assertEquals(12000, asked.getIntExtra("key_intent_km", 0));
        Activity evaluation = start(CMYCarEvaluateActivity.class, asked);
        // Three services in all, with the second listed as the minor service from the first case.
        waitForText(evaluation, "共服务3次");
        waitForText(evaluation, "2. 小保养");
        waitForText(evaluation, "击败了全国85%的车主");
    }

    @Test
    public void theConsumeEvaluationSharesWhatWasPaidForTheCarsServiceCardsSinceItsBuyDate() throws Exception {
        Member m = logInAsMember();
        addCar(m);
        m.serviceCards.add(new JSONObject().put("ServiceCategoryID", "1").put("Price", "300"));
        m.serviceCards.add(new JSONObject().put("ServiceCategoryID", "2").put("Price", "100"));
        // The 900 card has an Instime before the given key_intent_time and is left out, so shares
        // are taken of 300 + 100 = 400: 300 is 75.0% and 100 is 25.0%.
        m.serviceCards.add(new JSONObject().put("ServiceCategoryID", "2").put("Price", "900").put("Instime", 1388534400L));
        Activity evaluation = start(CMYConsumEvaluateActivity.class, new Intent().putExtra("key_intent_km", 12000)
                .putExtra("key_intent_time", "1420041600"));
        waitForText(evaluation, "保养75.0%");
        waitForText(evaluation, "代办25.0%");
    }

    @Test
    public void activitiesAreListedAndOpeningOneShowsItsPageAndTellsTheStandIn() {
        Member m = logInAsMember();
        Activity list = start(CMYActivitiesListAcitivy.class);
        ListView view = ((PullToRefreshListView) list.findViewById(R.id.ptr_lv)).getRefreshableView();
        // The stub server offers three activities.
        waitUntil("activities", () -> view.getAdapter().getCount() == 3);
        // Clicks position 1 as the list reports it.
        view.performItemClick(view.getAdapter().getView(1, null, view), 1, 1);
        // The activity's page is opened in the web screen at a path on the stub server.
        assertEquals("http://127.0.0.1:" + server.port() + "/wap/ad/insurance", nextStarted(list).getStringExtra("key_intent_url"));
        // Opening an activity also reports it to the server, which records its id "202".
        waitUntil("activity checked", () -> m.checkedActivities.contains("202"));
    }

    /** Taps the view, picks the camera in the photo dialog and hands back the picture the camera took. */
    private static void takePhoto(Activity screen, View view) throws Exception {
        view.performClick();
        // The first item of the photo dialog picks the camera.
        ShadowDialog.getLatestDialog().findViewById(R.id.item1_layout).performClick();
        Intent camera = nextStarted(screen);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to the file the screen named in EXTRA_OUTPUT, so the test writes a
        // 40x30 PNG there in its place.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result Intent is null because the picture is already in the output file, as with a
        // real camera.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void eachAuditPhotoIsUploadedAndSubmitSendsTheirLinksThenOpensTheResultPage() throws Exception {
        Member m = logInAsMember();
        Activity audit = start(CMYCompletionAuditDataActivity.class);
        int[] slots = {R.id.iv_add_driving_page, R.id.iv_add_driving_deputy_page, R.id.iv_add_id_page, R.id.iv_add_id_deputy_page};
        for (int i = 0; i < slots.length; i++) {
            ImageView slot = audit.findViewById(slots[i]);
            Drawable placeholder = slot.getDrawable();
            ShadowToast.reset();
            takePhoto(audit, slot);
            // A taken photo replaces the slot's placeholder drawable at once, before the upload.
            assertNotSame(placeholder, slot.getDrawable());
            // Each photo is uploaded as soon as it is taken, and the success toast marks the end
            // of that upload.
            waitUntil("photo uploaded", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
            if (i == 0) {
                // With only the first photo uploaded, submit is refused and asks for the driving
                // licence photo.
                audit.findViewById(R.id.btn_submit).performClick();
                assertEquals("请先添加行驶证图片", ShadowToast.getTextOfLatestToast());
            }
        }
        audit.findViewById(R.id.btn_submit).performClick();
        Intent result = startedAfter(audit, CMYEvaluationShareActivity.class);
        // The assertions expect the upload keys in the order the photos were taken, first the
        // driving licence and fourth the ID card back.
        List<String> links = new java.util.ArrayList<>(m.uploads.keySet());
        assertEquals(links.get(0), m.auditData.getString("DrivingLicense"));
        assertEquals(links.get(3), m.auditData.getString("IDCardDeputy"));
        // The result page is told it was opened from an order detail.
        assertTrue(result.getBooleanExtra("order_detail_result_intent_key", false));
    }

    @Test
    public void theProductsOfTheIntentsSceneAreListedAndOneOpensItsDetail() {
        logInAsMember();
        // key_intent_id "3" picks the scene whose products are listed.
        Activity scenes = start(CMYScenesActivity.class, new Intent().putExtra("key_intent_id", "3"));
        waitForText(scenes, "代办车辆年检，每日0.55元");
        waitForText(scenes, "代办驾驶证审验");
        assertEquals(View.GONE, scenes.findViewById(R.id.going_red_point).getVisibility());
        ListView list = ((PullToRefreshListView) scenes.findViewById(R.id.ptr_lv)).getRefreshableView();
        // Position 1 opens product 731 and passes the scene id on as its type.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent detail = nextStarted(scenes);
        assertEquals(CMYProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("731", detail.getStringExtra("key_intent_id"));
        assertEquals("3", detail.getStringExtra("key_intent_type"));
        // A touch on the list asks for the next page; this scene has no more, so the no-more-data
        // toast shows.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNextPageOfAllProductsIsAddedBelowTheFirst() {
        logInAsMember();
        // An empty scene id lists all products, which come in pages of ten.
        Activity scenes = start(CMYScenesActivity.class, new Intent().putExtra("key_intent_id", ""));
        ListView list = ((PullToRefreshListView) scenes.findViewById(R.id.ptr_lv)).getRefreshableView();
        waitUntil("first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // the user touches the list, which loads the next page
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Waits until the count changes from the first page's ten.
        waitUntil("second page", () -> list.getAdapter().getCount() != 10);
        // The second page adds two rows below the first ten, for twelve in all.
        assertEquals(12, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The first row still opens product 101, so the new page was appended below, not put in
        // front.
        assertEquals("101", startedAfter(scenes, CMYProductDetailActivity.class).getStringExtra("key_intent_id"));
    }

    @Test
    public void myServicesOfACategoryAreListedAndOneIsBookedThroughTheQuickOrder() throws Exception {
        Member m = logInAsMember();
        carOnTheHomeTab(addCar(m));
        m.serviceCards.add(new JSONObject().put("ServiceID", "1001").put("ServiceName", "小保养").put("ServiceCategoryID", "1")
                .put("LastNum", "2").put("IsDanger", "2"));
        m.serviceCards.add(new JSONObject().put("ServiceID", "2001").put("ServiceName", "代办年检").put("ServiceCategoryID", "2").put("LastNum", "1"));
        // Of the two category-1 cards, this one has no uses left and is not offered, so the grid
        // below shows one service.
        m.serviceCards.add(new JSONObject().put("ServiceID", "1002").put("ServiceName", "大保养").put("ServiceCategoryID", "1").put("LastNum", "0"));
        Activity detail = start(CMYMineServerDetailActivity.class, new Intent().putExtra("key_intent_id", "1"));
        waitForText(detail, "小保养");
        GridView grid = detail.findViewById(R.id.cmy_service_category_gv);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        detail.findViewById(R.id.bottom_btn).performClick();
        Intent order = nextStarted(detail);
        assertEquals(CMYQuickOrderActivity.class.getName(), order.getComponent().getClassName());
        // A service card is booked through the quick order screen with type 2, and the chosen
        // service is handed over in the transfer cache.
        assertEquals(2, order.getIntExtra("key_intent_type", 0));
        List<CMYServiceIntent> chosen = CMYApplication.getInstance().getTransferCache().load("key_tranfer_serviceinfo");
        assertEquals("1001", chosen.get(0).ServiceID);
    }

    @Test
    public void aToStoreServiceIsBookedAtOnceAndItsCaseShown() throws Exception {
        Member m = logInAsMember();
        carOnTheHomeTab(addCar(m));
        m.serviceCards.add(new JSONObject().put("ServiceID", "1001").put("ServiceName", "小保养").put("ServiceCategoryID", "1")
                .put("LastNum", "2").put("IsToStoreService", true));
        Activity detail = start(CMYMineServerDetailActivity.class, new Intent().putExtra("key_intent_id", "1"));
        waitForText(detail, "小保养");
        GridView grid = detail.findViewById(R.id.cmy_service_category_gv);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        detail.findViewById(R.id.bottom_btn).performClick();
        waitUntil("case booked", detail::isFinishing);
        Intent result = startedAfter(detail, CMYBookArrangeResultActivity.class);
        // The stub server creates the case, and the result page gets its CaseID.
        assertEquals(m.cases.get(0).getString("CaseID"), result.getStringExtra("key_intent_id"));
        assertEquals("true", m.cases.get(0).getString("IsToStoreServiceCase"));
    }

    @Test
    public void eachApplicationStateShowsItsSection() throws Exception {
        Member m = logInAsMember();
        // ApplyStatus -1 is a rejected application, which offers to apply again.
        m.companyApply = new JSONObject().put("CompanyID", "501").put("ApplyStatus", -1);
        Activity failed = start(CMYCompanyInfoActivity.class);
        waitForText(failed, "重新申请");
        failed.findViewById(R.id.bottom_btn).performClick();
        assertEquals(CMYUserApplyActivity.class.getName(), nextStarted(failed).getComponent().getClassName());
        m.companyApply.put("ApplyStatus", 1);
        Activity auditing = start(CMYCompanyInfoActivity.class);
        waitForText(auditing, "星途科技有限公司");
        // Under audit, the audit section shows and the bottom button is hidden.
        assertEquals(View.VISIBLE, auditing.findViewById(R.id.audit_layout).getVisibility());
        assertEquals(View.GONE, auditing.findViewById(R.id.bottom_btn).getVisibility());
        m.companyApply.put("ApplyStatus", 2).put("BuyStatus", 0);
        // Approved but not bought, so the screen offers to buy.
        waitForText(start(CMYCompanyInfoActivity.class), "立即购买");
        m.companyApply.put("BuyStatus", 1).put("Status", -2);
        Activity returned = start(CMYCompanyInfoActivity.class);
        waitForText(returned, "已退回");
        // A returned policy hides the status icon that opens the personal policy.
        assertEquals(View.GONE, returned.findViewById(R.id.member_status_iv).getVisibility());
    }

    @Test
    public void theEvaluationEntryRefusesAMissingOrWrongMileageAndAMissingDate() {
        logInAsMember();
        Activity entry = start(CMYConsumSerivceEvaluateActivity.class, new Intent().putExtra("key_intent_data", 1));
        TextView mileage = entry.findViewById(R.id.consum_service_currentmile_tv);
        // Each mileage must clear the check before it: empty, non-numeric, then over the limit.
        // 600001 is refused and 600000 passes the mileage checks, so 600000 is the largest mileage
        // allowed, and it then fails on the missing date.
        String[][] cases = {{"", "请输入当前里程"}, {"12a", "请输入正确的里程数"}, {"600001", "当前里程格式不正确"}, {"600000", "请选择日期"}};
        for (String[] c : cases) {
            mileage.setText(c[0]);
            entry.findViewById(R.id.bottom_btn).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // Every case was refused, so the entry screen never started the evaluation.
        assertEquals(null, nextStarted(entry));
    }

    @Test
    public void withoutACarTheReportScreensShowTheStandInsRefusal() {
        logInAsMember();
        start(CMYMineCarStoreActivity.class);
        // With no car on record, the server's refusal shows as a toast once the garage has loaded.
        waitUntil("refusal", () -> "请先添加车辆".equals(ShadowToast.getTextOfLatestToast()));
    }
}
