/*
 * Runs a search screen: text from the SearchView is sent page by page to the search endpoint, and
 * the results fill a feed list with banner ads mixed in. Tapping a feed or related row opens a
 * draggable panel that plays the video and offers like, follow, comments, download and share.
 * Opening a video starts a request chain: loadRelatedVideos, then getVideoInfo, then loadComments,
 * each started from the previous reply. The panel's fields (videoId, videoPath, likeStatus,
 * followStatus, isDownloaded) are set by showVideoDetails and read later by click listeners and
 * network callbacks. Each *WithRetry method checks connectivity first and otherwise shows a retry
 * dialog.
 */
package com.obriren.video_status.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.clockbyte.admobadapter.bannerads.AdmobBannerRecyclerAdapterWrapper;
import com.clockbyte.admobadapter.bannerads.BannerAdViewWrappingStrategyBase;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.obriren.video_status.GlideHelper;
import com.obriren.video_status.R;
import com.obriren.video_status.adapter.CommentsAdapter;
import com.obriren.video_status.adapter.RelatedVideoListAdapter;
import com.obriren.video_status.adapter.VideoFeedListAdapter;
import com.obriren.video_status.model.Comment;
import com.obriren.video_status.model.VideoItem;
import com.obriren.video_status.network.ApiClient;
import com.obriren.video_status.database.MapStore;
import com.obriren.video_status.util.AppConfig;
import com.obriren.video_status.util.AppConstants;
import com.obriren.video_status.util.DeviceIdUtils;
import com.obriren.video_status.util.FileUtils;
import com.obriren.video_status.util.UiUtils;
import com.obriren.video_status.viewcomponent.comments.CommentDialogFragment;
import cn.jzvd.JZUserAction;
import cn.jzvd.JZUserActionStd;
import cn.jzvd.Jzvd;
import com.obriren.video_status.viewcomponent.player.WV_VideoPLayer;
import com.github.pedrovgs.DraggableListener;
import com.github.pedrovgs.DraggableView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CommentDialogFragment.CommentListener so the comment dialog opened from txtComment
 * can hand typed text back through submitComment.
 */
