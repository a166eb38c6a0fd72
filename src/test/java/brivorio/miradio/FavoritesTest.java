/*
 * Marks and unmarks favourites with the heart icon on list rows, then compares the favourites tab
 * with Emisoras/favoritas.xml in the files directory. Further tests cover a mark that survives
 * Harness.close and relaunch, and a mark sent through the service's notification action before the
 * lists load. Dragging a favourite row and the drawer's sort option also reorder the saved file.
 */
package brivorio.miradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.servicio.Reproductor;
import brivorio.miradio.servicio.Reproductor_AR;
import brivorio.miradioarg.R;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private ActivityPrincipal principal;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
    }

    @After
    public void tearDown() {
        Harness.finish();
    }

    /**
     * Clicks the heart of the row whose texts include the station. The always-true wait idles the
     * main looper once so that the favourites update is delivered.
     */
    private void heart(int page, String station) {
        Harness.row(Harness.list(principal, page), station).findViewById(R.id.imgfavorito_filaemisora).performClick();
        Harness.idleUntil("the favourites", () -> true);
    }

    private List<String> favourites() {
        return Harness.texts(Harness.list(principal, 2));
    }

    /**
     * Reads the saved file as UTF-8 text and throws while it does not exist, which is why the
     * waiting lambdas catch exceptions and return false.
     */
    private String saved() throws Exception {
        return new String(Files.readAllBytes(new File(principal.getFilesDir(), "Emisoras/favoritas.xml").toPath()), "UTF-8");
    }

    @Test
    public void aMarkedStationIsInTheFavouritesTabAndKeptAcrossStarts() throws Exception {
        principal = Harness.launch();

        heart(0, "Radio Uno");
        assertTrue(favourites().contains("Radio Uno"));
        assertTrue(saved().contains("<Nombre>Radio Uno</Nombre>"));

        Harness.close();
        principal = Harness.launch();
        assertTrue(favourites().contains("Radio Uno"));
    }

    @Test
    public void unmarkingRemovesItFromTheTabAndTheFile() throws Exception {
        principal = Harness.launch();
        heart(0, "Radio Uno");

        heart(2, "Radio Uno");

        assertFalse(favourites().contains("Radio Uno"));
        assertFalse(saved().contains("Radio Uno"));
    }

    @Test
    public void aMarkMadeBeforeTheListsLoadIsAppliedAtTheNextLoad() throws Exception {
        principal = Harness.launch();
        // Playing FM Dos first makes it the player's station, the one the notification's favourite
        // action will mark after the restart.
        Harness.play(principal, 0, "FM Dos");
        Harness.close();

        // The process comes back for the notification alone; the lists are not loaded yet.
        Reproductor service = Harness.service();
        // The notification action is delivered straight to onStartCommand with flags 0 and start
        // id 1, before any screen has loaded the lists.
        service.onStartCommand(new Intent("Notificacion.Accion.Marca.Favorito", null, Harness.app(), Reproductor_AR.class), 0, 1);
        principal = Harness.launch();

        assertTrue(favourites().contains("FM Dos"));
        assertTrue(saved().contains("<Nombre>FM Dos</Nombre>"));
    }

    @Test
    public void aFavouriteDraggedFromTheFirstToTheThirdPlaceIsSavedThere() throws Exception {
        principal = Harness.launch();
        for (String station : Arrays.asList("Radio Uno", "FM Dos", "Tres HLS")) {
            heart(0, station);
        }
        // Marked in this order, Radio Uno is the first favourite row, and its drag handle is
        // pressed 5 pixels in from its top right corner.
        RecyclerView list = Harness.list(principal, 2);
        View handle = list.getChildAt(0).findViewById(R.id.ic_drag_fila);
        int rowHeight = list.getChildAt(0).getHeight();
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        float x = at[0] + handle.getWidth() - 5;
        float y = at[1] + 5;
        list.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty-two moves of a tenth of a row each add up to 2.2 rows. With rows 100 pixels high,
        // the finger ends 220 pixels lower, past the second row, in the third place. After each
        // move the test waits for the list's layout.
        for (int step = 1; step <= 22; step++) {
            list.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + step * rowHeight / 10f, 0));
            Harness.idleUntil("the row to move", () -> !list.isLayoutRequested());
        }
        list.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + 2.2f * rowHeight, 0));
        Harness.idleUntil("the drop", () -> {
            try {
                return saved().indexOf("Radio Uno") > saved().indexOf("Tres HLS");
            } catch (Exception e) {
                return false;
            }
        });

        assertEquals(Arrays.asList("FM Dos", "Tres HLS", "Radio Uno"), names(saved()));
    }

    @Test
    public void theDrawersSortOptionOrdersTheFavouritesByName() throws Exception {
        principal = Harness.launch();
        // The stations are marked out of alphabetical order, so the saved file can only reach
        // alphabetical order through the sort.
        for (String station : Arrays.asList("Tres HLS", "Radio Uno", "FM Dos")) {
            heart(0, station);
        }

        Harness.drawerOption(principal, principal.sortFavoritesButton);
        Harness.idleUntil("the sort", () -> {
            try {
                return names(saved()).equals(Arrays.asList("FM Dos", "Radio Uno", "Tres HLS"));
            } catch (Exception e) {
                return false;
            }
        });

        // After sorting, the pager is expected to show the favourites tab, at index 2.
        assertEquals(2, principal.pager.getCurrentItem());
        List<String> shown = favourites();
        assertTrue(shown.indexOf("FM Dos") < shown.indexOf("Radio Uno") && shown.indexOf("Radio Uno") < shown.indexOf("Tres HLS"));
    }

    /**
     * Splitting on the opening tag gives a first part with no closing tag, which is skipped. Each
     * later part adds its text up to "</Nombre>". For example,
     * "<x><Nombre>A</Nombre><Nombre>B</Nombre>" yields A, B.
     */
    private static List<String> names(String xml) {
        java.util.ArrayList<String> names = new java.util.ArrayList<>();
        for (String part : xml.split("<Nombre>")) {
            if (part.contains("</Nombre>")) {
                names.add(part.substring(0, part.indexOf("</Nombre>")));
            }
        }
        return names;
    }
}
