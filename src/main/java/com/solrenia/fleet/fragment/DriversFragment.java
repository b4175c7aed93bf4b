/*
 * Shows the fleet's drivers in a list that can be narrowed by status chips, a text search and a
 * sort spinner. getRetro_AccessDriverList fetches the full list into listDrivers. Each change of
 * chip, search text or sort choice then calls filterDrivers, which recounts statuses over the full
 * list, builds a filtered, searched and sorted copy, and hands it to loadDrivers to rebind the
 * RecyclerView. The six status flags, the search text and sortBy are the shared state that
 * filterDrivers reads. A fetch resets the flags and the search but keeps the sort, and tapping a
 * row opens a different driver screen depending on the driver's status code.
 */
package com.solrenia.fleet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.core.utils.App_Setting;
import com.solrenia.fleet.BaseFragment;
import com.solrenia.fleet.R;
import com.solrenia.fleet.activity.driver_activities.DriverDocumentActivity;
import com.solrenia.fleet.activity.driver_activities.DriverInfoActivity;
import com.solrenia.fleet.activity.driver_activities.DriverProfileActivity;
import com.solrenia.fleet.activity.driver_activities.DriverRegisterActivity;
import com.solrenia.fleet.adapter.DriverListAdapter;
import com.solrenia.fleet.api_response.driver_info.Res_Driver_List_Info;
import com.solrenia.fleet.api_response.driver_info.Result_Driver_List_Info;
import com.solrenia.fleet.sort.SortById;
import com.solrenia.fleet.sort.SortByName;
import com.solrenia.fleet.sort.SortByWalletAsc;
import com.solrenia.fleet.sort.SortByWalletDesc;
import com.solrenia.fleet.utils.API_Calls;
import com.solrenia.fleet.utils.Vars;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements View.OnClickListener itself, so a single onClick handles the add, clear, filter-panel
 * and six status-chip views registered in init.
 */
