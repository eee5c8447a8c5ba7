package com.evravex.manager.response.mine;

import com.evravex.manager.response.BaseResponse;

/**
 * IsDefault is a string flag rather than a boolean.
 */
public class CMYCityStation extends BaseResponse {

    public String CityStationID;
    
    public String CityStationName;
    
    public String ImgPath;
    
    public String IsDefault;
}
