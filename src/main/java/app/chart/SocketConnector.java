package app.chart;

import android.content.Context;

import app.database.DatabaseHelper;

import com.vegantaram.android.invoice_free.R;

import e.a.b.b_2;
import e.a.b.o;
import e.a.c.a_2.a_3;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketConnector {
    public o socket;
    public DatabaseHelper account;
    public static boolean synced;

    public SocketConnector(Context context, final DatabaseHelper account) {

        this.account = account;
        socket = b_2.a(context.getString(R.string.socket_url));

        // Login is sent again on every connect event, using the account's stored credentials.
        socket.c("connect", new a_3() {
            @Override
            public void a(Object... args) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("identity", SocketConnector.this.account.credentials.getIdentity());
                    jsonObject.put("idtyPass", SocketConnector.this.account.credentials.getPassword());

                } catch (JSONException e) {
                    // A JSON failure is only printed. Login still goes out with whatever fields
                    // were already added.
                    e.printStackTrace();
                }
                socket.a("login", jsonObject);
            }
        });
        socket.c("reqSync", new a_3() {
            @Override
            public void a(Object... args) {
                // The synced flag is static, so one true value suppresses sync requests for all
                // connectors.
                if (!synced)
                    SocketConnector.this.account.sync();
            }
        });

        socket.c("disconnect", new a_3() {
            @Override
            public void a(Object... args) {

            }
        });

    }
}
