package com.oa.yunxi.oaandroid;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The office site at app.example, served on 127.0.0.1 and set as the JVM's HTTP proxy. */
public final class OfficeSite implements AutoCloseable {
    /** Answer bodies by path; the update list is empty unless a test sets it. */
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    /** "path body" of each request. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final String oldHost = System.getProperty("http.proxyHost");
    private final String oldPort = System.getProperty("http.proxyPort");

    public OfficeSite() {
        answers.put("/api/system/update", "{\"code\":\"200\",\"data\":{\"list\":[]}}");
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path + " " + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            String answer = answers.get(path);
            if (path.equals("/api/system/login")) {
                exchange.getResponseHeaders().add("Set-Cookie", "SESSION=s1; Path=/");
            }
            byte[] out = answer == null ? new byte[0] : answer.getBytes(UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Runs the main looper until the condition holds, ten seconds at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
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
    public void close() {
        server.stop(0);
        System.setProperty("http.proxyHost", oldHost);
        System.setProperty("http.proxyPort", oldPort);
    }
}
