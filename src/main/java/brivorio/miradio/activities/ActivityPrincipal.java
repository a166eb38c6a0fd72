/*
 * Drives the app's main screen: a tabbed station pager, a side drawer menu, a player bar with
 * play, favorite, sleep-timer and alarm icons, and a banner ad from one of two providers. onCreate
 * wires views and listeners, registers nine broadcast receivers and calls loadStations. Each
 * receiver reacts only to intents whose "App_Flavor" extra is "miRadio_ARG". The player state
 * comes from the bound service fields serviceBound and reproductor, inherited from
 * BaseServiceActivity. Station lists and their layout managers live in the StationManager
 * singleton, settings in AppSettings, and the start page and sleep timer in the SesionApp
 * application object.
 */
package brivorio.miradio.activities;

import androidx.preference.PreferenceManager;
import app.radio.RadioXml;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.appcompat.app.ActionBarDrawerToggle;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;


import app.radio2.StationManager;
import app.model.Catalog;
import app.model.ItemList;
import app.model.Station;
import app.model.TreeNode;
import app.settings.AppSettings;
import app.ads.InterstitialManager;
import app.station.ui.MainPagerAdapter;
import app.toast.ToastHelper;
import app.helpers.BroadcastHelper;
import app.ui.listeners.BaseServiceActivity;
import app.ui.listeners.MenuUpdateStationsListener;
import app.ui.listeners.MenuSleepTimerListener;
import app.ui.listeners.MenuAlarmListener;
import app.ui.listeners.MenuSortFavoritesListener;
import app.ui.listeners.MenuRequestStationListener;
import app.ui.listeners.MenuHelpListener;
import app.ui.listeners.MainPagerChangeListener;
import app.ui.listeners.FavoriteButtonListener;
import app.ui.listeners.PlayerToggleListener;
import app.ui.listeners.BannerAdListener;
import app.ui.listeners.HuaweiBannerAdListener;
import app.ui.listeners.RateLaterListener;
import app.ui.listeners.MenuSettingsListener;
import app.ui.listeners.MenuShareListener;
import app.ui.listeners.MenuPrivacyListener;
import app.ui.listeners.RateNeverListener;
import app.ui.listeners.OpenSearchListener;
import app.ui.listeners.RateAppListener;
import app.ui.listeners.MenuAppearanceListener;
import app.ui.listeners.MenuRateListener;
import app.ui.listeners.AlarmIconClickListener;
import app.ui.listeners.SleepTimerStatusClickListener;
import app.ui.listeners.DrawerMenuListener;
import app.ui.listeners.ViewModeToggleListener;

import java.util.ArrayList;
import java.util.Calendar;

import brivorio.miradio.controles.TextoMarquesina;
import brivorio.miradio.global.SesionApp;
import brivorio.miradio.servicio.Reproductor_AR;
import brivorio.miradioarg.R;

/**
 * The listener classes get this activity in their constructors and use these public fields
 * directly, so renaming or hiding a field affects those listeners too.
 */
public class ActivityPrincipal extends BaseServiceActivity {

    /**
     * The pager is only given pagerAdapter inside loadStations, never in onCreate, so it stays
     * empty until stations are available or loading has already started.
     */
    public ViewPager pager;
    public MainPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public DrawerLayout drawerLayout;
    public AppBarLayout appBarLayout;
    /**
     * The four dialogs are kept as fields so that onDestroy can dismiss any of them that is still
     * showing and not leak its window.
     */
    public MaterialDialog helpDialog;
    public MaterialDialog progressDialog;
    public MaterialDialog sleepPickerDialog;
    public MaterialDialog sleepDialog;
    /**
     * Marks that no side-menu option has been chosen; onCreate resets selectedMenuOption to it.
     */
    public static final int NO_MENU_OPTION = 0;
    public int selectedMenuOption = 0;
    /**
     * Created outside this class; onDestroy cancels it and sets it to null so that it cannot fire
     * after the activity is gone.
     */
    public CountDownTimer sleepTimer;
    /**
     * Guards loadStations against starting a second local load while one runs; onPause sets it
     * back to false, so a later call may start loading again.
     */
    public boolean loadingStations = false;
    public boolean sortFavoritesPending = false;

    public ImageView sleepTimerIcon;
    public ImageView alarmIcon;
    public ImageView viewModeIcon;
    public ImageView searchIcon;
    public ImageView playButton;
    public ImageView favoriteIcon;
    public TextView messageText;
    public TextoMarquesina subMessageText;
    public TextView sleepText;
    public ImageView sleepMenuIcon;
    public LinearLayout updateStationsButton;
    public ImageView updateStationsIcon;
    public LinearLayout sleepButton;
    public LinearLayout appearanceButton;
    public ImageView appearanceIcon;
    public LinearLayout shareButton;
    public ImageView shareIcon;
    public LinearLayout alarmButton;
    public ImageView alarmMenuIcon;
    public LinearLayout sortFavoritesButton;
    public ImageView sortFavoritesIcon;
    public LinearLayout rateButton;
    public ImageView rateIcon;
    public LinearLayout requestStationButton;
    public ImageView requestStationIcon;
    public LinearLayout privacyButton;
    public ImageView privacyIcon;
    public LinearLayout helpButton;
    public ImageView helpIcon;
    public LinearLayout settingsButton;
    public ImageView settingsIcon;
    /**
     * Starts hidden in onCreate and holds exactly one ad view, chosen by
     * InterstitialManager.adProvider.
     */
    public RelativeLayout adContainer;
    public AdView adView;
    /**
     * Set only when adProvider is 2, while adView is set only otherwise; the lifecycle methods
     * check the same value before touching either, so the unused one stays null.
     */
    public BannerView bannerView; // Para Huawei
    public ProgressBar loadingSpinner;

