/*
 * Lists user profiles with avatar, handle, name and a follow button, and sends follow changes to
 * the server. Tapping a row stores that user's id in AppConstants.profileUserId and opens
 * RanDumUserFeedActivity. The follow button goes through updateFollowStatus, which checks
 * connectivity and then either sends at once or offers a retry dialog, and then through
 * sendFollowRequest, which posts JSON to FollowData.php and sets the label from the reply. The
 * row's UserProfile is updated locally when the change is made, so a later rebind shows the new
 * state.
 */
package com.obriren.video_status.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.video_status.GlideHelper;
import com.obriren.video_status.R;
import com.obriren.video_status.activities.RanDumUserFeedActivity;
import com.obriren.video_status.database.MapStore;
import com.obriren.video_status.model.UserProfile;
import com.obriren.video_status.network.ApiClient;
import com.obriren.video_status.util.AppConfig;
import com.obriren.video_status.util.AppConstants;
import com.obriren.video_status.util.UiUtils;

import java.util.List;

import org.json.JSONObject;

public class FollowListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "FollowListAdapter";
    private final int TYPE_MAIN = 0;
    private final int TYPE_PROGRESS = 1;

    private Context context;
    /**
     * Mixed list: UserProfile entries render as user rows, null entries as the loading row.
     */
    private List<Object> items;

    public FollowListAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    // A null entry stands for the loading row
    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the loading row, so onCreateViewHolder inflates the progress
        // layout for it.
        return (items.get(position) == null ? TYPE_PROGRESS : TYPE_MAIN);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_MAIN) {
            final MainViewHolder mainViewHolder = (MainViewHolder) holder;
            final UserProfile user = (UserProfile) items.get(position);
            mainViewHolder.txtUserName.setText("@" + user.username);
            mainViewHolder.txtName.setText(user.name);
            GlideHelper.with(context)
                    .load(user.profileImg)
                    .placeholder(R.drawable.smiling)
                    .error(R.drawable.smiling)
                    .into(mainViewHolder.imgProfilePhoto);
            // followStatus is a string flag: "1" shows Following, any other value shows Follow.
            if (user.followStatus.equals("1")) {
                mainViewHolder.txtFollow.setText("Following");
            } else {
                mainViewHolder.txtFollow.setText("Follow");
            }

            // The logged-in user cannot follow themselves
            if (user.userId.equals(MapStore.getString(context, "com.obriren.video_status.database.user.id"))) {
                mainViewHolder.txtFollow.setVisibility(View.INVISIBLE);
            } else {
                // Visibility is set back explicitly because a recycled holder may still be
                // INVISIBLE from an earlier row.
                mainViewHolder.txtFollow.setVisibility(View.VISIBLE);
            }

            mainViewHolder.rlUSerCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cell is disabled while the profile id is stored and the activity
                    // started, then enabled again before the handler returns.
                    v.setEnabled(false);
                    // The chosen user is passed through the static AppConstants.profileUserId, not
                    // as an intent extra.
                    AppConstants.profileUserId = user.userId;
                    Intent intent = new Intent(context, RanDumUserFeedActivity.class);
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    v.setEnabled(true);
                }
            });

            mainViewHolder.txtFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button stays disabled until the server answers or the unfollow is
                    // cancelled, which blocks repeated taps.
                    mainViewHolder.txtFollow.setEnabled(false);
                    // Following takes effect at once; unfollowing asks for confirmation first.
                    // Example: status "0" sends "1" and marks the model as followed before any
                    // reply arrives.
                    if (user.followStatus.equals("0")) {
                        updateFollowStatus(context, user.userId, "1" , mainViewHolder.txtFollow);
                        user.followStatus = "1";
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("Are you sure you want to unfollow?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming sends "0" and marks the model unfollowed
                                        // right away; the button is re-enabled only by the later
                                        // response.
                                        updateFollowStatus(context, user.userId, "0" , mainViewHolder.txtFollow);
                                        user.followStatus = "0";
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Cancelling leaves the status as it was and only enables
                                        // the button again.
                                        mainViewHolder.txtFollow.setEnabled(true);
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
            });
        }
    }

    /**
     * Sends the change when the device is online. Otherwise it shows a dialog that cannot be
     * dismissed: Retry checks again and either sends or reopens the dialog, and Cancel finishes
     * the host activity, which requires the context to be an Activity.
     */
    private void updateFollowStatus(final Context context, final String userId, final String followStatus , final TextView txtFollow) {
        if (UiUtils.isNetworkConnected(context, false)) {
            sendFollowRequest(context, userId , followStatus , txtFollow);
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage(R.string.error_internet_check);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "onClick");
                    if (!UiUtils.isNetworkConnected(context, false)) {
                        // If the device is still offline, a fresh dialog is built from the same
                        // builder, so the user can retry as often as needed.
                        AlertDialog offlineDialog = builder.create();
                        offlineDialog.show();
                    } else {
                        sendFollowRequest(context, userId , followStatus , txtFollow);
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
            AlertDialog offlineDialog = builder.create();
            offlineDialog.show();
        }
    }

    /**
     * Builds the request from the logged-in user id, the target id and the wanted status, e.g.
     * {"user_id":"7","follow_user_id":"12","follow_status":"1"}, and posts it through ApiClient.
     */
    private void sendFollowRequest(final Context context, final String followUserId , String followStatus , final TextView txtFollow) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", MapStore.getString(context, "com.obriren.video_status.database.user.id"));
            jsonObject.put("follow_user_id", followUserId);
            jsonObject.put("follow_status", followStatus);

            ApiClient apiClient = new ApiClient(context);
            // The base URL is read from preferences under MAIN_URL_PREF_KEY and the endpoint name
            // is appended to it.
            String url = AppConfig.getPreferenceString(context, AppConfig.MAIN_URL_PREF_KEY) + "FollowData.php";

            apiClient.sendRequest(url, jsonObject.toString(), new ApiClient.ResponseListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResponse(String response) {
                    Log.e(TAG, "response = " + response);
                    // The button is enabled on any response before the response is checked, so a
                    // rejected change still leaves it usable.
                    txtFollow.setEnabled(true);
                    try {
                        // Only when handleErrorResponse returns false is the data parsed and the
                        // label set from the server's follow_status, which may differ from the
                        // value that was sent.
                        if (!ApiClient.handleErrorResponse(context, response, false)) {
                            JSONObject data = ApiClient.parseData(response);

                            if (data.getString("follow_status").equals("1")) {
                                txtFollow.setText("Following");
                            } else {
                                txtFollow.setText("Follow");
                            }
                        }
                    } catch (Exception e) {
                        // A missing field or malformed data is printed, and the label keeps the
                        // text it had before.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types here must match the values returned by getItemViewType.
        switch (viewType) {
            case TYPE_MAIN:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_follow_user, parent, false);
                return new MainViewHolder(view);
            case TYPE_PROGRESS:
                View progressView = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
                return new ProgressViewHolder(progressView);
            default:
                return null;
        }
    }

    /**
     * Holds a loading row; it declares no bound views.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the tappable cell layout, avatar, handle, name and follow button that its companion
     * binding class fills.
     */
    public static class MainViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rlUSerCell)
        RelativeLayout rlUSerCell;
        @BindView(R.id.imgProfilePhoto)
        ImageView imgProfilePhoto;
        @BindView(R.id.txtUserName)
        TextView txtUserName;
        @BindView(R.id.txtName)
        TextView txtName;
        @BindView(R.id.txtFollow)
        TextView txtFollow;

        public MainViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
