package app.ui.listeners;

import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.global.SesionApp;

public final class PrincipalSessionListener implements d.a.a.g_2.f_2  {

    // Activity
    public final ActivityPrincipal principalActivity;

    // Constructor
    public PrincipalSessionListener(ActivityPrincipal activity) {
        this.principalActivity = activity;
    }

    /**
     * Every action of this dialog sets appStarted. The application context must be a SesionApp, or
     * the cast throws.
     */
    @Override
    public final void a(d.a.a.g_2 alertDialog, d.a.a.b_2 dialogAction) {
        ((SesionApp) this.principalActivity.getApplicationContext()).appStarted = true;
    }
}
