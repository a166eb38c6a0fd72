/*
 * On click, opens a mail app with a fixed recipient and a subject and body taken from string
 * resources, logging an analytics event first. ACTION_SENDTO with a bare mailto: URI lets only
 * mail handlers match the intent. When none exists, the ActivityNotFoundException is caught and a
 * short toast is shown instead. The steps match SendEmailRequestListener and drawer option 7,
 * differing only in the activity type held.
 */
package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.analytics.AnalyticsManager;
import app.toast.ToastHelper;
import brivorio.miradio.activities.ActivityBuscadorDespertador;
import brivorio.miradioarg.R;

public final class SendAlarmEmailRequestListener implements View.OnClickListener {

    public final ActivityBuscadorDespertador activity;

    public SendAlarmEmailRequestListener(final ActivityBuscadorDespertador activity) {
        this.activity = activity;
    }

    public final void onClick(final View v) {
        final Intent sendEmailIntent = new Intent(Intent.ACTION_SENDTO);
        sendEmailIntent.setData(Uri.parse("mailto:"));
        sendEmailIntent.putExtra(Intent.EXTRA_EMAIL,
                new String[]{"support@mail.example"});

        sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT,
                activity.getApplicationContext().getResources()
                        .getString(R.string.SubjectSolicitarEmisora_ARG));

        sendEmailIntent.putExtra(Intent.EXTRA_TEXT,
                activity.getResources().getString(R.string.txtCuerpoEmail));

        // Logged before startActivity, so the event is recorded even when no mail app is found.
        final Bundle bundle3 = new Bundle();
        bundle3.putString("Accion", "Solicitar Emisora");
        AnalyticsManager.getInstance(activity.getApplicationContext())
                .logEvent("Usuario", bundle3);

        try {
            activity.startActivity(sendEmailIntent);
        } catch (android.content.ActivityNotFoundException anfe) {
            new ToastHelper().showToast(activity.getApplicationContext(),
                    activity.getResources().getString(R.string.noHayClientesCorreo),
                    Toast.LENGTH_SHORT);
        }
    }
}
