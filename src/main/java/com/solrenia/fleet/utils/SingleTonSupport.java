package com.solrenia.fleet.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.solrenia.core.api_response.ride_info.Res_Ride_Address;
import com.solrenia.core.pojo.Pojo_App_Information;
import com.solrenia.core.pojo.Pojo_Date;
import com.solrenia.core.pojo.Pojo_Language;
import com.solrenia.core.pojo.Pojo_Status;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.BaseSupport;
import com.solrenia.core.utils.BaseVars;
import com.solrenia.fleet.Index;
import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.cab_info.Res_Cab_List_Info;
import com.solrenia.fleet.api_response.city_lookup_info.Res_Category_Lookup_Info;
import com.solrenia.fleet.api_response.fleet_user_info.Res_Fleet_User_Info;
import com.solrenia.fleet.register_activity.LoginActivity;

import java.net.URLEncoder;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Helpers shared by every screen: preferences, session, parsing, formatting, images and dialogs.
 */
public class SingleTonSupport {

    /** Server date-time format. */
    private static final String SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String SERVER_DATE = "yyyy-MM-dd";
    /** dbstring sent when no app key is stored. */
    private static final String DEFAULT_DB_STRING = "TaxiLiveAfrica";

    private static SingleTonSupport instance;
    private final Gson gson = new Gson();

    public static synchronized SingleTonSupport getInstance() {
        if (instance == null) instance = new SingleTonSupport();
        return instance;
    }

