/*
 * Represents one driver row, with identity, contact, status, wallet, rating and cab fields held as
 * strings alongside a selection flag and chat details. Several getters derive typed values from
 * the stored strings through inherited helpers: a Long for the last message time, an int for the
 * unread count and a scaled int for the rating. The identifier, status, wallet and cab id getters
 * pass through replaceDotZero, while the name, contact, image and licence getters return raw
 * values.
 */
package com.solrenia.fleet.api_response.driver_info;

import com.solrenia.core.base.CoreBaseResponse;
import com.solrenia.fleet.pojo.PojoChatMessage;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_Driver_List_Info extends CoreBaseResponse implements Serializable {
    private String id = "";
    private String id_no = "";
    private String name = "";
    private String image = "";
    private String ccp = "";
    private String phone = "";
    private String email = "";
    private String driver_status = "";
    private String online_status = "";
    private String register_date = "";
    private String licence_number = "";
    private String wallet_amount = "";
    private String rating = "";
    private String device_id = "";
    private String cab_id = "";
    private String cab_number = "";
    /**
     * Nothing in this class sets it from the stored strings; it is a local flag that defaults to
     * false and changes only through setSelected.
     */
    private boolean selected = false;
    private String unreadCount = "";
    private String lastMessageSent = "";
    /**
     * Starts as an empty list rather than null, and getLastMessage returns this same list, so
     * items a caller adds change this object's state.
     */
    private ArrayList<PojoChatMessage> lastMessage = new ArrayList<>();


    public String getLastMessageSent() {
        return lastMessageSent;
    }

    public void setLastMessageSent(String lastMessageSent) {
        this.lastMessageSent = lastMessageSent;
    }

    /**
     * Converts the raw lastMessageSent string to a Long through the inherited convertToLong
     * helper, parsing again on every call; the string getter remains for the raw value.
     */
    public Long getLastMessageSentLong() {
        return convertToLong(lastMessageSent);
    }

    public ArrayList<PojoChatMessage> getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(ArrayList<PojoChatMessage> lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(String unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Parses unreadCount on each call through the inherited convertToInteger helper, so callers
     * needing a number should use this rather than the string getter.
     */
    public int getUnreadCountInt() {
        return convertToInteger(unreadCount);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getRating() {
        return rating;
    }

    /**
     * Scales the parsed rating by ten before the int cast so one decimal place survives. If the
     * helper reads "4.5" as 4.5, the result is 45. A rating of "4.57" gives 45.7, truncated to 45,
     * so ratings that differ only in the second decimal compare equal.
     */
    public int getSortRating() {
        return (int) (convertToFloat(rating) * 10);
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getLicence_number() {
        return licence_number;
    }

    public void setLicence_number(String licence_number) {
        this.licence_number = licence_number;
    }

    public String getId() {
        return replaceDotZero(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId_no() {
        return id_no;
    }

    public void setId_no(String id_no) {
        this.id_no = id_no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCcp() {
        return ccp;
    }

    public void setCcp(String ccp) {
        this.ccp = ccp;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDriver_status() {
        return replaceDotZero(driver_status);
    }

    public void setDriver_status(String driver_status) {
        this.driver_status = driver_status;
    }

    public String getOnline_status() {
        return replaceDotZero(online_status);
    }

    public void setOnline_status(String online_status) {
        this.online_status = online_status;
    }

    public String getRegister_date() {
        return register_date;
    }

    public void setRegister_date(String register_date) {
        this.register_date = register_date;
    }

    public String getWallet_amount() {
        return replaceDotZero(wallet_amount);
    }

    public void setWallet_amount(String wallet_amount) {
        this.wallet_amount = wallet_amount;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getCab_id() {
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
}
