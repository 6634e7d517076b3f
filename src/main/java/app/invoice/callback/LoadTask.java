/*
 * Loads list data for one adapter off the UI thread and hands it back. The type code decides what
 * argument (the adapter) and target (the data source) are cast to, and which query runs in
 * doInBackground. onPostExecute puts the rows into the adapter, either straight into items or into
 * allItems followed by a filter pass with the adapter's saved constraint. It then reports status 1
 * for loaded or 0 for nothing to the owner.
 */
package app.invoice.callback;

import android.database.Cursor;
import android.os.AsyncTask;

import app.adapter.AppliedCreditsAdapter;
import app.adapter.BaseInvoiceAdapter;
import app.adapter.ClientListAdapter;
import app.adapter.InvoiceAdapter;
import app.adapter.InvoiceFileListAdapter;
import app.adapter.ItemAdapter;
import app.adapter.PaymentListAdapter;
import app.adapter.ProductListAdapter;
import app.adapter.TaxListAdapter;
import app.adapter.ThumbnailListAdapter;
import app.chart.InvoiceUtils;
import app.chart.ResultCallback;
import app.database.ClientDao;
import app.database.ContextHolder;
import app.database.CreditTransaction;
import app.database.Invoice;
import app.database.Tag;
import app.database.InvoiceStore;
import app.database.ItemDao;
import app.database.LateFee;
import app.database.LateFeeDao;
import app.database.PaymentDao;
import app.database.ProductDao;
import app.database.ReceiptDao;
import app.database.Tax;
import app.database.TaxRepository;
import app.invoice.tax.EditTaxFragment;
import app.invoice.tax.TaxListFragment;
import app.invoice.tax.TaxPickerFragment;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;

public class LoadTask extends AsyncTask {

    public ResultCallback owner;
    //type: 1- clients, 2- products, 3- invoices
    public byte type;
    public Object argument;
    public Object target;

    public LoadTask(ResultCallback owner, byte type, Object argument, Object target) {
        this.owner = owner;
        this.type = type;
        this.argument = argument;
        this.target = target;
    }

    @Override
    public Object doInBackground(Object[] objects) {

        Object result = null;

        // A missing adapter or source yields null, which onPostExecute reports as status 0; the
        // same happens for a type with no branch below.
        if (argument == null || target == null)
            return result;

        if (type == 1) {
            ClientListAdapter adapter = (ClientListAdapter) argument;
            result = ((ClientDao) target).listClients(adapter.filterType, null, null, null);
        } else if (type == 2) {
            ProductListAdapter adapter = (ProductListAdapter) argument;
            ProductDao productDao = (ProductDao) target;
            ArrayList<Object> products = new ArrayList<>();
            BigInteger cmpId = productDao.database.settings.getCmpId();
            // active rows of the company, plus offline rows not yet synced
            Cursor cursor = productDao.database.query("select *, 0 as syncId from products where isActive = 1 AND cmpId = "
                    + cmpId
                    + " UNION ALL select * from off_products where isActive = 1 AND syncId is NULL AND cmpId = "
                    + cmpId, null);
            // The cursor is walked from first row to after-last; an empty result gives an empty
            // list rather than null, so the status is still 1.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                products.add(productDao.readProduct(cursor));
                cursor.moveToNext();
            }
            cursor.close();
            result = products;
        } else if ((type == 3 || (type == 10) || (type == 9) || (type == 11))) {
            InvoiceAdapter adapter = (InvoiceAdapter) argument;
            result = ((InvoiceStore) target).listInvoices(adapter.client, type, null);
        } else if (type == 4) {
            ItemAdapter adapter = (ItemAdapter) argument;
            result = ((ItemDao) target).loadItems(adapter.itemNumber);
        } else if (type == 5) {
            TaxListAdapter adapter = (TaxListAdapter) argument;
            TaxRepository taxRepository = (TaxRepository) target;
            Byte taxType = adapter.taxType;
            ArrayList<Tax> taxes = new ArrayList<>();
            BigInteger cmpId = taxRepository.db.settings.getCmpId();
            // Same online/offline union as for products: online rows get a constant 0 syncId to
            // line up with off_taxes, which has a syncId column. Offline rows that already have a
            // syncId are left out because they were synced, and CacheCleaner later deletes them.
            // taxType and cmpId are concatenated into the SQL text.
            Cursor cursor = taxRepository.db.query("select *, 0 as syncId from taxes where isActive = 1 AND txType = "
                    + taxType + " AND cmpId = " + cmpId
                    + " UNION ALL select * from off_taxes where isActive = 1 AND txType = " + taxType
                    + " AND syncId is NULL AND cmpId = " + cmpId, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Tax tax = taxRepository.fromCursor(cursor);
                // Only group taxes (type 3) get their sub-taxes, which TaxListAdapter lists under
                // the row and uses for the effective rate.
                if (tax.txType == 3) {
                    tax.subTaxes = taxRepository.loadSubTaxes(tax.txId);
                }
                taxes.add(tax);
                cursor.moveToNext();
            }
            cursor.close();
            result = taxes;
        } else if (type == 6) {
            PaymentListAdapter adapter = (PaymentListAdapter) argument;
            result = ((PaymentDao) target).listPayments(adapter.invoiceId);
        } else if (type == 7) {
            InvoiceFileListAdapter adapter = (InvoiceFileListAdapter) argument;
            ContextHolder contextHolder = (ContextHolder) target;
            Long invoiceId = adapter.invoiceId;
            ArrayList<Tag> files = new ArrayList<>();
            // Attached files are whatever names sit in the invoice's downloads folder; list()
            // returns null when that folder is absent, which leaves an empty list.
            String path = new StringBuilder("/Professional Invoicing/uploads/downloads/")
                    .append(String.valueOf(invoiceId)).toString();
            String[] fileNames = new File(contextHolder.context.getFilesDir() + path).list();
            if (fileNames != null) {
                for (String fileName : fileNames) {
                    files.add(new Tag(fileName));
                }
            }
            result = files;
        } else if (type == 8) {
            ThumbnailListAdapter adapter = (ThumbnailListAdapter) argument;
            result = ((ReceiptDao) target).listReceipts(null);
        } else if (type == 12) {
            AppliedCreditsAdapter adapter = (AppliedCreditsAdapter) argument;
            InvoiceStore invoiceStore = ((InvoiceStore) target);
            Invoice invoice = adapter.invoice;
            // Each credit gets the invoice it points to: for a recurring invoice the lookup uses
            // invoiceId, otherwise invoiceCnId.
            result = invoiceStore.paymentStore.listByInvoice(invoice);
            ArrayList<CreditTransaction> credits = (ArrayList<CreditTransaction>) result;
            for (int i = 0; i < credits.size(); i++) {
                CreditTransaction credit = credits.get(i);
                if (invoice.recurring)
                    credits.get(i).invoiceRef = invoiceStore.findInvoice(new Invoice(credit.invoiceId));
                else
                    credits.get(i).invoiceRef = invoiceStore.findInvoice(new Invoice(credit.invoiceCnId));
            }
        } else if (type == 13) {
            LateFeeDao lateFeeDao = (LateFeeDao) target;
            ArrayList<LateFee> lateFees = new ArrayList<>();
            BigInteger cmpId = lateFeeDao.db.settings.getCmpId();
            Cursor cursor = lateFeeDao.db.query("select *, 0 as syncId from late_fees where isActive = 1 AND cmpId = "
                    + cmpId
                    + " UNION ALL select * from off_late_fees where isActive = 1 AND syncId is NULL AND cmpId = "
                    + cmpId, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                LateFee lateFee = lateFeeDao.readLateFee(cursor);
                // Amounts are rounded to the configured decimal places, half-up (mode 4), before
                // display.
                lateFee.amount = lateFee.amount.setScale(InvoiceUtils.settings.decimalPlaces, 4);
                lateFees.add(lateFee);
                cursor.moveToNext();
            }
            cursor.close();
            result = lateFees;
        }

