package app.player;

import brivorio.miradio.servicio.Reproductor;

/**
 * Only holds the player for the interface it implements. It adds no methods.
 */
public final class PlayerHolder implements d.c.b.b.b1.a.a.f_2 {
    public final Reproductor player;

    public PlayerHolder(Reproductor player) {
        this.player = player;
    }
}
