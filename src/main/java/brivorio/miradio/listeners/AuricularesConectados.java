package brivorio.miradio.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.settings.AppSettings;

@SuppressWarnings("WeakerAccess")
public class AuricularesConectados extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The plug state the system keeps is handed over on registration; only a change of it is
        // an unplug.
        if (isInitialStickyBroadcast()) {
            return;
        }
        // A missing "state" extra yields -1 and is ignored. Only 0 (unplugged) acts.
        int state = intent.getIntExtra("state", -1);

        final Context ctx = context.getApplicationContext();

        switch(state) {
            case (0):   // auriculares desconectados
            {
                boolean stop = AppSettings.getInstance().isHeadphones(ctx);

                if(stop) {
                    // The flavor extra is added so receivers that filter on "miRadio_ARG" accept
                    // this stop notice.
                    Intent stopIntent = new Intent("Servicio.Notificar.Estado.Detenido");
                    stopIntent.putExtra("App_Flavor", "miRadio_ARG");
                    ctx.sendBroadcast(stopIntent);
                }
            }
            break;
        }
    }

}
