/*
 * Drives the app's purchase and payment screens end to end under Robolectric against a stub
 * backend, checking both what the screens show and how the stub member's balance, orders, coupons
 * and uploads change. Each test logs a member in through memberWithCar, then chains screens by
 * hand: buy opens a product or service detail, picks an area through the wheel screen and returns
 * the intent meant for the pay screen, and started pulls the launch an activity made. Robolectric
 * does not pass results between activities built separately, so tests build each launched screen
 * themselves and hand its result back through receiveResult. The helper find walks view trees for
 * visible text, and frame builds a camera preview carrying a QR code for the scan tests.
 */
package com.evravex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.manager.activity.CMYCaptureActivity;
import com.evravex.manager.activity.CMYHongbaoActivity;
import com.evravex.manager.activity.CMYMainActivity;
import com.evravex.manager.activity.CMYPayResultActivity;
import com.evravex.manager.activity.CMYPerfectQuoteActivity;
import com.evravex.manager.activity.CMYQuoteResultActivity;
import com.evravex.manager.activity.CMYServiceActivity;
import com.evravex.manager.activity.CMYServiceDetailActivity;
import com.evravex.manager.activity.CMYWebActivity;
import com.evravex.manager.activity.fullInsurance.CMYInputDataActivity;
import com.evravex.manager.activity.fullInsurance.CMYPaySuccessActivity;
import com.evravex.manager.activity.fullInsurance.CMYUploadSuccessActivity;
import com.evravex.manager.activity.cardfunction.CMYWholeVehileGoodsDetailActivity;
import com.evravex.manager.activity.membermall.CMYProductDetailActivity;
import com.evravex.manager.activity.order.CMYMineOrderActivity;
import com.evravex.manager.activity.order.CMYOrderDetailActivity;
import com.evravex.manager.activity.order.CMYServiceOrderActivity;
import com.evravex.manager.activity.pay.CMYOrderPayActivity;
import com.evravex.manager.activity.util.CMYDoubleWheelActivity;
import com.evravex.manager.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.handmark.pullrefresh.PullToRefreshBase;
import com.handmark.pullrefresh.PullToRefreshScrollView;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.unionpay.uppay.PayActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Arrays;

import stubserver.BackendServer;
import stubserver.Member;

/** Buying a product, paying it by balance or through a bank, my orders, red packets and the scan to pay. */
public class OrdersAndPayTest extends AppTestBase {

    /** Logs in a member with a default car and the balance given, under the main screen. */
    private Member memberWithCar(String balance) throws JSONException {
        Member m = logInAsMember();
        // The plate number given here is the text buy waits for on the detail screen, so that wait
        // shows the default car has loaded there.
        m.cars.add(new JSONObject().put("RepoID", "9001").put("PlateNumber", "浙A12345").put("CarModel", "1111"));
        m.defaultCarId = "9001";
        // The balance is parsed from a string so that BigDecimal keeps its scale: "500.00" minus a
        // payment compares equal to "301.00" in assertEquals, which would fail against "301.0" or
        // "301".
        m.balance = new BigDecimal(balance);
        Robolectric.buildActivity(CMYMainActivity.class).setup();
        return m;
    }

    /** Opens the product (or service), picks the area through the wheel and buys; returns the pay screen's intent. */
    private Intent buy(String productId) {
        return buy(Robolectric.buildActivity(CMYProductDetailActivity.class,
                new Intent().putExtra("key_intent_id", productId)).setup().get());
    }

    private Intent buy(Activity detail) {
        // Waiting for the plate makes sure the detail has finished loading the member's car before
        // the area and buy buttons are pressed.
        waitForText(detail, "浙A12345");
        detail.findViewById(R.id.district_layout).performClick();
        // nextStarted takes the wheel intent the area click launched; the same intent is passed to
        // receiveResult below, so the detail sees it as the answer to its own request.
        Intent wheelIntent = nextStarted(detail);
        CMYDoubleWheelActivity wheel = Robolectric.buildActivity(CMYDoubleWheelActivity.class, wheelIntent).setup().get();
        wheel.findViewById(R.id.confirm).performClick();
        // Hands the wheel's result back by hand, because the two activities were built apart and
        // Robolectric would not deliver it on its own.
        shadowOf(detail).receiveResult(wheelIntent, Activity.RESULT_OK, shadowOf(wheel).getResultIntent());
        detail.findViewById(R.id.bottom_btn).performClick();
        return started(detail, CMYOrderPayActivity.class);
    }

