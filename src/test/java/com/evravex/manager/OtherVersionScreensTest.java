/*
 * Drives screens, services and fragments under Robolectric against a local test server. Each test
 * clicks and types into them, then checks the text shown, the Intent launched, and what changed in
 * the server's member record or in the app's cache and preferences. Screens start from an Intent,
 * services are created and given one start command, and fragments are added to a bare
 * FragmentActivity through host. Several screens read their input from the application cache under
 * "key_intent_select_type", so the object must be put there before the screen starts. Replies that
 * arrive later are awaited with waitUntil or waitForText before any assertion.
 */
package com.evravex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.dtd.activity.CMYCarWashDetailActivity;
import com.evravex.dtd.activity.CMYCarWashDirectActivity;
import com.evravex.dtd.activity.CMYChooseCityActivity;
import com.evravex.dtd.activity.CMYDiscountPackageActivity;
import com.evravex.dtd.activity.CMYGoGuideActivity;
import com.evravex.dtd.activity.CMYNewActivitiesActivity;
import com.evravex.dtd.activity.CMYOrderAllActivity;
import com.evravex.dtd.activity.CMYOrderEvaluationActivity;
import com.evravex.dtd.activity.CMYSelectCityActivity;
import com.evravex.dtd.activity.CMYTodoListActivity;
import com.evravex.dtd.activity.CMYUpdatePasswdActivity;
import com.evravex.dtd.activity.CMYUpgradeVIPActivity;
import com.evravex.dtd.activity.CMYViewpagerActivity;
import com.evravex.dtd.activity.DTDAdActivity;
import com.evravex.dtd.activity.DTDInsureActivity;
import com.evravex.dtd.activity.DTDPopActivitiesActivity;
import com.evravex.dtd.activity.OAuthBaseActivity;
import com.evravex.dtd.activity.OAuthSsoActivity;
import com.evravex.dtd.fragment.CMYCouponHistoryFragment;
import com.evravex.dtd.fragment.CMYOrderAllFragment;
import com.evravex.dtd.fragment.CMYOrderPayFragment;
import com.evravex.dtd.fragment.CMYOrderValuateFragment;
import com.evravex.dtd.fragment.CMYReceptionCenterAccFragment;
import com.evravex.dtd.fragment.CMYReceptionCenterAllFragment;
import com.evravex.dtd.model.MallGoodsItem;
import com.evravex.dtd.model.WashCardItem;
import com.evravex.dtd.service.BkdService;
import com.evravex.dtd.service.UpdateAppService;
import com.evravex.manager.activity.CMYBookSaActivity;
import com.evravex.manager.activity.CMYBookSaResultActivity;
import com.evravex.manager.activity.CMYFastLoginActivity;
import com.evravex.manager.activity.CMYLoginActivity;
import com.evravex.manager.activity.CMYMainActivity;
import com.evravex.manager.activity.CMYWebActivity;
import com.evravex.manager.activity.car.CMYGuideCarBrandActivity;
import com.evravex.manager.activity.pay.CMYOrderPayActivity;
import com.evravex.manager.activity.setting.CMYSettingActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.db.CarDbHelper;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.response.CMYHomeManagerResponse;
import com.evravex.manager.response.car.CMYCarArchives;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import stubserver.Member;

/** The other-version classes of com/evravex/dtd: screens by their Intent (the password change from its settings row), services when started, fragments in a host. */
public class OtherVersionScreensTest extends AppTestBase {

    /**
     * Collects the text of every view in the activity's window through texts on the decor view, so
     * assertions can match rendered labels in on-screen order, joined by newlines as the expected
     * strings show.
     */
    private static String shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** A package of the member as the stand-in keeps it once its order is paid. */
    private static JSONObject washCard(Member m, int count) throws Exception {
        // The card is added to the member's vipCards and returned as that same JSONObject. A test
        // can therefore read the count the server holds after a booking, for example 10 dropping
        // to 9.
        JSONObject card = new JSONObject().put("vip_buy_id", m.newId()).put("product_id", "701").put("goods_id", "7011")
                .put("title", "精洗10次卡").put("price", "198.00").put("comment", "普通轿车精致洗车，一年内有效")
                .put("count", count).put("status", "1").put("state", 1);
        m.vipCards.add(card);
        return card;
    }

