/*
 * Opens the station search screen from the main activity on a click, swapping the default screen
 * transition for the app's own enter and exit animations.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import brivorio.miradio.activities.ActivityBuscador;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradioarg.R;

public final class OpenSearchListener implements View.OnClickListener {

    // Activity
    public final ActivityPrincipal principalActivity;

    // Constructor
    public OpenSearchListener(ActivityPrincipal activity) {
        this.principalActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Abrimos la Actividad de Busqueda
        Intent intent = new Intent(this.principalActivity.getApplicationContext(), ActivityBuscador.class);
        // The transition override has to come right after startActivity; called before it, there
        // is no pending transition to change.
        this.principalActivity.startActivity(intent);
        // Animacion
        this.principalActivity.overridePendingTransition(R.anim.animacion_entrada_activity, R.anim.animacion_salida_activity);
    }

}
