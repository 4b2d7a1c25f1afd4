package com.seldefen.jamaicaradiosfree.containers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.seldefen.jamaicaradiosfree.R;
import com.seldefen.jamaicaradiosfree.components.activities.AppFragment;
import com.seldefen.jamaicaradiosfree.components.activities.BaseActivity;
import com.seldefen.jamaicaradiosfree.components.activities.RadioGroupFragment;
import com.seldefen.jamaicaradiosfree.components.activities.RadioStationDetailFragment;
import com.seldefen.jamaicaradiosfree.entities.RadioStation;
import com.seldefen.jamaicaradiosfree.services.filestorage.RadioStationFileStorage;
import com.seldefen.jamaicaradiosfree.state.ApplicationState;
import com.seldefen.jamaicaradiosfree.util.RadioStation_Utilities;

import java.util.List;

/**
 * Presenter for the grid and list screens. It adds favoriting, station clicks and interstitial
 * handling on top of BasePresenter.
 */
public class RadioGroupPresenter extends BasePresenter implements AdHandler.InterstitialClosedListener {

    public RadioGroupPresenter(BaseActivity baseActivity, AppFragment appFragment) {
        super(baseActivity);

        // load an interstitial ad and when it closes go to the station's detail fragment
        this.getAdHandler().loadInterstitialAd(baseActivity.getApplicationContext(), this);

        // know which fragment is currently active
        baseActivity.setCurrentFragment(appFragment);
    }

    /**
     * Moves the favorite radioStation to the top of the grid
     *
     * @param position     Where the radioStation is originally displayed / indexed
     * @param callerObject needed to display a toast
     */
    public void onRadioStationFavorited(int position, BaseActivity callerObject) {
        // Negative positions and a missing caller are ignored.
        if (position < 0 || callerObject == null) return;

        // get the radioStation from main Container, this is the full list of radioStations that can be shown
        RadioStation radioStation = RadioStation_Utilities.getRadioStation(position);

        // remove the radioStation from its current location and then place it on top of the grid
        RadioStation_Utilities.favoriteARadioStation(radioStation);

        // save the adjustments
        RadioStationFileStorage radioStationFileStorage = new RadioStationFileStorage();
        // The whole station list is saved in its new order to the caller's files directory.
        radioStationFileStorage.saveRadioStationsToStorage(callerObject.getFilesDir(), ApplicationState.getInstance().getAllRadioStations());

        // rerender the list of radioStations
        callerObject.showToast(radioStation.getName() + " " + callerObject.getString(R.string.wasPlacedOnTopOfGrid));
        // Only a RadioGroupFragment is refreshed here with the visible list.
        if (callerObject.getCurrentFragment() instanceof RadioGroupFragment)
            ((RadioGroupFragment) callerObject.getCurrentFragment()).onVisibleRadioStationsUpdated(ApplicationState.getInstance().getVisibleRadioStations());
    }

    /**
     * Plays the clicked radioStation, or toggles playback when it is already the current one
     */
    public void onRadioStationClicked(final Context context, int position) {
        try {
            // get the radioStation from main Container, this is the full list of radioStations that can be shown
            final RadioStation radioStation = RadioStation_Utilities.getRadioStation(position);

            // A missing station or one without an id does nothing.
            if (radioStation == null || radioStation.getId() == null) return;

            // when the station is already the current one, just let the audioplayer toggle it
            if (radioStation.getId().equals(AudioPlayer.getInstance().getCurrentRadioStation().getId())) {
                AudioPlayer.getInstance().toggleMusicPlayer(radioStation);
            }
            // otherwise set the new radioStation and pass it on to the audio player
            else {

                // set the new radioStation
                AudioPlayer.getInstance().setCurrentRadioStation(radioStation);

                // play
                AudioPlayer.getInstance().play(radioStation);

                // show the detailsfragment
                loadFragment(new RadioStationDetailFragment());
            }

        } catch (Exception e) {
            Log.e("Radiostation click fail", e.getMessage());
        }
    }

    /**
     * Pauses the audio before showing the ad and returns whether an ad was shown.
     * onInterstitialClosed then opens the detail screen and restarts the current station.
     */
    private boolean showInterstitial(Context context) {
        if(getAdHandler().getInterstitialAd(context).isLoaded())
        {
            AudioPlayer.getInstance().pause();
            getAdHandler().getInterstitialAd(context).show();
            return true;
        }

        return false;
    }

    @Override
    public void onInterstitialClosed() {
        this.loadFragment(new RadioStationDetailFragment());
        AudioPlayer.getInstance().play(AudioPlayer.getInstance().getCurrentRadioStation());
    }

    public void loadFooterAd(Activity activity) {
        this.getAdHandler().loadFooterBannerAd(activity);
    }

    public interface SearchRadioStationListener {
        void onVisibleRadioStationsUpdated(List<RadioStation> searchedRadioStations);
    }
}
