/*
 * Reads and writes the station lists kept as XML in an Emisoras folder under the app's files
 * directory, and downloads such files over HTTP. loadDocument builds a DOM, parseGroups splits it
 * into Catalog groups, and parseStations turns each Emisora element into a Station through
 * getTagText. saveStations and saveLocalStations write the same tag layout back, so a saved file
 * reads back through the matching loader. Parse and write failures are swallowed and surface as
 * empty lists, null documents or a false result. The rest are stateless helpers: a connectivity
 * check and color lookups keyed on theme and background indices read from AppSettings on each
 * call.
 */
package app.radio;

import androidx.core.content.ContextCompat;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Xml;

import app.model.Catalog;
import app.model.ItemList;
import app.model.Station;
import app.network.HttpClientFactory;
import app.settings.AppSettings;
import app.useragent.UserAgent;


import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import brivorio.miradioarg.R;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.apache.commons.text.WordUtils;
import org.xmlpull.v1.XmlSerializer;

public final class RadioXml {

    /**
     * Returns obj unchanged so it can be used inline; a null obj throws NullPointerException
     * carrying message instead.
     */
    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) throw new NullPointerException(message);
        return obj;
    }

    /**
     * Reads the text of the first descendant named tag, at any depth below element, taking only
     * its first child node. A tag absent from element makes item(0) null, so the call throws
     * NullPointerException, which the parse methods here catch.
     */
    public static String getTagText(String tag, Element element) {
        // An empty tag, such as an empty comment, has no text node and reads as "".
        if (!element.getElementsByTagName(tag).item(0).hasChildNodes()) { return ""; }
        return element.getElementsByTagName(tag)
                .item(0)
                .getChildNodes()
                .item(0)
                .getNodeValue();
    }

    /**
     * Parses the file at filePath into a DOM Document, returning null when the parser can't be
     * created or parsing throws a SAX or I/O error. Callers must handle null: parseGroups checks
     * for it, while the featured and favorite loaders fall into their catch blocks.
     */
    public static Document loadDocument(String filePath) {
        Document doc = null;
        InputStream is = null;
        try { is = new FileInputStream(filePath); } catch (FileNotFoundException ignored) {}
        DocumentBuilder builder = null;
        try { builder = DocumentBuilderFactory.newInstance().newDocumentBuilder(); }
        catch (ParserConfigurationException ignored) {}
        if (builder != null) { try { doc = builder.parse(is); } catch (SAXException | IOException ignored) {} }
        return doc;
    }

    /**
     * Builds one Station per element node in stationNodes, skipping text and other node kinds.
     * Every station gets key = source and visible = isFavorite; localized is true only for
     * Favorito text exactly "1", so "0", "" or " 1" give false. Any exception stops the loop and
     * the stations gathered so far are returned: with three Emisora nodes where the second lacks
     * Comentario, the result holds just the first.
     */
    public static ItemList parseStations(NodeList stationNodes, String source, boolean isFavorite) {
        ItemList stations = new ItemList();
        try {
            for (int i = 0; i < stationNodes.getLength(); i++) {
                Node node = stationNodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Station station = new Station();
                    Element element = (Element) node;
                    // Tags map to fields as written here; saveStations writes each field back
                    // under the same tag, so a load followed by a save keeps the pairing.
                    station.id = getTagText("Id", element);
                    station.title = getTagText("Nombre", element);
                    station.subtitle = getTagText("Comentario", element);
                    station.path = getTagText("PaginaWeb", element);
                    station.urlPath = getTagText("UrlImagen", element);
                    station.iconPath = getTagText("UrlStream", element);
                    station.label = getTagText("NewUrlStream", element);
                    station.localized = getTagText("Favorito", element).equals("1");
                    station.visible = isFavorite;
                    station.key = source;
                    stations.add(station);
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
        return stations;
    }

    /**
     * Turns each Grupo element into a Catalog named by its NombreGrupo, with stations parsed from
     * the Emisora elements inside that group only, keyed by the group name and not marked visible.
     * A null document or no Grupo elements yields an empty list; an exception part way keeps the
     * groups added before it.
     */
    public static ArrayList<Catalog> parseGroups(Document document) {
        ArrayList<Catalog> result = new ArrayList<>();
        if (document != null) {
            try {
                if (document.getElementsByTagName("Grupo").getLength() > 0) {
                    NodeList groupNodes = document.getElementsByTagName("Grupo");
                    for (int i = 0; i < groupNodes.getLength(); i++) {
                        Node node = groupNodes.item(i);
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Catalog item = new Catalog();
                            Element element = (Element) node;
                            item.name = getTagText("NombreGrupo", element);
                            item.imageUrl = getTagText("UrlImagenGrupo", element);
                            item.items = parseStations(element.getElementsByTagName("Emisora"), item.name, false);
                            result.add(item);
                        }
                    }
                }
            } catch (Exception e) { e.printStackTrace(); }
        }
        return result;
    }

    /**
     * Reads files/Emisoras/locales.xml, the file saveLocalStations writes. A missing file gives an
     * empty list, and an unparseable one also ends empty because loadDocument returns null.
     */
    public static ArrayList<Catalog> loadLocalStations(Context context) {
        File file = new File(context.getFilesDir() + "/Emisoras/locales.xml");
        return file.exists() ? parseGroups(loadDocument(file.getAbsoluteFile().toString())) : new ArrayList<>();
    }

    /**
     * Loads files/Emisoras/destacadas.xml as a flat Emisora list keyed by the msjDestacadas
     * string. A missing file, a null document or any other exception gives an empty ItemList.
     */
    public static ItemList loadFeaturedStations(Context context) {
        File file = new File(context.getFilesDir() + "/Emisoras/destacadas.xml");
        if (file.exists()) {
            try {
                Document doc = loadDocument(file.getAbsoluteFile().toString());
                // capitalizeFully lowercases the whole string, then uppercases the first letter
                // and each letter following one of the listed delimiters, so "RADIOS (am)" becomes
                // "Radios (Am)".
                return parseStations(
                        doc.getElementsByTagName("Emisora"),
                        WordUtils.capitalizeFully(
                                context.getResources().getString(R.string.msjDestacadas),
                                '.', ',', ' ', '/', '\u00BF', '\u00A1', '-', '('),
                        false);
            } catch (Exception e) { return new ItemList(); }
        }
        return new ItemList();
    }

    /**
     * Same as loadFeaturedStations but for favoritas.xml, with the key taken from msjFavoritas and
     * every station marked visible.
     */
    public static ItemList loadFavoriteStations(Context context) {
        File file = new File(context.getFilesDir() + "/Emisoras/favoritas.xml");
        if (file.exists()) {
            try {
                Document doc = loadDocument(file.getAbsoluteFile().toString());
                return parseStations(
                        doc.getElementsByTagName("Emisora"),
                        WordUtils.capitalizeFully(
                                context.getResources().getString(R.string.msjFavoritas),
                                '.', ',', ' ', '/', '\u00BF', '\u00A1', '-', '('),
                        true);
            } catch (Exception e) { return new ItemList(); }
        }
        return new ItemList();
    }

    /**
     * Writes list as a Contenido root of Emisora elements to files/Emisoras/fileName. The whole
     * document is built in a StringWriter first, so a serializer error aborts before the file is
     * opened and leaves any existing file as it was. Errors are swallowed, so the caller gets no
     * sign of failure.
     */
    public static void saveStations(Context context, ItemList list, String fileName) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            // Declares UTF-8 and standalone="yes" in the XML header.
            serializer.startDocument("UTF-8", Boolean.TRUE);
            serializer.startTag("", "Contenido");
            for (Station item : list) {
                serializer.startTag("", "Emisora");
                serializer.startTag("", "Id"); serializer.text(item.id); serializer.endTag("", "Id");
                serializer.startTag("", "Nombre"); serializer.text(item.title); serializer.endTag("", "Nombre");
                serializer.startTag("", "Comentario"); serializer.text(item.subtitle); serializer.endTag("", "Comentario");
                serializer.startTag("", "PaginaWeb"); serializer.text(item.path); serializer.endTag("", "PaginaWeb");
                serializer.startTag("", "UrlImagen"); serializer.text(item.urlPath); serializer.endTag("", "UrlImagen");
                serializer.startTag("", "UrlStream"); serializer.text(item.iconPath); serializer.endTag("", "UrlStream");
                serializer.startTag("", "NewUrlStream"); serializer.text(item.label); serializer.endTag("", "NewUrlStream");
                // parseStations reads neither CalidadStream nor Local, so these empty tags carry
                // no Station data.
                serializer.startTag("", "CalidadStream"); serializer.text(""); serializer.endTag("", "CalidadStream");
                // localized is stored as "1" or "0", the form parseStations compares against.
                serializer.startTag("", "Favorito"); serializer.text(item.localized ? "1" : "0"); serializer.endTag("", "Favorito");
                serializer.startTag("", "Local"); serializer.text(""); serializer.endTag("", "Local");
                serializer.endTag("", "Emisora");
            }
            serializer.endTag("", "Contenido");
            serializer.endDocument();
            File dir = new File(context.getFilesDir() + "/Emisoras");
            // Creates the Emisoras folder when absent; the returned flag is ignored, so an
            // existing folder does no harm.
            dir.mkdirs();
            File file = new File(dir, fileName);
            // FileWriter creates or truncates the file here, so an I/O error during the write
            // leaves it cut short.
            BufferedWriter out = new BufferedWriter(new FileWriter(file));
            try {
                out.write(writer.toString());
            } finally {
                out.close();
            }
        } catch (IllegalArgumentException | IllegalStateException | IOException ignored) {}
    }

    /**
     * Same layout as saveStations, but each Catalog becomes a Grupo carrying its name and imageUrl
     * before its Emisora children, and the target is always locales.xml, which loadLocalStations
     * parses back with parseGroups. Station keys are not stored; on reload they come from the
     * group name.
     */
    public static void saveLocalStations(Context context, ArrayList<Catalog> catalogs) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", Boolean.TRUE);
            serializer.startTag("", "Contenido");
            for (Catalog catalog : catalogs) {
                serializer.startTag("", "Grupo");
                serializer.startTag("", "NombreGrupo"); serializer.text(catalog.name); serializer.endTag("", "NombreGrupo");
                serializer.startTag("", "UrlImagenGrupo"); serializer.text(catalog.imageUrl); serializer.endTag("", "UrlImagenGrupo");
                for (Station item : catalog.items) {
                    serializer.startTag("", "Emisora");
                    serializer.startTag("", "Id"); serializer.text(item.id); serializer.endTag("", "Id");
                    serializer.startTag("", "Nombre"); serializer.text(item.title); serializer.endTag("", "Nombre");
                    serializer.startTag("", "Comentario"); serializer.text(item.subtitle); serializer.endTag("", "Comentario");
                    serializer.startTag("", "PaginaWeb"); serializer.text(item.path); serializer.endTag("", "PaginaWeb");
                    serializer.startTag("", "UrlImagen"); serializer.text(item.urlPath); serializer.endTag("", "UrlImagen");
                    serializer.startTag("", "UrlStream"); serializer.text(item.iconPath); serializer.endTag("", "UrlStream");
                    serializer.startTag("", "NewUrlStream"); serializer.text(item.label); serializer.endTag("", "NewUrlStream");
                    serializer.startTag("", "CalidadStream"); serializer.text(""); serializer.endTag("", "CalidadStream");
                    // The second text call writes an empty string and adds nothing.
                    serializer.startTag("", "Favorito"); serializer.text(item.localized ? "1" : "0"); serializer.text(""); serializer.endTag("", "Favorito");
                    serializer.startTag("", "Local"); serializer.text(""); serializer.endTag("", "Local");
                    serializer.endTag("", "Emisora");
                }
                serializer.endTag("", "Grupo");
            }
            serializer.endTag("", "Contenido");
            serializer.endDocument();
            File dir = new File(context.getFilesDir() + "/Emisoras");
            dir.mkdirs();
            File file = new File(dir, "locales.xml");
            BufferedWriter out = new BufferedWriter(new FileWriter(file));
            try {
                out.write(writer.toString());
            } finally {
                out.close();
            }
        } catch (IllegalArgumentException | IllegalStateException | IOException ignored) {}
    }

    /**
     * Fetches fileURL with a User-Agent header and stores the body as files/Emisoras/fileName,
     * returning true only after the whole body is copied. Whether a body is kept depends on its
     * length and, for short ones, on the NoSuchKey marker; any caught I/O error also ends in
     * false.
     */
    public static boolean downloadFile(Context context, String fileURL, String fileName) {
        boolean ok = false;
        ResponseBody body = null;
        try {
            OkHttpClient httpClient = new HttpClientFactory().createClient(null, null);
            Request.Builder requestBuilder = new Request.Builder();
            // A malformed address throws MalformedURLException, an IOException, so it lands in the
            // catch below and the method returns false.
            requestBuilder.url(new URL(fileURL));
            requestBuilder.addHeader("User-Agent", UserAgent.USER_AGENT);
            Call call = httpClient.newCall(requestBuilder.build());
            // execute blocks the calling thread until the response arrives, so this method must
            // not run on the main thread.
            Response httpResponse = call.execute();
            Context appContext = context;
            File output = new File(appContext.getFilesDir() + "/Emisoras");
            output.mkdirs();
            File outputFile = new File(output, fileName);
            boolean valid = false;
            if (httpResponse.body() != null) {
                body = httpResponse.body();
                InputStream userResponseStream = body.byteStream();
                // Short responses that carry a NoSuchKey error are not saved
                if (httpResponse.body().contentLength() >= 1000) { valid = true; }
                else {
                    // Reached when contentLength is under 1000, including -1 when the server sends
                    // no length, so such a body is read fully into memory. A 600-byte body holding
                    // <Code>NoSuchKey</Code> is not saved and false is returned; a 1500-byte body
                    // streams to the file without inspection.
                    String xmlStr = httpResponse.body().string();
                    valid = !xmlStr.contains("<Code>NoSuchKey</Code>");
                    // The short body was already read as text, so that text is what gets saved.
                    userResponseStream = new ByteArrayInputStream(xmlStr.getBytes("UTF-8"));
                }
                if (valid) {
                    // The file is created or truncated only after the body passes the check, so a
                    // rejected download leaves any earlier copy intact.
                    FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                    byte[] buffer = new byte[1024];
                    int bytes = 0;
                    try {
                        // Copies in 1024-byte chunks until read returns -1 at end of stream.
                        while ((bytes = userResponseStream.read(buffer)) > 0) {
                            fileOutputStream.write(buffer, 0, bytes);
                        }
                    } finally {
                        fileOutputStream.close();
                    }
                    fileOutputStream.flush();
                    // Set only after the copy and close succeed; an exception in between skips it.
                    ok = true;
                }
            }
            httpResponse.close();
        } catch (IOException e) { }
        // Closing the body also closes the response when a read or write above failed.
        finally { if (body != null) { body.close(); } }
        return ok;
    }

    // Returns true when no network with internet access is found
    public static boolean isNetworkUnavailable(Context context) {
        // Starts as unavailable, so a missing ConnectivityManager or an empty network list reports
        // no connectivity.
        boolean noConnectivity = true;
        // From Android 10 on, every known network is checked and one with the INTERNET capability
        // is enough; that capability marks a network meant to reach the internet, not one proven
        // to. Example: Wi-Fi with null capabilities plus cellular with INTERNET gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                Network netInfo[] = connManager.getAllNetworks();
                if (netInfo.length > 0) {
                    boolean netCapabilities = false;
                    for (Network n : netInfo) {
                        NetworkCapabilities caps = connManager.getNetworkCapabilities(n);
                        if (caps != null) {
                            if (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) netCapabilities = true;
                        }
                    }
                    noConnectivity = !netCapabilities;
                }
            }
        } else {
            // Before Android 10 only the active network counts, and one still connecting already
            // reports as available.
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                NetworkInfo netInfo = connManager.getActiveNetworkInfo();
                noConnectivity = !(netInfo != null && netInfo.isConnectedOrConnecting());
            }
        }
        return noConnectivity;
    }

    /**
     * Only background index 2 selects the dark variants in the color helpers below; the index is
     * read from AppSettings on every call, so a changed setting applies at the next lookup.
     */
    public static boolean isNightMode(Context context) {
        int mode = AppSettings.getInstance().getBackgroundIndex(context);
        return mode == 2;
    }

    /**
     * True for theme indices 17 through 20 inclusive: 16 gives false, 17 and 20 give true.
     */
    public static boolean isSpecialTheme(Context context) {
        int mode = AppSettings.getInstance().getThemeIndex(context);
        return mode >= 17 && mode <= 20;
    }

    /**
     * Maps theme indices 2 to 20 to their own primary color resource; any other index, such as 0,
     * 1, 21 or a negative value, falls back to TEMA_01. ContextCompat resolves the resource to a
     * packed ARGB color int.
     */
    public static int primaryColor(Context context) {
        int res;
        switch (AppSettings.getInstance().getThemeIndex(context)) {
            case 2: res = R.color.TEMA_02_PRIMARY;   break;
            case 3: res = R.color.TEMA_03_PRIMARY;   break;
            case 4: res = R.color.TEMA_04_PRIMARY;   break;
            case 5: res = R.color.TEMA_05_PRIMARY;   break;
            case 6: res = R.color.TEMA_06_PRIMARY;   break;
            case 7: res = R.color.TEMA_07_PRIMARY;   break;
            case 8: res = R.color.TEMA_08_PRIMARY;   break;
            case 9: res = R.color.TEMA_09_PRIMARY;   break;
            case 10: res = R.color.TEMA_10_PRIMARY;   break;
            case 11: res = R.color.TEMA_11_PRIMARY;   break;
            case 12: res = R.color.TEMA_12_PRIMARY;   break;
            case 13: res = R.color.TEMA_13_PRIMARY;   break;
            case 14: res = R.color.TEMA_14_PRIMARY;   break;
            case 15: res = R.color.TEMA_15_PRIMARY;   break;
            case 16: res = R.color.TEMA_16_PRIMARY;   break;
            case 17: res = R.color.TEMA_17_PRIMARY;   break;
            case 18: res = R.color.TEMA_18_PRIMARY;   break;
            case 19: res = R.color.TEMA_19_PRIMARY;   break;
            case 20: res = R.color.TEMA_20_PRIMARY;   break;
            default: res = R.color.TEMA_01_PRIMARY;   break;
        }
        return ContextCompat.getColor(context, res);
    }

    /**
     * Same index mapping and TEMA_01 fallback as primaryColor, for the light primary variant.
     */
    public static int primaryLightColor(Context context) {
        int res;
        switch (AppSettings.getInstance().getThemeIndex(context)) {
            case 2: res = R.color.TEMA_02_PRIMARY_LIGHT;   break;
            case 3: res = R.color.TEMA_03_PRIMARY_LIGHT;   break;
            case 4: res = R.color.TEMA_04_PRIMARY_LIGHT;   break;
            case 5: res = R.color.TEMA_05_PRIMARY_LIGHT;   break;
            case 6: res = R.color.TEMA_06_PRIMARY_LIGHT;   break;
            case 7: res = R.color.TEMA_07_PRIMARY_LIGHT;   break;
            case 8: res = R.color.TEMA_08_PRIMARY_LIGHT;   break;
            case 9: res = R.color.TEMA_09_PRIMARY_LIGHT;   break;
            case 10: res = R.color.TEMA_10_PRIMARY_LIGHT;   break;
            case 11: res = R.color.TEMA_11_PRIMARY_LIGHT;   break;
            case 12: res = R.color.TEMA_12_PRIMARY_LIGHT;   break;
            case 13: res = R.color.TEMA_13_PRIMARY_LIGHT;   break;
            case 14: res = R.color.TEMA_14_PRIMARY_LIGHT;   break;
            case 15: res = R.color.TEMA_15_PRIMARY_LIGHT;   break;
            case 16: res = R.color.TEMA_16_PRIMARY_LIGHT;   break;
            case 17: res = R.color.TEMA_17_PRIMARY_LIGHT;   break;
            case 18: res = R.color.TEMA_18_PRIMARY_LIGHT;   break;
            case 19: res = R.color.TEMA_19_PRIMARY_LIGHT;   break;
            case 20: res = R.color.TEMA_20_PRIMARY_LIGHT;   break;
            default: res = R.color.TEMA_01_PRIMARY_LIGHT;   break;
        }
        return ContextCompat.getColor(context, res);
    }

    /**
     * Same mapping for the dark primary variant; a new theme index needs a case in each of these
     * five switches.
     */
    public static int primaryDarkColor(Context context) {
        int res;
        switch (AppSettings.getInstance().getThemeIndex(context)) {
            case 2: res = R.color.TEMA_02_PRIMARY_DARK;   break;
            case 3: res = R.color.TEMA_03_PRIMARY_DARK;   break;
            case 4: res = R.color.TEMA_04_PRIMARY_DARK;   break;
            case 5: res = R.color.TEMA_05_PRIMARY_DARK;   break;
            case 6: res = R.color.TEMA_06_PRIMARY_DARK;   break;
            case 7: res = R.color.TEMA_07_PRIMARY_DARK;   break;
            case 8: res = R.color.TEMA_08_PRIMARY_DARK;   break;
            case 9: res = R.color.TEMA_09_PRIMARY_DARK;   break;
            case 10: res = R.color.TEMA_10_PRIMARY_DARK;   break;
            case 11: res = R.color.TEMA_11_PRIMARY_DARK;   break;
            case 12: res = R.color.TEMA_12_PRIMARY_DARK;   break;
            case 13: res = R.color.TEMA_13_PRIMARY_DARK;   break;
            case 14: res = R.color.TEMA_14_PRIMARY_DARK;   break;
            case 15: res = R.color.TEMA_15_PRIMARY_DARK;   break;
            case 16: res = R.color.TEMA_16_PRIMARY_DARK;   break;
            case 17: res = R.color.TEMA_17_PRIMARY_DARK;   break;
            case 18: res = R.color.TEMA_18_PRIMARY_DARK;   break;
            case 19: res = R.color.TEMA_19_PRIMARY_DARK;   break;
            case 20: res = R.color.TEMA_20_PRIMARY_DARK;   break;
            default: res = R.color.TEMA_01_PRIMARY_DARK;   break;
        }
        return ContextCompat.getColor(context, res);
    }

    /**
     * Same mapping for the accent color.
     */
    public static int accentColor(Context context) {
        int res;
        switch (AppSettings.getInstance().getThemeIndex(context)) {
            case 2: res = R.color.TEMA_02_ACCENT;   break;
            case 3: res = R.color.TEMA_03_ACCENT;   break;
            case 4: res = R.color.TEMA_04_ACCENT;   break;
            case 5: res = R.color.TEMA_05_ACCENT;   break;
            case 6: res = R.color.TEMA_06_ACCENT;   break;
            case 7: res = R.color.TEMA_07_ACCENT;   break;
            case 8: res = R.color.TEMA_08_ACCENT;   break;
            case 9: res = R.color.TEMA_09_ACCENT;   break;
            case 10: res = R.color.TEMA_10_ACCENT;   break;
            case 11: res = R.color.TEMA_11_ACCENT;   break;
            case 12: res = R.color.TEMA_12_ACCENT;   break;
            case 13: res = R.color.TEMA_13_ACCENT;   break;
            case 14: res = R.color.TEMA_14_ACCENT;   break;
            case 15: res = R.color.TEMA_15_ACCENT;   break;
            case 16: res = R.color.TEMA_16_ACCENT;   break;
            case 17: res = R.color.TEMA_17_ACCENT;   break;
            case 18: res = R.color.TEMA_18_ACCENT;   break;
            case 19: res = R.color.TEMA_19_ACCENT;   break;
            case 20: res = R.color.TEMA_20_ACCENT;   break;
            default: res = R.color.TEMA_01_ACCENT;   break;
        }
        return ContextCompat.getColor(context, res);
    }

    /**
     * Same mapping for the light accent variant.
     */
    public static int accentLightColor(Context context) {
        int res;
        switch (AppSettings.getInstance().getThemeIndex(context)) {
            case 2: res = R.color.TEMA_02_ACCENT_LIGHT;   break;
            case 3: res = R.color.TEMA_03_ACCENT_LIGHT;   break;
            case 4: res = R.color.TEMA_04_ACCENT_LIGHT;   break;
            case 5: res = R.color.TEMA_05_ACCENT_LIGHT;   break;
            case 6: res = R.color.TEMA_06_ACCENT_LIGHT;   break;
            case 7: res = R.color.TEMA_07_ACCENT_LIGHT;   break;
            case 8: res = R.color.TEMA_08_ACCENT_LIGHT;   break;
            case 9: res = R.color.TEMA_09_ACCENT_LIGHT;   break;
            case 10: res = R.color.TEMA_10_ACCENT_LIGHT;   break;
            case 11: res = R.color.TEMA_11_ACCENT_LIGHT;   break;
            case 12: res = R.color.TEMA_12_ACCENT_LIGHT;   break;
            case 13: res = R.color.TEMA_13_ACCENT_LIGHT;   break;
            case 14: res = R.color.TEMA_14_ACCENT_LIGHT;   break;
            case 15: res = R.color.TEMA_15_ACCENT_LIGHT;   break;
            case 16: res = R.color.TEMA_16_ACCENT_LIGHT;   break;
            case 17: res = R.color.TEMA_17_ACCENT_LIGHT;   break;
            case 18: res = R.color.TEMA_18_ACCENT_LIGHT;   break;
            case 19: res = R.color.TEMA_19_ACCENT_LIGHT;   break;
            case 20: res = R.color.TEMA_20_ACCENT_LIGHT;   break;
            default: res = R.color.TEMA_01_ACCENT_LIGHT;   break;
        }
        return ContextCompat.getColor(context, res);
    }

    /**
     * Picks the dark card background only in night mode; the four helpers below switch the same
     * way between their OSCURO resource and the plain one.
     */
    public static int cardBackgroundColor(Context context) {
        return isNightMode(context) ? ContextCompat.getColor(context, R.color.COLOR_FONDO_CARD_OSCURO) : ContextCompat.getColor(context, R.color.COLOR_FONDO_CARD);
    }

    public static int listBackgroundColor(Context context) {
        return isNightMode(context) ? ContextCompat.getColor(context, R.color.COLOR_FONDO_LISTA_OSCURO) : ContextCompat.getColor(context, R.color.COLOR_FONDO_LISTA);
    }

    public static int primaryTextColor(Context context) {
        return isNightMode(context) ? ContextCompat.getColor(context, R.color.PRIMARY_TEXT_OSCURO) : ContextCompat.getColor(context, R.color.PRIMARY_TEXT);
    }

    public static int secondaryTextColor(Context context) {
        return isNightMode(context) ? ContextCompat.getColor(context, R.color.SECONDARY_TEXT_OSCURO) : ContextCompat.getColor(context, R.color.SECONDARY_TEXT);
    }

    public static int dividerColor(Context context) {
        return isNightMode(context) ? ContextCompat.getColor(context, R.color.COLOR_DIVIDER_MENU_LATERAL_OSCURO) : ContextCompat.getColor(context, R.color.COLOR_DIVIDER_MENU_LATERAL);
    }
}
