package com.evravex.manager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evravex.manager.activity.car.CMYMineCarStoreActivity;
import com.evravex.manager.activity.carinsurancecard.CMYCicDetailActivity;
import com.evravex.manager.activity.fullInsurance.CMYAnnouncementActivity;
import com.evravex.manager.activity.fullInsurance.CMYCompanyAccountActivity;
import com.evravex.manager.activity.fullInsurance.CMYCompanyInfoActivity;
import com.evravex.manager.activity.fullInsurance.CMYPersonalInfoActivity;
import com.evravex.manager.activity.fullInsurance.CMYUserApplyActivity;
import com.evravex.manager.activity.manager.CMYExamineReportActivity;
import com.evravex.manager.activity.manager.CMYRepairManagerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import stubserver.Member;

/** The screens that no live code starts, each started by its Intent against the stand-in. */
public class StandaloneScreensTest extends AppTestBase {
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    /** The member as the company's audit leaves it: approved, policy bought, dates set. */
    private static void joinCompany(Member m) throws Exception {
        m.companyApply = new JSONObject().put("CompanyID", "501").put("Name", "张三").put("Mobile", "13900000000")
                .put("ApplyStatus", 2).put("BuyStatus", 1).put("Status", 3)
                .put("Instime", "2016-01-01").put("ExpireTime", "2016-12-31");
    }

    @Test
    public void companyInsuranceShowsTheFormThenTheCompanyOfAnApprovedMember() throws Exception {
        Member m = logInAsMember();
        CMYCompanyInfoActivity form = start(CMYCompanyInfoActivity.class);
        waitForText(form, "提交");
        assertEquals(View.VISIBLE, form.findViewById(R.id.un_commit_layout).getVisibility());
        joinCompany(m);
        CMYCompanyInfoActivity joined = start(CMYCompanyInfoActivity.class);
        waitForText(joined, "星途科技有限公司");
        waitForText(joined, "企业保额：50000元");
    }

    @Test
    public void companyAccountShowsTheMembersCompany() throws Exception {
        joinCompany(logInAsMember());
        Activity account = start(CMYCompanyAccountActivity.class);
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
        apply.findViewById(R.id.bottom_btn).performClick();
        assertEquals("公司名称不能为空", ShadowToast.getTextOfLatestToast());
        EditText company = apply.findViewById(R.id.company_name_edt);
        View tag = apply.findViewById(R.id.tag_iv);
        assertEquals(View.GONE, tag.getVisibility());
        company.requestFocus();
        company.setText("不存在的公司");
        apply.findViewById(R.id.user_name_edt).requestFocus();
        waitUntil("unknown company tagged", () -> tag.getVisibility() == View.VISIBLE);
        company.requestFocus();
        assertEquals(View.GONE, tag.getVisibility());
        apply.findViewById(R.id.bottom_btn).performClick();
        assertEquals("个人名字不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardLevelsAreOfferedAndACardHoldersDetailShowsItsLevelAndTheNext() {
        logInAsMember().recharge(new BigDecimal("100"));
        Activity levels = start(CMYCicDetailActivity.class);
        waitForText(levels, "累计充值满1元即可成为普通卡");
        waitForText(levels, "爱车档案");
        Activity detail = start(CMYCicDetailActivity.class, new Intent().putExtra("key_intent_ischarge", true));
        waitForText(detail, "当前等级：普通卡");
        waitForText(detail, "再充值900.00元即可升级为金卡");
        waitForText(detail, "我的门店");
    }

    /** A car of the member, 7000 km driven since its last maintenance, and the member's default. */
    private static JSONObject addCar(Member m) throws Exception {
        JSONObject car = new JSONObject().put("RepoID", m.newId()).put("PlateNumber", "浙A12345").put("CarModel", "1121")
                .put("CarMileage", "12000").put("LastMaintainMileage", "5000").put("CarBuyTime", "1420070400");
        m.cars.add(car);
        m.defaultCarId = car.getString("RepoID");
        return car;
    }

    @Test
    public void theOtherGarageShowsTheStandInsAdviceForTheDefaultCar() throws Exception {
        addCar(logInAsMember());
        waitForText(start(CMYMineCarStoreActivity.class), "建议尽快处理：机油");
    }

    @Test
    public void theExamineReportShowsTheDueItemsByCategory() throws Exception {
        addCar(logInAsMember());
        Activity report = start(CMYExamineReportActivity.class);
        waitForText(report, "共检测4项，1项需要处理");
        waitForText(report, "空气滤芯（还有3000公里）");
        advance(500);
        waitForText(report, "底盘");
        waitForText(report, "建议更换机油和机滤");
        waitForText(start(CMYRepairManagerActivity.class), "维修管家");
    }
}
