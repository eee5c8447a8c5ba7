package com.evravex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evravex.common.activity.SelectBookDateActivity;
import com.evravex.manager.activity.CMYMainActivity;
import com.evravex.manager.activity.book.CMYBookArrangeResultActivity;
import com.evravex.manager.activity.book.CMYBookInfoActivity;
import com.evravex.manager.activity.order.CMYEvaluationShareActivity;
import com.evravex.manager.activity.order.CMYOrderDetailActivity;
import com.evravex.manager.activity.reception.CMYCompleteServiceActivity;
import com.evravex.manager.activity.reception.CMYServiceEvaluationActivity;
import com.evravex.manager.activity.book.CMYSelectBookDateActivity;
import com.evravex.manager.activity.reception.CMYQuickOrderActivity;
import com.evravex.manager.activity.reception.CMYReceptionCenterActivity;
import com.evravex.manager.activity.reception.CMYReceptionDetailActivity;
import com.evravex.manager.activity.reception.CMYReceptionMoreDetailActivity;
import com.evravex.manager.activity.reception.CMYServiceChooseActivity;
import com.evravex.manager.application.CMYApplication;
import com.wheel.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.Member;

/** Booking a service and following its case: the case list, the detail and what changes a case. */
public class BookingAndCasesTest extends AppTestBase {

    /** Logs in with a car of the member's own, made current by the home tab as the app does. */
    private Member memberWithCar() throws Exception {
        Member m = logInAsMember();
        // The car's RepoID comes from the test's own PHONE, so cars never clash across tests; for
        // example, PHONE 13800000001 gives "R13800000001", the same ID set as default below.
        m.cars.add(new JSONObject().put("RepoID", "R" + PHONE).put("PlateNumber", "浙A12345").put("CarModel", "1111"));
        m.defaultCarId = "R" + PHONE;
        // The main screen is built only to let its home tab run; the wait below passes once the
        // "current_car" preference holds the seeded car's ID.
        Robolectric.buildActivity(CMYMainActivity.class).setup();
        waitUntil("current car", () -> CMYApplication.getInstance().getPreference()
                .getString("current_car", "").contains("R" + PHONE));
        return m;
    }

    /** The next screen started of the name (or action), passing over what the home tab opens meanwhile. */
    private static Intent started(Activity activity, String name) {
        // A one-element array carries the Intent out of the lambda, whose captured locals must be
        // effectively final.
        Intent[] next = new Intent[1];
        waitUntil(name + " started", () -> {
            // Each poll takes one started Intent off the queue, and a non-matching one is dropped
            // for good; that is how screens the home tab opens meanwhile are passed over. The
            // match is a substring of Intent.toString(), so a class name or an action part such as
            // "IMAGE_CAPTURE" both work.
            next[0] = nextStarted(activity);
            return next[0] != null && next[0].toString().contains(name);
        });
        return next[0];
    }

    /** Takes the time slot the date screen chooses first (the first free one) back to the caller. */
    private static Intent pickSlot(Activity caller) {
        // The caller must already have been clicked so that it started the date screen; this
        // builds that screen from the very Intent the caller sent.
        Intent dateIntent = started(caller, "CMYSelectBookDateActivity");
        CMYSelectBookDateActivity date = Robolectric.buildActivity(CMYSelectBookDateActivity.class, dateIntent).setup().get();
        // A non-empty time_tip is taken as the sign that the date screen has loaded its slots and
        // chosen one; confirming earlier would return no slot.
        waitUntil("a time slot chosen", () -> ((TextView) date.findViewById(R.id.time_tip)).length() > 0);
        date.findViewById(R.id.btn_confirm).performClick();
        // Robolectric does not carry results between separately built screens, so the date
        // screen's result Intent is handed to the caller against the caller's own request Intent.
        shadowOf(caller).receiveResult(dateIntent, Activity.RESULT_OK, shadowOf(date).getResultIntent());
        return dateIntent;
    }

    /** Clicks the view, then answers the screen it started with the data given. */
    private static Intent answer(Activity activity, int clickId, String screen, Intent data) {
        // The screen the click starts is never built; only the given data comes back as its
        // result, which is enough for callers that read just one extra.
        activity.findViewById(clickId).performClick();
        Intent started = started(activity, screen);
        // The result is matched to the Intent that was actually started, so the caller's request
        // code and handler line up.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
        return started;
    }

