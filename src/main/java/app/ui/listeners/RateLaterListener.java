/*
 * Dialog button callback that sets the session's appStarted flag on the application object.
 * Because the flag lives there and not on the activity, it lasts beyond this screen but is not
 * saved to settings here.
 */
package app.ui.listeners;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.global.SesionApp;

public final class RateLaterListener implements MaterialDialog.SingleButtonCallback  {

    // Activity
    public final ActivityPrincipal principalActivity;

    // Constructor
    public RateLaterListener(ActivityPrincipal activity) {
        this.principalActivity = activity;
    }

    @Override
    public final void onClick(MaterialDialog alertDialog, DialogAction dialogAction) {
        ((SesionApp) this.principalActivity.getApplicationContext()).appStarted = true;
    }
}
