/*
 * Closes the search screen when its back control is clicked and plays a custom transition.
 */
package app.ui.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityBuscador;
import brivorio.miradioarg.R;

public final class BuscadorBackClickListener implements View.OnClickListener {

    public final ActivityBuscador activity;

    public BuscadorBackClickListener(ActivityBuscador activityBuscador){
        activity=activityBuscador;
    }

    @Override
    public final void onClick(View view) {

        activity.finish();
        // This call comes right after finish() so the two given animations replace the default
        // closing transition.
        activity.overridePendingTransition(R.anim.animacion_transicion_activity_izquierda_a_derecha, R.anim.animacion_transicion_activity_derecha_a_izquierda);

    }
}
