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

    /** Longitude and latitude of the station. */
    public String Locationx;

    public String Locationy;

    /** The name, as a list shows it. */
    @Override
    public String toString() {
        return CityStationName;
    }
}
