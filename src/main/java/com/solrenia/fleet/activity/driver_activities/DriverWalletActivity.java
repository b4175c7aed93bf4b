/*
 * Shows a driver's wallet: the balance, any pending withdrawal, and a paged history of wallet
 * entries filtered either by a date range or by a single day. The driver profile loads first; its
 * answer stores the profile, shows the balance and calls setFilterFormat, which sets up the filter
 * views and resets paging so loadPage converts the chosen days to UTC and requests page 0. Each
 * history page goes through PerformLoad, which merges it into walletList without duplicate ids,
 * moves pageCurrent on and re-arms ListLoading so the scroll listener can fetch the next page.
 * Date pickers, the previous and next day arrows, the filter menu and pull-to-refresh all set
 * pageCurrent to "0" before reloading, so the next answer replaces the list instead of extending
 * it. A withdrawal is checked against the balance less a minimum, sent, and followed by a fresh
 * profile load.
 */
package com.solrenia.fleet.activity.driver_activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.R;
import com.solrenia.fleet.adapter.MyWalletHistoryAdapter;
import com.solrenia.fleet.api_response.Result_Common;
import com.solrenia.fleet.api_response.driver_info.Res_Driver_Info;
import com.solrenia.fleet.api_response.driver_info.Result_Driver_Info;
import com.solrenia.fleet.api_response.driver_info.wallet.Res_Wallet_History;
import com.solrenia.fleet.api_response.driver_info.wallet.Res_Wallet_History_List;
import com.solrenia.fleet.api_response.driver_info.wallet.Result_Wallet_History_List;
import com.solrenia.fleet.utils.API_Calls;
import com.solrenia.fleet.utils.Vars;

import java.util.ArrayList;
import java.util.Calendar;

public class DriverWalletActivity extends BaseActivity implements View.OnClickListener
{
    ImageView imgPageMenu, imgAppBack, imgPrev, imgNext;
    EditText edtStartDate, edtEndDate, edtDate;
    RecyclerView recyclerWalletHistory;
    RelativeLayout relativeRecharge, relativeWithdraw, relativeList, progressLoadMore, relativeNoList;
    TextView txtBalance, txtPendingRequest;
    LinearLayout linearRangeFilter, linearDateFilter;
    SwipeRefreshLayout swipeRefreshLayout;
    MyWalletHistoryAdapter mAdapter;

    ArrayList<Res_Wallet_History> walletList = new ArrayList<>();

    /**
     * Paging values are kept as strings: pageCurrent is the index of the next page to request,
     * itemTotal is the server's total hit count, and the two date strings hold the days last
     * prepared for the history call.
     */
    String pageTotal = "", pageCurrent = "0", pageSize = "10", itemTotal = "0", strStartDate = "", strEndDate = "";
    String strCurrentDate = "";
    /**
     * Only an exact "Date" selects the single-day filter; any other value behaves as the range
     * filter.
     */
    String filterType = "Range";

    /**
     * Starts false, so no scroll can trigger a load until the first page has arrived through
     * PerformLoad.
     */
    private boolean ListLoading = false;

    int pastVisibleItems, visibleItemCount, totalItemCount;

    /**
     * Null until the first successful profile answer; setFilterFormat, the withdraw popup and the
     * withdraw request all read it.
     */
    Res_Driver_Info driverDetailInfo;

