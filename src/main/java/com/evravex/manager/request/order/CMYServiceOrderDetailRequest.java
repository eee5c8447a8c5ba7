/*
 * Extends CommonBaseRequest rather than BaseApiModel and holds one orderId from the constructor.
 */
package com.evravex.manager.request.order;

import com.evravex.common.request.CommonBaseRequest;

public class CMYServiceOrderDetailRequest extends CommonBaseRequest {

    private String orderId;

    public CMYServiceOrderDetailRequest(String orderId) {
        this.orderId = orderId;
    }

}
