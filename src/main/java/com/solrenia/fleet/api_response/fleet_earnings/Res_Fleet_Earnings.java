/*
 * Holds fleet-wide earnings for a month and year, with ride counts, total earning, duration,
 * distance and acceptance rate as strings, plus a list of Res_Fleet_Earnings_Chart entries in
 * earning_details. String setters store values raw, and string getters return them through
 * replaceDotZero inherited from CoreBaseResponse. The list has no conversion and is passed in and
 * out by reference.
 */
package com.solrenia.fleet.api_response.fleet_earnings;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_Fleet_Earnings extends CoreBaseResponse implements Serializable {
    /**
     * String fields default to the empty string, so an unfilled instance never yields null from
     * them unless a setter stores null.
     */
    private String total_ride = "";
    private String completed_ride = "";
    private String total_earning = "";
    private String month = "";
    private String total_duration = "";
    private String year = "";
    private String total_distance = "";
    private String acceptance_rate = "";

    /**
     * Starts as an empty list, so callers can iterate earning_details without a null check when no
     * entries were set.
     */
    private ArrayList<Res_Fleet_Earnings_Chart> earning_details = new ArrayList<>();

    public String getTotal_ride() {
        return replaceDotZero(total_ride);
    }

    public void setTotal_ride(String total_ride) {
        this.total_ride = total_ride;
    }

    public String getCompleted_ride() {
        return replaceDotZero(completed_ride);
    }

    public void setCompleted_ride(String completed_ride) {
        this.completed_ride = completed_ride;
    }

    public String getTotal_earning() {
        return replaceDotZero(total_earning);
    }

    public void setTotal_earning(String total_earning) {
        this.total_earning = total_earning;
    }

    public String getMonth() {
        return replaceDotZero(month);
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getTotal_duration() {
        return replaceDotZero(total_duration);
    }

    public void setTotal_duration(String total_duration) {
        this.total_duration = total_duration;
    }

    public String getYear() {
        return replaceDotZero(year);
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTotal_distance() {
        return replaceDotZero(total_distance);
    }

    public void setTotal_distance(String total_distance) {
        this.total_distance = total_distance;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made by the caller alter this
     * object.
     */
    public ArrayList<Res_Fleet_Earnings_Chart> getEarning_details() {
        return earning_details;
    }

    /**
     * Keeps the given reference; a null argument makes getEarning_details return null.
     */
    public void setEarning_details(ArrayList<Res_Fleet_Earnings_Chart> earning_details) {
        this.earning_details = earning_details;
    }

    public String getAcceptance_rate() {
        return replaceDotZero(acceptance_rate);
    }

    public void setAcceptance_rate(String acceptance_rate) {
        this.acceptance_rate = acceptance_rate;
    }
}
