/*
 * One page of Res_Ride with totalHits and currentPage kept as strings, both read through
 * replaceDotZero. getResult hands out the live list instead of a copy.
 */
package com.solrenia.fleet.api_response;

import com.solrenia.core.base.CoreBaseResponse;

import java.util.ArrayList;

/**
 * One page of rides with its paging counters.
 */
public class Res_Rides_List extends CoreBaseResponse {
    private ArrayList<Res_Ride> result = new ArrayList<>();
    private String totalHits = "";
    private String currentPage = "";

    public ArrayList<Res_Ride> getResult() {
        return result;
    }

    public String getTotalHits() {
        return replaceDotZero(totalHits);
    }

    public String getCurrentPage() {
        return replaceDotZero(currentPage);
    }
}
