/*
 * Exercises the fleet's chat with drivers over the Firebase database reached through
 * MyApplication, with the local backend recording driver notifications. Tests write driver
 * messages into both the fleet's room and the driver's room, start the chat sync service by hand
 * from the app's start requests, and read the database back through single-value listeners. Each
 * chat test first clears all rooms so earlier messages do not leak in. Further cases check the
 * rendered chat list and room, the read ticks, the typing label, that closed screens and destroyed
 * services stop listening, push handling, and that the push token reaches the backend.
 */
package com.solrenia.fleet;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.google.gson.JsonObject;
import com.solrenia.fleet.activity.ChatRoomActivity;
import com.solrenia.fleet.database.DBAdapter;
import com.solrenia.fleet.fragment.MessageFragment;
import com.solrenia.fleet.pojo.PojoChatMessage;
import com.solrenia.fleet.pojo.PojoChatTyping;
import com.solrenia.fleet.services.MessageMainService;
import com.solrenia.fleet.taxi_notifications.MyFirebaseMessagingService;
import com.solrenia.fleet.utils.SingleTonSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat with drivers (list, room, sync service), push messages and the push token. */
public class ChatTest extends AppTest {
    /**
     * Root of all chat rooms; each party has a room under it, the fleet as F_1 and each driver as
     * D_ plus their id.
     */
    static final String ROOMS = "Taxi/Live/Fleet_Chats/";
    final Application app = RuntimeEnvironment.getApplication();

    static DatabaseReference ref(String path) {
        return MyApplication.getFirebaseRef().child(path);
    }

    /** The value at path in the database stand-in (Map, String or null). */
    Object read(String path) {
        // Slot 0 holds the value and slot 1 marks arrival, because a missing path reads as null
        // and could not signal completion by itself.
        Object[] v = new Object[2];
        ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) {
                v[0] = s.getValue();
                v[1] = true;
            }

