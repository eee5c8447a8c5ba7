package com.evravex.manager.response;

/**
 * Payment state for one unified payment (UnitePayID).
 */
public class CMYPayDetailResponse extends BaseResponse {
	
	public String	UnitePayID;		// 支付单ID
	public String	WaitPayMoney;	// 待支付金额
	public String	UseBonusID;		// 使用的抵扣券ID  多张抵扣券则以逗号分隔
	public String	BonusMoneyDeduction;	// 抵扣券抵扣金额
	public String	RechargeMoneyDeduction;	// 用户充值金额抵扣
	public String	CbkMoneyDeduction;	// 车保快充值金额抵扣
	public String	PayType;	// 支付类型  //统一支付类型 1支付宝 2微信 3银联 4线下 10一元车险 0无
	/**
	 * 1 means fully paid and the follow-up steps should run; 0 means more payment is still due.
	 */
	public int		OrderPaid;	//根据该标志位以及其他业务来判断该订单是否已经完全支付 将返回
								// 该标志位为1  需要完成该订单的后续操作 比如维修商抢单之类 0 表示未支付完全 需要继续支付
	public String	corePayData;	//调起核心支付内容  回调的notifyUrl需要进行签名校验
	
	public String	notifyUrl;
	
	
	
}
