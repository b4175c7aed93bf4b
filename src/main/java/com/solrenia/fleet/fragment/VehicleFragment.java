/*
 * Shows a fleet's vehicles fetched from the server, with a count per status, toggleable status
 * chips and a text search over the list. onCreateView calls init, which wires the views and
 * listeners and starts the first fetch with a progress dialog, and onResume fetches again without
 * one. Each fetch resets the chips and search text and, on success, replaces listVehicle.
 * filterVehicles then recounts the statuses, builds the visible subset and passes it to
 * loadVehicles. The full list and the four chip flags are shared state: fetches and onClick change
 * them, and every filter pass reads them.
 */
package com.solrenia.fleet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.core.utils.App_Setting;
import com.solrenia.fleet.BaseFragment;
import com.solrenia.fleet.R;
import com.solrenia.fleet.activity.vehicle_activities.VehicleInfoActivity;
import com.solrenia.fleet.activity.vehicle_activities.VehicleRegisterActivity;
import com.solrenia.fleet.adapter.VehicleListAdapter;
import com.solrenia.fleet.api_response.cab_info.Res_Cab_List_Info;
import com.solrenia.fleet.api_response.cab_info.Result_Cab_List_Info;
import com.solrenia.fleet.utils.API_Calls;

import java.util.ArrayList;

public class VehicleFragment extends BaseFragment implements View.OnClickListener {

    TextView txtAllVehicleLabel, txtAssigned, txtUnassigned, txtPending, txtRejected, txtNoResult;
    EditText edtSearchVehicle;
    ImageView imgAddVehicle, imgClearSearch, imgFilter;
    RelativeLayout relativeAssigned, relativeUnassigned, relativePending, relativeRejected;
    LinearLayout linearFilter;
    RecyclerView recyclerVehicleList;
    VehicleListAdapter mAdapter;
    /**
     * Holds the full, unfiltered server result; filter passes only copy items out of it, so status
     * counts always reflect every vehicle.
     */
    ArrayList<Res_Cab_List_Info> listVehicle = new ArrayList<>();
    /**
     * One flag per status chip; both all false and all true mean that every vehicle is shown.
     */
    boolean isAssigned = false, isUnassigned = false, isPending = false, isRejected = false;

