/*
 * Shows a grid of selectable video files, each with its thumbnail and an optional duration label.
 * Every KeyValue gives the source Glide loads (key) and a duration in milliseconds as text
 * (value). The constructor reads the screen width, which the view holder uses to size each cell to
 * a third of it. A tap on a row passes its position to the listener set through setListener.
 */
package com.obriren.video_status.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obriren.video_status.R;
import com.obriren.video_status.model.KeyValue;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SelectVideoListAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    int screenWidth;
    private SelectVideoClickListener listener;

    /**
     * key is what Glide loads. value is a duration in milliseconds as a string, or null when no
     * duration is shown.
     */
    ArrayList<KeyValue> videos;

    public SelectVideoListAdapter(Context context, ArrayList<KeyValue> videos) {
        this.context = context;
        this.videos = videos;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
    }

    public void setListener(SelectVideoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        MainViewHolder holder = (MainViewHolder) viewHolder;

        Glide.with(this.context).load(videos.get(position).key).into(holder.imgVideoImage);

        if (videos.get(position).value != null) {
            // Integer.parseInt throws NumberFormatException for text that is not a whole number or
            // that exceeds the int range.
            long milliseconds = Integer.parseInt(videos.get(position).value);
            // Each field subtracts the larger units. For 3,725,000 ms the hours are 1, the minutes
            // are 62 - 60 = 2 and the seconds are 3725 - 3720 = 5, which gives "01:02:05".
            String duration = String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(milliseconds),
                    TimeUnit.MILLISECONDS.toMinutes(milliseconds) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)),
                    TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))
            );
            holder.txtVideoTime.setVisibility(View.VISIBLE);
            holder.txtVideoTime.setText(duration);

        } else {
            // INVISIBLE keeps the label's space in the layout, so cells with and without a
            // duration keep the same size.
            holder.txtVideoTime.setVisibility(View.INVISIBLE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before the first tap.
                listener.onVideoClick(position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.cell_video_file, parent, false);
        return new MainViewHolder(row);
    }

    class MainViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imgVideoImage)
        ImageView imgVideoImage;
        @BindView(R.id.txtVideoTime)
        TextView txtVideoTime;

        public MainViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            /* Size the cell to a third of the screen width */
            imgVideoImage.getLayoutParams().width = (screenWidth / 3) - 5;
            imgVideoImage.getLayoutParams().height = screenWidth / 3;
            txtVideoTime.getLayoutParams().width = (screenWidth / 3) - 5;
        }
    }

    public interface SelectVideoClickListener {
        void onVideoClick(int position);
    }


}
