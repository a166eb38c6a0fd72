/*
 * Handles the main screen's play/stop button. It toggles playback through the bound player, may
 * then show an interstitial ad, and always queues the next ad.
 */
package app.ui.listeners;

import android.view.View;

import app.ads.InterstitialManager;
import brivorio.miradio.activities.ActivityPrincipal;

public final class PlayerToggleListener implements View.OnClickListener {

    // Activity
    public final ActivityPrincipal principalActivity;

    // Constructor
    public PlayerToggleListener(ActivityPrincipal activity) {
        this.principalActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Se reproducia y no hay usuario loggeado
        final boolean mostrarPublicidad = this.principalActivity.serviceBound && this.principalActivity.reproductor.isActive() && !this.principalActivity.reproductor.isUserLogged();
        // Without a bound service the player is not touched, and mostrarPublicidad is already
        // false.
        if (this.principalActivity.serviceBound) {
            // Iniciamos o Detenemos al Servicio
            this.principalActivity.reproductor.togglePlayback(this.principalActivity.getClass().getSimpleName());
        }

        // Publicidad Intersticial
        if (InterstitialManager.getInstance().shouldShow(this.principalActivity.getApplicationContext()) && mostrarPublicidad) InterstitialManager.getInstance().show();

        // Preparamos el siguiente Anuncio Intersticial
        InterstitialManager.getInstance().loadAd();
    }

}
