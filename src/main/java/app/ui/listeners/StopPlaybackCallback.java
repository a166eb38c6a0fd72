package app.ui.listeners;

import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.global.SesionApp;

public final class StopPlaybackCallback implements d.a.a.g_2.f_2 {

    private final ActivityPrincipal activity;

    public StopPlaybackCallback(ActivityPrincipal activity) {
        this.activity = activity;
    }

    /**
     * Acciones de la ventana de dialogo para cerrar el reproductor
     */
    @Override
    public final void a(d.a.a.g_2 dialog, d.a.a.b_2 which) {

        // Without a bound service there is no player to stop. flagB is cleared before stop() is
        // called.
        if (activity.serviceBound) {
            ((SesionApp) activity.getApplicationContext()).flagB = false;
            activity.reproductor.stop();
        }

    }

//End
}
