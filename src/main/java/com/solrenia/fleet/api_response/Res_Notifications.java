/*
 * One notification entry held as strings that start empty: id, title, message, image, web link and
 * creation time. Only getId passes its value through the inherited replaceDotZero; the other
 * getters return the stored text unchanged.
 */
package com.solrenia.fleet.api_response;

import com.solrenia.core.base.CoreBaseResponse;

public class Res_Notifications extends CoreBaseResponse {
    private String id = "";
    private String title = "";
    private String message = "";
    private String image = "";
    private String web_url = "";
    private String created_at = "";

    public String getId() {
        return replaceDotZero(id);
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getImage() {
        return image;
    }

    public String getWeb_url() {
        return web_url;
    }

    public String getCreated_at() {
        return created_at;
    }
}