public class SearchVideoListByCLActivity extends BasePermissionActivity implements CommentDialogFragment.CommentListener {
	private static final String TAG = "SearchVideoListByCLActivity";
	/**
	 * Comments of the video open in the panel. Rows are found by index: the delete listener and
	 * postComment both use the adapter position to find and remove an entry.
	 */
	public static ArrayList<Comment> comments;
	public CommentsAdapter commentsAdapter;
	/**
	 * Passed to shareVideo: SHARE_TYPE opens the general share chooser and WHATSAPP_TYPE sends the
	 * same intent to one named package.
	 */
	private static int SHARE_TYPE = 1;
	private static int WHATSAPP_TYPE = 2;
	/**
	 * Id returned by PRDownloader.download for the current file. It is set back to 0 after a
	 * cancel or an error and is used for getStatus, pause, resume and cancel.
	 */
	int downloadId;
	/**
	 * Server status strings where "1" means liked or followed. showVideoDetails resets both to ""
	 * and getVideoInfo fills them from the reply.
	 */
	String likeStatus, followStatus;
	/**
	 * The views below are injected by ButterKnife.bind in onCreate and are null before that call,
	 * so every method that touches them depends on onCreate having run.
	 */
	@BindView(R.id.wv_video)
	WV_VideoPLayer wv_videoPLayer;
	@BindView(R.id.llDownloads)
	LinearLayout llDownloads;
	@BindView(R.id.llWhatsApp)
	LinearLayout llWhatsApp;
	@BindView(R.id.llShare)
	LinearLayout llShare;
	@BindView(R.id.llLike)
	LinearLayout llLike;
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.svScrollView)
	NestedScrollView svScrollView;
	@BindView(R.id.txtTotalCmt)
	TextView txtTotalCmt;
	@BindView(R.id.txtTotalLike)
	TextView txtTotalLike;
	@BindView(R.id.txtUserName)
	TextView txtUserName;
	@BindView(R.id.txtVideoName)
	TextView txtVideoName;
	@BindView(R.id.txtVideoViews)
	TextView txtVideoViews;
	@BindView(R.id.txtFollow)
	TextView txtFollow;
	@BindView(R.id.txtComment)
	TextView txtComment;
	@BindView(R.id.recyclerComment)
	RecyclerView recyclerComment;
	@BindView(R.id.rlRelated)
	RelativeLayout rlRelated;
	@BindView(R.id.rrBottomDataCell)
	RelativeLayout rrBottomDataCell;
	@BindView(R.id.dataCellLoader)
	ProgressBar dataCellLoader;
	@BindView(R.id.recyclerListRelatedVideos)
	RecyclerView recyclerListRelatedVideos;
	@BindView(R.id.imgLike)
	ImageView imgLike;
	@BindView(R.id.imgUserProfile)
	ImageView imgUserProfile;
	@BindView(R.id.rlvGlobalProgressbar)
	RelativeLayout rlvGlobalProgressbar;
	@BindView(R.id.draggable_view)
	DraggableView draggableView;
	@BindView(R.id.recyclerListCategory)
	RecyclerView recyclerListCategory;
	@BindView(R.id.swipeContainer)
	SwipeRefreshLayout swipeContainer;
	@BindView(R.id.searchView)
	SearchView searchView;
	@BindView(R.id.imgBack)
	ImageView imgBack;
	@BindView(R.id.imgProfilePhoto)
	ImageView imgProfilePhoto;
	@BindView(R.id.imgShareAll)
	ImageView imgShareAll;
	@BindView(R.id.imgWhatsApp)
	ImageView imgWhatsApp;
	@BindView(R.id.llVideoMoreOption)
	LinearLayout llVideoMoreOption;
	@BindView(R.id.imgDownload)
	ImageView imgDownload;
	@BindView(R.id.imgCancel)
	ImageView imgCancel;
	@BindView(R.id.progressBarFifteen)
	ProgressBar progressBarFifteen;
	@BindView(R.id.textViewProgressFifteen)
	TextView textViewProgressFifteen;
	@BindView(R.id.llDownloadCell)
	LinearLayout llDownloadCell;
	/**
	 * Last non-empty query. searchVideos compares each reply's key with it, and paging, refresh
	 * and delete reuse it for their requests.
	 */
	private String searchKey;
	private boolean isLoadingComments;
	/**
	 * Layout counts taken each time the scroll view reaches its bottom, used to decide whether
	 * another comment page is due. firstPageCommentCount holds the size of the first comment page
	 * received.
	 */
	private int firstVisibleComment, visibleCommentCount, totalCommentCount, firstPageCommentCount;
	/**
	 * Set to false by the first comment reply, so only that reply sets firstPageCommentCount.
	 */
	private boolean isFirstCommentPage = true;
	private boolean canLoadMoreComments = true;
	/**
	 * Page number of the latest comment request. showVideoDetails resets it to 1 and the scroll
	 * listener raises it before each further request.
	 */
	private int commentPage = 1;
	/**
	 * The next three fields identify the video open in the panel and are copied from the tapped
	 * list item.
	 */
	private String videoId;
	private String videoUrl;
	private String thumbnailUrl;
	private RelatedVideoListAdapter relatedVideoAdapter;
	private ArrayList<Object> relatedVideos;
	private LinearLayoutManager relatedLayoutManager;
	/**
	 * Starts as the item's key and is used as the file name inside storageDir. Once the file
	 * exists it becomes storageDir + "/" + key, the full path that shareVideo hands to
	 * FileProvider.
	 */
	private String videoPath;
	private LinearLayoutManager categoryLayoutManager;
	/**
	 * Backs the search feed. A null entry is the loading row that searchVideos adds while a later
	 * page is being fetched.
	 */
	private ArrayList<Object> videoList;
	private VideoFeedListAdapter videoFeedAdapter;
	private int pageNumber = 1;
	private boolean isLoadingMain;
	/**
	 * initialPageSize is the size of the first search page. A later page at least that large means
	 * more pages may follow.
	 */
	private int visibleCountMain, pastVisibleMain, totalCountMain, initialPageSize;
	private boolean canLoadMoreMain = true;
	private boolean isFirstPageMain = true;
	/**
	 * Directory for downloaded videos. It is set in showVideoDetails before initDownloadButton and
	 * startDownload build paths from it.
	 */
	private static String storageDir;
	/**
	 * Gates both share buttons. It is true once the file is found on disk or a download completes.
	 */
	boolean isDownloaded = false;


	/**
	 * Shares the downloaded file with the store link as text. The file URI comes from FileProvider
	 * with the authority package name + ".provider", so videoPath must already be the full path;
	 * the buttons only call this when isDownloaded is true.
	 */
	private void shareVideo(int shareType) {
		// The link is built from this app's own package id, so it points to the listing of
		// whichever build is running.
		String link = "\nLet me recommend you this application\n\n"
				+ "https://play.google.com/store/apps/details?id=" + getPackageName();
		if (shareType == SHARE_TYPE) {
			try {
				File file = new File(videoPath);
				// getUriForFile throws if the file is outside the provider's configured paths. The
				// catch below only prints the trace, so no chooser appears in that case.
				Uri videoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
				Log.e(TAG, "file Path+" + videoUri.getPath());
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("video/*");
				intent.putExtra(Intent.EXTRA_STREAM, videoUri);
				intent.putExtra(Intent.EXTRA_TEXT, link);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (shareType == WHATSAPP_TYPE) {
			// Checks first whether the target package is installed, because setPackage on a
			// missing package would leave the intent without a handler; a snackbar is shown
			// instead.
			if (isPackageInstalled("com.whatsapp")) {
				try {
					File file = new File(videoPath);
					Uri videoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("video/*");
					share.putExtra(Intent.EXTRA_STREAM, videoUri);
					share.putExtra(Intent.EXTRA_TEXT, link);
					share.setPackage("com.whatsapp");
					startActivity(share);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				UiUtils.showSnackbar(imgWhatsApp, "Application is not currently installed");
			}
		}
	}

	/**
	 * Fills the panel from the entry at position in videoList (feed) or relatedVideos (related),
	 * starts playback and wires every panel button. Listeners created here capture position and
	 * look up the list entry when they are clicked, not when they are created.
	 */
	private void showVideoDetails(final int position, boolean isFeedItem) {
		UiUtils.hideKeyboard(this);
		Log.e(TAG, "initMainDraggable");
		// Cleared before initDownloadButton below works out again whether this video's file is on
		// disk.
		isDownloaded=false;
		draggableView.maximize();
		draggableView.setVisibility(View.VISIBLE);
		if (isFeedItem) {
			videoId = ((VideoItem) videoList.get(position)).videoId;
			videoUrl = ((VideoItem) videoList.get(position)).videoUrl;
			thumbnailUrl = ((VideoItem) videoList.get(position)).thumbnail;
			videoPath = ((VideoItem) videoList.get(position)).getKey();
			txtVideoName.setText(((VideoItem) videoList.get(position)).title);
			txtVideoViews.setText(((VideoItem) videoList.get(position)).randomView + " Views");
			// Like and follow states start empty until getVideoInfo replies. The like count shown
			// here comes from the list item.
			likeStatus = "";
			followStatus = "";
			imgLike.setImageResource(R.drawable.ic_unlike);
			txtTotalLike.setText("0");
			Log.e(TAG, "profile_img 1: " + ((VideoItem) videoList.get(position)).profileImg);
			GlideHelper.with(SearchVideoListByCLActivity.this).load(((VideoItem) videoList.get(position)).profileImg).placeholder(R.drawable.smiling).error(R.drawable.smiling).into(imgProfilePhoto);
			txtTotalLike.setText(((VideoItem) videoList.get(position)).totalLikes);
			txtTotalCmt.setText("Comments " + ((VideoItem) videoList.get(position)).totalComments);
			txtUserName.setText("@" + ((VideoItem) videoList.get(position)).username);
			// Global id of the video's owner. followUser sends it as follow_user_id, and it is set
			// again on click before the user feed activity opens.
			AppConstants.profileUserId = ((VideoItem) videoList.get(position)).userId;

			txtUserName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Disabling the view while the activity starts blocks a second tap from
					// launching it twice.
					view.setEnabled(false);
					AppConstants.profileUserId = ((VideoItem) videoList.get(position)).userId;
					Intent intent = new Intent(SearchVideoListByCLActivity.this, RanDumUserFeedActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
					view.setEnabled(true);
				}
			});
			// Compares the owner's id with the logged-in user id kept in MapStore. For the user's
			// own upload the follow button is hidden and the menu holding the delete option is
			// shown; for other videos it is the reverse.
			if (((VideoItem) videoList.get(position)).userId.equals(MapStore.getString(SearchVideoListByCLActivity.this, "com.obriren.video_status.database.user.id"))) {
				txtFollow.setVisibility(View.GONE);
				llVideoMoreOption.setVisibility(View.VISIBLE);
			} else {
				txtFollow.setVisibility(View.VISIBLE);
				llVideoMoreOption.setVisibility(View.GONE);
			}
			llVideoMoreOption.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showVideoMenu(SearchVideoListByCLActivity.this, view, (((VideoItem) videoList.get(position)).userId.equals(MapStore.getString(SearchVideoListByCLActivity.this, "com.obriren.video_status.database.user.id"))), videoId);
				}
			});
		} else {
			// Same panel setup as the feed branch above, but read from relatedVideos.
			videoId = ((VideoItem) relatedVideos.get(position)).videoId;
			videoUrl = ((VideoItem) relatedVideos.get(position)).videoUrl;
			thumbnailUrl = ((VideoItem) relatedVideos.get(position)).thumbnail;
			videoPath = ((VideoItem) relatedVideos.get(position)).getKey();
			txtVideoName.setText(((VideoItem) relatedVideos.get(position)).title);
			txtVideoViews.setText(((VideoItem) relatedVideos.get(position)).randomView + " Views");
			likeStatus = "";
			followStatus = "";
			imgLike.setImageResource(R.drawable.ic_unlike);
			txtTotalLike.setText("0");
			Log.e(TAG, "profile_img 1: " + ((VideoItem) relatedVideos.get(position)).profileImg);
			GlideHelper.with(SearchVideoListByCLActivity.this).load(((VideoItem) relatedVideos.get(position)).profileImg).placeholder(R.drawable.smiling).error(R.drawable.smiling).into(imgProfilePhoto);
			txtTotalLike.setText(((VideoItem) relatedVideos.get(position)).totalLikes);
			txtTotalCmt.setText("Comments " + ((VideoItem) relatedVideos.get(position)).totalComments);
			txtUserName.setText("@" + ((VideoItem) relatedVideos.get(position)).username);
			AppConstants.profileUserId = ((VideoItem) relatedVideos.get(position)).userId;

			txtUserName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					view.setEnabled(false);
					AppConstants.profileUserId = ((VideoItem) relatedVideos.get(position)).userId;
					Intent intent = new Intent(SearchVideoListByCLActivity.this, RanDumUserFeedActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
					view.setEnabled(true);
				}
			});
			if (((VideoItem) relatedVideos.get(position)).userId.equals(MapStore.getString(SearchVideoListByCLActivity.this, "com.obriren.video_status.database.user.id"))) {
				txtFollow.setVisibility(View.GONE);
				llVideoMoreOption.setVisibility(View.VISIBLE);
			} else {
				txtFollow.setVisibility(View.VISIBLE);
				llVideoMoreOption.setVisibility(View.GONE);
			}
			llVideoMoreOption.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showVideoMenu(SearchVideoListByCLActivity.this, view, (((VideoItem) relatedVideos.get(position)).userId.equals(MapStore.getString(SearchVideoListByCLActivity.this, "com.obriren.video_status.database.user.id"))), videoId);
				}
			});
		}

		// Must be set before initDownloadButton below, which prefixes videoPath with it when the
		// file already exists.
		storageDir = FileUtils.getVideosDirectory(getApplicationContext());
		try {
			Log.e(TAG, "VIDEO_URL : " + videoUrl);
			Log.e(TAG, "video_thumnail : " + thumbnailUrl);
			// setUp loads the URL into the player in normal window mode, then startVideo begins
			// playback with the thumbnail shown until frames arrive.
			wv_videoPLayer.setUp(videoUrl, "", Jzvd.SCREEN_WINDOW_NORMAL);
			Glide.with(SearchVideoListByCLActivity.this).load(thumbnailUrl).into(wv_videoPLayer.thumbImageView);
			// Registers the logger globally on Jzvd, so it receives events from every player
			// instance, not only this one.
			Jzvd.setJzUserAction(new PlayerEventLogger());
			wv_videoPLayer.startVideo();


			// The retry button repeats the same setUp, thumbnail and start sequence used above.
			wv_videoPLayer.mRetryBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					wv_videoPLayer.setUp(videoUrl, "", Jzvd.SCREEN_WINDOW_NORMAL);
					Glide.with(SearchVideoListByCLActivity.this).load(thumbnailUrl).into(wv_videoPLayer.thumbImageView);
					Jzvd.setJzUserAction(new PlayerEventLogger());
					wv_videoPLayer.startVideo();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stops playback before hiding the panel so the audio does not continue in the background.
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				stopPlayback();
				draggableView.setVisibility(View.GONE);
			}
		});

		// Both share actions need the local file, so before a download they only show a hint.
		llWhatsApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isDownloaded){
					showAdThenShare(v, WHATSAPP_TYPE);
				}else {
					UiUtils.showSnackbar(v,"Please Download Video");
				}

			}
		});

		llShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isDownloaded) {
					showAdThenShare(v, SHARE_TYPE);
				}else {
					UiUtils.showSnackbar(v,"Please Download Video");
				}
			}
		});

		// Reports one view for the opened item. The reply is ignored.
		updateViewCount(isFeedItem ? videoList : relatedVideos, position);
		// Runs after videoPath is set, because it checks the file with that name and may rewrite
		// videoPath to a full path.
		initDownloadButton();
		llLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				if (MapStore.getBoolean(getApplicationContext(), "is_login")) {
					// The like is applied to the icon and the counter at once, before the server
					// replies; likeVideo then overwrites the status and the counts with the
					// server's values. Any status other than "1", including the initial "", is
					// treated as not liked and sends a like.
					if (!likeStatus.equals("1")) {
						updateLikeButton("1");
						likeStatus = "1";
						// Adjusts the count shown on screen by one. For example, "12" becomes "13"
						// on a like and "11" on an unlike.
						txtTotalLike.setText(String.valueOf(Integer.valueOf(txtTotalLike.getText().toString()) + 1));
						likeWithRetry(SearchVideoListByCLActivity.this, videoId, "1");
					} else {
						updateLikeButton("0");
						likeStatus = "0";
						txtTotalLike.setText(String.valueOf(Integer.valueOf(txtTotalLike.getText().toString()) - 1));
						likeWithRetry(SearchVideoListByCLActivity.this, videoId, "0");
					}
				} else {
					startActivity(new Intent(getApplicationContext(), SocialLoginActivity.class));
				}
				v.setEnabled(true);
			}
		});

		llDownloads.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// The button stays disabled until followUser's reply or the dialog's cancel button
		// re-enables it. A status of "0" sends a follow; any other value, including the initial
		// "", asks to confirm an unfollow.
		txtFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				if (!MapStore.getBoolean(SearchVideoListByCLActivity.this, "is_login")) {
					Intent login = new Intent(SearchVideoListByCLActivity.this, SocialLoginActivity.class);
					startActivity(login);
					v.setEnabled(true);
				} else {
					if (followStatus.equals("0")) {
						// Set before the request, because followUser sends the current
						// followStatus as the new state.
						followStatus = "1";
						followWithRetry(SearchVideoListByCLActivity.this);
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(SearchVideoListByCLActivity.this);
						builder.setMessage("Are you sure you want to unfollow?")
								.setCancelable(false)
								.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										followStatus = "0";
										followWithRetry(SearchVideoListByCLActivity.this);
										dialog.dismiss();
									}
								})
								.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										txtFollow.setEnabled(true);
										dialog.cancel();
									}
								});

						AlertDialog alertDialog = builder.create();
						// show alert
						alertDialog.show();
					}
				}
			}
		});

		// Removes any comment dialog still registered under the same tag before showing a new one,
		// so only one is attached. The dialog returns text through submitComment.
		txtComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MapStore.getBoolean(getApplicationContext(), "is_login")) {
					FragmentManager fm = getFragmentManager();
					Fragment prev = fm.findFragmentByTag("fragment_dialog_comments");
					if (prev != null) {
						fm.beginTransaction().remove(prev).commit();
					}
					CommentDialogFragment commentDialogFragment = new CommentDialogFragment();
					commentDialogFragment.show(fm, "fragment_dialog_comments");
				} else {
					startActivity(new Intent(getApplicationContext(), SocialLoginActivity.class));
				}
			}
		});

		// A fresh list and adapter are created for every opened video; the list is a static field,
		// so any code holding the old reference keeps the previous video's comments.
		comments = new ArrayList<>();
		comments.clear();
		// The adapter wraps the static list created above, so postComment and loadComments update
		// what it shows by changing that list.
		commentsAdapter = new CommentsAdapter(SearchVideoListByCLActivity.this, comments);
		final LinearLayoutManager manager = new LinearLayoutManager(this);
		recyclerComment.setLayoutManager(manager);
		recyclerComment.setAdapter(commentsAdapter);
		// The comment list scrolls with the outer NestedScrollView, so the scroll view's listener
		// below drives paging instead of a RecyclerView scroll listener.
		recyclerComment.setNestedScrollingEnabled(false);

		Log.e(TAG, "Pro_Cmt : " + MapStore.getString(SearchVideoListByCLActivity.this, "com.obriren.video_status.database.user.profile_img.image.id"));
		// Shows the logged-in user's stored profile image next to the comment input, with the
		// placeholder image if it fails.
		GlideHelper.with(SearchVideoListByCLActivity.this).load(MapStore.getString(SearchVideoListByCLActivity.this, "com.obriren.video_status.database.user.profile_img.image.id")).placeholder(R.drawable.smiling).error(R.drawable.smiling).into(imgUserProfile);

		// A delete asks for confirmation first. Status "0" makes postComment remove the row at
		// this position.
		commentsAdapter.setCommentDeleteListener(new CommentsAdapter.CommentDeleteListener() {
			@Override
			public void onCommentDelete(int position) {
				showCommentDialogWithRetry(SearchVideoListByCLActivity.this, videoId, comments.get(position).commentId, "0", position);

			}
		});

		// The first comment page is requested by getVideoInfo, after the related videos reply,
		// using this reset value.
		commentPage = 1;
		comments.clear();
		// Watches the scroll view for the moment the user reaches its bottom.
		svScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				if (v.getChildAt(v.getChildCount() - 1) != null) {
					// At the bottom when scrollY ≥ content height − viewport height, and only
					// while scrolling down. For example, content 3000 px and viewport 1200 px
					// trigger from scrollY 1800.
					if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) && scrollY > oldScrollY) {
						visibleCommentCount = manager.getChildCount();
						totalCommentCount = manager.getItemCount();
						firstVisibleComment = manager.findFirstVisibleItemPosition();

						// Requests the next comment page when all loaded comments are laid out, unless
						// one is loading or the last one has come. commentPage is incremented before
						// the call, so the request carries the new page number.
						if (!isLoadingComments && canLoadMoreComments && (visibleCommentCount + firstVisibleComment) >= totalCommentCount) {
							isLoadingComments = true;
							commentPage++;
							loadCommentsWithRetry(SearchVideoListByCLActivity.this, videoId, commentPage);
						}
					}
				}
			}
		});


	}

	/**
	 * Calls followUser at once when online. Otherwise it shows a dialog that cannot be dismissed
	 * by tapping outside: Retry checks again and either proceeds or shows the dialog again, and
	 * Cancel finishes the activity passed as context, so context must be an Activity.
	 */
	private void followWithRetry(final Context context) {
		if (UiUtils.isNetworkConnected(context, false)) {
			followUser();
		} else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(false);
			builder.setMessage(R.string.error_internet_check);
			builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.d(TAG, "onClick");
					if (!UiUtils.isNetworkConnected(context, false)) {
						// Each retry builds a new dialog from the same builder, so the dialog
						// keeps returning until the network is back or the user cancels.
						builder.create().show();
					} else {
						followUser();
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
		}
	}


	/**
	 * Retry wrapper for searchVideos with the same dialog flow. Cancel here finishes this activity
	 * directly.
	 */
	private void searchWithRetry(final Context context, final String key) {
		if (UiUtils.isNetworkConnected(context, false)) {
			searchVideos(key);
		} else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setMessage(R.string.error_internet_check);
			builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.d(TAG, "onClick");
					if (!UiUtils.isNetworkConnected(context, false)) {
						builder.create().show();
					} else {
						searchVideos(key);
					}
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.create().show();
		}
	}

	/**
	 * Retry wrapper for loadRelatedVideos. The list and position are captured, so a later retry
	 * reads the entry at that index at that time.
	 */
	private void loadRelatedWithRetry(final Context context, final ArrayList<Object> list, final int position) {
		if (UiUtils.isNetworkConnected(context, false)) {
			loadRelatedVideos(list, position);
		} else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(false);
			builder.setMessage(R.string.error_internet_check);
			builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.d(TAG, "onClick");
					if (!UiUtils.isNetworkConnected(context, false)) {
						builder.create().show();
					} else {
						loadRelatedVideos(list, position);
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
		}
	}

	/**
	 * Shows a full-screen ad before sharing. The share runs after the ad is closed or fails to
	 * load, and the button is disabled until then so repeated taps do not queue more ads.
	 */
	private void showAdThenShare(final View v,final int shareType) {
		v.setEnabled(false);
		final InterstitialAd interstitialAd = new InterstitialAd(getApplicationContext());
		interstitialAd.setAdUnitId(getString(R.string.adUnitFullID));
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("YOUR_TEST_DEVICE_ID")
				.build();
		interstitialAd.loadAd(adRequest);

		interstitialAd.setAdListener(new AdListener() {
			public void onAdLoaded() {
				super.onAdLoaded();
				interstitialAd.show();
			}

			public void onAdClosed() {
				super.onAdClosed();
				shareVideo(shareType);
				v.setEnabled(true);
			}

			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				shareVideo(shareType);
				v.setEnabled(true);
			}
		});

	}

	/**
	 * Sends the video id and this device's id to the view-count endpoint. The listener ignores the
	 * reply, and a JSON or cast failure is only printed.
	 */
	private void updateViewCount(ArrayList<Object> list, int position) {
		try {
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("video_id", ((VideoItem) list.get(position)).videoId);
			jsonRequest.put("device_id", DeviceIdUtils.getDeviceId(SearchVideoListByCLActivity.this));
			ApiClient apiClient = new ApiClient(SearchVideoListByCLActivity.this);
			apiClient.sendRequest(AppConfig.getPreferenceString(SearchVideoListByCLActivity.this, AppConfig.MAIN_URL_PREF_KEY) + "VideoUpdateViewCount.php", jsonRequest.toString(), new ApiClient.ResponseListener() {

				@Override
				public void onStart() {
				}

				@Override
				public void onResponse(String response) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Retry wrapper for getVideoInfo. Cancel finishes the host activity.
	 */
	private void getVideoInfoRetry(final Context context, final String videoId) {
		if (UiUtils.isNetworkConnected(context, false)) {
			getVideoInfo(videoId);
		} else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(false);
			builder.setMessage(R.string.error_internet_check);
			builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.d(TAG, "onClick");
					if (!UiUtils.isNetworkConnected(context, false)) {
						builder.create().show();
					} else {
						getVideoInfo(videoId);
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
		}
	}

	/**
	 * Retry wrapper for deleteVideo, reached from the own-video menu.
	 */
	private void deleteWithRetry(final Context context, final String videoId) {
		if (UiUtils.isNetworkConnected(context, false)) {
			deleteVideo(videoId);
		} else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(false);
			builder.setMessage(R.string.error_internet_check);
			builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.d(TAG, "onClick");
					if (!UiUtils.isNetworkConnected(context, false)) {
						builder.create().show();
					} else {
						deleteVideo(videoId);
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
		}
	}

	/**
	 * Retry wrapper for likeVideo. The icon and count were already changed by the click handler,
	 * so while the dialog is open the screen shows the new state that has not been sent yet.
	 */
	private void likeWithRetry(final Context context, final String videoId, final String status) {
		if (UiUtils.isNetworkConnected(context, false)) {
			likeVideo(context, videoId, status);
		} else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(false);
			builder.setMessage(R.string.error_internet_check);
			builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.d(TAG, "onClick");
					if (!UiUtils.isNetworkConnected(context, false)) {
						builder.create().show();
					} else {
						likeVideo(context, videoId, status);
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
		}
	}

	/**
	 * Retry wrapper for postComment, used by the delete confirmation with empty text.
	 */
	private void postCommentWithRetry(final Context context, final String videoId, final String commentId, final String
			commentString, final String status, final int position) {
		if (UiUtils.isNetworkConnected(context, false)) {
			postComment(context, videoId, commentId, commentString, status, position);
		} else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(false);
			builder.setMessage(R.string.error_internet_check);
			builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.d(TAG, "onClick");
					if (!UiUtils.isNetworkConnected(context, false)) {
						builder.create().show();
					} else {
						postComment(context, videoId, commentId, commentString, status, position);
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
		}
	}

	/**
	 * Checks connectivity before even showing the delete confirmation, so an offline user sees the
	 * retry dialog first.
	 */
	private void showCommentDialogWithRetry(final Context context, final String videoId, final String commentId, final String status, final int position) {
		if (UiUtils.isNetworkConnected(context, false)) {
			showCommentDialog(context, videoId, commentId, status, position);
		} else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(false);
			builder.setMessage(R.string.error_internet_check);
			builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.d(TAG, "onClick");
					if (!UiUtils.isNetworkConnected(context, false)) {
						builder.create().show();
					} else {
						showCommentDialog(context, videoId, commentId, status, position);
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
		}
	}

	/**
	 * Retry wrapper for loadComments. The page number is captured when this is called, not read
	 * again on retry.
	 */
	private void loadCommentsWithRetry(final Context context, final String videoId, final int commentPage) {
		if (UiUtils.isNetworkConnected(context, false)) {
			loadComments(context, videoId, commentPage);
		} else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(false);
			builder.setMessage(R.string.error_internet_check);
			builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.d(TAG, "onClick");
					if (!UiUtils.isNetworkConnected(context, false)) {
						builder.create().show();
					} else {
						loadComments(context, videoId, commentPage);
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
		}
	}

	/**
	 * Requests pageNumber of results for key. onStart adds a loading row for later pages.
	 * onResponse drops replies for a key that has since been replaced, removes the loading row or
	 * clears the list, then appends the parsed videos.
	 */
	private void searchVideos(final String key) {
		try {
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("page_number", pageNumber);
			jsonRequest.put("search_key", key);
			ApiClient apiClient = new ApiClient(this);
			apiClient.sendRequest(AppConfig.getPreferenceString(SearchVideoListByCLActivity.this, AppConfig.MAIN_URL_PREF_KEY) + "Search.php", jsonRequest.toString(), new ApiClient.ResponseListener() {

				@Override
				public void onStart() {
					rlvGlobalProgressbar.setVisibility(View.VISIBLE);
					if (pageNumber > 1) {
						// placeholder row for the "loading more" item
						videoList.add(null);
						videoFeedAdapter.notifyItemInserted(videoList.size() - 1);
					}
				}

				@Override
				public void onResponse(String response) {
					// A reply for a query that has since been replaced is dropped.
					if (!key.equals(searchKey)) {
						return;
					}
					rlvGlobalProgressbar.setVisibility(View.GONE);
					// Paging stops unless the parsed page is at least as large as the first page.
					// For example, a first page of 20 sets the bar at 20: a later page of 20 keeps
					// paging and a page of 7 ends it.
					canLoadMoreMain = false;
					isLoadingMain = false;
					swipeContainer.setRefreshing(false);
					if (pageNumber > 1) {
						// Removes the null loading row added in onStart. After the removal, size()
						// equals that row's old index, which is what notifyItemRemoved needs.
						videoList.remove(videoList.size() - 1);
						videoFeedAdapter.notifyItemRemoved(videoList.size());
					} else if (pageNumber == 1) {
						// Page 1 replaces the whole feed, which also drops rows from an earlier
						// query.
						videoList.clear();
						videoFeedAdapter.notifyDataSetChanged();
					}
					try {
						if (!ApiClient.handleErrorResponse(SearchVideoListByCLActivity.this, response, false)) {
							final Gson gson = new Gson();
							JSONObject result = ApiClient.parseData(response);
							try {
								JSONArray jsonArrayVideos = result.getJSONArray("status_video_list");
								ArrayList<VideoItem> foundVideos = gson.fromJson(jsonArrayVideos.toString(), new TypeToken<ArrayList<VideoItem>>() {
								}.getType());
								// Only the first search reply in this activity's life sets
								// initialPageSize. A first page of 0 sets the bar at 0, so every
								// later page counts as full.
								if (isFirstPageMain) {
									initialPageSize = foundVideos.size();
									isFirstPageMain = false;
								}
								if (foundVideos.size() >= initialPageSize) {
									canLoadMoreMain = true;
								}
								// Results are added only while a non-empty query is active.
								if (foundVideos != null && !searchKey.equals("")) {
									videoList.addAll(foundVideos);
									videoFeedAdapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the open video for the logged-in user. On any reply the player stops, the panel
	 * hides and three local broadcasts carry the video id to receivers registered for those
	 * actions; on success the search reloads from page 1.
	 */
	private void deleteVideo(final String videoId) {
		try {
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("user_id", MapStore.getString(SearchVideoListByCLActivity.this, "com.obriren.video_status.database.user.id"));
			jsonRequest.put("video_id", videoId);
			ApiClient apiClient = new ApiClient(getApplicationContext());
			apiClient.sendRequest(AppConfig.getPreferenceString(SearchVideoListByCLActivity.this, AppConfig.MAIN_URL_PREF_KEY) + "DeleteVideo.php", jsonRequest.toString(), new ApiClient.ResponseListener() {

				@Override
				public void onStart() {
					rlvGlobalProgressbar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onResponse(String response) {
					Log.e(TAG, "response = " + response);
					rlvGlobalProgressbar.setVisibility(View.GONE);
					stopPlayback();
					draggableView.setVisibility(View.GONE);

					// Local broadcasts stay inside this app's process and reach only receivers
					// registered with LocalBroadcastManager for these exact action strings.
					Intent intent = new Intent("com.obriren.video_status.fragment.update.profile.video.fragment");
					intent.putExtra(AppConstants.VIDEO_ID, videoId);

					LocalBroadcastManager.getInstance(SearchVideoListByCLActivity.this).sendBroadcast(intent);
					Intent uploadIntent = new Intent("com.obriren.video_status.fragment.upload.video.fragment");
					uploadIntent.putExtra("update", "update_profile");
					LocalBroadcastManager.getInstance(SearchVideoListByCLActivity.this).sendBroadcast(uploadIntent);
					Intent homeIntent = new Intent("com.obriren.video_status.fragment.home.fragment");
					homeIntent.putExtra(AppConstants.VIDEO_ID, videoId);
					LocalBroadcastManager.getInstance(SearchVideoListByCLActivity.this).sendBroadcast(homeIntent);
					try {
						if (!ApiClient.handleErrorResponse(getApplicationContext(), response, false)) {
							JSONObject result = ApiClient.parseData(response);
							// Clears the feed and requests page 1 again so the deleted item no
							// longer appears.
							videoList.clear();
							videoFeedAdapter.notifyDataSetChanged();
							pageNumber = 1;
							searchVideos(searchKey);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException when the package is not installed, which is
	 * turned into false.
	 */
	private boolean isPackageInstalled(String packagename) {
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * "1" shows "Following". Any other value, including "" or "0", shows "Follow".
	 */
	private void updateFollowButton(String status) {
		Log.e(TAG, "followBtnHandler : " + status);
		txtFollow.setText(status.equals("1") ? "Following" : "Follow");
	}

	/**
	 * "1" shows the filled like icon. Any other value shows the empty one.
	 */
	private void updateLikeButton(String status) {
		Log.e(TAG, "likeHandler : " + status);
		imgLike.setImageResource(status.equals("1") ? R.drawable.ic_like : R.drawable.ic_unlike);
	}

	/**
	 * Sets up the search box, toolbar, the feed with ads and its paging, pull-to-refresh, the
	 * related list and the search listener. onCreate must call it after ButterKnife.bind.
	 */
	private void initViews() {
		// Expands the search field without taking focus, so the keyboard does not pop up as soon
		// as the screen opens.
		searchView.setIconified(false);
		searchView.clearFocus();
		searchView.requestFocusFromTouch();
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		videoList = new ArrayList<Object>();
		videoFeedAdapter = new VideoFeedListAdapter(this, videoList);
		categoryLayoutManager = new LinearLayoutManager(this);

		recyclerListCategory.setLayoutManager(categoryLayoutManager);

		// The feed adapter is wrapped so banner ads are placed between data rows, per the builder:
		// first ad at index 10, 10 data items between ads, at most 10 ads.
		AdmobBannerRecyclerAdapterWrapper adAdapter = AdmobBannerRecyclerAdapterWrapper.builder(this)
				.setLimitOfAds(10)
				.setFirstAdIndex(10)
				.setSingleAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE)
				.setNoOfDataBetweenAds(10)
				.setAdapter(videoFeedAdapter)
				.setSingleAdUnitId(getString(R.string.adUnitID))
				.setAdViewWrappingStrategy(new BannerAdViewWrappingStrategyBase() {
					@Override
					protected ViewGroup getAdViewWrapper(ViewGroup parent) {
						// Each ad sits inside the banner_ad_container layout, and its ad_container
						// child receives the AdView.
						return (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ad_container, parent, false);
					}

					@Override
					protected void addAdViewToWrapper(ViewGroup container, com.google.android.gms.ads.AdView adView) {
						((ViewGroup) container.findViewById(R.id.ad_container)).addView(adView);
					}

					@Override
					protected void recycleAdViewWrapper(ViewGroup container, com.google.android.gms.ads.AdView adView) {
						// When a row is recycled, the first AdView child is removed from
						// ad_container so the wrapper can be reused for another ad.
						ViewGroup adContainer = (ViewGroup) container.findViewById(R.id.ad_container);
						for (int i = 0; i < adContainer.getChildCount(); i++) {
							if (adContainer.getChildAt(i) instanceof com.google.android.gms.ads.AdView) {
								adContainer.removeViewAt(i);
								break;
							}
						}
					}
				}).build();

		recyclerListCategory.setAdapter(adAdapter);

		// Loads the next page when the last row comes into view. Counts come from the layout
		// manager of the wrapping adapter, so ad rows are included.
		recyclerListCategory.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

				// Only downward scrolls (dy > 0) can start a load.
				if (dy > 0) {
					// check for scroll down
					Log.d(TAG, "dy = " + dy);
					visibleCountMain = categoryLayoutManager.getChildCount();
					totalCountMain = categoryLayoutManager.getItemCount();
					pastVisibleMain = categoryLayoutManager.findFirstVisibleItemPosition();
					Log.d(TAG, "isLoadingMain = " + isLoadingMain);
					Log.d(TAG, "canLoadMoreMain = " + canLoadMoreMain);
					if (!isLoadingMain) {
						if (canLoadMoreMain) {
							Log.d(TAG, "visibleItemCountMain = " + visibleCountMain);
							Log.d(TAG, "pastVisibleItemsMain = " + pastVisibleMain);
							Log.d(TAG, "(visibleItemCountMain + pastVisibleItemsMain) = " + (visibleCountMain + pastVisibleMain));
							Log.d(TAG, "totalItemCountMain = " + totalCountMain);

							// For example, 5 visible rows starting at position 15 with 20 in total
							// gives 20 ≥ 20, so pageNumber goes up by one and the next page is
							// requested.
							if ((visibleCountMain + pastVisibleMain) >= totalCountMain) {
								isLoadingMain = true;
								pageNumber++;
								searchVideos(searchKey);
							}
						}
					}
				}


			}
		});

		videoFeedAdapter.setListener(new VideoFeedListAdapter.OnCellClickListener() {
			@Override
			public void onCellClick(int position, boolean isFeedItem) {
				// Related videos are requested for the tapped feed item, and the panel opens for
				// the same index in videoList.
				loadRelatedWithRetry(SearchVideoListByCLActivity.this, videoList, position);
				showVideoDetails(position, true);
			}
		});

		// Pull-to-refresh resets paging and requests page 1 of the current query again.
		swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				canLoadMoreMain = true;
				swipeContainer.setRefreshing(true);
				videoList.clear();
				videoFeedAdapter.notifyDataSetChanged();
				pageNumber = 1;
				searchVideos(searchKey);
			}
		});

		relatedVideos = new ArrayList<Object>();
		relatedVideoAdapter = new RelatedVideoListAdapter(SearchVideoListByCLActivity.this, relatedVideos);
		relatedLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

		recyclerListRelatedVideos.setLayoutManager(relatedLayoutManager);
		recyclerListRelatedVideos.setAdapter(relatedVideoAdapter);

		relatedVideoAdapter.setListener(new RelatedVideoListAdapter.RelatedCellClickListener() {
			@Override
			public void onCellClick(int position, boolean isFeedItem) {
				// The panel reads the tapped related entry before loadRelatedVideos runs, because
				// that method's onStart clears relatedVideos.
				showVideoDetails(position, false);
				loadRelatedWithRetry(SearchVideoListByCLActivity.this, relatedVideos, position);
			}
		});

		setupSearchListener();
	}

	/**
	 * Both submitting and every text change start a fresh search from page 1. Empty text only
	 * clears the feed and leaves searchKey unchanged.
	 */
	private void setupSearchListener() {
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				if (!UiUtils.isNullOrEmpty(query)) {
					searchKey = query;
					videoList.clear();
					videoFeedAdapter.notifyDataSetChanged();
					pageNumber = 1;
					searchWithRetry(SearchVideoListByCLActivity.this, searchKey);

				} else {
					videoList.clear();
					videoFeedAdapter.notifyDataSetChanged();
				}
				// Returning false leaves the SearchView's default handling in place.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				if (!UiUtils.isNullOrEmpty(newText)) {
					searchKey = newText;
					videoList.clear();
					videoFeedAdapter.notifyDataSetChanged();
					pageNumber = 1;
					Log.e(TAG, "stringArrayListMain : " + videoList.size());
					Log.e(TAG, "searchString 1: " + searchKey);
					searchWithRetry(SearchVideoListByCLActivity.this, searchKey);
				} else {
					Log.e(TAG, "searchString 2: " + searchKey);
					videoList.clear();
					videoFeedAdapter.notifyDataSetChanged();
				}
				return false;
			}
		});
	}

	/**
	 * The panel starts hidden. The back icon shows only while the panel is maximized, and swiping
	 * it off to either side hides it and stops playback.
	 */
	private void setupDraggableView() {
		draggableView.setVisibility(View.GONE);
		draggableView.setClickToMaximizeEnabled(true);
		draggableView.setDraggableListener(new DraggableListener() {
			@Override
			public void onMaximized() {
				imgBack.setVisibility(View.VISIBLE);
			}

			@Override
			public void onMinimized() {
				imgBack.setVisibility(View.GONE);
			}

			@Override
			public void onClosedToLeft() {
				draggableView.setVisibility(View.GONE);
				stopPlayback();
			}

			@Override
			public void onClosedToRight() {
				draggableView.setVisibility(View.GONE);
				stopPlayback();
			}
		});
	}

	/**
	 * Releases players only when this view's player is the current one, so a player that is not
	 * playing is left as it is.
	 */
	private void stopPlayback() {
		if (wv_videoPLayer.isCurrentPlay()) {
			WV_VideoPLayer.releaseAllVideos();
			Jzvd.releaseAllVideos();
		}
	}

	/**
	 * Sends the followStatus already set by the click handler as the new state. The reply's
	 * follow_status replaces it, updates the label and re-enables the button.
	 */
	private void followUser() {
		try {
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("user_id", MapStore.getString(SearchVideoListByCLActivity.this, "com.obriren.video_status.database.user.id"));
			jsonRequest.put("follow_user_id", AppConstants.profileUserId);
			jsonRequest.put("follow_status", followStatus);
			ApiClient apiClient = new ApiClient(getApplicationContext());
			apiClient.sendRequest(AppConfig.getPreferenceString(SearchVideoListByCLActivity.this, AppConfig.MAIN_URL_PREF_KEY) + "FollowData.php", jsonRequest.toString(), new ApiClient.ResponseListener() {

				@Override
				public void onStart() {
					rlvGlobalProgressbar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onResponse(String response) {
					Log.e(TAG, "response = " + response);
					rlvGlobalProgressbar.setVisibility(View.GONE);
					txtFollow.setEnabled(true);
					try {

						if (!ApiClient.handleErrorResponse(getApplicationContext(), response, false)) {
							JSONObject result = ApiClient.parseData(response);
							followStatus = result.getString("follow_status");
							updateFollowButton(followStatus);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Own uploads get a Delete item with id 0 and other videos get a Report item with id 1. Only
	 * id 0 has an action here, and both items use order 100.
	 */
	public void showVideoMenu(final Context context, final View v, boolean isMyUpload, final String videoId) {
		final PopupMenu popup = new PopupMenu(context, v);
		if (isMyUpload) {
			popup.getMenu().add(0, 0, 100, context.getString(R.string.menu_delete));
		} else {
			popup.getMenu().add(0, 1, 100, context.getString(R.string.menu_report));
		}
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == 0) {
					deleteWithRetry(SearchVideoListByCLActivity.this, videoId);
				}
				return true;
			}
		});

		popup.show();

	}

	/**
	 * Requests one page of comments and appends it to comments. The same first-page-size rule as
	 * the search feed decides whether more pages may follow.
	 */
	public void loadComments(final Context context, String videoId, int commentPage) {
		try {
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("page_number", commentPage);
			jsonRequest.put("video_id", videoId);
			ApiClient apiClient = new ApiClient(context);
			apiClient.sendRequest(AppConfig.getPreferenceString(SearchVideoListByCLActivity.this, AppConfig.MAIN_URL_PREF_KEY) + "CommentList.php", jsonRequest.toString(), new ApiClient.ResponseListener() {

				@Override
				public void onStart() {
				}

				@Override
				public void onResponse(String response) {
					Log.e(TAG, "response = " + response);
					try {
						// Paging is shut off and loading cleared before parsing, so if parsing
						// fails no further page is requested.
						canLoadMoreComments = false;
						isLoadingComments = false;

						if (!ApiClient.handleErrorResponse(context, response, false)) {
							Gson gson = new Gson();
							JSONObject result = ApiClient.parseData(response);
							JSONArray jsonArrayComments = result.getJSONArray("get_video_comments");
							ArrayList<Comment> commentList = gson.fromJson(jsonArrayComments.toString(), new TypeToken<ArrayList<Comment>>() {
							}.getType());

							if (isFirstCommentPage) {
								firstPageCommentCount = commentList.size();
								isFirstCommentPage = false;
							}

							// For example, a first page of 10 sets the bar at 10: a later page of
							// 10 allows another request and a page of 4 ends paging.
							if (commentList.size() >= firstPageCommentCount) {
								canLoadMoreComments = true;
							}

							if (commentList != null) {
								comments.addAll(commentList);
							}
							commentsAdapter.notifyDataSetChanged();
							Log.e(TAG, "Size Comments " + comments.size());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the like state chosen by the click handler. The reply's like status and totals replace
	 * the values shown, and the follow label is redrawn from the current followStatus.
	 */
	public void likeVideo(final Context context, String videoId, String like_status) {
		try {
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("user_id", MapStore.getString(context, "com.obriren.video_status.database.user.id"));
			jsonRequest.put("video_id", videoId);
			jsonRequest.put("video_like_status", like_status);
			ApiClient apiClient = new ApiClient(context);
			apiClient.sendRequest(AppConfig.getPreferenceString(SearchVideoListByCLActivity.this, AppConfig.MAIN_URL_PREF_KEY) + "LikeData.php", jsonRequest.toString(), new ApiClient.ResponseListener() {

				@Override
				public void onStart() {
				}

				@Override
				public void onResponse(String response) {
					Log.e(TAG, "response = " + response);
					try {
						JSONObject result = ApiClient.parseData(response);
						likeStatus = result.getString("like_status");
						txtTotalLike.setText(result.getString("total_likes"));
						txtTotalCmt.setText("Comments " + result.getString("total_comments"));
						updateFollowButton(followStatus);

						// The snackbar shows only when the server reports the video as liked.
						if (likeStatus.equals("1")) {
							UiUtils.showSnackbar(txtFollow, "Added to Liked Videos");
						}
						updateLikeButton(likeStatus);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Confirmation before removing a comment. OK sends postComment with empty text and the given
	 * status and row index.
	 */
	public void showCommentDialog(final Context context, final String videoId, final String commentId, final String status, final int position) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.comment_dialog_title)
					.setMessage(R.string.comment_dialog_messages)
					.setCancelable(false)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							postCommentWithRetry(context, videoId, commentId, "", status, position);
							dialog.dismiss();
						}
					})
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared by adding and deleting a comment. The reply updates both totals. Status "1" puts the
	 * first returned comment at the top of the list; any other status removes the row at position.
	 */
	public void postComment(final Context context, String videoId, final String commentId, String commentString, final String status, final int position) {
		try {
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("user_id", MapStore.getString(context, "com.obriren.video_status.database.user.id"));
			jsonRequest.put("video_id", videoId);
			jsonRequest.put("comment_id", commentId);
			jsonRequest.put("comment_text", commentString);
			jsonRequest.put("comment_status", status);
			ApiClient apiClient = new ApiClient(context);
			apiClient.sendRequest(AppConfig.getPreferenceString(SearchVideoListByCLActivity.this, AppConfig.MAIN_URL_PREF_KEY) + "CommentData.php", jsonRequest.toString(), new ApiClient.ResponseListener() {

				@Override
				public void onStart() {
				}

				@Override
				public void onResponse(String response) {
					Log.e(TAG, "response = " + response);
					try {
						if (!ApiClient.handleErrorResponse(context, response, false)) {
							final Gson gson = new Gson();
							JSONObject result = ApiClient.parseData(response);
							JSONArray jsonArrayComments = result.getJSONArray("get_video_comments");
							ArrayList<Comment> commentList = gson.fromJson(jsonArrayComments.toString(), new TypeToken<ArrayList<Comment>>() {
							}.getType());
							txtTotalLike.setText(result.getString("total_likes"));
							txtTotalCmt.setText("Comments " + result.getString("total_comments"));

							if (status.equals("1")) {
								if (commentList != null) {
									// The first entry of the returned list is taken as the new
									// comment and placed at index 0, then the list scrolls there
									// so the new comment is visible.
									comments.add(0, commentList.get(0));
								}
								commentsAdapter.notifyDataSetChanged();
								recyclerComment.smoothScrollToPosition(0);
								Log.e(TAG, "Size " + comments.size());
							} else {
								// position is the adapter index given by the delete listener. The
								// add path passes -1, which is never used here.
								comments.remove(position);
								commentsAdapter.notifyDataSetChanged();
								Log.e(TAG, "Size " + comments.size());
							}
							Log.e(TAG, "Size " + comments.size());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called by the comment dialog. Empty text is ignored, and non-empty text is posted as a new
	 * comment (status "1") on the open video.
	 */
	@Override
	public void submitComment(String comment) {
		if (!UiUtils.isNullOrEmpty(comment)) {
			postComment(getApplicationContext(), videoId, "", comment, "1", -1);
		}
	}

	/**
	 * Requests videos related to the entry at pos, using its video, category and language ids. The
	 * reply fills relatedVideos and then starts getVideoInfo for the open video, so like, follow
	 * and comment data load only after this reply passes the error check.
	 */
	public void loadRelatedVideos(final ArrayList<Object> list, int pos) {
		Log.e(TAG, "position :  " + pos);
		try {
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("video_id", ((VideoItem) list.get(pos)).videoId);
			jsonRequest.put("category_id", ((VideoItem) list.get(pos)).categoryId);
			jsonRequest.put("language_id", ((VideoItem) list.get(pos)).languageId);
			ApiClient apiClient = new ApiClient(this);
			apiClient.sendRequest(AppConfig.getPreferenceString(SearchVideoListByCLActivity.this, AppConfig.MAIN_URL_PREF_KEY) + "RelatedVideos.php", jsonRequest.toString(), new ApiClient.ResponseListener() {

				@Override
				public void onStart() {
					// Clears the old related rows and hides the bottom section while the loader
					// shows.
					relatedVideos.clear();
					rrBottomDataCell.setVisibility(View.INVISIBLE);
					rlRelated.setVisibility(View.INVISIBLE);
					dataCellLoader.setVisibility(View.VISIBLE);
				}

				@Override
				public void onResponse(String response) {
					Log.e(TAG, "response = " + response);
					rrBottomDataCell.setVisibility(View.VISIBLE);
					dataCellLoader.setVisibility(View.GONE);
					try {
						if (!ApiClient.handleErrorResponse(SearchVideoListByCLActivity.this, response, false)) {
							final Gson gson = new Gson();
							JSONObject result = ApiClient.parseData(response);
							try {
								JSONArray jsonArrayVideos = result.getJSONArray("related_video_list");

								ArrayList<VideoItem> relatedVideoList = gson.fromJson(jsonArrayVideos.toString(), new TypeToken<ArrayList<VideoItem>>() {
								}.getType());
								if (relatedVideoList != null) {
									relatedVideos.addAll(relatedVideoList);
									rlRelated.setVisibility(View.VISIBLE);
								} else {
									rlRelated.setVisibility(View.INVISIBLE);
								}
								relatedVideoAdapter.notifyDataSetChanged();
								Log.e(TAG, "Size " + relatedVideos.size());
								// Uses the field videoId, that is the video open in the panel, not
								// the id sent in this request.
								getVideoInfoRetry(SearchVideoListByCLActivity.this, videoId);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the logged-in user's follow and like state and the totals for the video, updates the
	 * buttons, then requests comments at the current commentPage.
	 */
	public void getVideoInfo(final String video_id) {
		Log.e(TAG, "video_id :  " + video_id);
		try {
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("user_id", MapStore.getString(SearchVideoListByCLActivity.this, "com.obriren.video_status.database.user.id"));
			jsonRequest.put("video_id", video_id);
			ApiClient apiClient = new ApiClient(this);
			apiClient.sendRequest(AppConfig.getPreferenceString(SearchVideoListByCLActivity.this, AppConfig.MAIN_URL_PREF_KEY) + "GetVideoInfo.php", jsonRequest.toString(), new ApiClient.ResponseListener() {

				@Override
				public void onStart() {
				}

				@Override
				public void onResponse(String response) {
					Log.e(TAG, "response = " + response);
					try {
						if (!ApiClient.handleErrorResponse(SearchVideoListByCLActivity.this, response, false)) {
							JSONObject result = ApiClient.parseData(response);
							followStatus = result.getString("follow_status");
							likeStatus = result.getString("like_status");
							txtTotalLike.setText(result.getString("total_likes"));
							txtTotalCmt.setText("Comments " + result.getString("total_comments"));
							updateFollowButton(followStatus);
							updateLikeButton(likeStatus);
							loadCommentsWithRetry(SearchVideoListByCLActivity.this, video_id, commentPage);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets up the download button for the open video. If the file is missing, any running download
	 * is cancelled, the button is reset and storage permissions are requested before the click
	 * handlers are wired. If the file is present, videoPath becomes the full path and sharing is
	 * enabled.
	 */
	public void initDownloadButton() {
		if (!FileUtils.containsFile(this, videoPath)) {
			// downloadId is shared between videos, so the previous video's download is cancelled
			// when a new video without a local file opens.
			PRDownloader.cancel(downloadId);
			llDownloadCell.setVisibility(View.GONE);
			imgDownload.setEnabled(true);
			imgDownload.setVisibility(View.VISIBLE);
			imgCancel.setVisibility(View.GONE);
			imgDownload.setImageResource(R.drawable.download);
			isDownloaded = false;
			// Dexter requests both storage permissions. The download and cancel handlers are
			// attached only when both are granted.
			Dexter.withActivity(this).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
				@Override
				public void onPermissionsChecked(MultiplePermissionsReport report) {
					if (report.areAllPermissionsGranted()) {
						imgDownload.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View v) {
								v.setEnabled(false);
								final InterstitialAd interstitialAd = new InterstitialAd(getApplicationContext());
								interstitialAd.setAdUnitId(getString(R.string.adUnitFullID));
								AdRequest adRequest = new AdRequest.Builder()
										.addTestDevice("YOUR_TEST_DEVICE_ID")
										.build();
								interstitialAd.loadAd(adRequest);

								interstitialAd.setAdListener(new AdListener() {
									public void onAdLoaded() {
										super.onAdLoaded();
										interstitialAd.show();
									}

									public void onAdClosed() {
										super.onAdClosed();
										startDownload();
										v.setEnabled(true);
									}

									public void onAdFailedToLoad(int errorCode) {
										super.onAdFailedToLoad(errorCode);
										startDownload();
										v.setEnabled(true);
									}
								});
							}
						});

						imgCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								PRDownloader.cancel(downloadId);
							}
						});

					} else {
						UiUtils.showSnackbar(imgWhatsApp, "Permissions are not granted!");
					}
				}

				@Override
				public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
					// Lets the system permission dialog continue without showing a custom
					// explanation first.
					token.continuePermissionRequest();
				}
			}).check();

		} else {
			// Turns the bare key into a full path. For example, storageDir "/s" and key "k" give
			// "/s/k".
			videoPath = storageDir + "/" + videoPath;
			llDownloadCell.setVisibility(View.GONE);
			imgDownload.setEnabled(false);
			imgDownload.setVisibility(View.VISIBLE);
			imgCancel.setVisibility(View.GONE);
			imgDownload.setImageResource(R.drawable.success);
			isDownloaded = true;

		}
	}

	/**
	 * One button works as a toggle. A running download is paused, a paused one is resumed, and
	 * otherwise a new download saves videoUrl into storageDir under the name videoPath.
	 */
	public void startDownload() {
		llDownloadCell.setVisibility(View.VISIBLE);
		if (com.downloader.Status.RUNNING == PRDownloader.getStatus(downloadId)) {
			//Pause this
			PRDownloader.pause(downloadId);
		} else {
			imgDownload.setEnabled(false);
			// The bar stays indeterminate until the start-or-resume callback switches it to
			// showing a percentage.
			progressBarFifteen.setIndeterminate(true);
			progressBarFifteen.getIndeterminateDrawable().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN);
			if (com.downloader.Status.PAUSED == PRDownloader.getStatus(downloadId)) {
				//resume this
				PRDownloader.resume(downloadId);
			} else {
				//newDownload
				downloadId = PRDownloader.download(videoUrl, storageDir, videoPath).build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
					@Override
					public void onStartOrResume() {
						progressBarFifteen.setIndeterminate(false);
					}
				}).setOnPauseListener(new com.downloader.OnPauseListener() {
					@Override
					public void onPause() {

					}
				}).setOnCancelListener(new com.downloader.OnCancelListener() {
					@Override
					public void onCancel() {
						imgCancel.setVisibility(View.GONE);
						imgDownload.setEnabled(true);
						imgDownload.setImageResource(R.drawable.download);
						imgDownload.setVisibility(View.VISIBLE);
						llDownloadCell.setVisibility(View.GONE);
						// Resetting the id to 0 makes the next tap start a new download instead of
						// resuming.
						downloadId = 0;
						progressBarFifteen.setProgress(0);
						textViewProgressFifteen.setText("");
						progressBarFifteen.setIndeterminate(false);

					}
				}).setOnProgressListener(new com.downloader.OnProgressListener() {
					@Override
					public void onProgress(com.downloader.Progress progress) {

						imgDownload.setVisibility(View.GONE);
						imgCancel.setVisibility(View.VISIBLE);

						// Displaying download progress
						long progressPercent = progress.currentBytes * 100L / progress.totalBytes;
						progressBarFifteen.setProgress((int) progressPercent);
						textViewProgressFifteen.setText("Downloading : " + FileUtils.formatUsage(progress.currentBytes, progress.totalBytes));
					}
				}).start(new com.downloader.OnDownloadListener() {

					@Override
					public void onDownloadComplete() {
						imgDownload.setEnabled(false);
						imgDownload.setVisibility(View.VISIBLE);
						imgCancel.setVisibility(View.GONE);
						imgDownload.setImageResource(R.drawable.success);
						llDownloadCell.setVisibility(View.GONE);
						UiUtils.showSnackbar(imgWhatsApp, "Complete");
						isDownloaded = true;
						// Only after completion does videoPath become the full path that
						// shareVideo needs.
						videoPath = storageDir + "/" + videoPath;
					}

					@Override
					public void onError(com.downloader.Error error) {
						imgDownload.setEnabled(true);
						imgDownload.setVisibility(View.VISIBLE);
						imgCancel.setVisibility(View.GONE);
						imgDownload.setImageResource(R.drawable.download);
						llDownloadCell.setVisibility(View.GONE);
						UiUtils.showSnackbar(imgWhatsApp, "Error " + error.toString());
						Log.e(TAG, "Error " + error.toString());
						textViewProgressFifteen.setText("");
						progressBarFifteen.setProgress(0);
						downloadId = 0;
						progressBarFifteen.setIndeterminate(false);
					}
				});
			}
		}
	}

	/**
	 * Back is handled in order: the player leaving fullscreen, then minimizing a panel that is
	 * maximized and visible, and only otherwise the default back behaviour.
	 */
	@Override
	public void onBackPressed() {
		Log.e(TAG, "isFullscreen");
		if (Jzvd.backPress()) {
			return;
		}
		if (draggableView.isMaximized()) {
			Log.e(TAG, "draggableView");
			if (draggableView.getVisibility() != View.GONE) {
				draggableView.minimize();
				return;
			}
		} else {
			Log.e(TAG, "super");
		}

		super.onBackPressed();
	}

	/**
	 * Content must be set and views bound before initViews and setupDraggableView use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_video_list);
		ButterKnife.bind(this);
		initViews();
		setupDraggableView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow closes this screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Releases all players whenever the screen leaves the foreground, so playback does not
	 * continue behind other screens.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.e(TAG, "onPause ");
		Jzvd.releaseAllVideos();

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "onResume ");
	}

	/**
	 * Logs each player user action with its name, the first extra parameter as the title (empty if
	 * none), the URL and the screen mode. Events without a case log "unknow".
	 */
	static class PlayerEventLogger implements JZUserAction {
		@Override
		public void onEvent(int event, Object url, int screen, Object... params) {
			switch (event) {
				// Unqualified constants come from the JZUserAction interface. The last two cases
				// are qualified because they are declared in JZUserActionStd.
				case ON_CLICK_START_ICON:
					Log.i("USER_EVENT", "ON_CLICK_START_ICON" + " title is : " + (params.length == 0 ? "" : params[0]) + " url is : " + url + " screen is : " + screen);
					break;
				case ON_CLICK_START_ERROR:
					Log.i("USER_EVENT", "ON_CLICK_START_ERROR" + " title is : " + (params.length == 0 ? "" : params[0]) + " url is : " + url + " screen is : " + screen);
					break;
				case ON_CLICK_START_AUTO_COMPLETE:
					Log.i("USER_EVENT", "ON_CLICK_START_AUTO_COMPLETE" + " title is : " + (params.length == 0 ? "" : params[0]) + " url is : " + url + " screen is : " + screen);
					break;
				case ON_CLICK_PAUSE:
					Log.i("USER_EVENT", "ON_CLICK_PAUSE" + " title is : " + (params.length == 0 ? "" : params[0]) + " url is : " + url + " screen is : " + screen);
					break;
				case ON_CLICK_RESUME:
					Log.i("USER_EVENT", "ON_CLICK_RESUME" + " title is : " + (params.length == 0 ? "" : params[0]) + " url is : " + url + " screen is : " + screen);
					break;
				case ON_SEEK_POSITION:
					Log.i("USER_EVENT", "ON_SEEK_POSITION" + " title is : " + (params.length == 0 ? "" : params[0]) + " url is : " + url + " screen is : " + screen);
					break;
				case ON_AUTO_COMPLETE:
					Log.i("USER_EVENT", "ON_AUTO_COMPLETE" + " title is : " + (params.length == 0 ? "" : params[0]) + " url is : " + url + " screen is : " + screen);
					break;
				case ON_ENTER_FULLSCREEN:
					Log.i("USER_EVENT", "ON_ENTER_FULLSCREEN" + " title is : " + (params.length == 0 ? "" : params[0]) + " url is : " + url + " screen is : " + screen);
					break;
				case ON_QUIT_FULLSCREEN:
					Log.i("USER_EVENT", "ON_QUIT_FULLSCREEN" + " title is : " + (params.length == 0 ? "" : params[0]) + " url is : " + url + " screen is : " + screen);
					break;
				case ON_ENTER_TINYSCREEN:
					Log.i("USER_EVENT", "ON_ENTER_TINYSCREEN" + " title is : " + (params.length == 0 ? "" : params[0]) + " url is : " + url + " screen is : " + screen);
					break;
				case ON_QUIT_TINYSCREEN:
					Log.i("USER_EVENT", "ON_QUIT_TINYSCREEN" + " title is : " + (params.length == 0 ? "" : params[0]) + " url is : " + url + " screen is : " + screen);
					break;
				case ON_TOUCH_SCREEN_SEEK_VOLUME:
					Log.i("USER_EVENT", "ON_TOUCH_SCREEN_SEEK_VOLUME" + " title is : " + (params.length == 0 ? "" : params[0]) + " url is : " + url + " screen is : " + screen);
					break;
				case ON_TOUCH_SCREEN_SEEK_POSITION:
					Log.i("USER_EVENT", "ON_TOUCH_SCREEN_SEEK_POSITION" + " title is : " + (params.length == 0 ? "" : params[0]) + " url is : " + url + " screen is : " + screen);
					break;
				case JZUserActionStd.ON_CLICK_START_THUMB:
					Log.i("USER_EVENT", "ON_CLICK_START_THUMB" + " title is : " + (params.length == 0 ? "" : params[0]) + " url is : " + url + " screen is : " + screen);
					break;
				case JZUserActionStd.ON_CLICK_BLANK:
					Log.i("USER_EVENT", "ON_CLICK_BLANK" + " title is : " + (params.length == 0 ? "" : params[0]) + " url is : " + url + " screen is : " + screen);
					break;
				default:
					Log.i("USER_EVENT", "unknow");
					break;
			}
		}
	}
}
