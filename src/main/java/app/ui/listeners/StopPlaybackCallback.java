package app.ui.listeners;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.global.SesionApp;

public final class StopPlaybackCallback implements MaterialDialog.SingleButtonCallback {

    private final ActivityPrincipal activity;

    public StopPlaybackCallback(ActivityPrincipal activity) {
        this.activity = activity;
    }

    /**
     * Acciones de la ventana de dialogo para cerrar el reproductor
     */
    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {

        // Without a bound service there is no player to stop. notificationVisible is cleared before stop() is
        // called.
        if (activity.serviceBound) {
            ((SesionApp) activity.getApplicationContext()).notificationVisible = false;
            activity.reproductor.stop();
        }

    }

}
