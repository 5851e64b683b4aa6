// A stand-in for the gate device, for runs and tests on this machine: reads the passes and alarms at
// its gates from an events file that whoever runs it writes.
package com.obbelix.safepass.stub.device;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The events file: what happened at the gates, the source of measurement/list and alarm/list.
 *
 * Format: UTF-8 text, one JSON object per line (JSON lines). Blank lines and lines starting with '#'
 * are skipped; a line that does not parse is reported on stderr and skipped. Keys of one event:
 * <pre>
 *   created_at    "yyyy-MM-dd HH:mm:ss", local time of this machine   (this or created_time is required)
 *   created_time  epoch milliseconds                                   (used when created_at is absent)
 *   gate          which gate: its index (0 = Master, 1 = Slave 1 ...) or its name; default 0
 *   type          "measurement" (default): a pass attempt, listed by measurement/list only;
 *                 "fever" or "no_mask": an alarm, listed by alarm/list and by measurement/list
 *   name          person's name; when absent, the name of the registered person with this person_id
 *                 (absent for both means an unregistered visitor)
 *   person_id     person's ID ("QR ONLY" / "BYPASS" are the device's names for those passes)
 *   temperature   number, degrees as measured
 *   mask          1 = mask worn, 0 = no mask; default 0 for type no_mask, otherwise 1
 *   pass          1 = PASS, 0 = STOP; default 1
 *   qr            QR text read at the gate
 *   access_type   int, how the person was identified (matched by search_type)
 *   str_id        the event's string id; default: the gate's gate_id, "-", the line number
 * </pre>
 * Example:
 * <pre>
 * {"created_at":"2024-05-02 08:31:10","name":"Kim","person_id":"1001","temperature":36.6,"mask":1,"pass":1}
 * {"created_at":"2024-05-02 08:32:45","gate":1,"type":"fever","person_id":"1002","temperature":38.1,"pass":0}
 * {"created_at":"2024-05-02 08:40:00","type":"no_mask","temperature":36.4,"pass":0}
 * </pre>
 * The file is read again when it changes, so lines appended while the stand-in runs show up in the
 * next list request. The line number (from 1) is the event's id.
 */
class EventsFile {
    /** One event of the file. Fields that the line leaves out stay null. */
    static class Event {
        int id;
        String createdAt;
        long createdTime;
        String gate;
        String type;
        String name;
        String personId;
        Double temperature;
        int mask;
        int pass;
        String qr;
        Integer accessType;
        String strId;

        boolean isAlarm() {
            return "fever".equals(type) || "no_mask".equals(type);
        }
    }

    private final Path path;
    private long lastModified = -1;
    private long lastSize = -1;
    private List<Event> events = Collections.emptyList();

    /** path null means no file, so no events. */
    EventsFile(String path) {
        this.path = path == null ? null : Paths.get(path);
    }

    String describe() {
        return path == null ? "(none)" : path.toAbsolutePath().toString();
    }

    /** The events in file order, read again if the file changed since the last call. */
    synchronized List<Event> events() {
        if (path == null) {
            return events;
        }
        try {
            if (!Files.exists(path)) {
                events = Collections.emptyList();
                return events;
            }
            long modified = Files.getLastModifiedTime(path).toMillis();
            long size = Files.size(path);
            if (modified != lastModified || size != lastSize) {
                events = read(Files.readAllLines(path, StandardCharsets.UTF_8));
                lastModified = modified;
                lastSize = size;
            }
        } catch (IOException e) {
            System.err.println("[device stand-in] cannot read events file " + path + ": " + e);
        }
        return events;
    }

    private static List<Event> read(List<String> lines) {
        List<Event> out = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                out.add(parse(i + 1, JsonParser.parseString(line).getAsJsonObject()));
            } catch (RuntimeException | ParseException e) {
                System.err.println("[device stand-in] events file line " + (i + 1) + " skipped: " + e);
            }
        }
        return out;
    }

    private static Event parse(int lineNo, JsonObject o) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Event e = new Event();
        e.id = lineNo;
        if (has(o, "created_at")) {
            e.createdAt = o.get("created_at").getAsString();
            e.createdTime = format.parse(e.createdAt).getTime();
        } else if (has(o, "created_time")) {
            e.createdTime = o.get("created_time").getAsLong();
            e.createdAt = format.format(new Date(e.createdTime));
        } else {
            throw new IllegalArgumentException("created_at or created_time is required");
        }
        e.gate = has(o, "gate") ? o.get("gate").getAsString() : "0";
        e.type = has(o, "type") ? o.get("type").getAsString() : "measurement";
        if (!e.type.equals("measurement") && !e.isAlarm()) {
            throw new IllegalArgumentException("type must be measurement, fever or no_mask");
        }
        e.name = has(o, "name") ? o.get("name").getAsString() : null;
        e.personId = has(o, "person_id") ? o.get("person_id").getAsString() : null;
        e.temperature = has(o, "temperature") ? o.get("temperature").getAsDouble() : null;
        e.mask = has(o, "mask") ? o.get("mask").getAsInt() : ("no_mask".equals(e.type) ? 0 : 1);
        e.pass = has(o, "pass") ? o.get("pass").getAsInt() : 1;
        e.qr = has(o, "qr") ? o.get("qr").getAsString() : null;
        e.accessType = has(o, "access_type") ? o.get("access_type").getAsInt() : null;
        e.strId = has(o, "str_id") ? o.get("str_id").getAsString() : null;
        return e;
    }

    private static boolean has(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v != null && !v.isJsonNull();
    }
}
