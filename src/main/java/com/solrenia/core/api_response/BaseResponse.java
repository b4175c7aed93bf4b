package com.solrenia.core.api_response;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * Envelope of every API answer: status is "true" or "false" and message is the text shown on
 * failure. Result_* classes add the data member.
 */
public class BaseResponse extends CoreBaseResponse {
    private String status = "";
    private String message = "";

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
