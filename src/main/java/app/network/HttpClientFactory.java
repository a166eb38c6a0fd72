package app.network;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import h.c_2;
import h.v;
import h.y;

public class HttpClientFactory {

    public y createClient(v proxy, c_2 cookieJar) {
        y.b_2 builder = new y.b_2();

        // A null proxy or cookie jar leaves the builder's own default in place.
        if(proxy != null) {
            builder.a(proxy);
        }

        if(cookieJar != null) {
            builder.j = cookieJar;
            builder.k = null;
        }

        // START STETHO REQUIRED CODE
        StethoInterceptor stethoInterceptor = new StethoInterceptor();
        // Added to every client built here, whatever the arguments.
        builder.f.add(stethoInterceptor);
        // END STETHO REQUIRED CODE

        return new y(builder);
    }

}
