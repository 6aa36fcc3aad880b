package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the servers that the app names (backend.example, tracker.example, s.backend.example),
 * which can't be had here: one HTTP server on this machine that keeps each request it gets.
 * /in/ redirects to the landing URL with the request's source (c2) and dest (c6) when c2 is given and
 * not "unknown", else answers empty; /girls/urls2.json lists the images under /girls/img/; the rest
 * answers 200. install() points the three https hosts at the running server.
 */
public class BackendServer {

    public static final List<String> HOSTS = Arrays.asList("backend.example", "tracker.example", "s.backend.example");
    public static final String PORT = "backend.stand-in.port";
    public static final Color[] IMAGES = {Color.RED, Color.GREEN, Color.BLUE};

    public final HttpServer http;
    public final String landing, tab, dns;
    /** Each request's path and query, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    /** Starts on a free port; tab and dns, when given, go out as the Tab and Dns headers of /in/. */
    public BackendServer(String landing, String tab, String dns) throws IOException {
        this.landing = landing;
        this.tab = tab;
        this.dns = dns;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        System.setProperty(PORT, Integer.toString(http.getAddress().getPort()));
        install();
    }

    public void stop() {
        http.stop(0);
    }

    /** The requests whose path starts with the prefix. */
    public List<String> requests(String prefix) {
        List<String> found = new ArrayList<>();
        synchronized (requests) {
            for (String request : requests) {
                if (request.startsWith(prefix)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + (query == null ? "" : "?" + query));
        byte[] body = new byte[0];
        int status = 200;
        if (path.equals("/in/")) {
            Map<String, String> params = new HashMap<>();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] item = pair.split("=", 2);
                params.put(item[0], item.length > 1 ? item[1] : "");
            }
            if (tab != null) {
                exchange.getResponseHeaders().add("Tab", tab);
            }
            if (dns != null) {
                exchange.getResponseHeaders().add("Dns", dns);
            }
            String source = params.get("c2");
            if (source != null && !source.equals("unknown")) {
                String dest = params.get("c6");
                exchange.getResponseHeaders().add("Location", landing + (landing.contains("?") ? "&" : "?")
                        + "source=" + source + (dest == null ? "" : "&dest=" + dest));
                status = 302;
            }
        } else if (path.equals("/girls/urls2.json")) {
            StringBuilder json = new StringBuilder("{");
            for (int index = 0; index < IMAGES.length; index++) {
                json.append(index == 0 ? "" : ",").append("\"").append(index).append("\":\"https://s.backend.example/girls/img/")
                        .append(index).append(".png\"");
            }
            body = json.append("}").toString().getBytes("UTF-8");
        } else if (path.startsWith("/girls/img/")) {
            int index = Integer.parseInt(path.replaceAll("\\D", "")) % IMAGES.length;
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 16; y++) {
                    image.setRGB(x, y, IMAGES[index].getRGB());
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            body = png.toByteArray();
            exchange.getResponseHeaders().add("Content-Type", "image/png");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Points https URLs of the three hosts at the server on the port in force. The factory can be set
     * once a JVM, and Robolectric loads classes anew per sandbox, so a system property guards it.
     */
    public static void install() {
        if (System.getProperty(PORT + ".installed") != null) {
            return;
        }
        System.setProperty(PORT + ".installed", "true");
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (!HOSTS.contains(url.getHost())) {
                    throw new IOException("No network here: " + url.getHost());
                }
                return new URL("http://127.0.0.1:" + System.getProperty(PORT) + url.getFile()).openConnection();
            }
        });
    }
}
