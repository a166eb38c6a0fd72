package app.ui.listeners;

import com.afollestad.materialdialogs.MaterialDialog;
import android.view.View;

import app.radio.RadioXml;
import app.settings.AppSettings;
import brivorio.miradio.activities.ActivityConfiguracion;
import brivorio.miradioarg.R;

public final class BufferSizeClickListener implements View.OnClickListener {

    private final ActivityConfiguracion activity;

    public BufferSizeClickListener(ActivityConfiguracion activity) {
        this.activity = activity;
    }

    /**
     * Ventana de dialogo para mostrar el cuadro de eleccion del tamaño del buffer de la interfaz general
     */
    @Override
    public final void onClick(View view) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(
                view.getContext());
        builder.title(activity.getResources().getString(R.string.txtBufferSize));
        builder.items(activity.getResources().getStringArray(R.array.tamanosBuffer));
        // The stored buffer size is preselected, and BufferSizeSelectedCallback reads this same
        // field back as the chosen value.
        // The single-choice callback must be set, because BufferSizeSelectedCallback stores -1
        // instead of the selection without it.
        int selected = AppSettings.getInstance().getBufferSize(activity
                .getApplicationContext());
        builder.itemsCallbackSingleChoice(selected, DefaultDialogCallback.INSTANCE);
        builder.positiveText(activity.getResources().getString(R.string.msjAceptar));
        builder.negativeText(activity.getResources().getString(R.string.msjCancelar));
        builder.backgroundColor(RadioXml.cardBackgroundColor(activity.getApplicationContext()));
        // The callback reads its result from this builder, so it must be set before show() is called.
        builder.onPositive(new BufferSizeSelectedCallback(activity));
        builder.show();

    }

}
