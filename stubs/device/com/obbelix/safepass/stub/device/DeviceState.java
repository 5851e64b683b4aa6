// A stand-in for the gate device, for runs and tests on this machine: everything the device keeps,
// held in memory and changed only by the requests it receives.
package com.obbelix.safepass.stub.device;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The device's state: one device (one login, one local key) with a Master and its Slaves. Persons,
 * credentials, the login lock and the events are the device's; settings, service settings, media,
 * templates, schedules, user-content groups and the FCM token belong to each gate. Callers hold the
 * object's monitor (the routes lock it for every request).
 */
class DeviceState {
    /** Failed logins in a row that lock the login; the app's lock text says five minutes. */
    static final int LOGIN_TRIES = 5;
    static final long LOCK_MILLIS = 5 * 60 * 1000L;
    /** Content groups the app knows: "G 1".."G 10" (ids 1..10) and "unregistered" (id 0). */
    static final int GROUP_COUNT = 10;
    static final String UNREGISTERED_GROUP = "unregistered";
    /** The hardware version the gates report. */
    static final String HW_VERSION = "1.0";

    /** One gate: its identity and what it keeps for itself. */
    static class Gate {
        int index;
        int id;
        String gateId;
        String listenAddress;
        String ip;
        String name;
        String role;
        String createdAt;
        String updatedAt;
        String updatedUser;
        boolean removed;

        JsonObject settings;
        JsonObject serviceSettings;
        Map<Integer, Media> media = new LinkedHashMap<>();
        int nextMediaId = 1;
        Map<Integer, JsonObject> templates = new LinkedHashMap<>();
        int nextTemplateId = 1;
        int currentTemplateId;
        List<JsonObject> schedules = new ArrayList<>();
        JsonObject currentSchedule;
        boolean monitoringRestarted;
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        Map<Integer, JsonObject> userTemplates = new LinkedHashMap<>();
        int nextUserTemplateId = 1;
        /** Per person index id: the person's content entry. */
        Map<Integer, JsonObject> userContents = new LinkedHashMap<>();
        int nextUserContentId = 1;
        String fcmToken = "";
        byte[] backupZip;
        int backupPercent;
    }

    /** A registered person. */
    static class Person {
        int id;
        String personId;
        String name;
        String password;
        String[] divisions = {"", "", "", ""};
        String gateAllowed = "";
        String agreement = "0";
        String maskDetection = "1";
        byte[] picture;
        String pictureType;
        String createdAt;
    }

    /** A stored media file. folder is the media type: 2 images, 3 other (video). */
    static class Media {
        int id;
        int folder;
        String name;
        byte[] data;
        String createdAt;
    }

    final Config config;
    final String encStr;
    final EventsFile events;
    final List<Gate> gates = new ArrayList<>();
    final Map<Integer, Person> persons = new LinkedHashMap<>();
    int nextPersonId = 1;
    int failedLogins;
    long lockedUntil;
    /** People handled by the last delete_list. */
    int deleteProcessed;
    /** Someone is in the device's own setup screen: it refuses to change its persons meanwhile. */
    boolean inSetup;

