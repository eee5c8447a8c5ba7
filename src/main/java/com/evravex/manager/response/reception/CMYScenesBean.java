/*
 * Wraps a single products list of CMYScenesGoods entries and holds nothing else.
 */
package com.evravex.manager.response.reception;

import com.evravex.manager.response.CMYScenesGoods;
import com.evravex.manager.response.BaseResponse;

import java.util.List;

/**
 * 预定的一个服务项目里的商品
 */
public class CMYScenesBean extends BaseResponse {

    public List<CMYScenesGoods> products;
}
