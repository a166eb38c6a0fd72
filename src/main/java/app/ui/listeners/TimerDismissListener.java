/*
 * Stops the main activity's sleep countdown when its dialog is dismissed, if one is running, and
 * clears the reference.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import brivorio.miradio.activities.ActivityPrincipal;

public final class TimerDismissListener implements DialogInterface.OnDismissListener {

    // Activity
    public final ActivityPrincipal principalActivity;

    // Constructor
    public TimerDismissListener(ActivityPrincipal activity) {
        this.principalActivity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Apagando el Countdown Timer
        if (this.principalActivity.sleepTimer != null) {
            this.principalActivity.sleepTimer.cancel();
            // Nulling the field makes a second dismissal skip the cancel and marks that no timer
            // is set.
            this.principalActivity.sleepTimer = null;
        }
    }

}
