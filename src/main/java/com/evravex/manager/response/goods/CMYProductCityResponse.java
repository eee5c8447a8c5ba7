/*
 * Holds a city station's id, name and districts, with every id kept as a String.
 */
package com.evravex.manager.response.goods;

import com.evravex.manager.response.BaseResponse;

import java.util.List;

public class CMYProductCityResponse extends BaseResponse {

    public String CityStationId;
    public String CityStationName;
    public List<CMYProductDistrictResponse> Districts;

    /**
     * Non-static inner class, so each instance needs an enclosing CMYProductCityResponse.
     */
    public class CMYProductDistrictResponse extends BaseResponse {
        public String DistrictId;
        public String District;
    };
}
