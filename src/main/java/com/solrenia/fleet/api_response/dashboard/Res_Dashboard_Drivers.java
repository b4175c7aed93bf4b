/*
 * Holds driver counts per status plus an overall total, all as strings that start empty. Every
 * getter returns its field through the inherited replaceDotZero helper, while every setter stores
 * the raw input, so the conversion is repeated on each read and never written back.
 */
package com.solrenia.fleet.api_response.dashboard;

import com.solrenia.core.base.CoreBaseResponse;

public class Res_Dashboard_Drivers extends CoreBaseResponse {
    private String status_on_trip = "";
    private String status_deactivate = "";
    private String status_active = "";
    private String status_offline = "";
    /**
     * The total is stored separately from the per-status counts; nothing here checks that they add
     * up, so a caller wanting consistency must set each one.
     */
    private String total_driver = "";
    private String status_new = "";
    private String status_rejected = "";
    private String status_pending = "";

    /**
     * Each getter here follows the same pattern: read the raw field, run it through replaceDotZero
     * and return the result. A new status field should do the same to stay consistent with its
     * siblings.
     */
    public String getStatus_rejected() {
        return replaceDotZero(status_rejected);
    }

    public void setStatus_rejected(String status_rejected) {
        this.status_rejected = status_rejected;
    }

    public String getStatus_pending() {
        return replaceDotZero(status_pending);
    }

    public void setStatus_pending(String status_pending) {
        this.status_pending = status_pending;
    }

    public String getStatus_on_trip() {
        return replaceDotZero(status_on_trip);
    }

    public void setStatus_on_trip(String status_on_trip) {
        this.status_on_trip = status_on_trip;
    }

    public String getStatus_deactivate() {
        return replaceDotZero(status_deactivate);
    }

    public void setStatus_deactivate(String status_deactivate) {
        this.status_deactivate = status_deactivate;
    }

    public String getStatus_active() {
        return replaceDotZero(status_active);
    }

    public void setStatus_active(String status_active) {
        this.status_active = status_active;
    }

    public String getStatus_offline() {
        return replaceDotZero(status_offline);
    }

    public void setStatus_offline(String status_offline) {
        this.status_offline = status_offline;
    }

    public String getTotal_driver() {
        return replaceDotZero(total_driver);
    }

    public void setTotal_driver(String total_driver) {
        this.total_driver = total_driver;
    }

    public String getStatus_new() {
        return replaceDotZero(status_new);
    }

    public void setStatus_new(String status_new) {
        this.status_new = status_new;
    }
}
