/*
 * Initialises interstitial ads, applies the saved colour theme and keeps a binding to the
 * Reproductor_AR playback service for the screens built on this class. onCreate chooses the ad
 * provider and a TEMA style. setTheme records that style both on the instance and in the shared
 * SesionApp, and onResume compares those records with the saved settings to recreate the screen
 * after a change made elsewhere. onResume binds and onPause unbinds, ActivitySplashScreen is
 * excluded from both, and only ActivityPrincipal also starts the service. The binding callbacks
 * fill reproductor and serviceBound for subclasses to use.
 */
package app.ui.listeners;

import com.google.android.gms.ads.MobileAds;
import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.InterstitialAd;


import app.ads.AdInitListener;
import app.ads.InterstitialListener;
import app.ads.InterstitialManager;
import app.alarm.AlarmScheduler;
import app.analytics.AnalyticsManager;
import app.settings.AppSettings;

import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.activities.ActivitySplashScreen;
import brivorio.miradio.global.SesionApp;
import brivorio.miradio.servicio.Reproductor;
import brivorio.miradio.servicio.Reproductor_AR;
import brivorio.miradioarg.R;

/**
 * The activity is itself the ServiceConnection, so the same object goes to bindService and
 * unbindService, which lets onPause undo the binding made in onResume.
 */
public abstract class BaseServiceActivity extends AppCompatActivity implements ServiceConnection {

    //Service binding:
    public Reproductor reproductor;
    /**
     * True only between onServiceConnected and the next disconnect or onPause unbind; reproductor
     * keeps its last value after that, so check this flag before using it.
     */
    public boolean serviceBound = false;

    /**
     * themeId is the last style passed to setTheme and backgroundIndex the background index read in
     * onCreate; onResume compares both to decide on recreate().
     */
    public int themeId, backgroundIndex;

    public static final int DEFAULT_POSITION = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // adProvider is static, so the provider chosen below is visible to every later activity of
        // this class.
        InterstitialManager interstitialManager = InterstitialManager.getInstance();

        // This method sets adsInitialized only on the Huawei path, so on the Google path this setup runs
        // again on later onCreate calls.
        if (!interstitialManager.adsInitialized) {

            Context ctx = getApplicationContext();

            //Proveedor de anuncios: 2 = Huawei, 1 = Google:
            if (AlarmScheduler.useHuaweiServices(ctx)) {
                InterstitialManager.adProvider = 2;
            } else {
                InterstitialManager.adProvider = 1;
            }

            if (!interstitialManager.adsInitialized) {
                // Show attempts and shown count restart from zero each time this setup branch
                // runs.
                interstitialManager.showAttempts = 0;
                interstitialManager.shownCount = 0;

                if (InterstitialManager.adProvider == 2) {

                    // The Huawei SDK is initialised and muted before the interstitial is created,
                    // and the listener is attached before loadAd so the load result reaches
                    // InterstitialListener.
                    HwAds.init(ctx);
                    HwAds.setVideoMuted(true);
                    interstitialManager.huaweiAd = new InterstitialAd(ctx);
                    interstitialManager.huaweiAd.setAdId(ctx.getResources().getString(R.string.id_interstitial_ARG_Huawei));
                    interstitialManager.huaweiAd.setAdListener(new InterstitialListener(interstitialManager, ctx));
                    interstitialManager.loadAd();
                    // Once the flag is set after the first load, later onCreate calls go to the
                    // else branch, where only ActivityPrincipal requests another ad.
                    interstitialManager.adsInitialized = true;

                } else {

                    //Inicializacion del SDK de anuncios de Google:
                    AdInitListener initListener = new AdInitListener(interstitialManager, ctx);
                    // No ad is loaded on this path inside this method; the manager and context are
                    // handed to AdInitListener, which the Google SDK calls when initialisation
                    // completes.
                    MobileAds.initialize(ctx, initListener);
                }
            }

        } else {

            // Classes are compared by simple name, so only a class named exactly ActivityPrincipal
            // asks for a new interstitial each time it is created after setup.
            if (getClass().getSimpleName().equals(ActivityPrincipal.class.getSimpleName())) {

                interstitialManager.loadAd();

            }

        }

