/*
 * Raises the music stream volume one step per timer run and tracks the level it set in the
 * player's fadeVolume. The fade ends when the task cancels the player's volumeFadeTimer and clears
 * that field.
 */
package app.player;

import android.media.AudioManager;

import java.util.Timer;
import java.util.TimerTask;

import brivorio.miradio.servicio.Reproductor;

public class VolumeFadeTask extends TimerTask {
    public final Reproductor player;

    public VolumeFadeTask(Reproductor player) {
        super();
        this.player = player;
    }

    @Override
    public void run() {
        // Any outside volume change, or reaching the maximum, stops the fade. Example:
        // fadeVolume 5, stream at 5, max 15 sets 6.
        if (player.fadeVolume == player.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) &&
                player.fadeVolume < player.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
            player.fadeVolume++;
            // Flag 0 changes the level without showing the system volume UI.
            player.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, player.fadeVolume, 0);
        } else {
            Timer volumeFadeTimer = player.volumeFadeTimer;
            if (volumeFadeTimer != null) {
                // Cancelling from inside a run lets this run finish and stops later runs.
                volumeFadeTimer.cancel();
                player.volumeFadeTimer = null;
            }
        }
    }
}
