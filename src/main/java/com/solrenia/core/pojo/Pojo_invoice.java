/*
 * Carries the receipt values of one ride as text fields, each starting as "" and changed only
 * through its setter. The class does no arithmetic: total_fare is stored separately and never
 * computed from the charges. Setters store text exactly as given, with no ".0" stripping and no
 * null check. Being Serializable, the object is written out with all its fields, so any new field
 * must be a serializable type such as String.
 */
package com.solrenia.core.pojo;

import java.io.Serializable;

/**
 * Receipt values of one ride, handed from the ride details to the receipt screen.
 */
public class Pojo_invoice implements Serializable {
    /**
     * Time of booking as text; the class neither parses nor formats it.
     */
    private String booking_time = "";
    /**
     * Ride status text; no mapping to a display name or colour happens here.
     */
    private String status = "";
    /**
     * Booking id, named in camel case unlike the other fields, so its accessors are getBookingId
     * and setBookingId.
     */
    private String bookingId = "";
    private String vehicle_type_name = "";
    /**
     * The two ends of the route as address text; no coordinates are kept here.
     */
    private String source = "";
    private String destination = "";
    /**
     * Passenger name and phone, stored apart from the booking_for pair below so that both pairs
     * can be filled.
     */
    private String passenger_name = "";
    private String passenger_phone = "";
    /**
     * Name and number of the person the booking names; both stay "" until their setters are
     * called.
     */
    private String booking_for_name = "";
    private String booking_for_number = "";
    private String driver_name = "";
    private String driver_phone = "";
    /**
     * Vehicle model and number; make, colour and year are separate fields further down.
     */
    private String vehicle_model = "";
    private String vehicle_number = "";
    /**
     * Distance, duration and wait time as text, with no unit conversion.
     */
    private String distance = "";
    private String duration = "";
    private String wait_time = "";
    /**
     * The fare parts from here to toll_fare have counterparts of the same name in
     * Res_Ride_Fare_Breakup, except discount and total_fare.
     */
    private String ride_fare = "";
    private String extra_km_fare = "";
    private String extra_min_fare = "";
    private String destination_change_fare = "";
    private String commission = "";
    private String surge_fare = "";
    private String time_charges = "";
    private String waiting_charges = "";
    private String peak_time_charge = "";
    private String night_time_charge = "";
    private String taxes = "";
    /**
     * discount has a field of the same name in Res_Ride_Trip_Info rather than in the fare breakup.
     */
    private String discount = "";
    private String round_off = "";
    /**
     * total_fare is set on its own, so changing a charge through its setter leaves the total
     * unchanged.
     */
    private String total_fare = "";
    private String toll_fare = "";
    /**
     * Amounts paid by wallet, card and cash, named as in Res_Ride_Payment_Details; nothing checks
     * their sum against total_fare.
     */
    private String wallet_payment = "";
    private String card_payment = "";
    private String cash_payment = "";
    /**
     * category_id, rider_id, ride_id and company_id are stored as given, so a value like "7.0"
     * stays as is unless it is normalised before the setter.
     */
    private String category_id = "";
    private String ride_type = "";
    /**
     * package_name, start_reading and end_reading share their names with Res_Ride_Rental, and
     * ride_type shares its name with Res_Ride_Info.
     */
    private String package_name = "";
    private String start_reading = "";
    private String end_reading = "";
    private String rider_id = "";
    /**
     * Card number as text; the class applies no masking or formatting.
     */
    private String card_number = "";
    private String ride_id = "";
    private String company_id = "";
    private String vehicle_type_image = "";
    private String vehicle_make = "";
    private String vehicle_color = "";
    /**
     * vehicle_year is stored as passed, while Res_Ride_Vehicle_Info.getYear strips a trailing ".0"
     * from its own value.
     */
    private String vehicle_year = "";
    private String cancellation_charge = "";
    /**
     * Country short name text, with the same name as the field in Res_Ride_Info.
     */
    private String country_short_name = "";

    /**
     * Getters return the stored reference, so a null passed to the matching setter comes back as
     * null, not "".
     */
    public String getBooking_time() {
        return booking_time;
    }

