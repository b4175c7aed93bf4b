package com.solrenia.core.utils;

import com.solrenia.core.api_response.Res_Currency;
import com.solrenia.core.pojo.Pojo_Language;

import java.util.ArrayList;

/**
 * Settings of the app, filled from GET fleet/account/app-setting by the launcher. Flags are compared
 * with "true"/"false".
 */
public class App_Setting {
    public static String allow_driver_add_car_model = "";
    public static String can_fleet_approve_driver = "";
    public static String can_fleet_approve_vehicle = "";
    public static String email_mandatory = "";
    /** Code of the app's base currency, the default display currency. */
    public static String currency = "";
    public static String default_country_code = "";
    /** "Test" selects the payment provider's test mode, anything else live. */
    public static String payment_mode = "";
    public static String quick_money_1 = "";
    public static String quick_money_2 = "";
    public static String quick_money_3 = "";
    /** Slot length in minutes for rides booked later; a divisor, so never 0. */
    public static int ride_later_minute_duration = 15;
    /** Amount a driver's wallet must keep after a withdrawal. */
    public static double wallet_minimum_balance = 0;
    public static ArrayList<Res_Currency> listCurrency = new ArrayList<>();
    public static ArrayList<Pojo_Language> listLanguage = new ArrayList<>();
}
