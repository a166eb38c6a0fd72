/*
 * Runs internet radio playback as an Android service. It builds an ExoPlayer for the current
 * station, tracks its progress in a string state machine held in playbackState, and publishes each
 * change through a media-style notification, a media session and a state broadcast. A play request
 * flows through play, setStation and playCurrentStation, which checks the network and then either
 * starts a playlist resolver or calls startPlayer. Player callbacks then move the state to
 * loading, playing, error with up to four retries, or stopped. A Wi-Fi lock, a repeating CPU
 * wake-lock timer, a sleep timer and an alarm mode share the same release paths, and the receivers
 * registered in onCreate are unregistered in onDestroy.
 */
package brivorio.miradio.servicio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.Surface;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.media.app.NotificationCompat.MediaStyle;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import okhttp3.OkHttpClient;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.WordUtils;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;


import app.ads.InterstitialManager;
import app.alarm.AlarmScheduler;
import app.analytics.AnalyticsManager;
import app.artwork.ArtworkListener;
import app.artwork.ArtworkLoader;
import app.image.ImageLoader;
import app.model.Station;
import app.radio.RadioXml;
import app.network.HttpClientFactory;
import app.player.CookieInterceptor;
import app.player.LoadingCountdown;
import app.player.ArtworkSearchStarter;
import app.player.MediaButtonHandler;
import app.player.VolumeFadeTask;
import app.settings.AppSettings;
import app.radio2.StationManager;
import app.toast.ToastHelper;
import app.useragent.UserAgent;
import app.helpers.BroadcastHelper;


import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.activities.ActivitySplashScreen;
import brivorio.miradio.global.SesionApp;
import brivorio.miradio.listeners.AuricularesConectados;
import brivorio.miradio.listeners.BluetoothConectado;
import brivorio.miradioarg.R;

/**
 * The service is both bound, through LocalBinder, and started, through onStartCommand. It
 * registers itself as listener on each player it builds, so onPlayerStateChanged, onPlayerError
 * and onMetadata run for the current player. Most fields are public, so code outside this class
 * can read and change them.
 */
public class Reproductor extends Service implements Player.Listener
{
    /**
     * One id serves startForeground, notify and cancel, so the foreground notification and every
     * later update replace the same entry.
     */
    private static final int ID_NOTIFICACION = 20061982;
    /**
     * Returned from onBind; in-process clients call getService to reach this instance and its
     * public fields.
     */
    public final IBinder binder = new LocalBinder();
    public class LocalBinder extends Binder {
        public Reproductor getService() { return Reproductor.this; }
    }

    /**
     * Null until setStation runs. Many methods test hasStation first, but buildNotification, the
     * loading case of updateNotification and the analytics in handleError read it directly, so
     * they need a station to be set.
     */
    public Station currentStation = null;
    /**
     * Header last used to build httpClient and dataSourceFactory; the empty string means no Cookie
     * header. startPlayer compares it with the station's value to decide whether to rebuild them.
     */
    public String currentRequestHeader = "";
    /**
     * Holds one of the "Reproductor.Estado.*" strings. It starts empty and is set to Inicial at
     * the end of onCreate. isActive counts only Cargando and Reproduciendo as active, and that
     * result sets the notification's actions, its ongoing flag and the foreground state.
     */
    public String playbackState = "";
    /**
     * Cleaned stream title from onMetadata, or the txtStatusREPRODUCIENDO placeholder; setStation
     * empties it. getStatusText shows it while playing when the ID3 setting is on.
     */
    public String nowPlayingTitle = "";

    /**
     * stationLogo is the notification's default large icon. albumArt replaces it only while
     * playing with the ID3 setting on, and is cleared when the title falls back or the station
     * changes.
     */
    public Bitmap stationLogo = null;
    public Bitmap albumArt = null;

    /**
     * errorMessage is what getStatusText shows in the Error state. wasPlaying is true only after
     * buffering interrupts a playing stream, and it hides the retry counter in the status.
     * retryCount counts automatic reconnects in handleError, from 0 to 4.
     */
    public String errorMessage = "";
    public Boolean wasPlaying = Boolean.FALSE;
    public int retryCount = 0;

    /**
     * State changes here reset both counters to 0. A nonzero bufferPercent replaces the connecting
     * text with a percentage while loading.
     */
    public int bufferPercent = 0;
    public int loadingSecondsLeft = 0;
    /**
     * Alarm mode is set by the alarm start action before play. It is cleared when playback first
     * becomes ready, or when play is asked for the station that is already running.
     * playCurrentStation reads it to lower the volume, startPlayer to pick the repeat mode, and
     * handleError to fall back to the bundled alarm sound.
     */
    public boolean alarmActive = false;

    /**
     * loadingTimeout is the countdown started by beginLoading and cancelled on playback, stop or
     * most errors. sleepTimer is non-null only while an automatic shutdown is counting down.
     */
    public CountDownTimer loadingTimeout = null;
    public CountDownTimer sleepTimer = null;
    /**
     * volumeFadeTimer runs VolumeFadeTask after an alarm starts, and stopPlayback cancels it.
     * keepAliveTimer refreshes the CPU wake lock and is shared by playback and the sleep timer, so
     * releasePlayer and stopSleepTimer each cancel it only when the other no longer needs it.
     */
    public Timer volumeFadeTimer = null;
    public Timer keepAliveTimer = null;
    /**
     * Kept in a field because Picasso holds targets only weakly; a target held only locally could
     * be collected before the logo arrives.
     */
    public Target logoTarget;
    /**
     * volumeFadePending marks that the alarm lowered the volume and that the fade must start at
     * the next ready state. fadeVolume receives the stream volume read at that moment.
     */
    public boolean volumeFadePending = false;
    public int fadeVolume = 1;

    public ExoPlayer player;
    public MediaSessionConnector mediaSessionConnector;
    public MediaSessionCompat mediaSession;
    public NotificationManagerCompat notificationManagerCompat;
    /**
     * Keyed by the same action strings that the pending intents carry back to onStartCommand, so
     * one key names both the button and the command it sends.
     */
    public Map<String, NotificationCompat.Action> notificationActions;
    public final String notificationChannelId = "IdCanalNotificacion_miRadio_ARG";
    /**
     * Station id and status text of the last built notification. The loading origin in
     * updateNotification skips a rebuild when both still match.
     */
    public String lastStationId = "";
    public String lastNotificationText = "";
    /**
     * True after the cache-only logo request has failed, so the next loadStationLogo goes to the
     * network. It is reset when the logo loads or the station changes.
     */
    public boolean logoCacheMissed = false;
    public ArtworkLoader artworkLoader;
    public DataSource.Factory dataSourceFactory;
    public AudioManager audioManager;
    public AudioAttributes audioAttributes;
    public WifiManager.WifiLock wifiLock;
    public PowerManager.WakeLock cpuWakeLock;
    public OkHttpClient httpClient;

    @Override
    public IBinder onBind(Intent intent) { return binder; }

