/*
 * Shows the visible radio stations as a grid of tiles, in a layout inflated from fragment_grid.
 * Each resume does three things: it shows the search views, lowers Glide's memory category and
 * attaches a grid layout and the cached tile adapter to the grid view found in the host activity.
 * The adapter is built once from ApplicationState and reused until the grid detaches after
 * onDestroyView. Taps and long presses come back from the adapter as positions and are handed to
 * the parent class with the host activity.
 */
package com.seldefen.jamaicaradiosfree.components.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.seldefen.jamaicaradiosfree.R;
import com.seldefen.jamaicaradiosfree.components.adapters.RadioStationAdapter;
import com.seldefen.jamaicaradiosfree.components.adapters.RadioStationTileAdapter;
import com.seldefen.jamaicaradiosfree.state.ApplicationState;
import com.seldefen.jamaicaradiosfree.util.Device_Utilities;

public class RadiosGridFragment extends RadioGroupFragment implements RadioStationTileAdapter.RadioTileClickListener, AppFragment {

    /**
     * Grid view looked up in the host activity by setupGrid; set to null, after its adapter and
     * layout manager are removed, once it detaches following onDestroyView.
     */
    private RecyclerView grid;
    /**
     * Created lazily by getAdapter and kept across resumes, so each resume reattaches the same
     * adapter instead of rebuilding it.
     */
    private RadioStationTileAdapter adapter;

    public RadiosGridFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grid, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getActivity() is null when the fragment has no host, and then nothing is set up; the
        // cast requires the host to be a BaseActivity.
        BaseActivity activity = ((BaseActivity) getActivity());
        if (activity != null) {
            Glide.get(activity.getApplicationContext()).setMemoryCategory(MemoryCategory.LOW);
            activity.findViewById(R.id.ivSearch).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.etSearch).setVisibility(View.VISIBLE);
            // Runs on every resume, so the column count is recomputed and a new layout manager is
            // installed each time, which picks up a changed screen width.
            setupGrid(activity);
        }
    }

    @Override
    public void onDestroyView() {
        // The release is put off until the grid leaves the window instead of being done here while
        // it may still be attached. If setupGrid never found a grid, there is nothing to release.
        if(grid != null){
            grid.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    // With the adapter gone, the next getAdapter call builds a new one from the
                    // stations ApplicationState holds at that time.
                    adapter = null;
                    if(grid != null){
                        grid.setLayoutManager(null);
                        grid.setAdapter(null);
                        grid = null;
                    }
                }
            });
        }
        super.onDestroyView();
    }

    private void setupGrid(BaseActivity activity){
        // The grid is part of the activity's view hierarchy, found by id, and the cast requires it
        // to be a leanback VerticalGridView.
        grid = (VerticalGridView) activity.findViewById(R.id.vgvRadioStationGrid);
        if(grid != null) {
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this.getContext(), calculateNumberOfColumns(activity.getApplicationContext()));
            grid.setLayoutManager(layoutManager);
            grid.setHasFixedSize(true);
            // Keeps up to 200 off-screen tiles bound before they move to the recycled pool, so
            // scrolling back to them needs no rebind.
            grid.setItemViewCacheSize(200);
            grid.setDrawingCacheEnabled(true);
            grid.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            grid.setAdapter(getAdapter(activity.getApplicationContext()));
        }
    }

    /**
     * For example, 360 dp gives 3 columns and 1000 dp gives 1000 / 128 = 7, as integer division
     * truncates.
     */
    private int calculateNumberOfColumns(Context activity) {
        final int gridTileWidthDps = 128;
        int screenWidthDps = Device_Utilities.getDeviceWidthInDp(activity);

        // Widths below 250 dp give 2 columns and 250 to 599 dp give 3. From 600 dp the tile width
        // decides, so 600 dp gives 4 columns and 1280 dp gives 10.
        if(screenWidthDps < 250) { // small phones
            return 2;
        } else if(screenWidthDps < 600) { // big phones and small tabs
            return 3;
        } else { // other tabs and tvs
            return screenWidthDps / gridTileWidthDps;
        }
    }

    @Override
    protected RadioStationAdapter getAdapter(Context context) {
        // Built on the first call with the stations visible at that moment; later calls return the
        // same instance until the detach listener clears it.
        if(adapter == null) {
            adapter = new RadioStationTileAdapter(context, this, ApplicationState.getInstance().getVisibleRadioStations());
        }
        return adapter;
    }

    @Override
    protected void scrollToTop() {
        if(getActivity() != null){
            // If the grid view is missing, scrollToPosition on null throws a NullPointerException,
            // which is printed and swallowed, and no scroll happens.
            try {
                ((RecyclerView) getActivity().findViewById(R.id.vgvRadioStationGrid)).scrollToPosition(0);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRadioStationClick(int position) {
        // Forwards the adapter position and the host activity to the parent's click handling; the
        // position can be RecyclerView.NO_POSITION if the tile was being removed.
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
        // A string resource id serves as this fragment's identifier, distinct from the one the
        // list fragment returns.
        return R.string.radioStationGridFragment;
    }
}