    @Test
    public void aBookedCaseShowsInTheCaseListAndItsDetail() throws Exception {
        Member m = memberWithCar();
        CMYQuickOrderActivity quick = Robolectric.buildActivity(CMYQuickOrderActivity.class).setup().get();

        quick.findViewById(R.id.orderservice_service_layout).performClick();
        Intent chooseIntent = started(quick, "CMYServiceChooseActivity");
        CMYServiceChooseActivity choose = Robolectric.buildActivity(CMYServiceChooseActivity.class, chooseIntent).setup().get();
        waitForText(choose, "小保养");
        withText(choose.getWindow().getDecorView(), "小保养").performClick();
        choose.findViewById(R.id.bottom_btn).performClick();
        shadowOf(quick).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());

        quick.findViewById(R.id.cmy_service_date_choice).performClick();
        Intent dateIntent = pickSlot(quick);
        // The quick order must open the date screen with select type "1001"; pickSlot then
        // confirms that screen's first slot.
        assertEquals("1001", dateIntent.getStringExtra("key_intent_select_type"));

        // Both address rows are answered with only the address name; the first row's address
        // becomes the case's ReceiveAddr, as asserted below.
        answer(quick, R.id.cmy_service_add_take_choice, "AddressManager", new Intent().putExtra("key_intent_addressname", "文一西路100号"));
        answer(quick, R.id.cmy_service_add_aslo_choice, "AddressManager", new Intent().putExtra("key_intent_addressname", "文三路1号"));
        ((EditText) quick.findViewById(R.id.sa_service_content)).setText("刹车有异响");
        ((EditText) quick.findViewById(R.id.username_edt)).setText("张三");

        // isAddorLook(false, 0) is called directly to open the photo dialog for the add tile; its
        // item1_layout entry starts a camera capture.
        quick.isAddorLook(false, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.item1_layout).performClick();
        Intent camera = started(quick, "IMAGE_CAPTURE");
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // No camera runs, so the test writes a small PNG to the file the capture Intent named in
        // EXTRA_OUTPUT and then reports RESULT_OK with no data.
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(quick).receiveResult(camera, Activity.RESULT_OK, null);
        // The booking is sent only once the photo has an uploaded link, so the case's Imgs can
        // carry it.
        waitUntil("photo uploaded", () -> CMYApplication.getInstance().getImageItem().size() == 1
                && CMYApplication.getInstance().getImageItem().get(0).remoteUrl != null);

        quick.findViewById(R.id.bottom_btn).performClick();
        waitUntil("booked", () -> !m.cases.isEmpty());
        JSONObject cs = m.cases.get(0);
        assertEquals("小保养", cs.getString("Services"));
        assertEquals("刹车有异响", cs.getString("Content"));
        assertEquals("文一西路100号", cs.getJSONObject("bespeak").getString("ReceiveAddr"));
        assertTrue(m.uploads.containsKey(cs.getJSONArray("Imgs").getString(0)));
        // The quick order finishes before the result screen is looked for, so the arrange-result
        // Intent is already queued.
        waitUntil("result screen", () -> quick.isFinishing());
        Intent result = started(quick, "CMYBookArrangeResultActivity");
        assertEquals(cs.getString("CaseID"), result.getStringExtra("key_intent_id"));
        CMYBookArrangeResultActivity arranged = Robolectric.buildActivity(CMYBookArrangeResultActivity.class, result).setup().get();
        waitForText(arranged, "查看受理动态");
        arranged.findViewById(R.id.look_detail).performClick();
        assertEquals(cs.getString("CaseID"), started(arranged, "CMYReceptionDetailActivity").getStringExtra("key_intent_id"));

