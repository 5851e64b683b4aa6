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
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The endpoints of one gate (device-api.md §2 and §3). Every reply is JSON with "result" as a JSON
 * boolean and "message" of the type the app's reply class for that endpoint declares. Paths with a
 * {K} segment need the device's local key; a wrong key gets result false with a message of that
 * type. The endpoints without a key (the device's own web API: /api/person, /api/set, ...) need the
 * session cookie that a successful POST /login sets; without it they answer 401.
 */
class DeviceRoutes implements HttpHandler {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String UNAUTHORIZED = "validate.unauthorized_access";
    private static final String SESSION_COOKIE = "SPSESSION";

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

        int pathInt(String name) {
            return Integer.parseInt(path.get(name));
        }
    }

    /** A reply: status, body (null for none), content type and cookies to set. */
    private static class Reply {
        int status = 200;
        byte[] body;
        String contentType = "application/json; charset=utf-8";
        List<String> cookies = new ArrayList<>();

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
        add("POST", "/logout", Deny.TEXT, this::logout);
        add("GET", "/api/mobile/gate_info/{K}", Deny.LIST, this::gateInfo);
        add("POST", "/api/hello/{K}", Deny.TEXT, this::hello);
        add("POST", "/api/mobile/fcm-token/{K}", Deny.TEXT, this::fcmToken);

        // Settings.
        add("GET", "/api/mobile/settings/{K}", Deny.TEXT, c -> ok(state.settingsView(gate)));
        add("PUT", "/api/mobile/settings/{K}", Deny.TEXT, this::putSettings);
        add("GET", "/api/mobile/setting/localhost/{K}", Deny.TEXT, c -> ok(state.settingsView(gate)));
        add("GET", "/api/setting/localhost", Deny.TEXT, c -> ok(state.settingsView(gate)));
        add("PUT", "/api/setting/localhost", Deny.TEXT, this::putSettings);
        add("GET", "/api/mobile/service_setting/{K}", Deny.TEXT, c -> ok(gate.serviceSettings.deepCopy()));
        add("POST", "/api/mobile/service_setting/{K}", Deny.TEXT, this::postServiceSettings);

        // Display and monitoring.
        add("GET", "/api/mobile/current_template/{K}", Deny.TEXT, c -> ok(state.currentTemplate(gate)));
        add("GET", "/api/mobile/is_in_power_on_mode/{K}", Deny.TEXT, this::powerOnMode);
        add("GET", "/api/mobile/gate_restart_monitoring/{K}", Deny.TEXT, this::restartMonitoring);
        add("GET", "/api/mobile/current_screen/{K}", Deny.TEXT, this::currentScreen);

        // History.
        add("POST", "/api/mobile/measurement/list/{K}", Deny.HISTORY, this::measurementList);
        add("POST", "/api/measurement/list", Deny.HISTORY, this::measurementList);
        add("POST", "/api/mobile/alarm/list/{K}", Deny.LIST, this::alarmList);
        add("GET", "/api/mobile/measurement/info/all/{K}", Deny.TEXT, this::measurementInfo);
        add("GET", "/api/measurement/info/all", Deny.TEXT, this::measurementInfo);

        // Persons.
        add("GET", "/api/mobile/person/{K}", Deny.LIST, this::personList);
        add("GET", "/api/person", Deny.LIST, this::personList);
        add("POST", "/api/mobile/person/{K}", Deny.TEXT, this::personCreate);
        add("POST", "/api/person", Deny.TEXT, this::personCreate);
        add("GET", "/api/mobile/person/picture/{id}/{K}", Deny.TEXT, this::personPicture);
        add("GET", "/api/person/picture/{id}", Deny.TEXT, this::personPicture);
        add("GET", "/api/mobile/person/{id}/{K}", Deny.TEXT, this::personGet);
        add("GET", "/api/person/{id}", Deny.TEXT, this::personGet);
        add("PUT", "/api/mobile/person/{id}/{K}", Deny.TEXT, this::personEdit);
        add("PUT", "/api/person/{id}", Deny.TEXT, this::personEdit);
        add("DELETE", "/api/mobile/person/{id}/{K}", Deny.TEXT, this::personDelete);
        add("DELETE", "/api/person/{id}", Deny.TEXT, this::personDelete);
        add("PUT", "/api/mobile/person_db/{K}", Deny.TEXT, c -> ok(String.valueOf(state.persons.size())));
        add("POST", "/api/mobile/delete_list/{K}", Deny.TEXT, this::deleteList);
        add("GET", "/api/mobile/delete_status/{K}", Deny.TEXT, c -> ok(String.valueOf(state.deleteProcessed)));

        // Media and storage.
        add("GET", "/api/mobile/storage/{K}", Deny.TEXT, c -> ok(state.storageJson()));
        add("GET", "/api/storage", Deny.TEXT, c -> ok(state.storageJson()));
        add("GET", "/api/mobile/media/{K}", Deny.RESULT, this::mediaList);
        add("GET", "/api/media", Deny.RESULT, this::mediaList);
        add("POST", "/api/mobile/media/file/store/{K}", Deny.TEXT, this::mediaStore);
        add("POST", "/api/media/file/store", Deny.TEXT, this::mediaStore);
        add("GET", "/api/media/file", Deny.TEXT, this::mediaDetail);
        add("POST", "/api/media/file/delete", Deny.TEXT, this::mediaDelete);
        add("GET", "/public/2/{name}", Deny.TEXT, this::publicImage);

        // Templates and schedules.
        add("POST", "/api/mobile/new_template/{K}", Deny.TEXT, this::newTemplate);
        add("POST", "/api/mobile/apply_template/{K}", Deny.TEXT, this::applyTemplate);
        add("GET", "/api/mobile/templates/{K}", Deny.TEXT, this::templateList);
        add("GET", "/api/mobile/template/{K}/{id}", Deny.TEXT, this::templateGet);
        add("POST", "/api/mobile/delete_template/{K}", Deny.TEXT, this::deleteTemplate);
        add("POST", "/api/mobile/modify_template/{K}", Deny.TEXT, this::modifyTemplate);
        add("POST", "/api/mobile/new_schedule/{K}", Deny.TEXT, this::newSchedule);
        add("GET", "/api/mobile/current_schedule/{K}", Deny.TEXT, this::currentSchedule);
        add("POST", "/api/mobile/delete_schedule/{K}", Deny.TEXT, this::deleteSchedule);

        // User content groups.
        add("GET", "/api/mobile/group_info/{K}", Deny.TEXT, this::groupInfo);
        add("POST", "/api/mobile/groups/{K}", Deny.TEXT, this::postGroup);
        add("GET", "/api/mobile/userContentGroups/{K}", Deny.LIST, this::userContentGroups);
        add("POST", "/api/mobile/new_userTemplate/{K}", Deny.TEXT, this::newUserTemplate);
        add("GET", "/api/mobile/userTemplates/{K}", Deny.LIST, this::userTemplateList);
        add("GET", "/api/mobile/userTemplate/{K}/{id}", Deny.TEXT, this::userTemplateGet);
        add("POST", "/api/mobile/delete_userTemplate/{K}", Deny.TEXT, this::deleteUserTemplates);
        add("GET", "/api/mobile/userContents/{K}", Deny.LIST, this::userContents);
        add("POST", "/api/mobile/new_userContent/{K}", Deny.TEXT, this::newUserContent);
        add("POST", "/api/mobile/user_group/{K}", Deny.TEXT, this::userGroup);

        // Gate management.
        add("GET", "/api/mobile/gate/{K}", Deny.LIST, this::gateInfo);
        add("GET", "/api//gate", Deny.LIST, this::gateInfo);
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
        add("POST", "/api/mobile/multi-file/{K}", Deny.TEXT, this::multiFile);

        // Media presets (series) of the web API.
        add("GET", "/api/set", Deny.LIST, this::presetList);
        add("GET", "/api/set/create", Deny.TEXT, this::presetCreateInfo);
        add("GET", "/api/set/{id}", Deny.TEXT, this::presetGet);
        add("POST", "/api/set", Deny.TEXT, this::presetSave);
        add("POST", "/api/set/{id}", Deny.TEXT, this::presetSave);
        add("DELETE", "/api/set/{id}", Deny.TEXT, this::presetDelete);
        add("GET", "/api/tsb/1", Deny.TEXT, this::presetSelected);
        add("POST", "/api/tsb/1", Deny.TEXT, this::presetApply);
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
            if (call.path.containsKey("K")) {
                if (!config.localKey.equals(call.path.get("K"))) {
                    return deny(r.deny);
                }
            } else if (!path.equals("/login") && !path.equals("/logout") && !path.startsWith("/public/")
                    && !hasSession(call)) {
                return Reply.status(401);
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

    private boolean hasSession(Call c) {
        String token = cookie(c, SESSION_COOKIE);
        return token != null && state.sessions.contains(token);
    }

    private static String cookie(Call c, String name) {
        List<String> headers = c.exchange.getRequestHeaders().get("Cookie");
        if (headers == null) {
            return null;
        }
        for (String header : headers) {
            for (String pair : header.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        try {
            for (String cookie : reply.cookies) {
                exchange.getResponseHeaders().add("Set-Cookie", cookie);
            }
            if (reply.body == null || reply.body.length == 0) {
                exchange.sendResponseHeaders(reply.status, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", reply.contentType);
                exchange.sendResponseHeaders(reply.status, reply.body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    /** A JSON reply's text, cut to 300 characters; other replies by type and size. */
    private static String describe(Reply reply) {
        if (!reply.contentType.startsWith("application/json")) {
            return "(" + reply.contentType + ", " + reply.body.length + " bytes)";
        }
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
            byte[] random = new byte[16];
            new SecureRandom().nextBytes(random);
            String token = Base64.getUrlEncoder().withoutPadding().encodeToString(random);
            state.sessions.add(token);

            JsonObject m = new JsonObject();
            m.addProperty("deviceType", gate.index == 0 ? "Main" : "Sub");
            m.addProperty("local_key", config.localKey);
            m.addProperty("enc_str", state.encStr);
            m.addProperty("modelType", config.modelType);
            m.add("gates", state.gatesJson());
            Reply r = ok(m);
            r.cookies.add(SESSION_COOKIE + "=" + token + "; Path=/; HttpOnly");
            return r;
        }
        state.failedLogins++;
        if (state.failedLogins >= DeviceState.LOGIN_TRIES) {
            state.failedLogins = 0;
            state.lockedUntil = now + DeviceState.LOCK_MILLIS;
            return fail("login.lock_for_5_minutes");
        }
        return fail("login.invalid_username_or_password");
    }

    private Reply logout(Call c) {
        String token = cookie(c, SESSION_COOKIE);
        if (token != null) {
            state.sessions.remove(token);
        }
        Reply r = ok("logout");
        r.cookies.add(SESSION_COOKIE + "=; Path=/; Max-Age=0");
        return r;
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

    /** Counts over every measurement, and today's split into fever and normal temperature. */
    private Reply measurementInfo(Call c) {
        JsonArray rows = state.history(gate, new JsonObject(), false);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        int pass = 0;
        int stop = 0;
        int todayHigh = 0;
        int todayNormal = 0;
        JsonArray alarms = state.history(gate, new JsonObject(), true);
        int fever = 0;
        int noMask = 0;
        for (JsonElement e : rows) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("pass").getAsInt() == 1) {
                pass++;
            } else {
                stop++;
            }
        }
        for (EventsFile.Event e : state.events.events()) {
            DeviceState.Gate g = state.gateOf(e);
            if (g == null || (gate.index != 0 && g != gate)) {
                continue;
            }
            if ("fever".equals(e.type)) {
                fever++;
            } else if ("no_mask".equals(e.type)) {
                noMask++;
            }
            if (e.createdAt.startsWith(today)) {
                if ("fever".equals(e.type)) {
                    todayHigh++;
                } else {
                    todayNormal++;
                }
            }
        }
        JsonObject m = new JsonObject();
        m.addProperty("total", rows.size());
        m.addProperty("pass", pass);
        m.addProperty("stop", stop);
        m.addProperty("alarm", alarms.size());
        m.addProperty("fever", fever);
        m.addProperty("no_mask", noMask);
        JsonObject day = new JsonObject();
        day.addProperty("temperature_high", String.valueOf(todayHigh));
        day.addProperty("temperature_normal", String.valueOf(todayNormal));
        JsonArray todayList = new JsonArray();
        todayList.add(day);
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.add("message", m);
        o.add("today", todayList);
        o.addProperty("totalCount", String.valueOf(rows.size()));
        return Reply.json(o);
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

    private Reply personDelete(Call c) {
        int id = parseInt(c.path.get("id"), -1);
        if (!state.persons.containsKey(id)) {
            return fail("validate.a_person_that_does_not_exist");
        }
        state.removePerson(id);
        return ok(String.valueOf(id));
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
            ids.add(state.storeMedia(gate, folder, name, f.contentType, f.data).id);
        }
        JsonObject m = new JsonObject();
        m.addProperty("media_id", ids.get(0).getAsInt());
        m.add("media_ids", ids);
        return ok(GSON.toJson(m));
    }

    private DeviceState.Media mediaFromQuery(Call c) {
        DeviceState.Media m = gate.media.get(parseInt(c.query.getOrDefault("id", ""), -1));
        String folder = c.query.get("thisFolder");
        if (m != null && folder != null && !folder.isEmpty() && m.folder != parseInt(folder, -1)) {
            return null;
        }
        return m;
    }

    private Reply mediaDetail(Call c) {
        DeviceState.Media m = mediaFromQuery(c);
        return m == null ? fail("media.not_found") : ok(state.mediaJson(m));
    }

    private Reply mediaDelete(Call c) {
        DeviceState.Media m = mediaFromQuery(c);
        if (m == null) {
            return fail("media.not_found");
        }
        gate.media.remove(m.id);
        return ok(String.valueOf(m.id));
    }

    /** An image file of folder 2 by its name, as stored. */
    private Reply publicImage(Call c) {
        for (DeviceState.Media m : gate.media.values()) {
            if (m.folder == 2 && m.name.equals(c.path.get("name"))) {
                Reply r = new Reply();
                r.body = m.data;
                r.contentType = m.contentType == null ? "application/octet-stream" : m.contentType;
                return r;
            }
        }
        return Reply.status(404);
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

    private Reply templateList(Call c) {
        JsonArray a = new JsonArray();
        gate.templates.values().forEach(t -> a.add(t.deepCopy()));
        return ok(a);
    }

    private Reply templateGet(Call c) {
        JsonObject t = gate.templates.get(parseInt(c.path.get("id"), -1));
        return t == null ? fail("template.not_found") : ok(t.deepCopy());
    }

    private Reply deleteTemplate(Call c) {
        int id = integer(c.object(), "template_id", -1);
        if (gate.templates.remove(id) == null) {
            return fail("template.not_found");
        }
        if (gate.currentTemplateId == id) {
            gate.currentTemplateId = 0;
        }
        return ok(String.valueOf(id));
    }

    private Reply modifyTemplate(Call c) {
        JsonObject body = c.object();
        int id = integer(body, "template_id", -1);
        if (!gate.templates.containsKey(id)) {
            return fail("template.not_found");
        }
        JsonObject t = DeviceState.templateFields(body);
        t.addProperty("template_id", id);
        gate.templates.put(id, t);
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

    private Reply deleteSchedule(Call c) {
        if (gate.currentSchedule == null) {
            return fail("schedule.not_found");
        }
        gate.currentSchedule = null;
        return ok("schedule.deleted");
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

    private Reply userContentGroups(Call c) {
        JsonArray a = new JsonArray();
        for (JsonObject g : gate.groups.values()) {
            JsonObject o = g.deepCopy();
            int id = DeviceState.groupId(g.get("name").getAsString());
            o.addProperty("id", id);
            o.addProperty("applied_count", state.appliedCount(gate, id));
            a.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.add("message", a);
        return Reply.json(o);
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

    private Reply userTemplateGet(Call c) {
        JsonObject t = gate.userTemplates.get(parseInt(c.path.get("id"), -1));
        return t == null ? fail("template.not_found") : ok(t.deepCopy());
    }

    private Reply deleteUserTemplates(Call c) {
        JsonObject req = c.object();
        int deleted = 0;
        if (req.has("id_list") && req.get("id_list").isJsonArray()) {
            for (JsonElement e : req.getAsJsonArray("id_list")) {
                if (gate.userTemplates.remove(e.getAsInt()) != null) {
                    deleted++;
                }
            }
        }
        return ok(String.valueOf(deleted));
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

    /** Multipart with the zip in part "file", or (no multipart) the last backup made on this gate. */
    private Reply restore(Call c) throws IOException {
        byte[] zip;
        if (Multipart.isMultipart(c.contentType())) {
            Multipart.Part file = c.form().part("file");
            zip = file == null ? null : file.data;
        } else {
            zip = gate.backupZip;
        }
        boolean restored = false;
        if (zip != null) {
            try {
                restored = state.restore(gate, zip);
            } catch (RuntimeException e) {
                restored = false;
            }
        }
        gate.backupPercent = restored ? 100 : -1;
        return restored ? ok("restore.done") : fail("restore.bad_file");
    }

    /** Parts ini, mula, motion and drs: system files kept by name and size. */
    private Reply multiFile(Call c) {
        JsonArray stored = new JsonArray();
        for (Multipart.Part p : c.form().parts) {
            if (p.data.length > 0) {
                String name = p.filename != null && !p.filename.isEmpty() ? p.filename : p.name;
                gate.systemFiles.put(name, p.data.length);
                stored.add(name);
            }
        }
        return stored.size() == 0 ? fail("validate.no_file") : ok(stored);
    }

    // ---------------------------------------------------------------- presets

    private Reply presetList(Call c) {
        JsonArray a = new JsonArray();
        for (Map.Entry<Integer, JsonObject> e : gate.presets.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("id", e.getKey());
            row.add("series_name", e.getValue().get("series_name"));
            row.add("rotation_time", e.getValue().get("rotation_time"));
            row.add("media_type", e.getValue().get("media_type"));
            a.add(row);
        }
        return ok(a);
    }

    /** The media a preset can be made of: images (folder 2) and videos (folder 3). */
    private Reply presetCreateInfo(Call c) {
        JsonArray image = new JsonArray();
        JsonArray video = new JsonArray();
        for (DeviceState.Media m : gate.media.values()) {
            JsonObject page = new JsonObject();
            page.addProperty("media_type", String.valueOf(m.folder));
            page.addProperty("page_id", String.valueOf(m.id));
            page.addProperty("page_name", m.name);
            (m.folder == 2 ? image : video).add(page);
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.add("image", image);
        o.add("video", video);
        return Reply.json(o);
    }

    private Reply presetGet(Call c) {
        JsonObject p = gate.presets.get(parseInt(c.path.get("id"), -1));
        return p == null ? fail("preset.not_found") : ok(p.deepCopy());
    }

    /** POST /api/set makes a preset, POST /api/set/{id} replaces one. */
    private Reply presetSave(Call c) {
        JsonObject req = c.object();
        int id;
        if (c.path.containsKey("id")) {
            id = parseInt(c.path.get("id"), -1);
            if (!gate.presets.containsKey(id)) {
                return fail("preset.not_found");
            }
        } else {
            id = gate.nextPresetId++;
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("series_name", str(req, "series_name"));
        p.addProperty("rotation_time", integer(req, "rotation_time", 0));
        p.addProperty("media_type", integer(req, "media_type", 2));
        p.add("selectedList", req.has("selectedList") && req.get("selectedList").isJsonArray()
                ? req.get("selectedList").deepCopy() : new JsonArray());
        gate.presets.put(id, p);
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        return ok(m);
    }

    private Reply presetDelete(Call c) {
        int id = parseInt(c.path.get("id"), -1);
        if (gate.presets.remove(id) == null) {
            return fail("preset.not_found");
        }
        if (gate.selectedPreset == id) {
            gate.selectedPreset = 0;
        }
        return ok(String.valueOf(id));
    }

    private Reply presetSelected(Call c) {
        JsonObject m = new JsonObject();
        m.addProperty("series_id", String.valueOf(gate.selectedPreset));
        JsonObject p = gate.presets.get(gate.selectedPreset);
        if (p != null) {
            m.add("series_name", p.get("series_name"));
        }
        return ok(m);
    }

    private Reply presetApply(Call c) {
        int id = parseInt(str(c.object(), "series_id"), -1);
        if (!gate.presets.containsKey(id)) {
            return fail("preset.not_found");
        }
        gate.selectedPreset = id;
        return ok(String.valueOf(id));
    }
}
