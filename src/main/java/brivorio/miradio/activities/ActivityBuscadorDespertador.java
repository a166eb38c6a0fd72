/*
 * Lets the user pick the alarm station from a search list. onCreate reuses the activity_buscador
 * layout, wires a finish-on-back listener, a query listener and an alarm request listener, and
 * builds the list from copies of the favorites tagged with the localized favorites category,
 * followed by every station in StationManager. A pick stores a copy of the station with its
 * favorite and selected flags cleared in AppSettings and in default shared preferences under
 * "pref_emisoraAlarma", then broadcasts so ActivityDespertador refreshes its station view. Unlike
 * the plain search screen, nothing is played and no analytics or ads are involved.
 */
package brivorio.miradio.activities;

import androidx.preference.PreferenceManager;
import app.radio.RadioXml;
import android.content.Context;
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
import app.model.ItemList;
import app.model.Station;
import app.settings.AppSettings;
import app.radio2.StationManager;
import app.ui.listeners.BaseServiceActivity;
import app.ui.listeners.BuscadorDespertadorQueryListener;
import app.ui.listeners.FinishActivityClickListener;
import app.ui.listeners.SendAlarmEmailRequestListener;

import com.google.gson.Gson;
import org.apache.commons.text.WordUtils;

import brivorio.miradioarg.R;

public class ActivityBuscadorDespertador extends BaseServiceActivity implements StationSearchAdapter.SearchListener {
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

        // Same layout as ActivityBuscador, so the same view ids resolve below.
        setContentView(R.layout.activity_buscador);

        toolbar = findViewById(R.id.toolbar);
        backButton = findViewById(R.id.boton_atras);
        searchView = findViewById(R.id.search_view);
        recyclerView = findViewById(R.id.recycler_view);
        emptyResultsView = findViewById(R.id.contenedor_sin_resultados);
        requestButton = findViewById(R.id.btnSolicitar_Emisora);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            recyclerView.setBackground(new ColorDrawable(RadioXml.listBackgroundColor(getApplicationContext())));
            LinearLayout linearLayout = findViewById(R.id.linear_layout);
            linearLayout.setBackground(new ColorDrawable(RadioXml.listBackgroundColor(getApplicationContext())));
        }

        setSupportActionBar(toolbar);

        backButton.setOnClickListener(new FinishActivityClickListener(this));
        searchView.setOnQueryTextListener(new BuscadorDespertadorQueryListener(this));
        requestButton.setOnClickListener(new SendAlarmEmailRequestListener(this));

        //  CARGO LAS EMISORAS FAVORITAS
        StationManager stationManager = StationManager.getInstance();
        Context context = getApplicationContext();
        // Favorite copies are added first, so they lead the list ahead of the full station list
        // appended after them.
        ItemList stations = new ItemList();

        // The category string comes from capitalizeFully, which upper-cases the first letter of
        // each word and lower-cases the rest, treating period, comma, space, slash, inverted
        // question and exclamation marks, hyphen and opening parenthesis as word breaks; e.g. "mis
        // favoritas" becomes "Mis Favoritas".
        for (Station favorite : stationManager.favorites) {
            //  LAS FAVORITAS SE COPIAN CON LA CATEGORIA DE FAVORITAS
            String category = WordUtils.capitalizeFully(context.getResources().getString(R.string.msjFavoritas), '.', ',', ' ', '/',
                    '\u00bf', '\u00a1', '-', '(');
            // Each favorite is copied field by field so that setting the copy's key leaves the
            // favorite held by StationManager unchanged; fields not listed here keep Station's
            // defaults in the copy.
            Station copy = new Station();
            copy.id = favorite.id;
            copy.title = favorite.title;
            copy.subtitle = favorite.subtitle;
            copy.path = favorite.path;
            copy.urlPath = favorite.urlPath;
            copy.iconPath = favorite.iconPath;
            copy.label = favorite.label;
            copy.requestHeader = favorite.requestHeader;
            // If capitalizeFully returns null, the favorite keeps its own category.
            if (category == null) {
                category = favorite.key;
            }
            // The copy's key is the favorites category, not the station's own key, unless the
            // fallback above applied.
            copy.key = category;
            copy.visible = favorite.visible;
            copy.selected = favorite.selected;
            copy.favorite = favorite.favorite;
            copy.localized = favorite.localized;
            stations.add(copy);
        }
        stations.addAll(stationManager.allStations);

        // The adapter gets this local list, so the favorite copies exist only for this screen.
        adapter = new StationSearchAdapter(stations, this, true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);

        searchView.requestFocus();
    }

    @Override
    public void onStationSelected(Station station) {
        // finish() only marks the activity to close; storing and broadcasting below still run.
        finish();

        //  GUARDO LA EMISORA SELECCIONADA EN LA VARIABLE GLOBAL
        AppSettings appSettings = AppSettings.getInstance();
        Context applicationContext = getApplicationContext();
        // Playing and favorite flags are cleared on the station stored as the alarm station.
        // It is a copy, so the station shown in the lists keeps its flags.
        station = new Gson().fromJson(new Gson().toJson(station), Station.class);
        station.favorite = false;
        station.selected = false;
        // The in-memory setting and the stored JSON get the same cleared copy, so both hold the
        // same alarm station.
        appSettings.alarmStation = station;
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the value survives a restart.
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putString("pref_emisoraAlarma", new Gson().toJson(station)).apply();

        //  NOTIFICO A LA ACTIVIDAD PADRE DEL CAMBIO
        Intent stationIntent = new Intent("Activity.Despertador.Emisora.Seleccionada");
        // Only the flavor tag is sent; the receiver reads the station back from AppSettings, not
        // from the intent.
        stationIntent.putExtra("App_Flavor", "miRadio_ARG");
        sendBroadcast(stationIntent);

        overridePendingTransition(R.anim.animacion_transicion_activity_izquierda_a_derecha, R.anim.animacion_transicion_activity_derecha_a_izquierda);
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
        // The same slide animation pair is applied after the system back handling closes the
        // screen.
        super.onBackPressed();

        overridePendingTransition(R.anim.animacion_transicion_activity_izquierda_a_derecha, R.anim.animacion_transicion_activity_derecha_a_izquierda);
    }
}
