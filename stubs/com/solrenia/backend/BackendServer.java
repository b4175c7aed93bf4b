// Stand-in for the fleet operator's backend (which can't be had here): a small HTTP server on 127.0.0.1 for the app's REST API and image upload.
package com.solrenia.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.solrenia.backend.Store.arr;
import static com.solrenia.backend.Store.find;
import static com.solrenia.backend.Store.money;
import static com.solrenia.backend.Store.num;
import static com.solrenia.backend.Store.o;
import static com.solrenia.backend.Store.s;
import static com.solrenia.backend.Store.where;
import static com.solrenia.backend.Store.withFolder;

/**
 * The REST API of utils/RetrofitObjectAPI and the image upload (POST /web/package/s3.php), answered from an
 * in-memory {@link Store} seeded from stubs/backend/seed.json. Every answer is HTTP 200 with a JSON envelope
 * {"status","message","data"} whose scalars are strings; unknown paths get 404, driver creates 500 and every request 503 when a test asks.
 * Files: GET /uploads/&lt;image_name&gt;, GET /staticmap?... (PNG) and GET /receipt/&lt;ride_id&gt;.pdf.
 */
public final class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Store st = new Store();
    private final Set<String> paidTxns = new HashSet<>();
    private final Map<String, JsonObject> checkouts = new HashMap<>();
    private volatile boolean paymentsPaid, failing;
    private volatile boolean createRepliesFail;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a server with freshly seeded state on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) {
        try {
            BackendServer b = new BackendServer(port);
            b.http.start();
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }
    public String uploadUrl() { return baseUrl() + "web/package/s3.php"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** For tests only: while set, every request is refused with HTTP 503 and not carried out, as by a server that is down. */
    public void setFailing(boolean down) { failing = down; }

    /** For tests only: whether the payment provider reports payments as paid (default: unpaid). */
    public void setPaymentsPaid(boolean paid) { paymentsPaid = paid; }

    /** For tests: driver/profile/create-profile still stores the driver but answers HTTP 500, as a reply lost on its way back. */
    public void setCreateRepliesFail(boolean fail) { createRepliesFail = fail; }

    /** For tests: the feedback stored through fleet/profile/app_feedback, oldest first. */
    public List<JsonObject> feedback() {
        synchronized (st) { return new ArrayList<>(st.feedback); }
    }

    /** Messages sent to drivers through fleet/profile/fleet-notify (fleet_id, driver_id, message, sent_at), oldest first. */
    public List<JsonObject> driverMessages() {
        synchronized (st) { return new ArrayList<>(st.driverMessages); }
    }

    /** For tests: a copy of the stored vehicle with this number, or null. */
    public JsonObject vehicle(String cabNumber) {
        synchronized (st) { JsonObject v = find(st.vehicles, "cab_number", cabNumber); return v == null ? null : v.deepCopy(); }
    }

    /** For tests: the content type an image is stored with, or null. */
    public String imageType(String name) {
        synchronized (st) { return st.imageTypes.get(name); }
    }

    /** For tests: sets one app setting (fleet/account/app-setting). */
    public void setSetting(String key, String value) {
        synchronized (st) { st.settings.addProperty(key, value); }
    }

    /** For tests: sets a field of the driver with this id, as the operator's back office does (e.g. its status). */
    public void setDriver(String id, String key, String value) {
        synchronized (st) { find(st.drivers, "id", id).addProperty(key, value); }
    }

    /** For tests only: a copy of the fleet with this email as the server holds it, or null. */
    public JsonObject fleet(String email) {
        synchronized (st) { JsonObject x = find(st.fleets, "company_email", email); return x == null ? null : x.deepCopy(); }
    }

    /** For tests only: sets a field of the fleet with this email, as the operator's back office does (e.g. its review status). */
    public void setFleet(String email, String key, String value) {
        synchronized (st) { find(st.fleets, "company_email", email).addProperty(key, value); }
    }

    /** For tests only: the last code fleet/account/otp-verify sent to this number (what the SMS would carry), or null. */
    public String otp(String ccp, String telNo) {
        synchronized (st) { return st.otps.get(ccp + telNo); }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 6979);
        System.out.println("Fleet backend stand-in at " + b.baseUrl() + " (upload: " + b.uploadUrl() + ")");
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----
    private static final class Raw {
        final byte[] data; final String type;
        Raw(byte[] data, String type) { this.data = data; this.type = type; }
    }

    private static final class Req {
        final String method, path, token, contentType;
        final Map<String, String> q, f;
        final byte[] body;
        String[] p;
        JsonObject fleet;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase();
            String raw = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
            path = URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8");
            q = form(ex.getRequestURI().getRawQuery());
            body = ex.getRequestBody().readAllBytes();
            contentType = ex.getRequestHeaders().getFirst("Content-Type");
            f = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
                    ? form(new String(body, StandardCharsets.UTF_8)) : new HashMap<>();
            String a = ex.getRequestHeaders().getFirst("Authorization");
            token = a == null ? "" : a.trim().replaceFirst("(?i)^Bearer\\s+", "");
        }

        String q(String k) { return q.getOrDefault(k, ""); }
        String f(String k) { return f.getOrDefault(k, ""); }

        /** Matches method and path; "{}" segments are captured into p. */
        boolean is(String m, String pattern) {
            if (!method.equals(m)) return false;
            String[] a = pattern.split("/"), b = path.split("/", -1);
            if (a.length != b.length) return false;
            List<String> cap = new ArrayList<>();
            for (int i = 0; i < a.length; i++) {
                if (a[i].equals("{}")) cap.add(b[i]);
                else if (!a[i].equals(b[i])) return false;
            }
            p = cap.toArray(new String[0]);
            return true;
        }
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private void handle(HttpExchange ex) throws IOException {
        if (failing) {
            ex.sendResponseHeaders(503, -1);
            ex.close();
            return;
        }
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Req r = new Req(ex);
            Object res;
            synchronized (st) { res = route(r); }
            if (res instanceof Raw) { out = ((Raw) res).data; type = ((Raw) res).type; }
            else if (res == null) { code = 404; out = json(fail("Not found: " + r.method + " /" + r.path)); }
            else out = json((JsonElement) res);
            if (createRepliesFail && r.is("POST", "driver/profile/create-profile")) code = 500;
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = json(fail("Server error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static byte[] json(JsonElement e) { return GSON.toJson(e).getBytes(StandardCharsets.UTF_8); }

    private static JsonObject ok(String msg, JsonElement data) {
        JsonObject r = o("status", "true", "message", msg);
        if (data != null) r.add("data", data);
        return r;
    }

    private static JsonObject ok(String msg) { return ok(msg, null); }

    /** A business error: status "false" and a message, no data (the app's classes keep their defaults). */
    private static JsonObject fail(String msg) { return o("status", "false", "message", msg); }

    private static JsonObject page(List<JsonObject> all, Req r) {
        int size = (int) num(r.q("pageSize")), cur = Math.max(0, (int) num(r.q("currentPage")));
        if (size <= 0) size = 10;
        int from = Math.min(all.size(), cur * size), to = Math.min(all.size(), from + size);
        return o("currentPage", cur, "pageSize", size, "totalHits", all.size(), "totalPages", (all.size() + size - 1) / size,
                "result", arr(all.subList(from, to)));
    }

    /** The address at one end of a ride's route, "" where the ride has none. */
    private static String address(JsonObject route, String end) {
        return route.get(end).isJsonObject() ? s(route.getAsJsonObject(end), "address") : "";
    }

    private static boolean open(Req r) {
        String p = r.path;
        return p.startsWith("master/") || p.startsWith("fleet/account/")
                || p.equals("driver/account/check-account") || r.method.equals("GET")
                && (p.startsWith("uploads/") || p.equals("staticmap") || p.startsWith("receipt/"));
    }

    private static String digits(String phone) { return phone.replaceAll("\\D", "").replaceFirst("^0+", ""); }

    private static boolean samePhone(JsonObject x, String ccpKey, String telKey, String ccp, String tel) {
        String t = digits(tel), own = digits(s(x, telKey));
        return !t.isEmpty() && (own.equals(t) || (digits(s(x, ccpKey)) + own).equals(t)) && (ccp.isEmpty() || digits(ccp).equals(digits(s(x, ccpKey))));
    }

    private static int[] monthYear(String m, String y) {
        int month = (int) num(m), year = (int) num(y);
        return month < 1 || month > 12 || year < 1970 || year > 9999 ? null : new int[]{month, year};
    }

    private static boolean isDate(String v) {
        try { LocalDate.parse(v, Store.D); return true; } catch (RuntimeException e) { return false; }
    }

    private static final Set<String> STATUSES = new HashSet<>(Arrays.asList("1", "2", "3", "4", "5", "6"));

    // ---- routes ----
    private Object route(Req r) {
        r.fleet = st.fleetByToken(r.token);
        if (!open(r) && r.fleet == null) return fail("Your session has expired. Please log in again.");
        JsonObject f = r.fleet;
        Object res;
        if ((res = master(r)) != null || (res = account(r)) != null || (res = profile(r, f)) != null || (res = drivers(r, f)) != null
                || (res = vehicles(r, f)) != null || (res = payments(r, f)) != null) return res;
        return files(r);
    }

    private Object master(Req r) {
        if (r.is("GET", "master/datetime")) return ok("", o("datetime", Store.now()));
        if (r.is("GET", "master/city")) {
            JsonArray a = new JsonArray();
            for (JsonElement e : st.cities) { JsonObject c = e.getAsJsonObject(); a.add(o("id", s(c, "id"), "city", s(c, "city"), "country", s(c, "country"))); }
            return ok("", a);
        }
        if (r.is("GET", "master/bank")) { // the app's suggestion item (Res_Bank_Lookup_Info) shows bank_name
            JsonArray a = new JsonArray();
            for (JsonElement e : st.banks) { JsonObject b = e.getAsJsonObject(); a.add(o("bank_name", s(b, "name"))); }
            return ok("", a);
        }
        if (r.is("GET", "master/info/{}")) {
            JsonObject i = st.info.has(r.p[0]) ? st.info.getAsJsonObject(r.p[0]) : null;
            return i == null ? fail("Page not found") : ok("", o("content", s(i, "content")));
        }
        if (r.is("GET", "master/admin-info")) return ok("", st.admin.deepCopy());
        if (r.is("GET", "fleet/account/app-setting")) return ok("", st.settings.deepCopy());
        if (r.is("GET", "master/category/{}")) {
            JsonObject c = find(st.cities, "id", r.p[0]);
            if (c == null) return fail("City not found");
            JsonArray vt = new JsonArray(), ct = new JsonArray();
            for (String id : c.getAsJsonObject("types").keySet()) {
                JsonObject t = find(st.types, "id", id);
                vt.add(o("id", id, "name", s(t, "name"), "image", s(t, "image"), "available", s(c.getAsJsonObject("types"), id), "cab_marker", s(t, "cab_marker")));
            }
            for (JsonElement e : st.categories) ct.add(o("id", s(e.getAsJsonObject(), "id"), "name", s(e.getAsJsonObject(), "name"), "selection", "0", "enable", "0"));
            return ok("", o("vehicle_type", vt, "category_type", ct));
        }
        if (r.is("GET", "master/model/{}")) {
            JsonArray a = new JsonArray();
            for (JsonObject m : where(st.models, m -> s(m, "vehicle_type_id").equals(r.p[0])))
                a.add(o("id", s(m, "id"), "name", s(m, "name"), "image", s(m, "image")));
            return ok("", a);
        }
        return null;
    }

    private JsonObject fleetByLogin(String email, String tel) {
        for (JsonElement e : st.fleets) {
            JsonObject x = e.getAsJsonObject();
            if (!email.isEmpty() ? s(x, "company_email").equalsIgnoreCase(email) : samePhone(x, "country_code", "company_phone", "", tel)) return x;
        }
        return null;
    }

    private Object account(Req r) {
        if (r.is("POST", "fleet/account/login")) {
            JsonObject x = fleetByLogin(r.f("email").trim(), r.f("tel_no"));
            if (x == null || r.f("password").isEmpty() || !s(x, "password").equals(r.f("password"))) return fail("Invalid email/phone number or password");
            x.addProperty("device_id", r.f("device_id"));
            JsonObject d = st.fleetProfile(x);
            d.addProperty("access_token", st.issueToken(x));
            return ok("Login successful", d);
        }
        if (r.is("POST", "fleet/account/otp-verify")) {
            if (digits(r.f("tel_no")).isEmpty()) return fail("Enter a phone number");
            String code = String.format("%04d", new java.util.Random().nextInt(10000));
            st.otps.put(r.f("ccp") + r.f("tel_no"), code);
            System.out.println("[backend] OTP for " + r.f("ccp") + " " + r.f("tel_no") + ": " + code);
            return ok("OTP sent to " + r.f("ccp") + " " + r.f("tel_no"), o("otp", code));
        }
        if (r.is("POST", "fleet/account/check-account")) {
            String email = r.f("email").trim(), tel = r.f("tel_no").trim();
            if (!email.isEmpty()) return Store.uses(st.fleets, "company_email", email, r.fleet) ? fail("This email is already registered") : ok("Available");
            if (tel.isEmpty()) return fail("Enter an email or phone number");
            for (JsonElement e : st.fleets)
                if (e != r.fleet && samePhone(e.getAsJsonObject(), "country_code", "company_phone", r.f("ccp"), tel)) return fail("This phone number is already registered");
            return ok("Available");
        }
        if (r.is("POST", "driver/account/check-account")) {
            String email = r.f("email").trim(), tel = r.f("tel_no").trim();
            if (!email.isEmpty()) return Store.uses(st.drivers, "email", email, null) ? fail("This email is already registered to a driver") : ok("Available");
            if (tel.isEmpty()) return fail("Enter an email or phone number");
            for (JsonElement e : st.drivers)
                if (samePhone(e.getAsJsonObject(), "ccp", "phone", r.f("ccp"), tel)) return fail("This phone number is already registered to a driver");
            return ok("Available");
        }
        return null;
    }

    private static final String[] PROFILE_KEYS = {"company_name", "company_logo", "contact_person", "company_reg_no", "company_email", "country_code",
            "company_phone", "alt_email", "alt_phone", "street_1", "street_2", "town", "zip_code", "state", "country", "country_short_name", "bank_name",
            "acc_no", "acc_holder_name", "branch_code", "bank_document", "passenger_liability", "directors_id", "drivers_licence", "status"};

    private Object profile(Req r, JsonObject f) {
        if (r.is("GET", "fleet/profile")) return ok("", st.fleetProfile(f));
        if (r.is("PUT", "fleet/profile/update-profile")) {
            if (r.f.containsKey("company_email") && !r.f("company_email").trim().isEmpty() && Store.uses(st.fleets, "company_email", r.f("company_email"), f))
                return fail("This email is already registered");
            for (JsonElement e : st.fleets)
                if (e != f && r.f.containsKey("company_phone") && samePhone(e.getAsJsonObject(), "country_code", "company_phone", r.f("country_code"), r.f("company_phone")))
                    return fail("This phone number is already registered");
            if (r.f.containsKey("town") && !r.f("town").isEmpty() && find(st.cities, "id", r.f("town")) == null) return fail("Select a valid city");
            for (String k : PROFILE_KEYS) {
                if (!r.f.containsKey(k)) continue;
                String v = r.f(k).trim();
                switch (k) {
                    case "company_logo": if (!v.isEmpty() && !v.equals("logo")) f.addProperty(k, withFolder("company", v)); break;
                    case "passenger_liability": if (!v.isEmpty() && !v.equals("liability")) f.addProperty(k, withFolder("documents", v)); break;
                    case "bank_document": case "directors_id": case "drivers_licence": if (!v.isEmpty()) f.addProperty(k, withFolder("documents", v)); break;
                    // The fleet cannot approve itself: only its current status or "6" (changes to confirm) is taken.
                    case "status": if (v.equals("6")) f.addProperty(k, v); break;
                    default: f.addProperty(k, v);
                }
            }
            f.addProperty("updated_at", Store.now());
            return ok("Profile updated");
        }
        if (r.is("PUT", "fleet/profile/change-password")) {
            if (!s(f, "password").equals(r.f("old_password"))) return fail("Your old password is incorrect");
            if (r.f("new_password").length() < 6) return fail("The new password must have at least 6 characters");
            f.addProperty("password", r.f("new_password"));
            return ok("Password changed");
        }
        if (r.is("PUT", "fleet/profile/request-approval")) {
            if (s(f, "status").equals("3")) return fail("Your account is already approved");
            f.addProperty("status", "2");
            return ok("Sent for approval");
        }
        if (r.is("POST", "fleet/profile/app_feedback")) {
            if (r.f("feedback").trim().isEmpty()) return fail("Enter your feedback");
            JsonObject fb = o("fleet_id", s(f, "id"), "created_at", Store.now());
            for (String k : new String[]{"feedback", "user", "mobile", "email", "app_version", "app_package", "mobile_os", "mobile_os_version", "device_id"})
                fb.addProperty(k, r.f(k));
            st.feedback.add(fb);
            return ok("Thank you for your feedback");
        }
        if (r.is("PUT", "fleet/profile/update-token")) {
            f.addProperty("fcm_token", r.f("fcmToken"));
            f.addProperty("device_id", r.f("device_id"));
            return ok("Token updated");
        }
        if (r.is("POST", "fleet/profile/logout")) {
            st.tokens.remove(r.token);
            return ok("Logged out");
        }
        if (r.is("GET", "fleet/profile/dashboard")) return ok("", st.dashboard(f));
        if (r.is("GET", "fleet/profile/dashboard/{}/{}")) {
            int[] my = monthYear(r.p[0], r.p[1]);
            return my == null ? fail("Invalid month") : ok("", st.fleetMonth(f, my[0], my[1]));
        }
        if (r.is("GET", "fleet/profile/notification")) return ok("", page(st.fleetNotifications(f), r));
        if (r.is("POST", "fleet/profile/fleet-notify")) {
            JsonObject d = st.driverOf(f, r.f("driver_id"));
            if (d == null) return fail("Driver not found");
            if (r.f("message").trim().isEmpty()) return fail("Enter a message");
            st.driverMessages.add(o("fleet_id", s(f, "id"), "driver_id", s(d, "id"), "message", r.f("message"), "sent_at", Store.now()));
            return ok("Message sent");
        }
        return null;
    }

    private Object drivers(Req r, JsonObject f) {
        if (r.is("GET", "driver/profile/driver-list")) {
            JsonArray a = new JsonArray();
            for (JsonObject d : st.fleetDrivers(f)) a.add(st.driverListItem(d, Store.rating(st.ridesOf(s(d, "id")))));
            return ok("", a);
        }
        if (r.is("GET", "driver/profile/driver-list/{}/{}")) {
            int[] my = monthYear(r.p[0], r.p[1]);
            return my == null ? fail("Invalid month") : ok("", st.performance(f, my[0], my[1]));
        }
        if (r.is("POST", "driver/profile/create-profile")) return createDriver(r, f);
        if (!r.path.startsWith("driver/") || !(r.is("GET", "driver/profile/{}") || r.is("GET", "driver/profile/overall-earnings/{}")
                || r.is("GET", "driver/profile/overall-earnings/{}/{}/{}") || r.is("GET", "driver/profile/wallet-history/{}")
                || r.is("GET", "driver/ride/ride-list/{}") || r.is("PUT", "driver/profile/update-profile/{}") || r.is("PUT", "driver/profile/update-category/{}")
                || r.is("PUT", "driver/profile/update-bank/{}") || r.is("PUT", "driver/profile/update-licence/{}")
                || r.is("PUT", "driver/profile/update-account-status/{}") || r.is("PUT", "driver/profile/wallet/{}")
                || r.is("POST", "driver/profile/withdraw-request/{}") || r.is("GET", "driver/ride/fetch-details/{}"))) return null;
        if (r.path.startsWith("driver/ride/fetch-details/")) {
            JsonObject ride = find(st.rides, "id", r.p[0]);
            if (ride == null || st.driverOf(f, s(ride, "driver_id")) == null) return fail("Ride not found");
            JsonArray a = new JsonArray();
            a.add(st.rideDetail(ride));
            return ok("", o("rides", a));
        }
        JsonObject d = st.driverOf(f, r.p[0]);
        if (d == null) return fail("Driver not found");
        String p = r.path;
        if (r.method.equals("GET")) {
            if (p.startsWith("driver/profile/overall-earnings/") && r.p.length == 3) {
                int[] my = monthYear(r.p[1], r.p[2]);
                if (my == null) return fail("Invalid month");
                JsonObject t = Store.totals(Store.inMonth(st.ridesOf(s(d, "id")), my[0], my[1]));
                t.addProperty("month", String.valueOf(my[0]));
                t.addProperty("year", String.valueOf(my[1]));
                return ok("", t);
            }
            if (p.startsWith("driver/profile/overall-earnings/")) return ok("", st.driverTotals(d));
            if (p.startsWith("driver/profile/wallet-history/")) return ok("", page(st.walletHistory(s(d, "id"), r.q("start_date").trim(), r.q("end_date").trim()), r));
            if (p.startsWith("driver/ride/ride-list/")) {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject ride : st.ridesOf(s(d, "id"))) l.add(st.rideListItem(ride));
                l.sort((a, b) -> s(b, "booking_time").compareTo(s(a, "booking_time")));
                return ok("", page(l, r));
            }
            return ok("", st.driverDetail(d));
        }
        if (p.startsWith("driver/profile/update-profile/")) return updateDriver(r, d);
        if (p.startsWith("driver/profile/update-category/")) {
            List<String> ids = new ArrayList<>();
            for (String c : r.f("category").split(",")) {
                if (c.trim().isEmpty()) continue;
                if (find(st.categories, "id", c.trim()) == null) return fail("Unknown ride category " + c.trim());
                ids.add(c.trim());
            }
            d.addProperty("categories", String.join(",", ids));
            return ok("Ride categories updated");
        }
        if (p.startsWith("driver/profile/update-bank/")) {
            if (r.f("bank_name").trim().isEmpty() || r.f("acc_no").trim().isEmpty() || r.f("acc_holder_name").trim().isEmpty()) return fail("Fill in all the bank details");
            JsonObject a = d.getAsJsonObject("account"), bank = null;
            for (JsonElement e : st.banks) if (s(e.getAsJsonObject(), "name").equalsIgnoreCase(r.f("bank_name").trim())) bank = e.getAsJsonObject();
            a.addProperty("bank_id", bank == null ? "0" : s(bank, "id"));
            a.addProperty("bank_name", r.f("bank_name").trim());
            a.addProperty("account_holder_name", r.f("acc_holder_name").trim());
            a.addProperty("account_number", r.f("acc_no").trim());
            a.addProperty("ifsc_code", r.f("ifsc_code").trim());
            String doc = r.f("passbook").trim();
            if (!doc.isEmpty() && !doc.equals("Bank")) a.addProperty("bank_document", withFolder("documents", doc));
            return ok("Bank details updated", st.driverDetail(d));
        }
        if (p.startsWith("driver/profile/update-licence/")) {
            if (r.f("licence_number").trim().isEmpty()) return fail("Enter the licence number");
            for (String k : new String[]{"issued_on", "expiry_on"}) if (!r.f(k).isEmpty() && !isDate(r.f(k))) return fail("Dates must be yyyy-MM-dd");
            JsonObject l = d.getAsJsonObject("licence");
            l.addProperty("reg_no", r.f("reg_no").trim());
            l.addProperty("dl_number", r.f("licence_number").trim());
            l.addProperty("issued", r.f("issued_on"));
            l.addProperty("expiry", r.f("expiry_on"));
            if (!r.f("licence_front").trim().isEmpty()) l.addProperty("front_image", withFolder("licences", r.f("licence_front")));
            if (!r.f("licence_rear").trim().isEmpty()) l.addProperty("rear_image", withFolder("licences", r.f("licence_rear")));
            return ok("Licence details updated", st.driverDetail(d));
        }
        if (p.startsWith("driver/profile/update-account-status/")) {
            String v = r.f("status").trim();
            if (!STATUSES.contains(v)) return fail("Invalid status");
            if ((v.equals("2") || v.equals("3")) && s(d.getAsJsonObject("licence"), "dl_number").isEmpty()) return fail("The driver's licence details are missing");
            d.addProperty("driver_status", v);
            if (!v.equals("3")) d.addProperty("online_status", "0");
            return ok(v.equals("2") ? "Sent for approval" : "Driver status updated");
        }
        if (p.startsWith("driver/profile/wallet/")) {
            double amt = num(r.f("amount"));
            if (amt <= 0) return fail("Enter a valid amount");
            if (!paidTxns.remove(r.f("transaction_id"))) return fail("No completed payment with this transaction id");
            d.addProperty("wallet_amount", money(num(s(d, "wallet_amount")) + amt));
            st.addWallet(d, "RECHARGE", "add", amt, r.f("transaction_id"));
            return ok("Wallet recharged");
        }
        if (p.startsWith("driver/profile/withdraw-request/")) {
            double amt = num(r.f("amount")), max = num(s(d, "wallet_amount")) - num(s(st.settings, "wallet_minimum_balance"));
            if (amt <= 0) return fail("Enter a valid amount");
            if (d.getAsJsonArray("withdraw_req").size() > 0) return fail("A withdraw request is already pending");
            if (amt > max) return fail("The amount is more than the balance that can be withdrawn (" + money(Math.max(0, max)) + ")");
            d.getAsJsonArray("withdraw_req").add(o("amount", money(amt), "request_at", Store.now()));
            return ok("Withdraw request sent");
        }
        return null;
    }

    private JsonObject createDriver(Req r, JsonObject f) {
        String tel = r.f("tel_no").trim(), email = r.f("email").trim();
        if (r.f("fullname").trim().isEmpty() || tel.isEmpty() || r.f("ccp").trim().isEmpty()) return fail("Fill in the driver's name and phone number");
        for (JsonElement e : st.drivers) if (samePhone(e.getAsJsonObject(), "ccp", "phone", r.f("ccp"), tel)) return fail("This phone number is already registered to a driver");
        if (!email.isEmpty() && Store.uses(st.drivers, "email", email, null)) return fail("This email is already registered to a driver");
        if (!r.f("dob").isEmpty() && !isDate(r.f("dob"))) return fail("Date of birth must be yyyy-MM-dd");
        String id = st.nextId(), status = STATUSES.contains(r.f("driver_status")) ? r.f("driver_status") : "1";
        JsonObject d = o("id", id, "fleet_id", s(f, "id"), "id_no", String.format("DRV%04d", Integer.parseInt(id)), "name", r.f("fullname").trim(),
                "surname", r.f("surname").trim(), "ccp", r.f("ccp").trim(), "phone", tel, "email", email, "email_verified", email.isEmpty() ? "0" : "1",
                "image", r.f("profile_pic").trim().isEmpty() ? "" : withFolder("drivers", r.f("profile_pic")), "address", r.f("address").trim(),
                "address_image", r.f("address_proof").trim().isEmpty() ? "" : withFolder("documents", r.f("address_proof")),
                "city", r.f("city_name").trim(), "state", r.f("state").trim(), "gender", r.f("gender"), "id_card", r.f("id_card").trim(), "dob", r.f("dob"),
                "driver_status", status, "online_status", "0", "wallet_amount", "0.00", "country_short_name", r.f("country_short_name"),
                "register_date", Store.now(), "device_id", "", "categories", "", "commission", r.f("commission").isEmpty() ? s(f, "commission") : r.f("commission"),
                "licence", o("reg_no", "", "dl_number", "", "issued", "", "expiry", "", "front_image", "licences/", "rear_image", "licences/"),
                "account", o("bank_id", "", "bank_name", "", "account_holder_name", "", "account_number", "", "ifsc_code", "", "bank_document", "documents/"),
                "withdraw_req", new JsonArray());
        st.drivers.add(d);
        return ok("Driver created", st.driverDetail(d));
    }

    private JsonObject updateDriver(Req r, JsonObject d) {
        String tel = r.f("phone").trim(), email = r.f("email").trim();
        if (r.f("name").trim().isEmpty() || tel.isEmpty()) return fail("Fill in the driver's name and phone number");
        for (JsonElement e : st.drivers)
            if (e != d && samePhone(e.getAsJsonObject(), "ccp", "phone", r.f("ccp"), tel)) return fail("This phone number is already registered to a driver");
        if (!email.isEmpty() && Store.uses(st.drivers, "email", email, d)) return fail("This email is already registered to a driver");
        if (!r.f("dob").isEmpty() && !isDate(r.f("dob"))) return fail("Date of birth must be yyyy-MM-dd");
        if (!email.equalsIgnoreCase(s(d, "email"))) d.addProperty("email_verified", email.isEmpty() ? "0" : "1");
        String[][] map = {{"name", "name"}, {"surname", "surname"}, {"ccp", "ccp"}, {"phone", "phone"}, {"email", "email"}, {"dob", "dob"},
                {"gender", "gender"}, {"id_card", "id_card"}, {"address", "address"}, {"city_name", "city"}, {"state", "state"}};
        for (String[] m : map) d.addProperty(m[1], r.f(m[0]).trim());
        if (!r.f("address_proof").trim().isEmpty()) d.addProperty("address_image", withFolder("documents", r.f("address_proof")));
        if (!r.f("profile_pic").trim().isEmpty()) d.addProperty("image", withFolder("drivers", r.f("profile_pic")));
        if (STATUSES.contains(r.f("driver_status"))) d.addProperty("driver_status", r.f("driver_status"));
        return ok("Driver updated");
    }

    private Object vehicles(Req r, JsonObject f) {
        if (r.is("GET", "fleet/vehicle")) {
            JsonArray a = new JsonArray();
            for (JsonObject v : where(st.vehicles, v -> s(v, "fleet_id").equals(s(f, "id")))) a.add(st.cabList(v));
            return ok("", a);
        }
        if (r.is("POST", "fleet/vehicle")) return saveVehicle(r, f, null);
        if (r.is("PUT", "fleet/vehicle/assign-vehicle")) {
            JsonObject v = find(st.vehicles, "cab_id", r.f("vehicle_id"));
            if (v == null || !s(v, "fleet_id").equals(s(f, "id"))) return fail("Vehicle not found");
            String did = r.f("driver_id").trim();
            if (did.isEmpty() || did.equals("0")) { v.addProperty("driver_id", ""); return ok("Driver removed from the vehicle"); }
            JsonObject d = st.driverOf(f, did);
            if (d == null) return fail("Driver not found");
            if (!s(d, "driver_status").equals("3")) return fail("Only active drivers can be given a vehicle");
            if (!s(v, "vehicle_status").equals("3")) return fail("Only approved vehicles can be assigned");
            for (JsonObject old : where(st.vehicles, x -> s(x, "driver_id").equals(did))) old.addProperty("driver_id", "");
            v.addProperty("driver_id", did);
            return ok("Vehicle assigned");
        }
        if (r.is("GET", "fleet/vehicle/{}") || r.is("PUT", "fleet/vehicle/{}")) {
            JsonObject v = find(st.vehicles, "cab_id", r.p[0]);
            if (v == null || !s(v, "fleet_id").equals(s(f, "id"))) return fail("Vehicle not found");
            return r.method.equals("GET") ? ok("", st.cabDetail(v)) : saveVehicle(r, f, v);
        }
        return null;
    }

    private static final String[] DOCUMENTS = {"vehicle_document", "vehicle_insurance", "vehicle_photo_front", "vehicle_photo_rear", "passenger_liability"};

    private JsonObject saveVehicle(Req r, JsonObject f, JsonObject v) {
        JsonObject city = find(st.cities, "id", r.f("city_id")), type = find(st.types, "id", r.f("vehicle_type_id"));
        if (city == null) return fail("Select a city");
        if (type == null || !city.getAsJsonObject("types").has(s(type, "id"))) return fail("Select a vehicle type offered in this city");
        String number = r.f("vehicle_number").trim();
        if (number.isEmpty()) return fail("Enter the vehicle number");
        for (JsonElement e : st.vehicles) if (e != v && s(e.getAsJsonObject(), "cab_number").equalsIgnoreCase(number)) return fail("This vehicle number is already registered");
        JsonObject model = find(st.models, "id", r.f("model_id"));
        if (r.f("model_id").isEmpty() || r.f("model_id").equals("0")) {
            String name = r.f("model_name").trim();
            if (name.isEmpty()) return fail("Enter the vehicle model");
            for (JsonObject m : where(st.models, m -> s(m, "vehicle_type_id").equals(s(type, "id")))) if (s(m, "name").equalsIgnoreCase(name)) model = m;
            if (model == null) {
                if (!s(st.settings, "allow_driver_add_car_model").equals("true")) return fail("Select a vehicle model");
                model = o("id", st.nextId(), "vehicle_type_id", s(type, "id"), "make", "", "name", name, "image", "");
                st.models.add(model);
            }
        } else if (model == null || !s(model, "vehicle_type_id").equals(s(type, "id"))) return fail("Select a vehicle model");
        boolean created = v == null;
        if (created) {
            v = o("cab_id", st.nextId(), "fleet_id", s(f, "id"), "driver_id", "");
            for (String k : DOCUMENTS) v.addProperty(k, "documents/");
        }
        v.addProperty("city_id", s(city, "id"));
        v.addProperty("vehicle_type_id", s(type, "id"));
        v.addProperty("model_id", s(model, "id"));
        v.addProperty("category", r.f("category").trim().isEmpty() ? "1" : r.f("category").trim());
        v.addProperty("cab_number", number);
        v.addProperty("cab_color", r.f("color").trim());
        v.addProperty("year", r.f("year").trim());
        String status = r.f("vehicle_status").equals("3") && s(st.settings, "can_fleet_approve_vehicle").equals("true") ? "3" : "2";
        v.addProperty("vehicle_status", status);
        if (!status.equals("3")) v.addProperty("driver_id", "");
        for (String k : DOCUMENTS) {
            String img = r.f(k).trim();
            if (!img.isEmpty() && !img.equals("passengerLiability")) v.addProperty(k, withFolder("documents", img));
        }
        if (created) st.vehicles.add(v);
        return ok(created ? "Vehicle added" : "Vehicle updated");
    }

    private JsonObject payStatus(boolean paid, String msg, String txn, String reg) {
        return o("status", String.valueOf(paid), "payment_status", String.valueOf(paid), "message", msg, "transaction_id", txn, "registration_id", reg);
    }

    private Object payments(Req r, JsonObject f) {
        JsonArray cards = f == null ? null : f.getAsJsonArray("card_info");
        if (r.is("POST", "cards")) {
            String no = r.f("card_no").replaceAll("\\s", "");
            if (!no.matches("\\*{8,15}\\d{4}")) return fail("Invalid card number");
            if (find(cards, "registration_id", r.f("registration_id")) != null) return fail("This card is already saved");
            cards.add(o("card_id", st.nextId(), "card_name", r.f("card_name").trim(), "card_no", no, "brand", r.f("brand").trim().toUpperCase(),
                    "expiry_date", r.f("card_expiry_date").trim(), "registration_id", r.f("registration_id").isEmpty() ? "reg" + UUID.randomUUID().toString().replace("-", "") : r.f("registration_id")));
            return ok("Card saved");
        }
        if (r.is("DELETE", "cards/{}")) {
            JsonObject c = find(cards, "card_id", r.p[0]);
            if (c == null) return fail("Card not found");
            cards.remove(c);
            return ok("Card removed");
        }
        if (r.is("POST", "payment/checkout")) {
            double amt = num(r.f("amount"));
            if (amt <= 0) return o("status", "false", "message", "Invalid amount", "result", o("code", "200.300.404"));
            String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            checkouts.put(id, o("fleet_id", s(f, "id"), "transaction_id", "", "registration_id", ""));
            return o("status", "true", "message", "", "result", o("code", "000.200.100"), "id", id);
        }
        if (r.is("GET", "payment/status")) {
            JsonObject c = checkouts.get(r.q("id").trim());
            if (c == null || !s(c, "fleet_id").equals(s(f, "id"))) return payStatus(false, "Unknown checkout", "", "");
            if (!s(c, "transaction_id").isEmpty()) return payStatus(true, "Payment Completed Successfully", s(c, "transaction_id"), s(c, "registration_id"));
            if (!paymentsPaid) return payStatus(false, "The payment was not completed", "", "");
            c.addProperty("transaction_id", "TXN-" + st.nextId());
            c.addProperty("registration_id", "reg" + UUID.randomUUID().toString().replace("-", ""));
            paidTxns.add(s(c, "transaction_id"));
            return payStatus(true, "Payment Completed Successfully", s(c, "transaction_id"), s(c, "registration_id"));
        }
        if (r.is("POST", "payment/make-server-payment")) {
            if (find(cards, "registration_id", r.f("registration_id")) == null) return payStatus(false, "Card not found", "", "");
            if (num(r.f("amount")) <= 0) return payStatus(false, "Invalid amount", "", "");
            if (!paymentsPaid) return payStatus(false, "The payment was declined", "", "");
            String txn = "TXN-" + st.nextId();
            paidTxns.add(txn);
            return payStatus(true, "Payment Completed Successfully", txn, r.f("registration_id"));
        }
        return null;
    }

    private Object files(Req r) {
        if (r.is("POST", "web/package/s3.php")) {
            Map<String, Media.Part> parts = Media.multipart(r.contentType, r.body);
            Media.Part file = parts.get("file"), type = parts.get("type");
            String folder = type == null ? "" : new String(type.data, StandardCharsets.UTF_8).trim();
            if (file == null || file.data.length == 0) return fail("No file received");
            if (!folder.matches("[a-z_]+")) return fail("Invalid upload type");
            if (folder.equals("fleet")) folder = "company"; // fleet logos are kept as company/<name>
            String fn = file.filename.replaceAll("[^\\w.-]", "_");
            String name = folder + "/" + st.nextId() + "_" + (fn.isEmpty() ? "upload.png" : fn);
            st.putImage(name, file.data, file.type.isEmpty() ? "image/png" : file.type);
            return ok("Image uploaded", o("image_name", name));
        }
        if (r.is("GET", "uploads/{}/{}")) {
            String name = r.p[0] + "/" + r.p[1];
            byte[] img = st.images.get(name);
            return img == null ? null : new Raw(img, st.imageTypes.get(name));
        }
        if (r.is("GET", "staticmap")) return new Raw(Media.png(320, 180, String.valueOf(r.q).hashCode()), "image/png");
        if (r.is("GET", "receipt/{}")) {
            JsonObject ride = find(st.rides, "id", r.p[0].replaceFirst("\\.pdf$", ""));
            if (ride == null || !s(ride, "booking_status").equals("9")) return null;
            JsonObject x = st.rideDetail(ride), fb = x.getAsJsonObject("fare_breakup"), t = x.getAsJsonObject("trip_info"), v = x.getAsJsonObject("vehicle_info");
            String cur = s(st.settings, "currency") + " ";
            List<String> lines = new ArrayList<>(Arrays.asList("Ride receipt " + s(x, "booking_id"), "Date: " + s(x, "booking_time") + " UTC",
                    "Driver: " + s(x.getAsJsonObject("driver_info"), "fullname"),
                    "Vehicle: " + s(v, "make") + " " + s(v, "model") + ", " + s(v, "number"), "Type: " + s(x.getAsJsonObject("vehicle_type_info"), "display_name"),
                    "From: " + address(x.getAsJsonObject("actual_address"), "source"),
                    "To: " + address(x.getAsJsonObject("actual_address"), "destination"),
                    "Distance: " + s(t, "distance") + " km   Duration: " + s(t, "trip_time") + " min", ""));
            for (String k : new String[]{"ride_fare", "taxes", "waiting_charges", "toll_fare"}) lines.add(k.replace('_', ' ') + ": " + cur + s(fb, k));
            for (String k : Store.CHARGES) if (num(s(fb, k)) != 0) lines.add(k.replace('_', ' ') + ": " + cur + s(fb, k));
            lines.add("discount: -" + cur + s(t, "discount"));
            lines.add("Total: " + cur + s(t, "amount") + " (paid by " + s(ride, "payment") + ")");
            return new Raw(Media.pdf(lines), "application/pdf");
        }
        return null;
    }
}
