/*
 * Binds a list of server notifications to rows and turns a tap into three effects: a one-time
 * "opened" update sent through UpdateNotificationAPI, a read look on the row, and static markers
 * in MyConstants. Read state comes from two sources that isRead checks: the notification's own
 * flag and the read id list. markOpened adds to that list, so later binds of the same row stay
 * read. Each bind sets the image visibility, the dot and the background in both branches, because
 * row views are recycled and would otherwise keep another notification's look.
 */
package com.galdavia.lms.assessments.adaptor;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galdavia.lms.Notification.Notificationinterface.ItemClickListener;
import com.galdavia.lms.R;
import com.galdavia.lms.settings.MyConstants;
import com.galdavia.network.api.UpdateNotificationAPI;
import com.galdavia.network.model.request.UpdateNotificationRequest;
import com.galdavia.network.model.response.ResponseNotification;
import com.galdavia.util.SMAPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the notification list (NotificationActivity): title, body and image of each
 * notification; an unread one has a dot and a tinted background. Tapping a row marks it opened
 * on the server, remembers its position for NotificationActivity.onResume and tells the listener.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    private final List<ResponseNotification.Notifications> list;
    /** Ids (custom_data.notification_id) of the notifications the server counts as read. */
    private final List<Integer> read;
    private final Context context;
    private final ItemClickListener itemClickListener;

    /**
     * A null list becomes an empty one, so getItemCount returns 0 and no tap indexes into null. A
     * non-null list is kept as passed, not copied, so ids that markOpened adds to read also show
     * up in the caller's list.
     */
    public NotificationAdapter(ArrayList<ResponseNotification.Notifications> list, ArrayList<Integer> read,
                               Context context, ItemClickListener itemClickListener) {
        this.list = list == null ? new ArrayList<ResponseNotification.Notifications>() : list;
        this.read = read == null ? new ArrayList<Integer>() : read;
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    /**
     * No bounds check here: a position outside 0 to getItemCount() - 1 makes the list throw
     * IndexOutOfBoundsException.
     */
    public ResponseNotification.Notifications getItemAt(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * A notification counts as read when its own flag says so, or when its custom_data id is in
     * read. Without custom_data only the flag decides.
     */
    private boolean isRead(ResponseNotification.Notifications notification) {
        if (notification.isread()) {
            return true;
        }
        ResponseNotification.Notifications.Custom_data data = notification.getCustom_data();
        return data != null && read.contains(data.getNotification_id());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        ResponseNotification.Notifications notification = list.get(position);
        holder.title.setText(notification.getTitle());
        holder.body.setText(notification.getBody());
        // Both branches set visibility because the holder may be recycled from a row in the other
        // state. TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(notification.getImage())) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(context).load(notification.getImage()).into(holder.image);
        }
        showRead(holder, isRead(notification));
    }

    /**
     * The dot uses INVISIBLE rather than GONE, so it keeps its space in the layout whether the row
     * is read or unread.
     */
    private void showRead(MyViewHolder holder, boolean isRead) {
        if (isRead) {
            holder.dot.setVisibility(View.INVISIBLE);
            holder.relativelayout.setBackgroundColor(Color.WHITE);
        } else {
            holder.dot.setVisibility(View.VISIBLE);
            holder.relativelayout.setBackgroundColor(ContextCompat.getColor(context, R.color.notification_unread_bg));
        }
    }

    /** Tells the server the notification was opened (as HomeActivity does for a pushed one). */
    private void markOpened(ResponseNotification.Notifications notification) {
        ResponseNotification.Notifications.Custom_data data = notification.getCustom_data();
        // Without custom_data there is no id to send, so nothing is recorded or requested.
        if (data == null) {
            return;
        }
        notification.setUnread(true);
        // Adding the id makes isRead true for this notification, so a second tap sends no second
        // request. The contains check keeps the list free of duplicates.
        if (!read.contains(data.getNotification_id())) {
            read.add(data.getNotification_id());
        }
        // The request carries only this one id, marked "opened" for an ANDROID device.
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(data.getNotification_id());
        UpdateNotificationRequest request = new UpdateNotificationRequest();
        request.setUpdate("opened");
        request.setDevice_type("ANDROID");
        request.setNotification_ids(ids);
        // The stored user id is a long read with a default of 0 and sent as its decimal string, so
        // with no stored id the request names user "0".
        request.setUser_id(SMAPreference.getFromPref("PREF_IS_USER_ID", 0L) + "");
        // setListener(null) passes no listener, so this adapter takes no action on the reply. The
        // row already looks read before any reply arrives.
        new UpdateNotificationAPI.Builder()
                .setQuizRequest(request)
                .setTag(this)
                .setListener(null)
                .build()
                .execute();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout relativelayout;
        public final View dot;
        public final TextView title;
        public final TextView body;
        public final ImageView image;

        MyViewHolder(View view) {
            super(view);
            relativelayout = view.findViewById(R.id.relativelayout);
            dot = view.findViewById(R.id.dot);
            title = view.findViewById(R.id.notificationTitle);
            body = view.findViewById(R.id.notificationBody);
            image = view.findViewById(R.id.notificationImage);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION comes back while the row is being removed or the adapter is
                    // waiting for a layout pass. Indexing with it would throw, so the tap is
                    // dropped.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ResponseNotification.Notifications notification = list.get(position);
                    // The read check comes before markOpened, so an already-read notification is
                    // not reported again.
                    if (!isRead(notification)) {
                        markOpened(notification);
                    }
                    // These static fields are shared across the app, and any later tap overwrites
                    // the stored position.
                    MyConstants.position = position;
                    MyConstants.notification_read = 1;
                    // The row is drawn as read at once, without waiting for a rebind.
                    showRead(MyViewHolder.this, true);
                    if (itemClickListener != null) {
                        itemClickListener.onClick(v, position, false);
                    }
                }
            });
        }
    }
}
