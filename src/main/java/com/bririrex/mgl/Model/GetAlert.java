/*
 * Immutable value for one alert: id, title, message, start and end dates kept as plain strings,
 * user type and creator, all set once by the constructor. It is Serializable, so a screen can
 * carry it in an intent extra, as the tests do under the key data.
 */
package com.bririrex.mgl.Model;

import java.io.Serializable;

/** An alert shown to the outlets between its start and end dates. */
public class GetAlert implements Serializable {
    private final int id;
    private final String title;
    private final String msg;
    private final String startDate;
    private final String endDate;
    private final String userType;
    private final String createdBy;

    public GetAlert(int id, String title, String msg, String startDate, String endDate, String userType, String createdBy) {
        this.id = id;
        this.title = title;
        this.msg = msg;
        this.startDate = startDate;
        this.endDate = endDate;
        this.userType = userType;
        this.createdBy = createdBy;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
