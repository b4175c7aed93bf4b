/*
 * Wraps the bank suggestions. Unlike the other envelopes, data is a list of banks rather than one
 * object, and it starts empty.
 */
package com.solrenia.fleet.api_response.bank_lookup_info;

import com.solrenia.core.api_response.BaseResponse;

import java.util.ArrayList;

public class Result_Bank_Lookup_Info extends BaseResponse {
    public ArrayList<Res_Bank_Lookup_Info> data = new ArrayList<>();

    public ArrayList<Res_Bank_Lookup_Info> getData() {
        return data;
    }
}
