/*
 * Dialog button callback that turns on the hide-more setting through the shared AppSettings,
 * passing the application context. Unlike the later-button callback, this choice goes into
 * settings rather than into a session flag.
 */
package app.ui.listeners;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityPrincipal;

public final class RateNeverListener implements MaterialDialog.SingleButtonCallback {

    // Activity
    public final ActivityPrincipal principalActivity;

    // Constructor
    public RateNeverListener(ActivityPrincipal activity) {
        this.principalActivity = activity;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        AppSettings.getInstance().setHideMore(this.principalActivity.getApplicationContext(), true);
    }

}
