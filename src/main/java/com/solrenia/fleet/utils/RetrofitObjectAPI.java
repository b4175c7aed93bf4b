/*
 * Declares the HTTP endpoints the fleet app calls, as a Retrofit service interface whose generated
 * proxy turns each method call into one request. Most calls name a database in the "dbstring"
 * header, and calls made for a signed-in account add an "Authorization" header. The other
 * arguments go into the URL path, the query string or a URL-encoded form body, according to each
 * one's annotation. Every method returns an RxJava Observable<Object>, so the response body comes
 * back untyped and the caller must map it. The payment calls send only Authorization, and the map
 * calls send no headers at all.
 */
package com.solrenia.fleet.utils;

import io.reactivex.Observable;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit accepts Observable as a return type only when the Retrofit instance that builds this
 * proxy has an RxJava 2 call adapter registered. Each Observable is cold: nothing is sent until it
 * is subscribed, and every new subscription sends the request again. A non-2xx status arrives
 * through onError as an HttpException, not as an emitted value.
 */
public interface RetrofitObjectAPI
{
    //Account Module
    @GET("master/datetime")
    Observable<Object> getAccessServerDateTime(@Header("dbstring") String DBName);

    /**
     * Retrofit leaves out a header whose value is null, so passing a null DBName sends the request
     * with no dbstring header at all.
     */
    @GET("master/city")
    Observable<Object> getAccessCityLookup(@Header("dbstring") String DBName);

    @GET("master/bank")
    Observable<Object> getAccessBankLookup(@Header("dbstring") String DBName);

    /**
     * The record to fetch is a literal segment inside the annotation, not a parameter, so fetching
     * a different one means editing the path string.
     */
    @GET("master/info/1")
    Observable<Object> getAccessAboutUS(@Header("dbstring") String DBName);

    /**
     * Differs from getAccessAboutUS only in the literal trailing path segment.
     */
    @GET("master/info/4")
    Observable<Object> getAccessTermsAndCondition(@Header("dbstring") String DBName);

    @GET("master/admin-info")
    Observable<Object> getAccessAdminDetails(@Header("dbstring") String DBName);

    /**
     * A null country is dropped from the query string, so the request becomes a bare
     * fleet/account/app-setting.
     */
    @GET("fleet/account/app-setting")
    Observable<Object> getAccessAppSetting(@Header("dbstring") String DBName,@Query("country") String country);

    /**
     * With encoded = true, Retrofit inserts city_id verbatim, without percent-encoding. "12" gives
     * master/category/12, but a value holding "/" or "?" would change the URL's shape, so callers
     * must pass URL-safe ids.
     */
    @GET("master/category/{city_id}")
    Observable<Object> getAccessCategoryAndVehicleTypeLookup(@Header("dbstring") String DBName,@Path(value="city_id",encoded = true) String city_id);

    /**
     * category_id is also inserted unencoded, so the same URL-safe rule applies.
     */
    @GET("master/model/{category_id}")
    Observable<Object> getAccessCabModelLookup(@Header("dbstring") String DBName,@Path(value="category_id",encoded = true) String category_id);

    /**
     * Sends no dbstring header, only Authorization, with the id carried as a query parameter.
     */
    @GET("payment/status")
    Observable<Object> accessPaymentStatus(@Header("Authorization") String Authorization, @Query("id") String id);

    @FormUrlEncoded
    @POST("fleet/account/login")
    Observable<Object> getAccessLogin(@Header("dbstring") String DBName, @Field("email") String email, @Field("tel_no") String tel_no, @Field("password") String password, @Field("device_id") String device_id, @Field("device_type") String device_type);

    /**
     * The phone number is sent as two fields, ccp and tel_no, next to email, and any field passed
     * as null is omitted.
     */
    @FormUrlEncoded
    @POST("fleet/account/forgot-password")
    Observable<Object> getAccessForgetPassword(@Header("dbstring") String DBName,@Field("email") String email,@Field("ccp") String ccp,@Field("tel_no") String tel_no);

    /**
     * The key travels in the query string of a GET, not in a body.
     */
    @GET("master/key-verification")
    Observable<Object> getAccessKeyVerification(@Header("dbstring") String DBName,@Query("key") String key);

