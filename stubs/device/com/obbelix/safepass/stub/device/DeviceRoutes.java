// A stand-in for the gate device, for runs and tests on this machine: the HTTP endpoints of one
// gate, answered from the device's state and from what each request carries.
package com.obbelix.safepass.stub.device;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The endpoints of one gate (device-api.md §2 and §3). Every reply is JSON with "result" as a JSON
 * boolean and "message" of the type the app's reply class for that endpoint declares. Paths with a
 * {K} segment need the device's local key; a wrong key gets result false with a message of that
 * type. Only the endpoints that the app calls are here; POST /login is the one without a key.
 */
class DeviceRoutes implements HttpHandler {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String UNAUTHORIZED = "validate.unauthorized_access";

    /** How a wrong key is answered, so that the reply still fits the app's class. */
    private enum Deny {
        /** message is a String or an Object: a text code. */
        TEXT,
        /** message is a JSON array. */
        LIST,
        /** message is a JSON array and totalCount is required. */
        HISTORY,
        /** the class has no message (Media). */
        RESULT
    }

    private interface Action {
        Reply run(Call c) throws Exception;
    }

    private static class Route {
        String method;
        String[] pattern;
        Deny deny;
        Action action;
    }

    /** One request: the path values, the query, the body. */
    private static class Call {
        HttpExchange exchange;
        Map<String, String> path = new HashMap<>();
        Map<String, String> query = new HashMap<>();
        byte[] body;

        JsonElement json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            return text.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
        }

        JsonObject object() {
            JsonElement e = json();
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        Multipart form() {
            return Multipart.parse(contentType(), body);
        }

        String contentType() {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            return type == null ? "" : type;
        }
    }

    /** A reply: status and JSON body (null for none). */
    private static class Reply {
        int status = 200;
        byte[] body;

        static Reply json(JsonObject o) {
            Reply r = new Reply();
            r.body = GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply status(int status) {
            Reply r = new Reply();
            r.status = status;
            return r;
        }
    }

    private final DeviceState state;
    private final DeviceState.Gate gate;
    private final Config config;
    private final List<Route> routes = new ArrayList<>();

