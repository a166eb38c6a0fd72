package app.artwork;

import android.graphics.Bitmap;

/**
 * Receptor del arte descargado.
 */
public class ArtworkListener {

    /**
     * Devuelve el arte o el recurso de error.
     *
     * @param s     Descripción del medio que se esta reproduciendo.
     * @param image Imagen descargada.
     */
    public void onArtworkReady(String s, Bitmap image) {
        // Throws NullPointerException; every listener handed to a task must override this.
        throw null;
    }

}
