/*
 * Goods payment response: BigDecimal Cbk totals and pay amount, an overall total, a CanUseCbk
 * flag, city and district strings, a list of order items, and a list of named districts that each
 * carry a Choosed marker.
 */
package com.evravex.manager.response;

import java.math.BigDecimal;
import java.util.List;

public class CMYGoodsPay extends BaseResponse {

	public BigDecimal CbkTotalAmount;

	public BigDecimal CbkPayMoney;

	public BigDecimal TotalMoney;

	public boolean CanUseCbk;

	public String CbkSave;

	public String CityStation;

	public String District;

	public List<item> orders;

	public List<area> Districts;

	/**
	 * Per-order fields are all strings except the int Agreement; this TotalMoney is a string,
	 * while the outer TotalMoney is a BigDecimal.
	 */
	public class item extends BaseResponse {

		public String ProductID;

		public String ProductPropertyID;

		public String ProductDetail;

		public String Instime;

		public String ServiceProductID;

		public String Price;

		public String BusinessID;

		public String ProductName;

		public String OrderStatus;

		public String TotalMoney;

		public String IsDepositProduct;

		public String Deposit;

		public String OrderID;

		public String ListImg;

		public String FinalUnitePayID;

		public String FinalPrice;

		public String UnitePayID;

		public String OrderType;

		public String NeedTest;

		public String SchemeID;

		public String AgreementUrl;

		public int Agreement;

	}

	public class area extends BaseResponse {

		public String Name;

		public String Choosed;
	}
}
