/*
 * Holds a fleet company's profile as string fields: company and contact details, address,
 * verification flags, bank details, document references, status, commission and a list of
 * Res_Fleet_Card_Info entries. The string fields are public and also have getters and setters, so
 * callers can read them either directly or through a getter. Only the getters for id, status,
 * IsPhoneNoVerify and IsEmailVerify pass the value through replaceDotZero inherited from
 * CoreBaseResponse. Every other getter returns the stored text as is.
 */
package com.solrenia.fleet.api_response.fleet_user_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.util.ArrayList;

public class Res_Fleet_User_Info extends CoreBaseResponse {
    /**
     * These fields are public, so reading one directly skips replaceDotZero even where its getter
     * applies it; for example, reading status directly can give different text than calling
     * getStatus. Each field starts as an empty string, not null.
     */
    public String id = "";
    public String company_name = "";
    public String contact_person = "";
    public String company_logo = "";
    public String company_reg_no = "";
    public String company_phone = "";
    public String country_code = "";
    public String alt_phone = "";
    public String company_email = "";
    public String alt_email = "";
    public String street_1 = "";
    public String street_2 = "";
    public String town = "";
    public String town_name = "";
    public String state = "";
    public String zip_code = "";
    public String country = "";
    public String directors_id = "";
    public String status_title = "";
    public String status_message = "";
    public String IsPhoneNoVerify = "";
    public String IsEmailVerify = "";
    public String bank_name = "";
    public String acc_no = "";
    public String acc_holder_name = "";
    public String branch_code = "";
    public String bank_document = "";
    public String drivers_licence = "";
    public String country_short_name = "";
    public String passenger_liability = "";
    public String status = "";
    public String updated_at = "";
    public String commission = "";

    /**
     * Unlike the string fields, card_info is private and is reachable only through its getter and
     * setter; it starts as an empty list so it can be iterated without a null check.
     */
    private ArrayList<Res_Fleet_Card_Info> card_info = new ArrayList<>();

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller alter this
     * object's card list.
     */
    public ArrayList<Res_Fleet_Card_Info> getCard_info() {
        return card_info;
    }

    /**
     * Keeps the given reference; passing null makes getCard_info return null.
     */
    public void setCard_info(ArrayList<Res_Fleet_Card_Info> card_info) {
        this.card_info = card_info;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * Returns bank_document exactly as stored; like most getters here it applies no
     * replaceDotZero.
     */
    public String getBank_document() {
        return bank_document;
    }

    public void setBank_document(String bank_document) {
        this.bank_document = bank_document;
    }

    public String getCompany_phone() {
        return company_phone;
    }

    public void setCompany_phone(String company_phone) {
        this.company_phone = company_phone;
    }

    public String getDirectors_id() {
        return directors_id;
    }

    public void setDirectors_id(String directors_id) {
        this.directors_id = directors_id;
    }

    public String getStatus_title() {
        return status_title;
    }

    public void setStatus_title(String status_title) {
        this.status_title = status_title;
    }

    public String getStatus_message() {
        return status_message;
    }

    public void setStatus_message(String status_message) {
        this.status_message = status_message;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * One of the four getters that route through replaceDotZero, so the verification flag can read
     * back differently from the stored text and from the public field.
     */
    public String getIsPhoneNoVerify() {
        return replaceDotZero(IsPhoneNoVerify);
    }

    /**
     * The parameter name differs from the field only in the case of its first letter, so the plain
     * assignment targets the field without needing this.
     */
    public void setIsPhoneNoVerify(String isPhoneNoVerify) {
        IsPhoneNoVerify = isPhoneNoVerify;
    }

    public String getIsEmailVerify() {
        return replaceDotZero(IsEmailVerify);
    }

    public void setIsEmailVerify(String isEmailVerify) {
        IsEmailVerify = isEmailVerify;
    }

    public String getCompany_email() {
        return company_email;
    }

    public void setCompany_email(String company_email) {
        this.company_email = company_email;
    }

    public String getZip_code() {
        return zip_code;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    public String getCompany_logo() {
        return company_logo;
    }

    public void setCompany_logo(String company_logo) {
        this.company_logo = company_logo;
    }

    public String getAlt_email() {
        return alt_email;
    }

    public void setAlt_email(String alt_email) {
        this.alt_email = alt_email;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getAcc_no() {
        return acc_no;
    }

    public void setAcc_no(String acc_no) {
        this.acc_no = acc_no;
    }

    /**
     * id passes through replaceDotZero on read, so getId and the public id field can differ for
     * the same instance.
     */
    public String getId() {
        return replaceDotZero(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDrivers_licence() {
        return drivers_licence;
    }

    public void setDrivers_licence(String drivers_licence) {
        this.drivers_licence = drivers_licence;
    }

    public String getAcc_holder_name() {
        return acc_holder_name;
    }

    public void setAcc_holder_name(String acc_holder_name) {
        this.acc_holder_name = acc_holder_name;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getTown_name() {
        return town_name;
    }

    public void setTown_name(String town_name) {
        this.town_name = town_name;
    }

    public String getContact_person() {
        return contact_person;
    }

    public void setContact_person(String contact_person) {
        this.contact_person = contact_person;
    }

    public String getCompany_reg_no() {
        return company_reg_no;
    }

    public void setCompany_reg_no(String company_reg_no) {
        this.company_reg_no = company_reg_no;
    }

    public String getAlt_phone() {
        return alt_phone;
    }

    public void setAlt_phone(String alt_phone) {
        this.alt_phone = alt_phone;
    }

    public String getBranch_code() {
        return branch_code;
    }

    public void setBranch_code(String branch_code) {
        this.branch_code = branch_code;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getCountry_short_name() {
        return country_short_name;
    }

    public void setCountry_short_name(String country_short_name) {
        this.country_short_name = country_short_name;
    }

    public String getStreet_1() {
        return street_1;
    }

    public void setStreet_1(String street_1) {
        this.street_1 = street_1;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getStreet_2() {
        return street_2;
    }

    public void setStreet_2(String street_2) {
        this.street_2 = street_2;
    }

    public String getPassenger_liability() {
        return passenger_liability;
    }

    public void setPassenger_liability(String passenger_liability) {
        this.passenger_liability = passenger_liability;
    }

    /**
     * status passes through replaceDotZero on read, while status_title and status_message are
     * returned unchanged.
     */
    public String getStatus() {
        return replaceDotZero(status);
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
