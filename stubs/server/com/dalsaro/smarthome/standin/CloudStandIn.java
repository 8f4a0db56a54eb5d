// Stand-in for the maker's cloud and what stands behind it, on loopback only: the REST cloud on port
// 8100 (the app's api_base_url), the push websocket on 8105 (TLS), the web server of a Wi-Fi device just
// joined by SmartConfig on 8106, and the firmware server https://vendor.example on port 443. TLS uses the
// key in stubs/standin-tls.p12, which runs and tests also give the JVM as its trust store. State is
// kept in memory, seeded from stubs/standin-data.json; the "mail" it sends is printed to its log.
// main() serves until killed (stubs/start); tests use the static methods below.
package com.dalsaro.smarthome.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class CloudStandIn implements CloudStandInMBean {
    static final String HOST = "127.0.0.1";
    static final int REST_PORT = 8100, PUSH_PORT = 8105, LAN_PORT = 8106, FIRMWARE_PORT = 443;

    /** A request as the handlers see it. */
    static final class Call {
        final String method;
        final String path;
        final Map<String, String> query = new HashMap<>();
        final HttpExchange exchange;
        final byte[] body;
        Matcher match;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.body = exchange.getRequestBody().readAllBytes();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }

        String group(int i) {
            return match.group(i);
        }

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as JSON, read leniently (the app sends some keys unquoted). */
        JsonElement json() {
            try {
                return JsonParser.parseString(text());
            } catch (RuntimeException e) {
                throw new Fail(400, "body is not JSON");
            }
        }

        JsonObject object() {
            JsonElement json = json();
            if (!json.isJsonObject()) {
                throw new Fail(400, "body is not a JSON object");
            }
            return json.getAsJsonObject();
        }

        /** A string member of the body object; a missing or empty one is refused. */
        String need(String name) {
            JsonElement value = object().get(name);
            if (value == null || value.isJsonNull() || value.getAsString().trim().isEmpty()) {
                throw new Fail(400, name + " is missing");
            }
            return value.getAsString().trim();
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    /** A refusal with its HTTP status. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    interface Handler {
        Object handle(Call call) throws Exception;
    }

    static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    private final Push push;
    private final Devices devices;
    private final Cloud cloud;

    private CloudStandIn() throws Exception {
        // The ports are the machine's: while another stand-in (another test run) holds the cloud's
        // port, wait for it to end rather than share its state.
        HttpServer rest = null;
        for (long end = System.currentTimeMillis() + 600_000; rest == null; Thread.sleep(1000)) {
            try {
                rest = HttpServer.create(new InetSocketAddress(HOST, REST_PORT), 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                if (end - System.currentTimeMillis() > 599_000) {
                    log("port " + REST_PORT + " is taken, waiting for it");
                }
            }
        }
        push = new Push(PUSH_PORT);
        devices = new Devices(push);
        cloud = new Cloud(devices);
        load();
        serve(rest, cloud.routes(devices.relayRoutes(new ArrayList<>())));
        serve(HttpServer.create(new InetSocketAddress(HOST, LAN_PORT), 0), devices.lanRoutes(new ArrayList<>()));
        try {
            HttpsServer firmware = HttpsServer.create(new InetSocketAddress(HOST, FIRMWARE_PORT), 0);
            firmware.setHttpsConfigurator(new HttpsConfigurator(tls()));
            serve(firmware, devices.firmwareRoutes(new ArrayList<>()));
        } catch (IOException e) {
            log("firmware server not started: port " + FIRMWARE_PORT + " could not be bound (" + e + ")");
        }
        log("listening on " + HOST + ": cloud " + REST_PORT + ", push " + PUSH_PORT + ", device LAN " + LAN_PORT
                + ", firmware " + FIRMWARE_PORT);
    }

    public static void main(String[] args) {
        start();
    }

    // ---- the tests' API; one stand-in per JVM, whichever class loader (Robolectric sandbox) asks ----

    /** Starts the stand-in on its ports unless it runs already. */
    public static void start() {
        command("start");
    }

    /** Puts every account, device and hub back as the data file has them. */
    public static void reset() {
        command("reset");
    }

    /** The reset code last mailed to this email, or null. */
    public static String lastResetCode(String email) {
        return command("code", email);
    }

    /** Adds an account (as if registered). */
    public static void addAccount(String name, String email, String password) {
        command("account", name, email, password);
    }

    /** A Wi-Fi device as JSON text (version, build, mqtt, channels, schedules, links), or null. */
    public static String wifiDevice(String netid) {
        return command("wifi", netid);
    }

    /** A hub's entity as JSON text ({"entity_id","state","attributes"}), or null. */
    public static String entity(String netid, String entityId) {
        return command("entity", netid, entityId);
    }

    private static final String NAME = "com.dalsaro.smarthome.standin:type=CloudStandIn";

    private static synchronized String command(String... args) {
        try {
            MBeanServer server = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName(NAME);
            if (!server.isRegistered(name)) {
                server.registerMBean(new CloudStandIn(), name);
            }
            return (String) server.invoke(name, "run", new Object[] {args}, new String[] {String[].class.getName()});
        } catch (Exception e) {
            throw new IllegalStateException("stand-in cloud: " + e, e);
        }
    }

    @Override
    public synchronized String run(String[] args) {
        switch (args[0]) {
            case "reset":
                load();
                return null;
            case "code":
                return cloud.resetCode(args[1]);
            case "account":
                cloud.addAccount(args[1], args[2], args[3]);
                return null;
            case "wifi":
                JsonObject device = devices.wifi.get(args[1]);
                return device == null ? null : device.toString();
            case "entity":
                JsonObject entity = devices.entity(args[1], args[2]);
                return entity == null ? null : entity.toString();
            default:
                return null;
        }
    }

    private synchronized void load() {
        try {
            String file = System.getProperty("standin.data", "stubs/standin-data.json");
            JsonObject data = JsonParser.parseString(Files.readString(Paths.get(file))).getAsJsonObject();
            devices.load(data);
            cloud.load(data);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in cloud: cannot read its data file", e);
        }
    }

    // ---- HTTP ----

    /** The TLS context of the push websocket and the firmware server: the key of the JVM's trust store file. */
    static SSLContext tls() throws Exception {
        String file = System.getProperty("javax.net.ssl.trustStore", "stubs/standin-tls.p12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "standin").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keys.load(in, password);
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(managers.getKeyManagers(), null, null);
        // sets up the TLS classes now: once Robolectric has put Conscrypt first among the providers, the
        // JDK's TLS can no longer set up its named curves
        context.createSSLEngine();
        return context;
    }

    private void serve(HttpServer server, List<Route> routes) {
        server.createContext("/", exchange -> answer(exchange, routes));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    static void on(List<Route> routes, String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    private void answer(HttpExchange exchange, List<Route> routes) throws IOException {
        int status = 200;
        Object result;
        try {
            Call call = new Call(exchange);
            Route route = null;
            for (Route r : routes) {
                Matcher m = r.path.matcher(call.path);
                if (r.method.equals(call.method) && m.matches()) {
                    route = r;
                    call.match = m;
                    break;
                }
            }
            if (route == null) {
                throw new Fail(404, "no such call: " + call.method + " " + call.path);
            }
            synchronized (this) {
                result = route.handler.handle(call);
            }
        } catch (Fail e) {
            status = e.status;
            JsonObject error = new JsonObject();
            error.addProperty("message", e.getMessage());
            result = error;
        } catch (Exception e) {
            status = 500;
            result = "{\"message\":\"" + e + "\"}";
        }
        if (status != 200) {
            log(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> " + status + " " + result);
        }
        byte[] bytes = result instanceof byte[] ? (byte[]) result
                : (result == null ? "{\"data\":true}" : result.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", result instanceof byte[] ? "application/octet-stream" : "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void log(String line) {
        System.out.println("[stand-in cloud] " + line);
        System.out.flush();
    }
}
