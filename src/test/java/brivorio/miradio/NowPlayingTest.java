/*
 * Robolectric tests of what the player shows about the current stream: the song title in the
 * status line and the notification, a found cover as the notification's large icon, the station
 * logo when no cover exists, the fixed playing text when "ID3Metadata" is off, and the logo image
 * cache. Each test resets shared state through Harness and starts a station with the play helper.
 * It then polls with Harness.idleUntil, because titles, covers and logos all arrive
 * asynchronously.
 */
package brivorio.miradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.image.ImageLoader;
import app.radio2.StationManager;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.servicio.Reproductor;
import brivorio.miradioarg.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {
    private ActivityPrincipal principal;
    private Reproductor player;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
    }

    @After
    public void tearDown() throws Exception {
        // StubServer is started again after every test because
        // aLogoIsDownloadedOnceAndThenComesFromTheCache stops it, and the following tests depend
        // on it.
        Harness.finish();
        StubServer.start();
    }

    private void play(int page, String station) {
        principal = Harness.launch();
        player = Harness.service();
        // Stations on page 1 are inside the "Internet" group, so that row is clicked first to list
        // them before Harness.play looks the station up by name.
        if (page == 1) {
            Harness.row(Harness.list(principal, 1), "Internet").performClick();
        }
        Harness.play(principal, page, station);
    }

    @Test
    public void theStreamsSongTitleShowsInTheStatusLineAndTheNotification() {
        play(0, "Radio Uno");

        Harness.idleUntil("the title", () -> "Los Pampas - Viento Sur".equals(principal.subMessageText.getText().toString()));
        Harness.idleUntil("the notification's title", () -> "Los Pampas - Viento Sur".equals(Harness.notification().extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString()));
    }

    @Test
    public void theCoverFoundByTheSearchBecomesTheLargeIcon() {
        play(0, "Radio Uno");

        // albumArt is filled only after the cover search returns. The notification is then checked
        // to hold the same pixels, compared with sameAs and not by reference.
        Harness.idleUntil("the cover", () -> player.albumArt != null);
        Harness.idleUntil("the notification's cover", () -> Harness.notification().getLargeIcon() != null
                && Harness.notification().getLargeIcon().getBitmap().sameAs(player.albumArt));
        assertEquals(40, player.albumArt.getWidth());
    }

    @Test
    public void aTitleWithNoCoverKeepsTheDefaultLogo() {
        play(1, "Siete Online");

        Harness.idleUntil("the title", () -> "Grupo Inexistente - Tema Perdido".equals(principal.subMessageText.getText().toString()));
        // Waiting until the artwork task is FINISHED makes the null albumArt below mean that no
        // cover was found, not that the search is still running.
        Harness.idleUntil("the search", () -> player.artworkLoader.artworkTask != null
                && player.artworkLoader.artworkTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertNull(player.albumArt);
        assertTrue(Harness.notification().getLargeIcon().getBitmap().sameAs(player.stationLogo));
    }

    @Test
    public void withMetadataOffTheStationsOwnTextsShow() {
        // The preference is written before playback starts. With it off, the status line and the
        // notification must keep the station's playing text even though a title arrives.
        PreferenceManager.getDefaultSharedPreferences(Harness.app()).edit().putBoolean("ID3Metadata", false).apply();
        play(0, "Radio Uno");

        // A non-empty nowPlayingTitle shows that the metadata reached the player, so the
        // assertions below test the preference and not the timing.
        Harness.idleUntil("the title to arrive", () -> !player.nowPlayingTitle.isEmpty());
        assertEquals(principal.getString(R.string.txtStatusREPRODUCIENDO), principal.subMessageText.getText().toString());
        assertEquals(principal.getString(R.string.txtStatusREPRODUCIENDO), Harness.notification().extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
    }

    @Test
    public void aLogoIsDownloadedOnceAndThenComesFromTheCache() throws Exception {
        principal = Harness.launch();
        ImageView logo = Harness.row(Harness.list(principal, 0), "Radio Uno").findViewById(R.id.imgemisora_filaemisora);
        Harness.idleUntil("the logo", () -> logo.getDrawable() instanceof BitmapDrawable);
        File[] cached = new File(principal.getFilesDir(), "Imagenes").listFiles();
        assertTrue(cached != null && cached.length > 0);

        // With the server stopped and the memory cache cleared, only the files in Imagenes can
        // supply the logo, so a BitmapDrawable on a fresh view shows that the disk cache is read.
        StubServer.stop();
        ImageLoader.getInstance(principal).memoryCache.clear();
        ImageView again = new ImageView(principal);
        ImageLoader.getInstance(principal).load(StationManager.getInstance().featured.get(0).resolveUrl(), again, 20);
        Harness.idleUntil("the cached logo", () -> again.getDrawable() instanceof BitmapDrawable);
    }
}
