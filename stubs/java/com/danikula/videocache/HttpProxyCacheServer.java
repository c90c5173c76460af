/*
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (not served): a small local HTTP proxy on
 * 127.0.0.1 that fetches the original URL, streams it to the player and keeps a copy in the cache
 * directory, so the next getProxyUrl returns the cached file itself.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
    private static final String HOST = "127.0.0.1";

    private final File cacheDirectory;
    private final long maxCacheSize;
    private final FileNameGenerator fileNameGenerator;
    private final ExecutorService clients = Executors.newCachedThreadPool();
    private ServerSocket serverSocket;

    private HttpProxyCacheServer(Builder builder) {
        this.cacheDirectory = builder.cacheDirectory;
        this.maxCacheSize = builder.maxCacheSize;
        this.fileNameGenerator = builder.fileNameGenerator;
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName(HOST));
            Thread acceptThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    acceptClients();
                }
            }, "VideoCacheProxy");
            acceptThread.setDaemon(true);
            acceptThread.start();
        } catch (IOException e) {
            // A socket that fails to open is only logged here, after which getProxyUrl hands back
            // original URLs; the library's constructor throws IllegalStateException instead.
            e.printStackTrace();
            serverSocket = null;
        }
    }

    /**
     * The cached file's file:// URL when the cache holds it, else the proxy's URL for it, or the
     * original URL when the proxy could not start.
     */
    public String getProxyUrl(String url) {
        File cached = cacheFile(url);
        if (cached.isFile()) {
            cached.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cached).toString();
        }
        if (serverSocket == null) {
            return url;
        }
        try {
            return "http://" + HOST + ":" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    private File cacheFile(String url) {
        return new File(cacheDirectory, fileNameGenerator.generate(url));
    }

    private void acceptClients() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                clients.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Answers one GET: from the cache file when complete, else from the origin. */
    private void serve(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String requestLine = reader.readLine();
            long rangeStart = 0;
            String header;
            while ((header = reader.readLine()) != null && header.length() > 0) {
                String lower = header.toLowerCase();
                if (lower.startsWith("range:") && lower.contains("bytes=")) {
                    String from = lower.substring(lower.indexOf("bytes=") + 6).split("-")[0].trim();
                    rangeStart = from.isEmpty() ? 0 : Long.parseLong(from);
                }
            }
            if (requestLine == null || !requestLine.startsWith("GET ")) {
                return;
            }
            String path = requestLine.split(" ")[1];
            String url = URLDecoder.decode(path.substring(1), "UTF-8");
            OutputStream out = socket.getOutputStream();
            File cached = cacheFile(url);
            if (cached.isFile()) {
                serveFile(cached, rangeStart, out);
            } else {
                serveOrigin(url, rangeStart, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void serveFile(File file, long rangeStart, OutputStream out) throws IOException {
        long length = file.length();
        rangeStart = Math.min(rangeStart, length);
        StringBuilder head = new StringBuilder(rangeStart > 0 ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
        head.append("Accept-Ranges: bytes\r\nContent-Length: ").append(length - rangeStart).append("\r\n");
        if (rangeStart > 0) {
            head.append("Content-Range: bytes ").append(rangeStart).append('-').append(length - 1).append('/').append(length).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes("UTF-8"));
        InputStream in = new FileInputStream(file);
        try {
            long skipped = 0;
            while (skipped < rangeStart) {
                skipped += in.skip(rangeStart - skipped);
            }
            copy(in, out, null);
        } finally {
            in.close();
        }
    }

    /**
     * A request from the start is fetched whole, streamed to the client and saved (the download
     * goes on if the client leaves); a request from a later offset is passed through uncached.
     */
    private void serveOrigin(String url, long rangeStart, OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (rangeStart > 0) {
            connection.setRequestProperty("Range", "bytes=" + rangeStart + "-");
        }
        try {
            int code = connection.getResponseCode();
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(code).append(' ')
                    .append(connection.getResponseMessage()).append("\r\n");
            appendHeader(head, "Content-Type", connection.getContentType());
            appendHeader(head, "Content-Length", connection.getHeaderField("Content-Length"));
            appendHeader(head, "Content-Range", connection.getHeaderField("Content-Range"));
            head.append("Connection: close\r\n\r\n");
            out.write(head.toString().getBytes("UTF-8"));
            if (code >= 400) {
                return;
            }
            InputStream in = connection.getInputStream();
            try {
                // Ranged and non-200 responses pass through uncached here, and an unfinished
                // download is deleted; the library keeps partial downloads in its cache to resume
                // them.
                if (code != 200 || rangeStart > 0) {
                    copy(in, out, null);
                    return;
                }
                if (!cacheDirectory.isDirectory() && !cacheDirectory.mkdirs()) {
                    copy(in, out, null);
                    return;
                }
                File target = cacheFile(url);
                File temp = File.createTempFile("download", ".tmp", cacheDirectory);
                boolean complete = false;
                FileOutputStream file = new FileOutputStream(temp);
                try {
                    // The download continues here after the player disconnects; the library stops
                    // fetching once a URL's last client is gone.
                    copy(in, out, file);
                    complete = true;
                } finally {
                    file.close();
                    if (complete && !target.exists() && temp.renameTo(target)) {
                        trimCache();
                    } else {
                        temp.delete();
                    }
                }
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void appendHeader(StringBuilder head, String name, String value) {
        if (value != null) {
            head.append(name).append(": ").append(value).append("\r\n");
        }
    }

    /**
     * Copies in to the client and, if given, to the file. Once the client is gone, copying goes
     * on into the file only; without a file it stops.
     */
    private static void copy(InputStream in, OutputStream client, OutputStream file) throws IOException {
        byte[] buffer = new byte[8192];
        boolean clientOpen = true;
        int read;
        while ((read = in.read(buffer)) != -1) {
            if (file != null) {
                file.write(buffer, 0, read);
            }
            if (clientOpen) {
                try {
                    client.write(buffer, 0, read);
                } catch (IOException e) {
                    clientOpen = false;
                    if (file == null) {
                        return;
                    }
                }
            }
        }
        if (clientOpen) {
            client.flush();
        }
    }

    /** Deletes the least recently used cached files until the cache fits maxCacheSize. */
    private synchronized void trimCache() {
        File[] files = cacheDirectory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= maxCacheSize) {
                break;
            }
            if (f.isFile() && !f.getName().endsWith(".tmp")) {
                long length = f.length();
                if (f.delete()) {
                    total -= length;
                }
            }
        }
    }

    public static final class Builder {
        private File cacheDirectory;
        private long maxCacheSize = 512 * 1024 * 1024L;
        /** Required: every caller passes one (there is no default). */
        private FileNameGenerator fileNameGenerator;

        public Builder(Context context) {
            // The default sits in the app's internal cache here; the library prefers external
            // cache storage for its video-cache folder.
            cacheDirectory = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File cacheDirectory) {
            this.cacheDirectory = cacheDirectory;
            return this;
        }

        public Builder maxCacheSize(long maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        /**
         * Without a generator set, cacheFile fails with NullPointerException here; the library's
         * builder defaults to an MD5-based name generator.
         */
        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
