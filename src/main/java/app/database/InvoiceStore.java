/*
 * Maps Invoice objects to and from rows of two tables: off_invoices, which holds local rows, and
 * invoices, which every query here reads with a constant syncId of 0. Single-invoice reads and
 * updates first ask database.getSyncedId for the invoice id. A null answer targets off_invoices by
 * inId, zero targets invoices by the same inId, and any other value targets invoices by that
 * mapped id. fromCursor turns a row into an Invoice, putValues does the reverse, and
 * populateDetails then fills in the client, the looked-up record, related invoices and, on
 * request, totals. Deletion is soft: isActive goes to 0 on an invoice's items, payments, receipts
 * and finally the invoice row. List and count queries merge both tables with UNION ALL and skip
 * off_invoices rows whose syncId is set.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltadex.android.MainActivity;

import app.chart.AppConstants;
import app.chart.InvoiceUtils;
import app.data.util.ViewUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoiceStore {
    
    /**
     * The four DAOs share the Database passed to the constructor. populateDetails also runs its
     * related-invoice query through paymentStore.database.
     */
    public ClientDao customerStore;
    public ItemDao itemStore;
    public CreditTransactionDao paymentStore;
    public LateFeeDao lookupStore;
    public Database database;
    
    public InvoiceStore( Database database ) {
        this.database = database;
        customerStore = new ClientDao( database );
        itemStore = new ItemDao( database );
        paymentStore = new CreditTransactionDao( database );
        lookupStore = new LateFeeDao( database );
    }
    
    /**
     * Copies every persisted Invoice field into row under its column name. Ids, dates and
     * BigDecimal amounts go in as strings, while byte flags and text go in as they are. inId,
     * cmpId, isActive, syncId and both timestamps are not set here, so insert adds cmpId,
     * created_on and updated_on itself, and update adds updated_on.
     */
    public final void putValues( ContentValues row , Invoice invoice ) {
        // The null checks keep a missing id or date as a SQL null instead of calling toString on
        // null.
        row.put( "inIdUser" , invoice.userInvoiceId == null ? null : invoice.userInvoiceId.toString() );
        row.put( "inIdUserCustomTg" , invoice.kind );
        row.put( "inIdUserCustom" , invoice.customText );
        row.put( "inPoNo" , invoice.poNumber );
        row.put( "inDate" , invoice.invoiceDate == null ? null : invoice.invoiceDate.toString() );
        row.put( "inDueDate" , invoice.dueDate == null ? null : invoice.dueDate.toString() );
        row.put( "inSetDueDateTg" , invoice.defaultDiscount );
        row.put( "inSetTerms" , invoice.terms );
        row.put( "inSetTermsTg" , invoice.defaultSend );
        row.put( "inTypeId" , invoice.typeId );
        row.put( "inShip" , invoice.shipping );
        // Amounts are written as their String.valueOf text, and fromCursor parses them back with
        // new BigDecimal(String), so a value such as 12.50 round-trips with its scale intact.
        row.put( "inPaid" , String.valueOf(invoice.paid) );
        row.put( "inPamountSum" , String.valueOf(invoice.credit) );
        row.put( "inCtAmountSum" , String.valueOf(invoice.totalPaid) );
        row.put( "inDue" , String.valueOf(invoice.due) );
        row.put( "inGrandTotal" , String.valueOf(invoice.grandTotal) );
        row.put( "inCmt" , invoice.comment );
        row.put( "inCmtAppl" , invoice.commentApplied );
        row.put( "inStat" , invoice.status );
        row.put( "inHash" , invoice.hash );
        row.put( "inPass" , invoice.pass );
        row.put( "inSign" , invoice.sign );
        row.put( "inSignName" , invoice.signName );
        row.put( "inSignTg" , invoice.dateFormat );
        row.put( "inCmpSignTg" , invoice.numberFormat );
        row.put( "inEmailStat" , invoice.emailStatus );
        row.put( "inEmailLastSent" , invoice.paidDate == null ? null : invoice.paidDate.toString() );
        // The client id is taken from the attached Client object, not from invoice.clientId;
        // populateDetails is what links the two after a load.
        row.put( "cId" , invoice.client == null ? null : invoice.client.clientId.toString() );
        // a zero id is stored as null
        BigInteger zero = BigInteger.ZERO;
        // fromCursor applies the same rule on the way back, so a userId of 0 and an absent userId
        // both end up as null, while 42 is stored as "42".
        row.put( "lfId" , invoice.userId == null || invoice.userId.compareTo( zero ) == 0 ? null : String.valueOf(invoice.userId) );
        row.put( "inLf" , String.valueOf(invoice.lateFee) );
        row.put( "inSetShipTg" , invoice.roundingMode );
        row.put( "inSetDiscType" , invoice.discountMode );
        row.put( "inAdjmt" , String.valueOf(invoice.adjustment) );
        row.put( "inSetLfTg" , invoice.lateFeeMode );
        row.put( "inSetAdjmtTg" , invoice.taxScheme );
        row.put( "inSetAdjmtTxt" , invoice.taxName );
        row.put( "inSetGrandTotalTxt" , invoice.currencyCode );
        row.put( "inTxInEx" , invoice.taxInclusive );
        row.put( "inDisc" , String.valueOf(invoice.invoiceDiscount) );
        row.put( "inDiscType" , invoice.discountType );
    }
    
    /**
     * Fills the fields that are not plain columns, and runs after fromCursor and roundAmounts in
     * update, findInvoice and listInvoices. It reloads the client through ClientDao when clientId
     * is set and copies userInvoiceId, customText and due into refId, note and amountDue. It then
     * fetches recurrence through LateFeeDao and, for a recurring invoice, loads every invoice
     * linked to it through active credit transactions. Only when isForTotal is true are the items
     * loaded and the subtotal fields computed.
     */
    public final void populateDetails( Invoice invoice , boolean isForTotal ) {
        if ( invoice.clientId != null ) {
            Client client = new Client();
            client.clientId = invoice.clientId;
            // The Client passed in carries only the id; whatever refreshClient returns replaces
            // invoice.client.
            invoice.client = customerStore.refreshClient( client );
        }
        invoice.loadInvoiceType();
        invoice.refId = invoice.userInvoiceId;
        invoice.note = invoice.customText;
        invoice.amountDue = invoice.due;
        if ( invoice.userId != null ) {
            invoice.recurrence = lookupStore.getLateFee( invoice.userId );
        }
        // recurring is true only when typeId equals the id of the entry at index 3 of
        // InvoiceTypeRepository.types. listInvoices type 11 reads this flag to pick which type to
        // list.
        invoice.recurring = invoice.typeId.equals( InvoiceTypeRepository.types.get( 3 ).id );
        // Shipping and adjustment are kept only when their flags, roundingMode and taxScheme,
        // equal AppConstants.ROLE_ADMIN; otherwise both are zeroed on the loaded object.
        invoice.shipping = invoice.roundingMode == AppConstants.ROLE_ADMIN ? invoice.shipping : Double.valueOf( "0" );
        invoice.adjustment = invoice.taxScheme == AppConstants.ROLE_ADMIN ? invoice.adjustment : BigDecimal.ZERO;
        // collect related invoices
        ArrayList<BigInteger> invoices = new ArrayList<BigInteger>();
        BigInteger invoiceId = invoice.invoiceId;
        if ( invoice.recurring ) {
            // Gathers the ids of invoices whose active credit transactions point at this invoice
            // through inIdCnId. It reads from the synced table and from unsynced local rows.
            // DISTINCT collapses an id that shows up in both halves of the union, or more than
            // once in either.
            Cursor results = paymentStore.database.query( "select DISTINCT inId from ( select inId from credit_transactions where isActive = 1 AND inIdCnId = "
                    + invoiceId + " UNION ALL select inId from off_credit_transactions where isActive = 1 AND inIdCnId = " + invoiceId
                    + " AND syncId is NULL)" , null );
            // On an empty cursor isAfterLast is already true after moveToFirst, so the loop adds
            // nothing and relatedInvoices stays empty.
            results.moveToFirst();
            while (!results.isAfterLast()) {
                invoices.add( new BigInteger( results.getString( results.getColumnIndex( "inId" ) ) ) );
                results.moveToNext();
            }
            results.close();
        }
        ArrayList<Invoice> relatedInvoices = new ArrayList<Invoice>();
        Invoice temp;
        for (int i = 0 ; i < invoices.size() ; i++) {
            temp = new Invoice( invoices.get( i ) );
            // findInvoice runs populateDetails on each related invoice too, so a related invoice
            // that is itself recurring loads its own related list. A null result from findInvoice
            // is added to the list as it is.
            temp = findInvoice( temp );
            relatedInvoices.add( temp );
        }
        invoice.relatedInvoices = relatedInvoices;
        if ( isForTotal ) {
            // setup item store
            ItemDao store = new ItemDao( MainActivity.session );
            // get items list for this invoice
            ArrayList items = (ArrayList) store.loadItems( invoice.invoiceId );
            // The first element of computeTotals' result is read as a string map;
            // "subTotalDisplayOri" becomes subtotal and "txTotalOri" becomes subtotalCopy.
            HashMap<String,String> result = (HashMap<String,String>) invoice.computeTotals( items )[0];
            invoice.subtotal = new BigDecimal( result.get( "subTotalDisplayOri" ) );
            invoice.subtotalCopy = new BigDecimal( result.get( "txTotalOri" ) );
        }
    }
    
    /**
     * Insert invoice to local storage
     */
    public Invoice insert( Invoice invoice ) {
        // put values to values
        ContentValues row = new ContentValues();
        // Writes only to off_invoices, so a newly inserted invoice has no syncId and the other
        // methods treat it as a local row until getSyncedId maps it.
        putValues( row , invoice );
        row.put( "cmpId" , database.getCompanyId().toString() );
        // One now() value serves both timestamps, so a new row starts with created_on equal to
        // updated_on.
        String time = database.now();
        row.put( "updated_on" , time );
        row.put( "created_on" , time );
        // The id returned by the insert is used as inId for the re-read. The re-read gives the
        // caller the stored row with its generated id, cmpId and column defaults. populateDetails
        // is not called, so client, related invoices and the derived fields stay unset.
        long id = database.insert( "off_invoices" , null , row );
        // find it again
        String query = "select * from off_invoices where inId = " + id;
        Cursor results = database.query( query , null );
        results.moveToFirst();
        invoice = fromCursor( results );
        results.close();
        return invoice;
    }
    
    /**
     * Reads the row the cursor currently points at; the caller must position it first. inId,
     * inIdUser, cmpId, inDisc, inAdjmt and the paid, credit, total-paid, due and grand-total
     * amounts are parsed without a null check. Optional columns go through isNull. syncId is
     * whatever the query supplies: 0 for the invoices queries here, which add "0 as syncId", and
     * the stored value for off_invoices rows.
     */
    public final Invoice fromCursor( Cursor results ) {
        Invoice invoice = new Invoice();
        invoice.invoiceId = new BigInteger(results.getString( results.getColumnIndex( "inId" ) ));
        invoice.userInvoiceId = new BigInteger(results.getString( results.getColumnIndex( "inIdUser" ) ));
        invoice.kind = (byte) results.getInt( results.getColumnIndex( "inIdUserCustomTg" ) );
        invoice.customText = results.isNull( results.getColumnIndex( "inIdUserCustom" ) ) ? null : results.getString( results.getColumnIndex( "inIdUserCustom" ) );
        invoice.poNumber = results.isNull( results.getColumnIndex( "inPoNo" ) ) ? null : results.getString( results.getColumnIndex( "inPoNo" ) );
        invoice.invoiceDate = results.isNull( results.getColumnIndex( "inDate" ) ) ? null : ViewUtils.getTimestamp( results , "inDate" );
        invoice.dueDate = results.isNull( results.getColumnIndex( "inDueDate" ) ) ? null : ViewUtils.getTimestamp( results , "inDueDate" );
        invoice.defaultDiscount = (byte) results.getInt( results.getColumnIndex( "inSetDueDateTg" ) );
        invoice.terms = (byte) results.getInt( results.getColumnIndex( "inSetTerms" ) );
        invoice.defaultSend = (byte) results.getInt( results.getColumnIndex( "inSetTermsTg" ) );
        invoice.typeId = results.getLong( results.getColumnIndex( "inTypeId" ) );
        invoice.shipping = results.getDouble( results.getColumnIndex( "inShip" ) );
        invoice.roundingMode = (byte) results.getInt( results.getColumnIndex( "inSetShipTg" ) );
        invoice.discountMode = (byte) results.getInt( results.getColumnIndex( "inSetDiscType" ) );
        invoice.invoiceDiscount = new BigDecimal(results.getString( results.getColumnIndex( "inDisc" ) ));
        invoice.discountType = (byte) results.getInt( results.getColumnIndex( "inDiscType" ) );
        invoice.adjustment = new BigDecimal(results.getString( results.getColumnIndex( "inAdjmt" ) ));
        invoice.taxScheme = (byte) results.getInt( results.getColumnIndex( "inSetAdjmtTg" ) );
        invoice.taxName = results.getString( results.getColumnIndex( "inSetAdjmtTxt" ));
        invoice.paid = new BigDecimal(results.getString( results.getColumnIndex( "inPaid" ) ));
        invoice.credit = new BigDecimal(results.getString( results.getColumnIndex( "inPamountSum" ) ));
        invoice.totalPaid = new BigDecimal(results.getString( results.getColumnIndex( "inCtAmountSum" ) ));
        // amountDue and due start with the same value; populateDetails later copies due into
        // amountDue again.
        invoice.amountDue = invoice.due = new BigDecimal(results.getString( results.getColumnIndex( "inDue" ) ));
        invoice.grandTotal = new BigDecimal(results.getString( results.getColumnIndex( "inGrandTotal" ) ));
        invoice.currencyCode = results.getString( results.getColumnIndex( "inSetGrandTotalTxt" ) );
        invoice.comment = results.getString( results.getColumnIndex( "inCmt" ) );
        invoice.commentApplied = (byte) results.getInt( results.getColumnIndex( "inCmtAppl" ) );
        invoice.status = (byte) results.getInt( results.getColumnIndex( "inStat" ) );
        invoice.hash = results.getString( results.getColumnIndex( "inHash" ) );
        invoice.pass = results.getString( results.getColumnIndex( "inPass" ) );
        invoice.sign = results.getString( results.getColumnIndex( "inSign" ) );
        invoice.signName = results.getString( results.getColumnIndex( "inSignName" ) );
        invoice.dateFormat = (byte) results.getShort( results.getColumnIndex( "inSignTg" ) );
        invoice.numberFormat = (byte) results.getInt( results.getColumnIndex( "inCmpSignTg" ) );
        invoice.emailStatus = (byte) results.getInt( results.getColumnIndex( "inEmailStat" ) );
        invoice.paidDate = results.isNull( results.getColumnIndex( "inEmailLastSent" ) ) ? null : ViewUtils.getTimestamp( results , "inEmailLastSent" );
        invoice.lateFeeMode = (byte) results.getInt( results.getColumnIndex( "inSetLfTg" ) );
        invoice.taxInclusive = (byte) results.getInt( results.getColumnIndex( "inTxInEx" ) );
        invoice.clientId = results.isNull( results.getColumnIndex( "cId" ) ) ? null : new BigInteger(results.getString( results.getColumnIndex( "cId" ) ));
        invoice.companyId = new BigInteger(results.getString( results.getColumnIndex( "cmpId" ) ));
        invoice.userId = results.isNull( results.getColumnIndex( "lfId" ) ) ? null : new BigInteger(results.getString( results.getColumnIndex( "lfId" ) ));
        // After parsing, a stored lfId of 0 is turned into null, matching what putValues does on
        // write.
        if (invoice.userId != null) {
            invoice.userId = new BigInteger(results.getString( results.getColumnIndex( "lfId" ) ));
            if (invoice.userId.compareTo( BigInteger.ZERO ) == 0) {
                invoice.userId = null;
            }
        }
        invoice.lateFee = results.isNull( results.getColumnIndex( "inLf" ) ) ? null : new BigDecimal(results.getString( results.getColumnIndex( "inLf" ) ));
        // version receives the isActive column, which deleteInvoices sets to 0.
        invoice.version = (byte) results.getInt( results.getColumnIndex( "isActive" ) );
        invoice.createdAt = ViewUtils.getTimestamp( results , "updated_on" );
        invoice.modifiedAt = ViewUtils.getTimestamp( results , "created_on" );
        // When the column is null, syncId keeps the value set by the Invoice constructor.
        // deleteInvoices uses this field to choose which table to update.
        if (!results.isNull( results.getColumnIndex( "syncId" ) )) {
            invoice.syncId = new BigInteger(results.getString( results.getColumnIndex( "syncId" ) ));
        }
        return invoice;
    }
    
    /**
     * Update invoice in DB
     */
    public Invoice update( Invoice invoice ) {
        if (invoice.visible) {
            // For a visible invoice, an emailStatus of 2 is stored as 3; every other status is
            // saved unchanged.
            if (invoice.emailStatus == 2) {
                invoice.emailStatus = 3;
            }
        }
        // preparing values
        ContentValues row = new ContentValues();
        this.putValues( row , invoice );
        row.put( "updated_on" , database.now() );
        String query;
        Cursor results;
        BigInteger invoiceId = invoice.invoiceId;
        // The second argument names the local table whose mapping is consulted, not the table that
        // will be written.
        BigInteger syncId = database.getSyncedId( invoiceId , "off_invoices" );
        if (syncId == null) {
            database.update( "off_invoices" , row , ViewUtils.concatNumber( "inId = " , invoiceId ) , null );
            query = "select * from off_invoices where inId = ";
            results = ViewUtils.rawQuery( query , invoiceId , database , null );
        } else if (syncId.compareTo( BigInteger.ZERO ) == 0) {
            database.update( "invoices" , row , ViewUtils.concatNumber( "inId = " , invoiceId ) , null );
            query = "select *, 0 as syncId from invoices where inId = ";
            results = ViewUtils.rawQuery( query , invoiceId , database , null );
        } else {
            // With a non-zero mapping both the update and the re-read use the mapped id, because
            // the synced row is keyed by that id and not by the local one.
            database.update( "invoices" , row , ViewUtils.concatNumber( "inId = " , syncId ) , null );
            query = "select *, 0 as syncId from invoices where inId = ";
            results = ViewUtils.rawQuery( query , syncId , database , null );
        }
        // The object passed in is replaced by the reloaded row, so fields not stored by putValues
        // are not carried over to the result.
        results.moveToFirst();
        invoice = fromCursor( results );
        invoice.roundAmounts();
        populateDetails( invoice , false );
        results.close();
        return invoice;
    }

    /**
     * Delete specified invoices
     */
    public boolean deleteInvoices( ArrayList<Object> invoices ) {
        // each invoice
        Invoice invoice;
        BigInteger invoiceId;
        BigInteger syncId;
        // each related data like items, payments, receipts
        Cursor results;
        BigInteger[] ids;
        int result;
        // iterate through list
        for (int i = 0 ; i <= invoices.size() - 1 ; i++) {
            invoice = (Invoice) invoices.get( i );
            invoiceId = invoice.invoiceId;
            // delete items
            String query = "select itId from items where inId = " + invoiceId + " AND isActive = 1 " +
                    " UNION ALL" +
                    " select itId from off_items where inId = " + invoiceId + " AND syncId is NULL AND isActive = 1";
            results = database.query( query , null );
            // The ids are copied into an array and the cursor is closed before any delete runs, so
            // no cursor stays open while rows change.
            int count = results.getCount();
            ids = new BigInteger[count];
            int d = 0;
            while (results.moveToNext()) {
                ids[d] = new BigInteger(results.getString( results.getColumnIndex( "itId" ) ));
                d++;
            }
            results.close();
            for (int j = 0 ; j < count ; j++) {
                BigInteger itemId = ids[j];
                // The flag is cleared before each child deletion. Before the invoice row itself it
                // is cleared only for invoices other than the last in the list.
                InvoiceUtils.isFirstRun = false;
                itemStore.deleteItem( itemId );
            }
            // delete payments
            query = "select pId from payments where inId = " + invoiceId + " AND isActive = 1 " +
                    " UNION ALL" +
                    " select pId from off_payments where inId = " + invoiceId + " AND syncId is NULL AND isActive = 1";
            results = database.query( query , null );
            count = results.getCount();
            ids = new BigInteger[count];
            d = 0;
            while (results.moveToNext()) {
                ids[d] = new BigInteger(results.getString( results.getColumnIndex( "pId" ) ));
                d++;
            }
            results.close();
            for (int j = 0 ; j < count ; j++) {
                BigInteger paymentId = ids[j];
                InvoiceUtils.isFirstRun = false;
                ContentValues paymentRow = new ContentValues();
                paymentRow.put( "isActive" , 0 );
                paymentRow.put( "updated_on" , database.now() );
                // The same choice as for invoices applies to payments: a null mapping updates
                // off_payments by pId, zero updates payments by pId, and any other value updates
                // payments by the mapped id. For example, local payment 8 mapped to 31 deactivates
                // the payments row with pId 31.
                BigInteger mappedId = database.getSyncedId( paymentId , "off_payments" );
                if (mappedId == null) {
                    database.update( "off_payments" , paymentRow , ViewUtils.concatNumber( "pId = " , paymentId ) , null );
                } else if (mappedId.compareTo( BigInteger.ZERO ) == 0) {
                    database.update( "payments" , paymentRow , ViewUtils.concatNumber( "pId = " , paymentId ) , null );
                } else {
                    database.update( "payments" , paymentRow , ViewUtils.concatNumber( "pId = " , mappedId ) , null );
                }
            }
            
            // delete receipts
            query = "select rId from receipts where inId = " + invoiceId + " AND isActive = 1 " +
                    " UNION ALL" +
                    " select rId from off_receipts where inId = " + invoiceId + " AND syncId is NULL AND isActive = 1";
            results = database.query( query , null );
            count = results.getCount();
            ids = new BigInteger[count];
            d = 0;
            while (results.moveToNext()) {
                ids[d] = new BigInteger(results.getString( results.getColumnIndex( "rId" ) ));
                d++;
            }
            results.close();
            for (int j = 0 ; j < count ; j++) {
                BigInteger receiptId = ids[j];
                InvoiceUtils.isFirstRun = false;
                ContentValues receiptRow = new ContentValues();
                receiptRow.put( "isActive" , 0 );
                receiptRow.put( "updated_on" , database.now() );
                BigInteger mappedId = database.getSyncedId( receiptId , "off_receipts" );
                if (mappedId == null) {
                    database.update( "off_receipts" , receiptRow , ViewUtils.concatNumber( "rId = " , receiptId ) , null );
                } else if (mappedId.compareTo( BigInteger.ZERO ) == 0) {
                    database.update( "receipts" , receiptRow , ViewUtils.concatNumber( "rId = " , receiptId ) , null );
                } else {
                    database.update( "receipts" , receiptRow , ViewUtils.concatNumber( "rId = " , mappedId ) , null );
                }
            }
            // The invoice row is deactivated the same way as its children: isActive 0 plus a fresh
            // updated_on.
            ContentValues row = new ContentValues();
            row.put( "isActive" , 0 );
            row.put( "updated_on" , database.now() );
            
            if (i != invoices.size() - 1) {
                InvoiceUtils.isFirstRun = false;
            }
            syncId = invoice.syncId;
            // The invoice's own syncId, as fromCursor set it, picks the table. Zero writes
            // invoices under inId = invoiceId, any other value under inId = syncId.
            if (syncId == null) {
                result = database.update( "off_invoices" , row , ViewUtils.concatNumber( "inId = " , invoiceId ) , null );
                // A count other than one, for example 0 when no row has that id, stops the whole
                // loop and reports failure.
                if (result != 1) {
                    return false;
                }
            } else if (syncId.compareTo( BigInteger.ZERO ) == 0) {
                result = database.update( "invoices" , row , ViewUtils.concatNumber( "inId = " , invoiceId ) , null );
                if (result != 1) {
                    return false;
                }
            } else {
                result = database.update( "invoices" , row , ViewUtils.concatNumber( "inId = " , syncId ) , null );
                if (result != 1) {
                    return false;
                }
            }
            
        }
        return true;
    }

    /**
     * Loads the invoice, or returns null if it is not found
     */
    public Invoice findInvoice( Invoice invoice ) {
        BigInteger invoiceId = invoice.invoiceId;
        Cursor results;
        BigInteger syncId = database.getSyncedId( invoiceId , "off_invoices" );
        if (syncId == null) {
            String query = "select * from off_invoices where inId = ";
            results = ViewUtils.rawQuery( query , invoiceId , database , null );
        } else if (syncId.compareTo( BigInteger.ZERO ) == 0) {
            String query = "select *, 0 as syncId from invoices where inId = ";
            results = ViewUtils.rawQuery( query , invoiceId , database , null );
        } else {
            String query = "select *, 0 as syncId from invoices where inId = ";
            results = ViewUtils.rawQuery( query , syncId , database , null );
        }
        // if it already exists
        if (results.getCount() != 0) {
            results.moveToFirst();
            invoice = fromCursor( results );
            invoice.roundAmounts();
            populateDetails( invoice , false );
            results.close();
            return invoice;
        }
        results.close();
        return null;
    }

    /**
     * type picks the query. Type 9 gives the five newest invoices of the company, 10 all invoices
     * of invoice.clientId, and 3 all invoices of invoice.typeId. Type 14 filters by type, an
     * inDate range and statusFilter, and type 15 adds the client to that. Type 11 gives invoices
     * of the client with a non-zero grand total and status 1 or 2. Every query keeps only active
     * rows of the current company. Only types 14 and 15 compute subtotals in populateDetails.
     */
    public List<Invoice> listInvoices( Invoice invoice , byte type , String[] argument ) {
        Cursor results;
        ArrayList<Invoice> invoices = new ArrayList<Invoice>();
        BigInteger companyId = database.getCompanyId();
        boolean isForTotal = type == 14 || type == 15;
        switch (type){
            case 9:
                // Each half is limited to its five newest rows before the merge, and the outer
                // ORDER BY and LIMIT keep the five newest overall. For example, 3 synced rows and
                // 4 local rows give 7 candidates, of which 5 remain.
                String query = "SELECT * FROM (" +
                        " SELECT *, 0 as syncId" +
                        " FROM invoices" +
                        " WHERE cmpId = " + companyId + " AND isActive = 1" +
                        " ORDER BY created_on" +
                        " DESC LIMIT 5" +
                        " )" +
                        " UNION ALL" +
                        " SELECT * FROM (" +
                        " SELECT * FROM off_invoices" +
                        " WHERE cmpId = " + companyId + " AND isActive = 1" +
                        " AND syncId is NULL" +
                        " ORDER BY created_on" +
                        " DESC LIMIT 5" +
                        " ) ORDER BY created_on" +
                        " DESC LIMIT 5 ";

                results = database.query( query , null );
                break;
            case 10:
                String recentQuery = "SELECT * FROM (" +
                        " SELECT *, 0 as syncId" +
                        " FROM invoices" +
                        " WHERE cmpId = " + companyId + " AND cId = " + invoice.clientId + " AND isActive = 1" +
                        " ORDER BY created_on" +
                        " DESC" +
                        " )" +
                        " UNION ALL" +
                        " SELECT * FROM (" +
                        " SELECT * FROM off_invoices" +
                        " WHERE cmpId = " + companyId + " AND cId = " + invoice.clientId + " AND isActive = 1" +
                        " AND syncId is NULL" +
                        " ORDER BY created_on" +
                        " DESC" +
                        " ) ORDER BY created_on" +
                        " DESC ";
                results = database.query( recentQuery , null );
                break;
            case 3:
                query = "select *, 0 as syncId" +
                        " from invoices" +
                        " where isActive = 1 AND inTypeId = " + invoice.typeId +
                        " AND cmpId = " + companyId +
                        " UNION ALL" +
                        " select *" +
                        " from off_invoices" +
                        " where isActive = 1 AND syncId is NULL AND inTypeId = " + invoice.typeId +
                        " AND cmpId = " + companyId;
                results = database.query( query , null );
                break;
            case 15:
                String invoiceStatus = this.statusFilter( invoice.status );
                // argument must hold four date strings in placeholder order: start and end for the
                // invoices half, then start and end for the off_invoices half. strftime compares
                // only the date part, so both bounds are inclusive for the whole day.
                query = "SELECT *, 0 as syncId" +
                        " FROM invoices" +
                        " WHERE isActive = 1" +
                        " AND inTypeId = " + invoice.typeId +
                        " AND cmpId = " + companyId +
                        " AND cId = " + invoice.clientId +
                        " AND strftime('%Y-%m-%d', inDate) >= strftime('%Y-%m-%d', ?)" +
                        " AND strftime('%Y-%m-%d', inDate) <=  strftime('%Y-%m-%d', ?) " +
                        invoiceStatus +
                        " UNION ALL" +
                        " SELECT * FROM off_invoices" +
                        " WHERE isActive = 1" +
                        " AND syncId is NULL" +
                        " AND inTypeId = " + invoice.typeId +
                        " AND cmpId = " + companyId +
                        " AND cId = " + invoice.clientId +
                        " AND strftime('%Y-%m-%d', inDate) >= strftime('%Y-%m-%d', ?)" +
                        " AND strftime('%Y-%m-%d', inDate) <=  strftime('%Y-%m-%d', ?) " +
                        invoiceStatus +
                        " ORDER BY inDate" + " ASC ";
                results = database.query( query , argument );
                break;
            case 14:
                invoiceStatus = this.statusFilter( invoice.status );
                query = "SELECT *, 0 as syncId" +
                        " FROM invoices" +
                        " WHERE isActive = 1" +
                        " AND inTypeId = " + invoice.typeId +
                        " AND cmpId = " + companyId +
                        " AND strftime('%Y-%m-%d', inDate) >= strftime('%Y-%m-%d', ?)" +
                        " AND strftime('%Y-%m-%d', inDate) <=  strftime('%Y-%m-%d', ?) " +
                        invoiceStatus +
                        " UNION ALL" +
                        " SELECT * FROM off_invoices" +
                        " WHERE isActive = 1" +
                        " AND syncId is NULL" +
                        " AND inTypeId = " + invoice.typeId +
                        " AND cmpId = " + companyId +
                        " AND strftime('%Y-%m-%d', inDate) >= strftime('%Y-%m-%d', ?)" +
                        " AND strftime('%Y-%m-%d', inDate) <=  strftime('%Y-%m-%d', ?) " +
                        invoiceStatus +
                        " ORDER BY inDate" + " ASC ";
                results = database.query( query , argument );
                break;
            case 11:
                // A recurring invoice selects the type at index 0 of InvoiceTypeRepository.types,
                // any other invoice the one at index 3.
                long typeId = InvoiceTypeRepository.types.get( (invoice.recurring ? 1 : 4) - 1 ).id;
                // The fourteen bindings are seven per half, in placeholder order: zero total,
                // company, client, type, the two statuses and isActive. Because both sides are
                // cast to REAL, a total stored as "0" or "0.00" is excluded just like "0.0000".
                String[] bindings = { "0.0000" , String.valueOf( companyId ) , String.valueOf( invoice.clientId ) ,
                        String.valueOf( typeId ) , String.valueOf( 1 ) , String.valueOf( 2 ) ,
                        String.valueOf( 1 ) , "0.0000" , String.valueOf( companyId ) , String.valueOf( invoice.clientId ) ,
                        String.valueOf( typeId ) , String.valueOf( 1 ) , String.valueOf( 2 ) ,
                        String.valueOf( 1 ) };
                query = "SELECT * FROM (" +
                        " SELECT *, 0 as syncId" +
                        " FROM invoices" +
                        " WHERE CAST(inGrandTotal AS REAL)!=CAST(? AS REAL)" +
                        " AND cmpId=?" +
                        " AND cId=?" +
                        " AND inTypeId=?" +
                        " AND (inStat=? OR inStat=?)" +
                        " AND isActive=?" +
                        " ORDER BY created_on" +
                        " DESC" +
                        " )" +
                        " UNION ALL" +
                        " SELECT * FROM (" +
                        " SELECT * FROM off_invoices" +
                        " WHERE CAST(inGrandTotal AS REAL)!=CAST(? AS REAL)" +
                        " AND cmpId=?" +
                        " AND cId=?" +
                        " AND inTypeId=?" +
                        " AND (inStat=? OR inStat=?)" +
                        " AND isActive=?" +
                        " AND syncId is NULL" +
                        " ORDER BY created_on" +
                        " DESC" +
                        " ) ORDER BY created_on" +
                        " DESC ";
                // Runs straight on the SQLite handle with its own bindings instead of going
                // through database.query.
                results = database.sqlite.rawQuery( query , bindings );
                break;
            default:
                results = null;
                break;
        }
        // moving through list
        results.moveToFirst();
        while (!results.isAfterLast()) {
            Invoice obj = fromCursor( results );
            obj.roundAmounts();
            this.populateDetails( obj , isForTotal );
            invoices.add( obj );
            results.moveToNext();
        }
        results.close();
        return invoices;
    }
    
    /**
     * Builds the SQL fragment appended to the type 14 and 15 queries. 5 means status 1 or 2, 6
     * adds no filter, and any other value becomes an equality test; for example 3 gives " AND
     * inStat = 3". The argument must not be null because the comparisons unbox it.
     */
    public final String statusFilter( Byte invoiceStatus ) {
        String status = "";
        if (invoiceStatus == 5) {
            status += " AND (inStat = 1 OR inStat = 2 )";
        }
        else if (invoiceStatus != 6) {
            status += " AND inStat = " + invoiceStatus;
        }
        return status;
    }

    /**
     * Counts active invoices in both tables. The "argument" entry of serverCriteria is passed
     * through database.prepareArgs to fill four placeholders: type and company for the invoices
     * half, then type and company for the off_invoices half. The "inStatBindingString" entry is
     * inserted as text inside IN(...).
     */
    public long countInvoices( Map<String,Object> serverCriteria ) {
        String[] argument = (String[]) serverCriteria.get( "argument" );
        String status = (String) serverCriteria.get( "inStatBindingString" );
        Cursor results;
        Timestamp periodEnd = InvoiceUtils.currentUser.company.periodEnd;
        Timestamp periodStart = InvoiceUtils.currentUser.company.periodStart;
        // When the current company has a periodEnd, the count only includes rows whose created_on
        // falls between periodStart and periodEnd, compared to the second; otherwise every
        // matching row is counted.
        if (periodEnd != null) {
            String query = "select  COALESCE(count(inId), 0) as invoiceCount" +
                    " from (select  inId from invoices" +
                    " where isActive = 1" +
                    " AND inStat IN(" + status + ")" +
                    " AND inTypeId = ?" +
                    " AND cmpId = ?" +
                    " AND strftime('%Y-%m-%d %H:%M:%S', created_on)" +
                    " >=  strftime('%Y-%m-%d %H:%M:%S', '" + periodStart + "')" +
                    " AND strftime('%Y-%m-%d %H:%M:%S', created_on)" +
                    " <=  strftime('%Y-%m-%d %H:%M:%S', '" + periodEnd + "')" +
                    " UNION ALL" +
                    " select inId from off_invoices" +
                    " where  isActive = 1" +
                    " AND inStat IN(" + status + ")" +
                    " AND inTypeId = ?" +
                    " AND syncId is NULL" +
                    " AND cmpId = ?" +
                    " AND strftime('%Y-%m-%d %H:%M:%S', created_on)" +
                    " >=  strftime('%Y-%m-%d %H:%M:%S', '" + periodStart + "')" +
                    " AND strftime('%Y-%m-%d %H:%M:%S', created_on)" +
                    " <=  strftime('%Y-%m-%d %H:%M:%S', '" + periodEnd + "')" +
                    ")";
            results = database.query( query , database.prepareArgs( argument ) );
        }
        else {
            String query = "select COALESCE(count(inId), 0) as invoiceCount" +
                    " from ( select inId from  invoices" +
                    " where isActive = 1" +
                    " AND inStat IN(" + status + ")" +
                    " AND inTypeId = ?" +
                    " AND cmpId = ?" +
                    " UNION ALL" +
                    " select inId from off_invoices" +
                    " where  isActive = 1" +
                    " AND inStat IN(" + status + ")" +
                    " AND inTypeId = ?" +
                    " AND syncId is NULL" +
                    " AND cmpId = ?" +
                    " )";
            results = database.query( query , database.prepareArgs( argument ) );
        }
        results.moveToFirst();
        // The outer select always returns exactly one row, so the cursor can be read without
        // checking its count.
        long invoiceCount = results.getLong( results.getColumnIndex( "invoiceCount" ) );
        results.close();
        return invoiceCount;
    }
    
    /**
     * @param invoices the invoices to check
     * @return true when the given invoices together hold more than 10 signatures and receipt images
     */
    public boolean exceedsLimit( ArrayList<Object> invoices ) {
        int signatureAndReceiptSize = 0;
        for (Invoice invoice : (ArrayList<Invoice>) (ArrayList) invoices) {
            // check if invoice has signature
            if (invoice.sign != null) {
                signatureAndReceiptSize++;
            }
            // check if invoice has receipts with an image
            ArrayList receipts = (ArrayList) new ReceiptDao( database ).listReceipts( invoice.invoiceId );
            for (Receipt receipt : (ArrayList<Receipt>) receipts) {
                if (receipt.receiptImage != null) {
                    signatureAndReceiptSize++;
                }
            }
            if (signatureAndReceiptSize > 10) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts the credit transactions of the given invoices
     */
    public int countItems( ArrayList<Object> invoices ) {
        int count = 0;
        for (int i = 0 ; i < invoices.size() ; i++) {
            count += ((ArrayList) paymentStore.listByInvoice( (Invoice) invoices.get( i ) )).size();
        }
        return count;
    }
}
