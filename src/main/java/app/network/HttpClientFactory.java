package app.network;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import com.facebook.stetho.okhttp3.StethoInterceptor;


public class HttpClientFactory {

    public OkHttpClient createClient(Interceptor interceptor, Cache cache) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // A null interceptor or cache leaves the builder's own default in place.
        if(interceptor != null) {
            builder.addInterceptor(interceptor);
        }

        if(cache != null) {
            builder.cache(cache);
        }

        // START STETHO REQUIRED CODE
        StethoInterceptor stethoInterceptor = new StethoInterceptor();
        // Added to every client built here, whatever the arguments.
        builder.addNetworkInterceptor(stethoInterceptor);
        // END STETHO REQUIRED CODE

        return builder.build();
    }

}
