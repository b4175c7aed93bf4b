/*
 * Mirrors the current user's chat messages from the Firebase Realtime Database into the local
 * database and marks incoming ones as received. A start opens the database and, if no listener
 * exists yet, attaches a child listener under Taxi/Live/Fleet_Chats/F_<user id>/Messages/. Every
 * added or changed message is inserted locally and a refresh timestamp goes to preferences. Added
 * messages from other senders with an empty receive_on get a receipt time on both the user's and
 * the sender's copy. onDestroy detaches the listener through the stored room path.
 */
package com.solrenia.fleet.services;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.solrenia.core.utils.BaseSupport;
import com.solrenia.fleet.MyApplication;
import com.solrenia.fleet.database.DBAdapter;
import com.solrenia.fleet.pojo.PojoChatMessage;
import com.solrenia.fleet.utils.SingleTonSupport;

import java.util.HashMap;

public class MessageMainService extends IntentService {


    DBAdapter db;
    SingleTonSupport support;

    /**
     * Holds the registered listener so onDestroy can remove it and onStartCommand can tell one is
     * already attached.
     */
    ChildEventListener FirebaseMessageListener;
    String RoomPath;
    /**
     * The user's chat key, "F_" plus the stored user id, e.g. id 42 gives "F_42"; sender ids are
     * compared against it.
     */
    String MyUserChatId = "";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        support = SingleTonSupport.getInstance();
        try {
            db = new DBAdapter(this, getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception e) {

        }

        // A later start of the running service keeps its one listener, which onDestroy removes.
        if (FirebaseMessageListener == null) StartMessageListener();

        // START_NOT_STICKY: after the system kills the service it is not restarted, so the
        // listener stays off until the next explicit start.
        return START_NOT_STICKY;
    }

    private void StartMessageListener() {

        MyUserChatId = "F_" + support.getPref(getApplicationContext(), "Pref_User_ID");
        RoomPath = "Taxi/Live/Fleet_Chats/" + MyUserChatId + "/Messages/";
        // Firebase calls onChildAdded once for each message already under the path when the
        // listener attaches, then for each new one, so existing messages are inserted again on
        // every first start.
        FirebaseMessageListener = MyApplication.getFirebaseRef().child(RoomPath).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                PojoChatMessage chat = snapshot.getValue(PojoChatMessage.class);
                String msg_id = snapshot.getKey();
                db.InsertChat(msg_id, chat);
                updatePref();
                updateReceive(chat);
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                // Receipt writes made by updateReceive arrive here, so the local copy picks up the
                // new receive_on; no further receipt is sent from this path.
                PojoChatMessage chat = snapshot.getValue(PojoChatMessage.class);
                String msg_id = snapshot.getKey();
                db.InsertChat(msg_id, chat);
                updatePref();
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                BaseSupport.Logger("error", error.getDetails());
            }
        });
    }

    public MessageMainService() {
        super("MessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if(!RoomPath.equals(""))
        {
            MyApplication.getFirebaseRef().child(RoomPath).removeEventListener(FirebaseMessageListener);
        }
    }

    private void updateReceive(PojoChatMessage chat) {
        // Only an unmarked message (receive_on is the empty string) from someone else is marked,
        // e.g. sender "F_9" while MyUserChatId is "F_42".
        if (chat != null && chat.getReceive_on() != null && chat.getSender_id() != null && chat.getReceive_on().equals("") && !chat.getSender_id().equals(MyUserChatId)) {
            String MyRoomName = "Taxi/Live/Fleet_Chats/" + MyUserChatId + "/Messages/" + chat.getMessage_id();
            HashMap<String, Object> result = new HashMap<>();
            result.put("receive_on", support.getCurrentTimeMillis());
            MyApplication.getFirebaseRef().child(MyRoomName).updateChildren(result);
            // The sender id is used directly as the room key for the sender's copy of the message.
            updateReceiveOnFriend(chat.getSender_id(), chat.getMessage_id());
        }
    }

    /*
    Sets receive_on on the sender's copy of the message, if that copy exists
    * */
    public void updateReceiveOnFriend(String f_id, String msg_id) {
        final String FriendRoomName = "Taxi/Live/Fleet_Chats/" + f_id + "/Messages/" + msg_id;
        MyApplication.getFirebaseRef().child(FriendRoomName).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing message_id means the sender's copy is absent; skipping it avoids
                // creating a node holding only receive_on.
                if (snapshot.hasChild("message_id")) {
                    HashMap<String, Object> result = new HashMap<>();
                    result.put("receive_on", support.getCurrentTimeMillis());
                    MyApplication.getFirebaseRef().child(FriendRoomName).updateChildren(result);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    public void updatePref() {
        // Writes the current time, so the preference value changes after every stored message.
        support.setPref(getApplicationContext(), "Pref_RefreshChat", support.getCurrentTimeMillis());
    }
}
