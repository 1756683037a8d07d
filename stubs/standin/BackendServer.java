/* Stand-in for the app's backend server (REST API, image host, deprecation document); see the class comment. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the app's backend server: the REST API behind Api, AnonymousApi and SupportClient,
 * its image host and its deprecation document. It binds loopback on a free port, keeps everything
 * in memory and is seeded from a catalogue file (stubs/standin/catalogue.json). Members sign in
 * with identities registered through {@link #registerIdentity}; every member is unpaid until a
 * test's own call to {@link #setAccessLevel} says otherwise.
 */
public final class BackendServer {
    /** Access level id a new member gets: the free level. */
    public static final int FREE_LEVEL = 0;

    /** Push section key -> object type the push answer names (the sync entity ids). */
    private static final Map<String, String> PUSH_TYPES = new LinkedHashMap<>();

    static {
        PUSH_TYPES.put("clients", "Client");
        PUSH_TYPES.put("favorites", "Favorite");
        PUSH_TYPES.put("my_workouts", "MyWorkout");
        PUSH_TYPES.put("shared_workouts", "SharedWorkout");
        PUSH_TYPES.put("workout_logs", "WorkoutLog");
        PUSH_TYPES.put("history_reps", "HistoryRep");
        PUSH_TYPES.put("schedule_events", "ScheduleEvent");
        PUSH_TYPES.put("my_screens", "MyScreen");
        PUSH_TYPES.put("personal_logs", "PersonalLog");
    }

    private final HttpServer server;
    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<String, List<JsonObject>> catalogue = new HashMap<>();
    private final Map<String, JsonObject> identities = new HashMap<>();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Map<String, Map<String, JsonObject>>> stores = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<JsonObject> outbox = new ArrayList<>();
    private JsonObject deprecation = JsonParser.parseString("{\"global\":false,\"countries\":[]}").getAsJsonObject();
    private String storeItems = "";

    private BackendServer(Path catalogueFile) throws IOException {
        loadCatalogue(catalogueFile);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server seeded from stubs/standin/catalogue.json under the working directory. */
    public static BackendServer start() throws IOException {
        return start(Paths.get("stubs", "standin", "catalogue.json"));
    }

    public static BackendServer start(Path catalogueFile) throws IOException {
        return new BackendServer(catalogueFile);
    }

    /** The address to set as app.backend.url. */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- what the companion app and tests tell the server -----------------------------------

    /** A single-sign-on identity the server knows: its token, the partner key it comes with and the member it is. */
    public synchronized void registerIdentity(String apiKey, String ssoToken, String externalUserId, String email, String firstName, String lastName) {
        JsonObject identity = new JsonObject();
        identity.addProperty("api_key", apiKey);
        identity.addProperty("user_id", externalUserId);
        identity.addProperty("email", email);
        identity.addProperty("first_name", firstName);
        identity.addProperty("last_name", lastName);
        identities.put(ssoToken, identity);
    }

    /** Sets a member's access level (the id the app's access levels carry). */
    public synchronized void setAccessLevel(String userId, int level) {
        user(userId).addProperty("access_level", level);
    }

    public synchronized JsonObject user(String userId) {
        JsonObject user = users.get(userId);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("user_id", userId);
            user.addProperty("access_level", FREE_LEVEL);
            user.addProperty("user_image_path", "/u/" + userId);
            users.put(userId, user);
        }
        return user;
    }

    /** The member's stored entities of one object type (e.g. "my_workouts"), by server id. */
    public synchronized Map<String, JsonObject> entities(String userId, String objectType) {
        return stores.computeIfAbsent(userId, k -> new HashMap<>()).computeIfAbsent(objectType, k -> new LinkedHashMap<>());
    }

    /** Mails, questions and tickets the server has sent or taken in, oldest first. */
    public synchronized List<JsonObject> outbox() {
        return new ArrayList<>(outbox);
    }

    public synchronized void setDeprecation(JsonObject document) {
        deprecation = document;
    }

