/*
 * Loads images into ImageViews with Picasso, rounding their corners, and chooses per call between
 * two Picasso instances that share one in-memory LruCache. When the save-images setting is on,
 * CachedPicasso fetches through an OkHttp client with a disk cache in the app's files directory,
 * via OkHttpDownloader, and load first asks for the cached copy only, falling back to the network
 * on error. When it is off, DefaultPicasso is used and the download is kept out of the disk cache.
 * One shared ImageLoader is built from the first Context passed to getInstance.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.widget.ImageView;

import app.network.HttpClientFactory;
import app.radio.RadioXml;
import app.settings.AppSettings;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;


import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import brivorio.miradioarg.R;

/**
 * Clase para la descarga de imágenes.
 */
public class ImageLoader {
    /**
     * Created by the first getInstance call and returned by every later one; Context arguments of
     * later calls are ignored.
     */
    public static ImageLoader instance = null;
    /**
     * One memory cache handed to both Picasso instances, so a bitmap decoded through either can be
     * found by the other under the same request key.
     */
    public final LruCache memoryCache;
    public final CachedPicasso cachedPicasso;
    public final DefaultPicasso defaultPicasso;
    public final Context context;

    public ImageLoader(Context context) {
        // Must be assigned before the two helpers below, since their constructors read
        // ImageLoader.this.memoryCache.
        memoryCache = new LruCache(context);              // default caché
        cachedPicasso = new CachedPicasso(context);    // app's caché
        defaultPicasso = new DefaultPicasso(context);   // default caché
        this.context = context;
    }

    public static ImageLoader getInstance(Context context) {                                     // singleton

        if (instance == null) {
            instance = new ImageLoader(context);
        }

        return instance;
    }

    /**
     * Carga una imagen en un objeto ImageView.
     *
     * @param path        Ruta de la imagen mediante URL.
     * @param imageView   ImageView donde cargar la foto.
     * @param radiusInPx  Radio de las esquinas en pixeles.
     */
    public void load(String path, ImageView imageView, int radiusInPx) {

        // Read on each call, so a change of the setting takes effect on the next load without
        // rebuilding either Picasso.
        final boolean isCachedImages = AppSettings.getInstance().isSaveImages(context);

        if (isCachedImages) {                                                                   // create from app cache
            final RequestCreator requestCreator = cachedPicasso.picasso.load(path);
            // OFFLINE makes OkHttpDownloader send FORCE_CACHE, so an image missing from the disk
            // cache fails instead of reaching the network and ends in onError below.
            requestCreator.networkPolicy(NetworkPolicy.OFFLINE);                                // get only from cache
            final int drawable = RadioXml.isNightMode(context) ? R.drawable.ic_imagen_logo_mb_250x250_blanco : R.drawable.ic_imagen_logo_mb_250x250_negro;
            requestCreator.placeholder(drawable);                                                             // placeholder
            requestCreator.transform(new ImageLoader.RoundedTransformation(radiusInPx));       // rounded corners
            requestCreator.into(imageView, new Callback.EmptyCallback() {
                @Override
                public void onError() {
                    // Not cached yet: fetched from the network, which also keeps it in the app's caché.
                    cachedPicasso.picasso.load(path).placeholder(drawable).transform(new ImageLoader.RoundedTransformation(radiusInPx)).into(imageView);
                }
            });
        } else {                                                                       // create from default caché
            final RequestCreator requestCreator = defaultPicasso.picasso.load(path);

            requestCreator.placeholder(RadioXml.isNightMode(context) ? R.drawable.ic_imagen_logo_mb_250x250_blanco : R.drawable.ic_imagen_logo_mb_250x250_negro);

            int errorPlaceholder = RadioXml.isNightMode(context) ? R.drawable.ic_imagen_logo_mb_250x250_blanco : R.drawable.ic_imagen_logo_mb_250x250_negro;

            if (errorPlaceholder == 0) {
                throw new IllegalArgumentException("Error image resource invalid.");
            }

            requestCreator.error(errorPlaceholder);
            // NO_STORE keeps this download out of the disk cache; the memory cache is governed
            // separately by Picasso's memory policy.
            requestCreator.networkPolicy(NetworkPolicy.NO_STORE);
            requestCreator.transform(new RoundedTransformation(radiusInPx));       // rounded corners
            requestCreator.into(imageView, null);                                                    // fetch into the view
        }
    }

    /**
     * Applies the same setting check as load, so requests built on the returned instance use the
     * same caches load would.
     */
    public Picasso getPicasso() {
        return AppSettings.getInstance().isSaveImages(context) ? cachedPicasso.picasso : defaultPicasso.picasso;
    }

    /**
     * Transformacion del recurso en la descarga para esquinas redondeadas.
     */
    public static class RoundedTransformation implements Transformation {
        public final int radius;
        public final int diameter;

        /**
         * Constructor.
         *
         * @param radius Radio en pixeles.
         */
        public RoundedTransformation(final int radius) {
            this.radius = radius;
            this.diameter = radius * 2;
        }

