package com.eldezo.piclabphotoeditor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the app's two lost servers, the sticker server (http://stickers-api.example/admin_api/
 * api%20sitker/FOLDER/api/api.php) and the app-list server (https://exitapps.example/admin_api/Exit_Api/
 * APIn/api.php). The code's urls stay as written: start() makes this JVM use the stand-in as its http
 * and https proxy, and the https tunnel presents the certificate of the JVM's trust store
 * (javax.net.ssl.trustStore, made by the build). Each answer is built at request time from
 * stubs/server/data: a sticker folder answers {"posts":[{"message":url}]} with one entry per file of
 * data/FOLDER; APIn answers {"posts":[{"id","message","appicon","applink"}]} from the lines
 * "name|icon|link" of data/apps/APIn.txt (icons in data/icons). The urls it writes point straight at
 * http://127.0.0.1:PORT/files/..., because the app's DefaultHttpClient downloads without a proxy.
 * Listens on 127.0.0.1 only; its threads are daemons, so it stops with the JVM.
 */
public class StandInServer {
    private static final Pattern STICKERS = Pattern.compile("/admin_api/api%20sitker/(\\w+)/api/api\\.php");
    private static final Pattern APPS = Pattern.compile("/admin_api/Exit_Api/(API\\d)/api\\.php");
    private static final Pattern FILES = Pattern.compile("/files/((?:\\w+/)+[\\w-]+\\.png)");
    private static final Path DATA = Paths.get("stubs/server/data");

    /** One per class loader; a second start() returns it. */
    private static StandInServer running;

    private final HttpServer http;
    private final ServerSocket tunnel;
    private final SSLContext tls;

    private StandInServer() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::answer);
        tunnel = new ServerSocket(0, 50, loopback);
        // The server's dispatcher thread inherits daemon status from the thread that starts it.
        daemon(http::start).join();
        daemon(this::acceptTunnels);
    }

    /** Starts the stand-in (once) and points this JVM's http and https proxy settings at it. */
    public static synchronized StandInServer start() throws Exception {
        if (running == null) {
            running = new StandInServer();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(running.http.getAddress().getPort()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(running.tunnel.getLocalPort()));
        }
        return running;
    }

    /** The direct url of the data folder, e.g. filesUrl() + "bg/bg1.png". */
    public String filesUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/files/";
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String type = "application/json";
        byte[] body = null;
        Matcher m;
        try {
            if ((m = STICKERS.matcher(path)).matches()) {
                body = stickerPosts(m.group(1));
            } else if ((m = APPS.matcher(path)).matches()) {
                body = appPosts(m.group(1));
            } else if ((m = FILES.matcher(path)).matches()) {
                body = Files.readAllBytes(DATA.resolve(m.group(1)));
                type = "image/png";
            }
        } catch (NoSuchFileException e) {
            body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private byte[] stickerPosts(String folder) throws IOException {
        try (Stream<Path> files = Files.list(DATA.resolve(folder))) {
            return files.map(f -> f.getFileName().toString()).sorted()
                    .map(name -> "{\"message\":" + quote(filesUrl() + folder + "/" + name) + "}")
                    .collect(Collectors.joining(",", "{\"posts\":[", "]}")).getBytes(StandardCharsets.UTF_8);
        }
    }

    private byte[] appPosts(String list) throws IOException {
        List<String[]> apps = Files.readAllLines(DATA.resolve("apps/" + list + ".txt")).stream()
                .filter(line -> !line.startsWith("#")).map(line -> line.split("\\|")).collect(Collectors.toList());
        return IntStream.range(0, apps.size())
                .mapToObj(i -> "{\"id\":" + (i + 1) + ",\"message\":" + quote(apps.get(i)[0])
                        + ",\"appicon\":" + quote(filesUrl() + "icons/" + apps.get(i)[1])
                        + ",\"applink\":" + quote(apps.get(i)[2]) + "}")
                .collect(Collectors.joining(",", "{\"posts\":[", "]}")).getBytes(StandardCharsets.UTF_8);
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Answers each CONNECT with 200, then speaks TLS on the same socket and pipes it to the http server. */
    private void acceptTunnels() {
        while (true) {
            try {
                Socket client = tunnel.accept();
                daemon(() -> openTunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void openTunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            for (int last = 0; last != 0x0D0A0D0A; ) {
                int b = in.read();
                if (b < 0) {
                    throw new EOFException("CONNECT header cut short");
                }
                last = (last << 8) | b;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            // Under Robolectric the TLS provider is Conscrypt, which lacks the server-mode layering overload.
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
            secure.setUseClientMode(false);
            Socket backend = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort());
            daemon(() -> pipe(secure, backend));
            pipe(backend, secure);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Copies from one socket to the other until either ends, then closes both. */
    private static void pipe(Socket from, Socket to) {
        try (from; to) {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    private static Thread daemon(Runnable task) {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }
}
