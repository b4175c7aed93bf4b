/*
 * Driver profile as one serializable object. It holds personal and contact fields as strings, plus
 * nested licence, stats, cab and bank account objects and a list of withdraw requests. Each nested
 * part starts as an empty instance and the list starts empty, so a freshly built profile needs no
 * null checks on its nested getters. The id, email_verified, status and wallet_amount getters go
 * through the inherited replaceDotZero, and the rest return text as stored. Java serialization of
 * a profile also writes every nested object and list entry, so those types must be serializable as
 * well.
 */
package com.solrenia.fleet.api_response.driver_info;

import com.solrenia.core.base.CoreBaseResponse;
import com.solrenia.fleet.api_response.cab_info.Res_Cab_Info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Full profile of one driver with licence, stats, vehicle, bank account and pending withdraw
 * requests.
 */
public class Res_Driver_Info extends CoreBaseResponse implements Serializable {
    private String id = "";
    private String id_no = "";
    private String name = "";
    private String surname = "";
    private String ccp = "";
    private String phone = "";
    private String email = "";
    private String email_verified = "";
    private String image = "";
    private String address = "";
    private String address_image = "";
    private String city = "";
    private String state = "";
    private String gender = "";
    private String id_card = "";
    private String dob = "";
    private String driver_status = "";
    private String online_status = "";
    /**
     * The wallet amount is kept as text, so arithmetic needs parsing first, and the empty default
     * makes Double.parseDouble throw NumberFormatException.
     */
    private String wallet_amount = "";
    private String country_short_name = "";
    private Res_Driver_Licence_Info licence_info = new Res_Driver_Licence_Info();
    private Res_Driver_Stats_Info stats_info = new Res_Driver_Stats_Info();
    private Res_Cab_Info cab_info = new Res_Cab_Info();
    private Res_Driver_Account_Info account_info = new Res_Driver_Account_Info();
    /**
     * The list starts empty, and getWithdraw_req returns this same list, so a caller's changes
     * show up in the profile.
     */
    private ArrayList<Res_Driver_Withdraw_Request> withdraw_req = new ArrayList<>();

    public String getId() {
        return replaceDotZero(id);
    }

    public String getId_no() {
        return id_no;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getCcp() {
        return ccp;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getEmail_verified() {
        return replaceDotZero(email_verified);
    }

    public String getImage() {
        return image;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress_image() {
        return address_image;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getGender() {
        return gender;
    }

    public String getId_card() {
        return id_card;
    }

    public String getDob() {
        return dob;
    }

    public String getDriver_status() {
        return replaceDotZero(driver_status);
    }

    public String getOnline_status() {
        return replaceDotZero(online_status);
    }

    public String getWallet_amount() {
        return replaceDotZero(wallet_amount);
    }

    public String getCountry_short_name() {
        return country_short_name;
    }

    public Res_Driver_Licence_Info getLicence_info() {
        return licence_info;
    }

    public Res_Driver_Stats_Info getStats_info() {
        return stats_info;
    }

    public Res_Cab_Info getCab_info() {
        return cab_info;
    }

    public Res_Driver_Account_Info getAccount_info() {
        return account_info;
    }

    public ArrayList<Res_Driver_Withdraw_Request> getWithdraw_req() {
        return withdraw_req;
    }

    /**
     * First name and surname joined by a space.
     */
    public String getFullName() {
        // trim removes the joining space when one part is empty: name "X" with surname "" gives
        // "X", and two empty parts give "". Spaces at the outer ends of the parts are removed too,
        // while inner spaces are kept.
        return (name + " " + surname).trim();
    }
}
