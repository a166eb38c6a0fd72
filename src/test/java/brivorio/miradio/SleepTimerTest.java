/*
 * Robolectric tests of the sleep timer while Radio Uno plays. setFiveMinutes confirms the default
 * five minutes in the drawer's dialog and waits for the timer icon to appear. The tests then move
 * the main looper's clock with ShadowLooper so the timer fires, counts down or is cancelled.
 * Results are read from playbackState, the SesionApp flag and the drawer's texts and icon.
 */
package brivorio.miradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;


import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.global.SesionApp;
import brivorio.miradio.servicio.Reproductor;
import brivorio.miradioarg.R;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
    private ActivityPrincipal principal;
    private Reproductor player;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        principal = Harness.launch();
        player = Harness.play(principal, 0, "Radio Uno");
    }

    @After
    public void tearDown() {
        Harness.finish();
    }



    private void setFiveMinutes() {
        Harness.drawerOption(principal, principal.sleepButton);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog's text is checked so that the later five-minute idle matches the time that
        // was actually chosen.
        assertEquals("La radio se apagará en 5 minutos", ((TextView) dialog.findViewById(R.id.textoDialogoApagado)).getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Harness.idleUntil("the timer", () -> principal.sleepTimerIcon.getVisibility() == View.VISIBLE);
    }

    @Test
    public void afterTheChosenMinutesPlaybackStopsAndTheTimerClears() {
        setFiveMinutes();
        assertEquals(principal.getString(R.string.msjCancelarApagado), principal.sleepText.getText().toString());

        // Advancing the clock by exactly five minutes fires the timer, and the stop then finishes
        // asynchronously, hence the wait.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        Harness.idleUntil("the timer to end", () -> "Reproductor.Estado.ApagadoAutomatico".equals(player.playbackState));

        assertNull(player.player);
        // Once the timer ends, the session flag is cleared, the drawer text shows
        // msjApagadoAutomatico and the icon is hidden.
        assertFalse(((SesionApp) principal.getApplicationContext()).sleepTimerActive);
        assertEquals(principal.getString(R.string.msjApagadoAutomatico), principal.sleepText.getText().toString());
        assertEquals(View.GONE, principal.sleepTimerIcon.getVisibility());
    }

    @Test
    public void theStatusDialogCountsDownAndStopStopsNow() {
        setFiveMinutes();

        principal.sleepTimerIcon.performClick();
        MaterialDialog status = (MaterialDialog) ShadowDialog.getLatestDialog();
        TextView left = (TextView) status.findViewById(R.id.txtTiempoRestante);
        // After 100 ms the remaining time reads 04:xx or 05:xx. Two more seconds must give a
        // smaller value, and plain string comparison orders these correctly because both parts are
        // zero-padded.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(left.getText().toString(), left.getText().toString().matches("0[45]:[0-5][0-9]"));
        String first = left.getText().toString();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(left.getText().toString().compareTo(first) < 0);

        // The negative button stops playback at once instead of waiting for the timer.
        status.getActionButton(DialogAction.NEGATIVE).performClick();
        Harness.idleUntil("stopped", () -> player.player == null);
        assertEquals("Reproductor.Estado.Detenido", player.playbackState);
    }

    @Test
    public void cancellingTheTimerKeepsPlayingPastItsTime() {
        setFiveMinutes();

        // Choosing the sleep option again while the timer runs cancels it. Six minutes, past the
        // five that were set, must leave playback running and the drawer text reset.
        Harness.drawerOption(principal, principal.sleepButton);
        ShadowLooper.idleMainLooper(6, TimeUnit.MINUTES);
        Harness.idleUntil("the state", () -> true);

        assertEquals("Reproductor.Estado.Reproduciendo", player.playbackState);
        assertEquals(principal.getString(R.string.msjApagadoAutomatico), principal.sleepText.getText().toString());
    }
}
