package com.solrenia.fleet.api_response.bank_lookup_info;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * A bank offered as a suggestion; the list shows its name.
 */
public class Res_Bank_Lookup_Info extends CoreBaseResponse {
    private String bank_name = "";

    @Override
    public String toString() {
        return bank_name;
    }
}
