package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;

import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradioarg.R;

/**
 * Dialog action for rating the app. Both callback arguments are ignored, so any action routed here
 * opens the store page.
 */
public final class RateAppListener implements d.a.a.g_2.f_2 {

    // Activity
    public final ActivityPrincipal principalActivity;

    // Constructor
    public RateAppListener(ActivityPrincipal activity) {
        this.principalActivity = activity;
    }

    @Override
    public final void a(d.a.a.g_2 dialog, d.a.a.b_2 which) {
        // hideMore is set before startActivity, so it is saved even if the store link fails to
        // open.
        AppSettings.getInstance().setHideMore(this.principalActivity.getApplicationContext(), true);

        // Si el Usuario puntua la App
        this.principalActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((this.principalActivity.getApplicationContext().getResources().getString(R.string.urlMarket_ARG)))));
    }

}
