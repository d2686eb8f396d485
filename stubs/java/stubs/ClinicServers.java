package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

/**
 * STAND-IN for the clinic's servers, which cannot be had here: the content server
 * (https://apps.example/ClinicApp/...) and the video servers (client-app-files.php, getapp.php,
 * get-request.php). It runs on the JDK's own HTTP server on this machine and answers from the
 * files under stubs/data and the request. start() also installs a URL handler, the setting that
 * points the app's hosts at it; the app's URLs stay as they are.
 */
public class ClinicServers {

    /** The hosts the app names; any other URL goes out as usual. */
    static final List<String> HOSTS = Arrays.asList("apps.example", "videos.example", "api.example",
            "www.appapi.example", "www.videoportal.example");

    /** The fields every video request carries; client-app-files.php and getapp.php refuse a request that lacks one. */
    static final List<String> APP_FIELDS = Arrays.asList("user_agent", "email", "imei_no", "package", "module", "app_client");

    /** The data files: stubs/data, or the folder the "stubs.data" property names. */
    static File data() {
        return new File(System.getProperty("stubs.data", "stubs/data"));
    }

    /** The codes getapp.php has issued; get-request.php answers only those. */
    static final Set<String> issuedCodes = new HashSet<>();

    /**
     * Starts the stand-in once per JVM and points the app's hosts at it; returns its port.
     */
    public static synchronized int start() throws IOException {
        if (System.getProperty("stubs.port") != null) {
            return Integer.parseInt(System.getProperty("stubs.port"));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ClinicServers::handle);
        server.start();
        final int port = server.getAddress().getPort();
        System.setProperty("stubs.port", String.valueOf(port));

        // The JDK's own handlers, taken before the factory is set; a URL made against one of
        // these keeps its handler.
        final URL http = new URL("http://127.0.0.1/");
        final URL https = new URL("https://127.0.0.1/");
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("http") && !protocol.equals("https") ? null
                : new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL u) throws IOException {
                        if (HOSTS.contains(u.getHost())) {
                            return new URL(http, "http://127.0.0.1:" + port + "/" + u.getHost() + u.getFile()).openConnection();
                        }
                        return new URL(u.getProtocol().equals("https") ? https : http, u.toExternalForm()).openConnection();
                    }
                });
        return port;
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        byte[] body;
        if (path.endsWith("/client-app-files.php")) {
            body = hasAppFields(form) ? Files.readAllBytes(new File(data(), "videos.example/catalog.json").toPath()) : new byte[0];
        } else if (path.endsWith("/getapp.php")) {
            body = getApp(form).getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith("/get-request.php")) {
            body = getRequest(form).getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(data(), path);
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(file.toPath());
        }
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static boolean hasAppFields(Map<String, String> form) {
        for (String field : APP_FIELDS) {
            if (form.getOrDefault(field, "").isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** Issues a new code for a request that carries every field from an app in registered-apps.txt, else status "0". */
    static synchronized String getApp(Map<String, String> form) throws IOException {
        if (!hasAppFields(form) || !Files.readAllLines(new File(data(), "registered-apps.txt").toPath()).contains(form.get("package"))) {
            return "{\"status\":\"0\"}";
        }
        String code = UUID.randomUUID().toString();
        issuedCodes.add(code);
        return "{\"status\":\"1\",\"code_to_app\":\"" + code + "\"}";
    }

    /** The url of the posted topic when the code is one getapp.php issued; nothing otherwise. */
    static synchronized String getRequest(Map<String, String> form) throws IOException {
        Properties topics = new Properties();
        try (FileReader reader = new FileReader(new File(data(), "www.videoportal.example/topics.properties"))) {
            topics.load(reader);
        }
        String url = topics.getProperty(form.getOrDefault("topic_id", ""));
        if (url == null || !issuedCodes.contains(form.get("code_to_app"))) {
            return "";
        }
        return "{\"url\":\"" + url + "\"}";
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
