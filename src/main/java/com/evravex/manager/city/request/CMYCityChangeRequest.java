/*
 * Request body for a member city change, holding the chosen station's id in CityStationID.
 */
package com.evravex.manager.city.request;

import com.evravex.manager.request.BaseRequest;

public class CMYCityChangeRequest extends BaseRequest {
    public String CityStationID;

    public CMYCityChangeRequest(String cityId) {
        CityStationID = cityId;
    }
}
