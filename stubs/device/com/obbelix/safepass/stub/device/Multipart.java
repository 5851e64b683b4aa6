// A stand-in for the gate device, for runs and tests on this machine: reads multipart/form-data
// request bodies (person pictures, media uploads, restore files).
package com.obbelix.safepass.stub.device;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The parts of a multipart/form-data body, in the order they came. */
class Multipart {
    /** One part: its form name, the file name if it is a file, its type and its bytes. */
    static class Part {
        String name;
        String filename;
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    final List<Part> parts = new ArrayList<>();

    /** Splits body on the boundary named in contentType. */
    static Multipart parse(String contentType, byte[] body) {
        Multipart m = new Multipart();
        String boundary = null;
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = unquote(param.substring("boundary=".length()));
            }
        }
        if (boundary == null) {
            return m;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            // "--" after a delimiter closes the body.
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipLineEnd(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            // The CRLF before the next delimiter belongs to the delimiter.
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            Part part = readPart(body, start, end);
            if (part != null) {
                m.parts.add(part);
            }
            pos = next;
        }
        return m;
    }

    /** The first part with this form name, or null. */
    Part part(String name) {
        for (Part p : parts) {
            if (name.equals(p.name)) {
                return p;
            }
        }
        return null;
    }

    /** The text of the part with this name, or null. */
    String text(String name) {
        Part p = part(name);
        return p == null ? null : p.text();
    }

    /** Every part that carries a file name, in order. */
    List<Part> files() {
        List<Part> out = new ArrayList<>();
        for (Part p : parts) {
            if (p.filename != null) {
                out.add(p);
            }
        }
        return out;
    }

    private static Part readPart(byte[] body, int start, int end) {
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int split = indexOf(body, headerEnd, start);
        if (split < 0 || split > end) {
            return null;
        }
        String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
        Part part = new Part();
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (key.equals("content-disposition")) {
                for (String param : value.split(";")) {
                    param = param.trim();
                    if (param.startsWith("name=")) {
                        part.name = unquote(param.substring(5));
                    } else if (param.startsWith("filename=")) {
                        part.filename = unquote(param.substring(9));
                    }
                }
            } else if (key.equals("content-type")) {
                part.contentType = value;
            }
        }
        part.data = Arrays.copyOfRange(body, split + headerEnd.length, Math.max(end, split + headerEnd.length));
        return part;
    }

    private static String unquote(String s) {
        s = s.trim();
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            s = s.substring(1, s.length() - 1);
        }
        // OkHttp writes a quote as %22 and line breaks as %0A/%0D inside names.
        return s.replace("%22", "\"").replace("%0A", "\n").replace("%0D", "\r");
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') {
            i++;
        }
        if (i < b.length && b[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
