/*
 * Finishes the given activity on click and swaps its default exit transition for two custom slide
 * animations; overridePendingTransition is called right after finish so it applies to that exit.
 */
package app.ui.listeners;

import android.view.View;

import brivorio.miradio.activities.ActivityBuscadorDespertador;
import brivorio.miradioarg.R;

public final class FinishActivityClickListener implements View.OnClickListener {

    public final ActivityBuscadorDespertador activity;

    public FinishActivityClickListener(final ActivityBuscadorDespertador activity) {
        this.activity = activity;
    }

    public final void onClick(final View v) {
        activity.finish();
        activity.overridePendingTransition(R.anim.animacion_transicion_activity_izquierda_a_derecha,
                R.anim.animacion_transicion_activity_derecha_a_izquierda);
    }

}
