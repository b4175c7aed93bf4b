/*
 * Shows the fleet's drivers as a list of chat conversations, ordered by their latest message,
 * where tapping a row opens the chat room with that driver. getRetro_AccessDriverList fetches the
 * driver list from the remote service. On success it hands the list to loadDriverMessages, which
 * adds the last message and unread count for each driver from the local database, sorts the list
 * and builds a fresh adapter. A fetch starts from init with a progress indicator, and again
 * without one on every onResume and on each swipe-to-refresh. A failed request is retried at once.
 */
package com.solrenia.fleet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.fleet.BaseFragment;
import com.solrenia.fleet.R;
import com.solrenia.fleet.activity.ChatRoomActivity;
import com.solrenia.fleet.adapter.DriverMessageAdapter;
import com.solrenia.fleet.api_response.driver_info.Res_Driver_List_Info;
import com.solrenia.fleet.api_response.driver_info.Result_Driver_List_Info;
import com.solrenia.fleet.pojo.PojoChatMessage;
import com.solrenia.fleet.sort.SortByMessageSentDesc;
import com.solrenia.fleet.utils.API_Calls;
import com.solrenia.fleet.utils.Vars;

import java.util.ArrayList;
import java.util.Collections;

public class MessageFragment extends BaseFragment {

    RecyclerView recyclerDriverList;
    DriverMessageAdapter mAdapter;
    TextView txtNoResult;

    /**
     * Replaced wholesale by each successful fetch; starts empty so loadDriverMessages can run before
     * any response.
     */
    ArrayList<Res_Driver_List_Info> listDrivers = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        init(view);
        // Assigned after init has already started a request, and both callbacks use it to stop the
        // refresh indicator, so it must be set before any response is delivered.
        swipeFragment = view.findViewById(R.id.swipeFragment);
        // Pull-to-refresh refetches without the progress indicator, because the swipe spinner
        // already shows activity.
        swipeFragment.setOnRefreshListener(() -> getRetro_AccessDriverList(false));
        swipeFragment.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so the first display sends both the progress fetch
        // from init and this silent one. Refetching on each resume recomputes counts from the
        // local database, for example after returning from the chat room this fragment opens.
        getRetro_AccessDriverList(false);
    }

    public void init(View view) {
        recyclerDriverList = view.findViewById(R.id.recyclerDriverList);
        txtNoResult = view.findViewById(R.id.txtNoResult);


        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerDriverList.setLayoutManager(layoutManager);
        recyclerDriverList.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerDriverList.setItemAnimator(new DefaultItemAnimator());
        getRetro_AccessDriverList(true);
    }

    /**
     * The isProgress flag only controls the loading indicator shown by API_Calls. The same flag is
     * passed to the retry after a failure.
     */
    public void getRetro_AccessDriverList(boolean isProgress) {
        API_Calls.getRetro_Call(activity,
                API_Calls.service_development.getAccessAllDriverList(support.buildDBString(activity),
                        support.buildAccessToken(activity)),
                "driver/profile/driver-list", isProgress, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object object) {
                swipeFragment.setRefreshing(false);
                Result_Driver_List_Info getResult = support.onPojoBuilder(object, Result_Driver_List_Info.class);
                if (getResult != null) {
                    // The service reports success as the string "true", so the check compares
                    // status against String.valueOf(true).
                    if (getResult.getStatus().equals(String.valueOf(true))) {
                        listDrivers = getResult.getData();
                        loadDriverMessages(listDrivers);
                    } else {
                        support.showAlertWithOutTitle(activity, getResult.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                swipeFragment.setRefreshing(false);
                // Retries immediately with no delay or limit, so each failure sends another
                // request until one succeeds.
                getRetro_AccessDriverList(isProgress);
            }
        });
    }

    /**
     * The parameter hides the field. Its elements are changed and the list is sorted in place, so
     * the field's list changes too when it is passed in.
     */
    public void loadDriverMessages(ArrayList<Res_Driver_List_Info> listDrivers) {
        if (listDrivers.size() > 0) {
            for (int j = 0; j < listDrivers.size(); j++) {
                // Chat keys carry a role prefix; for example driver id 42 and fleet id 7 give
                // "D_42" and "F_7".
                String from = "D_" + listDrivers.get(j).getId();
                String to = "F_" + Vars.staFleetInfo.getId();

                ArrayList<PojoChatMessage> chatMsgArrayList = db.AccessMainLastMessage(from);
                // The unread count is looked up with the fleet key as recipient and the driver key
                // as sender.
                String unreadCount = db.AccessMainUnreadCount(to, from);
                listDrivers.get(j).setUnreadCount(unreadCount);
                listDrivers.get(j).setLastMessage(chatMsgArrayList);
                if (chatMsgArrayList.size() > 0) {
                    // The first entry's sent time becomes the sort key. Drivers with no chat
                    // history get the placeholder "0".
                    listDrivers.get(j).setLastMessageSent(chatMsgArrayList.get(0).getSent_on());
                } else {
                    listDrivers.get(j).setLastMessageSent("0");
                }
            }

            // Sorting happens before the adapter is built, so click positions index the same order
            // that is on screen.
            Collections.sort(listDrivers, new SortByMessageSentDesc());
            txtNoResult.setVisibility(View.GONE);
            recyclerDriverList.setVisibility(View.VISIBLE);
            // A new adapter is created on every load. The click lambda reads from this sorted list
            // to pass the fleet id, driver id and name to the chat room.
            mAdapter = new DriverMessageAdapter(activity, listDrivers, position -> {
                Intent intent = new Intent(activity, ChatRoomActivity.class);
                intent.putExtra("fleet_id", Vars.staFleetInfo.getId());
                intent.putExtra("driver_id", listDrivers.get(position).getId());
                intent.putExtra("name", listDrivers.get(position).getName());
                startActivity(intent);
            });
            recyclerDriverList.setAdapter(mAdapter);
        } else {
            txtNoResult.setVisibility(View.VISIBLE);
            recyclerDriverList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }
}
