/*
 * Holds one card transaction record in public fields; amount and time stay strings, while pay
 * status and type are ints.
 */
package com.evravex.manager.response.card;

import com.evravex.manager.response.BaseResponse;

public class CMYCardRecord extends BaseResponse {

    public String transactionOrderDateTime;
    public String OrderType;
    public int PayStatus;
    public String transactionOrderDesc;
    public String transactionOrderAmount;
    public String payMethodDesc;
    public int PayType;

}
