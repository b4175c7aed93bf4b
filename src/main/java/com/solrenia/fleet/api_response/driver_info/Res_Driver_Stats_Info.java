/*
 * Holds a single driver's performance figures as strings that default to empty: duration,
 * distance, rating, completed, rejected and cancelled rides, and acceptance rate. All getters
 * return stored values unchanged. Unlike the dashboard totals, no replaceDotZero pass is applied,
 * so a caller that needs formatting must do it itself.
 */
package com.solrenia.fleet.api_response.driver_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * Serializable like the other driver info classes; its own seven fields are all Strings.
 */
public class Res_Driver_Stats_Info extends CoreBaseResponse implements Serializable {

    private String total_duration = "";
    private String rating = "";
    private String completed_ride = "";
    private String total_distance = "";
    /**
     * Stored as given; the code neither parses it nor ties it to the completed, rejected and
     * cancelled counts.
     */
    private String acceptance_rate = "";
    private String rejected_rides = "";
    private String cancelled_rides = "";

    public String getTotal_duration() {
        return total_duration;
    }

    public void setTotal_duration(String total_duration) {
        this.total_duration = total_duration;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getCompleted_ride() {
        return completed_ride;
    }

    public void setCompleted_ride(String completed_ride) {
        this.completed_ride = completed_ride;
    }

    public String getTotal_distance() {
        return total_distance;
    }

    public void setTotal_distance(String total_distance) {
        this.total_distance = total_distance;
    }

    public String getAcceptance_rate() {
        return acceptance_rate;
    }

    public void setAcceptance_rate(String acceptance_rate) {
        this.acceptance_rate = acceptance_rate;
    }

    public String getRejected_rides() {
        return rejected_rides;
    }

    public void setRejected_rides(String rejected_rides) {
        this.rejected_rides = rejected_rides;
    }

    public String getCancelled_rides() {
        return cancelled_rides;
    }

    public void setCancelled_rides(String cancelled_rides) {
        this.cancelled_rides = cancelled_rides;
    }
}
