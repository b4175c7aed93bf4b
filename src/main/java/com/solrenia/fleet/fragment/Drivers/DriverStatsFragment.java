/*
 * Fetches a driver's overall earnings and ride counts from the server and fills a stats screen
 * with them. The driver record arrives through the constructor or the "driver_info" argument, and
 * onCreateView restores it before calling init. init binds the views, hides the month selector and
 * starts the request. A reply whose status is "true" reaches loadData, any other status shows the
 * server's message, and a failure starts the same request again.
 */
package com.solrenia.fleet.fragment.Drivers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrenia.fleet.BaseFragment;
import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.driver_info.Res_Driver_Info;
import com.solrenia.fleet.api_response.driver_info.earnings.Res_Driver_Total_Earning;
import com.solrenia.fleet.api_response.driver_info.earnings.Result_Driver_Total_Earning;
import com.solrenia.fleet.utils.API_Calls;

public class DriverStatsFragment extends BaseFragment {

    TextView txtTotalEarnings,txtTripCount,txtRating,txtAcceptanceRate,txtTotalDuration,txtTotalDistance,txtTotalCompletedRides,txtRejectedRides,txtCancelledRides,txtMonthName;

    RelativeLayout relativeMonthSelection;

    /**
     * Only its id is used here, as the driver id sent with the earnings request.
     */
    Res_Driver_Info driverDetailInfo;

    //img

    ImageView imgAppMenu,imgMonthPrev,imgMonthNext;


    /**
     * Used by the system on re-creation; without arguments, onCreateView throws a
     * NullPointerException at getArguments().
     */
    public DriverStatsFragment()
    {
        // Required empty public constructor
    }

    public DriverStatsFragment(Res_Driver_Info driverDetailInfo)
    {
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
        View root = inflater.inflate(R.layout.fragment_drivers_stats, container, false);
        init(root);
        return root;
    }

    public void init(View view)
    {
        relativeMonthSelection = view.findViewById(R.id.relativeMonthSelection);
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

        // The month row stays hidden, so the screen shows only the totals this overall-earnings
        // request returns.
        relativeMonthSelection.setVisibility(View.GONE);

        // A new request starts every time the view is created, and its reply writes into the views
        // bound just above.
        getRetro_AccessDriverTotalEarnings(driverDetailInfo.getId());
    }

    //=========== Retro_AccessDriverTotalEarnings =================

    private void getRetro_AccessDriverTotalEarnings(String id)
    {
        // The request carries the values from support.buildDBString and support.buildAccessToken
        // along with the driver id; the callback receives the raw reply data.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessDriverTotalEarnings(
                support.buildDBString(activity),
                support.buildAccessToken(activity),
                id
        ), "driver/profile/overall-earnings/{id}", false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object data) {

                // onPojoBuilder maps the raw reply to Result_Driver_Total_Earning; a null result
                // ends here silently, with no alert and no retry.
                Result_Driver_Total_Earning res = support.onPojoBuilder(data, Result_Driver_Total_Earning.class);
                if(res != null){

                    // Status is compared as the string "true", and a null status would throw a
                    // NullPointerException here.
                    if(res.getStatus().equals("true")){

                        loadData(res.data);

                    }else {
                        support.showAlertWithOutTitle(activity,res.getMessage());
                    }

                }

            }

            @Override
            public void onFailure(String errorResponse) {
                // API_Calls reports a failure at most five times in a row, 5 s apart; each report sends it again.
                getRetro_AccessDriverTotalEarnings(id);
            }
        });

    }

    /**
     * Counts arrive as strings; they are parsed with support.convertToDouble only to compute the
     * rate and are otherwise shown exactly as received.
     */
    public void loadData(Res_Driver_Total_Earning res)
    {
        double acceptanceRate = 0;
        // The rate is 100 × (completed + cancelled) / total, and it stays at 0 when the total
        // parses to 0, so the text reads 0.0% rather than NaN or Infinity; for example, total 4,
        // completed 2 and cancelled 1 give 75.0, shown as "75.0%".
        if(support.convertToDouble(res.getTotal_ride()) != 0) {
            acceptanceRate = 100 * ((support.convertToDouble(res.getCompleted_rides()) + support.convertToDouble(res.getCancelled_rides())) / support.convertToDouble(res.getTotal_ride()));
        }
        txtTotalEarnings.setText(support.formatAmount(res.getTotal_earning(),true));
        txtTripCount.setText(res.getTotal_ride());
        txtRating.setText(res.getOverall_rating());
        txtAcceptanceRate.setText(acceptanceRate+"%");

        txtTotalDuration.setText(support.formatTravelDuration(activity,res.getTotal_duration()));
        txtTotalDistance.setText(support.formatTravelDistance(res.getTotal_distance()));

        txtTotalCompletedRides.setText(res.getCompleted_rides());
        txtRejectedRides.setText(res.getRejected_rides());
        txtCancelledRides.setText(res.getCancelled_rides());

    }

}
