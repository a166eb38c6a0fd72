package brivorio.miradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import androidx.core.view.GravityCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import com.google.android.exoplayer2.util.MimeTypes;

import app.ads.InterstitialManager;
import app.analytics.AnalyticsManager;
import app.image.ImageLoader;
import app.radio2.StationManager;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.activities.ActivitySplashScreen;
import brivorio.miradio.global.SesionApp;
import brivorio.miradio.servicio.Reproductor;
import brivorio.miradio.servicio.Reproductor_AR;
import brivorio.miradioarg.R;
import stubserver.StubServer;

/**
 * Runs the app as a device would under Robolectric: the stand-in servers, the launcher's start of
 * the splash, the activities the app starts and the player service it binds.
 */
public final class Harness {
    public static ServiceController<Reproductor_AR> service;
    public static ActivityController<ActivitySplashScreen> splash;
    public static ActivityController<ActivityPrincipal> principal;

    private Harness() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new process: the app's singletons start empty, the stand-in servers run. */
    public static void reset() throws Exception {
        StubServer.start();
        // Display frames come every 16 ms of the clock, as on a device.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        addAudioDecoder();
        network(NetworkCapabilities.TRANSPORT_WIFI);
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("UrlBuscadorCaratulas", "http://localhost:" + StubServer.PORT + "/search").apply();
        StationManager.instance = null;
        StationManager.loading = false;
        StationManager.updating = false;
        AppSettings.instance = null;
        InterstitialManager.instance = null;
        ImageLoader.instance = null;
        AnalyticsManager.sAnalyticsManager = null;
        SesionApp session = (SesionApp) app();
        session.startPage = -1;
        session.appStarted = false;
        session.appliedThemeId = 0;
        session.notificationVisible = false;
        session.sleepTimerActive = false;
        service = null;
        splash = null;
        principal = null;
    }

    /** The process ends: its screens and its service go; settings and files stay. */
    public static void close() throws Exception {
        if (principal != null) {
            principal.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        ShadowLooper.idleMainLooper();
        reset();
    }

    /**
     * The test ends: the image loaders stop, so no download begun here is delivered in the next
     * test, after Robolectric has cleared this test's message queues.
     */
    public static void finish() {
        if (ImageLoader.instance != null) {
            ImageLoader.instance.cachedPicasso.picasso.shutdown();
            ImageLoader.instance.defaultPicasso.picasso.shutdown();
        }
    }

    /**
     * The device's MP3 decoder, which ExoPlayer asks MediaCodec for. Each input buffer is one MP3
     * frame of 576 samples; it hands on that many samples of 16-bit mono PCM silence.
     */
    private static void addAudioDecoder() {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MimeTypes.AUDIO_MPEG);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("decodificador.mp3")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build()).build());
        ShadowMediaCodec.addDecoder("decodificador.mp3", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> {
            in.position(in.limit());
            out.put(new byte[Math.min(out.remaining(), 576 * 2)]);
        }));
    }

    /** A display frame: views that scroll or settle (drawer, pager) take their next step. */
    private static void frame(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                frame(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The device's networks reach the internet through the given transport (Wi-Fi or mobile data). */
    public static void network(int transport) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Network network : manager.getAllNetworks()) {
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addTransportType(transport);
            shadowOf(manager).setNetworkCapabilities(network, capabilities);
        }
    }

    /** Runs the main looper until the condition holds; background tasks run meanwhile. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (principal != null) {
                frame(principal.get().getWindow().getDecorView());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The player service the activities bind, created as the system would create it. */
    public static Reproductor_AR service() {
        if (service == null) {
            service = Robolectric.buildService(Reproductor_AR.class).create();
            shadowOf(app()).setComponentNameAndServiceForBindService(
                    new ComponentName(app(), Reproductor_AR.class), service.get().onBind(null));
        }
        return service.get();
    }

    /** The player's media notification, as the system holds it; null when none shows. */
    public static Notification notification() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(20061982);
    }

    /** The launcher starts the splash; the activity it opens next is started in its place. */
    public static ActivityPrincipal launch() {
        service();
        splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup();
        Intent next = nextStarted("the main screen");
        splash.pause().stop().destroy();
        principal = start(ActivityPrincipal.class, next);
        ActivityPrincipal activity = principal.get();
        idleUntil("the station lists", () -> activity.serviceBound && activity.pager.getAdapter() != null);
        return activity;
    }

    /** The list of a tab of the main screen: 0 featured, 1 catalogue, 2 favourites. */
    public static RecyclerView list(ActivityPrincipal activity, int page) {
        activity.pager.setCurrentItem(page, false);
        idleUntil("page " + page, () -> activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.paginador + ":" + page) != null);
        RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.paginador + ":" + page).getView();
        idleUntil("page " + page + " laid out", () -> list.getWidth() > 0 && !list.isLayoutRequested() && !activity.pager.isLayoutRequested());
        // A tall screen, so every row of the list is bound.
        int width = list.getWidth() > 0 ? list.getWidth() : 480;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + 2000);
        return list;
    }

    /** The listener opens the side menu and taps one of its rows; the menu closes and the row acts. */
    public static void drawerOption(ActivityPrincipal activity, View row) {
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        row.performClick();
        idleUntil("the side menu closed", () -> activity.selectedMenuOption == 0);
    }

    /** A tap on a station of a tab of the main screen, until it plays. */
    public static Reproductor play(ActivityPrincipal activity, int page, String station) {
        Reproductor player = service();
        row(list(activity, page), station).performClick();
        idleUntil(station + " playing", () -> "Reproductor.Estado.Reproduciendo".equals(player.playbackState)
                && station.equals(player.currentStation.title));
        return player;
    }

    /** The row of a list whose texts hold the given one. */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " is not in " + texts(list));
    }

    public static Intent nextStarted(String what) {
        final Intent[] started = new Intent[1];
        idleUntil(what, () -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return started[0];
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The texts a screen shows, depth first. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
