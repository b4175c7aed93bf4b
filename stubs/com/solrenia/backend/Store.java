// Stand-in for the fleet operator's backend (which can't be had here): its in-memory state, seeded from stubs/backend/seed.json.
package com.solrenia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The backend's state: JSON objects whose scalars are all strings, and the answers computed from it. */
final class Store {
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"), D = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final Pattern REL = Pattern.compile("today([+-]\\d+)?( \\d\\d:\\d\\d:\\d\\d)?");
    private static final Pattern IMG = Pattern.compile("[a-z_]+/[\\w.-]+\\.(png|jpg|jpeg)");

    final JsonObject settings, admin, info;
    final JsonArray cities, categories, types, models, banks, fleets, drivers, vehicles, riders, companies, rides, wallet, notifications;
    final Map<String, String> tokens = new HashMap<>(), otps = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    final Map<String, String> imageTypes = new HashMap<>();
    final List<JsonObject> feedback = new ArrayList<>(), driverMessages = new ArrayList<>();
    private int seq = 1000;

    Store() {
        JsonObject s = loadSeed();
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        resolve(s, today);
        settings = s.getAsJsonObject("settings"); admin = s.getAsJsonObject("admin"); info = s.getAsJsonObject("info");
        cities = s.getAsJsonArray("cities"); categories = s.getAsJsonArray("categories");
        types = s.getAsJsonArray("vehicle_types"); models = s.getAsJsonArray("models"); banks = s.getAsJsonArray("banks");
        fleets = s.getAsJsonArray("fleets"); drivers = s.getAsJsonArray("drivers"); vehicles = s.getAsJsonArray("vehicles");
        riders = s.getAsJsonArray("riders"); companies = s.getAsJsonArray("companies"); rides = s.getAsJsonArray("rides");
        wallet = s.getAsJsonArray("wallet"); notifications = s.getAsJsonArray("notifications");
    }

