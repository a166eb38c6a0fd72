/*
 * Each click flips the station view between grid and list mode. It reads the current mode and sets
 * the toolbar icon, then stores the inverted flag in AppSettings, in the saved preferences and in
 * analytics. Before reloading the stations, it records the pager's current page in the SesionApp
 * application object.
 */
package app.ui.listeners;

import android.content.Context;
import android.view.View;

import app.analytics.AnalyticsManager;
import app.helpers.BroadcastHelper;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.global.SesionApp;
import brivorio.miradioarg.R;

public final class ViewModeToggleListener implements View.OnClickListener {

    private final ActivityPrincipal activity;

    public ViewModeToggleListener(ActivityPrincipal activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        boolean isGrid = AppSettings.getInstance()
                .isGridMode(activity.getApplicationContext());
        // Cambia el icono del boton
        if (isGrid) {
            // The icon names the mode the next click will switch to: when grid mode is current,
            // the new mode is list and the grid icon is shown.
            activity.viewModeIcon.setImageResource(R.drawable.ic_vector_toolbar_vista_grid);
        } else {
            activity.viewModeIcon.setImageResource(R.drawable.ic_vector_toolbar_vista_lista);

        }
        final AppSettings settings = AppSettings.getInstance();
        Context context = activity.getApplicationContext();
        settings.gridMode = !isGrid;
        BroadcastHelper.saveBoolean(context, "InterfazModoGrid", !isGrid);
        AnalyticsManager.getInstance(context).setUserProperty("ModoVista", (!isGrid) ? "Grid" : "Lista");
        ((SesionApp) activity.getApplicationContext()).startPage = activity.pager.getCurrentItem();
        activity.loadStations();
    }

}
