/*
 * Shows a three-column grid of video files found on the device, opens a tapped one in
 * PlayVideoActivity, deletes one after a long press and a confirmation, and shows banner and
 * interstitial ads. onCreate inflates the layout and binds views through ButterKnife. loadGallery
 * then asks for storage write permission through Dexter. Only when that is granted is the path
 * list filled from FileUtils.listVideoPaths and handed to GalleryAdapter. The adapter keeps the
 * same list object as galleryPaths, so a delete through the adapter also shortens galleryPaths.
 * The activity's interstitial and the static adRequest are shared with the adapter's click
 * handler, which shows the ad before playback when one is ready.
 */
package com.obriren.video_status.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.obriren.video_status.R;
import com.obriren.video_status.ads.AdManager;
import com.obriren.video_status.util.FileUtils;
import com.obriren.video_status.util.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyGalleryActivity extends BasePermissionActivity  {
    /**
     * Recreated on each loadGallery call and filled only after permission is granted. Until then
     * the grid has no adapter.
     */
    private ArrayList<String> galleryPaths;

    /**
     * Made visible only when permission was granted and no video path was found.
     */
    @BindView(R.id.txtMessages) TextView txtMessages;
    @BindView(R.id.rvMyGalleryRecyclerView)
    RecyclerView rvMyGalleryRecyclerView;
    @BindView(R.id.llAdView)
    LinearLayout llAdView;
    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.txtTitle)
    TextView txtTitle;

    /**
     * Created in onCreate and read by the adapter's click handler to decide whether an ad comes
     * before playback.
     */
    InterstitialAd interstitialAd;
    /**
     * Static and rebuilt in each onCreate, then reused for every later load request from
     * showInterstitial and the click handler.
     */
    private static AdRequest adRequest;
    private static String TAG = "MyGalleryActivity";

    private void loadGallery() {
        // The back button closes this activity and does nothing else.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtTitle.setText("My Gallery");


        galleryPaths = new ArrayList<String>();
        // Dexter runs the system permission flow and reports back through the listener below. The
        // list and adapter are set up inside that callback, not after check() returns.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport response) {
                        // If the permission is denied, the grid gets no adapter and only a
                        // snackbar explains why.
                        if (response.areAllPermissionsGranted()) {
                            galleryPaths.addAll(FileUtils.listVideoPaths(MyGalleryActivity.this));
                            if (galleryPaths.isEmpty()) {
                                txtMessages.setVisibility(View.VISIBLE);
                            } else {
                                txtMessages.setVisibility(View.GONE);
                            }
                            // Three columns, matching the adapter's cell width of one third of the
                            // screen.
                            GridLayoutManager mLayoutManager = new GridLayoutManager(MyGalleryActivity.this, 3);
                            rvMyGalleryRecyclerView.setLayoutManager(mLayoutManager);
                            GalleryAdapter galleryAdapter = new GalleryAdapter(MyGalleryActivity.this, galleryPaths);
                            rvMyGalleryRecyclerView.setAdapter(galleryAdapter);
                        } else {
                            UiUtils.showSnackbar(txtMessages, "Permissions are not granted!");
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the request without showing any rationale, so the system
                        // prompt appears again.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, and bind before loadGallery, because
        // loadGallery uses imgBack, txtTitle and the other bound views.
        setContentView(R.layout.activity_my_gallery);
        ButterKnife.bind(this);
        loadGallery();

        // AdManager places the banner into llAdView. A new AdView is created on each onCreate.
        AdManager.showBannerAd(this, llAdView, new AdView(this));
        interstitialAd  = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.adUnitFullID));
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // Whether an ad appears here depends on isLoaded at this moment. If it is not loaded,
        // showInterstitial issues another load with the same request.
        showInterstitial(interstitialAd);

    }

    // Shows the interstitial when it is loaded, otherwise requests it again.
    private static void showInterstitial(InterstitialAd interstitialAd) {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            interstitialAd.loadAd(adRequest);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action bar's Up button, which is handled as a back press. Any
        // other item falls through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A null entry in the list counts as the ad view type. Only non-null entries get a bound
     * thumbnail and listeners.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final   String TAG          = GalleryAdapter.class.getSimpleName();
        private final   int viewTypeItem = 0;
        private final   int viewTypeAd   = 1;
        /**
         * The constructor replaces this with one third of the screen width; for example, a 1080 px
         * screen gives 360 px cells.
         */
        private int thumbSize = 100;
        private Context context;
        private List<String> paths;

        public GalleryAdapter(Context context, List<String> paths) {
            this.context = context;
            this.paths   = paths;
            this.thumbSize = UiUtils.getScreenWidth(context) / 3;
        }

        /**
         * Removes the entry only if the file exists and File.delete reports success. A missing
         * file, or a failed delete, leaves the list and grid unchanged; the failed delete is also
         * logged. position is the index captured when the cell was bound.
         */
        private void deleteFile(int position,String path ) {
            File file = new File(path);
            if(file.exists()) {
                if (file.delete()) {
                    Log.e(TAG,"Path done"+path);
                    paths.remove(position);
                    // Redraws the whole grid, so visible cells rebind and their listeners capture
                    // the shifted positions.
                    notifyDataSetChanged();
                } else {
                    Log.e(TAG,"Path not done"+path);
                }
            }
        }

        public void showDeleteDialog( Context context, final String   path, final  int position){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Not cancelable, so only Yes or Cancel closes the dialog. Yes deletes the file first,
            // then dismisses.
            builder.setTitle("File Delete").setMessage("Are you sure you want to Delete?").setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            deleteFile(position,path);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }


        public class GalleryViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            public GalleryViewHolder(View view) {
                super(view);
                // row_my_gallery must contain an ImageView with id imgSticker, which receives the
                // video thumbnail.
                thumbnail = (ImageView) view.findViewById(R.id.imgSticker);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return paths == null ? 0 : paths.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The type depends only on whether the path at this index is null.
            return paths.get(position) != null ? viewTypeItem : viewTypeAd;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holderBase, final int position) {
            if (getItemViewType(position) == viewTypeItem) {
                final MyGalleryActivity.GalleryAdapter.GalleryViewHolder holder = (MyGalleryActivity.GalleryAdapter.GalleryViewHolder) holderBase;
                Log.e(TAG,"Uri : "+Uri.parse(paths.get(position)));
                // Glide loads the thumbnail straight from the file path. The listeners below
                // capture position, so they act on the index this cell had when it was bound.
                Glide.with(context).load(paths.get(position)).into(holder.thumbnail);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(paths.get(position).isEmpty() || paths.get(position) == null){
                            UiUtils.showSnackbar(v, "Video No Found");
                            return;
                        }

                        // With an ad ready, playback waits until the ad closes. Otherwise a new ad
                        // is requested and playback starts at once.
                        if(interstitialAd.isLoaded()){
                            showInterstitial(interstitialAd);
                            // Set on the shared interstitial after show, replacing any earlier
                            // listener, so the path taken when the ad closes is that of the last
                            // cell to set it.
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    // The selected path is passed to PlayVideoActivity through the
                                    // static UiUtils.videoToPlay, not through intent extras.
                                    UiUtils.videoToPlay = paths.get(position);
                                    Intent intent = new Intent(context, PlayVideoActivity.class);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            interstitialAd.loadAd(adRequest);
                            UiUtils.videoToPlay = paths.get(position);
                            Intent intent = new Intent(context, PlayVideoActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showDeleteDialog(MyGalleryActivity.GalleryAdapter.this.context,paths.get(position), position);
                        // Consumed, so the tap does not fire as well.
                        return true;
                    }
                });

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only viewTypeItem inflates a cell. The cell is forced to a thumbSize square, for
            // example 360 by 360 px on a 1080 px wide screen.
            switch (viewType) {
                case viewTypeItem:
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_gallery, parent, false);
                    v.setLayoutParams(new AbsListView.LayoutParams(thumbSize, thumbSize));
                    return new GalleryViewHolder(v);
                default:
                    return null;
            }
        }
    }
}
