package com.evravex.manager.response.manager;

import com.evravex.manager.response.BaseResponse;

/**
 * One selectable option: an OptionID paired with its answer text.
 */
public class CMYRadioItem extends BaseResponse {

    public String OptionID;
    public String Content; // 答案

}
