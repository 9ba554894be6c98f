package com.galdavia.lms.assessments.adaptor;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.Notification.Notificationinterface.ItemClickListener;
import com.galdavia.lms.base.utils.Utils;
import com.galdavia.lms.settings.MyConstants;
import com.galdavia.network.api.UpdateNotificationAPI;
import com.galdavia.network.model.request.UpdateNotificationRequest;
import com.galdavia.network.model.response.ResponseNotification;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.uimodule.views.GlideImageView;
import com.galdavia.util.SMAPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification inbox rows: title, body and image. A notification whose id is not in the read
 * list shows a dot on a tinted row. Tapping a row reports it to the server as opened, remembers
 * its position (MyConstants) so the inbox can restyle it as read, and tells the click listener.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    private final List<ResponseNotification.Notifications> list;
    private final List<Integer> read;
    private final Context context;
    private final ItemClickListener itemClickListener;

    public NotificationAdapter(List<ResponseNotification.Notifications> list, List<Integer> read, Context context,
                               ItemClickListener itemClickListener) {
        this.list = list == null ? new ArrayList<ResponseNotification.Notifications>() : list;
        this.read = read == null ? new ArrayList<Integer>() : read;
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    public ResponseNotification.Notifications getItemAt(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(list.get(position));
    }

    private boolean isRead(ResponseNotification.Notifications notification) {
        if (notification.isread()) {
            return true;
        }
        return notification.getCustom_data() != null && read.contains(notification.getCustom_data().getNotification_id());
    }

    private void markOpened(ResponseNotification.Notifications notification) {
        if (notification.getCustom_data() == null) {
            return;
        }
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(notification.getCustom_data().getNotification_id());
        UpdateNotificationRequest request = new UpdateNotificationRequest();
        request.setUpdate("opened");
        request.setDevice_type("ANDROID");
        request.setNotification_ids(ids);
        request.setUser_id(SMAPreference.getFromPref("PREF_IS_USER_ID", 0L) + "");
        new UpdateNotificationAPI.Builder().setQuizRequest(request).setTag(context).setListener(null).build().execute();
        read.add(notification.getCustom_data().getNotification_id());
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final RelativeLayout relativelayout;
        public final View dot;
        public final AppFontTextView title;
        public final AppFontTextView body;
        public final GlideImageView image;

        MyViewHolder(View itemView) {
            super(itemView);
            relativelayout = itemView.findViewById(R.id.relativelayout);
            dot = itemView.findViewById(R.id.dot);
            title = itemView.findViewById(R.id.title);
            body = itemView.findViewById(R.id.body);
            image = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        void bind(ResponseNotification.Notifications notification) {
            title.setText(notification.getTitle());
            body.setText(notification.getBody());
            if (TextUtils.isEmpty(notification.getImage())) {
                image.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
                image.setImageUrl(context, notification.getImage(), Utils.getCDNConfig());
            }
            if (isRead(notification)) {
                dot.setVisibility(View.INVISIBLE);
                relativelayout.setBackgroundColor(Color.WHITE);
            } else {
                dot.setVisibility(View.VISIBLE);
                relativelayout.setBackgroundColor(ContextCompat.getColor(context, R.color.notification_unread_bg));
            }
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            ResponseNotification.Notifications notification = list.get(position);
            if (!isRead(notification)) {
                markOpened(notification);
            }
            MyConstants.position = position;
            MyConstants.notification_read = 1;
            if (itemClickListener != null) {
                itemClickListener.onClick(view, position, false);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || itemClickListener == null) {
                return false;
            }
            itemClickListener.onClick(view, position, true);
            return true;
        }
    }
}
