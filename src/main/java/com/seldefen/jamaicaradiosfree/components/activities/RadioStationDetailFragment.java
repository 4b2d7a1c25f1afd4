/*
 * Detail screen for the station the shared AudioPlayer currently holds, showing its name and large
 * image. onCreateView creates a BasePresenter and picks a landscape or portrait layout from the
 * display rotation. onResume loads the footer ad, updates the player bar and fills the views, or
 * leaves through the activity's back handling when the station lacks an id or name. onDestroy
 * detaches and clears the image, and back presses return to the radio group screen through the
 * presenter.
 */
package com.seldefen.jamaicaradiosfree.components.activities;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.seldefen.jamaicaradiosfree.R;
import com.seldefen.jamaicaradiosfree.containers.AudioPlayer;
import com.seldefen.jamaicaradiosfree.containers.BasePresenter;
import com.seldefen.jamaicaradiosfree.entities.RadioStation;
import com.seldefen.jamaicaradiosfree.util.String_Utilities;

public class RadioStationDetailFragment extends Fragment implements AppFragment {
    private BasePresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            this.presenter = new BasePresenter(activity);
            // Sets Glide's memory category to NORMAL before this screen loads its large image.
            Glide.get(activity.getApplicationContext()).setMemoryCategory(MemoryCategory.NORMAL);
            // Rotations of 90 and 270 degrees are landscape
            switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                case Surface.ROTATION_270:
                    return inflater.inflate(R.layout.fragment_detail_landscape, container, false);
                default:
                    break;
            }
        }
        // With no activity, or at 0 or 180 degrees, the portrait layout is used.
        return inflater.inflate(R.layout.fragment_detail_portrait, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        RadioStation currentRadioStation = AudioPlayer.getInstance().getCurrentRadioStation();
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            this.presenter.getAdHandler().loadFooterBannerAd(activity);
            // A station missing its id or name goes back through activity.onBackPressed, which
            // BaseActivity forwards to its current fragment.
            if (String_Utilities.isNullOrEmpty(currentRadioStation.getId()) || String_Utilities.isNullOrEmpty(currentRadioStation.getName())) {
                activity.onBackPressed();
            } else if (currentRadioStation.getId() != null) {
                // The player bar is updated first, then this screen's views are filled.
                this.presenter.onRadioStationUpdate(activity, currentRadioStation, null);
                instantiateViewForRadioStation(currentRadioStation, activity);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Activity activity = getActivity();
        ImageView ivDetail = activity != null ? activity.findViewById(R.id.ivImage) : null;
        if (ivDetail != null) {
            // Removing the drawable's callback and clearing the view releases the large image from
            // the view when the fragment goes away.
            Drawable currentRadioStationImage = ivDetail.getDrawable();
            if (currentRadioStationImage != null) {
                currentRadioStationImage.setCallback(null);
            }
            ivDetail.setImageDrawable(null);
            ivDetail.setBackground(null);
        }
    }

    private void instantiateViewForRadioStation(RadioStation currentRadioStation, Activity activity) {
        try {
            TextView tv = activity.findViewById(R.id.tvSong);
            tv.setText(currentRadioStation.getName());
            // Detail station images are drawables named "i<id>"
            int detailImage = getResources().getIdentifier("i" + currentRadioStation.getId(), "drawable", activity.getPackageName());
            Drawable drawable = getResources().getDrawable(detailImage);
            // Glide.with(this) ties the load to this fragment's lifecycle.
            Glide.with(this).load(drawable).into((ImageView) activity.findViewById(R.id.ivImage));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackButtonPressed() {
        if (this.presenter != null) {
            // With no presenter, as when onCreateView had no activity, back does nothing.
            this.presenter.returnToRadioGroupFragment();
        }
    }

    @Override
    public int getFragmentIdentifier() {
        // The detail string resource id serves as this fragment's identifier.
        return R.string.radioStationDetailFragment;
    }
}
