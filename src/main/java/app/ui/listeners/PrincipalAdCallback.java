package app.ui.listeners;

import android.view.View;

import d.c.b.c.a.c_2;

import brivorio.miradio.activities.ActivityPrincipal;

/**
 * Overrides D() to show the activity's ad container; nothing in this class hides it.
 */
public class PrincipalAdCallback extends c_2 {

    public final ActivityPrincipal activity;

    public PrincipalAdCallback(ActivityPrincipal actividad){
        activity=actividad;
    }

    @Override
    public void D() {
        //Anuncio cargado. Mostramos el avisador:
        activity.adContainer.setVisibility(View.VISIBLE);
    }
}
