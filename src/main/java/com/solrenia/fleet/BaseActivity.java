/*
 * Base activity for the fleet app that sets up shared helpers when created and gives screens
 * common dialogs, spoken messages and server calls. onCreate assigns the activity field, then
 * fetches the server time and opens the local database; onResume starts the message service once a
 * user id is stored. Server calls go through API_Calls.getRetro_Call and parse replies with
 * support.onPojoBuilder, and several of them issue themselves again from onFailure. The profile
 * call leads to profileSuccess and then validateFleetStatus, which reads Vars.staFleetInfo and
 * opens a status, home or document screen on a cleared task.
 */
package com.solrenia.fleet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mapzen.speakerbox.Speakerbox;
import com.squareup.picasso.Picasso;
import com.solrenia.core.api_response.Result_Server_Time;
import com.solrenia.core.base.CoreBaseActivity;
import com.solrenia.core.utils.BaseVars;
import com.solrenia.fleet.activity.HomeActivity;
import com.solrenia.fleet.api_response.Result_Common;
import com.solrenia.fleet.api_response.fleet_user_info.Result_Fleet_User_Info;
import com.solrenia.fleet.database.DBAdapter;
import com.solrenia.fleet.pojo.Pojo_Document_Image;
import com.solrenia.fleet.register_activity.FleetDocumentActivity;
import com.solrenia.fleet.register_activity.FleetStatusActivity;
import com.solrenia.fleet.register_activity.LoginActivity;
import com.solrenia.fleet.register_activity.SelectLanguageActivity;
import com.solrenia.fleet.services.LocationPickService;
import com.solrenia.fleet.services.MessageMainService;
import com.solrenia.fleet.utils.API_Calls;
import com.solrenia.fleet.utils.CustomActionWindow;
import com.solrenia.fleet.utils.SingleTonSupport;
import com.solrenia.fleet.utils.Vars;

import java.util.ArrayList;
import java.util.Calendar;

import io.reactivex.Observable;

/**
 * This class provides a basic implementation of an activity. You can extend this class or it's variation to create a new activity which will contain
 * context, helper methods etc.
 */
public class BaseActivity extends CoreBaseActivity {

    /**
     * Set to this in onCreate before getRetro_GetServerTime runs, because that call builds its
     * request from this field.
     */
    public Activity activity;
    /**
     * Passed unchanged as the notification extra when validateFleetStatus opens HomeActivity.
     */
    String notification = "0";
    String ride_id = "0";
    public String selectedPic = "";

    public SingleTonSupport support;
    public DBAdapter db;
    public SwipeRefreshLayout swipeActivity;
    /**
     * Shared by ShowUserPop, which replaces it with a newly built dialog on every call.
     */
    public Dialog pickDialog;


