package com.solrenia.fleet.utils;

import com.solrenia.fleet.api_response.fleet_user_info.Res_Fleet_User_Info;
import com.solrenia.fleet.pojo.PojoSignUp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Process-wide state of the fleet app.
 */
public class Vars {
    /** The one server setting: the Java system property fleet.server (a base URL) points the app at another server. */
    static final String SERVER = System.getProperty("fleet.server");
    /** REST API base URL. */
    public static String BASE_URL = SERVER != null ? SERVER : "http://api.operator.example:6979/";
    /** Image upload URL. */
    public static String UPLOAD_URL = SERVER != null ? SERVER + "web/package/s3.php" : "https://app.fleet-upload.example/web/package/s3.php";
    /** Prefix of server image names ("folder/file"). */
    public static String IMAGE_URL = BASE_URL + "uploads/";

    /** Failures reported in a row by API_Calls; reset on success. */
    public static int retryService = 0;
    public static boolean VEHICLE_INFO_REFRESH = false;
    public static boolean VEHICLE_LIST_REFRESH = false;
    public static boolean DRIVER_INFO_REFRESH = false;
    public static boolean DRIVER_LIST_REFRESH = false;
    /** Server time "yyyy-MM-dd HH:mm:ss" from master/datetime; the device time until it arrives. */
    public static String ServerCurrentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    /** "0" until HomeActivity has prefetched the driver images once. */
    public static String isDriverAccess = "0";
    public static String APP_COUNTRY_CODE = Locale.getDefault().getCountry();
    public static String APP_COUNTRY_NAME = Locale.getDefault().getDisplayCountry(Locale.ENGLISH);
    public static PojoSignUp pojoSignUp;
    public static AppInfo staAppInfo = new AppInfo();
    /** Profile of the signed-in fleet, loaded by SingleTonSupport.accessFleetUserInfo. */
    public static Res_Fleet_User_Info staFleetInfo = new Res_Fleet_User_Info();
    /** Code of the currency payments are made in. */
    public static String strCurrency = "";

    /** App information of the operator's country. */
    public static class AppInfo {
        public String country_code = APP_COUNTRY_CODE;

        public String getCountry_code() {
            return country_code;
        }
    }
}