    /**
     * Builds, in this order, what the later methods use without null checks: receivers,
     * notification channel and actions, media session, audio attributes, Wi-Fi and CPU locks, HTTP
     * data source, and the logo and artwork callbacks. Only then does it restore the saved station
     * and any sleep timer that was still running.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();

        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));

        registerAppReceiver(urlReceiver, new IntentFilter("Servicio.Url.Obtenida.Desde.Lista.Multimedia"));
        registerAppReceiver(stopReceiver, new IntentFilter("Servicio.Notificar.Estado.Detenido"));
        registerAppReceiver(audioFocusReceiver, new IntentFilter("Servicio.Notificar.Usar.AudioFocus"));
        registerAppReceiver(playPauseReceiver, new IntentFilter("Servicio.PlayPause.Emisora"));
        registerAppReceiver(notificationReceiver, new IntentFilter("Servicio.Actualizar.Notificacion"));
        registerAppReceiver(markFavoriteReceiver, new IntentFilter("Servicio.Marcar.Emisora.Favorita"));

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist from API 26. This one is silent, with no lights, vibration
        // or badge, and shows in full on the lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getResources().getString(R.string.canalNotificacionReproductor);
            NotificationChannel channel = new NotificationChannel(notificationChannelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setShowBadge(false);
            if (manager != null) { manager.createNotificationChannel(channel); }
        }
        notificationManagerCompat = NotificationManagerCompat.from(getApplicationContext());

        Context context = getApplicationContext();
        // The five actions are built once here and reused by buildNotification, which picks from
        // them by key. Only pause or play, close, and at most one of the two favorite actions
        // appear at a time.
        Map<String, NotificationCompat.Action> actions = new HashMap<>();

        actions.put("com.google.android.exoplayer.play", new NotificationCompat.Action(R.drawable.ic_vector_notificacion_play,
                context.getString(R.string.exo_controls_play_description), createActionPendingIntent("com.google.android.exoplayer.play")));

        actions.put("com.google.android.exoplayer.pause", new NotificationCompat.Action(R.drawable.ic_vector_notificacion_pause,
                context.getString(R.string.exo_controls_pause_description), createActionPendingIntent("com.google.android.exoplayer.pause")));

        actions.put("Notificacion.Accion.Marca.Favorito", new NotificationCompat.Action(R.drawable.ic_vector_notificacion_favorito_off,
                "Like it", createActionPendingIntent("Notificacion.Accion.Marca.Favorito")));

        actions.put("Notificacion.Accion.Desmarca.Favorito", new NotificationCompat.Action(R.drawable.ic_vector_notificacion_favorito,
                "Unlike it", createActionPendingIntent("Notificacion.Accion.Desmarca.Favorito")));

        actions.put("Notificacion.Accion.Cerrar", new NotificationCompat.Action(R.drawable.ic_vector_notificacion_apagar,
                "Close", createActionPendingIntent("Notificacion.Accion.Cerrar")));

        notificationActions = actions;
        mediaSession = new MediaSessionCompat(getApplicationContext(), "TagMediaSession_miRadio_ARG");

        // Deactivate the session and notify its listeners
        mediaSession.setActive(false);

        mediaSessionConnector = new MediaSessionConnector(mediaSession);

        // The description returned has no title, only a duration extra of -1, and it is the same
        // for every window index.
        TimelineQueueNavigator queueNavigator = new TimelineQueueNavigator(mediaSession)
        {
            @Override
            public MediaDescriptionCompat getMediaDescription(Player player, int windowIndex)
            {
                Bundle extras = new Bundle();
                extras.putInt(MediaMetadataCompat.METADATA_KEY_DURATION, -1);
                return new MediaDescriptionCompat.Builder().setExtras(extras).build();
            }
        };

        // Replace the connector's queue navigator
        // The old navigator is removed and the new one added once, so the list holds no
        // duplicates.
        mediaSessionConnector.setQueueNavigator(queueNavigator);

        // player is still null at this point; startPlayer attaches each new player to the
        // connector once it has been built.
        mediaSessionConnector.setPlayer(player);
        // Shared by startPlayer and audioFocusReceiver, which pass it with the current audio-focus
        // setting.
        audioAttributes = new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).setUsage(C.USAGE_MEDIA).build();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);

        if (wifiManager != null) {
            // A high-performance Wi-Fi lock. startPlayer acquires it and releasePlayer releases
            // it, each only after checking isHeld.
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "miRadio_ARG_WifiLock");
        }

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (powerManager != null) {
            cpuWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "miRadio_ARG_miRadio:CpuLock");
        }
        // Not reference counted, so the keep-alive task can acquire it on every cycle and one
        // release frees it. Later calls use cpuWakeLock directly, so this requires the power
        // service.
        cpuWakeLock.setReferenceCounted(false);

        // Starts without a cookie interceptor; startPlayer rebuilds the client and the data source
        // factory when the station's request header changes.
        httpClient = new HttpClientFactory().createClient(null, null);
        dataSourceFactory = createDataSourceFactory();

        mediaSessionConnector.setMediaButtonEventHandler(new MediaButtonHandler(this));

        logoTarget = new Target()
        {
            @Override
            public void onBitmapFailed(Drawable errorDrawable)
            {
                // A logo missing from the cache is fetched once from the network, which also keeps it.
                if (!logoCacheMissed) { logoCacheMissed = true; loadStationLogo(); }
            }
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) { }
            // Stores the logo, clears the miss flag and asks for a rebuild, which
            // updateNotification skips while the state is still Inicial.
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
            {
                stationLogo = bitmap;
                logoCacheMissed = false;
                updateNotification("Notificacion.Origen.Logo.Cargado");
            }
        };

        // Keeps the bitmap only if the artist string it was searched for equals the current title
        // with accents stripped, so a result for an older title clears the art. Example: the title
        // "Canción - Años" becomes "Cancion - Anos"; a result for "Cancion - Anos" is kept, and
        // one for any other string is not.
        artworkLoader = new ArtworkLoader(new ArtworkListener()
        {
            @Override
            public void onArtworkReady(String artist, Bitmap bitmap)
            {
                // Title without accents, as used for the artwork search
                String name = Normalizer.normalize(nowPlayingTitle, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");

                if (name.equals(artist)) { albumArt = bitmap; }
                else { albumArt = null; }

                updateNotification("Notificacion.Origen.Buscador.Caratula");
            }
        });

        // fromStorage true makes setStation read the logo saved by onDestroy instead of requesting
        // one.
        Station station = AppSettings.getInstance().getCurrentStation(getApplicationContext());
        setStation(station, true);

        playbackState = "Reproductor.Estado.Inicial";
        bufferPercent = 0;
        loadingSecondsLeft = 0;

        // A sleep timer set before the service was recreated resumes with the time left. Example:
        // an end of 10:30:00 and a current time of 10:20:00 give 600000 ms, restarted with
        // fromService true so the stored end and duration stay unchanged. A deadline already
        // passed leaves the state at automatic shutdown instead.
        if (((SesionApp) getApplicationContext()).sleepTimerActive)
        {
            long timestamp = ((SesionApp) getApplicationContext()).sleepTimerEnd - Calendar.getInstance().getTimeInMillis();

            if (timestamp > 0L) { startSleepTimer(timestamp, true); }
            else
            {
                ((SesionApp) getApplicationContext()).sleepTimerActive = false;
                playbackState = "Reproductor.Estado.ApagadoAutomatico";
                bufferPercent = 0;
                loadingSecondsLeft = 0;
            }
        }
    }

    /**
     * Saves the station and its logo and logs the session's interstitial count. It then tears down
     * in this order: timers, notification and foreground, background tasks, player, media session,
     * and the eight receivers registered in onCreate.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Clears the playing flag and stores the station for the next start.
        if (currentStation != null)
        {
            StationManager.getInstance().setStationPlaying(currentStation, false);

            AppSettings.getInstance().setCurrentStation(getApplicationContext(), currentStation);
            new File(getFilesDir() + "/Emisoras").mkdirs();

            try {
                // Written as PNG at full quality to the same path setStation reads back. Any
                // failure, a null logo included, is swallowed by the catch.
                FileOutputStream out = new FileOutputStream(new File(getFilesDir() + "ultimologo.png"));
                stationLogo.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            }
            catch (Exception ignored) { }
        }

        try
        {
            Bundle bundle = new Bundle();
            bundle.putString("Publicidad", "Interstitials Sesión: " + InterstitialManager.getInstance().shownCount);
            AnalyticsManager.getInstance(getApplicationContext()).logEvent("Aplicacion", bundle);

            // Reset after logging so the next session counts from zero.
            InterstitialManager.getInstance().shownCount = 0;
        }
        catch (Exception ex) {
            AnalyticsManager.getInstance(getApplicationContext()).recordException(ex);
        }

        cancelLoadingTimeout();
        stopForegroundService(Boolean.TRUE, Boolean.FALSE);
        stopSleepTimer();

        // Each pending background task is cancelled with interruption and its field set to null;
        // the same pattern repeats for the three StationManager tasks below.
        AsyncTask searchTask = artworkLoader.artworkTask;
        if (searchTask != null) {
            searchTask.cancel(true);
            artworkLoader.artworkTask = null;
        }

        StationManager stationManager = StationManager.getInstance();
        AsyncTask playlistTask = stationManager.playlistTask;
        if (playlistTask != null) {
            playlistTask.cancel(true);
            stationManager.playlistTask = null;
        }

        AsyncTask updateTask = stationManager.updateTask;
        if (updateTask != null) {
            updateTask.cancel(true);
            stationManager.updateTask = null;
        }

        AsyncTask downloadTask = stationManager.loadTask;
        if (downloadTask != null) {
            downloadTask.cancel(true);
            stationManager.loadTask = null;
        }

        // The player is released before the session it is attached to.
        releasePlayer();
        mediaSession.release();

        // Must match the registrations in onCreate one for one, because unregistering a receiver
        // that was never registered throws.
        unregisterReceiver(headsetReceiver);
        unregisterReceiver(bluetoothReceiver);

        unregisterReceiver(urlReceiver);
        unregisterReceiver(stopReceiver);
        unregisterReceiver(audioFocusReceiver);
        unregisterReceiver(playPauseReceiver);
        unregisterReceiver(notificationReceiver);
        unregisterReceiver(markFavoriteReceiver);
    }

    /**
     * Commands come from the notification's pending intents and from the alarm start action.
     * START_STICKY lets the system recreate the service after it is killed, possibly with a null
     * intent, which the first check ignores.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null && intent.getAction() != null)
        {
            String action = intent.getAction();

            // Started from the notification, so this class's simple name is passed. It differs
            // from ActivityPrincipal's, so stopping this way leaves the notification posted in its
            // stopped form.
            if (action.equals("com.google.android.exoplayer.play")) {
                ((SesionApp) getApplicationContext()).notificationVisible = true;
                // Play and pause both go through togglePlayback, which toggles: it starts when
                // there is no player and stops otherwise.
                togglePlayback(getClass().getSimpleName());
            }

            if (action.equals("com.google.android.exoplayer.pause")) {
                ((SesionApp) getApplicationContext()).notificationVisible = true;
                togglePlayback(getClass().getSimpleName());
            }

            // Close stops the stream, leaves the foreground, cancels the notification and records
            // it as hidden.
            if (action.equals("Notificacion.Accion.Cerrar"))
            {
                ((SesionApp) getApplicationContext()).notificationVisible = false;
                stopPlayback();
                stopForegroundService(Boolean.TRUE, Boolean.TRUE);
            }

            // Sent by the notification's delete intent when the user swipes it away; only the
            // visibility flag changes.
            if (action.equals("Notificacion.Accion.Swipe")) {
                ((SesionApp) getApplicationContext()).notificationVisible = false;
            }

            // Both favorite actions call the same toggle. buildNotification decides which of the
            // two is shown from currentStation.visible.
            if (action.equals("Notificacion.Accion.Marca.Favorito"))
            {
                ((SesionApp) getApplicationContext()).notificationVisible = true;

                if (!hasStation()) {
                    AnalyticsManager.getInstance(getApplicationContext()).recordException(new Exception("Reproductor.onStartCommand() -> Notificacion_ACTION_MARCA_FAVORITO -> Emisora() == NULL"));
                }
                else { StationManager.getInstance().toggleFavorite(currentStation, getApplicationContext()); }
            }

            if (action.equals("Notificacion.Accion.Desmarca.Favorito"))
            {
                ((SesionApp) getApplicationContext()).notificationVisible = true;

                if (!hasStation()) {
                    AnalyticsManager.getInstance(getApplicationContext()).recordException(new Exception("Reproductor.onStartCommand() -> Notificacion_ACTION_DESMARCA_FAVORITO -> Emisora() == NULL"));
                }
                else { StationManager.getInstance().toggleFavorite(currentStation, getApplicationContext()); }
            }

            // alarmActive is set before play, because playCurrentStation, startPlayer and
            // handleError read it while the alarm station starts.
            if (action.equals("Servicio.Action.Iniciar.Despertador"))
            {
                alarmActive = true;
                Station alarm = AppSettings.getInstance().getAlarmStation(getApplicationContext());
                AlarmScheduler.updateAlarm(getApplicationContext());
                play(alarm);
            }
        }

        return START_STICKY;
    }

    /**
     * Starts a station unless it is already the current one with a live player. Selection flags in
     * StationManager move from the old station to the new one, and the old station's playing flag
     * and favorite field are cleared.
     */
    public void play(Station station)
    {
        if (station == null) { AnalyticsManager.getInstance(getApplicationContext()).recordException(new Exception("Reproductor.Reproducir() -> Emisora() == NULL")); }
        else
        {
            station.selected = true;

            // Across this class, favorite is set together with setStationPlaying: true when
            // playback is ready, and false on each stop or error.
            if (hasStation() && !currentStation.id.equals(station.id))
            {
                StationManager.getInstance().setStationSelected(currentStation, false);
                StationManager.getInstance().setStationSelected(station, true);
                StationManager.getInstance().setStationPlaying(currentStation, false);
                currentStation.favorite = false;
            }
            else { StationManager.getInstance().setStationSelected(station, true); }

            // Example: the same id with a non-null player skips the restart. If an alarm made the
            // request, only the alarm toast is shown and alarm mode ends.
            if (!hasStation() || !currentStation.id.equals(station.id) || player == null)
            {
                setStation(station, false);
                playCurrentStation();
            }
            else if (alarmActive)
            {
                new ToastHelper().showToast(getApplicationContext(), getResources().getString(R.string.toast_DespertadorSonando), Toast.LENGTH_SHORT);
                alarmActive = false;
            }
        }
    }

