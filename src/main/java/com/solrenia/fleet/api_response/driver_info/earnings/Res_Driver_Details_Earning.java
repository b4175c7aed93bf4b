/*
 * Holds one driver's earnings summary for a single month and year as string fields: ride counts by
 * outcome, total earning, distance, duration, rating and acceptance rate. Setters store values
 * exactly as given. Every getter passes the stored value through replaceDotZero, inherited from
 * CoreBaseResponse, before returning it, so the text read back may differ from the text that was
 * set. No field depends on another, so setters and getters can be called in any order.
 */
package com.solrenia.fleet.api_response.driver_info.earnings;

import com.solrenia.core.base.CoreBaseResponse;

public class Res_Driver_Details_Earning  extends CoreBaseResponse {
    /**
     * Every field starts as an empty string rather than null, so an instance that is never filled
     * still holds non-null values; only a setter called with null stores null again.
     */
    private String month = "";
    private String year = "";
    private String total_earning = "";
    private String total_distance = "";
    private String total_duration = "";
    private String total_ride = "";
    private String overall_rating = "";
    private String acceptance_rate = "";
    private String completed_rides = "";
    private String rejected_rides = "";
    private String cancelled_rides = "";

    /**
     * The conversion runs on each read instead of once in the setter, so the raw value stays
     * stored and the same work repeats on every call.
     */
    public String getMonth() {
        return replaceDotZero(month);
    }

    /**
     * Stores the argument with no parsing or validation, so a non-numeric, empty or null string is
     * kept as is and only passes through replaceDotZero when read.
     */
    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return replaceDotZero(year);
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTotal_earning() {
        return replaceDotZero(total_earning);
    }

    public void setTotal_earning(String total_earning) {
        this.total_earning = total_earning;
    }

    public String getTotal_distance() {
        return replaceDotZero(total_distance);
    }

    public void setTotal_distance(String total_distance) {
        this.total_distance = total_distance;
    }

    public String getTotal_duration() {
        return replaceDotZero(total_duration);
    }

    public void setTotal_duration(String total_duration) {
        this.total_duration = total_duration;
    }

    public String getTotal_ride() {
        return replaceDotZero(total_ride);
    }

    public void setTotal_ride(String total_ride) {
        this.total_ride = total_ride;
    }

    public String getOverall_rating() {
        return replaceDotZero(overall_rating);
    }

    public void setOverall_rating(String overall_rating) {
        this.overall_rating = overall_rating;
    }

    public String getAcceptance_rate() {
        return replaceDotZero(acceptance_rate);
    }

    public void setAcceptance_rate(String acceptance_rate) {
        this.acceptance_rate = acceptance_rate;
    }

    public String getCompleted_rides() {
        return replaceDotZero(completed_rides);
    }

    public void setCompleted_rides(String completed_rides) {
        this.completed_rides = completed_rides;
    }

    public String getRejected_rides() {
        return replaceDotZero(rejected_rides);
    }

    public void setRejected_rides(String rejected_rides) {
        this.rejected_rides = rejected_rides;
    }

    public String getCancelled_rides() {
        return replaceDotZero(cancelled_rides);
    }

    public void setCancelled_rides(String cancelled_rides) {
        this.cancelled_rides = cancelled_rides;
    }
}