    /** Waits for the activity to start the screen (null: the camera), passing over others it starts. */
    private static Intent started(Activity activity, Class<?> screen) {
        // The one-element array lets the lambda below store the match, since a lambda can only
        // read locals that are effectively final.
        Intent[] found = new Intent[1];
        waitUntil(screen == null ? "camera" : screen.getSimpleName(), () -> {
            // Drains launches one at a time and stops at the first match; any intent pulled before
            // that match is consumed and lost, so a later call cannot see it. When nothing matches
            // yet, waitUntil calls the lambda again.
            for (Intent i = nextStarted(activity); i != null && found[0] == null; i = nextStarted(activity)) {
                // A null screen matches the camera capture action instead of a component; an
                // intent with no component never matches a named screen.
                found[0] = (screen == null ? "android.media.action.IMAGE_CAPTURE".equals(i.getAction())
                        : i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private CMYOrderPayActivity payScreen(Intent intent, String balanceText) {
        // The pay screen is built from the intent buy returned, and waiting for the balance line
        // shows that its pay detail has loaded before buttons are pressed.
        CMYOrderPayActivity pay = Robolectric.buildActivity(CMYOrderPayActivity.class, intent).setup().get();
        waitForText(pay, balanceText);
        return pay;
    }

    @Test
    public void aProductPaidByBalanceLowersItAndShowsPaidInMyOrders() throws JSONException {
        Member m = memberWithCar("500.00");
        CMYOrderPayActivity pay = payScreen(buy("101"), "车保卡余额：500.00元");
        // With the balance option preselected, one press pays in full from the balance. Product
        // 101 costs 199.00 here: 500.00 − 199.00 = 301.00, the balance asserted next.
        pay.findViewById(R.id.order_info_buybtn).performClick();
        Intent result = started(pay, CMYPayResultActivity.class);
        assertEquals(new BigDecimal("301.00"), m.balance);
        // In these tests OrderStatus "1" marks a paid order and "0" an unpaid one.
        assertEquals("1", m.orders.get(0).optString("OrderStatus"));
        waitForText(Robolectric.buildActivity(CMYPayResultActivity.class, result).setup().get(), "支付成功");

        CMYMineOrderActivity orders = Robolectric.buildActivity(CMYMineOrderActivity.class).setup().get();
        waitForText(orders, "已付款");
        waitForText(orders, "小保养套餐");
    }

    @Test
    public void aBankPayLeavesTheOrderUnpaidUntilTheBankConfirmsAFullInsuranceThenAsksForItsPhotos() throws Exception {
        Member m = memberWithCar("500.00");
        CMYOrderPayActivity pay = payScreen(buy("746"), "车保卡余额：500.00元");
        // Picks the bank way before buying, so the buy press opens a web screen rather than paying
        // from the balance.
        pay.findViewById(R.id.zhpay_layout).performClick();
        pay.findViewById(R.id.order_info_buybtn).performClick();
        Intent bankIntent = started(pay, CMYWebActivity.class);
        String payId = m.orders.get(0).optString("UnitePayID");
        // The web screen gets the stub server's bank page, with the order's UnitePayID as the only
        // query parameter.
        assertEquals("http://127.0.0.1:" + server.port() + "/wap/pay/bank?UnitePayID=" + payId,
                bankIntent.getStringExtra("key_intent_url"));
        CMYWebActivity bank = Robolectric.buildActivity(CMYWebActivity.class, bankIntent).setup().get();
        // Leaving the bank page sets the result code that is passed on to the pay screen just
        // below.
        bank.launchBack();
        shadowOf(pay).receiveResult(bankIntent, shadowOf(bank).getResultCode(), null);
        // finishPendingRequests lets the order check the pay screen starts on that result
        // complete, so the asserts that follow see its outcome: still unpaid, balance untouched,
        // nothing launched.
        finishPendingRequests();
        assertEquals("0", m.orders.get(0).optString("OrderStatus"));
        assertEquals(new BigDecimal("500.00"), m.balance);
        assertFalse(pay.isFinishing());
        assertNull(nextStarted(pay));

        m.orders.get(0).put("OrderStatus", "1"); // the bank's confirmation
        // The same result is delivered a second time, and now the order check finds status "1", so
        // the pay screen moves on to the success screen.
        shadowOf(pay).receiveResult(bankIntent, shadowOf(bank).getResultCode(), null);
        CMYPaySuccessActivity success = Robolectric.buildActivity(CMYPaySuccessActivity.class,
                started(pay, CMYPaySuccessActivity.class)).setup().get();
        success.findViewById(R.id.pay_result_check).performClick();
        started(success, CMYInputDataActivity.class);
    }

    @Test
    public void aScannedCodeOpensThePayScreenForItsOrder() throws Exception {
        Member m = memberWithCar("500.00");
        storeOrder(m);
        // The phone is on silent, so the scan beeps not.
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        CMYCaptureActivity capture = Robolectric.buildActivity(CMYCaptureActivity.class).setup().get();
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        // Robolectric's fake surface never calls its callbacks by itself; calling surfaceCreated
        // by hand is what the capture screen waits for before the camera read below is set up.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The camera sits in a private field of CameraManager, read through reflection so its
        // shadow can feed a preview frame.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        shadowOf((Camera) field.get(CameraManager.get())).invokePreviewCallback(frame("cmy://cbkorder/S77P"));
        Intent payIntent = started(capture, CMYOrderPayActivity.class);
        // A scanned order opens the pay screen with type 3; the same value is expected when a
        // store order is paid from its detail.
        assertEquals(3, payIntent.getIntExtra("key_intent_type", 0));
        CMYOrderPayActivity pay = payScreen(payIntent, "车保卡余额：500.00元");
        waitForText(pay, "城西门店");
    }

    /** A store's order for the member, paid by scanning its code (list type "11"). */
    private static void storeOrder(Member m) throws JSONException {
        // ListType "11" is the value the service-order detail receives as key_intent_type in the
        // next test.
        m.orders.add(new JSONObject().put("OrderID", "S77").put("UnitePayID", "S77P").put("OrderType", "1")
                .put("OrderStatus", "0").put("ListType", "11").put("StoreName", "城西门店").put("OrderDesc", "精洗一次")
                .put("TotalMoney", "80.00").put("Price", "80.00").put("NeedTest", "0").put("Instime", "2026-12-14"));
    }

    @Test
    public void aStoreOrderOpensItsServiceDetailAndPaysAsAScan() throws Exception {
        // A zero balance is enough here, since the test stops at the pay intent and never pays.
        storeOrder(memberWithCar("0"));
        CMYServiceOrderActivity detail = Robolectric.buildActivity(CMYServiceOrderActivity.class, new Intent()
                .putExtra("key_intent_id", "S77").putExtra("key_intent_unitepayid", "S77P")
                .putExtra("key_intent_type", "11")).setup().get();
        waitForText(detail, "城西门店");
        waitForText(detail, "待支付");
        detail.findViewById(R.id.bottom_btn).performClick();
        Intent pay = started(detail, CMYOrderPayActivity.class);
        assertEquals(3, pay.getIntExtra("key_intent_type", 0));
        assertEquals("S77P", pay.getStringExtra("key_intent_unitepayid"));
    }

    /** A preview frame (luminance plane first, as the camera hands it) showing the code in the middle. */
    private static byte[] frame(String text) throws Exception {
        Point size = CameraManager.get().getCameraResolution();
        // The buffer is sized for a YUV preview: a full luminance plane plus half as many bytes
        // again for chroma. For a 640×480 preview that is 307200 + 153600 = 460800 bytes.
        byte[] data = new byte[size.x * size.y * 3 / 2];
        // Filling everything with 255 leaves a white frame, so the code is the only dark area.
        Arrays.fill(data, (byte) 255);
        // The code takes half the shorter side: for 640×480 that is a 240-pixel square, placed at
        // left 200 and top 120 by the next lines.
        int side = Math.min(size.x, size.y) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        int left = (size.x - side) / 2, top = (size.y - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Only luminance bytes are written, row by row with the frame width as stride; a
                // dark module becomes 0 and a light one 255, and the chroma half stays as filled.
                data[(top + y) * size.x + left + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        return data;
    }

    @Test
    public void aZeroBalanceLocksTheBalanceOptionAndAlipayAnswersCancelled() throws Exception {
        Member m = memberWithCar("0");
        CMYOrderPayActivity pay = payScreen(buy("101"), "车保卡余额：0.00元");
        // A zero balance disables the balance option, so the pay screen starts on Alipay.
        assertFalse(pay.findViewById(R.id.balance_rb).isEnabled());
        // performClick reaches the view even though it is disabled; the asserts that follow show
        // the selection still stays on Alipay.
        pay.findViewById(R.id.balance_rb).performClick();
        assertTrue(pay.findViewById(R.id.alipay_rb).isSelected());
        assertFalse(pay.findViewById(R.id.balance_rb).isSelected());

        pay.findViewById(R.id.order_info_buybtn).performClick();
        // The cancel answer comes back as a toast carrying code 6001, read through the toast
        // shadow.
        waitUntil("Alipay's answer", () -> "用户中途取消支付操作(6001)".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", m.orders.get(0).optString("OrderStatus"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aPayDetailWithoutTheBalanceShowsNoBalanceAndTheOtherWays() throws Exception {
        memberWithCar("500.00");
        BackendServer.Endpoint detail = endpointOf("v8/order/pay-detail");
        // Wraps the stock pay-detail answer and drops CbkTotalAmount, so the pay screen gets every
        // field except the balance.
        server.on("v8/order/pay-detail", BackendServer.Access.MEMBER, call -> {
            JSONObject answer = (JSONObject) detail.answer(call);
            answer.remove("CbkTotalAmount");
            return answer;
        });
        try {
            // With the field missing the balance line reads "0元", without the two decimals shown
            // for a real zero balance.
            CMYOrderPayActivity pay = payScreen(buy("101"), "车保卡余额：0元");
            assertFalse(pay.findViewById(R.id.balance_rb).isEnabled());
            assertTrue(pay.findViewById(R.id.alipay_rb).isSelected());
        } finally {
            // Putting the stock handler back in finally keeps the endpoint unchanged for later
            // tests even when an assertion fails.
            server.on("v8/order/pay-detail", BackendServer.Access.MEMBER, detail);
        }
    }

    @Test
    public void aUnionPayCancelLeavesTheOrderUnpaidAndGivesTheButtonBack() throws Exception {
        Member m = memberWithCar("0");
        // The controller is kept so the pay screen can be paused and resumed around the plugin's
        // answer.
        ActivityController<CMYOrderPayActivity> screen = Robolectric.buildActivity(CMYOrderPayActivity.class, buy("101")).setup();
        CMYOrderPayActivity pay = screen.get();
        waitForText(pay, "车保卡余额：0.00元");
        pay.findViewById(R.id.uppay_layout).performClick();
        View buyButton = pay.findViewById(R.id.order_info_buybtn);
        buyButton.performClick();
        Intent plugin = started(pay, PayActivity.class);
        PayActivity unionPay = Robolectric.buildActivity(PayActivity.class, plugin).setup().get();
        // The UnionPay plugin finishes itself during setup, so its result code and intent are
        // ready to read at once.
        assertTrue(unionPay.isFinishing());
        // While the plugin is away the screen is paused and the buy button stays disabled; after
        // the result and resume it is enabled again.
        screen.pause();
        assertFalse(buyButton.isEnabled());
        shadowOf(pay).receiveResult(plugin, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
        screen.resume();
        assertTrue(buyButton.isEnabled());
        assertFalse(pay.isFinishing());
        assertEquals("0", m.orders.get(0).optString("OrderStatus"));
    }

    @Test
    public void aRedPacketLowersWhatTheBalancePays() throws Exception {
        Member m = memberWithCar("1000.00");
        CMYOrderPayActivity pay = payScreen(buy("102"), "车保卡余额：1000.00元");
        pay.findViewById(R.id.relatielayout_hb_order).performClick();
        Intent hbIntent = started(pay, CMYHongbaoActivity.class);
        CMYHongbaoActivity hb = Robolectric.buildActivity(CMYHongbaoActivity.class, hbIntent).setup().get();
        // Waiting for a coupon name proves the red-packet list has loaded before a row is picked.
        waitForText(hb, "新用户保养券（50元）");
        ListView list = hb.findViewById(R.id.hb_listview);
        // Picks the row at position 1, the second in the list.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(pay).receiveResult(hbIntent, shadowOf(hb).getResultCode(), shadowOf(hb).getResultIntent());
        // With the red packet applied the amount due drops to 930.00, and the balance then ends at
        // 1000.00 − 930.00 = 70.00.
        waitForText(pay, "930.00");
        pay.findViewById(R.id.order_info_buybtn).performClick();
        started(pay, CMYPayResultActivity.class);
        assertEquals(new BigDecimal("70.00"), m.balance);
        // BonusStatus "1" marks the coupon as used once the order is paid.
        assertEquals("1", m.coupons.get(0).optString("BonusStatus"));
    }

    @Test
    public void anUnpaidOrderOpensFromMyOrdersIntoItsDetailAndPayScreen() throws Exception {
        Member m = memberWithCar("0");
        // The returned pay intent is ignored; buying alone leaves an unpaid order for the list.
        buy("101");
        CMYMineOrderActivity orders = Robolectric.buildActivity(CMYMineOrderActivity.class).setup().get();
        waitForText(orders, "待付款");
        waitForText(orders, "合计：￥" + m.orders.get(0).optString("TotalMoney"));
        View row = find(orders.getWindow().getDecorView(), "小保养套餐");
        // Climbs from the matching text up to the view whose parent is the list, which is the row
        // itself.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent detailIntent = started(orders, CMYOrderDetailActivity.class);
        CMYOrderDetailActivity detail = Robolectric.buildActivity(CMYOrderDetailActivity.class, detailIntent).setup().get();
        waitForText(detail, "未付款");
        detail.findViewById(R.id.bottom_btn).performClick();
        assertEquals(m.orders.get(0).optString("UnitePayID"),
                started(detail, CMYOrderPayActivity.class).getStringExtra("key_intent_unitepayid"));
    }

    @Test
    public void anUnpaidOrdersDetailShowsThePayButton() throws Exception {
        Member m = memberWithCar("0");
        buy("101");
        JSONObject order = m.orders.get(0);
        CMYOrderDetailActivity detail = Robolectric.buildActivity(CMYOrderDetailActivity.class, new Intent()
                .putExtra("key_intent_id", order.getString("OrderID")).putExtra("key_intent_unitepayid", order.getString("UnitePayID"))).setup().get();
        waitForText(detail, "未付款");
        Button pay = detail.findViewById(R.id.bottom_btn);
        assertTrue(pay.isShown());
        assertEquals("立即支付", pay.getText().toString());
    }

    /** The first visible text view showing the text. */
    private static View find(View view, String text) {
        // contentEquals compares the characters of any CharSequence, styled text included; isShown
        // skips views that are hidden or sit under a hidden parent.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        // Searches children depth first, in order, and returns the first hit, so text repeated on
        // screen resolves to the earliest one in the tree.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void anEmergencyServiceOrderedFromItsListGoesToPayment() throws Exception {
        Member m = memberWithCar("0");
        CMYServiceActivity services = Robolectric.buildActivity(CMYServiceActivity.class).setup().get();
        waitForText(services, "道路救援拖车");
        View item = find(services.getWindow().getDecorView(), "道路救援拖车");
        // Climbs to the nearest ancestor that has a click listener, since the matched text view
        // may not be clickable itself.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent detailIntent = started(services, CMYServiceDetailActivity.class);
        // The service detail is bought through the same area-and-buy steps as a product, so buy is
        // reused on the detail activity.
        Intent payIntent = buy(Robolectric.buildActivity(CMYServiceDetailActivity.class, detailIntent).setup().get());
        assertEquals("道路救援拖车", m.orders.get(0).optString("ProductName"));
        assertEquals("150.00", m.orders.get(0).optString("TotalMoney"));
        assertEquals(m.orders.get(0).optString("UnitePayID"), payIntent.getStringExtra("key_intent_unitepayid"));
    }

    @Test
    public void theCardStoreListsGoodsByTabAndOpensOne() {
        CMYWholeVehileGoodsDetailActivity store = Robolectric.buildActivity(CMYWholeVehileGoodsDetailActivity.class).setup().get();
        waitForText(store, "小保养套餐");
        store.findViewById(R.id.shop_layout).performClick();
        waitForText(store, "整车宝");
        // After switching to the shop tab, goods from the first tab no longer appear anywhere in
        // the window.
        assertFalse(texts(store.getWindow().getDecorView()).contains("小保养套餐"));
        View item = find(store.getWindow().getDecorView(), "整车宝");
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        // The item opens the product detail with its id, "102", the product the red-packet test
        // buys.
        assertEquals("102", started(store, CMYProductDetailActivity.class).getStringExtra("key_intent_id"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void oneCardStorePullUpAsksForOneMorePage() throws Exception {
        CMYWholeVehileGoodsDetailActivity store = Robolectric.buildActivity(CMYWholeVehileGoodsDetailActivity.class).setup().get();
        waitForText(store, "小保养套餐");
        PullToRefreshScrollView ptr = (PullToRefreshScrollView) store.findViewById(R.id.ptr_sv);
        ((PullToRefreshBase.OnRefreshListener<ScrollView>) field(ptr, "refreshListener")).onPullUpToRefresh(ptr);
        // Idling the main looper runs the work the refresh posted, after which the store has moved
        // on to page 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, store.mCurrentPage);
    }

    @Test
    public void policyPhotosTakenAfterAFullInsurancePayAreUploadedForReview() throws Exception {
        Member m = memberWithCar("0");
        CMYPaySuccessActivity success = Robolectric.buildActivity(CMYPaySuccessActivity.class).setup().get();
        success.findViewById(R.id.pay_result_check).performClick();
        CMYInputDataActivity input = Robolectric.buildActivity(CMYInputDataActivity.class,
                started(success, CMYInputDataActivity.class)).setup().get();
        // Seven photo slots, each filled in turn; the final assert expects exactly seven uploads.
        int[] slots = {R.id.car_front_iv, R.id.car_behind_iv, R.id.car_frame_iv, R.id.licensed_iv,
                R.id.licensed_behind_iv, R.id.id_card_iv, R.id.insurance_iv};
        for (int slot : slots) {
            // The count taken before each slot lets the wait below notice exactly this slot's
            // upload.
            int uploaded = m.uploads.size();
            input.findViewById(slot).performClick();
            // The first item of the choice dialog leads to the camera, whose capture intent
            // started(input, null) then finds.
            ShadowDialog.getLatestDialog().findViewById(R.id.item1_layout).performClick();
            Intent camera = started(input, null);
            Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // Writes a 60×40 PNG at the path the capture intent asked for, as the camera would,
            // before reporting RESULT_OK.
            try (FileOutputStream o = new FileOutputStream(out.getPath())) {
                Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            shadowOf(input).receiveResult(camera, Activity.RESULT_OK, null);
            waitUntil("upload", () -> m.uploads.size() > uploaded);
            // finishPendingRequests lets the upload's own follow-up work complete before the next
            // slot is clicked.
            finishPendingRequests();
        }
        input.findViewById(R.id.bottom_btn).performClick();
        started(input, CMYUploadSuccessActivity.class);
        // Submitting the photos sets the order-images Status to 2, and LastInsurance names one of
        // the files uploaded.
        assertEquals(2, m.orderImages.optInt("Status"));
        assertEquals(7, m.uploads.size());
        assertTrue(m.uploads.containsKey(m.orderImages.optString("LastInsurance")));
    }

    @Test
    public void aPaidDepositLeadsToTheInsuranceQuoteAndItsResultToTheOrder() throws Exception {
        Member m = memberWithCar("500.00");
        // The profile gets a driving-license image on the stub server before the deposit is
        // bought.
        m.profile.put("DrivingLicense", "http://127.0.0.1:" + server.port() + "/upload/license.jpg");
        CMYOrderPayActivity pay = payScreen(buy("745"), "车保卡余额：500.00元");
        pay.findViewById(R.id.order_info_buybtn).performClick();
        Intent quoteIntent = started(pay, CMYPerfectQuoteActivity.class);
        String orderId = m.orders.get(0).optString("OrderID");
        assertEquals(orderId, quoteIntent.getStringExtra("key_intent_id"));
        // The deposit for product 745 is 200.00: 500.00 − 200.00 = 300.00.
        assertEquals(new BigDecimal("300.00"), m.balance);
        CMYPerfectQuoteActivity quote = Robolectric.buildActivity(CMYPerfectQuoteActivity.class, quoteIntent).setup().get();
        GridView insurers = quote.findViewById(R.id.insurance_company_gv);
        // The quote screen loads two insurers into the grid; the wait lets their child views exist
        // before one is clicked.
        waitUntil("insurers", () -> insurers.getChildCount() == 2);
        ((EditText) quote.findViewById(R.id.card_num_edt)).setText("330106199001011205");
        quote.findViewById(R.id.bottom_btn).performClick();
        // With only the ID number typed, the name is checked first and reported in a toast.
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) quote.findViewById(R.id.user_name_edt)).setText("王小明");
        quote.findViewById(R.id.bottom_btn).performClick();
        // With a name, the missing insurer is reported next; the wait allows that toast to arrive
        // later.
        waitUntil("an insurer asked for", () -> "请选择保险公司".equals(ShadowToast.getTextOfLatestToast()));
        // The grid item at position 1 is saved as InsuranceID "2", as asserted below.
        insurers.performItemClick(insurers.getChildAt(1), 1, 1);
        quote.findViewById(R.id.bottom_btn).performClick();
        Intent resultIntent = started(quote, CMYQuoteResultActivity.class);
        assertEquals("2", m.orders.get(0).optJSONObject("Quotation").optString("InsuranceID"));
        assertEquals("330106199001011205", m.orders.get(0).optJSONObject("Quotation").optString("IDCardNum"));
        CMYQuoteResultActivity result = Robolectric.buildActivity(CMYQuoteResultActivity.class, resultIntent).setup().get();
        result.findViewById(R.id.result_check_btn).performClick();
        assertEquals(orderId, started(result, CMYOrderDetailActivity.class).getStringExtra("key_intent_id"));
    }

    @Test
    public void aFailedPayResultChecksTheOrderInMyOrders() throws Exception {
        memberWithCar("0");
        CMYPayResultActivity result = Robolectric.buildActivity(CMYPayResultActivity.class, new Intent()
                .putExtra("key_intent_pay_result", "fail").putExtra("key_intent_unitepayid", "P1")).setup().get();
        waitForText(result, "支付失败");
        result.findViewById(R.id.pay_result_check).performClick();
        // The launch of my orders is looked for only after the clock has moved 3000 ms.
        advance(3000);
        started(result, CMYMineOrderActivity.class);
    }
}
