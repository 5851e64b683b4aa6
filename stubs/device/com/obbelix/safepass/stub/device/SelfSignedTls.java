// A stand-in for the gate device, for runs and tests on this machine: the TLS certificate it makes
// for itself at start (the app trusts any certificate).
package com.obbelix.safepass.stub.device;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Makes a self-signed certificate with the JDK's keytool (run as a subprocess into a temporary
 * directory), loads it and returns a server SSLContext. The certificate names every gate address.
 * One context is made per set of addresses and kept for the life of the JVM, so tests that start
 * the stand-in many times run keytool once.
 */
class SelfSignedTls {
    private static final Map<String, SSLContext> made = new HashMap<>();

    static synchronized SSLContext contextFor(List<String> addresses) throws IOException {
        String cacheKey = String.join(",", addresses);
        SSLContext context = made.get(cacheKey);
        if (context == null) {
            context = make(addresses);
            made.put(cacheKey, context);
        }
        return context;
    }

    private static SSLContext make(List<String> addresses) throws IOException {
        byte[] random = new byte[12];
        new SecureRandom().nextBytes(random);
        StringBuilder pass = new StringBuilder();
        for (byte b : random) {
            pass.append(String.format("%02x", b & 0xff));
        }
        char[] password = pass.toString().toCharArray();

        StringBuilder san = new StringBuilder("SAN=");
        for (int i = 0; i < addresses.size(); i++) {
            String a = addresses.get(i);
            san.append(i == 0 ? "" : ",").append(a.matches("[0-9.]+") ? "ip:" : "dns:").append(a);
        }

        Path dir = Files.createTempDirectory("device-standin-tls");
        Path store = dir.resolve("standin.p12");
        try {
            List<String> cmd = new ArrayList<>();
            cmd.add(keytool());
            cmd.add("-genkeypair");
            cmd.add("-alias"); cmd.add("standin");
            cmd.add("-keyalg"); cmd.add("RSA");
            cmd.add("-keysize"); cmd.add("2048");
            cmd.add("-validity"); cmd.add("3650");
            cmd.add("-dname"); cmd.add("CN=" + addresses.get(0) + ", O=SafePass device stand-in");
            cmd.add("-ext"); cmd.add(san.toString());
            cmd.add("-storetype"); cmd.add("PKCS12");
            cmd.add("-keystore"); cmd.add(store.toString());
            cmd.add("-storepass"); cmd.add(pass.toString());
            cmd.add("-keypass"); cmd.add(pass.toString());
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            byte[] output = p.getInputStream().readAllBytes();
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
                throw new IOException("keytool failed: " + new String(output, StandardCharsets.UTF_8));
            }

            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(store)) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while running keytool", e);
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException("cannot load the generated keystore", e);
        } finally {
            Files.deleteIfExists(store);
            Files.deleteIfExists(dir);
        }
    }

    /** keytool of the running JDK, or the one on the PATH. */
    private static String keytool() {
        Path own = Paths.get(System.getProperty("java.home"), "bin", "keytool");
        return Files.isExecutable(own) ? own.toString() : "keytool";
    }
}
