package app.chart;

/**
 * Provides a callback for boolean results
 */
public interface BooleanListener {
    /**
     * called with the result from the called method
     * @param value result
     */
    void onResult(boolean value);
}
