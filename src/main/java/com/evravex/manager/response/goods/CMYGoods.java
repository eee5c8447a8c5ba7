/*
 * Builds a goods item from a JsonObjectWrapper, filling its own fields and those inherited from
 * CMYShortGoods. It also turns the list image path into a full URL using the current environment's
 * image prefix.
 */
package com.evravex.manager.response.goods;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.application.CMYApplication;

/**
 * 商品信息
 */
public class CMYGoods extends CMYShortGoods {
    public String CityStationId;
    public String OrderType;
    // 排序
    private String Sort;
    // 是否固定
    public String IsFixed;
    // 商品详情
    public String DetailImg;

    public String Deposit;
    public String IsDepositProduct;
    public String NeedTest;

    public String SoldCount;
    //产品类别
    private String Category;
    private String RealSoldCount;
    private String EnsureType;
    public String FinalPrice;

    public String cbkPromotionDesc;
    public String cbkPromotionIcon;
    public boolean hasCbkPromotion;
    /**
     * Starts at 0; the JSON constructor overwrites it through optInt, while the no-argument
     * constructor keeps 0.
     */
    public int IsOfferProduct = 0;

    /**
     * The JSON constructor does not read the fields from here on, so they stay null unless
     * assigned directly.
     */
    public String ServiceName;
    public String ServiceNum;
    public String ServiceType;
    public String UseType;
    public String ListIcon;
    public String ProductInstime;

    public CMYGoods() {
    }

    public CMYGoods(JsonObjectWrapper json) {

        // Only CityStationId and OrderType pass an explicit empty-string fallback; the other
        // optString calls rely on the wrapper's own default.
        CityStationId = json.optString("CityStationId", "");
        OrderType = json.optString("OrderType", "");
        Sort = json.optString("Sort");
        IsFixed = json.optString("IsFixed");
        ProductDetail = json.optString("ProductDetail");
        DetailImg = json.optString("DetailImg");
        ProductID = json.optInt("ProductID");
        Deposit = json.optString("Deposit");
        ListImg = json.optString("ListImg");
        IsDepositProduct = json.optString("IsDepositProduct");
        NeedTest = json.optString("NeedTest");
        // 拼接url,获得完整地址
        ListImg = CMYApplication.getInstance().getEnvironmentManager().getImageUrlPrefix() + ListImg;
        // Uses ProductName whenever that key exists, even if its value is empty; Name is read only
        // when ProductName is absent.
        Name = json.has("ProductName")
                ? json.optString("ProductName")
                : json.optString("Name");
        SoldCount = json.optString("SoldCount");
        Category = json.optString("Category");
        RealSoldCount = json.optString("RealSoldCount");
        EnsureType = json.optString("EnsureType");
        FinalPrice = json.optString("FinalPrice");
        SoldCount = json.optString("SoldCount");
        cbkPromotionDesc = json.optString("cbkPromotionDesc");
        cbkPromotionIcon = json.optString("cbkPromotionIcon");
        hasCbkPromotion = json.optBoolean("hasCbkPromotion");
        IsOfferProduct = json.optInt("IsOfferProduct");

        // If reading Price as a string throws, it is read as a double and converted, so 12.5
        // becomes "12.5".
        try {
            Price = json.optString("Price");
        } catch (Exception e) {
            Price = String.valueOf(json.optDouble("Price"));
        }
    }
}
