/*
 * Shows the fleet's overall rating and a sortable list of its drivers. The data comes from two
 * requests made one after the other: getRetro_AccessDashboard fetches the fleet rating and shows
 * it as stars and a percentage, and only on success calls getRetro_AccessDriverList. That call
 * stores the list in listDrivers and passes it to loadPerformance, which sorts it by the spinner
 * choice held in sortBy and rebuilds the adapter. The spinner also calls loadPerformance on the
 * current list, so changing the sort needs no new request. The sequence starts from init with a
 * progress indicator, and again without one from onResume and from swipe-to-refresh. Failed
 * requests are retried immediately.
 */
package com.solrenia.fleet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.solrenia.fleet.BaseFragment;
import com.solrenia.fleet.R;
import com.solrenia.fleet.activity.DetailedPerformanceActivity;
import com.solrenia.fleet.activity.driver_activities.DriverDocumentActivity;
import com.solrenia.fleet.activity.driver_activities.DriverInfoActivity;
import com.solrenia.fleet.adapter.DriverPerformanceAdapter;
import com.solrenia.fleet.api_response.dashboard.Result_Dashboard;
import com.solrenia.fleet.api_response.driver_info.Res_Driver_List_Info;
import com.solrenia.fleet.api_response.driver_info.Result_Driver_List_Info;
import com.solrenia.fleet.sort.SortById;
import com.solrenia.fleet.sort.SortByName;
import com.solrenia.fleet.sort.SortByRattingAsc;
import com.solrenia.fleet.sort.SortByRattingDesc;
import com.solrenia.fleet.utils.API_Calls;

import java.util.ArrayList;
import java.util.Collections;

public class PerformanceFragment extends BaseFragment {

    SimpleRatingBar rattingCurrentMonth;
    TextView txtRatingPercent, txtNoResult;
    Spinner spinnerSort;
    RelativeLayout relativeDetailedPerformance;
    RecyclerView recyclerDriverList;

    DriverPerformanceAdapter mAdapter;



