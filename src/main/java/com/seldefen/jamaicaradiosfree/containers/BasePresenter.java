/*
 * Presenter behind the app's activity: the constructor builds the audio bar and notification
 * channel and registers with the AudioPlayer singleton, and initializeAppState then wires the
 * player to the bar, starts the storage reads that decide which startup dialogs appear, and loads
 * the station lists from assets before showing the grid. Storage reads, dialogs, the wifi check
 * and player state all report back through listener methods, which start further reads or update
 * the bar and fragments. Every screen change goes through loadFragment, which also rechecks the
 * connection. cleanUp unregisters from the player and drops the activity and helpers.
 */
package com.seldefen.jamaicaradiosfree.containers;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;
import com.seldefen.jamaicaradiosfree.R;
import com.seldefen.jamaicaradiosfree.components.AudioPlayerBar;
import com.seldefen.jamaicaradiosfree.components.activities.AppFragment;
import com.seldefen.jamaicaradiosfree.components.activities.BaseActivity;
import com.seldefen.jamaicaradiosfree.components.activities.OptionsFragment;
import com.seldefen.jamaicaradiosfree.components.activities.RadioStationDetailFragment;
import com.seldefen.jamaicaradiosfree.components.activities.RadiosGridFragment;
import com.seldefen.jamaicaradiosfree.components.activities.RadiosListFragment;
import com.seldefen.jamaicaradiosfree.components.dialogs.FavoriteRadioStationDialog;
import com.seldefen.jamaicaradiosfree.components.dialogs.GDPRDialog;
import com.seldefen.jamaicaradiosfree.components.dialogs.OkButtonDialog;
import com.seldefen.jamaicaradiosfree.containers.options.TimerModel;
import com.seldefen.jamaicaradiosfree.entities.RadioStation;
import com.seldefen.jamaicaradiosfree.services.filestorage.FavoritePopupVisibilityStorage;
import com.seldefen.jamaicaradiosfree.services.filestorage.GDPRPopupVisibilityStorage;
import com.seldefen.jamaicaradiosfree.services.filestorage.GDPRPreferenceFileStorage;
import com.seldefen.jamaicaradiosfree.services.filestorage.RadioStationFileStorage;
import com.seldefen.jamaicaradiosfree.state.ApplicationState;
import com.seldefen.jamaicaradiosfree.util.RadioStation_Utilities;

import java.util.List;

/**
 * Implements each storage, dialog, player, audio bar and wifi callback itself, so one instance is
 * the listener handed to every helper it creates.
 */
