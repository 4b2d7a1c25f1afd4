/*
 * Drives the bottom player bar of an activity. Clicks on the bar and on its play/pause button go
 * to an AudioBarListener, and outside code redraws the bar's image, text and button.
 * onRadioStationUpdate shows the chosen station's small image and song title, or resets the bar to
 * a prompt when no station is set. updatePlayPauseIcon swaps the button icon and makes the button
 * visible again after a reset. Each method looks up its views in the activity it is given, so the
 * bar keeps no view references and works with whichever activity hosts the layout.
 */
package com.seldefen.jamaicaradiosfree.components;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seldefen.jamaicaradiosfree.R;
import com.seldefen.jamaicaradiosfree.entities.RadioStation;

public class AudioPlayerBar {

    public interface AudioBarListener {
        void onAudioBarClicked();

        void onPlayPauseClick();
    }

    /**
     * Clicks on the button and on the whole bar container go to separate listener methods. A
     * missing view stops the wiring at that point: the exception is logged, and only the listeners
     * attached before it stay in place.
     */
    public AudioPlayerBar(Activity activity, final AudioBarListener listener) {
        try {
            activity.findViewById(R.id.ibPlayPause).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    listener.onPlayPauseClick();
                }
            });
            activity.findViewById(R.id.clMusicPlayer).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    listener.onAudioBarClicked();
                }
            });
        } catch (Exception e) {
            String message = e.getMessage();
            if (message != null) {
                Log.e("Show audio player fail", message);
            } else {
                Log.e("Release musicplay fail", "No message available");
            }
        }
    }

    public void onRadioStationUpdate(Activity activity, RadioStation currentRadioStation, String radioStationSong) {
        // A null station means nothing is selected, so the bar shows the prompt text and hides
        // play/pause instead of showing an image.
        if (currentRadioStation == null) {
            resetAudioBar(activity);
            return;
        }
        // Small station images are drawables named "i<id>small"
        int smallImage = activity.getResources().getIdentifier("i" + currentRadioStation.getId() + "small", "drawable", activity.getPackageName());
        // For station id 7 this looks up drawable i7small. getIdentifier gives 0 when no drawable
        // has that name, and getDrawable then throws to the caller.
        Drawable drawable = activity.getResources().getDrawable(smallImage);
        setRadioStationImage(activity, drawable);
        // A null song leaves the text already shown untouched, so a station change without a title
        // keeps the previous line.
        if (radioStationSong != null) {
            setText(activity, radioStationSong);
        }
    }

    private void setText(Activity activity, String text) {
        try {
            TextView tv = activity.findViewById(R.id.tvCurrentlyPlaying);
            tv.setText(text);
        } catch (Exception e) {
            String message = e.getMessage();
            if (message != null) {
                Log.e("AudioPlayer text fail", message);
            } else {
                Log.e("Release musicplay fail", "No message available");
            }
        }
    }

    private void setRadioStationImage(Activity activity, Drawable drawable) {
        try {
            ImageView ivRadioStation = activity.findViewById(R.id.ivRadioStation);
            // Detaching the old drawable's callback and clearing image and background unbinds the
            // previous image from the view before Glide delivers the new one later.
            Drawable currentRadioStationImage = ivRadioStation.getDrawable();
            if (currentRadioStationImage != null) {
                currentRadioStationImage.setCallback(null);
            }
            ivRadioStation.setImageDrawable(null);
            ivRadioStation.setBackground(null);
            // override(50, 50) makes Glide size the result at 50 by 50 pixels.
            Glide.with(activity).load(drawable).override(50, 50).into(ivRadioStation);
        } catch (Exception e) {
            // On any failure the view is left empty rather than showing the previous station's
            // image.
            ImageView ivRadioStationFallBack = activity.findViewById(R.id.ivRadioStation);
            ivRadioStationFallBack.setImageDrawable(null);
        }
    }

    /**
     * playing true shows the pause icon and false shows play. Making the button VISIBLE undoes the
     * GONE set by resetAudioBar.
     */
    public void updatePlayPauseIcon(Activity activity, boolean playing) {
        try {
            ImageButton btPlayPause = activity.findViewById(R.id.ibPlayPause);
            int playPauseImage = playing ? R.drawable.pause : R.drawable.play;
            btPlayPause.setVisibility(View.VISIBLE);
            // Clearing to transparent first keeps the old icon from showing while Glide loads the
            // new one asynchronously.
            btPlayPause.setImageResource(android.R.color.transparent);
            Drawable playPauseDrawable = activity.getResources().getDrawable(playPauseImage);
            Glide.with(activity).load(playPauseDrawable).override(50, 50).into(btPlayPause);
        } catch (Exception e) {
            String message = e.getMessage();
            if (message != null) {
                Log.e("AudioPlayer update fail", message);
            } else {
                Log.e("Release musicplay fail", "No message available");
            }
        }
    }

    /**
     * There is no try here, so a missing view throws to the caller. GONE hides play/pause until a
     * station is chosen.
     */
    private void resetAudioBar(Activity activity) {
        ImageView ivRadioStation = activity.findViewById(R.id.ivRadioStation);
        ivRadioStation.setImageDrawable(null);
        ivRadioStation.setBackground(null);
        // The prompt goes through setText, whose own try logs a missing text view instead of
        // throwing.
        setText(activity, activity.getString(R.string.clickRadioStation));
        activity.findViewById(R.id.ibPlayPause).setVisibility(View.GONE);
    }
}
