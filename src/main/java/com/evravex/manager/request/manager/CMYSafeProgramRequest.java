/*
 * Stores the constructor's option argument in the final Options field.
 */
package com.evravex.manager.request.manager;

import com.evravex.manager.request.BaseApiModel;

public class CMYSafeProgramRequest extends BaseApiModel {

    private final String Options;

    public CMYSafeProgramRequest(String option) {
        Options = option;
    }

}
