/*
 * Ride category entry whose selection and enable flags are plain strings defaulting to "0", so a
 * new entry is neither chosen nor allowed until a flag is set. Only getId goes through
 * replaceDotZero; the flags are stored and returned as given, so any test on them must compare
 * against the text "1".
 */
package com.solrenia.fleet.api_response.city_lookup_info;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * A ride category. selection and enable are "1" or "0": chosen, and allowed for the vehicle type.
 */
public class Res_Category_Lookup_Info extends CoreBaseResponse {
    private String id = "";
    private String name = "";
    private String selection = "0";
    private String enable = "0";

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

    public String getSelection() {
        return selection;
    }

    /**
     * The value is not checked, so anything other than "1" or "0" is stored as it is.
     */
    public void setSelection(String selection) {
        this.selection = selection;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }
}
