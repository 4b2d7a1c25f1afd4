/*
 * Binds radio stations into grid tiles using a single view type; each tile shows a name and an
 * image loaded through Glide at 200 by 200 pixels. The station list lives in the base adapter. The
 * constructor fills it and updateRadioStationTiles replaces it using a computed diff. Recycling
 * clears a tile's image so the next bind draws it again, and taps and long presses are reported by
 * adapter position through RadioTileClickListener.
 */
package com.seldefen.jamaicaradiosfree.components.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.seldefen.jamaicaradiosfree.R;
import com.seldefen.jamaicaradiosfree.entities.RadioStation;
import com.seldefen.jamaicaradiosfree.util.RadioStationDiffCallback;
import com.seldefen.jamaicaradiosfree.util.String_Utilities;

import java.util.List;

public class RadioStationTileAdapter extends RadioStationAdapter {

    /**
     * Package used to look up each station's drawable by name.
     */
    private final String packageName;
    private RadioTileClickListener listener;

    public RadioStationTileAdapter(Context context, RadioTileClickListener listener, List<RadioStation> radioStations) {
        addRadioStations(radioStations);
        // The stations are copied into the base list, so later changes to the caller's list are
        // not seen until updateRadioStationTiles.
        this.listener = listener;
        packageName = context.getPackageName();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position uses the same tile layout, since getItemViewType always returns 0.
        View radioStationTileView = LayoutInflater.from(parent.getContext().getApplicationContext()).inflate(R.layout.fragment_grid_tile, parent,false);
        return new RadioStationTileHolder(radioStationTileView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        try {
            // An index past the end throws and is caught below, and a null station is skipped; in
            // either case the tile keeps whatever cleanUp left in it.
            RadioStation rs = getRadioStations().get(position);
            RadioStationTileHolder radioStationTileHolder = (RadioStationTileHolder) holder;
            if(rs != null) {
                radioStationTileHolder.setImage(rs.getId());
                radioStationTileHolder.setName(rs.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        ((RadioStationTileHolder) holder).cleanUp();
    }

    @Override
    public void updateRadioStationTiles(List<RadioStation> newItems){
        // The diff compares the old contents with newItems, so it has to run before the list is
        // cleared; the notifications it sends describe each insert, remove, move and change
        // instead of one full data-set change.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new RadioStationDiffCallback(getRadioStations(), newItems));
        result.dispatchUpdatesTo(this);
        getRadioStations().clear();
        addRadioStations(newItems);
    }

    class RadioStationTileHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        View view;
        LinearLayout llGridTile;
        ImageView ivImage;
        TextView tvName;

        RadioStationTileHolder(View v) {
            super(v);
            view = v;
            ivImage = view.findViewById(R.id.ivImage);
            llGridTile = view.findViewById(R.id.llGridTile);
            tvName = view.findViewById(R.id.tvRadioStationName);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        void setImage(String resourceIdName){
            // An empty id or "0" means there is no image. A name with no matching drawable makes
            // getDrawable throw, which is caught here.
            if (!String_Utilities.isNullOrEmpty(resourceIdName) && !"0".equals(resourceIdName) && ivImage != null && view != null) {
                try {
                    // For example, id 42 resolves to the drawable named i42small.
                    Drawable drawable = view.getResources().getDrawable(view.getResources().getIdentifier("i" + resourceIdName + "small", "drawable", packageName));
                    // Glide.with(view) ties the request to the view's lifecycle, and override(200,
                    // 200) sizes the result to 200 by 200 pixels.
                    Glide.with(view)
                            .load(drawable)
                            .override(200,200)
                            .into(ivImage);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        void setName(String name) {
            if ( tvName != null) {
                tvName.setText(name);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION while the tile is being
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
         * Releases the image of a recycled tile; the next bind sets the name and image again.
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

    /**
     * Implemented by the grid fragment; positions are adapter positions, which index the station
     * list directly.
     */
    public interface RadioTileClickListener
    {
        void onRadioStationClick(int position);
        void onRadioStationLongClick(int position);
    }
}