	/**
	 * Builds the whole screen in a fixed order: bind views, attach the drawer toggle, create and
	 * load the banner, theme the menu, attach listeners, register receivers, reset the rating
	 * preferences once, load stations and possibly show the rating dialog.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);

        Toolbar toolbar = findViewById(R.id.toolbar);
        appBarLayout = findViewById(R.id.app_bar_layout);
        pager = findViewById(R.id.paginador);
        adContainer = findViewById(R.id.contenedorPublicidad);
        sleepText = findViewById(R.id.menulateral_Texto_Apagado_Automatico);
        sleepMenuIcon = findViewById(R.id.menulateral_ic_apagado_automatico);
        updateStationsButton = findViewById(R.id.menulateral_boton_actualizar_emisoras);
        updateStationsIcon = findViewById(R.id.menulateral_ic_actualizar_emisoras);
        sleepButton = findViewById(R.id.menulateral_boton_apagado_automatico);
        appearanceButton = findViewById(R.id.menulateral_boton_apariencia);
        appearanceIcon = findViewById(R.id.menulateral_ic_apariencia);
        shareButton = findViewById(R.id.menulateral_boton_compartir_app);
        shareIcon = findViewById(R.id.menulateral_ic_compartir_app);
        alarmButton = findViewById(R.id.menulateral_boton_despertador);
        alarmMenuIcon = findViewById(R.id.menulateral_ic_despertador);
        sortFavoritesButton = findViewById(R.id.menulateral_boton_ordenar_favoritos);
        sortFavoritesIcon = findViewById(R.id.menulateral_ic_ordenar_favoritos);
        rateButton = findViewById(R.id.menulateral_boton_puntuar_app);
        rateIcon = findViewById(R.id.menulateral_ic_puntuar_app);
        requestStationButton = findViewById(R.id.menulateral_boton_solicitar_emisora);
        requestStationIcon = findViewById(R.id.menulateral_ic_solicitar_emisora);
        privacyButton = findViewById(R.id.menulateral_boton_politica_privacidad);
        privacyIcon = findViewById(R.id.menulateral_ic_politica_privacidad);
        helpButton = findViewById(R.id.menulateral_boton_ayuda);
        helpIcon = findViewById(R.id.menulateral_ic_ayuda);
        settingsButton = findViewById(R.id.menulateral_boton_configuracion);
        settingsIcon = findViewById(R.id.menulateral_ic_configuracion);
        drawerLayout = findViewById(R.id.drawerLayout);
        tabLayout = findViewById(R.id.tab_layout);
        loadingSpinner = findViewById(R.id.spinner_Cargando);
        sleepTimerIcon = findViewById(R.id.ic_apagado_automatico);
        alarmIcon = findViewById(R.id.ic_despertador);
        viewModeIcon = findViewById(R.id.ic_modoVista);
        searchIcon = findViewById(R.id.ic_searchview);
        playButton = findViewById(R.id.iconofilaemisora);
        favoriteIcon = findViewById(R.id.iconofavorito);
        messageText = findViewById(R.id.txtMensaje);
        subMessageText = findViewById(R.id.txtSubMensaje);

        setSupportActionBar(toolbar);

        // The adapter is created here but attached to the pager only by loadStations, once station
        // data exists.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), 1, getApplicationContext());
        // Ninguna opción del menú lateral elegida todavía:
        selectedMenuOption = NO_MENU_OPTION;
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // SRC_IN keeps the spinner's shape and replaces its color, so the indeterminate drawable
        // is drawn solid white over the player bar.
        this.loadingSpinner.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.SRC_IN));
        this.loadingSpinner.setVisibility(View.GONE);
        // Texto deslizable:
        this.subMessageText.setSelected(true);
        // Menú lateral:
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.abrir_panel_lateral, R.string.cerrar_panel_lateral);
        // The toggle is a drawer listener and syncState matches the hamburger icon to the drawer's
        // current state; without syncState the icon could show the wrong state after recreation.
        drawerLayout.addDrawerListener(drawerToggle);
        // Sincronizamos el indicador del menú lateral con su estado (abierto o cerrado):
        drawerToggle.syncState();
        // Ocultamos el espacio para la publicidad:
        adContainer.setVisibility(View.GONE);
        // The banner area uses the same background as the station list, so it blends in once it
        // becomes visible.
        adContainer.setBackgroundColor(RadioXml.listBackgroundColor(getApplicationContext()));
        // Definimos los listeners y callbacks para la publicidad, y los adjuntamos al contenedor
        if (InterstitialManager.getInstance().adProvider == 2) {
            this.bannerView = new BannerView(getApplicationContext());
            this.bannerView.setAdId(getApplicationContext().getResources().getString(R.string.id_publicidad_ARG_Huawei));
            this.bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_SMART);
            this.bannerView.setAdListener(new HuaweiBannerAdListener(this));
            adContainer.addView(this.bannerView);
        } else {
            this.adView = new AdView(getApplicationContext());
            this.adView.setAdUnitId(getApplicationContext().getResources().getString(R.string.id_publicidad_ARG));
            this.adView.setBackgroundColor(Color.TRANSPARENT);
            adView.setAdSize(getAdaptiveAdSize());
            // El listener recibe los avisos cuando cambia el estado del mensaje publicitario:
            this.adView.setAdListener(new BannerAdListener(this));
            adContainer.addView(this.adView); // agregamos el control de publicidad al contenedor
        }
        // Cargamos la publicidad:
        if (InterstitialManager.getInstance().adProvider == 2) {
            bannerView.loadAd(new AdParam.Builder().build());
        } else {
            this.adView.loadAd(new AdRequest.Builder().build());
        }
        // Ajustes de apariencia:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Android 5 a +
            RelativeLayout layoutMenu = findViewById(R.id.menu_lateral);
            View separadorArriba = findViewById(R.id.separador_arriba_menulateral);
            View separadorAbajo = findViewById(R.id.separador_abajo_menulateral);
            layoutMenu.setBackground(new ColorDrawable(RadioXml.cardBackgroundColor(getApplicationContext())));
            separadorArriba.setBackground(new ColorDrawable(RadioXml.dividerColor(getApplicationContext())));
            separadorAbajo.setBackground(new ColorDrawable(RadioXml.dividerColor(getApplicationContext())));
            if (RadioXml.isNightMode(getApplicationContext())) {
                TextView textoMenu = findViewById(R.id.titulo_menulateral);
                textoMenu.setTextColor(RadioXml.primaryTextColor(getApplicationContext()));
            }
        } else {
            appearanceButton.setVisibility(View.GONE);
        }

        // In night mode icons use the primary text color for contrast on the dark card; otherwise
        // they use the primary color.
        int iconColor = RadioXml.isNightMode(getApplicationContext()) ? RadioXml.primaryTextColor(getApplicationContext()) : RadioXml.primaryColor(getApplicationContext());

        sleepMenuIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        updateStationsIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        appearanceIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        shareIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        alarmMenuIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        sortFavoritesIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        rateIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        requestStationIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        privacyIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        helpIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        settingsIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        // Eventos:
        drawerLayout.addDrawerListener(new DrawerMenuListener(this));
        updateStationsButton.setOnClickListener(new MenuUpdateStationsListener(this));
        sleepButton.setOnClickListener(new MenuSleepTimerListener(this));
        // Apariencia:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Esta opción solo está disponible en Android 5 a +
            appearanceButton.setOnClickListener(new MenuAppearanceListener(this));
        }
        shareButton.setOnClickListener(new MenuShareListener(this));
        alarmButton.setOnClickListener(new MenuAlarmListener(this));
        sortFavoritesButton.setOnClickListener(new MenuSortFavoritesListener(this));
        rateButton.setOnClickListener(new MenuRateListener(this));
        requestStationButton.setOnClickListener(new MenuRequestStationListener(this));
        privacyButton.setOnClickListener(new MenuPrivacyListener(this));
        helpButton.setOnClickListener(new MenuHelpListener(this));
        settingsButton.setOnClickListener(new MenuSettingsListener(this));
        playButton.setOnClickListener(new PlayerToggleListener(this));
        favoriteIcon.setOnClickListener(new FavoriteButtonListener(this));
        sleepTimerIcon.setOnClickListener(new SleepTimerStatusClickListener(this));
        viewModeIcon.setOnClickListener(new ViewModeToggleListener(this));
        searchIcon.setOnClickListener(new OpenSearchListener(this));
        alarmIcon.setOnClickListener(new AlarmIconClickListener(this));
        // Agregamos el listener de cambio de página al paginador:
        MainPagerChangeListener pageChangeListener = new MainPagerChangeListener(this);
        pager.addOnPageChangeListener(pageChangeListener);
        // Intents (transmisión de datos desde Broadcasts)
        registerAppReceiver(this.playerChangesReceiver, new IntentFilter("Reproductor.Notificar.Cambios"));
        registerAppReceiver(this.showUpdatingDialogReceiver, new IntentFilter("ActivityPrincipal.MostrarDialogo.ActualizandoEmisoras"));
        registerAppReceiver(this.updateFinishedReceiver, new IntentFilter("Activity.FinProceso.Actualizar.Emisoras"));
        registerAppReceiver(this.markFavoriteReceiver, new IntentFilter("Activity.Marca.Favorito"));
        registerAppReceiver(this.collapseToolbarReceiver, new IntentFilter("Activity.Colapsar.ToolBar.Superior"));
        registerAppReceiver(this.selectStationReceiver, new IntentFilter("Activity.Seleccionar.Emisora"));
        registerAppReceiver(this.initPagesReceiver, new IntentFilter("Activity.Inicializar.Paginas"));
        registerAppReceiver(this.hideAlarmIconReceiver, new IntentFilter("Activity.Ocultar.Icono.Despertador"));
        registerAppReceiver(this.playStationReceiver, new IntentFilter("Activity.Reproducir.Emisora"));
        // En la primera ejecución de esta versión se reinician las preferencias del mensaje de calificación:
        AppSettings ajustes = AppSettings.getInstance();
        Context contextoAjustes = getApplicationContext();
        // installV6 is a Boolean whose null means "not read yet"; it is then read from the "insv6"
        // preference, which defaults to true on a fresh install.
        if (ajustes.installV6 == null) {
            ajustes.installV6 = PreferenceManager.getDefaultSharedPreferences(contextoAjustes).getBoolean("insv6", true);
        }
        // Runs once per install of this version: it stores false in "insv6", clears the "never
        // show again" flag and sets the run counter to 0 both in memory and in preferences, so the
        // rating prompt starts counting again from scratch.
        if (ajustes.installV6) {
            AppSettings.getInstance().installV6 = Boolean.FALSE;
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("insv6", false).apply();
            AppSettings.getInstance().setHideMore(getApplicationContext(), false);
            AppSettings.getInstance().executionCount = 0L;
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putLong("ContEjecuciones", 0L).apply();
        }
        // Ejecuciones:
        this.loadStations();
        // Mensaje rateo:
        if (!((SesionApp) getApplicationContext()).appStarted) {
            // Marco que el proceso de la app ya se ha iniciado:
            ((SesionApp) getApplicationContext()).appStarted = true;
            // Controlamos cuando vamos a mostrar el mensaje de calificación de la app:
            AppSettings ajustesCalificacion = AppSettings.getInstance();
            Context contextoCalificacion = getApplicationContext();
            // hideMore is loaded lazily from "NoMostrarMas" (default false); when true, the user
            // chose "never" and runs are no longer counted.
            if (ajustesCalificacion.hideMore == null) {
                ajustesCalificacion.hideMore = PreferenceManager.getDefaultSharedPreferences(contextoCalificacion).getBoolean("NoMostrarMas", false);
            }
            if (!ajustesCalificacion.hideMore) {
                // Contamos las ejecuciones de la app:
                AppSettings ajustesContador = AppSettings.getInstance();
                Context contextoContador = getApplicationContext();
                // -1 is the "not loaded" sentinel for executionCount; a missing preference then
                // counts as 0 runs.
                if (ajustesContador.executionCount == -1L) {
                    ajustesContador.executionCount = PreferenceManager.getDefaultSharedPreferences(contextoContador).getLong("ContEjecuciones", 0L);
                }
                // The new count goes to memory and to preferences. The SesionApp appStarted flag
                // limits counting to once per process, so rotations and recreated activities do
                // not add runs.
                long nroEjecucion = ajustesContador.executionCount + 1L;
                AppSettings.getInstance().executionCount = nroEjecucion;
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putLong("ContEjecuciones", nroEjecucion).apply();
                // Example: the 14th counted run stores 14 and shows nothing, the 15th stores 15
                // and shows the dialog, and so does every later run until one of the three
                // listeners changes the settings.
                if (nroEjecucion >= 15L) {
                    // A partir de 15 ejecuciones mostramos el diálogo para puntuar la app:
                    MaterialDialog.Builder dialogoPuntuar = new MaterialDialog.Builder(this);
                    dialogoPuntuar.title(R.string.digCalificacionTitulo);
                    dialogoPuntuar.content(R.string.digCalificacionDesc);
                    dialogoPuntuar.backgroundColor(RadioXml.cardBackgroundColor(getApplicationContext()));
                    dialogoPuntuar.contentGravity(GravityEnum.CENTER);
                    dialogoPuntuar.positiveText(R.string.digCalificacionBotonAhora);
                    MaterialDialog.Builder dialogoConBotones = dialogoPuntuar.negativeText(R.string.digCalificacionBotonLuego);
                    dialogoConBotones.neutralText(R.string.digCalificacionBotonNunca);
                    dialogoConBotones.onPositive(new RateAppListener(this));
                    dialogoConBotones.onNegative(new RateLaterListener(this));
                    dialogoConBotones.onNeutral(new RateNeverListener(this));
                    dialogoConBotones.show();
                }
            }
        }
    }

    /**
     * Refreshes the player bar without scrolling (animated false) whenever the player reports a
     * change.
     */
    public final BroadcastReceiver playerChangesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every receiver in this class starts with this check: a null intent, a missing extra
            // or another flavor value leaves flavorVal null or different, and the intent is
            // ignored.
            String appFlavor = (intent != null && intent.hasExtra("App_Flavor")) ? intent.getStringExtra("App_Flavor") : null;
            if (appFlavor != null && appFlavor.equals("miRadio_ARG")) {
                updatePlayerState(false);
            }
        }
    };

    /**
     * Shows a dialog with an indeterminate progress bar while stations update;
     * updateFinishedReceiver or onDestroy dismisses it.
     */
    public final BroadcastReceiver showUpdatingDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String appFlavor = (intent != null && intent.hasExtra("App_Flavor")) ? intent.getStringExtra("App_Flavor") : null;
            if (appFlavor != null && appFlavor.equals("miRadio_ARG")) {
                // Al actualizar las emisoras, mostramos un dialogo no cancelable mientras aguarda la respuesta
                MaterialDialog.Builder builder = new MaterialDialog.Builder(ActivityPrincipal.this);
                // progress(true, 0) asks for the indeterminate style, so no maximum value is
                // needed.
                builder.progress(true, 0);
                builder.content(R.string.txtActualizandoEmisoras);
                builder.backgroundColor(RadioXml.cardBackgroundColor(getApplicationContext()));
                builder.contentGravity(GravityEnum.CENTER);
                progressDialog = builder.build();
                progressDialog.show();
            }
        }
    };

    /**
     * Ends the update flow: it dismisses the progress dialog if one is showing, then toasts the
     * result message sent in "String_Extra".
     */
    public final BroadcastReceiver updateFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String appFlavor = (intent != null && intent.hasExtra("App_Flavor")) ? intent.getStringExtra("App_Flavor") : null;
            if (appFlavor != null && appFlavor.equals("miRadio_ARG")) {
                // Se le pasa el mensaje como parámetro del intent
                // Para de mostrar el progressDialog:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastHelper miAyudante = new ToastHelper();
                miAyudante.showToast(getApplicationContext(), intent.getStringExtra("String_Extra"), Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Refreshes the favorite icon and, through updateFavoriteIcon, the visibility of the
     * sort-favorites menu entry.
     */
    public final BroadcastReceiver markFavoriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String appFlavor = (intent != null && intent.hasExtra("App_Flavor")) ? intent.getStringExtra("App_Flavor") : null;
            if (appFlavor != null && appFlavor.equals("miRadio_ARG")) {
                updateFavoriteIcon();
            }
        }
    };

    /**
     * Sent by selectStation when the target is in the last row; setExpanded(false, true) collapses
     * the app bar with animation so that row is not hidden.
     */
    public final BroadcastReceiver collapseToolbarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String appFlavor = (intent != null && intent.hasExtra("App_Flavor")) ? intent.getStringExtra("App_Flavor") : null;
            if (appFlavor != null && appFlavor.equals("miRadio_ARG")) {
                // The null test lets a broadcast that arrives before the layout is bound do
                // nothing.
                if (appBarLayout != null) {
                    // Colapsamos el toolbar superior para que se vea grande la lista de emisoras:
                    appBarLayout.setExpanded(false, true);
                }
            }
        }
    };

    /**
     * Selects the station whose id is in "String_Extra" with auto false, so favorites are never
     * chosen as the target tab.
     */
    public final BroadcastReceiver selectStationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String appFlavor = (intent != null && intent.hasExtra("App_Flavor")) ? intent.getStringExtra("App_Flavor") : null;
            if (appFlavor != null && appFlavor.equals("miRadio_ARG")) {
                selectStation(intent.getStringExtra("String_Extra"), false);
            }
        }
    };

    /**
     * Calls loadStations again; if featured stations now exist or a load is already marked as
     * running, that call attaches the adapter and shows the start page.
     */
    public final BroadcastReceiver initPagesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String appFlavor = (intent != null && intent.hasExtra("App_Flavor")) ? intent.getStringExtra("App_Flavor") : null;
            if (appFlavor != null && appFlavor.equals("miRadio_ARG")) {
                loadStations();
            }
        }
    };

    /**
     * Hides the alarm icon and leaves the sleep-timer animation as it is, because activate is
     * passed as null.
     */
    public final BroadcastReceiver hideAlarmIconReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String appFlavor = (intent != null && intent.hasExtra("App_Flavor")) ? intent.getStringExtra("App_Flavor") : null;
            if (appFlavor != null && appFlavor.equals("miRadio_ARG")) {
                if (alarmIcon != null) {
                    updateAlarmIcon(false, null);
                }
            }
        }
    };

    /**
     * Decodes the station from JSON in "String_Extra", asks the bound player to play it, and may
     * show an interstitial ad.
     */
    public final BroadcastReceiver playStationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Se le pasa el objeto Station serializado como extra del intent:
            String appFlavor = (intent != null && intent.hasExtra("App_Flavor")) ? intent.getStringExtra("App_Flavor") : null;
            if (appFlavor != null && appFlavor.equals("miRadio_ARG")) {
                if (intent.hasExtra("String_Extra")) {
                    Gson gson = new Gson();
                    // If the JSON is missing or decodes to null, the block below is skipped, so no
                    // playback and no ad happen.
                    Station station = gson.fromJson(intent.getStringExtra("String_Extra"), Station.class);
                    if (station != null) {
                        // estabaActivo is computed before play() changes the player: it is true
                        // only when the service is bound and the same station id is already loaded
                        // and active. The interstitial is then shown only when shouldShow allows
                        // it and the tap starts a different or inactive station. loadAd runs in
                        // every case to preload the next ad.
                        boolean estabaActivo = (serviceBound &&
                                reproductor.hasStation() &&
                                reproductor.currentStation.id.equals(station.id) &&
                                reproductor.isActive());

                        // Without a bound service the play request is dropped, but the ad logic
                        // below still runs.
                        if (serviceBound) {
                            reproductor.play(station);
                        }

                        // Si es momento de mostrar el intersticial y la emisora no estaba activa, lo mostramos aquí:
                        if (InterstitialManager.getInstance().shouldShow(getApplicationContext()) && !estabaActivo) {
                            InterstitialManager.getInstance().show();
                        }
                        // Precargamos un nuevo intersticial para la próxima vez que corresponda mostrarlo:
                        InterstitialManager.getInstance().loadAd();
                    }
                }
            }
        }
    };

    /**
     * Moving the task to the back keeps the activity and its bound player alive, so audio can
     * continue after the user leaves the screen.
     */
    @Override
    public void onBackPressed() { // El botón físico de atrás mueve la tarea de la actividad al fondo, sin destruirla
        moveTaskToBack(true);
    }

	/**
	 * Releases everything in a set order: ad view, the super call, open dialogs, the sleep timer,
	 * then the notifications and service unless this is a configuration change, and finally the
	 * receivers registered in onCreate.
	 */
	@Override
	public void onDestroy() {
        // The ad view is destroyed before super.onDestroy so the provider can free its resources
        // while the view is still attached.
        if (InterstitialManager.getInstance().adProvider == 2) {
            if (this.bannerView != null) {
                this.bannerView.destroy();
            }
        } else {
            if (this.adView != null) {
                this.adView.destroy();
            }
        }
        super.onDestroy();
        // Si estaba mostrando el diálogo de ayuda, lo oculto:
        if (helpDialog != null && helpDialog.isShowing()) {
            helpDialog.dismiss();
        }
        // Cuando sale de la actividad, si estaba mostrando el dialogo de progreso de actualizar emisoras
        // me aseguro de que no siga mostrándolo
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (sleepPickerDialog != null && sleepPickerDialog.isShowing()) {
            sleepPickerDialog.dismiss();
        }
        // Diálogo del apagado automático:
        if (sleepDialog != null && sleepDialog.isShowing()) {
            sleepDialog.dismiss();
        }
        // Cancelling keeps a running countdown from calling back into a destroyed activity.
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
        // Si estoy cambiando la configuración (orientación del dispositivo), no quito las notificaciones ni el servicio:
        if (!isChangingConfigurations()) {
            // isChangingConfigurations is true during rotation; then notifications and the
            // Reproductor_AR service are kept so playback survives the recreated activity.
            // Otherwise all notifications of the app are removed and the service is stopped.
            Context miContexto = getApplicationContext();
            NotificationManagerCompat.from(miContexto).cancelAll();
            // Destruimos el servicio:
            this.stopService(new Intent(getApplicationContext(), Reproductor_AR.class));
        }
        // Liberamos los receivers de la actividad para que no consuman recursos de más:
        unregisterReceiver(this.playerChangesReceiver);
        unregisterReceiver(this.showUpdatingDialogReceiver);
        unregisterReceiver(this.updateFinishedReceiver);
        unregisterReceiver(this.markFavoriteReceiver);
        unregisterReceiver(this.collapseToolbarReceiver);
        unregisterReceiver(this.selectStationReceiver);
        unregisterReceiver(this.initPagesReceiver);
        unregisterReceiver(this.hideAlarmIconReceiver);
        unregisterReceiver(this.playStationReceiver);

    }

    /**
     * The ad is paused before super.onPause, which is the reverse of onResume.
     */
    @Override
    public void onPause() {
        if (InterstitialManager.getInstance().adProvider == 2) {
            if (this.bannerView != null) {
                this.bannerView.pause();
            }
        } else {
            if (this.adView != null) {
                this.adView.pause();
            }
        }
        super.onPause();
        // Clearing the flag means a load that has not finished may be started again by the next
        // loadStations call.
        loadingStations = false;
    }

    /**
     * Resumes the ad and refreshes two icons from settings that may have changed on other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (InterstitialManager.getInstance().adProvider == 2) {
            if (this.bannerView != null) {
                this.bannerView.resume();
            }

        } else {
            if (this.adView != null) {
                this.adView.resume();
            }
        }
        // Actualizo el icono de la alarma para que se vea si la alarma ha sido configurada (por si vuelvo a entrar a la actividad):
        updateAlarmIcon(AppSettings.getInstance().isAlarmActive(getApplicationContext()), null);
        // Inicializa el icono de cambio de vista (siempre dentro del onResume para actualizar visualmente si hubo cambio en la configuración en otra parte):
        if (AppSettings.getInstance().isGridMode(getApplicationContext())) {
            // The icon shows the mode the user will switch to: in grid mode it offers the list
            // view, in list mode the grid view.
            viewModeIcon.setImageResource(R.drawable.ic_vector_toolbar_vista_lista);
        } else {
            viewModeIcon.setImageResource(R.drawable.ic_vector_toolbar_vista_grid);
        }
    }

    /**
     * The player state cannot be read until the service is bound, so the first full refresh
     * happens here with animated true, which also scrolls to the station that is playing.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // In this method you can get access to the running Service
        super.onServiceConnected(name, service);
        // Actualizamos los elementos gráficos del player:
        updatePlayerState(true);
    }

    /**
     * Carga la lista de emisoras o, si ya está cargada, la muestra en el paginador
     */
    public final void loadStations() {
        // The first call with no featured stations starts a local load and sets loadingStations. A
        // call made when featured stations exist, or while a load is marked as running, attaches
        // the adapter, links the tabs and jumps to SesionApp's start page.
        if (!StationManager.getInstance().hasFeatured() && !this.loadingStations) {
            this.loadingStations = true;
            StationManager.getInstance().loadLocal(getApplicationContext());
        } else { // Si ya se cargaron las emisoras, entonces se pueden mostrar en pantalla:
            pager.setAdapter(pagerAdapter);
            // setupWithViewPager builds the tabs from the adapter's pages, so it must come after
            // setAdapter.
            tabLayout.setupWithViewPager(pager);
            pager.setCurrentItem(((SesionApp) getApplicationContext()).getStartPage());
        }
    }

    /**
     * Switches to the tab that holds the station, then scrolls that list so the station is at the
     * top. The tab index is chosen in this order: 2 (favorites) only when auto is true and the id
     * is a favorite, else 0 (featured) if the id is featured, else 1 (catalog). When auto is
     * false, favorites are skipped and the featured or grouped list is searched.
     */
    public final void selectStation(String id, boolean auto) {
        if (auto && StationManager.getInstance().favorites.containsId(id)) {
            ((SesionApp) getApplicationContext()).startPage = 2; // Favoritos
        } else if (StationManager.getInstance().featured.containsId(id)) {
            ((SesionApp) getApplicationContext()).startPage = 0; // Destacadas
        } else {
            ((SesionApp) getApplicationContext()).startPage = 1; // Catálogo
        }
        // The tab switch happens before any scrolling, so the layout managers used below belong to
        // the page now shown.
        pager.setCurrentItem(((SesionApp) getApplicationContext()).getStartPage());
        StationManager stationManager = StationManager.getInstance();
        Context context = getApplicationContext();
        if (auto) {
            // Si tiene que mostrarse la emisora en favoritos, hago lo siguiente:
            ItemList favoritos = stationManager.favorites;
            // When the id is a favorite, the method always returns from this block, even if
            // neither favorites layout manager exists and nothing scrolls.
            if (favoritos != null && favoritos.containsId(id)) {
                int position = stationManager.favorites.indexOfId(id);
                int maxItems = stationManager.favorites.size();
                // Grid check example: 10 favorites, 3 columns, position 6 gives 6 + 1 >= 10 - 3,
                // so the toolbar collapses. The maxItems > columns condition skips this when all
                // favorites fit in one row.
                if (AppSettings.getInstance().isGridMode(context) && stationManager.favoritesGridManager != null) {
                    // Comprueba si es la última fila:
                    if (position + 1 >= maxItems - stationManager.getColumnCount(context) && maxItems > stationManager.getColumnCount(context)) {
                        // Este broadcast colapsa el toolbar superior de la activity principal para poder ver el listado de emisoras completo
                        sendBroadcastWithExtra("Activity.Colapsar.ToolBar.Superior", "App_Flavor", "miRadio_ARG", context);
                    }
                    // Le decimos que se desplace hasta el item:
                    stationManager.favoritesGridManager.scrollToPositionWithOffset(position, 0);
                    return;
                }
                // The list check fires only for the last item: with 5 favorites, position 4 gives
                // 4 + 1 == 5. A single favorite never collapses the toolbar.
                if (stationManager.favoritesLinearManager != null) {
                    // Comprueba si es la última fila:
                    if (position + 1 == maxItems && maxItems > 1) {
                        // Este broadcast colapsa el toolbar superior de la activity principal para poder ver el listado de emisoras completo
                        sendBroadcastWithExtra("Activity.Colapsar.ToolBar.Superior", "App_Flavor", "miRadio_ARG", context);
                    }
                    // Le decimos que se desplace hasta el item:
                    stationManager.favoritesLinearManager.scrollToPositionWithOffset(position, 0);
                }
                return;
            }
        }
        // Catalog path: find whether some group holds the id, collapse the first expanded group,
        // expand the target group, then scroll to the station inside it.
        if (stationManager.items != null) {
            ArrayList<Catalog> grupos = stationManager.groups;
            if (grupos != null) {
                boolean enAlgunGrupo = false;
                if (grupos.size() > 0) {
                    for (Catalog grupo : grupos) {
                        if (grupo.items.containsId(id)) {
                            enAlgunGrupo = true;
                            break;
                        }
                    }
                }
                // When no group holds the id, the method goes on to search the featured list.
                if (enAlgunGrupo) {
                    // Comprimo el primer grupo expandido, juntando en él los tracks que le siguen:
                    for (TreeNode item : stationManager.items) {
                        // A header with no stored children is treated as expanded, because its
                        // stations sit inline in items right after it. Collapsing moves each
                        // following NODE_STATION node back into children and stops at the next
                        // node of another kind or at the end.
                        if (item.children.size() == 0) {
                            item.children = new ArrayList<>();
                            int i = 0;
                            // indexOf(item) is looked up again on each pass, because every remove
                            // shifts the items after the header.
                            while (stationManager.items.size() > (stationManager.items.indexOf(item) + 1)) {
                                if (stationManager.items.get(stationManager.items.indexOf(item) + 1).kind != TreeNode.NODE_STATION) {
                                    break;
                                }
                                item.children.add(stationManager.items.remove(stationManager.items.indexOf(item) + 1));
                                i++;
                            }
                            // The adapter is told that i rows were removed, starting just after
                            // the header. The break right after ends the for-each before it moves
                            // over the changed list.
                            stationManager.notifyGroupCollapsed(stationManager.items.indexOf(item) + 1, i);
                            break;
                        }
                    }
                    // pos counts groups and is also used as the header's index in items, which
                    // matches only when every header before the target is collapsed; the collapse
                    // step above keeps that so when just one group was expanded.
                    int pos = 0;
                    for (Catalog group : stationManager.groups) {
                        if (group.items.containsId(id)) {
                            // [Inicio] Código para expandir los tracks del grupo que contiene la emisora:
                            TreeNode grupoNode = stationManager.items.get(pos);
                            // The group's stored stations are put back right after its header, in
                            // their stored order, and children is cleared so the header counts as
                            // expanded the next time.
                            int primerItem = pos + 1;
                            int insertarEn = primerItem;
                            for (TreeNode item : grupoNode.children) {
                                stationManager.items.add(insertarEn, item);
                                insertarEn++;
                            }
                            grupoNode.children.clear();
                            stationManager.notifyGroupExpanded(primerItem, group.items.size());
                            // [Fin] Acá termina el código de expandir los tracks de ese grupo
                            // Ahora que las emisoras están expandidas desplazo hasta el ítem dentro del grupo:
                            int position = group.items.indexOfId(id) + 1 + pos;
                            // position is the header index plus 1 plus the station's index in the
                            // group. Example: third group (pos 2), station at group index 3 gives
                            // 3 + 1 + 2 = 6.
                            int maxItems = stationManager.items.size();
                            // In grid mode the toolbar collapses when the item falls within the
                            // last column-count items of the expanded list, then the grid scrolls
                            // and the method returns.
                            if (AppSettings.getInstance().isGridMode(context) && stationManager.groupsGridManager != null) { // Vista en grilla
                                // Comprueba si es la última fila:
                                if (position + 1 >= maxItems - stationManager.getColumnCount(context)) {
                                    // Este broadcast colapsa el toolbar superior de la activity principal para poder ver el listado de emisoras completo
                                    sendBroadcastWithExtra("Activity.Colapsar.ToolBar.Superior", "App_Flavor", "miRadio_ARG", context);
                                }
                                // Le decimos que se desplace hasta el item:
                                stationManager.groupsGridManager.scrollToPositionWithOffset(position, 0);
                                return;
                            }
                            // In list mode the toolbar collapses only for the final row. Either
                            // way the method returns after the target group, so the loop below it
                            // ends early.
                            if (stationManager.groupsLinearManager != null) {
                                // Comprueba si es la última fila:
                                if (position + 1 == maxItems) {
                                    // Este broadcast colapsa el toolbar superior de la activity principal para poder ver el listado de emisoras completo
                                    sendBroadcastWithExtra("Activity.Colapsar.ToolBar.Superior", "App_Flavor", "miRadio_ARG", context);
                                }
                                // Le decimos que se desplace hasta el item:
                                stationManager.groupsLinearManager.scrollToPositionWithOffset(position, 0);
                            }
                            return;
                        }
                        pos++;
                    }
                    return;
                }
            }
        }
        // Featured path, reached when no other branch returned: it scrolls the featured list with
        // the same last-row rules, using the grid manager in grid mode and the linear manager
        // otherwise. An id found nowhere only causes the tab switch.
        ItemList destacadas = stationManager.featured;
        if (destacadas != null && destacadas.containsId(id)) {
            int position = stationManager.featured.indexOfId(id);
            int maxItems = stationManager.featured.size();
            if (AppSettings.getInstance().isGridMode(context) && stationManager.featuredGridManager != null) { // Vista en grilla
                // Comprueba si es la última fila:
                if (position + 1 >= maxItems - stationManager.getColumnCount(context)) {
                    // Este broadcast colapsa el toolbar superior de la activity principal para poder ver el listado de emisoras completo
                    sendBroadcastWithExtra("Activity.Colapsar.ToolBar.Superior", "App_Flavor", "miRadio_ARG", context);
                }
                // Le decimos que se desplace hasta el item:
                stationManager.featuredGridManager.scrollToPositionWithOffset(position, 0);
            } else if (stationManager.featuredLinearManager != null) {
                // Comprueba si es la última fila:
                if (position + 1 == maxItems) {
                    // Este broadcast colapsa el toolbar superior de la activity principal para poder ver el listado de emisoras completo
                    sendBroadcastWithExtra("Activity.Colapsar.ToolBar.Superior", "App_Flavor", "miRadio_ARG", context);
                }
                // Le decimos que se desplace hasta el item:
                stationManager.featuredLinearManager.scrollToPositionWithOffset(position, 0);
            }
        }

    }

    /**
     * Registra un receiver que solo recibe los broadcasts de esta app.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Delegates to BroadcastHelper so that every receiver in this class is registered the same
        // way, limited to broadcasts from this app.
        BroadcastHelper.registerAppReceiver(this, receiver, filter);
    }

    /**
     * Envía un broadcast con un extra de texto.
     */
    private static void sendBroadcastWithExtra(String action, String key, String value, Context context) {
        // Static wrapper so selectStation can send the collapse-toolbar broadcast through the same
        // helper with a single extra.
        BroadcastHelper.send(action, key, value, context);
    }

    /**
     * Actualiza el apagado automático, los textos y el ícono del botón play según el estado del reproductor
     *
     * @param animated si es true y se está reproduciendo, desplaza el listado hasta la emisora actual
     */
    public final void updatePlayerState(boolean animated) {
        // Brings the whole player bar up to date: the favorite icon, the sleep-timer text and
        // animation, the selected and playing station, the message lines, the spinner and the play
        // button. The sleep-timer part runs even without a bound service.
        this.updateFavoriteIcon();
        // Estado del apagado automático:
        if (((SesionApp) getApplicationContext()).sleepTimerActive) {
            // Remaining time is sleepTimerEnd minus now in milliseconds; if the flag is set but
            // the time has already passed (diff <= 0), the views are left unchanged.
            Calendar calendarioActual = Calendar.getInstance();
            long diferencia = ((SesionApp) getApplicationContext()).sleepTimerEnd - calendarioActual.getTimeInMillis();
            if (diferencia > 0) {
                sleepText.setText(getResources().getString(R.string.msjCancelarApagado));
                sleepMenuIcon.setImageResource(R.drawable.ic_vector_menu_apagado_automatico_off);
                // Passing null for show keeps the alarm icon as it is and only starts the
                // sleep-timer animation.
                updateAlarmIcon(null, true);
            }
        } else {
            if (sleepDialog != null && sleepDialog.isShowing()) {
                sleepDialog.dismiss();
            }
            sleepText.setText(getResources().getString(R.string.msjApagadoAutomatico));
            sleepMenuIcon.setImageResource(R.drawable.ic_vector_menu_apagado_automatico);
            updateAlarmIcon(null, false);
        }
        // Everything below needs the bound player service; before it binds only the sleep-timer
        // and favorite parts are refreshed.
        if (this.serviceBound) {
            // Primero marco la emisora que se está reproduciendo:
            if (reproductor.hasStation()) {
                // The current station is marked selected in StationManager's lists and on the
                // player's own copy, so both show it highlighted.
                StationManager.getInstance().setStationSelected(reproductor.currentStation, true);
                reproductor.currentStation.selected = true;
                // Scrolling happens only when the player is actually playing and the caller asked
                // for it (onServiceConnected passes true, broadcasts pass false); selectStation is
                // then called with auto true, so a playing favorite opens the favorites tab.
                if (reproductor.playbackState.equals("Reproductor.Estado.Reproduciendo")) {
                    StationManager.getInstance().setStationPlaying(reproductor.currentStation, true);
                    reproductor.currentStation.favorite = true;
                    if (animated) {
                        this.selectStation(reproductor.currentStation.id, true);
                    }
                }
            }
            // Actualizamos los mensajes debajo del botón play:
            String desc = reproductor.currentStation == null ? reproductor.getResources().getString(R.string.msjSeleccioneEmisora) : reproductor.currentStation.title;
            // With no station loaded, the main line asks the user to choose one; the sub line
            // shows the player's status text and scrolls as a marquee.
            messageText.setText(desc);
            String sub = reproductor.getStatusText(true);
            subMessageText.setText(sub);
            // Error, stopped, sleep-ended and initial states show the play button; loading hides
            // the button image behind the spinner; playing shows stop. Any other state leaves both
            // views unchanged.
            switch (reproductor.playbackState) {
                case "Reproductor.Estado.Error":
                case "Reproductor.Estado.Detenido":
                case "Reproductor.Estado.ApagadoAutomatico":
                case "Reproductor.Estado.Inicial":
                    loadingSpinner.setVisibility(View.GONE);
                    playButton.setBackgroundResource(R.drawable.toolbar_boton_estados_boton_play);
                    break;
                case "Reproductor.Estado.Cargando":
                    loadingSpinner.setVisibility(View.VISIBLE);
                    playButton.setBackgroundResource(R.drawable.toolbar_boton_estados_boton_vacio);
                    break;
                case "Reproductor.Estado.Reproduciendo":
                    loadingSpinner.setVisibility(View.GONE);
                    playButton.setBackgroundResource(R.drawable.toolbar_boton_estados_boton_stop);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The background shown depends on the current station's visible flag; with no bound service or
     * no station the icon is left as it is. The sort-button check always runs.
     */
    public final void updateFavoriteIcon() {
        if(this.serviceBound) {
            if (this.reproductor.hasStation()) {
                if (this.reproductor.currentStation.visible) {
                    favoriteIcon.setBackgroundResource(R.drawable.toolbar_boton_estados_boton_favorito);
                } else {
                    favoriteIcon.setBackgroundResource(R.drawable.toolbar_boton_estados_boton_favorito_off);
                }
            }
        }
        updateSortButtonVisibility();
    }

    // Parámetros: visibilidad del icono del despertador y animación del icono del apagado automático; null deja el estado como está
    public final void updateAlarmIcon(Boolean show, Boolean activate) {
        // New layout params are built on each call: aligned to the right edge, vertically
        // centered, with a right margin of 159dp that leaves room for the alarm icon.
        // ALIGN_PARENT_END is added only above Jelly Bean.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // applyDimension converts dp to pixels: at density 2.0, 159dp gives 318 px.
        int marginPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 159, getApplicationContext().getResources().getDisplayMetrics()));
        layoutParams.setMargins(0, 0, marginPx, 0);
        this.sleepTimerIcon.setLayoutParams(layoutParams);
        // A null argument leaves that part as it is, so callers can change only the alarm icon or
        // only the sleep-timer animation.
        if (show != null) {
            this.alarmIcon.setVisibility(show.equals(true) ? View.VISIBLE : View.GONE);
        }
        if (activate != null) {
            // The sleep-timer image must be an AnimationDrawable; starting it goes together with
            // showing the icon, and stopping it with hiding it.
            AnimationDrawable Animar = (AnimationDrawable) this.sleepTimerIcon.getDrawable();
            if (activate.equals(true)) {
                Animar.start();
                this.sleepTimerIcon.setVisibility(View.VISIBLE);
            } else {
                Animar.stop();
                this.sleepTimerIcon.setVisibility(View.GONE);
            }
        }
        // With the alarm icon hidden the sleep-timer icon moves into its place, using a 111dp
        // margin (222 px at density 2.0) in place of 159dp.
        if (this.alarmIcon.getVisibility() == View.GONE) { // Luego de actualizar el icono del despertador, vemos si estaba apagado para correr el margen de la función del apagado automático
            marginPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 111, getApplicationContext().getResources().getDisplayMetrics()));
            layoutParams.setMargins(0, 0, marginPx, 0);
            this.sleepTimerIcon.setLayoutParams(layoutParams);
        }
    }

    /**
     * Crea un objeto de tipo AdSize adaptable al ancho de la pantalla.
     */
    private AdSize getAdaptiveAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display miDisplay = getWindowManager().getDefaultDisplay();
        // The width in pixels is divided by density to get dp for the adaptive banner. Example:
        // 1080 px at density 2.75 gives 392 dp after truncation.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        miDisplay.getMetrics(displayMetrics);
        int anchoPantalla = (int) (displayMetrics.widthPixels / displayMetrics.density);
        Context applicationContext = getApplicationContext();
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(applicationContext, anchoPantalla);
    }

    /**
     * Sorting needs at least two favorites, so the menu entry is shown for two or more and hidden
     * for zero or one.
     */
    public final void updateSortButtonVisibility() {
            if (StationManager.getInstance().favorites.size() >= 2) {
                sortFavoritesButton.setVisibility(View.VISIBLE);
            } else {
                sortFavoritesButton.setVisibility(View.GONE);
            }
    }
}
