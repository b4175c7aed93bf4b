/*
 * Builds the chat rows for a ListView and marks incoming messages as read in the Firebase Realtime
 * Database. getView reuses a row's ViewHolder through the view tag. It then compares the sender id
 * with the current fleet user's id: an own message goes on the "my" side with a sent, received or
 * read tick, and any other message goes on the other side. After binding, each row calls
 * updateRead. For an unread incoming message, that method looks the message up in two rooms under
 * Fleet_Chats and stamps read_on with the current UTC time wherever the message exists.
 */
package com.solrenia.fleet.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.solrenia.fleet.MyApplication;
import com.solrenia.fleet.R;
import com.solrenia.fleet.pojo.PojoChatMessage;
import com.solrenia.fleet.utils.SingleTonSupport;
import com.solrenia.fleet.utils.Vars;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatMessageAdapter extends BaseAdapter {

    private Activity act;
    private ArrayList<PojoChatMessage> chatMessage;
    SingleTonSupport support;

    /**
     * Holds the current user's chat id, "F_" followed by the fleet id. It is set in getView before
     * updateRead runs, and UpdateReadOnFriend compares against it.
     */
    private String MyChatUserId;
    private String RideId;

  public ChatMessageAdapter(Activity act, ArrayList<PojoChatMessage> chatMessage) {
    this.chatMessage = chatMessage;
    this.act = act;
  }

  @Override
  public int getCount() {
    return chatMessage.size();
  }

  @Override
  public Object getItem(int i) {
    return null;
  }

  @Override
  public long getItemId(int i) {
    return 0;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder;

    LayoutInflater layoutInflater;
    layoutInflater = act.getLayoutInflater();

    support = SingleTonSupport.getInstance();
    // A null convertView means there is no recycled row, so the layout is inflated, its views are
    // looked up once and the holder is stored in the tag. A recycled row gets its holder back from
    // the tag instead.
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = layoutInflater.inflate(R.layout.list_chat_message, null);

      // Other Message
      holder.linearOtherMessage = convertView.findViewById(R.id.linearOtherMessage);
      holder.txtOtherMessageDate = convertView.findViewById(R.id.txtOtherMessageDate);
      holder.txtOtherMessage = convertView.findViewById(R.id.txtOtherMessage);

      // My Message
      holder.linearMyMessage = convertView.findViewById(R.id.linearMyMessage);
      holder.txtMyMessageDate = convertView.findViewById(R.id.txtMyMessageDate);
      holder.txtMyMessage = convertView.findViewById(R.id.txtMyMessage);
      holder.imgMyMessageReadStatus = convertView.findViewById(R.id.imgMyMessageReadStatus);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    MyChatUserId = "F_" + Vars.staFleetInfo.getId();
    RideId = support.getPref(act, "ride_id");

    PojoChatMessage chatMessages = chatMessage.get(position);

    String MessageId = chatMessages.getMessage_id();
    String SenderId = chatMessages.getSender_id();
    String ReceiverId = chatMessages.getReceiver_id();
    String Message = chatMessages.getMessage();
    String SentDate = chatMessages.getSent_on();
    String ReceiveDate = chatMessages.getReceive_on();
    String ReadDate = chatMessages.getRead_on();
    String MessageType = chatMessages.getType();

    // "1" sent, "2" received, "3" read
    String MessageReadStatus = "1";
    // Read wins over received. With read_on set and receive_on empty the status is still "3"; only
    // when both are empty does it stay "1".
    if (!ReadDate.equals("")) MessageReadStatus = "3";
    else if (!ReceiveDate.equals("")) MessageReadStatus = "2";


    // Both layouts are toggled on every bind, so a recycled row never shows both sides. The date
    // is the sent time formatted as "dd-MM-yyyy hh:mm a", a 12-hour clock with an AM/PM marker.
    if (MyChatUserId.equals(SenderId)) {
      holder.linearMyMessage.setVisibility(View.VISIBLE);
      holder.linearOtherMessage.setVisibility(View.GONE);

      holder.txtMyMessage.setText(Message);
      holder.txtMyMessageDate.setText(support.formatDateTimeFromMilliSec(
              SentDate, "dd-MM-yyyy hh:mm a"));

      // The status is always one of "1", "2" or "3", so exactly one of these three checks sets the
      // tick image.
      if (MessageReadStatus.equals("1")) {
        holder.imgMyMessageReadStatus.setImageResource(R.drawable.ic_tick_sent_24);
      }
      if (MessageReadStatus.equals("2")) {
        holder.imgMyMessageReadStatus.setImageResource(R.drawable.ic_tick_received_24);
      }
      if (MessageReadStatus.equals("3")) {
        holder.imgMyMessageReadStatus.setImageResource(R.drawable.ic_tick_read_24);
      }

    } else {
      holder.linearMyMessage.setVisibility(View.GONE);
      holder.linearOtherMessage.setVisibility(View.VISIBLE);

      holder.txtOtherMessage.setText(Message);
      holder.txtOtherMessageDate.setText(
              support.formatDateTimeFromMilliSec(
                      SentDate, "dd-MM-yyyy hh:mm a"));
    }

    // Runs on every getView, including rows scrolled back into view. An incoming message whose
    // read_on is still empty in this list starts another pair of lookups each time it is shown.
    updateRead(chatMessages);

    return convertView;
  }

  private void updateRead(PojoChatMessage chatMessages) {
    // Only messages with no read time that were sent by someone else qualify. The call passes the
    // message's receiver id as SenderId and its sender id as ReceiverId.
    if (chatMessages.getRead_on().equals("")) {
      if (!chatMessages.getSender_id().equals(MyChatUserId)) {
        UpdateReadOnFriend(chatMessages.getMessage_id(), chatMessages.getReceiver_id(), chatMessages.getSender_id());
      }
    }
  }


  // Set the read time of the message in both users' chat rooms
  private void UpdateReadOnFriend(String MessageId, String SenderId, String ReceiverId) {
    if (!ReceiverId.equals(MyChatUserId)) {
      // The path is Taxi/Live/Fleet_Chats/<SenderId>/Messages/<MessageId>. Coming from updateRead,
      // SenderId holds the message's receiver id.
      String MyRoomName = "Taxi/Live/Fleet_Chats/" + SenderId + "/Messages/" + MessageId;

      // The node is read once. The write runs only if the node has a message_id child, so a
      // message missing from this room is not created with just read_on. updateChildren writes
      // only read_on and leaves the other fields. Exceptions in the callback are dropped, and a
      // cancelled read does nothing.
      MyApplication.getFirebaseRef().child(MyRoomName).addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
          try {
            if (snapshot.hasChild("message_id")) {
              HashMap<String, Object> userUpdate = new HashMap<>();
              userUpdate.put("read_on", support.getUTCCurrentTimeMillis());
              MyApplication.getFirebaseRef().child(MyRoomName).updateChildren(userUpdate);
            }
          } catch (Exception e) {
          }
        }

        @Override
        public void onCancelled(DatabaseError error) {
        }
      });

      // Friend Room
      String FriendRoomName = "Taxi/Live/Fleet_Chats/" + ReceiverId + "/Messages/" + MessageId;

      // The same lookup and update for the other user's room runs independently, so one room can
      // be stamped while the other is not.
      MyApplication.getFirebaseRef().child(FriendRoomName).addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
          try {
            if (snapshot.hasChild("message_id")) {
              HashMap<String, Object> userUpdate = new HashMap<>();
              userUpdate.put("read_on", support.getUTCCurrentTimeMillis());
              MyApplication.getFirebaseRef().child(FriendRoomName).updateChildren(userUpdate);
            }
          } catch (Exception e) {
          }
        }

        @Override
        public void onCancelled(DatabaseError error) {
        }
      });
    }
  }

  /**
   * Caches the row's views in the convertView tag so that reused rows skip findViewById.
   */
  public static class ViewHolder {
    LinearLayout linearOtherMessage, linearMyMessage;
    TextView txtChatDate, txtOtherMessageDate, txtOtherMessage, txtMyMessageDate, txtMyMessage;
    ImageView imgMyMessageReadStatus;
  }
}
