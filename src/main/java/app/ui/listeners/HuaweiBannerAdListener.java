/*
 * Makes the main screen's ad container visible once the Huawei banner reports a loaded ad; nothing
 * here hides it again.
 */
package app.ui.listeners;

import android.view.View;

import com.huawei.hms.ads.AdListener;

import brivorio.miradio.activities.ActivityPrincipal;

public class HuaweiBannerAdListener extends AdListener {

    public final ActivityPrincipal activity;

    public HuaweiBannerAdListener(ActivityPrincipal actividad){
        activity=actividad;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        //Anuncio cargado. Mostramos el avisador:
        activity.adContainer.setVisibility(View.VISIBLE);

    }
}
