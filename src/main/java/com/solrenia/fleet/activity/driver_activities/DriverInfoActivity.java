/*
 * Shows one driver's profile screen: a header with identity, status dot, any pending withdrawal
 * and the assigned vehicle, plus a four-page pager of driver fragments linked to a bottom
 * navigation bar. The intent extras give the driver id and, optionally, a list record that paints
 * the header at once. The profile request then replaces it with server data and rebuilds the pages
 * on each success. Tapping the vehicle area opens a popup for the current vehicle or fetches
 * vehicles and opens a picker. Every assign, unassign or category change ends by fetching the
 * profile again, so the screen is only ever redrawn from the latest server copy.
 */
package com.solrenia.fleet.activity.driver_activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.R;
import com.solrenia.fleet.adapter.CabAssignListAdapter;
import com.solrenia.fleet.adapter.CategoryChooseAdapter;
import com.solrenia.fleet.api_response.Result_Common;
import com.solrenia.fleet.api_response.cab_info.Res_Cab_List_Info;
import com.solrenia.fleet.api_response.cab_info.Result_Cab_List_Info;
import com.solrenia.fleet.api_response.city_lookup_info.Res_Category_Lookup_Info;
import com.solrenia.fleet.api_response.driver_info.Res_Driver_Info;
import com.solrenia.fleet.api_response.driver_info.Res_Driver_List_Info;
import com.solrenia.fleet.api_response.driver_info.Result_Driver_Info;
import com.solrenia.fleet.fragment.Drivers.DriverDetailedStatsFragment;
import com.solrenia.fleet.fragment.Drivers.DriverMoreFragment;
import com.solrenia.fleet.fragment.Drivers.DriverStatsFragment;
import com.solrenia.fleet.fragment.Drivers.DriverTrackFragment;
import com.solrenia.fleet.utils.API_Calls;
import com.solrenia.fleet.utils.CustomActionWindow;
import com.solrenia.fleet.utils.FragmentAdapter;
import com.solrenia.fleet.utils.Vars;

import java.util.ArrayList;

/**
 * The interfaces are implemented directly, so view clicks and this class's own navigation handler
 * can both use this activity as their listener.
 */