    DeviceRoutes(DeviceState state, DeviceState.Gate gate) {
        this.state = state;
        this.gate = gate;
        this.config = state.config;

        // Registration and liveness.
        add("POST", "/login", Deny.TEXT, this::login);
        add("GET", "/api/mobile/gate_info/{K}", Deny.LIST, this::gateInfo);
        add("POST", "/api/hello/{K}", Deny.TEXT, this::hello);
        add("POST", "/api/mobile/fcm-token/{K}", Deny.TEXT, this::fcmToken);

        // Settings.
        add("GET", "/api/mobile/settings/{K}", Deny.TEXT, c -> ok(state.settingsView(gate)));
        add("PUT", "/api/mobile/settings/{K}", Deny.TEXT, this::putSettings);
        add("GET", "/api/mobile/service_setting/{K}", Deny.TEXT, c -> ok(gate.serviceSettings.deepCopy()));
        add("POST", "/api/mobile/service_setting/{K}", Deny.TEXT, this::postServiceSettings);

        // Display and monitoring.
        add("GET", "/api/mobile/current_template/{K}", Deny.TEXT, c -> ok(state.currentTemplate(gate)));
        add("GET", "/api/mobile/is_in_power_on_mode/{K}", Deny.TEXT, this::powerOnMode);
        add("GET", "/api/mobile/gate_restart_monitoring/{K}", Deny.TEXT, this::restartMonitoring);
        add("GET", "/api/mobile/current_screen/{K}", Deny.TEXT, this::currentScreen);

        // History.
        add("POST", "/api/mobile/measurement/list/{K}", Deny.HISTORY, this::measurementList);
        add("POST", "/api/mobile/alarm/list/{K}", Deny.LIST, this::alarmList);

        // Persons.
        add("GET", "/api/mobile/person/{K}", Deny.LIST, this::personList);
        add("POST", "/api/mobile/person/{K}", Deny.TEXT, this::personCreate);
        add("GET", "/api/mobile/person/picture/{id}/{K}", Deny.TEXT, this::personPicture);
        add("GET", "/api/mobile/person/{id}/{K}", Deny.TEXT, this::personGet);
        add("PUT", "/api/mobile/person/{id}/{K}", Deny.TEXT, this::personEdit);
        add("PUT", "/api/mobile/person_db/{K}", Deny.TEXT, c -> ok(String.valueOf(state.persons.size())));
        add("POST", "/api/mobile/delete_list/{K}", Deny.TEXT, this::deleteList);
        add("GET", "/api/mobile/delete_status/{K}", Deny.TEXT, c -> ok(String.valueOf(state.deleteProcessed)));

        // Media and storage.
        add("GET", "/api/mobile/storage/{K}", Deny.TEXT, c -> ok(state.storageJson()));
        add("GET", "/api/mobile/media/{K}", Deny.RESULT, this::mediaList);
        add("POST", "/api/mobile/media/file/store/{K}", Deny.TEXT, this::mediaStore);

        // Templates and schedules.
        add("POST", "/api/mobile/new_template/{K}", Deny.TEXT, this::newTemplate);
        add("POST", "/api/mobile/apply_template/{K}", Deny.TEXT, this::applyTemplate);
        add("POST", "/api/mobile/new_schedule/{K}", Deny.TEXT, this::newSchedule);
        add("GET", "/api/mobile/current_schedule/{K}", Deny.TEXT, this::currentSchedule);

        // User content groups.
        add("GET", "/api/mobile/group_info/{K}", Deny.TEXT, this::groupInfo);
        add("POST", "/api/mobile/groups/{K}", Deny.TEXT, this::postGroup);
        add("POST", "/api/mobile/new_userTemplate/{K}", Deny.TEXT, this::newUserTemplate);
        add("GET", "/api/mobile/userTemplates/{K}", Deny.LIST, this::userTemplateList);
        add("GET", "/api/mobile/userContents/{K}", Deny.LIST, this::userContents);
        add("POST", "/api/mobile/new_userContent/{K}", Deny.TEXT, this::newUserContent);
        add("POST", "/api/mobile/user_group/{K}", Deny.TEXT, this::userGroup);

        // Gate management.
        add("GET", "/api/mobile/gate/{K}", Deny.LIST, this::gateInfo);
        add("DELETE", "/api/mobile/gate/{K}/{gate_id}", Deny.TEXT, this::deleteGate);
        add("POST", "/api/mobile/gates/{K}/{id}", Deny.TEXT, this::personGates);
        add("PUT", "/api/mobile/gates/{K}/{id}", Deny.TEXT, this::putGate);

        // Maintenance.
        add("POST", "/api/mobile/update/{K}", Deny.TEXT, this::update);
        add("POST", "/api/mobile/initialize/{K}", Deny.TEXT, this::initialize);
        add("POST", "/api/mobile/backup/{K}", Deny.TEXT, this::backup);
        add("GET", "/api/mobile/backup_status/{K}", Deny.TEXT, this::backupStatus);
        add("GET", "/api/mobile/backup_file/{K}", Deny.TEXT, this::backupFile);
        add("POST", "/api/mobile/restore/{K}", Deny.TEXT, this::restore);
    }

    private void add(String method, String pattern, Deny deny, Action action) {
        Route r = new Route();
        r.method = method;
        r.pattern = pattern.substring(1).split("/", -1);
        r.deny = deny;
        r.action = action;
        routes.add(r);
    }

