/*
 * Holds the dashboard totals as strings, together with a nested driver-count object, a nested
 * vehicle-count object and a list of per-period earning rows. Setters store values exactly as
 * given. Each scalar total getter passes the stored string through the inherited replaceDotZero
 * helper on every read, so the stored value itself is never altered. The nested objects and the
 * list are created when the object is built, so a fresh instance has no null members until a
 * setter stores one.
 */
package com.solrenia.fleet.api_response.dashboard;

import com.solrenia.core.base.CoreBaseResponse;

import java.util.ArrayList;

public class Res_Dashboard extends CoreBaseResponse {

    private String total_trips = "";
    private String total_duration = "";
    private String total_earning = "";
    private String total_distance = "";
    private String total_rating = "";
    /**
     * Created eagerly so getDrivers and getVehicle return an object, not null, even if nothing was
     * set. The getters hand back this same instance, so changes made through it show up here.
     */
    private Res_Dashboard_Drivers drivers = new Res_Dashboard_Drivers();
    private Res_Dashboard_Vehicle vehicle = new Res_Dashboard_Vehicle();
    private ArrayList<Res_Dashboard_Earning_Details> earning_details = new ArrayList<>();

    public String getTotal_trips() {
        return replaceDotZero(total_trips);
    }

    public void setTotal_trips(String total_trips) {
        this.total_trips = total_trips;
    }

    public String getTotal_duration() {
        return replaceDotZero(total_duration);
    }

    public void setTotal_duration(String total_duration) {
        this.total_duration = total_duration;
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

    public ArrayList<Res_Dashboard_Earning_Details> getEarning_details() {
        return earning_details;
    }

    public void setEarning_details(ArrayList<Res_Dashboard_Earning_Details> earning_details) {
        this.earning_details = earning_details;
    }

    public String getTotal_rating() {
        return replaceDotZero(total_rating);
    }

    public void setTotal_rating(String total_rating) {
        this.total_rating = total_rating;
    }

    public Res_Dashboard_Drivers getDrivers() {
        return drivers;
    }

    public void setDrivers(Res_Dashboard_Drivers drivers) {
        this.drivers = drivers;
    }

    public Res_Dashboard_Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Res_Dashboard_Vehicle vehicle) {
        this.vehicle = vehicle;
    }
}
