/*
 * Receives a source object together with a byte code for its page.
 */
package app.chart;

public interface StatusListener {
    public void onStatusChanged(Object source, byte sourcePage);
}
