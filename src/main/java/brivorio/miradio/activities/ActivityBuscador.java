/*
 * Shows a searchable list of every station held by StationManager and starts playback of the one
 * the user picks. onCreate binds the views, tints the list on Lollipop and later, wires the back,
 * query and request-by-email listeners, and hands the full station list to a StationSearchAdapter
 * that calls back into this activity. The adapter reports picks through onStationSelected and
 * result state through onEmptyStateChanged. A pick closes the screen, logs an analytics event,
 * plays the station through the bound player service, may show an interstitial, and broadcasts the
 * station id.
 */
package brivorio.miradio.activities;

import app.radio.RadioXml;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.station.ui.StationSearchAdapter;
import app.ads.InterstitialManager;
import app.analytics.AnalyticsManager;
import app.model.Station;
import app.radio2.StationManager;
import app.ui.listeners.BaseServiceActivity;
import app.ui.listeners.BuscadorBackClickListener;
import app.ui.listeners.BuscadorQueryListener;
import app.ui.listeners.SendEmailRequestListener;

import brivorio.miradioarg.R;

/**
 * Implements the adapter's SearchListener, so the adapter built with this activity reports
 * selections and empty states here.
 */
public class ActivityBuscador extends BaseServiceActivity implements StationSearchAdapter.SearchListener {
    public Toolbar toolbar;
    public ImageView backButton;
    public SearchView searchView;
    public RecyclerView recyclerView;
    public StationSearchAdapter adapter;
    public LinearLayout emptyResultsView;
    public Button requestButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buscador);

        toolbar = findViewById(R.id.toolbar);
        backButton = findViewById(R.id.boton_atras);
        searchView = findViewById(R.id.search_view);
        recyclerView = findViewById(R.id.recycler_view);
        emptyResultsView = findViewById(R.id.contenedor_sin_resultados);
        requestButton = findViewById(R.id.btnSolicitar_Emisora);

        // The background tint is applied only on API 21 and later; on older versions the layout's
        // own backgrounds stay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            recyclerView.setBackground(new ColorDrawable(RadioXml.listBackgroundColor(getApplicationContext())));
            LinearLayout linearLayout = findViewById(R.id.linear_layout);
            linearLayout.setBackground(new ColorDrawable(RadioXml.listBackgroundColor(getApplicationContext())));
        }

        setSupportActionBar(toolbar);

        backButton.setOnClickListener(new BuscadorBackClickListener(this));
        searchView.setOnQueryTextListener(new BuscadorQueryListener(this));

        requestButton.setOnClickListener(new SendEmailRequestListener(this));

        // The list is handed over as StationManager holds it, with no copy made in this method.
        adapter = new StationSearchAdapter(StationManager.getInstance().allStations, this, true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);

        // Focus goes to the search box so the user can type at once.
        searchView.requestFocus();
    }

    @Override
    public void onStationSelected(Station station) {
        //  ENVIO EVENTO DE ANALYTICS
        Bundle params = new Bundle();
        // The parameter reads "Buscar " plus the title, e.g. "Buscar Radio X" for a station titled
        // Radio X.
        params.putString("Accion", "Buscar " + station.title);
        AnalyticsManager.getInstance(getApplicationContext()).logEvent("Usuario", params);

        // finish() only marks the activity to close; the play, ad and broadcast steps below still
        // run.
        finish();

        overridePendingTransition(R.anim.animacion_transicion_activity_izquierda_a_derecha, R.anim.animacion_transicion_activity_derecha_a_izquierda);

        // Computed before play() is called, so it reflects what was playing before this pick.
        boolean alreadyPlaying = false;

        if(serviceBound) {
            // True only when the service is bound, the player holds a station with the same id and
            // the player is active.
            if (reproductor.hasStation() && reproductor.currentStation.id.equals(station.id) && reproductor.isActive()) {
                alreadyPlaying = true;
            }
        }

        // Without a bound service nothing plays, but the ad logic and the broadcast below still
        // run.
        if(serviceBound) {
            reproductor.play(station);
        }

        // An interstitial is shown only when the manager allows it and the pick is not the station
        // already playing, so re-selecting the current station never brings an ad.
        if(InterstitialManager.getInstance().shouldShow(getApplicationContext()) && !alreadyPlaying) {
            InterstitialManager.getInstance().show();
        }

        // loadAd runs on every pick, whether or not an ad was shown.
        InterstitialManager.getInstance().loadAd();

        // The broadcast carries the station id in "String_Extra" and the flavor tag in
        // "App_Flavor", the same tag ActivityDespertador's receivers check.
        Intent intent = new Intent("Activity.Seleccionar.Emisora");
        intent.putExtra("String_Extra", station.id);
        intent.putExtra("App_Flavor", "miRadio_ARG");
        sendBroadcast(intent);
    }

    @Override
    public void onEmptyStateChanged(boolean noResults, boolean queryEmpty) {
        // The empty-results view shows only for a non-empty query with no results.
        if(queryEmpty) {
            emptyResultsView.setVisibility(View.GONE);
        }
        else {
            if(noResults) {
                emptyResultsView.setVisibility(View.VISIBLE);
            }
            else {
                emptyResultsView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The same slide animation pair as on selection is applied after the system back handling
        // closes the screen.
        super.onBackPressed();

        overridePendingTransition(R.anim.animacion_transicion_activity_izquierda_a_derecha, R.anim.animacion_transicion_activity_derecha_a_izquierda);
    }
}
