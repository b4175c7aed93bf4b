/*
 * Base fragment that gives subclasses the shared support helper, a local database, a reused image
 * popup, and time and date helpers. onCreate fills in support and opens the database from the
 * inherited activity field, discarding any failure. The three default-time methods share one slot
 * calculation.
 */
package com.solrenia.fleet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;
import com.solrenia.core.base.CoreBaseFragment;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.fleet.database.DBAdapter;
import com.solrenia.fleet.utils.SingleTonSupport;

import java.util.Calendar;

/**
 * This class provides a basic implementation of an fragment. You can extend this class or it's variation to create a new fragment which will contain variables.
 */
public class BaseFragment extends CoreBaseFragment {


    public SingleTonSupport support;
    public DBAdapter db;
    public Dialog pickDialog;
    public Dialog pickRideDialog;

    public SwipeRefreshLayout swipeFragment;
    /**
     * These start empty, and nothing in this class assigns them.
     */
    public String source_city_priority_1 = "", source_city_priority_2 = "", source_city_priority_3 = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        support = SingleTonSupport.getInstance();

        try {
            // Built from the inherited activity field. Any exception, including one from a null
            // activity, is discarded, and db stays null if construction fails.
            db = new DBAdapter(activity, activity.getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception e) {
        }

    }


    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }


    /**
     * Scans every running service reported by ActivityManager and matches on the fully qualified
     * class name. Returns false when none match.
     */
    public boolean isServiceRunning(Activity activity, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /***To get the nearby value of present time*/
    public int getRentRideDefaultStartTime() {
        Calendar current = Calendar.getInstance();
        // Minutes since midnight, divided by the slot length with integer division. At 14:37 that
        // is 877 minutes, and a setting of 15 gives slot 58. A setting of zero throws
        // ArithmeticException.
        int minute = current.get(Calendar.HOUR_OF_DAY) * 60 + current.get(Calendar.MINUTE);
        return minute / App_Setting.ride_later_minute_duration;
    }

    /***To get the nearby value of present time*/
    public int getRentRideDefaultEndTime() {
        Calendar current = Calendar.getInstance();
        // Same formula as the start time, so both return the same slot when called within the same
        // minute.
        int minute = current.get(Calendar.HOUR_OF_DAY) * 60 + current.get(Calendar.MINUTE);
        return minute / App_Setting.ride_later_minute_duration;
    }

    /***To get the nearby value of present time*/
    public int getRideNowDefaultTime() {
        Calendar current = Calendar.getInstance();
        // Also the current slot index, computed as in the two methods above.
        int minute = current.get(Calendar.HOUR_OF_DAY) * 60 + current.get(Calendar.MINUTE);
        return minute / App_Setting.ride_later_minute_duration;
    }


    /***
     * To format the selected date using calendar object
     * @param calendar
     * @return date string
     *
     * */
    public String formatSelectedDate(Calendar calendar) {

        // Zero-pads the day and the one-based month to two digits by keeping the last two
        // characters, so day 5 gives 05 and month index 0 gives 01.
        @SuppressLint("DefaultLocale") String day = "0" + calendar.get(Calendar.DAY_OF_MONTH);

        @SuppressLint("DefaultLocale") final String date = day.substring(day.length() - 2);

        @SuppressLint("DefaultLocale") String month = "0" + (calendar.get(Calendar.MONTH) + 1);

        month = month.substring(month.length() - 2);

        String year = "" + calendar.get(Calendar.YEAR);

        return year + "-" + month + "-" + date;


    }


    public void ShowUserPop(String img) {

        // Each call ends with a new dialog. A showing one is dismissed and then cleared on the
        // next recursive pass, a hidden one is cleared at once, and the final pass builds and
        // shows a fresh dialog inside the host activity.
        if (pickDialog == null) {
            pickDialog = new Dialog(activity);
            pickDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pickDialog.setCancelable(true);
            pickDialog.getWindow().getAttributes().windowAnimations = R.style.Animation;
            pickDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pickDialog.setContentView(R.layout.pop_image);
            ImageView img_User_Image = pickDialog.findViewById(R.id.img_User_Image);

            // Picasso fetches the image asynchronously and centre-crops it to the view's size.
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


}
