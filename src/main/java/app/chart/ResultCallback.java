/*
 * A callback pair: onStatus passes a status code and an action byte, onDone takes nothing.
 */
package app.chart;

public interface ResultCallback {
    void onStatus(Integer status, Byte action);

    void onDone();
}
