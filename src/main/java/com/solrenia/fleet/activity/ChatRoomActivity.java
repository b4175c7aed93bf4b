/*
 * Chat screen between this fleet user and one driver. It is backed by local message storage and
 * the Firebase Realtime Database. The intent extras give raw ids, which are prefixed "D_" and "F_"
 * to form chat ids. Shown messages are reloaded from db.AccessMainMessage on create, on resume,
 * and whenever "Pref_RefreshChat" changes in the "TaxiLiveAfrica" preferences. Sending writes one
 * message object into both users' Messages nodes and then calls the fleet_notify endpoint. Typing
 * works both ways: each edit writes a timestamp under the driver's Typing node, and a listener on
 * this user's Typing node shows a "typing" label for two seconds when it changes.
 */
package com.solrenia.fleet.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.MyApplication;
import com.solrenia.fleet.R;
import com.solrenia.fleet.adapter.ChatMessageAdapter;
import com.solrenia.fleet.pojo.PojoChatMessage;
import com.solrenia.fleet.pojo.PojoChatTyping;
import com.solrenia.fleet.utils.API_Calls;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ChatRoomActivity extends BaseActivity implements View.OnClickListener {
    ImageView imgAppBack, imgSend;
    TextView txtRiderName, txtTyping;
    EditText edtMessage;
    ListView listMessages;
    ArrayList<PojoChatMessage> listChat = new ArrayList<>();
    ChildEventListener FirebaseMessageListener;
    /**
     * RoomPath is only set by StartTypeListener, so it stays null until the typing listener is
     * attached.
     */
    String strFriendChatId = "", strFriendId = "", strMyChatId = "", strMyId = "", strName = "", RoomPath;

    SharedPreferences.OnSharedPreferenceChangeListener listener;
    SharedPreferences sharedpreferences;

    /**
     * The timer is static, so all instances of this screen share it; its tasks run on the timer's
     * own background thread.
     */
    static Timer timer = new Timer();
    /**
     * Guards RefreshRoom so the typing listener is attached only once, even though onResume calls
     * RefreshRoom every time.
     */
    boolean TypeListener = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);
        sharedpreferences = getSharedPreferences("TaxiLiveAfrica", MODE_PRIVATE);
        activity = this;
        // Must run before getMessageList and setText below, since both read the ids and name it
        // fills in.
        PrepareBundleData();
        imgAppBack = findViewById(R.id.imgAppBack);
        txtRiderName = findViewById(R.id.txtRiderName);
        edtMessage = findViewById(R.id.edtMessage);
        imgSend = findViewById(R.id.imgSend);
        listMessages = findViewById(R.id.listMessages);
        txtTyping = findViewById(R.id.txtTyping);

        listChat = new ArrayList<>();
        getMessageList();

        txtRiderName.setText(strName);
        // The listener is kept in a field so the same instance can be unregistered in onDestroy;
        // other keys in the file are ignored.
        listener = (sharedPreferences, key) -> {
            if (key.equals("Pref_RefreshChat")) {
                getMessageList();
            }
        };
        imgAppBack.setOnClickListener(view -> finish());

        edtMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                SendTypingToFriend();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        imgSend.setOnClickListener(this);
    }

    private void PrepareBundleData() {
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            strFriendId = extra.getString("driver_id");
            // For example, driver_id "42" gives chat id "D_42", and fleet_id "7" gives "F_7".
            strFriendChatId = "D_" + extra.getString("driver_id");
            strMyId = extra.getString("fleet_id");
            strMyChatId = "F_" + extra.getString("fleet_id");
            strName = extra.getString("name");
        }
    }

    private void SendTypingToFriend() {
        // Writes under the friend's node, keyed by this user's id, for example
        // Taxi/Live/Fleet_Chats/D_42/Typing/F_7; StartTypeListener watches the mirrored path under
        // this user's own id.
        String MyChatsPath = "Taxi/Live/Fleet_Chats/" + strFriendChatId + "/Typing/" + strMyChatId;
        PojoChatTyping pojoChatTyping= new PojoChatTyping();
        pojoChatTyping.setDatetime(support.getCurrentUTCTimeFormat());
        // This runs on every text change, including the clearing after a send; failures are only
        // logged.
        MyApplication.getFirebaseRef().child(MyChatsPath).setValue(pojoChatTyping)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    @Override
    protected void onResume() {
        // Each resume reloads the list, attaches the typing listener if it is not attached yet,
        // and registers the preference listener again.
        startMessageService();
        getMessageList();
        RefreshRoom();
        sharedpreferences.registerOnSharedPreferenceChangeListener(listener);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        sharedpreferences.unregisterOnSharedPreferenceChangeListener(listener);
        // The null check covers a screen destroyed before onResume attached the listener, when
        // RoomPath would still be null.
        if (FirebaseMessageListener != null) MyApplication.getFirebaseRef().child(RoomPath).removeEventListener(FirebaseMessageListener);
        super.onDestroy();
    }

    public void getMessageList() {
        // Each reload builds a new adapter from a new list instead of updating the old adapter.
        listChat = db.AccessMainMessage(strFriendChatId);
        ChatMessageAdapter chatMessageAdapter = new ChatMessageAdapter(this, listChat);
        listMessages.setAdapter(chatMessageAdapter);
    }

    public void RefreshRoom() {
        if (!TypeListener) {
            TypeListener = true;
            StartTypeListener();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgSend) {
            String strMessage = edtMessage.getText().toString();
            // The box is cleared before the check, so text that is only spaces is wiped but never
            // sent.
            edtMessage.setText("");
            if (!strMessage.trim().equals("")) {
                // One id is shared by both copies so they sit under the same key in each room; for
                // example 12345_D_42.
                String MessageID = support.getCurrentTimeMillis() + "_" + strFriendChatId;
                String MyMessageRoom = "Taxi/Live/Fleet_Chats/" + strMyChatId + "/Messages/" + MessageID;
                String FriendMessageRoom = "Taxi/Live/Fleet_Chats/" + strFriendChatId + "/Messages/" + MessageID;
                PojoChatMessage pojoChatMessage = new PojoChatMessage();
                pojoChatMessage.setMessage_id(MessageID);
                pojoChatMessage.setRead_on("");
                pojoChatMessage.setReceive_on("");
                pojoChatMessage.setMessage(strMessage);
                pojoChatMessage.setSender_id(strMyChatId);
                pojoChatMessage.setType("1");
                pojoChatMessage.setRide_id("0");
                pojoChatMessage.setReceiver_id(strFriendChatId);
                pojoChatMessage.setSent_on(support.getUTCCurrentTimeMillis());
                // Both writes are fire-and-forget: the sender's room and the receiver's room are
                // written separately, with no listener on either result.
                MyApplication.getFirebaseRef().child(MyMessageRoom).setValue(pojoChatMessage);
                MyApplication.getFirebaseRef().child(FriendMessageRoom).setValue(pojoChatMessage);
                // The notify call takes the raw driver id without the "D_" prefix.
                getRetro_SendMessages(support.buildAccessToken(this), strFriendId, "driver", strMessage);
            }
        }
    }

    private void StartTypeListener() {
        RoomPath = "Taxi/Live/Fleet_Chats/" + strMyChatId + "/Typing/" + strFriendChatId;
        // Only changes to existing children show the label, so the first write that creates the
        // typing node fires onChildAdded and is ignored.
        FirebaseMessageListener = MyApplication.getFirebaseRef().child(RoomPath).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                try {
                    txtTyping.setVisibility(View.VISIBLE);
                    txtTyping.setText(getString(R.string.typing));
                    // Earlier tasks are not cancelled. For example, changes at 0 ms and 1500 ms
                    // schedule hides at 2000 ms and 3500 ms, so the label disappears at 2000 ms
                    // even though a change came in 500 ms earlier.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Timer tasks run off the main thread, so the view update is posted
                            // back to the UI thread.
                            ChatRoomActivity.this.runOnUiThread(() -> updateOffTyping());

                        }
                    }, 2000);
                } catch (Exception e) {
                }
            }


            @Override
            public void onChildRemoved(DataSnapshot snapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }


    /**
     * Called on the UI thread from the timer task; clearing the text and setting GONE also frees
     * the label's space in the layout.
     */
    public void updateOffTyping() {
        txtTyping.setText("");
        txtTyping.setVisibility(View.GONE);
    }


    public void getRetro_SendMessages(String AccessToken, String strTargetUserId, String strUserType, String strMessage) {
        // Both callbacks are empty, so the endpoint's reply and any failure are ignored; the
        // message is already in Firebase by the time this runs.
        API_Calls.getRetro_Call(this, API_Calls.service_development.getSendFleetMessage(
                support.buildDBString(this),
                AccessToken,
                strTargetUserId,
                strMessage
        ), "rider/profile/fleet_notify", false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }
}
