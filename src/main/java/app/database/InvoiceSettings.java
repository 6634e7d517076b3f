/*
 * Holds one company's document-numbering and invoice-display settings and checks values before
 * they are stored. Each of the four document types, numbered 1 to 4, has its own prefix, stored
 * number, current number and length. These are read through prefixFor and written through
 * setSeries. validate reports out-of-range display fields. validateInvoiceNumber checks a number
 * the user typed: first its format, and only if that passes, an optional duplicate lookup across
 * the invoices and off_invoices tables and a comparison with the type's current number.
 * InvoiceTypeRepository.types is indexed by type id minus one throughout.
 */
package app.database;

import android.database.Cursor;

import com.meltadex.android.MyApplication;
import com.vegantaram.android.invoice_free.R;

import java.io.Serializable;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoiceSettings extends BaseRecord implements Serializable {	
	/**
	 * Primary key of the settings row; SettingsDao.saveSettings updates and re-reads the row by
	 * this id.
	 */
	public BigInteger settingsId;
	public String invoicePrefix;
	public BigInteger invoiceNumber;
	/**
	 * validateInvoiceNumber compares a typed number against this value; the estimate,
	 * purchase-order and credit-note *Current fields play the same part for their types.
	 */
	public BigInteger invoiceNumberCurrent;
	public int invoiceNumberLength;
	public String estimatePrefix;
	public BigInteger estimateNumber;
	public BigInteger estimateNumberCurrent;
	public int estimateNumberLength;
	public String purchaseOrderPrefix;
	public BigInteger purchaseOrderNumber;
	public BigInteger purchaseOrderNumberCurrent;
	public int purchaseOrderNumberLength;
	public String creditNotePrefix;
	public BigInteger creditNoteNumber;
	public BigInteger creditNoteNumberCurrent;
	public int creditNoteNumberLength;
	public String grandTotalLabel;
	public String codeLabel;
	public String customField1Title;
	public String customField2Title;
	public String customField3Title;
	public String customField4Title;
	public byte codeToggle;
	public String footerDisclaimer;
	public byte footerDisclaimerToggle;
	public String paymentDetails;
	public byte paymentDetailsToggle;
	/**
	 * validate accepts 0 to 4; nothing checks the range when the field is assigned.
	 */
	public byte decimalPlaces;
	public String decimalSymbol;
	public String thousandSymbol;
	public byte resetCount;
	/**
	 * A value of 1 makes SettingsDao.loadSettings use Tax.createDefault() instead of looking the
	 * tax up.
	 */
	public BigInteger defaultTaxId;
	// non - persistent
	public Tax taxInfo;
	public BigInteger companyId;
	public byte taxInclusive;
	public byte shippingToggle;
	public byte lateFeeToggle;
	public String adjustmentsLabel;
	public byte adjustmentsToggle;
	public byte discountType;
	public byte dueDateToggle;
	public byte deliveryNoteToggle;
	public byte creditNoteToggle;
	public byte terms;
	public byte termsToggle;
	public Timestamp lastSync;
	public byte initHelpShown;
	
	/**
	 * Runs every check and collects all failures instead of stopping at the first, so an empty
	 * list means the settings passed. A null footer or null payment text passes, while null
	 * symbols and labels are reported as required. The adjustments and grand total labels have no
	 * minimum length, so an empty string passes. Messages carry <b> tags for HTML display.
	 */
	public static List<String> validate(InvoiceSettings settings) {
		List<String> errors = new ArrayList<String>();

		if (settings.footerDisclaimer != null && (settings.footerDisclaimer.length() < 2 || settings.footerDisclaimer.length() > 900)) {
			errors.add("<b>Footer / Disclaimer</b> : Min 2 & Max 900 Characters Allowed");
		}
		
		if (settings.paymentDetails != null && (settings.paymentDetails.length() < 2 || settings.paymentDetails.length() > 1000)) {
			errors.add("<b>Payment Details</b> : Min 2 & Max 1000 Characters Allowed");
		}
		
		if (settings.decimalPlaces < 0 || settings.decimalPlaces > 4) {
			errors.add("<b>Decimal Places</b> : Should be between 0-4");
		}
		
		if (settings.decimalSymbol == null) {
			errors.add("<b>Decimal Symbol</b> : Required");
		}
		if (settings.decimalSymbol != null && (settings.decimalSymbol.length() < 1 || settings.decimalSymbol.length() > 10)) {
			errors.add("<b>Decimal Symbol</b> : Min 1 & Max 10 Characters Allowed");
		}
		if (settings.thousandSymbol == null) {
			errors.add("<b>Thousand Symbol</b> : Required");
		}
		if (settings.thousandSymbol != null && (settings.thousandSymbol.length() < 1 || settings.thousandSymbol.length() > 10)) {
			errors.add("<b>Thousand Symbol</b> : Min 1 & Max 10 Characters Allowed");
		}
		if (settings.codeLabel == null) {
			errors.add("<b>Code Label Text</b> : Required");
		}
		if (settings.codeLabel != null && (settings.codeLabel.length() < 2 || settings.codeLabel.length() > 35)) {
			errors.add("<b>Code Label Text</b> : Min 2 & Max 35 Characters Allowed");
		}
		
		if (settings.adjustmentsLabel == null) {
			errors.add("<b>Adjustments Label Text</b> : Required");
		}
		if (settings.adjustmentsLabel != null && (settings.adjustmentsLabel.length() > 35)) {
			errors.add("<b>Adjustments Label Text</b> : Max 35 Characters Allowed");
		}
		
		if (settings.grandTotalLabel == null) {
			errors.add("<b>Grand Total Label Text</b> : Required");
		}
		if (settings.grandTotalLabel != null && (settings.grandTotalLabel.length() > 35)) {
			errors.add("<b>Grand Total Label Text</b> : Max 35 Characters Allowed");
		}

		return errors;
	}
	
	/**
	 * Any id other than 1, 2 or 3 falls through to the credit-note prefix, so 4 and unknown ids
	 * give the same result; the Integer is unboxed for each comparison.
	 */
	public String prefixFor(Integer invoiceTypeId) {
		if (invoiceTypeId == 1) {
			return invoicePrefix;
		} else if (invoiceTypeId == 2) {
			return estimatePrefix;
		} else if (invoiceTypeId == 3) {
			return purchaseOrderPrefix;
		} else {
			return creditNotePrefix;
		}
	}
	
	/**
	 * Unlike prefixFor, ids outside 1 to 4 change nothing here. Only this object is updated;
	 * nothing is written to the database by this method.
	 */
	public void setSeries(int invoiceTypeId, String prefix, BigInteger number, BigInteger current, int len) {
		if (invoiceTypeId == 1) {
			this.invoicePrefix = prefix;
			this.invoiceNumber = number;
			this.invoiceNumberCurrent = current;
			this.invoiceNumberLength = len;
		} else if (invoiceTypeId == 2) {
			estimatePrefix = prefix;
			estimateNumber = number;
			estimateNumberCurrent = current;
			estimateNumberLength = len;
		} else if (invoiceTypeId == 3) {
			purchaseOrderPrefix = prefix;
			purchaseOrderNumber = number;
			purchaseOrderNumberCurrent = current;
			purchaseOrderNumberLength = len;
		} else if (invoiceTypeId == 4) {
			creditNotePrefix = prefix;
			creditNoteNumber = number;
			creditNoteNumberCurrent = current;
			creditNoteNumberLength = len;
		}
	}
	
	/**
	 * Reads the typed values from invoiceValidation under the keys setInIdString, setPreString and
	 * inIdUserCustom. The result map holds validationMsg, a list of strings, and alertType.
	 * alertType is 1 when a format check failed. It is 2 when format passed, and any messages are
	 * then followed by the confirm-continue text.
	 */
	public Map<String, Object> validateInvoiceNumber(Map<String, String> invoiceValidation, 
											InvoiceStore invoiceStore,
											int invoiceTypeId,
											Boolean checkForDuplicates,
											Boolean isCustom) {
		Map<String, Object> response = new HashMap<String, Object>();
		List<String> validationMsgs = new ArrayList<String>();
		int alertType = 1;
		
		// Type ids are 1-based positions in InvoiceTypeRepository.types, while the entry's own id,
		// not its position, is compared with inTypeId in the query below.
		String invoiceType = InvoiceTypeRepository.types.get(invoiceTypeId - 1).name;
		long invoiceTypeSyncId = InvoiceTypeRepository.types.get(invoiceTypeId - 1).id;
		
		// At most one format message is added, because the else-if chain stops at the first
		// failure. For standard numbers it checks a missing number, then a prefix over 15
		// characters, then a number over 20 characters.
		if (!isCustom) {
			if (invoiceValidation.get("setInIdString") == null) {
				validationMsgs.add(String.format(MyApplication.a().getString(R.string.fieldRequiredText), invoiceType));
			} else if (
					invoiceValidation.get("setPreString") != null && 
					invoiceValidation.get("setPreString").length() > 15) {
				validationMsgs.add(String.format(MyApplication.a().getString(R.string.msg_max_characters_validation), invoiceType));
			} else if (
					invoiceValidation.get("setInIdString") != null && 
					invoiceValidation.get("setInIdString").length() > 20) {
				validationMsgs.add(String.format(MyApplication.a().getString(R.string.msg_max_digits_validation), invoiceType));
			}
		} else if (invoiceValidation.get("inIdUserCustom").equals("")) {
			validationMsgs.add(String.format(MyApplication.a().getString(R.string.fieldRequiredText), invoiceType));
		} else {
			if (invoiceValidation.get("inIdUserCustom") != null && 
					invoiceValidation.get("inIdUserCustom").length() > 35) {
				validationMsgs.add(String.format(MyApplication.a().getString(R.string.msg_max_in_id_user_custom_validation), invoiceType));
			}
		}
		
		// Duplicate and sequence checks run only when every format check passed, which is also the
		// only case where alertType becomes 2.
		if (validationMsgs.isEmpty()) {			
			if (checkForDuplicates) {
				String invNumber;
				if (isCustom) {
					invNumber = invoiceValidation.get("inIdUserCustom");
				} else {
					// Parsing through BigInteger drops leading zeros, so "007" is searched as "7",
					// the same form String.valueOf gives for a stored userInvoiceId.
					invNumber = new BigInteger(invoiceValidation.get("setInIdString")).toString();
				}
				String isActive = "1";
				String id = String.valueOf(invoiceTypeSyncId);
				String cmpId = String.valueOf(invoiceStore.database.getCompanyId());
				// Standard numbers are matched on inIdUser, custom text on inIdUserCustom. Quotes
				// in the value are doubled so the SQL string literal stays intact. The invoices
				// select adds a constant syncId of 0 so both selects yield the same number of
				// columns, which UNION ALL requires.
				String typeColumn = isCustom ? "inIdUserCustom" : "inIdUser";
				String stmt = "SELECT *, 0 as syncId FROM invoices WHERE cmpId = "+cmpId+" AND " + typeColumn + " = '"+invNumber.replaceAll("'", "''")+"' COLLATE NOCASE "
						+ "AND inTypeId = "+id+" "
								+ "AND isActive = "+isActive
						+ " UNION ALL "
						+ "SELECT * FROM off_invoices WHERE cmpId = "+cmpId+" AND " + typeColumn + " = '"+invNumber.replaceAll("'", "''")+"' COLLATE NOCASE "
						+ "AND inTypeId = "+id+" "
								+ "AND isActive = "+isActive;
				Cursor dbCursor = invoiceStore.database.query(stmt, null);
				boolean found = false;
				// The query already filters case-insensitively. Each row is still converted
				// through fromCursor and compared with equalsIgnoreCase, and the first match ends
				// the scan before the cursor is closed.
				dbCursor.moveToFirst();
		        while (!dbCursor.isAfterLast()) {
		        	Invoice existing = invoiceStore.fromCursor(dbCursor);
	        		String existingInvoiceNumber = isCustom ? existing.customText : String.valueOf(existing.userInvoiceId);
	        		if (invNumber.equalsIgnoreCase(String.valueOf(existingInvoiceNumber))) {
	        			found = true;
	        			break;
	        		}
		        	dbCursor.moveToNext();
		        }
		        dbCursor.close();
	        	if (found) {
					validationMsgs.add(String.format(MyApplication.a().getString(R.string.msg_duplicate_invoice), invoiceType, invNumber));
	        	}	
			}
			
			String checkSequenceMsg = null;
			// Custom numbers skip the sequence check. For standard numbers one of the two sequence
			// messages is always produced, so the confirm-continue line is always appended for
			// them.
			if (!isCustom) {
				String invoiceStr = invoiceValidation.get("setInIdString");
				BigInteger invoiceNumberCurrent = null;
				if (invoiceTypeId == 1) {
					invoiceNumberCurrent = this.invoiceNumberCurrent;
				} else if (invoiceTypeId == 2) {
					invoiceNumberCurrent = this.estimateNumberCurrent;
				} else if (invoiceTypeId == 3) {
					invoiceNumberCurrent = this.purchaseOrderNumberCurrent;
				} else if (invoiceTypeId == 4) {
					invoiceNumberCurrent = this.creditNoteNumberCurrent;
				}
				
				// digits keeps the typed width so zero padding survives formatting. Example: "007"
				// with a current number of 10 gives 7 < 10, the less-than message, currVal "007"
				// and requiredNumber "008". "012" with current 10 gives the greater-than message
				// with "012" and "013".
				int digits = invoiceStr.length();
				BigInteger given = new BigInteger(invoiceStr);
				
				if (given.compareTo(invoiceNumberCurrent) == -1) {
					BigInteger requiredFrom = given.add(new BigInteger("1"));
					String currVal = String.format("%0" + digits +"d", given);
					String requiredNumber = String.format("%0" + digits +"d", requiredFrom);
					String type = InvoiceTypeRepository.types.get(invoiceTypeId - 1).name;
					checkSequenceMsg = String.format(MyApplication.a().getString(R.string.msg_less_than_greater_than), 
							type, currVal, type, requiredNumber, type);
				} else {
					BigInteger requiredFrom = given.add(new BigInteger("1"));
					String currVal = String.format("%0" + digits +"d", given);
					String requiredNumber = String.format("%0" + digits +"d", requiredFrom);
					String type = InvoiceTypeRepository.types.get(invoiceTypeId - 1).name;
					checkSequenceMsg = String.format(MyApplication.a().getString(R.string.msg_greater_than), 
							type, currVal, type, requiredNumber);
				}
				
			}
			
			if (checkSequenceMsg != null) {
				validationMsgs.add(checkSequenceMsg);
			}
			
			if (!validationMsgs.isEmpty()) {
				validationMsgs.add(MyApplication.a().getString(R.string.confirmContinueText));
			}
			// Set whether or not messages were added; 2 marks that the format checks passed.
			alertType = 2;
		}
		
		response.put("validationMsg", validationMsgs);
		response.put("alertType", alertType);
		return response;
	}
}
