package com.solrenia.fleet.pojo;

/**
 * A driver's live position as kept in Firebase.
 */
public class PojoLiveLocation {
    public String latitude = "";
    public String longitude = "";
    public String driver_id = "";
    public String driver_id_no = "";
    public String driver_name = "";
    public String driver_image = "";
    public String driver_status = "";
}
