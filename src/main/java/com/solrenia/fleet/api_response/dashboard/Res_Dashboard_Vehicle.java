/*
 * Holds vehicle counts by assignment and review status plus an overall total, each stored as a
 * string that defaults to empty. All getters pass the raw value through the inherited
 * replaceDotZero helper, and setters store input unchanged, matching the driver-count class used
 * beside it in the dashboard.
 */
package com.solrenia.fleet.api_response.dashboard;

import com.solrenia.core.base.CoreBaseResponse;

public class Res_Dashboard_Vehicle extends CoreBaseResponse {

    private String status_unassigned = "";
    private String status_assigned = "";
    /**
     * Kept separately from the status counts; no code here derives it from them or checks that
     * they agree.
     */
    private String total_vehicle = "";
    private String status_pending = "";
    private String status_rejected = "";

    public String getStatus_pending() {
        return replaceDotZero(status_pending);
    }

    public void setStatus_pending(String status_pending) {
        this.status_pending = status_pending;
    }

    public String getStatus_rejected() {
        return replaceDotZero(status_rejected);
    }

    public void setStatus_rejected(String status_rejected) {
        this.status_rejected = status_rejected;
    }

    public String getStatus_unassigned() {
        return replaceDotZero(status_unassigned);
    }

    public void setStatus_unassigned(String status_unassigned) {
        this.status_unassigned = status_unassigned;
    }

    public String getStatus_assigned() {
        return replaceDotZero(status_assigned);
    }

    public void setStatus_assigned(String status_assigned) {
        this.status_assigned = status_assigned;
    }

    public String getTotal_vehicle() {
        return replaceDotZero(total_vehicle);
    }

    public void setTotal_vehicle(String total_vehicle) {
        this.total_vehicle = total_vehicle;
    }
}