        CMYReceptionCenterActivity center = Robolectric.buildActivity(CMYReceptionCenterActivity.class).setup().get();
        waitForText(center, "预约服务：小保养");
        View row = withText(center.getWindow().getDecorView(), "预约服务：小保养");
        // The list handles clicks on its rows, so the walk climbs from the matched text view to
        // the child directly under the ListView.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent detailIntent = started(center, "CMYReceptionDetailActivity");
        assertEquals(cs.getString("CaseID"), detailIntent.getStringExtra("key_intent_id"));
        CMYReceptionDetailActivity detail = Robolectric.buildActivity(CMYReceptionDetailActivity.class, detailIntent).setup().get();
        waitForText(detail, cs.getString("CaseCode"));
        waitForText(detail, "已提交，等待受理");
        detail.findViewById(R.id.cmy_case_detail_casecode_layout).performClick();
        // The more-detail screen must show "文三路1号", the address given to the second address row.
        waitForText(Robolectric.buildActivity(CMYReceptionMoreDetailActivity.class, started(detail, "CMYReceptionMoreDetailActivity")).setup().get(), "文三路1号");
    }

    /** A case kept by the stand-in as if it had moved on to the status given. */
    private static JSONObject addCase(Member m, String type, String status, String title) throws Exception {
        JSONObject cs = new JSONObject().put("CaseID", m.newId()).put("CaseType", type).put("Status", status)
                .put("Title", title).put("Services", title).put("Content", "").put("ClientName", "张三")
                .put("ClientMobile", m.phone).put("CarRepoID", "R" + m.phone).put("NeedFillUpServiceInfo", 0)
                .put("Instime", System.currentTimeMillis() / 1000).put("Imgs", new org.json.JSONArray())
                .put("statusChangeLog", new org.json.JSONArray()).put("schemes", new org.json.JSONArray())
                .put("bespeak", new JSONObject().put("SaName", "王师傅").put("WorkNum", "HZ0501")
                        .put("ReceiveTime", String.valueOf(System.currentTimeMillis() / 1000 + 86400)));
        // CaseCode is "AJ" plus the CaseID; for example, ID 42 gives "AJ42", which openCase can
        // wait for.
        cs.put("CaseCode", "AJ" + cs.getString("CaseID"));
        // Inserting at the front makes m.cases.get(0) the case added last.
        m.cases.add(0, cs);
        return cs;
    }

    private static CMYReceptionDetailActivity openCase(JSONObject cs, String text) throws Exception {
        CMYReceptionDetailActivity detail = Robolectric.buildActivity(CMYReceptionDetailActivity.class,
                new Intent().putExtra("key_intent_id", cs.getString("CaseID"))).setup().get();
        waitForText(detail, text);
        return detail;
    }

    @Test
    public void theTabsListCasesByStatusAndOnlyAServedCaseIsEvaluated() throws Exception {
        Member m = memberWithCar();
        // Three cases with statuses "1", "-2" and "0"; the loop below checks which tab lists each
        // one.
        JSONObject accepted = addCase(m, "0", "1", "甲服务");
        JSONObject served = addCase(m, "0", "-2", "乙服务");
        addCase(m, "0", "0", "丙服务");
        CMYReceptionCenterActivity center = Robolectric.buildActivity(CMYReceptionCenterActivity.class).setup().get();
        waitForText(center, "丙服务");
        // Each fragment is a tab whose key_intent_id argument is its status filter; the assertions
        // require "丙服务" only in the "" tab and "乙服务" in every tab but "1".
        for (android.support.v4.app.Fragment f : center.getSupportFragmentManager().getFragments()) {
            String status = f.getArguments().getString("key_intent_id");
            String shown = "1".equals(status) ? "甲服务" : "6".equals(status) ? "乙服务" : "丙服务";
            waitUntil("tab " + status, () -> texts(f.getView()).contains(shown));
            assertEquals("".equals(status), texts(f.getView()).contains("丙服务"));
            assertEquals(!"1".equals(status), texts(f.getView()).contains("乙服务"));
        }

        CMYReceptionDetailActivity detail = openCase(served, "去评价");
        withText(detail.getWindow().getDecorView(), "去评价").performClick();
        Intent evaluateIntent = started(detail, "CMYServiceEvaluationActivity");
        CMYServiceEvaluationActivity evaluation = Robolectric.buildActivity(CMYServiceEvaluationActivity.class, evaluateIntent).setup().get();
        // The first launchGo has no content, so it must only warn with a toast and send nothing.
        evaluation.launchGo();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        ((EditText) evaluation.findViewById(R.id.content_et)).setText("准时周到");
        ((RatingBar) evaluation.findViewById(R.id.servicescore_ratingbar)).setRating(5);
        ((RatingBar) evaluation.findViewById(R.id.sascore_ratingbar)).setRating(4);
        evaluation.launchGo();
        waitUntil("evaluated", evaluation::isFinishing);
        assertEquals("7", served.getString("Status"));
        assertEquals("5.0", served.getJSONObject("evaluate").getString("ServiceScore"));
        CMYEvaluationShareActivity share = Robolectric.buildActivity(CMYEvaluationShareActivity.class, started(evaluation, "CMYEvaluationShareActivity")).setup().get();
        share.findViewById(R.id.evaluation_btn).performClick();
        // The share link must end with the served case's ID under /wap/share/evaluate/.
        assertTrue(started(share, "CMYShareActivity").getStringExtra("key_intent_url").endsWith("/wap/share/evaluate/" + served.getString("CaseID")));
        // Handing the detail screen the evaluation's result makes it reload and show "已评价".
        shadowOf(detail).receiveResult(evaluateIntent, Activity.RESULT_OK, null);
        waitForText(detail, "已评价");

        // The evaluation Intent is reused with its case data swapped for the accepted case,
        // round-tripped from its JSON into CMYReceptionInfo.
        evaluateIntent.putExtra("key_intent_data", (java.io.Serializable) com.evravex.common.util.JsonUtils.fromJson(
                accepted.toString(), com.evravex.manager.response.reception.CMYReceptionInfo.class));
        evaluation = Robolectric.buildActivity(CMYServiceEvaluationActivity.class, evaluateIntent).setup().get();
        ((EditText) evaluation.findViewById(R.id.content_et)).setText("还没服务");
        evaluation.launchGo();
        waitUntil("refused", () -> "该服务暂不能评价".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", accepted.getString("Status"));
    }

    /** Takes a photo with the camera from the quick order's add tile at the position. */
    private static void takePhoto(CMYQuickOrderActivity quick, int position) throws Exception {
        // The tile position also sets the bitmap height, so each photo's bytes differ; for
        // example, position 1 writes an 8x9 image.
        quick.isAddorLook(false, position);
        ShadowDialog.getLatestDialog().findViewById(R.id.item1_layout).performClick();
        Intent camera = started(quick, "IMAGE_CAPTURE");
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(8, 8 + position, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(quick).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void eachQuickOrderPhotoKeepsItsOwnFileAndLinkWhileAnotherIsViewed() throws Exception {
        memberWithCar();
        CMYQuickOrderActivity quick = Robolectric.buildActivity(CMYQuickOrderActivity.class).setup().get();
        // This is the app's own live list, so later reads see the uploads as they land.
        java.util.List<com.ralvotro.multiphotopicker.model.ImageItem> photos = CMYApplication.getInstance().getImageItem();
        takePhoto(quick, 0);
        waitUntil("first photo uploaded", () -> photos.size() == 1 && photos.get(0).remoteUrl != null);
        String first = photos.get(0).remoteUrl;
        java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
        // Holding the upload endpoint keeps the second upload unanswered while the first photo is
        // opened for viewing.
        hold("v4/case/upload", release);
        takePhoto(quick, 1);
        quick.isAddorLook(true, 0);
        release.countDown();
        // Called directly to let the held upload finish and its answer reach the screen before the
        // assertions.
        finishPendingRequests();
        // Viewing photo 0 while photo 1 uploads must leave photo 0's link as it was, and each
        // photo must keep its own file and link.
        assertEquals(first, photos.get(0).remoteUrl);
        assertTrue(photos.get(1).remoteUrl != null && !first.equals(photos.get(1).remoteUrl));
        assertTrue(!photos.get(0).upFilePath.equals(photos.get(1).upFilePath));
    }

    @Test
    public void aRepairIsBookedAtAnAddressAndItsTimeAndAddressesFilledUpLater() throws Exception {
        Member m = memberWithCar();
        // Opened with key_intent_type 3, the quick order shows service_addr_layout, and a booking
        // made this way is stored as needing its info filled up.
        CMYQuickOrderActivity quick = Robolectric.buildActivity(CMYQuickOrderActivity.class,
                new Intent().putExtra("key_intent_type", 3)).setup().get();
        answer(quick, R.id.service_addr_layout, "AddressManager", new Intent().putExtra("key_intent_addressname", "文一西路100号"));
        ((EditText) quick.findViewById(R.id.username_edt)).setText("张三");
        quick.findViewById(R.id.bottom_btn).performClick();
        waitUntil("booked", () -> !m.cases.isEmpty());
        JSONObject cs = m.cases.get(0);
        assertEquals(1, cs.getInt("NeedFillUpServiceInfo"));

        CMYReceptionDetailActivity detail = openCase(cs, "完善订单");
        withText(detail.getWindow().getDecorView(), "完善订单").performClick();
        Intent completeIntent = started(detail, "CMYCompleteServiceActivity");
        CMYCompleteServiceActivity complete = Robolectric.buildActivity(CMYCompleteServiceActivity.class, completeIntent).setup().get();
        // The date screen is not built; its answer is tomorrow's date in "yyyy-MM-dd" followed by
        // " 10:00".
        String tomorrow = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 86400000L));
        answer(complete, R.id.complete_service_time_lay, "SelectBookDate", new Intent().putExtra("key_intent_date", tomorrow + " 10:00"));
        answer(complete, R.id.complete_service_getcar, "AddressManager", new Intent().putExtra("key_intent_addressname", "文三路1号"));
        complete.findViewById(R.id.bottom_btn).performClick();
        // A first submit without a return address must only show the return-address prompt.
        assertEquals(complete.getString(R.string.cmy_str_bespeakinfo_edit_return_car_add), ShadowToast.getTextOfLatestToast());
        answer(complete, R.id.complete_service_returncar, "AddressManager", new Intent().putExtra("key_intent_addressname", "文二路2号"));
        complete.findViewById(R.id.bottom_btn).performClick();
        waitUntil("filled up", complete::isFinishing);
        assertEquals(0, cs.getInt("NeedFillUpServiceInfo"));
        assertEquals("文二路2号", cs.getJSONObject("bespeak").getString("ReturnAddr"));
        // The detail screen reloads on this result and must drop its "完善订单" action.
        shadowOf(detail).receiveResult(completeIntent, Activity.RESULT_OK, null);
        waitForText(detail, "已完善服务信息");
        assertTrue(!texts(detail.getWindow().getDecorView()).contains("完善订单"));
    }

    @Test
    public void anAdviceIsAnsweredYesOrNo() throws Exception {
        Member m = memberWithCar();
        // An advice case, type "7" with status "-2", shows its title and a yes or no choice.
        JSONObject advice = addCase(m, "7", "-2", "建议更换刹车片");
        CMYReceptionDetailActivity detail = openCase(advice, "建议更换刹车片");
        detail.findViewById(R.id.service_value_no).performClick();
        detail.findViewById(R.id.reception_evaluate_btn).performClick();
        waitUntil("answered", detail::isFinishing);
        assertEquals("7", advice.getString("Status"));
        assertEquals("2", advice.getJSONObject("replyEvaluate").getString("Evaluate"));
    }

    @Test
    public void aPaidOrderIsBookedAndItsBookingChanged() throws Exception {
        Member m = memberWithCar();
        // A paid order with NeedTest "1" is seeded; opening its detail must show a dialog asking
        // to book.
        JSONObject order = new JSONObject().put("OrderID", "O1").put("UnitePayID", "P1").put("OrderStatus", "1")
                .put("OrderType", "1").put("ProductName", "代办车辆年检").put("NeedTest", "1");
        m.orders.add(order);
        Intent detailIntent = new Intent().putExtra("key_intent_id", "O1").putExtra("key_intent_unitepayid", "P1");
        CMYOrderDetailActivity detail = Robolectric.buildActivity(CMYOrderDetailActivity.class, detailIntent).setup().get();
        waitUntil("asked to book", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog's button reads "OK"; clicking it starts the booking screen.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        CMYBookInfoActivity book = Robolectric.buildActivity(CMYBookInfoActivity.class, started(detail, "CMYBookInfoActivity")).setup().get();
        answer(book, R.id.cmy_acticity_bespeakinfo_layout_name, "CMYEditActivity", new Intent().putExtra("intent_key_username", "张三"));
        book.findViewById(R.id.cmy_acticity_bespeakinfo_layout_time).performClick();
        // The time row was clicked first, so pickSlot finds the date screen that click started.
        pickSlot(book);
        answer(book, R.id.cmy_acticity_bespeakinfo_layout_addr, "AddressManager", new Intent().putExtra("key_intent_addressname", "文一西路100号"));
        answer(book, R.id.cmy_acticity_bespeakinfo_layout_giveback, "AddressManager", new Intent().putExtra("key_intent_addressname", "文三路1号"));
        book.findViewById(R.id.bottom_btn).performClick();
        waitUntil("booked", () -> m.bespeaks.containsKey("O1"));
        Intent result = started(book, "CMYBookArrangeResultActivity");
        assertEquals(m.bespeaks.get("O1").getString("CaseID"), result.getStringExtra("key_intent_id"));
        assertEquals("张三", m.cases.get(0).getString("ClientName"));

        // A fresh detail screen for the same order must show both addresses booked above.
        detail = Robolectric.buildActivity(CMYOrderDetailActivity.class, detailIntent).setup().get();
        waitForText(detail, "文一西路100号");
        waitForText(detail, "文三路1号");
        detail.findViewById(R.id.cmy_order_info_edit_tv).performClick();
        book = Robolectric.buildActivity(CMYBookInfoActivity.class, started(detail, "CMYBookInfoActivity")).setup().get();
        answer(book, R.id.cmy_acticity_bespeakinfo_layout_giveback, "AddressManager", new Intent().putExtra("key_intent_addressname", "文二路2号"));
        book.findViewById(R.id.bottom_btn).performClick();
        waitUntil("changed", book::isFinishing);
        assertEquals("文二路2号", order.getString("ReturnAddr"));
        assertEquals("文二路2号", m.cases.get(0).getJSONObject("bespeak").getString("ReturnAddr"));
    }

    @Test
    public void aFinishedCaseWithoutAStatusLogOpensItsDetail() throws Exception {
        Member m = memberWithCar();
        JSONObject cs = addCase(m, "0", "3", "丁服务");
        // A case with status "3" and an empty status log must still open and show its CaseCode and
        // the bespeak's staff name.
        CMYReceptionDetailActivity detail = openCase(cs, cs.getString("CaseCode"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("王师傅"));
    }

    @Test
    public void completeOrderOnAServedCaseThatNeedsItsInfoOpensTheFillUpScreen() throws Exception {
        Member m = memberWithCar();
        JSONObject cs = addCase(m, "0", "-2", "戊服务").put("NeedFillUpServiceInfo", 1);
        CMYReceptionDetailActivity detail = openCase(cs, "完善订单");
        withText(detail.getWindow().getDecorView(), "完善订单").performClick();
        // The next started screen is read without waiting, so the fill-up screen must start
        // directly on the click, before anything else.
        assertEquals(CMYCompleteServiceActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void theFillUpDateScreenOffersTheLastDayOfTheMonth() throws Exception {
        // Started with 2030-01-25 10:00, which sets the month the day wheel offers.
        SelectBookDateActivity date = start(SelectBookDateActivity.class, new Intent().putExtra("key_intent_date", "2030-01-25 10:00"));
        // the member turns the day wheel from the 26th, the first bookable day, to the 31st
        ((WheelView) ((ViewGroup) date.findViewById(R.id.wheel_container)).getChildAt(2)).setCurrentItem(31 - 26);
        date.findViewById(R.id.done).performClick();
        // The date comes back without zero padding, for example "2030-1-31", followed by a time
        // after the space.
        assertEquals("2030-1-31", shadowOf(date).getResultIntent().getStringExtra("key_intent_date").split(" ")[0]);
    }

    @Test
    public void theFillUpDateScreenGivenAMonthRangeSpansThatManyMonths() throws Exception {
        // A 12-month range from January 2030 must make the last selectable year 2031.
        Intent months = new Intent().putExtra("key_intent_date", "2030-01-25 10:00").putExtra("intent_key_months", 12);
        assertEquals(2031, field(start(SelectBookDateActivity.class, months), "endYear"));
        // new Intent(months) copies the extras; adding key_intent_before makes the range run
        // backwards, so it starts in January 2029.
        SelectBookDateActivity before = start(SelectBookDateActivity.class, new Intent(months).putExtra("key_intent_before", true));
        assertEquals(2029, field(before, "startYear"));
        assertEquals(1, field(before, "startMonth"));
    }
}
