/*
 * Runs an HTTPS server on a free loopback port and a plain socket proxy whose port becomes the
 * JVM's HTTPS proxy, so the app's requests to the site host end at this server. The server answers
 * each path from answers and logs it in requests. The TLS context comes from a keypair that
 * keytool generates once per JVM, and it is also made the default for HttpsURLConnection. close
 * stops both and puts back the earlier proxy properties.
 */
package com.oa.yunxi.oaandroid;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The office site at app.example: an HTTPS server on 127.0.0.1 with a certificate for app.example that
 * keytool makes and the JVM trusts, reached through a CONNECT proxy set as the JVM's HTTPS proxy.
 */
public final class OfficeSite implements AutoCloseable {
    /**
     * Built once and shared by every instance; tls() is synchronized so concurrent constructors
     * build it only once.
     */
    private static SSLContext tls;
    /** Answer bodies by path; the update list is empty unless a test sets it. */
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    /** "path body" of each request. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpsServer server;
    private final ServerSocket proxy;
    /**
     * Saved so that close can restore the proxy settings that were in place before this site.
     */
    private final String oldHost = System.getProperty("https.proxyHost");
    private final String oldPort = System.getProperty("https.proxyPort");

    public OfficeSite() {
        // An empty list by default, so the update check at activity start finds nothing unless a
        // test replaces it.
        answers.put("/api/system/update", "{\"code\":\"200\",\"data\":{\"list\":[]}}");
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls()));
            proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The body is read before answering so it can be logged after the path, for example
            // "/api/system/login" followed by the JSON.
            requests.add(path + " " + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            String answer = answers.get(path);
            // The login path always sets a session cookie, whatever its answer.
            if (path.equals("/api/system/login")) {
                exchange.getResponseHeaders().add("Set-Cookie", "SESSION=s1; Path=/");
            }
            byte[] out = answer == null ? new byte[0] : answer.getBytes(UTF_8);
            // A missing answer gives 404 with no body; -1 is the HttpExchange length for an empty
            // response, while 0 would mean chunked.
            exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        // One daemon thread accepts proxy clients and starts a tunnel thread for each connection;
        // closing the proxy socket makes accept throw, which ends the loop.
        daemon(() -> {
            try {
                while (true) {
                    Socket client = proxy.accept();
                    daemon(() -> tunnel(client));
                }
            } catch (IOException closed) {
                // close() ends the proxy
            }
        });
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
    }

    private static synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            File store = new File("target/office-site.p12");
            // Deleted first because keytool refuses to generate a key under an alias that already
            // exists in the store.
            store.delete();
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            new ProcessBuilder(keytool, "-genkeypair", "-keystore", store.getPath(), "-storepass", "secret",
                    "-keyalg", "RSA", "-dname", "CN=app.example", "-ext", "SAN=dns:app.example").inheritIO().start().waitFor();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, "secret".toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, "secret".toCharArray());
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The same keystore feeds the trust managers, so the client side accepts the generated
            // certificate.
            trustManagers.init(keys);
            tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        }
        // Set again on every call, so each new site reinstalls this factory even if something else
        // changed the default in between.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return tls;
    }

    /** Answers a CONNECT, then copies bytes both ways between the app and the site. */
    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            // Reads the CONNECT request one byte at a time, shifting each byte into an int that
            // holds the last four; it stops at CR LF CR LF, the end of the headers. The target
            // host is ignored, and every tunnel goes to this server.
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                last = last << 8 | b;
            }
            Socket site = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF_8));
            daemon(() -> copy(site, client));
            // The reply direction runs on its own daemon thread while this thread copies the
            // request direction.
            copy(client, site);
        } catch (IOException closed) {
            // the app or the site went away
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            // Half-closing passes the end of the stream on, so the other copy can finish when its
            // peer closes.
            to.shutdownOutput();
        } catch (IOException closed) {
            // the other side went away
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    /** Runs the main looper until the condition holds, ten seconds at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Each pass runs pending main-looper tasks, where posted callbacks are delivered, then
        // sleeps 10 ms; after 10 s it fails.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Override
    public void close() throws IOException {
        server.stop(0);
        proxy.close();
        System.setProperty("https.proxyHost", oldHost);
        System.setProperty("https.proxyPort", oldPort);
    }
}
