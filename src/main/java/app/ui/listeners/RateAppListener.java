package app.ui.listeners;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import android.content.Intent;
import android.net.Uri;

import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradioarg.R;

/**
 * Dialog button callback for the rating prompt. It stores hideMore as true, then starts a view
 * intent for the market address held in the string resources, so the store page opens.
 */
public final class RateAppListener implements MaterialDialog.SingleButtonCallback {

    // Activity
    public final ActivityPrincipal principalActivity;

    // Constructor
    public RateAppListener(ActivityPrincipal activity) {
        this.principalActivity = activity;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        // Stored before the store is opened, so the flag is set even if starting that activity
        // fails.
        AppSettings.getInstance().setHideMore(this.principalActivity.getApplicationContext(), true);

        // Si el Usuario puntua la App
        this.principalActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((this.principalActivity.getApplicationContext().getResources().getString(R.string.urlMarket_ARG)))));
    }

}