public class DriverInfoActivity extends BaseActivity implements View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener {
    BottomNavigationView bottomNavigationView;
    ImageView imgAppBack, imgDriverImage, imgDriverStatus, imgCall, imgEmail;
    TextView txtDriverId, txtDriverName, txtDriverPhone, txtDriverLicence, txtPendingRequest;
    RelativeLayout relativeAUABack;
    View layoutUAU;
    TextView txtAUAValue, txtAUAStatus;
    View viewAUABorder;
    ViewPager viewPager;
    public FragmentTransaction ft;
    //Parameters
    Res_Driver_List_Info driverInfo = null;
    /**
     * Full profile from the last successful request; it stays null until then, and onClick, the
     * popups and the category update all read it.
     */
    Res_Driver_Info driverDetailInfo = null;
    /**
     * Stays "0" when the intent carries neither extra; otherwise it comes from the list record or
     * from the explicit "driver_id" extra.
     */
    String driverId = "0";
    CabAssignListAdapter mCabAssignAdapter;
    ArrayList<Res_Cab_List_Info> listCabs = new ArrayList<>();
    /**
     * Cab id picked in the vehicle picker; the empty string means no row is selected and the Ok
     * button refuses to proceed.
     */
    String strReassignVehicleId = "";
    RecyclerView recyclerVehicle, recyclerCategory;
    CategoryChooseAdapter mCategoryChooseAdapter;
    Fragment fragOverAllStats, fragMonthStats, fragMore, fragTrack;
    /**
     * Pager index last shown, kept so that a rebuild after a refresh reopens the same page instead
     * of page 0.
     */
    int selectedScreen = 0;
    /**
     * Category rows from the assigned vehicle, with a "1"/"0" selection flag per row that the
     * chooser updates and updateCategoryName reads.
     */
    ArrayList<Res_Category_Lookup_Info> category_info = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_info);
        // The extras must be read before init, because loadData uses driverInfo and the profile
        // request inside init uses driverId.
        accessBundleValue();
        // swipeActivity has to be assigned before init runs, because init starts the profile
        // request and that request calls swipeActivity.isRefreshing().
        swipeActivity = findViewById(R.id.swipeActivity);
        swipeActivity.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh runs the same profile request, which then skips its progress
                // flag because the spinner is already showing.
                getRetro_AccessDriverInfo();
            }
        });
        swipeActivity.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Other code can raise this shared flag to ask for a reload when the user returns; the
        // request clears it again as it starts.
        if (Vars.DRIVER_INFO_REFRESH) {
            getRetro_AccessDriverInfo();
        }
    }

    public void accessBundleValue() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("driver_info")) {
                // When both extras are present, "driver_id" is read second and wins over the id
                // from the list record.
                driverInfo = (Res_Driver_List_Info) bundle.getSerializable("driver_info");
                driverId = driverInfo.getId();
            }
            if (bundle.containsKey("driver_id")) {
                driverId = bundle.getString("driver_id");
            }
        }
    }

    public void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        imgDriverImage = findViewById(R.id.imgDriverImage);
        imgDriverStatus = findViewById(R.id.imgDriverStatus);
        imgCall = findViewById(R.id.imgCall);
        imgEmail = findViewById(R.id.imgEmail);
        txtDriverId = findViewById(R.id.txtDriverId);
        txtDriverName = findViewById(R.id.txtDriverName);
        txtDriverPhone = findViewById(R.id.txtDriverPhone);
        txtDriverLicence = findViewById(R.id.txtDriverLicence);
        txtPendingRequest = findViewById(R.id.txtPendingRequest);
        layoutUAU = findViewById(R.id.layoutUAU);
        relativeAUABack = findViewById(R.id.relativeAUABack);
        txtAUAValue = findViewById(R.id.txtAUAValue);
        txtAUAStatus = findViewById(R.id.txtAUAStatus);
        viewAUABorder = findViewById(R.id.viewAUABorder);
        viewPager = findViewById(R.id.viewpager);

        imgDriverImage.setOnClickListener(this);
        layoutUAU.setOnClickListener(this);
        imgAppBack.setOnClickListener(this);
        imgCall.setOnClickListener(this);
        imgEmail.setOnClickListener(this);

        // The header is painted first from intent data if there is any; the network result
        // overwrites it later through loadAPIData.
        loadData();
        getRetro_AccessDriverInfo();

        bottomNavigationView = findViewById(R.id.bottom_navigation);
        // Item ids map to pager indexes 0 to 3 in the same order as the fragment list built in
        // loadFragment. Returning true lets the bar mark the tapped item as selected, and any
        // other id returns false.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_overall_stats:
                        viewPager.setCurrentItem(0);
                        return true;
                    case R.id.nav_monthly_stats:
                        viewPager.setCurrentItem(1);
                        return true;
                    case R.id.nav_track:
                        viewPager.setCurrentItem(2);
                        return true;
                    case R.id.nav_more:
                        viewPager.setCurrentItem(3);
                        return true;
                }
                return false;
            }
        });
    }

    public void loadData() {
        // Does nothing without a list record, so a screen opened with only "driver_id" shows the
        // layout defaults until the profile arrives.
        if (driverInfo != null) {
            txtDriverId.setText(driverInfo.getId_no());
            txtDriverName.setText(driverInfo.getName());
            txtDriverPhone.setText(support.formatPhoneCCP(driverInfo.getCcp(), driverInfo.getPhone()));
            txtDriverLicence.setText(driverInfo.getLicence_number());

            support.showUserImage(imgDriverImage, support.buildServerImage(driverInfo.getImage()));

            // Status "1" or "6" gives blue, "2" gives yellow, and "3" defers to the online status.
            // Any other value, including an empty one, gives the deactivated dot.
            switch (driverInfo.getDriver_status()) {
                case "1":
                case "6":
                    imgDriverStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.dot_blue));
                    break;
                case "2":
                    imgDriverStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.dot_yellow));
                    break;
                case "3":
                    // An online status outside "0", "1" and "2" matches no case and leaves the
                    // dot's previous background in place.
                    switch (driverInfo.getOnline_status()) {
                        case "0":
                            imgDriverStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.dot_red));
                            break;
                        case "1":
                            imgDriverStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.dot_green));
                            break;
                        case "2":
                            imgDriverStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.dot_orange));
                            break;
                    }
                    break;
                default:
                    imgDriverStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.dot_deactivate));
                    break;
            }

            // An empty or "0" cab id counts as unassigned: a dash, the red border and the red
            // background. Any other id shows the cab number in green.
            if (driverInfo.getCab_id().equals("") || driverInfo.getCab_id().equals("0")) {
                txtAUAValue.setText("-");
                txtAUAStatus.setText(R.string.unassigned);
                viewAUABorder.setBackgroundColor(ContextCompat.getColor(this, R.color.colorRed));
                relativeAUABack.setBackground(ContextCompat.getDrawable(this, R.drawable.unassign_red_back));
            } else {
                txtAUAValue.setText(driverInfo.getCab_number());
                txtAUAStatus.setText(R.string.assigned);
                viewAUABorder.setBackgroundColor(ContextCompat.getColor(this, R.color.colorGreen));
                relativeAUABack.setBackground(ContextCompat.getDrawable(this, R.drawable.assign_green_back));
            }
        }
    }

    public void loadAPIData() {
        if (driverDetailInfo != null) {
            txtDriverId.setText(driverDetailInfo.getId_no());
            txtDriverName.setText(driverDetailInfo.getFullName());
            txtDriverPhone.setText(support.formatPhoneCCP(driverDetailInfo.getCcp(), driverDetailInfo.getPhone()));
            // This reads nested objects, so the profile's licence info, and cab info further down,
            // must be non-null for the header to render.
            txtDriverLicence.setText(driverDetailInfo.getLicence_info().getDl_number());

            support.showUserImage(imgDriverImage, support.buildServerImage(driverDetailInfo.getImage()));

            // Only the first withdrawal request is shown: its formatted amount and its request
            // time converted from UTC to local time, for example "Requested: <amount> (05-03-2024
            // 02:30 PM)".
            if (driverDetailInfo.getWithdraw_req().size() == 0) {
                txtPendingRequest.setVisibility(View.GONE);
            } else {
                txtPendingRequest.setVisibility(View.VISIBLE);
                txtPendingRequest.setText(getString(R.string.requested_colon) + support.formatAmount(driverDetailInfo.getWithdraw_req().get(0).getAmount(), true) + " (" + support.convertUTCToLocal(driverDetailInfo.getWithdraw_req().get(0).getRequest_at(), "dd-MM-yyyy hh:mm a", "") + ")");
            }

            // Same colour rules as in loadData, applied to the server copy of the statuses.
            switch (driverDetailInfo.getDriver_status()) {
                case "1":
                case "6":
                    imgDriverStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.dot_blue));
                    break;
                case "2":
                    imgDriverStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.dot_yellow));
                    break;
                case "3":
                    switch (driverDetailInfo.getOnline_status()) {
                        case "0":
                            imgDriverStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.dot_red));
                            break;
                        case "1":
                            imgDriverStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.dot_green));
                            break;
                        case "2":
                            imgDriverStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.dot_orange));
                            break;
                    }
                    break;
                default:
                    imgDriverStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.dot_deactivate));
                    break;
            }

            // Same assigned/unassigned rule as loadData, but the cab id is read from the nested
            // cab info.
            if (driverDetailInfo.getCab_info().getCab_id().equals("") || driverDetailInfo.getCab_info().getCab_id().equals("0")) {
                txtAUAValue.setText("-");
                txtAUAStatus.setText(R.string.unassigned);
                viewAUABorder.setBackgroundColor(ContextCompat.getColor(this, R.color.colorRed));
                relativeAUABack.setBackground(ContextCompat.getDrawable(this, R.drawable.unassign_red_back));
            } else {
                txtAUAValue.setText(driverDetailInfo.getCab_info().getCab_number());
                txtAUAStatus.setText(R.string.assigned);
                viewAUABorder.setBackgroundColor(ContextCompat.getColor(this, R.color.colorGreen));
                relativeAUABack.setBackground(ContextCompat.getDrawable(this, R.drawable.assign_green_back));
            }
        }
    }

    //API_Methods
    //API_Driver
    public void getRetro_AccessDriverInfo() {
        // The progress flag is true only when the request was not started by a pull-to-refresh,
        // whose spinner already shows activity.
        boolean pDialog = !swipeActivity.isRefreshing();
        // The flag is cleared before the call, so a resume during or after this request does not
        // fire a second one unless something raises the flag again.
        Vars.DRIVER_INFO_REFRESH = false;
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessDriverInfo(support.buildDBString(activity), support.buildAccessToken(activity), driverId), "driver/profile/{driver_id}", pDialog, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object object) {
                swipeActivity.setRefreshing(false);
                Result_Driver_Info mResult_Driver = support.onPojoBuilder(object, Result_Driver_Info.class);
                if (mResult_Driver != null) {
                    // Status is compared as the string "true". On success the header and all pager
                    // pages are rebuilt from the new data; otherwise the server message is shown
                    // and the old data stays.
                    if (mResult_Driver.getStatus().equals("true")) {
                        driverDetailInfo = mResult_Driver.data;
                        loadAPIData();
                        loadFragment();
                    } else {
                        support.showAlertWithOutTitle(activity, mResult_Driver.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                swipeActivity.setRefreshing(false);
                // On failure the spinner stops and the identical request is sent again at once;
                // the shown code sets no retry limit or delay.
                getRetro_AccessDriverInfo();
            }
        });
    }

    //API_Vehicle
    public void getRetro_AccessAllVehicleList() {
        // Always passes true as the progress flag, since this request is started only by a tap or
        // a popup button, never by a pull-to-refresh.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessAllVehicleList(support.buildDBString(activity), support.buildAccessToken(activity)), "fleet/vehicle", true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object object) {
                Result_Cab_List_Info mResult_Cab = support.onPojoBuilder(object, Result_Cab_List_Info.class);
                if (mResult_Cab != null) {
                    if (mResult_Cab.getStatus().equals("true")) {
                        ArrayList<Res_Cab_List_Info> responseCab = mResult_Cab.data;
                        // listCabs is cleared and refilled with only the entries whose vehicle
                        // status is "3". For example, a response of statuses "3", "1", "3" keeps
                        // two cabs for the picker.
                        listCabs.clear();
                        for (int i = 0; i < responseCab.size(); i++) {
                            if (responseCab.get(i).getVehicle_status().equals("3")) {
                                listCabs.add(responseCab.get(i));
                            }
                        }
                        // The picker opens only after the list is rebuilt; an empty result shows
                        // the single-button message instead.
                        showVehicleAssignPopup();
                    } else {
                        support.showAlertWithOutTitle(activity, mResult_Cab.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed vehicle fetch is sent again immediately with no limit in the shown
                // code.
                getRetro_AccessAllVehicleList();
            }
        });
    }

    /**
     * Used both to assign and to unassign: the unassign popup sends driver id "0" with the current
     * cab id, and the picker sends this driver's id with the chosen cab id.
     */
    public void getRetro_AssignDriverVehicle(String driver_id, String vehicle_id) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAssignDriverVehicle(support.buildDBString(activity), support.buildAccessToken(activity), driver_id, vehicle_id), "fleet/vehicle/assign-vehicle", true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object object) {
                Result_Common result = support.onPojoBuilder(object, Result_Common.class);
                if (result != null) {
                    if (result.getStatus().equals("true")) {
                        // Raises the shared list-refresh flag for other screens, then reloads this
                        // profile so the header and pages show the new assignment.
                        Vars.DRIVER_LIST_REFRESH = true;
                        getRetro_AccessDriverInfo();
                    } else {
                        support.showAlertWithOutTitle(activity, result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // On failure it calls itself again with the same two ids.
                getRetro_AssignDriverVehicle(driver_id, vehicle_id);
            }
        });
    }

    public void getRetro_UpdateRideCategory(String category_ids) {
        // Sends the driver's current status along with the ids, so driverDetailInfo must already
        // be loaded; category_ids is the comma-joined string from updateCategoryName.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateDriverCategory(support.buildDBString(activity), support.buildAccessToken(activity), driverId, category_ids, driverDetailInfo.getDriver_status()), "driver/profile/update-category/{driver_id}", true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object object) {
                Result_Common result = support.onPojoBuilder(object, Result_Common.class);
                if (result != null) {
                    if (result.getStatus().equals("true")) {
                        Vars.DRIVER_LIST_REFRESH = true;
                        getRetro_AccessDriverInfo();
                    } else {
                        support.showAlertWithOutTitle(activity, result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed update is resent with the same category string.
                getRetro_UpdateRideCategory(category_ids);
            }
        });
    }

    //Fragment_Actions
    public void loadFragment() {
        // New fragment instances are built from the fresh profile on every successful fetch, so
        // the pages never keep the previous driver data.
        fragOverAllStats = new DriverStatsFragment(driverDetailInfo);
        fragMonthStats = new DriverDetailedStatsFragment(driverDetailInfo);
        fragMore = new DriverMoreFragment(driverDetailInfo);
        fragTrack = new DriverTrackFragment(driverDetailInfo);

        // The list order is overall, monthly, track, more, matching indexes 0 to 3 used by the
        // bottom bar and by onPageSelected. This differs from the order the fields are declared
        // in.
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(fragOverAllStats);
        fragments.add(fragMonthStats);
        fragments.add(fragTrack);
        fragments.add(fragMore);

        ArrayList<String> fragmentNames = new ArrayList<String>();
        fragmentNames.add(getString(R.string.overall_stats));
        fragmentNames.add(getString(R.string.monthly_stats));
        fragmentNames.add(getString(R.string.track_stats));
        fragmentNames.add(getString(R.string.more_stats));

        FragmentAdapter fragmentPagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, fragmentNames);
        viewPager.setAdapter(fragmentPagerAdapter);
        // With four pages, a limit of 4 keeps every page alive, so switching tabs does not
        // recreate fragments.
        viewPager.setOffscreenPageLimit(4);
        // Restores the page from before the rebuild; on the first load selectedScreen is 0.
        viewPager.setCurrentItem(selectedScreen);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Records the page for the next rebuild and moves the bottom bar's highlight to
                // match, keeping swipe and tap navigation in step.
                selectedScreen = position;
                switch (position) {
                    case 0:
                        bottomNavigationView.setSelectedItemId(R.id.nav_overall_stats);
                        break;
                    case 1:
                        bottomNavigationView.setSelectedItemId(R.id.nav_monthly_stats);
                        break;
                    case 2:
                        bottomNavigationView.setSelectedItemId(R.id.nav_track);
                        break;
                    case 3:
                        bottomNavigationView.setSelectedItemId(R.id.nav_more);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //Events
    @Override
    public void onClick(View v) {
        // Until the profile has been fetched there is no photo, phone, e-mail or vehicle to act on:
        // only Back answers.
        if (driverDetailInfo == null && v.getId() != R.id.imgAppBack) return;
        switch (v.getId()) {
            case R.id.imgAppBack:
                onBackPressed();
                break;
            case R.id.imgDriverImage:
                // Opens the full-size photo from the server profile image path.
                ShowUserPop(support.buildServerImage(driverDetailInfo.getImage()));
                break;
            case R.id.imgCall:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + driverDetailInfo.getPhone()));
                startActivity(intent);
                break;
            case R.id.imgEmail:
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + driverDetailInfo.getEmail()));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Fleet Support");
                    startActivity(emailIntent);
                } catch (Exception e) {
                    // No app available to handle the e-mail intent
                }
                break;
            case R.id.layoutUAU:
                // Uses the same empty-or-"0" rule as the header. With no cab it fetches vehicles
                // and opens the picker; with a cab it shows the current-vehicle popup.
                if (driverDetailInfo.getCab_info().getCab_id().equals("") || driverDetailInfo.getCab_info().getCab_id().equals("0")) {
                    getRetro_AccessAllVehicleList();
                } else {
                    showCurrentlyAssignedVehicle();
                }
                break;
            default:
                break;
        }
    }

    public void showCurrentlyAssignedVehicle() {
        // pickDialog is shared by all three popups. When it exists and is showing, the method
        // dismisses it and calls itself. That call finds it not showing, sets it to null and calls
        // itself again, and the third call builds a fresh dialog, so no call reuses an old one.
        if (pickDialog == null) {
            pickDialog = new Dialog(activity);
            pickDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pickDialog.setCancelable(true);
            pickDialog.setContentView(R.layout.pop_assigned_vehicle_driver);
            pickDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            RelativeLayout relativeDriver = pickDialog.findViewById(R.id.relativeDriver);
            ImageView imgDriverImage = pickDialog.findViewById(R.id.imgDriverImage);
            TextView txtDriverId = pickDialog.findViewById(R.id.txtDriverId);
            TextView txtDriverName = pickDialog.findViewById(R.id.txtDriverName);
            TextView txtDriverPhone = pickDialog.findViewById(R.id.txtDriverPhone);

            RelativeLayout relativeVehicle = pickDialog.findViewById(R.id.relativeVehicle);
            ImageView imgVehicleImage = pickDialog.findViewById(R.id.imgVehicleImage);
            TextView txtVehicleType = pickDialog.findViewById(R.id.txtVehicleType);
            TextView txtModelNameColorYear = pickDialog.findViewById(R.id.txtModelNameColorYear);
            TextView txtVehicleNumber = pickDialog.findViewById(R.id.txtVehicleNumber);

            //Data_Implementation
            relativeDriver.setVisibility(View.GONE);
            relativeVehicle.setVisibility(View.VISIBLE);
            //Vehicle_Details
            support.showImage(imgVehicleImage, support.buildServerImage(driverDetailInfo.getCab_info().getVehicle_photo_front()));
            txtVehicleType.setText(driverDetailInfo.getCab_info().getVehicle_type_name());
            // Produces text such as "Model [Color - Year]" from the cab info fields.
            txtModelNameColorYear.setText(driverDetailInfo.getCab_info().getModel_name() + " [" + driverDetailInfo.getCab_info().getCab_color() + " - " + driverDetailInfo.getCab_info().getYear() + "]");
            txtVehicleNumber.setText(driverDetailInfo.getCab_info().getCab_number());

            //Actions
            RelativeLayout relativePOPUnassigned = pickDialog.findViewById(R.id.relativePOPUnassigned);
            RelativeLayout relativePOPReassigned = pickDialog.findViewById(R.id.relativePOPReassigned);

            // The popup is closed before the confirmation window opens. Yes unassigns by sending
            // driver id "0" with this cab's id; No does nothing.
            relativePOPUnassigned.setOnClickListener(v -> {
                pickDialog.dismiss();
                String message = getString(R.string.are_you_sure_to_unassign_this_vehicle);
                String yes = getString(R.string.yes);
                String no = getString(R.string.no);
                CustomActionWindow.showDoubleButtonWindow(activity, message, yes, no, new CustomActionWindow.OnActionResult() {
                    @Override
                    public void onClickYes() {
                        getRetro_AssignDriverVehicle("0", driverDetailInfo.getCab_info().getCab_id());
                    }

                    @Override
                    public void onClickNo() {

                    }
                });
            });

            // Reassign closes this popup and fetches the vehicle list, whose success opens the
            // picker through the same shared dialog field.
            relativePOPReassigned.setOnClickListener(v -> {
                pickDialog.dismiss();
                getRetro_AccessAllVehicleList();
            });

            pickDialog.show();
        } else if (pickDialog.isShowing()) {
            pickDialog.dismiss();
            showCurrentlyAssignedVehicle();
        } else {
            pickDialog = null;
            showCurrentlyAssignedVehicle();
        }
    }

    public void showVehicleAssignPopup() {
        // An empty filtered list shows a message with one button whose callbacks do nothing, and
        // no picker dialog is created.
        if (listCabs.size() == 0) {
            String tryAgain = getString(R.string.ok);
            CustomActionWindow.showSingleButtonWindow(activity, "Sorry! No approved vehicle available", tryAgain, new CustomActionWindow.OnActionResult() {
                @Override
                public void onClickYes() {

                }

                @Override
                public void onClickNo() {

                }
            });
        } else {
            if (pickDialog == null) {
                // The selected id is reset only when a new dialog is built, and each call ends up
                // building one through the recursion below.
                strReassignVehicleId = "";
                pickDialog = new Dialog(activity, R.style.FullScreenDialogStyle);
                pickDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                pickDialog.setCancelable(true);
                pickDialog.setContentView(R.layout.pop_driver_vehicle_assign);
                pickDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                recyclerVehicle = pickDialog.findViewById(R.id.recyclerVehicle);
                TextView txtAssignedTitle = pickDialog.findViewById(R.id.txtAssignedTitle);

                RelativeLayout relativePOPOk = pickDialog.findViewById(R.id.relativePOPOk);
                RelativeLayout relativePOPCancel = pickDialog.findViewById(R.id.relativePOPCancel);

                //Implementation
                txtAssignedTitle.setText(R.string.vehicle_assign);

                // Single-choice toggle. Tapping an unselected row clears every row, selects it and
                // stores its cab id. Tapping the selected row clears it and empties the stored id,
                // so at most one row is selected at a time.
                mCabAssignAdapter = new CabAssignListAdapter(activity, listCabs, (position) -> {
                    if (!listCabs.get(position).isSelected()) {
                        strReassignVehicleId = listCabs.get(position).getCab_id();
                        for (int i = 0; i < listCabs.size(); i++) {
                            listCabs.get(i).setSelected(false);
                        }
                        listCabs.get(position).setSelected(true);
                    } else {
                        strReassignVehicleId = "";
                        listCabs.get(position).setSelected(false);
                    }
                    mCabAssignAdapter.notifyDataSetChanged();
                });

                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
                recyclerVehicle.setLayoutManager(mLayoutManager);
                recyclerVehicle.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
                recyclerVehicle.setItemAnimator(new DefaultItemAnimator());
                recyclerVehicle.setAdapter(mCabAssignAdapter);

                //Actions
                relativePOPOk.setOnClickListener(v -> {
                    // Proceeds only with a selected cab. The picker closes, a confirmation window
                    // opens, and Yes assigns that cab to this driver.
                    if (!strReassignVehicleId.equals("")) {
                        pickDialog.dismiss();
                        String message = getString(R.string.are_you_sure_to_reassign_the_vehicle);
                        String yes = getString(R.string.yes);
                        String no = getString(R.string.no);
                        CustomActionWindow.showDoubleButtonWindow(activity, message, yes, no, new CustomActionWindow.OnActionResult() {
                            @Override
                            public void onClickYes() {
                                getRetro_AssignDriverVehicle(driverId, strReassignVehicleId);
                            }

                            @Override
                            public void onClickNo() {

                            }
                        });
                    } else {
                        // With nothing picked, the device vibrates and a toast asks for a
                        // selection while the picker stays open.
                        support.vibrate(activity);
                        Toast.makeText(activity, R.string.please_select_vehicle, Toast.LENGTH_LONG).show();
                    }
                });

                relativePOPCancel.setOnClickListener(v -> pickDialog.dismiss());
                pickDialog.show();
            } else if (pickDialog.isShowing()) {
                pickDialog.dismiss();
                showVehicleAssignPopup();
            } else {
                pickDialog = null;
                showVehicleAssignPopup();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.nav_overall_stats:
                viewPager.setCurrentItem(0);
                break;
            case R.id.nav_monthly_stats:
                viewPager.setCurrentItem(1);
                break;
            case R.id.nav_track:
                viewPager.setCurrentItem(2);
                break;
            case R.id.nav_more:
                viewPager.setCurrentItem(3);
                break;
        }
        return false;
    }

    //Category_Selection
    public void showCategorySelection() {
        // Uses the same shared-dialog recursion as the vehicle popups, so each call shows a
        // freshly built chooser.
        if (pickDialog == null) {
            //Data_Implementation
            category_info = support.formatRideCategory(driverDetailInfo.getCab_info().getCategory());
            pickDialog = new Dialog(activity);
            pickDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pickDialog.setCancelable(true);
            pickDialog.setContentView(R.layout.pop_choose_category);
            pickDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            recyclerCategory = pickDialog.findViewById(R.id.recyclerCategory);
            RelativeLayout relativePOPOk = pickDialog.findViewById(R.id.relativePOPOk);

            // The adapter reports a boolean per row, which is stored as "1" or "0" on that row
            // before the list redraws.
            mCategoryChooseAdapter = new CategoryChooseAdapter(activity, category_info, (position, selection) -> {
                String stSelection = "0";
                if (selection) {
                    stSelection = "1";
                }
                category_info.get(position).setSelection(stSelection);
                mCategoryChooseAdapter.notifyDataSetChanged();
            });
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
            recyclerCategory.setLayoutManager(mLayoutManager);
            recyclerCategory.setItemAnimator(new DefaultItemAnimator());
            recyclerCategory.setAdapter(mCategoryChooseAdapter);

            // Ok closes the chooser and sends the update at once; the shown code has no
            // confirmation step here.
            relativePOPOk.setOnClickListener((View v) -> {
                pickDialog.dismiss();
                updateCategoryName();
            });
            pickDialog.show();
        } else if (pickDialog.isShowing()) {
            pickDialog.dismiss();
            showCategorySelection();
        } else {
            pickDialog = null;
            showCategorySelection();
        }
    }

    public void updateCategoryName() {
        // Joins the ids of rows flagged "1" with commas. For example, rows with ids 4 and 7
        // selected give "4,7," and the trailing comma is then removed.
        StringBuilder category = new StringBuilder();
        for (int i = 0; i < category_info.size(); i++) {
            if (category_info.get(i).getSelection().equals("1")) {
                category.append(category_info.get(i).getId()).append(",");
            }
        }
        String str = category.toString();
        // Only a non-empty result ends with a comma, so with nothing selected the string stays
        // empty and the empty string is sent.
        if (str.endsWith(",")) {
            category = new StringBuilder(category.substring(0, category.length() - 1));
        }
        str = category.toString();
        // Sends the joined ids; a successful update reloads the profile, which rebuilds the header
        // and pages.
        getRetro_UpdateRideCategory(str);
    }
}
