/*
 * Looks up cover art for the track being played and hands the decoded image to an ArtworkListener.
 * ArtworkTask strips the title to ASCII, builds a search URL from it, fetches the JSON results,
 * picks a song with pickArtworkUrl, then downloads that result's artworkUrl100 image. Both
 * requests run in doInBackground off the main thread and share the response field, which
 * closeResponse closes before the second request reuses it. The listener is therefore called on
 * the background thread, with a null image on failure.
 */
package app.artwork;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;

import app.network.HttpClientFactory;
import app.useragent.UserAgent;


import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Clase para la descarga de imágenes.
 */
public class ArtworkLoader {

    public ArtworkTask artworkTask = null;
    public final ArtworkListener artworkListener;

    public ArtworkLoader(ArtworkListener listener) {
        artworkListener = listener;
    }


    /**
     * Hilo AsyncTask que busca y descarga el arte del tema.
     */
    public static class ArtworkTask extends AsyncTask<Void, Void, Void> {

        /**
         * Title with non-ASCII characters removed; it still holds any '-' separator that
         * pickArtworkUrl splits on.
         */
        public final String query;
        public final ArtworkListener listener;
        /** Address of the cover-art search service, from the settings. */
        public final String searchAddress;
        /**
         * Response of the request in flight, set for the search and again for the image;
         * closeResponse clears it.
         */
        public Response response = null;

        public ArtworkTask(String title, String searchAddress, final ArtworkListener artworkListener) {
            this.searchAddress = searchAddress;
            String strNorm;
            // NFD splits accented letters into a base letter plus a combining mark, so the next
            // line drops only the mark: "Canción" becomes "Cancion".
            strNorm = Normalizer.normalize(title, Normalizer.Form.NFD);
            strNorm = strNorm.replaceAll("[^\\p{ASCII}]", "");
            query = strNorm;
            listener = artworkListener;
        }

        public final void closeResponse(boolean shutdown) {

            if (response != null) {
                response.close();                                               // close response
                response = null;
            }
        }

        /**
         * Builds the search URL from the query. Example: "Artist -  Track Name" becomes "artist
         * track name" once the spaced hyphen is replaced, "artist track name" after spaces
         * collapse and "artist+track+name" once URL-encoded, giving searchAddress +
         * "?term=artist+track+name&country=AR&media=music&entity=musicTrack&limit=20".
         */
        public final String buildSearchUrl() {

            final String charset = "UTF-8";                                                         // char encoding
            String queryFixed = query.toLowerCase(Locale.US);                                       // to lowercase
            String url = null;

            try {
                queryFixed = queryFixed.replace(" - ", " ");                                    // replace "Artist - Track"
                queryFixed = queryFixed.trim().replaceAll(" +", " ");                           // collapse spaces
                queryFixed = URLEncoder.encode(queryFixed, charset);                            // to URL format
            } catch (Exception e) {
                listener.onArtworkReady(query, null);                                     // report failure
            }

            url = searchAddress + "?term=" + queryFixed + "&country=AR&media=music&entity=musicTrack&limit=20";

            return url;
        }

        /**
         * Chooses which search result supplies the artwork URL. The first qualifying song becomes
         * the default pick; a later song replaces it only if its release date is earlier and its
         * normalized artist and track names equal the two halves of the query. Example for "Artist
         * - Song": results dated 2010 (any names), 2005 (matching) and 2008 (matching) select
         * index 0, then 1, and 2008 is not earlier than 2005, so index 1's artworkUrl100 is
         * returned.
         */
        public final String pickArtworkUrl(String searchResultsJson) {

            String imageUrl = "";                                                                   // if no results
            int posEarlierRelease = 0;                                                              // pos of earlier release
            Date dateEarlierRelease = null;                                                         // date of earlier release
            boolean validElement = false;                                                           // validation

            try {
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                // term1 is the text before the first '-' and term2 the text between the first and
                // second '-'; with no '-' in the query the [1] index throws and the catch reports
                // a null image.
                final String term1=normalizeText(query.split("-")[0]);
                final String term2=normalizeText(query.split("-")[1]);
                JSONObject jsonRoot = new JSONObject(searchResultsJson);                            // get root
                JSONArray jsonArray = jsonRoot.getJSONArray("results");                             // get array results

                for (int i = 0; i < jsonArray.length(); i++) {                                      // parse array
                    final JSONObject jsonObject = jsonArray.getJSONObject(i);                       // parse object
                    // Every result needs a parsable releaseDate, songs or not; one that lacks it
                    // or has another format throws, and the catch ends the search with a null
                    // image and an empty URL.
                    final Date dateActualRelease = sdf.parse(jsonObject.getString("releaseDate"));  // get release date
                    final String kind = jsonObject.getString("kind").toLowerCase(Locale.US);        // get kind of media
                    // Only results whose kind is song and that have no collectionArtistName field
                    // are considered.
                    if (kind.equals("song") && !jsonObject.has("collectionArtistName")) {           // must have
                        // The first qualifying result is taken without a name check, so an image
                        // URL is returned even if no result matches the query.
                        if (!validElement) {
                            posEarlierRelease = i;                                                  // set default value
                            dateEarlierRelease = dateActualRelease;                                 // set default value
                            validElement = true;                                                    // validate
                        }
                        if ((dateActualRelease != null)
                                && dateActualRelease.before(dateEarlierRelease)
                                && normalizeText(jsonObject.getString("artistName")).equals(term1)       // get artist and title
                                && normalizeText(jsonObject.getString("trackName")).equals(term2)) {
                            posEarlierRelease = i;                                                  // new pos
                            dateEarlierRelease = dateActualRelease;                                 // new date
                        }
                    }
                }

                if (validElement) {                                                                 // if has element
                    JSONObject jsonResult = jsonArray.getJSONObject(posEarlierRelease);             // get json obj
                    imageUrl = jsonResult.getString("artworkUrl100");                               // get URL
                }
            } catch (Exception e) {
                listener.onArtworkReady(query, null);                                     // report failure
            }

            return imageUrl;
        }

