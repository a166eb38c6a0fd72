/*
 * Restarts the artwork lookup for the player's current title. Any task still held by the artwork
 * loader is cancelled and dropped. A new task, built from the title, the stored search URL and the
 * loader's listener, takes its place and runs on the shared thread pool.
 */
package app.player;

import android.os.AsyncTask;

import app.artwork.ArtworkLoader;
import app.settings.AppSettings;
import brivorio.miradio.servicio.Reproductor;

/**
 * Cancels the running load of the artwork loader and starts a new one for the current title.
 */
public final class ArtworkSearchStarter implements Runnable {
    public final Reproductor reproductor;

    public ArtworkSearchStarter(Reproductor reproductor) {
        this.reproductor = reproductor;
    }

    @Override
    public final void run() {
        ArtworkLoader artworkLoader = reproductor.artworkLoader;
        String title = reproductor.nowPlayingTitle;
        AsyncTask task = artworkLoader.artworkTask;
        // cancel(true) may interrupt a running lookup, and AsyncTask then skips onPostExecute, so
        // a result for the previous title is not delivered.
        if (task != null) {
            task.cancel(true);
            artworkLoader.artworkTask = null;
        }
        (artworkLoader.artworkTask = new ArtworkLoader.ArtworkTask(title, AppSettings.getInstance().getArtworkSearchUrl(reproductor.getApplicationContext()), artworkLoader.artworkListener))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
