/*
 * Filters the station list of ActivityBuscador as the query text changes and again on submit, each
 * time through a new StationFilter over the activity's adapter.
 */
package app.ui.listeners;

import androidx.appcompat.widget.SearchView;

import app.station.ui.StationSearchAdapter.StationFilter;

import brivorio.miradio.activities.ActivityBuscador;

public class BuscadorQueryListener implements SearchView.OnQueryTextListener {

    public final ActivityBuscador activity;

    public BuscadorQueryListener(ActivityBuscador actividad){
        activity=actividad;
    }

    @Override
    public boolean onQueryTextChange(String cadena) {

        //Filtramos la lista:
        new StationFilter(activity.adapter).filter(cadena);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String cad) {

        //Filtramos la lista:
        new StationFilter(activity.adapter).filter(cad);
        // Returning false leaves the SearchView to perform its default submit action as well.
        return false;
    }
}
