/*
 * Shows a loading screen while station data is brought up to date, then opens ActivityPrincipal.
 * onCreate registers two receivers, decides whether the last update is more than a day old, and
 * reports settings to analytics when no featured stations are loaded yet. onResume then starts a
 * network update, starts a local read, or skips both. The end broadcast of an update or read
 * reaches showUpdateMessage, which updates statusText and calls waitForInterstitial.
 * waitForInterstitial waits up to 10 s for InterstitialManager before opening the main screen.
 * needsUpdate carries the decision from onCreate to onResume, and statusText must be set before
 * either receiver fires.
 */
package brivorio.miradio.activities;

import androidx.preference.PreferenceManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ads.InterstitialManager;
import app.alarm.AlarmScheduler;
import app.analytics.AnalyticsManager;
import app.radio.RadioXml;
import app.radio2.StationManager;
import app.settings.AppSettings;
import app.ui.listeners.BaseServiceActivity;

import java.io.File;
import java.util.Calendar;

import brivorio.miradioarg.R;

public class ActivitySplashScreen extends BaseServiceActivity {

    /**
     * Assigned in onCreate after setContentView; onResume and showUpdateMessage write the current
     * phase into it.
     */
    public TextView statusText;
    /**
     * Written in onCreate only while update-on-start is enabled; otherwise it stays false and
     * onResume updates only if a station file is missing.
     */
    public boolean needsUpdate = false;
    /** The wait of waitForInterstitial; cancelled in onDestroy, so a closed splash opens nothing. */
    public CountDownTimer interstitialTimer;

    /**
     * Handles the end of a station update: the intent is dropped unless App_Flavor equals
     * miRadio_ARG and String_Extra is non-null, and that text goes to showUpdateMessage.
     */
    public final BroadcastReceiver updateFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            // The null check on i guards hasExtra; a null intent gives a null flavor, which the
            // test below rejects.
            String flavor = (i != null && i.hasExtra("App_Flavor"))
                    ? i.getStringExtra("App_Flavor")
                    : null;

