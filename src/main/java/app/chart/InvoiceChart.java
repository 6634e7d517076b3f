/*
 * Draws one year of invoice totals as either a grouped monthly bar chart or a paid/unpaid pie
 * chart, reading the sums from the local database through SettingsStats. The constructor's choice
 * argument picks the path: 1 builds the bar chart inline, 2 calls setupPieChart, and any other
 * value configures neither chart. Both paths add up inPaid and inDue over the invoices table plus
 * those off_invoices rows whose syncId is null, filtered by the repository's company id and
 * default type id. The bar path stores its monthly lists in chartData, and the inner BarMarkerView
 * reads them by month index when a bar is touched, so the marker only works after the bar path has
 * run. buildCenterText styles the caption of the pie chart's centre label.
 */
package app.chart;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import app.database.SettingsStats;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.meltadex.android.MainActivity;
import com.vegantaram.android.invoice_free.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class InvoiceChart {

    public ViewGroup container;
    /**
     * Year as text. It is bound as the SQL year parameter and also concatenated into "MM-" + year
     * lookup keys and the pie chart's date bounds, so it must match the text strftime('%Y',
     * inDate) yields for rows to be found.
     */
    public String year;

    /**
     * Supplies the database handle plus the companyId and defaultTypeId that both queries
     * concatenate into their WHERE clauses.
     */
    public SettingsStats invoiceRepo;
    /**
     * Index 0 is January and index 11 is December; the x-axis formatter and
     * BarMarkerView.refreshContent both look labels up by this zero-based month index.
     */
    public ArrayList monthNames = new ArrayList<>(Arrays.asList("Jan","Feb","Mar",
            "Apr", "May", "Jun", "July", "Aug", "Sep", "Oct", "Nov", "Dec"));
    public PieChart pieChart;
    public BarChart barChart;
    public Context context;
    /**
     * Filled only on the bar path, under four keys: Double lists for marker text and BarEntry
     * lists for the chart. It stays null when the pie path runs.
     */
    public Map<String, Object> chartData;

    /**
     * choice 1 builds the bar chart, choice 2 the pie chart; the container must hold the view with
     * the matching id.
     */
    public InvoiceChart(String forYear, ViewGroup container, Context context, int choice) {

        this.year = forYear;
        // Built before the branch so both chart paths query the same session's database, company
        // and type.
        invoiceRepo = new SettingsStats(MainActivity.session);

        this.container = container;
        this.context = context;

        if (choice == 1)  { // Bar
            // If the container's layout has no view with this id, the result is null and the next
            // call throws a NullPointerException.
            barChart = container.findViewById(R.id.barChart);
            barChart.setDescription(null);
            barChart.setPinchZoom(false);
            barChart.setScaleEnabled(false);
            barChart.setDrawBarShadow(false);
            barChart.setDrawGridBackground(false);
            barChart.setDrawValueAboveBar(true);
            barChart.getLegend().setEnabled(false);
            barChart.setTouchEnabled(true);

            // Animate the chart for 3 seconds
            barChart.animateY(3000);


            com.github.mikephil.charting.components.YAxis rightAxis = barChart.getAxisRight();
            rightAxis.setEnabled(false); // hide the right axis

            com.github.mikephil.charting.components.XAxis xAxis = barChart.getXAxis();
            xAxis.setGranularityEnabled(true);
            xAxis.setCenterAxisLabels(true);
            xAxis.setDrawGridLines(true);

            xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
            // IndexAxisValueFormatter turns an axis value into the monthNames entry at that index,
            // which gives the month labels.
            xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IndexAxisValueFormatter(monthNames));

            // fixed x-axis range from 0 to 14
            xAxis.setAxisMaximum(14f);
            // Twelve groups of width 1.0 starting at 0.5 end at 12.5, so the 0–14 range keeps
            // every bar on screen.
            // This recomputes the span after the lower bound is set to 0, giving 14. The value set
            // two lines earlier used the previous lower bound, so these steps must stay in this
            // order.
            xAxis.setAxisMinimum(0f);

            com.github.mikephil.charting.components.YAxis leftAxis = barChart.getAxisLeft();
            // Clears any fixed minimum so the left axis derives its lower bound from the data.
            leftAxis.resetAxisMinimum();
            leftAxis.setValueFormatter(new com.github.mikephil.charting.formatter.LargeValueFormatter());

            Map<String, Double> hashPaidMonthly = new HashMap<>();
            Map<String, Double> hashDueMonthly = new HashMap<>();

            // The inner UNION ALL merges both tables into one row stream, then the outer query
            // sums paid and due per month. Each group is keyed like "03-" + year, which is the
            // same shape as the lookup keys built below. A month with no matching invoices yields
            // no row at all.
            String sqlGetInvPPDueMonthly =
                    "SELECT strftime('%m-%Y', inDate) AS monthYear, sum(inPaid) as inPaid, sum(inDue) as inDue " +
                            "from (select inDate, inDue, inPaid, 0 as syncId from invoices " +
                            "where inDate IS NOT NULL" +
                            " AND strftime('%Y', inDate) =  ?" +
                            " AND isActive = 1" +
                            " AND inTypeId = " + invoiceRepo.defaultTypeId +
                            " AND cmpId = " + invoiceRepo.companyId +
                            " UNION ALL " +
                            "select inDate, inDue, inPaid, syncId " +
                            "from off_invoices where inDate IS NOT NULL " +
                            " AND strftime('%Y', inDate) = ?" +
                            " AND isActive = 1" +
                            " AND syncId is NULL" +
                            " AND inTypeId = " + invoiceRepo.defaultTypeId +
                            " AND cmpId = " + invoiceRepo.companyId + ")" +
                            " group by strftime('%m-%Y', inDate)";

            // Two year arguments, one for each ? placeholder, in the order they appear in the SQL.
            Cursor cursorGetInvPPDueMonthly =
                    this.invoiceRepo.database.query(sqlGetInvPPDueMonthly, new String[]{year, year});
            cursorGetInvPPDueMonthly.moveToFirst();

            // On an empty result moveToFirst fails and isAfterLast reports true, so the loop is
            // skipped and every month falls back to zero below.
            while (!cursorGetInvPPDueMonthly.isAfterLast()) {
                // One row per month, so each key is written once and paid and due stay paired
                // under the same monthYear key.
                hashPaidMonthly.put(cursorGetInvPPDueMonthly
                        .getString(cursorGetInvPPDueMonthly.getColumnIndex("monthYear")),
                        cursorGetInvPPDueMonthly
                                .getDouble(cursorGetInvPPDueMonthly.getColumnIndex("inPaid")));

                hashDueMonthly.put(cursorGetInvPPDueMonthly
                        .getString(cursorGetInvPPDueMonthly.getColumnIndex("monthYear")),
                        cursorGetInvPPDueMonthly
                                .getDouble(cursorGetInvPPDueMonthly.getColumnIndex("inDue")));
                cursorGetInvPPDueMonthly.moveToNext();
            }
            // Closed before the maps are used, since everything needed has already been copied
            // out.
            cursorGetInvPPDueMonthly.close();

            // Two parallel forms of the same data: these Double lists keep full precision for the
            // marker's money text, while the float BarEntry lists further down feed the chart
            // itself. Index 0 is January.
            ArrayList<Double> inPaidMonthly = new ArrayList<>();
            ArrayList<Double> inDueMonthly = new ArrayList<>();
            // A month missing from the map becomes 0.0, so each list always holds exactly twelve
            // values in calendar order.
            inPaidMonthly.add(hashPaidMonthly.get("01-" + year) != null ?
                    hashPaidMonthly.get("01-" + year) : 0.0);
            inPaidMonthly.add(hashPaidMonthly.get("02-" + year) != null ?
                    hashPaidMonthly.get("02-" + year) : 0.0);
            inPaidMonthly.add(hashPaidMonthly.get("03-" + year) != null ?
                    hashPaidMonthly.get("03-" + year) : 0.0);
            inPaidMonthly.add(hashPaidMonthly.get("04-" + year) != null ?
                    hashPaidMonthly.get("04-" + year) : 0.0);
            inPaidMonthly.add(hashPaidMonthly.get("05-" + year) != null ?
                    hashPaidMonthly.get("05-" + year) : 0.0);
            inPaidMonthly.add(hashPaidMonthly.get("06-" + year) != null ?
                    hashPaidMonthly.get("06-" + year) : 0.0);
            inPaidMonthly.add(hashPaidMonthly.get("07-" + year) != null ?
                    hashPaidMonthly.get("07-" + year) : 0.0);
            inPaidMonthly.add(hashPaidMonthly.get("08-" + year) != null ?
                    hashPaidMonthly.get("08-" + year) : 0.0);
            inPaidMonthly.add(hashPaidMonthly.get("09-" + year) != null ?
                    hashPaidMonthly.get("09-" + year) : 0.0);
            inPaidMonthly.add(hashPaidMonthly.get("10-" + year) != null ?
                    hashPaidMonthly.get("10-" + year) : 0.0);
            inPaidMonthly.add(hashPaidMonthly.get("11-" + year) != null ?
                    hashPaidMonthly.get("11-" + year) : 0.0);
            inPaidMonthly.add(hashPaidMonthly.get("12-" + year) != null ?
                    hashPaidMonthly.get("12-" + year) : 0.0);

            inDueMonthly.add(hashDueMonthly.get("01-" + year) != null ?
                    hashDueMonthly.get("01-" + year) : 0.0);
            inDueMonthly.add(hashDueMonthly.get("02-" + year) != null ?
                    hashDueMonthly.get("02-" + year) : 0.0);
            inDueMonthly.add(hashDueMonthly.get("03-" + year) != null ?
                    hashDueMonthly.get("03-" + year) : 0.0);
            inDueMonthly.add(hashDueMonthly.get("04-" + year) != null ?
                    hashDueMonthly.get("04-" + year) : 0.0);
            inDueMonthly.add(hashDueMonthly.get("05-" + year) != null ?
                    hashDueMonthly.get("05-" + year) : 0.0);
            inDueMonthly.add(hashDueMonthly.get("06-" + year) != null ?
                    hashDueMonthly.get("06-" + year) : 0.0);
            inDueMonthly.add(hashDueMonthly.get("07-" + year) != null ?
                    hashDueMonthly.get("07-" + year) : 0.0);
            inDueMonthly.add(hashDueMonthly.get("08-" + year) != null ?
                    hashDueMonthly.get("08-" + year) : 0.0);
            inDueMonthly.add(hashDueMonthly.get("09-" + year) != null ?
                    hashDueMonthly.get("09-" + year) : 0.0);
            inDueMonthly.add(hashDueMonthly.get("10-" + year) != null ?
                    hashDueMonthly.get("10-" + year) : 0.0);
            inDueMonthly.add(hashDueMonthly.get("11-" + year) != null ?
                    hashDueMonthly.get("11-" + year) : 0.0);
            inDueMonthly.add(hashDueMonthly.get("12-" + year) != null ?
                    hashDueMonthly.get("12-" + year) : 0.0);

            // Entries get x values 0 to 11 in month order; groupBars later moves them to their
            // final positions, so these x values only set the order. A month with no data gets a
            // zero-height bar.
            ArrayList<com.github.mikephil.charting.data.BarEntry> paidMonthly = new ArrayList<>();
            ArrayList<com.github.mikephil.charting.data.BarEntry> dueMonthly = new ArrayList<>();
            // Bar entries take float values
            paidMonthly.add(new com.github.mikephil.charting.data.BarEntry(0f, hashPaidMonthly.get("01-" + year) != null ?
                    hashPaidMonthly.get("01-" + year).floatValue() : 0f));
            paidMonthly.add(new com.github.mikephil.charting.data.BarEntry(1f, hashPaidMonthly.get("02-" + year) != null ?
                    hashPaidMonthly.get("02-" + year).floatValue() : 0f));
            paidMonthly.add(new com.github.mikephil.charting.data.BarEntry(2f, hashPaidMonthly.get("03-" + year) != null ?
                    hashPaidMonthly.get("03-" + year).floatValue() : 0f));
            paidMonthly.add(new com.github.mikephil.charting.data.BarEntry(3f, hashPaidMonthly.get("04-" + year) != null ?
                    hashPaidMonthly.get("04-" + year).floatValue() : 0f));
            paidMonthly.add(new com.github.mikephil.charting.data.BarEntry(4f, hashPaidMonthly.get("05-" + year) != null ?
                    hashPaidMonthly.get("05-" + year).floatValue() : 0f));
            paidMonthly.add(new com.github.mikephil.charting.data.BarEntry(5f, hashPaidMonthly.get("06-" + year) != null ?
                    hashPaidMonthly.get("06-" + year).floatValue() : 0f));
            paidMonthly.add(new com.github.mikephil.charting.data.BarEntry(6f, hashPaidMonthly.get("07-" + year) != null ?
                    hashPaidMonthly.get("07-" + year).floatValue() : 0f));
            paidMonthly.add(new com.github.mikephil.charting.data.BarEntry(7f, hashPaidMonthly.get("08-" + year) != null ?
                    hashPaidMonthly.get("08-" + year).floatValue() : 0f));
            paidMonthly.add(new com.github.mikephil.charting.data.BarEntry(8f, hashPaidMonthly.get("09-" + year) != null ?
                    hashPaidMonthly.get("09-" + year).floatValue() : 0f));
            paidMonthly.add(new com.github.mikephil.charting.data.BarEntry(9f, hashPaidMonthly.get("10-" + year) != null ?
                    hashPaidMonthly.get("10-" + year).floatValue() : 0f));
            paidMonthly.add(new com.github.mikephil.charting.data.BarEntry(10f, hashPaidMonthly.get("11-" + year) != null ?
                    hashPaidMonthly.get("11-" + year).floatValue() : 0f));
            paidMonthly.add(new com.github.mikephil.charting.data.BarEntry(11f, hashPaidMonthly.get("12-" + year) != null ?
                    hashPaidMonthly.get("12-" + year).floatValue() : 0f));

            dueMonthly.add(new com.github.mikephil.charting.data.BarEntry(0f, hashDueMonthly.get("01-" + year) != null ?
                    hashDueMonthly.get("01-" + year).floatValue() : 0f));
            dueMonthly.add(new com.github.mikephil.charting.data.BarEntry(1f, hashDueMonthly.get("02-" + year) != null ?
                    hashDueMonthly.get("02-" + year).floatValue() : 0f));
            dueMonthly.add(new com.github.mikephil.charting.data.BarEntry(2f, hashDueMonthly.get("03-" + year) != null ?
                    hashDueMonthly.get("03-" + year).floatValue() : 0f));
            dueMonthly.add(new com.github.mikephil.charting.data.BarEntry(3f, hashDueMonthly.get("04-" + year) != null ?
                    hashDueMonthly.get("04-" + year).floatValue() : 0f));
            dueMonthly.add(new com.github.mikephil.charting.data.BarEntry(4f, hashDueMonthly.get("05-" + year) != null ?
                    hashDueMonthly.get("05-" + year).floatValue() : 0f));
            dueMonthly.add(new com.github.mikephil.charting.data.BarEntry(5f, hashDueMonthly.get("06-" + year) != null ?
                    hashDueMonthly.get("06-" + year).floatValue() : 0f));
            dueMonthly.add(new com.github.mikephil.charting.data.BarEntry(6f, hashDueMonthly.get("07-" + year) != null ?
                    hashDueMonthly.get("07-" + year).floatValue() : 0f));
            dueMonthly.add(new com.github.mikephil.charting.data.BarEntry(7f, hashDueMonthly.get("08-" + year) != null ?
                    hashDueMonthly.get("08-" + year).floatValue() : 0f));
            dueMonthly.add(new com.github.mikephil.charting.data.BarEntry(8f, hashDueMonthly.get("09-" + year) != null ?
                    hashDueMonthly.get("09-" + year).floatValue() : 0f));
            dueMonthly.add(new com.github.mikephil.charting.data.BarEntry(9f, hashDueMonthly.get("10-" + year) != null ?
                    hashDueMonthly.get("10-" + year).floatValue() : 0f));
            dueMonthly.add(new com.github.mikephil.charting.data.BarEntry(10f, hashDueMonthly.get("11-" + year) != null ?
                    hashDueMonthly.get("11-" + year).floatValue() : 0f));
            dueMonthly.add(new com.github.mikephil.charting.data.BarEntry(11f, hashDueMonthly.get("12-" + year) != null ?
                    hashDueMonthly.get("12-" + year).floatValue() : 0f));

            // Both the chart data sets and the marker read their values through these keys, so
            // renaming one key means changing every reader.
            Map<String, Object> chartMapData = new HashMap<>();
            chartMapData.put("inPaidMonthlyDouble", inPaidMonthly);
            chartMapData.put("inDueMonthlyDouble", inDueMonthly);
            chartMapData.put("inPaidMonthlyFloat", paidMonthly);
            chartMapData.put("inDueMonthlyFloat", dueMonthly);

            this.chartData = chartMapData;

            // The lists come back out of chartData, so the chart and the marker share the same
            // stored objects.
            com.github.mikephil.charting.data.BarDataSet set_paid = new com.github.mikephil.charting.data.BarDataSet(
                    ((ArrayList<com.github.mikephil.charting.data.BarEntry>) chartData.get("inPaidMonthlyFloat")), "Paid");
            set_paid.setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorPaidInvoices));
            com.github.mikephil.charting.data.BarDataSet set_due = new com.github.mikephil.charting.data.BarDataSet(
                    ((ArrayList<com.github.mikephil.charting.data.BarEntry>) chartData.get("inDueMonthlyFloat")), "Unpaid");
            set_due.setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorUnpaidInvoices));

            // Paid is listed first, so within each month's group the paid bar is on the left and
            // the unpaid bar on the right.
            com.github.mikephil.charting.data.BarData dataPPDue = new com.github.mikephil.charting.data.BarData(new com.github.mikephil.charting.interfaces.datasets.IBarDataSet[]{set_paid, set_due});

            for (com.github.mikephil.charting.interfaces.datasets.IDataSet set :
                    dataPPDue.getDataSets()) {
                // Per-bar value labels are turned off; amounts appear only in the marker when a
                // bar is touched.
                set.setDrawValues(false);
            }

            // One LargeValueFormatter instance is shared by both sets.
            com.github.mikephil.charting.formatter.LargeValueFormatter valueFormatter = new com.github.mikephil.charting.formatter.LargeValueFormatter();
            for (com.github.mikephil.charting.interfaces.datasets.IDataSet set :
                    dataPPDue.getDataSets()) {
                set.setValueFormatter(valueFormatter);
            }

            dataPPDue.setBarWidth(0.3f); // Set custom bar width
            barChart.setData(dataPPDue);

            // Group bars: start at x = 0.5, group space 0.4, no space between bars
            // Data was set just above with two sets, so both checks pass here. They stop grouping
            // from running on missing or single-set data.
            // With a bar width of 0.3 and two sets, the group width is 0.3 * 2 + 0.4 = 1.0, which
            // makes month i's group run from i + 0.5 to i + 1.5.
            // Each month's group starts at fromX, gets 0.2 padding, then each set takes
            // barWidthHalf on both sides of its centre. For January: 0.5 + 0.2 = 0.7, paid centre
            // 0.85, due centre 1.15, then 1.3 + 0.2 = 1.5, so the next group starts at 1.5.
                // The diff forces every group to be exactly groupWidth wide, so float drift from
                // the additions cannot shift later months. With the current numbers the diff is 0.
            barChart.groupBars(0.5f, 0.4f, 0f);

            // set custom layout to show data when the bar is touched
            barChart.setMarker(new BarMarkerView(R.layout.bar_chart_marker));
        }

        else if (choice == 2)  // pie chart
            setupPieChart();

    }

    /**
     * Loads the year's paid and unpaid totals, draws them as a two-slice ring, writes the combined
     * total into a TextView and puts the larger side's amount in the centre with its slice
     * highlighted. It uses the year, container, context and invoiceRepo already set by the
     * constructor.
     */
    public void setupPieChart() {
        // configure pie chart
        pieChart = container.findViewById(R.id.pieChart);

        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);
        pieChart.setDescription(null);

        // disable pie chart legend
        pieChart.getLegend().setEnabled(false);

        // hole in the center
        pieChart.setHoleRadius(75f);
        // Alpha 0 makes the translucent ring around the hole invisible.
        pieChart.setTransparentCircleAlpha(0);

        // Center text size
        pieChart.setCenterTextSize(16f);

        // These bounds are compared with inDate by BETWEEN, which is inclusive at both ends, so
        // they take in the first and last second of the year.
        String yearStart = year + "-01-01 00:00:00";
        String yearEnd = year + "-12-31 23:59:59";
        // An aggregate with no GROUP BY always returns exactly one row, so the moveToFirst below
        // always lands on a row, even when no invoices match.
        String sqlGetInvYearlyPPU =
                "SELECT sum(inPaid) as totalPaidYearlyVal, sum(inDue) as totalUnpaidYearlyVal " +
                        "FROM (select inPaid, inDue from invoices where cmpId = " + invoiceRepo.companyId +
                        " AND inDate BETWEEN ? AND ?" +
                        " AND inTypeId = " + invoiceRepo.defaultTypeId +
                        " AND isActive = 1" +
                        " UNION ALL " +
                        "SELECT inPaid, inDue FROM off_invoices where cmpId = " + invoiceRepo.companyId +
                        " AND inDate BETWEEN ? AND ?" +
                        " AND inTypeId = " + invoiceRepo.defaultTypeId +
                        " AND isActive = 1 AND syncId is NULL)";

        // Four arguments, start and end for the invoices branch and then start and end for the
        // off_invoices branch, matching the placeholder order.
        Cursor cursorGetInvYearlyPPU = this.invoiceRepo.database.query(sqlGetInvYearlyPPU,
                new String[]{yearStart, yearEnd, yearStart, yearEnd});
        cursorGetInvYearlyPPU.moveToFirst();

        Map<String, Double> mapPaidUnpaid = new HashMap<>();
        mapPaidUnpaid.put("totalPaidYearlyVal",
                cursorGetInvYearlyPPU.getDouble(cursorGetInvYearlyPPU.getColumnIndex("totalPaidYearlyVal")));
        mapPaidUnpaid.put("totalUnpaidYearlyVal",
                cursorGetInvYearlyPPU.getDouble(cursorGetInvYearlyPPU.getColumnIndex("totalUnpaidYearlyVal")));
        // Read separately so it can be added to the paid total to give the yearly sum shown under
        // the chart.
        double totalUnpaid =
                cursorGetInvYearlyPPU.getDouble(cursorGetInvYearlyPPU.getColumnIndex("totalUnpaidYearlyVal"));
        mapPaidUnpaid.put("totalYearlyVal",
                cursorGetInvYearlyPPU.getDouble(cursorGetInvYearlyPPU.getColumnIndex("totalPaidYearlyVal"))
                        + totalUnpaid);
        cursorGetInvYearlyPPU.close();

        /* Input values */
        ArrayList<com.github.mikephil.charting.data.PieEntry> yVals = new ArrayList<>();

        // A slice of size 0 would not show, so the empty side gets one hundredth of the other
        // total as a sliver. For example, unpaid 500 and paid 0 give entries 5 and 500, so the
        // paid-coloured slice is about 1% of the ring.
        if (mapPaidUnpaid.get("totalPaidYearlyVal") == 0 && mapPaidUnpaid.get("totalUnpaidYearlyVal") > 0) {
            // Paid is 0, but unpaid has some value
            yVals.add(new com.github.mikephil.charting.data.PieEntry(
                    (float) (mapPaidUnpaid.get("totalUnpaidYearlyVal") * 1.0/100), ""));
            yVals.add(new com.github.mikephil.charting.data.PieEntry(
                    Math.abs(Float.parseFloat(
                            String.valueOf(mapPaidUnpaid.get("totalUnpaidYearlyVal")))), ""));

        } else if (mapPaidUnpaid.get("totalUnpaidYearlyVal") == 0 && mapPaidUnpaid.get("totalPaidYearlyVal") > 0) {
            // Unpaid is 0 but paid has some value
            yVals.add(new com.github.mikephil.charting.data.PieEntry(
                    Math.abs(Float.parseFloat(
                            String.valueOf(mapPaidUnpaid.get("totalPaidYearlyVal")))), ""));

            // Mirror of the case above: paid 200 and unpaid 0 give entries 200 and 2, so a thin
            // unpaid-coloured slice still shows. Entry order stays paid then unpaid in every
            // branch.
            yVals.add(new com.github.mikephil.charting.data.PieEntry(
                    (float) (mapPaidUnpaid.get("totalPaidYearlyVal") * 1.0/100), ""));
        } else {
            // Reached when both totals are positive, when both are zero, or when either is
            // negative; Math.abs keeps the slice sizes non-negative.
            yVals.add(new com.github.mikephil.charting.data.PieEntry(
                    Math.abs(Float.parseFloat(
                            String.valueOf(mapPaidUnpaid.get("totalPaidYearlyVal")))), ""));

            yVals.add(new com.github.mikephil.charting.data.PieEntry(
                    Math.abs(Float.parseFloat(
                            String.valueOf(mapPaidUnpaid.get("totalUnpaidYearlyVal")))), ""));
        }

        /* Colors displayed on the chart */
        ArrayList<Integer> colors = new ArrayList<>();

        // Colours are applied by entry position, so the first, paid-coloured, entry matches the
        // paid-first order used in each branch above.
        colors.add(android.support.v4.content.ContextCompat.getColor(context, R.color.colorPaidInvoices));
        colors.add(android.support.v4.content.ContextCompat.getColor(context, R.color.colorUnpaidInvoices));

        com.github.mikephil.charting.data.PieDataSet pieDataSet = new com.github.mikephil.charting.data.PieDataSet(yVals, "");
        pieDataSet.setDrawValues(false);
        pieDataSet.setColors(colors);

        com.github.mikephil.charting.data.PieData data = new com.github.mikephil.charting.data.PieData(pieDataSet);

        pieChart.setData(data);

        // Forces a redraw with the new data.
        pieChart.invalidate();

        // Shows paid plus unpaid for the year, formatted through InvoiceUtils.formatMoney.
        TextView totalPaidUnpaidInvoiceCount = container.findViewById(R.id.totalPaidUnpaidInvoiceCount);
        totalPaidUnpaidInvoiceCount.setText(
                new StringBuilder()
                        .append("Total: ")
                        .append(InvoiceUtils.formatMoney(
                                BigDecimal.valueOf(mapPaidUnpaid.get("totalYearlyVal")),
                                true, true, false, false))
                        .toString()
        );

        // A tie, including both totals being zero, takes this branch, so the centre then shows the
        // paid amount.
        if (mapPaidUnpaid.get("totalPaidYearlyVal") >= mapPaidUnpaid.get("totalUnpaidYearlyVal")) {
            String centerText = new StringBuilder()
                    .append("Paid\n")
                    .append(InvoiceUtils.formatMoney(
                            BigDecimal.valueOf(mapPaidUnpaid.get("totalPaidYearlyVal")),
                            true, true, false, false))
                    .toString();

            // 4 is the length of "Paid", so only the caption, not the amount after the newline, is
            // enlarged and bolded.
            pieChart.setCenterText(buildCenterText(centerText, 4));

            // Add highlight right on load
            com.github.mikephil.charting.highlight.Highlight entryH = new com.github.mikephil.charting.highlight.Highlight(0f,
                    Float.parseFloat(String.valueOf(
                            mapPaidUnpaid.get("totalPaidYearlyVal"))), 0);
            // Highlight x 0 selects the first entry of data set 0, the paid slice, so it is shown
            // as selected as soon as the chart loads.
            pieChart.highlightValues(new com.github.mikephil.charting.highlight.Highlight[]{entryH});

        } else if (mapPaidUnpaid.get("totalUnpaidYearlyVal") > mapPaidUnpaid.get("totalPaidYearlyVal")) {
            String centerText =  new StringBuilder()
                    .append("Unpaid\n")
                    .append(InvoiceUtils.formatMoney(
                            BigDecimal.valueOf(mapPaidUnpaid.get("totalUnpaidYearlyVal")),
                            true, true, false, false))
                    .toString();

            // 6 is the length of "Unpaid", so only the caption is enlarged and bolded.
            pieChart.setCenterText(buildCenterText(centerText, 6));

            // Add highlight right on load
            com.github.mikephil.charting.highlight.Highlight entryH = new com.github.mikephil.charting.highlight.Highlight(1f,
                    Float.parseFloat(String.valueOf(mapPaidUnpaid.get("totalUnpaidYearlyVal"))), 0);
            // Highlight x 1 selects the second entry, the unpaid slice.
            pieChart.highlightValues(new com.github.mikephil.charting.highlight.Highlight[]{entryH});
        }

        pieChart.setOnChartValueSelectedListener(new com.github.mikephil.charting.listener.OnChartValueSelectedListener() { @Override public void onValueSelected(com.github.mikephil.charting.data.Entry e, com.github.mikephil.charting.highlight.Highlight h) {} @Override public void onNothingSelected() {} });
    }


    /**
     * Enlarges the first captionTextCount characters 1.7 times and makes them bold; the newline
     * and amount after them keep the chart's centre text size. The count must not exceed the text
     * length, or setSpan throws IndexOutOfBoundsException.
     */
    public final SpannableString buildCenterText(String text, int captionTextCount) {

        int captionTextLength = captionTextCount; // length of the "Paid"/"Unpaid" caption

        SpannableString s = new SpannableString(text);
        // Both spans cover the same range [0, captionTextLength) so size and weight change
        // together; flag 0 sets no span flags.
        s.setSpan(new RelativeSizeSpan(1.7f), 0, captionTextLength, 0);
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, captionTextLength, 0);

        return s;
    }

    /** Custom BarMarkerView **/
    public class BarMarkerView extends com.github.mikephil.charting.components.MarkerView {

        /**
         * Created on the first getOffset call and reused after that.
         */
        public com.github.mikephil.charting.utils.MPPointF offset;
        public TextView monthText;
        public TextView paidText;
        public TextView unpaidText;

        /**
         * Inflates the marker layout through the outer chart's context; the layout must contain
         * the three ids looked up below.
         */
        public BarMarkerView(int layoutResource) {
            super(InvoiceChart.this.context, layoutResource);

            monthText = findViewById(R.id.barMonth);
            paidText = findViewById(R.id.barPaidVal);
            unpaidText = findViewById(R.id.barUnpaidVal);
        }

        // callbacks every time the MarkerView is redrawn, can be used to update the
        // content (user-interface)
        @Override
        public void refreshContent(com.github.mikephil.charting.data.Entry e, com.github.mikephil.charting.highlight.Highlight highlight) {

            // Grouping moves the bars off the whole numbers, so the x value is rounded and shifted
            // back to a zero-based month. For January the paid bar is centred at 0.85 and the due
            // bar at 1.15; both round to 1, giving index 0. For December, 11.85 and 12.15 both
            // round to 12, giving 11. Either bar of a month opens the same marker.
            int intEntry = Math.round(e.getX()) - 1;

            // Reads chartData, which only the bar path fills; this marker is only attached on that
            // path.
            monthText.setText(monthNames.get(intEntry).toString());
            // Paid and unpaid are both shown whichever of the two bars was touched, taken from the
            // full-precision Double lists.
            paidText.setText(InvoiceUtils.formatMoney(
                    BigDecimal.valueOf(((ArrayList<Double>) chartData.get("inPaidMonthlyDouble")).get(intEntry)),
                    true, true, false, false
            ));
            unpaidText.setText(InvoiceUtils.formatMoney(
                    BigDecimal.valueOf(((ArrayList<Double>) chartData.get("inDueMonthlyDouble")).get(intEntry)),
                    true, true, false, false
            ));

            // The base call measures and lays out the marker, so it comes after the texts are set
            // to size the view to the new content.
            super.refreshContent(e, highlight);
        }

        @Override
        public com.github.mikephil.charting.utils.MPPointF getOffset() {

            // The offset uses the width and height at the first call and is cached, so a later
            // change in the marker's size does not move it.
            if(offset == null) {

                // place the marker to the left of and above the touched point
                offset = new com.github.mikephil.charting.utils.MPPointF(-getWidth(), -getHeight());
            }

            return offset;
        }
    }

}
