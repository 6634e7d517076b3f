/*
 * Single-method callback; InvoiceEmailHandler calls onResponse2(null) after a successful send.
 */
package app.chart;

public interface ResponseListener {
    void onResponse2(Object value);
}