            if(flavor != null && flavor.equals("miRadio_ARG")) {
                if(i.hasExtra("String_Extra")) {
                    String extra = i.getStringExtra("String_Extra");

                    if(extra != null) {
                        showUpdateMessage(ActivitySplashScreen.this, extra);
                    }
                }
            }
        }
    };

    /**
     * Filters the end of a local read exactly as updateFinishedReceiver does, so either broadcast
     * moves the splash on through showUpdateMessage.
     */
    public final BroadcastReceiver loadLocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            String flavor = (i != null && i.hasExtra("App_Flavor"))
                    ? i.getStringExtra("App_Flavor")
                    : null;

            if(flavor != null && flavor.equals("miRadio_ARG")) {
                if(i.hasExtra("String_Extra")) {
                    String extra = i.getStringExtra("String_Extra");

                    if(extra != null) {
                        showUpdateMessage(ActivitySplashScreen.this, extra);
                    }
                }
            }
        }
    };

    /**
     * Any text other than the failure message shows the reading message. Either way the splash
     * then moves on through waitForInterstitial.
     */
    public static void showUpdateMessage(ActivitySplashScreen activity, String text) {
        //noinspection ConstantConditions
        if(text.equals(activity.getResources().getString(R.string.msjImposibleActualizar))) {
            activity.statusText.setText(activity.getResources().getString(R.string.msjImposibleActualizar));
        } else {
            activity.statusText.setText(activity.getResources().getText(R.string.msjSplashLeyendo));
        }

        activity.waitForInterstitial();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before onResume starts any update or read, so the end broadcast has a
        // listener; onDestroy unregisters both.
        registerReceiver(updateFinishedReceiver,
                new IntentFilter("Activity.FinProceso.Actualizar.Emisoras"));
        registerReceiver(loadLocalReceiver,
                new IntentFilter("Activity.FinProceso.Cargar.Emisoras.Local"));

        AlarmScheduler.refreshAlarm(getApplicationContext(), false);

        /* esto es para que NO actualice si ya se actualizó hace menos de un día */
        if(AppSettings.getInstance().isUpdateOnStart(getApplicationContext())) {
            AppSettings settings = AppSettings.getInstance();

            Context ctx = getApplicationContext();

            // -1 marks a time not yet read in this process; it is loaded once from the default
            // preferences, and an absent key gives 0, which makes the update due.
            if(settings.lastUpdateTime == -1) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);

                long lastUpdate = pref.getLong("UltActualizacion", 0);

                settings.lastUpdateTime = lastUpdate;
            }

            // A last update at 10:00 yesterday counts as stale from 10:00 today.
            if(settings.lastUpdateTime + DateUtils.DAY_IN_MILLIS > Calendar.getInstance().getTimeInMillis()) {
                // The comparison is strict, so exactly one day later counts as stale: last update
                // 1,000 ms plus 86,400,000 ms equals a now of 86,401,000, which sets needsUpdate
                // true.
                needsUpdate = false;
            } else {
                needsUpdate = true;
            }
        }

        // Settings are reported only while StationManager has no featured stations; each value is
        // sent both as a user property and as an Aplicacion event.
        if(!StationManager.getInstance().hasFeatured()) {
            Context ctx = getApplicationContext();

            /*   Analytics   */

            // obtengo las propiedades del usuario
            String modoVista = "Lista";
            if(AppSettings.getInstance().isGridMode(ctx)) {
                modoVista = "Grid";
            }

            AnalyticsManager.getInstance(ctx).setUserProperty("ModoVista", modoVista);

            String favoritosStart = "No";
            if(AppSettings.getInstance().isStartTab(ctx)) {
                favoritosStart = "Si";
            }

            AnalyticsManager.getInstance(ctx).setUserProperty("InicioFavoritos", favoritosStart);

            String metadata = "No";
            if(AppSettings.getInstance().isId3Metadata(ctx)) {
                metadata = "Si";
            }

            AnalyticsManager.getInstance(ctx).setUserProperty("Metadata", metadata);

            String autoActualizar = "No";
            if(AppSettings.getInstance().isUpdateOnStart(ctx)) {
                autoActualizar = "Si";
            }
            AnalyticsManager.getInstance(ctx).setUserProperty("AutoActualizar", autoActualizar);

            String stopAuriculares = "No";
            if(AppSettings.getInstance().isHeadphones(ctx)) {
                stopAuriculares = "Si";
            }
            AnalyticsManager.getInstance(ctx).setUserProperty("StopAuriculares", stopAuriculares);

            String soloWifi = "No";
            if(AppSettings.getInstance().isWifiOnly(ctx)) {
                soloWifi = "Si";
            }
            AnalyticsManager.getInstance(ctx).setUserProperty("SoloWiFi", soloWifi);

            String guardarImagenes = "No";
            if(AppSettings.getInstance().isSaveImages(ctx)) {
                guardarImagenes = "Si";
            }
            AnalyticsManager.getInstance(ctx).setUserProperty("GuardarImagenes", guardarImagenes);

            String audioFocus = "No";
            if(AppSettings.getInstance().isAudioFocus(ctx)) {
                audioFocus = "Si";
            }
            AnalyticsManager.getInstance(ctx).setUserProperty("UsarAudioFocus", audioFocus);

            // One is added to getBufferSize, so a result of 2 is reported as "3 Segundos".
            String buffer = (String.valueOf(AppSettings.getInstance().getBufferSize(ctx) + 1) + " Segundos");
            AnalyticsManager.getInstance(ctx).setUserProperty("Buffer", buffer);

            // seteo el evento
            Bundle event = new Bundle();
            // One Bundle is reused, and clear() between events keeps each event to a single
            // Configuracion entry.
            event.putString("Configuracion", "ModoVista " + modoVista);
            AnalyticsManager.getInstance(ctx).logEvent("Aplicacion", event);
            event.clear();
            event.putString("Configuracion", "IniciarEnFavoritos " + favoritosStart);
            AnalyticsManager.getInstance(ctx).logEvent("Aplicacion", event);
            event.clear();
            event.putString("Configuracion", "Metadata " + metadata);
            AnalyticsManager.getInstance(ctx).logEvent("Aplicacion", event);
            event.clear();
            event.putString("Configuracion", "Buffer " + buffer);
            AnalyticsManager.getInstance(ctx).logEvent("Aplicacion", event);
            event.clear();
            event.putString("Configuracion", "AutoActualizar " + autoActualizar);
            AnalyticsManager.getInstance(ctx).logEvent("Aplicacion", event);
            event.clear();
            event.putString("Configuracion", "StopDesconectarAuriculares " + stopAuriculares);
            AnalyticsManager.getInstance(ctx).logEvent("Aplicacion", event);
            event.clear();
            event.putString("Configuracion", "SoloWiFi " + soloWifi);
            AnalyticsManager.getInstance(ctx).logEvent("Aplicacion", event);
            event.clear();
            event.putString("Configuracion", "GuardarImagenes " + guardarImagenes);
            AnalyticsManager.getInstance(ctx).logEvent("Aplicacion", event);
            event.clear();
            event.putString("Configuracion", "UsarAudioFocus " + audioFocus);
            AnalyticsManager.getInstance(ctx).logEvent("Aplicacion", event);
        }

        setContentView(R.layout.activity_splash_screen);

        /*   Custom UI   */

        if(!AppSettings.getInstance().isUpdateOnStart(getApplicationContext()) && !StationManager.getInstance().hasFeatured()) {
            // This is the case where needsUpdate stays false, so the notice that updating is off
            // is shown before onResume reads the local files.
            findViewById(R.id.txt_actualizacion_desactivada).setVisibility(View.VISIBLE);
        }

        statusText = findViewById(R.id.txtSplashScreen);

        Drawable icon = ((ProgressBar) findViewById(R.id.pbSplashScreen)).getIndeterminateDrawable();
        // SRC_IN keeps the spinner's shape and alpha but replaces its colour with white.
        ColorFilter filter = androidx.core.graphics.BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE, androidx.core.graphics.BlendModeCompat.SRC_IN);
        icon.setColorFilter(filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(updateFinishedReceiver);
        unregisterReceiver(loadLocalReceiver);
        // Cancelling the pending wait keeps a destroyed splash from starting ActivityPrincipal
        // later.
        if (interstitialTimer != null) { interstitialTimer.cancel(); }
    }

    @Override
    public void onResume() {
        super.onResume();

        // With featured stations already loaded, no update or read runs and the splash goes
        // straight to waitForInterstitial.
        if(!StationManager.getInstance().hasFeatured()) {
            // If needsUpdate is false, the local files are read, but an update still runs when
            // either XML file is absent.
            if(needsUpdate) {
                statusText.setText(getResources().getText(R.string.msjSplashActualizando));
                StationManager.getInstance().startUpdate(getApplicationContext());
            } else {
                Context ctx = getApplicationContext();
                // ambos XML de emisoras tienen que estar guardados para leer en local
                boolean hasXmls = new File(ctx.getFilesDir() + "/Emisoras/destacadas.xml").exists()
                        && new File(ctx.getFilesDir() + "/Emisoras/locales.xml").exists();
                if(!hasXmls) {
                    statusText.setText(getResources().getText(R.string.msjSplashActualizando));
                    StationManager.getInstance().startUpdate(getApplicationContext());
                } else {
                    statusText.setText(getResources().getText(R.string.msjSplashLeyendo));
                    StationManager.getInstance().loadLocal(getApplicationContext());
                }
            }
        } else {
            statusText.setText(getResources().getText(R.string.msjSplashLeyendo));

            waitForInterstitial();
        }
    }

    public final void waitForInterstitial() {
        // Continues at once if the interstitial is loaded or there is no network. Otherwise
        // it polls every 250 ms for up to 10 s, which is 40 ticks.
        if(!InterstitialManager.getInstance().isLoaded() && !RadioXml.isNetworkUnavailable(getApplicationContext())) {
            // Callbacks run on the main thread: onTick opens the main screen as soon as isLoaded
            // turns true, and onFinish opens it after 10 s regardless.
            interstitialTimer = new CountDownTimer(10000, 250) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if(InterstitialManager.getInstance().isLoaded()) {
                        // Cancelling before opening stops onFinish from starting ActivityPrincipal
                        // a second time.
                        this.cancel();
                        openMainActivity();
                    }
                }

                @Override
                public void onFinish() {
                    openMainActivity();
                }
            }.start();
        } else {
            openMainActivity();
        }
    }

    public final void openMainActivity() {
        // Opens the main screen with the custom transition, which must follow startActivity
        // directly to apply. finish() then removes the splash, so Back does not return to it.
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivityPrincipal.class);
        startActivity(intent);
        overridePendingTransition(R.anim.animacion_entrada_activity, R.anim.animacion_salida_activity);
        finish();
    }

}
