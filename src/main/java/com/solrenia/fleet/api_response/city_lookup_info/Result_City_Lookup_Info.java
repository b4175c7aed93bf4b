/*
 * Carries the city lookup entries as the data of a BaseResponse. The list starts empty, so getData
 * returns an empty list rather than null unless setData(null) is called.
 */
package com.solrenia.fleet.api_response.city_lookup_info;

import com.solrenia.core.api_response.BaseResponse;

import java.util.ArrayList;

public class Result_City_Lookup_Info extends BaseResponse {
    public ArrayList<Res_City_Lookup_Info> data = new ArrayList<>();

    public ArrayList<Res_City_Lookup_Info> getData() {
        return data;
    }

    public void setData(ArrayList<Res_City_Lookup_Info> data) {
        this.data = data;
    }
}
