/*
 * Opens the appearance screen from the main screen's side menu, clicks theme and background
 * options, and checks which style resource each screen ends up with. It also checks the theme
 * index that is stored. Each test starts from a fresh reset and launch, and the image loaders are
 * stopped afterwards.
 */
package brivorio.miradio;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityApariencia;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradioarg.R;

@RunWith(RobolectricTestRunner.class)
public class AppearanceTest {
    private ActivityPrincipal principal;
    private ActivityController<ActivityApariencia> screen;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        principal = Harness.launch();
        Harness.drawerOption(principal, principal.appearanceButton);
        screen = Harness.start(ActivityApariencia.class, Harness.nextStarted("the appearance screen"));
    }

    @After
    public void tearDown() {
        Harness.finish();
    }

    /**
     * Options are counted from one, so option 13 clicks child index 12 of the container. With a
     * condition that already holds, idleUntil skips its loop but still idles the main looper once,
     * which lets a requested rebuild run.
     */
    private void choose(int container, int option) {
        ((ViewGroup) screen.get().findViewById(container)).getChildAt(option - 1).performClick();
        Harness.idleUntil("the screen rebuilt", () -> true);
    }

    @Test
    public void themeThirteenOnADarkBackgroundReachesThisScreenAndTheMainOne() {
        choose(R.id.contenedor_temas, 13);
        choose(R.id.contenedor_fondos, 2);

        // The screen is read through screen.get() each time because a rebuild can hand the
        // controller a new activity instance.
        assertEquals(R.style.TEMA_13_OSCURO, screen.get().themeId);
        screen.pause().stop().destroy();
        // The main screen is paused and resumed, as when the user comes back to it. The wait
        // leaves room for its rebuild to run on the looper.
        Harness.principal.pause().resume();
        Harness.idleUntil("the main screen rebuilt", () -> Harness.principal.get().themeId == R.style.TEMA_13_OSCURO);
    }

    @Test
    public void theCurrentChoiceChangesNothing() {
        ActivityApariencia before = screen.get();

        choose(R.id.contenedor_temas, 5);

        // Re-choosing option 5, the one already in use, still reads back as stored index 5. The
        // equal instance shows that no rebuild took place.
        assertEquals(5, AppSettings.getInstance().getThemeIndex(Harness.app()));
        assertEquals(before, screen.get());
        assertEquals(R.style.TEMA_05, screen.get().themeId);
    }

    @Test
    public void theLightBackgroundGoesBackToThePlainTheme() {
        choose(R.id.contenedor_temas, 13);
        choose(R.id.contenedor_fondos, 2);

        choose(R.id.contenedor_fondos, 1);

        // Going back to the first background keeps theme 13 but drops the dark variant of its
        // style.
        assertEquals(R.style.TEMA_13, screen.get().themeId);
    }
}
