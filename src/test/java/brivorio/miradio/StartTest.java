/*
 * Robolectric tests of start-up. They cover downloading the station lists from StubServer into
 * three tabs, reading the saved lists on a second start or after a failed download, saving a list
 * file whole, opening and closing a group, and switching the lists to a grid. tearDown restarts
 * StubServer because some tests stop it, and it wraps the checked exception in an AssertionError.
 */
package brivorio.miradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.radio.RadioXml;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradioarg.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Harness.reset();
    }

    @After
    public void tearDown() {
        Harness.finish();
        try {
            StubServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void startDownloadsTheListsAndShowsThemInThreeTabs() {
        ActivityPrincipal principal = Harness.launch();

        assertEquals(3, principal.tabLayout.getTabCount());
        assertEquals("Destacadas", principal.tabLayout.getTabAt(0).getText().toString());
        assertTrue(Harness.texts(Harness.list(principal, 0)).containsAll(java.util.Arrays.asList("Radio Uno", "FM Dos", "Tres HLS")));
        assertTrue(Harness.texts(Harness.list(principal, 1)).containsAll(java.util.Arrays.asList("Córdoba", "Internet")));
        // On a first start the third tab, the favourites, has no items.
        assertEquals(0, Harness.list(principal, 2).getAdapter().getItemCount());
        // Siete Online has an empty comment; it and the station after it are listed.
        Harness.row(Harness.list(principal, 1), "Internet").performClick();
        assertTrue(Harness.texts(Harness.list(principal, 1)).containsAll(java.util.Arrays.asList("Siete Online", "Radio Caída")));
        // Downloaded lists are saved under Emisoras in the app's files folder, where later starts
        // read them.
        assertTrue(new File(principal.getFilesDir(), "Emisoras/locales.xml").exists());
    }

    @Test
    public void aSecondStartWithinADayReadsTheSavedLists() throws Exception {
        Harness.launch();
        Harness.close();
        // With the server stopped, the second launch can only fill the lists from the saved files,
        // and its splash shows the reading message.
        StubServer.stop();

        ActivityPrincipal principal = Harness.launch();

        assertEquals(principal.getString(R.string.msjSplashLeyendo), Harness.splash.get().statusText.getText().toString());
        assertTrue(Harness.texts(Harness.list(principal, 0)).contains("Radio Uno"));
    }

    @Test
    public void aFailedDownloadKeepsTheSavedListsAndSaysSo() throws Exception {
        Harness.launch();
        Harness.close();
        // UltActualizacion set to 0 forces an update attempt. With the server stopped the attempt
        // fails, the splash says so, and the saved lists are still shown.
        PreferenceManager.getDefaultSharedPreferences(Harness.app()).edit().putLong("UltActualizacion", 0).apply();
        StubServer.stop();

        ActivityPrincipal principal = Harness.launch();

        assertEquals(principal.getString(R.string.msjImposibleActualizar), Harness.splash.get().statusText.getText().toString());
        assertTrue(Harness.texts(Harness.list(principal, 0)).contains("Radio Uno"));
        assertTrue(Harness.texts(Harness.list(principal, 1)).contains("Internet"));
    }

    @Test
    public void aShortListFileIsSavedWhole() throws Exception {
        // downloadFile is expected to return true and to save the response under Emisoras with the
        // given name. A short playlist file serves as the body and is compared byte for byte with
        // the file under stubs/server/data.
        assertTrue(RadioXml.downloadFile(Harness.app(), "http://localhost:" + StubServer.PORT + "/listas/cuatro.m3u", "corta.xml"));

        File saved = new File(Harness.app().getFilesDir(), "Emisoras/corta.xml");
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/data/listas/cuatro.m3u")), "UTF-8"),
                new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
    }

    @Test
    public void aGroupOpensAndClosesOnTap() {
        ActivityPrincipal principal = Harness.launch();
        RecyclerView catalogue = Harness.list(principal, 1);

        Harness.row(catalogue, "Córdoba").performClick();
        catalogue = Harness.list(principal, 1);
        // Opening Córdoba adds its two stations to the two group rows, 2 + 2 = 4 items, and a
        // second tap brings the count back to 2.
        assertEquals(4, catalogue.getAdapter().getItemCount());
        assertTrue(Harness.texts(catalogue).containsAll(java.util.Arrays.asList("Cuatro FM", "Radio Montaña")));

        Harness.row(catalogue, "Córdoba").performClick();
        catalogue = Harness.list(principal, 1);
        assertEquals(2, catalogue.getAdapter().getItemCount());
        assertFalse(Harness.texts(catalogue).contains("Cuatro FM"));
    }

    @Test
    public void theViewModeIconSwitchesEveryListToAGridAndKeepsIt() {
        ActivityPrincipal principal = Harness.launch();

        // One tap switches every list to a GridLayoutManager and saves the choice under
        // InterfazModoGrid.
        principal.viewModeIcon.performClick();

        assertTrue(Harness.list(principal, 0).getLayoutManager() instanceof GridLayoutManager);
        assertTrue(Harness.list(principal, 1).getLayoutManager() instanceof GridLayoutManager);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(Harness.app()).getBoolean("InterfazModoGrid", false));
    }
}
