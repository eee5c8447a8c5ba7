/*
 * Holds one final NotificationID string passed to the constructor.
 */
package com.evravex.manager.request.index;

import com.evravex.manager.request.BaseApiModel;

public class CMYIgnoreNoticeRequest extends BaseApiModel {

    private final String NotificationID;

    public CMYIgnoreNoticeRequest(String notificationID) {
        this.NotificationID = notificationID;
    }


}
