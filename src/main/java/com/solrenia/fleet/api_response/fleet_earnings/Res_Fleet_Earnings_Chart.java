/*
 * Holds a single entry of a fleet earnings chart as two strings, an earnings value and a day. The
 * day goes through the inherited replaceDotZero on read, while the earnings value is returned
 * exactly as stored.
 */
package com.solrenia.fleet.api_response.fleet_earnings;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

public class Res_Fleet_Earnings_Chart extends CoreBaseResponse implements Serializable {
    private String earnings = "";
    private String day = "";

    /**
     * Returns earnings without replaceDotZero, unlike getDay, so the stored text comes back
     * unchanged.
     */
    public String getEarnings() {
        return earnings;
    }

    public void setEarnings(String earnings) {
        this.earnings = earnings;
    }

    public String getDay() {
        return replaceDotZero(day);
    }

    public void setDay(String day) {
        this.day = day;
    }
}