    DeviceState(Config config, List<String> addresses) {
        this.config = config;
        this.encStr = config.encStr();
        this.events = new EventsFile(config.eventsFile);
        this.lockedUntil = config.loginLocked ? System.currentTimeMillis() + LOCK_MILLIS : 0;
        String now = now();
        for (int i = 0; i < addresses.size(); i++) {
            Gate g = new Gate();
            g.index = i;
            g.id = i + 1;
            g.gateId = config.localKey + "-G" + i;
            g.listenAddress = addresses.get(i);
            g.ip = addresses.get(i);
            g.name = i == 0 ? config.deviceName : config.deviceName + " Slave " + i;
            g.role = i == 0 ? "Master" : "Slave";
            g.createdAt = now;
            g.updatedAt = now;
            g.updatedUser = config.username;
            resetGate(g);
            gates.add(g);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    Gate master() {
        return gates.get(0);
    }

    Gate gateById(int id) {
        for (Gate g : gates) {
            if (g.id == id && !g.removed) {
                return g;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- credentials

    /** The password the app keeps after /login and sends in every hello: sha256(sha256(pw) + enc_str + key). */
    String storedPassword() {
        return Config.sha256Hex(Config.sha256Hex(config.password) + encStr + config.localKey);
    }

    boolean helloAccepted(String username, String password) {
        return config.username.equals(username) && storedPassword().equals(password);
    }

    // ---------------------------------------------------------------- gates

    JsonObject gateJson(Gate g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("gate_id", g.gateId);
        o.addProperty("gate_ip", g.ip);
        o.addProperty("gate_name", g.name);
        o.addProperty("gate_role", g.role);
        o.addProperty("connect_yn", 1);
        o.addProperty("master_yn", g.index == 0 ? 1 : 0);
        o.addProperty("operate_state", 1);
        o.addProperty("orphan", 0);
        o.addProperty("toBeUpdated", 0);
        o.addProperty("create_user", config.username);
        o.addProperty("created_at", g.createdAt);
        o.addProperty("updated_at", g.updatedAt);
        o.addProperty("updated_user", g.updatedUser);
        o.addProperty("hw_model", config.modelType);
        o.addProperty("hw_version", HW_VERSION);
        o.addProperty("sw_model", config.modelType);
        o.addProperty("sw_version", config.version);
        return o;
    }

    JsonArray gatesJson() {
        JsonArray a = new JsonArray();
        for (Gate g : gates) {
            if (!g.removed) {
                a.add(gateJson(g));
            }
        }
        return a;
    }

    void renameGate(Gate g, String name) {
        g.name = name;
        g.updatedAt = now();
        g.updatedUser = config.username;
    }

    // ---------------------------------------------------------------- per-gate defaults

    /** Puts a gate's own state back to what a new device has. */
    void resetGate(Gate g) {
        JsonObject s = new JsonObject();
        s.addProperty("standby_screen", false);
        s.addProperty("volume_level", 5);
        s.addProperty("led_level", 5);
        s.addProperty("period_options", "1m");
        s.addProperty("photosave", true);
        s.addProperty("app_update", config.appUpdate);
        s.addProperty("voice_guide", true);
        s.addProperty("voice_result", true);
        s.addProperty("voice_male", false);
        s.addProperty("voice_female", true);
        s.addProperty("info_display_duration", 3);
        s.addProperty("led_indication", true);
        s.addProperty("reboot_switch", false);
        s.addProperty("reboot_hour", 3);
        s.addProperty("reboot_minute", 0);
        s.addProperty("periodic_backup", false);
        s.addProperty("backup_hour", 2);
        s.addProperty("backup_min", 0);
        g.settings = s;

        JsonObject v = new JsonObject();
        for (String key : new String[]{"face_rec_mode", "detect_fever_mode", "temperature_unit", "fever_alarm",
                "detect_mask_mode", "mask_alarm", "app_alarm_fever", "app_alarm_no_mask", "face_rec_sound",
                "fever_alarm_screen", "fever_alarm_sound", "mask_alarm_screen", "mask_alarm_sound"}) {
            v.addProperty(key, true);
        }
        for (String key : new String[]{"liveness_mode", "face_rec_alarm", "thermal_image", "qr_mode", "only_qr",
                "gate_control", "gate_control_unreg", "gate_control_fever", "gate_control_unmask",
                "gate_control_open", "gate_control_close", "attendance", "attendance_goout"}) {
            v.addProperty(key, false);
        }
        v.addProperty("fever_threshold", 0);
        v.addProperty("temperature_offset", 0.0);
        v.addProperty("terminal_no", g.id);
        g.serviceSettings = v;

        g.media.clear();
        g.nextMediaId = 1;
        g.templates.clear();
        g.nextTemplateId = 1;
        g.currentTemplateId = 0;
        g.schedules.clear();
        g.currentSchedule = null;
        g.monitoringRestarted = false;
        g.groups.clear();
        for (int i = 1; i <= GROUP_COUNT; i++) {
            g.groups.put("G " + i, group("G " + i, 0, -1, "", ""));
        }
        g.groups.put(UNREGISTERED_GROUP, group(UNREGISTERED_GROUP, 0, -1, "", ""));
        g.userTemplates.clear();
        g.nextUserTemplateId = 1;
        g.userContents.clear();
        g.nextUserContentId = 1;
        g.fcmToken = "";
    }

    static JsonObject group(String name, int duration, int templateId, String templateName, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("duration", duration);
        o.addProperty("template_id", templateId);
        o.addProperty("template_name", templateName);
        o.addProperty("description", description);
        return o;
    }

    /** Settings as GET settings reports them: the stored values plus the gate's name, id and firmware. */
    JsonObject settingsView(Gate g) {
        JsonObject o = g.settings.deepCopy();
        o.addProperty("device_name", g.name);
        o.addProperty("device_id", g.gateId);
        o.addProperty("app_version", config.version);
        return o;
    }

    /** PUT settings: every key the request carries is stored; device_name renames the gate. */
    void putSettings(Gate g, JsonObject request) {
        for (Map.Entry<String, JsonElement> e : request.entrySet()) {
            String key = e.getKey();
            if (key.equals("update_method") || key.equals("result") || key.equals("message")
                    || key.equals("device_id") || key.equals("app_version") || e.getValue().isJsonNull()) {
                continue;
            }
            if (key.equals("device_name")) {
                renameGate(g, e.getValue().getAsString());
            } else {
                g.settings.add(key, e.getValue().deepCopy());
            }
        }
    }

    void putServiceSettings(Gate g, JsonObject request) {
        for (Map.Entry<String, JsonElement> e : request.entrySet()) {
            if (e.getKey().equals("result") || e.getKey().equals("message") || e.getValue().isJsonNull()) {
                continue;
            }
            g.serviceSettings.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    // ---------------------------------------------------------------- persons

    Person personByPersonId(String personId) {
        for (Person p : persons.values()) {
            if (p.personId.equals(personId)) {
                return p;
            }
        }
        return null;
    }

    /** The reason a new or edited person is refused, or null. picture null keeps the old picture. */
    String personProblem(Person editing, String personId, byte[] picture) {
        if (editing == null && (picture == null || picture.length == 0)) {
            return "validate.please_check_the_picture";
        }
        Person sameId = personByPersonId(personId == null ? "" : personId);
        if (sameId != null && sameId != editing) {
            return "validate.a_person_id_that_already_exists";
        }
        if (picture != null) {
            for (Person p : persons.values()) {
                if (p != editing && p.picture != null && Arrays.equals(p.picture, picture)) {
                    return "validate.a_person_that_already_exists";
                }
            }
        }
        return null;
    }

    /** Fills a person from the form parts of a create or edit request. */
    void fillPerson(Person p, Multipart form) {
        p.personId = valueOr(form.text("person_id"), p.personId == null ? "" : p.personId);
        p.name = valueOr(form.text("name"), p.name == null ? "" : p.name);
        p.password = valueOr(form.text("password"), p.password);
        for (int i = 0; i < 4; i++) {
            p.divisions[i] = valueOr(form.text("division" + (i + 1)), p.divisions[i]);
        }
        p.gateAllowed = valueOr(form.text("gate_list_str"), p.gateAllowed);
        p.agreement = valueOr(form.text("agreement"), p.agreement);
        p.maskDetection = valueOr(form.text("mask_detection"), p.maskDetection);
        Multipart.Part file = form.part("file");
        if (file != null && file.data.length > 0) {
            p.picture = file.data;
            p.pictureType = file.contentType;
        }
    }

    private static String valueOr(String value, String old) {
        return value == null ? old : value;
    }

    Person addPerson(Multipart form) {
        Person p = new Person();
        p.id = nextPersonId++;
        p.createdAt = now();
        fillPerson(p, form);
        persons.put(p.id, p);
        return p;
    }

    void removePerson(int id) {
        persons.remove(id);
        for (Gate g : gates) {
            g.userContents.remove(id);
        }
    }

    /** The row of the person list. */
    JsonObject personRow(Person p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("name", p.name);
        o.addProperty("person_id", p.personId);
        o.addProperty("gate_allowed", p.gateAllowed);
        return o;
    }

    /** Everything of one person but the picture. */
    JsonObject personDetail(Person p) {
        JsonObject o = personRow(p);
        for (int i = 0; i < 4; i++) {
            o.addProperty("division" + (i + 1), p.divisions[i]);
        }
        o.addProperty("agreement", p.agreement);
        o.addProperty("mask_detection", p.maskDetection);
        o.addProperty("created_at", p.createdAt);
        return o;
    }

    // ---------------------------------------------------------------- media and storage

    long storageUsedBytes() {
        long used = config.storageUsedMb * 1024L * 1024L;
        for (Gate g : gates) {
            for (Media m : g.media.values()) {
                used += m.data.length;
            }
        }
        return used;
    }

    long storageTotalBytes() {
        return config.storageTotalMb * 1024L * 1024L;
    }

    JsonObject storageJson() {
        long used = storageUsedBytes();
        long total = storageTotalBytes();
        long perc = total <= 0 ? 100 : Math.min(100, used * 100 / total);
        JsonObject o = new JsonObject();
        o.addProperty("use_perc", perc + "%");
        o.addProperty("used", used);
        o.addProperty("total", total);
        o.addProperty("available", Math.max(0, total - used));
        return o;
    }

    /** Stores an upload; a file of the same name in the same folder is replaced and keeps its id. */
    Media storeMedia(Gate g, int folder, String name, byte[] data) {
        Media m = null;
        for (Media old : g.media.values()) {
            if (old.folder == folder && old.name.equals(name)) {
                m = old;
            }
        }
        if (m == null) {
            m = new Media();
            m.id = g.nextMediaId++;
            g.media.put(m.id, m);
        }
        m.folder = folder;
        m.name = name;
        m.data = data;
        m.createdAt = now();
        return m;
    }

    JsonObject mediaJson(Media m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("name", m.name);
        o.addProperty("size", m.data.length);
        o.addProperty("model_id", m.folder);
        o.addProperty("updated_at", m.createdAt);
        return o;
    }

    JsonArray mediaList(Gate g, Integer folder) {
        JsonArray a = new JsonArray();
        for (Media m : g.media.values()) {
            if (folder == null || m.folder == folder) {
                a.add(mediaJson(m));
            }
        }
        return a;
    }

    // ---------------------------------------------------------------- templates and schedules

    /** The keys of a template the device keeps (the app's DisplayTemplate sends more). */
    private static final String[] TEMPLATE_KEYS = {"template_id", "template_name", "created_at", "layout_type",
            "face_recognition", "content0", "content1", "content2", "text_box", "offer"};

    static JsonObject templateFields(JsonObject body) {
        JsonObject o = new JsonObject();
        for (String key : TEMPLATE_KEYS) {
            JsonElement v = body.get(key);
            if (v != null && !v.isJsonNull()) {
                o.add(key, v.deepCopy());
            }
        }
        return o;
    }

    int addTemplate(Gate g, JsonObject body) {
        JsonObject t = templateFields(body);
        int id = g.nextTemplateId++;
        t.addProperty("template_id", id);
        g.templates.put(id, t);
        return id;
    }

    /** The template shown now: the one of the current schedule's block that covers now, else the applied one. */
    JsonObject currentTemplate(Gate g) {
        JsonObject out = new JsonObject();
        int templateId = g.currentTemplateId;
        String scheduleName = null;
        if (g.currentSchedule != null) {
            JsonObject block = blockNow(g.currentSchedule.getAsJsonArray("content_schedule"));
            if (block != null && block.has("template_id")) {
                try {
                    templateId = Integer.parseInt(block.get("template_id").getAsString());
                    scheduleName = g.currentSchedule.get("name").getAsString();
                } catch (NumberFormatException ignored) {
                    // A block with a bad template id shows the applied template.
                }
            }
        }
        JsonObject t = g.templates.get(templateId);
        if (t == null) {
            return out;
        }
        out.addProperty("template_id", templateId);
        out.addProperty("template_name", t.has("template_name") ? t.get("template_name").getAsString() : "");
        out.addProperty("layout_type", t.has("layout_type") ? t.get("layout_type").getAsInt() : 0);
        out.addProperty("face_recognition", t.has("face_recognition") ? t.get("face_recognition").getAsInt() : 0);
        if (scheduleName != null) {
            out.addProperty("schedule_name", scheduleName);
        }
        return out;
    }

    /** Power-on mode: off while a power-save block of the current schedule covers now, unless monitoring was restarted. */
    boolean powerOn(Gate g) {
        if (g.currentSchedule == null || g.monitoringRestarted) {
            return true;
        }
        return blockNow(g.currentSchedule.getAsJsonArray("power_schedule")) == null;
    }

    /**
     * The first block whose time covers now. A block's time is "T:HH:MM-T:HH:MM", or "T:HH:MM-N:HH:MM"
     * when it ends on the next day; repeat lists the days it starts on, 0 = Monday ... 6 = Sunday.
     */
    static JsonObject blockNow(JsonArray blocks) {
        if (blocks == null) {
            return null;
        }
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int yesterday = (today + 6) % 7;
        for (JsonElement e : blocks) {
            try {
                JsonObject b = e.getAsJsonObject();
                String time = b.get("time").getAsString();
                String[] ends = time.split("-");
                int start = minutes(ends[0]);
                int end = minutes(ends[1]);
                boolean nextDay = ends[1].startsWith("N");
                Set<Integer> days = new HashSet<>();
                String repeat = b.has("repeat") ? b.get("repeat").getAsString() : "";
                for (String d : repeat.split(",")) {
                    if (!d.trim().isEmpty()) {
                        days.add(Integer.parseInt(d.trim()));
                    }
                }
                if (days.contains(today) && minute >= start && (nextDay || minute < end)) {
                    return b;
                }
                if (nextDay && days.contains(yesterday) && minute < end) {
                    return b;
                }
            } catch (RuntimeException ignored) {
                // A block the device cannot read never covers now.
            }
        }
        return null;
    }

    private static int minutes(String tagged) {
        String[] p = tagged.substring(tagged.indexOf(':') + 1).split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    // ---------------------------------------------------------------- user content groups

    /** The content entry of one person, its content taken from the person's group when it has one. */
    JsonObject userContentView(Gate g, JsonObject entry) {
        JsonObject o = entry.deepCopy();
        int groupId = o.has("group_id") ? o.get("group_id").getAsInt() : -1;
        if (groupId >= 1) {
            JsonObject group = g.groups.get("G " + groupId);
            if (group != null) {
                o.addProperty("content_id", group.get("template_id").getAsInt());
                o.addProperty("content_name", group.get("template_name").getAsString());
                o.addProperty("content_duration", group.get("duration").getAsInt());
            }
        }
        return o;
    }

    JsonObject userContentEntry(Gate g, int personIndexId) {
        JsonObject entry = g.userContents.get(personIndexId);
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("id", g.nextUserContentId++);
            entry.addProperty("person_index_id", personIndexId);
            entry.addProperty("group_id", -1);
            g.userContents.put(personIndexId, entry);
        }
        return entry;
    }

    // ---------------------------------------------------------------- history

    /** Gate an event belongs to: its "gate" is an index or a gate name. */
    Gate gateOf(EventsFile.Event e) {
        for (Gate g : gates) {
            if (String.valueOf(g.index).equals(e.gate) || g.name.equals(e.gate) || g.gateId.equals(e.gate)) {
                return g;
            }
        }
        return null;
    }

    /**
     * History rows for measurement/list (alarms false) or alarm/list (alarms true), filtered by the
     * request's fields, newest first. The Master reports every gate of the device,
     * a Slave its own events.
     */
    JsonArray history(Gate asked, JsonObject req, boolean alarms) {
        long start = epochMillis(str(req, "startDate"), Long.MIN_VALUE);
        long end = epochMillis(str(req, "endDate"), Long.MAX_VALUE);
        String username = str(req, "search_username").toLowerCase(Locale.ROOT);
        String pass = str(req, "search_pass");
        String heat = str(req, "search_heat");
        String mask = str(req, "search_mask");
        String gateFilter = str(req, "search_gate");
        String type = str(req, "search_type");

        List<JsonObject> rows = new ArrayList<>();
        for (EventsFile.Event e : events.events()) {
            Gate g = gateOf(e);
            if (g == null || (asked.index != 0 && g != asked)) {
                continue;
            }
            if (alarms && !e.isAlarm()) {
                continue;
            }
            if (e.createdTime < start || e.createdTime > end) {
                continue;
            }
            String name = e.name;
            if (name == null && e.personId != null && personByPersonId(e.personId) != null) {
                name = personByPersonId(e.personId).name;
            }
            if (!username.isEmpty() && !(name != null && name.toLowerCase(Locale.ROOT).contains(username))
                    && !username.equalsIgnoreCase(e.personId)) {
                continue;
            }
            if ((pass.equals("0") || pass.equals("1")) && e.pass != Integer.parseInt(pass)) {
                continue;
            }
            if ((heat.equals("1") && !"fever".equals(e.type)) || (heat.equals("0") && "fever".equals(e.type))) {
                continue;
            }
            if ((mask.equals("0") || mask.equals("1")) && e.mask != Integer.parseInt(mask)) {
                continue;
            }
            if (!gateFilter.isEmpty() && !gateFilter.equals(g.name) && !gateFilter.equals(g.gateId)) {
                continue;
            }
            if (!type.isEmpty() && (e.accessType == null || !type.equals(String.valueOf(e.accessType)))) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", e.id);
            row.addProperty("str_id", e.strId != null ? e.strId : g.gateId + "-" + e.id);
            row.addProperty("created_at", e.createdAt);
            row.addProperty("created_time", e.createdTime);
            if (name != null) {
                row.addProperty("name", name);
            }
            if (e.personId != null) {
                row.addProperty("person_id", e.personId);
            }
            if (e.temperature != null) {
                row.addProperty("temperature", e.temperature);
            }
            row.addProperty("mask", e.mask);
            row.addProperty("pass", e.pass);
            if (e.qr != null) {
                row.addProperty("qr", e.qr);
            }
            if (e.accessType != null) {
                row.addProperty("access_type", e.accessType);
            }
            row.addProperty("gate_name", g.name);
            row.addProperty("terminal_serial", g.gateId);
            rows.add(row);
        }
        rows.sort((a, b) -> Long.compare(b.get("created_time").getAsLong(), a.get("created_time").getAsLong()));

        JsonArray out = new JsonArray();
        for (JsonObject r : rows) {
            out.add(r);
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString().trim();
    }

    /** An epoch-seconds string as milliseconds; empty or bad is the given bound. */
    private static long epochMillis(String seconds, long whenEmpty) {
        if (seconds.isEmpty()) {
            return whenEmpty;
        }
        try {
            return Long.parseLong(seconds) * 1000L;
        } catch (NumberFormatException e) {
            return whenEmpty;
        }
    }

    // ---------------------------------------------------------------- backup / restore

    /** A zip holding one entry, state.json: the gate's own state and the device's persons. */
    byte[] backup(Gate g) throws IOException {
        JsonObject o = new JsonObject();
        o.add("settings", g.settings.deepCopy());
        o.add("service_settings", g.serviceSettings.deepCopy());
        JsonArray media = new JsonArray();
        for (Media m : g.media.values()) {
            JsonObject j = mediaJson(m);
            j.addProperty("data", Base64.getEncoder().encodeToString(m.data));
            media.add(j);
        }
        o.add("media", media);
        JsonArray templates = new JsonArray();
        g.templates.values().forEach(t -> templates.add(t.deepCopy()));
        o.add("templates", templates);
        o.addProperty("current_template_id", g.currentTemplateId);
        JsonArray schedules = new JsonArray();
        g.schedules.forEach(s -> schedules.add(s.deepCopy()));
        o.add("schedules", schedules);
        if (g.currentSchedule != null) {
            o.add("current_schedule", g.currentSchedule.deepCopy());
        }
        JsonArray groups = new JsonArray();
        g.groups.values().forEach(x -> groups.add(x.deepCopy()));
        o.add("groups", groups);
        JsonArray userTemplates = new JsonArray();
        g.userTemplates.values().forEach(x -> userTemplates.add(x.deepCopy()));
        o.add("user_templates", userTemplates);
        JsonArray userContents = new JsonArray();
        g.userContents.values().forEach(x -> userContents.add(x.deepCopy()));
        o.add("user_contents", userContents);
        JsonArray people = new JsonArray();
        for (Person p : persons.values()) {
            JsonObject j = personDetail(p);
            if (p.password != null) {
                j.addProperty("password", p.password);
            }
            if (p.picture != null) {
                j.addProperty("picture", Base64.getEncoder().encodeToString(p.picture));
            }
            if (p.pictureType != null) {
                j.addProperty("picture_type", p.pictureType);
            }
            people.add(j);
        }
        o.add("persons", people);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("state.json"));
            zip.write(o.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** Puts back a zip made by backup(). False when it holds no state.json. */
    boolean restore(Gate g, byte[] zipBytes) throws IOException {
        JsonObject o = null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(zipBytes))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.getName().equals("state.json")) {
                    o = JsonParser.parseString(new String(zip.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                }
            }
        }
        if (o == null) {
            return false;
        }
        resetGate(g);
        g.settings = o.getAsJsonObject("settings");
        g.serviceSettings = o.getAsJsonObject("service_settings");
        for (JsonElement e : o.getAsJsonArray("media")) {
            JsonObject j = e.getAsJsonObject();
            Media m = new Media();
            m.id = j.get("id").getAsInt();
            m.folder = j.get("model_id").getAsInt();
            m.name = j.get("name").getAsString();
            m.data = Base64.getDecoder().decode(j.get("data").getAsString());
            m.createdAt = j.get("updated_at").getAsString();
            g.media.put(m.id, m);
            g.nextMediaId = Math.max(g.nextMediaId, m.id + 1);
        }
        for (JsonElement e : o.getAsJsonArray("templates")) {
            int id = e.getAsJsonObject().get("template_id").getAsInt();
            g.templates.put(id, e.getAsJsonObject());
            g.nextTemplateId = Math.max(g.nextTemplateId, id + 1);
        }
        g.currentTemplateId = o.get("current_template_id").getAsInt();
        for (JsonElement e : o.getAsJsonArray("schedules")) {
            g.schedules.add(e.getAsJsonObject());
        }
        g.currentSchedule = o.has("current_schedule") ? o.getAsJsonObject("current_schedule") : null;
        for (JsonElement e : o.getAsJsonArray("groups")) {
            g.groups.put(e.getAsJsonObject().get("name").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : o.getAsJsonArray("user_templates")) {
            int id = e.getAsJsonObject().get("id").getAsInt();
            g.userTemplates.put(id, e.getAsJsonObject());
            g.nextUserTemplateId = Math.max(g.nextUserTemplateId, id + 1);
        }
        for (JsonElement e : o.getAsJsonArray("user_contents")) {
            JsonObject j = e.getAsJsonObject();
            g.userContents.put(j.get("person_index_id").getAsInt(), j);
            g.nextUserContentId = Math.max(g.nextUserContentId, j.get("id").getAsInt() + 1);
        }
        persons.clear();
        for (JsonElement e : o.getAsJsonArray("persons")) {
            JsonObject j = e.getAsJsonObject();
            Person p = new Person();
            p.id = j.get("id").getAsInt();
            p.personId = j.get("person_id").getAsString();
            p.name = j.get("name").getAsString();
            p.password = j.has("password") ? j.get("password").getAsString() : null;
            for (int i = 0; i < 4; i++) {
                p.divisions[i] = j.get("division" + (i + 1)).getAsString();
            }
            p.gateAllowed = j.get("gate_allowed").getAsString();
            p.agreement = j.get("agreement").getAsString();
            p.maskDetection = j.get("mask_detection").getAsString();
            p.createdAt = j.get("created_at").getAsString();
            if (j.has("picture")) {
                p.picture = Base64.getDecoder().decode(j.get("picture").getAsString());
                p.pictureType = j.has("picture_type") ? j.get("picture_type").getAsString() : null;
            }
            persons.put(p.id, p);
            nextPersonId = Math.max(nextPersonId, p.id + 1);
        }
        return true;
    }
}
