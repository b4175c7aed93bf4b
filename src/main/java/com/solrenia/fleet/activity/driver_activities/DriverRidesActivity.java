/*
 * Shows one driver's rides as a paged list that grows as the user scrolls down. loadPage asks the
 * ride-list endpoint for page pageCurrent of pageSize rides. PerformLoad merges the answer into
 * rideList without duplicate ids, moves pageCurrent past the page received, and decides through
 * ListLoading whether the scroll listener may ask for more. A pull to refresh resets pageCurrent
 * to "0", which makes PerformLoad clear the list first. Tapping a ride opens RideDetailsActivity
 * with the driver id and the ride id.
 */
package com.solrenia.fleet.activity.driver_activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.R;
import com.solrenia.fleet.adapter.MyRideListAdapter;
import com.solrenia.fleet.api_response.Res_Ride;
import com.solrenia.fleet.api_response.Res_Rides_List;
import com.solrenia.fleet.api_response.Result_Rides_List;
import com.solrenia.fleet.utils.API_Calls;

import java.util.ArrayList;

public class DriverRidesActivity extends BaseActivity {

    ImageView imgAppBack;
    /**
     * Stays empty when the launching intent has no "driver_id" extra; the ride list request and
     * the ride details screen then get the empty string.
     */
    private String driverId = "";
    //Recycle View
    private RecyclerView recyclerRideList;
    private RelativeLayout progressLoadMore, relativeList, relativeNoList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyRideListAdapter mAdapter;
    private ArrayList<Res_Ride> rideList = new ArrayList<>();

    //Handling Paging
    private String pageCurrent = "0", pageSize = "10", itemTotal = "0";
    /**
     * True only while more pages may be fetched. It starts false, so scrolling asks for nothing
     * until the first page arrives. The paging values above are strings, as the request takes them
     * and the response gives them.
     */
    private boolean ListLoading = false;     //Loading state
    /**
     * Scratch values, refreshed on each downward scroll to test whether the last item is on
     * screen.
     */
    private int pastVisibleItems, visibleItemCount, totalItemCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_rides);
        // After this, rideList is only cleared and refilled, so the list object handed to the
        // adapter later is the one PerformLoad updates.
        rideList = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("driver_id")) {
            driverId = extras.getString("driver_id");
        }
        // init must run before the layout manager and listeners are set, since it finds
        // recyclerRideList and swipeRefreshLayout.
        init();
        final LinearLayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(activity);
        recyclerRideList.setLayoutManager(mLayoutManager);
        recyclerRideList.setItemAnimator(new DefaultItemAnimator());

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Page "0" makes PerformLoad empty the list before merging, so rides no longer
            // returned disappear; ListLoading is left as it is.
            pageCurrent = "0";
            loadPage();
        });
        // Refresh indicator colors
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Load more items on scroll
        recyclerRideList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked. Example: with 10 items loaded, first visible
                // position 4 and 6 items on screen, 6 + 4 >= 10, so the next page is requested.
                if (dy > 0) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    if (ListLoading) {
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            // Cleared before the request so later scroll events don't send
                            // duplicates. PerformLoad, or a refused page, sets it again.
                            ListLoading = false;
                            progressLoadMore.setVisibility(View.VISIBLE);
                            loadPage();
                        }
                    }
                }
            }
        });
        // The first page goes out with pageCurrent "0".
        loadPage();
    }

    public void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        relativeList = findViewById(R.id.relativeList);
        progressLoadMore = findViewById(R.id.progressLoadMore);
        relativeNoList = findViewById(R.id.relativeNoList);
        recyclerRideList = findViewById(R.id.recyclerRideList);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        imgAppBack.setOnClickListener(view -> onBackPressed());
    }

    // Load page..
    private void loadPage() {
        getRetro_AccessRideList();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    // Validate List
    private void validateList() {
        // Called after every successful load, so an empty result shows the empty-state view
        // instead of the list.
        if (rideList.size() > 0) {
            relativeList.setVisibility(View.VISIBLE);
            relativeNoList.setVisibility(View.GONE);
        } else {
            relativeList.setVisibility(View.GONE);
            relativeNoList.setVisibility(View.VISIBLE);
        }
    }


    private void PerformLoad(Res_Rides_List res_rides_list) {
        int isNew;
        // Set before the checks below, so more pages may be asked for unless the total is already
        // reached.
        ListLoading = true;
        pageCurrent = res_rides_list.getCurrentPage();
        // This first assignment holds the server's page number only for this test; an answer for
        // page "0" means a fresh start and drops the old rides.
        if (pageCurrent.equals("0")) {
            rideList.clear();
        }
        // The next request asks for the page after the one received; for example, a reply for page
        // "2" sets pageCurrent to "3".
        pageCurrent = String.valueOf(support.convertToInteger(res_rides_list.getCurrentPage()) + 1);
        itemTotal = res_rides_list.getTotalHits();
        progressLoadMore.setVisibility(View.GONE);

        // Merge existing rides with the new page
        ArrayList<Res_Ride> mergedRides = new ArrayList<>();
        mergedRides.addAll(rideList);
        rideList.clear();
        // Add only rides not already in the list
        for (int i = 0; i < res_rides_list.getResult().size(); i++) {
            isNew = 1;
            for (int k = 0; k < mergedRides.size(); k++) {
                if (mergedRides.get(k).getId().equals(res_rides_list.getResult().get(i).getId())) {
                    isNew = 0;
                }
            }
            if (isNew == 1) {
                mergedRides.add(res_rides_list.getResult().get(i));
            }
        }
        // Loading stops once the merged list holds at least the total the server reports; 20 rides
        // of a total of 20 ends paging.
        if (mergedRides.size() >= support.convertToInteger(itemTotal)) {
            ListLoading = false;
        }
        // The merged rides go back into the same rideList object before the adapter is notified.
        rideList.addAll(mergedRides);
        refreshProduceList();
        validateList();
    }

    private void refreshProduceList() {
        swipeRefreshLayout.setRefreshing(false);
        // The adapter is built on the first successful load only; later loads just notify it that
        // the list changed.
        if (recyclerRideList.getAdapter() == null) {
            mAdapter = new MyRideListAdapter(activity, rideList, id -> startActivity(new Intent(activity, RideDetailsActivity.class).putExtra("driver_id", driverId).putExtra("id", id)));
            recyclerRideList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void getRetro_AccessRideList() {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessRideList(support.buildDBString(activity),
                support.buildAccessToken(activity), driverId, pageSize, pageCurrent), "driver/ride/ride-list/{id}",
                false, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        Result_Rides_List objRes = support.onPojoBuilder(response, Result_Rides_List.class);
                        // An unreadable answer or a status other than "true" leaves the list unchanged,
                        // ends the refresh or load-more, and lets a later scroll ask again while pages remain.
                        if ((objRes != null) && objRes.getStatus().equals("true")) {
                            PerformLoad(objRes.getData());
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                            progressLoadMore.setVisibility(View.GONE);
                            ListLoading = rideList.size() < support.convertToInteger(itemTotal);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // The refresh or load-more shown ends; API_Calls reports a failure at most five
                        // times in a row, 5 s apart, and each report sends the same page again.
                        swipeRefreshLayout.setRefreshing(false);
                        progressLoadMore.setVisibility(View.GONE);
                        getRetro_AccessRideList();
                    }
                });
    }
}
