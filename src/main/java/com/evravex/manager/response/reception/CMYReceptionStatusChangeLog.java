/*
 * Records one status change of a case, built from a JSON wrapper into final fields; Content and
 * Instime are public, while LogID and CaseID are private.
 */
package com.evravex.manager.response.reception;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.response.BaseResponse;

import java.io.Serializable;

public class CMYReceptionStatusChangeLog extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Each key is read with an empty-string fallback.
     */
    public CMYReceptionStatusChangeLog(JsonObjectWrapper json) {
        LogID = json.optString("LogID", "");
        Content = json.optString("Content", "");
        CaseID = json.optString("CaseID", "");
        Instime = json.optString("Instime", "");
    }

    private final String LogID; //  记录ID
    public final String Content; //  变更内容
    private final String CaseID;//  案件ID
    public final String Instime;//  变更时间

}
