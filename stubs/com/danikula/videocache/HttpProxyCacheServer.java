// Stand-in for the video proxy cache library (com.danikula:videocache), which no Maven registry
// serves. Written from the app's calls only: a loopback HTTP server that fetches a video once into
// a cache directory, serves it from there, and keeps at most a given number of cached files.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

public class HttpProxyCacheServer {

    private final File cacheDirectory;
    private final int maxCacheFilesCount;
    private ServerSocket serverSocket;

    private HttpProxyCacheServer(File cacheDirectory, int maxCacheFilesCount) {
        this.cacheDirectory = cacheDirectory;
        this.maxCacheFilesCount = maxCacheFilesCount;
    }

    /**
     * A video that is cached already comes back as a file URL; any other as a loopback URL that
     * fetches, caches and serves it.
     */
    public String getProxyUrl(String url) {
        File cached = cacheFile(url);
        if (cached.exists()) {
            cached.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cached).toString();
        }
        try {
            return "http://127.0.0.1:" + startServer() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    private synchronized int startServer() throws IOException {
        if (serverSocket == null) {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            Thread acceptor = new Thread(this::acceptLoop, "video-cache-proxy");
            acceptor.setDaemon(true);
            acceptor.start();
        }
        return serverSocket.getLocalPort();
    }

    private void acceptLoop() {
        while (true) {
            try {
                Socket socket = serverSocket.accept();
                Thread worker = new Thread(() -> serve(socket), "video-cache-request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            String requestLine = readLine(in);
            // The headers are read and dropped; the whole file is always served.
            while (!readLine(in).isEmpty()) {
            }
            String[] parts = requestLine.split(" ");
            if (parts.length < 2 || parts[1].length() < 2) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String url = URLDecoder.decode(parts[1].substring(1), "UTF-8");
            File file;
            try {
                // The whole file is downloaded before any byte is sent. The library instead
                // streams bytes to the player while it is still caching them.
                file = fetch(url);
            } catch (IOException e) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String head = "HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: "
                    + file.length() + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.US_ASCII));
            Files.copy(file.toPath(), out);
        } catch (IOException ignored) {
        }
    }

    private synchronized File fetch(String url) throws IOException {
        File target = cacheFile(url);
        if (target.exists()) {
            return target;
        }
        cacheDirectory.mkdirs();
        File temp = new File(cacheDirectory, target.getName() + ".download");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream body = connection.getInputStream()) {
                Files.copy(body, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } finally {
            connection.disconnect();
        }
        Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        trim();
        return target;
    }

    /**
     * Deletes the least recently used files beyond maxCacheFilesCount.
     */
    private void trim() {
        File[] files = cacheDirectory.listFiles(f -> !f.getName().endsWith(".download"));
        if (files == null || files.length <= maxCacheFilesCount) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length - maxCacheFilesCount; i++) {
            files[i].delete();
        }
    }

    private File cacheFile(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(cacheDirectory, name.toString());
        } catch (Exception e) {
            return new File(cacheDirectory, Integer.toHexString(url.hashCode()));
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    public static final class Builder {
        private File cacheDirectory;
        /**
         * The default here keeps a single file; the library's own builder defaults to a total-size
         * limit of 512 MB rather than a file count.
         */
        private int maxCacheFilesCount = 1;

        public Builder(Context context) {
            cacheDirectory = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File cacheDirectory) {
            this.cacheDirectory = cacheDirectory;
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            this.maxCacheFilesCount = count;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheDirectory, maxCacheFilesCount);
        }
    }
}
