package com.solrenia.fleet.pojo;

/**
 * Written to Firebase with the UTC time while the user types.
 */
public class PojoChatTyping {
    private String datetime = "";

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