    /**
     * Needs both headers, and posts the target driver_id and the message text as form fields.
     */
    @FormUrlEncoded
    @POST("fleet/profile/fleet-notify")
    Observable<Object> getSendFleetMessage(@Header("dbstring") String DBName,@Header("Authorization") String Authorization,@Field("driver_id") String driver_id,@Field("message") String message);

    /**
     * All eleven parameters are Strings bound by position, so swapping two arguments at a call
     * site still compiles and silently sends values under the wrong keys.
     */
    @FormUrlEncoded
    @POST("fleet/account/signup")
    Observable<Object> getAccessSignUp(@Header("dbstring") String DBName, @Field("company_name") String company_name,
                                       @Field("company_reg_no") String company_reg_no, @Field("email") String email, @Field("ccp") String ccp, @Field("tel_no") String tel_no,
                                       @Field("password") String password, @Field("country_short_name") String country_short_name, @Field("country_full_name") String country_full_name,
                                       @Field("device_id") String device_id, @Field("device_type") String device_type);

    /**
     * Posts only ccp and tel_no, and carries no Authorization header, so it can be called before
     * login.
     */
    @FormUrlEncoded
    @POST("fleet/account/otp-verify")
    Observable<Object> getSendOTP(@Header("dbstring") String DBName,@Field("ccp") String ccp,@Field("tel_no") String tel_no);

    /**
     * The type query parameter selects what the server reports on, and a null type is dropped from
     * the URL.
     */
    @GET("master/last-updated")
    Observable<Object> getAccessLastUpdate(@Header("dbstring") String DBName, @Header("Authorization") String Authorization,@Query("type") String type);

    /**
     * Paging values are Strings, so a call such as ("10", "2") produces
     * ?pageSize=10&currentPage=2.
     */
    @GET("fleet/profile/notification")
    Observable<Object> getAccessNotificationList(@Header("dbstring") String DBName, @Header("Authorization") String Authorization,@Query("pageSize") String pageSize,@Query("currentPage") String currentPage);

    /**
     * Lives under the rider/ path rather than fleet/, although it sends the same two headers.
     */
    @GET("rider/notification/{ride_id}")
    Observable<Object> getAccessSingleNotification(@Header("dbstring") String DBName, @Header("Authorization") String Authorization, @Path(value="ride_id",encoded = true) String ride_id);

    /**
     * Shares the fleet/vehicle/{cab_id} path with the PUT in getUpdateCabInformation. Only the
     * HTTP method separates reading a vehicle from updating it.
     */
    @GET("fleet/vehicle/{cab_id}")
    Observable<Object> getAccessVehicleInfo(@Header("dbstring") String DBName, @Header("Authorization") String Authorization, @Path(value="cab_id",encoded = true) String cab_id);

    /**
     * A GET on fleet/vehicle lists vehicles, while getCreateCabInformation POSTs to the same path.
     */
    @GET("fleet/vehicle")
    Observable<Object> getAccessAllVehicleList(@Header("dbstring") String DBName, @Header("Authorization") String Authorization);

    /**
     * Without the month and year segments this returns the plain list; getAccessFleetPerformance
     * adds them to the same path.
     */
    @GET("driver/profile/driver-list")
    Observable<Object> getAccessAllDriverList(@Header("dbstring") String DBName, @Header("Authorization") String Authorization);

    /**
     * Checks a driver's contact details at driver/account/check-account. The fleet-side checks
     * post to fleet/account/check-account instead.
     */
    @FormUrlEncoded
    @POST("driver/account/check-account")
    Observable<Object> getCheckDriverEmailMobileNumberExist(@Header("dbstring") String DBName, @Field("ccp") String ccp, @Field("tel_no") String tel_no, @Field("email") String email);

    /**
     * Takes no arguments besides the two headers.
     */
    @GET("fleet/profile")
    Observable<Object> getAccessFleetUserInfo(@Header("dbstring") String DBName, @Header("Authorization") String Authorization);

