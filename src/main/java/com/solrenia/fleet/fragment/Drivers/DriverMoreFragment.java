/*
 * Shows a driver's wallet balance, ride categories and an activate/deactivate button. Taps on the
 * other rows open the driver's profile, wallet or rides screen, or the host activity's category
 * picker. loadData fills the views from the held Res_Driver_Info and picks the status code that
 * the button will send. The button posts that code, and only after the server accepts it is the
 * driver fetched again. That fresh copy replaces the held one and re-runs loadData, so the
 * button's colour, text and next code follow the status the server reports. Failed requests are
 * sent again with the same arguments.
 */
package com.solrenia.fleet.fragment.Drivers;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solrenia.fleet.BaseFragment;
import com.solrenia.fleet.R;
import com.solrenia.fleet.activity.driver_activities.DriverInfoActivity;
import com.solrenia.fleet.activity.driver_activities.DriverProfileActivity;
import com.solrenia.fleet.activity.driver_activities.DriverRidesActivity;
import com.solrenia.fleet.activity.driver_activities.DriverWalletActivity;
import com.solrenia.fleet.api_response.Result_Common;
import com.solrenia.fleet.api_response.driver_info.Res_Driver_Info;
import com.solrenia.fleet.api_response.driver_info.Result_Driver_Info;
import com.solrenia.fleet.utils.API_Calls;

public class DriverMoreFragment extends BaseFragment implements View.OnClickListener {

    TextView txtWalletBalance, txtRideCategory, txtActivateDeactivate;
    RelativeLayout relativeProfile, relativeWallet, relativeRides, relativeRideCategory, relativeActivateDeactivate;
    /**
     * Holds the status code the button sends next. Only loadData sets it, so it always matches the
     * label currently shown.
     */
    String NextStatus = "";
    Res_Driver_Info driverDetailInfo;

    public DriverMoreFragment() {
        // Required empty public constructor
    }

    public DriverMoreFragment(Res_Driver_Info driverInfo) {
        this.driverDetailInfo = driverInfo;
        // Kept in the arguments too, which the system hands to a re-created fragment.
        Bundle arguments = new Bundle();
        arguments.putSerializable("driver_info", driverDetailInfo);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment that the system re-created gets its driver back from the arguments.
        if (driverDetailInfo == null) driverDetailInfo = (Res_Driver_Info) getArguments().getSerializable("driver_info");
        View rootView = inflater.inflate(R.layout.fragment_drivers_more, container, false);
        init(rootView);
        return rootView;
    }

    public void init(View view) {
        txtWalletBalance = view.findViewById(R.id.txtWalletBalance);
        txtRideCategory = view.findViewById(R.id.txtRideCategory);
        relativeActivateDeactivate = view.findViewById(R.id.relativeActivateDeactivate);
        txtActivateDeactivate = view.findViewById(R.id.txtActivateDeactivate);
        relativeProfile = view.findViewById(R.id.relativeProfile);
        relativeWallet = view.findViewById(R.id.relativeWallet);
        relativeRides = view.findViewById(R.id.relativeRides);
        relativeRideCategory = view.findViewById(R.id.relativeRideCategory);

        relativeProfile.setOnClickListener(this);
        relativeWallet.setOnClickListener(this);
        relativeRides.setOnClickListener(this);
        relativeRideCategory.setOnClickListener(this);
        relativeActivateDeactivate.setOnClickListener(this);

        loadData();
    }