public class DriversFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Status labels whose text is rebuilt on each filterDrivers call as the localized name plus a
     * count in parentheses; txtNoResult is shown in place of the list when nothing matches.
     */
    TextView txtAllDriversLabel, txtOnline, txtOffline, txtOnTrip, txtNew, txtPending, txtDeactivate, txtNoResult;

    /**
     * Tappable chips, one per status; each toggles its own flag in onClick and is tinted by
     * updateFilter.
     */
    RelativeLayout relativeOnline, relativeOffline, relativeOnTrip, relativeNew, relativePending, relativeDeactivate;

    EditText edtSearchDriver;

    ImageView imgClearSearch, imgFilter, imgAddDriver;

    LinearLayout linearFilter;
    Spinner spinnerSort;
    /**
     * Selected status filters; all false and all true both mean no status filtering, and
     * getRetro_AccessDriverList clears every one of them.
     */
    boolean isOnline = false, isOffline = false, isOnTrip = false, isNew = false, isPending = false, isDeactivate = false;
    /**
     * Position chosen in spinnerSort: 0 sorts by name, 1 by id, 2 by wallet ascending, and any
     * other value by wallet descending.
     */
    int sortBy = 0;

    /**
     * Full, unfiltered driver list from the last successful fetch; filterDrivers only reads and
     * copies from it, never reorders or trims it.
     */
    ArrayList<Res_Driver_List_Info> listDrivers = new ArrayList<>();

    RecyclerView recyclerDriverList;
    /**
     * Replaced by a new adapter on every non-empty loadDrivers call.
     */
    DriverListAdapter mAdapter;

    public DriversFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_drivers, container, false);
        // Starts each new view with an empty list, so counts and rows from an earlier view are not
        // shown before the fetch returns.
        listDrivers = new ArrayList<>();
        init(view);

        swipeFragment = view.findViewById(R.id.swipeFragment);
        // Pull-to-refresh refetches with isProgress false, the same as onResume; only the first
        // load in init passes true.
        swipeFragment.setOnRefreshListener(() -> getRetro_AccessDriverList(false));
        swipeFragment.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        return view;
    }

    public void init(View view) {
        txtAllDriversLabel = view.findViewById(R.id.txtAllDriversLabel);
        edtSearchDriver = view.findViewById(R.id.edtSearchDriver);
        imgClearSearch = view.findViewById(R.id.imgClearSearch);
        imgAddDriver = view.findViewById(R.id.imgAddDriver);
        imgFilter = view.findViewById(R.id.imgFilter);
        linearFilter = view.findViewById(R.id.linearFilter);
        spinnerSort = view.findViewById(R.id.spinnerSort);
        txtOnline = view.findViewById(R.id.txtOnline);
        txtOffline = view.findViewById(R.id.txtOffline);
        txtOnTrip = view.findViewById(R.id.txtOnTrip);
        txtNew = view.findViewById(R.id.txtNew);
        txtPending = view.findViewById(R.id.txtPending);
        txtDeactivate = view.findViewById(R.id.txtDeactivate);
        relativeOnline = view.findViewById(R.id.relativeOnline);
        relativeOffline = view.findViewById(R.id.relativeOffline);
        relativeOnTrip = view.findViewById(R.id.relativeOnTrip);
        relativeNew = view.findViewById(R.id.relativeNew);
        relativePending = view.findViewById(R.id.relativePending);
        relativeDeactivate = view.findViewById(R.id.relativeDeactivate);
        recyclerDriverList = view.findViewById(R.id.recyclerDriverList);
        txtNoResult = view.findViewById(R.id.txtNoResult);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerDriverList.setLayoutManager(layoutManager);
        recyclerDriverList.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerDriverList.setItemAnimator(new DefaultItemAnimator());

        imgAddDriver.setOnClickListener(this);
        imgClearSearch.setOnClickListener(this);
        imgFilter.setOnClickListener(this);
        relativeOnline.setOnClickListener(this);
        relativeOffline.setOnClickListener(this);
        relativeOnTrip.setOnClickListener(this);
        relativeNew.setOnClickListener(this);
        relativePending.setOnClickListener(this);
        relativeDeactivate.setOnClickListener(this);

        edtSearchDriver.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims before checking, so whitespace-only input counts as empty and hides the
                // clear icon; the list is refiltered on every edit.
                if (edtSearchDriver.getText().toString().trim().equals(""))
                    imgClearSearch.setVisibility(View.GONE);
                else
                    imgClearSearch.setVisibility(View.VISIBLE);
                filterDrivers();
            }
        });

        // First fetch with isProgress true; onResume fetches again with false once the fragment
        // resumes.
        getRetro_AccessDriverList(true);

        // Sort labels come from R.array.driver_sort, whose order must match the sortBy positions
        // handled in filterDrivers.
        ArrayAdapter arrayAdapter = new ArrayAdapter(activity, R.layout.simple_spinner_item_3, getResources().getStringArray(R.array.driver_sort));
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSort.setAdapter(arrayAdapter);

        spinnerSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner also reports its initial selection after layout, so this runs once with
                // position 0 without any user action.
                sortBy = position;
                filterDrivers();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only the exact string "true" hides the pending chip; any other value shows it.
        if (App_Setting.can_fleet_approve_driver.equals("true"))
            relativePending.setVisibility(View.GONE);
        else
            relativePending.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, including right after the first view is created, so
        // edits made in the driver screens show up in the list.
        getRetro_AccessDriverList(false);
    }

    /**
     * Resets the status flags and the search text before the request, so a fresh list is never
     * shown through stale filters; sortBy is left as it is. listDrivers is emptied now and is
     * replaced, not filled, when the response arrives.
     */
    public void getRetro_AccessDriverList(boolean isProgress) {
        isOnline = false;
        isOffline = false;
        isOnTrip = false;
        isNew = false;
        isPending = false;
        isDeactivate = false;
        edtSearchDriver.setText("");
        listDrivers.clear();
        Vars.DRIVER_LIST_REFRESH = false;

        // call webservice
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessAllDriverList(support.buildDBString(activity), support.buildAccessToken(activity)), "driver/profile/driver-list", isProgress, new API_Calls.OnApiResult() {

            @Override
            public void onSuccess(Object jsonResult) {
                // Stops the pull-to-refresh spinner whatever the response status is.
                swipeFragment.setRefreshing(false);

                // A null parse result is ignored silently; a status other than "true" shows the
                // server message instead, leaving listDrivers empty from the earlier clear.
                Result_Driver_List_Info result_driver_list_info = support.onPojoBuilder(jsonResult, Result_Driver_List_Info.class);
                if (result_driver_list_info != null)
                    if (result_driver_list_info.getStatus().equals("true")) {

                        // Takes the response list itself as listDrivers, then filterDrivers
                        // recounts and redraws from it.
                        listDrivers = result_driver_list_info.data;
                        filterDrivers();
                    } else {
                        support.showAlertWithOutTitle(activity, result_driver_list_info.getMessage());
                    }
            }

            @Override
            public void onFailure(String msg) {
                // API_Calls reports a failure at most five times in a row, 5 s apart; each report
                // sends it again, resetting the filters, the search text and the list again.
                swipeFragment.setRefreshing(false);
                // Retries with the same isProgress value captured from the outer call.
                getRetro_AccessDriverList(isProgress);
            }
        });
    }

    /**
     * Tints each chip with primarySelectedBack when its flag is set and with colorWhite otherwise;
     * it is called at the start of every filterDrivers, so chip colours always follow the flags.
     */
    public void updateFilter() {
        if (isOnline)
            relativeOnline.setBackgroundColor(ContextCompat.getColor(activity, R.color.primarySelectedBack));
        else
            relativeOnline.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorWhite));
        if (isOffline)
            relativeOffline.setBackgroundColor(ContextCompat.getColor(activity, R.color.primarySelectedBack));
        else
            relativeOffline.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorWhite));
        if (isOnTrip)
            relativeOnTrip.setBackgroundColor(ContextCompat.getColor(activity, R.color.primarySelectedBack));
        else
            relativeOnTrip.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorWhite));
        if (isNew)
            relativeNew.setBackgroundColor(ContextCompat.getColor(activity, R.color.primarySelectedBack));
        else
            relativeNew.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorWhite));
        if (isPending)
            relativePending.setBackgroundColor(ContextCompat.getColor(activity, R.color.primarySelectedBack));
        else
            relativePending.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorWhite));
        if (isDeactivate)
            relativeDeactivate.setBackgroundColor(ContextCompat.getColor(activity, R.color.primarySelectedBack));
        else
            relativeDeactivate.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorWhite));
    }

    public void filterDrivers() {
        updateFilter();

        // Counts run over the full listDrivers, not the filtered result, so the chip numbers stay
        // fixed while filters or search change. support.getDriverStatus maps each driver to one
        // string, and "OTHER" counts under deactivate. Example: 10 drivers as 4 ONLINE, 3 OFFLINE
        // and 3 OTHER give All (10), Online (4), Offline (3), Deactivate (3) and 0 for the rest.
        int cntOnline = 0, cntOffline = 0, cntOnTrip = 0, cntNew = 0, cntPending = 0, cntDeactivate = 0;
        for (int i = 0; i < listDrivers.size(); i++) {
            String driverStatus = support.getDriverStatus(listDrivers.get(i).getDriver_status(), listDrivers.get(i).getOnline_status());
            if (driverStatus.equals("ONLINE"))
                cntOnline++;
            if (driverStatus.equals("OFFLINE"))
                cntOffline++;
            if (driverStatus.equals("ONTRIP"))
                cntOnTrip++;
            if (driverStatus.equals("NEW"))
                cntNew++;
            if (driverStatus.equals("PENDING"))
                cntPending++;
            if (driverStatus.equals("OTHER"))
                cntDeactivate++;
        }

        // A status string matching none of the six is counted in no chip but still counts toward
        // the All total.
        txtAllDriversLabel.setText(activity.getResources().getString(R.string.all_drivers) + " (" + listDrivers.size() + ")");
        txtOnline.setText(activity.getResources().getString(R.string.status_online) + " (" + cntOnline + ")");
        txtOffline.setText(activity.getResources().getString(R.string.status_offline) + " (" + cntOffline + ")");
        txtOnTrip.setText(activity.getResources().getString(R.string.status_on_trip) + " (" + cntOnTrip + ")");
        txtNew.setText(activity.getResources().getString(R.string.status_new) + " (" + cntNew + ")");
        txtPending.setText(activity.getResources().getString(R.string.status_pending) + " (" + cntPending + ")");
        txtDeactivate.setText(activity.getResources().getString(R.string.status_deactivate) + " (" + cntDeactivate + ")");

        ArrayList<Res_Driver_List_Info> listTempDriver = new ArrayList<>();
        String searchBy = edtSearchDriver.getText().toString().trim();

        // No chip and all six chips both copy the whole list, including drivers whose status fits
        // none of the six strings; any partial selection keeps only drivers whose status matches a
        // selected chip.
        if (!isOnline && !isOffline && !isOnTrip && !isNew && !isPending && !isDeactivate)
            listTempDriver.addAll(listDrivers);
        else if ((isOnline && isOffline && isOnTrip) && (isNew && isPending && isDeactivate))
            listTempDriver.addAll(listDrivers);
        else {
            // Each driver has one status string, so it is added at most once. Example: with Online
            // and New selected, only ONLINE and NEW drivers remain; with five chips selected, a
            // driver with an unlisted status is dropped.
            for (int i = 0; i < listDrivers.size(); i++) {
                String driverStatus = support.getDriverStatus(listDrivers.get(i).getDriver_status(), listDrivers.get(i).getOnline_status());
                if (isOnline && driverStatus.equals("ONLINE"))
                    listTempDriver.add(listDrivers.get(i));
                if (isOffline && driverStatus.equals("OFFLINE"))
                    listTempDriver.add(listDrivers.get(i));
                if (isOnTrip && driverStatus.equals("ONTRIP"))
                    listTempDriver.add(listDrivers.get(i));
                if (isNew && driverStatus.equals("NEW"))
                    listTempDriver.add(listDrivers.get(i));
                if (isPending && driverStatus.equals("PENDING"))
                    listTempDriver.add(listDrivers.get(i));
                if (isDeactivate && driverStatus.equals("OTHER"))
                    listTempDriver.add(listDrivers.get(i));
            }
        }

        // The search is a case-sensitive substring match applied after the status filter; a null
        // name, phone or cab number is simply skipped for that field.
        if (searchBy != null && !searchBy.equals("")) {
            ArrayList<Res_Driver_List_Info> listSearch = new ArrayList<>();
            for (int i = 0; i < listTempDriver.size(); i++) {
                if (listTempDriver.get(i).getName() != null && listTempDriver.get(i).getName().contains(searchBy)) {
                    listSearch.add(listTempDriver.get(i));
                    // continue stops at the first matching field, so a driver whose name and phone
                    // both match is listed once. Example: "45" keeps a driver with phone "98450"
                    // even if the name lacks it.
                    continue;
                }
                if (listTempDriver.get(i).getPhone() != null && listTempDriver.get(i).getPhone().contains(searchBy)) {
                    listSearch.add(listTempDriver.get(i));
                    continue;
                }
                if (listTempDriver.get(i).getCab_number() != null && listTempDriver.get(i).getCab_number().contains(searchBy)) {
                    listSearch.add(listTempDriver.get(i));
                    continue;
                }
            }

            // Replaced in place so that the sort below and loadDrivers see only the search hits.
            listTempDriver.clear();
            listTempDriver.addAll(listSearch);
        }

        // Sorting works on the copy, so listDrivers keeps the server order.
        if (sortBy == 0) // Sort by ASC
            Collections.sort(listTempDriver, new SortByName());
        else if (sortBy == 1) // Sort by ID
            Collections.sort(listTempDriver, new SortById());
        else if (sortBy == 2) // Sort by ASC
            Collections.sort(listTempDriver, new SortByWalletAsc());
        else // Sort by DESC
            Collections.sort(listTempDriver, new SortByWalletDesc());

        loadDrivers(listTempDriver);
    }

    /**
     * Binds a non-empty list to a new DriverListAdapter; an empty list hides the RecyclerView and
     * shows txtNoResult, leaving the previous adapter attached but unseen.
     */
    public void loadDrivers(ArrayList<Res_Driver_List_Info> listTempDrivers) {
        if (listTempDrivers.size() > 0) {
            txtNoResult.setVisibility(View.GONE);
            recyclerDriverList.setVisibility(View.VISIBLE);

            // The callbacks index into listTempDrivers, the same list the adapter shows, so a row
            // position maps to the same driver.
            mAdapter = new DriverListAdapter(activity, listTempDrivers, new DriverListAdapter.OnClickDriver() {
                @Override
                public void onClickDriverInfo(int position) {
                    // Status code "1" or "6" opens the document screen and "2" opens the profile
                    // screen, both given only the id. Any other code passes the whole driver
                    // object, which putExtra accepts because Res_Driver_List_Info is Serializable
                    // or Parcelable.
                    if (listTempDrivers.get(position).getDriver_status().equals("1") || listTempDrivers.get(position).getDriver_status().equals("6"))
                        activity.startActivity(new Intent(activity, DriverDocumentActivity.class).putExtra("driver_id", listTempDrivers.get(position).getId()));
                    else if (listTempDrivers.get(position).getDriver_status().equals("2"))
                        activity.startActivity(new Intent(activity, DriverProfileActivity.class).putExtra("driver_id", listTempDrivers.get(position).getId()));
                    else
                        activity.startActivity(new Intent(activity, DriverInfoActivity.class).putExtra("driver_info", listTempDrivers.get(position)));
                }

                @Override
                public void onClickDriverImage(int position) {
                    // The stored image path goes through support.buildServerImage before
                    // ShowUserPop displays it.
                    ShowUserPop(support.buildServerImage(listTempDrivers.get(position).getImage()));
                }
            });
            recyclerDriverList.setAdapter(mAdapter);
        } else {
            txtNoResult.setVisibility(View.VISIBLE);
            recyclerDriverList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgClearSearch:
                // setText also fires the TextWatcher, which already hides the icon and refilters,
                // so the next two calls repeat that work.
                edtSearchDriver.setText("");
                imgClearSearch.setVisibility(View.GONE);
                filterDrivers();
                break;
            case R.id.imgFilter:
                // Only shows or hides the chip panel; chips hidden this way keep their selected
                // flags and still filter the list.
                if (linearFilter.getVisibility() == View.VISIBLE)
                    linearFilter.setVisibility(View.GONE);
                else
                    linearFilter.setVisibility(View.VISIBLE);
                break;
            case R.id.relativeOnline:
                // Each chip toggles on its own, so several statuses can be selected together.
                isOnline = !isOnline;
                filterDrivers();
                break;
            case R.id.relativeOffline:
                isOffline = !isOffline;
                filterDrivers();
                break;
            case R.id.relativeOnTrip:
                isOnTrip = !isOnTrip;
                filterDrivers();
                break;
            case R.id.relativeNew:
                isNew = !isNew;
                filterDrivers();
                break;
            case R.id.relativePending:
                isPending = !isPending;
                filterDrivers();
                break;
            case R.id.relativeDeactivate:
                isDeactivate = !isDeactivate;
                filterDrivers();
                break;
            case R.id.imgAddDriver:
                // A newly registered driver appears after returning here, because onResume fetches
                // the list again.
                startActivity(new Intent(activity, DriverRegisterActivity.class));
                break;
        }
    }

    /**
     * Both permission callbacks are empty; this fragment acts on neither result.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }
}
