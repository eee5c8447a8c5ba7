/*
 * Stand-in for the app's backend: the in-memory state of one member (created at the first login
 * of a phone number). Everything here changes only through what the app sends; endpoints read
 * and write these fields under the server's lock.
 */
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class Member {

    public final String memberId;
    public final String phone;
    /** Registration time, epoch seconds. */
    public final long instime;
    public final Set<String> tokens = new LinkedHashSet<>();
    public int loginCount;

    /** Profile fields as the app sends them (MemberName, RealName, Sex, Birthday, Avatar ...). */
    public final JSONObject profile = new JSONObject();
    public String cityStationId;
    public String pushUserId = "";
    public String pushChannelId = "";

    /** Account balance (yuan) and what was ever recharged. */
    public BigDecimal balance = BigDecimal.ZERO;
    public BigDecimal rechargeTotal = BigDecimal.ZERO;
    public int rechargeCount;
    /** Time of the last recharge, epoch seconds; 0 = never. */
    public long lastRechargeTime;
    /** Points (shown as "积分"). */
    public int points;
    public boolean vip;

    /** Joint card (车保卡 id 3): opened, bound to a bank card, and whether its popup was shown. */
    public boolean jointCard;
    public boolean jointCardBound;
    public boolean jointCardNoticed;
    public String jointCardNum = "";

    /** Driving-licence review date, epoch seconds; 0 = not set. */
    public long licenceExpire;

    /** Cars (CMYCarArchives keys: RepoID, PlateNumber, CarModel, CarMileage, CarBuyTime ...). */
    public final List<JSONObject> cars = new ArrayList<>();
    public String defaultCarId = "";
    /** Messages {MessageID, Title, Content, Type, IsRead "0"/"1", Instime}. */
    public final List<JSONObject> messages = new ArrayList<>();
    /** Coupons (CMYCoupon keys: BonusID, BonusName, BonusMoney, LimitDesc, ExpireTime epoch s, BonusStatus "0" unused, Instime). */
    public final List<JSONObject> coupons = new ArrayList<>();
    /** Home notices (CMYManagerRemind keys), copied from the seed at registration. */
    public final List<JSONObject> notifications = new ArrayList<>();
    /** Service cases {CaseID, Title, Services, Status, Instime ...}. */
    public final List<JSONObject> cases = new ArrayList<>();
    /** Statistics reports received (the Source strings). */
    public final List<String> statistics = new ArrayList<>();
    /** Bespeaks of paid orders by OrderID {BespeakID, UnitePayID, OrderID, CaseID, Receiver*, ReceiveAddr, ReceiveTime, ReturnAddr}. */
    public final java.util.Map<String, JSONObject> bespeaks = new java.util.LinkedHashMap<>();
    /** Pictures uploaded through v4/case/upload, by the path handed back. */
    public final java.util.Map<String, byte[]> uploads = new java.util.LinkedHashMap<>();
    /** Common addresses {AddrID, AddrDetail, Tag, Locationx, Locationy, Status ("1" = default)}. */
    public final List<JSONObject> addresses = new ArrayList<>();
    /** Feedback texts the member sent, oldest first. */
    public final List<String> feedback = new ArrayList<>();
    /** Driving-licence reminder: the holder's name and the advance-notice days (0 = default). */
    public String licenceName = "";
    public int licenceRemindDay;
    /** Last maintenance check of each car (by RepoID): {items, score, tip, time, mileage}. */
    public final java.util.Map<String, JSONObject> carReports = new java.util.HashMap<>();
    /** Questions asked of the car keeper, newest first {Question, Answer (page path)}. */
    public final List<JSONObject> questions = new ArrayList<>();
    /** Orders (pay-screen order keys: OrderID, UnitePayID, OrderStatus "0"/"1", TotalMoney ...; see OrderEndpoints). */
    public final List<JSONObject> orders = new ArrayList<>();
    /** Whether the member closed the emergency-service activity banner. */
    public boolean serviceActivityClosed;
    /** Full-insurance policy photos sent after paying (CMYOrderImgBean keys, Status 2 = waiting for review); empty until sent. */
    public final JSONObject orderImages = new JSONObject();
    /** The four audit photos sent from the audit data screen {DrivingLicense, DrivingLicenseDeputy, IDCard, IDCardDeputy, Status 2 = waiting for review}; null until sent. */
    public JSONObject auditData;
    /** Card recharges confirmed {UnitePayID, rechargeAmount, PayStatus "0"/"1", Instime}, paid through the pay screen. */
    public final List<JSONObject> rechargeOrders = new ArrayList<>();
    /** Card transactions (CMYCardRecord keys), newest first. */
    public final List<JSONObject> transactions = new ArrayList<>();
    /** Coupon codes exchanged {ExchangeCode, CategoryName, Instime}, newest first. */
    public final List<JSONObject> exchangeLogs = new ArrayList<>();
    /** Company group insurance application {CompanyID, Name, Mobile, Certificate, ApplyStatus, BuyStatus, Status, Instime, ExpireTime}; null = none. */
    public JSONObject companyApply;
    /** AdIDs of the activities the member opened (v5/member/check-activity). */
    public final Set<String> checkedActivities = new LinkedHashSet<>();
    /** Service cards bought (CMYMemberService keys: CardID, ServiceID, ServiceName, ServiceCategoryID, CarRepoID, LastNum, Price, IsToStoreService ...). */
    public final List<JSONObject> serviceCards = new ArrayList<>();
    /** Wash cards (packages) held, of the other version's package screens (vip_buy_id, product_id, goods_id, title, count ...). */
    public final List<JSONObject> vipCards = new ArrayList<>();

    private int nextId = 1;

    Member(String memberId, String phone, Seed seed) {
        this.memberId = memberId;
        this.phone = phone;
        this.instime = System.currentTimeMillis() / 1000L;
        this.cityStationId = seed.defaultCity().optString("CityStationID");
        try {
            profile.put("MemberName", "车友" + phone.substring(Math.max(0, phone.length() - 4)));
            profile.put("RealName", "");
            profile.put("Avatar", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        notifications.addAll(seed.list("notifications"));
        JSONObject welcome = seed.object("welcomeMessage");
        if (welcome.length() > 0) {
            addMessage(welcome.optString("Title"), welcome.optString("Content"), welcome.optString("Type", "1"));
        }
        for (JSONObject c : seed.list("welcomeCoupons")) {
            try {
                c.put("BonusID", newId());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            coupons.add(c);
        }
    }

    /** A new id, unique within this member (prefixed with the member id). */
    public String newId() {
        return memberId + String.format("%04d", nextId++);
    }

    public String memberName() {
        return profile.optString("MemberName");
    }

    /** The default car, else the first car, else null. */
    public JSONObject defaultCar() {
        for (JSONObject c : cars) {
            if (c.optString("RepoID").equals(defaultCarId)) {
                return c;
            }
        }
        return cars.isEmpty() ? null : cars.get(0);
    }

    /** Adds the car; the first car becomes the default. */
    public void addCar(JSONObject car) {
        cars.add(car);
        if (cars.size() == 1) {
            defaultCarId = car.optString("RepoID");
        }
    }

    public JSONObject car(String repoId) {
        for (JSONObject c : cars) {
            if (c.optString("RepoID").equals(repoId)) {
                return c;
            }
        }
        return null;
    }

    public int unreadMessages() {
        int n = 0;
        for (JSONObject m : messages) {
            if (!"1".equals(m.optString("IsRead"))) {
                n++;
            }
        }
        return n;
    }

    public JSONObject addMessage(String title, String content, String type) {
        JSONObject m = new JSONObject();
        try {
            m.put("MessageID", newId());
            m.put("Title", title);
            m.put("Content", content);
            m.put("Type", type);
            m.put("IsRead", "0");
            m.put("Instime", String.valueOf(System.currentTimeMillis() / 1000L));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        messages.add(0, m);
        return m;
    }

    /** Adds money to the balance as a recharge (counts towards the card level). */
    public void recharge(BigDecimal amount) {
        balance = balance.add(amount);
        rechargeTotal = rechargeTotal.add(amount);
        rechargeCount++;
        lastRechargeTime = System.currentTimeMillis() / 1000L;
        CardEndpoints.addTransaction(this, "车保卡充值", amount, -1, "充值");
    }

    /** Password of the old-version account screens (register, password login, reset); "" = none set. */
    public String password = "";
    /** Maintenance records the member added (old maintenance record screens), newest first. */
    public final List<JSONObject> maintainRecords = new ArrayList<>();
}
