/*
 * Shows one month of fleet earnings as totals in text views and a daily bar chart. init reads the
 * server time into month and year and fetches that month. onResume and swipe-to-refresh fetch
 * again, and the previous/next arrows step the month and then fetch. Each successful response goes
 * through loadData, which overwrites month and year with the period the server returned, stores
 * its first day in currentPeriod and hands the daily list to loadEarnings for the chart.
 */
package com.solrenia.fleet.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;
import com.solrenia.core.utils.BaseVars;
import com.solrenia.fleet.BaseFragment;
import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.fleet_earnings.Res_Fleet_Earnings;
import com.solrenia.fleet.api_response.fleet_earnings.Res_Fleet_Earnings_Chart;
import com.solrenia.fleet.api_response.fleet_earnings.Result_Fleet_Earnings;
import com.solrenia.fleet.utils.API_Calls;
import com.solrenia.fleet.utils.MyValueFormatter;
import com.solrenia.fleet.utils.Vars;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EarningsFragment extends BaseFragment implements View.OnClickListener {
    ImageView imgMonthPrev, imgMonthNext;
    TextView txtMonthName, txtTotalEarnings, txtCompletedTrips, txtTripCount,
            txtTotalDuration, txtTotalDistance;
    private BarChart chartEarnings;
    /**
     * month and year hold the displayed period; year 0 means it has not yet been read from the
     * server time, which the refresh listener checks.
     */
    int month = 1, year = 0;
    /**
     * First day of the displayed month as yyyy-MM-dd; only loadData sets it, and onClick reads it
     * as the base for stepping months.
     */
    String currentPeriod;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_earnings, container, false);
        init(view);
        swipeFragment = view.findViewById(R.id.swipeFragment);
        swipeFragment.setOnRefreshListener(() -> {
            // Falls back to the server time when no period has been set, so the request never
            // carries a zero month or year.
            if (year == 0 || month == 0) {
                year = support.getYearFromDate(Vars.ServerCurrentTime, "yyyy-MM-dd HH:mm:ss");
                // Adds 1 to the helper's month, in the same way onClick turns Calendar's
                // zero-based month into the value it sends.
                month = support.getMonthFromDate(Vars.ServerCurrentTime, "yyyy-MM-dd HH:mm:ss") + 1;
            }
            // A refresh reloads without the progress dialog; both callbacks stop the spinner.
            getRetro_AccessFleetDetailsEarnings(month + "", year + "", false);
        });
        swipeFragment.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
        return view;
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    public void init(View view) {
        imgMonthPrev = view.findViewById(R.id.imgMonthPrev);
        imgMonthNext = view.findViewById(R.id.imgMonthNext);
        txtMonthName = view.findViewById(R.id.txtMonthName);
        txtTotalEarnings = view.findViewById(R.id.txtTotalEarnings);
        txtCompletedTrips = view.findViewById(R.id.txtCompletedTrips);
        txtTripCount = view.findViewById(R.id.txtTripCount);
        txtTotalDuration = view.findViewById(R.id.txtTotalDuration);
        txtTotalDistance = view.findViewById(R.id.txtTotalDistance);
        chartEarnings = view.findViewById(R.id.chartEarnings);

        imgMonthPrev.setOnClickListener(this);
        imgMonthNext.setOnClickListener(this);
        year = support.getYearFromDate(Vars.ServerCurrentTime, "yyyy-MM-dd HH:mm:ss");
        month = support.getMonthFromDate(Vars.ServerCurrentTime, "yyyy-MM-dd HH:mm:ss") + 1;
        // The first load shows a progress indicator; later reloads from onResume and refresh pass
        // false.
        getRetro_AccessFleetDetailsEarnings(month + "", year + "", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after init's request too, so the current month is requested again on each resume,
        // without a progress indicator.
        getRetro_AccessFleetDetailsEarnings(month + "", year + "", false);
    }

    /**
     * Sends month and year as strings to the dashboard endpoint. On success with status "true" the
     * payload goes to loadData, any other status shows the server message, and a response that
     * cannot be built into the result type is dropped. On failure the same request is sent again
     * with identical arguments.
     */
    private void getRetro_AccessFleetDetailsEarnings(String strMonth, String strYear, boolean progress) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessFleetDetailsEarnings(
                support.buildDBString(activity),
                support.buildAccessToken(activity),
                strMonth,
                strYear
        ), "fleet/profile/dashboard/{month}/{year}", progress, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                // Stops the swipe spinner first, whatever the outcome.
                swipeFragment.setRefreshing(false);
                Result_Fleet_Earnings resFleetEarnings = support.onPojoBuilder(response, Result_Fleet_Earnings.class);
                if (resFleetEarnings != null) {
                    if (resFleetEarnings.getStatus().equals("true")) {
                        loadData(resFleetEarnings.data);
                    } else {
                        support.showAlertWithOutTitle(activity, resFleetEarnings.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                swipeFragment.setRefreshing(false);
                getRetro_AccessFleetDetailsEarnings(strMonth, strYear, progress);
            }
        });

    }

    /**
     * Pads day and month to two digits by prefixing "0" and keeping the last two characters: "1"
     * becomes "01", "12" becomes "012" then "12", and "01" becomes "001" then "01". Year passes
     * through unchanged, so month "3" with day "01" gives year + "-03-01".
     */
    public String formatSelectedDate(String day, String month, String year) {
        day = "0" + day;
        day = day.substring(day.length() - 2);
        month = "0" + month;
        month = month.substring(month.length() - 2);
        year = "" + year;
        return year + "-" + month + "-" + day;
    }

    public void loadData(Res_Fleet_Earnings data) {
        // The server's period replaces the requested one, so later navigation starts from what is
        // actually shown.
        month = support.convertToInteger(data.getMonth());
        year = support.convertToInteger(data.getYear());
        // Day is always "01" here, so onClick parses the value back as the first of the month.
        currentPeriod = formatSelectedDate("01", month + "", year + "");
        // Label is the month name, a dash and the year.
        txtMonthName.setText(support.getMonthName(support.convertToInteger(data.getMonth())) + "-" + data.getYear());
        txtTotalEarnings.setText(support.formatAmount(data.getTotal_earning(), true));
        txtTripCount.setText(data.getTotal_ride());
        txtCompletedTrips.setText(data.getCompleted_ride());
        txtTotalDuration.setText(support.formatTravelDuration(activity, data.getTotal_duration()));
        txtTotalDistance.setText(support.formatTravelDistance(data.getTotal_distance()));
        // The chart is rebuilt on every load from the earning_details list.
        loadEarnings(data.getEarning_details());
    }

    @Override
    public void onClick(View v) {
        // Both arrows start from currentPeriod, not from month and year, and Calendar handles the
        // year rollover. Stepping next from month 12 yields month index 0, so month becomes 1 and
        // year goes up by one. Stepping back from month 1 gives 12 of the previous year.
        Calendar calendar = Calendar.getInstance();
        switch (v.getId()) {
            case R.id.imgMonthNext:
                calendar.setTime(support.formatDateFromString(currentPeriod, "yyyy-MM-dd"));
                calendar.add(Calendar.MONTH, 1);
                // Calendar.MONTH is zero-based, so 1 is added before storing.
                month = (calendar.get(Calendar.MONTH) + 1);
                year = calendar.get(Calendar.YEAR);
                getRetro_AccessFleetDetailsEarnings(month + "", year + "", true);
                break;
            case R.id.imgMonthPrev:
                calendar.setTime(support.formatDateFromString(currentPeriod, "yyyy-MM-dd"));
                calendar.add(Calendar.MONTH, -1);
                month = (calendar.get(Calendar.MONTH) + 1);
                year = calendar.get(Calendar.YEAR);
                getRetro_AccessFleetDetailsEarnings(month + "", year + "", true);
                break;
        }
    }

    /**
     * Rebuilds the whole chart from the list. Each element becomes one bar at x = index, and the
     * day labels go into a parallel list at the same indexes so the x-axis formatter can map a bar
     * position back to its day.
     */
    public void loadEarnings(ArrayList<Res_Fleet_Earnings_Chart> list) {
        chartEarnings.setDrawBarShadow(false);
        chartEarnings.setDrawValueAboveBar(true);
        Typeface boldFont = Typeface.createFromAsset(activity.getAssets(), "fonts/montserrat_medium.ttf");
        chartEarnings.getDescription().setEnabled(false);

        // The chart draws bar values only while fewer than 60 entries are visible.
        chartEarnings.setMaxVisibleValueCount(60);
        chartEarnings.setPinchZoom(false);
        chartEarnings.setDrawGridBackground(false);

        // listDays.get(i) is the label for the bar at x = i.
        ArrayList listDays = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            listDays.add(i, list.get(i).getDay());
        }
        XAxis xAxis = chartEarnings.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps axis labels on whole-number positions, which match the integer x
        // values the formatter casts back to list indexes.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(7);
        xAxis.setValueFormatter(new MyXAxisFormatter(listDays));

        // This formatter is applied to the left Y axis. It appends a space and
        // the user's currency symbol.
        MyValueFormatter yAxisFormatter = new MyValueFormatter(" " + BaseVars.staUserCurrency.getCurrency_symbol());

        YAxis leftAxis = chartEarnings.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setTypeface(boldFont);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Leaves 15 percent headroom above the tallest bar for the value labels drawn above the
        // bars.
        leftAxis.setSpaceTop(15f);
        leftAxis.setValueFormatter(yAxisFormatter);
        // Bars always start from zero rather than from the smallest earning.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = chartEarnings.getAxisRight();
        rightAxis.setEnabled(false);

        Legend l = chartEarnings.getLegend();
        l.setEnabled(false);

        ArrayList<BarEntry> entries = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            // Each amount is formatted without the currency symbol and parsed back to a float for
            // the bar height; the "test" string is only attached as the entry's data object.
            entries.add(new BarEntry(i, support.convertToFloat(support.formatAmount(list.get(i).getEarnings(), false)), "test"));
        }
        BarDataSet set;

        set = new BarDataSet(entries, "");
        set.setDrawIcons(false);

        int startColor = ContextCompat.getColor(activity, R.color.gStartColor);
        int endColor = ContextCompat.getColor(activity, R.color.gEndColor);
        List<GradientColor> gradientColors = new ArrayList<>();
        // There is one gradient entry, so every bar uses the same start-to-end color gradient.
        gradientColors.add(new GradientColor(startColor, endColor));
        set.setGradientColors(gradientColors);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);

        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);
        data.setValueTypeface(boldFont);
        // Each bar takes 0.9 of its one-unit slot, which leaves a narrow gap between adjacent
        // days.
        data.setBarWidth(0.9f);

        chartEarnings.setData(data);
        chartEarnings.invalidate();
        // Both axes animate over 1000 ms each after the new data is set.
        chartEarnings.animateXY(1000, 1000);
    }

    /**
     * Maps an x-axis value to a day label by truncating it to an int and using that as an index
     * into the day list built in loadEarnings.
     */
    class MyXAxisFormatter extends ValueFormatter {
        ArrayList<String> days = new ArrayList<>();

        public MyXAxisFormatter(ArrayList<String> days) {
            this.days = days;
        }

        @Override
        public String getAxisLabel(float value, AxisBase axis) {
            return days.get((int) value);
        }
    }

}
