// Stand-in for the servers the radio app reaches and that can't be had here: the station list server,
// the stream server (an audio file looped as a live stream, with ICY metadata on request; .pls and
// .m3u playlists; an HLS playlist), the station logos and the cover-art search service. Everything it
// serves comes from the files under stubs/server/data; the search answers from caratulas.json. It
// answers as radio stream servers do, in plain HTTP/1.0 with header names as written (icy-metaint).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public final class StubServer {
    /** The port the station files and the app's settings name. */
    public static final int PORT = 18080;
    /** Audio bytes between two ICY metadata blocks. */
    public static final int ICY_METAINT = 4096;

    private static ServerSocket server;
    /** The thread that accepts connections; the port is free only once it has ended. */
    private static Thread acceptor;
    private static Path data;

    private StubServer() {
    }

    /** Starts the server on localhost:PORT unless it runs already. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        data = Paths.get(System.getProperty("stubs.data", "stubs/server/data")).toAbsolutePath();
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        server = socket;
        acceptor = daemon(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    daemon(() -> handle(client));
                } catch (IOException closed) {
                    return;
                }
            }
        });
    }

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "stub-server");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /** Stops the server, as when the radio's servers are out of reach. */
    public static synchronized void stop() {
        if (server != null) {
            try {
                server.close();
                acceptor.join();
            } catch (IOException ignored) {
                // Closed already.
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            server = null;
        }
    }

    /** One request, answered in HTTP/1.0 style: headers as written, the body ends with the connection. */
    private static void handle(Socket client) {
        try (Socket socket = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] requestLine = String.valueOf(in.readLine()).split(" ");
            Map<String, String> headers = new LinkedHashMap<>();
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            Exchange exchange = new Exchange(URI.create(requestLine.length > 1 ? requestLine[1] : "/"), headers, socket.getOutputStream());
            String path = exchange.uri.getPath();
            if (path.startsWith("/radio/")) {
                stream(exchange, path.substring("/radio/".length()).replaceAll("\\.mp3$", ""));
            } else if (path.equals("/search")) {
                search(exchange);
            } else {
                file(exchange, path);
            }
        } catch (IOException ignored) {
            // The client went away, as a player does when it stops.
        }
    }

    /** A request: its address, its headers (names in lower case) and where the answer goes. */
    private static final class Exchange {
        final URI uri;
        final Map<String, String> requestHeaders;
        final OutputStream out;
        final Map<String, String> responseHeaders = new LinkedHashMap<>();

        Exchange(URI uri, Map<String, String> requestHeaders, OutputStream out) {
            this.uri = uri;
            this.requestHeaders = requestHeaders;
            this.out = out;
        }

        void sendHeaders(int status) throws IOException {
            StringBuilder head = new StringBuilder("HTTP/1.0 ").append(status).append(status == 200 ? " OK" : " Not Found").append("\r\n");
            for (Map.Entry<String, String> header : responseHeaders.entrySet()) {
                head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
            out.write(head.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    private static void file(Exchange exchange, String path) throws IOException {
        Path file = data.resolve(path.substring(1)).normalize();
        if (!file.startsWith(data) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "No encontrado".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Images may be kept by the app's HTTP cache and read back offline.
        if (path.endsWith(".png")) {
            exchange.responseHeaders.put("Cache-Control", "max-age=86400");
        }
        send(exchange, 200, contentType(path), Files.readAllBytes(file));
    }

    /**
     * A live stream: the audio file over and over, never ending. Asked with "Icy-MetaData: 1", every
     * ICY_METAINT audio bytes are followed by a metadata block with the stream's current title.
     */
    private static void stream(Exchange exchange, String name) throws IOException {
        Properties titles = new Properties();
        try (Reader reader = Files.newBufferedReader(data.resolve("radio/titulos.properties"))) {
            titles.load(reader);
        }
        if (!titles.containsKey(name)) {
            send(exchange, 404, "text/plain", "Emisora fuera del aire".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] audio = Files.readAllBytes(data.resolve("stream/tono.mp3"));
        boolean icy = "1".equals(exchange.requestHeaders.get("icy-metadata"));
        exchange.responseHeaders.put("Content-Type", "audio/mpeg");
        exchange.responseHeaders.put("icy-name", name);
        if (icy) {
            exchange.responseHeaders.put("icy-metaint", String.valueOf(ICY_METAINT));
        }
        exchange.sendHeaders(200);
        byte[] metadata = icyBlock("StreamTitle='" + titles.getProperty(name) + "';");
        OutputStream out = exchange.out;
        int position = 0;
        int sinceMetadata = 0;
        while (true) {
            int count = Math.min(audio.length - position, icy ? ICY_METAINT - sinceMetadata : audio.length);
            out.write(audio, position, count);
            position = (position + count) % audio.length;
            sinceMetadata += count;
            if (icy && sinceMetadata == ICY_METAINT) {
                out.write(metadata);
                sinceMetadata = 0;
            }
            out.flush();
        }
    }

    /** One length byte counting 16-byte units, then the text padded with zeros to that length. */
    static byte[] icyBlock(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int units = (bytes.length + 15) / 16;
        byte[] block = new byte[1 + units * 16];
        block[0] = (byte) units;
        System.arraycopy(bytes, 0, block, 1, bytes.length);
        return block;
    }

    /**
     * The cover-art search: every catalogue entry whose artist and track hold all the words of
     * "term", in the catalogue's order, at most "limit" of them.
     */
    private static void search(Exchange exchange) throws IOException {
        String term = "";
        int limit = 50;
        String query = exchange.uri.getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            String value = keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "";
            if (keyValue[0].equals("term")) {
                term = value;
            } else if (keyValue[0].equals("limit")) {
                limit = Integer.parseInt(value);
            }
        }
        List<String> words = Arrays.asList(normalize(term).split(" "));
        JsonArray results = new JsonArray();
        try (Reader reader = Files.newBufferedReader(data.resolve("caratulas.json"))) {
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
                JsonObject entry = element.getAsJsonObject();
                String text = " " + normalize(entry.get("artistName").getAsString() + " " + entry.get("trackName").getAsString()) + " ";
                boolean all = !term.trim().isEmpty();
                for (String word : words) {
                    all &= text.contains(" " + word + " ");
                }
                if (all && results.size() < limit) {
                    results.add(entry);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCount", results.size());
        answer.add("results", results);
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Lower case, no accents, no punctuation, single spaces. */
    static String normalize(String text) {
        return Normalizer.normalize(text.toLowerCase(Locale.ROOT), Normalizer.Form.NFD)
                .replaceAll("[^\\p{ASCII}]", "").replaceAll("[^a-z0-9]+", " ").trim();
    }

    private static void send(Exchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.responseHeaders.put("Content-Type", type);
        exchange.responseHeaders.put("Content-Length", String.valueOf(body.length));
        exchange.sendHeaders(status);
        exchange.out.write(body);
    }

    private static String contentType(String path) {
        String[][] types = {
                { ".xml", "text/xml; charset=utf-8" }, { ".png", "image/png" }, { ".mp3", "audio/mpeg" },
                { ".pls", "audio/x-scpls" }, { ".m3u8", "application/vnd.apple.mpegurl" }, { ".m3u", "audio/x-mpegurl" },
                { ".json", "application/json" } };
        for (String[] type : types) {
            if (path.endsWith(type[0])) {
                return type[1];
            }
        }
        return "application/octet-stream";
    }
}