    /**
     * Runs when the view is first created and again after each successful info refresh, reading
     * every value from driverDetailInfo.
     */
    public void loadData() {
        String walletbal = "", rideCategory = "";
        walletbal = driverDetailInfo.getWallet_amount();
        rideCategory = driverDetailInfo.getCab_info().getCategory_name();

        // Drops one trailing ", " separator, so "A, B, " becomes "A, B". A list without it is
        // shown unchanged.
        if(rideCategory.endsWith(", ")) {
            rideCategory = rideCategory.substring(0, rideCategory.length() - 2);
        }

        txtWalletBalance.setText(support.formatAmount(walletbal, true));
        txtRideCategory.setText(rideCategory);

        // getDriverStatus folds the account status and the online status into one label. NEW and
        // OTHER get the green Activate button that sends "3"; every other label gets the red
        // Deactivate button that sends "5".
        String Status = support.getDriverStatus(driverDetailInfo.getDriver_status(), driverDetailInfo.getOnline_status());

        if (Status.equals("NEW") || Status.equals("OTHER")) {
            //Activate
            relativeActivateDeactivate.setBackground(ContextCompat.getDrawable(activity, R.drawable.btn_green));
            txtActivateDeactivate.setText(R.string.activate);
            NextStatus = "3";
        } else {
            //Deactivate
            relativeActivateDeactivate.setBackground(ContextCompat.getDrawable(activity, R.drawable.btn_red));
            txtActivateDeactivate.setText(R.string.deactivate);
            NextStatus = "5";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativeProfile:
                // The profile screen receives the whole driver object, while the wallet and rides
                // screens receive only its id.
                startActivity(new Intent(activity, DriverProfileActivity.class).putExtra("driver_info", driverDetailInfo));
                break;
            case R.id.relativeWallet:
                startActivity(new Intent(activity, DriverWalletActivity.class).putExtra("driver_id", driverDetailInfo.getId()));
                break;
            case R.id.relativeRides:
                startActivity(new Intent(activity, DriverRidesActivity.class).putExtra("driver_id", driverDetailInfo.getId()));
                break;
            // Because of the cast, this fragment must be hosted by DriverInfoActivity; under any
            // other host this tap throws ClassCastException.
            case R.id.relativeRideCategory:
                ((DriverInfoActivity) activity).showCategorySelection();
                break;
            case R.id.relativeActivateDeactivate:
                getRetro_AccessUpdateStatus(driverDetailInfo.getId(), NextStatus);
                break;
        }
    }

    /**
     * On success this method leaves the views alone and fetches the driver again, so the screen
     * shows the status the server stored rather than the one that was sent.
     */
    private void getRetro_AccessUpdateStatus(String driver_id, String status) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateDriverStatus(support.buildDBString(activity), support.buildAccessToken(activity), driver_id, status), "driver/profile/update-account-status/{id}", false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                // A null parse result is ignored, and a false status only shows the server
                // message; either way the button keeps its current state.
                Result_Common res = support.onPojoBuilder(result, Result_Common.class);
                if (res != null) {
                    if (res.getStatus().equals("true")) {
                        getRetro_AccessDriverInfo(driver_id);
                    } else {
                        support.showAlertWithOutTitle(activity, res.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String result) {
                // API_Calls reports a failure at most five times in a row, 5 s apart; each report sends it again.
                getRetro_AccessUpdateStatus(driver_id, status);
            }
        });
    }

    public void getRetro_AccessDriverInfo(String id) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessDriverInfo(support.buildDBString(activity), support.buildAccessToken(activity), id), "driver/profile/{driver_id}", true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                // A null parse result or a false status leaves the held driver info and the views
                // as they were.
                Result_Driver_Info res = support.onPojoBuilder(result, Result_Driver_Info.class);
                if (res != null) {
                    if (res.getStatus().equals("true")) {
                        // Replacing the held driver info means later profile, wallet and rides
                        // taps use the refreshed data, also after the fragment is re-created.
                        driverDetailInfo = res.data;
                        getArguments().putSerializable("driver_info", driverDetailInfo);
                        loadData();
                    } else {
                        support.showAlertWithOutTitle(activity, res.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String result) {
                // API_Calls reports a failure at most five times in a row, 5 s apart; each report sends it again.
                getRetro_AccessDriverInfo(id);
            }
        });
    }
}
