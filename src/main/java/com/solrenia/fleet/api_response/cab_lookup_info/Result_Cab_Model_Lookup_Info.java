/*
 * Carries a list of cab model lookup entries as the data of a BaseResponse, starting from an empty
 * list. Unlike the cab wrappers, it does not itself declare Serializable.
 */
package com.solrenia.fleet.api_response.cab_lookup_info;

import com.solrenia.core.api_response.BaseResponse;

import java.util.ArrayList;

public class Result_Cab_Model_Lookup_Info extends BaseResponse {
    public ArrayList<Res_Cab_Model_Lookup_Info> data = new ArrayList<>();

    public ArrayList<Res_Cab_Model_Lookup_Info> getData() {
        return data;
    }

    public void setData(ArrayList<Res_Cab_Model_Lookup_Info> data) {
        this.data = data;
    }
}
