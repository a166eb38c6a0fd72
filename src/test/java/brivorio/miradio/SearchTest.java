/*
 * Robolectric tests of the station search screens. openSearch opens ActivityBuscador from the main
 * screen's search icon and waits for it to bind to the player service. type sets a query and waits
 * until the adapter reports the expected count, because filtering runs off the UI thread. Picking
 * a result plays that station and returns to the main screen, and ActivityBuscadorDespertador does
 * the same to set the alarm's station.
 */
package brivorio.miradio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.station.ui.StationSearchAdapter;
import brivorio.miradio.activities.ActivityBuscador;
import brivorio.miradio.activities.ActivityBuscadorDespertador;
import brivorio.miradio.activities.ActivityDespertador;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.servicio.Reproductor;
import brivorio.miradioarg.R;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private ActivityPrincipal principal;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        principal = Harness.launch();
    }

    @After
    public void tearDown() {
        Harness.finish();
    }

    private ActivityBuscador openSearch() {
        principal.searchIcon.performClick();
        ActivityBuscador search = Harness.start(ActivityBuscador.class, Harness.nextStarted("the search")).get();
        // A picked result can only be played through the bound service, so the search waits for
        // serviceBound before any query is typed.
        Harness.idleUntil("the search bound", () -> search.serviceBound);
        return search;
    }

    private void type(ActivityBuscador search, String text, int results) {
        search.searchView.setQuery(text, false);
        // The count is part of the wait message, so a timeout reports both the query and the
        // number that was expected.
        Harness.idleUntil(results + " results for " + text, () -> search.adapter.getItemCount() == results);
    }

    @Test
    public void aStationFoundByPartOfItsNameIsPlayedAndShownOnTheMainScreen() {
        ActivityBuscador search = openSearch();
        Reproductor player = Harness.service();

        // The test expects the uppercase query without the accent to match Radio Montaña, so
        // matching must ignore case and the accent.
        type(search, "MONTANA", 1);
        // Robolectric lays nothing out by itself, so measuring and laying out the list creates the
        // row views that getChildAt(0) returns.
        search.recyclerView.measure(0, 0);
        search.recyclerView.layout(0, 0, 480, 800);
        search.recyclerView.getChildAt(0).performClick();

        Harness.idleUntil("Radio Montaña playing", () -> "Reproductor.Estado.Reproduciendo".equals(player.playbackState));
        assertEquals("Radio Montaña", player.currentStation.title);
        assertTrue(search.isFinishing());
        // Playing a result finishes the search screen and moves the pager to page 1, where the
        // station's group is opened to show it.
        assertEquals(1, principal.pager.getCurrentItem());
        assertTrue(Harness.texts(Harness.list(principal, 1)).contains("Radio Montaña"));
    }

    @Test
    public void aGroupsNameFindsItsStations() {
        ActivityBuscador search = openSearch();

        type(search, "cordoba", 2);

        // Searching by the group name returns its stations in this order, Cuatro FM before Radio
        // Montaña.
        assertEquals("Cuatro FM", search.adapter.visibleStations.get(0).title);
        assertEquals("Radio Montaña", search.adapter.visibleStations.get(1).title);

        // The next query is filtered off the UI thread; the shown list changes only when its
        // results are published there.
        ((StationSearchAdapter.StationFilter) search.adapter.getFilter()).performFiltering("zzz");
        assertEquals(2, search.adapter.getItemCount());
    }

    @Test
    public void noMatchShowsTheEmptyStateAndTheRequestSendsTheMail() {
        ActivityBuscador search = openSearch();

        type(search, "zzz", 0);
        assertEquals(View.VISIBLE, search.emptyResultsView.getVisibility());

        search.requestButton.performClick();
        // The request opens a mailto SENDTO intent with one recipient and with its subject and
        // body taken from string resources.
        Intent mail = shadowOf(Harness.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[] { "support@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(search.getString(R.string.SubjectSolicitarEmisora_ARG), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(search.getString(R.string.txtCuerpoEmail), mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutAMailAppTheRequestSaysSo() {
        ActivityBuscador search = openSearch();
        // checkActivities(true) makes Robolectric fail any intent that no activity resolves, so
        // the mail intent fails as it would with no mail app, and a toast is shown instead.
        shadowOf(Harness.app()).checkActivities(true);

        search.requestButton.performClick();

        assertTrue(Harness.texts(ShadowToast.getLatestToast().getView()).contains(search.getString(R.string.noHayClientesCorreo)));
    }

    @Test
    public void theAlarmSearchSetsTheAlarmStation() {
        ActivityDespertador alarm = Harness.start(ActivityDespertador.class, new Intent(Harness.app(), ActivityDespertador.class)).get();
        alarm.findViewById(R.id.btnEmisora).performClick();
        ActivityBuscadorDespertador search = Harness.start(ActivityBuscadorDespertador.class, Harness.nextStarted("the alarm search")).get();

        search.searchView.setQuery("FM Dos", false);
        Harness.idleUntil("FM Dos", () -> search.adapter.getItemCount() == 1);
        search.recyclerView.measure(0, 0);
        search.recyclerView.layout(0, 0, 480, 800);
        search.recyclerView.getChildAt(0).performClick();
        // The alarm screen shows the station name only after a choice comes back from the search.
        Harness.idleUntil("the alarm station", () -> alarm.stationName.getVisibility() == View.VISIBLE);

        assertEquals("FM Dos", alarm.stationName.getText().toString());
        // The chosen station is stored as JSON under pref_emisoraAlarma, and only its title field
        // is checked.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(Harness.app()).getString("pref_emisoraAlarma", "").contains("\"title\":\"FM Dos\""));
    }
}
