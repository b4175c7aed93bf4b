/*
 * Describes one entry of the dashboard's earning list, with trip count, earnings, month, year and
 * rating as strings. Trips, month and year are read through the inherited replaceDotZero helper,
 * but earnings and rating are returned as stored.
 */
package com.solrenia.fleet.api_response.dashboard;

import com.solrenia.core.base.CoreBaseResponse;

public class Res_Dashboard_Earning_Details extends CoreBaseResponse {

    private String total_trips = "";
    private String earnings = "";
    private String month = "";
    private String year = "";
    private String total_rating = "";

    public String getTotal_trips() {
        return replaceDotZero(total_trips);
    }

    public void setTotal_trips(String total_trips) {
        this.total_trips = total_trips;
    }

    /**
     * Returned unchanged, unlike the trip, month and year getters, so any formatting is left to
     * the caller.
     */
    public String getEarnings() {
        return earnings;
    }

    public void setEarnings(String earnings) {
        this.earnings = earnings;
    }

    public String getMonth() {
        return replaceDotZero(month);
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return replaceDotZero(year);
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTotal_rating() {
        return total_rating;
    }

    public void setTotal_rating(String total_rating) {
        this.total_rating = total_rating;
    }
}
