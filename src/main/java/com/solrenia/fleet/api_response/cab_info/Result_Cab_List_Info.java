/*
 * Wraps a cab list as the data of a BaseResponse. The list starts empty rather than null, and
 * setData replaces the list reference instead of adding to it.
 */
package com.solrenia.fleet.api_response.cab_info;

import com.solrenia.core.api_response.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class Result_Cab_List_Info extends BaseResponse implements Serializable {

    public ArrayList<Res_Cab_List_Info> data = new ArrayList<>();

    public ArrayList<Res_Cab_List_Info> getData() {
        return data;
    }

    public void setData(ArrayList<Res_Cab_List_Info> data) {
        this.data = data;
    }
}
