/*
 * Wraps the combined category and vehicle type lookup as the data of a BaseResponse. It starts
 * from an empty instance whose two lists are both empty.
 */
package com.solrenia.fleet.api_response.city_lookup_info;

import com.solrenia.core.api_response.BaseResponse;

public class Result_Category_Vehicle_Type_Lookup_Info extends BaseResponse {
    public Res_Category_Vehicle_Type_Lookup_Info data = new Res_Category_Vehicle_Type_Lookup_Info();

    public Res_Category_Vehicle_Type_Lookup_Info getData() {
        return data;
    }

    public void setData(Res_Category_Vehicle_Type_Lookup_Info data) {
        this.data = data;
    }
}
