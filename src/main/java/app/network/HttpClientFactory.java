package app.network;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import com.facebook.stetho.okhttp3.StethoInterceptor;


public class HttpClientFactory {

    public OkHttpClient createClient(Interceptor proxy, Cache cookieJar) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // A null proxy or cookie jar leaves the builder's own default in place.
        if(proxy != null) {
            builder.addInterceptor(proxy);
        }

        if(cookieJar != null) {
            builder.cache(cookieJar);
        }

        // START STETHO REQUIRED CODE
        StethoInterceptor stethoInterceptor = new StethoInterceptor();
        // Added to every client built here, whatever the arguments.
        builder.addNetworkInterceptor(stethoInterceptor);
        // END STETHO REQUIRED CODE

        return builder.build();
    }

}
