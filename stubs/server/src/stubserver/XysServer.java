/*
 * Stand-in for the app's HTTP server (the endpoints of ApiService), run in-process by the tests and
 * the start, or alone with its main. It keeps users, posts and replies in memory and reads the
 * adverts, the latest version and the file served at its downloadlink from a data file.
 * Every reply is {"code":1,"content":<result as JSON text>} or {"code":0,"content":<message>};
 * a sent reply is answered with {"code":1,"content":<message>}, which the app shows as it is.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XysServer {
    public static final int DEFAULT_PORT = 8412;
    private static final int PAGE_SIZE = 30;

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final File dataDir;
    private final JsonObject data;
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> infos = new ArrayList<>();
    private final List<JsonObject> replies = new ArrayList<>();

    public XysServer(int port, File dataFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        dataDir = dataFile.getAbsoluteFile().getParentFile();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        data = gson.fromJson(text.replace("{base}", base), JsonObject.class);
        JsonObject version = data.getAsJsonObject("version");
        version.addProperty("downloadlink", base + "download/" + data.get("apk").getAsString());
        version.addProperty("size", new File(dataDir, data.get("apk").getAsString()).length());
        server.createContext("/", this::handle);
    }

    public static XysServer start(int port, File dataFile) throws IOException {
        XysServer xysServer = new XysServer(port, dataFile);
        xysServer.server.start();
        return xysServer;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/server/data.json");
        start(port, dataFile);
        System.out.println("server stand-in on http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        int status = 200;
        File download = path.startsWith("download/") ? new File(dataDir, path.substring(9)) : null;
        if (download != null && download.isFile() && download.getParentFile().equals(dataDir)) {
            body = Files.readAllBytes(download.toPath());
        } else {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            JsonObject reply = call(exchange.getRequestMethod() + " " + path, params);
            if (reply == null) {
                status = 404;
                body = new byte[0];
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * One request: "METHOD path" and its query and form parameters; null for an unknown path.
     */
    public synchronized JsonObject call(String request, Map<String, String> params) {
        try {
            switch (request) {
                case "POST user/login":
                    return ok(login(required(params, "imei"), params));
                case "POST info/addinfo":
                    return ok(addInfo(required(params, "title"), required(params, "content"),
                            user(required(params, "userid"))));
                case "GET info/getList":
                    return ok(page(infos, page(params)));
                case "POST info/sendReply":
                    sendReply(required(params, "content"), info(required(params, "infoid")),
                            user(required(params, "userid")));
                    return message(1, "评论成功");
                case "GET info/getReplyList":
                    String infoid = info(required(params, "infoid")).get("infoid").getAsString();
                    List<JsonObject> list = new ArrayList<>();
                    for (JsonObject reply : replies) {
                        if (reply.get("infoid").getAsString().equals(infoid)) {
                            list.add(reply);
                        }
                    }
                    return ok(page(list, page(params)));
                case "GET advert/getAdvert":
                    return ok(data.get("adverts"));
                case "POST version/updateversion":
                    return ok(data.get("version"));
                default:
                    return null;
            }
        } catch (IllegalArgumentException e) {
            return message(0, e.getMessage());
        }
    }

    private JsonObject login(String imei, Map<String, String> params) {
        for (JsonObject user : users) {
            if (user.get("moblieunique").getAsString().equals(imei)) {
                return user;
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", users.size() + 1);
        user.addProperty("userid", 10000 + users.size() + 1);
        user.addProperty("username", "用户" + (10000 + users.size() + 1));
        user.addProperty("userhead", "");
        user.addProperty("creattime", now());
        user.addProperty("channel", params.get("channel"));
        user.addProperty("origin", params.get("origin"));
        user.addProperty("moblietype", params.get("mobiletype"));
        user.addProperty("moblieunique", imei);
        users.add(user);
        return user;
    }

    private JsonObject addInfo(String title, String content, JsonObject user) {
        JsonObject info = new JsonObject();
        info.addProperty("id", infos.size() + 1);
        info.addProperty("infoid", infos.size() + 1);
        info.addProperty("infotitle", title);
        info.addProperty("content", content);
        info.add("userid", user.get("userid"));
        info.add("username", user.get("username"));
        info.add("userhead", user.get("userhead"));
        info.addProperty("creattime", now());
        info.addProperty("rcount", 0);
        info.addProperty("likecount", 0);
        infos.add(info);
        return info;
    }

    private void sendReply(String content, JsonObject info, JsonObject user) {
        JsonObject reply = new JsonObject();
        reply.addProperty("id", replies.size() + 1);
        reply.add("infoid", info.get("infoid"));
        reply.add("userid", user.get("userid"));
        reply.add("username", user.get("username"));
        reply.add("userhead", user.get("userhead"));
        reply.addProperty("content", content);
        reply.addProperty("creattime", now());
        replies.add(reply);
        info.addProperty("rcount", info.get("rcount").getAsInt() + 1);
    }

    private JsonObject user(String userid) {
        for (JsonObject user : users) {
            if (user.get("userid").getAsString().equals(userid)) {
                return user;
            }
        }
        throw new IllegalArgumentException("用户不存在");
    }

    private JsonObject info(String infoid) {
        for (JsonObject info : infos) {
            if (info.get("infoid").getAsString().equals(infoid)) {
                return info;
            }
        }
        throw new IllegalArgumentException("帖子不存在");
    }

    /**
     * Newest first, PAGE_SIZE a page.
     */
    private JsonArray page(List<JsonObject> list, int page) {
        JsonArray result = new JsonArray();
        for (int i = list.size() - 1 - page * PAGE_SIZE; i >= 0 && result.size() < PAGE_SIZE; i--) {
            result.add(list.get(i));
        }
        return result;
    }

    private static int page(Map<String, String> params) {
        try {
            return Math.max(0, Integer.parseInt(required(params, "pageid")));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("pageid 不是数字");
        }
    }

    private static String required(Map<String, String> params, String key) {
        String value = params.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException(key + " 不能为空");
        }
        return value;
    }

    private JsonObject ok(JsonElement result) {
        return message(1, gson.toJson(result));
    }

    private static JsonObject message(int code, String content) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("content", content);
        return reply;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
