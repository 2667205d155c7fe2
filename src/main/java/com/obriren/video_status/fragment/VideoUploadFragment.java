/*
 * A fragment that shows the logged-in user's profile counts from the server, collects local videos
 * whose duration can be read, and uploads a chosen video with live progress, cancel and retry.
 * setupViews runs from onCreateView once the views are bound. It wires the click handlers, loads
 * the profile, starts the video scan and registers a local broadcast receiver, which onDestroyView
 * unregisters. The scan fills videoList on a background thread, and a tap on pick copies that list
 * into AppConstants.selectedVideos. uploadVideo reads the path, category and title from
 * AppConstants and is reached through checkInternetThenUpload. The uploadCancelled flag links the
 * cancel dialog to the failure callback.
 */
package com.obriren.video_status.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.androidstudy.networkmanager.Monitor;
import com.androidstudy.networkmanager.Tovuti;
import com.obriren.video_status.GlideHelper;
import com.obriren.video_status.R;
import com.obriren.video_status.activities.SelectVideoActivity;
import com.obriren.video_status.callback.Callback2;
import com.obriren.video_status.model.KeyValue;
import com.obriren.video_status.network.ApiClient;
import com.obriren.video_status.database.MapStore;
import com.obriren.video_status.util.AppConfig;
import com.obriren.video_status.util.AppConstants;
import com.obriren.video_status.util.UiUtils;

import io.github.lizhangqu.coreprogress.ProgressHelper;
import io.github.lizhangqu.coreprogress.ProgressUIListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * {@link VideoUploadFragment} shows the logged user's profile, collects the
 * local videos from storage after asking for permission, lets the user pick
 * one and uploads it.
 */
public class VideoUploadFragment extends Fragment implements Callback2 {

    /**
     * Tag used by every log call in this fragment.
     */
    private static final String LOG_TAG = "VideoUploadFragment";

    @BindView(R.id.rlvGlobalProgressbar) RelativeLayout rlvGlobalProgressbar;
    /**
     * Opens the video picker when tapped. It is hidden while an upload writes and shown again on
     * finish, on cancel, or after a failure caused by cancelling.
     */
    @BindView(R.id.txtPickUpload) TextView txtPickUpload;

    /**
     * Row that shows the running upload. It appears when the body starts writing and is hidden on
     * finish or cancel.
     */
    @BindView(R.id.llVideoUploadCell) LinearLayout llVideoUploadCell;
    @BindView(R.id.imgVideoImage) ImageView imgVideoImage;
    @BindView(R.id.txtVideoName) TextView txtVideoName;
    @BindView(R.id.txtCategoryName) TextView txtCategoryName;
    /**
     * Shows the byte count at start, then the percentage while writing, then the name of the last
     * callback that ran.
     */
    @BindView(R.id.txtResult) TextView txtResult;
    /**
     * Set from percent times 100, so with the default maximum it moves from 0 to 100.
     */
    @BindView(R.id.uploadProgress) ProgressBar uploadProgress;
    @BindView(R.id.txtUploadInfo) TextView txtUploadInfo;
    /**
     * Cancel control for the running upload; the upload is cancelled only after the user confirms
     * in a dialog.
     */
    @BindView(R.id.imgCancel) ImageView imgCancel;
    /**
     * Shown after a failure the user did not cause. A tap reruns the network check and the upload
     * with the same AppConstants values.
     */
    @BindView(R.id.txtRetry) TextView txtRetry;
    /**
     * Call of the latest upload, or null until uploadVideo has run once. Each upload replaces it.
     */
    Call uploadCall;
    /**
     * Pull-to-refresh container whose gesture reloads the profile.
     */
    @BindView(R.id.swipeContainer) SwipeRefreshLayout swipeContainer;
    @BindView(R.id.txtProfileBio) TextView txtProfileBio;
    @BindView(R.id.txtViewsCount) TextView txtViewsCount;
    @BindView(R.id.txtFollowersCount) TextView txtFollowersCount;
    @BindView(R.id.txtFollowingCount) TextView txtFollowingCount;
    @BindView(R.id.imgProfilePhoto) ImageView imgProfilePhoto;
    @BindView(R.id.txtUserNameMain) TextView txtUserName;
    @BindView(R.id.txtDisplayNameMain) TextView txtDisplayName;
    @BindView(R.id.txtVideoCount) TextView txtVideoCount;
    @BindView(R.id.llFollowing) LinearLayout llFollowing;
    @BindView(R.id.llFollowers) LinearLayout llFollowers;
    /**
     * Paths from the latest media store query. They are replaced on each load and read by the scan
     * thread.
     */
    String videoPaths[];
    /**
     * Pairs of path and duration string. It is null until storage permission is granted. It fills
     * in the background, so a pick tap before the scan ends copies only the entries found so far.
     */
    List<KeyValue> videoList;
    /**
     * Inflated layout, also returned by onCreateView.
     */
    public View rootView;
    /**
     * Set by the cancel dialog and reset at the start of each upload. onFailure uses it to tell a
     * user cancel from a real failure.
     */
    boolean uploadCancelled = false;

