// A small stand-in for the app's servers (sticker catalogue, ad settings, trending apps, editor
// artwork, backgrounds, fonts), serving stubs/data on this machine. A request path maps to the file
// at the same path under the data root (query ignored); a request for .../getAllSticker.php answers
// {"<folder>": ["<file>", ...], ...} listing the sub-folders of that directory; .../getArtwork.php
// answers the editor catalogue {"sticker": <the same of its artwork/>, "fonts": [<files of font/>],
// "background": [<files of background/>]}.
// Run: java stubs/server/stubserver/StubServer.java stubs/data 8765
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class StubServer {

    public static HttpServer start(File root, int port) throws IOException {
        final File base = root.getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                File file = new File(base, exchange.getRequestURI().getPath()).getCanonicalFile();
                boolean inside = file.getPath().startsWith(base.getPath() + File.separator);
                if (inside && file.getName().equals("getAllSticker.php") && file.getParentFile().isDirectory()) {
                    send(exchange, 200, "application/json", listFolders(file.getParentFile()));
                } else if (inside && file.getName().equals("getArtwork.php") && file.getParentFile().isDirectory()) {
                    File dir = file.getParentFile();
                    String json = "{\"sticker\":" + new String(listFolders(new File(dir, "artwork")), StandardCharsets.UTF_8)
                            + ",\"fonts\":" + listFiles(new File(dir, "font")) + ",\"background\":" + listFiles(new File(dir, "background")) + "}";
                    send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
                } else if (inside && file.isFile()) {
                    send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static byte[] listFolders(File dir) {
        StringBuilder json = new StringBuilder("{");
        File[] folders = dir.listFiles(File::isDirectory);
        Arrays.sort(folders);
        for (File folder : folders) {
            json.append(json.length() > 1 ? "," : "").append(quote(folder.getName())).append(":[");
            File[] files = folder.listFiles(File::isFile);
            Arrays.sort(files);
            for (int i = 0; i < files.length; i++) {
                json.append(i > 0 ? "," : "").append(quote(files[i].getName()));
            }
            json.append("]");
        }
        return json.append("}").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String listFiles(File dir) {
        StringBuilder json = new StringBuilder("[");
        File[] files = dir.listFiles(File::isFile);
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            json.append(i > 0 ? "," : "").append(quote(files[i].getName()));
        }
        return json.append("]").toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".webp")) return "image/webp";
        if (name.endsWith(".json") || name.endsWith(".php")) return "application/json";
        if (name.endsWith(".ttf")) return "font/ttf";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        File root = new File(args.length > 0 ? args[0] : "stubs/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        HttpServer server = start(root, port);
        System.out.println("Stub server: serving " + root.getCanonicalPath()
                + " at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
