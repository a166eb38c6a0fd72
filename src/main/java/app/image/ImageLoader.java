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

import d.g.a.e0;
import d.g.a.e_2;
import d.g.a.j_2;
import d.g.a.m;
import d.g.a.q;
import d.g.a.t;
import d.g.a.x;

import h.a0;
import h.b0;
import h.c_2;
import h.d0;
import h.d_2;
import h.y;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import brivorio.miradioarg.R;

/**
 * Clase para la descarga de imágenes.
 */
public class ImageLoader {
    public static ImageLoader instance = null;
    public final m picasso;
    public final CachedPicasso cachedPicasso;
    public final DefaultPicasso defaultPicasso;
    public final Context context;

    public ImageLoader(Context context) {
        // Must be assigned before the two helpers below, since their constructors read
        // ImageLoader.this.picasso.
        picasso = new m(context);              // default caché
        cachedPicasso = new CachedPicasso(context);    // app's caché
        defaultPicasso = new DefaultPicasso(context);   // default caché
        this.context = context;
    }

    /**
     * Only the context from the first call is kept; later calls ignore their argument.
     */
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

        final Context context = this.context;
        // Read per call, so toggling the setting switches caches on the next load.
        final boolean isCachedImages = AppSettings.getInstance().isSaveImages(context);

        if (isCachedImages) {                                                                   // create from app cache
            final x requestCreator = cachedPicasso.picasso.d(path);
            requestCreator.e(q.OFFLINE);                                // get only from cache
            final int drawable = RadioXml.isNightMode(context) ? R.drawable.ic_imagen_logo_mb_250x250_blanco : R.drawable.ic_imagen_logo_mb_250x250_negro;
            requestCreator.f(drawable);                                                             // placeholder
            requestCreator.g(new ImageLoader.RoundedTransformation(radiusInPx));       // rounded corners
            requestCreator.c(imageView, new e_2() {});
        } else {                                                                       // create from default caché
            final x requestCreator = defaultPicasso.picasso.d(path);

            requestCreator.f(RadioXml.isNightMode(context) ? R.drawable.ic_imagen_logo_mb_250x250_blanco : R.drawable.ic_imagen_logo_mb_250x250_negro);

            int error_place = RadioXml.isNightMode(context) ? R.drawable.ic_imagen_logo_mb_250x250_blanco : R.drawable.ic_imagen_logo_mb_250x250_negro;

            if (error_place == 0) {
                throw new IllegalArgumentException("Error image resource invalid.");
            }

            requestCreator.d_5 = error_place;
            requestCreator.e(q.NO_STORE);
            requestCreator.g(new RoundedTransformation(radiusInPx));       // rounded corners
            requestCreator.c(imageView, null);                                                    // fetch into the view
        }
    }

    /**
     * Picks the same instance that load would use for the current setting.
     */
    public t getPicasso() {
        return AppSettings.getInstance().isSaveImages(context) ? cachedPicasso.picasso : defaultPicasso.picasso;
    }

    /**
     * Transformacion del recurso en la descarga para esquinas redondeadas.
     */
    public static class RoundedTransformation implements e0 {
        public final int radius;
        public final int diameter;

        /**
         * Constructor.
         *
         * @param radius Radio en pixeles.
         */
        public RoundedTransformation(final int radius) {
            this.radius = radius;
            // Diameter is only used in key(); e.g. radius 8 gives diameter 16.
            this.diameter = radius * 2;
        }

        @Override
        public Bitmap a(Bitmap source) {
            final int width = source.getWidth();
            final int height = source.getHeight();

            // The output keeps the source size, and all four corners are rounded by radius pixels.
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

            // The source is recycled after drawing, so a new bitmap must be returned and the
            // source never reused.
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
            // The key must change with the radius so cached results for different radii do not
            // collide; radius 8 gives "RoundedTransformation(radius=8, margin=0, diameter=16,
            // cornerType=ALL)".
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
        public final t picasso;

        public CachedPicasso(Context ctx) {
            // Cache lives in the app files directory under "Imagenes".
            final File cacheFile = new File(ctx.getFilesDir(), "/Imagenes");
            // Limit is 2147483647 bytes, about 2 GiB.
            long maxSize = Integer.MAX_VALUE;
            c_2 cache = new c_2(cacheFile, maxSize);
            HttpClientFactory hcf = new HttpClientFactory();
            y client = hcf.createClient(null, cache);
            t.b_2 builder = new t.b_2(ctx);
            builder.b(ImageLoader.this.picasso);
            builder.f = false;
            // pass actually configured client
            OkHttpDownloader downloader = new OkHttpDownloader(client);
            // The downloader can be set only once; a second set throws.
            if (builder.b != null) {
                throw new IllegalStateException("Downloader already set.");
            }
            builder.b = downloader;

            this.picasso = builder.a();
        }

    }

    public class DefaultPicasso {
        public final t picasso;

        public DefaultPicasso(Context context) {
            final t.b_2 builder = new t.b_2(context);
            builder.b(ImageLoader.this.picasso);
            builder.f = false;
            picasso = builder.a();
        }
    }

    public static class OkHttpDownloader implements j_2 {
        public final h.e_2.a client;

        public OkHttpDownloader(y client) {
            this.client = client;
        }

        @Override
        public j_2.a a(Uri uri, int networkPolicy) throws IOException {
            d_2 cacheControl = null;

            // A policy of 0 sends no cache directive; any other value builds one from its flags.
            if (networkPolicy != 0) {
                if (q.a(networkPolicy)) {
                    cacheControl = d_2.n;
                } else {
                    d_2.a cacheBuilder = new d_2.a();
                    if (!q.b(networkPolicy)) {
                        cacheBuilder.a = true;
                    }
                    if (!q.c(networkPolicy)) {
                        cacheBuilder.b = true;
                    }
                    cacheControl = new d_2(cacheBuilder);
                }
            }

            b0.a builder = new b0.a();
            builder.e(uri.toString());
            if (cacheControl != null) {
                builder.b(cacheControl);
            }

            final h.e_2 call = client.a(builder.a());
            d0 response = ((a0) call).c();

            int responseCode = response.c;
            // Any status of 300 or more, redirects and 304 included, closes the body and throws,
            // with the message starting with the code, e.g. "404 ".
            if (responseCode >= 300) {
                if (response.g != null) {
                    response.g.close();
                }
                throw new j_2.b_2(responseCode + " " + response.d_5, networkPolicy, responseCode);
            }

            boolean fromCache = response.i != null;
            h.e0 responseBody = response.g;

            InputStream is = null;
            long contentLength = 0;

            if (responseBody != null) {
                is = responseBody.byteStream();
                contentLength = responseBody.contentLength();
            }

            if (is != null) {
                return new j_2.a(is, fromCache, contentLength);
            }

            // null when the response has no body.
            return null;
        }
    }
}
