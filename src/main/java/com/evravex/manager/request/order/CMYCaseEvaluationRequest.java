/*
 * Extends CMYCaseDetailRequest, handing bespeakID to its constructor, and adds content plus two
 * scores kept as strings.
 */
package com.evravex.manager.request.order;

import com.evravex.manager.request.reception.CMYCaseDetailRequest;

public class CMYCaseEvaluationRequest extends CMYCaseDetailRequest {
    private final String Content;

    private final String SaScore;


    private final String ServiceScore;



    /**
     * serverScore fills ServiceScore; the two score arguments come in the reverse of the field
     * order.
     */
    public CMYCaseEvaluationRequest(String bespeakID, String content, String serverScore , String saScore) {
        super(bespeakID);
        this.Content = content;
        this.SaScore = saScore;
        this.ServiceScore = serverScore;
    }
}