        /**
         * Paints the whole source through a clamped BitmapShader into a rounded rectangle the size
         * of the source, so the corners outside the curve stay transparent in the ARGB_8888
         * output. Picasso expects a transformation that returns a new bitmap to recycle the
         * source, which is why it is recycled only after drawing.
         */
        @Override
        public Bitmap transform(Bitmap source) {
            final int width = source.getWidth();
            final int height = source.getHeight();

            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            float top = 0;
            float left = 0;

            RectF rectF;
            rectF = new RectF(left, top, width - left, height - top);
            canvas.drawRoundRect(rectF, radius, radius, paint);

            source.recycle();
            return output;
        }

        /**
         * Devuelve la key del objeto.
         *
         * @return Key del objeto.
         */
        @Override
        public String key() {
            // Picasso keys transformed results in its memory cache by this string, so it must
            // change with the radius. Example: radius 8 gives "RoundedTransformation(radius=8,
            // margin=0, diameter=16, cornerType=ALL)".
            return new StringBuilder("RoundedTransformation(radius=").append(radius).append(", margin=").append(0).append(", diameter=").append(diameter).append(", cornerType=").append(CornerType.ALL.name()).append(")").toString();
        }

        public enum CornerType {
            ALL,
            TOP_LEFT,
            TOP_RIGHT,
            BOTTOM_LEFT,
            BOTTOM_RIGHT,
            TOP,
            BOTTOM,
            LEFT,
            RIGHT,
            OTHER_TOP_LEFT,
            OTHER_TOP_RIGHT,
            OTHER_BOTTOM_LEFT,
            OTHER_BOTTOM_RIGHT,
            DIAGONAL_FROM_TOP_LEFT,
            DIAGONAL_FROM_TOP_RIGHT
        }
    }

    public class CachedPicasso {
        public final Picasso picasso;

        public CachedPicasso(Context ctx) {
            // The disk cache lives in a directory named Imagenes under the app's files directory,
            // with a cap of Integer.MAX_VALUE bytes, about 2 GB.
            final File cacheFile = new File(ctx.getFilesDir(), "/Imagenes");
            long maxSize = Integer.MAX_VALUE;
            Cache cache = new Cache(cacheFile, maxSize);
            HttpClientFactory hcf = new HttpClientFactory();
            OkHttpClient client = hcf.createClient(null, cache);
            Picasso.Builder builder = new Picasso.Builder(ctx);
            builder.memoryCache(ImageLoader.this.memoryCache);
            builder.indicatorsEnabled(false);
            // pass actually configured client
            OkHttpDownloader downloader = new OkHttpDownloader(client);
            builder.downloader(downloader);

            this.picasso = builder.build();
        }

    }

    public class DefaultPicasso {
        public final Picasso picasso;

        public DefaultPicasso(Context context) {
            final Picasso.Builder builder = new Picasso.Builder(context);
            // No downloader is set here, so Picasso builds its own default one and this instance
            // does not use the Imagenes disk cache.
            builder.memoryCache(ImageLoader.this.memoryCache);
            builder.indicatorsEnabled(false);
            picasso = builder.build();
        }
    }

    public static class OkHttpDownloader implements Downloader {
        public final Call.Factory client;

        public OkHttpDownloader(OkHttpClient client) {
            this.client = client;
        }

        /**
         * Turns Picasso's network-policy flags into an OkHttp CacheControl. A policy of 0 adds no
         * header, so OkHttp's normal caching applies; OFFLINE becomes FORCE_CACHE; otherwise
         * NO_CACHE adds noCache and NO_STORE adds noStore.
         */
        @Override
        public Response load(Uri uri, int networkPolicy) throws IOException {
            CacheControl cacheControl = null;

            if (networkPolicy != 0) {
                if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                    cacheControl = CacheControl.FORCE_CACHE;
                } else {
                    CacheControl.Builder cacheBuilder = new CacheControl.Builder();
                    if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                        cacheBuilder.noCache();
                    }
                    if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                        cacheBuilder.noStore();
                    }
                    cacheControl = cacheBuilder.build();
                }
            }

            Request.Builder builder = new Request.Builder();
            builder.url(uri.toString());
            if (cacheControl != null) {
                builder.cacheControl(cacheControl);
            }

            final Call call = client.newCall(builder.build());
            okhttp3.Response response = call.execute();

            int responseCode = response.code();
            // Any status of 300 or more, including the 504 OkHttp returns for a FORCE_CACHE miss,
            // closes the body and throws ResponseException, which Picasso reports as a load error.
            if (responseCode >= 300) {
                if (response.body() != null) {
                    response.body().close();
                }
                throw new ResponseException(responseCode + " " + response.message(), networkPolicy, responseCode);
            }

            // Tells Picasso whether the bytes came from the disk cache rather than the network.
            boolean fromCache = response.cacheResponse() != null;
            ResponseBody responseBody = response.body();

            InputStream is = null;
            // OkHttp reports -1 here when the response gives no length.
            long contentLength = 0;

            if (responseBody != null) {
                is = responseBody.byteStream();
                contentLength = responseBody.contentLength();
            }

            if (is != null) {
                return new Response(is, fromCache, contentLength);
            }

            return null;
        }

        @Override
        public void shutdown() {
        }
    }
}
