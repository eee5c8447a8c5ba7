/*
 * Adds a final Status to the page and limit values passed on to LXPerPageRequest.
 */
package com.evravex.manager.request.order;

import com.evravex.common.request.LXPerPageRequest;

public class CMYOrderListRequest extends LXPerPageRequest {

    private final String Status;

    public CMYOrderListRequest(String page, String limit, String status) {
        super(page, limit);
        this.Status = status;
    }

}
