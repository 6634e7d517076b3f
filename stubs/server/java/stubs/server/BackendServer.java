// Stand-in for the app's backend server: accounts, sync, document numbers, PDFs, an email outbox,
// group taxes, account reset/delete, the update check, the data-migration upload and the socket
// endpoint, on the paths of src/main/res/values/strings.xml. Everything is kept in memory and
// nothing leaves the machine: tests read the outbox instead of a mail server.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

    /** A message the server "sent": kept here instead of being delivered. */
    public static final class Mail {
        public final String kind; // "document" or "paymentReceipt"
        public final List<String> to, cc;
        public final String replyTo, subject, body, attachmentName;
        public final byte[] attachment; // PDF bytes or null
        public final Map<String, String> fields; // the request's form fields, password removed

        Mail(String kind, List<String> to, List<String> cc, String replyTo, String subject, String body,
             String attachmentName, byte[] attachment, Map<String, String> fields) {
            this.kind = kind;
            this.to = Collections.unmodifiableList(to);
            this.cc = Collections.unmodifiableList(cc);
            this.replyTo = replyTo;
            this.subject = subject;
            this.body = body;
            this.attachmentName = attachmentName;
            this.attachment = attachment;
            Map<String, String> copy = new LinkedHashMap<>(fields);
            copy.remove("idtyPass");
            this.fields = Collections.unmodifiableMap(copy);
        }
    }

    /** A data-migration upload: the old database file and the payload text. */
    public static final class Upload {
        public final String fileName, payload;
        public final byte[] db;

        Upload(String fileName, byte[] db, String payload) {
            this.fileName = fileName;
            this.db = db;
            this.payload = payload;
        }
    }

    private static final class Account {
        String email, salt, hash, cmpId, userId;
    }

    private static final class Company {
        final String cmpId;
        final Map<String, Map<String, JSONObject>> tables = new HashMap<>();
        final Map<String, String> stamps = new HashMap<>(); // "table|id" -> change stamp
        final Map<String, String[]> offIds = new HashMap<>(); // "off_table|localId" -> {serverId, created_on}

        Company(String cmpId) {
            this.cmpId = cmpId;
        }

        Map<String, JSONObject> table(String name) {
            Map<String, JSONObject> t = tables.get(name);
            if (t == null) tables.put(name, t = new LinkedHashMap<>());
            return t;
        }

        JSONObject one(String table) {
            Iterator<JSONObject> it = table(table).values().iterator();
            return it.hasNext() ? it.next() : null;
        }
    }

    static final String LOGIN_FAILED = "Login Failed! Incorrect email or password.";
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s,;]+@[^@\\s,;]+\\.[^@\\s,;]+$");
    private static final Pattern TIMESTAMP = Pattern.compile("^\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d(\\.\\d+)?$");

    private final int port;
    private HttpServer http;
    private ExecutorService pool;
    private final SocketHub hub = new SocketHub(new SocketHub.Login() {
        public String companyOf(String identity, String password) {
            return companyOfLogin(identity, password);
        }
    });
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Company> companies = new HashMap<>();
    private final List<Mail> outbox = new ArrayList<>();
    private final List<Upload> uploads = new ArrayList<>();
    private final Set<String> changed = new HashSet<>(); // companies whose rows changed, for reqSync
    private final SecureRandom random = new SecureRandom();
    private long nextId = 10001;
    private long seq;
    private String lastBase = "";
    private String latestVersion, whatIsNew = "Bug fixes and improvements.";
    private boolean forcedUpdate;

    /** Port from the system property stub.server.port (default 8089). */
    public BackendServer() {
        this(Integer.getInteger("stub.server.port", 8089));
    }

    /** @param port 0 picks a free port (see {@link #getPort()}) */
    public BackendServer(int port) {
        this(port, System.getProperty("stub.server.latestVersion", "1.2.8"));
    }

    /** @param latestVersion the version the update check compares the app's clientVersion with */
    public BackendServer(int port, String latestVersion) {
        this.port = port;
        this.latestVersion = latestVersion;
    }

    /** Starts alone: {@code java stubs.server.BackendServer [port]}. */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger("stub.server.port", 8089));
        server.start();
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + server.getPort());
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
        http.start();
    }

    public void stop() {
        hub.closeAll();
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public int getPort() {
        return http == null ? port : http.getAddress().getPort();
    }

    // ------------------------------------------------------------------ test accessors

    /** Copies of the messages "sent" so far, oldest first. */
    public synchronized List<Mail> outbox() {
        return new ArrayList<>(outbox);
    }

    public synchronized List<Upload> migrationUploads() {
        return new ArrayList<>(uploads);
    }

    /**
     * Sets a user's plan (users.planId, SubscriptionPlan planType 1-11): the only way to leave the
     * trial. The expiry is one year ahead (one month for the monthly types 7-11); type 1 has none.
     */
    public void setPlan(String email, int planType) {
        String exp = null;
        if (planType != 1) {
            Calendar cal = Calendar.getInstance();
            cal.add(planType >= 7 ? Calendar.MONTH : Calendar.YEAR, 1);
            exp = format(cal.getTime());
        }
        setPlan(email, planType, exp);
    }

    /** @param planExp "yyyy-MM-dd HH:mm:ss" or null */
    public void setPlan(String email, int planType, String planExp) {
        synchronized (this) {
            Account a = accounts.get(email);
            if (a == null) throw new IllegalArgumentException("no account " + email);
            Company c = companies.get(a.cmpId);
            JSONObject user = copy(c.table("users").get(a.userId));
            set(user, "planId", String.valueOf(planType));
            set(user, "planExp", planExp == null ? JSONObject.NULL : planExp);
            put(c, "users", user, false);
        }
        notifyChanged();
    }

    /** Sets one column of a company's settings row, as a change saved on another device would. */
    public void setSetting(String email, String column, String value) {
        synchronized (this) {
            Company c = companies.get(accounts.get(email).cmpId);
            JSONObject s = copy(c.one("settings"));
            set(s, column, value);
            put(c, "settings", s, false);
        }
        notifyChanged();
    }

    /** Configures what the update check answers. */
    public synchronized void setLatestVersion(String version, boolean forced, String whatIsNew) {
        this.latestVersion = version;
        this.forcedUpdate = forced;
        this.whatIsNew = whatIsNew;
    }

    public synchronized String companyId(String email) {
        Account a = accounts.get(email);
        return a == null ? null : a.cmpId;
    }

    /** Copies of a company's rows of a main table (or "users"), in insertion order. */
    public synchronized List<JSONObject> rows(String email, String table) {
        List<JSONObject> list = new ArrayList<>();
        Account a = accounts.get(email);
        if (a != null) for (JSONObject r : companies.get(a.cmpId).table(table).values()) list.add(copy(r));
        return list;
    }

    /** Number of sockets logged in to the user's company. */
    public int socketsLoggedIn(String email) {
        return hub.loggedIn(companyId(email));
    }

    // ------------------------------------------------------------------ HTTP

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/socket.io")) {
                hub.handle(ex);
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                Forms.sendText(ex, 405, "text/plain", "POST only");
                return;
            }
            byte[] body = Forms.readAll(ex.getRequestBody());
            JSONObject reply;
            if (path.equals("/api/data_migration")) {
                reply = migration(ex.getRequestHeaders().getFirst("Content-Type"), body);
            } else {
                reply = route(path, Forms.urlEncoded(new String(body, StandardCharsets.UTF_8)));
            }
            notifyChanged();
            if (reply == null) Forms.sendText(ex, 404, "text/plain", "Not found");
            else Forms.sendText(ex, 200, "application/json; charset=UTF-8", reply.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Forms.sendText(ex, 500, "text/plain", "Server error");
        } finally {
            ex.close();
        }
    }

    private JSONObject route(String path, Map<String, String> f) throws Exception {
        switch (path) {
            case "/api/login": return login(f);                           // server_login_url
            case "/api/sign_up": return signUp(f);                        // server_sign_up_url
            case "/api/sync": return sync(f);                             // server_sync_url
            case "/api/app_update": return appUpdate(f);                  // server_app_update_url
            case "/api/pdf_options_data": return pdfOptionsData(f);       // server_pdf_options_data_url
            case "/api/in_id_user": return nextNumber(f);                 // server_inIdUser_url
            case "/api/generate_pdf": return generatePdf(f);              // server_generate_pdf_url
            case "/api/email_document_send": return emailDocument(f);     // server_email_document_send_url
            case "/api/email_payment_receipt_send": return emailReceipt(f); // server_email_document_pmt_rcpt_send_url
            case "/api/add_group_tax": return groupTax(f);                // add_group_tax_url
            case "/api/user_account_reset": return reset(f);              // server_user_account_reset_url
            case "/api/delete_user": return deleteUser(f);                // server_delete_user_url
            default: return null;
        }
    }

    private void notifyChanged() {
        List<String> ids;
        synchronized (this) {
            ids = new ArrayList<>(changed);
            changed.clear();
        }
        for (String cmpId : ids) hub.requestSync(cmpId);
    }

    // ------------------------------------------------------------------ accounts

    private synchronized JSONObject signUp(Map<String, String> f) {
        String first = trim(f.get("first_name")), last = trim(f.get("last_name")), company = trim(f.get("company"));
        String email = trim(f.get("email")), phone = trim(f.get("phone")), cuId = trim(f.get("cuId"));
        String password = f.get("password") == null ? "" : f.get("password");
        List<String> errors = new ArrayList<>();
        if (first.isEmpty()) errors.add("The First Name field is required.");
        if (last.isEmpty()) errors.add("The Last Name field is required.");
        if (company.isEmpty()) errors.add("The Company field is required.");
        if (!EMAIL.matcher(email).matches()) errors.add("The Email field must contain a valid email address.");
        else if (accounts.containsKey(email)) errors.add("The Email is already registered. Please log in.");
        if (password.length() < 6) errors.add("The Password field must be at least 6 characters in length.");
        if (!password.equals(f.get("password_confirm"))) errors.add("The Password Confirmation field does not match the Password field.");
        if (!cuId.isEmpty() && !cuId.matches("\\d+")) errors.add("Please select a valid currency.");
        if (!errors.isEmpty()) return obj("error", String.join("<br>", errors));

        Company c = new Company(newId());
        Account a = new Account();
        a.email = email;
        a.salt = Long.toHexString(random.nextLong());
        a.hash = hash(a.salt, password);
        a.cmpId = c.cmpId;
        a.userId = newId();
        String now = now();
        put(c, "users", Tables.user(a.userId, email, first, last, company, phone.isEmpty() ? null : phone, c.cmpId), false);
        put(c, "company_details", Tables.company(c.cmpId, company, email, phone.isEmpty() ? null : phone,
                cuId.isEmpty() ? null : cuId, now), false);
        put(c, "settings", Tables.settings(newId(), c.cmpId, now, now), false);
        for (int type = 1; type <= 4; type++) put(c, "invoice_types", Tables.invoiceType(type, c.cmpId, now), false);
        put(c, "pdf_options", Tables.pdfOptions(newId(), c.cmpId, now), false);
        companies.put(c.cmpId, c);
        accounts.put(email, a);
        return obj("success", "Your account has been created. You can log in now.");
    }

    private synchronized JSONObject login(Map<String, String> f) {
        return auth(f) == null ? obj("error", LOGIN_FAILED) : obj("success", "Logged in successfully.");
    }

    private synchronized Account auth(Map<String, String> f) {
        Account a = accounts.get(trim(f.get("identity")));
        String password = f.get("idtyPass");
        return a != null && password != null && a.hash.equals(hash(a.salt, password)) ? a : null;
    }

    private synchronized String companyOfLogin(String identity, String password) {
        Map<String, String> f = new HashMap<>();
        f.put("identity", identity);
        f.put("idtyPass", password);
        Account a = auth(f);
        return a == null ? null : a.cmpId;
    }

    private static JSONObject loginFailed() {
        return obj("error", LOGIN_FAILED, "message", LOGIN_FAILED);
    }

    private boolean readOnly(Account a) {
        JSONObject user = companies.get(a.cmpId).table("users").get(a.userId);
        String exp = user.isNull("planExp") ? null : user.optString("planExp");
        return "1".equals(user.optString("planId")) || (exp != null && exp.compareTo(now()) < 0);
    }

    private synchronized JSONObject reset(Map<String, String> f) {
        Account a = auth(f);
        if (a == null) return loginFailed();
        Company c = companies.get(a.cmpId);
        String now = now();
        for (String table : new String[]{"clients", "products", "invoices", "items", "payments", "receipts",
                "credit_transactions", "late_fees", "taxes", "taxes_group"}) {
            for (JSONObject r : new ArrayList<>(c.table(table).values())) {
                if ("0".equals(r.optString("isActive"))) continue;
                JSONObject off = copy(r);
                set(off, "isActive", "0");
                set(off, "updated_on", now);
                put(c, table, off, false);
            }
        }
        JSONObject s = c.one("settings");
        JSONObject fresh = Tables.settings(s.optString("setId"), c.cmpId, s.optString("lastSync"), now);
        set(fresh, "created_on", s.optString("created_on"));
        set(fresh, "setInitHelpShown", s.optString("setInitHelpShown")); // the first-run help stays seen
        put(c, "settings", fresh, false);
        JSONObject p = c.one("pdf_options");
        JSONObject pdf = Tables.pdfOptions(p.optString("pdfOptId"), c.cmpId, now);
        set(pdf, "created_on", p.optString("created_on"));
        put(c, "pdf_options", pdf, false);
        return obj("success", true, "message", "Your account data has been reset: documents, clients, products, "
                + "taxes and payments were removed and the settings restored.");
    }

    private synchronized JSONObject deleteUser(Map<String, String> f) {
        Account a = auth(f);
        if (a == null) return loginFailed();
        accounts.remove(a.email);
        companies.remove(a.cmpId);
        return obj("success", true, "message", "Your account has been deleted.");
    }

    private synchronized JSONObject appUpdate(Map<String, String> f) {
        boolean update = compareVersions(latestVersion, trim(f.get("clientVersion"))) > 0;
        return obj("update", update, "isForced", update && forcedUpdate, "whatIsNew", update ? whatIsNew : "");
    }

    private synchronized JSONObject pdfOptionsData(Map<String, String> f) {
        Account a = auth(f);
        if (a == null) return loginFailed();
        JSONObject data = new JSONObject();
        for (JSONObject r : companies.get(a.cmpId).table("pdf_options").values()) append(data, "pdf_options", r);
        return obj("success", true, "data", data);
    }

    private synchronized JSONObject migration(String contentType, byte[] body) {
        Map<String, Forms.Part> parts = Forms.multipart(contentType, body);
        Forms.Part db = parts.get("db"), payload = parts.get("payload");
        if (db == null || db.bytes.length == 0) return obj("error", "The database file is missing.");
        if (payload == null) return obj("error", "The payload is missing.");
        uploads.add(new Upload(db.fileName, db.bytes, new String(payload.bytes, StandardCharsets.UTF_8)));
        return obj("success", "Data migration request received. Please allow 20-30 mins for the data migration & login after that.");
    }

    // ------------------------------------------------------------------ sync

    /**
     * Stores the rows the device sent (off_ rows get a server id, returned as their syncId), then
     * answers the rows changed since the device's lastSync, with settings.lastSync advanced, or
     * {@code synced} when nothing is left.
     */
    private synchronized JSONObject sync(Map<String, String> f) throws JSONException {
        Account a = auth(f);
        if (a == null) return obj("error", LOGIN_FAILED);
        Company c = companies.get(a.cmpId);
        String since = trim(f.get("lastSync"));
        if (!TIMESTAMP.matcher(since).matches()) since = "";
        JSONObject sent = parse(f.get("data"));
        JSONObject out = new JSONObject();
        for (String table : Tables.STORE_ORDER) {
            if (isOffTwin(table)) {
                for (JSONObject r : rowsOf(sent, "off_" + table, table)) {
                    JSONObject echo = storeOffRow(c, table, r);
                    if (echo != null) append(out, "off_" + table, echo);
                }
            }
            for (JSONObject r : rowsOf(sent, table, table)) {
                remap(c, table, r);
                put(c, table, r, true);
            }
        }
        boolean any = out.length() > 0;
        for (Map.Entry<String, Map<String, JSONObject>> t : c.tables.entrySet()) {
            for (JSONObject r : t.getValue().values()) {
                String id = r.optString(Tables.KEY.get(t.getKey()));
                if (c.stamps.get(t.getKey() + "|" + id).compareTo(since) <= 0) continue;
                any = true;
                if (!t.getKey().equals("settings") && !t.getKey().equals("users")) append(out, t.getKey(), deliverable(t.getKey(), r));
            }
        }
        if (!any) return obj("success", true, "synced", true);
        JSONObject settings = c.one("settings");
        set(settings, "lastSync", issue());
        append(out, "settings", copy(settings));
        append(out, "users", copy(c.table("users").get(a.userId)));
        return obj("success", true, "data", out);
    }

    /** An off_ row without syncId becomes a main row under a server id; returns the off_ row with that syncId. */
    private JSONObject storeOffRow(Company c, String table, JSONObject r) {
        String key = Tables.KEY.get(table), localId = r.isNull(key) ? "" : r.optString(key);
        if (localId.isEmpty() || !r.isNull("syncId")) return null; // already numbered: edits come as main rows
        String created = r.optString("created_on", "");
        String[] known = c.offIds.get("off_" + table + "|" + localId);
        String serverId = known != null && known[1].equals(created) ? known[0] : newId();
        c.offIds.put("off_" + table + "|" + localId, new String[]{serverId, created});
        JSONObject main = copy(r);
        main.remove("syncId");
        set(main, key, serverId);
        remap(c, table, main);
        put(c, table, main, true);
        JSONObject echo = copy(r);
        set(echo, "syncId", serverId);
        return deliverable(table, echo);
    }

    /** Reference columns holding a device-local off_ id are rewritten to the server id. */
    private static void remap(Company c, String table, JSONObject r) {
        String[] refs = Tables.REFS.get(table);
        if (refs == null) return;
        for (int i = 0; i < refs.length; i += 2) {
            if (r.isNull(refs[i])) continue;
            String[] known = c.offIds.get("off_" + refs[i + 1] + "|" + r.optString(refs[i]));
            if (known != null) set(r, refs[i], known[0]);
        }
    }

    /**
     * Stores a row; a device row older than the stored one, or the same row again, is no change.
     * Every change gets a stamp that the next sync of each device compares with its lastSync.
     */
    private boolean put(Company c, String table, JSONObject row, boolean fromDevice) {
        String id = row.isNull(Tables.KEY.get(table)) ? "" : row.optString(Tables.KEY.get(table));
        if (id.isEmpty()) return false;
        if (fromDevice && (row.isNull("updated_on") || !TIMESTAMP.matcher(row.optString("updated_on")).matches())) return false;
        JSONObject old = c.table(table).get(id);
        if (old != null && fromDevice) {
            int cmp = row.optString("updated_on").compareTo(old.optString("updated_on"));
            if (cmp < 0) return false;
            if (table.equals("settings")) {
                set(row, "lastSync", old.optString("lastSync")); // server-owned
                for (String s : Tables.SERIES) { // the number counters too, unless the device started a new series
                    if (row.optString(s + "Id").equals(old.optString(s + "Id"))) set(row, s + "IdCurrent", old.optString(s + "IdCurrent"));
                }
            }
            if (cmp == 0 && same(old, row)) return false;
        }
        c.table(table).put(id, row);
        c.stamps.put(table + "|" + id, stamp());
        changed.add(c.cmpId);
        return true;
    }

    private static boolean same(JSONObject a, JSONObject b) {
        Set<String> keys = new HashSet<>();
        for (Iterator<?> it = a.keys(); it.hasNext(); ) keys.add((String) it.next());
        for (Iterator<?> it = b.keys(); it.hasNext(); ) keys.add((String) it.next());
        for (String k : keys) {
            if (k.equals("syncId") || k.equals("lastSync") || k.contains("Base64")) continue;
            String x = a.isNull(k) ? null : a.optString(k), y = b.isNull(k) ? null : b.optString(k);
            if (x == null || y == null) {
                if (x != y) return false;
            } else if (!x.equals(y)) {
                try {
                    if (new java.math.BigDecimal(x).compareTo(new java.math.BigDecimal(y)) != 0) return false;
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The app reads a base64 key next to each image column that is set; an unknown image is sent empty. */
    private static JSONObject deliverable(String table, JSONObject r) {
        JSONObject o = copy(r);
        for (String[] img : Tables.IMAGES) {
            if (img[0].equals(table) && !o.isNull(img[1]) && o.isNull(img[2])) set(o, img[2], "");
        }
        return o;
    }

    private static List<JSONObject> rowsOf(JSONObject sent, String key, String table) {
        List<JSONObject> list = new ArrayList<>();
        Object v = sent.opt(key);
        if (v instanceof JSONArray) {
            JSONArray arr = (JSONArray) v;
            for (int i = 0; i < arr.length(); i++) if (arr.opt(i) instanceof JSONObject) list.add((JSONObject) arr.opt(i));
        } else if (v instanceof JSONObject && ((JSONObject) v).has(Tables.KEY.get(table))) {
            list.add((JSONObject) v);
        }
        return list;
    }

    private static boolean isOffTwin(String table) {
        for (String t : Tables.OFF) if (t.equals(table)) return true;
        return false;
    }

    /**
     * Change stamps and lastSync values share one order: "yyyy-MM-dd HH:mm:ss" of one second ago
     * plus a fraction that counts changes. A lastSync is above every change it covers and below
     * every later one, and a device edit made after it (stamped with the current second by the
     * app) still compares as newer.
     */
    private String clockBase() {
        String base = format(new Date(System.currentTimeMillis() - 1000));
        if (base.compareTo(lastBase) > 0) lastBase = base;
        return lastBase;
    }

    private String stamp() {
        seq++;
        return issue();
    }

    private String issue() {
        return clockBase() + "." + String.format("%09d", seq);
    }

    // ------------------------------------------------------------------ documents

    private synchronized JSONObject nextNumber(Map<String, String> f) {
        Account a = auth(f);
        if (a == null) return loginFailed();
        if (readOnly(a)) return obj("error", "Your plan is in read-only mode: new documents cannot be created.");
        int type;
        try {
            type = Integer.parseInt(trim(f.get("inTypeId")));
        } catch (NumberFormatException e) {
            type = 0;
        }
        if (type < 1 || type > 4) return obj("error", "Unknown document type.");
        Company c = companies.get(a.cmpId);
        JSONObject s = copy(c.one("settings"));
        String stem = Tables.SERIES[type - 1];
        long next = Math.max(parseLong(s.optString(stem + "IdCurrent")) + 1, parseLong(s.optString(stem + "Id")));
        while (numberTaken(c, type, next)) next++;
        set(s, stem + "IdCurrent", String.valueOf(next));
        // updated_on stays: the counter is the server's own (put keeps it against device rows), and
        // a settings change the device made before this request must still count as newer.
        put(c, "settings", s, false);
        return obj("success", true, "inIdUser", String.valueOf(next));
    }

    private static boolean numberTaken(Company c, int type, long n) {
        for (JSONObject inv : c.table("invoices").values()) {
            if (String.valueOf(type).equals(inv.optString("inTypeId")) && "1".equals(inv.optString("isActive"))
                    && !"1".equals(inv.optString("inIdUserCustomTg")) && !inv.isNull("inIdUser")
                    && parseLong(inv.optString("inIdUser")) == n) return true;
        }
        return false;
    }

    private JSONObject findInvoice(Company c, String inId) {
        JSONObject inv = c.table("invoices").get(inId);
        String[] known = c.offIds.get("off_invoices|" + inId);
        if (inv == null && known != null) inv = c.table("invoices").get(known[0]);
        return inv;
    }

    private synchronized JSONObject generatePdf(Map<String, String> f) throws IOException {
        Account a = auth(f);
        if (a == null) return loginFailed();
        Company c = companies.get(a.cmpId);
        JSONObject inv = findInvoice(c, trim(f.get("inId")));
        String cmpId = trim(f.get("cmpId"));
        if (inv == null || (!cmpId.isEmpty() && !cmpId.equals(c.cmpId))) {
            return obj("error", "The document was not found. Please sync and try again.");
        }
        byte[] pdf = pdfFor(c, inv, "2".equals(trim(f.get("pdfType"))));
        return obj("success", true, "pdfBase64", Base64.getEncoder().encodeToString(pdf));
    }

    private byte[] pdfFor(Company c, JSONObject inv, boolean deliveryNote) throws IOException {
        int type = (int) parseLong(inv.optString("inTypeId"));
        JSONObject typeRow = c.table("invoice_types").get(String.valueOf(type));
        String title = deliveryNote ? "Delivery Note" : typeRow != null ? typeRow.optString("inType")
                : type >= 1 && type <= 4 ? Tables.DOC_TYPES[type - 1] : "Document";
        List<JSONObject> items = new ArrayList<>();
        String inId = inv.optString("inId");
        for (JSONObject it : c.table("items").values()) {
            if (inId.equals(it.optString("inId")) && !"0".equals(it.optString("isActive"))) items.add(it);
        }
        Collections.sort(items, new Comparator<JSONObject>() {
            public int compare(JSONObject x, JSONObject y) {
                return Long.compare(parseLong(x.optString("itSortOrder")), parseLong(y.optString("itSortOrder")));
            }
        });
        JSONObject client = inv.isNull("cId") ? null : c.table("clients").get(inv.optString("cId"));
        return PdfMaker.render(title, docNumber(c, inv), c.table("company_details").get(c.cmpId), inv, client, items, !deliveryNote);
    }

    private static String docNumber(Company c, JSONObject inv) {
        if ("1".equals(inv.optString("inIdUserCustomTg")) && !inv.isNull("inIdUserCustom")) return inv.optString("inIdUserCustom");
        int type = (int) parseLong(inv.optString("inTypeId"));
        String number = inv.isNull("inIdUser") ? "" : inv.optString("inIdUser");
        JSONObject s = c.one("settings");
        if (type < 1 || type > 4 || s == null) return number;
        String stem = Tables.SERIES[type - 1];
        StringBuilder b = new StringBuilder(number);
        while (b.length() < parseLong(s.optString(stem + "IdLength"))) b.insert(0, '0');
        return (s.isNull(stem + "Pre") ? "" : s.optString(stem + "Pre")) + b;
    }

    // ------------------------------------------------------------------ email

    private synchronized JSONObject emailDocument(Map<String, String> f) throws IOException {
        Account a = auth(f);
        if (a == null) return loginFailed();
        Company c = companies.get(a.cmpId);
        List<String> to = emails(f.get("toEmail")), replyTo = emails(f.get("replyToEmail"));
        String subject = trim(f.get("subject"));
        if (to.isEmpty()) return obj("success", false, "message", "Please enter at least one recipient.");
        if (!valid(to)) return obj("success", false, "message", "The To field must contain all valid email addresses.");
        if (!valid(replyTo)) return obj("success", false, "message", "The Reply To field must contain all valid email addresses.");
        if (subject.isEmpty()) return obj("success", false, "message", "The Subject field is required.");
        JSONObject inv = findInvoice(c, trim(f.get("inId")));
        if (inv == null) return obj("success", false, "message", "The document was not found. Please sync and try again.");
        byte[] pdf = "1".equals(trim(f.get("attachPdf"))) ? pdfFor(c, inv, false) : null;
        String name = trim(f.get("preFixAndInIdUserOrCustom"));
        outbox.add(new Mail("document", to, "1".equals(trim(f.get("sendCopy"))) ? replyTo : new ArrayList<String>(),
                replyTo.isEmpty() ? null : replyTo.get(0), subject, f.get("message") == null ? "" : f.get("message"),
                pdf == null ? null : (name.isEmpty() ? docNumber(c, inv) : name) + ".pdf", pdf, f));
        return obj("success", true, "message", "Email sent successfully.");
    }

    private synchronized JSONObject emailReceipt(Map<String, String> f) {
        Account a = auth(f);
        if (a == null) return loginFailed();
        Company c = companies.get(a.cmpId);
        List<String> to = emails(f.get("toEmails")), cc = emails(f.get("ccEmails"));
        if (to.isEmpty()) return obj("success", false, "message", "The client has no email address to send the receipt to.");
        if (!valid(to) || !valid(cc)) return obj("success", false, "message", "The receipt recipients must be valid email addresses.");
        if (findInvoice(c, trim(f.get("inId"))) == null) {
            return obj("success", false, "message", "The document was not found. Please sync and try again.");
        }
        String doc = trim(f.get("inIdString"));
        String body = "Dear " + trim(f.get("cName")) + ",\n\nWe received your payment of " + trim(f.get("pAmount"))
                + " on " + trim(f.get("pDate")) + " for " + doc + ".\n\nThank you.";
        outbox.add(new Mail("paymentReceipt", to, cc, null, "Payment Receipt - " + doc, body, null, null, f));
        return obj("success", true, "message", "Payment receipt sent successfully.");
    }

    private static List<String> emails(String list) {
        List<String> out = new ArrayList<>();
        if (list != null) for (String e : list.split("[,;]")) if (!e.trim().isEmpty()) out.add(e.trim());
        return out;
    }

    private static boolean valid(List<String> emails) {
        for (String e : emails) if (!EMAIL.matcher(e).matches()) return false;
        return true;
    }

    // ------------------------------------------------------------------ group taxes

    private synchronized JSONObject groupTax(Map<String, String> f) {
        Account a = auth(f);
        if (a == null) return loginFailed();
        Company c = companies.get(a.cmpId);
        JSONObject data = parse(f.get("data"));
        JSONArray taxes = data.optJSONArray("taxes"), links = data.optJSONArray("taxes_group");
        JSONObject tx = taxes == null ? null : taxes.optJSONObject(0);
        String title = tx == null || tx.isNull("txTitle") ? "" : tx.optString("txTitle").trim();
        if (title.isEmpty()) return obj("error", "The Tax Title field is required.");
        Set<String> members = new LinkedHashSet<>();
        java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
        for (int i = 0; links != null && i < links.length(); i++) {
            JSONObject link = links.optJSONObject(i);
            if (link == null || link.isNull("txId")) continue;
            String id = link.optString("txId");
            String[] known = c.offIds.get("off_taxes|" + id);
            if (known != null) id = known[0];
            JSONObject member = c.table("taxes").get(id);
            if (member == null || "0".equals(member.optString("isActive")) || "3".equals(member.optString("txType"))) {
                return obj("error", "A tax of the group was not found. Please sync and try again.");
            }
            if (members.add(id)) sum = sum.add(PdfMaker.num(member, "txValue"));
        }
        if (members.isEmpty()) return obj("error", "Please select the taxes of the group.");
        String value = tx.isNull("txValue") ? sum.toPlainString() : tx.optString("txValue");
        String now = now();
        String txId = !tx.isNull("txId") && c.table("taxes").containsKey(tx.optString("txId")) ? tx.optString("txId") : newId();
        JSONObject old = c.table("taxes").get(txId);
        JSONObject row = Tables.row("txId", txId, "txTitle", title, "txValue", value, "txType", "3", "cmpId", c.cmpId,
                "isActive", "1", "updated_on", now, "created_on", old == null ? now : old.optString("created_on"));
        put(c, "taxes", row, false);
        JSONArray outLinks = new JSONArray();
        for (JSONObject link : new ArrayList<>(c.table("taxes_group").values())) {
            if (!txId.equals(link.optString("txIdGpId"))) continue;
            JSONObject l = copy(link);
            set(l, "isActive", members.remove(l.optString("txId")) ? "1" : "0");
            set(l, "updated_on", now);
            put(c, "taxes_group", l, false);
            outLinks.put(l);
        }
        for (String m : members) {
            JSONObject l = Tables.row("txGpId", newId(), "txIdGpId", txId, "txId", m, "isActive", "1",
                    "updated_on", now, "created_on", now);
            put(c, "taxes_group", l, false);
            outLinks.put(l);
        }
        JSONObject out = new JSONObject();
        append(out, "taxes", copy(row));
        set(out, "taxes_group", outLinks);
        return obj("success", true, "data", out);
    }

    // ------------------------------------------------------------------ small helpers

    private String newId() {
        return String.valueOf(nextId++);
    }

    static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    /** The app's Database.now() format and time zone. */
    static String now() {
        return format(new Date());
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static long parseLong(String s) {
        try {
            return new java.math.BigDecimal(s.trim()).longValue();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("[.-]"), y = b.split("[.-]");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? parseLong(x[i]) : 0, q = i < y.length ? parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private static String hash(String salt, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject parse(String json) {
        try {
            return json == null || json.trim().isEmpty() ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(JSONObject o, String k, Object v) {
        try {
            o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void append(JSONObject o, String k, JSONObject row) {
        JSONArray arr = o.optJSONArray(k);
        if (arr == null) set(o, k, arr = new JSONArray());
        arr.put(row);
    }

    private static JSONObject obj(Object... kv) {
        return Tables.row(kv);
    }
}
