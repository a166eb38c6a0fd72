package app.player;

import android.content.Intent;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;

import brivorio.miradio.servicio.Reproductor;

/**
 * The media session's button handler. It handles no button itself, so media buttons reach the
 * session's own callback and the player.
 */
public final class MediaButtonHandler implements MediaSessionConnector.MediaButtonEventHandler {
    public final Reproductor player;

    public MediaButtonHandler(Reproductor player) {
        this.player = player;
    }

    @Override
    public boolean onMediaButtonEvent(Player player, Intent mediaButtonEvent) {
        return false;
    }
}
