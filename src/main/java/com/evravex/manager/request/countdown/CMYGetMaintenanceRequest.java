/*
 * Holds one final repoId given to the constructor.
 */
package com.evravex.manager.request.countdown;

import com.evravex.manager.request.BaseApiModel;

public class CMYGetMaintenanceRequest extends BaseApiModel {

    private final String repoId;

    public CMYGetMaintenanceRequest(String repoId) {
        this.repoId = repoId;
    }

}
