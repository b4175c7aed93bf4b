/*
 * Shows the user's notifications as a paged list with pull-to-refresh and loading on scroll.
 * loadPage asks the server for page pageCurrent, ten items at a time, and PerformLoad merges the
 * reply, drops ids already held, sets pageCurrent to the server's page plus one and sets
 * ListLoading to true only while fewer items are held than the server's total. The scroll listener
 * asks for the next page when the last row is on screen and ListLoading is true; it clears the
 * flag first, so further scrolling sends no more requests until a reply arrives. A refresh resets
 * pageCurrent to "0", and a reply for page 0 empties the list before the merge.
 */
package com.solrenia.fleet.activity;

import android.content.Intent;
import android.net.Uri;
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
import com.solrenia.fleet.adapter.NotificationListAdapter;
import com.solrenia.fleet.api_response.Res_Notifications;
import com.solrenia.fleet.api_response.Res_Notifications_List;
import com.solrenia.fleet.api_response.Result_Notifications_List;
import com.solrenia.fleet.utils.API_Calls;

import java.util.ArrayList;

public class NotificationActivity extends BaseActivity implements View.OnClickListener {

    private ArrayList<Res_Notifications> notificationList = new ArrayList<>();
    /**
     * Page number sent with the request; after each reply it holds the next page to fetch.
     */
    private String pageCurrent = "0";
    private String pageSize = "10";
    /**
     * Total item count the server reported; it limits further paging.
     */
    private String itemTotal = "0";

    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisibleItems;
    /**
     * True when another page may be requested. PerformLoad recomputes it, and the scroll listener
     * clears it before it requests a page.
     */
    private boolean ListLoading = false;

    private RecyclerView recyclerNotificationList;
    private NotificationListAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout progressLoadMore;

    private RelativeLayout relativeList, relativeNoList;
    ImageView imgAppBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification);

        notificationList = new ArrayList<>();
        init();

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);

        recyclerNotificationList.setLayoutManager(mLayoutManager);
        recyclerNotificationList.setItemAnimator(new DefaultItemAnimator());

        // Resetting to "0" makes PerformLoad clear the old rows when the page 0 reply arrives.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            pageCurrent = "0";
            loadPage();
        });

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        recyclerNotificationList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked. When the first visible position plus the
                // visible count reaches the total, the last row is on screen; for example 4 + 6 >=
                // 10 with ten items held starts the next page.
                if (dy > 0) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    if (ListLoading) {
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            ListLoading = false;
                            progressLoadMore.setVisibility(View.VISIBLE);
                            loadPage();
                        }
                    }
                }
            }
        });

        loadPage();

    }

    public void init(){
        relativeList = findViewById(R.id.relativeList);
        progressLoadMore = findViewById(R.id.progressLoadMore);
        relativeNoList = findViewById(R.id.relativeNoList);
        recyclerNotificationList = findViewById(R.id.recyclerNotificationList);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        imgAppBack = findViewById(R.id.imgAppBack);

        imgAppBack.setOnClickListener(this);
    }

    private void loadPage() {
        getRetro_AccessNotificationList(support.buildAccessToken(activity));
    }

    /**
     * Shows the empty-state view when no notifications are held and hides it otherwise.
     */
    private void validateList(){
        if (notificationList.size() > 0){
            relativeNoList.setVisibility(View.GONE);
        } else {
            relativeNoList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Merges one page into the list. Existing rows are copied, and each result whose id is not yet
     * in the copy is appended; the copy grows as rows are added, so repeats inside the same page
     * are dropped too. Example: with ids 1 to 10 held and a page returning 9 to 18, only 11 to 18
     * are added, giving 18 rows; with a total of 25, ListLoading stays true. If the server reports
     * page "2", the next request asks for page "3".
     */
    private void PerformLoad(Res_Notifications_List pojo) {

        ListLoading = true;

        pageCurrent = pojo.getCurrentPage();

        if (pageCurrent.equals("0")) {
            notificationList.clear();
        }

        pageCurrent = "" + (support.convertToInteger(pojo.getCurrentPage()) + 1);
        itemTotal = pojo.getTotalHits();
        progressLoadMore.setVisibility(View.GONE);

        // notificationList is the instance handed to the adapter, so it is emptied and refilled in
        // place rather than replaced, and the adapter keeps seeing the same list.
        ArrayList<Res_Notifications> listNotifications = new ArrayList<>(notificationList);

        notificationList.clear();

        for (int i = 0; i < pojo.getResult().size(); i++) {

            boolean insertList = true;

            for (int j = 0; j < listNotifications.size(); j++) {

                if (listNotifications.get(j).getId().equals(pojo.getResult().get(i).getId())) {
                    insertList = false;
                }

            }

            if (insertList) {
                listNotifications.add(pojo.getResult().get(i));
            }

        }

        ListLoading = listNotifications.size() < support.convertToInteger(itemTotal);

        notificationList.addAll(listNotifications);
        refreshProduceList();
        validateList();

    }

    /**
     * Stops the refresh spinner, then builds the adapter over notificationList on the first call
     * and only notifies it of the change on later calls.
     */
    private void refreshProduceList() {

        swipeRefreshLayout.setRefreshing(false);

        if (recyclerNotificationList.getAdapter() == null) {
            mAdapter = new NotificationListAdapter(activity, notificationList,
                    new NotificationListAdapter.OnClickNotification() {
                        @Override
                        public void onClickNotification(int pos) {

                        }

                        @Override
                        public void onClickNotificationLink(Res_Notifications pojo) {

                            String webURL = pojo.getWeb_url();

                            if (!webURL.startsWith("http")){
                                webURL = "http://" + webURL;
                            }

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webURL));
                            startActivity(browserIntent);

                        }
                    });
            recyclerNotificationList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The token is passed in and reused unchanged when the request is sent again after a failure.
     */
    private void getRetro_AccessNotificationList(String token) {

        API_Calls.getRetro_Call(activity,
                API_Calls.service_development.getAccessNotificationList(support.buildDBString(activity),
                        token, pageSize, pageCurrent),"rider/profile/notification",false, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object result) {

                        Result_Notifications_List pojo = support.onPojoBuilder(result,Result_Notifications_List.class);

                        if (pojo != null){

                            // A status other than "true" leaves the list, the spinner and the
                            // paging state as they were.
                            if (pojo.getStatus().equals("true")){

                                PerformLoad(pojo.getData());

                            }

                        }

                    }

                    // API_Calls reports a failure at most five times in a row, 5 s apart; each report sends it again.
                    @Override
                    public void onFailure(String error) {
                        getRetro_AccessNotificationList(token);
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgAppBack:
                onBackPressed();
                break;

            default:
                break;

        }
    }
}
