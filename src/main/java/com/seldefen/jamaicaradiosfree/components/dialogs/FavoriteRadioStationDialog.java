/*
 * Shows a full-screen, non-cancelable notice about favorite stations with a switch the user can
 * tick. Its only exit is the dismiss button, which passes the switch state to the registered
 * listener and then closes. registerListener and removeListener swap the single listener, so
 * removing it leaves a dialog that closes without reporting anything.
 */
package com.seldefen.jamaicaradiosfree.components.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.seldefen.jamaicaradiosfree.R;

public class FavoriteRadioStationDialog extends AppDialogFragment {

    /**
     * Single receiver of the dismiss callback; when it is null, the button just closes.
     */
    private FavoriteRadioStationPopupDismissedListener listener;

    @NonNull
    public static FavoriteRadioStationDialog newInstance() {
        return new FavoriteRadioStationDialog();
    }

    public void registerListener(FavoriteRadioStationPopupDismissedListener l) {
        listener = l;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is created, which happens before onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back presses and touches outside don't close it, so the dismiss button is the only way
        // out.
        setCancelable(false);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.fragment_dialog_favorite_radio, container, false);
        Switch sw = view.findViewById(R.id.swPopupVisibility);
        TextView tv = view.findViewById(R.id.tvFavoritePopupTitle);
        // Title and body text are set in code from string resources.
        tv.setText(R.string.favoritePopupTitle);
        TextView tv2 = view.findViewById(R.id.tvContent);
        tv2.setText(R.string.favoritePopupContent);
        view.findViewById(R.id.btnDismiss).setOnClickListener((v) -> {
            // The switch state is passed as hidePopup. A missing listener still lets the
            // dialog close.
            if (listener != null) listener.onFavoriteRadioStationPopupDismissed(sw.isChecked());
            dismiss();
        });
        return view;
    }

    /**
     * The dialog stays usable after the listener is dropped.
     */
    public void removeListener() {
        listener = null;
    }

    public interface FavoriteRadioStationPopupDismissedListener {
        void onFavoriteRadioStationPopupDismissed(boolean hidePopup);
    }

    @Override
    public String getDialogTag() {
        return "FavoriteRadioStationDialog";
    }
}
