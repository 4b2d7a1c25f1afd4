/*
 * Shows an alarm editor with a time picker, a spinner of radio stations and seven weekday toggle
 * buttons, starting at 7:00 with every day on. onCreateView builds the views, and onResume then
 * calls the listener's onDialogCreated. Because the views exist by then, a caller can load an
 * existing alarm at that point through setRadioStation, the time setters and setButtonDays. Day
 * buttons flip entries in weekDaysActive and recolor themselves. The create button packs time,
 * days and selected station into an AlarmSetting for onAlarmSet, the clear button calls
 * onAlarmDeleted, and each closes the dialog only when a listener is set.
 */
package com.seldefen.jamaicaradiosfree.components.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seldefen.jamaicaradiosfree.R;
import com.seldefen.jamaicaradiosfree.entities.AlarmSetting;
import com.seldefen.jamaicaradiosfree.entities.RadioStation;
import com.seldefen.jamaicaradiosfree.state.ApplicationState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class AlarmDialog extends AppDialogFragment {

    /**
     * Seven flags indexed 0 = Monday to 6 = Sunday, matching getButtonIdByIndex and
     * attachButtonListeners.
     */
    private List<Boolean> weekDaysActive;
    /**
     * Receives all three callbacks; with none set, the create and clear buttons do nothing.
     */
    private AlarmDialogListener listener;
    private TimePicker timePicker;
    private Spinner sp;

    public static final String dialogTag = "AlarmDialog";

    public AlarmDialog() {
        // Every day starts active; Arrays.asList gives a fixed-size list that still allows set,
        // which btnDayClicked needs.
        weekDaysActive = Arrays.asList(true, true, true, true, true, true, true);
    }

    @NonNull
    public static AlarmDialog newInstance() {
        return new AlarmDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The portrait view is inflated first as the fallback passed in, and the helper may
        // discard it.
        @SuppressLint("InflateParams") View view = getLandscapeViewIfNeeded(
                inflater,
                container,
                getActivity(),
                inflater.inflate(R.layout.fragment_dialog_alarm_portrait, container, false));
        // requestFeature has to run before the dialog's content is set, and onCreateView comes
        // before the fragment installs the returned view.
        hideDialogTitle();
        instantiateTimepicker(view);
        createSpinner(view);
        attachButtonListeners(view);
        return view;
    }

    private void instantiateTimepicker(@NonNull View view) {
        timePicker = view.findViewById(R.id.tpTime);
        // Defaults to 7:00 until a caller overrides it through the public setters.
        setTimepickerHour(7);
        setTimePickerMinute(0);
    }

    private void hideDialogTitle() {
        Window w = getDialog().getWindow();
        if (w != null)
            w.requestFeature(Window.FEATURE_NO_TITLE);
    }

    // Replaces the portrait layout with the landscape one when the display is rotated sideways
    private View getLandscapeViewIfNeeded(@NonNull LayoutInflater inflater, ViewGroup container, Activity activity, @NonNull View view) {
        // With no activity attached, the portrait view is kept.
        if (activity != null) {
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                view = inflater.inflate(R.layout.fragment_dialog_alarm_landscape, container, false);
            }
        }
        return view;
    }

    public void addListener(AlarmDialogListener adl) {
        listener = adl;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window != null) {
            // Set here, once the dialog window is showing, so the dialog stretches to the full
            // screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Fires on every resume, not only the first, so the listener may see it more than once for
        // one dialog.
        if (listener != null) listener.onDialogCreated(this);
    }

    public void setRadioStation(RadioStation rs) {
        if (rs == null) return;
        try {
            // Spinner positions follow the order of this list because createSpinner filled the
            // adapter from the same call, so the index of the matching station is also its spinner
            // position.
            final List<RadioStation> currentRadioStations = ApplicationState.getInstance().getAllRadioStations();

            for (RadioStation rs1 : currentRadioStations) {
                // Stations match by id, not by identity, so a copy of a stored station still
                // selects the right entry; with no match the selection is left as it was.
                if (rs1.getId().equals(rs.getId())) {
                    sp.setSelection(currentRadioStations.indexOf(rs1));
                    break;
                }
            }

        } catch (Exception e) {
            // Any failure, such as sp not yet being set because the view hasn't been created, is
            // only logged.
            Log.e("Set radio station fail", e.getMessage());
        }
    }

    public void setTimePickerMinute(int minute) {
        // setMinute and setHour exist only from API 23 (M), so older devices use the deprecated
        // current-value setters; both setters need timePicker and so work only after onCreateView.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            timePicker.setCurrentMinute(minute);
        } else {
            timePicker.setMinute(minute);
        }
    }

    public void setTimepickerHour(int hour) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            timePicker.setCurrentHour(hour);
        } else {
            timePicker.setHour(hour);
        }
    }

    /**
     * The given list itself is kept, so later day toggles write into it. It must allow set, and
     * indexes past 6 map to id 0 in getButtonIdByIndex.
     */
    public void setButtonDays(List<Boolean> newWeekdaysActive) {
        if (newWeekdaysActive == null) return;
        try {
            this.weekDaysActive = newWeekdaysActive;
            int i = 0;
            // Recolors each button at the position of its flag; for example, a list of five true
            // then two false turns Saturday and Sunday grey.
            for (boolean active : newWeekdaysActive) {
                updateButtonColors(i, active);
                i++;
            }
        } catch (Exception e) {
            // A failure stops the recoloring part way, but the new list is already kept.
            Log.e("Set day buttons fail", e.getMessage());
        }
    }

    private void createSpinner(@NonNull View view) {
        sp = view.findViewById(R.id.spRadioStation);
        List<String> items = new ArrayList<>();

        // Items are station names in list order, and the list index is what later maps back to a
        // station.
        for (RadioStation rs : ApplicationState.getInstance().getAllRadioStations()) {
            items.add(rs.getName());
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(Objects.requireNonNull(getContext()), R.layout.spinner_item , items);
        sp.setAdapter(dataAdapter);
    }

    private void attachButtonListeners(@NonNull View view) {
        view.findViewById(R.id.btnMonday).setOnClickListener((btnView) -> btnDayClicked(btnView, 0));
        view.findViewById(R.id.btnTuesday).setOnClickListener((btnView) -> btnDayClicked(btnView, 1));
        view.findViewById(R.id.btnWednesday).setOnClickListener((btnView) -> btnDayClicked(btnView, 2));
        view.findViewById(R.id.btnThursday).setOnClickListener((btnView) -> btnDayClicked(btnView, 3));
        view.findViewById(R.id.btnFriday).setOnClickListener((btnView) -> btnDayClicked(btnView, 4));
        view.findViewById(R.id.btnSaturday).setOnClickListener((btnView) -> btnDayClicked(btnView, 5));
        view.findViewById(R.id.btnSunday).setOnClickListener((btnView) -> btnDayClicked(btnView, 6));
        view.findViewById(R.id.btnCreateUpdateAlarm).setOnClickListener((btnView) -> btnCreateOrUpdatedAlarmClicked());
        // getContext is read at click time, not when the listener is attached.
        view.findViewById(R.id.btnClearAlarm).setOnClickListener((btnView) -> btnClearAlarmClicked(getContext()));
    }

    private void btnClearAlarmClicked(Context context) {
        if (listener != null) {
            listener.onAlarmDeleted(context);
            dismiss();
        }
    }

    private void btnDayClicked(View view, int idx) {
        if(view == null) return;
        // Flips the stored flag and writes it back, for example Wednesday at index 2 going from
        // true to false, then recolors only that button.
        boolean active = !weekDaysActive.get(idx);
        weekDaysActive.set(idx, active);
        updateButtonColors(idx, active);
    }

    /**
     * Active days get accent on white text and inactive days grey on primary, and the button stays
     * visible.
     */
    private void updateButtonColors(int idx, boolean active) {
        // Before the view exists, or after it is gone, the flag is still kept but nothing is
        // drawn.
        if(getView() == null) return;
        Button b = getView().findViewById(getButtonIdByIndex(idx));
        int bgColor = getResources().getColor(active ? R.color.colorAccent : R.color.colorGrey);
        int textColor = getResources().getColor(active ? R.color.colorWhite : R.color.colorPrimary);
        b.setBackgroundColor(bgColor);
        b.setTextColor(textColor);
    }
    private void btnCreateOrUpdatedAlarmClicked() {
        if (listener != null) {
            AlarmSetting as = getSDKDependentTimepickerValues();
            as.setWeekDaysActive(weekDaysActive);
            // The spinner's selected position is used directly as an index into the station list,
            // relying on both keeping the same order.
            as.setRadioStation(ApplicationState.getInstance().getAllRadioStations().get(sp.getSelectedItemPosition()));

            listener.onAlarmSet(as, getContext());

            dismiss();
        }
    }

    /**
     * Reads hour and minute with the API that matches the device level, mirroring the setters
     * above.
     */
    private AlarmSetting getSDKDependentTimepickerValues() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return AlarmSetting.Builder.anAlarmSetting()
                    .withHour(timePicker.getCurrentHour())
                    .withMinute(timePicker.getCurrentMinute())
                    .build();
        }

        return AlarmSetting.Builder.anAlarmSetting()
                .withHour(timePicker.getHour())
                .withMinute(timePicker.getMinute())
                .build();
    }

    private int getButtonIdByIndex(int idx) {
        switch (idx) {
            case 0:
                return R.id.btnMonday;
            case 1:
                return R.id.btnTuesday;
            case 2:
                return R.id.btnWednesday;
            case 3:
                return R.id.btnThursday;
            case 4:
                return R.id.btnFriday;
            case 5:
                return R.id.btnSaturday;
            case 6:
                return R.id.btnSunday;
        }
        return 0;
    }

    /**
     * onAlarmSet and onAlarmDeleted fire just before the dialog dismisses itself; onDialogCreated
     * fires from onResume.
     */
    public interface AlarmDialogListener {
        void onAlarmSet(AlarmSetting as, Context context);
        void onDialogCreated(AlarmDialog ad);
        void onAlarmDeleted(Context context);
    }

    @Override
    public String getDialogTag() {
        return dialogTag;
    }
}
