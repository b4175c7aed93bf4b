/*
 * Mutable holder for a driver's details, filled through setters. Every field starts as an empty
 * string, so a getter returns "" until its setter runs, and the setters store whatever they are
 * given, null included.
 */
package com.solrenia.fleet.pojo;

/**
 * Driver shown in a map marker's info window.
 */
public class DriverInfoWindowData {
    private String id = "";
    private String id_no = "";
    private String name = "";
    private String image = "";
    private String online_status = "";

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

    public String getOnline_status() {
        return online_status;
    }

    public void setOnline_status(String online_status) {
        this.online_status = online_status;
    }
}
