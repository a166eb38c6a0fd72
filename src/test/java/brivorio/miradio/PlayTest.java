/*
 * Robolectric tests of starting and stopping playback. They cover the main screen's status, the
 * row's equalizer icon, the notification and its actions, the restored last station, playlist and
 * HLS URLs, receiver permissions before API 33, and the error texts for an unreachable stream and
 * the mobile-data restriction. Each test launches the main activity, takes the Reproductor service
 * through Harness, and taps rows or sends intents. State is compared as the strings held in
 * playbackState, such as "Reproductor.Estado.Detenido".
 */
package brivorio.miradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import app.helpers.BroadcastHelper;

import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.servicio.Reproductor;
import brivorio.miradioarg.R;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    private ActivityPrincipal principal;
    private Reproductor player;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
    }

    @After
    public void tearDown() {
        Harness.finish();
    }

    private void launch() {
        principal = Harness.launch();
        player = Harness.service();
    }

    private void play(int page, String station) {
        Harness.play(principal, page, station);
    }

    @Test
    public void aTappedStationPlaysWithItsStatusAndNotification() {
        launch();

        play(0, "Radio Uno");

        // After one tap, the title, the row's equalizer, the notification title and its three
        // actions must all refer to the same station while the player is playing.
        assertEquals("Radio Uno", principal.messageText.getText().toString());
        assertEquals(View.VISIBLE, Harness.row(Harness.list(principal, 0), "Radio Uno").findViewById(R.id.img_equalizer).getVisibility());
        assertEquals("Radio Uno", Harness.notification().extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals(3, Harness.notification().actions.length);
        assertTrue(player.player.isPlaying());
    }

    @Test
    public void theLastStationIsShownButNotPlayedAtTheNextStart() throws Exception {
        launch();
        play(0, "FM Dos");
        // Harness.close ends the session, so the next launch rebuilds everything from saved state
        // only.
        Harness.close();

        launch();

        assertEquals("FM Dos", principal.messageText.getText().toString());
        assertEquals(principal.getString(R.string.txtStatusDETENIDO), principal.subMessageText.getText().toString());
        // A null player means that the restored station is only displayed and no stream was
        // opened.
        assertNull(player.player);
    }

    @Test
    public void plsAndM3uPlaylistsAreResolvedToTheirStreams() {
        launch();

        play(0, "FM Dos");
        // FM Dos points to a playlist, so the media item must carry the stream URL found inside it
        // and not the playlist's own URL.
        assertTrue(player.player.getCurrentMediaItem().localConfiguration.uri.toString().endsWith("/radio/dos.mp3"));

        // cuatro.m3u has a blank line before its stream.
        RecyclerView catalogue = Harness.list(principal, 1);
        // Cuatro FM sits in the Córdoba group, which has to be opened before the station can be
        // found in list 1.
        Harness.row(catalogue, "Córdoba").performClick();
        play(1, "Cuatro FM");
        assertTrue(player.player.getCurrentMediaItem().localConfiguration.uri.toString().endsWith("/radio/cuatro.mp3"));
    }

    @Test
    public void beforeApi33ThePlayersReceiversTakeOnlyTheAppsOwnBroadcasts() {
        // SDK_INT is set to 32 by reflection so that the app takes its pre-33 path when
        // registering receivers.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        launch();
        play(0, "Radio Uno");

        int appReceivers = 0;
        for (ShadowApplication.Wrapper receiver : shadowOf(Harness.app()).getRegisteredReceivers()) {
            // Receivers whose first action starts with "android." listen for system broadcasts and
            // are skipped. Every other receiver must require BroadcastHelper.RECEIVER_PERMISSION,
            // and its action is used as the failure message.
            if (!receiver.intentFilter.getAction(0).startsWith("android.")) {
                assertEquals(receiver.intentFilter.getAction(0), BroadcastHelper.RECEIVER_PERMISSION, receiver.broadcastPermission);
                appReceivers++;
            }
        }
        // Exactly 15 app receivers are expected once playback runs, so registering one more or one
        // less changes this number.
        assertEquals(15, appReceivers);
    }

    @Test
    public void anHlsStationPlays() {
        launch();

        play(0, "Tres HLS");

        assertTrue(player.player.getCurrentMediaItem().localConfiguration.uri.toString().endsWith(".m3u8"));
    }

    @Test
    public void thePlayButtonStopsAndPlaysAgain() {
        launch();
        play(0, "Radio Uno");

        // The play button toggles. The first click stops playback, releases the player and removes
        // the notification, and the second click starts playback again.
        principal.playButton.performClick();
        Harness.idleUntil("stopped", () -> "Reproductor.Estado.Detenido".equals(player.playbackState));
        assertNull(player.player);
        assertEquals(principal.getString(R.string.txtStatusDETENIDO), principal.subMessageText.getText().toString());
        assertNull(Harness.notification());

        principal.playButton.performClick();
        Harness.idleUntil("playing again", () -> "Reproductor.Estado.Reproduciendo".equals(player.playbackState));
    }

    @Test
    public void theNotificationsCloseActionStopsAndRemovesIt() {
        launch();
        play(0, "Radio Uno");

        // Action 1 is the close action. Its saved intent is handed straight to onStartCommand, as
        // the system would do when the action is tapped.
        NotificationCompat.Action close = NotificationCompat.getAction(Harness.notification(), 1);
        Intent intent = shadowOf(close.getActionIntent()).getSavedIntent();
        player.onStartCommand(intent, 0, 1);
        Harness.idleUntil("stopped", () -> "Reproductor.Estado.Detenido".equals(player.playbackState));

        assertNull(player.player);
        assertNull(Harness.notification());
    }

    @Test
    public void anUnreachableStreamEndsInItsErrorText() {
        launch();
        // Radio Caída is listed only after the Internet group has been opened.
        Harness.row(Harness.list(principal, 1), "Internet").performClick();

        Harness.row(Harness.list(principal, 1), "Radio Caída").performClick();
        Harness.idleUntil("the error", () -> "Reproductor.Estado.Error".equals(player.playbackState));

        // The error text is msjEmisora and msjNoDisponibleTemp joined by one space.
        assertEquals(principal.getString(R.string.msjEmisora) + " " + principal.getString(R.string.msjNoDisponibleTemp),
                principal.subMessageText.getText().toString());
        assertNull(player.player);
    }

    @Test
    public void wifiOnlyRefusesPlaybackOnMobileData() {
        // With DatosMoviles set to true and only a cellular network available, the tap must end in
        // the Error state with the Wi-Fi restriction message and no player created.
        PreferenceManager.getDefaultSharedPreferences(Harness.app()).edit().putBoolean("DatosMoviles", true).apply();
        Harness.network(NetworkCapabilities.TRANSPORT_CELLULAR);
        launch();

        Harness.row(Harness.list(principal, 0), "Radio Uno").performClick();
        Harness.idleUntil("the refusal", () -> "Reproductor.Estado.Error".equals(player.playbackState));

        assertEquals(principal.getString(R.string.msjRestriccionWifiActiva), principal.subMessageText.getText().toString());
        assertNull(player.player);
    }
}
