/*
 * Product list request that copies the page and limit from a paging request into the goods paging
 * base and adds a category id. A null paging request throws.
 */
package com.evravex.manager.request;

import com.evravex.common.request.LXPerPageRequest;
import com.evravex.manager.request.goods.GoodsPageRequest;

public class CMYProductListRequest extends GoodsPageRequest {

	private final String CategoryID;

	public CMYProductListRequest(LXPerPageRequest perPageRequest,
			String categoryId) {
		super(perPageRequest.Page, perPageRequest.Limit);
		CategoryID = categoryId;
	}
}
