/*
 * Shared base for the station list screens: subclasses supply the adapter, the AppFragment handed
 * to the presenter, and how to scroll to the top. On resume it builds a RadioGroupPresenter, loads
 * the footer ad and attaches one TextWatcher to the activity's shared search field, and onPause
 * detaches it. Each text change runs a SearchHandler search with this fragment as listener.
 * Results come back through onVisibleRadioStationsUpdated, which refills the adapter and scrolls
 * to the top, while station clicks and favorites are passed on to the presenter.
 */
package com.seldefen.jamaicaradiosfree.components.activities;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.seldefen.jamaicaradiosfree.R;
import com.seldefen.jamaicaradiosfree.components.adapters.RadioStationAdapter;
import com.seldefen.jamaicaradiosfree.containers.CloseAppHandler;
import com.seldefen.jamaicaradiosfree.containers.RadioGroupPresenter;
import com.seldefen.jamaicaradiosfree.containers.SearchHandler;
import com.seldefen.jamaicaradiosfree.entities.RadioStation;

import java.util.List;

public abstract class RadioGroupFragment extends Fragment implements RadioGroupPresenter.SearchRadioStationListener, AppFragment {
    private EditText etSearch;
    private RadioGroupPresenter presenter;
    /**
     * Built once by getTextWatcher and reused, so removeTextChangedListener in onPause removes the
     * same instance that was added.
     */
    private TextWatcher textWatcher;

    protected abstract RadioStationAdapter getAdapter(Context context);

    protected abstract AppFragment getFragment();

    protected abstract void scrollToTop();

    @Override
    public void onResume() {
        super.onResume();
        try {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity == null) {
                return;
            }
            // A fresh presenter is built on each resume, bound to the fragment the subclass
            // returns.
            this.presenter = new RadioGroupPresenter(activity, getFragment());
            this.presenter.loadFooterAd(activity);
            // etSearch is nulled in onPause, so the watcher is attached once per resume and never
            // twice to the field.
            if (this.etSearch == null) {
                this.etSearch = activity.findViewById(R.id.etSearch);
                this.etSearch.addTextChangedListener(getTextWatcher());
                // Undoes BaseActivity.hideSearch, which leaves the field INVISIBLE.
                this.etSearch.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackButtonPressed() {
        new CloseAppHandler().closeApp(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.etSearch != null) {
            // Detaching lets the next fragment attach its own watcher to the shared field without
            // both reacting to input.
            this.etSearch.removeTextChangedListener(this.textWatcher);
            this.etSearch = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.presenter = null;
        this.textWatcher = null;
    }

    void onRadioStationClick(int adapterPosition, BaseActivity activity) {
        if (activity == null) {
            return;
        }
        try {
            // Focus is cleared and the keyboard hidden before the presenter acts on the click.
            activity.findViewById(R.id.etSearch).clearFocus();
            activity.hideKeyboard(null);
            getPresenter().onRadioStationClicked(activity.getApplicationContext(), adapterPosition);
        } catch (Exception e) {
            Log.e("RadioStation click fail", e.getMessage());
        }
    }

    void onRadioStationFavorited(int adapterPosition, BaseActivity activity) {
        if (activity == null) {
            return;
        }
        try {
            getPresenter().onRadioStationFavorited(adapterPosition, activity);
        } catch (Exception e) {
            Log.e("Favorize radio fail", e.getMessage());
        }
    }

    private RadioGroupPresenter getPresenter() {
        BaseActivity activity = (BaseActivity) getActivity();
        // Rebuilds the presenter after onDestroy nulled it, but only while attached. When detached
        // it returns null, and the caller's catch logs the resulting exception.
        if (this.presenter == null && activity != null) {
            this.presenter = new RadioGroupPresenter(activity, getFragment());
        }
        return this.presenter;
    }

    private TextWatcher getTextWatcher() {
        if (this.textWatcher == null) {
            this.textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        // Runs on every edit, including deletions, so clearing the field searches
                        // for the empty string.
                        searchForRadioStations(editable.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        return this.textWatcher;
    }

    private void searchForRadioStations(String input) {
        SearchHandler handler = new SearchHandler();
        handler.onSearchingRadio(input, this);
    }

    @Override
    public void onVisibleRadioStationsUpdated(List<RadioStation> visibleRadioStations) {
        try {
            RadioStationAdapter adapter = getAdapter(getActivity());
            adapter.updateRadioStationTiles(visibleRadioStations);
            // Scrolling to the top after each update keeps the first result in view.
            scrollToTop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
