package com.solrenia.core.api_response;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * One currency the user can choose. The spinner shows its code.
 */
public class Res_Currency extends CoreBaseResponse {
    private String currency_code = "";
    private String currency_symbol = "";

    public String getCurrency_code() {
        return currency_code;
    }

    public String getCurrency_symbol() {
        return currency_symbol;
    }

    @Override
    public String toString() {
        return currency_code;
    }
}
