// A stand-in for the gate device, for runs and tests on this machine: the settings it starts with.
package com.obbelix.safepass.stub.device;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Settings of the device stand-in. Tests set the fields directly; main() reads them from
 * --name=value options (the option name is given beside each field).
 */
public class Config {
    /** --address: loopback address of the Master; Slave n listens on the next addresses (.2, .3 ...). */
    public String address = "127.0.0.1";
    /** --port: the port of every gate (the app always uses 8080). */
    public int port = 8080;
    /** --gates: number of gates of the device, the Master included. */
    public int gates = 1;
    /** --username: the device's login name (POST /login, hello, gate_info name). */
    public String username = "admin";
    /** --password: the device's login password, as typed in the app. */
    public String password = "admin";
    /** --device-name: the Master's name; Slave n is named "<device-name> Slave n". */
    public String deviceName = "SafePass Gate";
    /** --local-key: the key every /api/mobile and /api/hello path carries. */
    public String localKey = "standinkey01";
    /** --model: model type, face_tsb (HTTPS) or face_tst (HTTPS and plain HTTP on one port). */
    public String modelType = "face_tsb";
    /** --version: firmware (app_version / sw_version) the gates report. */
    public String version = "2.0.2";
    /** --app-update: whether the gates report newer firmware to install (app_update of GET settings). */
    public boolean appUpdate = false;
    /** --events: the events file (passes and alarms at the gates); null means no events. */
    public String eventsFile = null;
    /** Key of the person picture replies: System property safepass.aes.key, else the device's own. */
    public String aesKey = System.getProperty("safepass.aes.key", "SafePassDevicePictureKey20240001");
    /** --storage-total-mb: size of the media storage. */
    public long storageTotalMb = 8192;
    /** --storage-used-mb: storage already in use before any upload (system files). */
    public long storageUsedMb = 0;
    /** Print each request and its reply on stdout (main() turns it on). */
    public boolean logRequests = false;
    /** The login starts locked, as after five wrong passwords in a row (tests set it). */
    public boolean loginLocked = false;

    /** Reads --name=value options over the defaults. */
    public static Config fromArgs(String[] args) {
        Config c = new Config();
        for (String arg : args) {
            if (!arg.startsWith("--") || arg.indexOf('=') < 0) {
                throw new IllegalArgumentException("expected --name=value, got " + arg);
            }
            String name = arg.substring(2, arg.indexOf('='));
            String value = arg.substring(arg.indexOf('=') + 1);
            switch (name) {
                case "address": c.address = value; break;
                case "port": c.port = Integer.parseInt(value); break;
                case "gates": c.gates = Integer.parseInt(value); break;
                case "username": c.username = value; break;
                case "password": c.password = value; break;
                case "device-name": c.deviceName = value; break;
                case "local-key": c.localKey = value; break;
                case "model": c.modelType = value; break;
                case "version": c.version = value; break;
                case "app-update": c.appUpdate = Boolean.parseBoolean(value); break;
                case "events": c.eventsFile = value.isEmpty() ? null : value; break;
                case "storage-total-mb": c.storageTotalMb = Long.parseLong(value); break;
                case "storage-used-mb": c.storageUsedMb = Long.parseLong(value); break;
                default: throw new IllegalArgumentException("unknown option --" + name);
            }
        }
        return c;
    }

    /** The salt /login returns: the first 16 hex digits of SHA-256(device name + key), stable across restarts. */
    String encStr() {
        return sha256Hex(deviceName + localKey).substring(0, 16);
    }

    /** Lowercase hex SHA-256 of the UTF-8 text, as the app computes it. */
    static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
