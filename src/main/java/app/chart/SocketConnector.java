/*
 * Opens a socket.io client to the URL in a string resource and logs in with the stored account
 * credentials once it connects. A server "reqSync" event triggers the account's sync unless the
 * shared synced flag is set. Nothing here connects the socket.
 */
package app.chart;

import android.content.Context;

import app.database.Database;

import com.vegantaram.android.invoice_free.R;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketConnector {
    public Socket socket;
    public Database account;
    public static boolean synced;

    public SocketConnector(Context context, final Database account) throws java.net.URISyntaxException {

        this.account = account;
        // IO.socket throws URISyntaxException, and the constructor passes it on, if the resource
        // string is not a valid URI.
        socket = IO.socket(context.getString(R.string.socket_url));

        socket.on("connect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("identity", SocketConnector.this.account.settings.getUserEmail());
                    // If a put fails, the stack trace is printed and the login is still emitted
                    // with the fields added so far.
                    jsonObject.put("idtyPass", SocketConnector.this.account.settings.getUserPassword());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                socket.emit("login", jsonObject);
            }
        });
        socket.on("reqSync", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // synced is static and shared by all connectors; it is not set here.
                if (!synced)
                    SocketConnector.this.account.sync();
            }
        });

        socket.on("disconnect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {

            }
        });

    }
}
