/*
 * Read-only holder for a driver's bank account: bank id and name, holder name, account number,
 * IFSC code and a bank document, each a string that starts empty. It is Serializable because
 * Res_Driver_Info holds it and is serialized with it. getBank_id passes through replaceDotZero.
 */
package com.solrenia.fleet.api_response.driver_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * Bank account of a driver.
 */
public class Res_Driver_Account_Info extends CoreBaseResponse implements Serializable {
    private String bank_id = "";
    private String bank_name = "";
    private String account_holder_name = "";
    private String account_number = "";
    private String ifsc_code = "";
    private String bank_document = "";

    public String getBank_id() {
        return replaceDotZero(bank_id);
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getAccount_holder_name() {
        return account_holder_name;
    }

    public String getAccount_number() {
        return account_number;
    }

    public String getIfsc_code() {
        return ifsc_code;
    }

    public String getBank_document() {
        return bank_document;
    }
}
