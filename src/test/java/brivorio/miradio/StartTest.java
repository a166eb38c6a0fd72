package brivorio.miradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brivorio.miradio.activities.ActivityPrincipal;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Harness.reset();
    }

    @Test
    public void startDownloadsTheListsAndShowsThemInThreeTabs() {
        ActivityPrincipal principal = Harness.launch();

        assertEquals(3, principal.tabLayout.getTabCount());
        Harness.idleUntil("featured rows", () -> Harness.texts(principal.pager).contains("Radio Uno"));
        List<String> texts = Harness.texts(principal.findViewById(android.R.id.content));
        assertTrue(texts.toString(), texts.contains("FM Dos"));
        assertTrue(texts.toString(), texts.contains("Córdoba"));
    }
}