public class BasePresenter implements MediationExtrasReceiver,
        AudioPlayer.PlayStateListener,
        GDPRDialog.GDPRPopupDismissedListener,
        FavoriteRadioStationDialog.FavoriteRadioStationPopupDismissedListener,
        FavoritePopupVisibilityStorage.ReadFavoriteRadioStationPopupVisibilityFromStorageListener,
        RadioStationFileStorage.ReadRadioStationFromStorageListener,
        GDPRPopupVisibilityStorage.ReadGDPRPopupVisibilityFromStorageListener,
        GDPRPreferenceFileStorage.ReadGDPRPreferenceFromStorageListener,
        AudioPlayerBar.AudioBarListener,
        WifiHandler.WifiListener {
    /**
     * Null after cleanUp; showToast, the dialog callbacks and loadFragment check it before
     * touching the UI.
     */
    private BaseActivity activity;
    /**
     * Created on the first wifi check and reused; its cleanUp runs only while the activity is
     * still set.
     */
    private WifiHandler wifiHandler;
    private AudioPlayerBar audioPlayerBar;
    /**
     * Created lazily by getAdHandler, so the presenter and its subclasses share one instance.
     */
    private AdHandler adHandler;
    /**
     * Held only while the favorite dialog is showing, so its listener can be removed when it is
     * dismissed.
     */
    private FavoriteRadioStationDialog favoriteRadioStationDialog;
    /**
     * Cleared by cleanUp and recreated on demand by getNotificationHandler.
     */
    private NotificationHandler notificationHandler;

    public BasePresenter(BaseActivity baseActivity) {
        this.activity = baseActivity;
        // The fields are still null here, so both getters create new instances; the notification
        // getter also registers the channel.
        this.audioPlayerBar = getAudioPlayerBar(baseActivity);
        this.notificationHandler = getNotificationHandler(baseActivity);
        // From here on the player's state callbacks in this class are invoked until cleanUp
        // removes the listener.
        AudioPlayer.getInstance().addPlayStateListener(this);
    }

    /**
     * Creates the handler and its notification channel only on first use, so the channel is
     * registered once per handler instance.
     */
    private NotificationHandler getNotificationHandler(BaseActivity baseActivity) {
        if (this.notificationHandler == null) {
            this.notificationHandler = new NotificationHandler();
            this.notificationHandler.createNotificationChannel(baseActivity.getApplicationContext());
        }

        return this.notificationHandler;
    }

    /**
     * Lazily builds the bar with this presenter as its click listener.
     */
    private AudioPlayerBar getAudioPlayerBar(BaseActivity baseActivity) {
        if (this.audioPlayerBar == null)
            this.audioPlayerBar = new AudioPlayerBar(baseActivity, this);

        return this.audioPlayerBar;
    }

    public AdHandler getAdHandler() {
        if (this.adHandler == null)
            this.adHandler = new AdHandler();

        return this.adHandler;
    }

    /**
     * Order: the player is wired to the bar first, then the dialog reads start, and the station
     * load ends by showing the grid fragment.
     */
    public void initializeAppState(BaseActivity baseActivity) {
        initializeAudioPlayerBar(baseActivity);
        initializeDialogs(baseActivity);
        loadRadioStations(baseActivity);
    }

    private void initializeDialogs(BaseActivity baseActivity) {
        try {
            GDPRPreferenceFileStorage gdprPreferenceFileStorage = new GDPRPreferenceFileStorage();
            // The stored preference comes back through onGDPRPreferenceReturned.
            gdprPreferenceFileStorage.readGDPRPreferenceFromStorage(baseActivity.getFilesDir(), this);

            // check if we need to show the favoriteRadioStation dialog. The GDPR dialog may
            // follow from its callback
            FavoritePopupVisibilityStorage favoritePopupVisibilityStorage = new FavoritePopupVisibilityStorage();
            // Answers in onFavoriteRadioStationVisibilityFromStorageReturned, which may in turn
            // start the GDPR visibility read.
            favoritePopupVisibilityStorage.readPopupVisibilityFromStorage(baseActivity.getFilesDir(), this);
        } catch (Exception e) {
            // Any failure while setting up either read shows one generic restart toast.
            showToast("Could not correctly start app. Please restart.");
        }
    }

    public void initializeAudioPlayerBar(BaseActivity baseActivity) {
        try {
            // Hands the player this bar and the notification handler for its pause broadcast
            // receiver.
            AudioPlayer.getInstance().setPauseMusicBroadcastReceiver(baseActivity, this.getAudioPlayerBar(baseActivity), getNotificationHandler(baseActivity));

            // set the ui
            RadioStation currentRadioStation = AudioPlayer.getInstance().getCurrentRadioStation();
            // Only a current station with an id counts; when one exists the bar shows its name and
            // play is requested again.
            if (currentRadioStation != null && currentRadioStation.getId() != null) {
                this.getAudioPlayerBar(baseActivity).onRadioStationUpdate(baseActivity, currentRadioStation, currentRadioStation.getName());
                AudioPlayer.getInstance().play(currentRadioStation);
            }
        } catch (Exception e) {
            String message = e.getMessage();
            if (message != null)
                Log.e("Setup AudioPlayer fail", message);
            else
                Log.e("Release musicplay fail", "No message available");
        }
    }

    private void loadRadioStations(BaseActivity baseActivity) {
        try {
            // always load in the latest radiostationsinfo from assets
            AssetFileReader assetFileReader = new AssetFileReader();
            // Asset data replaces both the full and the visible list; a null result keeps whatever
            // lists were already there, yet the grid is still shown.
            List<RadioStation> fetchedRadioStations = assetFileReader.fetchRadioStationInfoFromAssets(baseActivity.getApplicationContext());
            if (fetchedRadioStations != null) {
                RadioStation_Utilities.updateAllRadioStationsList(fetchedRadioStations);
                RadioStation_Utilities.updateVisibleRadioStationsList(fetchedRadioStations);
            }

            // load the grid fragment after radiostations are loaded
            loadFragment(new RadiosGridFragment());

            // Play is only re-requested when the player already reports playing and holds a
            // station with an id.
            if (AudioPlayer.getInstance().getCurrentRadioStation().getId() != null && AudioPlayer.getInstance().isPlaying())
                AudioPlayer.getInstance().play(AudioPlayer.getInstance().getCurrentRadioStation());
        } catch (Exception e) {
            // Nested so that a failure of the toast itself is logged instead of escaping.
            try {
                showToast("Could not correctly start app. Please restart.");
            } catch (Exception ex) {
                String message = ex.getMessage();
                if (message != null) Log.e("load stations fail", message);
                else Log.e("Release musicplay fail", "No message available");
            }
        }
    }

    /***************************************************************

     LISTENERS

     ***************************************************************/

    @Override
    public void onGDPRPreferenceReturned(boolean gdprPreference) {
        // Only a true preference is written; false leaves the current ApplicationState value
        // untouched.
        if (gdprPreference) {
            ApplicationState applicationState = ApplicationState.getInstance();
            applicationState.setPublicAdsPreferred(true);
        }
    }

    @Override
    public void onRadioStationsFromStorageReturned(List<RadioStation> radioStations) {
        try {
            // load the radiostationsinfo now (again) from assets
            AssetFileReader assetFileReader = new AssetFileReader();
            // Reloads from assets exactly as loadRadioStations does, replacing both lists and then
            // showing the grid.
            List<RadioStation> fetchedRadioStations = assetFileReader.fetchRadioStationInfoFromAssets(activity.getApplicationContext());
            if (fetchedRadioStations != null) {
                RadioStation_Utilities.updateAllRadioStationsList(fetchedRadioStations);
                RadioStation_Utilities.updateVisibleRadioStationsList(fetchedRadioStations);
            }
            loadFragment(new RadiosGridFragment());

            if (AudioPlayer.getInstance().getCurrentRadioStation().getId() != null && AudioPlayer.getInstance().isPlaying())
                AudioPlayer.getInstance().play(AudioPlayer.getInstance().getCurrentRadioStation());
        } catch (Exception e) {
            showToast("Could not correctly start app. Please restart.");
        }
    }

    private void checkWifiConnection() {
        try {
            // Created once with this presenter as listener; a missing connection is reported
            // through onNoWifiDetected.
            if (this.wifiHandler == null)
                this.wifiHandler = new WifiHandler(activity.getApplicationContext(), this);
            this.wifiHandler.checkInternetConnection(activity.getApplicationContext());
        } catch (Exception e) {
            String message = e.getMessage();
            if (message != null) Log.e("Check wifi fail", message);
            else Log.e("Release musicplay fail", "No message available");
        }
    }

    /*
    Convenience method.
     */
    public void showToast(String message) {
        // Does nothing once cleanUp has cleared the activity.
        if (activity != null)
            activity.showToast(message);
    }

    @Override
    public void onFavoriteRadioStationVisibilityFromStorageReturned(boolean shouldShowPopup) {

        // A false answer or a released activity shows neither dialog.
        if (shouldShowPopup && this.activity != null) {

            this.favoriteRadioStationDialog = FavoriteRadioStationDialog.newInstance();
            this.favoriteRadioStationDialog.registerListener(this);
            FragmentHandler.showFragment(activity.getSupportFragmentManager(), favoriteRadioStationDialog);

            // also show the gdprDialog if that is needed and if you live in Europe
            LocaleHandler localeHandler = new LocaleHandler();
            // The GDPR visibility read starts only from this branch, so the GDPR dialog can appear
            // only alongside the favorite dialog and only for users LocaleHandler reports as
            // European.
            if (localeHandler.isUserEuropean(activity.getApplicationContext())) {
                GDPRPopupVisibilityStorage gdprPopupVisibilityStorage = new GDPRPopupVisibilityStorage();
                gdprPopupVisibilityStorage.readPopupVisibilityFromStorage(activity.getFilesDir(), this);
            }
        }
    }

    @Override
    public void onFavoriteRadioStationPopupDismissed(boolean hidePopup) {

        // With no activity nothing is saved and the dialog reference is kept.
        if (this.activity != null) {
            // Storage is written only when the user chose to hide the popup.
            if (hidePopup) {
                FavoritePopupVisibilityStorage favoritePopupVisibilityStorage = new FavoritePopupVisibilityStorage();
                favoritePopupVisibilityStorage.savePopupVisibilityToStorage(activity.getFilesDir());
            }

            if (this.favoriteRadioStationDialog != null) {
                // Unregister before dropping the reference so the dialog no longer calls back into
                // this presenter.
                this.favoriteRadioStationDialog.removeListener();
                this.favoriteRadioStationDialog = null;
            }
        }
    }

    @Override
    public void onGDPRPopupVisibilityFromStorageReturned(boolean shouldShowPopup) {
        if (shouldShowPopup && activity != null) {
            GDPRDialog gdprDialog = GDPRDialog.newInstance();
            gdprDialog.registerGDPRPopupDismissedListener(this);
            FragmentHandler.showFragment(activity.getSupportFragmentManager(), gdprDialog);
        }
    }

    @Override
    public void onRadioButtonClicked(View v) {
        try {
            ApplicationState applicationState = ApplicationState.getInstance();
            // The public radio button selects public ads; any other button id sets the preference
            // to false. Nothing is stored until the dialog is dismissed.
            applicationState.setPublicAdsPreferred(v.getId() == R.id.rbPublic);
        } catch (Exception e) {
            String message = e.getMessage();
            if (message != null) Log.e("Gdpr choice fail", message);
            else Log.e("Release musicplay fail", "No message available");
        }
    }

    @Override
    public void onGDPRPopupDismissed() {
        try {
            // remember that the user has seen the GDPR popup and store the chosen preference
            GDPRPopupVisibilityStorage gdprPopupVisibilityStorage = new GDPRPopupVisibilityStorage();
            // Saving visibility first records that the popup was seen even if the preference write
            // below fails.
            gdprPopupVisibilityStorage.savePopupVisibilityToStorage(activity.getFilesDir());

            boolean publicAdsPreferred = ApplicationState.getInstance().isPublicAdsPreferred();
            GDPRPreferenceFileStorage gdprPreferenceFileStorage = new GDPRPreferenceFileStorage();
            gdprPreferenceFileStorage.saveGDPRPreferenceToStorage(activity.getFilesDir(), publicAdsPreferred);

            // Only a public-ads choice reloads the grid fragment.
            if (publicAdsPreferred) {
                loadFragment(new RadiosGridFragment());
            }
        } catch (Exception e) {
            String message = e.getMessage();
            if (message != null) Log.e("Gdpr dismiss fail", message);
            else Log.e("Release musicplay fail", "No message available");
        }
    }

    @Override
    public void onConnectingWithRadioStation(RadioStation radioStation) {
        // Shows the connecting string, formatted with the station name, in the audio bar.
        this.onRadioStationUpdate(activity, radioStation, activity.getString(R.string.connecting, radioStation.getName()));
    }


    @Override
    public void onMusicPlayerPlayingStateUpdate(boolean isPlaying) {
        try {
            getAudioPlayerBar(activity).updatePlayPauseIcon(activity, isPlaying);
            // While playing, the bar shows the station name and the screen stays on; when playback
            // stops the keep-screen-on flag is cleared so the display may sleep again.
            if (isPlaying) {
                RadioStation radioStation = AudioPlayer.getInstance().getCurrentRadioStation();
                this.onRadioStationUpdate(activity, radioStation, radioStation.getName());
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Resources.NotFoundException e) {
            String message = e.getMessage();
            if (message != null) Log.e("Audioplayer update fail", message);
        }
    }

    @Override
    public void onError() {
        try {
            AudioPlayer.getInstance().pause();
            // A null station and title reset the bar after the failed connection.
            getAudioPlayerBar(activity).onRadioStationUpdate(activity, null, null);

            showToast(activity.getString(R.string.couldNotConnect));
        } catch (Exception e) {
            String message = e.getMessage();
            if (message != null) Log.e("Play radio timeout", message);
            else Log.e("Release musicplay fail", "No message available");
        }
    }

    public void onRadioStationUpdate(BaseActivity baseActivity, RadioStation radioStation, String title) {
        try {
            getAudioPlayerBar(baseActivity).onRadioStationUpdate(baseActivity, radioStation, title);
        } catch (Resources.NotFoundException e) {
            String message = e.getMessage();
            if (message != null) Log.e("Audioplayer update fail", message);
        }
    }

    public void cleanUp() {
        // Unregistered first so no player callback arrives while the fields are being released.
        AudioPlayer.getInstance().removePlayStateListener();

        // Timer unbinding, notification clearing and wifi cleanup all need the activity, so they
        // run before it is nulled.
        if (activity != null) {
            TimerModel.unbindTimerService(activity);
            // remove any notifications when closing the app
            clearNotifications(activity);
            if (wifiHandler != null)
                wifiHandler.cleanUp(activity.getApplicationContext());
        }

        if (adHandler != null)
            adHandler.cleanUp();

        wifiHandler = null;
        audioPlayerBar = null;
        activity = null;
        notificationHandler = null;
    }

    /**
     * The manager is null below API 26, where nothing is cancelled.
     */
    public void clearNotifications(BaseActivity baseActivity) {
        if (getNotificationHandler(baseActivity).getNotificationManager(baseActivity.getApplicationContext()) != null)
            getNotificationHandler(baseActivity).getNotificationManager(baseActivity.getApplicationContext()).cancelAll();
    }

    public void handleNavigationButtonClick(int viewId) {
        // Any other view id is ignored; each click builds a fresh fragment instance.
        switch (viewId) {
            case R.id.btnGrid:
                loadFragment(new RadiosGridFragment());
                break;

            case R.id.btnList:
                loadFragment(new RadiosListFragment());
                break;

            case R.id.btnOptions:
                loadFragment(new OptionsFragment());
                break;
        }
    }

    /**
     * Central screen switch: rechecks wifi on every call, then records the fragment on the
     * activity, reopens the footer banner, hides search and swaps in the fragment under the tag
     * taken from its identifier string.
     */
    void loadFragment(AppFragment fragment) {
        try {
            // check for wifi, results returned through callbacks
            checkWifiConnection();

            if (fragment == null || activity == null) return;

            activity.setOnGrid();
            activity.setCurrentFragment(fragment);

            // also re-open the footerbanner ad since that might have been closed
            activity.showFooterBannerPlaceHolder();

            // dont show the search field
            activity.hideSearch();

            // show the fragment
            activity.switchFragment((Fragment) fragment, activity.getString(fragment.getFragmentIdentifier()));
        } catch (IllegalStateException e) {
            // A rejected fragment transaction is only logged at debug level and the switch is
            // dropped.
            Log.d("Load fragment failed", "Exception", e);
        }
    }

    public void reloadCurrentFragment(AppFragment appFragment) {
        // Always loads a fresh instance of the same kind; anything unmatched, null included, falls
        // back to the list fragment.
        if (appFragment instanceof RadiosGridFragment)
            loadFragment(new RadiosGridFragment());
        else if (appFragment instanceof RadioStationDetailFragment) {
            loadFragment(new RadioStationDetailFragment());
        } else if (appFragment instanceof OptionsFragment)
            loadFragment(new OptionsFragment());
        else
            loadFragment(new RadiosListFragment());
    }

    public void setPlayNoMatterWhat(boolean playNoMatterWhat) {
    }

    // AUDIOBAR LISTENER

    @Override
    public void onAudioBarClicked() {
        loadFragment(new RadioStationDetailFragment());
    }

    @Override
    public void onPlayPauseClick() {
        // Toggles whatever station the player currently holds.
        AudioPlayer.getInstance().toggleMusicPlayer(AudioPlayer.getInstance().getCurrentRadioStation());
    }

    @Override
    public void onNoWifiDetected() {
        if (activity == null) return;

        OkButtonDialog noWifiDialog = OkButtonDialog.newInstance();
        noWifiDialog.setMessage(activity.getString(R.string.noWifi));
        FragmentHandler.showFragment(activity.getSupportFragmentManager(), noWifiDialog);
    }

    public void returnToRadioGroupFragment() {
        try {
            // Returns to the grid or the list depending on what the activity last recorded.
            loadFragment(activity.isOnGrid() ? new RadiosGridFragment() : new RadiosListFragment());
        } catch (Exception e) {
            String message = e.getMessage();
            if (message != null) Log.e("Back button fail", message);
            else Log.e("Release musicplay fail", "No message available");
        }
    }

    public void onAlarmCreated() {
        if (activity == null) return;

        OkButtonDialog alarmWarningDialog = OkButtonDialog.newInstance();
        alarmWarningDialog.setMessage(activity.getString(R.string.alarmWarning));
        FragmentHandler.showFragment(activity.getSupportFragmentManager(), alarmWarningDialog);
        alarmWarningDialog.setTitle(activity.getString(R.string.alarmCreated));
    }

    public void createNotification(BaseActivity baseActivity) {
        // Passes the activity's own intent so a click on the notification leads back to it.
        this.getNotificationHandler(baseActivity).createNotification(baseActivity.getApplicationContext(), baseActivity.getIntent());
    }
}
