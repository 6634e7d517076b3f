// Stand-in for the app's backend server: small helpers that read form-encoded and multipart
// request bodies and write replies.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Forms {

    /** A multipart part: its text value, or its file name and bytes. */
    static final class Part {
        String fileName;
        byte[] bytes;
    }

    private Forms() {
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** name=value pairs of an application/x-www-form-urlencoded body or a query string. */
    static Map<String, String> urlEncoded(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) return map;
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
                map.put(name, value);
            }
        }
        return map;
    }

    /** Parts of a multipart/form-data body, by field name. */
    static Map<String, Part> multipart(String contentType, byte[] body) {
        Map<String, Part> parts = new LinkedHashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return parts;
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            String name = attr(headers, "name");
            if (name != null) {
                Part part = new Part();
                part.fileName = attr(headers, "filename");
                int dataStart = headerEnd + 4;
                int dataEnd = Math.max(dataStart, next - 2); // CRLF before the next boundary
                part.bytes = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
                parts.put(name, part);
            }
            pos = next;
        }
        return parts;
    }

    private static String attr(String headers, String attr) {
        String key = " " + attr + "=\"";
        int i = headers.indexOf(key);
        if (i < 0) i = headers.indexOf(";" + key.substring(1));
        if (i < 0) return null;
        int s = headers.indexOf('"', i) + 1;
        return headers.substring(s, headers.indexOf('"', s));
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void sendText(HttpExchange ex, int status, String contentType, String body) throws IOException {
        send(ex, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }
}
