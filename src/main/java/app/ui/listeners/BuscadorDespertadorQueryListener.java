/*
 * Filters the station list of ActivityBuscadorDespertador as the query text changes and again on
 * submit, each time through a new StationFilter built on the activity's adapter.
 */
package app.ui.listeners;

import androidx.appcompat.widget.SearchView;

import app.station.ui.StationSearchAdapter.StationFilter;

import brivorio.miradio.activities.ActivityBuscadorDespertador;

public class BuscadorDespertadorQueryListener implements SearchView.OnQueryTextListener {

    public final ActivityBuscadorDespertador activity;

    public BuscadorDespertadorQueryListener(ActivityBuscadorDespertador actividad){
        activity=actividad;
    }

    @Override
    public boolean onQueryTextChange(String cadena) {

        //Filtramos la lista:
        new StationFilter(activity.adapter).filter(cadena);
        // Returning false lets the SearchView go on with its default handling after the list is
        // filtered.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String cad) {

        //Filtramos la lista:
        new StationFilter(activity.adapter).filter(cad);
        return false;
    }
}
