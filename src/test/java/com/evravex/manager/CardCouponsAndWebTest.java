package com.evravex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.evravex.manager.activity.CMYLoginActivity;
import com.evravex.manager.activity.CMYMainActivity;
import com.evravex.manager.activity.CMYMyCarListActivity;
import com.evravex.manager.activity.CMYPayResultActivity;
import com.evravex.manager.activity.CMYServiceDetailActivity;
import com.evravex.manager.activity.CMYWebActivity;
import com.evravex.manager.activity.card.CMYCardRecordActivity;
import com.evravex.manager.activity.cardfunction.CMYCarArchivesActivity;
import com.evravex.manager.activity.cardfunction.CMYCarRecordActivity;
import com.evravex.manager.activity.membermall.CMYProductDetailActivity;
import com.evravex.manager.activity.mine.CMYServiceCateGoryActivity;
import com.evravex.manager.activity.order.CMYMineOrderActivity;
import com.evravex.manager.activity.pay.CMYCouponActivity;
import com.evravex.manager.activity.reception.CMYQuickOrderActivity;
import com.evravex.manager.activity.share.CMYInviteActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.plugin.CMYWebAppInterface;
import com.evravex.manager.pop.CMYPopActivitiesActivity;
import com.evravex.manager.activity.carinsurancecard.CMYCicRechargeActivity;
import com.evravex.manager.activity.pay.CMYOrderPayActivity;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.response.CMYPrivilegeServiceInfo;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.response.mine.CMYServiceIntent;
import com.handmark.pullrefresh.PullToRefreshWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import stubserver.Member;

/** The card (recharge, transactions, car archives), coupons, the home pop-up and the web screen's routes. */
public class CardCouponsAndWebTest extends AppTestBase {

    /** Whether a start of the screen class is waiting. */
    private static boolean anyStarted(Activity activity, Class<?> screen) {
        // Each `nextStarted` call takes one `Intent` off the queue, so this consumes every start
        // up to the first match (or all of them when there is none).
        for (Intent next = nextStarted(activity); next != null; next = nextStarted(activity)) {
            // Implicit intents have no component and are passed over instead of matched.
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aRechargeConfirmedHandsItsOrderToThePayScreen() {
        Member m = logInAsMember();
        CMYCicRechargeActivity recharge = start(CMYCicRechargeActivity.class, new Intent());
        // The recharge levels come from the server; clicking the view with the gold-level text
        // selects 1000 before `bottom_btn` confirms.
        waitForText(recharge, "充值1000元 享金卡特权");
        withText(recharge.getWindow().getDecorView(), "充值1000元 享金卡特权").performClick();
        recharge.findViewById(R.id.bottom_btn).performClick();
        Intent pay = startedAfter(recharge, CMYOrderPayActivity.class);
        // Confirming creates a recharge order on the server; the pay screen gets that order's
        // `UnitePayID`, type 4 and the price 1000.0 (delta 0, so exact).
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
        // Typing updates the privilege title straight away, without a wait, so the level is worked
        // out as the text changes: 1200 reaches gold and 500 the ordinary card.
        amount.setText("1200");
        assertEquals("金卡可享特权", ((TextView) recharge.findViewById(R.id.grid_title)).getText().toString());
        Adapter grid = ((AdapterView<?>) recharge.findViewById(R.id.grid_view)).getAdapter();
        // The last privilege in the gold grid is "我的门店".
        assertEquals("我的门店", ((CMYPrivilegeServiceInfo) grid.getItem(grid.getCount() - 1)).privilegeServiceName);
        amount.setText("500");
        assertEquals("普通卡可享特权", ((TextView) recharge.findViewById(R.id.grid_title)).getText().toString());
        // 50 is under the starting amount, so the no-VIP note shows and the privilege title is
        // hidden.
        amount.setText("50");
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.recharge_novip_tv).getVisibility());
        assertFalse(recharge.findViewById(R.id.grid_title).isShown());
        recharge.findViewById(R.id.bottom_btn).performClick();
        // Confirming then gives the toast "充值金额不能低于100元" at once.
        assertEquals("充值金额不能低于100元", ShadowToast.getTextOfLatestToast());
        // Moving the clock on one second lets any delayed start happen before checking that no pay
        // screen was opened and no order made.
        advance(1000);
        assertFalse(anyStarted(recharge, CMYOrderPayActivity.class));
        assertTrue(m.rechargeOrders.isEmpty());
    }