    // ---- preferences and session ----

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(BaseVars.PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getPref(Context context, String key) {
        return getPrefDefault(context, key, "");
    }

    public String getPrefDefault(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public void setPref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** The session token stored by the login screen under Pref_Access_Token. */
    public String buildAccessToken(Context context) {
        return getPref(context, "Pref_Access_Token");
    }

    /** The app key stored under Pref_App_Key (cleared by "exit demo"), else the app's own identifier. */
    public String buildDBString(Context context) {
        String key = getPref(context, "Pref_App_Key");
        return key.equals("") ? DEFAULT_DB_STRING : key;
    }

    /** Stores the fleet profile and its id (Pref_User_ID, the chat id) for accessFleetUserInfo. */
    public void updateFleetProfileInfo(Activity activity, Res_Fleet_User_Info info) {
        if (info == null) return;
        setPref(activity, "Pref_Fleet_Info", gson.toJson(info));
        setPref(activity, "Pref_User_ID", info.getId());
    }

    /** Loads the stored fleet profile into Vars.staFleetInfo. */
    public void accessFleetUserInfo(Activity activity) {
        Res_Fleet_User_Info info = onStringToModel(getPref(activity, "Pref_Fleet_Info"), Res_Fleet_User_Info.class);
        if (info != null) Vars.staFleetInfo = info;
    }

    /**
     * Clears the session and opens LoginActivity on a new task; with isExitDemo the app key is
     * cleared too and the launcher (Index) opens instead.
     */
    public void logout(Activity activity, boolean isExitDemo) {
        prefs(activity).edit().remove("Pref_Access_Token").remove("Pref_User_ID").remove("Pref_Fleet_Info").apply();
        if (isExitDemo) setPref(activity, "Pref_App_Key", "");
        Vars.staFleetInfo = new Res_Fleet_User_Info();
        Vars.isDriverAccess = "0";
        Intent intent = new Intent(activity, isExitDemo ? Index.class : LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** ANDROID_ID, or a random id kept in Pref_Device_Id where the device gives none. */
    public String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && !id.equals("")) return id;
        id = getPref(context, "Pref_Device_Id");
        if (id.equals("")) {
            id = UUID.randomUUID().toString();
            setPref(context, "Pref_Device_Id", id);
        }
        return id;
    }

    public Pojo_App_Information getApplicationInfo(Activity activity) {
        String version = "";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            BaseSupport.Logger("SingleTonSupport", e.getMessage());
        }
        return new Pojo_App_Information(version, activity.getPackageName());
    }

    public boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) return true;
        }
        return false;
    }

    // ---- JSON ----

    /** Converts a parsed API answer (maps and lists) into cls; null when it does not fit. */
    public <T> T onPojoBuilder(Object response, Class<T> cls) {
        try {
            return gson.fromJson(gson.toJson(response), cls);
        } catch (Exception e) {
            return null;
        }
    }

    /** Parses JSON text into cls; null when the text is empty or does not fit. */
    public <T> T onStringToModel(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- numbers and amounts ----

    private String number(String value) {
        return value == null ? "" : value.replace(",", "").trim();
    }

    public int convertToInteger(String value) {
        try {
            return Integer.parseInt(number(value));
        } catch (NumberFormatException e) {
            return (int) convertToDouble(value);
        }
    }

    public float convertToFloat(String value) {
        return (float) convertToDouble(value);
    }

    public double convertToDouble(String value) {
        try {
            return Double.parseDouble(number(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "1234.5" gives "1,234.50"; with withSymbol the user's currency symbol goes first. */
    public String formatAmount(String amount, boolean withSymbol) {
        String text = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(convertToDouble(amount));
        if (!withSymbol) return text;
        String symbol = BaseVars.staUserCurrency == null ? "" : BaseVars.staUserCurrency.getCurrency_symbol();
        if (symbol == null || symbol.equals("")) symbol = App_Setting.currency;
        return symbol.equals("") ? text : symbol + " " + text;
    }

    /** The amount sent to the payment provider, with two decimals: "5" gives "5.00". */
    public String userPaymentRoundAmount(String amount) {
        return String.format(Locale.US, "%.2f", convertToDouble(amount));
    }

    /** A fare row is shown only for a non-zero amount. */
    public boolean checkFareValid(String amount) {
        return convertToDouble(amount) != 0;
    }

    /** Distance in km: "12.345" gives "12.35 km". */
    public String formatTravelDistance(String km) {
        return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(convertToDouble(km)) + " km";
    }

    /** Duration in minutes (the server's trip_time unit): "90" gives "1 hr 30 min", "28" gives "28 min". */
    public String formatTravelDuration(Context context, String minutes) {
        long m = (long) convertToDouble(minutes);
        return m >= 60 ? m / 60 + " hr " + m % 60 + " min" : m + " min";
    }

    public String formatPhoneCCP(String ccp, String phone) {
        if (phone == null) phone = "";
        if (ccp == null || ccp.trim().equals("")) return phone;
        return (ccp.startsWith("+") ? ccp : "+" + ccp) + " " + phone;
    }

    /** Shows only the last four digits: "**** **** **** 1111". */
    public static String formatCardNumber(String number) {
        if (number == null || number.length() <= 4) return number == null ? "" : number;
        return "**** **** **** " + number.substring(number.length() - 4);
    }

    /** Card expiry "MMYYYY" (as sent when the card was added) as "MM/YYYY". */
    public static String formatCardExpiry(String expiry) {
        if (expiry == null || expiry.length() < 4) return expiry == null ? "" : expiry;
        return expiry.substring(0, 2) + "/" + expiry.substring(2);
    }

    public boolean validateMailId(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    // ---- dates ----

    private Date parse(String date, String pattern, TimeZone zone) throws ParseException {
        if (date == null || date.trim().equals("")) throw new ParseException("empty date", 0);
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        if (zone != null) format.setTimeZone(zone);
        return format.parse(date.trim());
    }

    private Calendar calendarOf(String date, String pattern) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(parse(date, pattern, null));
        } catch (ParseException e) {
            BaseSupport.Logger("SingleTonSupport", "bad date " + date);
        }
        return calendar;
    }

    public int getYearFromDate(String date, String pattern) {
        return calendarOf(date, pattern).get(Calendar.YEAR);
    }

    /** Zero-based month (January is 0). */
    public int getMonthFromDate(String date, String pattern) {
        return calendarOf(date, pattern).get(Calendar.MONTH);
    }

    public int getDateFromDate(String date, String pattern) {
        return calendarOf(date, pattern).get(Calendar.DAY_OF_MONTH);
    }

    /** Name of month 1..12 in the app language. */
    public String getMonthName(int month) {
        String[] months = DateFormatSymbols.getInstance().getMonths();
        return month >= 1 && month <= 12 ? months[month - 1] : "";
    }

    /** Parses date with pattern; today when it cannot be read. */
    public Date formatDateFromString(String date, String pattern) {
        try {
            return parse(date, pattern, null);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /**
     * Re-formats date (read with inPattern, "" for the server's "yyyy-MM-dd") as outPattern; the
     * text is returned unchanged when it cannot be read.
     */
    public String formatDateFromString(String date, String outPattern, String inPattern) {
        try {
            Date d = parse(date, inPattern == null || inPattern.equals("") ? SERVER_DATE : inPattern, null);
            return new SimpleDateFormat(outPattern, Locale.getDefault()).format(d);
        } catch (ParseException e) {
            return date == null ? "" : date;
        }
    }

    public String formatDateFromDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    private String convertZone(String date, String outPattern, String inPattern, TimeZone from, TimeZone to) {
        try {
            Date d = parse(date, inPattern == null || inPattern.equals("") ? SERVER_DATE_TIME : inPattern, from);
            SimpleDateFormat out = new SimpleDateFormat(outPattern, Locale.getDefault());
            out.setTimeZone(to);
            return out.format(d);
        } catch (ParseException e) {
            return date == null ? "" : date;
        }
    }

    /** A UTC time (read with inPattern, "" for "yyyy-MM-dd HH:mm:ss") as local time in outPattern. */
    public String convertUTCToLocal(String date, String outPattern, String inPattern) {
        return convertZone(date, outPattern, inPattern, TimeZone.getTimeZone("UTC"), TimeZone.getDefault());
    }

    /** A local time (read with inPattern, "" for "yyyy-MM-dd HH:mm:ss") as UTC time in outPattern. */
    public String convertLocalToUTC(String date, String outPattern, String inPattern) {
        return convertZone(date, outPattern, inPattern, TimeZone.getDefault(), TimeZone.getTimeZone("UTC"));
    }

    /** Epoch milliseconds (as text) as local time in pattern; "" when not a number. */
    public String formatDateTimeFromMilliSec(String millis, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(Long.parseLong(number(millis))));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** Splits a local "yyyy-MM-dd HH:mm:ss" into day "05", month "Mar", year, weekday "Tue", time "02:15 PM". */
    public Pojo_Date formatCustomDate(String date) {
        try {
            Date d = parse(date, SERVER_DATE_TIME, null);
            Locale l = Locale.getDefault();
            return new Pojo_Date(new SimpleDateFormat("dd", l).format(d), new SimpleDateFormat("MMM", l).format(d),
                    new SimpleDateFormat("yyyy", l).format(d), new SimpleDateFormat("EEE", l).format(d),
                    new SimpleDateFormat("hh:mm a", l).format(d));
        } catch (ParseException e) {
            return new Pojo_Date("", "", "", "", "");
        }
    }

    public String getCurrentTimeMillis() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** Epoch milliseconds, which are the same in every time zone. */
    public String getUTCCurrentTimeMillis() {
        return getCurrentTimeMillis();
    }

    /** Now in UTC as "yyyy-MM-dd HH:mm:ss". */
    public String getCurrentUTCTimeFormat() {
        SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE_TIME, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private Date serverNow(String serverTime) {
        try {
            return parse(serverTime, SERVER_DATE_TIME, null);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /** Whole years from date ("yyyy-MM-dd") to serverTime, e.g. an age; 0 when date cannot be read. */
    public int getYearDifferent(String serverTime, String date) {
        try {
            Calendar from = Calendar.getInstance();
            from.setTime(parse(date, SERVER_DATE, null));
            Calendar now = Calendar.getInstance();
            now.setTime(serverNow(serverTime));
            int years = now.get(Calendar.YEAR) - from.get(Calendar.YEAR);
            if (now.get(Calendar.MONTH) < from.get(Calendar.MONTH)
                    || (now.get(Calendar.MONTH) == from.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH)))
                years--;
            return years;
        } catch (ParseException e) {
            return 0;
        }
    }

    /** True when date ("yyyy-MM-dd") lies before serverTime. */
    public boolean isBeforeDate(String serverTime, String date) {
        try {
            return parse(date, SERVER_DATE, null).before(serverNow(serverTime));
        } catch (ParseException e) {
            return false;
        }
    }

    /** True when date ("yyyy-MM-dd") lies after serverTime. */
    public boolean isAfterDate(String serverTime, String date) {
        try {
            return parse(date, SERVER_DATE, null).after(serverNow(serverTime));
        } catch (ParseException e) {
            return false;
        }
    }

    // ---- lists and statuses ----

    public ArrayList<String> getGender(Context context) {
        return new ArrayList<>(Arrays.asList("Male", "Female"));
    }

    /** Years a vehicle can be made in: "Select Year", then this year back 25 years. */
    public ArrayList<String> getMakeYear() {
        ArrayList<String> years = new ArrayList<>();
        years.add("Select Year");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int y = year; y >= year - 25; y--) years.add(String.valueOf(y));
        return years;
    }

    public ArrayList<String> getColorList(Activity activity) {
        return new ArrayList<>(Arrays.asList("Choose Color", "White", "Black", "Silver", "Grey", "Red", "Blue",
                "Green", "Yellow", "Orange", "Brown", "Beige", "Gold", "Maroon", "Purple"));
    }

    /** The languages the app offers, as app-setting lists them. */
    public ArrayList<Pojo_Language> getLanguages(Context context) {
        return App_Setting.listLanguage;
    }

    /** Name of the language stored under Pref_App_Language (default "en"). */
    public String getAppLanguageName(Context context) {
        String code = getPrefDefault(context, "Pref_App_Language", "en");
        for (Pojo_Language language : getLanguages(context)) {
            if (language.getCode().equals(code)) return language.toString();
        }
        return new Locale(code).getDisplayLanguage(new Locale(code));
    }

    /**
     * The ride categories (1 normal, 2 rental, 3 street pickup, 4 share ride), each enabled and
     * selected when its id is in the comma-separated category.
     */
    public ArrayList<Res_Category_Lookup_Info> formatRideCategory(String category) {
        List<String> chosen = Arrays.asList((category == null ? "" : category.replace(" ", "")).split(","));
        String[] names = {"Normal", "Rental", "Street pickup", "Share ride"};
        ArrayList<Res_Category_Lookup_Info> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            Res_Category_Lookup_Info info = new Res_Category_Lookup_Info();
            info.setId(String.valueOf(i + 1));
            info.setName(names[i]);
            info.setEnable("1");
            info.setSelection(chosen.contains(info.getId()) ? "1" : "0");
            list.add(info);
        }
        return list;
    }

    /**
     * Driver driver_status/online_status as ONLINE, OFFLINE or ONTRIP (active "3" with online
     * "1", "0" or other, "2"), NEW ("1", "6"), PENDING ("2") or OTHER.
     */
    public String getDriverStatus(String driverStatus, String onlineStatus) {
        switch (driverStatus == null ? "" : driverStatus) {
            case "1":
            case "6":
                return "NEW";
            case "2":
                return "PENDING";
            case "3":
                if ("1".equals(onlineStatus)) return "ONLINE";
                if ("2".equals(onlineStatus)) return "ONTRIP";
                return "OFFLINE";
            default:
                return "OTHER";
        }
    }

    /** Vehicle status as ASSIGNED / UNASSIGNED (approved "3"), PENDING ("2"), REJECTED ("4") or OTHER. */
    public String getVehicleStatus(Res_Cab_List_Info cab) {
        switch (cab.getVehicle_status()) {
            case "3":
                String driver = cab.getDriver_id();
                return driver == null || driver.equals("") || driver.equals("0") ? "UNASSIGNED" : "ASSIGNED";
            case "2":
                return "PENDING";
            case "4":
                return "REJECTED";
            default:
                return "OTHER";
        }
    }

    /**
     * Name, colour resource and dot icon of a ride booking_status: 1 booked, 2 accepted, 3 arrived,
     * 4 started, 5 ended, 6-8 and 10 cancelled, 9 completed.
     */
    public Pojo_Status formatCustomStatus(Context context, String status) {
        String name;
        int color;
        switch (status == null ? "" : status) {
            case "1": name = "Booked"; color = android.R.color.holo_orange_dark; break;
            case "2": name = "Accepted"; color = android.R.color.holo_blue_dark; break;
            case "3": name = "Arrived"; color = android.R.color.holo_blue_dark; break;
            case "4": name = "Started"; color = android.R.color.holo_blue_dark; break;
            case "5": name = "Ended"; color = android.R.color.holo_orange_dark; break;
            case "6": name = "Cancelled by rider"; color = android.R.color.holo_red_dark; break;
            case "7": name = "Cancelled by driver"; color = android.R.color.holo_red_dark; break;
            case "8": name = "Cancelled"; color = android.R.color.holo_red_dark; break;
            case "9": name = "Completed"; color = android.R.color.holo_green_dark; break;
            case "10": name = "Cancelled by admin"; color = android.R.color.holo_red_dark; break;
            default: name = status == null ? "" : status; color = android.R.color.darker_gray; break;
        }
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(context.getResources().getColor(color));
        int size = (int) (10 * context.getResources().getDisplayMetrics().density);
        dot.setBounds(0, 0, size, size);
        return new Pojo_Status(name, color, dot);
    }

    /** A driver's withdrawal can be requested only while the fleet is approved ("3") and has its bank details. */
    public boolean canRequestWithdraw(Activity activity) {
        Res_Fleet_User_Info fleet = Vars.staFleetInfo;
        return fleet != null && "3".equals(fleet.getStatus()) && !empty(fleet.getBank_name())
                && !empty(fleet.getAcc_no()) && !empty(fleet.getAcc_holder_name());
    }

    public boolean empty(String s) {
        return s == null || s.trim().equals("");
    }

    // ---- images and map ----

    /** Full URL of a server image name ("folder/file"); a full URL is returned as it is. */
    public String buildServerImage(String name) {
        if (name == null) name = "";
        return name.startsWith("http") ? name : Vars.IMAGE_URL + name;
    }

    private String url(String url) {
        return url == null || url.equals("") ? null : url;
    }

    public void showImage(ImageView view, String url) {
        Picasso.get().load(url(url)).into(view);
    }

    public void showImage(ImageView view, String url, int placeholder) {
        Picasso.get().load(url(url)).placeholder(placeholder).error(placeholder).into(view);
    }

    /** Loads the image with progress visible until it has loaded or failed. */
    public void showImage(ImageView view, String url, ProgressBar progress) {
        progress.setVisibility(View.VISIBLE);
        Picasso.get().load(url(url)).into(view, new Callback() {
            @Override
            public void onSuccess() {
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                progress.setVisibility(View.GONE);
            }
        });
    }

    /** A person's photo, with the dummy user picture while loading and on failure. */
    public void showUserImage(ImageView view, String url) {
        showImage(view, url, R.drawable.ic_dummy_user);
    }

    /**
     * A round map marker: the driver's picture (or a grey disc) in a ring coloured by online
     * status: "0" red, "1" green, "2" orange.
     */
    public Bitmap createCustomMarker(Activity activity, Bitmap image, String status) {
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        int ring = Math.max(2, size / 12);
        Bitmap marker = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(marker);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor("0".equals(status) ? Color.rgb(244, 67, 54) : "1".equals(status) ? Color.rgb(76, 175, 80)
                : "2".equals(status) ? Color.rgb(255, 152, 0) : Color.GRAY);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        float radius = size / 2f - ring;
        Paint inner = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (image != null) {
            BitmapShader shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            float scale = 2 * radius / Math.min(image.getWidth(), image.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(size / 2f - image.getWidth() * scale / 2, size / 2f - image.getHeight() * scale / 2);
            shader.setLocalMatrix(matrix);
            inner.setShader(shader);
        } else {
            inner.setColor(Color.LTGRAY);
        }
        canvas.drawCircle(size / 2f, size / 2f, radius, inner);
        return marker;
    }

    /**
     * Google static map URL of a ride: source (S) and destination (D) markers and the encoded route
     * polyline mapRoot; the API key is the manifest's com.google.android.geo.API_KEY. The view is
     * fitted to markers and route, so distance is not needed. With the server setting (fleet.server)
     * the map comes from that server's staticmap instead.
     */
    public String formatStaticMap(Activity activity, String mapRoot, Res_Ride_Address source, Res_Ride_Address destination, String distance) {
        StringBuilder url = new StringBuilder((Vars.SERVER != null ? Vars.SERVER : "https://maps.googleapis.com/maps/api/") + "staticmap?size=640x320&scale=2");
        appendMarker(url, "green", "S", source);
        appendMarker(url, "red", "D", destination);
        try {
            if (mapRoot != null && !mapRoot.equals(""))
                url.append("&path=weight:4%7Ccolor:0x000000ff%7Cenc:").append(URLEncoder.encode(mapRoot, "UTF-8"));
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("com.google.android.geo.API_KEY") != null)
                url.append("&key=").append(info.metaData.getString("com.google.android.geo.API_KEY"));
        } catch (Exception e) {
            BaseSupport.Logger("SingleTonSupport", e.getMessage());
        }
        return url.toString();
    }

    private void appendMarker(StringBuilder url, String color, String label, Res_Ride_Address point) {
        if (point == null || empty(point.getLatitude()) || empty(point.getLongitude())) return;
        url.append("&markers=color:").append(color).append("%7Clabel:").append(label).append("%7C")
                .append(point.getLatitude()).append(",").append(point.getLongitude());
    }

    /**
     * Downloads the ride receipt (GET BASE_URL + "receipt/{rideId}.pdf", with the same
     * headers as the API) into Downloads as Receipt_{bookingId}.pdf through the system download manager.
     */
    public void downloadFile(Activity activity, String rideId, String bookingId) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(Vars.BASE_URL + "receipt/" + rideId + ".pdf"))
                    .addRequestHeader("dbstring", buildDBString(activity))
                    .addRequestHeader("Authorization", buildAccessToken(activity))
                    .setTitle("Receipt " + bookingId)
                    .setMimeType("application/pdf")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Receipt_" + bookingId + ".pdf");
            ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        } catch (Exception e) {
            showToast(activity, e.getMessage());
        }
    }

    // ---- messages ----

    private boolean gone(Context context) {
        return context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    public void showAlertWithTitle(Context context, String title, String message) {
        if (gone(context)) return;
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void showAlertWithOutTitle(Context context, String message) {
        if (gone(context)) return;
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** A short vibration that signals a form error. */
    public void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
            else vibrator.vibrate(200);
        } catch (SecurityException e) {
            BaseSupport.Logger("SingleTonSupport", e.getMessage());
        }
    }
}
