/*
 * Cancels the main activity's sleep countdown whenever the sleep dialog is dismissed.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import brivorio.miradio.activities.ActivityPrincipal;

public final class SleepDialogDismissListener implements DialogInterface.OnDismissListener {

    // Activity
    public final ActivityPrincipal principalActivity;

    // Constructor
    public SleepDialogDismissListener(ActivityPrincipal activity) {
        this.principalActivity = activity;
    }

    /**
     * sleepTimer must be set before this dialog is dismissed; it is cancelled but the reference is
     * left in place.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Apagando el Countdown Timer
        this.principalActivity.sleepTimer.cancel();
    }

}
