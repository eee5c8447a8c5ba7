/*
 * Builds one scheme entry of a case, with name, detail, estimated price, order status and payment
 * id, all read once from a JSON wrapper.
 */
package com.evravex.manager.response.reception;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.response.BaseResponse;

import java.io.Serializable;

/**
 * <p>
 * description: POJO-方案项
 */
public class CMYReceptionScheme extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Four fields pass an empty string as the fallback value; UnitePayID uses the overload that
     * takes no fallback.
     */
    public CMYReceptionScheme(JsonObjectWrapper json) {
        Name = json.optString("Name", "");
        Detail = json.optString("Detail", "");
        Price = json.optString("Price", "");
        OrderStatus = json.optString("OrderStatus", "");
        UnitePayID = json.optString("UnitePayID");
    }

    public final String Name; //  方案名称
    public final String Detail; //  方案内容
    public final String Price;//  方案费用(估算)
    public final String OrderStatus;//  订单状态描述
    public final String UnitePayID; //  UnitePayID
}
