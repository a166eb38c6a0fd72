/*
 * Robolectric tests that check the switches and the buffer dialog of the settings screen are saved
 * and then read by the rest of the app. Settings is opened from the main activity's drawer. The
 * effects are checked on the running Reproductor, on the Imagenes folder and the memory cache, and
 * on the next launch's splash screen and pager. The find helper walks the player's ExoPlayer
 * object graph by reflection to reach the DefaultLoadControl built from the chosen buffer size.
 */
package brivorio.miradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.DefaultLoadControl;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.image.ImageLoader;
import brivorio.miradio.activities.ActivityConfiguracion;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.servicio.Reproductor;
import brivorio.miradioarg.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ActivityPrincipal principal;
    private Reproductor player;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        principal = Harness.launch();
        player = Harness.service();
    }

    @After
    public void tearDown() {
        Harness.finish();
    }

    private ActivityController<ActivityConfiguracion> openSettings() {
        Harness.drawerOption(principal, principal.settingsButton);
        return Harness.start(ActivityConfiguracion.class, Harness.nextStarted("the settings"));
    }

    private void play() {
        Harness.play(principal, 0, "Radio Uno");
    }

    private void unplugHeadphones() {
        // A headset-plug broadcast with state 0 is an unplug. Idling with an always-true condition
        // just lets the receivers run once.
        Harness.app().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        Harness.idleUntil("the unplug", () -> true);
    }

    @Test
    public void aSwitchTurnedOffIsStoredAndActedOnAfterTheScreenCloses() {
        play();
        ActivityController<ActivityConfiguracion> settings = openSettings();

        // The switch is turned off and the screen fully destroyed before the unplug, so the player
        // must act on the saved preference. Playback keeps going because pausing on unplug is now
        // off.
        settings.get().headphonesSwitch.setChecked(false);
        settings.get().onBackPressed();
        settings.pause().stop().destroy();
        unplugHeadphones();

        assertFalse(PreferenceManager.getDefaultSharedPreferences(Harness.app()).getBoolean("Auriculares", true));
        assertEquals("Reproductor.Estado.Reproduciendo", player.playbackState);
    }

    @Test
    public void eachSwitchReachesItsReader() throws Exception {
        play();
        // With the default setting on, an unplug stops playback, which gives the baseline for the
        // switches changed below.
        unplugHeadphones();
        assertEquals("headphone unplug with the switch on", "Reproductor.Estado.Detenido", player.playbackState);

        ActivityConfiguracion settings = openSettings().get();
        settings.startFavoritesSwitch.setChecked(true);
        settings.updateOnStartSwitch.setChecked(false);
        assertTrue(new File(settings.getFilesDir(), "Imagenes").listFiles().length > 0);
        // Turning off saving images must empty the Imagenes folder and the memory cache straight
        // away.
        settings.saveImagesSwitch.setChecked(false);
        assertEquals("save images off empties the image folder", 0, new File(settings.getFilesDir(), "Imagenes").listFiles().length);
        assertEquals(0, ImageLoader.getInstance(settings).memoryCache.size());

        // UltActualizacion set to 0 makes the lists look out of date, so reading the saved lists
        // at the next start can only follow from updateOnStartSwitch being off.
        PreferenceManager.getDefaultSharedPreferences(Harness.app()).edit().putLong("UltActualizacion", 0).apply();
        Harness.close();
        principal = Harness.launch();
        assertEquals("no update at start: the saved lists are read", principal.getString(R.string.msjSplashLeyendo),
                Harness.splash.get().statusText.getText().toString());
        assertEquals(View.VISIBLE, Harness.splash.get().findViewById(R.id.txt_actualizacion_desactivada).getVisibility());
        // With startFavoritesSwitch on, the main screen opens on page 2, the favourites.
        assertEquals("the main screen opens on favourites", 2, principal.pager.getCurrentItem());
    }

    @Test
    public void theChosenBufferSizeReachesThePlayer() throws Exception {
        ActivityConfiguracion settings = openSettings().get();

        settings.bufferSizeView.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Index 4 is the fifth choice, shown as "5 segundos" and stored as 4 under TamanoBuffer.
        dialog.setSelectedIndex(4);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("5 segundos", settings.bufferSizeView.getText().toString());
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(Harness.app()).getInt("TamanoBuffer", -1));

        play();
        // The depth of 4 limits how many field references below the player the search follows.
        DefaultLoadControl control = find(player.player, DefaultLoadControl.class, 4);
        Field bufferForPlayback = DefaultLoadControl.class.getDeclaredField("bufferForPlaybackUs");
        bufferForPlayback.setAccessible(true);
        // Five seconds must reach the load control as 5_000_000 microseconds in
        // bufferForPlaybackUs.
        assertEquals(5_000_000L, bufferForPlayback.getLong(control));
    }

    /** The object of the given type that the player holds, looked up through its fields. */
    private static <T> T find(Object from, Class<T> type, int depth) throws IllegalAccessException {
        // The search is depth first. It returns null for a null value, when depth drops below
        // zero, or for an object whose class name does not start with
        // com.google.android.exoplayer2, so the walk stays inside the player's library. Every
        // non-primitive, non-static field of the class and of its superclasses up to Object is
        // read by reflection and searched with depth - 1, and the first match found is returned.
        if (from == null || depth < 0 || !from.getClass().getName().startsWith("com.google.android.exoplayer2")) {
            return null;
        }
        if (type.isInstance(from)) {
            return type.cast(from);
        }
        for (Class<?> c = from.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType().isPrimitive() || java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                T found = find(field.get(from), type, depth - 1);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
