/*
 * Drives the player's loading wait. On each tick it stores the seconds left and a buffer
 * percentage rounded to tens, and it broadcasts state and refreshes the notification only when
 * that percentage changes. When time runs out, the current station is replayed while the retry
 * count stays at 4 or less; otherwise a timeout is reported and the player is released.
 */
package app.player;

import android.os.CountDownTimer;

import app.settings.AppSettings;
import brivorio.miradio.servicio.Reproductor;
import brivorio.miradioarg.R;

public class LoadingCountdown extends CountDownTimer {
    public final Reproductor player;

    public LoadingCountdown(Reproductor player, long totalMillis, long intervalDuration) {
        super(totalMillis, intervalDuration);
        this.player = player;
    }

    @Override
    public void onTick(long milisUntilFinished) {
        // Rounds to the nearest second: 2499 ms gives 2 and 2500 ms gives 3.
        int segundosRestantes = Math.round((milisUntilFinished / 1000.0f));
        if (player.loadingSecondsLeft != segundosRestantes) {
            player.loadingSecondsLeft = segundosRestantes;
        }
        int percent = 0;
        // The target is the buffer-size setting plus one, in milliseconds. With a setting of 4,
        // the target is 5000 ms, and a buffer of 3200 ms with playback at 700 ms gives 2500 * 100
        // / 5000 = 50.
        int time = (AppSettings.getInstance().getBufferSize(player.getApplicationContext()) + 1) * 1000;
        if (player.player != null && time != 0) {
            if (player.wasPlaying) {
                percent = (int) ((player.player.getBufferedPosition() - player.player.getCurrentPosition()) * 100L / time);
            } else {
                percent = (int) (player.player.getBufferedPosition() * 100L / time);
            }
        }
        // A percentage of 47 becomes 50 and 44 becomes 40. Values outside the range are clamped:
        // 130 gives 100, and a negative value, from playback ahead of the buffer, gives 0.
        int roundedPercent = (int) (Math.round(percent / 10.0) * 10);
        roundedPercent = roundedPercent > 100 ? 100 : roundedPercent;
        roundedPercent = roundedPercent < 0 ? 0 : roundedPercent;
        if (player.bufferPercent != roundedPercent) {
            player.bufferPercent = roundedPercent;
            player.sendStateBroadcast();
            player.updateNotification("Notificacion.Origen.Porcentaje.Carga");
        }
    }

    @Override
    public void onFinish() {
        // This class only ever increases retryCount and never resets it.
        player.retryCount++;
        if (player.retryCount <= 4) {
            player.playCurrentStation();
        } else {
            player.handleError(player.getResources().getString(R.string.msjTmpEsperaAgotado));
            player.releasePlayer();
        }
    }
}
