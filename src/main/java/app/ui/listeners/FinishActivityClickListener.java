package app.ui.listeners;

import android.app.Activity;
import android.view.View;

import brivorio.miradio.activities.ActivityBuscadorDespertador;
import brivorio.miradioarg.R;

public final class FinishActivityClickListener implements View.OnClickListener {

    public final ActivityBuscadorDespertador activity;

    public FinishActivityClickListener(final ActivityBuscadorDespertador addStationActivity) {
        this.activity = addStationActivity;
    }

    public final void onClick(final View v) {

        Activity instance = activity;
        // The transition override has to follow finish() directly to replace the default closing
        // animation.
        instance.finish();
        instance.overridePendingTransition(R.anim.animacion_transicion_activity_izquierda_a_derecha,
                R.anim.animacion_transicion_activity_derecha_a_izquierda);
    }

}