    @PUT("fleet/profile/update-profile")
    @FormUrlEncoded
    Observable<Object> getAccessUpdateProfile(@Header("dbstring") String DBName, @Header("Authorization") String Authorization, @Field("company_name") String company_name, @Field("company_logo") String company_logo,
                                              @Field("contact_person") String contact_person, @Field("company_reg_no") String company_reg_no, @Field("company_email") String company_email, @Field("country_code") String country_code,
                                              @Field("company_phone") String company_phone, @Field("alt_email") String alt_email, @Field("alt_phone") String alt_phone, @Field("street_1") String street_1, @Field("street_2") String street_2,
                                              @Field("town") String town, @Field("zip_code") String zip_code, @Field("state") String state, @Field("country") String country, @Field("country_short_name") String country_short_name,
                                              @Field("bank_name") String bank_name, @Field("acc_no") String acc_no, @Field("acc_holder_name") String acc_holder_name, @Field("branch_code") String branch_code,
                                              @Field("bank_document") String bank_document, @Field("passenger_liability") String passenger_liability, @Field("directors_id") String directors_id,
                                              @Field("drivers_licence") String drivers_licence, @Field("status") String status);

    /**
     * Collects app and device details alongside the feedback text, all as form fields.
     */
    @FormUrlEncoded
    @POST("fleet/profile/app_feedback")
    Observable<Object> getUpdateAppFeedback(@Header("dbstring") String DBName, @Header("Authorization") String Authorization, @Field("feedback") String feedback,
                                            @Field("user") String user, @Field("mobile") String mobile, @Field("email") String email, @Field("app_version") String app_version,
                                            @Field("app_package") String app_package, @Field("mobile_os") String mobile_os, @Field("mobile_os_version") String mobile_os_version,
                                            @Field("device_id") String device_id);

    /**
     * Uses PUT rather than POST, and both passwords go in the form body.
     */
    @FormUrlEncoded
    @PUT("fleet/profile/change-password")
    Observable<Object> getUpdatePassword(@Header("dbstring") String DBName, @Header("Authorization") String Authorization, @Field("old_password") String old_password, @Field("new_password") String new_password);

    /**
     * The field key is the camel-case fcmToken, unlike the snake_case keys used elsewhere, and it
     * must match exactly.
     */
    @FormUrlEncoded
    @PUT("fleet/profile/update-token")
    Observable<Object> getUpdateToken(@Header("dbstring") String DBName, @Header("Authorization") String Authorization, @Field("device_id") String device_id, @Field("fcmToken") String fcmToken,
                                      @Field("device_type") String device_type);

    /**
     * Posts to the same URL as getCheckFleetEmailMobileNumberExist. The only difference in the
     * request is which fields are present.
     */
    @FormUrlEncoded
    @POST("fleet/account/check-account")
    Observable<Object> getCheckFleetCompanyExist(@Header("dbstring") String DBName, @Field("company_reg_no") String company_reg_no);

    /**
     * Same URL as getCheckFleetCompanyExist, but sends the contact fields instead of
     * company_reg_no.
     */
    @FormUrlEncoded
    @POST("fleet/account/check-account")
    Observable<Object> getCheckFleetEmailMobileNumberExist(@Header("dbstring") String DBName, @Field("ccp") String ccp,@Field("tel_no") String tel_no, @Field("email") String email);

    /**
     * Without month and year segments; getAccessFleetDetailsEarnings extends this path with them.
     */
    @GET("fleet/profile/dashboard")
    Observable<Object> getAccessDashboard(@Header("dbstring") String DBName, @Header("Authorization") String Authorization);

    /**
     * The month segment comes before the year, matching the placeholder order in the path, and
     * neither value is encoded.
     */
    @GET("fleet/profile/dashboard/{month}/{year}")
    Observable<Object> getAccessFleetDetailsEarnings(@Header("dbstring") String DBName, @Header("Authorization") String Authorization, @Path(value="month",encoded = true) String month, @Path(value="year",encoded = true) String year);

    @GET("driver/profile/overall-earnings/{id}")
    Observable<Object> getAccessDriverTotalEarnings(@Header("dbstring") String DBName, @Header("Authorization") String Authorization, @Path(value="id",encoded = true) String driver_id);

    @GET("driver/profile/overall-earnings/{id}/{month}/{year}")
    Observable<Object> getAccessDriverDetailsEarnings(@Header("dbstring") String DBName, @Header("Authorization") String Authorization, @Path(value="id",encoded = true) String driver_id, @Path(value="month",encoded = true) String month, @Path(value="year",encoded = true) String year);

