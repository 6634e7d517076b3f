/*
 * Moves InvoiceSettings between the settings table and memory for the company the Database is set
 * to. fillValues maps fields to columns and readSettings maps a cursor row back. loadSettings
 * picks the company's row and attaches its default Tax. saveSettings updates a row by setId and
 * re-reads it, so callers get what was stored. Series numbers, ids and company ids are written as
 * decimal strings and rebuilt as BigInteger on read.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;

import app.data.util.ViewUtils;

import java.math.BigInteger;
import java.sql.Timestamp;

public class SettingsDao {
	/**
	 * Supplies the company id that loadSettings filters on, and is handed to TaxRepository for the
	 * tax lookup.
	 */
	public Database database;

	public SettingsDao(Database database) {
		this.database = database;
	}

	/**
	 * All series numbers and companyId must be non-null, since toString is called on
	 * them. BigInteger values are stored as strings so numbers beyond long range survive. Column
	 * names must stay in step with readSettings.
	 */
	public final void fillValues(ContentValues values, InvoiceSettings settings) {
		values.put("setInId", settings.invoiceNumber.toString());
		values.put("setInIdCurrent", settings.invoiceNumberCurrent.toString());
		values.put("setInPre", settings.invoicePrefix);
		values.put("setInIdLength", settings.invoiceNumberLength);
		
		values.put("setEsId", settings.estimateNumber.toString());
		values.put("setEsIdCurrent", settings.estimateNumberCurrent.toString());
		values.put("setEsPre", settings.estimatePrefix);
		values.put("setEsIdLength", settings.estimateNumberLength);
		
		values.put("setPoId", settings.purchaseOrderNumber.toString());
		values.put("setPoIdCurrent", settings.purchaseOrderNumberCurrent.toString());
		values.put("setPoPre", settings.purchaseOrderPrefix);
		values.put("setPoIdLength", settings.purchaseOrderNumberLength);
		
		values.put("setCnId", settings.creditNoteNumber.toString());
		values.put("setCnIdCurrent", settings.creditNoteNumberCurrent.toString());
		values.put("setCnPre", settings.creditNotePrefix);
		values.put("setCnIdLength", settings.creditNoteNumberLength);
		
		values.put("setGrandTotalTxt", settings.grandTotalLabel);
		values.put("setCodeNoTxt", settings.codeLabel);
		values.put("setCodeNoTg", settings.codeToggle);
		values.put("setCcustFld1Title", settings.customField1Title);
		values.put("setCcustFld2Title", settings.customField2Title);
		values.put("setCcustFld3Title", settings.customField3Title);
		values.put("setCcustFld4Title", settings.customField4Title);
		values.put("setInFtDisl", settings.footerDisclaimer);
		values.put("setInFtDislTg", settings.footerDisclaimerToggle);
		values.put("setInPytOpt", settings.paymentDetails);
		values.put("setInPytOptTg", settings.paymentDetailsToggle);
		values.put("setDecNum", settings.decimalPlaces);
		values.put("setDecSym", settings.decimalSymbol);
		values.put("setThndSym", settings.thousandSymbol);
		// defaultTaxId and resetCount go in through String.valueOf, so they are stored as text
		// like the series numbers.
		values.put("setDefaultTxId", String.valueOf(settings.defaultTaxId));
		values.put("setResetCount", String.valueOf(settings.resetCount));
		values.put("cmpId", settings.companyId.toString());
		values.put("setTxInEx", settings.taxInclusive);
		values.put("setShipTg", settings.shippingToggle);
		values.put("setLfTg", settings.lateFeeToggle);
		values.put("setAdjmtTg", settings.adjustmentsToggle);
		values.put("setDiscType", settings.discountType);
		values.put("setDueDateTg", settings.dueDateToggle);
		values.put("setDeliveryNoteTg", settings.deliveryNoteToggle);
		values.put("setCreditNoteTg", settings.creditNoteToggle);
		values.put("setTerms", settings.terms);	
		values.put("setTermsTg", settings.termsToggle);
		values.put("setInitHelpShown", settings.initHelpShown);
		values.put("setAdjmtTxt", settings.adjustmentsLabel);
		if (settings.lastSync != null) // null is the all-zero default, which stays as stored
		values.put("lastSync", settings.lastSync.toString());
	}

	/**
	 * Reads the row the cursor is already on; it neither moves nor closes the cursor, which stays
	 * with the caller. Every column named here must exist. setId, the series numbers,
	 * setDefaultTxId and cmpId must hold decimal text, or the BigInteger constructor throws. Byte
	 * fields are narrowed from int or short, so a stored 300 would become 44.
	 */
	public final InvoiceSettings readSettings(Cursor dbCursor) {
		InvoiceSettings settings = new InvoiceSettings();
		
		settings.settingsId = (new BigInteger(dbCursor.getString(dbCursor.getColumnIndex("setId"))));
		settings.invoiceNumber = (new BigInteger(dbCursor.getString(dbCursor.getColumnIndex("setInId"))));
		settings.invoiceNumberCurrent = (new BigInteger(dbCursor.getString(dbCursor.getColumnIndex("setInIdCurrent"))));
		settings.invoicePrefix = (dbCursor.getString(dbCursor.getColumnIndex("setInPre")));
		settings.invoiceNumberLength = (dbCursor.getInt(dbCursor.getColumnIndex("setInIdLength")));
		
		settings.estimateNumber = (new BigInteger(dbCursor.getString(dbCursor.getColumnIndex("setEsId"))));
		settings.estimateNumberCurrent = (new BigInteger(dbCursor.getString(dbCursor.getColumnIndex("setEsIdCurrent"))));
		settings.estimatePrefix = (dbCursor.getString(dbCursor.getColumnIndex("setEsPre")));
		settings.estimateNumberLength = (dbCursor.getInt(dbCursor.getColumnIndex("setEsIdLength")));
		
		settings.purchaseOrderNumber = (new BigInteger(dbCursor.getString(dbCursor.getColumnIndex("setPoId"))));
		settings.purchaseOrderNumberCurrent = (new BigInteger(dbCursor.getString(dbCursor.getColumnIndex("setPoIdCurrent"))));
		settings.purchaseOrderPrefix = (dbCursor.getString(dbCursor.getColumnIndex("setPoPre")));
		settings.purchaseOrderNumberLength = (dbCursor.getInt(dbCursor.getColumnIndex("setPoIdLength")));
		
		settings.creditNoteNumber = (new BigInteger(dbCursor.getString(dbCursor.getColumnIndex("setCnId"))));
		settings.creditNoteNumberCurrent = (new BigInteger(dbCursor.getString(dbCursor.getColumnIndex("setCnIdCurrent"))));
		settings.creditNotePrefix = (dbCursor.getString(dbCursor.getColumnIndex("setCnPre")));
		settings.creditNoteNumberLength = (dbCursor.getInt(dbCursor.getColumnIndex("setCnIdLength")));
		
		settings.grandTotalLabel = (dbCursor.getString(dbCursor.getColumnIndex("setGrandTotalTxt")));
		settings.codeLabel = (dbCursor.getString(dbCursor.getColumnIndex("setCodeNoTxt")));
		settings.codeToggle = ((byte) dbCursor.getInt(dbCursor.getColumnIndex("setCodeNoTg")));		
		
		settings.discountType = ((byte) dbCursor.getInt(dbCursor.getColumnIndex("setDiscType")));
		settings.taxInclusive = ((byte) dbCursor.getInt(dbCursor.getColumnIndex("setTxInEx")));
		settings.shippingToggle = ((byte) dbCursor.getInt(dbCursor.getColumnIndex("setShipTg")));		
		settings.lateFeeToggle = ((byte) dbCursor.getInt(dbCursor.getColumnIndex("setLfTg")));
		settings.adjustmentsLabel = (dbCursor.getString(dbCursor.getColumnIndex("setAdjmtTxt")));
		settings.adjustmentsToggle = ((byte) dbCursor.getInt(dbCursor.getColumnIndex("setAdjmtTg")));

		settings.customField1Title = (dbCursor.getString(dbCursor.getColumnIndex("setCcustFld1Title")));		
		settings.customField2Title = (dbCursor.getString(dbCursor.getColumnIndex("setCcustFld2Title")));
		settings.customField3Title = (dbCursor.getString(dbCursor.getColumnIndex("setCcustFld3Title")));
		settings.customField4Title = (dbCursor.getString(dbCursor.getColumnIndex("setCcustFld4Title")));
		
		settings.footerDisclaimer = (dbCursor.getString(dbCursor.getColumnIndex("setInFtDisl")));
		// Some toggles are read with getShort and others with getInt; both are cast to byte, so
		// values inside byte range come out the same either way.
		settings.footerDisclaimerToggle = ((byte) dbCursor.getShort(dbCursor.getColumnIndex("setInFtDislTg")));		
		settings.paymentDetails = (dbCursor.getString(dbCursor.getColumnIndex("setInPytOpt")));
		settings.paymentDetailsToggle = ((byte) dbCursor.getShort(dbCursor.getColumnIndex("setInPytOptTg")));	
		settings.decimalPlaces = ((byte) dbCursor.getShort(dbCursor.getColumnIndex("setDecNum")));		
		settings.decimalSymbol = (dbCursor.getString(dbCursor.getColumnIndex("setDecSym")));
		settings.thousandSymbol = (dbCursor.getString(dbCursor.getColumnIndex("setThndSym")));
		settings.resetCount = ((byte) dbCursor.getShort(dbCursor.getColumnIndex("setResetCount")));		
		settings.defaultTaxId = (new BigInteger(dbCursor.getString(dbCursor.getColumnIndex("setDefaultTxId"))));
		settings.dueDateToggle = ((byte) dbCursor.getInt(dbCursor.getColumnIndex("setDueDateTg")));		
		settings.deliveryNoteToggle = ((byte) dbCursor.getInt(dbCursor.getColumnIndex("setDeliveryNoteTg")));
		settings.creditNoteToggle = ((byte) dbCursor.getInt(dbCursor.getColumnIndex("setCreditNoteTg")));	
		settings.terms = ((byte) dbCursor.getInt(dbCursor.getColumnIndex("setTerms")));	
		settings.termsToggle = ((byte) dbCursor.getInt(dbCursor.getColumnIndex("setTermsTg")));	
		settings.initHelpShown = ((byte) dbCursor.getInt(dbCursor.getColumnIndex("setInitHelpShown")));
		settings.companyId = new BigInteger(dbCursor.getString(dbCursor.getColumnIndex("cmpId")));
		settings.version = (byte) dbCursor.getInt(dbCursor.getColumnIndex("isActive"));
		settings.lastSync = ViewUtils.getTimestamp(dbCursor, "lastSync");
		dbCursor.getInt(dbCursor.getColumnIndex("langId"));
		// Timestamp.valueOf needs text in yyyy-[m]m-[d]d hh:mm:ss[.f...] form and throws
		// IllegalArgumentException otherwise, including for null.
		settings.createdAt = Timestamp.valueOf(dbCursor.getString(dbCursor.getColumnIndex("updated_on")));
		settings.modifiedAt = ViewUtils.getTimestamp(dbCursor, "created_on");
		settings.codeLabel = (dbCursor.getString(dbCursor.getColumnIndex("setCodeNoTxt")));
		settings.codeToggle = ((byte) dbCursor.getShort(dbCursor.getColumnIndex("setCodeNoTg")));
		
		return settings;
	}

	/**
	 * Returns null when the company has no settings row; otherwise only the first row is read.
	 * taxInfo is filled here and never by readSettings, so settings returned by saveSettings have
	 * no taxInfo.
	 */
	public InvoiceSettings loadSettings() {
		InvoiceSettings settings = null;

		Cursor dbCursor = ViewUtils.rawQuery("select * from settings where cmpId = ", database.getCompanyId(), database, null);

		try {
		int rows = dbCursor.getCount();
		if (rows != 0) {
			dbCursor.moveToFirst();
		    settings = readSettings(dbCursor);
		    // Tax id 1 gets Tax.createDefault() without a lookup; any other id is loaded through
		    // TaxRepository from a Tax that carries just that id.
		    if (!settings.defaultTaxId.equals(new BigInteger("1"))) {
		    	TaxRepository taxRepo = new TaxRepository(database);
		    	settings.taxInfo = taxRepo.loadTax(new Tax(settings.defaultTaxId));
		    } else {
		    	settings.taxInfo = Tax.createDefault();
		    }

		 }

		} finally {
		// Closed in finally, so an exception in readSettings or in the tax lookup still releases
		// the cursor.
		dbCursor.close();
		}
		return settings;
	}

	/**
	 * Returns the row as re-read from the database, or null if anything throws. A null series
	 * number in fillValues, a failed update or an unparsable column in readSettings all end in the
	 * empty catch. Example: settings with invoiceNumber null throw NullPointerException in
	 * fillValues, nothing is written, and null is returned.
	 */
	public InvoiceSettings saveSettings(InvoiceSettings settings) {
		InvoiceSettings savedSettings = null;
		try {
			ContentValues settingsValues = new ContentValues();
			fillValues(settingsValues, settings);
			// fillValues does not write updated_on, so it is added here with the value
			// database.now() supplies.
			settingsValues.put("updated_on", database.now());
			BigInteger settingsId = settings.settingsId;
			database.update("settings", settingsValues, "setId = " + settingsId, null);
			Cursor dbCursor = database.query("select * from settings where setId = " + settingsId, null);
			try {
				// The moveToFirst result is not checked; if no row has this setId, readSettings
				// throws and the catch turns that into a null return.
				dbCursor.moveToFirst();
				savedSettings = readSettings(dbCursor);
			} finally {
				dbCursor.close();
			}
		} catch (Exception e) {
		}
		
		return savedSettings;
	}
	
}
