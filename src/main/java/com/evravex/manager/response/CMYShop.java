/*
 * Describes one shop product as plain public fields, mostly strings, with a few numeric counts and
 * promotion display fields.
 */
package com.evravex.manager.response;

public class CMYShop extends BaseResponse {
	public String ProductID;
	public String ListImg;
	public int DetailImg;
	public String ProductDetail;
	public String Price;
	public String FinalPrice;
	public String Name;
	public String IsNew;
	public String IsDiscount;
	public String OrderType;
	public String IsFixed;
	public String IsHot;
	public String IsDepositProduct;
	public String NeedTest;
	public int Category;
	public String Deposit;
	/**
	 * Starts at 0 unless a value is assigned.
	 */
	public int IsOfferProduct = 0;
	public int SoldCount;
	public int LastSaleCount;
	public String cbkPromotionIcon;
	public String cbkPromotionDesc;
	
	/**
	 * Boxed Boolean: starts false but can hold null if one is assigned.
	 */
	public Boolean hasCbkPromotion = false;
}
