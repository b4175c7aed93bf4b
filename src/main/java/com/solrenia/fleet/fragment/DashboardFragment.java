/*
 * Shows a fleet dashboard with two donut charts of driver and vehicle status counts, a bar chart
 * of earnings by month, and text totals for distance, duration, earnings, trips and rating. init
 * binds every view, shows or hides the pending and rejected rows from
 * App_Setting.can_fleet_approve_driver, and sends the first dashboard request with a progress
 * dialog. onResume and pull-to-refresh send the same request without the dialog. When the response
 * status is "true", the callback passes the drivers, vehicle and earning-details sections to the
 * chart loaders, and then loadOtherData fills the text views. The same approval flag also decides
 * whether the pie charts get pending and rejected slices.
 */
package com.solrenia.fleet.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.model.GradientColor;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.BaseVars;
import com.solrenia.fleet.BaseFragment;
import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.dashboard.Res_Dashboard;
import com.solrenia.fleet.api_response.dashboard.Res_Dashboard_Drivers;
import com.solrenia.fleet.api_response.dashboard.Res_Dashboard_Earning_Details;
import com.solrenia.fleet.api_response.dashboard.Res_Dashboard_Vehicle;
import com.solrenia.fleet.api_response.dashboard.Result_Dashboard;
import com.solrenia.fleet.utils.API_Calls;
import com.solrenia.fleet.utils.MyValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class DashboardFragment extends BaseFragment implements OnChartValueSelectedListener {

    /**
     * Donut charts for driver and vehicle status shares. loadDriver and loadVehicle give them
     * fresh data after every successful response.
     */
    private PieChart chartDriver, chartVehicle;
    /**
     * Draws one bar per earning-details entry, with bar x positions 0, 1, 2 and so on.
     */
    private BarChart chartEarnings;

    /**
     * Indexed by month number minus one, so month "1" maps to JAN and "12" to DEC. loadEarnings
     * therefore expects the response to use months 1 to 12.
     */
    private final String[] mMonths = new String[]{
            "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"
    };

    private TextView txtTotalDistance, txtTotalDuration, txtTotalEarnings, txtTotalTrips;
    /**
     * Status rows show text in the form "label (count)", filled by loadOtherData.
     */
    private TextView txtDriverNew, txtDriverActive, txtDriverPending, txtDriverRejected, txtDriverDeactivate;
    private TextView txtTotalDrivers, txtRatingPercent;
    /**
     * Star bar set to the overall rating. txtRatingPercent shows the same rating as a percentage
     * of 5.
     */
    SimpleRatingBar rattingOverAll;
    /**
     * Row containers for each status. init shows or hides the pending and rejected rows.
     */
    RelativeLayout relativeDriverNew, relativeDriverActive, relativeDriverPending, relativeDriverRejected, relativeDriverDeactivate;

    private TextView txtTotalVehicle, txtVehicleAssigned, txtVehicleUnAssigned, txtVehiclePending, txtVehicleRejected;
    RelativeLayout relativeVehicleAssigned, relativeVehicleUnAssigned, relativeVehiclePending, relativeVehicleRejected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        View inflaterView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // Binds every view and starts the first request with a progress dialog.
        init(inflaterView);
        swipeFragment = inflaterView.findViewById(R.id.swipeFragment);
        // Pull-to-refresh skips the progress dialog because the swipe spinner is already showing;
        // onSuccess and onFailure stop the spinner.
        swipeFragment.setOnRefreshListener(() -> getRetro_AccessDashboard(false));
        // The refresh spinner cycles through these four system colors while a pull-to-refresh
        // request runs.
        swipeFragment.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        return inflaterView;
    }

    public void init(View inflaterView) {
        chartDriver = inflaterView.findViewById(R.id.chartDriver);
        chartVehicle = inflaterView.findViewById(R.id.chartVehicle);
        chartEarnings = inflaterView.findViewById(R.id.chartEarnings);
        txtTotalDistance = inflaterView.findViewById(R.id.txtTotalDistance);
        txtTotalDuration = inflaterView.findViewById(R.id.txtTotalDuration);
        txtTotalEarnings = inflaterView.findViewById(R.id.txtTotalEarnings);
        txtTotalTrips = inflaterView.findViewById(R.id.txtTotalTrips);
        relativeDriverNew = inflaterView.findViewById(R.id.relativeDriverNew);
        relativeDriverActive = inflaterView.findViewById(R.id.relativeDriverActive);
        relativeDriverPending = inflaterView.findViewById(R.id.relativeDriverPending);
        relativeDriverRejected = inflaterView.findViewById(R.id.relativeDriverRejected);
        relativeDriverDeactivate = inflaterView.findViewById(R.id.relativeDriverDeactivate);
        txtDriverNew = inflaterView.findViewById(R.id.txtDriverNew);
        txtDriverActive = inflaterView.findViewById(R.id.txtDriverActive);
        txtDriverPending = inflaterView.findViewById(R.id.txtDriverPending);
        txtDriverRejected = inflaterView.findViewById(R.id.txtDriverRejected);
        txtDriverDeactivate = inflaterView.findViewById(R.id.txtDriverDeactivate);
        txtTotalDrivers = inflaterView.findViewById(R.id.txtTotalDrivers);
        txtRatingPercent = inflaterView.findViewById(R.id.txtRatingPercent);
        rattingOverAll = inflaterView.findViewById(R.id.rattingOverAll);
        relativeVehicleAssigned = inflaterView.findViewById(R.id.relativeVehicleAssigned);
        relativeVehicleUnAssigned = inflaterView.findViewById(R.id.relativeVehicleUnAssigned);
        relativeVehiclePending = inflaterView.findViewById(R.id.relativeVehiclePending);
        relativeVehicleRejected = inflaterView.findViewById(R.id.relativeVehicleRejected);
        txtTotalVehicle = inflaterView.findViewById(R.id.txtTotalVehicle);
        txtVehicleAssigned = inflaterView.findViewById(R.id.txtVehicleAssigned);
        txtVehicleUnAssigned = inflaterView.findViewById(R.id.txtVehicleUnAssigned);
        txtVehiclePending = inflaterView.findViewById(R.id.txtVehiclePending);
        txtVehicleRejected = inflaterView.findViewById(R.id.txtVehicleRejected);

        // This is a string comparison. Only the exact value "false" shows the pending and rejected
        // driver rows; any other value, including "true", hides them.
        if (App_Setting.can_fleet_approve_driver.equals("false")) {
            relativeDriverPending.setVisibility(View.VISIBLE);
            relativeDriverRejected.setVisibility(View.VISIBLE);
        } else {
            relativeDriverPending.setVisibility(View.GONE);
            relativeDriverRejected.setVisibility(View.GONE);
        }

        // The driver-approval flag also controls the vehicle pending and rejected rows, matching
        // the slices loadVehicle adds.
        if (App_Setting.can_fleet_approve_driver.equals("false")) {
            relativeVehiclePending.setVisibility(View.VISIBLE);
            relativeVehicleRejected.setVisibility(View.VISIBLE);
        } else {
            relativeVehiclePending.setVisibility(View.GONE);
            relativeVehicleRejected.setVisibility(View.GONE);
        }
        // The first load passes true so the user sees a progress dialog while the view is still
        // empty.
        getRetro_AccessDashboard(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads without a dialog. On first display, one request comes from init and another
        // comes from here.
        getRetro_AccessDashboard(false);
    }

    /**
     * Builds the dashboard call from support's database string and access token and sends it to
     * "fleet/profile/dashboard". progress decides whether API_Calls shows a dialog, and the
     * anonymous OnApiResult handles both outcomes.
     */
    public void getRetro_AccessDashboard(boolean progress) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessDashboard(support.buildDBString(activity),
                support.buildAccessToken(activity))
                , "fleet/profile/dashboard",
                progress, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object data) {
                // The spinner stops on every successful response, so a pull-to-refresh ends even
                // if parsing returns null.
                swipeFragment.setRefreshing(false);
                Result_Dashboard result_dashboard = support.onPojoBuilder(data, Result_Dashboard.class);
                // A null parse result leaves the previous dashboard values on screen and shows no
                // alert.
                if (result_dashboard != null) {
                    // The status is compared as the string "true", not as a boolean.
                    if (result_dashboard.getStatus().equals("true")) {

                        // The chart loaders run first and loadOtherData fills the text last. Each
                        // one reads its own section of the same getData() object.
                        loadDriver(result_dashboard.getData().getDrivers());
                        loadVehicle(result_dashboard.getData().getVehicle());
                        loadEarnings(result_dashboard.getData().getEarning_details());
                        loadOtherData(result_dashboard.getData());

                    } else {
                        // Shows the server's message. The charts and text keep whatever they
                        // showed before.
                        support.showAlertWithOutTitle(activity, result_dashboard.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String data) {
                swipeFragment.setRefreshing(false);
                // Sends the same request again with the same progress flag. There is no counter or
                // delay here, so the request keeps being re-sent until some response arrives
                // through onSuccess. With progress true, each retry shows the dialog again.
                getRetro_AccessDashboard(progress);
            }
        });
    }

    /**
     * Fills the summary text views and status rows from the top level of the response. The counts
     * come from the drivers and vehicle sections that the pie charts also use.
     */
    public void loadOtherData(Res_Dashboard res_dashboard) {
        txtTotalDistance.setText(support.formatTravelDistance(res_dashboard.getTotal_distance()));
        txtTotalDuration.setText(support.formatTravelDuration(activity, res_dashboard.getTotal_duration()));
        txtTotalEarnings.setText(support.formatAmount(res_dashboard.getTotal_earning(), true));
        // Trip and total counts are shown as received. Distance, duration and earnings go through
        // support's formatters.
        txtTotalTrips.setText(res_dashboard.getTotal_trips());
        rattingOverAll.setRating(support.convertToFloat(res_dashboard.getTotal_rating()));
        // Converts a rating out of 5 into a percentage. For example, 4.37 gives 87.4, and
        // Math.round(874.0) / 10.0 gives "87.4%". A rating of 4.5 gives "90.0%" because the
        // division yields a double.
        double percent = (support.convertToDouble(res_dashboard.getTotal_rating()) * 100) / 5;
        txtRatingPercent.setText(Math.round(percent * 10) / 10.0 + "%");
        txtTotalDrivers.setText(res_dashboard.getDrivers().getTotal_driver());
        // Each row reads "<status text> (<count>)", for example a count of 12 gives "<status_new
        // text> (12)". Pending and rejected rows are filled even when init has hidden them.
        txtDriverNew.setText(activity.getResources().getString(R.string.status_new) + " (" + res_dashboard.getDrivers().getStatus_new() + ")");
        txtDriverActive.setText(activity.getResources().getString(R.string.status_active) + " (" + res_dashboard.getDrivers().getStatus_active() + ")");
        txtDriverPending.setText(activity.getResources().getString(R.string.status_pending) + " (" + res_dashboard.getDrivers().getStatus_pending() + ")");
        txtDriverRejected.setText(activity.getResources().getString(R.string.status_rejected) + " (" + res_dashboard.getDrivers().getStatus_rejected() + ")");
        txtDriverDeactivate.setText(activity.getResources().getString(R.string.status_deactivate) + " (" + res_dashboard.getDrivers().getStatus_deactivate() + ")");
        txtTotalVehicle.setText(res_dashboard.getVehicle().getTotal_vehicle());
        txtVehicleAssigned.setText(activity.getResources().getString(R.string.status_assigned) + " (" + res_dashboard.getVehicle().getStatus_assigned() + ")");
        txtVehicleUnAssigned.setText(activity.getResources().getString(R.string.status_unassigned) + " (" + res_dashboard.getVehicle().getStatus_unassigned() + ")");
        txtVehiclePending.setText(activity.getResources().getString(R.string.status_pending) + " (" + res_dashboard.getVehicle().getStatus_pending() + ")");
        txtVehicleRejected.setText(activity.getResources().getString(R.string.status_rejected) + " (" + res_dashboard.getVehicle().getStatus_rejected() + ")");
    }

    /**
     * Rebuilds the earnings bar chart from the list. Entry i becomes the bar at x = i, and its
     * month name becomes the x-axis label at i.
     */
    public void loadEarnings(ArrayList<Res_Dashboard_Earning_Details> earning_list) {
        chartEarnings.setDrawBarShadow(false);
        chartEarnings.setDrawValueAboveBar(true);
        // The font is loaded from assets on each call. It is applied to the left-axis labels and
        // the bar value labels.
        Typeface tfRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/montserrat_medium.ttf");

        chartEarnings.getDescription().setEnabled(false);
        // In MPAndroidChart, value labels above the bars are drawn only while fewer than this many
        // entries are visible.
        chartEarnings.setMaxVisibleValueCount(60);
        chartEarnings.setPinchZoom(false);
        chartEarnings.setDrawGridBackground(false);

        ArrayList<String> month_list = new ArrayList<>();

        // Converts each month number to its abbreviation by position. For example, month "3" gives
        // index 2, which is "MAR". A month outside 1 to 12 would index outside mMonths.
        for (int i = 0; i < earning_list.size(); i++) {
            month_list.add(i, mMonths[(support.convertToInteger(earning_list.get(i).getMonth()) - 1)]);
        }

        XAxis xAxis = chartEarnings.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f); // one label per bar
        // Together with granularity 1, this limits the axis to about seven labels, so some month
        // labels can be skipped when there are more bars.
        xAxis.setLabelCount(7);
        // Maps each bar index back to its month name from month_list.
        xAxis.setValueFormatter(new MyXAxisFormatter(month_list));

        // Built with a space plus the user's currency symbol and used only for the left-axis
        // labels.
        MyValueFormatter custom = new MyValueFormatter(" " + BaseVars.staUserCurrency.getCurrency_symbol());


        YAxis leftAxis = chartEarnings.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setTypeface(tfRegular);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Leaves 15% headroom above the tallest bar. The zero minimum below keeps the bars
        // starting from the baseline, even when all earnings are similar.
        leftAxis.setSpaceTop(15f);
        leftAxis.setValueFormatter(custom);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = chartEarnings.getAxisRight();
        rightAxis.setEnabled(false);


        Legend l = chartEarnings.getLegend();
        l.setEnabled(false);

        ArrayList<BarEntry> values = new ArrayList<>();
        // Each earnings string goes through support.formatAmount with false and then through
        // convertToFloat to become the bar height.
        for (int i = 0; i < earning_list.size(); i++) {

            values.add(new BarEntry(i, support.convertToFloat(support.formatAmount(earning_list.get(i).getEarnings(), false)), "test"));
        }

        BarDataSet set1;


        set1 = new BarDataSet(values, "");
        set1.setDrawIcons(false);

        int startColor1 = ContextCompat.getColor(activity, R.color.gStartColor);
        int endColor1 = ContextCompat.getColor(activity, R.color.gEndColor);

        List<GradientColor> gradientColors = new ArrayList<>();
        // A single start-to-end gradient is applied to every bar.
        gradientColors.add(new GradientColor(startColor1, endColor1));

        set1.setGradientColors(gradientColors);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);
        data.setValueTypeface(tfRegular);
        // Bars are spaced one unit apart, so a width of 0.9 leaves a 0.1 gap between neighbors.
        data.setBarWidth(0.9f);

        // setData replaces the previous response's bars, invalidate redraws, and both axes then
        // animate over 1000 ms.
        chartEarnings.setData(data);
        chartEarnings.invalidate();
        chartEarnings.animateXY(1000, 1000);
    }

    /**
     * Builds the driver donut from the status counts. Slice sizes are relative, so counts of 6
     * active, 2 new and 2 deactivated fill 60%, 20% and 20% of the ring.
     */
    public void loadDriver(Res_Dashboard_Drivers drivers) {
        chartDriver.setUsePercentValues(true);
        chartDriver.getDescription().setEnabled(false);

        chartDriver.setDrawHoleEnabled(true);
        chartDriver.setHoleColor(Color.WHITE);
        // A hole radius of 58 and a translucent circle radius of 61 leave a thin shaded band
        // between the white hole and the slices.
        chartDriver.setHoleRadius(58f);

        chartDriver.setTransparentCircleRadius(61f);

        // Tapping a slice does not highlight it.
        chartDriver.setHighlightPerTapEnabled(false);
        chartDriver.animateY(700, Easing.EaseInOutQuad);

        Legend l = chartDriver.getLegend();
        l.setEnabled(false);

        // The entry order must match the color order below, because PieDataSet assigns colors by
        // index. Both lists add pending and rejected under the same flag, so they always have 3 or
        // 5 items each.
        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(support.convertToFloat(drivers.getStatus_active()), activity.getResources().getString(R.string.status_active)));
        entries.add(new PieEntry(support.convertToFloat(drivers.getStatus_new()), activity.getResources().getString(R.string.status_new)));
        entries.add(new PieEntry(support.convertToFloat(drivers.getStatus_deactivate()), activity.getResources().getString(R.string.status_deactivate)));
        if (App_Setting.can_fleet_approve_driver.equals("false")) {
            entries.add(new PieEntry(support.convertToFloat(drivers.getStatus_pending()), activity.getResources().getString(R.string.status_pending)));
            entries.add(new PieEntry(support.convertToFloat(drivers.getStatus_rejected()), activity.getResources().getString(R.string.status_rejected)));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setDrawIcons(false);

        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(ContextCompat.getColor(activity, R.color.colorOnline));
        colors.add(ContextCompat.getColor(activity, R.color.colorNew));
        colors.add(ContextCompat.getColor(activity, R.color.colorDeactivate));
        if (App_Setting.can_fleet_approve_driver.equals("false")) {
            colors.add(ContextCompat.getColor(activity, R.color.colorPending));
            colors.add(ContextCompat.getColor(activity, R.color.colorRejected));
        }


        // Active uses colorOnline, new uses colorNew, and deactivated uses colorDeactivate. The
        // optional pending and rejected slices use colorPending and colorRejected.
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        chartDriver.setData(data);

        // Per-slice numbers are turned off after setData. With entry labels and the legend also
        // disabled, the chart shows only colored slices, and the counts are read from the
        // TextViews.
        PieData dataSetHide = chartDriver.getData();
        for (IDataSet set : dataSetHide.getDataSets())
            set.setDrawValues(false);

        chartDriver.setDrawEntryLabels(false);
        chartDriver.invalidate();
    }

    /**
     * Same donut setup as loadDriver, with 2 or 4 slices. Assigned uses colorOnline and unassigned
     * uses colorOffline.
     */
    public void loadVehicle(Res_Dashboard_Vehicle vehicle) {
        chartVehicle.setUsePercentValues(true);
        chartVehicle.getDescription().setEnabled(false);

        chartVehicle.setDrawHoleEnabled(true);
        chartVehicle.setHoleColor(Color.WHITE);
        chartVehicle.setHoleRadius(58f);

        chartVehicle.setTransparentCircleRadius(61f);

        chartVehicle.setHighlightPerTapEnabled(false);
        chartVehicle.animateY(700, Easing.EaseInOutQuad);

        Legend l = chartVehicle.getLegend();
        l.setEnabled(false);

        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(support.convertToFloat(vehicle.getStatus_assigned()), activity.getResources().getString(R.string.status_assigned)));
        entries.add(new PieEntry(support.convertToFloat(vehicle.getStatus_unassigned()), activity.getResources().getString(R.string.status_unassigned)));
        // The vehicle slices depend on the driver-approval flag, the same check init uses for the
        // vehicle rows.
        if (App_Setting.can_fleet_approve_driver.equals("false")) {
            entries.add(new PieEntry(support.convertToFloat(vehicle.getStatus_pending()), activity.getResources().getString(R.string.status_pending)));
            entries.add(new PieEntry(support.convertToFloat(vehicle.getStatus_rejected()), activity.getResources().getString(R.string.status_rejected)));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setDrawIcons(false);

        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(ContextCompat.getColor(activity, R.color.colorOnline));
        colors.add(ContextCompat.getColor(activity, R.color.colorOffline));
        if (App_Setting.can_fleet_approve_driver.equals("false")) {
            colors.add(ContextCompat.getColor(activity, R.color.colorPending));
            colors.add(ContextCompat.getColor(activity, R.color.colorRejected));
        }

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        chartVehicle.setData(data);

        // Hides the numbers on the vehicle slices, as loadDriver does for the driver chart.
        PieData dataSetHide = chartVehicle.getData();
        for (IDataSet set : dataSetHide.getDataSets())
            set.setDrawValues(false);

        chartVehicle.setDrawEntryLabels(false);
        chartVehicle.invalidate();
    }

    /**
     * Turns an x-axis position into a month label by list index. The float value is truncated by
     * the cast, so the axis must only ask for positions from 0 to size minus one.
     */
    class MyXAxisFormatter extends ValueFormatter {

        ArrayList<String> month = new ArrayList<>();

        public MyXAxisFormatter(ArrayList<String> month) {
            // Keeps the list passed in from loadEarnings, replacing the empty list from the field
            // initializer.
            this.month = month;
        }

        @Override
        public String getAxisLabel(float value, AxisBase axis) {
            return month.get((int) value);
        }
    }

    /**
     * Both selection callbacks are empty, so choosing a bar or slice triggers nothing in this
     * fragment.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Permission result hooks are left empty, and nothing in this fragment reacts to them.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

}
