/*
 * Caches the app's preferences in one shared object. Each value is read from the default
 * SharedPreferences on first use and kept in a field afterwards. A null Boolean or String, or a -1
 * number, marks a value not yet read. Each getter takes a Context only for that first read and
 * supplies its own default. Setters update the cached field and the stored preference together, so
 * later getters return the new value without reading again.
 */
package app.settings;

import androidx.preference.PreferenceManager;
import android.content.Context;

import app.model.Station;
import com.google.gson.Gson;

public class AppSettings {
    /**
     * Created lazily by getInstance and shared by all callers.
     */
    public static AppSettings instance;

    public Boolean updateOnStart = null;
    public Boolean saveImages = null;
    public Boolean gridMode = null;
    public Boolean audioFocus = null;
    public Boolean headphones = null;
    public Boolean id3Metadata = null;
    public Boolean wifiOnly = null;
    public Boolean startTab = null;
    /**
     * These three use -1 for "not yet read", so a stored -1 is read again on each call.
     */
    public int bufferSize = -1;
    public int themeIndex = -1;
    public int backgroundIndex = -1;
    public Boolean alarmActive = null;
    public Boolean hideMore = null;
    public Boolean installV6 = null;
    public Boolean pendingFavorite = null;
    public String alarmDays = null;
    public Station alarmStation = null;
    public Station currentStation = null;
    public long alarmMillis = -1;
    public long lastUpdateTime = -1;
    /**
     * InterstitialManager sets this field directly and stores it under the key
     * "UltimoInterstitial".
     */
    public long lastInterstitialTime = -1;

    public long executionCount = -1;
    public String artworkSearchUrl = null;

    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public boolean isUpdateOnStart(Context context) {
        if (updateOnStart == null) {
            // Defaults to true when the key was never written.
            updateOnStart = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ActInicio", true);
        }
        return updateOnStart;
    }

    public int getBackgroundIndex(Context context) {
        if (backgroundIndex == -1) {
            // Defaults to 1 when the key is absent.
            backgroundIndex = PreferenceManager.getDefaultSharedPreferences(context).getInt("AparienciaIndexFondo", 1);
        }
        return backgroundIndex;
    }

    public int getThemeIndex(Context context) {
        if (themeIndex == -1) {
            // Defaults to 5 when the key is absent; setThemeIndex writes the same key.
            themeIndex = PreferenceManager.getDefaultSharedPreferences(context).getInt("AparienciaIndexTema", 5);
        }
        return themeIndex;
    }

    public boolean isAlarmActive(Context context) {
        if (alarmActive == null) {
            alarmActive = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_alarmaActiva", false);
        }
        return alarmActive;
    }

    public String getAlarmDays(Context context) {
        if (alarmDays == null) {
            // The default is seven zeros, so no day is marked.
            alarmDays = PreferenceManager.getDefaultSharedPreferences(context).getString("despertador_diasEspecificos", "0,0,0,0,0,0,0");
        }
        return alarmDays;
    }

    public Station getCurrentStation(Context context) {
        if (currentStation == null) {
            // Stored as JSON. With no stored value Gson returns null, so the field stays null and
            // the next call reads preferences again.
            currentStation = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(context).getString("EmisoraActual", null), Station.class);
        }
        return currentStation;
    }

    public Station getAlarmStation(Context context) {
        if (alarmStation == null) {
            alarmStation = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(context).getString("pref_emisoraAlarma", null), Station.class);
        }
        return alarmStation;
    }

    public boolean isSaveImages(Context context) {
        if (saveImages == null) {
            saveImages = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("GuardarImagenes", true);
        }
        return saveImages;
    }

    public boolean isStartTab(Context context) {
        if (startTab == null) {
            startTab = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("PestanaInicio", false);
        }
        return startTab;
    }

    public boolean isGridMode(Context context) {
        if (gridMode == null) {
            gridMode = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("InterfazModoGrid", false);
        }
        return gridMode;
    }

    public boolean isId3Metadata(Context context) {
        if (id3Metadata == null) {
            id3Metadata = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ID3Metadata", true);
        }
        return id3Metadata;
    }

    public long getAlarmMillis(Context context) {
        if (alarmMillis == -1) {
            // Defaults to 0 when no alarm time was stored. Because the marker is -1, a stored 0 is
            // cached like any other value.
            alarmMillis = PreferenceManager.getDefaultSharedPreferences(context).getLong("pref_milisCuandoSonara", 0);
        }
        return alarmMillis;
    }

    public boolean isHeadphones(Context context) {
        if (headphones == null) {
            headphones = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Auriculares", true);
        }
        return headphones;
    }

    public int getBufferSize(Context context) {
        if (bufferSize == -1) {
            // Defaults to 2 when the key is absent.
            bufferSize = PreferenceManager.getDefaultSharedPreferences(context).getInt("TamanoBuffer", 2);
        }
        return bufferSize;
    }

    public boolean isAudioFocus(Context context) {
        if (audioFocus == null) {
            audioFocus = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("UsarAudioFocus", true);
        }
        return audioFocus;
    }

    public boolean isWifiOnly(Context context) {
        if (wifiOnly == null) {
            wifiOnly = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("DatosMoviles", false);
        }
        return wifiOnly;
    }

    /**
     * Address of the service asked for the cover art of the song playing.
     */
    public String getArtworkSearchUrl(Context context) {
        // Once cached, a value written to this key by other code is not seen by this object.
        if (artworkSearchUrl == null) {
            artworkSearchUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("UrlBuscadorCaratulas", "https://itunes.apple.com/search");
        }
        return artworkSearchUrl;
    }

    public void setThemeIndex(Context context, int themeIndex) {
        this.themeIndex = themeIndex;
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the call does not block.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("AparienciaIndexTema", themeIndex).apply();
    }

    public void setAlarmActive(Context context, boolean alarmActive) {
        this.alarmActive = alarmActive;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_alarmaActiva", alarmActive).apply();
    }

    public void setCurrentStation(Context context, Station currentStation) {
        // A null station is ignored; neither the field nor the stored value changes.
        if (currentStation != null) {
            // Clears these flags on the caller's own object before it is cached and stored, so a
            // station read back has both set to false.
            currentStation.favorite = false;
            currentStation.selected = false;
            this.currentStation = currentStation;
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("EmisoraActual", new Gson().toJson(currentStation)).apply();
        }
    }

    /**
     * Seven comma-separated flags, Monday first; "1" marks a day the alarm rings.
     */
    public void setAlarmDays(Context context, String alarmDays) {
        // No format check is made; the string is cached and stored as given.
        this.alarmDays = alarmDays;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("despertador_diasEspecificos", alarmDays).apply();
    }

    public void setHideMore(Context context, boolean hideMore) {
        this.hideMore = hideMore;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("NoMostrarMas", hideMore).apply();
    }

    public void setPendingFavorite(Context context, boolean pendingFavorite) {
        this.pendingFavorite = pendingFavorite;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("PendienteFavorito", pendingFavorite).apply();
    }
}
