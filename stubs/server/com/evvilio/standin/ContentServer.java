package com.evvilio.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's content hosts (jp.sync-host.example, media.example, cdn.example, ...), which
 * the JVM hosts file (stubs/hosts) points at 127.0.0.1. Plain JDK: http on 127.0.0.1:80 and https on
 * 127.0.0.1:443 with the self-signed key in the trust store file (-Djavax.net.ssl.trustStore, made at
 * build time). Any request (GET, POST, HEAD) gets the file {@code <contentRoot>/<Host>/<path>}: the port
 * and the query string are dropped, a path ending in "/" takes the file named {@code index} in that
 * folder; 404 when there is no such file. {@link #requests} records "METHOD host/path" of each request.
 */
public final class ContentServer {

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final File root;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "content-standin");
        t.setDaemon(true);
        return t;
    });
    private HttpServer http;
    private HttpsServer https;

    private ContentServer(File contentRoot) {
        root = contentRoot.getAbsoluteFile();
    }

    public static ContentServer start(File contentRoot) {
        ContentServer s = new ContentServer(contentRoot);
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            s.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            s.https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            for (HttpServer h : new HttpServer[] {s.http, s.https}) {
                h.createContext("/", s::serve);
                h.setExecutor(s.pool);
                h.start();
            }
            return s;
        } catch (Exception e) {
            s.stop();
            throw new IllegalStateException("content stand-in could not start", e);
        }
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        pool.shutdownNow();
    }

    private static SSLContext tls() throws Exception {
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/tls/standin.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        // SunJSSE reads the EC curves once, when first used; Conscrypt, which Robolectric puts first, refuses some
        Provider first = Security.getProviders()[0];
        Security.removeProvider(first.getName());
        try {
            ctx.createSSLEngine();
        } finally {
            Security.insertProviderAt(first, 1);
        }
        return ctx;
    }

    private void serve(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            in.readAllBytes();
        }
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
        String path = ex.getRequestURI().getPath();
        requests.add(ex.getRequestMethod() + " " + host + path);
        File f = new File(root, host + (path.endsWith("/") ? path + "index" : path)).getCanonicalFile();
        boolean found = f.isFile() && f.getPath().startsWith(root.getCanonicalPath() + File.separator);
        byte[] body = found ? Files.readAllBytes(f.toPath()) : "not found\n".getBytes("UTF-8");
        String n = f.getName();
        ex.getResponseHeaders().set("Content-Type", !found ? "text/plain" : n.endsWith(".png") ? "image/png"
                : n.endsWith(".zip") ? "application/zip" : n.endsWith(".mp3") ? "audio/mpeg"
                : n.endsWith(".mp4") ? "video/mp4" : body.length > 0 && body[0] == '{' ? "application/json; charset=utf-8"
                : new String(body, 0, Math.min(body.length, 200), "UTF-8").toLowerCase().contains("<html")
                ? "text/html; charset=utf-8" : "text/xml; charset=utf-8");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) ex.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
        ex.sendResponseHeaders(found ? 200 : 404, head || body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(body);
        }
    }
}
