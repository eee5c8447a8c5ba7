/*
 * Holds one final OrderID string passed to the constructor.
 */
package com.evravex.manager.request.order;

import com.evravex.manager.request.BaseApiModel;

public class CMYOrderDetailRequest extends BaseApiModel {

    private final String OrderID;

    public CMYOrderDetailRequest(String orderID) {
        this.OrderID = orderID;
    }

}
