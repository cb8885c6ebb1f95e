// Stand-in for the three sites that the app reads and that cannot be reached here: server A
// (www26.gogoanimes.tv), server B (gogo-stream.com) and the remote config (config-host.example).
// One HTTPS server on 127.0.0.1:443 plays all three, chosen by the Host header; it pages, searches
// and filters the catalogue in stubs/site/catalogue.txt. The JVM reaches it through the hosts file
// stubs/hosts and trusts its key (target/stub-key.p12) through target/stub-trust.p12. The config is
// read on each request from the file that -Dstub.config names (stubs/config.json by default).
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubSite {
    public static final int PAGE_SIZE = 12;
    private static HttpsServer server;

    public static void main(String[] args) throws Exception {
        start();
    }

    /** Starts the server once; a server already on the port (another run of this class) is kept. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-key.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(keys.getKeyManagers(), null, null);
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", StubSite::handle);
        server.start();
    }

    static class Entry {
        String[] f;

        Entry(String line) {
            f = line.split("\\|");
        }

        boolean a() {
            return f[0].equals("A");
        }

        String slug() {
            return f[1];
        }

        String name() {
            return f[2];
        }

        int episodes() {
            return Integer.parseInt(a() ? f[5] : f[4]);
        }
    }

    static List<Entry> catalogue(boolean serverA) throws IOException {
        List<Entry> entries = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/site/catalogue.txt"), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && line.trim().length() > 0 && new Entry(line).a() == serverA) {
                entries.add(new Entry(line));
            }
        }
        return entries;
    }

    static String slugOf(String genre) {
        return genre.toLowerCase().replace(' ', '-');
    }

    static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String keyword = param(query, "keyword");
        int page = param(query, "page") == null ? 1 : Integer.parseInt(param(query, "page"));
        try {
            if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", Files.readAllBytes(Paths.get("stubs/site/image.png")));
            } else if (host.equals("config-host.example") && path.endsWith("/config.json")) {
                String config = System.getProperty("stub.config", "stubs/config.json");
                send(exchange, 200, "application/json", Files.readAllBytes(Paths.get(config)));
            } else if (host.equals("www26.gogoanimes.tv")) {
                serverA(exchange, path, keyword, page);
            } else if (host.equals("gogo-stream.com")) {
                serverB(exchange, path, keyword, page);
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static void serverA(HttpExchange exchange, String path, String keyword, int page) throws IOException {
        List<Entry> entries = catalogue(true);
        StringBuilder html = new StringBuilder();
        if (path.equals("/")) {
            TreeSet<String> genres = new TreeSet<>();
            for (Entry e : entries) {
                for (String genre : e.f[4].split(",")) {
                    genres.add(genre);
                }
            }
            html.append("<nav class=\"menu_series genre\"><ul>");
            for (String genre : genres) {
                html.append("<li><a href=\"/genre/").append(slugOf(genre)).append("\">").append(genre).append("</a></li>");
            }
            html.append("</ul></nav>");
        } else if (path.equals("/anime-movies.html") || path.startsWith("/genre/") || path.equals("/search.html")) {
            List<Entry> found = new ArrayList<>();
            for (Entry e : entries) {
                boolean genre = !path.startsWith("/genre/") || ("," + slugOf(e.f[4]) + ",").contains("," + path.substring(7) + ",");
                if (genre && (keyword == null || e.name().toLowerCase().contains(keyword.toLowerCase()))) {
                    found.add(e);
                }
            }
            html.append("<ul class=\"items\">");
            for (Entry e : page(found, page)) {
                html.append("<li><div class=\"img\"><a href=\"/category/").append(e.slug()).append("\"><img src=\"/images/")
                        .append(e.f[6]).append(".png\"></a></div><p class=\"name\"><a href=\"/category/").append(e.slug())
                        .append("\">").append(e.name()).append("</a></p><p class=\"released\">Released: ").append(e.f[3]).append("</p></li>");
            }
            html.append("</ul>");
        } else if (path.startsWith("/category/")) {
            Entry e = find(entries, path.substring(10));
            html.append("<div class=\"anime_info_body_bg\">");
            if (!e.f[6].equals("-")) {
                html.append("<img src=\"/images/").append(e.f[6]).append(".png\">");
            }
            html.append("<h1>").append(e.name()).append("</h1><p class=\"type\"><span>Genre: </span>").append(e.f[4])
                    .append("</p><p class=\"type\"><span>Released: </span>").append(e.f[3])
                    .append("</p><p class=\"type\"><span>Episodes: </span>").append(e.episodes()).append("</p></div>");
            html.append("<ul id=\"episode_related\">");
            for (int n = e.episodes(); n >= 1; n--) {
                html.append("<li><a href=\"/").append(e.slug()).append("-episode-").append(n)
                        .append("\"><div class=\"name\">EP ").append(n).append("</div></a></li>");
            }
            html.append("</ul>");
        } else {
            episode(exchange, entries, path.substring(1));
            return;
        }
        page(exchange, html);
    }

    static void serverB(HttpExchange exchange, String path, String keyword, int page) throws IOException {
        List<Entry> entries = catalogue(false);
        StringBuilder html = new StringBuilder("<ul class=\"listing items\">");
        if (path.equals("/") || path.equals("/search.html")) {
            List<Entry> found = new ArrayList<>();
            for (Entry e : entries) {
                if (keyword == null || e.name().toLowerCase().contains(keyword.toLowerCase())) {
                    found.add(e);
                }
            }
            for (Entry e : page(found, page)) {
                block(html, e, e.episodes(), e.f[3]);
            }
        } else if (path.startsWith("/videos/")) {
            String slug = path.substring(8).replaceAll("-episode-\\d+$", "");
            Entry e = find(entries, slug);
            html.insert(0, "<h1>" + e.name() + "</h1><div class=\"content-more-js\">" + e.f[5] + "</div>");
            for (int n = e.episodes(); n >= 1; n--) {
                block(html, e, n, e.f[3]);
            }
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        page(exchange, html.append("</ul>"));
    }

    static void block(StringBuilder html, Entry e, int episode, String date) {
        html.append("<li class=\"video-block\"><a href=\"/videos/").append(e.slug()).append("-episode-").append(episode)
                .append("\"><div class=\"img\"><div class=\"picture\"><img src=\"/images/").append(e.slug())
                .append(".png\"></div></div><div class=\"name\">").append(e.name()).append(" Episode ").append(episode)
                .append("</div><div class=\"meta\"><span class=\"date\">").append(date).append("</span></div></a></li>");
    }

    static void episode(HttpExchange exchange, List<Entry> entries, String slugEpisode) throws IOException {
        String slug = slugEpisode.replaceAll("-episode-\\d+$", "");
        Entry e = find(entries, slug);
        int n = Integer.parseInt(slugEpisode.substring(slug.length() + 9));
        if (n < 1 || n > e.episodes()) {
            throw new IllegalArgumentException(slugEpisode);
        }
        page(exchange, new StringBuilder("<h1>" + e.name() + " Episode " + n + "</h1><video controls></video>"));
    }

    static Entry find(List<Entry> entries, String slug) {
        for (Entry e : entries) {
            if (e.slug().equals(slug)) {
                return e;
            }
        }
        throw new IllegalArgumentException(slug);
    }

    static List<Entry> page(List<Entry> entries, int page) {
        int from = Math.min(entries.size(), (page - 1) * PAGE_SIZE);
        return entries.subList(from, Math.min(entries.size(), from + PAGE_SIZE));
    }

    static String param(String query, String name) throws IOException {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    static void page(HttpExchange exchange, StringBuilder body) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
