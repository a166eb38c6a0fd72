package app.player;

import h.b0;
import h.d0;
import h.h0.g.f_2;
import h.v;

import java.io.IOException;

import brivorio.miradio.servicio.Reproductor;

/**
 * Adds a Cookie header carrying player.currentStationUrl to every request, then continues the
 * chain with the rebuilt request.
 */
public final class CookieInterceptor implements v {
    public final Reproductor player;

    public CookieInterceptor(Reproductor player) {
        this.player = player;
    }

    @Override
    public final d0 intercept(v.a chain) throws IOException {
        f_2 realChain = (f_2) chain;
        b0 request = realChain.f;
        b0.a requestBuilder = new b0.a(request);
        requestBuilder.c.a("Cookie", player.currentStationUrl);
        return realChain.a(requestBuilder.a());
    }
}