    public VehicleFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle, container, false);

        // Rebuilt on each view creation so counts and filters never start from a previous view's
        // items.
        listVehicle = new ArrayList<>();

        init(view);
        swipeFragment = view.findViewById(R.id.swipeFragment);
        // Pull-to-refresh fetches without the progress dialog. The spinner stops when an answer
        // or a failure arrives.
        swipeFragment.setOnRefreshListener(() -> getRetro_AccessVehicleList(false));
        swipeFragment.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        return view;
    }

    public void init(View view) {
        txtAllVehicleLabel = view.findViewById(R.id.txtAllVehicleLabel);
        edtSearchVehicle = view.findViewById(R.id.edtSearchVehicle);
        imgClearSearch = view.findViewById(R.id.imgClearSearch);
        imgAddVehicle = view.findViewById(R.id.imgAddVehicle);
        imgFilter = view.findViewById(R.id.imgFilter);
        linearFilter = view.findViewById(R.id.linearFilter);

        txtAssigned = view.findViewById(R.id.txtAssigned);
        txtUnassigned = view.findViewById(R.id.txtUnassigned);
        txtPending = view.findViewById(R.id.txtPending);
        txtRejected = view.findViewById(R.id.txtRejected);

        relativeAssigned = view.findViewById(R.id.relativeAssigned);
        relativeUnassigned = view.findViewById(R.id.relativeUnassigned);
        relativePending = view.findViewById(R.id.relativePending);
        relativeRejected = view.findViewById(R.id.relativeRejected);

        recyclerVehicleList = view.findViewById(R.id.recyclerVehicleList);
        txtNoResult = view.findViewById(R.id.txtNoResult);

        //For Normal List
        RecyclerView.LayoutManager layoutManagers = new LinearLayoutManager(activity);
        recyclerVehicleList.setLayoutManager(layoutManagers);
        recyclerVehicleList.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));
        recyclerVehicleList.setItemAnimator(new DefaultItemAnimator());

        imgAddVehicle.setOnClickListener(this);
        imgClearSearch.setOnClickListener(this);
        imgFilter.setOnClickListener(this);
        relativeAssigned.setOnClickListener(this);
        relativeUnassigned.setOnClickListener(this);
        relativePending.setOnClickListener(this);
        relativeRejected.setOnClickListener(this);

        // The setting is compared as the string "true"; in that case the Pending and Rejected
        // chips are hidden and only the Assigned and Unassigned chips can be tapped.
        if (App_Setting.can_fleet_approve_vehicle.equals("true")) {
            relativePending.setVisibility(View.GONE);
            relativeRejected.setVisibility(View.GONE);
        } else {
            relativePending.setVisibility(View.VISIBLE);
            relativeRejected.setVisibility(View.VISIBLE);
        }



        edtSearchVehicle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every text change, including the setText("") calls from the fetch and
                // clear-search paths, so the list and the clear icon always follow the current
                // search text.
                if (edtSearchVehicle.getText().toString().trim().equals("")) {
                    imgClearSearch.setVisibility(View.GONE);
                } else {
                    imgClearSearch.setVisibility(View.VISIBLE);
                }
                filterVehicles();
            }
        });

        // Because onResume runs after onCreateView, a first display issues this request with a
        // progress dialog and then another one without it.
        getRetro_AccessVehicleList(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        //For to get Updated values
        getRetro_AccessVehicleList(false);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    public void getRetro_AccessVehicleList(boolean progress) {
        // Chips and search are reset before the request so the fresh data first appears
        // unfiltered. setText("") comes before clear(), so the watcher's filter pass still runs
        // over the old items.
        isAssigned = false;
        isUnassigned = false;
        isPending = false;
        isRejected = false;
        edtSearchVehicle.setText("");
        listVehicle.clear();

        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessAllVehicleList(support.buildDBString(activity),
                support.buildAccessToken(activity)), "fleet/vehicle", progress, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object objApi) {
                swipeFragment.setRefreshing(false);
                Result_Cab_List_Info vehicle_info = support.onPojoBuilder(objApi,
                        Result_Cab_List_Info.class);
                if (vehicle_info != null) {
                    // Status is compared as the string "true"; otherwise the server's message is
                    // shown in an alert and listVehicle stays empty. A null result changes nothing
                    // on screen.
                    if (vehicle_info.getStatus().equals("true")) {

                        // listVehicle now refers to the response's own list, which later chip taps
                        // and searches filter.
                        listVehicle = vehicle_info.data;
                        filterVehicles();

                    } else {
                        support.showAlertWithOutTitle(activity, vehicle_info.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String strFailureMsg) {
                // On failure the spinner stops and the same request is sent again with the same
                // progress setting.
                swipeFragment.setRefreshing(false);
                getRetro_AccessVehicleList(progress);
            }
        });
    }

    //For Update Vehicle Filter Colors
    public void updateFilter() {
        // Called at the start of each filter pass, so every chip's background (primarySelectedBack
        // when selected, white otherwise) always matches its flag.
        if (isAssigned) {
            relativeAssigned.setBackgroundColor(ContextCompat.getColor(activity, R.color.primarySelectedBack));
        } else {
            relativeAssigned.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorWhite));
        }
        if (isUnassigned) {
            relativeUnassigned.setBackgroundColor(ContextCompat.getColor(activity, R.color.primarySelectedBack));
        } else {
            relativeUnassigned.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorWhite));
        }
        if (isPending) {
            relativePending.setBackgroundColor(ContextCompat.getColor(activity, R.color.primarySelectedBack));
        } else {
            relativePending.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorWhite));
        }
        if (isRejected) {
            relativeRejected.setBackgroundColor(ContextCompat.getColor(activity, R.color.primarySelectedBack));
        } else {
            relativeRejected.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorWhite));
        }
    }

    //For Filter Vehicle List by Status and Search Text
    public void filterVehicles() {
        updateFilter();
        int countAssign = 0, countUnAssign = 0, countPending = 0, countRejected = 0;
        ArrayList<Res_Cab_List_Info> listFilters, listTemp;

        //For Update All Filter Count
        for (int i = 0; i < listVehicle.size(); i++) {
            String strVehicleStatus = support.getVehicleStatus(listVehicle.get(i));
            if (strVehicleStatus.equals("ASSIGNED"))
                countAssign++;
            if (strVehicleStatus.equals("UNASSIGNED"))
                countUnAssign++;
            if (strVehicleStatus.equals("PENDING"))
                countPending++;
            if (strVehicleStatus.equals("REJECTED"))
                countRejected++;
        }
        txtAllVehicleLabel.setText(activity.getResources().getString(R.string.status_all_vehicles) + " (" + listVehicle.size() + ")");
        txtAssigned.setText(activity.getResources().getString(R.string.status_assigned) + " (" + countAssign + ")");
        txtUnassigned.setText(activity.getResources().getString(R.string.status_unassigned) + " (" + countUnAssign + ")");
        txtPending.setText(activity.getResources().getString(R.string.status_pending) + " (" + countPending + ")");
        txtRejected.setText(activity.getResources().getString(R.string.status_rejected) + " (" + countRejected + ")");

        listFilters = new ArrayList<>();
        String strSearch = edtSearchVehicle.getText().toString().trim();
        // Selecting none of the chips or all four shows the whole list; otherwise the result is
        // the union of the selected statuses in server order.
        if (!isAssigned && !isUnassigned && !isPending && !isRejected) {
            listFilters.addAll(listVehicle);
        } else if (isAssigned && isUnassigned && isPending && isRejected) {
            listFilters.addAll(listVehicle);
        } else {
            for (int i = 0; i < listVehicle.size(); i++) {
                String strVehicleStatus = support.getVehicleStatus(listVehicle.get(i));
                // getVehicleStatus gives one string per vehicle and the four checks compare it
                // with different values, so each vehicle is added at most once.
                if (isAssigned && strVehicleStatus.equals("ASSIGNED"))
                    listFilters.add(listVehicle.get(i));
                if (isUnassigned && strVehicleStatus.equals("UNASSIGNED"))
                    listFilters.add(listVehicle.get(i));
                if (isPending && strVehicleStatus.equals("PENDING"))
                    listFilters.add(listVehicle.get(i));
                if (isRejected && strVehicleStatus.equals("REJECTED"))
                    listFilters.add(listVehicle.get(i));
            }
        }
        // The trimmed text is matched as a case-sensitive substring of cab number, model name,
        // vehicle type name or colour. For example, "AB" keeps a cab numbered "AB12" but not
        // "ab12", and the match applies only to vehicles that already passed the chip filter.
        if (!strSearch.equals("")) {
            listTemp = new ArrayList<>();
            for (int s = 0; s < listFilters.size(); s++) {
                if (listFilters.get(s).getCab_number().contains(strSearch)
                        || listFilters.get(s).getModel_name().contains(strSearch)
                        || listFilters.get(s).getVehicle_type_name().contains(strSearch)
                        || listFilters.get(s).getCab_color().contains(strSearch)) {
                    listTemp.add(listFilters.get(s));
                }
            }
            listFilters.clear();
            // The narrowed list replaces the chip result, so loadVehicles gets only vehicles that
            // pass both filters.
            listFilters = listTemp;
        }

        loadVehicles(listFilters);
    }

    //For Dynamic Vehicle List Set up
    public void loadVehicles(ArrayList<Res_Cab_List_Info> listFilters) {
        // A new adapter is built on each pass. Its click callback reads from this pass's
        // listFilters, so a tapped position maps to the vehicle actually shown, and that vehicle
        // is sent to VehicleInfoActivity under "vehicle_info".
        if (listFilters.size() > 0) {
            txtNoResult.setVisibility(View.GONE);
            recyclerVehicleList.setVisibility(View.VISIBLE);
            mAdapter = new VehicleListAdapter(activity, listFilters, position -> activity.startActivity(new Intent(activity, VehicleInfoActivity.class)
                    .putExtra("vehicle_info", listFilters.get(position))));
            recyclerVehicleList.setAdapter(mAdapter);
        } else {
            // With no matches the message replaces the list; the old adapter is kept but hidden.
            txtNoResult.setVisibility(View.VISIBLE);
            recyclerVehicleList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAddVehicle:
                // When the user returns from registration, onResume fetches again, so the list is
                // reloaded from the server.
                startActivity(new Intent(activity, VehicleRegisterActivity.class));
                break;
            // setText("") already reruns filterVehicles through the TextWatcher; the list stays
            // filtered by any selected status chips.
            case R.id.imgClearSearch:
                edtSearchVehicle.setText("");
                imgClearSearch.setVisibility(View.GONE);
                filterVehicles();
                break;
            case R.id.imgFilter:
                // Only the panel's visibility flips; chip selections and their filtering stay in
                // effect while it is hidden.
                if (linearFilter.getVisibility() == View.VISIBLE) {
                    linearFilter.setVisibility(View.GONE);
                } else {
                    linearFilter.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.relativeAssigned:
                // Each tap flips one chip and reruns the filter with the current search text. For
                // example, tapping Assigned then Pending shows vehicles in either status, and
                // tapping Assigned again leaves only Pending.
                isAssigned = !isAssigned;
                filterVehicles();
                break;
            case R.id.relativeUnassigned:
                isUnassigned = !isUnassigned;
                filterVehicles();
                break;
            case R.id.relativePending:
                isPending = !isPending;
                filterVehicles();
                break;
            case R.id.relativeRejected:
                isRejected = !isRejected;
                filterVehicles();
                break;
        }
    }
}