        // Theme index 1..20 picks TEMA_nn; backgroundIndex 1 gives the plain style, any other value the
        // OSCURO one. Any other index calls no setTheme, so themeId keeps its old value.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            // backgroundIndex is kept on the instance so onResume can tell whether the saved
            // background changed while this screen was away.
            backgroundIndex = AppSettings.getInstance().getBackgroundIndex(getApplicationContext());
            // For example, theme index 3 with backgroundIndex 2 applies TEMA_03_OSCURO, and
            // setTheme then stores that style in themeId and in SesionApp.
            switch (AppSettings.getInstance().getThemeIndex(getApplicationContext())){

                case 1:
                    if(backgroundIndex==1)
                        setTheme(R.style.TEMA_01);
                    else
                        setTheme(R.style.TEMA_01_OSCURO);
                    break;

                case 2:
                    if(backgroundIndex==1)
                        setTheme(R.style.TEMA_02);
                    else
                        setTheme(R.style.TEMA_02_OSCURO);
                    break;

                case 3:
                    if(backgroundIndex==1)
                        setTheme(R.style.TEMA_03);
                    else
                        setTheme(R.style.TEMA_03_OSCURO);
                    break;

                case 4:
                    if(backgroundIndex==1)
                        setTheme(R.style.TEMA_04);
                    else
                        setTheme(R.style.TEMA_04_OSCURO);
                    break;

                case 5:
                    if(backgroundIndex==1)
                        setTheme(R.style.TEMA_05);
                    else
                        setTheme(R.style.TEMA_05_OSCURO);
                    break;

                case 6:
                    if(backgroundIndex==1)
                        setTheme(R.style.TEMA_06);
                    else
                        setTheme(R.style.TEMA_06_OSCURO);
                    break;

                case 7:
                    if(backgroundIndex==1)
                        setTheme(R.style.TEMA_07);
                    else
                        setTheme(R.style.TEMA_07_OSCURO);
                    break;

                case 8:
                    if(backgroundIndex==1)
                        setTheme(R.style.TEMA_08);
                    else
                        setTheme(R.style.TEMA_08_OSCURO);
                    break;

                case 9:
                    if(backgroundIndex==1)
                        setTheme(R.style.TEMA_09);
                    else
                        setTheme(R.style.TEMA_09_OSCURO);
                    break;

                case 10:
                    if(backgroundIndex==1)
                        setTheme(R.style.TEMA_10);
                    else
                        setTheme(R.style.TEMA_10_OSCURO);
                    break;

                case 11:
                    if(backgroundIndex==1)
                        setTheme(R.style.TEMA_11);
                    else
                        setTheme(R.style.TEMA_11_OSCURO);
                    break;

                case 12:
                    if(backgroundIndex==1)
                        setTheme(R.style.TEMA_12);
                    else
                        setTheme(R.style.TEMA_12_OSCURO);
                    break;

                case 13:
                    if(backgroundIndex==1)
                        setTheme(R.style.TEMA_13);
                    else
                        setTheme(R.style.TEMA_13_OSCURO);
                    break;

                case 14:
                    if(backgroundIndex==1)
                        setTheme(R.style.TEMA_14);
                    else
                        setTheme(R.style.TEMA_14_OSCURO);
                    break;

                case 15:
                    if(backgroundIndex==1)
                        setTheme(R.style.TEMA_15);
                    else
                        setTheme(R.style.TEMA_15_OSCURO);
                    break;

                case 16:
                    if(backgroundIndex==1)
                        setTheme(R.style.TEMA_16);
                    else
                        setTheme(R.style.TEMA_16_OSCURO);
                    break;

                case 17:
                    if(backgroundIndex==1)
                        setTheme(R.style.TEMA_17);
                    else
                        setTheme(R.style.TEMA_17_OSCURO);
                    break;

                case 18:
                    if(backgroundIndex==1)
                        setTheme(R.style.TEMA_18);
                    else
                        setTheme(R.style.TEMA_18_OSCURO);
                    break;

                case 19:
                    if(backgroundIndex==1)
                        setTheme(R.style.TEMA_19);
                    else
                        setTheme(R.style.TEMA_19_OSCURO);
                    break;

                case 20:
                    if(backgroundIndex==1)
                        setTheme(R.style.TEMA_20);
                    else
                        setTheme(R.style.TEMA_20_OSCURO);
                    break;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        // unbindService throws when this connection is not registered, for example after a failed
        // bind in onResume, so the exception is recorded instead of ending the pause.
        try {

            //El servicio se desvincula solo si no se trata de ActivitySplashScreen:
            if (!getClass().getSimpleName().equals(ActivitySplashScreen.class.getSimpleName())) {
                unbindService(this);
                // The flag is cleared here because unbinding does not lead to
                // onServiceDisconnected.
                serviceBound = false;
            }

        } catch (Exception e) {
            AnalyticsManager.getInstance(getApplicationContext()).recordException(e);
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            boolean themeChanged=false;
            // For example, if this screen was created with backgroundIndex 1 and the saved index
            // is now 2, the screen is recreated to switch to the OSCURO style.
            if(AppSettings.getInstance().getBackgroundIndex(getApplicationContext())!=backgroundIndex)
                themeChanged=true;
            // appliedThemeId holds the last theme any activity applied through setTheme, so a change made
            // on another screen makes it differ from themeId.
            if(((SesionApp)getApplicationContext()).appliedThemeId!=themeId)
                themeChanged=true;

            // recreate() runs the lifecycle again, so onCreate reads the settings and calls
            // setTheme afresh; the window animation style is set first so this restart uses it.
            if(themeChanged){
                getWindow().setWindowAnimations(R.style.ESTILO_ANIMACION_RECREATE_ACTIVITY);
                recreate();
            }
        }

        try {

            if (getClass().getSimpleName().equals(ActivityPrincipal.class.getSimpleName())) {
                // A started service keeps running after the unbind in onPause; other screens only
                // bind with BIND_AUTO_CREATE, which creates the service if needed but lets a
                // service that was only bound stop once every client unbinds.
                startService(new Intent(getApplicationContext(), Reproductor_AR.class));
            }

            //El servicio se vincula solo si no se trata de ActivitySplashScreen:
            if (!getClass().getSimpleName().equals(ActivitySplashScreen.class.getSimpleName()))
                bindService(new Intent(BaseServiceActivity.this, Reproductor_AR.class), BaseServiceActivity.this, Context.BIND_AUTO_CREATE);

        } catch (Exception e) {

            //Crash record:
            AnalyticsManager.getInstance(getApplicationContext()).recordException(e);

            //Si ocurrio un error, reintentamos tras 200 ms:
            final Handler handler = new Handler();
            // The retry repeats the same start and bind steps once, 200 ms later, on the looper of
            // the thread that ran onResume, which the no-argument Handler picks up.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (BaseServiceActivity.this.getClass().getSimpleName().equals(ActivityPrincipal.class.getSimpleName())) {
                        startService(new Intent(getApplicationContext(), Reproductor_AR.class));
                    }

                    //El servicio se vincula solo si no se trata de ActivitySplashScreen:
                    if (!BaseServiceActivity.this.getClass().getSimpleName().equals(ActivitySplashScreen.class.getSimpleName()))
                        bindService(new Intent(BaseServiceActivity.this, Reproductor_AR.class), BaseServiceActivity.this, Context.BIND_AUTO_CREATE);
                }
            }, 200);
        }
    }


    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The bound service must return a Reproductor.LocalBinder from onBind, or this cast throws
        // ClassCastException; getService then gives direct access to the playback object.
        Reproductor.LocalBinder localBinder = (Reproductor.LocalBinder) iBinder;
        reproductor = localBinder.getService();
        serviceBound = true;
    }


    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // The system calls this when the service's process is lost, not on unbindService;
        // reproductor still points at the old object.
        serviceBound = false;
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Each style applied on Lollipop and later is recorded both per instance in themeId and
     * app-wide in SesionApp.appliedThemeId; older versions record nothing, and onResume compares
     * only on those newer versions.
     */
    @Override
    public void setTheme(int themeResId){
        super.setTheme(themeResId);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            themeId=themeResId;
            ((SesionApp)getApplicationContext()).appliedThemeId=themeResId;
        }
    }
}
