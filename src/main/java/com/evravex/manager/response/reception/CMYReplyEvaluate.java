/*
 * Holds the evaluation given to a reply: its text and the time it was made, both as strings.
 */
package com.evravex.manager.response.reception;

import com.evravex.manager.response.BaseResponse;

import java.io.Serializable;

/**
 * 回答者评价
 */
public class CMYReplyEvaluate extends BaseResponse implements Serializable {

    public String Evaluate; // "不够详细",
    public String Instime; //  "2015-07-28 15:34:13",
}