    /**
     * Adds month and year segments to the driver-list path used by getAccessAllDriverList.
     */
    @GET("driver/profile/driver-list/{month}/{year}")
    Observable<Object> getAccessFleetPerformance(@Header("dbstring") String DBName, @Header("Authorization") String Authorization, @Path(value="month",encoded = true) String month, @Path(value="year",encoded = true) String year);

    /**
     * Here the placeholder and the Java parameter share the name driver_id.
     */
    @GET("driver/profile/{driver_id}")
    Observable<Object> getAccessDriverInfo(@Header("dbstring") String DBName, @Header("Authorization") String Authorization, @Path(value="driver_id",encoded = true) String driver_id);

    /**
     * Mixes a path id with paging in the query string, and a null page value is dropped from the
     * URL.
     */
    @GET("driver/ride/ride-list/{id}")
    Observable<Object> getAccessRideList(@Header("dbstring") String DBName, @Header("Authorization") String Authorization, @Path(value="id",encoded = true) String driver_id,
                                         @Query("pageSize") String pageSize,
                                         @Query("currentPage") String currentPage);

    /**
     * The ride id is inserted unencoded into fetch-details.
     */
    @GET("driver/ride/fetch-details/{ride_id}")
    Observable<Object> getAccessRide(@Header("dbstring") String DBName, @Header("Authorization") String Authorization, @Path(value="ride_id",encoded = true) String ride_id);

    /**
     * Each of the four query parameters is dropped when null, so the date range and paging can be
     * sent or left out independently.
     */
    @GET("driver/profile/wallet-history/{id}")
    Observable<Object> getAccessWalletHistory(@Header("dbstring") String DBName, @Header("Authorization") String Authorization, @Path(value="id",encoded = true) String driver_id,
                                              @Query("start_date") String start_date,
                                              @Query("end_date") String end_date,
                                              @Query("pageSize") String pageSize,
                                              @Query("currentPage") String currentPage);

    /**
     * The cards path has no fleet/ or driver/ prefix. getAddCardDetails POSTs and getDeleteCard
     * DELETEs under the same base.
     */
    @GET("cards")
    Observable<Object> getAccessFleetUserCard(@Header("dbstring") String DBName, @Header("Authorization") String Authorization);

    /**
     * Sends only the new password, unlike getUpdatePassword, which also needs the old one.
     */
    @FormUrlEncoded
    @PUT("fleet/profile/reset-password")
    Observable<Object> getResetPassword(@Header("dbstring") String DBName, @Header("Authorization") String Authorization, @Field("password") String password);

    @PUT("fleet/profile/request-approval")
    Observable<Object> getSendForApproval(@Header("dbstring") String DBName, @Header("Authorization") String Authorization);

    /**
     * Links a driver and a vehicle by their ids, both as form fields.
     */
    @FormUrlEncoded
    @PUT("fleet/vehicle/assign-vehicle")
    Observable<Object> getAssignDriverVehicle(@Header("dbstring") String DBName, @Header("Authorization") String Authorization,@Field("driver_id") String driver_id,@Field("vehicle_id") String vehicle_id);

    /**
     * Carries the same 17 form fields as getCreateCabInformation plus the cab_id path segment. A
     * field added to one should be mirrored in the other, in the same order.
     */
    @FormUrlEncoded
    @PUT("fleet/vehicle/{cab_id}")
    Observable<Object> getUpdateCabInformation(@Header("dbstring") String DBName, @Header("Authorization") String Authorization,@Path(value="cab_id",encoded = true) String cab_id, @Field("city_id") String city_id, @Field("vehicle_type_id") String vehicle_type_id, @Field("category") String category,
                                               @Field("model_id") String model_id, @Field("model_name") String model_name, @Field("vehicle_number") String vehicle_number,
                                               @Field("color") String color, @Field("year") String year, @Field("vehicle_status") String vehicle_status,
                                               @Field("passenger_liability") String passenger_liability, @Field("vehicle_document") String vehicle_document,
                                               @Field("vehicle_fc") String vehicle_fc, @Field("vehicle_permit") String vehicle_permit,
                                               @Field("vehicle_pollution_certificate") String vehicle_pollution_certificate, @Field("vehicle_insurance") String vehicle_insurance,
                                               @Field("vehicle_photo_front") String vehicle_photo_front, @Field("vehicle_photo_rear") String vehicle_photo_rear);

