/*
 * Shows one driver's ride and earnings totals for a single month, with arrows that step back or
 * forward one month. init binds the views and requests the month taken from
 * Vars.ServerCurrentTime. A successful response goes to loadData, which fills the labels and
 * stores that month's first day in currentPeriod. An arrow tap shifts currentPeriod by one month
 * with Calendar and requests the result, so each tap relies on an earlier successful load. A
 * failed request is sent again with the same arguments.
 */
package com.solrenia.fleet.fragment.Drivers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrenia.fleet.BaseFragment;
import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.driver_info.Res_Driver_Info;
import com.solrenia.fleet.api_response.driver_info.earnings.Res_Driver_Details_Earning;
import com.solrenia.fleet.api_response.driver_info.earnings.Result_Driver_Details_Earning;
import com.solrenia.fleet.utils.API_Calls;
import com.solrenia.fleet.utils.Vars;

import java.util.Calendar;

public class DriverDetailedStatsFragment extends BaseFragment implements View.OnClickListener {

    ImageView imgAppMenu;
    ImageView imgMonthPrev, imgMonthNext;
    TextView txtMonthName, txtTotalEarnings, txtTripCount, txtRating, txtAcceptanceRate, txtTotalDuration,
            txtTotalDistance, txtTotalCompletedRides, txtRejectedRides, txtCancelledRides;
    /**
     * loadData overwrites month and year with the values in the response, so they follow what the
     * server returned rather than what was requested.
     */
    int month = 1, year = 0, range = 7;
    /**
     * Holds the first day of the loaded month as yyyy-MM-dd. loadData builds it and onClick parses
     * it back, and it stays null until a response has been loaded.
     */
    String currentPeriod;
    Res_Driver_Info driverDetailInfo;

    public DriverDetailedStatsFragment() {
        // Required empty public constructor
    }

    public DriverDetailedStatsFragment(Res_Driver_Info driverDetailInfo) {
        this.driverDetailInfo = driverDetailInfo;
        // Kept in the arguments too, which the system hands to a re-created fragment.
        Bundle arguments = new Bundle();
        arguments.putSerializable("driver_info", driverDetailInfo);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment that the system re-created gets its driver back from the arguments.
        if (driverDetailInfo == null) driverDetailInfo = (Res_Driver_Info) getArguments().getSerializable("driver_info");
        View rootView = inflater.inflate(R.layout.fragment_drivers_stats, container, false);
        init(rootView);
        return rootView;
    }

    public void init(View view) {
        imgMonthPrev = view.findViewById(R.id.imgMonthPrev);
        imgMonthNext = view.findViewById(R.id.imgMonthNext);
        txtMonthName = view.findViewById(R.id.txtMonthName);
        txtTotalEarnings = view.findViewById(R.id.txtTotalEarnings);
        txtTripCount = view.findViewById(R.id.txtTripCount);
        txtRating = view.findViewById(R.id.txtRating);
        txtAcceptanceRate = view.findViewById(R.id.txtAcceptanceRate);
        txtTotalDuration = view.findViewById(R.id.txtTotalDuration);
        txtTotalDistance = view.findViewById(R.id.txtTotalDistance);
        txtTotalCompletedRides = view.findViewById(R.id.txtTotalCompletedRides);
        txtRejectedRides = view.findViewById(R.id.txtRejectedRides);
        txtCancelledRides = view.findViewById(R.id.txtCancelledRides);

        imgMonthPrev.setOnClickListener(this);
        imgMonthNext.setOnClickListener(this);

        // Both values are read from the server time string with the same pattern. The +1 gives a
        // month counted from 1, the same form onClick builds from Calendar.MONTH.
        year = support.getYearFromDate(Vars.ServerCurrentTime, "yyyy-MM-dd HH:mm:ss");
        month = support.getMonthFromDate(Vars.ServerCurrentTime, "yyyy-MM-dd HH:mm:ss") + 1;

        getRetro_AccessDriverDetailsEarnings(driverDetailInfo.getId(), month + "", year + "");
    }

