/*
 * Application subclass holding process-wide public state: theme id, start, notification and sleep
 * timer flags, and a lazily chosen start page. Stetho is set up in onCreate.
 */
package brivorio.miradio.global;

import androidx.multidex.MultiDexApplication;

import com.facebook.stetho.Stetho;

import app.settings.AppSettings;

public class SesionApp extends MultiDexApplication {

    public int appliedThemeId = 0;
    public boolean appStarted = false;
    public boolean notificationVisible = false;
    public boolean sleepTimerActive = false;
    public long sleepTimerEnd = 0;
    public long sleepTimerDuration = 0;

    /**
     * -1 means not chosen yet. The first getStartPage call stores 2 if the favourites start tab is
     * set, else 0, and keeps that value.
     */
    public int startPage = - 1;

    public int getStartPage() {
        if(startPage == -1) {
            if(AppSettings.getInstance().isStartTab(getApplicationContext())) { // inicia en favoritos
                startPage = 2;
            } else { // caso contrario inicia en orden
                startPage = 0;
            }
        }

        return startPage;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Stetho.initializeWithDefaults(getApplicationContext());
    }

}
