/*
 * Holds one cab's full record as String fields: vehicle identity, model, city, type, category,
 * capacity, document and photo references, status and the assigned driver. Every field starts as
 * an empty string except vehicle_status, so a freshly built instance hands out no nulls unless a
 * setter or the public year field is given one. Getters for the cab, model, city, vehicle type and
 * driver ids and for capacity return the stored text passed through the inherited replaceDotZero.
 * The other getters return their field as stored, and every setter stores its input unchanged.
 */
package com.solrenia.fleet.api_response.cab_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

public class Res_Cab_Info extends CoreBaseResponse implements Serializable {

    private String cab_id = "";
    private String cab_number = "";
    private String model_id = "";
    private String model_name = "";
    /**
     * year is public, so code can read or write it without getYear or setYear. Here getYear
     * returns it raw, unlike the list entry class, which filters it through replaceDotZero.
     */
    public String year = "";
    private String cab_color = "";
    private String city_id = "";
    private String city_name = "";
    private String vehicle_type_id = "";
    private String vehicle_type_name = "";
    private String category = "";
    private String category_name = "";
    private String vehicle_image = "";
    private String capacity = "";
    private String cab_marker = "";
    private String vehicle_document = "";
    private String vehicle_insurance = "";
    private String vehicle_photo_front = "";
    private String vehicle_photo_rear = "";
    private String passenger_liability = "";
    /**
     * Defaults to "3" rather than empty, so a cab whose status is never set still reports "3"
     * through getVehicle_status.
     */
    private String vehicle_status = "3";

    public String getVehicle_status() {
        return vehicle_status;
    }

    public void setVehicle_status(String vehicle_status) {
        this.vehicle_status = vehicle_status;
    }

    /**
     * The driver fields are ordinary instance fields declared after the status accessors, and each
     * is empty until set. driver_id_no is separate from driver_id, and its getter skips
     * replaceDotZero.
     */
    private String driver_id = "";
    private String driver_id_no = "";
    private String driver_name = "";
    private String driver_phone = "";
    private String driver_image = "";

    public String getDriver_id_no() {
        return driver_id_no;
    }

    public void setDriver_id_no(String driver_id_no) {
        this.driver_id_no = driver_id_no;
    }

    public String getDriver_id() {
        // Returns replaceDotZero applied to the stored id instead of the raw text, so this may not
        // return exactly what setDriver_id stored. The cab, model, city and vehicle type id
        // getters and getCapacity follow the same pattern.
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


    public String getPassenger_liability() {
        return passenger_liability;
    }

    public void setPassenger_liability(String passenger_liability) {
        this.passenger_liability = passenger_liability;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getVehicle_photo_front() {
        return vehicle_photo_front;
    }

    public void setVehicle_photo_front(String vehicle_photo_front) {
        this.vehicle_photo_front = vehicle_photo_front;
    }

    public String getVehicle_photo_rear() {
        return vehicle_photo_rear;
    }

    public void setVehicle_photo_rear(String vehicle_photo_rear) {
        this.vehicle_photo_rear = vehicle_photo_rear;
    }

    public String getVehicle_image() {
        return vehicle_image;
    }

    public void setVehicle_image(String vehicle_image) {
        this.vehicle_image = vehicle_image;
    }

    public String getCab_id() {
        // Uses the same filtering as getDriver_id, so comparing this result with the raw value
        // passed to setCab_id can give a mismatch.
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
        return year;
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

    public String getCity_id() {
        return replaceDotZero(city_id);
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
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

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCapacity() {
        // capacity is the only non-id field that goes through replaceDotZero here, while
        // setCapacity still keeps the raw string.
        return replaceDotZero(capacity);
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getCab_marker() {
        return cab_marker;
    }

    public void setCab_marker(String cab_marker) {
        this.cab_marker = cab_marker;
    }

    public String getVehicle_document() {
        return vehicle_document;
    }

    public void setVehicle_document(String vehicle_document) {
        this.vehicle_document = vehicle_document;
    }

    public String getVehicle_insurance() {
        return vehicle_insurance;
    }

    public void setVehicle_insurance(String vehicle_insurance) {
        this.vehicle_insurance = vehicle_insurance;
    }
}
