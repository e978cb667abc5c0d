// Stand-in for the app's API server (https://api-server.example/api), which can't be had here. It
// serves the app's endpoints on 127.0.0.1 from a data file (data.json beside it), kept in memory
// with the changes that requests make: accounts and login tokens, profiles, uploaded avatars and
// registered devices. The app reaches it through the system property "nalchannel.api".
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ApiServer {

    private final HttpServer server;
    private final JSONArray accounts;
    private final JSONArray staff;
    private final JSONArray teams;
    private final JSONArray news;
    private final Map<String, String> userByToken = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();

    /**
     * Serves the data of dataFile on the given port, or on a free one for port 0.
     */
    public ApiServer(String dataFile, int port) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        accounts = data.getJSONArray("accounts");
        staff = data.getJSONArray("staff");
        teams = data.getJSONArray("teams");
        news = data.getJSONArray("news");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", exchange -> handle(exchange));
        server.start();
    }

    /**
     * The address to give the app in "nalchannel.api".
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer(args.length > 1 ? args[1] : "stubs/server/data.json", args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API stand-in at " + server.getUrl());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            switch (path) {
                case "list_staff":
                    send(exchange, 200, staff.toString());
                    break;
                case "list_team":
                    send(exchange, 200, teamsWithMembers().toString());
                    break;
                case "list_news":
                    send(exchange, 200, news.toString());
                    break;
                case "today":
                    send(exchange, 200, staff.getJSONObject(LocalDate.now().getDayOfYear() % staff.length()).toString());
                    break;
                case "staff/login":
                    login(exchange, form(body));
                    break;
                case "staff/profile":
                case "staff/update":
                    JSONObject user = findStaff(userByToken.get(bearerToken(exchange)));
                    if (user == null) {
                        send(exchange, 401, "{\"error\":\"not logged in\"}");
                    } else {
                        if (path.equals("staff/update")) {
                            update(exchange, user, body);
                        }
                        send(exchange, 200, user.toString());
                    }
                    break;
                case "register_device":
                    Map<String, String> device = form(body);
                    String token = device.get("token");
                    if (token == null || token.isEmpty()) {
                        send(exchange, 200, "{\"status\":\"NOT OK\"}");
                    } else {
                        devices.put(token, device.get("os"));
                        send(exchange, 200, "{\"status\":\"OK\"}");
                    }
                    break;
                default:
                    byte[] avatar = path.startsWith("avatar/") ? avatars.get(path.substring("avatar/".length())) : null;
                    if (avatar == null) {
                        send(exchange, 404, "{\"error\":\"not found\"}");
                    } else {
                        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                        exchange.sendResponseHeaders(200, avatar.length);
                        exchange.getResponseBody().write(avatar);
                        exchange.close();
                    }
            }
        } catch (JSONException e) {
            send(exchange, 500, "{\"error\":\"bad data\"}");
        }
    }

    private void login(HttpExchange exchange, Map<String, String> form) throws IOException, JSONException {
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString("username").equals(form.get("username")) && account.getString("password").equals(form.get("password"))) {
                String token = UUID.randomUUID().toString();
                userByToken.put(token, account.getString("username"));
                send(exchange, 200, new JSONObject().put("token", token).toString());
                return;
            }
        }
        send(exchange, 401, "{\"error\":\"wrong user name or password\"}");
    }

    /**
     * Takes the multipart form: the texts introduction and programming_list, and the avatar file,
     * which is kept and served back under the URL put in the record.
     */
    private void update(HttpExchange exchange, JSONObject user, byte[] body) throws JSONException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        String form = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : form.split(boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameStart = part.indexOf("name=\"");
            if (headerEnd < 0 || nameStart < 0) {
                continue;
            }
            String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
            byte[] value = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (name.equals("introduction") || name.equals("programming_list")) {
                user.put(name, new String(value, StandardCharsets.UTF_8));
            } else if (name.equals("avatar")) {
                avatars.put(user.getString("id"), value);
                user.put("avatar", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/api/avatar/" + user.getString("id"));
            }
        }
    }

    private JSONArray teamsWithMembers() throws JSONException {
        JSONArray answer = new JSONArray();
        for (int i = 0; i < teams.length(); i++) {
            JSONObject team = new JSONObject(teams.getJSONObject(i).toString());
            JSONArray ids = (JSONArray) team.remove("member_ids");
            JSONArray members = new JSONArray();
            for (int j = 0; j < ids.length(); j++) {
                members.put(findStaff(ids.getString(j)));
            }
            answer.put(team.put("members", members));
        }
        return answer;
    }

    private JSONObject findStaff(String id) throws JSONException {
        for (int i = 0; i < staff.length(); i++) {
            if (staff.getJSONObject(i).getString("id").equals(id)) {
                return staff.getJSONObject(i);
            }
        }
        return null;
    }

    private static String bearerToken(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring("Bearer ".length()) : null;
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
