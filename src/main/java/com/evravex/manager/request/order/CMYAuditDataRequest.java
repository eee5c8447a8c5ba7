/*
 * Holds the four photo links in final fields set once by the constructor. The parameter order is
 * licence main page, licence deputy page, ID card front, ID card back, so swapping two arguments
 * stores a link under the wrong field.
 */
package com.evravex.manager.request.order;

import com.evravex.manager.request.BaseApiModel;

/**
 * The links of the four uploaded audit photos: driving licence main and deputy page, ID card front
 * and back.
 */
public class CMYAuditDataRequest extends BaseApiModel {

    private final String DrivingLicense;

    private final String DrivingLicenseDeputy;

    private final String IDCard;

    private final String IDCardDeputy;

    public CMYAuditDataRequest(String drivingLicense, String drivingLicenseDeputy, String idCard, String idCardDeputy) {
        this.DrivingLicense = drivingLicense;
        this.DrivingLicenseDeputy = drivingLicenseDeputy;
        this.IDCard = idCard;
        this.IDCardDeputy = idCardDeputy;
    }

}