    /**
     * Stays empty when the starting Intent has no "driver_id" extra, and is sent as it is with
     * every request and passed on to the screens this one opens.
     */
    String driverId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_wallet);
        walletList = new ArrayList<>();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            if (bundle.containsKey("driver_id"))
            {
                driverId = bundle.getString("driver_id");
            }
        }

        init();

        // Declared final so the scroll listener below can read its child count and first visible
        // position.
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerWalletHistory.setLayoutManager(mLayoutManager);
        recyclerWalletHistory.setItemAnimator(new DefaultItemAnimator());

        swipeRefreshLayout.setOnRefreshListener(() ->
        {
            // Page "0" makes PerformLoad clear the old entries when the answer arrives, so a
            // refresh replaces the list. The profile is not reloaded here.
            pageCurrent = "0";
            loadPage();
        });

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        recyclerWalletHistory.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                    // This flag is the only guard against duplicate page requests. It is cleared
                    // before loadPage, so later scroll events do nothing until PerformLoad, or a
                    // refused page, sets it again.
                    if (ListLoading)
                    {
                        // True once the last item is on screen. For example, with 10 items loaded,
                        // the first visible at position 4 and 6 visible, 6 + 4 = 10 >= 10, so the
                        // next page is fetched.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount)
                        {
                            ListLoading = false;
                            progressLoadMore.setVisibility(View.VISIBLE);

                            loadPage();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume()
    {
        // Runs again each time the screen returns, for example from DriverRechargeActivity. The
        // balance and pending request are refreshed, and through setFilterFormat the history is
        // reloaded from page 0.
        super.onResume();
        getRetro_AccessDriverInfo();
    }

    public void init()
    {
        imgPageMenu = findViewById(R.id.imgPageMenu);
        imgAppBack = findViewById(R.id.imgAppBack);
        edtStartDate = findViewById(R.id.edtStartDate);
        edtEndDate = findViewById(R.id.edtEndDate);
        edtDate = findViewById(R.id.edtDate);
        recyclerWalletHistory = findViewById(R.id.recyclerWalletHistory);
        relativeRecharge = findViewById(R.id.relativeRecharge);
        relativeWithdraw = findViewById(R.id.relativeWithdraw);
        txtBalance = findViewById(R.id.txtBalance);
        txtPendingRequest = findViewById(R.id.txtPendingRequest);
        relativeList = findViewById(R.id.relativeList);
        progressLoadMore = findViewById(R.id.progressLoadMore);
        relativeNoList = findViewById(R.id.relativeNoList);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        linearRangeFilter = findViewById(R.id.linearRangeFilter);
        linearDateFilter = findViewById(R.id.linearDateFilter);
        imgPrev = findViewById(R.id.imgPrev);
        imgNext = findViewById(R.id.imgNext);

        imgAppBack.setOnClickListener(this);
        edtStartDate.setOnClickListener(this);
        edtEndDate.setOnClickListener(this);
        edtDate.setOnClickListener(this);
        imgPageMenu.setOnClickListener(this);
        imgPrev.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        relativeRecharge.setOnClickListener(this);
        relativeWithdraw.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();

        // Today's date is the default for the single-day filter.
        strCurrentDate = support.formatDateFromDate(calendar.getTime(), "yyyy-MM-dd");

        // The same Calendar is moved to the first and then the last day of the current month to
        // give the default range. In a 30-day month it runs from day 1 to day 30.
        calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DATE));
        strStartDate = support.formatDateFromDate(calendar.getTime(), "yyyy-MM-dd");

        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        strEndDate = support.formatDateFromDate(calendar.getTime(), "yyyy-MM-dd");

        edtStartDate.setText(strStartDate);
        edtEndDate.setText(strEndDate);
        edtDate.setText(strCurrentDate);

        // This profile request starts the first history load, because its success calls
        // setFilterFormat.
        getRetro_AccessDriverInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.history_menu, menu);
        return true;
    }

    public void loadPage()
    {
        // A single-day filter sends the same day as both the start and the end.
        if (filterType.equals("Date"))
        {
            strStartDate = edtDate.getText().toString();
            strEndDate = edtDate.getText().toString();
        }
        else
        {
            strStartDate = edtStartDate.getText().toString();
            strEndDate = edtEndDate.getText().toString();
        }

        // Each local day is taken at noon before conversion, so a zone offset of under 12 hours
        // either way cannot move it to another day. The first 10 characters keep the yyyy-MM-dd
        // part of the converted value.
        strStartDate = support.convertLocalToUTC(strStartDate + " 12:00:00", "yyyy-MM-dd HH:mm:ss", "").substring(0, 10);
        strEndDate = support.convertLocalToUTC(strEndDate + " 12:00:00", "yyyy-MM-dd HH:mm:ss", "").substring(0, 10);

        // The history call reads strStartDate, strEndDate and pageCurrent from the fields, so they
        // must be set before this call.
        getRetro_AccessWalletHistory();
    }

    public void validateList()
    {
        if (walletList.size() > 0)
        {
            relativeList.setVisibility(View.VISIBLE);
            relativeNoList.setVisibility(View.GONE);
        }
        else
        {
            relativeList.setVisibility(View.GONE);
            relativeNoList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view)
    {
        // One Calendar serves both day arrows; each case first loads it with the day currently in
        // edtDate.
        Calendar calendar = Calendar.getInstance();

        switch (view.getId())
        {
            case R.id.imgAppBack:
                finish();
                break;

            case R.id.edtStartDate:
                showFromDateCalendar();
                break;

            case R.id.edtEndDate:
                showEndDateCalendar();
                break;

            case R.id.imgPageMenu:
                PopupMenu popup = new PopupMenu(activity, imgPageMenu);
                popup.inflate(R.menu.history_menu);

                popup.setOnMenuItemClickListener(item ->
                {
                    switch (item.getItemId())
                    {
                        case R.id.item_date_vise:
                            filterType = "Date";
                            setFilterFormat();
                            break;

                        case R.id.item_range_vise:
                            filterType = "Range";
                            setFilterFormat();
                            break;
                    }
                    return false;
                });

                // Index 0 is hidden in Date mode and index 1 in Range mode, so the order of items
                // in the menu resource decides which option stays visible.
                if (filterType.equals("Date"))
                {
                    popup.getMenu().getItem(0).setVisible(false);
                }
                else
                {
                    popup.getMenu().getItem(1).setVisible(false);
                }
                popup.show();
                break;

            case R.id.edtDate:
                showFromEndDateCalendar();
                break;

            case R.id.imgPrev:
                // Calendar.add rolls over month and year ends, so stepping back from the first of
                // a month gives the last day of the month before.
                calendar.setTime(support.formatDateFromString(edtDate.getText().toString(), "yyyy-MM-dd"));
                calendar.add(Calendar.DATE, -1);

                edtDate.setText(support.formatDateFromDate(calendar.getTime(), "yyyy-MM-dd"));

                // Resetting to page 0 makes the new day's entries replace the old list.
                pageCurrent = "0";
                loadPage();
                break;

            case R.id.imgNext:
                calendar.setTime(support.formatDateFromString(edtDate.getText().toString(), "yyyy-MM-dd"));
                calendar.add(Calendar.DATE, 1);

                edtDate.setText(support.formatDateFromDate(calendar.getTime(), "yyyy-MM-dd"));

                pageCurrent = "0";
                loadPage();
                break;

            case R.id.relativeRecharge:
                // The same driver id is handed on, so the recharge screen acts on the driver shown
                // here.
                startActivity(new Intent(DriverWalletActivity.this, DriverRechargeActivity.class).putExtra("driver_id", driverId));
                break;

            case R.id.relativeWithdraw:
                showWithdrawPopup();
                break;
        }
    }

    /**
     * Updates the withdraw area from the stored profile, shows the filter row for filterType, then
     * reloads the history from page 0. Both the profile answer and the filter menu call it.
     */
    public void setFilterFormat()
    {
        if (driverDetailInfo == null)
        {
            // A filter picked before the driver's profile arrived: the withdraw views stay hidden
            // until its answer calls this again.
        }
        else if (driverDetailInfo.getWithdraw_req() != null && driverDetailInfo.getWithdraw_req().size() == 0)
        {
            // An empty pending list means no request is open. The withdraw button then shows only
            // when support.canRequestWithdraw allows it.
            txtPendingRequest.setVisibility(View.GONE);

            if (support.canRequestWithdraw(activity))
                relativeWithdraw.setVisibility(View.VISIBLE);
            else
                relativeWithdraw.setVisibility(View.GONE);
        }
        else
        {
            // Otherwise the first pending request is shown with its amount and its UTC request
            // time in local time, and the withdraw button is hidden.
            relativeWithdraw.setVisibility(View.GONE);
            txtPendingRequest.setVisibility(View.VISIBLE);

            txtPendingRequest.setText(getString(R.string.requested_colon) + support.formatAmount(driverDetailInfo.getWithdraw_req().get(0).getAmount(), true) + " (" + support.convertUTCToLocal(driverDetailInfo.getWithdraw_req().get(0).getRequest_at(), "dd-MM-yyyy hh:mm a", "") + ")");
        }

        if (filterType.equals("Date"))
        {
            linearRangeFilter.setVisibility(View.GONE);
            linearDateFilter.setVisibility(View.VISIBLE);
        }
        else
        {
            linearRangeFilter.setVisibility(View.VISIBLE);
            linearDateFilter.setVisibility(View.GONE);
        }

        // Every call ends in a reload from page 0, so picking a filter or receiving the profile
        // always refreshes the history.
        pageCurrent = "0";
        loadPage();
    }

    /**
     * Picker for the single-day filter; it opens on the day in strStartDate, which loadPage last
     * set to the same day as the end in Date mode.
     */
    public void showFromEndDateCalendar()
    {
        SpinnerDatePickerDialogBuilder datePick = new SpinnerDatePickerDialogBuilder();
        datePick.context(this).callback((view, year, monthOfYear, dayOfMonth) ->
        {
            Calendar calendar = Calendar.getInstance();
            // monthOfYear goes straight into Calendar.set, which counts months from zero; the time
            // of day stays as it was when the Calendar was created.
            calendar.set(year, monthOfYear, dayOfMonth);

            edtDate.setText(formatSelectedDate(calendar));

            pageCurrent = "0";
            loadPage();
        }).showTitle(true).spinnerTheme(R.style.NumberPickerStyle).showDaySpinner(true).defaultDate(support.getYearFromDate(strStartDate, "yyyy-MM-dd"), support.getMonthFromDate(strStartDate, "yyyy-MM-dd"), support.getDateFromDate(strStartDate, "yyyy-MM-dd")).build().show();
    }

    /**
     * Picker for the start of the range, opened on the last prepared start day.
     */
    public void showFromDateCalendar()
    {
        SpinnerDatePickerDialogBuilder datePick = new SpinnerDatePickerDialogBuilder();
        datePick.context(this).callback((view, year, monthOfYear, dayOfMonth) ->
        {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, monthOfYear, dayOfMonth);

            edtStartDate.setText(formatSelectedDate(calendar));

            pageCurrent = "0";
            loadPage();
        }).showTitle(true).spinnerTheme(R.style.NumberPickerStyle).showDaySpinner(true).defaultDate(support.getYearFromDate(strStartDate, "yyyy-MM-dd"), support.getMonthFromDate(strStartDate, "yyyy-MM-dd"), support.getDateFromDate(strStartDate, "yyyy-MM-dd")).build().show();
    }

    /**
     * Picker for the end of the range, opened on the last prepared end day.
     */
    public void showEndDateCalendar()
    {
        SpinnerDatePickerDialogBuilder datePick = new SpinnerDatePickerDialogBuilder();
        datePick.context(this).callback((view, year, monthOfYear, dayOfMonth) ->
        {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, monthOfYear, dayOfMonth);

            edtEndDate.setText(formatSelectedDate(calendar));

            pageCurrent = "0";
            loadPage();
        }).showTitle(true).spinnerTheme(R.style.NumberPickerStyle).showDaySpinner(true).defaultDate(support.getYearFromDate(strEndDate, "yyyy-MM-dd"), support.getMonthFromDate(strEndDate, "yyyy-MM-dd"), support.getDateFromDate(strEndDate, "yyyy-MM-dd")).build().show();
    }

    public void PerformLoad(Res_Wallet_History_List data)
    {
        // ListLoading is true only while more pages may exist and no fetch is running. The scroll
        // listener clears it before each fetch, and this method sets it again when the page
        // arrives, as the history call does for a refused page.
        ListLoading = true;

        // The server's page index decides whether this answer starts a new list or extends the
        // current one.
        pageTotal = data.getTotalPages();
        pageCurrent = data.getCurrentPage();

        if (pageCurrent.equals("0"))
            walletList.clear();

        // pageCurrent becomes the next page to ask for. An answer for page "0" with 23 total hits
        // and 10 results leaves 10 entries and pageCurrent "1". Page "1" gives 20 entries and "2".
        pageCurrent = "" + (support.convertToInteger(data.getCurrentPage()) + 1);
        itemTotal = data.getTotalHits();

        progressLoadMore.setVisibility(View.GONE);

        // Existing entries are copied aside because walletList is about to be emptied and
        // refilled.
        ArrayList<Res_Wallet_History> arrData = new ArrayList<>();
        arrData.addAll(walletList);

        // walletList is cleared and refilled instead of replaced, so the list object already given
        // to the adapter is the one that changes before notifyDataSetChanged.
        walletList.clear();

        // Append only entries whose id is not already in the list
        for (int i = 0; i < data.getResult().size(); i++)
        {
            boolean add = true;

            // The scan covers entries added earlier in this same loop, so an id repeated inside
            // one answer is also kept only once.
            for (int j = 0; j < arrData.size(); j++)
            {
                if (arrData.get(j).getId().equals(data.getResult().get(i).getId()))
                {
                    add = false;
                }
            }

            if (add)
            {
                arrData.add(data.getResult().get(i));
            }
        }

        // Continuing the example, page "2" brings the list to 23 entries, 23 >= 23, so scrolling
        // stops asking. An itemTotal of 0 also stops it at once.
        if (arrData.size() >= support.convertToInteger(itemTotal))
            ListLoading = false;
        else
            ListLoading = true;

        walletList.addAll(arrData);
        refreshProduceList();
        validateList();
    }

    /**
     * Ends the pull-to-refresh spinner and shows the merged list.
     */
    private void refreshProduceList()
    {
        swipeRefreshLayout.setRefreshing(false);

        if (recyclerWalletHistory.getAdapter() == null)
        {
            // The adapter is created only on the first page; tapping an entry opens
            // RideDetailsActivity with the driver id and the entry's id.
            mAdapter = new MyWalletHistoryAdapter(activity, walletList, (id) ->
            {
                startActivity(new Intent(activity, RideDetailsActivity.class).putExtra("driver_id", driverId).putExtra("id", id));
            });
            recyclerWalletHistory.setAdapter(mAdapter);
        }
        else
        {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a title-less, cancellable dialog with a transparent background that asks for the
     * amount to withdraw. It reads driverDetailInfo, so the profile must already be loaded.
     */
    public void showWithdrawPopup()
    {
        final Dialog dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_withdraw_window);
        dialog.setCancelable(true);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        final EditText edtAmount = dialog.findViewById(R.id.edtAmount);
        final RelativeLayout relativeSubmit = dialog.findViewById(R.id.relativePOPSubmit);

        relativeSubmit.setOnClickListener(view ->
        {
            double amount = support.convertToDouble(edtAmount.getText().toString());
            // The most that may be withdrawn is the balance less
            // App_Setting.wallet_minimum_balance. With 500 in the wallet and a minimum of 100, 450
            // is refused and 400 is sent.
            double maximumAmount = support.convertToDouble(driverDetailInfo.getWallet_amount()) - App_Setting.wallet_minimum_balance;

            if (amount <= 0)
                edtAmount.setError(getString(R.string.please_enter_valid_amount));
            else if (amount > maximumAmount)
                edtAmount.setError(getString(R.string.please_enter_less_amount));
            else
            {
                dialog.dismiss();
                // The dialog closes only for a valid amount. The double is turned into text by
                // concatenation, so 400 is sent as "400.0".
                getRetro_WithdrawRequest(amount + "");
            }
        });

        dialog.show();
    }

    /*
     * Sends a withdraw request for the given amount
     * */
    private void getRetro_WithdrawRequest(String amount)
    {
        // The request is addressed by the profile's own id and country short name rather than
        // driverId.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getRequestWithdrawAmount(support.buildDBString(activity), support.buildAccessToken(activity), driverDetailInfo.getId(), driverDetailInfo.getCountry_short_name(), amount), "driver/profile/withdraw-request/{id}", true, new API_Calls.OnApiResult()
        {
            @Override
            public void onSuccess(Object result)
            {
                Result_Common res_common = support.onPojoBuilder(result, Result_Common.class);

                if (res_common != null)
                {
                    // Status is compared as the string "true"; any other value shows the server's
                    // message in an alert.
                    if (res_common.getStatus().equals("true"))
                    {
                        Toast.makeText(activity, getString(R.string.your_request_sent), Toast.LENGTH_LONG).show();

                        // Reloading the profile brings in the new balance and the pending request,
                        // and setFilterFormat then hides the withdraw button.
                        getRetro_AccessDriverInfo();

                        // Global flags in Vars are raised so code outside this class can see that
                        // the driver's data changed.
                        Vars.DRIVER_LIST_REFRESH = true;
                        Vars.DRIVER_INFO_REFRESH = true;
                    }
                    else
                    {
                        support.showAlertWithTitle(activity, getString(R.string.error), res_common.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String strErrorMsg)
            {
                // Not sent again: the server may have recorded the request before its answer was lost.
                // A timeout leaves the progress up for this report, so it is taken down here.
                hideProgress(activity);
                support.showAlertWithOutTitle(activity, getString(R.string.error_message));
            }
        });
    }

    /*
     * Loads the driver's profile and wallet balance; retries on failure
     * */
    public void getRetro_AccessDriverInfo()
    {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessDriverInfo(support.buildDBString(activity), support.buildAccessToken(activity), driverId), "driver/profile/{driver_id}", false, new API_Calls.OnApiResult()
        {
            @Override
            public void onSuccess(Object result)
            {
                Result_Driver_Info res_list = support.onPojoBuilder(result, Result_Driver_Info.class);

                if (res_list != null)
                {
                    if (res_list.getStatus().equals("true"))
                    {
                        // The stored profile is what setFilterFormat and the withdraw code read
                        // from here on.
                        driverDetailInfo = res_list.data;

                        txtBalance.setText(support.formatAmount(driverDetailInfo.getWallet_amount(), true));

                        // Loads the history from page 0, so each successful profile answer also
                        // reloads the history.
                        setFilterFormat();
                    }
                    else
                    {
                        // A refused answer is only reported; unlike a failure, it is not retried.
                        support.showAlertWithOutTitle(activity, res_list.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String strErrorMsg)
            {
                // Retries at once with the same driverId, and keeps doing so for as long as
                // failures are reported.
                getRetro_AccessDriverInfo();
            }
        });
    }

    /*
     * Loads one page of wallet history for the selected dates; retries on failure
     * */
    public void getRetro_AccessWalletHistory()
    {
        // pageSize is fixed at "10". The dates and page index come from the fields at the moment
        // of each call.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessWalletHistory(support.buildDBString(activity), support.buildAccessToken(activity), driverId, strStartDate, strEndDate, pageSize, pageCurrent), "driver/profile/wallet-history/{id}", false, new API_Calls.OnApiResult()
        {
            @Override
            public void onSuccess(Object result)
            {
                Result_Wallet_History_List res_list = support.onPojoBuilder(result, Result_Wallet_History_List.class);

                // An unreadable answer or a status other than "true" leaves the list as it was, ends
                // the refresh or load-more, and lets a later scroll ask again while pages remain.
                if (res_list != null && res_list.getStatus().equals("true"))
                {
                    PerformLoad(res_list.getData());
                }
                else
                {
                    swipeRefreshLayout.setRefreshing(false);
                    progressLoadMore.setVisibility(View.GONE);
                    // With itemTotal still "0" from the start, a refused first page leaves
                    // ListLoading false, so only a refresh or filter change asks again.
                    ListLoading = walletList.size() < support.convertToInteger(itemTotal);
                }
            }

            @Override
            public void onFailure(String strErrorMsg)
            {
                // The refresh or load-more shown ends; API_Calls reports a failure at most five times
                // in a row, 5 s apart, and each report sends the same page again.
                swipeRefreshLayout.setRefreshing(false);
                progressLoadMore.setVisibility(View.GONE);
                // The retry reads the fields again, so a filter changed in the meantime is what
                // gets requested.
                getRetro_AccessWalletHistory();
            }
        });
    }
}
