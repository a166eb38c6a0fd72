package app.player;


import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import java.io.IOException;

import brivorio.miradio.servicio.Reproductor;

/**
 * Adds a Cookie header carrying player.currentRequestHeader to every request, then continues the
 * chain with the rebuilt request.
 */
public final class CookieInterceptor implements Interceptor {
    public final Reproductor player;

    public CookieInterceptor(Reproductor player) {
        this.player = player;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        requestBuilder.addHeader("Cookie", player.currentRequestHeader);
        return chain.proceed(requestBuilder.build());
    }
}
