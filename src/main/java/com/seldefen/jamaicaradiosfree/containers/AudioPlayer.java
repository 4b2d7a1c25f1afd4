/*
 * Plays radio streams through one shared MediaPlayer, held by a lazily created singleton, and
 * reports progress to a single play-state listener. play resets or creates the player, points it
 * at the station URL and prepares it asynchronously; onPrepared starts playback and onError
 * reports failure. pause resets the player instead of pausing it, so resuming goes through play
 * again. A local broadcast receiver for the "pauseAudio" action can pause playback from elsewhere;
 * cleanUp unregisters it, and releaseMusicPlayer frees the player.
 */
package com.seldefen.jamaicaradiosfree.containers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seldefen.jamaicaradiosfree.components.AudioPlayerBar;
import com.seldefen.jamaicaradiosfree.entities.RadioStation;

import java.io.IOException;

public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    /**
     * Volatile so a thread that sees a non-null reference also sees the fully built instance in
     * the double-checked getInstance.
     */
    private static volatile AudioPlayer ourInstance;

    private MediaPlayer mediaPlayer;
    /**
     * Set only while a listener is attached, so with no listener it keeps its previous value.
     */
    private boolean playing;
    private PlayStateListener playStateListener;
    private RadioStation currentRadioStation;
    private BroadcastReceiver localBroadCastReceiver;

    public interface PlayStateListener {
        void onMusicPlayerPlayingStateUpdate(boolean isPlaying);

        void onError();

        void onConnectingWithRadioStation(RadioStation radioStation);
    }

    private AudioPlayer() {
        // Refuses a second construction, for example through reflection, once the singleton
        // exists.
        if (ourInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static AudioPlayer getInstance() {
        if (ourInstance == null) { //check 1
            synchronized (AudioPlayer.class) {
                if (ourInstance == null) { //check2
                    ourInstance = new AudioPlayer();
                }
            }
        }
        return ourInstance;
    }

    public void play(RadioStation radioStation) {
        // A station without a stream URL is ignored silently, with no listener callback.
        if (radioStation.getStreamUrl() == null) return;

        playWithSimpleMediaPlayer(radioStation);
    }

    private void playWithSimpleMediaPlayer(RadioStation radioStation) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                // Reusing the player requires reset so it returns to the idle state before
                // setDataSource can be called again.
                mediaPlayer.reset();
            }
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDataSource(radioStation.getStreamUrl());
            // Preparing asynchronously keeps network buffering off the calling thread; playback
            // starts later in onPrepared.
            mediaPlayer.prepareAsync();
            // The listener hears "playing" and "connecting" right after preparation is requested,
            // before any audio plays.
            if(playStateListener != null) {
                playStateListener.onMusicPlayerPlayingStateUpdate(true);
                playing = true;
                playStateListener.onConnectingWithRadioStation(radioStation);
            }
        } catch (IOException e) {
            Log.e("Error", "No Stream");
            if (playStateListener != null) playStateListener.onError();
        }
    }

    /**
     * reset drops the stream and its data source, so the player must be set up and prepared again
     * by play.
     */
    void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            if (playStateListener != null) {
                playing = false;
                playStateListener.onMusicPlayerPlayingStateUpdate(false);
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (mediaPlayer == null) return;

        mediaPlayer.start();
        if (playStateListener != null) {
            playing = true;
            playStateListener.onMusicPlayerPlayingStateUpdate(true);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // A stream that fails to prepare or to play is reported like one that cannot be set.
        if (playStateListener != null) playStateListener.onError();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call its
        // completion listener.
        return true;
    }

    /**
     * Only unregisters the receiver; the player itself is freed separately by releaseMusicPlayer.
     */
    public void cleanUp(Activity activity) {
        // In case a pause broadcastreceiver has been created then we should delete it
        if (localBroadCastReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(localBroadCastReceiver);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void releaseMusicPlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                // A released player cannot be reset, so the next play creates a new one.
                mediaPlayer = null;
            }
        } catch (Exception e) {
            String errorMsg = e.getMessage();
            if (errorMsg != null) {
                Log.e("Release musicplay fail", errorMsg);
            } else {
                Log.e("Release musicplay fail", "No message available");
            }
        }
    }

    public RadioStation getCurrentRadioStation() {
        // Builds a station from the builder defaults on first access, so callers get a non-null
        // object before any station has been set.
        if (currentRadioStation == null) {
            currentRadioStation = new RadioStation.Builder()
                    .build();
        }
        return currentRadioStation;
    }

    public void setCurrentRadioStation(RadioStation radioStation) {
        currentRadioStation = radioStation;
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public void addPlayStateListener(PlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    void removePlayStateListener() {
        playStateListener = null;
    }

    /**
     * Chooses by the playing flag: true pauses, false starts the given station.
     */
    void toggleMusicPlayer(RadioStation radioStation) {
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().pause();
        } else {
            AudioPlayer.getInstance().play(radioStation);
        }
    }

    /**
     * Each call creates a new receiver and overwrites the field, and cleanUp unregisters only the
     * one in the field.
     */
    void setPauseMusicBroadcastReceiver(final Activity activity, final AudioPlayerBar audioPlayerBar, final NotificationHandler notificationHandler) {
        localBroadCastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Pause current stream
                AudioPlayer.getInstance().pause();
                // Update audio bar if any
                if (audioPlayerBar != null) audioPlayerBar.updatePlayPauseIcon(activity, false);
                // The notification manager comes from the handler using the receiving context; all
                // notifications are cancelled once playback is paused.
                if (notificationHandler.getNotificationManager(context) != null) {
                    // Clear notification manager
                    notificationHandler.getNotificationManager(context).cancelAll();
                }
            }
        };
        LocalBroadcastManager.getInstance(activity).registerReceiver(localBroadCastReceiver, new IntentFilter("pauseAudio"));
    }
}