    // ---------------------------------------------------------------- dispatch

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call();
            call.exchange = exchange;
            call.body = exchange.getRequestBody().readAllBytes();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                    call.query.put(k, v);
                }
            }
            synchronized (state) {
                reply = dispatch(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), call);
            }
        } catch (Exception e) {
            System.err.println("[device stand-in] " + exchange.getRequestMethod() + " "
                    + exchange.getRequestURI() + " failed: " + e);
            reply = Reply.status(500);
        }
        if (config.logRequests) {
            System.out.println("[" + gate.listenAddress + "] " + exchange.getRequestMethod() + " "
                    + exchange.getRequestURI() + " -> " + reply.status
                    + (reply.body == null ? "" : " " + describe(reply)));
        }
        send(exchange, reply);
    }

    private Reply dispatch(String method, String path, Call call) throws Exception {
        String[] segments = path.substring(1).split("/", -1);
        boolean pathKnown = false;
        for (Route r : routes) {
            if (!matches(r.pattern, segments, call.path)) {
                continue;
            }
            pathKnown = true;
            if (!r.method.equalsIgnoreCase(method)) {
                continue;
            }
            if (call.path.containsKey("K") && !config.localKey.equals(call.path.get("K"))) {
                return deny(r.deny);
            }
            return r.action.run(call);
        }
        return Reply.status(pathKnown ? 405 : 404);
    }

    private static boolean matches(String[] pattern, String[] segments, Map<String, String> values) {
        if (pattern.length != segments.length) {
            return false;
        }
        Map<String, String> found = new HashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            String p = pattern[i];
            if (p.startsWith("{") && p.endsWith("}")) {
                found.put(p.substring(1, p.length() - 1), segments[i]);
            } else if (!p.equals(segments[i])) {
                return false;
            }
        }
        values.clear();
        values.putAll(found);
        return true;
    }

    private Reply deny(Deny deny) {
        JsonObject o = new JsonObject();
        o.addProperty("result", false);
        switch (deny) {
            case LIST:
                o.add("message", new JsonArray());
                break;
            case HISTORY:
                o.add("message", new JsonArray());
                o.addProperty("totalCount", "0");
                break;
            case RESULT:
                break;
            default:
                o.addProperty("message", UNAUTHORIZED);
        }
        return Reply.json(o);
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        try {
            if (reply.body == null || reply.body.length == 0) {
                exchange.sendResponseHeaders(reply.status, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(reply.status, reply.body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    /** A reply's text, cut to 300 characters. */
    private static String describe(Reply reply) {
        String s = new String(reply.body, StandardCharsets.UTF_8);
        return s.length() <= 300 ? s : s.substring(0, 300) + "...(" + s.length() + " chars)";
    }

    // ---------------------------------------------------------------- reply helpers

    private static Reply ok(JsonElement message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.add("message", message);
        return Reply.json(o);
    }

    private static Reply ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("message", message);
        return Reply.json(o);
    }

    private static Reply fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", false);
        o.addProperty("message", message);
        return Reply.json(o);
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static int integer(JsonObject o, String key, int whenAbsent) {
        JsonElement v = o.get(key);
        if (v == null || v.isJsonNull()) {
            return whenAbsent;
        }
        try {
            return v.getAsInt();
        } catch (NumberFormatException e) {
            return whenAbsent;
        }
    }

    private static int parseInt(String s, int whenBad) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return whenBad;
        }
    }

    // ---------------------------------------------------------------- registration and liveness

    private Reply login(Call c) {
        JsonObject req = c.object();
        long now = System.currentTimeMillis();
        if (now < state.lockedUntil) {
            return fail("login.lock_for_5_minutes");
        }
        if (config.username.equals(str(req, "username")) && config.password.equals(str(req, "password"))) {
            state.failedLogins = 0;
            JsonObject m = new JsonObject();
            m.addProperty("deviceType", gate.index == 0 ? "Main" : "Sub");
            m.addProperty("local_key", config.localKey);
            m.addProperty("enc_str", state.encStr);
            m.addProperty("modelType", config.modelType);
            m.add("gates", state.gatesJson());
            return ok(m);
        }
        state.failedLogins++;
        if (state.failedLogins >= DeviceState.LOGIN_TRIES) {
            state.failedLogins = 0;
            state.lockedUntil = now + DeviceState.LOCK_MILLIS;
            return fail("login.lock_for_5_minutes");
        }
        return fail("login.invalid_username_or_password");
    }

    /** gate_info and the gate list: the gates, plus the manager credentials the app keeps. */
    private Reply gateInfo(Call c) {
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.add("message", state.gatesJson());
        o.addProperty("name", config.username);
        o.addProperty("password", state.storedPassword());
        return Reply.json(o);
    }

    private Reply hello(Call c) {
        JsonObject req = c.object();
        if (state.helloAccepted(str(req, "username"), str(req, "password"))) {
            return ok(gate.name);
        }
        return fail(UNAUTHORIZED);
    }

    private Reply fcmToken(Call c) {
        gate.fcmToken = str(c.object(), "fcm_token");
        return ok(gate.fcmToken.isEmpty() ? "fcm_token.removed" : "fcm_token.saved");
    }

    // ---------------------------------------------------------------- settings

    private Reply putSettings(Call c) {
        state.putSettings(gate, c.object());
        return ok(state.settingsView(gate));
    }

    private Reply postServiceSettings(Call c) {
        state.putServiceSettings(gate, c.object());
        return ok("service_setting.saved");
    }

    // ---------------------------------------------------------------- display and monitoring

    private Reply powerOnMode(Call c) {
        boolean on = state.powerOn(gate);
        JsonObject o = new JsonObject();
        o.addProperty("result", on);
        o.addProperty("message", on ? "power_on" : "power_saving");
        return Reply.json(o);
    }

    private Reply restartMonitoring(Call c) {
        gate.monitoringRestarted = true;
        return ok("monitoring.restarted");
    }

    private Reply currentScreen(Call c) throws IOException {
        if (!state.powerOn(gate)) {
            return fail("screen.power_saving");
        }
        return ok(Base64.getEncoder().encodeToString(ScreenImage.render(state, gate)));
    }

    // ---------------------------------------------------------------- history

    private Reply measurementList(Call c) {
        JsonArray rows = state.history(gate, c.object(), false);
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.add("message", rows);
        o.addProperty("totalCount", String.valueOf(rows.size()));
        return Reply.json(o);
    }

    private Reply alarmList(Call c) {
        return ok(state.history(gate, c.object(), true));
    }

    // ---------------------------------------------------------------- persons

    private Reply personList(Call c) {
        JsonArray a = new JsonArray();
        for (DeviceState.Person p : state.persons.values()) {
            a.add(state.personRow(p));
        }
        return ok(a);
    }

    private Reply personCreate(Call c) {
        if (state.inSetup) {
            return fail("validate.device_in_setup");
        }
        Multipart form = c.form();
        Multipart.Part file = form.part("file");
        String problem = state.personProblem(null, form.text("person_id"), file == null ? null : file.data);
        if (problem != null) {
            return fail(problem);
        }
        return ok(String.valueOf(state.addPerson(form).id));
    }

    private Reply personEdit(Call c) {
        DeviceState.Person p = state.persons.get(parseInt(c.path.get("id"), -1));
        if (p == null) {
            return fail("validate.a_person_that_does_not_exist");
        }
        if (state.inSetup) {
            return fail("validate.device_in_setup");
        }
        Multipart form = c.form();
        Multipart.Part file = form.part("file");
        String personId = form.text("person_id") != null ? form.text("person_id") : p.personId;
        String problem = state.personProblem(p, personId, file == null || file.data.length == 0 ? null : file.data);
        if (problem != null) {
            return fail(problem);
        }
        state.fillPerson(p, form);
        return ok(String.valueOf(p.id));
    }

    private Reply personGet(Call c) {
        DeviceState.Person p = state.persons.get(parseInt(c.path.get("id"), -1));
        return p == null ? fail("validate.a_person_that_does_not_exist") : ok(state.personDetail(p));
    }

    private Reply personPicture(Call c) throws Exception {
        DeviceState.Person p = state.persons.get(parseInt(c.path.get("id"), -1));
        if (p == null) {
            return fail("validate.a_person_that_does_not_exist");
        }
        if (p.picture == null) {
            return fail("validate.please_check_the_picture");
        }
        return ok(PictureCipher.encrypt(p.picture, config.aesKey));
    }

    /** Deletes every listed person; delete_status then reports how many were handled. */
    private Reply deleteList(Call c) {
        if (state.inSetup) {
            return fail("validate.device_in_setup");
        }
        JsonObject req = c.object();
        JsonArray ids = req.has("id_list") && req.get("id_list").isJsonArray() ? req.getAsJsonArray("id_list") : new JsonArray();
        int deleted = 0;
        for (JsonElement e : ids) {
            int id = e.getAsInt();
            if (state.persons.containsKey(id)) {
                state.removePerson(id);
                deleted++;
            }
        }
        state.deleteProcessed = ids.size();
        return ok(String.valueOf(deleted));
    }

    // ---------------------------------------------------------------- media and storage

    private Reply mediaList(Call c) {
        String folder = c.query.get("id");
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.add("medias", state.mediaList(gate, folder == null || folder.isEmpty() ? null : parseInt(folder, -1)));
        return Reply.json(o);
    }

    /** Stores each file part in the folder thisFolder names; the reply's message is a JSON text with media_id. */
    private Reply mediaStore(Call c) {
        Multipart form = c.form();
        int folder = parseInt(form.text("thisFolder") == null ? "2" : form.text("thisFolder"), 2);
        List<Multipart.Part> files = form.files();
        if (files.isEmpty()) {
            return fail("validate.no_file");
        }
        long incoming = 0;
        for (Multipart.Part f : files) {
            incoming += f.data.length;
        }
        if (state.storageUsedBytes() + incoming > state.storageTotalBytes()) {
            return fail("storage.full");
        }
        JsonArray ids = new JsonArray();
        for (Multipart.Part f : files) {
            String name = f.filename.isEmpty() ? f.name : f.filename;
            ids.add(state.storeMedia(gate, folder, name, f.data).id);
        }
        JsonObject m = new JsonObject();
        m.addProperty("media_id", ids.get(0).getAsInt());
        m.add("media_ids", ids);
        return ok(GSON.toJson(m));
    }

    // ---------------------------------------------------------------- templates and schedules

    private Reply newTemplate(Call c) {
        JsonObject m = new JsonObject();
        m.addProperty("template_id", state.addTemplate(gate, c.object()));
        return ok(m);
    }

    /** Shows the template now; a template applied by hand replaces the running schedule. */
    private Reply applyTemplate(Call c) {
        int id = integer(c.object(), "template_id", -1);
        if (!gate.templates.containsKey(id)) {
            return fail("template.not_found");
        }
        gate.currentTemplateId = id;
        gate.currentSchedule = null;
        JsonObject m = new JsonObject();
        m.addProperty("template_id", id);
        return ok(m);
    }

    /** The schedule as sent (name, create_time, device_id, content_schedule, power_schedule) becomes the running one. */
    private Reply newSchedule(Call c) {
        JsonObject s = c.object();
        s.addProperty("applied_at", DeviceState.now());
        gate.schedules.add(s);
        gate.currentSchedule = s;
        gate.monitoringRestarted = false;
        return ok("schedule.applied");
    }

    private Reply currentSchedule(Call c) {
        return ok(gate.currentSchedule == null ? new JsonObject() : gate.currentSchedule.deepCopy());
    }

    // ---------------------------------------------------------------- user content groups

    /** message is a JSON text (the app casts it to String) holding {"groups":[...]}. */
    private Reply groupInfo(Call c) {
        JsonArray groups = new JsonArray();
        gate.groups.values().forEach(g -> groups.add(g.deepCopy()));
        JsonObject m = new JsonObject();
        m.add("groups", groups);
        return ok(GSON.toJson(m));
    }

    private Reply postGroup(Call c) {
        JsonObject req = c.object();
        String name = str(req, "name");
        if (name.isEmpty()) {
            return fail("group.no_name");
        }
        gate.groups.put(name, DeviceState.group(name, integer(req, "duration", 0), integer(req, "template_id", -1),
                str(req, "template_name"), str(req, "description")));
        return ok("group.saved");
    }

    private Reply newUserTemplate(Call c) {
        JsonObject body = c.object();
        JsonObject t = DeviceState.templateFields(body);
        int id = gate.nextUserTemplateId++;
        t.addProperty("template_id", id);
        t.addProperty("id", id);
        t.addProperty("name", str(body, "template_name"));
        gate.userTemplates.put(id, t);
        JsonObject m = new JsonObject();
        m.addProperty("template_id", id);
        return ok(m);
    }

    private Reply userTemplateList(Call c) {
        JsonArray a = new JsonArray();
        for (JsonObject t : gate.userTemplates.values()) {
            JsonObject row = new JsonObject();
            row.addProperty("id", t.get("id").getAsInt());
            row.addProperty("name", t.get("name").getAsString());
            a.add(row);
        }
        return ok(a);
    }

    private Reply userContents(Call c) {
        JsonArray a = new JsonArray();
        for (JsonObject e : gate.userContents.values()) {
            a.add(state.userContentView(gate, e));
        }
        return ok(a);
    }

    /** The content of one person: {id, person_index_id, content_id, content_name, content_duration}. */
    private Reply newUserContent(Call c) {
        JsonObject req = c.object();
        int personIndexId = integer(req, "person_index_id", -1);
        if (!state.persons.containsKey(personIndexId)) {
            return fail("validate.a_person_that_does_not_exist");
        }
        JsonObject entry = state.userContentEntry(gate, personIndexId);
        for (String key : new String[]{"content_id", "content_name", "content_duration"}) {
            if (req.has(key) && !req.get(key).isJsonNull()) {
                entry.add(key, req.get(key).deepCopy());
            }
        }
        return ok("user_content.saved");
    }

    /** [{person_id, group_id}]: puts each person into a group; group -1 takes the person out. */
    private Reply userGroup(Call c) {
        JsonElement body = c.json();
        if (!body.isJsonArray()) {
            return fail("validate.bad_request");
        }
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            int personIndexId = integer(o, "person_id", -1);
            int groupId = integer(o, "group_id", -1);
            if (groupId < 1) {
                gate.userContents.remove(personIndexId);
            } else if (state.persons.containsKey(personIndexId)) {
                state.userContentEntry(gate, personIndexId).addProperty("group_id", groupId);
            }
        }
        return ok("user_group.saved");
    }

    // ---------------------------------------------------------------- gate management

    private Reply deleteGate(Call c) {
        DeviceState.Gate g = state.gateById(parseInt(c.path.get("gate_id"), -1));
        if (g == null || g.index == 0) {
            return fail("gate.not_found");
        }
        g.removed = true;
        return ok(String.valueOf(g.id));
    }

    /** {"gate_list_str"}: the gates the person {id} may pass. */
    private Reply personGates(Call c) {
        DeviceState.Person p = state.persons.get(parseInt(c.path.get("id"), -1));
        if (p == null) {
            return fail("validate.a_person_that_does_not_exist");
        }
        p.gateAllowed = str(c.object(), "gate_list_str");
        return ok(String.valueOf(p.id));
    }

    /** {"slave_name","slave_ip"}: renames gate {id} and changes the address it reports. */
    private Reply putGate(Call c) {
        DeviceState.Gate g = state.gateById(parseInt(c.path.get("id"), -1));
        if (g == null) {
            return fail("gate.not_found");
        }
        JsonObject req = c.object();
        if (!str(req, "slave_name").isEmpty()) {
            state.renameGate(g, str(req, "slave_name"));
        }
        if (!str(req, "slave_ip").isEmpty()) {
            g.ip = str(req, "slave_ip");
        }
        return ok(String.valueOf(g.id));
    }

    // ---------------------------------------------------------------- maintenance

    /** There is no newer firmware to install: the reply names the version that stays. */
    private Reply update(Call c) {
        JsonObject m = new JsonObject();
        m.addProperty("sw_version", config.version);
        m.addProperty("updated", false);
        return ok(m);
    }

    /** Factory reset of this gate; on the Master also of the person database. */
    private Reply initialize(Call c) {
        state.resetGate(gate);
        if (gate.index == 0) {
            state.persons.clear();
            state.nextPersonId = 1;
        }
        return ok("initialize.done");
    }

    private Reply backup(Call c) throws IOException {
        gate.backupZip = state.backup(gate);
        gate.backupPercent = 100;
        return ok("backup.done");
    }

    private Reply backupStatus(Call c) {
        JsonObject m = new JsonObject();
        m.addProperty("percent", gate.backupPercent);
        return ok(m);
    }

    private Reply backupFile(Call c) {
        if (gate.backupZip == null) {
            return fail("backup.not_found");
        }
        return ok(Base64.getEncoder().encodeToString(gate.backupZip));
    }

    /** Multipart with the zip in part "file". */
    private Reply restore(Call c) throws IOException {
        Multipart.Part file = c.form().part("file");
        boolean restored = false;
        if (file != null) {
            try {
                restored = state.restore(gate, file.data);
            } catch (RuntimeException e) {
                restored = false;
            }
        }
        gate.backupPercent = restored ? 100 : -1;
        return restored ? ok("restore.done") : fail("restore.bad_file");
    }
}
