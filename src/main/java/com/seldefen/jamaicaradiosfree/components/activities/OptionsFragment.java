/*
 * Options screen with timer and alarm buttons whose clicks go to an OptionsPresenter. The
 * presenter and listeners are created again on every onResume. The listeners read the presenter
 * field when clicked, so they use the latest presenter, and onDestroy cleans up that last one.
 * setButtonTimerText lets other code change the timer button label, and back closes the app.
 */
package com.seldefen.jamaicaradiosfree.components.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.seldefen.jamaicaradiosfree.R;
import com.seldefen.jamaicaradiosfree.containers.CloseAppHandler;
import com.seldefen.jamaicaradiosfree.containers.options.OptionsPresenter;

public class OptionsFragment extends Fragment implements AppFragment {
    private OptionsPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_options, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }
        this.presenter = new OptionsPresenter(activity, this);
        // The buttons are looked up in the activity, which holds this fragment's inflated layout.
        createButtonListeners(activity);
    }

    private void createButtonListeners(final BaseActivity activity) {
        View btnTimer = activity.findViewById(R.id.btnTimer);
        btnTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The fragment manager is read at click time, so it is the one current when the
                // button is pressed.
                presenter.onTimerButtonClick(getFragmentManager());
            }
        });
        View btnAlarm = activity.findViewById(R.id.btnAlarm);
        btnAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                presenter.onAlarmButtonClick(activity.getApplicationContext(), getFragmentManager());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            this.presenter.cleanUp();
        }
    }

    public void setButtonTimerText(String text) {
        Activity activity = getActivity();
        // Does nothing once the fragment is detached from its activity.
        if (activity != null) {
            Button btnTimer = activity.findViewById(R.id.btnTimer);
            btnTimer.setText(text);
        }
    }

    @Override
    public void onBackButtonPressed() {
        new CloseAppHandler().closeApp(getActivity());
    }

    @Override
    public int getFragmentIdentifier() {
        // The options string resource id serves as this fragment's identifier.
        return R.string.optionsFragment;
    }
}
