/*
 * Sends HTTP requests through OkHttp and hands the response body back to a ResponseListener on the
 * main thread. sendRequest posts a JSON string and sendRequestWithBody posts a prebuilt
 * RequestBody; a null body makes either one a plain GET. onStart runs at once on the caller's
 * thread, and onResponse runs later through a Handler on the context's main looper. onResponse
 * gets null for a network failure, a non-2xx status or an exception while building the call. The
 * static helpers read the server's JSON envelope: a "success" flag, a "message" string and a
 * "data" object.
 */
package com.obriren.video_status.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.obriren.video_status.R;
import com.obriren.video_status.util.UiUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ApiClient {

    private static final String TAG = "a";
    /**
     * Content type set on the string bodies built by sendRequest.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Both send methods read this flag to decide whether to create a progress dialog, and
     * deliverResponse reads it to decide whether to dismiss one.
     */
    public  boolean isLoading() {
        return loading; }

    private boolean loading; //true = progress bar, false = no progress bar

    private Context context;

    /**
     * A single field, so each loading request replaces the previous dialog and only the latest one
     * can be dismissed by deliverResponse.
     */
    private ProgressDialog progressDialog;
    /**
     * Tied to the context's main looper in the constructor, so every posted Runnable, and with it
     * every onResponse, runs on the UI thread.
     */
    private Handler handler;
    /**
     * Holds the listener set by the latest send call; only onStart is called through it, because
     * responses use the listener captured by each request.
     */
    private ResponseListener listener;
    public ApiClient(Context context) {
        this.context = context;
        this.handler = new Handler(context.getMainLooper());
    }

    /**
     * Returns the "data" object of the envelope, or null when the text is null, is not JSON, or
     * has no "data" object, since any exception is caught and the initial null is kept.
     */
    public static JSONObject parseData(String response) {
        JSONObject data = null;
        try {
            JSONObject json = new JSONObject(response);
            data = json.getJSONObject("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns true for a null or empty response, or for a JSON object whose "success" is false.
     * For example, {"success":false,"message":"x"} returns true and shows "x" when showAlertMsg is
     * set. {"success":true}, a JSON array, or an object with no "success" returns false. Text that
     * fails to parse also returns false, because the exception is caught before error is set.
     */
    public static boolean handleErrorResponse(Context context, String response, boolean showAlertMsg) {
        boolean error = false;
        try {
            if (response == null || response.isEmpty()) {
                error = true;
                if (showAlertMsg) {
                    try {
                        UiUtils.showAlertDialog(context, null, context.getString(R.string.error_internet_check));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } else {
                // nextValue accepts arrays and plain values without throwing, and only an object
                // is checked further.
                Object json = new JSONTokener(response).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) json;
                    if (jsonObject.has("success") && !(jsonObject.getBoolean("success"))) {
                        if (showAlertMsg) {
                            // error is set only after this call, so a missing "message" key throws
                            // here and the method returns false.
                            UiUtils.showAlertDialog(context, null, jsonObject.getString("message"));
                        }
                        error = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return error;
    }

    /**
     * The dialog is dismissed only after the listener has handled the response, and only when a
     * listener exists. With no listener the response is only logged.
     */
    private void deliverResponse(final String response, final ResponseListener listener) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onResponse(response);
                        if (isLoading() && progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } else {
                        Log.d(TAG, "response = " + response);
                    }
                }
            });
        }
    }

    public void sendRequest(final String url, final String jsonParams, ResponseListener responseListener) {
        // Each response goes to the listener of its own request, even when a later request on
        // this client has set another one.
        listener = responseListener;
        // The dialog is created and shown on the calling thread, before the request is queued.
        if (isLoading()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("loading ..");
            progressDialog.show();
        }

        if (listener != null) {
            // onStart runs synchronously, before the request is built or sent.
            listener.onStart();
        }

        Log.e(TAG, "url = " + url);
        Log.e(TAG, "jsonParam = " + jsonParams);

        try {
            // Each call builds its own client, so no connection pool or settings are shared
            // between requests.
            OkHttpClient client = new OkHttpClient();
            Request.Builder requestBuilder;

            // With no parameters the builder keeps its default method, so the request goes out as
            // a GET with no body.
            if (jsonParams != null) {
                RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsonParams);
                requestBuilder = new Request.Builder()
                        .url(url)
                        .post(body);
            } else {
                requestBuilder = new Request.Builder()
                        .url(url);
            }

            // enqueue runs these callbacks on an OkHttp background thread, which is why results go
            // through deliverResponse rather than straight to the listener.
            client.newCall(requestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The IOException is dropped, so the listener cannot tell a network failure
                    // from a non-2xx reply; both arrive as null.
                    deliverResponse(null, responseListener);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String resString = null;
                    // Non-2xx bodies are dropped and reported as null, so server error payloads
                    // never reach the listener; the response is closed either way.
                    if (response.isSuccessful()) {
                        resString = response.body().string();
                    }
                    response.close();
                    deliverResponse(resString, responseListener);
                }
            });

        } catch (Exception e) {
            // Reached when building the request throws, for example when url() rejects a malformed
            // address; the listener then gets null like any other failure.
            e.printStackTrace();
            deliverResponse(null, responseListener);
        }
    }

    /**
     * Follows the same flow as sendRequest, but the caller supplies a ready RequestBody, such as a
     * multipart form, instead of a JSON string.
     */
    public void sendRequestWithBody(final String url, final RequestBody body, ResponseListener responseListener) {
        listener = responseListener;
        if (isLoading()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("loading ..");
            progressDialog.show();
        }

        if (listener != null) {
            listener.onStart();
        }

        Log.e(TAG, "url = " + url);
        // Logs the body object's toString rather than its content.
        Log.e(TAG, "jsonParam = " + body);

        try {
            OkHttpClient client = new OkHttpClient();
            Request.Builder requestBuilder;

            if (body != null) {
                requestBuilder = new Request.Builder()
                        .url(url)
                        .post(body);
            } else {
                requestBuilder = new Request.Builder()
                        .url(url);
            }

            client.newCall(requestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliverResponse(null, responseListener);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String resString = null;
                    if (response.isSuccessful()) {
                        resString = response.body().string();
                    }
                    response.close();
                    deliverResponse(resString, responseListener);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            deliverResponse(null, responseListener);
        }
    }

    /**
     * onStart is called on the caller's thread before sending. onResponse is called on the main
     * thread with the body text or with null.
     */
    public interface ResponseListener {
        void onStart();
        void onResponse(String response);
    }
}
