package app.ui.listeners;

import android.view.View;

import com.google.android.gms.ads.AdListener;

import brivorio.miradio.activities.ActivityPrincipal;

/**
 * Overrides onAdLoaded() to show the activity's ad container; nothing in this class hides it.
 */
public class BannerAdListener extends AdListener {

    public final ActivityPrincipal activity;

    public BannerAdListener(ActivityPrincipal actividad){
        activity=actividad;
    }

    @Override
    public void onAdLoaded() {
        //Anuncio cargado. Mostramos el avisador:
        activity.adContainer.setVisibility(View.VISIBLE);
    }
}
