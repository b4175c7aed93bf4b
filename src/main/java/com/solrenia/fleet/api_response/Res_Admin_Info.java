/*
 * Read-only holder for the support desk contact: a name, an email and a phone split into ccp and
 * number, each starting as an empty string.
 */
package com.solrenia.fleet.api_response;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * Contact details of the operator's support desk.
 */
public class Res_Admin_Info extends CoreBaseResponse {
    private String contact_name = "";
    private String email = "";
    private String ccp = "";
    private String phone = "";

    public String getContact_name() {
        return contact_name;
    }

    public String getEmail() {
        return email;
    }

    public String getCcp() {
        return ccp;
    }

    public String getPhone() {
        return phone;
    }
}