    /**
     * Creating a vehicle sends no id; the target is just the fleet/vehicle collection path.
     */
    @FormUrlEncoded
    @POST("fleet/vehicle")
    Observable<Object> getCreateCabInformation(@Header("dbstring") String DBName, @Header("Authorization") String Authorization, @Field("city_id") String city_id, @Field("vehicle_type_id") String vehicle_type_id, @Field("category") String category,
                                               @Field("model_id") String model_id, @Field("model_name") String model_name, @Field("vehicle_number") String vehicle_number,
                                               @Field("color") String color, @Field("year") String year, @Field("vehicle_status") String vehicle_status,
                                               @Field("passenger_liability") String passenger_liability, @Field("vehicle_document") String vehicle_document,
                                               @Field("vehicle_fc") String vehicle_fc, @Field("vehicle_permit") String vehicle_permit,
                                               @Field("vehicle_pollution_certificate") String vehicle_pollution_certificate, @Field("vehicle_insurance") String vehicle_insurance,
                                               @Field("vehicle_photo_front") String vehicle_photo_front, @Field("vehicle_photo_rear") String vehicle_photo_rear);

    /**
     * The create call uses the keys fullname and tel_no, while getUpdateDriverInfo uses name and
     * phone. Copying parameters between them must keep each endpoint's own keys.
     */
    @FormUrlEncoded
    @POST("driver/profile/create-profile")
    Observable<Object> getCreateDriverInfo(@Header("dbstring") String DBName, @Header("Authorization") String Authorization,@Field("fullname") String fullname, @Field("surname") String surname, @Field("ccp") String ccp,
                                           @Field("tel_no") String tel_no, @Field("email") String email, @Field("dob") String dob, @Field("gender") String gender, @Field("id_card") String id_card, @Field("address") String address,
                                           @Field("city_name") String city_name, @Field("state") String state, @Field("country_short_name") String country_short_name, @Field("password") String password,
                                           @Field("address_proof") String address_proof, @Field("profile_pic") String profile_pic, @Field("commission") String commission, @Field("driver_status") String driver_status);

    /**
     * The driver is chosen by the unencoded {id} segment. Unlike creation, this sends no password,
     * commission or country_short_name.
     */
    @FormUrlEncoded
    @PUT("driver/profile/update-profile/{id}")
    Observable<Object> getUpdateDriverInfo(@Header("dbstring") String DBName, @Header("Authorization") String Authorization,@Path(value="id",encoded = true) String id,@Field("name") String name, @Field("surname") String surname, @Field("ccp") String ccp,
                                           @Field("phone") String phone, @Field("email") String email, @Field("dob") String dob, @Field("gender") String gender, @Field("id_card") String id_card, @Field("address") String address,
                                           @Field("city_name") String city_name, @Field("state") String state, @Field("address_proof") String address_proof,
                                           @Field("profile_pic") String profile_pic, @Field("driver_status") String driver_status);

    /**
     * The Java parameter is called id but fills the {driver_id} placeholder.
     */
    @FormUrlEncoded
    @PUT("driver/profile/update-category/{driver_id}")
    Observable<Object> getUpdateDriverCategory(@Header("dbstring") String DBName, @Header("Authorization") String Authorization,@Path(value="driver_id",encoded = true) String id,@Field("category") String category, @Field("driver_status") String driver_status);

    /**
     * Sends driver_status along with the bank fields, as do the other driver update calls.
     */
    @FormUrlEncoded
    @PUT("driver/profile/update-bank/{id}")
    Observable<Object> getUpdateBankInformation(@Header("dbstring") String DBName, @Header("Authorization") String Authorization,@Path(value="id",encoded = true) String id,@Field("bank_id") String bank_id, @Field("bank_name") String bank_name, @Field("acc_holder_name") String acc_holder_name,
                                                @Field("acc_no") String acc_no, @Field("ifsc_code") String ifsc_code, @Field("passbook") String passbook, @Field("driver_status") String driver_status);