    public synchronized void setStoreItems(String prices) {
        storeItems = prices;
    }

    // ---- HTTP -----------------------------------------------------------------------------------

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(JsonElement json) {
            return json(200, json);
        }

        static Reply text(int status, String type, String text) {
            return new Reply(status, type, text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply error(String message) {
            JsonObject error = new JsonObject();
            error.addProperty("message", message);
            JsonObject json = new JsonObject();
            json.add("error", error);
            return json(json);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (this) {
                reply = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), query,
                        exchange.getRequestHeaders().getFirst("Content-Type"), body);
            }
        } catch (RuntimeException e) {
            reply = Reply.text(500, "text/plain", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(String method, String path, Map<String, String> query, String contentType, byte[] body) {
        // routes that need no session
        if (path.equals("/api/v3/user/auth_sso")) {
            return signInSso(json(body));
        }
        if (path.matches("/app-[^/]+-meta/deprecation\\.json")) {
            return Reply.json(deprecation);
        }
        if (path.equals("/api/v3/unauthenticated_supporttickets")) {
            return supportTicket(json(body));
        }
        if (method.equals("GET") && images.containsKey(path)) {
            return new Reply(200, path.endsWith(".png") ? "image/png" : "image/jpeg", images.get(path));
        }
        if (method.equals("GET") && path.startsWith("/videos/") && catalogue.get("exercise_screens").stream().anyMatch(screen ->
                path.substring(8).equals(string(screen, "male_video_name")) || path.substring(8).equals(string(screen, "female_video_name")))) {
            return new Reply(200, "video/mp4", new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'}); // placeholder bytes
        }
        if (method.equals("GET") && (path.startsWith("/u/") || path.startsWith("/static/") || path.startsWith("/videos/"))) {
            return Reply.text(404, "text/plain", "not found");
        }

        String userId = sessions.get(query.get("auth_token"));
        if (userId == null) {
            return Reply.text(401, "text/plain", "unauthorized");
        }
        if (path.equals("/api/v3/user/validate_user")) {
            return Reply.json(user(userId));
        }
        if (path.equals("/api/v3/user/update_profile")) {
            return updateProfile(userId, json(body));
        }
        if (path.equals("/api/v3/fitnessbuilder/sync/push")) {
            return push(userId, json(body));
        }
        if (path.matches("/api/v4/fitnessbuilder/[a-z_]+/pull")) {
            return pull(userId, path.split("/")[4], query);
        }
        if (path.equals("/image")) {
            return upload(userId, contentType, body);
        }
        if (path.equals("/api/v3/fitnessbuilder/store/subscription_status")) {
            JsonObject current = new JsonObject();
            current.add("access_level", user(userId).get("access_level"));
            JsonObject status = new JsonObject();
            status.add("current_status", current);
            status.addProperty("trial_status", 0);
            status.addProperty("registered_with_braintree", false);
            return Reply.json(status);
        }
        if (path.equals("/androidfb/mobile_store/store_items")) {
            return Reply.text(200, "text/plain", storeItems);
        }
        if (path.equals("/api/v3/fitnessbuilder/ask/ask_question")) {
            JsonObject mail = mail("question", userId);
            mail.addProperty("question", query.get("question"));
            mail.addProperty("question_type", query.get("question_type"));
            outbox.add(mail);
            return new Reply(200, "text/plain", new byte[0]);
        }
        if (path.equals("/api/v3/fitnessbuilder/workout/share")) {
            return share(userId, json(body));
        }
        if (path.equals("/api/v3/fitnessbuilder/workout/email_log")) {
            return emailLog(userId, json(body));
        }
        if (path.equals("/api/v3/fitnessbuilder/workout/unlock_shared_workout")) {
            return unlock(userId, query.get("shared_workout_id"));
        }
        if (path.equals("/api/v3/fitnessbuilder/print/print_to_html")) {
            return print(userId, query);
        }
        if (path.equals("/schedule_event/send_all_for_client")) {
            return sendScheduleEvents(userId, query.get("id"));
        }
        return Reply.text(404, "text/plain", "no route " + path);
    }

    // ---- sign-in and profile -------------------------------------------------------------------

    private Reply signInSso(JsonObject request) {
        JsonObject identity = identities.get(string(request, "sso_token"));
        if (identity == null || !string(identity, "api_key").equals(string(request, "api_key"))) {
            return Reply.error("Unknown single sign-on identity");
        }
        String userId = string(identity, "user_id");
        JsonObject user = user(userId);
        for (String key : new String[]{"email", "first_name", "last_name"}) {
            if (!user.has(key)) {
                user.add(key, identity.get(key));
            }
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, userId);
        user.addProperty("authentication_token", token);
        return Reply.json(user);
    }

    private static final String[] PROFILE_KEYS = {"fitness_level", "activity_level", "first_name", "last_name",
            "current_plan_id", "gender", "birthday", "units", "weight", "height", "company_full_name", "company_display_name"};

    private Reply updateProfile(String userId, JsonObject request) {
        JsonObject user = user(userId);
        for (String key : PROFILE_KEYS) {
            if (request.has(key)) {
                user.add(key, request.get(key));
            }
        }
        // the start date arrives as epoch seconds and is answered as a UTC date-time string; a null clears it
        JsonElement start = request.get("current_plan_start_date");
        if (start != null && !start.isJsonNull()) {
            user.addProperty("current_plan_start_date", java.time.Instant.ofEpochSecond(start.getAsLong()).toString());
        } else if (start != null) {
            user.add("current_plan_start_date", start);
        }
        if (request.has("has_company_logo") && !request.get("has_company_logo").getAsBoolean()) {
            user.remove("company_logo");
        }
        return Reply.json(user);
    }

    // ---- sync ------------------------------------------------------------------------------------

    private Reply push(String userId, JsonObject request) {
        long now = now();
        JsonArray created = new JsonArray(), updated = new JsonArray(), deleted = new JsonArray();
        Map<Long, String> createdLogs = new HashMap<>();
        for (Map.Entry<String, String> section : PUSH_TYPES.entrySet()) {
            JsonArray items = request.has(section.getKey()) ? request.getAsJsonArray(section.getKey()) : new JsonArray();
            Map<String, JsonObject> store = entities(userId, section.getKey());
            for (JsonElement element : items) {
                JsonObject item = element.getAsJsonObject();
                String serverId = string(item, "server_id");
                JsonObject answer = new JsonObject();
                answer.addProperty("object_type", section.getValue());
                answer.add("device_id", item.get("device_id"));
                if (serverId == null) {
                    JsonObject entity = item.deepCopy();
                    serverId = String.valueOf(ids.incrementAndGet());
                    entity.addProperty("server_id", serverId);
                    entity.addProperty("date_created", now);
                    entity.addProperty("date_modified", now);
                    if (section.getKey().equals("workout_logs") && item.has("device_id")) {
                        createdLogs.put(item.get("device_id").getAsLong(), serverId);
                    }
                    if (section.getKey().equals("history_reps") && item.has("workout_log_device_id")
                            && createdLogs.containsKey(item.get("workout_log_device_id").getAsLong())) {
                        entity.addProperty("workout_log_id", createdLogs.get(item.get("workout_log_device_id").getAsLong()));
                    }
                    store.put(serverId, entity);
                    answer.addProperty("server_id", serverId);
                    answer.addProperty("date_created", now);
                    created.add(answer);
                    continue;
                }
                JsonObject entity = store.get(serverId);
                if (entity == null) {
                    return Reply.error("No " + section.getValue() + " " + serverId + " for this member");
                }
                answer.addProperty("server_id", serverId);
                if (bool(item, "mark_deleted")) {
                    entity.addProperty("mark_deleted", true);
                    entity.addProperty("date_modified", now);
                    deleted.add(answer);
                } else {
                    for (Map.Entry<String, JsonElement> field : item.entrySet()) {
                        entity.add(field.getKey(), field.getValue());
                    }
                    entity.addProperty("date_modified", now);
                    updated.add(answer);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("created", created);
        result.add("updated", updated);
        result.add("deleted", deleted);
        return Reply.json(result);
    }

    private Reply pull(String userId, String objectType, Map<String, String> query) {
        double start = number(query.get("start_date")), end = number(query.get("end_date"));
        int page = Math.max(1, (int) number(query.get("page_number")));
        int size = Math.max(1, (int) number(query.get("page_size")));
        boolean skipDeleted = "1".equals(query.get("skip_deleted"));
        List<JsonObject> all = catalogue.containsKey(objectType)
                ? catalogue.get(objectType) : new ArrayList<>(entities(userId, objectType).values());
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject entity : all) {
            double modified = entity.has("date_modified") ? entity.get("date_modified").getAsDouble() : 0;
            if (start > 0 && (modified < start || (end > 0 && modified > end))) continue;
            if (skipDeleted && bool(entity, "mark_deleted")) continue;
            kept.add(entity);
        }
        kept.sort(Comparator.comparingDouble((JsonObject e) -> e.get("date_modified").getAsDouble())
                .thenComparing(e -> String.valueOf(string(e, "server_id"))));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(kept.size(), page * size); i++) {
            items.add(kept.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("start_date", start);
        result.addProperty("end_date", end);
        result.addProperty("page_number", page);
        result.addProperty("page_size", size);
        result.addProperty("total_pages", Math.max(1, (kept.size() + size - 1) / size));
        result.add(objectType, items);
        return Reply.json(result);
    }

    // ---- images ----------------------------------------------------------------------------------

    private Reply upload(String userId, String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        parseMultipart(contentType, body, parts, fileNames);
        if (!parts.containsKey("image") || !userId.equals(text(parts.get("user_id")))) {
            return Reply.text(400, "text/plain", "image and the member's user_id are required");
        }
        String type = text(parts.get("image_type"));
        String fileName = text(parts.get("desired_filename")) + ".jpg";
        String prefix = "/u/" + userId;
        switch (type) {
            case "profile": images.put(prefix + "/profile/640/pic.jpg", parts.get("image")); break;
            case "banner": images.put(prefix + "/banner/640/banner.jpg", parts.get("image")); break;
            case "logo":
                images.put(prefix + "/logo/640/logo.png", parts.get("image"));
                user(userId).addProperty("company_logo", fileName);
                break;
            case "client": images.put(prefix + "/client/640/" + fileName, parts.get("image")); break;
            default: images.put(prefix + "/general/640/" + fileName, parts.get("image")); break;
        }
        JsonObject result = new JsonObject();
        result.addProperty("filename", fileName);
        return Reply.json(result);
    }

    private static void parseMultipart(String contentType, byte[] body, Map<String, byte[]> parts, Map<String, String> fileNames) {
        if (contentType == null || !contentType.contains("boundary=")) return;
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int headersStart = at + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            String name = headerParam(headers, "name");
            if (name != null) {
                byte[] content = new byte[Math.max(0, next - 2 - (headersEnd + 4))];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                parts.put(name, content);
                fileNames.put(name, headerParam(headers, "filename"));
            }
            at = next;
        }
    }

    private static String headerParam(String headers, String param) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + param + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- sharing, mail, printing -----------------------------------------------------------------

    private Reply share(String userId, JsonObject request) {
        String workoutId = string(request, "my_workout_server_id");
        JsonObject workout = entities(userId, "my_workouts").get(workoutId);
        if (workout == null || bool(workout, "mark_deleted")) {
            return Reply.error("No workout " + workoutId + " to share");
        }
        JsonObject sender = user(userId);
        for (JsonElement recipient : request.getAsJsonArray("recipients")) {
            String email = recipient.getAsString();
            for (JsonObject member : new ArrayList<>(users.values())) {
                if (!email.equalsIgnoreCase(string(member, "email"))) continue;
                JsonObject shared = new JsonObject();
                String id = String.valueOf(ids.incrementAndGet());
                shared.addProperty("server_id", id);
                shared.add("name", workout.get("name"));
                shared.add("challenge", request.get("user_challenge_message"));
                shared.add("comment", request.get("user_comment"));
                shared.add("male", request.get("is_male"));
                shared.addProperty("sender_name", (string(sender, "first_name") + " " + string(sender, "last_name")).trim());
                shared.add("sender_profile_path", sender.get("user_image_path"));
                shared.addProperty("sender_user_id", userId);
                shared.addProperty("my_workout_server_id", workoutId);
                shared.addProperty("date_created", now());
                shared.addProperty("date_modified", now());
                entities(string(member, "user_id"), "shared_workouts").put(id, shared);
            }
            JsonObject mail = mail("share", userId);
            mail.addProperty("to", email);
            mail.add("workout", workout.get("name"));
            mail.add("message", request.get("user_challenge_message"));
            outbox.add(mail);
        }
        return Reply.json(new JsonObject());
    }

    private Reply emailLog(String userId, JsonObject request) {
        String logId = string(request, "workout_log_server_id");
        JsonObject log = entities(userId, "workout_logs").get(logId);
        if (log == null) {
            return Reply.error("No workout log " + logId + " to send");
        }
        for (JsonElement recipient : request.getAsJsonArray("recipients")) {
            JsonObject mail = mail("workout_log", userId);
            mail.addProperty("to", recipient.getAsString());
            mail.addProperty("workout_log_server_id", logId);
            mail.addProperty("html", renderLog(userId, log, true, true));
            outbox.add(mail);
        }
        return Reply.json(new JsonObject());
    }

    private Reply unlock(String userId, String sharedId) {
        JsonObject shared = entities(userId, "shared_workouts").get(sharedId);
        if (shared == null || bool(shared, "mark_deleted")) {
            return Reply.error("No shared workout " + sharedId);
        }
        String senderId = string(shared, "sender_user_id");
        JsonObject original = entities(senderId, "my_workouts").get(string(shared, "my_workout_server_id"));
        if (original == null) {
            return Reply.error("The shared workout is gone");
        }
        long now = now();
        JsonObject copy = original.deepCopy();
        copy.addProperty("server_id", String.valueOf(ids.incrementAndGet()));
        copy.remove("client_id");
        // the accepted share is a received workout: it names its sender
        copy.add("sender_full_name", shared.get("sender_name"));
        copy.add("sender_profile_path", shared.get("sender_profile_path"));
        copy.addProperty("sender_user_id", senderId);
        copy.addProperty("date_created", now);
        copy.addProperty("date_modified", now);
        JsonArray screens = new JsonArray();
        if (copy.has("screens")) {
            for (JsonElement association : copy.getAsJsonArray("screens")) {
                JsonObject a = association.getAsJsonObject();
                JsonObject custom = entities(senderId, "my_screens").get(string(a, "server_id"));
                if (custom == null) continue;
                JsonObject screen = custom.deepCopy();
                screen.addProperty("server_id", String.valueOf(ids.incrementAndGet()));
                screen.addProperty("date_created", now);
                screen.addProperty("date_modified", now);
                entities(userId, "my_screens").put(string(screen, "server_id"), screen);
                a.addProperty("server_id", string(screen, "server_id"));
                screens.add(screen);
            }
        }
        entities(userId, "my_workouts").put(string(copy, "server_id"), copy);
        shared.addProperty("mark_deleted", true);
        shared.addProperty("date_modified", now);
        JsonObject result = new JsonObject();
        result.add("workout", copy);
        result.add("my_screens", screens);
        return Reply.json(result);
    }

    private Reply sendScheduleEvents(String userId, String clientId) {
        if (clientId == null || !entities(userId, "clients").containsKey(clientId)) {
            return Reply.json(new com.google.gson.JsonPrimitive(false));
        }
        for (JsonObject event : entities(userId, "schedule_events").values()) {
            if (!clientId.equals(string(event, "client_id")) || event.has("date_sent") && !event.get("date_sent").isJsonNull()
                    && event.get("date_sent").getAsLong() > 0 || bool(event, "mark_deleted")) continue;
            event.addProperty("date_sent", now());
            event.addProperty("date_modified", now());
            JsonObject mail = mail("schedule_event", userId);
            mail.addProperty("client_id", clientId);
            mail.add("title", event.get("title"));
            mail.add("date", event.get("date"));
            outbox.add(mail);
        }
        return Reply.json(new com.google.gson.JsonPrimitive(true));
    }

    private Reply supportTicket(JsonObject ticket) {
        for (String key : new String[]{"email", "summary", "description", "appType", "appName", "appVersion", "osName", "osVersion", "deviceModel"}) {
            if (string(ticket, key) == null || string(ticket, key).isEmpty()) {
                return Reply.text(400, "application/json", "{\"message\":\"" + key + " is required\"}");
            }
        }
        JsonObject mail = ticket.deepCopy();
        mail.addProperty("kind", "support_ticket");
        mail.addProperty("id", ids.incrementAndGet());
        outbox.add(mail);
        JsonObject result = new JsonObject();
        result.add("id", mail.get("id"));
        return Reply.json(201, result);
    }

    private static final Map<String, String[]> PRINT_TYPES = new HashMap<>();

    static {
        PRINT_TYPES.put("Workout", new String[]{"workouts"});
        PRINT_TYPES.put("MyWorkout", new String[]{"my_workouts"});
        PRINT_TYPES.put("SharedWorkout", new String[]{"shared_workouts"});
        PRINT_TYPES.put("ImmutableSharedWorkout", new String[]{"immutable_shared_workouts"});
        PRINT_TYPES.put("WorkoutLog", new String[]{"workout_logs"});
    }

    private Reply print(String userId, Map<String, String> query) {
        String[] types = PRINT_TYPES.get(query.get("type"));
        if (types == null) {
            return Reply.text(400, "text/plain", "unknown type");
        }
        JsonObject entity = find(userId, types[0], query.get("id"));
        if (entity == null) {
            return Reply.text(404, "text/plain", "not found");
        }
        String options = query.getOrDefault("print_options", "image");
        boolean images = options.startsWith("image"), tips = options.contains("tip"), tracking = options.contains("tracking");
        String size = "small".equals(query.get("image_size")) ? "120px" : "large".equals(query.get("image_size")) ? "320px" : "200px";
        String paper = "A4".equals(query.get("paper_type")) ? "A4" : "letter";
        String body = types[0].equals("workout_logs") ? renderLog(userId, entity, images, tips)
                : renderWorkout(userId, entity, images, tips, tracking);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><style>@page { size: " + paper + "; } img { width: "
                + size + "; }</style></head><body>" + body + "</body></html>";
        return Reply.text(200, "text/html; charset=utf-8", html);
    }

    private String renderWorkout(String userId, JsonObject workout, boolean images, boolean tips, boolean tracking) {
        StringBuilder html = new StringBuilder("<h1>").append(escape(string(workout, "name"))).append("</h1>");
        if (string(workout, "description") != null) {
            html.append("<p>").append(escape(string(workout, "description"))).append("</p>");
        }
        html.append("<ol>");
        JsonArray screens = workout.has("screens") ? workout.getAsJsonArray("screens") : new JsonArray();
        for (JsonElement association : screens) {
            JsonObject screen = screen(userId, string(association.getAsJsonObject(), "server_id"));
            html.append("<li><h2>").append(escape(screen != null ? string(screen, "title") : string(association.getAsJsonObject(), "server_id"))).append("</h2>");
            if (screen != null && images && string(screen, "image_name") != null) {
                html.append("<img src=\"/static/640/").append(escape(string(screen, "image_name"))).append("\">");
            }
            if (screen != null && tips && string(screen, "tip") != null) {
                html.append("<p class=\"tip\">").append(escape(string(screen, "tip"))).append("</p>");
            }
            if (tracking) {
                html.append("<table class=\"tracking\"><tr><th>Set</th><th>Reps</th><th>Weight</th></tr>");
                int sets = workout.has("sets_count") ? Math.max(1, workout.get("sets_count").getAsInt()) : 3;
                for (int s = 1; s <= sets; s++) html.append("<tr><td>").append(s).append("</td><td></td><td></td></tr>");
                html.append("</table>");
            }
            html.append("</li>");
        }
        return html.append("</ol>").toString();
    }

    private String renderLog(String userId, JsonObject log, boolean images, boolean tips) {
        StringBuilder html = new StringBuilder("<h1>Workout log</h1>");
        if (string(log, "note") != null) html.append("<p>").append(escape(string(log, "note"))).append("</p>");
        if (log.has("rating")) html.append("<p>Rating: ").append(log.get("rating")).append("</p>");
        html.append("<table><tr><th>Exercise</th><th>Set</th><th>Reps</th><th>Weight</th><th>Time</th></tr>");
        List<JsonObject> reps = new ArrayList<>();
        for (JsonObject rep : entities(userId, "history_reps").values()) {
            if (string(log, "server_id").equals(string(rep, "workout_log_id")) && !bool(rep, "mark_deleted")) reps.add(rep);
        }
        reps.sort(Comparator.comparingInt((JsonObject r) -> r.has("set_num") ? r.get("set_num").getAsInt() : 0));
        for (JsonObject rep : reps) {
            JsonObject screen = screen(userId, string(rep, "screen_id"));
            html.append("<tr><td>").append(escape(screen != null ? string(screen, "title") : string(rep, "screen_id")))
                    .append("</td><td>").append(rep.get("set_num")).append("</td><td>").append(rep.get("rep"))
                    .append("</td><td>").append(rep.get("weight")).append("</td><td>").append(rep.get("time")).append("</td></tr>");
        }
        return html.append("</table>").toString();
    }

    private JsonObject screen(String userId, String serverId) {
        if (serverId == null) return null;
        JsonObject custom = entities(userId, "my_screens").get(serverId);
        return custom != null ? custom : find(userId, "exercise_screens", serverId);
    }

    private JsonObject find(String userId, String objectType, String serverId) {
        if (serverId == null) return null;
        List<JsonObject> all = catalogue.containsKey(objectType) ? catalogue.get(objectType) : new ArrayList<>(entities(userId, objectType).values());
        for (JsonObject entity : all) {
            if (serverId.equals(string(entity, "server_id")) || serverId.equals(string(entity, "id"))) return entity;
        }
        return null;
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private void loadCatalogue(Path file) throws IOException {
        long now = now();
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> type : root.entrySet()) {
                List<JsonObject> items = new ArrayList<>();
                for (JsonElement element : type.getValue().getAsJsonArray()) {
                    JsonObject item = element.getAsJsonObject();
                    if (!item.has("date_created")) item.addProperty("date_created", now);
                    if (!item.has("date_modified")) item.addProperty("date_modified", now);
                    items.add(item);
                }
                catalogue.put(type.getKey(), Collections.unmodifiableList(items));
            }
        }
    }

    private JsonObject mail(String kind, String userId) {
        JsonObject mail = new JsonObject();
        mail.addProperty("kind", kind);
        mail.addProperty("from", userId);
        return mail;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JsonObject json(byte[] body) {
        return body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean bool(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value != null && value.isJsonPrimitive() && (value.getAsJsonPrimitive().isBoolean() ? value.getAsBoolean() : "1".equals(value.getAsString()));
    }

    private static double number(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String text(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
