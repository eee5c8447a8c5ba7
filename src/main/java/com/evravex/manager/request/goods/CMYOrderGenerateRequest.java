/*
 * Holds seven final strings: product, car repo, property, two location values, city station name
 * and district.
 */
package com.evravex.manager.request.goods;

import com.evravex.manager.request.BaseApiModel;

public class CMYOrderGenerateRequest extends BaseApiModel {

    private final String CarRepoID;
    private final String CityStationName;
    private final String District;
    private final String Locationx;
    private final String Locationy;
    private final String ProductID;
    private final String PropertyID;

    /**
     * Parameter order is ProductID, CarRepoID, PropertyID, Locationx, Locationy, CityStationName,
     * District, which differs from the field order; since all seven are strings, swapped arguments
     * still compile.
     */
    public CMYOrderGenerateRequest(String ProductID, String CarRepoID, String PropertyID, String Locationx, String Locationy, String CityStationName, String District) {
        this.ProductID = ProductID;
        this.CarRepoID = CarRepoID;
        this.PropertyID = PropertyID;
        this.Locationx = Locationx;
        this.Locationy = Locationy;
        this.CityStationName = CityStationName;
        this.District = District;
    }

}
