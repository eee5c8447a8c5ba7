/*
 * Wraps a list of city stations together with one separate memberStationID string.
 */
package com.evravex.manager.response.mine;

import com.evravex.manager.response.BaseResponse;

import java.util.List;

/**
 * 服务中心列表
 */
public class CMYCityStationList extends BaseResponse {
    
    public List<CMYCityStation> stations;
    
    public String memberStationID;

}
