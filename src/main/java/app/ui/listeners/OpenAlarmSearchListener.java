/*
 * Opens the alarm station search screen from the alarm activity on a click. It then replaces the
 * default window animation with the app's own enter and exit animations.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import brivorio.miradio.activities.ActivityBuscadorDespertador;
import brivorio.miradio.activities.ActivityDespertador;
import brivorio.miradioarg.R;

public final class OpenAlarmSearchListener implements View.OnClickListener {

    // Activity
    public final ActivityDespertador despertadorActivity;

    // Constructor
    public OpenAlarmSearchListener(ActivityDespertador activity) {
        this.despertadorActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Abrimos la Actividad de Busqueda
        Intent intent = new Intent(this.despertadorActivity.getApplicationContext(), ActivityBuscadorDespertador.class);
        // overridePendingTransition must follow startActivity, since it applies to the transition
        // just requested.
        this.despertadorActivity.startActivity(intent);
        // Animacion
        this.despertadorActivity.overridePendingTransition(R.anim.animacion_entrada_activity, R.anim.animacion_salida_activity);
    }

}
