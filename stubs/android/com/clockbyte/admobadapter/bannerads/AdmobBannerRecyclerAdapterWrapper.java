// Stand-in for admobadapter (com.clockbyte:admobadapter, package
// com.clockbyte.admobadapter.bannerads), for this build: no registry here serves that library.
// Only the members the app calls are present.
package com.clockbyte.admobadapter.bannerads;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;

import java.util.List;

/**
 * A RecyclerView.Adapter that shows the wrapped adapter's rows and passes on its change
 * notifications. An ad row would appear only for a loaded banner, and the ad stand-in here never
 * loads one, so the rows, positions, view types and ids are exactly the wrapped adapter's; the ad
 * settings are accepted and kept in the builder only.
 */
public class AdmobBannerRecyclerAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter adapter;

    /**
     * The context is not used here; the library's builder keeps it for creating the banner
     * AdViews.
     */
    public static Builder builder(Context context) {
        return new Builder();
    }

    @SuppressWarnings("rawtypes")
    private AdmobBannerRecyclerAdapterWrapper(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        setHasStableIds(adapter.hasStableIds());
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                if (itemCount == 1) {
                    notifyItemMoved(fromPosition, toPosition);
                } else {
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        adapter.onBindViewHolder(holder, position, payloads);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        adapter.onViewRecycled(holder);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return adapter.onFailedToRecycleView(holder);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        adapter.onViewAttachedToWindow(holder);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        adapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        adapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        adapter.onDetachedFromRecyclerView(recyclerView);
    }

    public static final class Builder {
        private RecyclerView.Adapter<?> adapter;
        private int firstAdIndex;
        private int limitOfAds;
        private int noOfDataBetweenAds;
        private AdSize singleAdSize;
        private String singleAdUnitId;
        private BannerAdViewWrappingStrategyBase adViewWrappingStrategy;

        private Builder() {
        }

        public Builder setFirstAdIndex(int firstAdIndex) {
            this.firstAdIndex = firstAdIndex;
            return this;
        }

        public Builder setLimitOfAds(int limitOfAds) {
            this.limitOfAds = limitOfAds;
            return this;
        }

        public Builder setNoOfDataBetweenAds(int noOfDataBetweenAds) {
            this.noOfDataBetweenAds = noOfDataBetweenAds;
            return this;
        }

        public Builder setSingleAdSize(AdSize adSize) {
            this.singleAdSize = adSize;
            return this;
        }

        public Builder setSingleAdUnitId(String adUnitId) {
            this.singleAdUnitId = adUnitId;
            return this;
        }

        public Builder setAdapter(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setAdViewWrappingStrategy(BannerAdViewWrappingStrategyBase strategy) {
            this.adViewWrappingStrategy = strategy;
            return this;
        }

        public AdmobBannerRecyclerAdapterWrapper build() {
            if (adapter == null) {
                throw new IllegalStateException("setAdapter must be called before build");
            }
            return new AdmobBannerRecyclerAdapterWrapper(adapter);
        }
    }
}
