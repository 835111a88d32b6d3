/*
 * Sends POST requests whose parameters come from a caller's map through the application's Volley
 * queue, and routes each reply to an ApiResponseCallback. The four entry points differ in the
 * loading indicator they drive, in their timeout, and in whether a server error also reaches
 * onError. postWithDialog uses the static LoadingDialog built by the constructor,
 * postWithHomeRefresh and postWithHomeReload drive HomeActivity's two static indicators, and
 * postSilently shows none. Replies are classified the same way everywhere: a JSON result carrying
 * error_no means success for "0" and a server error otherwise, and a non-JSON body or a parse
 * failure means an error. Error dialogs are started for result with request code 4, which needs an
 * Activity context.
 */
package com.lornevia.lornevia.public_package.cache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lornevia.lornevia.R;
import com.lornevia.lornevia.dialog.LoadingDialog;
import com.lornevia.lornevia.dialog.result.ErrorDialog;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.public_package.MyApplication;
import com.lornevia.lornevia.public_package.c.NetworkChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ApiRequester {

    /**
     * Shared by every instance: each constructor dismisses the previous dialog and replaces it, so
     * the listeners of an earlier postWithDialog dismiss whichever dialog was created last.
     */
    public static LoadingDialog progressDialog;
    public static String lastResponse = "";
    public boolean isLoading = false;
    /**
     * Used for toasts, string resources and ErrorDialog; the response paths cast it to Activity to
     * call startActivityForResult.
     */
    Context context;

    /**
     * Dismisses any dialog left by another instance before building a fresh one. The title feature
     * is requested before the dialog is first shown, since Android accepts requestWindowFeature
     * only before the content is set.
     */
    public ApiRequester(Context context) {
        this.context = context;
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = new LoadingDialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    }


    /**
     * Queues one POST and covers the screen with the shared LoadingDialog until the response or
     * error listener dismisses it; the timeout is 150 seconds.
     */
    public void postWithDialog(final String url, final HashMap<String, String> params, final ApiResponseCallback callback, String tag) {

        // Only spaces are escaped: "a b" becomes "a%20b", and other reserved characters are sent
        // as written.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url.replaceAll(" ",
                "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed before any parsing, so the dialog goes away on every path,
                            // the catch block included.
                            progressDialog.dismiss();
                            // A JSON body whose result.error_no is "0" goes to onSuccess. A
                            // non-zero error_no goes to onError("") and opens ErrorDialog with
                            // result.error. JSON without result or error_no reaches neither
                            // callback. A non-JSON body goes to onError(""), with a toast when the
                            // device is offline.
                            Object json = new JSONTokener(response).nextValue();
                            // nextValue reads only the first token. A body of {"a":1} gives a
                            // JSONObject, an unquoted word or a number falls to the else branch,
                            // and an empty body throws and reaches the catch.
                            if (json instanceof JSONObject || json instanceof JSONArray) {
                                // A top-level array passes the check above but fails here, so its
                                // JSONException lands in the catch and onError("") runs.
                                JSONObject responseObject = new JSONObject(response);
                                if (responseObject.has(ApiConstants.RESULT_KEY)) {
                                    JSONObject resultObject = responseObject.getJSONObject(ApiConstants.RESULT_KEY);
                                    if (resultObject.has(ApiConstants.ERROR_NO_KEY)) {
                                        // getString turns a number into text, so "error_no": 0 and
                                        // "error_no": "0" both count as success, while "00" does
                                        // not.
                                        if (resultObject.getString(ApiConstants.ERROR_NO_KEY).equalsIgnoreCase("0")) {
                                            callback.onSuccess(response);
                                        } else {
                                            // onError runs before the dialog opens. If context is
                                            // not an Activity, or result has no "error" field, the
                                            // exception that follows is caught and onError("")
                                            // runs a second time.
                                            callback.onError("");
                                            Intent intent = new Intent(context, ErrorDialog.class);
                                            intent.putExtra("text", resultObject.getString(ApiConstants.ERROR_KEY));
                                            ((Activity) context).startActivityForResult(intent, 4);
                                        }
                                    }
                                }
                            } else {
                                if (!NetworkChecker.isConnected(context)) {
                                    Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                                    callback.onError("");
                                } else {
                                    callback.onError("");
                                }
                            }
                        } catch (Exception e) {
                            // Any exception thrown inside the listener, including one from
                            // callback.onSuccess itself, becomes onError("").
                            callback.onError("");
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        callback.onError(error.getMessage());
                        // These four Volley error kinds show only the connection toast. Any other
                        // kind, such as ServerError or ParseError, opens ErrorDialog with the
                        // Volley message.
                        if (error instanceof NetworkError || error instanceof NoConnectionError || error instanceof TimeoutError || error instanceof AuthFailureError) {
                            Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                        } else {
                            // The Activity cast is tried first; if it fails, the dialog starts
                            // with plain startActivity and no result comes back.
                            try {
                                Intent intent = new Intent(context, ErrorDialog.class);
                                intent.putExtra("text", error.getMessage());
                                ((Activity) context).startActivityForResult(intent, 4);
                            } catch (Exception e) {
                                Intent intent = new Intent(context, ErrorDialog.class);
                                intent.putExtra("text", error.getMessage());
                                context.startActivity(intent);
                            }
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // The caller's own map is returned, so Volley reads its entries when it builds the
                // body; changes made to the map after queueing but before sending go out with the
                // request.
                return params;
            }
        };
        // 150000 ms with zero retries gives a single attempt of up to 150 seconds; with no retry,
        // the backoff multiplier never applies.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                150000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Logs the unescaped URL at error level under an empty tag.
        Log.e("", "" + url);
        MyApplication.getInstance().

                addToRequestQueue(stringRequest, tag);

        // Shown after the request is queued. The two lines below make it non-cancelable, so back
        // presses and outside touches cannot close it and only the listeners dismiss it.
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }


    /**
     * Same flow as postWithDialog, but the indicator is HomeActivity's static loading view, shown
     * after queueing and hidden first in both listeners, and the timeout is 15 seconds.
     */
    public void postWithHomeRefresh(final String url, final HashMap<String, String> params, final ApiResponseCallback callback, String tag) {

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url.replaceAll(" ",
                "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // hideLoading runs inside the try, so an exception from it also ends
                            // in onError("").
                            HomeActivity.hideLoading();
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject || json instanceof JSONArray) {
                                JSONObject responseObject = new JSONObject(response);
                                if (responseObject.has(ApiConstants.RESULT_KEY)) {
                                    JSONObject resultObject = responseObject.getJSONObject(ApiConstants.RESULT_KEY);
                                    if (resultObject.has(ApiConstants.ERROR_NO_KEY)) {
                                        if (resultObject.getString(ApiConstants.ERROR_NO_KEY).equalsIgnoreCase("0"))
                                            callback.onSuccess(response);
                                        else {
                                            // As in postWithDialog, onError runs before the
                                            // dialog, and a failure to open it causes a second
                                            // onError("") from the catch.
                                            callback.onError("");
                                            Intent intent = new Intent(context, ErrorDialog.class);
                                            intent.putExtra("text", resultObject.getString(ApiConstants.ERROR_KEY));
                                            ((Activity) context).startActivityForResult(intent, 4);
                                        }
                                    }
                                }
                            } else {
                                if (!NetworkChecker.isConnected(context)) {
                                    Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                                    callback.onError("");
                                } else {
                                    callback.onError("");
                                }
                            }
                        } catch (Exception e) {
                            callback.onError("");
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HomeActivity.hideLoading();
                        callback.onError(error.getMessage());
                        if (error instanceof NetworkError || error instanceof NoConnectionError || error instanceof TimeoutError || error instanceof AuthFailureError) {
                            Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                Intent intent = new Intent(context, ErrorDialog.class);
                                intent.putExtra("text", error.getMessage());
                                ((Activity) context).startActivityForResult(intent, 4);
                            } catch (Exception e) {
                                Intent intent = new Intent(context, ErrorDialog.class);
                                intent.putExtra("text", error.getMessage());
                                context.startActivity(intent);
                            }

                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // 15000 ms and no retries: one attempt of up to 15 seconds, a tenth of postWithDialog's
        // limit.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Log.e("", "" + url);
        MyApplication.getInstance().

                addToRequestQueue(stringRequest, tag);

        HomeActivity.showLoading();
    }


    /**
     * Drives HomeActivity's slide indicator instead. Unlike the two methods above, a non-zero
     * error_no opens ErrorDialog without calling onError, so the caller hears nothing back in that
     * case.
     */
    public void postWithHomeReload(final String url, final HashMap<String, String> params, final ApiResponseCallback callback, String tag) {

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url.replaceAll(" ",
                "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            HomeActivity.hideSlideLoading();
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject || json instanceof JSONArray) {
                                JSONObject responseObject = new JSONObject(response);
                                if (responseObject.has(ApiConstants.RESULT_KEY)) {
                                    JSONObject resultObject = responseObject.getJSONObject(ApiConstants.RESULT_KEY);
                                    if (resultObject.has(ApiConstants.ERROR_NO_KEY)) {
                                        if (resultObject.getString(ApiConstants.ERROR_NO_KEY).equalsIgnoreCase("0"))
                                            callback.onSuccess(response);
                                        else {
                                            // The server's error text reaches only the dialog
                                            // here. If the dialog cannot start, the catch still
                                            // calls onError("").
                                            Intent intent = new Intent(context, ErrorDialog.class);
                                            intent.putExtra("text", resultObject.getString(ApiConstants.ERROR_KEY));
                                            ((Activity) context).startActivityForResult(intent, 4);
                                        }
                                    }
                                }
                            } else {
                                if (!NetworkChecker.isConnected(context)) {
                                    Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                                    callback.onError("");
                                } else {
                                    callback.onError("");
                                }
                            }
                        } catch (Exception e) {
                            callback.onError("");
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HomeActivity.hideSlideLoading();
                        callback.onError(error.getMessage());
                        if (error instanceof NetworkError || error instanceof NoConnectionError || error instanceof TimeoutError || error instanceof AuthFailureError) {
                            Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                Intent intent = new Intent(context, ErrorDialog.class);
                                intent.putExtra("text", error.getMessage());
                                ((Activity) context).startActivityForResult(intent, 4);
                            } catch (Exception e) {
                                Intent intent = new Intent(context, ErrorDialog.class);
                                intent.putExtra("text", error.getMessage());
                                context.startActivity(intent);
                            }
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Log.e("", "" + url);
        MyApplication.getInstance().

                addToRequestQueue(stringRequest, tag);
        HomeActivity.showSlideLoading();
    }

    /**
     * Touches no loading indicator. The toast and ErrorDialog still appear on failure, and a
     * non-zero error_no reaches only the dialog, as in postWithHomeReload.
     */
    public void postSilently(final String url, final HashMap<String, String> params, final ApiResponseCallback callback, String tag) {

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url.replaceAll(" ",
                "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Object json = new JSONTokener(response).nextValue();
                            if (json instanceof JSONObject || json instanceof JSONArray) {
                                JSONObject responseObject = new JSONObject(response);
                                if (responseObject.has(ApiConstants.RESULT_KEY)) {
                                    JSONObject resultObject = responseObject.getJSONObject(ApiConstants.RESULT_KEY);
                                    if (resultObject.has(ApiConstants.ERROR_NO_KEY)) {
                                        if (resultObject.getString(ApiConstants.ERROR_NO_KEY).equalsIgnoreCase("0"))
                                            callback.onSuccess(response);
                                        else {
                                            Intent intent = new Intent(context, ErrorDialog.class);
                                            intent.putExtra("text", resultObject.getString(ApiConstants.ERROR_KEY));
                                            ((Activity) context).startActivityForResult(intent, 4);
                                        }
                                    }
                                }
                            } else {
                                if (!NetworkChecker.isConnected(context)) {
                                    Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                                    callback.onError("");
                                } else {
                                    callback.onError("");
                                }
                            }
                        } catch (Exception e) {
                            callback.onError("");
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(error.getMessage());
                        if (error instanceof NetworkError || error instanceof NoConnectionError || error instanceof TimeoutError || error instanceof AuthFailureError) {
                            Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                Intent intent = new Intent(context, ErrorDialog.class);
                                intent.putExtra("text", error.getMessage());
                                ((Activity) context).startActivityForResult(intent, 4);
                            } catch (Exception e) {
                                Intent intent = new Intent(context, ErrorDialog.class);
                                intent.putExtra("text", error.getMessage());
                                context.startActivity(intent);
                            }
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // The same 15-second single attempt as the two home variants.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Log.e("", "" + url);
        MyApplication.getInstance().

                addToRequestQueue(stringRequest, tag);
    }

    /**
     * onSuccess receives the raw body, and only when error_no is "0". onError receives "" for
     * parse and server failures, or the network error's message, which may be null.
     */
    public interface ApiResponseCallback {
        void onSuccess(String response);

        void onError(String error);
    }
}
