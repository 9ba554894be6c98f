/*
 * Stand-in for the outside hosts the app names in its own URLs (https://s3.amazonaws.com,
 * https://api.vimeo.com, https://player.vimeo.com): an HTTPS proxy on 127.0.0.1 that accepts
 * CONNECT for those hosts only and tunnels each to a local TLS server, which answers as the host
 * named in the request (S3StandIn, VimeoStandIn) from the LMS server stand-in's data. The app
 * reaches it through the standard https.proxyHost / https.proxyPort JVM settings, and trusts its
 * certificate (one certificate naming the three hosts, made with the JDK's keytool the first time
 * it is needed) through javax.net.ssl.trustStore; see StartProgram.start.
 */
package com.galdavia.lmsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class OutsideHosts {

    /** The hosts the proxy lets through; every other CONNECT is refused. */
    static final List<String> HOSTS = Arrays.asList("s3.amazonaws.com", "api.vimeo.com", "player.vimeo.com");

    /** Password of the key store and the trust store (both made here, holding nothing else). */
    public static final String STORE_PASSWORD = "galdavia-hosts";

    private static final Path STORE_DIR = Paths.get("target", "outside-hosts", String.valueOf(ProcessHandle.current().pid()));
    private static final Path KEY_STORE = STORE_DIR.resolve("hosts.p12");
    private static final Path TRUST_STORE = STORE_DIR.resolve("truststore.p12");

    private final HttpsServer tls;
    private final ServerSocket proxy;
    private final ExecutorService executor;
    private final Map<String, HttpHandler> hosts = new LinkedHashMap<>();
    private final S3StandIn s3;
    private volatile boolean running = true;

    private OutsideHosts(LmsServer lms) throws Exception {
        makeCertificate();
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "outside-hosts");
            thread.setDaemon(true);
            return thread;
        });
        s3 = new S3StandIn(lms);
        VimeoStandIn vimeo = new VimeoStandIn(lms);
        hosts.put("s3.amazonaws.com", s3::handle);
        hosts.put("api.vimeo.com", vimeo::handleApi);
        hosts.put("player.vimeo.com", vimeo::handlePlayer);

        tls = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
        tls.setExecutor(executor);
        tls.createContext("/", this::dispatch);
        tls.start();

        proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "outside-hosts-proxy");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts the proxy and the hosts behind it over the LMS server stand-in's data. */
    public static OutsideHosts start(LmsServer lms) throws Exception {
        return new OutsideHosts(lms);
    }

    /** The port of the HTTPS proxy on 127.0.0.1 (https.proxyPort). */
    public int proxyPort() {
        return proxy.getLocalPort();
    }

    /** The trust store that holds the hosts' certificate (javax.net.ssl.trustStore). */
    public String trustStore() {
        return TRUST_STORE.toAbsolutePath().toString();
    }

    /**
     * Gives every S3 access key a new secret at S3's side, as when the keys are rotated at AWS:
     * policies the LMS signs with its old secret are refused from then on.
     */
    public void rotateS3Keys() {
        for (Map.Entry<String, String> key : s3.secrets.entrySet()) {
            key.setValue(S3StandIn.sign(key.getValue(), "rotated " + System.nanoTime()));
        }
    }

    /** The keys of the objects S3 holds, in the order they were stored. */
    public List<String> storedS3Keys() {
        List<String> keys = new java.util.ArrayList<>();
        synchronized (s3.lms.data) {
            for (org.codehaus.jackson.JsonNode object : s3.lms.data.path("s3_objects")) {
                keys.add(object.path("key").asText());
            }
        }
        return keys;
    }

    public void stop() {
        running = false;
        try {
            proxy.close();
        } catch (IOException ignored) {
            // already closed
        }
        tls.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------- certificate

    /**
     * Makes the key pair and certificate for the three hosts with the JDK's keytool, and a trust
     * store holding just that certificate, once per build folder.
     */
    private static synchronized void makeCertificate() throws IOException, InterruptedException {
        if (Files.exists(KEY_STORE) && Files.exists(TRUST_STORE)) {
            return;
        }
        Files.createDirectories(STORE_DIR);
        Path keys = STORE_DIR.resolve("hosts.p12.new");
        Path cert = STORE_DIR.resolve("hosts.cer");
        Path trust = STORE_DIR.resolve("truststore.p12.new");
        Files.deleteIfExists(keys);
        Files.deleteIfExists(trust);
        StringBuilder names = new StringBuilder("SAN=");
        for (String host : HOSTS) {
            names.append(names.length() > 4 ? "," : "").append("dns:").append(host);
        }
        keytool("-genkeypair", "-alias", "hosts", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=s3.amazonaws.com, O=Galdavia stand-in", "-ext", names.toString(),
                "-keystore", keys.toString(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD);
        keytool("-exportcert", "-alias", "hosts", "-keystore", keys.toString(), "-storetype", "PKCS12",
                "-storepass", STORE_PASSWORD, "-file", cert.toString());
        keytool("-importcert", "-noprompt", "-alias", "hosts", "-file", cert.toString(),
                "-keystore", trust.toString(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD);
        Files.move(keys, KEY_STORE, StandardCopyOption.REPLACE_EXISTING);
        Files.move(trust, TRUST_STORE, StandardCopyOption.REPLACE_EXISTING);
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        String[] command = new String[args.length + 1];
        command[0] = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] output = readAll(process.getInputStream());
        if (process.waitFor() != 0) {
            throw new IOException("keytool " + args[0] + " failed: " + new String(output, StandardCharsets.UTF_8));
        }
    }

    private static SSLContext serverContext() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(KEY_STORE)) {
            store.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    // ---------------------------------------------------------------- TLS side

    /** Answers as the host the request names (its Host header, without the port). */
    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.toLowerCase(Locale.ROOT);
            int colon = host.indexOf(':');
            if (colon >= 0) {
                host = host.substring(0, colon);
            }
            HttpHandler handler = hosts.get(host);
            if (handler == null) {
                LmsServer.sendBytes(exchange, 421, "text/plain", ("Not served here: " + host).getBytes(StandardCharsets.UTF_8));
            } else {
                handler.handle(exchange);
            }
        } catch (Exception e) {
            LmsServer.sendBytes(exchange, 500, "text/plain", ("Server error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    // ---------------------------------------------------------------- proxy side

    private void acceptLoop() {
        while (running) {
            try {
                Socket client = proxy.accept();
                executor.execute(() -> tunnel(client));
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    /** Reads the CONNECT request; for a served host, answers 200 and joins the client to the TLS server. */
    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            String head = readHead(in);
            String[] requestLine = head.split("\r\n", 2)[0].split(" ");
            if (requestLine.length < 2 || !"CONNECT".equalsIgnoreCase(requestLine[0])) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            String target = requestLine[1].toLowerCase(Locale.ROOT);
            int colon = target.lastIndexOf(':');
            String host = colon < 0 ? target : target.substring(0, colon);
            String port = colon < 0 ? "443" : target.substring(colon + 1);
            if (!HOSTS.contains(host) || !"443".equals(port)) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            Socket server = new Socket(InetAddress.getByName("127.0.0.1"), tls.getAddress().getPort());
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            executor.execute(() -> pump(server, client));
            pump(client, server);
        } catch (IOException e) {
            closeQuietly(client);
        }
    }

    /** Copies bytes from one socket to the other until either side closes. */
    private static void pump(Socket from, Socket to) {
        byte[] buffer = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // one side closed
        } finally {
            closeQuietly(from);
            closeQuietly(to);
        }
    }

    /** The request head up to the blank line, read byte by byte so nothing after it is consumed. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        byte[] end = {'\r', '\n', '\r', '\n'};
        int b;
        while (matched < 4 && (b = in.read()) >= 0) {
            head.write(b);
            matched = b == end[matched] ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        return new String(head.toByteArray(), StandardCharsets.US_ASCII);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
