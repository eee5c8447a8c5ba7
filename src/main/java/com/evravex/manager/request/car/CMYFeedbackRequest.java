/*
 * Carries one final Content string set by the constructor.
 */
package com.evravex.manager.request.car;

import com.evravex.manager.request.BaseApiModel;

/**
 * 意见反馈
 */

public class CMYFeedbackRequest extends BaseApiModel {

    private final String Content;

    public CMYFeedbackRequest(String content) {

        this.Content = content;
    }

}
