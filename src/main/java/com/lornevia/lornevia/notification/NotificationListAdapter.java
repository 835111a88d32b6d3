/*
 * Adapts a list of NotificationItem objects into styled rows and lets the user delete their own
 * notifications. getView colours each row by the item's type, splits its text at "<hr>" into a
 * main line and a sub line, and formats its epoch-seconds date. Tapping delete goes through
 * confirmDelete, then deleteNotification posts the id to the server. On success
 * handleDeleteResponse removes the item from the shared list. The context must be an
 * AppCompatActivity, because the success dialog is started through that cast.
 */
package com.lornevia.lornevia.notification;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.dialog.result.SuccessDialog;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.cache.ApiRequester;
import com.lornevia.lornevia.public_package.fonts.FontUtils;
import com.lornevia.lornevia.public_package.format.NumberFormatter;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class NotificationListAdapter extends ArrayAdapter<NotificationItem> {
    /**
     * The same list object given to ArrayAdapter, so removing from it changes what the adapter
     * shows once notifyDataSetChanged runs.
     */
    List<NotificationItem> items;
    Context context;
    String tag = "NotificationListAdapter";
    int layoutResId, mode = 1;
    ApiRequester apiClient;
    private AppPreferences prefs;

    public NotificationListAdapter(Context context, int layoutResourceId, List<NotificationItem> items) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.layoutResId = layoutResourceId;
        this.items = items;
        prefs = new AppPreferences(context);
        apiClient = new ApiRequester(context);

    }

    /**
     * Converts seconds to milliseconds and formats in the device's default time zone, so 0 gives
     * 1970-01-01 in UTC but 1969-12-31 in zones west of it.
     */
    private String formatDate(long seconds) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(seconds * 1000L);
        return DateFormat.format("yyyy-MM-dd", cal).toString();
    }

    /**
     * Removes the item's row only when result.errorNo equals "0"; any other value, a missing
     * key or malformed JSON leaves the list unchanged, with no message.
     */
    private void handleDeleteResponse(String response, NotificationItem item) {
        try {
            JSONObject responseObject = new JSONObject(response);
            if (responseObject.has(ApiConstants.RESULT_KEY)) {
                JSONObject resultObject = responseObject.getJSONObject(ApiConstants.RESULT_KEY);
                if (resultObject.has(ApiConstants.ERROR_NO_KEY)) {
                    String errorNo = resultObject.getString(ApiConstants.ERROR_NO_KEY);
                    if (errorNo.equalsIgnoreCase("0")) {
                        // Request code 4 identifies this dialog's result to the hosting activity;
                        // if context is not an AppCompatActivity the cast below throws and the
                        // catch drops the reply.
                        Intent intent = new Intent(context, SuccessDialog.class);
                        // On success the server's error field, if any, holds the text shown in the
                        // success dialog.
                        intent.putExtra("text", resultObject.optString(ApiConstants.ERROR_KEY));
                        ((AppCompatActivity) context).startActivityForResult(intent, 4);
                        // The row is removed as the item the user confirmed, wherever it is now,
                        // so a list that changed before the reply loses the right row.
                        items.remove(item);
                        // Without this call the ListView keeps showing the removed row until
                        // something else refreshes it.
                        NotificationListAdapter.this.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * The id is read when the request is sent, and the reply removes that same item.
     */
    private void deleteNotification(final NotificationItem item) {
        String notificationId = item.getId();
        HashMap<String, String> params = new HashMap<>();
        // Any saved language other than Arabic is sent as English.
        String lang = prefs.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC)
                ? ApiConstants.LANG_AR : ApiConstants.LANG_EN;
        params.put(ApiConstants.LANGUAGE_KEY, lang);
        params.put(ApiConstants.PLATFORM_KEY, ApiConstants.PLATFORM_ANDROID);
        params.put(ApiConstants.USER_ID_KEY, prefs.getId());
        params.put(ApiConstants.NOTIFICATION_ID_KEY, notificationId);

        String url = ApiConstants.BASE_URL;
        apiClient.postWithHomeRefresh(url, params, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                handleDeleteResponse(response, item);
            }

            // A failed request is ignored, so the row stays and the user gets no message.
            @Override
            public void onError(String error) {

            }
        }, tag);
    }

    /**
     * Only the Yes button sends the delete request; No or dismissing the dialog leaves the item
     * untouched.
     */
    void confirmDelete(final NotificationItem item) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the platform Material alert theme is used; older versions fall
            // back to the default dialog theme.
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setTitle(context.getResources().getString(R.string.delete))
                .setMessage(context.getResources().getString(R.string.are_you_sure_you_want_to_delete_this_notification))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteNotification(item);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final NotificationItem item = getItem(position);

        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        // Rows are recycled. A new row is inflated, its views are cached in a ViewHolder stored as
        // the tag, and the font is applied only then; a reused row reads the cached holder back.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, null);
            holder = new ViewHolder();
            holder.adminLabel = convertView.findViewById(R.id.textViewAdministrator);
            holder.text = convertView.findViewById(R.id.textViewText);
            holder.subText = convertView.findViewById(R.id.textViewText2);
            holder.divider = convertView.findViewById(R.id.view);
            holder.dateText = convertView.findViewById(R.id.textViewDate);
            holder.container = convertView.findViewById(R.id.linearLayoutNotification);
            holder.deleteButton = convertView.findViewById(R.id.imageViewDelete);

            FontUtils.applyFont(context, holder.adminLabel);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Direction is set in both branches because a recycled row keeps whatever the previous
        // item set; before API 17 this step is skipped. Only "rtl", in any case, selects
        // right-to-left.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (item.getDirection().equalsIgnoreCase("rtl")) {
                holder.container.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
            }
            else {
                holder.container.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);
            }
        }
        // Types are matched ignoring case, so "Warning" gets orange. An unknown or empty type
        // falls through to the red text and green background set here.
        int color = context.getResources().getColor(R.color.colorRed);
        int background = R.drawable.notification_green_background_with_corner;
        if (item.getType().equalsIgnoreCase("danger")) {
            color = context.getResources().getColor(R.color.colorRed);
            background = R.drawable.notification_red_background_with_corner;

        } else if (item.getType().equalsIgnoreCase("success")) {
            color = context.getResources().getColor(R.color.colorGreen);
            background = R.drawable.notification_green_background_with_corner;

        } else if (item.getType().equalsIgnoreCase("warning")) {
            color = context.getResources().getColor(R.color.orangeDarkColor);
            background = R.drawable.notification_orange_background_with_corner;

        } else if (item.getType().equalsIgnoreCase("info")) {
            color = context.getResources().getColor(R.color.colorBlueDark);
            background = R.drawable.notification_blue_background_with_corner;

        }
        // Colour, background and visibility are set on every call for the same recycling reason.
        holder.container.setBackgroundResource(background);
        holder.text.setTextColor(color);
        holder.subText.setTextColor(color);
        holder.divider.setBackgroundColor(color);
        // Any value other than "0", including the default empty string, shows the delete button.
        if (item.getAdministrator().equalsIgnoreCase("0")) {
            holder.adminLabel.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.adminLabel.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
        // Example: "A<hr>B" shows A and B with the divider; "A<hr>B<hr>C" drops C; "A<hr>" splits
        // to just "A" because trailing empty parts are removed, so the sub line is hidden.
        String[] content = item.getText().split("<hr>");
        if (content.length > 1) {
            holder.text.setText(content[0]);
            holder.subText.setText(content[1]);
            holder.subText.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.text.setText(content[0]);
            holder.subText.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }
        // The date must hold whole seconds: Long.parseLong throws on the default empty string or
        // on any non-digit text.
        holder.dateText.setText(NumberFormatter.formatDate(context, formatDate(Long.parseLong(item.getDate())), "yyyy-MM-dd"));
        // The listener is replaced on each bind so a recycled row deletes its current item, not
        // the one it showed before.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(item);
            }
        });
        return convertView;
    }

    /**
     * Holds one row's views so findViewById runs only when the row is first inflated.
     */
    private class ViewHolder {
        TextView text, subText, dateText, adminLabel;
        View divider;
        LinearLayout container;
        ImageView deleteButton;
    }
}