            public void onCancelled(DatabaseError e) {
            }
        });
        // Firebase calls its listeners on the main looper, so the wait must keep running that
        // looper until the answer arrives.
        waitUntil(() -> v[1] != null);
        return v[0];
    }

    static PojoChatMessage message(String from, String to, String id, String text, long sentOn) {
        PojoChatMessage m = new PojoChatMessage();
        m.setMessage_id(id);
        m.setSender_id(from);
        m.setReceiver_id(to);
        m.setMessage(text);
        m.setType("1");
        m.setRide_id("0");
        m.setSent_on("" + sentOn);
        return m;
    }

    /** A driver's message written into both rooms, as the driver app does. */
    static void driverSends(String driver, String id, String text, long sentOn) {
        // A driver's message always goes to the fleet F_1; the same object is stored under the
        // same id in both rooms.
        PojoChatMessage m = message("D_" + driver, "F_1", id, text, sentOn);
        ref(ROOMS + "F_1/Messages/" + id).setValue(m);
        ref(ROOMS + "D_" + driver + "/Messages/" + id).setValue(m);
    }

    /** The host's part: builds the chat service the app started and hands it every further start. */
    ServiceController<MessageMainService> chatService() {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(MessageMainService.class.getName(), next[0].getComponent().getClassName());
        // The first start gets start id 1, and every later start request is replayed on the same
        // instance with the next id.
        ServiceController<MessageMainService> service = Robolectric.buildService(MessageMainService.class, next[0]).create().startCommand(0, 1);
        for (int id = 2; (next[0] = shadowOf(app).getNextStartedService()) != null; id++) service.withIntent(next[0]).startCommand(0, id);
        return service;
    }

    /** Opens the Message tab by its tab and returns its list of the seven drivers, laid out. */
    RecyclerView chatList(Activity home) {
        ((SmartTabLayout) home.findViewById(R.id.viewpagertab)).getTabAt(5).performClick();
        Fragment f = null;
        // Takes the last MessageFragment the manager lists; one is expected to exist once the tab
        // has been tapped.
        for (Fragment x : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) if (x instanceof MessageFragment) f = x;
        RecyclerView list = f.getView().findViewById(R.id.recyclerDriverList);
        // Seven rows, one per driver of the fleet, must be in the adapter before layout.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7);
        layOut(list);
        return list;
    }

    static void layOut(View v) {
        // Exact measure specs of 1000 by 20000 px give the list room to lay out every row, so
        // getChildAt reaches each one.
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1000, 20000);
    }

    ChatRoomActivity openChat(Activity home, String name) {
        RecyclerView list = chatList(home);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Taps each row whose texts contain the name; the row's item view opens the room.
            if (texts(list.getChildAt(i)).contains(name)) list.getChildAt(i).findViewById(R.id.relativeDriverItem).performClick();
        }
        return (ChatRoomActivity) follow();
    }

    /** The shown row of a chat's message list. */
    static View chatRow(ChatRoomActivity chat, int i) {
        ListView list = chat.findViewById(R.id.listMessages);
        layOut(list);
        return list.getChildAt(i);
    }

    static int tick(View row) {
        // The tick is identified by the drawable resource it was created from.
        return shadowOf(((ImageView) row.findViewById(R.id.imgMyMessageReadStatus)).getDrawable()).getCreatedFromResId();
    }

    static String date(long millis) {
        // Builds the expected timestamp text in the same pattern and default locale that the rows
        // are compared against.
        return new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.getDefault()).format(new Date(millis));
    }

    @Test
    public void chatListShowsLastMessageAndUnreadCountLatestFirst() {
        ref(ROOMS).setValue(null);
        signIn();
        ServiceController<MessageMainService> service = chatService();
        // The base time is one hour ago; the messages follow at t, t + 1 s and t + 2 s.
        long t = System.currentTimeMillis() - 3_600_000;
        PojoChatMessage mine = message("F_1", "D_13", "m0", "Call me", t);
        // The fleet's own message carries receive and read stamps, so its row shows the read tick.
        mine.setReceive_on("" + (t + 10));
        mine.setRead_on("" + (t + 20));
        ref(ROOMS + "F_1/Messages/m0").setValue(mine);
        driverSends("12", "m1", "At the rank", t + 1000);
        driverSends("12", "m2", "On my way", t + 2000);
        DBAdapter db = new DBAdapter(app, app.getFilesDir().getAbsolutePath());
        // The service copies messages into the local database per driver; waiting for 2 rows and 1
        // row ensures the list can read them all.
        waitUntil(() -> db.AccessMainMessage("D_12").size() == 2 && db.AccessMainMessage("D_13").size() == 1);

        launch(Index.class);
        RecyclerView list = chatList(follow());
        // Latest first: the driver with two unread messages leads with count 2, then the driver
        // with the fleet's older message and no count, then a driver with no messages, who shows
        // just a name and code.
        assertEquals(Arrays.asList("2", "Thandi Nkosi", "DRV0012", "On my way", date(t + 2000)), texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("Johan van Wyk", "DRV0013", "Call me", date(t)), texts(list.getChildAt(1)));
        assertEquals(R.drawable.ic_tick_read_24, tick(list.getChildAt(1)));
        assertEquals(Arrays.asList("Sipho Dlamini", "DRV0011"), texts(list.getChildAt(2)));
        service.destroy();
    }

    @Test
    public void sentMessageReachesBothRoomsNotifiesDriverAndTicks() {
        ref(ROOMS).setValue(null);
        Activity home = signIn();
        ServiceController<MessageMainService> service = chatService();
        ChatRoomActivity chat = openChat(home, "Sipho Dlamini");
        assertEquals("Sipho Dlamini", ((TextView) chat.findViewById(R.id.txtRiderName)).getText().toString());
        EditText field = chat.findViewById(R.id.edtMessage);
        // A message of only blanks is not sent; the real one is sent, and the field is cleared.
        field.setText("   ");
        chat.findViewById(R.id.imgSend).performClick();
        field.setText("Please come to the depot");
        chat.findViewById(R.id.imgSend).performClick();
        assertEquals("", field.getText().toString());

        // Sending also posts a notification to the backend for driver 11 with the message text.
        waitUntil(() -> server.driverMessages().size() == 1);
        JsonObject notified = server.driverMessages().get(0);
        assertEquals(Arrays.asList("11", "Please come to the depot"), Arrays.asList(notified.get("driver_id").getAsString(), notified.get("message").getAsString()));
        Map<?, ?> mine = (Map<?, ?>) read(ROOMS + "F_1/Messages");
        // Both rooms hold the identical single message, sent by F_1 to D_11, with empty receive
        // and read stamps.
        assertEquals(mine, read(ROOMS + "D_11/Messages"));
        assertEquals(1, mine.size());
        Map<?, ?> m = (Map<?, ?>) mine.values().iterator().next();
        assertEquals(Arrays.asList("F_1", "D_11", "Please come to the depot", "", ""),
                Arrays.asList(m.get("sender_id"), m.get("receiver_id"), m.get("message"), m.get("receive_on"), m.get("read_on")));
        // The fleet's typing stamp is written into the driver's room as a string.
        assertTrue(read(ROOMS + "D_11/Typing/F_1/datetime") instanceof String);

        waitUntil(() -> chatRow(chat, 0) != null);
        assertEquals("Please come to the depot", ((TextView) chatRow(chat, 0).findViewById(R.id.txtMyMessage)).getText().toString());
        // Before any stamp the row shows the sent tick; each stamp written by the driver's side
        // then switches it to received and then to read.
        assertEquals(R.drawable.ic_tick_sent_24, tick(chatRow(chat, 0)));
        String id = (String) m.get("message_id");
        for (String stamp : new String[]{"receive_on", "read_on"}) {
            // The driver's phone marks its receipt, then its reading, on both copies.
            Map<String, Object> mark = Collections.singletonMap(stamp, "" + System.currentTimeMillis());
            ref(ROOMS + "D_11/Messages/" + id).updateChildren(mark);
            ref(ROOMS + "F_1/Messages/" + id).updateChildren(mark);
            int expected = stamp.equals("receive_on") ? R.drawable.ic_tick_received_24 : R.drawable.ic_tick_read_24;
            waitUntil(() -> tick(chatRow(chat, 0)) == expected);
        }
        service.destroy();
    }

    @Test
    public void incomingMessageIsMarkedReceivedThenReadAndTypingShows() {
        ref(ROOMS).setValue(null);
        Activity home = signIn();
        ServiceController<MessageMainService> service = chatService();
        driverSends("12", "m1", "Running late", System.currentTimeMillis());
        // The service marks the driver's message received in both rooms but leaves read empty
        // until the room is opened.
        waitUntil(() -> !"".equals(read(ROOMS + "D_12/Messages/m1/receive_on")));
        assertNotEquals("", read(ROOMS + "F_1/Messages/m1/receive_on"));
        assertEquals("", read(ROOMS + "F_1/Messages/m1/read_on"));

        PojoChatTyping typing = new PojoChatTyping();
        // Typing is stamped once before the room opens and again while it is open; after the
        // second stamp the label shows the typing text.
        typing.setDatetime("2024-05-01 10:00:00");
        ref(ROOMS + "F_1/Typing/D_12").setValue(typing);
        ChatRoomActivity chat = openChat(home, "Thandi Nkosi");
        waitUntil(() -> chatRow(chat, 0) != null);
        assertEquals("Running late", ((TextView) chatRow(chat, 0).findViewById(R.id.txtOtherMessage)).getText().toString());
        // Opening the room marks the message read in both rooms.
        waitUntil(() -> !"".equals(read(ROOMS + "D_12/Messages/m1/read_on")) && !"".equals(read(ROOMS + "F_1/Messages/m1/read_on")));

        typing.setDatetime("2024-05-01 10:00:05");
        ref(ROOMS + "F_1/Typing/D_12").setValue(typing);
        TextView shown = chat.findViewById(R.id.txtTyping);
        waitUntil(() -> shown.getVisibility() == View.VISIBLE && shown.getText().toString().equals(chat.getString(R.string.typing)));
        service.destroy();
    }

    @Test
    public void closedChatNoLongerListensForTyping() {
        ref(ROOMS).setValue(null);
        PojoChatTyping typing = new PojoChatTyping();
        typing.setDatetime("2024-05-01 10:00:00");
        ref(ROOMS + "F_1/Typing/D_12").setValue(typing);
        Intent open = new Intent(app, ChatRoomActivity.class).putExtra("fleet_id", "1").putExtra("driver_id", "12").putExtra("name", "Thandi Nkosi");
        // The room is built and destroyed directly, and a later typing stamp must not make the
        // label visible.
        ActivityController<ChatRoomActivity> chat = Robolectric.buildActivity(ChatRoomActivity.class, open).setup();
        TextView typingShown = chat.get().findViewById(R.id.txtTyping);
        chat.pause().stop().destroy();
        typing.setDatetime("2024-05-01 10:00:05");
        ref(ROOMS + "F_1/Typing/D_12").setValue(typing);
        // Running the looper delivers any pending database events before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, typingShown.getVisibility());
    }

    @Test
    public void restartedChatServiceStopsListeningWhenDestroyed() {
        ref(ROOMS).setValue(null);
        signIn();
        ServiceController<MessageMainService> service = chatService();
        driverSends("12", "m1", "One", System.currentTimeMillis());
        waitUntil(() -> !"".equals(read(ROOMS + "F_1/Messages/m1/receive_on")));
        // After the service is destroyed, a new driver message gets no receive stamp and no local
        // copy, leaving one row for the driver.
        service.destroy();
        driverSends("12", "m2", "Two", System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", read(ROOMS + "F_1/Messages/m2/receive_on"));
        assertEquals(1, new DBAdapter(app, app.getFilesDir().getAbsolutePath()).AccessMainMessage("D_12").size());
    }

    @Test
    public void pushStampsRideUpdateOrPostsNotification() {
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A push of type 2 only stamps the ride-update preference and posts nothing.
        fcm.onMessageReceived(new RemoteMessage(Collections.singletonMap("notification_type", "2"), null, null));
        assertNotEquals("", SingleTonSupport.getInstance().getPref(app, "Pref_Listener_Ride_Update"));
        assertEquals(0, shadowOf(nm).size());

        Map<String, String> data = new HashMap<>();
        data.put("notification_type", "5");
        // A push of type 5 posts a notification with the push's title and body, which opens the
        // launcher with the type passed on.
        fcm.onMessageReceived(new RemoteMessage(data, "Driver approved", "Thandi can now take rides"));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(Arrays.asList("Driver approved", "Thandi can now take rides"),
                Arrays.asList(n.extras.getString(Notification.EXTRA_TITLE), n.extras.getString(Notification.EXTRA_TEXT)));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Index.class.getName(), open.getComponent().getClassName());
        assertEquals("5", open.getStringExtra("notification_type"));
    }

    @Test
    public void pushTokenReachesServer() {
        Activity home = signIn();
        // Sign-in subscribes to the fleet topic and sends the instance token with the device id to
        // the backend; the wait polls the backend until the token matches.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("fleet"));
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        JsonObject[] f = new JsonObject[1];
        waitUntil(() -> (f[0] = server.fleet("ops@tablebaycabs.example")).has("fcm_token") && f[0].get("fcm_token").getAsString().equals(token));
        assertEquals(SingleTonSupport.getInstance().getDeviceId(home), f[0].get("device_id").getAsString());
    }
}