    /** Returns the duration of the video in milliseconds, or null if it cannot be read. */
    public static String getVideoDuration(File file) {
        // The retriever is created outside the try so that finally can release it on every path.
        // The stream is closed by try-with-resources.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try (FileInputStream inputStream = new FileInputStream(file.getAbsolutePath())) {
            // The source is the descriptor of the open stream, which stays open until the block
            // exits, after extractMetadata has read it.
            mediaMetadataRetriever.setDataSource(inputStream.getFD());
            // The value is a decimal string of milliseconds, such as "15320" for a clip of about
            // 15.3 seconds, or null when the file has no such key.
            String time = mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            // The finally block runs before the caller gets this value, so the retriever is
            // already released.
            return time;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            // setDataSource signals an unreadable file with IllegalArgumentException, which this
            // branch catches. All three catch branches end at the null return below.
            e.printStackTrace();
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached only after an exception. A file that simply lacks the key returns null from the
        // try instead.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the container attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_video_upload, container, false);
        // Binding must come before setupViews, since every listener and call there uses the bound
        // views.
        ButterKnife.bind(this, rootView);

        setupViews();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Queries the external video table for the DATA column and returns each row's value in cursor
     * order. No rows or a null cursor give an empty array; two videos give an array of length 2.
     */
    private String[] getVideoPaths(Context context) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.Video.VideoColumns.DATA };
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