        return result;
    }

    @Override
    public void onPostExecute(Object object) {

        int status = 1;
        if (object != null) {

            ((BaseInvoiceAdapter) argument).items.clear();
            ((BaseInvoiceAdapter) argument).allItems.clear();
            // Types 4, 6, 8, 9, 11 and 12 go straight into items with no filtering. Every other
            // loaded type goes into allItems and is shown only after the filter pass below copies
            // it into items.
            if (type == 4 || type == 6 || type == 8 || type == 9 || type == 11 || type == 12)
                ((BaseInvoiceAdapter) argument).items.addAll((ArrayList<?>) object);
            else
                ((BaseInvoiceAdapter) argument).allItems.addAll((ArrayList<?>) object);

            ((BaseInvoiceAdapter) argument).notifyDataSetChanged();
            // Both branches rerun the filter with the adapter's last constraint, so a search typed
            // before the reload still applies.
            if (type == 1 || type == 2 || type == 13)
                ((BaseInvoiceAdapter) argument).filter.filter(((BaseInvoiceAdapter) argument).constraint);
            else if (type == 3 || type == 5 || type == 7 || type == 10)
                ((BaseInvoiceAdapter) argument).filter.filter(((BaseInvoiceAdapter) argument).constraint);
        } else
            status = 0;

        // For taxes, taxType is written to the owner fragment just as TaxFilter.publishResults
        // does for its listener, and this happens even when nothing loaded.
        if (type == 5) {
            TaxListAdapter taxAdapter = (TaxListAdapter) argument;
            if (owner instanceof TaxListFragment)
                ((TaxListFragment) owner).listFilterIndex = taxAdapter.taxType;
            else if (owner instanceof TaxPickerFragment)
                ((TaxPickerFragment) owner).listType = taxAdapter.taxType;
            else if (owner instanceof EditTaxFragment)
                ((EditTaxFragment) owner).pickerId = taxAdapter.taxType;
        }

        owner.onStatus(status, type);
    }

    @Override
    public void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the owner is notified here and not after
        // the load.
        owner.onDone();
    }
}
