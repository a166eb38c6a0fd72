/*
 * Shows one RecyclerView list whose content is chosen by the integer argument "String_Extra": 1
 * and 2 attach the featured and groups adapters kept on the StationManager singleton, and 3 hands
 * the list to StationManager's favorites setup. For 1 and 2 the layout is a grid with
 * StationManager's column count or a linear list, following the grid-mode setting, and the new
 * layout manager is stored back on StationManager. Missing arguments or any other value return the
 * inflated list with nothing attached.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.radio.RadioXml;
import app.radio2.StationManager;
import app.settings.AppSettings;
import app.station.ui.GroupStationAdapter;
import app.station.ui.StationListAdapter;

import androidx.recyclerview.widget.SimpleItemAnimator;

import brivorio.miradioarg.R;

public class ListFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView view = (RecyclerView) inflater.inflate(R.layout.listalayout, container, false);

        // set bg list color before state drawing
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            view.setBackground(new ColorDrawable(RadioXml.listBackgroundColor(container.getContext().getApplicationContext())));

        // avoid change animations
        if ((view != null) && (view.getItemAnimator() != null))
            ((SimpleItemAnimator) view.getItemAnimator()).setSupportsChangeAnimations(false);

        Bundle arguments = getArguments();
        // If arguments is null, nothing is attached to the list.
        if ((arguments != null) && (view != null)) {
            switch (arguments.getInt("String_Extra")) {
                case 1:
                {
                    StationManager stationManager = StationManager.getInstance();
                    Context context = view.getContext().getApplicationContext();

                    if (AppSettings.getInstance().isGridMode(context)) {
                        // A fresh layout manager is made on each view creation because one
                        // LayoutManager cannot be attached to two RecyclerViews at once; it
                        // replaces the one stored on StationManager.
                        stationManager.featuredGridManager = new GridLayoutManager(context, stationManager.getColumnCount(context));
                        view.setLayoutManager(stationManager.featuredGridManager);
                    } else {
                        stationManager.featuredLinearManager = new LinearLayoutManager(context);
                        view.setLayoutManager(stationManager.featuredLinearManager);
                    }

                    // The adapter, unlike the layout manager, is created once and kept on
                    // StationManager, so a recreated view shows the same adapter and its data.
                    if (stationManager.featuredAdapter == null) {
                        stationManager.featuredAdapter = new StationListAdapter();
                    }
                    view.setAdapter(stationManager.featuredAdapter);
                }
                break;
                case 2:
                {
                    StationManager stationManager = StationManager.getInstance();
                    Context context = view.getContext().getApplicationContext();

                    if (AppSettings.getInstance().isGridMode(context)) {
                        stationManager.groupsGridManager = new GridLayoutManager(context, stationManager.getColumnCount(context));
                        view.setLayoutManager(stationManager.groupsGridManager);
                    } else {
                        stationManager.groupsLinearManager = new LinearLayoutManager(context);
                        view.setLayoutManager(stationManager.groupsLinearManager);
                    }

                    if (stationManager.groupsAdapter == null) {
                        stationManager.groupsAdapter = new GroupStationAdapter();
                    }
                    view.setAdapter(stationManager.groupsAdapter);
                }
                break;
                case 3:
                {
                    // Layout manager and adapter for this case are both left to StationManager.
                    StationManager.getInstance().setupFavoritesRecycler(view);
                }
                break;
            }
        }

        return view;
    }

}
