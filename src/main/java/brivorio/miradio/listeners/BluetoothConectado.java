/*
 * When a Bluetooth headset reports disconnected and the headphones setting is on, sends a
 * Servicio.Notificar.Estado.Detenido broadcast tagged miRadio_ARG; other states are ignored.
 */
package brivorio.miradio.listeners;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.settings.AppSettings;

@SuppressWarnings("WeakerAccess")
public class BluetoothConectado extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without EXTRA_STATE defaults to disconnected and therefore also triggers the
        // stop.
        int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);

        final Context ctx = context.getApplicationContext();

        switch(state) {
            case BluetoothHeadset.STATE_DISCONNECTED: // desconectado
            {
                boolean stop = AppSettings.getInstance().isHeadphones(ctx);

                if(stop) {
                    Intent stopIntent = new Intent("Servicio.Notificar.Estado.Detenido");
                    stopIntent.putExtra("App_Flavor", "miRadio_ARG");
                    ctx.sendBroadcast(stopIntent);
                }
            }
            break;
        }
    }

}
