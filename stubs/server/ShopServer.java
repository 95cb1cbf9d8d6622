package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the shop's server, on 127.0.0.1. A GET serves the file of the data folder at the
 * request's path, with its Content-Length. A multipart POST is the operation log upload: its
 * "file" field is stored under uploads/ in the data folder and the answer says "success". A form
 * POST is a device registration (regId, deviceId, store, name, phoneNo), recorded in
 * registrations and answered 200.
 */
public class ShopServer {
    public final File root;
    public final List<File> uploads = Collections.synchronizedList(new ArrayList<File>());
    public final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final HttpServer http;

    public ShopServer(File root) throws IOException {
        this.root = root;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** host:port, as the app's host settings take it */
    public String host() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (!exchange.getRequestMethod().equals("POST")) {
                File file = new File(root, exchange.getRequestURI().getPath());
                if (file.isFile()) {
                    answer(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    answer(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else if (type.startsWith("multipart/form-data")) {
                byte[] body = readAll(exchange.getRequestBody());
                String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
                byte[] content = filePart(body, "--" + boundary);
                if (content == null) {
                    answer(exchange, 400, "no file".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                File dir = new File(root, "uploads");
                dir.mkdirs();
                File stored = new File(dir, "log" + uploads.size() + ".db3");
                Files.write(stored.toPath(), content);
                uploads.add(stored);
                answer(exchange, 200, "success".getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, String> fields = new HashMap<String, String>();
                for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
                    String[] kv = pair.split("=", 2);
                    fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                registrations.add(fields);
                answer(exchange, 200, "registered".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** The content of the part named "file", or null */
    private static byte[] filePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int name = text.indexOf("name=\"file\"");
        if (name < 0) {
            return null;
        }
        int start = text.indexOf("\r\n\r\n", name) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        if (start < 4 || end < 0) {
            return null;
        }
        byte[] content = new byte[end - start];
        System.arraycopy(body, start, content, 0, content.length);
        return content;
    }

    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) > 0) {
            output.write(buffer, 0, read);
        }
        return output.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream output = exchange.getResponseBody();
        output.write(body);
        output.close();
    }
}
