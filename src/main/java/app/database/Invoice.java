/*
 * Models an invoice with its amounts, setting bytes, client and type, and derives totals, taxes,
 * late fees, due dates and payment status from them. The no-argument constructor copies defaults
 * from InvoiceUtils.settings and InvoiceUtils.userPlan, then computes the due date and loads the
 * type, so those statics must be set first. computeTotals sums the items it is given, overwrites
 * the lateFee field and returns display maps. duplicate, assignInvoiceId and markPaid reach the
 * database through DAOs built on MainActivity.session.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import app.chart.AppConstants;
import app.chart.InvoiceUtils;

import com.meltadex.android.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import org.joda.time.LocalDate;

public class Invoice extends BaseRecord implements Serializable {

    public Context context;
    public BigInteger invoiceId;
    public BigInteger userInvoiceId;
    public String poNumber;
    /**
     * Formatting to whole seconds and parsing back drops the milliseconds of the current time.
     */
    public Timestamp invoiceDate = Timestamp.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    public Timestamp dueDate;
    public Long typeId;
    public Double shipping;
    public BigDecimal paid;
    public BigDecimal credit;
    public BigDecimal totalPaid;
    public BigDecimal originalAmount;
    public BigDecimal due;
    public BigDecimal amountDue;
    public Timestamp paidDate;
    public BigDecimal grandTotal;
    public String comment;
    public byte commentApplied;
    public byte status;
    public byte emailStatus;
    public BigInteger refId;
    public String sign;
    public String signName;
    public String hash;
    public String pass;
    public BigDecimal lateFee;
    public BigDecimal invoiceDiscount;
    public BigDecimal adjustment;
    public InvoiceType invoiceType;
    public List<Invoice> relatedInvoices;
    public byte kind;
    public Client client;
    public String note;

    public byte dateFormat;
    public byte numberFormat;
    public byte taxInclusive;
    public byte discountMode;
    public byte roundingMode;
    public byte lateFeeMode;
    public byte taxScheme;
    public String taxName;
    public String currencyCode;
    public byte terms;
    public String customText;
    public byte defaultDiscount, defaultSend;
    public BigInteger companyId;
    public BigInteger userId;
    public BigDecimal subtotal = BigDecimal.ZERO;
    /**
     * Both fields start as the same BigDecimal.ZERO instance.
     */
    public BigDecimal subtotalCopy = subtotal;
    public byte discountType;
    public Boolean visible = true;
    public Boolean recurring;
    public LateFee recurrence;
    public BigInteger clientId;
    public BigInteger syncId;

    /**
     * Only typeId and invoiceType are set; none of the defaults from the no-argument constructor
     * apply.
     */
    public Invoice(Long typeId) {
        this.typeId = typeId;
        this.loadInvoiceType();
    }

    /**
     * Chains to the id-only constructor, so amounts stay null; a null status leaves the byte at 0.
     */
    public Invoice(BigInteger invoiceId, Long typeId, BigInteger clientId, Byte status) {
        this(invoiceId);
        this.typeId = typeId;
        this.clientId = clientId;
        if (status != null) {
            this.status = status;
        }
    }

    public Invoice(BigInteger invoiceId) {
        this.invoiceId = invoiceId;
    }

    public Invoice(Context context) {
        this.context = context;
    }

    /**
     * Amounts start at zero and status and emailStatus at 1. A terms value of 8 skips
     * computeDueDate, leaving dueDate null.
     */
    public Invoice() {
        this((Context) null);
        //init defaults
        paid = credit = totalPaid = originalAmount = due = grandTotal = BigDecimal.ZERO;
        status = 0x01; //Pending
        emailStatus = 0x01;
        lateFee = invoiceDiscount = adjustment = BigDecimal.ZERO;
        dateFormat = InvoiceUtils.userPlan.clientSignFlag;
        numberFormat = InvoiceUtils.userPlan.companySignFlag;
        defaultDiscount = InvoiceUtils.settings.dueDateToggle;
        terms = InvoiceUtils.settings.terms;
        defaultSend = InvoiceUtils.settings.termsToggle;
        taxInclusive = InvoiceUtils.settings.taxInclusive;
        discountMode = InvoiceUtils.settings.discountType;
        roundingMode = InvoiceUtils.settings.shippingToggle;
        lateFeeMode = InvoiceUtils.settings.lateFeeToggle;
        taxScheme = InvoiceUtils.settings.adjustmentsToggle;
        taxName = InvoiceUtils.settings.adjustmentsLabel;
        currencyCode = InvoiceUtils.settings.grandTotalLabel;
        if (terms != 8) {
            computeDueDate();
        }
        loadInvoiceType();
    }

    /**
     * Returns null when no type is loaded. For kind 1 it returns customText; otherwise it returns
     * the type's prefix, or "" if there is none, followed by the id formatted for that type code.
     */
    public static String describeType(Invoice invoice) {
        InvoiceType invoiceType = invoice.invoiceType;
        if (invoiceType != null) {
            int typeCode = invoiceType.typeCode;
            String typePrefix = InvoiceUtils.settings.prefixFor(typeCode);
            if (invoice.kind == 1) {
                return invoice.customText;
            } else {
                return (typePrefix == null ? "" : typePrefix) + InvoiceUtils.formatIdWithPadding(typeCode, invoice.userInvoiceId);
            }
        }
        return null;
    }

    /**
     * Null fields are not checked. For example, a one-character comment or a 36-character PO
     * number each add one message, and a valid invoice gets an empty list, ready for showErrors.
     */
    public static List<String> validateDescription(Invoice invoice) {
        List<String> errors = new ArrayList<String>();
        if (invoice.comment != null) {
            if (invoice.comment.length() < 2 || invoice.comment.length() > 1000) {
                errors.add("<b>Comment</b> : Min 2 & Max 1000 Characters Allowed");
            }
        }
        if (invoice.poNumber != null) {
            if (invoice.poNumber.length() > 35) {
                errors.add("<b>PO Number</b> : Max 35 Characters Allowed");
            }
        }
        return errors;
    }

    @Override
    public JSONObject toJson(Cursor c) throws JSONException {
        JSONObject jsonObject = rowToJson(c);
        Object inSign = jsonObject.get("inSign");
        if (inSign != JSONObject.NULL) {
            File imgFile = new File(context.getFilesDir() + "/Professional Invoicing/uploads/signatures/" + inSign);
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(imgFile);
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                fis.close();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Re-encodes the decoded image as JPEG at quality 100, whatever its format on
                // disk. If the file is missing or unreadable, the exception is printed and
                // inSignBase64 is not added.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                String encodeToString = Base64.encodeToString(byteArray, Base64.NO_WRAP);
                jsonObject.put("inSignBase64", encodeToString);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Starts from the no-argument constructor, so settings not copied here come from the current
     * defaults and invoiceDate is now. The copy keeps the same invoiceId.
     */
    public Invoice duplicate(long typeId, boolean showAmount) {
        Invoice invoice = new Invoice();
        invoice.typeId = typeId;
        // For example, grandTotal 120, lateFee 5, adjustment 2 and shipping 3 give 110. shipping
        // must be non-null for valueOf.
        BigDecimal grandTotalWithoutLf = grandTotal.subtract(lateFee).subtract(adjustment).subtract(BigDecimal.valueOf(shipping));
        invoice.grandTotal = invoice.due = invoice.amountDue = grandTotalWithoutLf;
        invoice.comment = comment;
        invoice.commentApplied = commentApplied;
        invoice.invoiceId = invoiceId;
        invoice.taxInclusive = taxInclusive;
        invoice.discountMode = discountMode;
        invoice.roundingMode = roundingMode;
        invoice.lateFeeMode = lateFeeMode;
        invoice.taxScheme = taxScheme;
        invoice.taxName = taxName;
        invoice.currencyCode = currencyCode;
        invoice.invoiceDiscount = invoiceDiscount;
        invoice.discountType = discountType;
        invoice.terms = terms;
        // The due date is computed from the copy's own invoiceDate, which is the current time, not
        // from this invoice's date.
        if (terms != 8) {
            invoice.computeDueDate();
        } else {
            invoice.dueDate = null;
        }
        Client client = new Client();
        client.clientId = clientId;
        // Attaches the client only when the refreshed record exists and is active; otherwise
        // client stays null.
        client = new ClientDao(MainActivity.session).refreshClient(client);
        if (client != null && client.active) {
            invoice.client = client;
        }
        if (showAmount) {
            // As written, the copy's paid and totalPaid take this invoice's due, its due and
            // amountDue take this invoice's paid, and updateStatus then derives the copy's status
            // from those values.
            invoice.paid = invoice.totalPaid = this.due;
            invoice.due = invoice.amountDue = this.paid;
            invoice.grandTotal = this.grandTotal;
            invoice.updateStatus();
            invoice.shipping = shipping;
            invoice.userId = userId;
            invoice.lateFee = lateFee;
            invoice.adjustment = adjustment;
        }
        return invoice;
    }

    /**
     * Reloads the items stored under this.invoiceId and inserts each one again under the given id;
     * this invoice's own invoiceId field is not changed.
     */
    public void assignInvoiceId(BigInteger invoiceId) {
        ItemDao itemDao = new ItemDao(MainActivity.session);
        ArrayList<Item> items = (ArrayList<Item>) itemDao.loadItems(this.invoiceId);
        if (items.size() != 0) {
            // Clears the shared InvoiceUtils.isFirstRun flag whenever there are items, and again
            // before every insert except the last.
            InvoiceUtils.isFirstRun = false;
        }
        itemDao = new ItemDao(MainActivity.session);
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            item.inId = invoiceId;
            if (i != (items.size() - 1)) {
                InvoiceUtils.isFirstRun = false;
            }
            itemDao.insertItem(item);
        }

    }

    /**
     * @param items
     * @return An array where at index 0 the a map and 1st index an sorted map is stored
     */
    public Object[] computeTotals(ArrayList<Item> items) {
        // Key results are stored first as BigDecimal and later overwritten with formatted strings,
        // so the order of the puts below matters.
        final HashMap<String, Object> amounts = new HashMap<String, Object>();
        BigDecimal inTotal, inTotalWithLf, inAdjmt, inGrandTotal;
        BigDecimal subTotal, applied_on;
        Map<Tax, BigDecimal> taxes = new HashMap<Tax, BigDecimal>();
        // When taxInclusive is 2, no per-tax totals are collected and the returned tax map is
        // empty.
        if (this.taxInclusive != 2) {
            taxes = new HashMap<Tax, BigDecimal>();
            Tax tx;
            BigDecimal sum;
            for (Item item : items) {
                tx = item.tax;
                // A tax of type 1 adds its own txTotal; any other type is treated as a group, and
                // each member tax gets its own running total.
                if (tx.txType == 0x01) {
                    sum = taxes.get(tx) == null ? BigDecimal.ZERO : taxes.get(tx);
                    sum = sum.add(tx.txTotal);
                    taxes.put(tx, sum);
                } else {
                    // a tax group: sum up each of its member taxes
                    for (Tax groupTax : tx.subTaxes) {
                        sum = taxes.get(groupTax) == null ? BigDecimal.ZERO : taxes.get(groupTax);
                        sum = sum.add(groupTax.txTotal);
                        taxes.put(groupTax, sum);
                    }
                }
            }
        }
        BigDecimal sumRaw, sumTaxTotal, sumTaxed, sumDiscount, sumDiscountOri;
        sumRaw = sumTaxTotal = sumTaxed = sumDiscount = sumDiscountOri = BigDecimal.ZERO;
        for (Item item : items) {
            sumRaw = sumRaw.add(item.baseAmount);
            sumTaxTotal = sumTaxTotal.add(item.tax.txTotal == null ? BigDecimal.ZERO : item.tax.txTotal);
            sumTaxed = sumTaxed.add(item.taxedAmount);
            BigDecimal itemDiscountTotal = item.discountTotal == null ? BigDecimal.ZERO : item.discountTotal;
            sumDiscount = sumDiscount.add(itemDiscountTotal);
            // sumDiscountOri adds up taxedAmount when taxInclusive is 1 and baseAmount otherwise;
            // subTotal is only a scratch value in this loop.
            subTotal = sumDiscountOri.add(this.taxInclusive == 1 ?
                    item.taxedAmount : item.baseAmount);
            sumDiscountOri = subTotal;
        }
        // In tax-inclusive mode the tax sum is left unrounded.
        if (this.taxInclusive != 1) {
            sumTaxTotal = sumTaxTotal.setScale(InvoiceUtils.settings.decimalPlaces,
                    BigDecimal.ROUND_HALF_UP);
        }
        BigDecimal roundedTotalDisc = sumDiscount.setScale(InvoiceUtils.settings.decimalPlaces, BigDecimal.ROUND_HALF_UP);
        // True only for tax-inclusive invoices whose discountMode is neither 0 nor 1 and whose
        // discountType is 1. In that case the invoice-level discount replaces the item discounts,
        // and tax is not added again.
        boolean iltdTaxed = this.taxInclusive == 1
                && this.discountMode != 0
                && this.discountMode != 1
                && this.discountType == 1;
        // Discount modes 2 and 4 apply to the pre-tax sum; other modes apply to the sum plus tax.
        if (this.discountMode == 2 || this.discountMode == 4) {
            applied_on = sumRaw;
        } else {
            applied_on = sumRaw.add(sumTaxTotal);
        }

        amounts.put("invoiceLevelDisc", iltdTaxed ? invoiceDiscount : roundedTotalDisc);

        subTotal = iltdTaxed ? sumDiscountOri : sumRaw;
        // For example, a subtotal of 100, a discount of 10, shipping of 5 and tax of 8 give 103.
        // shipping must be non-null.
        inTotal = subTotal.
                subtract((BigDecimal) amounts.get("invoiceLevelDisc")).
                add(BigDecimal.valueOf(shipping).add(iltdTaxed ? BigDecimal.ZERO : sumTaxTotal));

        inTotal = inTotal.setScale(InvoiceUtils.settings.decimalPlaces, BigDecimal.ROUND_HALF_UP);

        // late fee: kept as stored, or charged once, per day, per week, per 15 days or per month past the due date
        BigDecimal lateFeeAmount = BigDecimal.ZERO;
        // With no recurrence the fee is zero. Because of the assignment after this block, every
        // call rewrites the stored lateFee, so a null recurrence clears it.
        if (recurrence != null) {
            if (this.recurring) {
                lateFeeAmount = lateFee;
            } else if (lateFeeMode == AppConstants.ROLE_ADMIN) {
                // A status of 3 keeps the stored fee. A new fee is computed only when
                // recurrence.lateFeeId is set and LateFee.daysBetween(today, dueDay) is positive;
                // a ParseException leaves it at zero.
                if (this.status == 3) {
                    lateFeeAmount = lateFee;
                } else if (recurrence.lateFeeId != null) {
                    try {
                        Date dueDay = recurrence.startOfDay(InvoiceUtils.dateTimeFormat.parse(String.valueOf(dueDate)));
                        Date today = recurrence.startOfDay(InvoiceUtils.dateTimeFormat.parse(
                                InvoiceUtils.dateTimeFormat.format(Long.valueOf(System.currentTimeMillis()))));
                        long overdueDays = LateFee.daysBetween(today, dueDay);
                        if (overdueDays > 0L) {
                            // Type 0 takes recurrence.amount divided by AppConstants.HUNDRED as a
                            // share of inTotal; any other type uses amount as a flat fee. Either
                            // way the fee is rounded before it is multiplied.
                            BigDecimal fee = (recurrence.type == 0
                                    ? inTotal.multiply(recurrence.amount.divide(AppConstants.HUNDRED))
                                    : recurrence.amount).setScale(InvoiceUtils.settings.decimalPlaces, BigDecimal.ROUND_HALF_UP);
                            switch (recurrence.termType) {
                                case 1:
                                    lateFeeAmount = fee;
                                    break;
                                case 2:
                                    lateFeeAmount = fee.multiply(new BigDecimal(String.valueOf(overdueDays)));
                                    break;
                                case 3: {
                                    // Counts started weeks: 10 overdue days give 1 full week plus
                                    // a remainder of 3, so 2; 14 days give exactly 2.
                                    long weeks = overdueDays / 7L;
                                    int weekCount = (int) (overdueDays - 7L * weeks > 0L ? weeks + 1L : weeks);
                                    lateFeeAmount = fee.multiply(new BigDecimal(String.valueOf(weekCount)));
                                    break;
                                }
                                case 4: {
                                    // Same rounding up in 15-day periods: 16 days give 2 periods,
                                    // 15 days give 1. A termType outside 1 to 5 charges nothing.
                                    long periods = overdueDays / 15L;
                                    int periodCount = (int) (overdueDays - 15L * periods > 0L ? periods + 1L : periods);
                                    lateFeeAmount = fee.multiply(new BigDecimal(String.valueOf(periodCount)));
                                    break;
                                }
                                case 5: {
                                    int months = LateFee.monthsBetween(dueDay, today);
                                    lateFeeAmount = fee.multiply(new BigDecimal(String.valueOf(months)));
                                    break;
                                }
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        lateFee = lateFeeAmount.setScale(InvoiceUtils.settings.decimalPlaces, BigDecimal.ROUND_HALF_UP);
        inTotalWithLf = inTotal.add(lateFee);
        inAdjmt = this.adjustment;
        // The grand total is inTotal plus the late fee plus the adjustment, rounded HALF_UP to the
        // configured decimal places.
        inGrandTotal = inTotalWithLf.add(inAdjmt).setScale(InvoiceUtils.settings.decimalPlaces, BigDecimal.ROUND_HALF_UP);

        amounts.put("inTotal", inTotal);
        amounts.put("inTotalWithLf", inTotalWithLf);
        amounts.put("inAdjmt", inAdjmt);
        amounts.put("inGrandTotal", inGrandTotal);

        // The taxes are ordered by Tax.TypeComparator, with each total rounded.
        Map<Tax, BigDecimal> sortedTaxes = new TreeMap<Tax, BigDecimal>(new Tax.TypeComparator());
        Set<Tax> invoiceAppliedTaxes = taxes.keySet();
        for (Tax tax : invoiceAppliedTaxes) {
            sortedTaxes.put(tax, taxes.get(tax).setScale(InvoiceUtils.settings.decimalPlaces, BigDecimal.ROUND_HALF_UP));
        }
        amounts.put("subTotalDisplayOri", String.valueOf(sumDiscountOri));
        amounts.put("subTotalDisplay", InvoiceUtils.formatMoney(sumDiscountOri, true, true, true, false));
        amounts.put("subTotal", InvoiceUtils.formatMoney(subTotal, false, true, true, false));
        amounts.put("inDiscFmt", InvoiceUtils.formatMoney(invoiceDiscount, false, true, false, false));
        // The discount is turned into a formatted string with a "- " prefix when it is not zero.
        // This reads the BigDecimal stored above before replacing it.
        amounts.put("invoiceLevelDisc", (((BigDecimal) amounts.get("invoiceLevelDisc")).compareTo(BigDecimal.ZERO) != 0 ? "- " : "") + (InvoiceUtils.formatMoney((BigDecimal) amounts.get("invoiceLevelDisc"), true, true, true, false)));
        amounts.put("applied_on", InvoiceUtils.formatMoney(applied_on, true, true, true, false));
        amounts.put("txTotalOri", String.valueOf(sumTaxTotal));
        amounts.put("txTotal", (InvoiceUtils.formatMoney(sumTaxTotal, true, true, true, false)));
        BigDecimal shippingBigDecimal = BigDecimal.valueOf(shipping);
        amounts.put("inShipFmt", InvoiceUtils.formatMoney(shippingBigDecimal, true, true, true, false));

        amounts.put("inLfFmt", InvoiceUtils.formatMoney(lateFee, true, true, true, false));
        amounts.put("inAdjmtFmt", InvoiceUtils.formatMoney((BigDecimal) amounts.get("inAdjmt"), true, true, true, true));
        amounts.put("inTotalWithLf", InvoiceUtils.formatMoney((BigDecimal) amounts.get("inTotalWithLf"), true, true, true, false));
        amounts.put("inGrandTotalFmt", InvoiceUtils.formatMoney((BigDecimal) amounts.get("inGrandTotal"), true, true, true, false));

        // inGrandTotal ends as a plain string, while inTotal and inAdjmt stay BigDecimal; callers
        // must cast to match.
        amounts.put("inGrandTotal", String.valueOf(amounts.get("inGrandTotal")));


        // Index 0 holds the amounts map and index 1 the sorted tax map.
        Object[] object = new Object[2];
        object[0] = amounts;
        object[1] = sortedTaxes;


        return object;
    }

    /**
     * Every field rounded here must be non-null. Rounding is HALF_UP, so 2.345 at two places
     * becomes 2.35; amountDue and lateFee are not touched.
     */
    public void roundAmounts() {
        adjustment = adjustment.setScale(InvoiceUtils.settings.decimalPlaces, RoundingMode.HALF_UP);
        invoiceDiscount = invoiceDiscount.setScale(InvoiceUtils.settings.decimalPlaces, RoundingMode.HALF_UP);
        paid = paid.setScale(InvoiceUtils.settings.decimalPlaces, RoundingMode.HALF_UP);
        due = due.setScale(InvoiceUtils.settings.decimalPlaces, RoundingMode.HALF_UP);
        grandTotal = grandTotal.setScale(InvoiceUtils.settings.decimalPlaces, RoundingMode.HALF_UP);
        credit = credit.setScale(InvoiceUtils.settings.decimalPlaces, RoundingMode.HALF_UP);
        totalPaid = totalPaid.setScale(InvoiceUtils.settings.decimalPlaces, RoundingMode.HALF_UP);
    }

    /**
     * Derives the due date from the invoice date and the payment terms
     */
    public void computeDueDate() {
        // Terms 1 to 4 add 15, 30, 45 or 60 days, and terms 7 and 8 add none. this.terms must be
        // between 1 and 8, since it is used as a one-based index.
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        int[] terms = {15, 30, 45, 60, 0, 1, 0, 0};
        //month due calculation: last day of the month
        if (this.terms == 5 || this.terms == 6) {
            LocalDate date = LocalDate.parse(ft.format(this.invoiceDate)).plusMonths(terms[this.terms - 1]);
            long millis = date.dayOfMonth().withMaximumValue().toDate().getTime();
            this.dueDate = new Timestamp(millis);
        } else {
            LocalDate date = LocalDate.parse(ft.format(this.invoiceDate));
            int i1 = terms[this.terms - 1];
            if (i1 != 0) {
                date = date.plusDays(i1);
            }
            long millis = date.toDate().getTime();
            this.dueDate = new Timestamp(millis);
        }
    }

    //going to use this check for paid & due to decide status
    public void updateStatus() {
        // The grand total is checked first, so when both grandTotal and due are zero the status is
        // 1, not 3.
        if (grandTotal.compareTo(due) == 0) {
            status = 1; // nothing paid yet
        } else if (due.signum() == 0) {
            status = 3; // fully paid
        } else if (due.compareTo(BigDecimal.ZERO) > 0 && due.compareTo(grandTotal) < 0) {
            status = 2; // partly paid
        } else {
            status = 4;
        }
    }

    @Override
    public String toString() {
        return "Invoice{" +
                "context=" + context +
                ", inId=" + invoiceId +
                ", inIdUser=" + userInvoiceId +
                ", inPoNo=" + poNumber +
                ", inDate=" + invoiceDate +
                ", inDueDate=" + dueDate +
                ", inTypeId=" + typeId +
                ", inShip=" + shipping +
                ", inPaid=" + paid +
                ", inDue=" + due +
                ", inGrandTotal=" + grandTotal +
                ", inCmt='" + comment + '\'' +
                ", inCmtAppl=" + commentApplied +
                ", inStat=" + status +
                ", inEmailStat=" + emailStatus +
                ", inHash='" + hash + '\'' +
                ", inPass='" + pass + '\'' +
                ", inSign='" + sign + '\'' +
                ", inSignName='" + signName + '\'' +
                ", cId=" + clientId +
                ", cmpId=" + companyId +
                ", syncId=" + syncId +
                ", client=" + client +
                '}';
    }

    // looks up the invoice type for typeId
    public void loadInvoiceType() {
        // With a null typeId, any previously loaded invoiceType is left unchanged.
        if (typeId != null) {
            invoiceType = InvoiceUtils.userService.findById(typeId);
        }
    }

    public void setVisible(boolean con) {
        this.visible = con;
    }

    /**
     * Moves the whole due amount into paid and totalPaid, so the status becomes 3 unless
     * grandTotal is zero, in which case it stays 1. The change is then saved through InvoiceStore.
     */
    public void markPaid() {
        paid = paid.add(due);
        totalPaid = totalPaid.add(due);
        due = amountDue = BigDecimal.ZERO;
        updateStatus();
        InvoiceStore invoiceStore = new InvoiceStore(MainActivity.session);
        invoiceStore.update(this);
    }
}
