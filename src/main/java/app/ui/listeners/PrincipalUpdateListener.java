package app.ui.listeners;

import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityPrincipal;

public final class PrincipalUpdateListener implements d.a.a.g_2.f_2 {

    // Activity
    public final ActivityPrincipal principalActivity;

    // Constructor
    public PrincipalUpdateListener(ActivityPrincipal activity) {
        this.principalActivity = activity;
    }

    @Override
    public final void a(d.a.a.g_2 dialog, d.a.a.b_2 which) {
        // Only sets hideMore. Unlike the rate action, nothing is opened, and both dialog arguments
        // are ignored.
        AppSettings.getInstance().setHideMore(this.principalActivity.getApplicationContext(), true);
    }

}
