/*
 * Vehicle type entry held as strings, with a setter for each field so an entry can be built
 * without parsing. getId goes through replaceDotZero, while available is handed back exactly as
 * stored.
 */
package com.solrenia.fleet.api_response.city_lookup_info;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * A vehicle type. available lists the ids of the categories it allows, comma-separated.
 * The spinner shows its name.
 */
public class Res_Vehicle_Lookup_Info extends CoreBaseResponse {
    private String id = "";
    private String name = "";
    private String image = "";
    private String available = "";
    private String cab_marker = "";

    public String getId() {
        return replaceDotZero(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * The list comes back unsplit. To test a category id, split it on commas: in "1,11" a plain
     * substring search for "1" matches both entries, but split items match only the exact id.
     */
    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public void setCab_marker(String cab_marker) {
        this.cab_marker = cab_marker;
    }

    @Override
    public String toString() {
        return name;
    }
}
