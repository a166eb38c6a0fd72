/*
 * On click, builds a mail intent with a fixed recipient plus a subject and body from string
 * resources, logs an analytics event, then starts it. ACTION_SENDTO with a bare mailto: URI
 * restricts matching to mail apps, and a missing one leads to a short toast rather than an
 * uncaught ActivityNotFoundException. It follows the same flow as SendAlarmEmailRequestListener,
 * but for an ActivityBuscador.
 */
package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.analytics.AnalyticsManager;
import app.toast.ToastHelper;
import brivorio.miradio.activities.ActivityBuscador;
import brivorio.miradioarg.R;

public final class SendEmailRequestListener implements View.OnClickListener {

    public final ActivityBuscador activity;

    public SendEmailRequestListener(final ActivityBuscador activity) {
        this.activity = activity;
    }

    public final void onClick(final View view) {
        final Intent sendEmailIntent = new Intent(Intent.ACTION_SENDTO);
        sendEmailIntent.setData(Uri.parse("mailto:"));
        sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getApplicationContext().getResources().getString(R.string.SubjectSolicitarEmisora_ARG));
        sendEmailIntent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.txtCuerpoEmail));
        // Logged ahead of the launch, so it counts attempts whether or not a mail app opens.
        final Bundle bundle = new Bundle();
        bundle.putString("Accion", "Solicitar Emisora");
        AnalyticsManager.getInstance(activity.getApplicationContext()).logEvent("Usuario", bundle);
        try {
            activity.startActivity(sendEmailIntent);
        } catch (android.content.ActivityNotFoundException anfe) {
            new ToastHelper().showToast(activity.getApplicationContext(),
                    activity.getResources().getString(R.string.noHayClientesCorreo),
                    Toast.LENGTH_SHORT);
        }
    }
    
}