    private void getRetro_AccessDriverDetailsEarnings(String driver_id, String month, String year) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessDriverDetailsEarnings(support.buildDBString(activity), support.buildAccessToken(activity), driver_id, month, year), "driver/profile/overall-earnings/{id}/{month}/{year}", false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                // A null parse result is dropped with no alert and no retry.
                Result_Driver_Details_Earning res = support.onPojoBuilder(result, Result_Driver_Details_Earning.class);
                if (res != null) {
                    if (res.getStatus().equals("true")) {
                        loadData(res.data);
                    } else {
                        support.showAlertWithOutTitle(activity, res.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String result) {
                // API_Calls reports a failure at most five times in a row, 5 s apart; each report sends it again.
                getRetro_AccessDriverDetailsEarnings(driver_id, month, year);
            }
        });
    }

    /**
     * Day and month are padded to two digits by putting a zero in front and keeping the last two
     * characters: "3" becomes "03", and "12" becomes "012", then "12". The year is left as given.
     */
    public String formatSelectedDate(String day, String month, String year) {
        String strDay = "0" + day, strMonth = "0" + month, strYear = "" + year;
        strDay = strDay.substring(strDay.length() - 2);
        strMonth = strMonth.substring(strMonth.length() - 2);
        return "" + strYear + "-" + strMonth + "-" + strDay;
    }

    public void loadData(Res_Driver_Details_Earning stats) {
        month = support.convertToInteger(stats.getMonth());
        year = support.convertToInteger(stats.getYear());
        currentPeriod = formatSelectedDate("01", month + "", year + "");

        // The rate counts completed plus cancelled rides against the total, and a zero total skips
        // the division and leaves 0.0. For example, 8 completed, 2 cancelled and 20 total gives (8
        // + 2) / 20 * 100 = 50.0.
        double AcceptanceRate = 0.0;
        if (support.convertToDouble(stats.getTotal_ride()) != 0.0) {
            AcceptanceRate = ((support.convertToDouble(stats.getCompleted_rides()) + support.convertToDouble(stats.getCancelled_rides())) / support.convertToDouble(stats.getTotal_ride())) * 100;
        }

        txtMonthName.setText(support.getMonthName(support.convertToInteger(stats.getMonth()))+"-"+stats.getYear());
        txtTotalEarnings.setText(support.formatAmount(stats.getTotal_earning(), true));
        txtTripCount.setText(stats.getTotal_ride());
        txtRating.setText(stats.getOverall_rating());
        // The double is joined to the text unrounded, so 50.0 shows as "50.0%" and a fractional
        // result shows every digit that Double.toString gives.
        txtAcceptanceRate.setText(AcceptanceRate + "%");
        txtTotalDuration.setText(support.formatTravelDuration(activity, stats.getTotal_duration()));
        txtTotalDistance.setText(support.formatTravelDistance(stats.getTotal_distance()));
        txtTotalCompletedRides.setText(stats.getCompleted_rides());
        txtRejectedRides.setText(stats.getRejected_rides());
        txtCancelledRides.setText(stats.getCancelled_rides());
    }

    @Override
    public void onClick(View v) {
        Calendar c = Calendar.getInstance();

        switch (v.getId()) {
            case R.id.imgMonthPrev:
                // Calendar.add carries across the year: one month back from January gives
                // December, so month becomes 12 and year drops by one.
                c.setTime(support.formatDateFromString(currentPeriod, "yyyy-MM-dd"));
                c.add(Calendar.MONTH, -1);

                // Calendar.MONTH counts from 0, so one is added to match the month form the
                // request uses.
                month = c.get(Calendar.MONTH) + 1;
                year = c.get(Calendar.YEAR);

                getRetro_AccessDriverDetailsEarnings(driverDetailInfo.getId(), month + "", year + "");

                break;

            case R.id.imgMonthNext:
                c.setTime(support.formatDateFromString(currentPeriod, "yyyy-MM-dd"));
                // One month forward from December likewise gives January and raises the year by
                // one.
                c.add(Calendar.MONTH, +1);

                month = c.get(Calendar.MONTH) + 1;
                year = c.get(Calendar.YEAR);

                getRetro_AccessDriverDetailsEarnings(driverDetailInfo.getId(), month + "", year + "");
                break;
        }
    }
}
