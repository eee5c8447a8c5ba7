/*
 * Carries a care plan response: one short goods entry in brand, a list of full goods in cgj, and a
 * second short goods entry.
 */
package com.evravex.manager.response.manager;

import com.evravex.manager.response.BaseResponse;
import com.evravex.manager.response.goods.CMYGoods;
import com.evravex.manager.response.goods.CMYShortGoods;

import java.util.List;

/**
 * <p>
 * description: 保养方案
 */
public class CMYConserveProgram extends BaseResponse {
    public CMYShortGoods brand;
    public List<CMYGoods> cgj;

    public CMYShortGoods ssss = null;

}
