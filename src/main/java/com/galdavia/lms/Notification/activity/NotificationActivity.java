/*
 * Shows the notifications of the user whose id is stored in preferences, in a swipe-to-refresh
 * list fetched from the server, and lets the user clear them all. onCreate wires the views, then
 * posts a task that starts the first fetch; the response listener counts unread items, builds a
 * NotificationAdapter with the read list and the item click listener, and switches between the
 * list and the empty panel. A pull-to-refresh repeats the fetch, and the clear button sends a
 * clear request whose listener drops the adapter and shows the empty state. A static instance and
 * the MyConstants values notification_read and position are shared with other screens, and
 * onResume uses them to mark one row as read.
 */
package com.galdavia.lms.Notification.activity;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.galdavia.lms.Notification.Notificationinterface.ItemClickListener;
import com.galdavia.lms.R;
import com.galdavia.lms.assessments.adaptor.NotificationAdapter;
import com.galdavia.lms.gamification.GamificationDialog;
import com.galdavia.lms.settings.MyConstants;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.ClearNotificationAPI;
import com.galdavia.network.api.GetNotificationAPI;
import com.galdavia.network.model.request.ClearNotificationRequest;
import com.galdavia.network.model.response.ClearNotificationResponse;
import com.galdavia.network.model.response.NotificationResponse;
import com.galdavia.network.model.response.ResponseNotification;
import com.galdavia.util.SMAPreference;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends AppCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Replaced by the server's read list on each successful load and handed to the new adapter.
     */
    ArrayList<Integer> read = new ArrayList<>();
    private NotificationAdapter adapter;
    RecyclerView recyclerView;
    TextView countnotifications;
    SwipeRefreshLayout swipeRefreshLayout;
    List<NotificationResponse.Notification> notifications = new ArrayList<>();
    private RequestQueue mRequestQueue;
    RelativeLayout relativeLayout;
    TextView clear;
    private Context mContext;
    LinearLayout linearLayout;

    LinearLayoutManager linearLayoutManager;

    Toolbar toolbar;

    /**
     * Set in onCreate; getInstance returns the most recently created screen, or null before one
     * exists.
     */
    private static NotificationActivity mInstance;
    /**
     * Created at the end of onCreate, but the first fetch is posted to run later and its response
     * arrives later still, so the listener exists when an adapter is built.
     */
    private ItemClickListener mItemClickListener;

    /**
     * Returns true only when an active network exists and is Wi-Fi or mobile data; no network, or
     * any other network type such as Ethernet, gives false.
     */
    public static boolean getConnectivityStatusString(
            Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return true;

            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return true;
        } else
            return false;

        return false;
    }

    public static synchronized NotificationActivity getInstance() {
        return mInstance;
    }


    /**
     * Asks the server for this user's notifications; with no stored id the default 0L is sent as
     * "0". The result arrives in logInResponseListener.
     */
    private void getdatafromurl() {
        new GetNotificationAPI.Builder()
                .setTag(this)
                .setDevice("ANDROID")
                .setUser_id(SMAPreference.getFromPref("PREF_IS_USER_ID", 0L)+"")
                .setListener(logInResponseListener)
                .build()
                .execute();
    }

    /**
     * Handles the notification list response: status 1 is success, and any other status only shows
     * a toast and stops the spinner, leaving the list as it was.
     */
    private final SMAVolleyListener<ResponseNotification> logInResponseListener = new SMAVolleyListener<ResponseNotification>() {
        @Override
        public void onResponse(ResponseNotification response) {
            int Status = response.getStatus();
            if (Status==1) {


                if(response.getNotification()!=null && response.getNotification().size()>0) {

                    linearLayout.setVisibility(View.VISIBLE);

                    // Counts unread items for the header, e.g. 5 items with 2 unread show "2 New
                    // Notifications"; with 0 unread the text becomes "No New Notifications".
                    int count=0;

                    for (int i = 0; i < response.getNotification().size(); i++) {
                        if(!response.getNotification().get(i).isread()){
                            count++;
                        }
                    }
                    if(count==0){
                        countnotifications.setText("No New Notifications");

                    }else
                    {
                        countnotifications.setText(count+" New Notifications");

                    }

                    read = response.getRead();
                    // A new adapter is built on every successful load, replacing the one from the
                    // previous load.
                    adapter = new NotificationAdapter(response.getNotification(),read, getApplicationContext(),
                            mItemClickListener);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    relativeLayout.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    // The adapter is now non-null, so this notifies it once more and stops the
                    // spinner.
                    NotificationActivity.this.onItemsLoadComplete();
                } else {
                    // An empty or missing list hides the rows and shows the empty panel; any older
                    // adapter stays attached but hidden, and the clear panel keeps its visibility.
                    swipeRefreshLayout.setRefreshing(false);
                    recyclerView.setVisibility(View.INVISIBLE);
                    relativeLayout.setVisibility(View.VISIBLE);
                    NotificationActivity.this.onItemsLoadComplete();
                }
            } else {
                Toast .makeText(getApplicationContext(),"Internal Server Error",Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
            }

        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // On a network failure only the spinner stops, so whatever was shown before stays on
            // screen.
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getApplicationContext(),"Unable to load notifications",Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Only status 1 changes the screen; other statuses and network errors are ignored without a
     * message.
     */
    private final SMAVolleyListener<ClearNotificationResponse> clearResponseListener = new SMAVolleyListener<ClearNotificationResponse>() {

        @Override
        public void onResponse(ClearNotificationResponse response) {
            if(response.getStatus() == 1){
                Toast.makeText(getApplicationContext(),"You have Successfully cleared All notification",Toast.LENGTH_SHORT).show();
                // With the adapter set to null, the next load builds a new one.
                adapter = null;
                // The list is hidden and the empty panel shown, the same state an empty load
                // produces, with the clear panel also hidden.
                recyclerView.setVisibility(View.GONE);
                relativeLayout.setVisibility(View.VISIBLE);
                countnotifications.setText("No Notifications");
                linearLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    /**
     * Sends a clear request for the stored user id with device type "ANDROID"; the outcome is
     * handled by clearResponseListener.
     */
    public void clear(){
        ClearNotificationRequest request = new ClearNotificationRequest();
        request.setDevice_type("ANDROID");
        request.setUser_id(SMAPreference.getFromPref("PREF_IS_USER_ID", 0L)+"");
        new ClearNotificationAPI.Builder()
                .setTag(this)
                .setQuizRequest(request)
                .setListener(clearResponseListener)
                .build()
                .execute();
    }

    /**
     * Creates the Volley queue on the first call and returns that same queue on later calls.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(),"");
        }

        return mRequestQueue;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = this;
        mInstance = this;
        // Resets the shared read flag so onResume does nothing until another screen sets it to 1
        // again.
        MyConstants.notification_read = 0;
        setContentView(R.layout.activity_notification);
        clear = findViewById(R.id.markall);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Notifications");
        getSupportActionBar();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        linearLayout =findViewById(R.id.clearpanel);
        recyclerView = (RecyclerView) findViewById(R.id.notify);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        relativeLayout = (RelativeLayout) findViewById(R.id.relative);
        countnotifications = findViewById(R.id.countnotifications);


        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clear();
            }
        });

        // Posting defers this until after onCreate, once the view is attached, so the spinner
        // shows; setting refreshing from code does not call onRefresh, so the first fetch is
        // started here directly.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getdatafromurl();
            }
        });

        // On a tap, takes the item at that adapter position and opens a GamificationDialog with
        // its notification type, title, body and image.
        mItemClickListener = new ItemClickListener() {

            @Override
            public void onClick(View view, int position, boolean isLongClick) {

                ResponseNotification.Notifications notifications = adapter.getItemAt(position);
                GamificationDialog gamificationDialog = new GamificationDialog(mContext,notifications.getCustom_data().getNotification_type(),notifications.getTitle(),notifications.getBody(),notifications.getImage(),null);
                gamificationDialog.show();

            }
        };
    }

     /**
      * Does nothing while no adapter exists, so a caller with no adapter has to stop the spinner
      * itself, as the empty branch of the response listener does.
      */
     void onItemsLoadComplete() {
        // Update the adapter and notify data set changed

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Stop refresh animation
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow closes this screen, and the superclass result is still returned.
        if(id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The swipe gesture has already shown the spinner, so it is not set here; it stops when the
     * response listener runs.
     */
    @Override
    public void onRefresh() {

        // Notifies the adapter when one exists, then fetches again.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            notifications.clear();
        }
        getdatafromurl();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another screen sets notification_read to 1 and MyConstants.position to the opened row.
        // The flag is reset only in onCreate, so every resume repeats this while it stays 1.
        if (MyConstants.notification_read==1){
            NotificationAdapter.MyViewHolder purchase = (NotificationAdapter.MyViewHolder) recyclerView.findViewHolderForAdapterPosition(MyConstants.position);
            // The holder is null when the item is not laid out
            if (purchase != null) {
                purchase.dot.setVisibility(View.INVISIBLE);
                purchase.relativelayout.setBackgroundColor(Color.WHITE);
            }
        }
    }
}