    /**
     * The state becomes Detenido before updateNotification runs. buildNotification therefore sees
     * an inactive state, shows the play action and leaves the foreground while keeping the
     * notification. The player is released last. Without a station, only the fade timer and the
     * player are handled.
     */
    public final void stopPlayback()
    {
        if (hasStation())
        {
            StationManager.getInstance().setStationPlaying(currentStation, false);
            currentStation.favorite = false;
        }

        if (volumeFadeTimer != null)
        {
            volumeFadeTimer.cancel();
            volumeFadeTimer = null;
        }

        if (hasStation())
        {
            cancelLoadingTimeout();
            playbackState = "Reproductor.Estado.Detenido";
            bufferPercent = 0;
            loadingSecondsLeft = 0;
            sendStateBroadcast();
            updateNotification("Notificacion.Origen.Estado.Detenido");
        }

        releasePlayer();
    }

    /**
     * Stops playback and closes the player, as the notification's close action does.
     */
    public void stop()
    {
        stopPlayback();
        stopForegroundService(Boolean.TRUE, Boolean.TRUE);
    }

    /**
     * Starts when there is no player and stops otherwise, resetting the retry counter either way.
     * Only a caller named ActivityPrincipal also removes the notification; any other class name
     * leaves it in the stopped form. Nothing happens without a station.
     */
    public void togglePlayback(String className)
    {
        if (hasStation())
        {
            retryCount = 0;

            if (player == null) { playCurrentStation(); }
            else
            {
                stopPlayback();
                if (className.equals(ActivityPrincipal.class.getSimpleName())) {
                    stopForegroundService(Boolean.TRUE, Boolean.TRUE);
                }
            }
        }
    }

    /**
     * Builds the status line from playbackState; an unknown state gives the stopped text. Example
     * while loading: retryCount 2, wasPlaying false and showAttempt true give "[
     * <ConnectionAttempt> 3 ] - <txtStatusCONECTANDO>". A bufferPercent of 45 then replaces the
     * whole text with "<txtStatusCARGANDO> 45%". updateNotification passes false, so the
     * notification never shows the attempt counter.
     */
    public String getStatusText(boolean showAttempt)
    {
        String status = getResources().getString(R.string.txtStatusDETENIDO);

        switch (playbackState)
        {
            case "Reproductor.Estado.Error":
                status = errorMessage;
                break;

            case "Reproductor.Estado.Detenido":
            case "Reproductor.Estado.Inicial":
                status = getResources().getString(R.string.txtStatusDETENIDO);
                break;

            case "Reproductor.Estado.Reproduciendo":
                status = getResources().getString(R.string.txtStatusREPRODUCIENDO);
                if (AppSettings.getInstance().isId3Metadata(getApplicationContext()) && !nowPlayingTitle.equals("")) {
                    status = nowPlayingTitle;
                }
                break;

            // The stored duration is shown in whole minutes: 1800000 ms / 60000 rounds to 30,
            // giving "<msjApagadoAutomatico> 30 min.".
            case "Reproductor.Estado.ApagadoAutomatico":
                status = getResources().getString(R.string.msjApagadoAutomatico) + " "
                        + Math.round(((SesionApp) getApplicationContext()).sleepTimerDuration / 60000.0F) + " min.";
                break;

            case "Reproductor.Estado.Cargando":
                status = getResources().getString(R.string.txtStatusCONECTANDO);
                if (!wasPlaying && showAttempt && retryCount != 0) {
                    status = "[ " + getResources().getString(R.string.ConnectionAttempt) + " " + (retryCount + 1) + " ] - " + status;
                }
                if (bufferPercent != 0) {
                    status = getResources().getString(R.string.txtStatusCARGANDO) + " " + bufferPercent + "%";
                }
                break;

            default:
                break;
        }

        return status;
    }

