/*
 * City entry for a spinner. toString returns city, so each row shows only the city name. getId
 * passes id through the inherited replaceDotZero, and the setters let an entry be built by hand.
 */
package com.solrenia.fleet.api_response.city_lookup_info;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * A city; the spinner shows its name.
 */
public class Res_City_Lookup_Info extends CoreBaseResponse {
    private String id = "";
    private String city = "";
    private String country = "";

    public String getId() {
        return replaceDotZero(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public String toString() {
        return city;
    }
}
