/*
 * Wraps a single RepoID fixed at construction; CMYCarUpdateRequest extends it through
 * super(repoID).
 */
package com.evravex.manager.request.car;

import com.evravex.manager.request.BaseApiModel;

public class CMYCarActionRequest extends BaseApiModel {

    private final String RepoID;

    public CMYCarActionRequest(String repoID) {
        this.RepoID = repoID;
    }

}
