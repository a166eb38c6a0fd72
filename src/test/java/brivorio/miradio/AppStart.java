/*
 * Drives a cold start of the app under Robolectric with native drawing, then saves each screen it
 * reaches as an image and prints its texts. The run must keep its order. Harness.reset runs first,
 * then the player service is registered, then the splash is built. The main screen is started from
 * the intent the splash issues. Its three tabs are opened in turn only once the lists have loaded.
 */
package brivorio.miradio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.activities.ActivitySplashScreen;

/**
 * The README's start command: with the stand-in servers running, the launcher starts the splash,
 * which fetches the station lists and opens the main screen. Each screen it reaches is written to
 * target/screens/ as a PNG and its texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Harness.reset();
        // The service has to be registered before the splash runs, so that the main screen's
        // bindService call finds a binder to connect to.
        Harness.service();
        ActivityController<ActivitySplashScreen> splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup();
        show("1-splash", splash.get());
        // nextStarted idles until the splash has asked to start an activity, and that intent is
        // then used to build the main screen.
        ActivityPrincipal principal = Harness.start(ActivityPrincipal.class, Harness.nextStarted("the main screen")).get();
        splash.pause().stop().destroy();
        // The pager gets an adapter only once the station lists are in, so the tabs cannot be
        // opened before this wait ends.
        Harness.idleUntil("the station lists", () -> principal.serviceBound && principal.pager.getAdapter() != null);
        String[] pages = { "2-destacadas", "3-catalogo", "4-favoritas" };
        for (int page = 0; page < pages.length; page++) {
            // Selecting the tab through Harness.list comes before the capture, so the image shows
            // that tab open.
            RecyclerView list = Harness.list(principal, page);
            show(pages[page], principal);
            System.out.println("   " + principal.messageText.getText() + " / " + principal.subMessageText.getText());
            for (int tab = 0; tab < principal.tabLayout.getTabCount(); tab++) {
                System.out.println("   Pestaña " + principal.tabLayout.getTabAt(tab).getText() + (tab == page ? " (abierta)" : ""));
            }
            for (String text : Harness.texts(list)) {
                System.out.println("   " + text);
            }
        }
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measure and layout must come before draw at the same fixed 480 by 800 size as the
        // bitmap, or the views would have no size to draw into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " (" + file.getPath() + ")");
        // For the main screen, start prints the messages, tabs and list rows of each tab itself,
        // so the whole content is not printed here.
        if (!(activity instanceof ActivityPrincipal)) {
            for (String text : Harness.texts(activity.findViewById(android.R.id.content))) {
                System.out.println("   " + text);
            }
        }
    }
}
