/*
 * Stand-in for the servers the app's code calls (the app's cloud and public-data service, the
 * airline crew API and its OAuth, weather, exchange rates, upload targets, the connectivity
 * check), which cannot be reached here: one small local HTTPS and HTTP server that serves the
 * called endpoints from data it holds or was sent.
 */
package com.lorvenix.standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The local server: HTTPS on port 443 and HTTP on port 80 of the loopback address, one handler
 * ({@link Service}) per host name, chosen by the request's Host header.
 * <p>
 * The URLs in the app's code stay as they are; the JVM is pointed at this server by
 * <ul>
 * <li>{@code -Djdk.net.hosts.file=src/test/resources/hosts}: every host the code names resolves to
 * the loopback address;</li>
 * <li>{@code -Djavax.net.ssl.trustStore=stubs/server/truststore.p12
 * -Djavax.net.ssl.trustStorePassword=changeit}: the default trust store holds the server's
 * certificate (cloud/CloudHttpClient trusts res/raw/localhost.crt, the same certificate).</li>
 * </ul>
 * System properties:
 * <ul>
 * <li>{@code standin.server.home} (default {@code stubs/server}): localhost.p12 (the server's key
 * and certificate, password changeit) and data/ (the data the server holds);</li>
 * <li>{@code standin.server.dir} (default {@code target/standin-server}): the server's own data
 * folder: what it was sent ("received"), the accounts and secrets it made, the files it built.</li>
 * </ul>
 * {@link #start()} (idempotent) is called by the tests and the start before the app starts. Each
 * Robolectric sandbox loads its own copy of this class; a port is bound once per JVM, and a later
 * start from another class loader puts its own handler on the running server.
 */
public final class LocalServer {

    public static final int HTTPS_PORT = 443;
    public static final int HTTP_PORT = 80;
    static final String KEYSTORE_PASSWORD = "changeit";

    /**
     * The services; a new service is one more entry here. Services of the same host are tried in
     * this order: the first that answers the request wins.
     */
    private static List<Service> createServices() {
        return Arrays.<Service>asList(
                new WeatherService(),
                new ExchangeRateService(),
                new CloudService(),
                new ConnectivityService(),
                new EasyDutyplanService(),
                new MyRosterService(),
                new TaxlinesService(),
                new CrewApiService());
    }

    private static Dispatcher sDispatcher;

    private LocalServer() {
    }

    /** Starts the server, or puts this class loader's handler on the one already running. */
    public static synchronized void start() {
        Map<String, Object> shared = shared();
        synchronized (shared) {
            if (sDispatcher != null && shared.get("dispatcher") == sDispatcher) {
                return;
            }
            Dispatcher dispatcher = new Dispatcher(createServices());
            try {
                install(shared, "https", dispatcher);
                install(shared, "http", dispatcher);
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("Local server could not start: " + e, e);
            }
            shared.put("dispatcher", dispatcher);
            sDispatcher = dispatcher;
            log("serving " + dispatcher.byHost.keySet() + " on ports " + HTTPS_PORT + " (https) and "
                    + HTTP_PORT + " (http), data in " + dataDir().getAbsolutePath());
        }
    }

    /** Stops the server (whichever class loader started it). */
    public static synchronized void stop() {
        Map<String, Object> shared = shared();
        synchronized (shared) {
            for (String key : new String[]{"https", "http"}) {
                HttpServer server = (HttpServer) shared.remove(key);
                if (server != null) {
                    server.stop(0);
                }
            }
            shared.remove("dispatcher");
            sDispatcher = null;
        }
    }

    public static synchronized boolean isRunning() {
        return sDispatcher != null && shared().get("dispatcher") == sDispatcher;
    }

    /** Runs the server until the process is ended. */
    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------------
    // Folders

    /** Folder with the server's certificate and the data it holds (stubs/server). */
    public static File home() {
        return new File(System.getProperty("standin.server.home", "stubs/server")).getAbsoluteFile();
    }

    /** The server's own data folder (created). */
    public static File dataDir() {
        File dir = new File(System.getProperty("standin.server.dir", "target/standin-server")).getAbsoluteFile();
        dir.mkdirs();
        return dir;
    }

    /** A sub-folder of the data folder (created), e.g. one per service. */
    public static File dataDir(String name) {
        File dir = new File(dataDir(), name);
        dir.mkdirs();
        return dir;
    }

    // ---------------------------------------------------------------------------------------
    // What the server was sent

    /** Every request this class loader's server answered or is answering, oldest first. */
    public static List<Received> received() {
        Dispatcher d = sDispatcher;
        return d == null ? Collections.<Received>emptyList() : Collections.unmodifiableList(new ArrayList<>(d.received));
    }

    /** The requests to one host, oldest first. */
    public static List<Received> received(String host) {
        List<Received> list = new ArrayList<>();
        for (Received r : received()) {
            if (r.host.equalsIgnoreCase(host)) {
                list.add(r);
            }
        }
        return list;
    }

    /** Forgets the requests kept in memory (the files stay). */
    public static void clearReceived() {
        Dispatcher d = sDispatcher;
        if (d != null) {
            d.received.clear();
        }
    }

    /** The first service of a host, null if none; lets tests reach a service's state. */
    public static Service service(String host) {
        Dispatcher d = sDispatcher;
        List<Service> services = d == null ? null : d.byHost.get(host.toLowerCase());
        return services == null ? null : services.get(0);
    }

    static void log(String message) {
        System.out.println("[standin-server] " + message);
    }

    // ---------------------------------------------------------------------------------------
    // Server set-up

    private static void install(Map<String, Object> shared, String key, Dispatcher dispatcher)
            throws IOException, GeneralSecurityException {
        HttpServer server = (HttpServer) shared.get(key);
        if (server == null) {
            boolean https = key.equals("https");
            InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), https ? HTTPS_PORT : HTTP_PORT);
            if (https) {
                HttpsServer httpsServer = HttpsServer.create(address, 50);
                httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                server = httpsServer;
            } else {
                server = HttpServer.create(address, 50);
            }
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread t = new Thread(runnable, "standin-server-" + key);
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", dispatcher);
            startDaemon(server);
            shared.put(key, server);
        } else {
            try {
                server.removeContext("/");
            } catch (IllegalArgumentException ignored) {
                // no handler yet
            }
            server.createContext("/", dispatcher);
        }
    }

    /** The server's dispatcher thread takes the daemon state of the thread that starts it. */
    private static void startDaemon(final HttpServer server) {
        Thread starter = new Thread(server::start, "standin-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        char[] password = KEYSTORE_PASSWORD.toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(new File(home(), "localhost.p12").toPath())) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /**
     * The JVM-wide record of the running servers: a map held by this class as loaded by the
     * system class loader (the one that every Robolectric sandbox shares), or by this copy of the
     * class when the system class loader does not have it.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> shared() {
        try {
            Class<?> c = Class.forName(Shared.class.getName(), true, ClassLoader.getSystemClassLoader());
            return (Map<String, Object>) c.getField("SERVERS").get(null);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return Shared.SERVERS;
        }
    }

    /** Holder of the JVM-wide record; see {@link #shared()}. */
    public static final class Shared {
        public static final Map<String, Object> SERVERS = new HashMap<>();

        private Shared() {
        }
    }

    // ---------------------------------------------------------------------------------------

    /** Hands each request to the service of its host and keeps what was sent. */
    private static final class Dispatcher implements HttpHandler {

        final Map<String, List<Service>> byHost = new LinkedHashMap<>();
        final List<Received> received = new CopyOnWriteArrayList<>();
        private final AtomicInteger counter = new AtomicInteger();
        private final long startTime = System.currentTimeMillis();

        Dispatcher(List<Service> services) {
            for (Service service : services) {
                for (String host : service.hosts()) {
                    byHost.computeIfAbsent(host.toLowerCase(), h -> new ArrayList<>()).add(service);
                }
            }
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Request request = null;
            Received record = null;
            try {
                request = new Request(exchange, exchange instanceof HttpsExchange);
                record = keep(request);
                List<Service> services = byHost.get(request.host());
                if (services == null) {
                    request.text(404, "No stand-in service for host " + request.host());
                } else {
                    for (Service service : services) {
                        service.handle(request);
                        if (request.status() != 0) {
                            break;
                        }
                    }
                    if (request.status() == 0) {
                        request.text(500, "The stand-in service gave no answer");
                    }
                }
            } catch (Throwable t) {
                StringWriter trace = new StringWriter();
                t.printStackTrace(new PrintWriter(trace));
                log("error answering " + (record != null ? record : exchange.getRequestURI()) + "\n" + trace);
                if (request != null && request.status() == 0) {
                    try {
                        request.text(500, "Stand-in server error: " + t);
                    } catch (IOException ignored) {
                        // connection gone
                    }
                }
            } finally {
                if (record != null) {
                    record.status = request.status();
                    log(record.toString());
                    appendLog(record);
                }
                exchange.close();
            }
        }

        private Received keep(Request request) throws IOException {
            File file = null;
            long now = System.currentTimeMillis();
            if (request.body().length > 0) {
                File dir = dataDir("received");
                String name = startTime + "-" + String.format("%04d", counter.incrementAndGet()) + "-" + request.host()
                        + "-" + request.method() + request.path().replaceAll("[^A-Za-z0-9._-]+", "_");
                if (name.length() > 150) {
                    name = name.substring(0, 150);
                }
                file = new File(dir, name + ".body");
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(request.body());
                }
            }
            Received record = new Received(now, request, file);
            received.add(record);
            return record;
        }

        private void appendLog(Received record) {
            String line = record.time + " " + record + (record.file != null ? " " + record.file.getName() : "") + "\n";
            try {
                Files.write(new File(dataDir("received"), "requests.log").toPath(), line.getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                log("could not write requests.log: " + e);
            }
        }
    }
}