    Speakerbox speakerbox;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        speakerbox = new Speakerbox(this);
        support = SingleTonSupport.getInstance();
        // Must come before getRetro_GetServerTime, which passes this field to buildDBString and
        // getRetro_Call.
        activity = this;
        getRetro_GetServerTime();
        declareDB();

    }


    @Override
    protected void onResume() {
        super.onResume();
        AccessAppInfo();
        // The message service is started only when a user id is stored in preferences, so screens
        // shown while signed out leave it off.
        if (!support.getPref(getApplicationContext(), "Pref_User_ID").equals("")) {
            startMessageService();
        }
    }


    public void startMessageService() {
        // Starts the service only if it is not already running and the app is not flagged as in
        // the background through BaseVars.APP_BACKGROUND.
        if (!support.isServiceRunning(this, MessageMainService.class) && !BaseVars.APP_BACKGROUND) {
            startService(new Intent(this, MessageMainService.class));
        }
    }

    public void stopMessageService() {

        // Works like startMessageService: the stop request is sent only while the service runs and
        // the app is in the foreground, so a call made from the background leaves the service
        // running.
        if (support.isServiceRunning(this, MessageMainService.class) && !BaseVars.APP_BACKGROUND) {
            stopService(new Intent(this, MessageMainService.class));
        }

    }


    public void stopLocationService() {
        try {
            // Stops the location service if it is running or if the stored flag says it was
            // started. Any exception from the check or the stop is discarded.
            if (support.isServiceRunning(this, LocationPickService.class)
                    ||
                    support.getPrefDefault(this, "Pref_Driver_Location_Service", "false").equals("true")
                    ) {
                stopService(new Intent(this, LocationPickService.class));
            }
        } catch (Exception e) {
        }
    }

    public void ShowUserPop(String img) {

        // Each call ends with a freshly built dialog. A showing dialog is dismissed, and the
        // recursive call then finds it not showing, clears the field and recurses once more to
        // build a new one. A hidden dialog is cleared and rebuilt in one step.
        if (pickDialog == null) {
            pickDialog = new Dialog(this);
            pickDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pickDialog.setCancelable(true);
            // Applies R.style.Animation as the window's enter and exit animation and sets a
            // transparent background, so only the layout's own shape shows.
            pickDialog.getWindow().getAttributes().windowAnimations = R.style.Animation;
            pickDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pickDialog.setContentView(R.layout.pop_image);
            ImageView img_User_Image = pickDialog.findViewById(R.id.img_User_Image);

            // Picasso loads the image asynchronously and scales it to fill the view, cropping the
            // overflow from the centre.
            Picasso.get().load(img).fit().centerCrop()
                    .into(img_User_Image);

            pickDialog.show();

        } else {
            if (pickDialog.isShowing()) {
                pickDialog.dismiss();
                ShowUserPop(img);

            } else {
                pickDialog = null;
                ShowUserPop(img);
            }


        }


    }

    /***
     * It contains the sq-lite db object creation.
     */
    public void declareDB() {
        // If the DBAdapter constructor throws, db keeps its previous value, which is null on first
        // use. If prepareDatabase throws, db is already set. Both failures are discarded.
        try {
            db = new DBAdapter(this, getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception ignored) {

        }
    }


    public void declareBottomLanguageUpdate() {
        // The current layout must contain all three ids, since findViewById returns null otherwise
        // and the calls below would throw.
        TextView txtChangeLanguage = findViewById(R.id.txtChangeLanguage);
        TextView viewDivider = findViewById(R.id.viewDivider);
        TextView txtExitDemo = findViewById(R.id.txtExitDemo);

        // All three views are hidden, so the listeners set below only take effect if a subclass
        // makes the views visible again.
        txtChangeLanguage.setVisibility(View.GONE);
        txtExitDemo.setVisibility(View.GONE);
        viewDivider.setVisibility(View.GONE);


        // Opens language selection as the only activity by clearing the back stack.
        txtChangeLanguage.setOnClickListener(v -> startActivity(new Intent(BaseActivity.this, SelectLanguageActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)));


        txtExitDemo.setOnClickListener(v -> {
            // Clears the stored app key before restarting at Index on a cleared task, so Index
            // starts with no app key stored.
            support.setPref(BaseActivity.this, "Pref_App_Key", "");
            Intent sourceIntent = new Intent(BaseActivity.this, Index.class);
            sourceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(sourceIntent);
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /***
     * It contains a logout confirmation alert and logout API access
     * @param activity current activity
     * @param isExitDemo To identify demo status
     */

    public void onLogoutClicked(Activity activity, final boolean isExitDemo) {
        // Shows a yes/no window. Only Yes sends the logout request, passing the device id and
        // isExitDemo on to getRetro_Logout.
        CustomActionWindow.showDoubleButtonWindow(activity, getString(R.string.are_you_sure_want_to_logout),
                getString(R.string.yes), getString(R.string.no), new CustomActionWindow.OnActionResult() {
                    @Override
                    public void onClickYes() {
                        getRetro_Logout(activity, support.getDeviceId(activity), isExitDemo);
                    }

                    @Override
                    public void onClickNo() {

                    }
                });

    }

    /***
     * It contains a logout confirmation alert and exit demo API access
     * @param activity current activity
     */
    public void onExitClicked(Activity activity) {

        CustomActionWindow.showDoubleButtonWindow(activity, getString(R.string.are_you_sure_want_to_exit),
                getString(R.string.yes), getString(R.string.no), new CustomActionWindow.OnActionResult() {
                    @Override
                    public void onClickYes() {
                        // Same flow as onLogoutClicked, but isExitDemo is always true.
                        getRetro_Logout(activity, support.getDeviceId(activity), true);
                    }

                    @Override
                    public void onClickNo() {

                    }
                });

    }

    public void AccessFCMToken() {

        // Subscribes to the fleet topic on every call, then fetches the instance token and sends
        // it to the server with the current access token and device id.
        FirebaseMessaging.getInstance().subscribeToTopic("fleet");
        // The success listener is bound to this activity, so the Tasks API removes it when the
        // activity stops.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this,
                        instanceIdResult -> {
                            String newToken = instanceIdResult.getToken();
                            getRetro_UpdateToken(support.buildAccessToken(this), support.getDeviceId(this), newToken);
                        });

    }

    /**
     * This access the API for updating FCM push notification token to server. Consumes "fleet/profile/update-token" API
     *
     * @param accessToken User session ID to track the logged in user
     * @param strDeviceID Device unique identifier
     * @param newToken    FCM push notification token
     */
    public void getRetro_UpdateToken(String accessToken, String strDeviceID, String newToken) {

        // The request carries the database string, access token, device id, new token and a fixed
        // Android platform label.
        Observable<Object> Req_Services = API_Calls.service_development.getUpdateToken(support.buildDBString(this), accessToken, strDeviceID, newToken, "Android");

        API_Calls.getRetro_Call(this, Req_Services, "fleet/profile/update-token", false, new API_Calls.OnApiResult() {

            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void onFailure(String msg) {
                // On failure, the identical request is issued again from here with the same three
                // arguments.
                getRetro_UpdateToken(accessToken, strDeviceID, newToken);
            }

        });

    }

    /***
     * It create a logout API request.
     * @param activity Current activity
     * @param strDeviceID Device unique identifier
     */
    private void getRetro_Logout(Activity activity, String strDeviceID, final boolean isExitDemo) {

        // Uses the passed activity for the database string and access token, while getRetro_Call
        // below receives this activity.
        Observable<Object> Req_Services = API_Calls.service_development.getAccessLogout(support.buildDBString(activity), support.buildAccessToken(activity), strDeviceID);

        API_Calls.getRetro_Call(this, Req_Services, "fleet/profile/logout", true, new API_Calls.OnApiResult() {

            @Override
            public void onSuccess(Object response) {
                // A null parse result leaves the session untouched. Otherwise the message service
                // is stopped before support.logout runs with isExitDemo.
                Result_Common base = support.onPojoBuilder(response, Result_Common.class);
                if (base != null) {
                    stopMessageService();
                    support.logout(activity, isExitDemo);

                }

            }

            @Override
            public void onFailure(String msg) {
                // A failed logout is sent again with the same activity, device id and demo flag.
                getRetro_Logout(activity, strDeviceID, isExitDemo);

            }

        });


    }

    /**
     * This access the API for receiving the latest server time. It is called on the onCreate so that the updated server time can be
     * accessed from Vars class. Consumes "master/datetime" API
     */
    public void getRetro_GetServerTime() {

        // Sends no access token, only the database string.
        Observable<Object> Req_Services = API_Calls.service_development.getAccessServerDateTime(support.buildDBString(activity));

        API_Calls.getRetro_Call(activity, Req_Services, "master/datetime", false, new API_Calls.OnApiResult() {

            @Override
            public void onSuccess(Object response) {

                Result_Server_Time pojo = support.onPojoBuilder(response, Result_Server_Time.class);
                if (pojo != null) {
                    // Stores the returned datetime in the static Vars.ServerCurrentTime. The
                    // parsed pojo must carry a non-null data object.
                    Vars.ServerCurrentTime = pojo.getData().getDatetime();
                }
            }

            @Override
            public void onFailure(String msg) {
                // On failure, the time is requested again at once.
                getRetro_GetServerTime();
            }
        });
    }


    /**
     * Maps a message number from 0 to 15 to an English sentence. Any other number leaves msg
     * empty, and that empty text is still passed to speakerbox.play.
     */
    public void speechComment(int num) {
        String msg = "";
        switch (num) {
            case 0:
                msg = "Welcome to " + getString(R.string.app_name);
                break;
            case 1:
                msg = "Your ride has been crated";
                break;
            case 2:
                msg = "You got a driver";
                break;
            case 3:
                msg = "Your driver has been arrived to your location";
                break;
            case 4:
                msg = "Your ride has started. Enjoy your ride";
                break;
            case 5:
                msg = "You have reached your destination. Please make payment";
                break;
            case 6:
                msg = "Please give your feedback";
                break;
            case 7:
                msg = "Thanks for your valuable feedback";
                break;
            case 8:
                msg = "Your ride has been cancelled";
                break;
            case 9:
                msg = "Sorry! your ride has cancelled by driver";
                break;
            case 10:
                msg = "Sorry! no driver available at this moment";
                break;
            case 11:
                msg = "You got a message from driver";
                break;
            case 12:
                msg = "Please choose your language";
                break;
            case 13:
                msg = "Your language updated";
                break;
            case 14:
                msg = "Sorry! your ride has cancelled by Admin";
                break;
            case 15:
                msg = "Your currency updated";
                break;
        }
        // Speech is on by default: an unset Pref_Speech counts as true, and only a stored value
        // other than true silences it.
        if (support.getPrefDefault(this, "Pref_Speech", "true").equals("true")) {
            speakerbox.play(msg);
        }
    }

    /***
     * To format the selected date using calendar object
     * @param calendar
     * @return date string
     *
     * */
    public String formatSelectedDate(Calendar calendar) {

        // Adds a leading zero and keeps the last two characters, so day 7 gives 07, and day 15
        // gives 015, which is cut to 15.
        @SuppressLint("DefaultLocale") String day = "0" + calendar.get(Calendar.DAY_OF_MONTH);

        @SuppressLint("DefaultLocale") final String date = day.substring(day.length() - 2);

        // Calendar.MONTH counts from zero, so 1 is added before padding: month index 0 gives 01
        // and index 11 gives 12.
        @SuppressLint("DefaultLocale") String month = "0" + (calendar.get(Calendar.MONTH) + 1);

        month = month.substring(month.length() - 2);

        // The year is not padded, and the result takes the form year-MM-dd.
        String year = "" + calendar.get(Calendar.YEAR);

        return year + "-" + month + "-" + date;


    }


    /***
     * It show the documents uploaded by user.
     * @param list_doc Arraylist of document images
     */

    public void showDocumentImage(ArrayList<Pojo_Document_Image> list_doc) {

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_show_document);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txt_doc_1 = dialog.findViewById(R.id.txtDoc1);
        TextView txt_doc_2 = dialog.findViewById(R.id.txtDoc2);

        ImageView img1 = dialog.findViewById(R.id.img1);
        ImageView img2 = dialog.findViewById(R.id.img2);
        ProgressBar progressBar1 = dialog.findViewById(R.id.progress1);
        ProgressBar progressBar2 = dialog.findViewById(R.id.progress2);

        LinearLayout linear_Image_1 = dialog.findViewById(R.id.linearImage1);
        LinearLayout linear_Image_2 = dialog.findViewById(R.id.linearImage2);


        if (list_doc.size() > 0) {
            txt_doc_1.setText(list_doc.get(0).getDocument());
            // The image value goes through support.buildServerImage before showImage loads it,
            // together with this slot's progress bar.
            support.showImage(img1, support.buildServerImage(list_doc.get(0).getImage()), progressBar1);
        } else {
            linear_Image_1.setVisibility(View.GONE);
        }

        if (list_doc.size() > 1) {
            txt_doc_2.setText(list_doc.get(1).getDocument());
            support.showImage(img2, support.buildServerImage(list_doc.get(1).getImage()), progressBar2);
        } else {
            linear_Image_2.setVisibility(View.GONE);
        }


        dialog.show();
    }


    /**
     * This access the API for updating the fleet user profile information
     */
    public void getRetro_AccessFleetUserInfo() {
        Observable<Object> Req_Services = API_Calls.service_development.getAccessFleetUserInfo(support.buildDBString(this), support.buildAccessToken(this));
        API_Calls.getRetro_Call(this, Req_Services, "fleet/profile", false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                // A null parse does nothing. A status of true stores the profile and continues to
                // profileSuccess, and any other status opens LoginActivity on a cleared task.
                final Result_Fleet_User_Info result = support.onPojoBuilder(response, Result_Fleet_User_Info.class);
                if (result != null) {
                    if (result.getStatus().equals("true")) {
                        support.updateFleetProfileInfo(BaseActivity.this, result.getData());
                        profileSuccess();

                    } else {
                        startActivity(new Intent(BaseActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                    }


                }


            }

            @Override
            public void onFailure(String msg) {
                // When Vars.retryService is below 1, a failure sends the user to LoginActivity;
                // otherwise the request is repeated. This method does not change retryService
                // itself.
                if (Vars.retryService < 1) {
                    startActivity(new Intent(BaseActivity.this, LoginActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                } else {
                    getRetro_AccessFleetUserInfo();

                }

            }
        });

    }

    public void profileSuccess() {
        // Runs before validateFleetStatus, which reads Vars.staFleetInfo and switches on its
        // status.
        support.accessFleetUserInfo(this);
        validateFleetStatus();
    }

    /***
     * Validating fleet registration status. and change activity to specified registration processing status .
     */
    public void validateFleetStatus() {

        // Stays -1 for any status outside 1 to 6 and then falls to the default branch. The status
        // must be non-null, because switching on a null String throws NullPointerException.
        int fleet_status = -1;

        // The status is remapped before routing. Statuses 2, 4 and 5 become 0, 1 and 2 and open
        // FleetStatusActivity. Status 3 becomes 3 and opens HomeActivity. Statuses 1 and 6 become
        // 4 and 5 and open FleetDocumentActivity, as does any unknown value.
        switch (Vars.staFleetInfo.getStatus()) {
            case "1":
                fleet_status = 4;
                break;
            case "2":
                fleet_status = 0;
                break;
            case  "3":
                fleet_status = 3;
                break;
            case   "4":
                fleet_status = 1;
                break;
            case "5":
                fleet_status = 2;
                break;
            case  "6":
                fleet_status = 5;
                break;
        }
        switch (fleet_status) {
            case 0:
            case 1:
            case 2:
                // Every route clears the task, so the new screen is the only one on the back
                // stack.
                startActivity(new Intent(BaseActivity.this, FleetStatusActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                break;
            case 3:
                // The location service is stopped only on the path to HomeActivity, which also
                // receives the notification field as an extra.
                stopLocationService();
                startActivity(new Intent(BaseActivity.this, HomeActivity.class).putExtra("notification", notification)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                break;
            case 4:
            case 5:
            default:
                startActivity(new Intent(BaseActivity.this, FleetDocumentActivity.class).putExtra("from", "create")
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                break;
        }

    }


}
