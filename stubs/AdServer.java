/*
 * Stand-in ad server: a plain stand-in for the ad service that the library talks to (an ad service is not rebuilt).
 * It listens on 127.0.0.1 and answers every request from a folder: "/<path>" is the file <dir>/<path> (the query is
 * not read), 404 where there is none. In text files each "${server}" is replaced by the server's own base URL, so a
 * data folder can name its pictures and videos. "Range: bytes=N-" and HEAD are answered as HTTP has them. Each request
 * is appended to <dir>/requests.log as "METHOD /path?query body".
 * Run: java stubs/AdServer.java PORT DIR
 */
package com.norvivia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AdServer {
    private final HttpServer server;
    private final File dir;

    public AdServer(int port, File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL, with no slash at its end. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = readAll(exchange.getRequestBody());
        log(method + " " + path + (query == null ? "" : "?" + query) + " "
                + new String(body, StandardCharsets.UTF_8).replace("\n", "\\n"));

        File file = new File(dir, path.substring(1));
        if (path.length() < 2 || !file.isFile() || !file.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        if (isText(file.getName())) {
            data = new String(data, StandardCharsets.UTF_8).replace("${server}", url()).getBytes(StandardCharsets.UTF_8);
        }
        int status = 200;
        int from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            status = 206;
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        int length = Math.max(data.length - from, 0);
        if ("HEAD".equals(method)) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.sendResponseHeaders(status, length == 0 ? -1 : length);
            OutputStream out = exchange.getResponseBody();
            out.write(data, from, length);
            out.close();
        }
        exchange.close();
    }

    private static boolean isText(String name) {
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1);
        return ext.isEmpty() || ext.equals("json") || ext.equals("js") || ext.equals("html") || ext.equals("txt");
    }

    private synchronized void log(String line) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(dir, "requests.log"), true)) {
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        AdServer server = new AdServer(Integer.parseInt(args[0]), new File(args[1]));
        server.start();
        System.out.println("stand-in ad server on " + server.url() + " serving " + args[1]);
    }
}
