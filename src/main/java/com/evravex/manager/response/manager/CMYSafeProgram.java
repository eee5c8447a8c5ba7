package com.evravex.manager.response.manager;

import com.evravex.manager.response.BaseResponse;
import com.evravex.manager.response.goods.CMYGoods;

import java.util.List;

/**
 * Pairs one goods entry as the scheme with a list of plain-text advice lines.
 */
public class CMYSafeProgram extends BaseResponse {

    public CMYGoods Scheme;
    public List<String> Advices;

}
