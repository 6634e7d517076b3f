/*
 * Receives the result of a finished request as a plain object.
 */
package app.invoice.callback;

public interface ResponseCallback {
    void onResponse(Object response);
}
