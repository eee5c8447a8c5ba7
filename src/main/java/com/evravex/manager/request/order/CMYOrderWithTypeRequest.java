/*
 * Adds an orderStatus to the paging values: one constructor takes raw page and limit strings, the
 * other copies Page and Limit from another LXPerPageRequest.
 */
package com.evravex.manager.request.order;

import com.evravex.common.request.LXPerPageRequest;

public class CMYOrderWithTypeRequest extends LXPerPageRequest {

    private String orderStatus,orderType;

    public CMYOrderWithTypeRequest(String page, String limit, String orderStatus) {
        super(page, limit);
        this.orderStatus = orderStatus;
    }

    /**
     * params must not be null, because its fields are read in the super call.
     */
    public CMYOrderWithTypeRequest(LXPerPageRequest params, String orderStatus) {
        super(params.Page, params.Limit);
        this.orderStatus = orderStatus;
    }
}
