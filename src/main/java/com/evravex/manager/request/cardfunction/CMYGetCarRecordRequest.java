/*
 * Builds a paged request by copying Page and Limit from an LXPerPageRequest into GoodsPageRequest,
 * then adds repoId and type.
 */
package com.evravex.manager.request.cardfunction;

import com.evravex.common.request.LXPerPageRequest;
import com.evravex.manager.request.goods.GoodsPageRequest;

public class CMYGetCarRecordRequest extends GoodsPageRequest {

    private String repoId;
    private String type;

    /**
     * params must not be null, because its Page and Limit fields are read in the super call.
     */
    public CMYGetCarRecordRequest(LXPerPageRequest params,String repoId,String type) {
        super(params.Page, params.Limit);
        this.repoId = repoId;
        this.type = type;
    }

}
