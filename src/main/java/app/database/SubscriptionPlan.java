/*
 * Describes a subscription plan from its type code: a display name, per-resource limits where null
 * means unlimited, and a billing period whose start is derived from its end. canCreate is a
 * separate static gate. It reads the signed-in user's plan type and company period, then counts
 * existing rows through the shared database before allowing a new invoice, client or product.
 */
package app.database;

import static app.chart.InvoiceUtils.currentUser;
import static app.chart.InvoiceUtils.database;
import static app.data.util.ViewUtils.newBuilder;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class SubscriptionPlan extends BaseRecord {

    public byte planType;       // 1-6 = Yearly , 7-11 = Monthly
    public String planName;
    public Integer invoiceLimit;
    public Integer clientLimit;
    public Integer productLimit;
    public Timestamp periodStart;
    public Timestamp periodEnd;


    public SubscriptionPlan(byte planType, Timestamp periodEnd) {
        this.planType = planType;

        // Type codes outside 1 to 11 match no branch and leave the name and every limit null.
        if (planType == 1) this.planName = "Trial (Yearly)";
        else if (planType == 2) this.planName = "Lite (Yearly)";
        else if (planType == 3) this.planName = "Pro (Yearly)";
        else if (planType == 4) this.planName = "Advanced (Yearly)";
        else if (planType == 5) this.planName = "Unlimited (Yearly)";
        else if (planType == 6) this.planName = "Starter (Yearly)";

        else if (planType == 7) this.planName = "Starter (Monthly)";
        else if (planType == 8) this.planName = "Lite (Monthly)";
        else if (planType == 9) this.planName = "Pro (Monthly)";
        else if (planType == 10) this.planName = "Advanced (Monthly)";
        else if (planType == 11) this.planName = "Unlimited (Monthly)";

        // Only type 1 gets a zero invoice limit; every other listed type sets null.
        if (planType == 1) this.invoiceLimit = 0;
        else if (planType == 2 || planType == 8) this.invoiceLimit = null;
        else if (planType == 3 || planType == 9) this.invoiceLimit = null;
        else if (planType == 4 || planType == 10) this.invoiceLimit = null;
        else if (planType == 5 || planType == 11) this.invoiceLimit = null;
        else if (planType == 6 || planType == 7) this.invoiceLimit = null;

        // Each yearly type shares its limit with a monthly counterpart: type 9 gets 25 like type
        // 3, types 6 and 7 get 3, and types 5 and 11 get null.
        if (planType == 1) this.clientLimit = 0;
        else if (planType == 2 || planType == 8) this.clientLimit = 5;
        else if (planType == 3 || planType == 9) this.clientLimit = 25;
        else if (planType == 4 || planType == 10) this.clientLimit = 100;
        else if (planType == 5 || planType == 11) this.clientLimit = null;
        else if (planType == 6 || planType == 7) this.clientLimit = 3;

        if (planType == 1) this.productLimit = 0;
        else if (planType == 2 || planType == 8) this.productLimit = null;
        else if (planType == 3 || planType == 9) this.productLimit = null;
        else if (planType == 4 || planType == 10) this.productLimit = null;
        else if (planType == 5 || planType == 11) this.productLimit = null;
        else if (planType == 6 || planType == 7) this.productLimit = null;

        this.periodEnd = periodEnd;

        // The start is the end moved back one month for monthly types 7 to 11 and one year
        // otherwise. Calendar clamps the day, so a month-end date lands on the last day of a
        // shorter previous month.
        if (periodEnd != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(periodEnd);

            if (planType == 7 || planType == 8 || planType == 9 || planType == 10 || planType == 11)
                cal.add(Calendar.MONTH, -1);
            else
                cal.add(Calendar.YEAR, -1);

            // Formatting without milliseconds and parsing back drops any fraction of a second from
            // the start.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            this.periodStart = Timestamp.valueOf(sdf.format(cal.getTime()));
        } else {
            this.periodStart = null;
        }

    }

    /**
     * Returns false when the current plan forbids one more resource of kind resType (1 invoice, 2
     * client, 3 product); any other kind is allowed.
     */
    public static boolean canCreate(byte resType, Object extraArg) {
        long resCount;
        Timestamp periodEnd;
        Timestamp periodStart;
        String endDtStr;
        String startDtStr;
        String dtCondition;

        HashMap<String, Object> args = new HashMap<>();

        if (resType == 1) {
            /* Invoice */
            periodEnd = currentUser.company.periodEnd;
            periodStart = currentUser.company.periodStart;

            dtCondition = "";
            // When the company has a period end, only invoices whose created_on falls between
            // periodStart and periodEnd, compared as formatted date strings, are counted.
            if (periodEnd != null) {
                startDtStr = "strftime('%Y-%m-%d %H:%M:%S', created_on) >= " + " strftime('%Y-%m-%d %H:%M:%S', '" + periodStart + "')";
                endDtStr = "strftime('%Y-%m-%d %H:%M:%S', created_on) <= " + " strftime('%Y-%m-%d %H:%M:%S', '" + periodEnd + "')";
                dtCondition = " AND " + startDtStr + " AND " + endDtStr;
            }

            // extraArg must be a Long invoice type id; it is bound to the ? placeholder in the
            // extra condition.
            args.put(
                    "arguments", new String[]{"" + (Long) extraArg});

            args.put(
                    "bindingConditionString", newBuilder("and inTypeId = ? ").append(dtCondition)
                            .toString());

            resCount = database.count("invoices", args);
            // Only plan type 1 refuses here, and it does so for any non-negative count.
            if (currentUser.planType == 1 && resCount >= 0)
                return false;

        } else if (resType == 2) {
            /* Client */

            resCount = database.count("clients", null);
            // The count covers the clients table. The checks below apply each plan's cap, and
            // types 5 and 11 have none.
            if (currentUser.planType == 1 && resCount >= 0) return false;    // If trial, none allowed
            if ((currentUser.planType == 6 || currentUser.planType == 7) && resCount >= 3) return false;   // If starter, limit 3
            if ((currentUser.planType == 2 || currentUser.planType == 8) && resCount >= 5) return false;   // If lite, limit 5
            if ((currentUser.planType == 3 || currentUser.planType == 9) && resCount >= 25) return false;   // If pro, limit 25
            if ((currentUser.planType == 4 || currentUser.planType == 10) && resCount >= 100) return false;   // If advanced, limit 100

        } else if (resType == 3) {
            /* Product */
            resCount = database.count("products", null);
            // Every other plan type may add products without a limit check here.
            if (currentUser.planType == 1 && resCount >= 0) return false;    // If trial, none allowed
        }

        return true;
    }
}