    @Test
    public void chooseCityScreenStartsWithNoLayoutOfItsOwn() {
        // Zero children in the content frame means the screen never set a layout of its own.
        CMYChooseCityActivity choose = start(CMYChooseCityActivity.class, new Intent());
        assertEquals(0, ((ViewGroup) choose.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void viewpagerBaseStartsItsPageTimerWithTheScreenAndStopsItWithIt() {
        // setup runs the activity up to resumed. The controller is kept so stop() can be called on
        // it later.
        org.robolectric.android.controller.ActivityController<CMYViewpagerActivity> pager =
                Robolectric.buildActivity(CMYViewpagerActivity.class, new Intent()).setup();
        assertEquals(0, ((ViewGroup) pager.get().findViewById(android.R.id.content)).getChildCount());
        // The executor is read once, so the shutdown check after stop() applies to the instance
        // that was running.
        ScheduledExecutorService scheduler = pager.get().scheduler;
        assertFalse(scheduler.isShutdown());
        // Stopping the screen must shut its scheduler down; the assertion fails if the screen only
        // pauses it or leaves it running.
        pager.stop();
        assertTrue(scheduler.isShutdown());
    }

    @Test
    public void upgradeVipScreenShowsItsLayout() {
        CMYUpgradeVIPActivity a = start(CMYUpgradeVIPActivity.class, new Intent());
        // One child in the content frame shows this screen inflates a layout, unlike the
        // choose-city and viewpager screens above.
        assertEquals(1, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void goGuideScreenLeadsToTheCarBrandsTheMainScreenOrTheLogin() {
        CMYGoGuideActivity a = start(CMYGoGuideActivity.class, new Intent());
        // The shown text is passed as the failure message, so a mismatch prints what was actually
        // on screen.
        assertTrue(shown(a), shown(a).contains("添加车辆\n跳过\n添加车辆\n登录\n"));
        a.findViewById(R.id.guide_add_car_layout).performClick();
        // Adding a car while logged out opens the brand picker and leaves "go_guide" in the
        // application cache under key_from.
        startedAfter(a, CMYGuideCarBrandActivity.class);
        assertEquals("go_guide", CMYApplication.getInstance().getCache().get("key_from"));
        a.findViewById(R.id.cmy_guide_button).performClick();
        // The guide button passes the same origin to the fast-login screen, this time as an Intent
        // extra rather than a cache entry.
        assertEquals("go_guide", startedAfter(a, CMYFastLoginActivity.class).getStringExtra("key_from"));
        // The top action opens the main screen and finishes the guide, so the guide is not left on
        // the back stack.
        a.findViewById(R.id.top_action_go_tv).performClick();
        startedAfter(a, CMYMainActivity.class);
        assertTrue(a.isFinishing());

        logInAsMember();
        // After a login, arriving with key_from set to "from_login" hides the guide button.
        CMYGoGuideActivity fromLogin = start(CMYGoGuideActivity.class, new Intent().putExtra("key_from", "from_login"));
        assertEquals(View.GONE, fromLogin.findViewById(R.id.cmy_guide_button).getVisibility());
    }

    @Test
    public void todoMenuAsksForALoginThenOpensTheChosenService() {
        CMYTodoListActivity a = start(CMYTodoListActivity.class, new Intent());
        assertEquals("保养\n维修\n违章\n出险\n", shown(a));
        // Logged out, picking a service leads to the login screen instead of booking.
        a.findViewById(R.id.todo_baoyang).performClick();
        startedAfter(a, CMYLoginActivity.class);

        logInAsMember();
        // A new menu is started after logging in; the first instance is not reused.
        CMYTodoListActivity menu = start(CMYTodoListActivity.class, new Intent());
        menu.findViewById(R.id.todo_baoyang).performClick();
        // The first service passes select type 1. The default of 0 means a missing extra also
        // fails the check.
        assertEquals(1, startedAfter(menu, CMYBookSaActivity.class).getIntExtra("key_intent_select_type", 0));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void carWashDirectScreenBooksAWashWithTheHeldPackage() throws Exception {
        Member m = logInAsMember();
        JSONObject card = washCard(m, 10);
        // The screen takes the held package from the cache as a WashCardItem parsed from the
        // card's JSON text. The server keeps its own JSONObject.
        CMYApplication.getInstance().getCache().put("key_intent_select_type", new WashCardItem(new JsonObjectWrapper(card.toString())));
        CMYCarWashDirectActivity a = start(CMYCarWashDirectActivity.class, new Intent());
        // The screen shows the package title, its remaining uses (10) and the member's phone,
        // PHONE.
        assertTrue(shown(a), shown(a).contains("洗车\n精洗10次卡\n可使用次数：10次\n" + PHONE + "\n"));
        ((EditText) a.findViewById(R.id.sa_service_user_name)).setText("张三");
        // Submitting books a wash, which uses up one wash on the server: the card's count goes
        // from 10 to 9.
        a.findViewById(R.id.bt_action).performClick();
        Intent result = startedAfter(a, CMYBookSaResultActivity.class);
        assertEquals(9, card.getInt("count"));
        JSONObject order = m.orders.get(0);
        // The result screen gets the UnitePayID of the first order the server recorded, which
        // links the screen to that order.
        assertEquals(order.getString("UnitePayID"), result.getStringExtra("unite_pay_id"));
        assertEquals("张三", order.getString("Contact"));
        // The result screen is started with the Intent the booking produced, and it must report
        // success and never failure.
        String said = shown(start(CMYBookSaResultActivity.class, result));
        assertTrue(said, said.contains("预约成功") && !said.contains("预约失败"));
    }

    @Test
    public void carWashDetailScreenShowsThePackageOnSaleAndOrdersIt() throws Exception {
        Member m = logInAsMember();
        // The package on sale goes into the cache as a MallGoodsItem. Its count is a string here,
        // while washCard stores an int.
        CMYApplication.getInstance().getCache().put("key_intent_select_type", new MallGoodsItem(new JsonObjectWrapper(
                "{\"product_id\":\"702\",\"goods_id\":\"7021\",\"title\":\"普洗20次卡\",\"price\":\"299.00\",\"count\":\"20\",\"comment\":\"普通洗车，一年内有效\"}")));
        // Select type 1 in the extra makes the action button a purchase button, as the next
        // assertion expects.
        CMYCarWashDetailActivity a = start(CMYCarWashDetailActivity.class, new Intent().putExtra("key_intent_select_type", 1));
        assertTrue(shown(a), shown(a).contains("普洗20次卡\n299.00\n可使用次数：20次\n普通洗车，一年内有效\n杭州\n"));
        assertEquals("立即购买", ((android.widget.Button) a.findViewById(R.id.bt_action)).getText().toString());
        a.findViewById(R.id.bt_action).performClick();
        // Buying creates an order priced at the package's 299.00, and the pay screen receives that
        // order's UnitePayID.
        Intent pay = startedAfter(a, CMYOrderPayActivity.class);
        JSONObject order = m.orders.get(0);
        assertEquals(order.getString("UnitePayID"), pay.getStringExtra("key_intent_unitepayid"));
        assertEquals("299.00", order.getString("TotalMoney"));
    }

    @Test
    public void popActivitiesScreenShowsEachActivityAndOpensItsPage() {
        // HomeAd is an inner class, so an enclosing CMYHomeManagerResponse instance is needed to
        // create one.
        CMYHomeManagerResponse.HomeAd ad = new CMYHomeManagerResponse().new HomeAd();
        ad.AdID = "301";
        // The redirect points at the local server's port, so the Web screen's URL can be compared
        // exactly.
        ad.RedirectUrl = "http://127.0.0.1:" + server.port() + "/wap/act/newcomer";
        ad.PopupImg = "/img/popup/newcomer.png";
        List<CMYHomeManagerResponse.HomeAd> ads = new ArrayList<>();
        ads.add(ad);
        // The same ad is added twice, and the gallery is expected to hold one view per list entry,
        // giving 2, with no de-duplication.
        ads.add(ad);
        CMYApplication.getInstance().getCache().put("key_intent_select_type", ads);
        DTDPopActivitiesActivity a = start(DTDPopActivitiesActivity.class, new Intent());
        LinearLayout gallery = (LinearLayout) a.findViewById(R.id.gallery_container);
        assertEquals(2, gallery.getChildCount());
        // A positive height shows the close button was laid out and measured, not just inflated.
        assertTrue(a.findViewById(R.id.close).getHeight() > 0);
        gallery.getChildAt(0).performClick();
        // Tapping the first gallery entry opens the Web screen on that ad's RedirectUrl.
        assertEquals(ad.RedirectUrl, startedAfter(a, CMYWebActivity.class).getStringExtra("key_intent_url"));
        a.findViewById(R.id.close).performClick();
        // The close button finishes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void adStripShowsTheSentAdvertisementsAndOpensTheirLinks() throws Exception {
        DTDAdActivity a = start(DTDAdActivity.class, new Intent());
        // The strip comes from adStrip; the pager and dot row are looked up inside it before the
        // private setup runs.
        FrameLayout strip = adStrip(a);
        ViewPager pager = (ViewPager) strip.findViewById(R.id.autoScrollViewPager);
        LinearLayout dots = (LinearLayout) strip.findViewById(R.id.dot_linear);
        // The private methods run in the array's order, initViews on the strip first and then
        // loadAds, so the views are bound before ads are loaded into them.
        for (String name : new String[] {"initViews", "loadAds"}) {
            // Parameter types are chosen by name: initViews takes a View, and loadAds takes no
            // arguments.
            Method m = DTDAdActivity.class.getDeclaredMethod(name, name.equals("initViews") ? new Class<?>[] {View.class} : new Class<?>[0]);
            m.setAccessible(true);
            m.invoke(a, name.equals("initViews") ? new Object[] {strip} : new Object[0]);
        }
        // Ads arrive asynchronously. The wait holds until the adapter has 3 pages, one for each
        // advertisement the server sends.
        waitUntil("the advertisements", () -> pager.getAdapter().getCount() == 3);
        // The dot row gets one indicator per page, so it also has 3 children.
        assertEquals(3, dots.getChildCount());
        assertEquals(View.VISIBLE, strip.getVisibility());
        ((List<View>) field(pager.getAdapter(), "views")).get(1).performClick();
        assertEquals("http://127.0.0.1:" + server.port() + "/wap/ad/insurance",
                startedAfter(a, CMYWebActivity.class).getStringExtra("key_intent_url"));
    }

    @Test
    public void oauthSsoScreenShowsItsTitle() {
        OAuthSsoActivity sso = start(OAuthSsoActivity.class, new Intent());
        // The title shown must equal the app_name string resource.
        assertTrue(shown(sso), shown(sso).contains(sso.getString(R.string.app_name)));
    }

    @Test
    public void oauthBaseDropsItsTempFileAndClosesWhenItsRequestFails() throws Exception {
        OAuthBaseActivity a = start(OAuthBaseActivity.class, new Intent());
        // A real temp file is created so its deletion can be observed on disk.
        File temp = File.createTempFile("oauth", ".jpg");
        Field tempFile = OAuthBaseActivity.class.getDeclaredField("tempFile");
        tempFile.setAccessible(true);
        // The file is written into the private tempFile field by reflection, because nothing in
        // the screen's Intent sets it.
        tempFile.set(a, temp);
        ((ApiClient.ResponseHandler) field(a, "responseListener")).handleFailure("授权失败");
        // On failure the screen deletes the temp file and finishes.
        assertFalse(temp.exists());
        assertTrue(a.isFinishing());
    }

    @Test
    public void discountPackageScreenListsTheHeldPackagesAndThoseOnSale() throws Exception {
        Member m = logInAsMember();
        // The member holds one card with 3 uses left, which the held tab must show.
        washCard(m, 3);
        CMYDiscountPackageActivity a = start(CMYDiscountPackageActivity.class, new Intent());
        waitForText(a, "精洗10次卡\n可使用次数：3次\n预约洗车\n详情\n");
        // Booking from the held tab stores that card in the cache as a WashCardItem. Its goodsId,
        // 7011, matches what washCard set.
        withText(a.getWindow().getDecorView(), "预约洗车").performClick();
        startedAfter(a, CMYCarWashDirectActivity.class);
        assertEquals("7011", ((WashCardItem) CMYApplication.getInstance().getCache().get("key_intent_select_type")).goodsId);

        // wash_layout switches to the on-sale tab, which lists both packages with price and count.
        a.findViewById(R.id.wash_layout).performClick();
        waitForText(a, "精洗10次卡\n198.00元 10次\n普洗20次卡\n299.00元 20次\n");
        // PullToRefreshListView wraps a ListView, so the item click is sent to its refreshable
        // view.
        ListView list = (ListView) ((com.handmark.pullrefresh.PullToRefreshListView) a.findViewById(R.id.wash_listview)).getRefreshableView();
        // Position 1 picks the row for product 702, the second package in the waited text; the
        // cache check below confirms which row was hit.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // A package on sale opens the detail screen with select type 1, which is the value the
        // detail test passes.
        assertEquals(1, startedAfter(a, CMYCarWashDetailActivity.class).getIntExtra("key_intent_select_type", 0));
        assertEquals("702", ((MallGoodsItem) CMYApplication.getInstance().getCache().get("key_intent_select_type")).productId);
    }

    @Test
    public void newActivitiesScreenListsTheActivitiesAndOpensOne() {
        CMYNewActivitiesActivity a = start(CMYNewActivitiesActivity.class, new Intent());
        // The activity list comes from the server, so the test waits for both titles and their
        // lines.
        waitForText(a, "春季养护季\n机油保养套餐限时特惠\n新用户礼包\n注册即送50元保养券\n");
        assertTrue(shown(a), shown(a).contains("最新活动\n"));
        ((View) withText(a.getWindow().getDecorView(), "新用户礼包").getParent()).performClick();
        assertEquals("http://127.0.0.1:" + server.port() + "/wap/act/newcomer",
                startedAfter(a, CMYWebActivity.class).getStringExtra("key_intent_url"));
    }

    @Test
    public void insureScreenSendsAnInsuranceCaseForTheCurrentCar() throws Exception {
        Member m = logInAsMember();
        // A car is built locally with the same RepoID and CarModel as the one added to the member,
        // so the screen and the server agree on the car.
        CMYCarArchives car = new CMYCarArchives();
        car.RepoID = m.newId();
        m.addCar(new JSONObject().put("RepoID", car.RepoID).put("PlateNumber", "浙A12345").put("CarModel", "1111"));
        car.CarModel = "1111";
        car.CarInfo.CarBrandName = "大众";
        car.CarInfo.CarSeriesName = "朗逸";
        car.CarInfo.CarYearName = "2015";
        car.CarInfo.CarModelName = "1.6L 自动舒适版";
        car.CarInfo.MarketName = car.CarInfo.CarModelName;
        // The current car supplies the car line, which combines brand and series, then the year
        // followed by "款", giving "大众朗逸 2015款".
        CMYApplication.getInstance().getCarManager().setCurrentCar(car);
        DTDInsureActivity a = start(DTDInsureActivity.class, new Intent());
        assertTrue(shown(a), shown(a).contains("代办保险") && shown(a).contains("大众朗逸 2015款") && shown(a).contains(PHONE));
        ((EditText) a.findViewById(R.id.sa_service_user_name)).setText("王五");
        ((EditText) a.findViewById(R.id.sa_service_content)).setText("车险下月到期，想续保");
        a.findViewById(R.id.bt_action).performClick();
        // The case is sent asynchronously, so the test waits for the server's case list to fill
        // before reading it.
        waitUntil("case sent", () -> !m.cases.isEmpty());
        JSONObject cs = m.cases.get(0);
        // The case gets the insurance title and the contact name typed into the form.
        assertEquals("保险代理", cs.getString("Title"));
        assertEquals("王五", cs.getString("ClientName"));
        // The result screen receives the new case's CaseCode under intent_receptioncenter_object.
        assertEquals(cs.getString("CaseCode"), startedAfter(a, CMYBookSaResultActivity.class).getStringExtra("intent_receptioncenter_object"));
    }

    @Test
    public void selectCityScreenGroupsTheCitiesAndThePickBecomesTheCurrentCity() {
        // A preset current city fills the located-city section with 南京 before the screen starts.
        CMYApplication.getInstance().getPreferences().putString("current_city", "南京");
        CMYSelectCityActivity a = start(CMYSelectCityActivity.class, new Intent());
        // Expected order: title, search, located-city header and city, hot-city header and cities,
        // then the letter header H with its cities.
        assertTrue(shown(a), shown(a).contains("选择城市\n搜索\n定位城市\n南京\n热门城市\n杭州\n南京\n上海\nH\n杭州\n"));
        a.findViewById(R.id.top_action_go_tv).performClick();
        startedAfter(a, com.evravex.manager.activity.city.CMYSearchCityActivity.class);
        ListView list = (ListView) a.findViewById(R.id.selectcity_listview);
        // Counting list rows from 0 (located header, 南京, hot header, 杭州, 南京, 上海), child 5 is 上海.
        list.getChildAt(5).performClick();
        // Picking a city saves it as current_city and finishes the screen.
        assertEquals("上海", CMYApplication.getInstance().getPreferences().getString("current_city", ""));
        assertTrue(a.isFinishing());
    }

    /** A plain activity holding the fragment, as the other version's tab screens held theirs. */
    private static FragmentActivity host(Fragment fragment) {
        // A bare FragmentActivity set up to resumed gives the fragment a running host.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its view exists when host returns. A plain
        // commit would defer this and leave the views missing.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void settingsRowChangesThePasswordOnlyWithTheRightOldOne() {
        Member m = logInAsMember();
        // A known password on the server record lets both the refusal and the change be checked.
        m.password = "oldpass1";
        CMYSettingActivity s = start(CMYSettingActivity.class, new Intent());
        s.findViewById(R.id.cmy_activity_setting_updatepwd).performClick();
        // The password screen is started with the exact Intent the settings row launched.
        CMYUpdatePasswdActivity a = start(CMYUpdatePasswdActivity.class, startedAfter(s, CMYUpdatePasswdActivity.class));
        assertTrue(texts(a.getWindow().getDecorView()).contains("修改密码\n"));
        ((EditText) a.findViewById(R.id.cmy_updatepwd_oldpwd)).setText("wrongpass");
        ((EditText) a.findViewById(R.id.cmy_updatepwd_newpwd)).setText("newpass2");
        ((EditText) a.findViewById(R.id.cmy_updatepwd_confirmationpwd)).setText("newpass2");
        // The top action submits the form; the check runs on the server, so the result arrives
        // later.
        a.findViewById(R.id.top_action_go_tv).performClick();
        // A wrong old password brings up the refusal toast and leaves the server password
        // unchanged.
        waitUntil("a wrong old password refused", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("oldpass1", m.password);
        ((EditText) a.findViewById(R.id.cmy_updatepwd_oldpwd)).setText("oldpass1");
        ((EditText) a.findViewById(R.id.cmy_updatepwd_newpwd)).setText("newpass2");
        ((EditText) a.findViewById(R.id.cmy_updatepwd_confirmationpwd)).setText("newpass2");
        a.findViewById(R.id.top_action_go_tv).performClick();
        // With the right old password the screen finishes, and the server now holds the new
        // password.
        waitUntil("the password changed", a::isFinishing);
        assertEquals("newpass2", m.password);
    }

    @Test
    public void carCategorySyncStoresTheCategoriesTheStandInSent() {
        // Emptying the category table first means any category found later must come from this
        // sync, not from an earlier test.
        new CarDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("cmy4_car_category", null, null);
        assertTrue(CMYApplication.getInstance().getCarDBManager().getCarCategories("1", "2").isEmpty());
        // The service is created and given one start command with startId 1, as the system would
        // start it.
        Robolectric.buildService(BkdService.class, new Intent()).create().startCommand(0, 1);
        // The sync is treated as done once last_update_time is stored as a non-empty value.
        waitUntil("categories synced", () -> !CMYApplication.getInstance().getPreferences().get("last_update_time", "").isEmpty());
        // The first category for the ids "1" and "2" must now be 朗逸.
        assertEquals("朗逸", CMYApplication.getInstance().getCarDBManager().getCarCategories("1", "2").get(0).Name);
    }

    @Test
    public void updateAppServiceDownloadsANewerVersionSilently() throws Exception {
        // Raising the server's versionCode to 2 makes the app see a newer version. finally
        // restores 1 so other tests see the usual version.
        server.seed().root.getJSONObject("version").put("versionCode", "2");
        try {
            Robolectric.buildService(UpdateAppService.class, new Intent()).create().startCommand(0, 1);
            // The download is done once a non-empty apk path is stored. The version code and file
            // length are checked only after that.
            waitUntil("downloaded", () -> !CMYApplication.getInstance().getPreference().getString("app_apk_url", "").isEmpty());
            assertEquals(2, CMYApplication.getInstance().getPreference().getInt("app_versioncode", 0));
            // The stored path must name a non-empty file, so the download wrote data to it.
            assertTrue(new File(CMYApplication.getInstance().getPreference().getString("app_apk_url", "")).length() > 0);
        } finally {
            server.seed().root.getJSONObject("version").put("versionCode", "1");
        }
    }

    @Test
    public void orderTabsListTheMembersOrdersOfTheirKind() throws Exception {
        Member m = logInAsMember();
        // P8 is paid (OrderStatus "1") with ServiceStatus 8. P9, added next, is unpaid with
        // OrderStatus "0".
        m.orders.add(new JSONObject().put("OrderID", m.newId()).put("UnitePayID", "P8").put("OrderStatus", "1")
                .put("ProductName", "小保养套餐").put("TotalMoney", "298.00").put("Instime", "2026-12-01").put("ServiceStatus", 8));
        m.orders.add(new JSONObject().put("OrderID", m.newId()).put("UnitePayID", "P9").put("OrderStatus", "0")
                .put("ProductName", "轮胎换位").put("TotalMoney", "60.00").put("Instime", "2026-12-02"));
        // The all-orders tab lists both orders.
        FragmentActivity all = host(new CMYOrderAllFragment());
        waitForText(all, "轮胎换位");
        assertTrue(texts(all.getWindow().getDecorView()).contains("小保养套餐"));
        CMYOrderPayFragment toPay = new CMYOrderPayFragment();
        FragmentActivity pay = host(toPay);
        // isMainActivity is called once the fragment is hosted, as for the evaluate and coupon
        // tabs; the all-orders tab is not given this call.
        toPay.isMainActivity();
        waitForText(pay, "轮胎换位");
        // The pay tab lists only the unpaid P9.
        assertFalse(texts(pay.getWindow().getDecorView()).contains("小保养套餐"));
        withText(pay.getWindow().getDecorView(), "去支付").performClick();
        // The pay button passes P9's UnitePayID to the pay screen.
        assertEquals("P9", startedAfter(pay, CMYOrderPayActivity.class).getStringExtra("key_intent_unitepayid"));
        CMYOrderValuateFragment toEvaluate = new CMYOrderValuateFragment();
        FragmentActivity evaluate = host(toEvaluate);
        toEvaluate.isMainActivity();
        waitForText(evaluate, "小保养套餐");
        // The evaluate tab lists P8 and leaves out the unpaid P9.
        assertFalse(texts(evaluate.getWindow().getDecorView()).contains("轮胎换位"));
    }

    /** The fragment with the case filter its live base reads (as the live reception centre gives it). */
    private static Fragment withFilter(Fragment fragment, String status) {
        // The status filter goes in the arguments under key_intent_id and is set before the
        // fragment is added, since callers pass the result straight to host.
        Bundle args = new Bundle();
        args.putString("key_intent_id", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Test
    public void receptionCentreTabsListTheMembersCasesOfTheirKind() throws Exception {
        Member m = logInAsMember();
        // Two repair cases are added, one with Status "0" and one with "1", and their CaseCodes
        // are AJ0 and AJ1.
        for (String[] c : new String[][] {{"0", "刹车有异响"}, {"1", "更换机油"}}) {
            m.cases.add(new JSONObject().put("CaseID", m.newId()).put("CaseCode", "AJ" + c[0]).put("CaseType", "3").put("Status", c[0])
                    .put("Title", "维修预约").put("Content", c[1]).put("ClientName", "张三").put("ClientMobile", m.phone)
                    .put("Instime", System.currentTimeMillis() / 1000).put("Imgs", new JSONArray()));
        }
        // An empty filter lists both cases.
        FragmentActivity all = host(withFilter(new CMYReceptionCenterAllFragment(), ""));
        waitForText(all, "刹车有异响");
        assertTrue(texts(all.getWindow().getDecorView()).contains("更换机油"));
        // Filter "1" lists only the case whose Status is "1".
        FragmentActivity accepted = host(withFilter(new CMYReceptionCenterAccFragment(), "1"));
        waitForText(accepted, "更换机油");
        assertFalse(texts(accepted.getWindow().getDecorView()).contains("刹车有异响"));
    }

    @Test
    public void couponHistoryTabListsTheUsedCoupons() throws Exception {
        Member m = logInAsMember();
        // The member's first coupon is marked used with BonusStatus "1". The new car-wash coupon
        // stays unused with "0".
        m.coupons.get(0).put("BonusStatus", "1");
        m.coupons.add(new JSONObject().put("BonusID", m.newId()).put("BonusName", "洗车券").put("BonusMoney", "20")
                .put("LimitDesc", "").put("ExpireTime", "4102415999").put("BonusStatus", "0").put("Instime", "0"));
        CMYCouponHistoryFragment history = new CMYCouponHistoryFragment();
        FragmentActivity host = host(history);
        history.isMainActivity();
        // The history tab shows the used coupon and not the unused one.
        waitForText(host, "新用户保养券");
        assertFalse(texts(host.getWindow().getDecorView()).contains("洗车券"));
    }

    @Test
    public void allOrdersScreenListsTheOrdersAndPaysOne() throws Exception {
        Member m = logInAsMember();
        m.orders.add(new JSONObject().put("OrderID", m.newId()).put("UnitePayID", "P9").put("OrderStatus", "0")
                .put("ProductName", "轮胎换位").put("TotalMoney", "60.00").put("Instime", "2026-12-02"));
        // The all-orders screen loads the single unpaid order P9 from the server.
        CMYOrderAllActivity a = start(CMYOrderAllActivity.class, new Intent());
        waitForText(a, "轮胎换位");
        assertTrue(texts(a.getWindow().getDecorView()).contains("全部"));
        // Its pay button passes P9's UnitePayID to the pay screen.
        withText(a.getWindow().getDecorView(), "去支付").performClick();
        assertEquals("P9", startedAfter(a, CMYOrderPayActivity.class).getStringExtra("key_intent_unitepayid"));
    }

    @Test
    public void orderEvaluationScreenSendsTheReviewAndThenShowsIt() throws Exception {
        Member m = logInAsMember();
        // The order starts with ServiceStatus 7. The server moves it to 8 once the review is sent.
        JSONObject o = new JSONObject().put("OrderID", m.newId()).put("UnitePayID", "P8").put("OrderStatus", "1")
                .put("ProductName", "小保养套餐").put("TotalMoney", "298.00").put("Instime", "2026-12-01").put("ServiceStatus", 7);
        m.orders.add(o);
        // The screen finds the order through the unite_pay_id extra.
        CMYOrderEvaluationActivity a = start(CMYOrderEvaluationActivity.class, new Intent().putExtra("unite_pay_id", "P8"));
        waitForText(a, "小保养套餐");
        ((RatingBar) a.findViewById(R.id.orderinfo_ratingbar_project)).setRating(4);
        ((RatingBar) a.findViewById(R.id.orderinfo_ratingbar_sa)).setRating(5);
        ((EditText) a.findViewById(R.id.et_content)).setText("师傅很专业");
        // Submitting sends both ratings and the text. The share string appears only after the
        // reply, so the test waits for it.
        a.findViewById(R.id.btn_gosubmit).performClick();
        waitForText(a, a.getString(R.string.dtd_str_share));
        assertEquals(8, o.getInt("ServiceStatus"));
        // The ratings 4 and 5 are float values, and they reach the server as "4.0" and "5.0".
        assertEquals("4.0", o.getString("ServiceScore"));
        assertEquals("5.0", o.getString("SaScore"));
        // After the reply the screen shows the submitted review text.
        assertTrue(texts(a.getWindow().getDecorView()).contains("师傅很专业"));
    }
}
