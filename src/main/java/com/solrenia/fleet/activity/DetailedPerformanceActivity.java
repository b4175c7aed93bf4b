/*
 * Shows a fleet's driver performance for one month: an overall rating in the header and a sortable
 * list of drivers below it. init sets month and year from Vars.ServerCurrentTime and requests that
 * period. A successful reply goes to loadData, which takes the month and year the server sent
 * back, saves them in currentPeriod, fills the header and hands the drivers to loadPerformance.
 * The arrows move currentPeriod one month with Calendar and request again, and pull-to-refresh
 * repeats the request for the month and year fields. Picking a sort option re-sorts the stored
 * list and rebuilds the adapter.
 */
package com.solrenia.fleet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.R;
import com.solrenia.fleet.activity.driver_activities.DriverDocumentActivity;
import com.solrenia.fleet.activity.driver_activities.DriverInfoActivity;
import com.solrenia.fleet.adapter.DriverPerformanceAdapter;
import com.solrenia.fleet.api_response.driver_info.Res_Driver_List_Info;
import com.solrenia.fleet.api_response.fleet_performance.Res_Fleet_Performance;
import com.solrenia.fleet.api_response.fleet_performance.Result_Fleet_Performance;
import com.solrenia.fleet.sort.SortById;
import com.solrenia.fleet.sort.SortByName;
import com.solrenia.fleet.sort.SortByRattingAsc;
import com.solrenia.fleet.sort.SortByRattingDesc;
import com.solrenia.fleet.utils.API_Calls;
import com.solrenia.fleet.utils.Vars;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class DetailedPerformanceActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgAppBack, imgMonthPrev, imgMonthNext;
    TextView txtMonthName, txtRatingPercent, txtNoResult;
    Spinner spinnerSort;
    SimpleRatingBar rattingCurrentMonth;
    RecyclerView recyclerDriverList;
    /**
     * Set only in loadData from the server's reply, always on day 01; the month arrows start from
     * this value, not from the month and year fields.
     */
    String currentPeriod;

    DriverPerformanceAdapter mAdapter;

    /**
     * month runs 1 to 12 and year is the full year; sortBy is the spinner position 0 to 3, and
     * init replaces month and year before the first request.
     */
    int month = 1, year = 0, sortBy = 0;

    /**
     * Replaced by each successful reply; loadPerformance sorts this same list in place, so a sort
     * change needs no new request.
     */
    ArrayList<Res_Driver_List_Info> listDrivers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_performance);
        init();

        swipeActivity = findViewById(R.id.swipeActivity);
        // Uses the month and year fields, which an arrow tap changes at once, before its reply has
        // arrived.
        swipeActivity.setOnRefreshListener(() -> getRetro_AccessFleetPerformance("" + month, "" + year));
        swipeActivity.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }


    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    public void init() {

        imgAppBack = findViewById(R.id.imgAppBack);
        imgMonthPrev = findViewById(R.id.imgMonthPrev);
        imgMonthNext = findViewById(R.id.imgMonthNext);

        txtMonthName = findViewById(R.id.txtMonthName);
        spinnerSort = findViewById(R.id.spinnerSort);
        txtRatingPercent = findViewById(R.id.txtRatingPercent);

        rattingCurrentMonth = findViewById(R.id.rattingCurrentMonth);

        recyclerDriverList = findViewById(R.id.recyclerDriverList);
        txtNoResult = findViewById(R.id.txtNoResult);

        //Click Listeners...
        imgMonthPrev.setOnClickListener(this);
        imgMonthNext.setOnClickListener(this);
        imgAppBack.setOnClickListener(this);

        //Recycler View...
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerDriverList.setLayoutManager(mLayoutManager);
        recyclerDriverList.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerDriverList.setItemAnimator(new DefaultItemAnimator());

        // setting default month and year.
        year = support.getYearFromDate(Vars.ServerCurrentTime, "yyyy-MM-dd HH:mm:ss");
        // Adds one to the helper's month so it matches the 1-to-12 numbering that onClick builds
        // from Calendar.MONTH + 1 and that the request sends.
        month = support.getMonthFromDate(Vars.ServerCurrentTime, "yyyy-MM-dd HH:mm:ss") + 1;

        // getting all data from API
        getRetro_AccessFleetPerformance("" + month, "" + year);

        // The order of R.array.performance_sort must match the branches in loadPerformance: 0
        // name, 1 id, 2 rating ascending, anything else rating descending.
        String[] items = getResources().getStringArray(R.array.performance_sort);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.simple_spinner_item_3, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSort.setAdapter(adapter);

        // Android calls onItemSelected for the initial position 0 after layout, so loadPerformance
        // can run on the still-empty list and show txtNoResult until the reply comes.
        spinnerSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sortBy = position;
                loadPerformance(listDrivers);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    //Requesting API
    private void getRetro_AccessFleetPerformance(String strMonth, String strYear) {
        // Month and year go out as plain strings with no zero padding, for example "3" and not
        // "03".
        API_Calls.getRetro_Call(activity,
                API_Calls.service_development.getAccessFleetPerformance(support.buildDBString(activity),
                        support.buildAccessToken(activity),
                        strMonth, strYear),
                "driver/profile/driver-list/{month}/{year}", false,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        // Stopped before parsing so the indicator also clears when the pojo is
                        // null or the status is not "true".
                        swipeActivity.setRefreshing(false);
                        Result_Fleet_Performance pojo = support.onPojoBuilder(response, Result_Fleet_Performance.class);
                        if (pojo != null) {
                            // Only a status of exactly "true" loads data; any other status shows
                            // the server's message, and a null pojo leaves the screen as it was.
                            if (pojo.getStatus().equals("true")) {// API call true
                                loadData(pojo.data);

                            } else {// API call false
                                support.showAlertWithOutTitle(activity, pojo.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // API_Calls reports a failure at most five times in a row, 5 s apart; each report sends it again.
                        swipeActivity.setRefreshing(false);
                        getRetro_AccessFleetPerformance(strMonth, strYear);
                    }
                });
    }

    /**
     * Pads day and month to two digits by prefixing "0" and keeping the last two characters: "3"
     * gives "003"… no, "03"; "12" gives "012" then "12"; "01" gives "001" then "01". The year is
     * used as given.
     */
    public String formatSelectedDate(String day, String month, String year) {
        day = "0" + day;
        day = day.substring(day.length() - 2);
        month = "0" + month;
        month = month.substring(month.length() - 2);
        year = "" + year;
        return year + "-" + month + "-" + day;
    }

    public void loadData(Res_Fleet_Performance pojo) {
        // Header Data...
        month = support.convertToInteger(pojo.getMonth());
        year = support.convertToInteger(pojo.getYear());

        currentPeriod = formatSelectedDate("01", "" + month, "" + year);

        txtMonthName.setText(support.getMonthName(support.convertToInteger(pojo.getMonth())) + "-" + pojo.getYear());
        rattingCurrentMonth.setRating(support.convertToFloat(pojo.getRating()));

        // Turns a 0-to-5 rating into a percent rounded to one decimal: 4.23 gives 84.6, times 10
        // is 846, rounded and divided by 10.0 is 84.6, shown as "84.6%"; 3 shows "60.0%".
        double per = support.convertToDouble(pojo.getRating()) * 100 / 5;
        txtRatingPercent.setText(Math.round(per * 10) / 10.0 + "%");

        // Driver Data...
        listDrivers = pojo.getDrivers();
        loadPerformance(listDrivers);
    }

    @Override
    public void onClick(View view) {
        // A new Calendar for each tap; only the two arrow cases use it.
        Calendar mCalendar = Calendar.getInstance();
        switch (view.getId()) {

            case R.id.imgAppBack:
                onBackPressed();
                break;

            case R.id.imgMonthNext:
                mCalendar.setTime(support.formatDateFromString(currentPeriod, "yyyy-MM-dd"));
                // Calendar carries the year over: stepping forward from month 12 gives month 1 of
                // the next year, and stepping back from month 1 gives month 12 of the year before.
                mCalendar.add(Calendar.MONTH, 1);
                // Calendar.MONTH counts from 0, so one is added to get the 1-to-12 month the
                // request expects.
                month = mCalendar.get(Calendar.MONTH) + 1;
                year = mCalendar.get(Calendar.YEAR);

                // The fields change now; loadData sets them again from the reply, and
                // currentPeriod moves only once a reply succeeds.
                getRetro_AccessFleetPerformance("" + month, "" + year);
                break;

            case R.id.imgMonthPrev:
                mCalendar.setTime(support.formatDateFromString(currentPeriod, "yyyy-MM-dd"));
                mCalendar.add(Calendar.MONTH, -1);
                month = mCalendar.get(Calendar.MONTH) + 1;
                year = mCalendar.get(Calendar.YEAR);

                getRetro_AccessFleetPerformance("" + month, "" + year);

                break;

        }
    }

    /**
     * The parameter hides the field, but callers pass listDrivers, so the sort changes the stored
     * list and the click callback reads the same sorted list.
     */
    public void loadPerformance(ArrayList<Res_Driver_List_Info> listDrivers) {

        // An empty list hides the RecyclerView and shows txtNoResult, and the old adapter stays
        // attached.
        if (listDrivers.size() > 0) {

            if (sortBy == 0) {
                Collections.sort(listDrivers, new SortByName());
            } else if (sortBy == 1) {
                Collections.sort(listDrivers, new SortById());
            } else if (sortBy == 2) {
                Collections.sort(listDrivers, new SortByRattingAsc());
            } else {
                Collections.sort(listDrivers, new SortByRattingDesc());
            }

            txtNoResult.setVisibility(View.GONE);
            recyclerDriverList.setVisibility(View.VISIBLE);

            // A new adapter is built on every load and every sort change, not updated in place.
            mAdapter = new DriverPerformanceAdapter(activity, listDrivers, new DriverPerformanceAdapter.OnClickDriver() {
                @Override
                public void onClickDriverInfo(int position) {
                    // Status "1" opens the document screen with the driver id only; any other
                    // status sends the whole driver, and the cast requires Res_Driver_List_Info to
                    // be Serializable.
                    if (listDrivers.get(position).getDriver_status().equals("1")) {
                        startActivity(new Intent(activity, DriverDocumentActivity.class)
                                .putExtra("driver_id", listDrivers.get(position).getId()));

                    } else {
                        startActivity(new Intent(activity, DriverInfoActivity.class)
                                .putExtra("driver_info", (Serializable) listDrivers.get(position)));
                    }
                }

                @Override
                public void onClickDriverTrack(int position) {

                }
            });
            recyclerDriverList.setAdapter(mAdapter);
        } else {
            txtNoResult.setVisibility(View.VISIBLE);
            recyclerDriverList.setVisibility(View.GONE);
        }
    }
}
