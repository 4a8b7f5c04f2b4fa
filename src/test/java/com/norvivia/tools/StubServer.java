/*
 * Starts one local ad server on first use, serving files from a temp directory, and points
 * AppSettings at it. Tests write responses with put and read the server's requests.log with log.
 * The server and directory last for the whole JVM, so files and log lines from earlier tests
 * remain.
 */
package com.norvivia.tools;

import com.norvivia.stubs.AdServer;
import com.norvivia.tools.settings.AppSettings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The stand-in ad server of stubs/, shared by the tests of one JVM, with the library pointed at it. */
public final class StubServer {
    private static AdServer server;
    private static File dir;

    public static synchronized String url() {
        try {
            if (server == null) {
                dir = Files.createTempDirectory("adserver").toFile();
                server = new AdServer(0, dir);
                server.start();
            }
            // Set on every call, not only the first, so a test that changed the server URL gets it
            // back; the trailing slash lets callers append a path directly.
            AppSettings.setServerUrl(server.url() + "/");
            return server.url() + "/";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static File dir() {
        url();
        return dir;
    }

    public static void put(String path, String text) {
        put(path, text.getBytes(StandardCharsets.UTF_8));
    }

    public static void put(String path, byte[] data) {
        try {
            File file = new File(dir(), path);
            // Creates any folders named in the path, so nested paths can be written.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String log() {
        try {
            File file = new File(dir(), "requests.log");
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
