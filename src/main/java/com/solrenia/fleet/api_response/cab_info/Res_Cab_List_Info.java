/*
 * Holds one entry of a cab list: a smaller set of cab and driver String fields than the single-cab
 * record, plus a boolean selected flag. Fields default to empty strings, except vehicle_status,
 * which starts as "3", and selected, which starts false. Getters for the cab, model, vehicle type
 * and driver ids, and here also year, return the stored text passed through the inherited
 * replaceDotZero. The rest return their field as stored.
 */
package com.solrenia.fleet.api_response.cab_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

public class Res_Cab_List_Info extends CoreBaseResponse implements Serializable {
    private String cab_id = "";
    private String cab_number = "";
    private String model_id = "";
    private String model_name = "";
    /**
     * Public, so code can bypass setYear and getYear. Direct reads see the raw value, while
     * getYear returns the replaceDotZero result.
     */
    public String year = "";
    private String cab_color = "";
    private String vehicle_type_id = "";
    private String vehicle_type_name = "";
    private String vehicle_photo_front = "";
    private String cab_marker = "";
    private String driver_id = "";
    private String driver_id_no = "";
    private String driver_name = "";
    private String driver_phone = "";
    private String driver_image = "";
    /**
     * Defaults to "3", as in the single-cab record, so an unset status still reads "3".
     */
    private String vehicle_status = "3";

    public String getVehicle_status() {
        return vehicle_status;
    }

    public void setVehicle_status(String vehicle_status) {
        this.vehicle_status = vehicle_status;
    }

    /**
     * A per-entry flag that is neither a String nor filtered. It starts false and changes only
     * through setSelected, independent of the cab data.
     */
    private boolean selected = false;

    public String getDriver_id_no() {
        return driver_id_no;
    }

    public void setDriver_id_no(String driver_id_no) {
        this.driver_id_no = driver_id_no;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getCab_id() {
        // Returns the replaceDotZero result, not the raw cab_id stored by setCab_id.
        return replaceDotZero(cab_id);
    }

    public void setCab_id(String cab_id) {
        this.cab_id = cab_id;
    }

    public String getCab_number() {
        return cab_number;
    }

    public void setCab_number(String cab_number) {
        this.cab_number = cab_number;
    }

    public String getModel_id() {
        return replaceDotZero(model_id);
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getYear() {
        // Unlike getYear in the single-cab record, this one filters year through replaceDotZero,
        // so the two classes can report different text for the same stored year.
        return replaceDotZero(year);
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getCab_color() {
        return cab_color;
    }

    public void setCab_color(String cab_color) {
        this.cab_color = cab_color;
    }

    public String getVehicle_type_id() {
        return replaceDotZero(vehicle_type_id);
    }

    public void setVehicle_type_id(String vehicle_type_id) {
        this.vehicle_type_id = vehicle_type_id;
    }

    public String getVehicle_type_name() {
        return vehicle_type_name;
    }

    public void setVehicle_type_name(String vehicle_type_name) {
        this.vehicle_type_name = vehicle_type_name;
    }

    public String getVehicle_photo_front() {
        return vehicle_photo_front;
    }

    public void setVehicle_photo_front(String vehicle_photo_front) {
        this.vehicle_photo_front = vehicle_photo_front;
    }

    public String getCab_marker() {
        return cab_marker;
    }

    public void setCab_marker(String cab_marker) {
        this.cab_marker = cab_marker;
    }

    public String getDriver_id() {
        return replaceDotZero(driver_id);
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getDriver_phone() {
        return driver_phone;
    }

    public void setDriver_phone(String driver_phone) {
        this.driver_phone = driver_phone;
    }

    public String getDriver_image() {
        return driver_image;
    }

    public void setDriver_image(String driver_image) {
        this.driver_image = driver_image;
    }
}
