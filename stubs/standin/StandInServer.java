/*
 * Stand-in for the outside services both programs call (search engines, suggest, trend and
 * associated-word services, the link-metrics API, whois servers and the sites they list). It
 * answers on this machine (ports 80, 443 and 43, hosts mapped by stubs/standin/hosts) and computes
 * every answer from the request and the small document set in stubs/standin/documents.txt.
 */
package standin;

import com.seomoz.api.authentication.Authenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    /** The access ID and secret key the link-metrics stand-in accepts. */
    public static final String SEOMOZ_ID = System.getProperty("standin.seomoz.id", "standin-id");
    public static final String SEOMOZ_KEY = System.getProperty("standin.seomoz.key", "standin-key");

    /** One page of the document set. */
    static class Doc {
        final String url, title, body;
        final List<String> keywords, links;

        Doc(String[] f) {
            url = f[0];
            title = f[1];
            keywords = Arrays.asList(f[2].split(","));
            body = f[3];
            links = f.length > 4 ? Arrays.asList(f[4].split(" ")) : List.of();
        }

        String host() {
            return url.replaceFirst("^https?://", "").replaceFirst("/.*", "");
        }

        String text() {
            return title + " " + String.join(" ", keywords) + " " + body;
        }
    }

    final List<Doc> docs = new ArrayList<>();
    private static StandInServer running = null;

    StandInServer(File dir) throws Exception {
        for (String line : Files.readAllLines(new File(dir, "documents.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.isBlank()) {
                docs.add(new Doc(line.split("\t")));
            }
        }
    }

    /** Starts the stand-in once per JVM (tests call this); the ports need root. */
    public static synchronized void start() throws Exception {
        if (running != null) {
            return;
        }
        File dir = new File(System.getProperty("standin.dir", "stubs/standin"));
        StandInServer s = new StandInServer(dir);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(dir, "server.p12"))) {
            ks.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", s::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        ServerSocket whois = new ServerSocket(43, 50, java.net.InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (true) {
                try (Socket socket = whois.accept()) {
                    s.whois(socket);
                } catch (Exception e) {
                    // one failed query does not stop the server
                }
            }
        });
        t.setDaemon(true);
        t.start();
        running = s;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in running on 127.0.0.1:80, 443, 43");
    }

    // ------------------------------------------------------------------ dispatch
    void handle(HttpExchange ex) {
        try {
            String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String ua = String.valueOf(ex.getRequestHeaders().getFirst("User-Agent"));
            boolean sp = ua.contains("iPhone") || ua.contains("Android");
            String body = null;
            String type = "text/html; charset=UTF-8";
            if (path.equals("/search") && (host.contains("yahoo"))) {
                body = yahooSearch(q.getOrDefault("p", ""), q, sp);
            } else if (path.equals("/search") && host.contains("google")) {
                body = googleSearch(q.getOrDefault("q", ""), q, sp);
            } else if (path.equals("/complete/search")) {
                type = "text/xml; charset=UTF-8";
                body = "<?xml version=\"1.0\"?><toplevel>" + suggest(q.getOrDefault("q", "")).stream()
                        .map(w -> "<CompleteSuggestion><suggestion data=\"" + esc(w) + "\"/></CompleteSuggestion>")
                        .collect(Collectors.joining()) + "</toplevel>";
            } else if (host.startsWith("asprov.")) {
                String p = q.getOrDefault("p", "");
                body = "[\"" + p + "\",[" + suggest(p).stream().map(w -> "\"" + w + "\"").collect(Collectors.joining(",")) + "]]";
            } else if (host.equals("www.youtube.com") && path.equals("/results")) {
                long n = match(q.getOrDefault("search_query", "")).stream().filter(d -> d.host().equals("www.youtube.com")).count();
                body = page("YouTube", "<p class=\"num-results\">About " + n + " results</p>");
            } else if (host.equals("searchranking.yahoo.co.jp") && path.startsWith("/rss/")) {
                type = "text/xml; charset=UTF-8";
                body = rss("Yahoo!検索ランキング", trendWords());
            } else if (host.equals("searchranking.yahoo.co.jp")) {
                body = page("急上昇ワード", "<ul class=\"patA\">" + li(trendWords()) + "</ul>");
            } else if (host.equals("trends.google.co.jp")) {
                type = "text/xml; charset=UTF-8";
                body = rss("Daily Search Trends", trendWords());
            } else if (host.equals("wikipedia.userlocal.jp")) {
                body = page("急上昇ワード", "<ul id=\"trend_list_index\">" + li(trendWords()) + "</ul>");
            } else if (host.equals("search.goo.ne.jp")) {
                type = "text/xml; charset=UTF-8";
                body = rss("goo 急上昇ワード", trendWords());
            } else if (host.equals("kizasi.jp")) {
                type = "text/xml; charset=UTF-8";
                String kw = q.get("kw_expr");
                body = rss("kizasi", kw == null ? trendWords() : associated(kw));
            } else if (host.equals("d.hatena.ne.jp")) {
                type = "text/xml; charset=UTF-8";
                body = hatena(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } else if (host.equals("lsapi.seomoz.com")) {
                type = "application/json";
                body = linkMetrics(path, q);
                if (body == null) {
                    send(ex, 401, type, "{\"status\":\"401\",\"error_message\":\"Signature mismatch\"}");
                    return;
                }
            } else {
                Doc d = doc(ex.getRequestURI().toString().startsWith("http") ? ex.getRequestURI().toString()
                        : (ex instanceof com.sun.net.httpserver.HttpsExchange ? "https://" : "http://") + host + ex.getRequestURI());
                if (d != null) {
                    body = docPage(d);
                }
            }
            if (body == null) {
                send(ex, 404, type, "<html><body>404 Not Found</body></html>");
            } else {
                send(ex, 200, type, body);
            }
        } catch (Exception e) {
            try {
                send(ex, 500, "text/plain", String.valueOf(e));
            } catch (Exception ignore) {
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    map.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String page(String title, String body) {
        return "<html><head><title>" + esc(title) + "</title></head><body>" + body + "</body></html>\n";
    }

    static String li(List<String> words) {
        return words.stream().map(w -> "<li><a href=\"#\">" + esc(w) + "</a></li>").collect(Collectors.joining());
    }

    static String rss(String title, List<String> words) {
        // The feed is a bare rss element without the version attribute, and its channel and items
        // carry no link. RSS 2.0 requires version on rss, and link and description on channel.
        // Feed readers that check these fields would reject the feed or find them empty.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss><channel><title>" + esc(title) + "</title>"
                + words.stream().map(w -> "<item><title>" + esc(w) + "</title><description>" + esc(w) + "</description></item>")
                        .collect(Collectors.joining()) + "</channel></rss>";
    }

    Doc doc(String url) {
        String u = norm(url);
        return docs.stream().filter(d -> norm(d.url).equals(u)).findFirst().orElse(null);
    }

    /** URL without scheme and trailing slash, for comparing. */
    static String norm(String url) {
        return url.trim().replaceFirst("^https?://", "").replaceFirst("/$", "");
    }

    // ------------------------------------------------------------------ search
    /** Documents matching a query: plain words, intitle:, allintitle:, site:. Best first. */
    List<Doc> match(String query) {
        List<String> plain = new ArrayList<>(), inTitle = new ArrayList<>(), sites = new ArrayList<>();
        boolean allInTitle = false;
        for (String t : query.trim().split("[\\s　]+")) {
            if (t.startsWith("allintitle:")) {
                allInTitle = true;
                t = t.substring(11);
            }
            if (t.startsWith("intitle:")) {
                inTitle.add(t.substring(8));
            } else if (t.startsWith("site:")) {
                sites.add(t.substring(5));
            } else if (!t.isEmpty()) {
                (allInTitle ? inTitle : plain).add(t);
            }
        }
        List<Doc> hits = new ArrayList<>();
        for (Doc d : docs) {
            if (plain.stream().allMatch(w -> d.text().toLowerCase().contains(w.toLowerCase()))
                    && inTitle.stream().allMatch(w -> d.title.toLowerCase().contains(w.toLowerCase()))
                    && sites.stream().allMatch(s -> d.host().endsWith(s))
                    && !(plain.isEmpty() && inTitle.isEmpty() && sites.isEmpty())) {
                hits.add(d);
            }
        }
        hits.sort((a, b) -> score(b, plain) - score(a, plain));
        return hits;
    }

    static int score(Doc d, List<String> words) {
        int s = 0;
        for (String w : words) {
            s += (d.title.contains(w) ? 3 : 0) + (d.keywords.contains(w) ? 2 : 0);
        }
        return s;
    }

    /** The results of one page: start is 0-based. */
    static List<Doc> pageOf(List<Doc> hits, int start, int count) {
        return hits.subList(Math.min(Math.max(start, 0), hits.size()), Math.min(Math.max(start, 0) + count, hits.size()));
    }

    static int num(Map<String, String> q, String key, int def) {
        try {
            return Integer.parseInt(q.get(key));
        } catch (Exception e) {
            return def;
        }
    }

    String yahooSearch(String p, Map<String, String> q, boolean sp) {
        List<Doc> hits = match(p);
        int b = num(q, "b", 1);
        List<Doc> shown = pageOf(hits, b - 1, num(q, "n", 10));
        StringBuilder sb = new StringBuilder();
        if (sp) {
            sb.append("<div class=\"Pagenation__pageLength\">約").append(hits.size()).append("件</div>\n")
                    .append("<span class=\"resultNum\">").append(hits.size()).append("</span>\n");
            for (int i = 0; i < shown.size(); i++) {
                Doc d = shown.get(i);
                sb.append("<div class=\"sw-CardBase\" data-pos=\"").append(b + i).append("\"><a href=\"").append(d.url)
                        .append("\"><h3>").append(esc(d.title)).append("</h3></a></div>\n");
            }
        } else {
            sb.append("<p class=\"resultNum\">約<span class=\"bo\">").append(hits.size()).append("</span>件</p>\n")
                    .append("<dl><dt>関連検索ワード</dt><dd>")
                    .append(associated(p).stream().map(w -> "<a href=\"#\">" + esc(w) + "</a>").collect(Collectors.joining()))
                    .append("</dd></dl>\n<div id=\"WS2m\">\n");
            for (Doc d : shown) {
                sb.append("<div class=\"w\"><a href=\"").append(d.url).append("\">").append(esc(d.title))
                        .append("</a><div class=\"bd\"><p>").append(esc(d.body)).append("</p></div></div>\n");
            }
            sb.append("</div>\n");
        }
        // pages under 1000 characters are taken as failures by the callers
        return page(p + " - Yahoo!検索", sb.toString()) + "<!--" + "-".repeat(1000) + "-->\n";
    }

    String googleSearch(String query, Map<String, String> q, boolean sp) {
        List<Doc> hits = match(query);
        List<Doc> shown = pageOf(hits, num(q, "start", 0), num(q, "num", 10));
        StringBuilder sb = new StringBuilder();
        if (sp) {
            for (Doc d : shown) {
                sb.append("<div><a href=\"/url?q=").append(d.url).append("&sa=U\">").append(esc(d.title)).append("</a></div>\n");
            }
        } else {
            sb.append("<div id=\"resultStats\">約 ").append(hits.size()).append(" 件</div>\n");
            for (Doc d : shown) {
                sb.append("<div class=\"g\"><a href=\"").append(d.url).append("\"><h3>").append(esc(d.title)).append("</h3></a></div>\n");
            }
        }
        return page(query + " - Google 検索", sb.toString());
    }

    /** Words of the documents' titles and keywords that start with, or follow, the query. */
    List<String> suggest(String query) {
        String base = query.trim();
        LinkedHashSet<String> candidates = new LinkedHashSet<>();
        for (Doc d : docs) {
            candidates.addAll(d.keywords);
            candidates.addAll(Arrays.asList(d.title.split("[\\s　]+")));
            if (!base.isEmpty() && d.keywords.contains(base)) {
                d.keywords.stream().filter(k -> !k.equals(base)).forEach(k -> candidates.add(base + " " + k));
            }
        }
        return candidates.stream().filter(w -> w.toLowerCase().startsWith(query.toLowerCase()) && !w.equals(base))
                .limit(10).collect(Collectors.toList());
    }

    /** Keywords that share documents with the query, most shared first. */
    List<String> associated(String query) {
        Map<String, Integer> count = new LinkedHashMap<>();
        for (Doc d : match(query)) {
            d.keywords.stream().filter(k -> !query.contains(k)).forEach(k -> count.merge(k, 1, Integer::sum));
        }
        return sortByCount(count);
    }

    /** The most frequent document keywords. */
    List<String> trendWords() {
        Map<String, Integer> count = new LinkedHashMap<>();
        docs.forEach(d -> d.keywords.forEach(k -> count.merge(k, 1, Integer::sum)));
        return sortByCount(count);
    }

    static List<String> sortByCount(Map<String, Integer> count) {
        return count.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
                .map(Map.Entry::getKey).limit(20).collect(Collectors.toList());
    }

    String hatena(String request) {
        // The methodName of the XML-RPC request is never read. Every <value> string in the body is
        // taken as a query, and the associated words for all of them are answered together. A real
        // XML-RPC service picks its answer by methodName.
        Matcher m = Pattern.compile("<value>(?:<string>)?([^<]+)(?:</string>)?</value>").matcher(request);
        List<String> words = new ArrayList<>();
        while (m.find()) {
            words.addAll(associated(m.group(1)));
        }
        return "<?xml version=\"1.0\"?><methodResponse><params><param><value><struct><member><name>wordlist</name>"
                + "<value><array><data>" + words.stream().distinct().map(w -> "<value><struct><member><name>word</name><value><string>"
                + esc(w) + "</string></value></member></struct></value>").collect(Collectors.joining())
                + "</data></array></value></member></struct></value></param></params></methodResponse>";
    }

    // ------------------------------------------------------------------ link metrics
    /** JSON answer of the link-metrics API, or null when the signature does not match. */
    String linkMetrics(String path, Map<String, String> q) {
        String expires = q.getOrDefault("Expires", "0");
        if (!SEOMOZ_ID.equals(q.get("AccessID")) || Long.parseLong(expires) < System.currentTimeMillis() / 1000
                || !Authenticator.sign(SEOMOZ_KEY, SEOMOZ_ID + "\n" + expires).equals(q.get("Signature"))) {
            return null;
        }
        String[] parts = path.split("/", 4);
        String target = norm(URLDecoder.decode(parts[3], StandardCharsets.UTF_8));
        String host = target.replaceFirst("/.*", "");
        List<Doc> linking = docs.stream().filter(d -> d.links.stream().anyMatch(l -> norm(l).equals(target))).collect(Collectors.toList());
        List<Doc> external = linking.stream().filter(d -> !d.host().equals(host)).collect(Collectors.toList());
        if (parts[2].equals("links")) {
            List<Doc> list = q.getOrDefault("Filter", "").contains("internal")
                    ? linking.stream().filter(d -> d.host().equals(host)).collect(Collectors.toList()) : external;
            return list.stream().limit(num(q, "Limit", 50)).map(d -> "{\"uu\":\"" + norm(d.url) + "\"}")
                    .collect(Collectors.joining(",", "[", "]"));
        }
        long domainLinks = docs.stream().filter(d -> !d.host().equals(host))
                .filter(d -> d.links.stream().anyMatch(l -> norm(l).startsWith(host))).count();
        double mozRank = Math.round(100.0 * Math.log1p(linking.size()) / Math.log1p(docs.size()) * 10) / 100.0;
        return "{\"uu\":\"" + target + "\",\"uid\":" + linking.size() + ",\"ueid\":" + external.size()
                + ",\"umrp\":" + mozRank + ",\"upa\":" + Math.min(100, 10 + 15 * linking.size())
                + ",\"pda\":" + Math.min(100, 10 + 10 * domainLinks) + "}";
    }

    // ------------------------------------------------------------------ pages, whois
    String docPage(Doc d) {
        return "<html><head><title>" + esc(d.title) + "</title>\n"
                + "<META name=\"keywords\" content=\"" + esc(String.join(",", d.keywords)) + "\">\n"
                + "<META http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n"
                + "</head><body><p>" + esc(d.body) + "</p>\n"
                + d.links.stream().map(l -> "<a href=\"" + l + "\">" + esc(l) + "</a>").collect(Collectors.joining("\n"))
                + "\n</body></html>\n";
    }

    void whois(Socket socket) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String domain = in.readLine().trim().toLowerCase();
        List<Doc> pages = docs.stream().filter(d -> d.host().equals(domain) || d.host().endsWith("." + domain)).collect(Collectors.toList());
        String answer = pages.isEmpty() ? "No match for \"" + domain.toUpperCase() + "\".\r\n"
                : "Domain Name: " + domain.toUpperCase() + "\r\nRegistrant: " + domain + " owner\r\n"
                + "Name Server: ns1." + domain + "\r\nName Server: ns2." + domain + "\r\nPages: " + pages.size() + "\r\n";
        OutputStream out = socket.getOutputStream();
        out.write(answer.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
