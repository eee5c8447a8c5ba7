/*
 * Batches analytics records into three lists: one for events, one for page visits and one for
 * shares.
 */
package com.evravex.manager.response.organize;

import com.evravex.manager.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * description: 统计实体
 */
public class CMYOrganizeData extends BaseResponse {

    public final List<CMYOrganizeEvent> event;
    public final List<CMYOrganizePage> page;
    public final List<CMYOrganizeShare> share;

    /**
     * Starts all three lists empty, so none is null; the fields are final, so callers append to
     * the lists rather than replace them.
     */
    public CMYOrganizeData() {
        this.event = new ArrayList<CMYOrganizeEvent>();
        this.page = new ArrayList<CMYOrganizePage>();
        this.share = new ArrayList<CMYOrganizeShare>();
    }

}
