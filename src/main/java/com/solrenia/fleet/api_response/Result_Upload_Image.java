/*
 * Wraps the image upload answer; data carries the stored image name and starts empty.
 */
package com.solrenia.fleet.api_response;

import com.solrenia.core.api_response.BaseResponse;

public class Result_Upload_Image extends BaseResponse {
    public Res_Upload_Image data = new Res_Upload_Image();

    public Res_Upload_Image getData() {
        return data;
    }
}
