/*
 * One page of Res_Notifications with totalHits and currentPage kept as strings and read through
 * replaceDotZero. getResult returns the live list rather than a copy, so a caller's edits change
 * this object.
 */
package com.solrenia.fleet.api_response;

import com.solrenia.core.base.CoreBaseResponse;

import java.util.ArrayList;

/**
 * One page of notifications with its paging counters.
 */
public class Res_Notifications_List extends CoreBaseResponse {
    private ArrayList<Res_Notifications> result = new ArrayList<>();
    private String totalHits = "";
    private String currentPage = "";

    public ArrayList<Res_Notifications> getResult() {
        return result;
    }

    public String getTotalHits() {
        return replaceDotZero(totalHits);
    }

    public String getCurrentPage() {
        return replaceDotZero(currentPage);
    }
}
