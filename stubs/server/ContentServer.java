// Stand-in for the app's content server, which can't be had here: a small HTTP server on
// 127.0.0.1 that answers the app's server calls from the files under stubs/server/content/.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Routes on the path's last segment, so the app's own paths stay as they are:
 * topicsyncdate, appversion, videokey, media (?mediatype=), setuseroption, topicidbyname
 * (?topicname=), contentversion (the three package sizes), contentpackage (?content=Full|Min|Images,
 * zipped from content/package/ when asked; Min leaves the images out, Images has only them) and
 * topicassets (?itemid=&itemtype=: the Json lists, or a topic's page and the images it shows).
 * Also: content/&lt;path&gt; (a file of the package), files/&lt;path&gt; (pages and media outside it) and
 * videocatalog/&lt;accountId&gt;/&lt;videoId&gt; (404 when unknown). In .json, .html and .js text,
 * "{server}" stands for the server's base URL.
 */
public class ContentServer {
    private static final File DATA = new File("stubs/server/content");
    private static final File PACKAGE = new File(DATA, "package");
    private static final String IMAGES = "~/media/manual/professional/images/";
    private static final Pattern PAGE_IMAGE = Pattern.compile("src=\"(~/[^\"]+)\"");

    private final HttpServer http;
    private final String baseUrl;
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    private ContentServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (Exception e) {
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
    }

    /**
     * Starts a server on the given port, or on a free one for 0.
     */
    public static ContentServer start(int port) throws IOException {
        ContentServer server = new ContentServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        ContentServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Content server at " + server.getBaseUrl());
    }

    /**
     * Ends with "/", e.g. "http://127.0.0.1:8080/".
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Replaces what content/answers/&lt;name&gt;.json holds, e.g. a newer "topicsyncdate".
     */
    public void setAnswer(String name, String json) {
        answers.put(name, json);
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String[] parts = path.split("/");
        String last = parts.length == 0 ? "" : parts[parts.length - 1];
        if (path.startsWith("/content/")) {
            sendFile(exchange, new File(PACKAGE, path.substring("/content/".length())));
        } else if (path.startsWith("/files/")) {
            sendFile(exchange, new File(DATA, path.substring(1)));
        } else if (path.startsWith("/videocatalog/") && parts.length == 4) {
            JsonElement account = new JsonParser().parse(text(answer("videocatalog"))).getAsJsonObject().get(parts[2]);
            JsonElement video = account == null ? null : account.getAsJsonObject().get(parts[3]);
            sendJson(exchange, video == null ? null : video.toString());
        } else if (last.equals("topicsyncdate") || last.equals("appversion") || last.equals("videokey")) {
            sendJson(exchange, text(answer(last)));
        } else if (last.equals("media")) {
            sendJson(exchange, text(answer("media_" + query.get("mediatype"))));
        } else if (last.equals("setuseroption")) {
            // Only the two content choices the app knows are taken.
            sendJson(exchange, String.valueOf(query.get("id") != null
                    && ("Min".equals(query.get("content")) || "Full".equals(query.get("content")))));
        } else if (last.equals("topicidbyname")) {
            String topicId = topicIdByTitle(query.get("topicname"));
            sendJson(exchange, topicId == null ? null : "{\"TopicId\": \"" + topicId + "\"}");
        } else if (last.equals("contentversion")) {
            sendJson(exchange, "{\"FullContentSize\": " + zip("Full").length + ", \"ImageContentSize\": "
                    + zip("Images").length + ", \"MinContentSize\": " + zip("Min").length + "}");
        } else if (last.equals("contentpackage")) {
            byte[] zip = zip(query.get("content"));
            if (zip == null)
                send(exchange, 404, "text/plain", new byte[0]);
            else
                send(exchange, 200, "application/zip", zip);
        } else if (last.equals("topicassets")) {
            sendJson(exchange, assets(query.get("itemid"), query.get("itemtype")));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private String answer(String name) throws IOException {
        String answer = answers.get(name);
        if (answer != null)
            return answer;
        File file = new File(DATA, "answers/" + name + ".json");
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    private String text(String text) {
        return text == null ? null : text.replace("{server}", baseUrl);
    }

    /**
     * A file's bytes, with "{server}" filled in when it is text.
     */
    private byte[] bytes(File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        String name = file.getName();
        if (name.endsWith(".json") || name.endsWith(".html") || name.endsWith(".js"))
            return text(new String(bytes, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
        return bytes;
    }

    private static List<String> packageFiles() throws IOException {
        final Path root = PACKAGE.toPath();
        try (Stream<Path> paths = Files.walk(root)) {
            return paths.filter(Files::isRegularFile).map(p -> root.relativize(p).toString().replace(File.separatorChar, '/'))
                    .sorted().collect(Collectors.toList());
        }
    }

    /**
     * The package as a zip: Full, Min (without the images) or Images (only them); null otherwise.
     */
    private byte[] zip(String content) throws IOException {
        if (!"Full".equals(content) && !"Min".equals(content) && !"Images".equals(content))
            return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : packageFiles()) {
                boolean image = name.startsWith(IMAGES);
                if (("Min".equals(content) && image) || ("Images".equals(content) && !image))
                    continue;
                zip.putNextEntry(new ZipEntry(name));
                zip.write(bytes(new File(PACKAGE, name)));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * For itemtype "Json" the package's Json lists; else the page of the topic named by id or
     * title, with the images it shows. Null for an unknown topic.
     */
    private String assets(String itemId, String itemType) throws IOException {
        List<String> urls = new ArrayList<>();
        String type;
        if ("Json".equalsIgnoreCase(itemType)) {
            type = "Json";
            for (String name : packageFiles())
                if (name.startsWith("Json/"))
                    urls.add(name);
        } else {
            type = "Topic";
            String topicId = new File(PACKAGE, itemId + ".html").isFile() ? itemId : topicIdByTitle(itemId);
            if (topicId == null)
                return null;
            urls.add(topicId + ".html");
            Matcher image = PAGE_IMAGE.matcher(new String(Files.readAllBytes(new File(PACKAGE, topicId + ".html").toPath()), StandardCharsets.UTF_8));
            while (image.find())
                if (new File(PACKAGE, image.group(1)).isFile())
                    urls.add(image.group(1));
        }
        StringBuilder json = new StringBuilder("[");
        for (String url : urls) {
            JsonObject asset = new JsonObject();
            asset.addProperty("Url", baseUrl + "content/" + url);
            asset.addProperty("Type", url.startsWith("~") ? "Image" : type);
            json.append(json.length() > 1 ? "," : "").append(asset);
        }
        return json.append("]").toString();
    }

    /**
     * Looks the title up among the topics of every section, ignoring case.
     */
    private static String topicIdByTitle(String title) throws IOException {
        if (title == null)
            return null;
        File json = new File(PACKAGE, "Json");
        for (JsonElement section : parse(new File(json, "sections.json")).getAsJsonArray("Sections")) {
            File chapters = new File(json, section.getAsJsonObject().get("SectionId").getAsString() + ".json");
            for (JsonElement chapter : parse(chapters).getAsJsonArray("Chapters")) {
                for (JsonElement topic : chapter.getAsJsonObject().getAsJsonArray("Topics")) {
                    if (title.trim().equalsIgnoreCase(topic.getAsJsonObject().get("Title").getAsString()))
                        return topic.getAsJsonObject().get("TopicId").getAsString();
                }
            }
        }
        return null;
    }

    private static JsonObject parse(File file) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0)
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return query;
    }

    private void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".json") ? "application/json" : URLConnection.guessContentTypeFromName(name);
        send(exchange, 200, type != null ? type : "application/octet-stream", bytes(file));
    }

    /**
     * Null json answers 404.
     */
    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        if (json == null)
            send(exchange, 404, "text/plain", new byte[0]);
        else
            send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }
}
