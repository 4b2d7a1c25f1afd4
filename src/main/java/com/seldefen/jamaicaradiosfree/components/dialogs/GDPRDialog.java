/*
 * Shows a full-screen, non-cancelable dialog asking about ad personalization through two radio
 * buttons, with the personal option checked at start. Clicks on either radio button go through
 * onClick to the listener along with the clicked view, which the listener tells apart by id. The
 * dismiss button notifies the listener and then closes. The listener is dropped in onDestroyView,
 * so after the view is recreated it must be registered again.
 */
package com.seldefen.jamaicaradiosfree.components.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.seldefen.jamaicaradiosfree.R;

public class GDPRDialog extends AppDialogFragment implements View.OnClickListener {

    private GDPRPopupDismissedListener listener;

    @NonNull
    public static GDPRDialog newInstance() {
        return new GDPRDialog();
    }

    public void registerGDPRPopupDismissedListener(GDPRPopupDismissedListener l) {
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
        // Only the dismiss button closes it.
        setCancelable(false);

        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.fragment_dialog_gdpr, container, false);
        // The title view uses the same id as the one FavoriteRadioStationDialog uses.
        TextView tvTitle = view.findViewById(R.id.tvFavoritePopupTitle);
        tvTitle.setText(R.string.gdprTitle);
        TextView tv2 = view.findViewById(R.id.tvContent);
        tv2.setText(R.string.gdprContent);
        TextView tv3 = view.findViewById(R.id.tvMoreInfo);
        tv3.setText(R.string.gdprMoreInfo);
        view.findViewById(R.id.rbPersonal).setOnClickListener(this);
        view.findViewById(R.id.rbPublic).setOnClickListener(this);
        RadioGroup rg = view.findViewById(R.id.rgAds);
        // Preselected on every view creation; check does not trigger the click listeners, so the
        // listener hears nothing until the user taps.
        rg.check(R.id.rbPersonal);
        view.findViewById(R.id.btnDismiss).setOnClickListener((v) -> {
            if (listener != null) listener.onGDPRPopupDismissed();
            dismiss();
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared together with the view, so the fragment no longer holds the caller once its view
        // is gone.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) listener.onRadioButtonClicked(v);
    }

    public interface GDPRPopupDismissedListener {
        void onGDPRPopupDismissed();

        void onRadioButtonClicked(View v);
    }

    @Override
    public String getDialogTag() {
        return "gdprDialog";
    }
}
