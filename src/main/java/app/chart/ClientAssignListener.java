/*
 * Notified after a client is assigned, so a paused send can continue.
 */
package app.chart;

public interface ClientAssignListener {
    void onClientAssigned();
}
