/*
 * Binds radio stations into list rows and puts one banner ad row at position 4, the fifth row.
 * Station rows show a name and a drawable looked up by the station id, and the ad row creates an
 * AdView the first time it is bound. Recycling calls each holder's cleanUp, which releases the
 * image or removes the AdView, so the next bind starts fresh. Taps and long presses are reported
 * by adapter position through RadioTileClickListener, and updateRadioStationTiles swaps in new
 * data using a computed diff.
 */
package com.seldefen.jamaicaradiosfree.components.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.seldefen.jamaicaradiosfree.R;
import com.seldefen.jamaicaradiosfree.containers.BasePresenter;
import com.seldefen.jamaicaradiosfree.entities.RadioStation;
import com.seldefen.jamaicaradiosfree.state.ApplicationState;
import com.seldefen.jamaicaradiosfree.util.RadioStationDiffCallback;
import com.seldefen.jamaicaradiosfree.util.String_Utilities;

import java.util.List;

public class RadioStationListAdapter extends RadioStationAdapter {

    /**
     * Used to look up station drawables by name within this app's resources.
     */
    private final String packageName;
    private RadioTileClickListener listener;
    /**
     * Ad unit id, read once from the listAdId string resource and applied to each new AdView.
     */
    private final String listBannerId;

    public RadioStationListAdapter(Context context, RadioTileClickListener listener, List<RadioStation> radioStations) {
        // The stations are copied into the base list and the caller's list is not kept, so later
        // changes to it have to come in through updateRadioStationTiles.
        addRadioStations(radioStations);
        this.listener = listener;
        listBannerId = context.getString(R.string.listAdId);
        packageName = context.getPackageName();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 from getItemViewType is a station row; any other value gets the ad row
        // layout.
        if(viewType == 0) {
            View radioStationTileView = LayoutInflater.from(parent.getContext().getApplicationContext()).inflate(R.layout.fragment_list_entry, parent, false);
            return new RadioStationListEntryHolder(radioStationTileView);
        } else {
            View adTile = LayoutInflater.from(parent.getContext().getApplicationContext()).inflate(R.layout.fragment_list_ad, parent, false);
            // The ad holder keeps the application context, which it later uses to build its
            // AdView.
            return new AdTileHolder(adTile, parent.getContext().getApplicationContext());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()){
            case 0:
                try {
                    // An index past the end throws here and is caught below, leaving the row
                    // unbound; a null station is skipped without error.
                    RadioStation rs = getRadioStations().get(position);
                    RadioStationListEntryHolder radioStationEntryListHolder = (RadioStationListEntryHolder) holder;
                    if (rs != null) {
                        radioStationEntryListHolder.setName(rs.getName());
                        radioStationEntryListHolder.setImage(rs.getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The ad row reads no station; it only makes sure an AdView exists.
            case 1:
                ((AdTileHolder) holder).createAd();
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 4 is the ad row; positions 3 and 5 are both station rows, and a list with
        // fewer than five stations has no position 4 and so shows no ad.
        if(position != 4){
            return 0;
        }
        return 1;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Any holder that is not an ad row must be a station row, since onCreateViewHolder creates
        // only those two types.
        if(holder instanceof AdTileHolder) {
            ((AdTileHolder) holder).cleanUp();
        } else {
            ((RadioStationListEntryHolder) holder).cleanUp();
        }
    }

    @Override
    public void updateRadioStationTiles(List<RadioStation> newItems){
        // The diff compares the old contents with newItems, so it has to be computed before the
        // list is cleared; dispatchUpdatesTo then sends RecyclerView the matching insert, remove,
        // move and change notifications.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new RadioStationDiffCallback(getRadioStations(), newItems));
        result.dispatchUpdatesTo(this);
        getRadioStations().clear();
        addRadioStations(newItems);
    }

    class RadioStationListEntryHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        View view;
        ImageView ivImage;
        TextView tvRadioStationName;

        RadioStationListEntryHolder(View v) {
            super(v);
            view = v;
            ivImage = view.findViewById(R.id.ivRadioStation);
            // Minimum size in pixels, so the image area keeps its size before a drawable is set or
            // when there is none.
            ivImage.setMinimumWidth(200);
            ivImage.setMinimumHeight(200);
            tvRadioStationName = view.findViewById(R.id.tvRadioStationName);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        void setImage(String resourceIdName){
            // The drawable name is built from the id, so id 42 looks up i42small. Ids that are
            // empty or "0" are skipped and the image stays empty. A name with no resource yields
            // identifier 0, which makes getDrawable throw NotFoundException, caught below.
            if (!String_Utilities.isNullOrEmpty(resourceIdName) && !"0".equals(resourceIdName) && ivImage != null) {
                try {
                    Drawable drawable = view.getResources().getDrawable(view.getResources().getIdentifier("i" + resourceIdName + "small", "drawable", packageName));
                    ivImage.setImageDrawable(drawable);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        void setName(String name) {
            if ( tvRadioStationName != null) {
                tvRadioStationName.setText(name);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION while the row is being
                // removed; the value is passed on unchanged.
                listener.onRadioStationClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                listener.onRadioStationLongClick(getAdapterPosition());
            }
            // Returning true consumes the long press, so a plain click is not delivered as well.
            return true;
        }

        /**
         * Releases the image of a recycled row; the next bind sets the name and image again.
         */
        void cleanUp(){
            if (ivImage != null) {
                Drawable drawable = ivImage.getDrawable();
                if (drawable != null) {
                    drawable.setCallback(null);
                }
                ivImage.setImageDrawable(null);
                ivImage.setBackground(null);
            }
        }
    }

    class AdTileHolder extends RecyclerView.ViewHolder {

        View view;
        LinearLayout llAd;
        /**
         * Application context passed in from onCreateViewHolder, used to construct the AdView.
         */
        Context context;

        AdTileHolder(View v, Context context) {
            super(v);
            view = v;
            llAd = view.findViewById(R.id.llRadioStationListAd);
            this.context = context;
        }

        void createAd() {
            // A container that already has a child means this row already holds an ad, so binding
            // it again adds no second one.
            if(llAd == null || llAd.getChildCount() > 0 || view == null) return;

            AdView adView = new AdView(context);
            adView.setAdUnitId(listBannerId);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    View adContainer = view.findViewById(R.id.llRadioStationListAd);
                    adContainer.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.llRadioStationListAdPlaceholder).setVisibility(View.GONE);
                }
            });
            llAd.addView(adView);
            AdRequest.Builder builder = new AdRequest.Builder();
            // When ApplicationState reports this preference, the request carries an extras bundle
            // with npa set to "1".
            if (ApplicationState.getInstance().isPublicAdsPreferred()) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(BasePresenter.class, extras);
            }
            AdRequest adRequest = builder.build();
            // The AdView is already in the container when loading starts, so onAdLoaded only has
            // to change visibility.
            adView.loadAd(adRequest);
        }

        /**
         * Releases this row's AdView and takes it out of the row, so that the next bind creates a
         * new one.
         */
        void cleanUp(){
            AdView adView = (AdView) llAd.getChildAt(0);
            if(adView != null) {
                adView.removeAllViews();
                adView.setAdListener(null);
                llAd.removeView(adView);
            }
        }

    }

    /**
     * Implemented by the list fragment; both methods receive the adapter position of the touched
     * row.
     */
    public interface RadioTileClickListener
    {
        void onRadioStationClick(int position);
        void onRadioStationLongClick(int position);
    }
}