    @Test
    public void aPaidRechargeShowsInTheCardTransactions() {
        Member m = logInAsMember();
        // Records a paid recharge of 500 on the member; the transaction list shows it as "500.00".
        m.recharge(new BigDecimal("500"));
        CMYCardRecordActivity records = start(CMYCardRecordActivity.class, new Intent());
        waitForText(records, "车保卡充值");
        waitForText(records, "500.00");
    }

    @Test
    public void theCarArchivesShowTheLatestRecordsAndOpenTheirList() throws Exception {
        Member m = logInAsMember();
        JSONObject car = new JSONObject().put("RepoID", m.newId()).put("PlateNumber", "京A12345").put("CarModel", "1211");
        m.cars.add(car);
        // Two cases for the car with the same time: type 0 with status 6 and type 3 with status 2;
        // the archive shows the first as "已完成" and the second as "未完成".
        m.cases.add(new JSONObject().put("CaseID", m.newId()).put("CarRepoID", car.get("RepoID")).put("CaseType", "0")
                .put("Title", "小保养").put("Services", "机油 机滤").put("Status", "6").put("Instime", 1467331200L));
        m.cases.add(new JSONObject().put("CaseID", m.newId()).put("CarRepoID", car.get("RepoID")).put("CaseType", "3")
                .put("Title", "更换刹车片").put("Services", "刹车片").put("Status", "2").put("Instime", 1467331200L));
        CMYApplication.getInstance().getPreference().putString("current_car", car.toString());
        CMYApplication.getInstance().getPreference().putBoolean("ExistDefaultCarModel", true);
        CMYCarArchivesActivity archives = start(CMYCarArchivesActivity.class, new Intent());
        waitForText(archives, "小保养");
        String shown = texts(archives.getWindow().getDecorView());
        // The model name "大众\t帕萨特\t2016款" is built from car model "1211", with the parts separated
        // by tabs.
        assertTrue(shown, shown.contains("京A12345") && shown.contains("大众\t帕萨特\t2016款") && shown.contains("已完成")
                && shown.contains("更换刹车片") && shown.contains("未完成"));
        // `layout_remind` opens the record list titled "保养记录", which lists the type 0 case but not
        // the type 3 one.
        archives.findViewById(R.id.layout_remind).performClick();
        CMYCarRecordActivity records = start(CMYCarRecordActivity.class, startedAfter(archives, CMYCarRecordActivity.class));
        waitForText(records, "小保养");
        assertTrue(texts(records.getWindow().getDecorView()).contains("保养记录"));
        assertFalse(texts(records.getWindow().getDecorView()).contains("更换刹车片"));

        // A second car with no cases, used to switch the archive view.
        JSONObject other = new JSONObject().put("RepoID", m.newId()).put("PlateNumber", "浙B54321");
        m.cars.add(other);
        ((View) withText(archives.getWindow().getDecorView(), archives.getString(R.string.cmy_violation_query_hand)).getParent()).performClick();
        Intent pick = startedAfter(archives, CMYMyCarListActivity.class);
        // The car list is started with the current car's repo id.
        assertEquals(car.get("RepoID"), pick.getStringExtra("repoId"));
        // It is answered with the other car as a `CMYCarArchives` under `car_list_data`, as a pick
        // in the list would.
        shadowOf(archives).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("car_list_data",
                new CMYCarArchives(new JsonObjectWrapper(other.toString()))));
        // The other car has no cases, so its archive shows the no-content view and its plate.
        waitUntil("the other car's archive", () -> archives.findViewById(R.id.tv_remind_noContent).getVisibility() == View.VISIBLE);
        assertTrue(texts(archives.getWindow().getDecorView()).contains("浙B54321"));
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
        // The latest dialog reports the exchange as done; its OK button is pressed to close it.
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(texts(done.getWindow().getDecorView()).contains("兑换成功！"));
        withText(done.getWindow().getDecorView(), coupons.getString(android.R.string.ok)).performClick();
        // By this point the coupon screen has started the order screen.
        startedAfter(coupons, CMYMineOrderActivity.class);
        // A coupon's `str_go_use` button opens the main screen with type 1.
        withText(coupons.getWindow().getDecorView(), coupons.getString(R.string.str_go_use)).performClick();
        assertEquals(1, startedAfter(coupons, CMYMainActivity.class).getIntExtra("key_intent_type", 0));
    }

    @Test
    public void anEmptyUnknownOrSpentCodeIsRefused() throws Exception {
        Member m = logInAsMember();
        // Logging WASH10 as already exchanged lets the loop below check the "already used" answer.
        m.exchangeLogs.add(new JSONObject().put("ExchangeCode", "WASH10"));
        CMYCouponActivity coupons = start(CMYCouponActivity.class, new Intent());
        waitForText(coupons, "新用户保养券");
        // An empty code is refused with a toast at once, without asking the server.
        coupons.findViewById(R.id.cmy_btn_getcoupon).performClick();
        assertEquals(coupons.getString(R.string.dtd_str_inputcoupon), ShadowToast.getTextOfLatestToast());
        // "NOPE" is unknown and "wash10" matches the logged WASH10 despite its case; each gets its
        // own toast once the server answers.
        for (String[] code : new String[][]{{"NOPE", "兑换码无效"}, {"wash10", "该兑换码已使用"}}) {
            ((EditText) coupons.findViewById(R.id.coupon_et_code)).setText(code[0]);
            coupons.findViewById(R.id.cmy_btn_getcoupon).performClick();
            waitUntil(code[1], () -> code[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // After the refused attempts the member still has a single coupon.
        assertEquals(1, m.coupons.size());
    }

    @Test
    public void eachWebRouteOpensTheScreenItNames() {
        logInAsMember();
        // Some routes, such as `cbkRecharge`, need the car flag; the last test shows it asking for
        // a car when the flag is false.
        CMYApplication.getInstance().getPreference().putBoolean("ExistDefaultCarModel", true);
        String page = "http://127.0.0.1:" + server.port() + "/wap/act/newcomer";
        CMYWebActivity web = start(CMYWebActivity.class, new Intent().putExtra("key_intent_url", page));
        WebView view = ((PullToRefreshWebView) web.findViewById(R.id.webview_layout)).getRefreshableView();
        // The page is loaded with the member's token added as a `Token` query parameter.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(page + "?Token="));
        Object[][] routes = {
                {"cgj://product-detail:P1", CMYProductDetailActivity.class}, {"cgj://product-list", CMYMainActivity.class},
                {"cgj://member-invite", CMYInviteActivity.class}, {"cgj://coupon", CMYCouponActivity.class},
                {"cgj://myservice", CMYServiceCateGoryActivity.class}, {"cgj://login", CMYLoginActivity.class},
                {"cgj://pay-success", CMYPayResultActivity.class}, {"cgj://service-detail:S1", CMYServiceDetailActivity.class},
                {"cgj://launch-service:%E4%BF%9D%E5%85%BB:C1", CMYQuickOrderActivity.class},
                {"cgj://topay:U1", CMYOrderPayActivity.class}, {"cgj://pay-record", CMYCardRecordActivity.class},
                {"cgj://rechargeToPay:U2:500:%E5%85%85%E5%80%BC", CMYOrderPayActivity.class},
                {"cgj://oilRechargeToPay:U3:200:tip:80:1:120", CMYOrderPayActivity.class},
                {"cgj://cbkRecharge", CMYCicRechargeActivity.class}};
        // The started intents are kept by table index so their extras can be checked after the
        // loop.
        Intent[] opened = new Intent[routes.length];
        for (int i = 0; i < routes.length; i++) {
            // A true return means the screen handled the link itself rather than letting the web
            // view load it.
            assertTrue(route(web, (String) routes[i][0]));
            opened[i] = startedAfter(web, (Class<?>) routes[i][1]);
        }
        // For `product-detail:P1` the part after the colon becomes the product id.
        assertEquals("P1", opened[0].getStringExtra("key_intent_id"));
        assertEquals(1, opened[1].getIntExtra("key_intent_type", 0));
        assertEquals("success", opened[6].getStringExtra("key_intent_pay_result"));
        // The percent-encoded segment of `launch-service` is decoded into the service title "保养".
        assertEquals("保养", ((CMYServiceIntent) opened[8].getSerializableExtra("examination")).ServiceTitle);
        assertEquals("U1", opened[9].getStringExtra("key_intent_unitepayid"));
        // `rechargeToPay:U2:500:…` gives type 4, price 500.0 and the decoded tip "充值".
        assertEquals(4, opened[11].getIntExtra("key_intent_type", 0));
        assertEquals(500.0, opened[11].getDoubleExtra("key_intent_price", 0), 0);
        assertEquals("充值", opened[11].getStringExtra("key_intent_tip"));
        // `oilRechargeToPay` gives type 5, and its last segment, 120, becomes the product money.
        assertEquals(5, opened[12].getIntExtra("key_intent_type", 0));
        assertEquals("120", opened[12].getStringExtra("key_intent_product_money"));
        // `close-page` is handled and finishes the web screen.
        assertTrue(route(web, "cgj://close-page"));
        assertTrue(web.isFinishing());
    }

    @Test
    public void theHomePopUpOpensItsPageAndIsNotShownAgain() {
        // No login here; the main screen starts the pop-up by itself.
        CMYMainActivity main = start(CMYMainActivity.class, new Intent());
        CMYPopActivitiesActivity popup = start(CMYPopActivitiesActivity.class, startedAfter(main, CMYPopActivitiesActivity.class));
        ((ViewGroup) popup.findViewById(R.id.gallery_container)).getChildAt(0).performClick();
        assertEquals("http://127.0.0.1:" + server.port() + "/wap/act/newcomer",
                startedAfter(popup, CMYWebActivity.class).getStringExtra("key_intent_url"));
        assertTrue(popup.isFinishing());
        // The preference keyed "301" now holds "301", and the next main start shows no pop-up.
        assertEquals("301", CMYApplication.getInstance().getPreference().getString("301", ""));
        CMYMainActivity again = start(CMYMainActivity.class, new Intent());
        waitForText(again, "春季养护季");
        // The wait for home content and the one-second advance give the pop-up time to start
        // before checking that it didn't.
        advance(1000);
        assertFalse(anyStarted(again, CMYPopActivitiesActivity.class));
    }

    @Test
    public void theCardRechargeRouteAsksForALoginThenForACar() {
        Intent page = new Intent().putExtra("key_intent_url", "http://127.0.0.1:" + server.port() + "/wap/cbk/index");
        CMYWebActivity web = start(CMYWebActivity.class, page);
        // Logged out, the route starts the login screen instead of the recharge.
        route(web, "cgj://cbkRecharge");
        startedAfter(web, CMYLoginActivity.class);
        logInAsMember();
        // Logged in but with the car flag false, the route shows a dialog with `cmy_no_car_config`
        // and opens no recharge.
        CMYApplication.getInstance().getPreference().putBoolean("ExistDefaultCarModel", false);
        web = start(CMYWebActivity.class, page);
        route(web, "cgj://cbkRecharge");
        assertFalse(anyStarted(web, CMYCicRechargeActivity.class));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(web.getString(R.string.cmy_no_car_config)));
    }

    /** Follows a link of the web screen's page, as a tap on it does; true when the screen handled it. */
    private static boolean route(CMYWebActivity web, String url) {
        WebView view = ((PullToRefreshWebView) web.findViewById(R.id.webview_layout)).getRefreshableView();
        // The screen's `WebViewClient` is called directly, as the web view would call it when a
        // link is followed.
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    @Test
    public void anEvravexLinkOpensItsPageInTheWebScreen() {
        // The `evravex` scheme resolves to the web screen; it then loads the same host, port and
        // path over http.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("evravex://127.0.0.1:" + server.port() + "/wap/act/newcomer"));
        assertEquals(CMYWebActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        CMYWebActivity web = start(CMYWebActivity.class, link);
        WebView view = ((PullToRefreshWebView) web.findViewById(R.id.webview_layout)).getRefreshableView();
        assertEquals("http://127.0.0.1:" + server.port() + "/wap/act/newcomer", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void thePageReachesTheAppThroughLotusRoot() {
        // A relative page path with no login; the page interface is fetched as the JavaScript
        // object registered under "lotusRoot".
        CMYWebActivity web = start(CMYWebActivity.class, new Intent().putExtra("key_intent_url", "/wap/act/newcomer"));
        WebView view = ((PullToRefreshWebView) web.findViewById(R.id.webview_layout)).getRefreshableView();
        CMYWebAppInterface lotusRoot = (CMYWebAppInterface) shadowOf(view).getJavascriptInterface("lotusRoot");
        // `onPageStarted` is replayed for the loaded URL, since the interface's answers depend on
        // the page that was last started.
        shadowOf(view).getWebViewClient().onPageStarted(view, shadowOf(view).getLastLoadedUrl(), null);
        // Logged out, `isToken` answers an empty string and starts the login screen.
        assertEquals("", lotusRoot.isToken());
        startedAfter(web, CMYLoginActivity.class);
        assertEquals("1", lotusRoot.isApp());
        // `orderPay` and `showShopGood` open the pay and product screens with the given ids, and
        // `closeWin` finishes the screen.
        lotusRoot.orderPay("U9");
        assertEquals("U9", startedAfter(web, CMYOrderPayActivity.class).getStringExtra("key_intent_unitepayid"));
        lotusRoot.showShopGood("P2");
        assertEquals("P2", startedAfter(web, CMYProductDetailActivity.class).getStringExtra("key_intent_id"));
        lotusRoot.closeWin();
        assertTrue(web.isFinishing());
    }

    @Test
    public void onlyAPageOfTheOpenedHostReadsTheToken() {
        logInAsMember();
        CMYWebActivity web = start(CMYWebActivity.class, new Intent().putExtra("key_intent_url", "http://127.0.0.1:" + server.port() + "/wap/act/newcomer"));
        WebView view = ((PullToRefreshWebView) web.findViewById(R.id.webview_layout)).getRefreshableView();
        CMYWebAppInterface lotusRoot = (CMYWebAppInterface) shadowOf(view).getJavascriptInterface("lotusRoot");
        // For a page on the host that was opened, `isToken` returns the account's token.
        shadowOf(view).getWebViewClient().onPageStarted(view, shadowOf(view).getLastLoadedUrl(), null);
        assertEquals(CMYApplication.getInstance().getAccountManager().getToken(), lotusRoot.isToken());
        // After a page on another host starts, `isToken` answers an empty string, so the token
        // goes only to the opened host.
        shadowOf(view).getWebViewClient().onPageStarted(view, "http://pages.elsewhere.example/a", null);
        assertEquals("", lotusRoot.isToken());
    }
}
