/*
 * Shows a full-screen, non-cancelable picker for a duration in hours, minutes and seconds. OK
 * hands the three picker values to the listener and closes, while Cancel just closes. The listener
 * is cleared in onDestroyView, so it must be registered again for a recreated view.
 */
package com.seldefen.jamaicaradiosfree.components.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.seldefen.jamaicaradiosfree.R;

public class TimerDialog extends AppDialogFragment {

    private TimerActivatedListener listener;

    @NonNull
    public static TimerDialog newInstance() {
        return new TimerDialog();
    }

    public void registerTimerActivatedListener(TimerActivatedListener l) {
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
        // Only the OK and Cancel buttons close it.
        setCancelable(false);

        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.fragment_dialog_timer, container, false);

        NumberPicker hourPicker = view.findViewById(R.id.npHours);
        // All three pickers share one setup, so hours run from 0 to 59 like minutes and seconds,
        // giving at most 59:59:59.
        instantiateNumberPicker(hourPicker);

        NumberPicker minutePicker = view.findViewById(R.id.npMinutes);
        instantiateNumberPicker(minutePicker);

        NumberPicker secondPicker = view.findViewById(R.id.npSeconds);
        instantiateNumberPicker(secondPicker);

        view.findViewById(R.id.btnCancel).setOnClickListener((v) -> dismiss());
        view.findViewById(R.id.btnOk).setOnClickListener((v) -> {
            // Without a listener, OK behaves like Cancel.
            if (listener != null)
                listener.onTimerChosen(hourPicker.getValue(), minutePicker.getValue(), secondPicker.getValue());
            dismiss();
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
    }

    private void instantiateNumberPicker(@NonNull NumberPicker np) {
        np.setMinValue(0);
        np.setMaxValue(59);
        // Wrapping lets the wheel go from 59 straight to 0 and from 0 back to 59.
        np.setWrapSelectorWheel(true);
    }

    public interface TimerActivatedListener {
        /**
         * Values arrive as separate fields, each from 0 to 59, and combining them into a duration
         * is left to the listener.
         */
        void onTimerChosen(int hours, int minutes, int seconds);
    }

    @Override
    public String getDialogTag() {
        return "TimerDialog";
    }
}
