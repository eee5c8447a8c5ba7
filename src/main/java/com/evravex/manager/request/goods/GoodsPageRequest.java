/*
 * Passes page and limit unchanged to LXPerPageRequest and adds nothing of its own.
 */
package com.evravex.manager.request.goods;

import com.evravex.common.request.LXPerPageRequest;

public class GoodsPageRequest extends LXPerPageRequest {

    public GoodsPageRequest(String page, String limit) {
        super(page, limit);
    }

}
