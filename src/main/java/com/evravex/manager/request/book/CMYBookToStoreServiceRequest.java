/*
 * Holds a car repo ID, a client mobile, a client name and a service ID, all passed to the public
 * constructor. Nothing here changes these fields after construction.
 */
package com.evravex.manager.request.book;

import com.evravex.manager.request.BaseApiModel;

public class CMYBookToStoreServiceRequest extends BaseApiModel {

    private String CarRepoID;

    private String ClientMobile;

    private String ClientName;

    private String ServiceID;

    public CMYBookToStoreServiceRequest(String carRepoID, String clientMobile, String clientName, String serviceID) {
        CarRepoID = carRepoID;
        ClientMobile = clientMobile;
        ClientName = clientName;
        ServiceID = serviceID;
    }
}
