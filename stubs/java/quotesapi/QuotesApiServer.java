// Stand-in for the Travel Quotes API server (the real one cannot be reached here): a small working server on
// 127.0.0.1 built on the JDK's HTTP server. It answers the app's calls under /api/applications/ (form-encoded POST),
// refuses any call whose token is not the app's, keeps its quotes (stubs/quotes.tsv), installs and counts while it
// runs, serves each quote image as a solid picture of a colour of its own, and logs each request on one line.
package quotesapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class QuotesApiServer {

    private static final String API = "/api/applications/";
    private static final String IMAGES = "/uploads/quotes/";
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    public static class Quote {
        public final String id, image;
        public final List<String> tags;
        public final boolean featured;
        public final LocalDate created;
        public final List<Long> downloads = new ArrayList<>();
        public int views, likes, dislikes;

        Quote(String[] row, long now) {
            id = row[0];
            image = row[1];
            featured = row[2].equals("1");
            created = LocalDate.parse(row[3]);
            for (int i = Integer.parseInt(row[4]); i > 0; i--) downloads.add(now);
            tags = Arrays.asList(row[5].toLowerCase().split(","));
        }

        long downloadsSince(long time) {
            return downloads.stream().filter(t -> t >= time).count();
        }
    }

    public final Map<String, Quote> quotes = new LinkedHashMap<>();
    public final Map<String, String> installs = new LinkedHashMap<>();
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Properties settings = new Properties();
    private final HttpServer server;
    private final Map<String, byte[]> images = new LinkedHashMap<>();
    private String token;
    /** While set, the server answers every request 503 Service Unavailable, as when it is down. */
    public volatile boolean unavailable;

    /** folder: holds quotes.tsv and server.properties; port 0 takes a free one. */
    public QuotesApiServer(int port, Path folder) throws IOException {
        long now = System.currentTimeMillis();
        for (String line : Files.readAllLines(folder.resolve("quotes.tsv"))) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            Quote quote = new Quote(line.split("\t"), now);
            quotes.put(quote.id, quote);
        }
        try (Reader reader = Files.newBufferedReader(folder.resolve("server.properties"))) {
            settings.load(reader);
        }
        // hues spread by the golden ratio, so that quotes side by side differ; the promo's is pale under its dark text
        float hue = 0;
        for (Quote quote : quotes.values()) {
            images.put(quote.image, picture(Color.getHSBColor(hue += 0.618f, 0.5f, 0.85f)));
        }
        images.put(settings.getProperty("promo_image"), picture(new Color(0xFFF3E0)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
    }

    /** Starts answering; token is the app's API token, the only one accepted. */
    public void start(String token) {
        this.token = token;
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            params.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        byte[] body = null;
        String type = "application/json";
        if (unavailable) {
            body = new byte[0];
        } else if (path.startsWith(API)) {
            String json = api(path.substring(API.length()), params);
            body = json == null ? null : json.getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith(IMAGES)) {
            body = images.get(path.substring(path.lastIndexOf('/') + 1));
            if (body != null) type = "image/png";
        }
        int code = unavailable ? 503 : body == null ? 404 : 200;
        if (body == null) body = "{\"status\":false,\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
        params.remove("token");
        log.add(exchange.getRequestMethod() + " " + path + (params.isEmpty() ? "" : " " + params) + " -> " + code);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] picture(Color color) throws IOException {
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, 400, 400);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** Answers one API call (route below /api/applications/, its form parameters); null: no such route. */
    public synchronized String api(String route, Map<String, String> params) {
        if (token == null || !token.equals(params.get("token"))) {
            return "{\"status\":false,\"message\":\"invalid token\"}";
        }
        String[] parts = route.split("/");
        if (route.equals("install")) {
            installs.put(params.get("unique_token"), params.get("version"));
            return "{\"status\":true}";
        } else if (route.equals("config")) {
            return "{\"status\":true,\"analytics_id\":" + quote(settings.getProperty("analytics_id"))
                    + ",\"data\":{\"home_promo\":{\"show\":" + settings.getProperty("promo_show")
                    + ",\"bg_image\":" + quote(base() + IMAGES.substring(1) + settings.getProperty("promo_image"))
                    + ",\"title\":" + quote(settings.getProperty("promo_title"))
                    + ",\"desc\":" + quote(settings.getProperty("promo_desc"))
                    + ",\"app_link\":" + quote(settings.getProperty("promo_app_link")) + "}}}";
        } else if (route.equals("contents")) {
            return contents(params);
        } else if (parts.length == 4 && route.startsWith("search/tags/name/")) {
            String tag = parts[3].toLowerCase();
            List<Quote> found = new ArrayList<>();
            for (Quote q : quotes.values()) {
                if (q.tags.stream().anyMatch(t -> t.contains(tag))) found.add(q);
            }
            found.sort(newestFirst());
            return page(found, params);
        }
        Quote quote = parts.length > 1 ? quotes.get(parts[1]) : null;
        if (quote == null) return null;
        if (parts[0].equals("likes")) quote.likes++;
        else if (parts[0].equals("dislikes")) quote.dislikes++;
        else if (parts[0].equals("views")) quote.views++;
        else if (route.equals("downloads/" + quote.id + "/quote_image")) quote.downloads.add(System.currentTimeMillis());
        else return null;
        return "{\"status\":true}";
    }

    private String contents(Map<String, String> params) {
        List<Quote> list = new ArrayList<>(quotes.values());
        if ("featured".equals(params.get("filter"))) list.removeIf(q -> !q.featured);
        if ("downloads".equals(params.get("order_by"))) {
            long since = System.currentTimeMillis() - Integer.parseInt(params.getOrDefault("day", "36500")) * DAY_MILLIS;
            list.sort(Comparator.comparingLong((Quote q) -> -q.downloadsSince(since)).thenComparing(newestFirst()));
        } else {
            list.sort(newestFirst());
        }
        return page(list, params);
    }

    private static Comparator<Quote> newestFirst() {
        return Comparator.comparing((Quote q) -> q.created).thenComparing(q -> Integer.parseInt(q.id)).reversed();
    }

    private String page(List<Quote> list, Map<String, String> params) {
        int limit = Integer.parseInt(params.getOrDefault("limit", "20"));
        int from = (Integer.parseInt(params.getOrDefault("page", "1")) - 1) * limit;
        StringBuilder data = new StringBuilder();
        for (Quote q : list.subList(Math.min(from, list.size()), Math.min(from + limit, list.size()))) {
            if (data.length() > 0) data.append(',');
            data.append("{\"id\":").append(quote(q.id)).append(",\"quote_image\":{\"folder_path\":")
                    .append(quote(base() + IMAGES.substring(1))).append(",\"name\":").append(quote(q.image)).append("}}");
        }
        return "{\"status\":true,\"count\":" + list.size() + ",\"data\":[" + data + "]}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) return params;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