        /**
         * Reduces text to a comparable form, trimmed, lower-case, without accents and with single
         * spaces, so " Beyoncé  Knowles " equals "beyonce knowles"; this lets the split halves of
         * the query, which keep the spaces around '-', match artistName and trackName.
         */
        public final String normalizeText(String text) {

            String strNorm;
            strNorm = text.trim().toLowerCase(Locale.US);
            strNorm = Normalizer.normalize(strNorm, Normalizer.Form.NFD);
            strNorm = strNorm.replaceAll("[^\\p{ASCII}]", "").trim().replaceAll(" +", " ").trim();
            return strNorm;
        }

        @Override
        public Void doInBackground(Void... params) {
            OkHttpClient client = null;

            try {
                final HttpClientFactory hc = new HttpClientFactory();               // make client
                client = hc.createClient(null, null);
                Request.Builder searchRequest = new Request.Builder();
                searchRequest.url(new URL(buildSearchUrl()));
                searchRequest.addHeader("User-Agent",UserAgent.USER_AGENT);// user agent from static content;
                Call searchCall = client.newCall(searchRequest.build());
                // execute blocks this background thread until the response arrives; keeping it in
                // the field lets closeResponse release it.
                response = searchCall.execute();                                                         // get response

                BufferedReader reader = null;
                String line;
                StringBuilder builder = new StringBuilder();

                if (response.body() != null) {                                   // not null
                    // StandardCharsets exists only from API 19, so older versions name the charset
                    // as a string.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        reader = new BufferedReader(new InputStreamReader(response.body().byteStream(), StandardCharsets.UTF_8));          // read body
                    } else {
                        reader = new BufferedReader(new InputStreamReader(response.body().byteStream(), "UTF-8"));                         // read body
                    }
                }

                if (reader != null) {
                    while ((line = reader.readLine()) != null) {
                        // Blank lines are dropped and each kept line gets a newline back, which
                        // the JSON parser treats as whitespace.
                        if (!line.equals("")) {
                            builder.append(line);
                            builder.append("\n");                                       // accumulate json
                        }
                    }
                }

                // The search response must be closed here because the field is overwritten by the
                // image request right after.
                closeResponse(false);                                       // close request

                // Get image ---------------------------------------------------------

                String imageUrl = pickArtworkUrl(builder.toString());                               // get URL image

                Request.Builder imageRequest = new Request.Builder();
                imageRequest.url(new URL(imageUrl));
                imageRequest.addHeader("User-Agent",UserAgent.USER_AGENT);// user agent from static content;
                Call imageCall = client.newCall(imageRequest.build());
                response = imageCall.execute();                                                         // get response
                Bitmap bmp;
                // BitmapFactory.decodeStream returns null when the bytes are not a decodable
                // image, and that null reaches the listener as a failed lookup.
                bmp = response.body() != null
                        ? BitmapFactory.decodeStream(response.body().byteStream()) : null;       // get bitmap image

                listener.onArtworkReady(query, bmp);                                              // return bitmap

                closeResponse(true);                                               // close request

            } catch (IOException e) {
                // Network errors land here, as does the MalformedURLException that new URL throws
                // for an empty image URL.
                listener.onArtworkReady(query, null);                                     // report failure
                closeResponse(true);                                               // close request
            }

            return null;                                                                            // EMPTY
        }
    }
}
