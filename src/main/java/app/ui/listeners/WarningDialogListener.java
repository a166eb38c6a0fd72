package app.ui.listeners;

import com.afollestad.materialdialogs.MaterialDialog;
import app.radio.RadioXml;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.AnalyticsManager;
import brivorio.miradio.activities.ActivityDespertador;
import brivorio.miradioarg.R;

public final class WarningDialogListener implements View.OnClickListener {

    // Activity
    public final ActivityDespertador despertadorActivity;

    // Constructor
    public WarningDialogListener(ActivityDespertador activity) {
        this.despertadorActivity = activity;
    }

    /**
     * Builds and shows the alarm help dialog, then logs an analytics event.
     */
    @Override
    public final void onClick(View v) {
        // Cargando el Layout
        View contenidoDialogo = View.inflate(this.despertadorActivity, R.layout.activity_despertador_dialogo_warning, null);

        // Habilitando un link al correo electronico de Problemas
        TextView direccionCorreo = contenidoDialogo.findViewById(R.id.direccionCorreoAyuda);
        // Without LinkMovementMethod, the help address link in this TextView would not respond to
        // taps.
        direccionCorreo.setMovementMethod(LinkMovementMethod.getInstance());

        // Colocando el Logo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Obteniendo el objeto
            ImageView logo =  contenidoDialogo.findViewById(R.id.logo_moldesbros);

            // The logo is set only on API 21 and above. Below that, the layout keeps its own
            // image. The white variant is used when this check passes, the black one otherwise.
            if (RadioXml.isNightMode(this.despertadorActivity.getApplicationContext())) {
                // Logo Blanco
                logo.setImageResource(R.drawable.ic_imagen_logo_mb_transparente_blanco);
            }
            else {
                // Logo Negro
                logo.setImageResource(R.drawable.ic_imagen_logo_mb_transparente_negro);
            }
        }

        // Creando un Cuadro de Dialogo sencillo
        MaterialDialog.Builder alertDialogBuilder = new MaterialDialog.Builder(this.despertadorActivity);
        alertDialogBuilder.title(R.string.txtDespertador);
        // Cargando el Contenido
        alertDialogBuilder.customView(contenidoDialogo, true);
        // Botones de salida
        alertDialogBuilder.positiveText(R.string.msjAceptar);

        // Colour is computed from the application context at open time, the same way as in the weekday
        // dialog.
        alertDialogBuilder.backgroundColor(RadioXml.cardBackgroundColor(this.despertadorActivity.getApplicationContext()));

        // Mostrando la información
        this.despertadorActivity.dialog = alertDialogBuilder.build();
        // Each click stores a new dialog in dialog, replacing the previous reference, so
        // the activity can reach the one shown.
        this.despertadorActivity.dialog.show();

        // Analytics
        final Bundle infoUsuario = new Bundle();
        infoUsuario.putString("Accion", "Ver Ayuda Despertador");
        // Logs one Usuario event with Accion set to Ver Ayuda Despertador each time, after the
        // dialog is shown.
        AnalyticsManager.getInstance(this.despertadorActivity.getApplicationContext()).logEvent("Usuario", infoUsuario);
    }

}