    /**
     * Index of the selected spinner entry: 0 sorts by name, 1 by id, 2 by rating ascending, and
     * any other value by rating descending.
     */
    int sortBy = 0;
    /**
     * Starts empty, so a spinner selection that fires before any response sends loadPerformance
     * down the no-result branch instead of failing.
     */
    ArrayList<Res_Driver_List_Info> listDrivers = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_performance, container, false);
        init(view);
        swipeFragment = view.findViewById(R.id.swipeFragment);
        // Swipe-to-refresh restarts the whole sequence from the dashboard request, without the
        // progress indicator.
        swipeFragment.setOnRefreshListener(() -> getRetro_AccessDashboard(false));
        swipeFragment.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getRetro_AccessDashboard(false);
    }

    public void init(View view) {
        txtRatingPercent = view.findViewById(R.id.txtRatingPercent);
        rattingCurrentMonth = view.findViewById(R.id.rattingCurrentMonth);
        relativeDetailedPerformance = view.findViewById(R.id.relativeDetailedPerformance);
        spinnerSort = view.findViewById(R.id.spinnerSort);
        recyclerDriverList = view.findViewById(R.id.recyclerDriverList);
        txtNoResult = view.findViewById(R.id.txtNoResult);

        relativeDetailedPerformance.setOnClickListener(view1 -> startActivity(new Intent(activity, DetailedPerformanceActivity.class)));



        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerDriverList.setLayoutManager(layoutManager);
        recyclerDriverList.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerDriverList.setItemAnimator(new DefaultItemAnimator());

        // The entries come from R.array.performance_sort. Their order must match the sortBy
        // branches in loadPerformance.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.simple_spinner_item_3, getResources().getStringArray(R.array.performance_sort));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSort.setAdapter(adapter);
        spinnerSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the choice, then re-sorts the driver list already loaded and rebuilds the
                // adapter.
                sortBy = i;
                loadPerformance(listDrivers);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        getRetro_AccessDashboard(true);
    }

    public void getRetro_AccessDashboard(boolean isProgress) {
        API_Calls.getRetro_Call(activity,
                API_Calls.service_development.getAccessDashboard(support.buildDBString(activity),
                        support.buildAccessToken(activity)),
                "fleet/profile/dashboard", isProgress, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object object) {
                swipeFragment.setRefreshing(false);
                Result_Dashboard getResult = support.onPojoBuilder(object, Result_Dashboard.class);
                if (getResult != null) {
                    if (getResult.getStatus().equals(String.valueOf(true))) {

                        rattingCurrentMonth.setRating(support.convertToFloat(getResult.getData().getTotal_rating()));
                        // Turns a rating out of 5 into a percentage, rounded to one decimal. For
                        // example, 3.333 gives 66.66, times 10 is 666.6, which rounds to 667, and
                        // dividing by 10.0 shows "66.7%".
                        double percent = (support.convertToDouble(getResult.getData().getTotal_rating()) * 100) / 5;
                        txtRatingPercent.setText(Math.round(percent * 10) / 10.0 + "%");

                        // The driver list is requested only after the dashboard succeeds with
                        // status "true". A false status shows the alert and leaves the list as it
                        // was.
                        getRetro_AccessDriverList();
                    } else {
                        support.showAlertWithOutTitle(activity, getResult.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                swipeFragment.setRefreshing(false);
                // Retries the dashboard immediately with the same flag, with no delay or limit.
                getRetro_AccessDashboard(isProgress);
            }
        });
    }

    /**
     * Always runs without the progress indicator, because it is only reached from the dashboard's
     * success callback.
     */
    public void getRetro_AccessDriverList() {
        API_Calls.getRetro_Call(activity,
                API_Calls.service_development.getAccessAllDriverList(support.buildDBString(activity),
                        support.buildAccessToken(activity)),
                "driver/profile/driver-list", false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object object) {
                swipeFragment.setRefreshing(false);
                Result_Driver_List_Info getResult = support.onPojoBuilder(object, Result_Driver_List_Info.class);
                if (getResult != null) {
                    if (getResult.getStatus().equals(String.valueOf(true))) {
                        listDrivers = getResult.getData();

                        loadPerformance(listDrivers);
                    } else {
                        support.showAlertWithOutTitle(activity, getResult.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // Retries only the driver list, not the dashboard, and leaves the refresh
                // indicator alone; the dashboard's success has already stopped it.
                getRetro_AccessDriverList();
            }
        });
    }

    /**
     * Sorts the given list in place, so the listDrivers field is reordered when it is passed in,
     * and the adapter's click positions index that sorted order.
     */
    public void loadPerformance(ArrayList<Res_Driver_List_Info> listDrivers) {
        if (listDrivers.size() > 0) {
            if (sortBy == 0)
                Collections.sort(listDrivers, new SortByName());
            else if (sortBy == 1)
                Collections.sort(listDrivers, new SortById());
            else if (sortBy == 2)
                Collections.sort(listDrivers, new SortByRattingAsc());
            else
                Collections.sort(listDrivers, new SortByRattingDesc());

            txtNoResult.setVisibility(View.GONE);
            recyclerDriverList.setVisibility(View.VISIBLE);
            mAdapter = new DriverPerformanceAdapter(activity, listDrivers, new DriverPerformanceAdapter.OnClickDriver() {
                @Override
                public void onClickDriverInfo(int position) {
                    // A driver with status "1" opens the document screen and gets only the id. Any
                    // other status opens the info screen with the whole driver object, which
                    // putExtra requires to be Serializable or Parcelable.
                    if(listDrivers.get(position).getDriver_status().equals("1")){
                        activity.startActivity(new Intent(activity, DriverDocumentActivity.class)
                                .putExtra("driver_id", listDrivers.get(position).getId()));
                    }else{
                        activity.startActivity(new Intent(activity, DriverInfoActivity.class)
                                .putExtra("driver_info", listDrivers.get(position)));
                    }
                }

                // Tapping track does nothing on this screen.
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


    /**
     * No permission requests are made here, so both permission callbacks are empty.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }
}
