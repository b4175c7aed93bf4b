/*
 * Carries one month's fleet rating together with the drivers listed for it; month and year pass
 * through the inherited replaceDotZero, while rating is returned as stored.
 */
package com.solrenia.fleet.api_response.fleet_performance;

import com.solrenia.core.base.CoreBaseResponse;
import com.solrenia.fleet.api_response.driver_info.Res_Driver_List_Info;

import java.util.ArrayList;

/**
 * Fleet rating for a month with each driver's rating for it.
 */
public class Res_Fleet_Performance extends CoreBaseResponse {
    private String month = "";
    private String year = "";
    private String rating = "";
    /**
     * Starts as an empty list, and getDrivers hands out this same list object, so a caller that
     * changes the returned list changes this response.
     */
    private ArrayList<Res_Driver_List_Info> drivers = new ArrayList<>();

    public String getMonth() {
        return replaceDotZero(month);
    }

    public String getYear() {
        return replaceDotZero(year);
    }

    public String getRating() {
        return rating;
    }

    public ArrayList<Res_Driver_List_Info> getDrivers() {
        return drivers;
    }
}
