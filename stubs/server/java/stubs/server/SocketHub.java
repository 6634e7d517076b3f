// Stand-in for the app's backend server: the socket endpoint (/socket.io/), a minimal engine.io
// protocol 3 long-polling transport with socket.io protocol 4 framing. It does what the app's
// SocketConnector needs: connect, the "login" event, and pushing "reqSync" to a company's sockets.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SocketHub {

    static final long PING_INTERVAL = 25000, PING_TIMEOUT = 60000, POLL_HOLD = 20000;

    /** One engine.io session (one connected client). */
    static final class Session {
        final String sid = UUID.randomUUID().toString().replace("-", "");
        final ArrayDeque<String> queue = new ArrayDeque<>();
        volatile long lastSeen = System.currentTimeMillis();
        volatile String cmpId; // set by a successful "login"
        boolean closed;
    }

    interface Login {
        /** @return the company id of valid credentials, else null */
        String companyOf(String identity, String password);
    }

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Login login;

    SocketHub(Login login) {
        this.login = login;
    }

    void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = Forms.urlEncoded(ex.getRequestURI().getRawQuery());
        String method = ex.getRequestMethod();
        // Only the polling transport is served here and any other transport gets the 400
        // "Transport unknown" reply, while an engine.io server also accepts the websocket
        // transport.
        if (!"polling".equals(q.get("transport"))) {
            Forms.sendText(ex, 400, "application/json", "{\"code\":0,\"message\":\"Transport unknown\"}");
            return;
        }
        String sid = q.get("sid");
        if (sid == null) {
            if (!"GET".equals(method)) {
                Forms.sendText(ex, 400, "application/json", "{\"code\":3,\"message\":\"Bad request\"}");
                return;
            }
            expire();
            Session s = new Session();
            sessions.put(s.sid, s);
            String open = "0{\"sid\":\"" + s.sid + "\",\"upgrades\":[],\"pingInterval\":" + PING_INTERVAL
                    + ",\"pingTimeout\":" + PING_TIMEOUT + "}";
            // The open packet, then the socket.io CONNECT for the default namespace.
            sendPayload(ex, list(open, "40"));
            return;
        }
        Session s = sessions.get(sid);
        if (s == null || s.closed) {
            Forms.sendText(ex, 400, "application/json", "{\"code\":1,\"message\":\"Session ID unknown\"}");
            return;
        }
        s.lastSeen = System.currentTimeMillis();
        if ("POST".equals(method)) {
            for (String packet : decodePayload(Forms.readAll(ex.getRequestBody()))) onPacket(s, packet);
            Forms.sendText(ex, 200, "text/html", "ok");
        } else {
            List<String> packets = new ArrayList<>();
            synchronized (s) {
                long end = System.currentTimeMillis() + POLL_HOLD;
                while (s.queue.isEmpty() && !s.closed && System.currentTimeMillis() < end) {
                    try {
                        s.wait(Math.max(1, end - System.currentTimeMillis()));
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
                packets.addAll(s.queue);
                s.queue.clear();
                if (packets.isEmpty()) packets.add(s.closed ? "1" : "6"); // close or noop
            }
            s.lastSeen = System.currentTimeMillis();
            sendPayload(ex, packets);
        }
    }

    private void onPacket(Session s, String p) {
        if (p.isEmpty()) return;
        char type = p.charAt(0);
        if (type == '2') push(s, "3" + p.substring(1)); // ping -> pong
        else if (type == '1') close(s);
        else if (type == '4' && p.length() > 1) {
            char sioType = p.charAt(1);
            if (sioType == '1') close(s); // socket.io DISCONNECT
            else if (sioType == '2') onEvent(s, p.substring(2));
        }
    }

    private void onEvent(Session s, String body) {
        int start = body.indexOf('[');
        if (start < 0) return;
        try {
            JSONArray args = new JSONArray(body.substring(start));
            if ("login".equals(args.optString(0)) && args.optJSONObject(1) != null) {
                JSONObject creds = args.optJSONObject(1);
                s.cmpId = login.companyOf(creds.optString("identity", null), creds.optString("idtyPass", null));
            }
        } catch (JSONException ignored) {
            // a malformed event is dropped
        }
    }

    /** Sends {@code reqSync} to every socket logged in to the company. */
    void requestSync(String cmpId) {
        for (Session s : sessions.values()) if (cmpId.equals(s.cmpId)) push(s, "42[\"reqSync\"]");
    }

    int loggedIn(String cmpId) {
        int n = 0;
        for (Session s : sessions.values()) if (cmpId != null && cmpId.equals(s.cmpId) && !s.closed) n++;
        return n;
    }

    void closeAll() {
        for (Session s : sessions.values()) close(s);
    }

    private void push(Session s, String packet) {
        synchronized (s) {
            s.queue.add(packet);
            s.notifyAll();
        }
    }

    private void close(Session s) {
        synchronized (s) {
            s.closed = true;
            s.notifyAll();
        }
        sessions.remove(s.sid);
    }

    private void expire() {
        long limit = System.currentTimeMillis() - PING_INTERVAL - PING_TIMEOUT;
        for (Session s : new ArrayList<>(sessions.values())) if (s.lastSeen < limit) close(s);
    }

    private static List<String> list(String... packets) {
        List<String> l = new ArrayList<>();
        for (String p : packets) l.add(p);
        return l;
    }

    /** Text payload framing of engine.io 3: "<length>:<packet>" for each packet. */
    private static void sendPayload(HttpExchange ex, List<String> packets) throws IOException {
        StringBuilder b = new StringBuilder();
        for (String p : packets) b.append(p.length()).append(':').append(p);
        Forms.sendText(ex, 200, "text/plain; charset=UTF-8", b.toString());
    }

    /** Decodes a text ("<len>:<packet>") or binary (0|1, length digits, 0xFF, data) payload. */
    static List<String> decodePayload(byte[] body) {
        List<String> packets = new ArrayList<>();
        if (body.length == 0) return packets;
        if (body[0] == 0 || body[0] == 1) {
            int i = 0;
            while (i < body.length) {
                boolean binary = body[i++] == 1;
                int len = 0;
                while (i < body.length && (body[i] & 0xFF) != 0xFF) len = len * 10 + body[i++];
                i++; // 0xFF
                int end = Math.min(body.length, i + len);
                // Binary packets (type byte 1) are skipped and never reach onPacket, while
                // engine.io delivers them to the socket as binary messages.
                if (!binary) packets.add(new String(body, i, end - i, StandardCharsets.UTF_8));
                i = end;
            }
            return packets;
        }
        String s = new String(body, StandardCharsets.UTF_8);
        int i = 0;
        while (i < s.length()) {
            int colon = s.indexOf(':', i);
            if (colon < 0) break;
            int len;
            try {
                len = Integer.parseInt(s.substring(i, colon));
            } catch (NumberFormatException e) {
                break;
            }
            int end = Math.min(s.length(), colon + 1 + len);
            packets.add(s.substring(colon + 1, end));
            i = end;
        }
        return packets;
    }
}
