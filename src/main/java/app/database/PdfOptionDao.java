/*
 * Maps PdfOption objects to and from rows of the pdf_options table through the shared Database.
 * putValues and fromCursor are the two column mappings, and findByClientId and update build on
 * them. The lookup reads the row for the database's current company id. update writes the mapped
 * values plus an updated_on stamp, then reads the row back so the caller gets what is stored. Ids
 * travel as decimal strings in both directions.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.math.BigInteger;

public class PdfOptionDao  {
	
	/**
	 * The single Database handle used for every query and update in this class.
	 */
	public Database database;

	public PdfOptionDao(Database database) {
		
		this.database = database;
	}
	
	
	/**
	 * Writes every mapped column except updated_on and isActive into the caller's ContentValues,
	 * which the caller may extend afterwards, as update does. optionId and companyId must be
	 * non-null because toString is called on them. The text columns may receive null.
	 */
	public final void putValues(ContentValues values, PdfOption pdfOption) {
		
		values.put("pdfOptId", pdfOption.optionId.toString());
		values.put("pdfOptCmpLogoTg", pdfOption.companyLogoFlag);
		values.put("pdfOptCmpSignTg", pdfOption.companySignFlag);
		values.put("pdfOptClientSignTg", pdfOption.clientSignFlag);		
		values.put("setInPytImg", pdfOption.inPaymentImage);
		values.put("setInPytImgTg", pdfOption.inPaymentImageFlag);
		values.put("setInPytUrl", pdfOption.inPaymentUrl);
		values.put("setInPytUrlTg", pdfOption.inPaymentUrlFlag);
		values.put("setEsPytOpt", pdfOption.esPaymentOption);
		values.put("setEsPytOptTg", pdfOption.esPaymentOptionFlag);
		values.put("setPoPytOpt", pdfOption.poPaymentOption);
		values.put("setPoPytOptTg", pdfOption.poPaymentOptionFlag);
		values.put("setCnPytOpt", pdfOption.cnPaymentOption);
		values.put("setCnPytOptTg", pdfOption.cnPaymentOptionFlag);
		values.put("setEsFtDisl", pdfOption.esFootDiscountLabel);
		values.put("setEsFtDislTg", pdfOption.esFootDiscountLabelFlag);
		values.put("setPoFtDisl", pdfOption.poFootDiscountLabel);
		values.put("setPoFtDislTg", pdfOption.poFootDiscountLabelFlag);
		values.put("setCnFtDisl", pdfOption.cnFootDiscountLabel);
		values.put("setCnFtDislTg", pdfOption.cnFootDiscountLabelFlag);
		values.put("pdfOptItCodeNoColTg", pdfOption.itemCodeNoColumnFlag);
		values.put("pdfOptItQtyPriceColTg", pdfOption.itemQtyPriceColumnFlag);
		values.put("pdfOptItTaxColTg", pdfOption.itemTaxColumnFlag);		
		values.put("pdfOptCmpNameFs", pdfOption.companyNameFontSize);
		values.put("pdfOptBodyFs", pdfOption.bodyFontSize);
		values.put("pdfOptFooterFs", pdfOption.footerFontSize);
		values.put("pdfOptHeaderFs", pdfOption.headerFontSize);
		values.put("pdfOptHeaderFf", pdfOption.headerFontFamily);
		values.put("pdfOptBodyFf", pdfOption.bodyFontFamily);
		values.put("pdfOptFooterFf", pdfOption.footerFontFamily);
		values.put("pdfOptCmpNameFf", pdfOption.companyNameFontFamily);		
		values.put("cmpId", pdfOption.companyId.toString());
		
	}
	
	
	/**
	 * Reads the row the cursor currently points at, so the caller must already have moved it onto
	 * a row. pdfOptId and cmpId must hold non-null numeric text, or the BigInteger constructor
	 * throws. Text columns are tested with isNull so SQL NULL maps to null. Integer flags and font
	 * families are narrowed to byte, keeping the low 8 bits, so a stored 300 reads as 44.
	 */
	public final PdfOption fromCursor(Cursor cursor) {
		
		PdfOption pdfOption = new PdfOption();
		
		pdfOption.optionId = new BigInteger(cursor.getString(cursor.getColumnIndex("pdfOptId")));
		
		pdfOption.companyLogoFlag = (byte) cursor.getInt(cursor.getColumnIndex("pdfOptCmpLogoTg"));
		pdfOption.companySignFlag = (byte) cursor.getInt(cursor.getColumnIndex("pdfOptCmpSignTg"));
		pdfOption.clientSignFlag = (byte) cursor.getInt(cursor.getColumnIndex("pdfOptClientSignTg"));
		
		pdfOption.inPaymentImage = cursor.isNull(cursor.getColumnIndex("setInPytImg")) ? null : cursor.getString(cursor.getColumnIndex("setInPytImg"));
		pdfOption.inPaymentImageFlag = (byte) cursor.getInt(cursor.getColumnIndex("setInPytImgTg"));
		
		pdfOption.inPaymentUrl = cursor.isNull(cursor.getColumnIndex("setInPytUrl")) ? null : cursor.getString(cursor.getColumnIndex("setInPytUrl"));
		pdfOption.inPaymentUrlFlag = (byte) cursor.getInt(cursor.getColumnIndex("setInPytUrlTg"));
		
		pdfOption.esPaymentOption = cursor.isNull(cursor.getColumnIndex("setEsPytOpt")) ? null : cursor.getString(cursor.getColumnIndex("setEsPytOpt"));
		pdfOption.esPaymentOptionFlag = (byte) cursor.getInt(cursor.getColumnIndex("setEsPytOptTg"));
		
		pdfOption.poPaymentOption = cursor.isNull(cursor.getColumnIndex("setPoPytOpt")) ? null : cursor.getString(cursor.getColumnIndex("setPoPytOpt"));
		pdfOption.poPaymentOptionFlag = (byte) cursor.getInt(cursor.getColumnIndex("setPoPytOptTg"));
		
		pdfOption.cnPaymentOption = cursor.isNull(cursor.getColumnIndex("setCnPytOpt")) ? null : cursor.getString(cursor.getColumnIndex("setCnPytOpt"));
		pdfOption.cnPaymentOptionFlag = (byte) cursor.getInt(cursor.getColumnIndex("setCnPytOptTg"));
		
		pdfOption.esFootDiscountLabel = cursor.isNull(cursor.getColumnIndex("setEsFtDisl")) ? null : cursor.getString(cursor.getColumnIndex("setEsFtDisl"));
		pdfOption.esFootDiscountLabelFlag = (byte) cursor.getInt(cursor.getColumnIndex("setEsFtDislTg"));

		pdfOption.poFootDiscountLabel = cursor.isNull(cursor.getColumnIndex("setPoFtDisl")) ? null : cursor.getString(cursor.getColumnIndex("setPoFtDisl"));
		pdfOption.poFootDiscountLabelFlag = (byte) cursor.getInt(cursor.getColumnIndex("setPoFtDislTg"));
		
		pdfOption.cnFootDiscountLabel = cursor.isNull(cursor.getColumnIndex("setCnFtDisl")) ? null : cursor.getString(cursor.getColumnIndex("setCnFtDisl"));
		pdfOption.cnFootDiscountLabelFlag = (byte) cursor.getInt(cursor.getColumnIndex("setCnFtDislTg"));
		
		pdfOption.itemCodeNoColumnFlag = (byte) cursor.getInt(cursor.getColumnIndex("pdfOptItCodeNoColTg"));
		pdfOption.itemQtyPriceColumnFlag = (byte) cursor.getInt(cursor.getColumnIndex("pdfOptItQtyPriceColTg"));
		pdfOption.itemTaxColumnFlag = (byte) cursor.getInt(cursor.getColumnIndex("pdfOptItTaxColTg"));
		
		// Font sizes are the only float columns and are read without narrowing.
		pdfOption.companyNameFontSize = cursor.getFloat(cursor.getColumnIndex("pdfOptCmpNameFs"));
		pdfOption.bodyFontSize = cursor.getFloat(cursor.getColumnIndex("pdfOptBodyFs"));
		pdfOption.footerFontSize = cursor.getFloat(cursor.getColumnIndex("pdfOptFooterFs"));
		pdfOption.headerFontSize = cursor.getFloat(cursor.getColumnIndex("pdfOptHeaderFs"));
		
		pdfOption.headerFontFamily = (byte) cursor.getInt(cursor.getColumnIndex("pdfOptHeaderFf"));
		pdfOption.bodyFontFamily = (byte) cursor.getInt(cursor.getColumnIndex("pdfOptBodyFf"));
		pdfOption.footerFontFamily = (byte) cursor.getInt(cursor.getColumnIndex("pdfOptFooterFf"));
		pdfOption.companyNameFontFamily = (byte) cursor.getInt(cursor.getColumnIndex("pdfOptCmpNameFf"));
		
		// version is filled from the isActive column.
		pdfOption.version = (byte) cursor.getInt(cursor.getColumnIndex("isActive"));
		
		pdfOption.companyId = new BigInteger(cursor.getString(cursor.getColumnIndex("cmpId")));
		
		return pdfOption;
	}
	
	
	/**
	 * Filters on database.getCompanyId() rather than on any argument, and returns the first
	 * matching row or null when none exists.
	 */
	public PdfOption findByClientId() {
		
		final BigInteger companyId = database.getCompanyId();
		
		PdfOption pdfOption = null;
		
		final Cursor cursor = database.query("SELECT * FROM pdf_options WHERE cmpId = " + companyId, null);
		
		// Checking the count first keeps fromCursor from running on a cursor that has no row.
		if(cursor.getCount() != 0) {
			
			cursor.moveToFirst();

			pdfOption = fromCursor(cursor);
		}
		
		cursor.close();
		
		return pdfOption;
	}
	
	
	public PdfOption update(PdfOption pdfOption) {
		
		PdfOption updatedPdfOption = null;
		
		// Any exception from mapping, writing or reading back is caught and discarded, so a null
		// result means the update or the read-back failed. That includes the case where no row has
		// this id and fromCursor then throws on the empty cursor.
		try {
			
			ContentValues values = new ContentValues();
			
			putValues(values, pdfOption);
			
			// Added after putValues so the timestamp is part of each update without being part of
			// the shared column mapping.
			values.put("updated_on", database.now());
			
			final BigInteger id = pdfOption.optionId;
			
			// Matches on the id's decimal text; the count of changed rows is not checked, so the
			// read-back below is what shows the row exists.
			database.update("pdf_options", values, "pdfOptId = " + id, null);
			
			final Cursor cursor = database.query("SELECT * FROM pdf_options WHERE pdfOptId = " + id, null);
			
			// The finally block closes the cursor even when moving or mapping throws, before the
			// outer catch swallows the error.
			try {
				cursor.moveToFirst();
				
				updatedPdfOption = fromCursor(cursor);
			}
			finally {
				cursor.close();
			}
		}
		catch(Exception e) {
			
		}	
		
		return updatedPdfOption;
	}
	
	
}
