/*
 * Car model entry with id, name and image held as strings. toString returns the name, so an
 * adapter row shows the name directly, and getId goes through the inherited replaceDotZero. The
 * setters let an entry be built by hand.
 */
package com.solrenia.fleet.api_response.cab_lookup_info;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * A car model; lists show its name.
 */
public class Res_Cab_Model_Lookup_Info extends CoreBaseResponse {
    private String id = "";
    private String name = "";
    private String image = "";

    public String getId() {
        return replaceDotZero(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public String toString() {
        return name;
    }
}
