package app.artwork;

import android.graphics.Bitmap;

/**
 * Receptor del arte descargado.
 */
public abstract class ArtworkListener {

    /**
     * Devuelve el arte o el recurso de error.
     *
     * @param title Descripción del medio que se esta reproduciendo.
     * @param image Imagen descargada.
     */
    public abstract void onArtworkReady(String title, Bitmap image);

}
