/*
 * Holds a final repoId and type, set by the constructor in that order.
 */
package com.evravex.manager.request.countdown;

import com.evravex.manager.request.BaseApiModel;

public class CMYGetMaintenanceNewRequest extends BaseApiModel {

    private final String repoId;
    private final String type;

    public CMYGetMaintenanceNewRequest(String repoId,String type) {
        this.repoId = repoId;
        this.type = type;
    }

}
