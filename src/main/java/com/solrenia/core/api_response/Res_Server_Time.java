/*
 * Holds the single datetime value from the server time answer, kept as text and not parsed.
 */
package com.solrenia.core.api_response;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * Server time as "yyyy-MM-dd HH:mm:ss".
 */
public class Res_Server_Time extends CoreBaseResponse {
    private String datetime = "";

    public String getDatetime() {
        return datetime;
    }
}