    /**
     * The licence dates and images are plain String form fields, formatted by the caller.
     */
    @FormUrlEncoded
    @PUT("driver/profile/update-licence/{id}")
    Observable<Object> getUpdateLicenceInformation(@Header("dbstring") String DBName, @Header("Authorization") String Authorization,@Path(value="id",encoded = true) String id,@Field("reg_no") String reg_no, @Field("licence_number") String licence_number, @Field("issued_on") String issued_on,
                                                   @Field("expiry_on") String expiry_on, @Field("licence_front") String licence_front, @Field("licence_rear") String licence_rear, @Field("driver_status") String driver_status);

    /**
     * Only the status field is sent for the driver named in the path.
     */
    @FormUrlEncoded
    @PUT("driver/profile/update-account-status/{id}")
    Observable<Object> getUpdateDriverStatus(@Header("dbstring") String DBName, @Header("Authorization") String Authorization,@Path(value="id",encoded = true) String id,@Field("status") String status);

    /**
     * Card number, expiry and cvv all go as form fields in the POST body.
     */
    @FormUrlEncoded
    @POST("cards")
    Observable<Object> getAddCardDetails(@Header("dbstring") String DBName, @Header("Authorization") String Authorization,@Field("card_name") String card_name, @Field("card_no") String card_no, @Field("brand") String brand,
                                         @Field("card_expiry_date") String card_expiry_date, @Field("cvv") String cvv, @Field("registration_id") String registration_id);

    /**
     * DELETE carries no body; the card is named only by the unencoded path segment.
     */
    @DELETE("cards/{card_id}")
    Observable<Object> getDeleteCard(@Header("dbstring") String DBName, @Header("Authorization") String Authorization,@Path(value="card_id",encoded = true) String card_id);

    /**
     * Sends device_id in the body, the same kind of value passed at login and token update.
     */
    @FormUrlEncoded
    @POST("fleet/profile/logout")
    Observable<Object> getAccessLogout(@Header("dbstring") String DBName, @Header("Authorization") String Authorization,@Field("device_id") String device_id);

    /**
     * Issues a plain GET on rider/profile with the two headers, and sends no other data.
     */
    @GET("rider/profile")
    Observable<Object> getSendEmailVerification(@Header("dbstring") String DBName, @Header("Authorization") String Authorization);

    /**
     * amount is a String, so its number format is set entirely by the caller.
     */
    @FormUrlEncoded
    @PUT("driver/profile/wallet/{id}")
    Observable<Object> getUpdateWalletAmount(@Header("dbstring") String DBName, @Header("Authorization") String Authorization,@Path(value="id",encoded = true) String id,@Field("amount") String amount, @Field("transaction_id") String transaction_id);

    /**
     * Country and amount go in the body, and the driver is named in the path.
     */
    @FormUrlEncoded
    @POST("driver/profile/withdraw-request/{id}")
    Observable<Object> getRequestWithdrawAmount(@Header("dbstring") String DBName, @Header("Authorization") String Authorization,@Path(value="id",encoded = true) String id,@Field("country_short_name") String country_short_name, @Field("amount") String amount);

    /**
     * Like the other payment calls, this sends no dbstring header.
     */
    @FormUrlEncoded
    @POST("payment/checkout")
    Observable<Object> generateCheckoutId(@Header("Authorization") String Authorization,@Field("amount") String amount);

    /**
     * Posts amount and registration_id, the same registration_id key that getAddCardDetails stores
     * with a card.
     */
    @FormUrlEncoded
    @POST("payment/make-server-payment")
    Observable<Object> makePayment(@Header("Authorization") String Authorization,@Field("amount") String amount,@Field("registration_id") String registration_id);

    //Google Map API
    @GET("maps/api/directions/json")
    Observable<Object> getPolyline(@Query("origin") String origin, @Query("destination") String destination, @Query("key") String key);

    /**
     * These paths are relative and resolve against the base URL of the Retrofit instance that
     * builds the proxy. They only reach the Maps web services when that base URL points at them.
     * Both coordinates must be packed into the single latlng value.
     */
    @GET("maps/api/geocode/json")
    Observable<Object> getGeocode(@Query("latlng") String latlng, @Query("key") String key);

    /**
     * Looks a place up by its placeid, and the key travels in the query string as in the other two
     * map calls.
     */
    @GET("maps/api/place/details/json")
    Observable<Object> getLatLngAddress(@Query("placeid") String placeid, @Query("key") String key);
}