    /**
     * Setters replace the field with no check, so calling one twice keeps only the last value.
     */
    public void setBooking_time(String booking_time) {
        this.booking_time = booking_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns bookingId as stored; Res_Ride_Info.getBooking_id likewise returns its value
     * unchanged.
     */
    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public String getVehicle_type_name() {
        return vehicle_type_name;
    }

    public void setVehicle_type_name(String vehicle_type_name) {
        this.vehicle_type_name = vehicle_type_name;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getPassenger_name() {
        return passenger_name;
    }

    public void setPassenger_name(String passenger_name) {
        this.passenger_name = passenger_name;
    }

    public String getPassenger_phone() {
        return passenger_phone;
    }

    public void setPassenger_phone(String passenger_phone) {
        this.passenger_phone = passenger_phone;
    }

    public String getBooking_for_name() {
        return booking_for_name;
    }

    public void setBooking_for_name(String booking_for_name) {
        this.booking_for_name = booking_for_name;
    }

    public String getBooking_for_number() {
        return booking_for_number;
    }

    public void setBooking_for_number(String booking_for_number) {
        this.booking_for_number = booking_for_number;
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

    public String getVehicle_model() {
        return vehicle_model;
    }

    public void setVehicle_model(String vehicle_model) {
        this.vehicle_model = vehicle_model;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getWait_time() {
        return wait_time;
    }

    public void setWait_time(String wait_time) {
        this.wait_time = wait_time;
    }

    public String getRide_fare() {
        return ride_fare;
    }

    public void setRide_fare(String ride_fare) {
        this.ride_fare = ride_fare;
    }

    public String getExtra_km_fare() {
        return extra_km_fare;
    }

    public void setExtra_km_fare(String extra_km_fare) {
        this.extra_km_fare = extra_km_fare;
    }

    public String getExtra_min_fare() {
        return extra_min_fare;
    }

    public void setExtra_min_fare(String extra_min_fare) {
        this.extra_min_fare = extra_min_fare;
    }

    public String getDestination_change_fare() {
        return destination_change_fare;
    }

    public void setDestination_change_fare(String destination_change_fare) {
        this.destination_change_fare = destination_change_fare;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getSurge_fare() {
        return surge_fare;
    }

    public void setSurge_fare(String surge_fare) {
        this.surge_fare = surge_fare;
    }

    public String getTime_charges() {
        return time_charges;
    }

    public void setTime_charges(String time_charges) {
        this.time_charges = time_charges;
    }

    public String getWaiting_charges() {
        return waiting_charges;
    }

    public void setWaiting_charges(String waiting_charges) {
        this.waiting_charges = waiting_charges;
    }

    public String getPeak_time_charge() {
        return peak_time_charge;
    }

    public void setPeak_time_charge(String peak_time_charge) {
        this.peak_time_charge = peak_time_charge;
    }

    public String getNight_time_charge() {
        return night_time_charge;
    }

    public void setNight_time_charge(String night_time_charge) {
        this.night_time_charge = night_time_charge;
    }

    public String getTaxes() {
        return taxes;
    }

    public void setTaxes(String taxes) {
        this.taxes = taxes;
    }

    /**
     * Discount is text like the charges, so a caller must parse it to subtract it from a total.
     */
    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     * round_off is kept as its own value and is never derived from the other fields.
     */
    public String getRound_off() {
        return round_off;
    }

    public void setRound_off(String round_off) {
        this.round_off = round_off;
    }

    public String getTotal_fare() {
        return total_fare;
    }

    public void setTotal_fare(String total_fare) {
        this.total_fare = total_fare;
    }

    public String getToll_fare() {
        return toll_fare;
    }

    public void setToll_fare(String toll_fare) {
        this.toll_fare = toll_fare;
    }

    public String getWallet_payment() {
        return wallet_payment;
    }

    public void setWallet_payment(String wallet_payment) {
        this.wallet_payment = wallet_payment;
    }

    public String getCard_payment() {
        return card_payment;
    }

    /**
     * card_payment, cash_payment and wallet_payment can all be set; nothing stops more than one
     * being non-empty.
     */
    public void setCard_payment(String card_payment) {
        this.card_payment = card_payment;
    }

    public String getCash_payment() {
        return cash_payment;
    }

    public void setCash_payment(String cash_payment) {
        this.cash_payment = cash_payment;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getRide_type() {
        return ride_type;
    }

    public void setRide_type(String ride_type) {
        this.ride_type = ride_type;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getStart_reading() {
        return start_reading;
    }

    public void setStart_reading(String start_reading) {
        this.start_reading = start_reading;
    }

    public String getEnd_reading() {
        return end_reading;
    }

    public void setEnd_reading(String end_reading) {
        this.end_reading = end_reading;
    }

    public String getRider_id() {
        return rider_id;
    }

    public void setRider_id(String rider_id) {
        this.rider_id = rider_id;
    }

    /**
     * Returns the card text exactly as its setter stored it.
     */
    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public String getRide_id() {
        return ride_id;
    }

    /**
     * Stores the ride id as text, with none of the normalisation that Res_Ride_Info.getId applies.
     */
    public void setRide_id(String ride_id) {
        this.ride_id = ride_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setVehicle_type_image(String vehicle_type_image) {
        this.vehicle_type_image = vehicle_type_image;
    }

    public void setVehicle_make(String vehicle_make) {
        this.vehicle_make = vehicle_make;
    }

    public void setVehicle_color(String vehicle_color) {
        this.vehicle_color = vehicle_color;
    }

    public void setVehicle_year(String vehicle_year) {
        this.vehicle_year = vehicle_year;
    }

    /**
     * cancellation_charge is set like the fare parts, with no check against the cancellation
     * section.
     */
    public void setCancellation_charge(String cancellation_charge) {
        this.cancellation_charge = cancellation_charge;
    }

    public void setCountry_short_name(String country_short_name) {
        this.country_short_name = country_short_name;
    }
}
