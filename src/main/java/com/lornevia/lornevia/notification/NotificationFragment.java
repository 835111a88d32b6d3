/*
 * Shows the user's notifications in a list loaded from the API, with pull-to-refresh, an empty
 * text that retries when tapped, a search icon that switches pages, and an add button for users
 * allowed to send notifications. onActivityCreated finds the views, then setupHeader sends the
 * first loadNotifications call, then the listeners are attached. Each successful load with rows
 * builds a new list and a new adapter instead of adding to the old ones.
 */
package com.lornevia.lornevia.notification;

import static com.lornevia.lornevia.public_package.cache.ApiConstants.ACTION_KEY;
import static com.lornevia.lornevia.public_package.cache.ApiConstants.API_URL;
import static com.lornevia.lornevia.public_package.cache.ApiConstants.ARABIC;
import static com.lornevia.lornevia.public_package.cache.ApiConstants.LANG_AR;
import static com.lornevia.lornevia.public_package.cache.ApiConstants.LANG_EN;
import static com.lornevia.lornevia.public_package.cache.ApiConstants.LANG_KEY;
import static com.lornevia.lornevia.public_package.cache.ApiConstants.NOTIFICATIONS_ACTION;
import static com.lornevia.lornevia.public_package.cache.ApiConstants.USER_TOKEN_KEY;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.dialog.SendNotificationDialog;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.public_package.screens.BaseFragment;
import com.lornevia.lornevia.public_package.fonts.FontUtils;
import com.lornevia.lornevia.public_package.cache.ApiRequester;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationFragment extends BaseFragment {

    TextView titleText;
    private ImageView searchIcon;
    private ImageView addButton;
    private AutoCompleteTextView searchInput;
    /**
     * Set in initViews and used by setupHeader and the add button, so initViews must run before
     * both.
     */
    Context context;

    SwipeRefreshLayout refreshLayout;
    ArrayList<NotificationItem> notifications;
    private TextView emptyText;
    private TextView countText;
    /**
     * Replaced on each load that parses at least one row; when a load has no rows, the previous
     * adapter stays on the list while the empty text shows.
     */
    NotificationListAdapter adapter;

    private String tag = "NotificationFragment";

    private void setupHeader() {
        FontUtils.applyFont(context, titleText);
        HomeActivity.updateDrawerLock(17);
        // The count text is hidden here, and nothing else in this class shows it again.
        countText.setVisibility(View.GONE);
        // The add button shows only when preferences allow sending notifications.
        addButton.setVisibility(preferences.canSendNotifications() ? View.VISIBLE :  View.GONE);
        loadNotifications();
    }
    private void setupListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull sends a new request; the spinner is hidden right away rather than when
                // the answer arrives.
                loadNotifications();
                refreshLayout.setRefreshing(false);
            }

        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the search icon does not search on this screen; it asks HomeActivity to
                // change page with 18.
                HomeActivity.changePage(18);
            }
        });
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadNotifications();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens SendNotificationDialog through an explicit Intent with startActivity.
                Intent intent =new Intent(context,SendNotificationDialog.class);
                startActivity(intent);
            }
        });
    }
    private void initViews() {
        titleText = getRootView().findViewById(R.id.textViewHeaderTitle);
        emptyText = getRootView().findViewById(R.id.textViewNoItemFound);
        countText = getRootView().findViewById(R.id.textViewNotificationCount);
        searchInput = getRootView().findViewById(R.id.editTextSearch);
        searchIcon = getRootView().findViewById(R.id.imageViewSearch);
        listView = getRootView().findViewById(R.id.myListViewNotification);
        refreshLayout = getRootView().findViewById(R.id.swiperefresh);
        addButton = getRootView().findViewById(R.id.imageViewAddNotification);
        context = getActivityContext();
    }

    /**
     * Assigned in initViews; onNotificationsLoaded sets its adapter.
     */
    ListView listView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notification_fragment, container,false);
    }

    /**
     * Sends the language and the user's id. An error only shows the empty text and leaves any rows
     * already on screen.
     */
    void loadNotifications(){
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(LANG_KEY, preferences.getLanguage().equalsIgnoreCase(ARABIC) ? LANG_AR : LANG_EN);
        parameters.put(ACTION_KEY, NOTIFICATIONS_ACTION);
        parameters.put(USER_TOKEN_KEY, preferences.getId());
        String url = API_URL;
        ApiRequester.ApiResponseCallback apiResponseCallback = new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String result) {
                onNotificationsLoaded(result);
            }
            @Override
            public void onError(String message) {
                emptyText.setVisibility(View.VISIBLE);
            }
        };
        cache.postWithHomeRefresh(url, parameters, apiResponseCallback,tag);
    }

    /**
     * Rows are added only when result.error_no is "0", compared without case. Any other response,
     * or one that fails to parse, shows the empty text.
     */
    private void onNotificationsLoaded(String result){
        try {
            // notifications is replaced before parsing. Rows parsed before an exception stay in
            // the field but are not shown, because the catch only shows the empty text.
            notifications = new ArrayList<>();
             JSONObject responseObject = new JSONObject(result);

            if (responseObject.has("result")) {
                 JSONObject resultObject = responseObject.getJSONObject("result");
                 if(resultObject.has("error_no") && resultObject.getString("error_no").equalsIgnoreCase("0")) {
                     if (responseObject.has("data")) {
                         JSONArray dataArray =  responseObject.getJSONArray("data");
                         for (int i = 0; i < dataArray.length(); i++) {
                             JSONObject dataObject = dataArray.getJSONObject(i);
                             NotificationItem notificationItem = new NotificationItem();
                             // Keys go to setters with other names: message to text, id_user to
                             // administrator, dir to direction, tstmp to date, msgtp to type and
                             // dcur to url. Missing keys leave those fields unset.
                             if(dataObject.has("id")) {
                                 notificationItem.setId(dataObject.getString("id"));
                             }
                             if(dataObject.has("message")) {
                                 notificationItem.setText(dataObject.getString("message"));
                             }
                             if(dataObject.has("id_user")) {
                                 notificationItem.setAdministrator(dataObject.getString("id_user"));
                             }
                             if(dataObject.has("lang")) {
                                 notificationItem.setLanguage(dataObject.getString("lang"));
                             }
                             if(dataObject.has("dir")) {
                                 notificationItem.setDirection(dataObject.getString("dir"));
                             }
                             if(dataObject.has("tstmp")) {
                                 notificationItem.setDate(dataObject.getString("tstmp"));
                             }
                             if(dataObject.has("msgtp")) {
                                 notificationItem.setType(dataObject.getString("msgtp"));
                             }
                             if(dataObject.has("dcur")) {
                                 notificationItem.setUrl(dataObject.getString("dcur"));
                             }
                             notifications.add(notificationItem);
                         }
                     }
                 }
            }
            // A new adapter is built only when at least one row was parsed; with zero rows the
            // empty text shows instead.
            if(notifications.size() > 0) {
                adapter = new NotificationListAdapter(getActivityContext(), R.layout.notification_list_row_item, notifications);
                listView.setAdapter(adapter);
                emptyText.setVisibility(View.GONE);
            }
            else
            {
                emptyText.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception x){
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        setupHeader();
        setupListeners();
    }
}