    /** Reads stubs/backend/seed.json from the working directory, else backend/seed.json from the class path. */
    private JsonObject loadSeed() {
        try {
            Path f = Paths.get("stubs", "backend", "seed.json");
            InputStream in = Files.exists(f) ? Files.newInputStream(f) : Store.class.getResourceAsStream("/backend/seed.json");
            if (in == null) throw new IllegalStateException("seed.json not found (stubs/backend/seed.json or class path backend/seed.json)");
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new JsonParser().parse(r).getAsJsonObject(); // lenient: allows the first-line comment
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Turns "today-N[ HH:mm:ss]" values into dates and makes a PNG for every seeded image name. */
    private void resolve(JsonElement e, LocalDate today) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet())) {
                JsonElement v = o.get(k);
                if (v.isJsonPrimitive()) o.add(k, new JsonPrimitive(fix(v.getAsString(), today))); else resolve(v, today);
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++)
                if (a.get(i).isJsonPrimitive()) a.set(i, new JsonPrimitive(fix(a.get(i).getAsString(), today))); else resolve(a.get(i), today);
        }
    }

    private String fix(String v, LocalDate today) {
        Matcher m = REL.matcher(v);
        if (m.matches()) {
            LocalDate d = today.plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1)));
            return m.group(2) == null ? d.format(D) : d.format(D) + m.group(2);
        }
        if (IMG.matcher(v).matches() && !images.containsKey(v)) putImage(v, Media.png(48, 48, v.hashCode()), "image/png");
        return v;
    }

    // ---- small helpers ----
    static String now() { return LocalDateTime.now(ZoneOffset.UTC).format(DT); }
    String nextId() { return String.valueOf(++seq); }

    void putImage(String name, byte[] data, String type) { images.put(name, data); imageTypes.put(name, type); }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(String v) {
        try { return Double.parseDouble(v.trim()); } catch (RuntimeException e) { return 0; }
    }

    static String money(double d) { return String.format(Locale.US, "%.2f", d); }
    static String one(double d) { return String.format(Locale.US, "%.1f", d); }

    /** A JSON object from key/value pairs; values other than JSON elements become strings ("" for null). */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : new JsonPrimitive(v == null ? "" : String.valueOf(v)));
        }
        return o;
    }

    static JsonObject find(JsonArray a, String key, String val) {
        for (JsonElement e : a) if (s(e.getAsJsonObject(), key).equals(val)) return e.getAsJsonObject();
        return null;
    }

    static List<JsonObject> where(JsonArray a, Predicate<JsonObject> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) if (p.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        return l;
    }

    static JsonArray arr(List<JsonObject> l) { JsonArray a = new JsonArray(); l.forEach(a::add); return a; }

    /** Stored image value "folder/file"; an empty value gives the bare "folder/". */
    static String withFolder(String folder, String v) {
        v = v == null ? "" : v.trim();
        return v.startsWith(folder + "/") ? v : folder + "/" + v;
    }

    // ---- fleets ----
    JsonObject fleetByToken(String token) {
        String id = tokens.get(token);
        return id == null ? null : find(fleets, "id", id);
    }

    String issueToken(JsonObject fleet) {
        String t = java.util.UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, s(fleet, "id"));
        return t;
    }

    static final String[][] FLEET_STATUS = {{"", ""}, {"Documents required", "Upload your company documents to start."},
            {"Waiting for approval", "Your documents are being reviewed."}, {"Approved", "Your fleet account is active."},
            {"Rejected", "Your documents were rejected. Update them and send them again."},
            {"Disabled", "Your fleet account is disabled. Please contact support."},
            {"Changes pending", "Your changes must be sent for approval."}};

    JsonObject fleetProfile(JsonObject f) {
        JsonObject p = f.deepCopy();
        p.remove("password"); p.remove("fcm_token"); p.remove("device_id");
        JsonObject city = find(cities, "id", s(f, "town"));
        p.addProperty("town_name", s(city, "city"));
        int st = (int) num(s(f, "status"));
        p.addProperty("status_title", st >= 1 && st <= 6 ? FLEET_STATUS[st][0] : "");
        p.addProperty("status_message", st >= 1 && st <= 6 ? FLEET_STATUS[st][1] : "");
        return p;
    }

    /** Whether a record other than except holds this value under key (case ignored). */
    static boolean uses(JsonArray records, String key, String value, JsonObject except) {
        for (JsonElement e : records) if (e != except && s(e.getAsJsonObject(), key).equalsIgnoreCase(value.trim())) return true;
        return false;
    }

    // ---- drivers ----
    List<JsonObject> fleetDrivers(JsonObject f) { return where(drivers, d -> s(d, "fleet_id").equals(s(f, "id"))); }

    JsonObject driverOf(JsonObject f, String id) {
        JsonObject d = find(drivers, "id", id);
        return d != null && s(d, "fleet_id").equals(s(f, "id")) ? d : null;
    }

    JsonObject vehicleOfDriver(String driverId) {
        return driverId.isEmpty() ? null : find(vehicles, "driver_id", driverId);
    }

    String fullName(JsonObject d) { return (s(d, "name") + " " + s(d, "surname")).trim(); }

    String categoryNames(String ids) {
        List<String> names = new ArrayList<>();
        for (String id : ids.split(",")) { JsonObject c = find(categories, "id", id.trim()); if (c != null) names.add(s(c, "name")); }
        return String.join(", ", names);
    }

    /** Rating average of finished rides (0 when none). */
    static String rating(List<JsonObject> rs) {
        double sum = 0; int n = 0;
        for (JsonObject r : rs) { double v = num(s(r, "driver_rating")); if (s(r, "booking_status").equals("9") && v > 0) { sum += v; n++; } }
        return one(n == 0 ? 0 : sum / n);
    }

    List<JsonObject> ridesOf(String driverId) { return where(rides, r -> s(r, "driver_id").equals(driverId)); }

    List<JsonObject> fleetRides(JsonObject f) { return where(rides, r -> { JsonObject d = find(drivers, "id", s(r, "driver_id")); return d != null && s(d, "fleet_id").equals(s(f, "id")); }); }

    static List<JsonObject> inMonth(List<JsonObject> rs, int month, int year) {
        String pre = String.format(Locale.US, "%04d-%02d", year, month);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : rs) if (s(r, "booking_time").startsWith(pre)) l.add(r);
        return l;
    }

    JsonObject driverListItem(JsonObject d, String rating) {
        JsonObject v = vehicleOfDriver(s(d, "id"));
        return o("id", s(d, "id"), "id_no", s(d, "id_no"), "name", fullName(d), "image", s(d, "image"), "ccp", s(d, "ccp"),
                "phone", s(d, "phone"), "email", s(d, "email"), "driver_status", s(d, "driver_status"), "online_status", s(d, "online_status"),
                "register_date", s(d, "register_date"), "licence_number", s(d.getAsJsonObject("licence"), "dl_number"),
                "wallet_amount", s(d, "wallet_amount"), "rating", rating, "device_id", s(d, "device_id"),
                "cab_id", s(v, "cab_id"), "cab_number", s(v, "cab_number"));
    }

    JsonObject driverDetail(JsonObject d) {
        List<JsonObject> rs = ridesOf(s(d, "id"));
        JsonObject v = vehicleOfDriver(s(d, "id"));
        JsonObject cab = v != null ? cabDetail(v) : o("cab_id", "", "cab_number", "", "model_id", "", "model_name", "", "year", "", "cab_color", "",
                "city_id", "", "city_name", "", "vehicle_type_id", "", "vehicle_type_name", "", "vehicle_image", "", "capacity", "", "cab_marker", "",
                "vehicle_document", "documents/", "vehicle_insurance", "documents/", "vehicle_photo_front", "documents/", "vehicle_photo_rear", "documents/",
                "passenger_liability", "documents/", "vehicle_status", "", "driver_id", "", "driver_id_no", "", "driver_name", "", "driver_phone", "", "driver_image", "");
        cab.addProperty("category", s(d, "categories"));
        cab.addProperty("category_name", categoryNames(s(d, "categories")));
        JsonObject t = totals(rs);
        JsonObject stats = o("rating", rating(rs), "completed_ride", s(t, "completed_rides"), "total_duration", s(t, "total_duration"),
                "total_distance", s(t, "total_distance"), "acceptance_rate", s(t, "acceptance_rate"), "rejected_rides", s(t, "rejected_rides"),
                "cancelled_rides", s(t, "cancelled_rides"));
        JsonObject r = o("id", s(d, "id"), "id_no", s(d, "id_no"), "name", s(d, "name"), "surname", s(d, "surname"), "fullName", fullName(d));
        for (String k : new String[]{"ccp", "phone", "email", "email_verified", "image", "address", "address_image", "city", "state", "gender",
                "id_card", "dob", "driver_status", "online_status", "wallet_amount", "country_short_name"})
            r.addProperty(k, s(d, k));
        r.add("licence_info", d.getAsJsonObject("licence").deepCopy());
        r.add("account_info", d.getAsJsonObject("account").deepCopy());
        r.add("cab_info", cab);
        r.add("stats_info", stats);
        r.add("withdraw_req", d.getAsJsonArray("withdraw_req").deepCopy());
        return r;
    }

    // ---- vehicles ----
    JsonObject cabList(JsonObject v) {
        JsonObject m = find(models, "id", s(v, "model_id")), t = find(types, "id", s(v, "vehicle_type_id")), d = find(drivers, "id", s(v, "driver_id"));
        return o("cab_id", s(v, "cab_id"), "cab_number", s(v, "cab_number"), "model_id", s(v, "model_id"), "model_name", s(m, "name"),
                "year", s(v, "year"), "cab_color", s(v, "cab_color"), "vehicle_type_id", s(v, "vehicle_type_id"), "vehicle_type_name", s(t, "name"),
                "vehicle_photo_front", s(v, "vehicle_photo_front"), "cab_marker", s(t, "cab_marker"), "vehicle_status", s(v, "vehicle_status"),
                "driver_id", d == null ? "" : s(d, "id"), "driver_id_no", s(d, "id_no"), "driver_name", d == null ? "" : fullName(d),
                "driver_phone", s(d, "phone"), "driver_image", s(d, "image"));
    }

    JsonObject cabDetail(JsonObject v) {
        JsonObject c = cabList(v), t = find(types, "id", s(v, "vehicle_type_id")), city = find(cities, "id", s(v, "city_id"));
        c.addProperty("city_id", s(v, "city_id"));
        c.addProperty("city_name", s(city, "city"));
        c.addProperty("category", s(v, "category"));
        c.addProperty("category_name", categoryNames(s(v, "category")));
        c.addProperty("vehicle_image", s(t, "image"));
        c.addProperty("capacity", s(t, "capacity"));
        for (String k : new String[]{"vehicle_document", "vehicle_insurance", "vehicle_photo_rear", "passenger_liability"}) c.addProperty(k, s(v, k));
        return c;
    }

    // ---- rides and earnings ----
    /** Fare parts a ride's record may hold besides ride_fare, taxes, toll_fare and waiting_charges (absent: 0). */
    static final String[] CHARGES = {"surge_fare", "time_charges", "peak_time_charge", "night_time_charge", "destination_change_fare", "round_off",
            "extra_km_fare", "extra_min_fare"};

    static double amount(JsonObject r) {
        if (!s(r, "booking_status").equals("9")) return 0;
        double a = num(s(r, "ride_fare")) + num(s(r, "taxes")) + num(s(r, "toll_fare")) + num(s(r, "waiting_charges")) - num(s(r, "discount"));
        for (String k : CHARGES) a += num(s(r, k));
        return a;
    }

    static boolean cancelled(JsonObject r) { String b = s(r, "booking_status"); return b.equals("6") || b.equals("7") || b.equals("8"); }

    /** Totals of a set of rides, keys as in Res_Driver_Total_Earning. Duration in minutes, distance in km. */
    static JsonObject totals(List<JsonObject> rs) {
        int done = 0, canc = 0, rej = 0; double earn = 0, dur = 0, dist = 0;
        for (JsonObject r : rs) {
            if (s(r, "booking_status").equals("9")) { done++; earn += amount(r); dur += num(s(r, "trip_time")); dist += num(s(r, "distance")); }
            else if (cancelled(r)) canc++;
            else if (s(r, "booking_status").equals("10")) rej++;
        }
        int total = rs.size();
        return o("total_ride", total, "completed_rides", done, "cancelled_rides", canc, "rejected_rides", rej, "total_earning", money(earn),
                "total_duration", (long) dur, "total_distance", one(dist), "overall_rating", rating(rs),
                "acceptance_rate", total == 0 ? "0" : String.valueOf(Math.round((done + canc) * 100.0 / total)));
    }

    static String bookingId(String rideId) { return rideId.isEmpty() || rideId.equals("0") ? "" : "BK" + rideId; }

    JsonObject rideListItem(JsonObject r) {
        JsonObject v = find(vehicles, "cab_id", s(r, "cab_id")), t = find(types, "id", s(v, "vehicle_type_id"));
        boolean done = s(r, "booking_status").equals("9");
        return o("id", s(r, "id"), "booking_time", s(r, "booking_time"), "booking_status", s(r, "booking_status"),
                "s_address", s(r, "s_address"), "d_address", s(r, "d_address"), "actual_s_address", s(r, "actual_s_address"),
                "actual_d_address", s(r, "actual_d_address"), "category_id", s(r, "category_id"), "ride_type", s(r, "ride_type"),
                "vehicle_type_name", s(t, "name"), "fare", done ? money(amount(r)) : money(num(s(r, "estimated_fare"))));
    }

    /** A route as the app reads it: an end the ride has no address for is an empty string. */
    private static JsonObject route(String src, String dst, String root) {
        return o("source", src.isEmpty() ? "" : o("address", src), "destination", dst.isEmpty() ? "" : o("address", dst), "map_root", root);
    }

    /** One ride as RideDetailsActivity reads it (data.rides[0]). */
    JsonObject rideDetail(JsonObject r) {
        String st = s(r, "booking_status"), id = s(r, "id");
        boolean done = st.equals("9");
        JsonObject d = find(drivers, "id", s(r, "driver_id")), v = find(vehicles, "cab_id", s(r, "cab_id"));
        JsonObject m = find(models, "id", s(v, "model_id")), t = find(types, "id", s(v, "vehicle_type_id")), rider = find(riders, "id", s(r, "rider_id"));
        JsonObject f = d == null ? null : find(fleets, "id", s(d, "fleet_id"));
        double amt = amount(r), comm = amt * num(s(d, "commission").isEmpty() ? s(f, "commission") : s(d, "commission")) / 100;
        String pay = s(r, "payment");
        JsonObject x = o("id", id, "booking_id", bookingId(id), "rider_id", s(r, "rider_id"), "company_id", s(r, "company_id").isEmpty() ? "0" : s(r, "company_id"),
                "ride_type", s(r, "ride_type"), "booking_status", st, "booking_time", s(r, "booking_time"), "country_short_name", s(d, "country_short_name"),
                "booking_for_name", s(r, "booking_for_name"), "booking_for_phone", s(r, "booking_for_phone"), "category_id", s(r, "category_id"),
                "estimated_fare", done && s(r, "estimated_fare").isEmpty() ? money(amt) : money(num(s(r, "estimated_fare"))),
                "estimated_distance", s(r, "estimated_distance").isEmpty() ? s(r, "distance") : s(r, "estimated_distance"),
                "rider_rating", s(r, "rider_rating").isEmpty() ? "0" : s(r, "rider_rating"));
        x.add("user_info", rider == null ? new JsonPrimitive("") : o("name", s(rider, "name"), "ccp", s(rider, "ccp"), "mobile", s(rider, "mobile"), "image", s(rider, "image")));
        JsonObject c = find(companies, "id", s(r, "company_id"));
        x.add("company_info", c == null ? new JsonPrimitive("") : o("name", s(c, "name"), "ccp", s(c, "ccp"), "mobile", s(c, "mobile"), "image", s(c, "image")));
        x.add("driver_info", o("fullname", d == null ? "" : fullName(d), "ccp", s(d, "ccp"), "mobile", s(d, "phone")));
        x.add("vehicle_info", o("make", s(m, "make"), "model", s(m, "name"), "number", s(v, "cab_number"), "color", s(v, "cab_color"), "year", s(v, "year")));
        x.add("vehicle_type_info", o("display_name", s(t, "name"), "image", s(t, "image")));
        x.add("card_info", o("card_no", pay.equals("card") ? s(rider, "card_no") : ""));
        x.add("trip_info", o("distance", done ? s(r, "distance") : "0", "trip_time", done ? s(r, "trip_time") : "0", "wait_time", done ? s(r, "wait_time") : "0",
                "discount", money(num(s(r, "discount"))), "amount", money(amt)));
        JsonObject fb = o("ride_fare", money(num(s(r, "ride_fare"))), "taxes", money(num(s(r, "taxes"))), "waiting_charges", money(num(s(r, "waiting_charges"))),
                "cancellation_charge", money(num(s(r, "cancel_charge"))), "toll_fare", money(num(s(r, "toll_fare"))), "commission", money(comm));
        for (String k : CHARGES) fb.addProperty(k, money(num(s(r, k))));
        x.add("fare_breakup", fb);
        x.add("payment_details", o("card_payment", money(pay.equals("card") ? amt : 0), "cash_payment", money(pay.equals("cash") ? amt : 0),
                "wallet_payment", money(pay.equals("wallet") ? amt : 0)));
        x.add("offer", new JsonObject());
        x.add("rental", !s(r, "category_id").equals("2") ? new JsonPrimitive("") : o("package_name", s(r, "package_name"), "start_reading", s(r, "start_reading"),
                "end_reading", s(r, "end_reading"), "start_reading_image", s(r, "start_reading_image"), "end_reading_image", s(r, "end_reading_image")));
        x.add("cancellation_info", s(r, "cancel_reason").isEmpty() ? new JsonPrimitive("") : o("cancellation_charge", money(num(s(r, "cancel_charge"))),
                "cancellation_reason", s(r, "cancel_reason"), "cancelled_time", s(r, "cancelled_time"), "cancel_payment_status", s(r, "cancel_payment_status")));
        x.add("estimated_address", route(s(r, "s_address"), s(r, "d_address"), s(r, "map_root")));
        x.add("actual_address", route(s(r, "actual_s_address").isEmpty() ? s(r, "s_address") : s(r, "actual_s_address"),
                s(r, "actual_d_address").isEmpty() ? s(r, "d_address") : s(r, "actual_d_address"), s(r, "map_root")));
        return x;
    }

    JsonObject dashboard(JsonObject f) {
        List<JsonObject> rs = fleetRides(f), ds = fleetDrivers(f);
        List<JsonObject> vs = where(vehicles, v -> s(v, "fleet_id").equals(s(f, "id")));
        JsonObject t = totals(rs);
        int[] dc = new int[8];
        for (JsonObject d : ds) {
            String st = s(d, "driver_status"), on = s(d, "online_status");
            int i = st.equals("1") || st.equals("6") ? 0 : st.equals("2") ? 1 : st.equals("3") ? 2 : st.equals("4") ? 3 : 4;
            dc[i]++;
            if (i == 2 && on.equals("2")) dc[5]++;
            if (i == 2 && on.equals("0")) dc[6]++;
        }
        int[] vc = new int[4];
        for (JsonObject v : vs) {
            String st = s(v, "vehicle_status");
            vc[st.equals("3") ? (s(v, "driver_id").isEmpty() ? 1 : 0) : st.equals("2") ? 2 : st.equals("4") ? 3 : 2]++;
        }
        JsonArray months = new JsonArray();
        YearMonth cur = YearMonth.now(ZoneOffset.UTC);
        for (int i = 5; i >= 0; i--) {
            YearMonth ym = cur.minusMonths(i);
            JsonObject mt = totals(inMonth(rs, ym.getMonthValue(), ym.getYear()));
            months.add(o("month", ym.getMonthValue(), "year", ym.getYear(), "earnings", s(mt, "total_earning"), "total_trips", s(mt, "completed_rides"),
                    "total_rating", s(mt, "overall_rating")));
        }
        return o("total_trips", s(t, "completed_rides"), "total_duration", s(t, "total_duration"), "total_earning", s(t, "total_earning"),
                "total_distance", s(t, "total_distance"), "total_rating", s(t, "overall_rating"),
                "drivers", o("total_driver", ds.size(), "status_new", dc[0], "status_pending", dc[1], "status_active", dc[2], "status_rejected", dc[3],
                        "status_deactivate", dc[4], "status_on_trip", dc[5], "status_offline", dc[6]),
                "vehicle", o("total_vehicle", vs.size(), "status_assigned", vc[0], "status_unassigned", vc[1], "status_pending", vc[2], "status_rejected", vc[3]),
                "earning_details", months);
    }

    JsonObject fleetMonth(JsonObject f, int month, int year) {
        List<JsonObject> rs = inMonth(fleetRides(f), month, year);
        JsonObject t = totals(rs);
        JsonArray days = new JsonArray();
        for (int day = 1; day <= YearMonth.of(year, month).lengthOfMonth(); day++) {
            String pre = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
            double e = 0;
            for (JsonObject r : rs) if (s(r, "booking_time").startsWith(pre)) e += amount(r);
            days.add(o("day", day, "earnings", money(e)));
        }
        return o("month", month, "year", year, "total_ride", s(t, "total_ride"), "completed_ride", s(t, "completed_rides"),
                "total_earning", s(t, "total_earning"), "total_duration", s(t, "total_duration"), "total_distance", s(t, "total_distance"),
                "acceptance_rate", s(t, "acceptance_rate"), "earning_details", days);
    }

    JsonObject driverTotals(JsonObject d) {
        JsonObject t = totals(ridesOf(s(d, "id")));
        List<JsonObject> referrals = where(wallet, w -> s(w, "driver_id").equals(s(d, "id")) && s(w, "type").equals("REFERRAL"));
        double ref = 0;
        for (JsonObject w : referrals) ref += num(s(w, "amount"));
        t.addProperty("referral_count", String.valueOf(referrals.size()));
        t.addProperty("referral_earnings", money(ref));
        t.addProperty("balance", s(d, "wallet_amount"));
        return t;
    }

    JsonObject performance(JsonObject f, int month, int year) {
        JsonArray ds = new JsonArray();
        for (JsonObject d : fleetDrivers(f)) ds.add(driverListItem(d, rating(inMonth(ridesOf(s(d, "id")), month, year))));
        return o("month", month, "year", year, "rating", rating(inMonth(fleetRides(f), month, year)), "drivers", ds);
    }

    // ---- wallet and notifications ----
    List<JsonObject> walletHistory(String driverId, String start, String end) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject w : where(wallet, w -> s(w, "driver_id").equals(driverId))) {
            String day = s(w, "date").length() >= 10 ? s(w, "date").substring(0, 10) : s(w, "date");
            if ((!start.isEmpty() && day.compareTo(start) < 0) || (!end.isEmpty() && day.compareTo(end) > 0)) continue;
            l.add(o("id", s(w, "id"), "type", s(w, "type"), "booking_id", bookingId(s(w, "ride_id")), "transaction_id", s(w, "transaction_id"),
                    "payment_mode", s(w, "payment_mode"), "amount", s(w, "amount"), "date", s(w, "date"), "ride_id", s(w, "ride_id")));
        }
        l.sort(Comparator.comparing((JsonObject w) -> s(w, "date")).reversed());
        return l;
    }

    void addWallet(JsonObject d, String type, String mode, double amt, String txn) {
        wallet.add(o("id", nextId(), "driver_id", s(d, "id"), "type", type, "ride_id", "", "transaction_id", txn, "payment_mode", mode,
                "amount", money(amt), "date", now()));
    }

    List<JsonObject> fleetNotifications(JsonObject f) {
        List<JsonObject> l = where(notifications, n -> s(n, "fleet_id").isEmpty() || s(n, "fleet_id").equals(s(f, "id")));
        l.sort(Comparator.comparing((JsonObject n) -> s(n, "created_at")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : l) out.add(o("id", s(n, "id"), "created_at", s(n, "created_at"), "image", s(n, "image"), "web_url", s(n, "web_url"),
                "title", s(n, "title"), "message", s(n, "message")));
        return out;
    }
}
