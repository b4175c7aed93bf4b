/*
 * Groups two lookup lists carried together, one of category entries and one of vehicle type
 * entries. Both start empty, so either getter returns a list even when only the other list is
 * filled. Each setter stores the given list reference as is.
 */
package com.solrenia.fleet.api_response.city_lookup_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.util.ArrayList;

public class Res_Category_Vehicle_Type_Lookup_Info extends CoreBaseResponse {
    private ArrayList<Res_Category_Lookup_Info> category_type = new ArrayList<>();
    private ArrayList<Res_Vehicle_Lookup_Info> vehicle_type = new ArrayList<>();

    public ArrayList<Res_Category_Lookup_Info> getCategory_type() {
        return category_type;
    }

    public void setCategory_type(ArrayList<Res_Category_Lookup_Info> category_type) {
        this.category_type = category_type;
    }

    public ArrayList<Res_Vehicle_Lookup_Info> getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(ArrayList<Res_Vehicle_Lookup_Info> vehicle_type) {
        this.vehicle_type = vehicle_type;
    }
}