    /**
     * Replaces any running timer and starts the keep-alive first, so the wake lock is refreshed
     * even while nothing plays. fromService true means the deadline was restored from the session
     * and must not be rewritten; otherwise the active flag, duration and end time are stored.
     * Ticks are ignored, and only the finish acts.
     */
    public void startSleepTimer(long milliseconds, boolean fromService)
    {
        stopSleepTimer();
        startKeepAlive();

        if (!fromService)
        {
            ((SesionApp) getApplicationContext()).sleepTimerActive = true;
            ((SesionApp) getApplicationContext()).sleepTimerDuration = milliseconds;
            ((SesionApp) getApplicationContext()).sleepTimerEnd = Calendar.getInstance().getTimeInMillis() + milliseconds;
        }

        sleepTimer = new CountDownTimer(milliseconds, 1000L)
        {
            @Override
            public void onTick(long millisUntilFinished) { }

            // Stops playback much as stopPlayback does, but ends in the automatic-shutdown state
            // and updates the notification only if it is still visible. The player is released
            // after the notification, and the session flag is cleared last.
            @Override
            public void onFinish()
            {
                sleepTimer = null;
                playbackState = "Reproductor.Estado.ApagadoAutomatico";
                bufferPercent = 0;
                loadingSecondsLeft = 0;

                if (hasStation())
                {
                    StationManager.getInstance().setStationPlaying(currentStation, false);
                    currentStation.favorite = false;
                    updateNotification("Notificacion.Origen.Estado.Apagado.Automatico");

                    Bundle bundle = new Bundle();
                    // The duration is logged in minutes before the station title; for example,
                    // 2700000 ms gives "(45 Minutos)".
                    bundle.putString("Emisora", "(" + Math.round(((SesionApp) getApplicationContext()).sleepTimerDuration / 60000.0F) + " Minutos) " + currentStation.title);
                    AnalyticsManager.getInstance(getApplicationContext()).logEvent("Temporizador", bundle);
                }

                cancelLoadingTimeout();
                releasePlayer();
                sendStateBroadcast();

                ((SesionApp) getApplicationContext()).sleepTimerActive = false;
            }

        }.start();

        sendStateBroadcast();
    }

    /**
     * Does nothing unless a timer is running. The keep-alive and wake lock are released only when
     * no player exists, since playback still needs them.
     */
    public void stopSleepTimer()
    {
        if (sleepTimer != null)
        {
            sleepTimer.cancel();
            sleepTimer = null;

            if (player == null && keepAliveTimer != null)
            {
                keepAliveTimer.cancel();
                keepAliveTimer = null;

                cpuWakeLock.release();
            }

            sendStateBroadcast();
        }
    }

    /**
     * Frees the Wi-Fi lock, drops the keep-alive unless the sleep timer is still counting, and
     * releases the player. togglePlayback and play read a null player as stopped, so the field is
     * cleared after release.
     */
    public final void releasePlayer()
    {
        if (wifiLock.isHeld()) { wifiLock.release(); }

        if (sleepTimer == null && keepAliveTimer != null)
        {
            keepAliveTimer.cancel();
            keepAliveTimer = null;
            cpuWakeLock.release();
        }

        if (player != null)
        {
            // Stop the internal playback thread and wait until it has been released
            player.release();

            player = null;
        }
    }

    /**
     * Enters the loading state. It clears the playing flag, replaces the loading countdown with a
     * new one of 32 s that ticks every 500 ms, broadcasts, and asks for a loading notification.
     * The counters are reset both before and after the countdown is created.
     */
    public final void beginLoading()
    {
        if (hasStation() && currentStation.favorite)
        {
            StationManager.getInstance().setStationPlaying(currentStation, false);
            currentStation.favorite = false;
        }

        cancelLoadingTimeout();
        bufferPercent = 0;
        loadingSecondsLeft = 0;

        loadingTimeout = new LoadingCountdown(this, 32000L, 500L).start();
        playbackState = "Reproductor.Estado.Cargando";
        bufferPercent = 0;
        loadingSecondsLeft = 0;

        sendStateBroadcast();
        updateNotification("Notificacion.Origen.Estado.Cargando");
    }

    public final void cancelLoadingTimeout()
    {
        if (loadingTimeout != null)
        {
            loadingTimeout.cancel();
            loadingTimeout = null;
        }
    }

    /**
     * Retries up to four times unless the message is the one playCurrentStation passes when Wi-Fi
     * is required but absent. A stream that keeps failing is therefore tried five times in all:
     * retryCount goes 0, 1, 2, 3, 4, and the fifth error falls through. getStatusText shows these
     * retries as attempts 2 to 5.
     */
    public final void handleError(String message)
    {
        if (!message.equals(getResources().getString(R.string.msjRestriccionWifiActiva)) && retryCount < 4) { retryCount++; playCurrentStation(); }
        else
        {
            // With the alarm on, a failing station is replaced by the bundled alarm sound, which
            // startPlayer loops because alarm mode sets repeat-one.
            if (alarmActive) {
                releasePlayer();
                beginLoading();
                startPlayer("asset:///alarma.mp3");
            }
            else
            {
                retryCount = 0;
                releasePlayer();

                if (hasStation()) {
                    StationManager.getInstance().setStationPlaying(currentStation, false);
                    currentStation.favorite = false;
                }

                // For the msjTmpEsperaAgotado message the countdown is left alone; every other
                // final error cancels it.
                if (!message.equals(getResources().getString(R.string.msjTmpEsperaAgotado))) {
                    cancelLoadingTimeout();
                }

                // Any message other than the Wi-Fi restriction or msjSinConexion is replaced by
                // the text built from msjEmisora and msjNoDisponibleTemp. It is then logged with
                // the station title, which needs a current station.
                if (!message.equals(getResources().getString(R.string.msjRestriccionWifiActiva)) && !message.equals(getResources().getString(R.string.msjSinConexion)))
                {
                    message = getResources().getString(R.string.msjEmisora) + " " + getResources().getString(R.string.msjNoDisponibleTemp);
                    Bundle bundle = new Bundle();
                    bundle.putString("Emisora", currentStation.title);
                    AnalyticsManager.getInstance(getApplicationContext()).logEvent("Mantenimiento", bundle);
                }

                errorMessage = message;
                playbackState = "Reproductor.Estado.Error";
                bufferPercent = 0;
                loadingSecondsLeft = 0;

                sendStateBroadcast();
                updateNotification("Notificacion.Origen.Estado.Error");
            }
        }
    }

