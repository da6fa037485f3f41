/*
 * Stand-in for the app's remote servers (the dream service, the lottery service, the banner, notice
 * and click server, the CCU, install and push register endpoints), used by the tests and the start
 * command. It is an HTTP proxy on 127.0.0.1 at the port in "stub.port": plain http arrives in
 * absolute form, https as a CONNECT tunnel that it ends with its own certificate ("stub.keystore").
 *
 * Its database is the folder in "stub.data": host/path is answered with the file
 * <stub.data>/<host>/<path>, query left out. A file also answers every path below it, which is how
 * the report endpoints, whose values travel in the path or query, get their reply. predictword.php
 * searches the words of the sheets in the datajson folder beside it. Every request is recorded in
 * memory and appended to the file in "stub.log".
 */
package com.velbelix.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class StubServer {

    private static StubServer instance;

    private final File data = new File(System.getProperty("stub.data", "stubs/data"));
    private final List<String> record;

    private StubServer(List<String> record) {
        this.record = record;
    }

    /**
     * Starts the server once per JVM and returns it. Robolectric loads this class anew in each of
     * its sandboxes, so the record is kept in the system properties, where every copy finds it.
     */
    @SuppressWarnings("unchecked")
    public static synchronized StubServer start() {
        if (instance == null) {
            Properties properties = System.getProperties();
            synchronized (properties) {
                List<String> record = (List<String>) properties.get("stub.record");
                instance = new StubServer(record != null ? record : Collections.synchronizedList(new ArrayList<String>()));
                if (record == null) {
                    listen(instance);
                    properties.put("stub.record", instance.record);
                }
            }
        }
        return instance;
    }

    /** The requests answered so far, one line each: method, host and path with query, status, body. */
    public List<String> requests() {
        synchronized (record) {
            return new ArrayList<String>(record);
        }
    }

    public boolean received(String part) {
        for (String line : requests()) {
            if (line.contains(part)) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        record.clear();
    }

    private static void listen(final StubServer server) {
        try {
            final ServerSocket socket = new ServerSocket(Integer.parseInt(System.getProperty("stub.port")), 50,
                    InetAddress.getByName("127.0.0.1"));
            daemon(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            final Socket client = socket.accept();
                            daemon(new Runnable() {
                                @Override
                                public void run() {
                                    server.serve(client);
                                }
                            });
                        } catch (IOException e) {
                            return;
                        }
                    }
                }
            });
        } catch (IOException e) {
            throw new IllegalStateException("stub server: port " + System.getProperty("stub.port"), e);
        }
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "stub-server");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(Socket socket) {
        try {
            String[] head = readHead(socket.getInputStream());
            String[] line = head[0].split(" ");
            String host;
            if (line[0].equals("CONNECT")) {
                host = line[1].replaceFirst(":\\d+$", "");
                socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                socket.getOutputStream().flush();
                SSLSocket tls = (SSLSocket) tls().getSocketFactory().createSocket(socket, host, socket.getPort(), true);
                tls.setUseClientMode(false);
                socket = tls;
                head = readHead(socket.getInputStream());
                line = head[0].split(" ");
            } else {
                host = header(head, "host");
            }
            String target = line[1];
            if (target.startsWith("http")) {
                URI uri = new URI(target);
                host = uri.getHost();
                target = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
            }
            host = host.replaceFirst(":\\d+$", "");
            String length = header(head, "content-length");
            byte[] body = new byte[length == null ? 0 : Integer.parseInt(length.trim())];
            InputStream in = socket.getInputStream();
            for (int n = 0; n < body.length; ) {
                n += Math.max(0, in.read(body, n, body.length - n));
            }
            answer(socket.getOutputStream(), line[0], host, target, new String(body, StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void answer(OutputStream out, String method, String host, String target, String body) throws Exception {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        String query = q < 0 ? "" : target.substring(q + 1);
        byte[] reply;
        int status = 200;
        if (path.endsWith("/predictword.php")) {
            reply = predictWord(new File(data, host + path).getParentFile(), param(query, "word"));
        } else {
            // A test may lay other answers over the data in the folder "stub.overlay".
            String overlay = System.getProperty("stub.overlay");
            File file = overlay == null ? null : find(new File(overlay, host), path);
            if (file == null) file = find(new File(data, host), path);
            if (file == null) {
                status = 404;
                reply = "Not found".getBytes(StandardCharsets.UTF_8);
            } else {
                reply = Files.readAllBytes(file.toPath());
            }
        }
        // Kept before the reply goes out, so that a caller who has the reply finds it recorded.
        keep(method + " " + host + target + " " + status + (body.isEmpty() ? "" : " " + body));
        String type = path.endsWith(".png") ? "image/png"
                : path.endsWith(".html") ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + reply.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(reply);
        out.flush();
    }

    /** The file for the path, or the nearest file above it inside the host's folder. */
    private static File find(File hostDir, String path) {
        for (File file = new File(hostDir, path); file != null && !file.equals(hostDir); file = file.getParentFile()) {
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }

    /** Every sheet row whose word holds the given word, in the sheets' reply shape. */
    private static byte[] predictWord(File services, String word) throws Exception {
        JSONArray rows = new JSONArray();
        File[] sheets = new File(services, "datajson").listFiles();
        Arrays.sort(sheets);
        for (File sheet : sheets) {
            if (sheet.getName().startsWith("sheet")) {
                JSONArray datarow = new JSONObject(new String(Files.readAllBytes(sheet.toPath()), StandardCharsets.UTF_8))
                        .getJSONArray("Datarow");
                for (int i = 0; i < datarow.length(); i++) {
                    if (datarow.getJSONObject(i).getString("word").contains(word)) {
                        rows.put(datarow.getJSONObject(i));
                    }
                }
            }
        }
        return new JSONObject().put("Status", "True").put("Datarow", rows).toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String param(String query, String name) throws Exception {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    private void keep(String line) throws IOException {
        record.add(line);
        String log = System.getProperty("stub.log");
        if (log != null) {
            new File(log).getAbsoluteFile().getParentFile().mkdirs();
            Files.write(new File(log).toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
    }

    /** Conscrypt where Robolectric installed it: the JDK's own TLS fails to start beside it. */
    private static SSLContext tls() throws Exception {
        char[] password = System.getProperty("stub.storepass").toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        FileInputStream in = new FileInputStream(System.getProperty("stub.keystore"));
        try {
            keys.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS", Security.getProvider("Conscrypt") != null ? "Conscrypt" : "SunJSSE");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    /** The request line and headers, read a byte at a time so that nothing after them is taken. */
    private static String[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        int last = 0;
        while (last != 0x0d0a0d0a && (b = in.read()) != -1) {
            head.write(b);
            last = last << 8 | b;
        }
        return head.toString("UTF-8").split("\r\n");
    }

    private static String header(String[] head, String name) {
        for (String line : head) {
            if (line.toLowerCase().startsWith(name + ":")) {
                return line.substring(name.length() + 1).trim();
            }
        }
        return null;
    }
}
