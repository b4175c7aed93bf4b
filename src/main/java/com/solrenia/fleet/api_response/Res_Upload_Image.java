package com.solrenia.fleet.api_response;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * Name the server stored an uploaded image under.
 */
public class Res_Upload_Image extends CoreBaseResponse {
    private String image_name = "";

    public String getImage_name() {
        return image_name;
    }
}