    /**
     * stopService true removes the notification together with the foreground state. false keeps it
     * posted after leaving the foreground, using DETACH on API 24 and later. cancelNotification
     * cancels ID_NOTIFICACION.
     */
    public final void stopForegroundService(Boolean stopService, Boolean cancelNotification)
    {
        // notificationVisible is cleared only when both flags are true, as they are for the close
        // action.
        if (stopService && cancelNotification) {
            ((SesionApp) getApplicationContext()).notificationVisible = false;
        }

        if (cancelNotification) {
            notificationManagerCompat.cancel(ID_NOTIFICACION);
        }

        if (stopService) { stopForeground(true); }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { stopForeground(STOP_FOREGROUND_DETACH); }
            else { stopForeground(false); }
        }
    }

    /**
     * With image saving on, the first request reads only Picasso's cache. If that fails,
     * logoTarget sets logoCacheMissed and calls this method again, which then fetches from the
     * network. With saving off, the ordinary cache-then-network request is used. currentStation
     * must be set.
     */
    public final void loadStationLogo()
    {
        if (AppSettings.getInstance().isSaveImages(getApplicationContext()))
        {
            RequestCreator creator;
            creator = ImageLoader.getInstance(getApplicationContext()).getPicasso().load(currentStation.resolveUrl());
            // After a cache miss (logoCacheMissed) the logo is asked from the network.
            if (!logoCacheMissed) { creator.networkPolicy(NetworkPolicy.OFFLINE); }
            creator.into(logoTarget);
        }
        else { ImageLoader.getInstance(getApplicationContext()).getPicasso().load(currentStation.resolveUrl()).into(logoTarget); }
    }

    public final void playCurrentStation()
    {
        boolean wifi = true;
        // With the Wi-Fi-only setting on, playback needs Wi-Fi as the active network. With it
        // off, wifi stays true and no check is made. API 29 and later read the active network's
        // transports, and older releases use the NetworkInfo type.
        if (AppSettings.getInstance().isWifiOnly(getApplicationContext()))
        {
            // Only continue when the active network is Wi-Fi
            Context context = getApplicationContext();
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            wifi = false;

            if (connectivityManager != null)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                    wifi = capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                }
                else {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    wifi = networkInfo != null && networkInfo.isConnectedOrConnecting() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
                }
            }
        }

        // The Wi-Fi requirement is checked first, then general connectivity. Each failure goes to
        // handleError, which retries the connectivity case but not the Wi-Fi one.
        if (!wifi) {
            handleError(getResources().getString(R.string.msjRestriccionWifiActiva));
        }
        else if (RadioXml.isNetworkUnavailable(getApplicationContext())) {
            handleError(getResources().getString(R.string.msjSinConexion));
        }
        else
        {
            // A logo that missed the cache on an earlier attempt is requested again.
            if (logoCacheMissed) { loadStationLogo(); }

            // An alarm starting from idle sets the music stream to 1 with no volume UI.
            // volumeFadePending marks that the fade in onPlayerStateChanged must run once playback is ready.
            if (alarmActive && player == null) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
                volumeFadePending = true;
            }

            // Any old player is released before loading starts, so each attempt, retries included,
            // builds a fresh player in startPlayer.
            releasePlayer();
            beginLoading();

            String unScrambled = StationManager.getInstance().unscramble(currentStation.label);

            if (unScrambled.length() > 3 && (unScrambled.toLowerCase(Locale.US).endsWith("m3u") || unScrambled.toLowerCase(Locale.US).endsWith("pls")))
            {
                // Playlist urls are resolved in the background before playing
                StationManager stationManager = StationManager.getInstance();
                Context context = getApplicationContext();
                // At most one resolver runs: an older one is cancelled before the new task is
                // started on the thread pool with the application context.
                AsyncTask previousTask = stationManager.playlistTask;
                if (previousTask != null) {
                    previousTask.cancel(true);
                    stationManager.playlistTask = null;
                }
                (stationManager.playlistTask = new StationManager.PlaylistResolver(unScrambled))
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Context[]{ context });
            } else { startPlayer(unScrambled); }
        }
    }

    /**
     * Builds a player only when none exists, so a URL delivered to an existing player just
     * replaces the source. The Wi-Fi lock and keep-alive are taken first and held until
     * releasePlayer.
     */
    public final void startPlayer(String url)
    {
        if (!wifiLock.isHeld()) { wifiLock.acquire(); }

        startKeepAlive();

        if (player == null)
        {
            AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(getApplicationContext(), factory);
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getApplicationContext());

            // A buffer setting of n gives (n+1) seconds to buffer before starting and after a
            // rebuffer; setting 2 gives 3000 ms. The buffer itself stays between 15 s and 50 s.
            int sizeMilliseconds = (AppSettings.getInstance().getBufferSize(getApplicationContext()) + 1) * 1000;
            DefaultLoadControl control = new DefaultLoadControl.Builder().setBufferDurationsMs(15000, 50000, sizeMilliseconds, sizeMilliseconds).build();

            player = new ExoPlayer.Builder(getApplicationContext(), renderersFactory).setTrackSelector(trackSelector).setLoadControl(control).build();

            player.addListener(this);

            // Repeat the stream while the alarm is active
            player.setRepeatMode(alarmActive ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);

            // Whether the player handles audio focus follows the user setting; audioFocusReceiver
            // reapplies it on request.
            player.setAudioAttributes(audioAttributes, AppSettings.getInstance().isAudioFocus(getApplicationContext()));
            player.setPlayWhenReady(true);
        }

        // currentRequestHeader holds the station's request header. The HTTP client and
        // data source factory are rebuilt only when that value changes, and a non-empty value adds
        // the cookie interceptor.
        if (!currentRequestHeader.equals(getRequestHeader(currentStation)))
        {
            currentRequestHeader = getRequestHeader(currentStation);

            if (currentRequestHeader.equals(""))
            {
                httpClient = new HttpClientFactory().createClient(null, null);
            }
            else
            {
                CookieInterceptor cookieInterceptor = new CookieInterceptor(this);
                httpClient = new HttpClientFactory().createClient(cookieInterceptor, null);
            }

            dataSourceFactory = createDataSourceFactory();
        }

        MediaSource mediaSource;

        // The bundled alarm file is read through DefaultDataSource, which handles asset URIs.
        // Stream URLs use the HTTP factory with its user agent and optional cookie.
        if (url.equals("asset:///alarma.mp3")) {
            DataSource.Factory assetDataSourceFactory = new DefaultDataSource.Factory(getApplicationContext());
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            Uri uri = Uri.parse(url).buildUpon().build();
            mediaSource = new ProgressiveMediaSource.Factory(assetDataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(uri));
        }
        else
        {
            Uri uri = Uri.parse(url).buildUpon().build();

            // Only a URL ending in .m3u8 is treated as HLS, and it is prepared without waiting for
            // chunks. Anything else, such as .mp3 or a stream with no extension, goes to the
            // progressive source with the default extractors.
            if (uri.toString().toLowerCase(Locale.US).endsWith(".m3u8")) {
HlsMediaSource.Factory hlsFactory = new HlsMediaSource.Factory(dataSourceFactory);
                mediaSource = hlsFactory.setAllowChunklessPreparation(true).createMediaSource(MediaItem.fromUri(uri));
            }
            else {
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(uri));
            }
        }

        // The player may be new, so it is attached to the session connector on every start.
        mediaSessionConnector.setPlayer(player);

        // Replace the previous media source and prepare the player
        player.setMediaSource(mediaSource, false);
        player.prepare();
    }

    /**
     * The int parameter shadows the field, so the field is written as this.playbackState.
     * wasPlaying is reset on every call and set only when buffering interrupts a playing stream.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
    {
        wasPlaying = Boolean.FALSE;

        switch (playbackState)
        {
            case Player.STATE_BUFFERING:

                if (this.playbackState.equals("Reproductor.Estado.Reproduciendo")) { wasPlaying = Boolean.TRUE; }

                // Loading restarts only when the state is not already loading, which keeps
                // repeated buffering reports from restarting the 32-second countdown.
                if (!this.playbackState.equals("Reproductor.Estado.Cargando")) { beginLoading(); }

                break;

            case Player.STATE_READY:

                // A ready player that is not playing, for example with playWhenReady off, is
                // treated as a stop.
                if (player.isPlaying())
                {
                    if (hasStation()) {
                        StationManager.getInstance().setStationPlaying(currentStation, true);
                        currentStation.favorite = true;
                    }

                    if (alarmActive)
                    {
                        alarmActive = false;
                        new ToastHelper().showToast(getApplicationContext(), getResources().getString(R.string.toast_DespertadorSonando), Toast.LENGTH_SHORT);

                        // The volume was set to 1 when the alarm started from idle; the fade task
                        // begins at once and repeats every 1.5 s.
                        if (volumeFadePending)
                        {
                            volumeFadePending = false;
                            fadeVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                            VolumeFadeTask repeatedTask = new VolumeFadeTask(this);
                            volumeFadeTimer = new Timer();
                            volumeFadeTimer.scheduleAtFixedRate(repeatedTask, 0L, 1500L);
                        }

                        Bundle bundle = new Bundle();
                        String date = new SimpleDateFormat("HH:mm", Locale.US).format(Calendar.getInstance().getTime());
                        bundle.putString("Emisora", "(" + date + ") " + currentStation.title);
                        AnalyticsManager.getInstance(getApplicationContext()).logEvent("Despertador", bundle);
                    }

                    retryCount = 0;
                    cancelLoadingTimeout();
                    this.playbackState = "Reproductor.Estado.Reproduciendo";
                    bufferPercent = 0;
                    loadingSecondsLeft = 0;

                    sendStateBroadcast();
                    updateNotification("Notificacion.Origen.Estado.Reproduciendo");
                    // showAttempts is raised each time playback reaches ready and playing.
                    InterstitialManager.getInstance().showAttempts++;
                }
                else { stopPlayback(); }

                break;

            // A stream that ends is started again from the current station through
            // playCurrentStation, with retryCount unchanged.
            case Player.STATE_ENDED:

                playCurrentStation();
                break;

        }
    }

    /**
     * Every player error goes through handleError, which chooses between retrying and showing an
     * error; a null message becomes a fixed fallback text.
     */
    @Override
    public void onPlayerError(PlaybackException error) {
        handleError(error.getMessage() != null ? error.getMessage() : "Error Desconocido");
    }

    /**
     * Turns the first ICY title in the metadata into "Artist - Title" form, or into the
     * txtStatusREPRODUCIENDO placeholder when it cannot. Example: "Artist One - Song Two (Live)"
     * loses the bracketed part and is lowercased and trimmed to "artist one - song two". It splits
     * into two parts that differ, passes the station-name check, and comes out as "Artist One -
     * Song Two".
     */
    @Override
    public void onMetadata(Metadata metadata)
    {
        String entryTitle = getResources().getString(R.string.txtStatusREPRODUCIENDO);
        boolean nextTitle = false;

        if (metadata.length() > 0)
        {
            for (int i = 0; i < metadata.length(); i++)
            {
                Metadata.Entry entry = metadata.get(i);

                if (entry instanceof IcyInfo)
                {
                    String info = ((IcyInfo) entry).title;

                    try
                    {
                        // Round- and square-bracketed groups are removed with their contents, then
                        // any stray brackets, and "~" becomes a dash separator.
                        info = info.replaceAll("\\(.+?\\)", "").replace("(", "").replace(")", "");
                        info = info.replaceAll("\\[.+?]", "").replace("[", "").replace("]", "");
                        info = info.replace("~", "-");

                        boolean hasDash = info.contains("-");
                        if (hasDash)
                        {
                            // Only titles containing a dash are parsed. Spacing around dashes and
                            // commas is normalised so that " - " separates the parts; for example,
                            // "artist- song" becomes "artist - song".
                            info = info.toLowerCase(Locale.US);

                            info = info.replace(".mp3", "");
                            info = info.replace("\"", "");
                            info = info.replace(",", ", ");
                            info = info.replace(" -", " - ");
                            info = info.replace("- ", " - ");
                            info = info.replaceAll(" +", " ");

                            // Runs of dashes shrink to one, and dashes at the ends are trimmed
                            // before the split on " - ".
                            info = info.replaceAll("-+", "-");
                            info = trimDashes(info);

                            String[] infoArray = info.split(" - ");

                            // With fewer than two parts after that split, the else branch splits
                            // on bare dashes instead, so "artist-song" gives ["artist", "song"].
                            if (infoArray.length >= 2)
                            {
                                // With three or more parts, the first part is dropped by shifting
                                // left when it holds more than two dashes, or when it equals,
                                // contains or is contained in the second, ignoring spaces.
                                // Example: "artist - artist - song" gives ["artist", "song",
                                // "song"] and continues as "artist - song".
                                if (infoArray.length >= 3 && (StringUtils.countMatches(infoArray[0], "-") > 2 ||
                                    infoArray[0].toLowerCase(Locale.US).replace(" ", ".").trim().equals(infoArray[1].toLowerCase(Locale.US).replace(" ", ".").trim()) ||
                                    infoArray[0].toLowerCase(Locale.US).replace(" ", "").trim().equals(infoArray[1].toLowerCase(Locale.US).replace(" ", "").trim()) ||
                                    infoArray[0].toLowerCase(Locale.US).replace(" ", ".").trim().contains(infoArray[1].toLowerCase(Locale.US).replace(" ", ".").trim()) ||
                                    infoArray[0].toLowerCase(Locale.US).replace(" ", "").trim().contains(infoArray[1].toLowerCase(Locale.US).replace(" ", "").trim()) ||
                                    infoArray[1].toLowerCase(Locale.US).replace(" ", ".").trim().contains(infoArray[0].toLowerCase(Locale.US).replace(" ", ".").trim()) ||
                                    infoArray[1].toLowerCase(Locale.US).replace(" ", "").trim().contains(infoArray[0].toLowerCase(Locale.US).replace(" ", "").trim()))) {
                                    infoArray[0] = infoArray[1];
                                    infoArray[1] = infoArray[2];
                                }
                            }
                            else { infoArray = info.split("-"); }

                            if (infoArray.length >= 2)
                            {
                                // A trailing "-digit," tail is cut from the second part; after the
                                // comma spacing above, "song-1, xyz" becomes "song".
                                infoArray[1] = infoArray[1].replaceAll("-[0-9],.*$", "");

                                infoArray[0] = trimDashes(infoArray[0]);
                                infoArray[1] = trimDashes(infoArray[1]);

                                // The placeholder is used when the parts are equal ignoring
                                // spaces, when they are the "hi" and "fi..." pair, when the artist
                                // is "desconocido" or "unknown", or when the artist is shorter
                                // than two characters.
                                if (infoArray[0].toLowerCase(Locale.US).replace(" ", ".").equals(infoArray[1].toLowerCase(Locale.US).replace(" ", ".")) ||
                                    infoArray[0].toLowerCase(Locale.US).replace(" ", "").equals(infoArray[1].toLowerCase(Locale.US).replace(" ", "")) ||
                                    (infoArray[0].toLowerCase(Locale.US).equals("hi") && infoArray[1].toLowerCase(Locale.US).startsWith("fi")) ||
                                    infoArray[0].toLowerCase(Locale.US).equals("desconocido") || infoArray[0].toLowerCase(Locale.US).equals("unknown") ||
                                    infoArray[0].length() < 2) {
                                    info = getResources().getString(R.string.txtStatusREPRODUCIENDO);
                                }
                                else { info = trimDashes(infoArray[0] + " - " + infoArray[1]); }
                            }

                            // Titles that only repeat the station name are not shown
                            boolean containsStation = info.toLowerCase(Locale.US).contains(currentStation.title.toLowerCase(Locale.US).trim()) ||
                                    info.toLowerCase(Locale.US).replace(" ", "").contains(currentStation.title.toLowerCase(Locale.US).replace(" ", "").trim()) ||
                                    info.toLowerCase(Locale.US).replace(" ", ".").contains(currentStation.title.toLowerCase(Locale.US).replace(" ", ".").trim());

                            // " Y " and " X " are turned back to lower case after capitalizeFully
                            // runs.
                            entryTitle = WordUtils.capitalizeFully(containsStation ? getResources().getString(R.string.txtStatusREPRODUCIENDO) : info,
                                    new char[]{ '.', ',', ' ', '/', '¿', '¡', '-', '(' })
                                    .replace(" Y ", " y ")
                                    .replace(" X ", " x ");

                            // A title containing the station name in any spacing gives the
                            // placeholder; for example, station "Radio Uno" with "radio uno - en
                            // vivo". capitalizeFully also breaks words at the listed delimiters,
                            // so "rock/pop" becomes "Rock/Pop". Any result without a dash ends as
                            // the placeholder.
                            if (entryTitle.equals("") || !entryTitle.contains("-")) { entryTitle = getResources().getString(R.string.txtStatusREPRODUCIENDO); }
                        }
                        else { entryTitle = getResources().getString(R.string.txtStatusREPRODUCIENDO); }
                    }
                    catch (Exception ex)
                    {
                        // Any exception, for example from a null ICY title, is logged and yields
                        // the placeholder.
                        AnalyticsManager.getInstance(getApplicationContext()).recordException(ex);
                        entryTitle = getResources().getString(R.string.txtStatusREPRODUCIENDO);
                    }

                    // A new real title is stored and ArtworkSearchStarter is posted 300 ms later.
                    // nextTitle then skips the reset below.
                    if (!entryTitle.equals(getResources().getString(R.string.txtStatusREPRODUCIENDO)) && !entryTitle.equals(nowPlayingTitle))
                    {
                        nowPlayingTitle = entryTitle;
                        new Handler().postDelayed(new ArtworkSearchStarter(this), 300L);
                        sendStateBroadcast();
                        nextTitle = true;
                    }

                    // Only the first ICY entry is used; the loop stops there.
                    break;
                }
            }
        }

        // When no new title was stored and the current title differs, the title falls back, the
        // album art is cleared and the notification is rebuilt. Example: "A - B" followed by
        // metadata without a dash sets the placeholder and drops the art. A new real title, by
        // contrast, only broadcasts on its path.
        if (!nextTitle && !nowPlayingTitle.equals(entryTitle)) {
            nowPlayingTitle = entryTitle;
            albumArt = null;
            updateNotification("Notificacion.Origen.On.Metadata");
            sendStateBroadcast();
        }
    }

    /**
     * There is at most one timer. Its task runs at once and then every 180 s, each time taking the
     * CPU wake lock for 180 s, so the lock lapses within three minutes of the timer being
     * cancelled even without a release. While active it also logs a "Reproduciendo" event for the
     * current station.
     */
    public final void startKeepAlive()
    {
        if (keepAliveTimer == null)
        {
            TimerTask timerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    cpuWakeLock.acquire(180000L);

                    if (isActive())
                    {
                        Bundle bundle = new Bundle();
                        bundle.putLong("extend_session", 1L);
                        bundle.putString("Emisora", currentStation.title);
                        AnalyticsManager.getInstance(getApplicationContext()).logEvent("Reproduciendo", bundle);
                    }
                }
            };

            keepAliveTimer = new Timer();
            keepAliveTimer.scheduleAtFixedRate(timerTask, 0L, 180000L);
        }
    }

    /**
     * Status text comes from getStatusText(false), so retry attempts never appear. State-change
     * origins always rebuild, and informational ones rebuild only while active. Automatic shutdown
     * rebuilds only if the notification is still visible, a loaded logo only after the initial
     * state, and loading only when the station or text changed since the last build. Unknown
     * origins, such as an arbitrary string from notificationReceiver, are ignored.
     */
    public final void updateNotification(String origin)
    {
        String state = getStatusText(false);

        switch (origin)
        {
            case "Notificacion.Origen.Estado.Detenido":
            case "Notificacion.Origen.Estado.Reproduciendo":
            case "Notificacion.Origen.Estado.Error":

                buildNotification(state);
                break;

            case "Notificacion.Origen.On.Metadata":
            case "Notificacion.Origen.Marcar.Favorito":
            case "Notificacion.Origen.Buscador.Caratula":
            case "Notificacion.Origen.Configuracion.Metadata":
            case "Notificacion.Origen.Porcentaje.Carga":

                if (isActive()) { buildNotification(state); }
                break;

            case "Notificacion.Origen.Estado.Apagado.Automatico":
                if (((SesionApp) getApplicationContext()).notificationVisible) { buildNotification(state); }
                break;

            case "Notificacion.Origen.Logo.Cargado":
                if (!playbackState.equals("Reproductor.Estado.Inicial")) { buildNotification(state); }
                break;

            case "Notificacion.Origen.Estado.Cargando":
                if (!lastStationId.equals(currentStation.id) || !lastNotificationText.equals(state)) { buildNotification(state); }
                break;

            default:
                break;
        }
    }

    /**
     * An active state gets pause, close and one favorite action; an inactive one gets play and
     * close. The compact view therefore shows positions 0 and 1 in both cases: play or pause, then
     * close.
     */
    public final void buildNotification(String state)
    {
        List<String> actionNames = new ArrayList<>();

        if (isActive())
        {
            actionNames.add("com.google.android.exoplayer.pause");
            actionNames.add("Notificacion.Accion.Cerrar");

            if (currentStation.visible) { actionNames.add("Notificacion.Accion.Desmarca.Favorito"); }
            else { actionNames.add("Notificacion.Accion.Marca.Favorito"); }
        }
        else
        {
            actionNames.add("com.google.android.exoplayer.play");
            actionNames.add("Notificacion.Accion.Cerrar");
        }

        List<NotificationCompat.Action> actions = new ArrayList<>(actionNames.size());
        for (int i = 0; i < actionNames.size(); i++)
        {
            String actionName = actionNames.get(i);
            NotificationCompat.Action action = notificationActions.get(actionName);
            if (action != null) { actions.add(action); }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), notificationChannelId);
        for (int i = 0; i < actions.size(); i++) { builder.addAction(actions.get(i)); }

        MediaStyle style = new MediaStyle();
        style.setMediaSession(mediaSession.getSessionToken());

        // Play/pause and close are shown in the compact view
        int playPauseIndex = actionNames.indexOf("com.google.android.exoplayer.pause");
        if (playPauseIndex == -1) { playPauseIndex = actionNames.indexOf("com.google.android.exoplayer.play"); }
        int closeIndex = actionNames.indexOf("Notificacion.Accion.Cerrar");

        style.setShowActionsInCompactView(playPauseIndex, closeIndex);

        style.setShowCancelButton(false);

        builder.setStyle(style);
        // Ongoing, and so not dismissable, only while active; a stopped notification can be swiped
        // away, which fires the delete intent.
        builder.setOngoing(isActive());
        builder.setColor(0);
        builder.setOnlyAlertOnce(true);
        builder.setColorized(true);

        builder.setSmallIcon(R.drawable.ic_vector_notificacion_icono_notificacion);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setDefaults(0);

        builder.setShowWhen(false);
        builder.setUsesChronometer(false);
        builder.setSubText(null);
        builder.setContentTitle(currentStation.title);
        builder.setContentText(state);

        Bitmap largeIcon = stationLogo;
        // Album art is used only while playing with the ID3 setting on and art present; otherwise
        // the station logo is used, possibly null.
        if (playbackState.equals("Reproductor.Estado.Reproduciendo") && AppSettings.getInstance().isId3Metadata(getApplicationContext()) && albumArt != null) { largeIcon = albumArt; }
        // Below API 27, a large icon over the compat size limits is scaled down keeping its aspect
        // ratio. Example: limits of 200x100 and a 400x400 icon give a factor of min(0.5, 0.25) =
        // 0.25, so 100x100. Math.max(1, ...) keeps a zero-sized bitmap from dividing by zero.
        if (largeIcon != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1)
        {
            Resources resources = getResources();
            int width = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_width);
            int height = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_height);

            if (largeIcon.getWidth() > width || largeIcon.getHeight() > height)
            {
                double scaleFactor = Math.min((double) width / Math.max(1, largeIcon.getWidth()), (double) height / Math.max(1, largeIcon.getHeight()));
                largeIcon = Bitmap.createScaledBitmap(largeIcon, (int) Math.ceil(largeIcon.getWidth() * scaleFactor), (int) Math.ceil(largeIcon.getHeight() * scaleFactor), true);
            }
        }
        builder.setLargeIcon(largeIcon);

        // Tapping the notification opens the splash activity, reusing it if it is already on top.
        Intent intent = new Intent(getApplicationContext(), ActivitySplashScreen.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Swiping a dismissable notification sends the swipe action to the Reproductor_AR service.
        Intent swipeIntent = new Intent("Notificacion.Accion.Swipe", null, getApplicationContext(), Reproductor_AR.class);
        PendingIntent swipePendingIntent = PendingIntent.getService(getApplicationContext(), 0, swipeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setDeleteIntent(swipePendingIntent);

        Notification notification = builder.build();

        // Remembered for the loading check in updateNotification.
        lastStationId = currentStation.id;
        lastNotificationText = state;
        ((SesionApp) getApplicationContext()).notificationVisible = true;

        // Active states run in the foreground, with any startForeground failure logged; inactive
        // ones detach from the foreground but keep the notification. notify then posts the same
        // notification in both cases.
        if (isActive())
        {
            try {
                startForeground(ID_NOTIFICACION, notification);
            }
            catch (Exception ex) {
                AnalyticsManager.getInstance(getApplicationContext()).recordException(ex);
            }
        }
        else { stopForegroundService(Boolean.FALSE, Boolean.FALSE); }

        notificationManagerCompat.notify(ID_NOTIFICACION, notification);
    }

    /**
     * The intent carries only the flavor extra, no state values.
     */
    public final void sendStateBroadcast() {
        this.sendBroadcast(new Intent("Reproductor.Notificar.Cambios").putExtra("App_Flavor", "miRadio_ARG"));
    }

    /**
     * Every action uses request code 0. The distinct action strings keep the pending intents
     * apart, and FLAG_UPDATE_CURRENT refreshes their extras.
     */
    public final PendingIntent createActionPendingIntent(String action)
    {
        Intent intent = new Intent(action, null, getApplicationContext(), Reproductor_AR.class);
        return PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Registered with the plain registerReceiver in onCreate, unlike the receivers below, which go
     * through registerAppReceiver.
     */
    public final BluetoothConectado bluetoothReceiver = new BluetoothConectado();
    public final AuricularesConectados headsetReceiver = new AuricularesConectados();

    /**
     * Each receiver below acts only on intents whose flavor extra matches this app's value. This
     * one starts the player with the URL in String_Extra, a null value becoming the empty string.
     */
    public final BroadcastReceiver urlReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String flavor = null;
            if (intent != null && intent.hasExtra("App_Flavor")) { flavor = intent.getStringExtra("App_Flavor"); }

            if (flavor != null && flavor.equals("miRadio_ARG"))
            {
                if (intent.hasExtra("String_Extra")) {
                    String extra = intent.getStringExtra("String_Extra");
                    if (extra == null) { extra = ""; }
                    startPlayer(extra);
                }
            }
        }
    };

    /**
     * Stops playback as stopPlayback does; the notification stays posted in its stopped form.
     */
    public final BroadcastReceiver stopReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String flavor = null;
            if (intent != null && intent.hasExtra("App_Flavor")) { flavor = intent.getStringExtra("App_Flavor"); }
            if (flavor != null && flavor.equals("miRadio_ARG")) { stopPlayback(); }
        }
    };

    /**
     * Reapplies the current audio-focus setting to a running player. Without a player nothing
     * happens, and the next startPlayer reads the setting anyway.
     */
    public final BroadcastReceiver audioFocusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String flavor = null;

            if (intent != null && intent.hasExtra("App_Flavor"))
            {
                flavor = intent.getStringExtra("App_Flavor");
            }

            if (flavor != null && flavor.equals("miRadio_ARG")) {
                if (player != null && audioAttributes != null) {
                    player.setAudioAttributes(audioAttributes, AppSettings.getInstance().isAudioFocus(Reproductor.this.getApplicationContext()));
                }
            }
        }
    };

    /**
     * String_Extra is the caller's class name, which togglePlayback uses to decide whether
     * stopping also removes the notification.
     */
    public final BroadcastReceiver playPauseReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String flavor = null;
            if (intent != null && intent.hasExtra("App_Flavor")) { flavor = intent.getStringExtra("App_Flavor"); }

            if (flavor != null && flavor.equals("miRadio_ARG"))
            {
                if (intent.hasExtra("String_Extra")) {
                    togglePlayback(intent.getStringExtra("String_Extra"));
                }
            }
        }
    };

    /**
     * String_Extra is an origin string for updateNotification, which ignores unknown origins.
     */
    public final BroadcastReceiver notificationReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String flavor = null;
            if (intent != null && intent.hasExtra("App_Flavor")) { flavor = intent.getStringExtra("App_Flavor"); }

            if (flavor != null && flavor.equals("miRadio_ARG"))
            {
                if (intent.hasExtra("String_Extra"))
                {
                    String extra = intent.getStringExtra("String_Extra");

                    if (extra != null) { updateNotification(extra); }
                }
            }
        }
    };

    /**
     * Sets the current station's visible flag, which picks the favorite action shown by
     * buildNotification. It needs both extras and a matching station id, and it does not rebuild
     * the notification.
     */
    public final BroadcastReceiver markFavoriteReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String flavor = null;
            if (intent != null && intent.hasExtra("App_Flavor")) { flavor = intent.getStringExtra("App_Flavor"); }

            if (flavor != null && flavor.equals("miRadio_ARG"))
            {
                if (intent.hasExtra("Boolean_Extra") && intent.hasExtra("String_Extra") && hasStation() &&
                    currentStation.id.equals(intent.getStringExtra("String_Extra"))) {
                    currentStation.visible = intent.getBooleanExtra("Boolean_Extra", false);
                }
            }
        }
    };

    /**
     * Registration goes through BroadcastHelper, while onDestroy unregisters these receivers with
     * unregisterReceiver.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
    {
        BroadcastHelper.registerAppReceiver(this, receiver, filter);
    }

    // Stream requests carry the user agent, follow redirects across http and https, wait 10 s at
    // most, and send the station's request header as a Cookie when it has one.
    public final DataSource.Factory createDataSourceFactory()
    {
        DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory().setUserAgent(UserAgent.USER_AGENT)
                .setAllowCrossProtocolRedirects(true).setConnectTimeoutMs(10000).setReadTimeoutMs(10000);
        if (!currentRequestHeader.equals("")) { factory.setDefaultRequestProperties(Collections.singletonMap("Cookie", currentRequestHeader)); }
        return factory;
    }

    /**
     * The app has no sign-in, so no user is ever logged in.
     */
    public boolean isUserLogged() {
        return false;
    }

    public boolean hasStation() {
        return currentStation != null;
    }

    /**
     * Returns the header only when it is non-null and longer than one character, so "x" and ""
     * both give "". station must be non-null.
     */
    public final String getRequestHeader(Station station)
    {
        return station.getRequestHeader() != null && !station.getRequestHeader().equals("") && station.getRequestHeader().length() > 1 ? station.getRequestHeader() : "";
    }

    /**
     * Resets everything tied to the previous station: title, art, error, counters and the
     * cache-miss flag, with the bundled default logo as a fallback. fromStorage reads the logo
     * saved by onDestroy, and a file that cannot be decoded leaves the logo null. Otherwise a
     * non-null station starts a logo load.
     */
    public final void setStation(Station station, boolean fromStorage)
    {
        currentStation = station;
        logoCacheMissed = false;

        try {
            stationLogo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_imagen_logo_mb_250x250_negro_opaco);
        }
        catch (Exception ex) {
            stationLogo = null;
        }

        nowPlayingTitle = "";
        albumArt = null;
        errorMessage = "";
        wasPlaying = Boolean.FALSE;
        retryCount = 0;
        bufferPercent = 0;
        loadingSecondsLeft = 0;

        if (fromStorage)
        {
            // Logo saved when the service was last destroyed
            try {
                File file = new File(getFilesDir() + "ultimologo.png");
                if (file.exists()) {
                    FileInputStream in = new FileInputStream(file);
                    stationLogo = BitmapFactory.decodeStream(in);
                    try { in.close(); } catch (IOException ignored) { }
                }
            }
            catch (FileNotFoundException ignored) { }
        }
        else if (station != null) { loadStationLogo(); }
    }

    /**
     * Trims spaces, then strips any number of dashes at either end, re-trimming after each; for
     * example, " - -abc- " becomes "abc". On an exception it logs and returns the input unchanged.
     */
    public final String trimDashes(String info)
    {
        String trimmed = info.trim();

        try
        {
            while (trimmed.startsWith("-")) { trimmed = trimmed.substring(1).trim(); }
            while (trimmed.endsWith("-")) { trimmed = trimmed.substring(0, trimmed.length() - 1).trim(); }
            info = trimmed;
        }
        catch (Exception ex) {
            AnalyticsManager.getInstance(getApplicationContext()).recordException(ex);
        }

        return info;
    }

    /**
     * Loading and playing count as active; stopped, error, initial and automatic shutdown do not.
     */
    public boolean isActive() {
        return playbackState.equals("Reproductor.Estado.Cargando") || playbackState.equals("Reproductor.Estado.Reproduciendo");
    }
}
