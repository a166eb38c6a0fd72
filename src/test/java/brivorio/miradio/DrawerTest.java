/*
 * Exercises the side menu rows of the main screen and what happens at start. Each test runs on a
 * fresh reset and launch. Rows are tapped through Harness.drawerOption, which returns only once
 * the menu has closed. Results are read back from started intents, toasts, dialogs, the files
 * directory, preferences and the log lines Robolectric captures. getNextStartedActivity removes
 * the intent it returns, so each option's intent is read right after its own tap.
 */
package brivorio.miradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.ads.InterstitialManager;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.activities.ActivityPrivacidad;
import brivorio.miradio.servicio.Reproductor;
import brivorio.miradioarg.R;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private ActivityPrincipal principal;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
    }

    @After
    public void tearDown() {
        Harness.finish();
    }

    private void option(View row) {
        Harness.drawerOption(principal, row);
    }

    /**
     * Gathers the message text of every log line Robolectric captured under the tag, in order, so
     * that calls made by the analytics and ads code can be matched as strings.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void updateNowReloadsTheListsFromTheServer() throws Exception {
        principal = Harness.launch();
        // The saved featured list on disk is rewritten with "Radio Uno" renamed, so that name can
        // only appear in the list again if the update downloads the list anew.
        File featured = new File(principal.getFilesDir(), "Emisoras/destacadas.xml");
        Files.write(featured.toPath(), new String(Files.readAllBytes(featured.toPath()), "UTF-8").replace("Radio Uno", "Radio Vieja").getBytes("UTF-8"));
        principal.loadingStations = false;

        option(principal.updateStationsButton);
        // The progress dialog must exist right after the tap. Its hiding is taken as the end of
        // the update.
        assertNotNull(principal.progressDialog);
        Harness.idleUntil("the update", () -> !principal.progressDialog.isShowing());

        assertTrue(Harness.texts(ShadowToast.getLatestToast().getView()).contains(principal.getString(R.string.msjEmisorasActualizas)));
        assertTrue(Harness.texts(Harness.list(principal, 0)).contains("Radio Uno"));
    }

    @Test
    public void shareAndRateSendTheirIntents() {
        principal = Harness.launch();

        option(principal.shareButton);
        // The share text goes through a chooser, and the actual send intent is nested in its
        // EXTRA_INTENT. That text is the description, a newline and the store link.
        Intent chooser = shadowOf(Harness.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(principal.getString(R.string.accCompartirAppDesc_ARG) + "\n" + principal.getString(R.string.urlPlayStore_ARG),
                share.getStringExtra(Intent.EXTRA_TEXT));

        option(principal.rateButton);
        Intent rate = shadowOf(Harness.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(principal.getString(R.string.urlMarket_ARG), rate.getDataString());
    }

    @Test
    public void privacyAndHelpOpen() {
        principal = Harness.launch();

        option(principal.privacyButton);
        Intent privacy = shadowOf(Harness.app()).getNextStartedActivity();
        assertEquals(ActivityPrivacidad.class.getName(), privacy.getComponent().getClassName());
        // Robolectric only records the start, so the privacy screen is built from the recorded
        // intent.
        ActivityPrivacidad screen = Harness.start(ActivityPrivacidad.class, privacy).get();
        assertLink(screen.findViewById(R.id.privacidad_Analytics), "Google Analytics", "https://policies.google.com/privacy");
        assertLink(screen.findViewById(R.id.privacidad_Admob), "AdMob", "https://policies.google.com/technologies/ads");
        assertLink(screen.findViewById(R.id.privacidad_Firebase), "Firebase", "https://firebase.google.com/support/privacy");
        assertLink(screen.findViewById(R.id.direccionCorreoPrivacidad), "support@mail.example", "mailto:support@mail.example");

        option(principal.helpButton);
        // Help opens a dialog instead of an activity, so it is taken from the latest dialog shown.
        MaterialDialog help = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals(principal.getString(R.string.optAyuda), help.getTitleView().getText().toString());
        assertLink(help.findViewById(R.id.direccionCorreoAyuda), "support@mail.example", "mailto:support@mail.example");
    }

    /** The text shows only the link's words, holds one link to the address and answers taps. */
    private static void assertLink(View view, String words, String address) {
        TextView text = (TextView) view;
        assertEquals(words, text.getText().toString());
        // The cast to Spanned fails the test if the text was set as a plain string, and exactly
        // one URLSpan must cover the text.
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals(address, links[0].getURL());
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void theFifteenthStartOffersToRateLaterOffersAgainAndNeverStopsIt() throws Exception {
        // Before the first launch, a run count of 14 is stored under ContEjecuciones and false
        // under insv6. The launch that follows is then expected to show the rating offer.
        PreferenceManager.getDefaultSharedPreferences(Harness.app()).edit().putBoolean("insv6", false).putLong("ContEjecuciones", 14).apply();

        principal = Harness.launch();
        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(principal.getString(R.string.digCalificacionTitulo), offer.getTitleView().getText().toString());
        assertEquals(principal.getString(R.string.digCalificacionBotonLuego), offer.getActionButton(DialogAction.NEGATIVE).getText().toString());
        // The negative button is "later". Harness.close then ends the process while keeping
        // preferences, and ShadowDialog.reset clears the old dialog so the next check sees only
        // new ones.
        offer.getActionButton(DialogAction.NEGATIVE).performClick();

        Harness.close();
        ShadowDialog.reset();
        principal = Harness.launch();
        offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(principal.getString(R.string.digCalificacionTitulo), offer.getTitleView().getText().toString());
        // The neutral button stores NoMostrarMas as true. The third launch therefore shows no
        // dialog at all.
        offer.getActionButton(DialogAction.NEUTRAL).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(Harness.app()).getBoolean("NoMostrarMas", false));

        Harness.close();
        ShadowDialog.reset();
        principal = Harness.launch();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void anInterstitialShowsAtMostOncePerInterval() {
        principal = Harness.launch();
        assertEquals(View.VISIBLE, principal.adContainer.getVisibility());

        // The first station played shows an interstitial and records its time under
        // UltimoInterstitial. A second play right after leaves the count at 1.
        Reproductor player = Harness.play(principal, 0, "Radio Uno");
        assertEquals(1, InterstitialManager.getInstance().shownCount);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(Harness.app()).getLong("UltimoInterstitial", 0) > 0);

        Harness.play(principal, 0, "FM Dos");
        assertEquals(1, InterstitialManager.getInstance().shownCount);

        // Moving the last showing 11 minutes back (660000 ms) makes shouldShow true again, so the
        // interval is at most eleven minutes.
        AppSettings.getInstance().lastInterstitialTime = Calendar.getInstance().getTimeInMillis() - 11 * 60 * 1000;
        assertTrue(InterstitialManager.getInstance().shouldShow(Harness.app()));
    }

    @Test
    public void theStartReportsTheSettingsToAnalytics() {
        principal = Harness.launch();

        // The whole list is used as the failure message so a mismatch shows every analytics line
        // that was logged.
        List<String> analytics = logs("FirebaseAnalytics");
        assertTrue(analytics.toString(), analytics.contains("setUserProperty ModoVista=Lista"));
        assertTrue(analytics.contains("setUserProperty Buffer=3 Segundos"));
        assertTrue(analytics.stream().anyMatch(m -> m.startsWith("logEvent Aplicacion") && m.contains("Configuracion=UsarAudioFocus Si")));
        assertFalse(logs("MobileAds").isEmpty());
        assertTrue(logs("InterstitialAd").stream().anyMatch(m -> m.startsWith("loadAd")));
        assertTrue(logs("AdView").stream().anyMatch(m -> m.startsWith("loadAd")));
    }
}
