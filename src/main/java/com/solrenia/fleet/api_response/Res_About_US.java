package com.solrenia.fleet.api_response;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * HTML text of an information page.
 */
public class Res_About_US extends CoreBaseResponse {
    private String content = "";

    public String getContent() {
        return content;
    }
}
