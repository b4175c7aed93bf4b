/*
 * Holds a driver's lifetime totals as string fields: ride counts by outcome, earnings, referral
 * count and referral earnings, balance, distance, duration, rating and acceptance rate. Setters
 * store values unchanged. Every getter except getBalance passes the stored value through
 * replaceDotZero, inherited from CoreBaseResponse, before returning it. The fields are independent
 * of each other, so setters and getters can be called in any order.
 */
package com.solrenia.fleet.api_response.driver_info.earnings;

import com.solrenia.core.base.CoreBaseResponse;

public class Res_Driver_Total_Earning extends CoreBaseResponse {

    /**
     * Every field starts as an empty string instead of null, so reading an unset field never
     * yields null unless a setter was given null.
     */
    private String total_ride = "";
    private String total_earning = "";
    private String referral_count = "";
    private String balance = "";
    private String total_duration = "";
    private String total_distance = "";
    private String referral_earnings = "";
    private String overall_rating = "";
    private String acceptance_rate = "";
    private String completed_rides = "";
    private String rejected_rides = "";
    private String cancelled_rides = "";

    /**
     * Like the other counts, completed_rides is stored raw and passed through replaceDotZero on
     * each read, so what the caller sees can differ from what was set.
     */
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

    public String getAcceptance_rate() {
        return replaceDotZero(acceptance_rate);
    }

    public void setAcceptance_rate(String acceptance_rate) {
        this.acceptance_rate = acceptance_rate;
    }

    public String getOverall_rating() {
        return replaceDotZero(overall_rating);
    }

    public void setOverall_rating(String overall_rating) {
        this.overall_rating = overall_rating;
    }

    public String getTotal_ride() {
        return replaceDotZero(total_ride);
    }

    public void setTotal_ride(String total_ride) {
        this.total_ride = total_ride;
    }

    public String getTotal_earning() {
        return replaceDotZero(total_earning);
    }

    public void setTotal_earning(String total_earning) {
        this.total_earning = total_earning;
    }

    public String getReferral_count() {
        return replaceDotZero(referral_count);
    }

    public void setReferral_count(String referral_count) {
        this.referral_count = referral_count;
    }

    /**
     * Unlike every other getter in this class, getBalance returns the stored string directly
     * without calling replaceDotZero, so the balance is returned exactly as it was set.
     */
    public String getBalance() {
        return balance;
    }

    /**
     * Stores the balance as given; because getBalance does no conversion, this value is what
     * callers read back.
     */
    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTotal_duration() {
        return replaceDotZero(total_duration);
    }

    public void setTotal_duration(String total_duration) {
        this.total_duration = total_duration;
    }

    public String getTotal_distance() {
        return replaceDotZero(total_distance);
    }

    public void setTotal_distance(String total_distance) {
        this.total_distance = total_distance;
    }

    public String getReferral_earnings() {
        return replaceDotZero(referral_earnings);
    }

    public void setReferral_earnings(String referral_earnings) {
        this.referral_earnings = referral_earnings;
    }
}