        ArrayList<String> list = new ArrayList<String>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Index 0 is DATA, the only projected column.
                list.add(cursor.getString(0));
            }
            cursor.close();
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Asks for storage write permission on each call. On a grant it replaces the list and starts a
     * new thread to fill it. On a denial it shows a snackbar and keeps the previous list.
     */
    private void loadVideoList() {

        Dexter.withActivity(getActivity())
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {

                            // A new list is created on every call, so a second load never adds to
                            // entries from an earlier one. It is synchronized, as the scan thread
                            // adds to it while a tap on pick may copy it.
                            videoList = Collections.synchronizedList(new ArrayList<KeyValue>());
                            // The query finishes before the thread starts, so the thread reads a
                            // complete array.
                            videoPaths = getVideoPaths(getActivity());

                            // only videos whose duration can be read are kept
                            Thread t = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each iteration reads the duration separately for the log
                                    // line, for the stored value and for the keep check.
                                    for (int i = 0; i < videoPaths.length; i++) {

                                        Log.e(LOG_TAG, "time : path : " + getVideoDuration(new File(videoPaths[i])) + "    :    " + videoPaths[i]);

                                        KeyValue keyValue = new KeyValue();
                                        keyValue.key = videoPaths[i];
                                        keyValue.value = getVideoDuration(new File(videoPaths[i]));

                                        // A file whose read fails, for example a damaged clip,
                                        // gives null here and is dropped.
                                        if (getVideoDuration(new File(videoPaths[i])) != null) {

                                            videoList.add(keyValue);
                                        }
                                    }
                                }
                            });
                            t.start();
                        } else {
                            // The snackbar is anchored to the pick text, which is part of this
                            // fragment's layout.
                            UiUtils.showSnackbar(txtPickUpload, "Permissions are not granted!");
                        }
                    }

                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                             PermissionToken token) {
                        // Continuing without showing a rationale lets the system permission dialog
                        // appear again.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Sends the file at AppConstants.selectedVideoPath as a multipart form, together with the stored user
     * id and the category id and title held in AppConstants. The endpoint is the configured main
     * URL followed by "Upload_Video.php". The call is kept in uploadCall so that the cancel button
     * can abort it.
     */
    private void uploadVideo() {

        // Reset so that a failure of this new call is not taken for the cancel of an earlier one.
        uploadCancelled = false;
        File videoFile = new File(AppConstants.selectedVideoPath);

        // The stored prefix is joined to the script name with no separator, so it must end with a
        // path separator.
        String url = AppConfig.getPreferenceString(getActivity(), AppConfig.MAIN_URL_PREF_KEY) + "Upload_Video.php";

        // A new client is built for each upload.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);

        // The file part is created with a null media type, so that part carries no content type
        // header. The file is read while the body is written, not here.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("video_file", videoFile.getName(),
                        RequestBody.create(null, videoFile))
                .addFormDataPart("user_id", MapStore.getString(getActivity(), "com.obriren.video_status.database.user.id"))
                .addFormDataPart("category_id", AppConstants.selectedCategoryId)
                .addFormDataPart("title", AppConstants.videoTitle)
                .build();

        // The wrapper counts bytes as the multipart body is written and reports them to the
        // listener below.
        RequestBody body = ProgressHelper.withProgress(requestBody, new ProgressUIListener() {

            @Override public void onUIProgressStart(long bytesWritten) {
                super.onUIProgressStart(bytesWritten);
                txtResult.setText(String.valueOf(bytesWritten));
                imgCancel.setVisibility(View.VISIBLE);
                llVideoUploadCell.setVisibility(View.VISIBLE);
                // The upload row and the pick text swap places for the duration of the write.
                txtPickUpload.setVisibility(View.GONE);
            }

            @Override
            public void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed) {

                // The "#" pattern rounds to a whole number, half to even. A percent of 0.4256
                // becomes "43 %".
                DecimalFormat df = new DecimalFormat("#");
                txtResult.setText(df.format(percent * 100) + " %");

                Log.e(LOG_TAG, "=============start===============");
                Log.e(LOG_TAG, "numBytes:" + numBytes);
                Log.e(LOG_TAG, "totalBytes:" + totalBytes);
                Log.e(LOG_TAG, "percent:" + percent);
                Log.e(LOG_TAG, "speed:" + speed);
                Log.e(LOG_TAG, "============= end ===============");

                // The cast truncates, so the bar can lag the text by one. With 0.4256 the bar
                // shows 42 while the text shows 43.
                uploadProgress.setProgress((int) (percent * 100));
                txtUploadInfo.setText(df.format(percent * 100) + " %");
            }

            @Override
            public void onUIProgressFinish() {
                super.onUIProgressFinish();
                txtResult.setText("onUIProgressFinish");
                llVideoUploadCell.setVisibility(View.GONE);
                txtPickUpload.setVisibility(View.VISIBLE);
                txtRetry.setVisibility(View.GONE);
                UiUtils.showSnackbar(txtVideoCount, "Video Upload Successfully.");
                Log.e(LOG_TAG, "onUIProgressFinish:");
            }
        });

        Request request = requestBuilder.post(body).build();
        // Kept in the field so that the cancel dialog can reach it. enqueue returns at once and
        // reports on another thread.
        uploadCall = okHttpClient.newCall(request);
        uploadCall.enqueue(new okhttp3.Callback() {
            // Both callbacks run on an OkHttp thread: the views are changed on the main thread,
            // and not at all once the fragment is detached.
            @Override
            public void onFailure(Call call, final IOException exception) {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txtResult.setText("onFailure");
                        try {

                            // A cancel sends the user back to the pick text with no message. Any
                            // other failure offers retry and a snackbar.
                            if (uploadCancelled) {
                                txtRetry.setVisibility(View.GONE);
                                txtPickUpload.setVisibility(View.VISIBLE);
                            } else {
                                txtPickUpload.setVisibility(View.GONE);
                                txtRetry.setVisibility(View.VISIBLE);
                                UiUtils.showSnackbar(txtRetry, "Upload Failed! ");
                            }
                            imgCancel.setVisibility(View.GONE);
                            Log.e(LOG_TAG, "=============onFailure===============");
                            exception.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The profile is reloaded after a failure as well, using the activity
                        // captured above.
                        checkInternetThenLoadProfile(activity);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it, so the body is not available after
                // this line.
                Log.e(LOG_TAG, "=============onResponse===============   : " + response.body().string());
                // An error status is a failed upload.
                if (!response.isSuccessful()) {
                    // Routing through onFailure gives an error status the same retry UI as a
                    // network error. A status of 500 arrives there as "HTTP 500".
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txtResult.setText("onResponse");
                        txtUploadInfo.setVisibility(View.VISIBLE);
                        txtRetry.setVisibility(View.GONE);

                        // Goes to receivers registered with the local manager for this action. The
                        // receiver in this class filters a different action, so it does not get
                        // this broadcast.
                        Intent intent = new Intent("com.obriren.video_status.fragment.update.profile.video.fragment");
                        intent.putExtra(AppConstants.VIDEO_ID, "");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                        checkInternetThenLoadProfile(activity);
                    }
                });
            }
        });
    }

    /**
     * Listens on the upload action. It logs the AppConstants upload fields and reloads the profile
     * only when the "update" extra equals "update_profile". Any other broadcast on this action is
     * only logged.
     */
    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action != null) {
                if (action.equals("com.obriren.video_status.fragment.upload.video.fragment")) {

                    Log.e(LOG_TAG, "VIDEO PATH           : " + AppConstants.selectedVideoPath);
                    Log.e(LOG_TAG, "VIDEO_CATEGORY_ID    : " + AppConstants.selectedCategoryId);
                    Log.e(LOG_TAG, "VIDEO_CATEGORY_NAME  : " + AppConstants.selectedCategoryName);
                    Log.e(LOG_TAG, "VIDEO_TITLE          : " + AppConstants.videoTitle);
                    // getStringExtra returns null when the extra is absent, so it is checked
                    // before equals is called.
                    if (intent.getStringExtra("update") != null) {
                        Log.e(LOG_TAG, "update_profile" + intent.getStringExtra("update"));

                        if (intent.getStringExtra("update").equals("update_profile")) {
                            Log.e(LOG_TAG, "update_profile" + intent.getStringExtra("update"));
                            checkInternetThenLoadProfile(getActivity());
                        }
                    }
                }
            }
        }
    };

    /**
     * Registers the receiver, wires the pick, retry, cancel and refresh handlers, loads the
     * profile when logged in, then starts the scan. It is called once per view creation.
     */
    private void setupViews() {

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter("com.obriren.video_status.fragment.upload.video.fragment");
        // Registered per view and unregistered in onDestroyView, so the receiver is active only
        // while the view exists.
        localBroadcastManager.registerReceiver(uploadReceiver, intentFilter);

        txtPickUpload.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                // Permission is checked again on every tap, because it may have been revoked since
                // the scan.
                Dexter.withActivity(getActivity())
                        .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.areAllPermissionsGranted()) {
                                    Intent intent = new Intent(getActivity(), SelectVideoActivity.class);
                                    // Clearing first means the shared list holds only this scan's
                                    // entries when the activity starts.
                                    AppConstants.selectedVideos.clear();
                                    AppConstants.selectedVideos.addAll(videoList);
                                    startActivity(intent);
                                } else {
                                    UiUtils.showSnackbar(txtPickUpload, "Permissions are not granted!");
                                }
                            }

                            @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                                     PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        }).check();
            }
        });

        txtRetry.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Uses the path, category and title still set in AppConstants from the previous
                // attempt.
                checkInternetThenUpload(getActivity());
            }
        });

        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setMessage(R.string.error_delete_upload);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        Log.d(LOG_TAG, "onClick");
                        // The flag must be set before cancel(), because a cancelled enqueued call
                        // reports through onFailure with an IOException, and onFailure reads the
                        // flag there.
                        uploadCancelled = true;
                        llVideoUploadCell.setVisibility(View.GONE);
                        txtPickUpload.setVisibility(View.VISIBLE);
                        txtRetry.setVisibility(View.GONE);
                        uploadCall.cancel();
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        // The profile is requested only when the stored login flag is set.
        if (MapStore.getBoolean(getActivity(), "is_login")) {
            checkInternetThenLoadProfile(getActivity());
        }

        // The scan runs again on each view creation and replaces the earlier list.
        loadVideoList();

        // The connectivity listener only logs its three values.
        Tovuti.from(getActivity()).monitor(new Monitor.ConnectivityListener() {
            @Override public void onConnectivityChanged(int connectionType, boolean isConnected, boolean isFast) {
                Log.e(LOG_TAG, "connectionType : " + connectionType);
                Log.e(LOG_TAG, "connectionType : " + isConnected);
                Log.e(LOG_TAG, "connectionType : " + isFast);
            }
        });

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // The spinner is cleared in the profile response, or at once if the user is not
                // logged in.
                swipeContainer.setRefreshing(true);
                if (MapStore.getBoolean(getActivity(), "is_login")) {
                    checkInternetThenLoadProfile(getActivity());
                } else {
                    swipeContainer.setRefreshing(false);
                }
            }
        });
    }


    /**
     * When offline it shows a non-cancelable dialog. Retry checks again and either shows a fresh
     * dialog or uploads. Cancel finishes the host, so context must be an Activity.
     */
    private void checkInternetThenUpload(Context context) {

        if (!UiUtils.isNetworkConnected(context, false)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    Log.d(LOG_TAG, "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        // A new dialog is created from the same builder because pressing a button
                        // has already dismissed the previous one.
                        builder.create().show();
                    } else {
                        uploadVideo();
                    }
                }
            });

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity) context).finish();
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            uploadVideo();
        }
    }

    /**
     * Same check-and-retry flow as checkInternetThenUpload, ending in loadUserProfile. Cancel
     * finishes the host activity.
     */
    private void checkInternetThenLoadProfile(Context context) {

        if (!UiUtils.isNetworkConnected(context, false)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    Log.d(LOG_TAG, "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        builder.create().show();
                    } else {
                        loadUserProfile();
                    }
                }
            });

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity) context).finish();
                    dialog.dismiss();
                }
            });

            builder.create().show();
        } else {

            loadUserProfile();
        }
    }

    /**
     * Method {@link VideoUploadFragment#loadUserProfile()} responsible to get Logged user info.
     **/

    private void loadUserProfile() {
        Log.e(LOG_TAG, "getUserProfile");
        try {
            JSONObject param = new JSONObject();
            param.put("user_id", MapStore.getString(getActivity(), "com.obriren.video_status.database.user.id"));

            // The client is built with the application context taken from the SDK.
            ApiClient client = new ApiClient(FacebookSdk.getApplicationContext());

            String mainApiUrl =
                    AppConfig.getPreferenceString(getActivity(), AppConfig.MAIN_URL_PREF_KEY) + "GetProfile.php";

            client.sendRequest(mainApiUrl, param.toString(), new ApiClient.ResponseListener() {
                @Override public void onResponse(String response) {
                    Log.e(LOG_TAG, "response = " + response);
                    // The spinner is cleared before parsing, so an error response or a bad body
                    // still stops it.
                    swipeContainer.setRefreshing(false);
                    try {
                        if (ApiClient.handleErrorResponse(FacebookSdk.getApplicationContext(), response, false)) {
                            return;
                        }
                        // Each field is read with getString, which throws when a key is missing.
                        // The catch then skips every view that comes after that key.
                        JSONObject data = ApiClient.parseData(response);

                        GlideHelper.with(getActivity()).load(data.getString("profile_img"))
                                .placeholder(R.drawable.smiling)
                                .error(R.drawable.smiling)
                                .into(imgProfilePhoto);

                        // An empty or null bio hides its view, but the text is still set below.
                        if (UiUtils.isNullOrEmpty(data.getString("bio"))) {
                            txtProfileBio.setVisibility(View.GONE);
                        } else {
                            txtProfileBio.setVisibility(View.VISIBLE);
                        }

                        txtProfileBio.setText(data.getString("bio"));
                        // The username is shown with an "@" prefix, so "abc" becomes "@abc".
                        txtUserName.setText("@" + data.getString("username"));
                        txtDisplayName.setText(data.getString("name"));
                        txtVideoCount.setText(data.getString("total_video"));
                        txtViewsCount.setText(data.getString("total_view"));
                        txtFollowersCount.setText(data.getString("follower"));
                        txtFollowingCount.setText(data.getString("following"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Nothing happens when the request starts.
                @Override public void onStart() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {

        Log.e(LOG_TAG, "update");
    }

    @Override public void onDestroyView() {
        // Matches the registration in setupViews, so a later view creation can register the
        // receiver again.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uploadReceiver);
        super.onDestroyView();
    }

    @Override public void onResume() {
        // Logs the shared login flag on each resume.
        Log.e(LOG_TAG, "onResume" + AppConstants.loginFlag);
        super.onResume();
    }
}
