// A stand-in for the gate device, for runs and tests on this machine: starts one server per gate on
// loopback and gives tests a look at what the device keeps.
package com.obbelix.safepass.stub.device;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

/**
 * The gate device stand-in: a device with a Master and config.gates - 1 Slaves, each gate served on
 * its own loopback address (config.address, then the next addresses) at config.port, over HTTPS
 * with a self-signed certificate; when the model type is face_tst, over HTTPS and plain HTTP alike.
 *
 * <pre>
 *   Config c = new Config();
 *   c.eventsFile = "build/events.jsonl";
 *   DeviceStandIn device = DeviceStandIn.start(c);
 *   ...   // drive the app against device.addresses().get(0)
 *   device.persons(); device.settings(); device.stop();
 * </pre>
 * The accessors return copies, taken under the same lock the requests use.
 */
public class DeviceStandIn {
    private final Config config;
    private final DeviceState state;
    /** What stops each gate: its servers, and for face_tst the port in front of them. Master first. */
    private final List<List<Runnable>> gateParts = new ArrayList<>();
    private final ExecutorService executor;

    private DeviceStandIn(Config config, DeviceState state) {
        this.config = config;
        this.state = state;
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "device-stand-in");
            t.setDaemon(true);
            return t;
        });
    }

    /** Starts every gate's server; fails (and starts none) when an address is not loopback or is taken. */
    public static DeviceStandIn start(Config config) throws IOException {
        List<String> addresses = addresses(config);
        DeviceStandIn device = new DeviceStandIn(config, new DeviceState(config, addresses));
        boolean tst = "face_tst".equals(config.modelType);
        SSLContext tls = SelfSignedTls.contextFor(addresses);
        try {
            for (DeviceState.Gate gate : device.state.gates) {
                List<Runnable> parts = new ArrayList<>();
                device.gateParts.add(parts);
                DeviceRoutes routes = new DeviceRoutes(device.state, gate);
                InetSocketAddress at = new InetSocketAddress(InetAddress.getByName(gate.listenAddress), config.port);
                // face_tst: TLS and plain HTTP on one port, each with its server behind on a port of its own.
                InetSocketAddress behind = tst ? new InetSocketAddress(at.getAddress(), 0) : at;
                HttpsServer https = HttpsServer.create(behind, 50);
                https.setHttpsConfigurator(new HttpsConfigurator(tls));
                device.serve(parts, https, routes);
                if (tst) {
                    HttpServer http = device.serve(parts, HttpServer.create(behind, 50), routes);
                    parts.add(new TlsOrPlain(at, https.getAddress(), http.getAddress(), device.executor)::close);
                }
            }
        } catch (IOException | RuntimeException e) {
            device.stop();
            throw e;
        }
        return device;
    }

    private HttpServer serve(List<Runnable> parts, HttpServer server, DeviceRoutes routes) {
        server.createContext("/", routes);
        server.setExecutor(executor);
        server.start();
        parts.add(() -> server.stop(0));
        return server;
    }

    /** The gate addresses: config.address for the Master, then the following IPv4 addresses. Loopback only. */
    static List<String> addresses(Config config) throws IOException {
        List<String> out = new ArrayList<>();
        if (config.gates < 1) {
            throw new IllegalArgumentException("gates must be 1 or more");
        }
        InetAddress first = InetAddress.getByName(config.address);
        byte[] raw = first.getAddress();
        for (int i = 0; i < config.gates; i++) {
            if (i > 0) {
                if (raw.length != 4) {
                    throw new IllegalArgumentException("more than one gate needs an IPv4 address");
                }
                int last = (raw[3] & 0xff) + 1;
                if (last > 254) {
                    throw new IllegalArgumentException("no address left for gate " + i);
                }
                raw[3] = (byte) last;
            }
            InetAddress a = InetAddress.getByAddress(raw);
            if (!a.isLoopbackAddress()) {
                throw new IllegalArgumentException(a.getHostAddress() + " is not a loopback address");
            }
            out.add(a.getHostAddress());
        }
        return out;
    }

    /** Stops every server at once. */
    public void stop() {
        for (int i = 0; i < gateParts.size(); i++) {
            stopGate(i);
        }
        gateParts.clear();
        executor.shutdownNow();
    }

    /** Stops one gate's server, as a gate that goes off the network; the other gates keep serving. */
    public void stopGate(int gate) {
        gateParts.get(gate).forEach(Runnable::run);
    }

    // ---------------------------------------------------------------- what tests may look at

    /** The gate addresses, Master first. */
    public List<String> addresses() {
        List<String> out = new ArrayList<>();
        for (DeviceState.Gate g : state.gates) {
            out.add(g.listenAddress);
        }
        return Collections.unmodifiableList(out);
    }

    public String localKey() {
        return config.localKey;
    }

    /** The password the app stores and sends in hellos (sha256(sha256(password) + enc_str + key)). */
    public String storedPassword() {
        synchronized (state) {
            return state.storedPassword();
        }
    }

    /** The gate objects as gate_info reports them. */
    public JsonArray gates() {
        synchronized (state) {
            return state.gatesJson();
        }
    }

    /** The Master's settings as GET settings reports them. */
    public JsonObject settings() {
        return settings(0);
    }

    public JsonObject settings(int gate) {
        synchronized (state) {
            return state.settingsView(state.gates.get(gate));
        }
    }

    public JsonObject serviceSettings() {
        return serviceSettings(0);
    }

    public JsonObject serviceSettings(int gate) {
        synchronized (state) {
            return state.gates.get(gate).serviceSettings.deepCopy();
        }
    }

    /** Every person with all fields but the picture, plus picture_size (bytes, 0 for none). */
    public JsonArray persons() {
        synchronized (state) {
            JsonArray a = new JsonArray();
            for (DeviceState.Person p : state.persons.values()) {
                JsonObject o = state.personDetail(p);
                o.addProperty("picture_size", p.picture == null ? 0 : p.picture.length);
                a.add(o);
            }
            return a;
        }
    }

    /** Registers a person as the device's own screen would (no picture); returns its index id. */
    public int addPerson(String personId, String name, String gateAllowed) {
        synchronized (state) {
            DeviceState.Person p = new DeviceState.Person();
            p.id = state.nextPersonId++;
            p.personId = personId;
            p.name = name;
            p.gateAllowed = gateAllowed;
            p.createdAt = DeviceState.now();
            state.persons.put(p.id, p);
            return p.id;
        }
    }

    /** The picture of a person (by index id) as uploaded, or null. */
    public byte[] personPicture(int id) {
        synchronized (state) {
            DeviceState.Person p = state.persons.get(id);
            return p == null || p.picture == null ? null : p.picture.clone();
        }
    }

    /** Plays someone entering (true) or leaving the device's own setup screen; meanwhile it keeps its persons as they are. */
    public void setInSetup(boolean inSetup) {
        synchronized (state) {
            state.inSetup = inSetup;
        }
    }

    /** Media of the Master: id, name, size, model_id (the folder: 2 images, 3 other). */
    public JsonArray media() {
        return media(0);
    }

    public JsonArray media(int gate) {
        synchronized (state) {
            return state.mediaList(state.gates.get(gate), null);
        }
    }

    /** Templates received by new_template on the Master, with the ids the device gave them. */
    public JsonArray templates() {
        return templates(0);
    }

    public JsonArray templates(int gate) {
        synchronized (state) {
            JsonArray a = new JsonArray();
            state.gates.get(gate).templates.values().forEach(t -> a.add(t.deepCopy()));
            return a;
        }
    }

    /** What current_template reports for the Master ({} when nothing is shown). */
    public JsonObject currentTemplate() {
        return currentTemplate(0);
    }

    public JsonObject currentTemplate(int gate) {
        synchronized (state) {
            return state.currentTemplate(state.gates.get(gate));
        }
    }

    /** Every schedule received by new_schedule on the Master, oldest first. */
    public JsonArray schedules() {
        return schedules(0);
    }

    public JsonArray schedules(int gate) {
        synchronized (state) {
            JsonArray a = new JsonArray();
            state.gates.get(gate).schedules.forEach(s -> a.add(s.deepCopy()));
            return a;
        }
    }

    /** The running schedule of the gate, or null. */
    public JsonObject currentSchedule(int gate) {
        synchronized (state) {
            JsonObject s = state.gates.get(gate).currentSchedule;
            return s == null ? null : s.deepCopy();
        }
    }

    /** The content groups of the gate ("G 1".."G 10", "unregistered"). */
    public JsonArray groups(int gate) {
        synchronized (state) {
            JsonArray a = new JsonArray();
            state.gates.get(gate).groups.values().forEach(g -> a.add(g.deepCopy()));
            return a;
        }
    }

    /** The per-person content entries of the gate, as userContents reports them. */
    public JsonArray userContents(int gate) {
        synchronized (state) {
            JsonArray a = new JsonArray();
            DeviceState.Gate g = state.gates.get(gate);
            g.userContents.values().forEach(e -> a.add(state.userContentView(g, e)));
            return a;
        }
    }

    /** The FCM token the Master last received ("" for none or removed). */
    public String fcmToken() {
        return fcmToken(0);
    }

    public String fcmToken(int gate) {
        synchronized (state) {
            return state.gates.get(gate).fcmToken;
        }
    }

    // ---------------------------------------------------------------- by hand

    /** Starts with --name=value options (see Config), prints what it serves and runs until stopped. */
    public static void main(String[] args) throws Exception {
        Config config = Config.fromArgs(args);
        config.logRequests = true;
        DeviceStandIn device = start(config);
        boolean tst = "face_tst".equals(config.modelType);
        System.out.println("Gate device stand-in (" + config.modelType + ", firmware " + config.version + ")");
        System.out.println("  login " + config.username + " / " + config.password + ", local key " + config.localKey);
        System.out.println("  events file " + device.state.events.describe());
        for (DeviceState.Gate g : device.state.gates) {
            System.out.println("  " + g.role + " \"" + g.name + "\" (gate_id " + g.gateId + ") at "
                    + (tst ? "http(s)" : "https") + "://" + g.listenAddress + ":" + config.port);
        }
        DeviceState.Gate master = device.state.master();
        String qr = "|" + (tst ? "TST" : "TSB") + "|" + master.name + "|" + master.listenAddress + "|" + config.localKey;
        StringBuilder hex = new StringBuilder();
        for (byte b : qr.getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02X", b & 0xff));
        }
        System.out.println("  QR text " + qr + " (hex-encoded for the QR code: " + hex + ")");
        System.out.println("Ctrl-C stops it.");

        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            device.stop();
            stopped.countDown();
        }));
        stopped.await();
    }
}
