package com.meltadex.android;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.chart.InvoiceUtils;
import app.chart.SocketConnector;
import app.database.Client;
import app.database.ClientDao;
import app.database.Database;
import app.invoice.callback.SyncAsyncTask;
import com.meltadex.android.services.SyncService;
import stubs.server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the backend stand-in on 8089, a signed-up user, the app logged in as loginActivity
 * leaves it, MainActivity launched as StartApp does, and started SyncService intents driven.
 */
public final class AppFixture implements AutoCloseable {
    public static final String PASSWORD = "secret12";
    public final BackendServer server = new BackendServer(8089);
    /** syncResult of every finished sync, in order. */
    public final List<Integer> syncResults = new CopyOnWriteArrayList<>();
    public String email;
    public MainActivity activity;
    public ActivityController<MainActivity> controller;

    public AppFixture() throws IOException {
        SyncAsyncTask.running = false;
        SocketConnector.synced = false;
        MainActivity.selectedMenuItem = null;
        try { // FileProvider keeps its roots for the process, and each test has a files dir of its own
            java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        server.start();
        app().registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) {
                if (i.hasExtra("syncResult")) syncResults.add(i.getIntExtra("syncResult", -1));
            }
        }, new IntentFilter("com.meltadex.android.services.receiver"));
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs up with the first-run help marked as shown, so the first-run chain stays out of the way. */
    public AppFixture signUp(String email, Integer planType) throws Exception {
        return signUp(email, planType, true);
    }

    /** Signs email up through the server's sign-up endpoint; planType null keeps the trial. */
    public AppFixture signUp(String email, Integer planType, boolean helpShown) throws Exception {
        this.email = email;
        JSONObject r = post("/api/sign_up", "first_name", "Ann", "last_name", "Lee", "company", "Lee Ltd", "email", email,
                "phone", "", "cuId", "1", "password", PASSWORD, "password_confirm", PASSWORD);
        if (!r.has("success")) throw new IllegalStateException(r.toString());
        if (planType != null) server.setPlan(email, planType);
        if (helpShown) server.setSetting(email, "setInitHelpShown", "1");
        return this;
    }

    /** Stores the prefs loginActivity.onLoginSuccess stores. */
    public AppFixture login() {
        app().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("user_email", email).putString("user_password", PASSWORD).commit();
        return this;
    }

    /** Launches MainActivity (with intent, or the launcher intent) and waits for the first sync's result. */
    public MainActivity launch(Intent intent) {
        if (intent == null) intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        int before = syncResults.size();
        controller = Robolectric.buildActivity(MainActivity.class, intent).create().start().postCreate(null).resume().visible();
        activity = controller.get();
        await("first sync", () -> syncResults.size() > before);
        return activity;
    }

    /** Starts a sync the way the app does (Database.sync) and returns its syncResult. */
    public int sync() {
        await("idle sync", () -> !SyncAsyncTask.running);
        int before = syncResults.size();
        db().sync();
        await("sync", () -> syncResults.size() > before);
        return syncResults.get(syncResults.size() - 1);
    }

    public Database db() {
        return MainActivity.session;
    }

    /** Polls (bounded, 20 s) while running started SyncService intents and idling the main looper. */
    public static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            Intent i;
            while ((i = shadowOf(app()).getNextStartedService()) != null) {
                if (SyncService.class.getName().equals(i.getComponent().getClassName())) {
                    Robolectric.buildService(SyncService.class, i).create().startCommand(0, 1);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A form POST to the stand-in, as a second device or the sign-up page would send it. */
    public static JSONObject post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) body.append('&');
            body.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Stores a client as ClientEditFragment saves a new one (off_clients, the form's default labels); returns its local id. */
    public long addClient(String name, String email) {
        Client c = new Client();
        c.clientType = 1;
        c.clientName = name;
        c.email1 = email;
        c.billingCustomField1Label = InvoiceUtils.settings.customField1Title;
        c.billingCustomField2Label = InvoiceUtils.settings.customField2Title;
        c.shipCustomField1Label = InvoiceUtils.settings.customField3Title;
        c.shipCustomField2Label = InvoiceUtils.settings.customField4Title;
        ContentValues values = new ContentValues();
        new ClientDao(db()).putClientValues(values, c);
        values.put("cmpId", db().getCompanyId().toString());
        values.put("updated_on", db().now());
        values.put("created_on", db().now());
        return db().insert("off_clients", null, values);
    }

    @Override
    public void close() {
        try { // a sync still running would reach the next test's stand-in on the same port with this user
            await("idle sync", () -> !SyncAsyncTask.running);
        } finally {
            if (MainActivity.initialLoader != null) MainActivity.initialLoader.socket.close();
            MainActivity.initialLoader = null;
            server.stop();
        }
    }
}
