/*
 * Shows the visible radio stations as a vertical list with one ad row among the entries. Each
 * resume shows the search views, sets Glide's memory category to NORMAL and attaches the cached
 * list adapter to the list view found in the host activity. The adapter is built once from
 * ApplicationState and released, along with the view, when the list detaches after onDestroyView.
 * Taps and long presses arrive from the adapter as positions and go to the parent class.
 */
package com.seldefen.jamaicaradiosfree.components.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.seldefen.jamaicaradiosfree.R;
import com.seldefen.jamaicaradiosfree.components.adapters.RadioStationAdapter;
import com.seldefen.jamaicaradiosfree.components.adapters.RadioStationListAdapter;
import com.seldefen.jamaicaradiosfree.state.ApplicationState;

public class RadiosListFragment extends RadioGroupFragment implements AppFragment, RadioStationListAdapter.RadioTileClickListener {

    /**
     * List view found in the host activity on each resume; cleared, with its adapter and layout
     * manager, after it detaches following onDestroyView.
     */
    private RecyclerView list;
    private RadioStationListAdapter adapter;

    public RadiosListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseActivity activity = ((BaseActivity) getActivity());
        // Nothing is set up while the fragment has no host activity; the cast requires the host to
        // be a BaseActivity.
        if (activity != null) {
            Glide.get(activity.getApplicationContext()).setMemoryCategory(MemoryCategory.NORMAL);
            activity.findViewById(R.id.ivSearch).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.etSearch).setVisibility(View.VISIBLE);
            setupList(activity);
        }
    }

    @Override
    public void onDestroyView() {
        // The release waits until the list leaves the window. The listener then drops the adapter,
        // so a later resume builds a new one from the current state.
        if(list != null){
            list.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    adapter = null;
                    if(list != null){
                        list.setLayoutManager(null);
                        list.setAdapter(null);
                        list = null;
                    }
                }
            });
        }
        super.onDestroyView();
    }

    private void setupList(Activity activity){
        // Each resume looks the list up again and reattaches the cached adapter; if no view has
        // this id, the screen gets no stations.
        list = activity.findViewById(R.id.lvRadioStations);
        if(list != null) {
            list.setDrawingCacheEnabled(true);
            list.setAdapter(getAdapter(activity.getApplicationContext()));
        }
    }

    @Override
    protected RadioStationAdapter getAdapter(Context context) {
        // Built once with the stations visible at that moment; later calls return this instance
        // until the detach listener clears it.
        if(adapter == null) {
            adapter = new RadioStationListAdapter(context, this, ApplicationState.getInstance().getVisibleRadioStations());
        }
        return adapter;
    }

    @Override
    protected void scrollToTop() {
        if(getActivity() != null){
            // If the list view is missing, scrollToPosition on null throws a NullPointerException,
            // which is printed and swallowed.
            try {
                ((RecyclerView) getActivity().findViewById(R.id.lvRadioStations)).scrollToPosition(0);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRadioStationClick(int position) {
        // Passes the adapter position, which is also the index into the adapter's station list, to
        // the parent along with the host activity.
        super.onRadioStationClick(position, (BaseActivity) getActivity());
    }

    @Override
    public void onRadioStationLongClick(int position){
        // A long press goes to the parent's favorite handling for the same position.
        super.onRadioStationFavorited(position, (BaseActivity) getActivity());
    }

    @Override
    protected AppFragment getFragment() {
        return this;
    }

    @Override
    public int getFragmentIdentifier() {
        return R.string.radioStationListFragment;
    }
}
