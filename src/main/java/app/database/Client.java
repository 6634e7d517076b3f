/*
 * Holds one client record: identity, billing and shipping contact details, custom billing and
 * shipping fields, bank and comment text, running amounts, and lists of invoices, plus company and
 * sync ids. The copy constructor duplicates a chosen subset of those fields. validate checks the
 * text fields against length and email rules and returns readable messages instead of throwing.
 * loadLineItems fills lineItems and totalAmount from an InvoiceStore.
 */
package app.database;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import app.data.util.ViewUtils;

/**
 * Every field is public and mutable with no accessors, so callers read and write them directly;
 * validate only reports problems and never changes a field.
 */
public class Client extends BaseRecord implements Serializable {

    /**
     * Set by the id constructor or copied from another client; otherwise it stays null.
     */
    public BigInteger clientId;

    /**
     * A plain byte with no default other than 0, copied by the copy constructor and printed by
     * toString but not checked by validate.
     */
    public byte clientType;

    public String clientName;
    public String clientFax;
    public String clientWebsite;
    
    public String billingStreet1;
    public String billingStreet2;
    public String billingCity;
    public String billingState;
    public String billingZip;
    
    public String billingCustomField1Label;
    public String billingCustomField1Value;
    
    public String billingCustomField2Label;
    public String billingCustomField2Value;
    
    public String contactNo1;
    public String contactNo2;
    
    public String email1;
    public String email2;
    
    public String shipToName;
    
    public String shipStreet1;
    public String shipStreet2;
    public String shipCity;
    public String shipState;
    public String shipZip;

    public String shipCustomField1Label;
    public String shipCustomField1Value;

    public String shipCustomField2Label;
    public String shipCustomField2Value;

    public String shipContactNo1;
    public String shipContactNo2;
    
    public String shipEmail1;
    public String shipEmail2;
    
    public String bankAccountNo;
    public String comments;

    /**
     * The first five amounts start at zero so they can be added to without null checks;
     * totalAmount has no default and stays null until loadLineItems or a caller sets it.
     */
    public BigDecimal subtotal = BigDecimal.ZERO;
    public BigDecimal paidAmount = BigDecimal.ZERO;
    public BigDecimal discount = BigDecimal.ZERO;
    public BigDecimal taxAmount = BigDecimal.ZERO;
    public BigDecimal shippingCharge = BigDecimal.ZERO;
    public BigDecimal totalAmount;
    
    /**
     * loadLineItems replaces lineItems as a whole; no method here reads or writes relatedItems.
     */
    public List<Invoice> lineItems;
    public List<Invoice> relatedItems;
    
    public BigInteger cmpId;
    public BigInteger syncId;

    /**
     * Defaults to false and is not carried over by the copy constructor.
     */
    public boolean active;    

    /**
     * Leaves every reference field null except the five amounts, which the field initializers set
     * to zero.
     */
    public Client() {

    }
    
    /**
     * Only the id is set; every other field keeps the same defaults as the no-arg constructor.
     */
    public Client(BigInteger clientId) {

        this.clientId = clientId;
    }

    
    /**
     * After BaseRecord copies its own state, this copies identity, name, billing and shipping
     * addresses, phones, emails, bank, comments and the company and sync ids. The custom field
     * labels and values, all six amounts, both invoice lists and active keep their field defaults.
     * So a copy starts with zeroed amounts, a null totalAmount and active false.
     */
    public Client(Client client) {

        super(client);

        this.clientId = client.clientId;
        this.clientType = client.clientType;
        
        this.clientName = client.clientName;
        this.clientFax = client.clientFax;
        this.clientWebsite = client.clientWebsite;

        this.billingStreet1 = client.billingStreet1;
        this.billingStreet2 = client.billingStreet2;
        this.billingCity = client.billingCity;
        this.billingState = client.billingState;
        this.billingZip = client.billingZip;
        this.contactNo1 = client.contactNo1;
        this.contactNo2 = client.contactNo2;
        this.email1 = client.email1;
        this.email2 = client.email2;

        this.shipToName = client.shipToName;
        this.shipStreet1 = client.shipStreet1;
        this.shipStreet2 = client.shipStreet2;
        this.shipCity = client.shipCity;
        this.shipState = client.shipState;
        this.shipZip = client.shipZip;
        this.shipContactNo1 = client.shipContactNo1;
        this.shipContactNo2 = client.shipContactNo2;
        this.shipEmail1 = client.shipEmail1;
        this.shipEmail2 = client.shipEmail2;

        this.bankAccountNo = client.bankAccountNo;
        this.comments = client.comments;

        this.cmpId = client.cmpId;
        this.syncId = client.syncId;
    }

    
    /**
     * Returns every problem found, in field order, as a message with an HTML bold label; an empty
     * list means the record passed. Optional fields are checked only when non-null, and length
     * bounds are inclusive. For example, a 2- or 30-character city passes, while a 1- or
     * 31-character city fails. client itself must not be null.
     */
    public static List<String> validate(Client client) {

        final List<String> errorList = new ArrayList<>();

        final String cName = client.clientName;
        final String cAddStreet1 = client.billingStreet1;
        final String cAddStreet2 = client.billingStreet2;
        final String cAddCity = client.billingCity;
        final String cAddState = client.billingState;
        final String cAddZip = client.billingZip;
        final String cContactNo1 = client.contactNo1;
        final String cContactNo2 = client.contactNo2;
        final String cEmail1 = client.email1;
        final String cEmail2 = client.email2;
        final String cBillingCf1Desc = client.billingCustomField1Label;
        final String cBillingCf1Val = client.billingCustomField1Value;
        final String cBillingCf2Desc = client.billingCustomField2Label;
        final String cBillingCf2Val = client.billingCustomField2Value;

        final String cShipName = client.shipToName;
        final String cAdd2Street1 = client.shipStreet1;
        final String cAdd2Street2 = client.shipStreet2;
        final String cAdd2City = client.shipCity;
        final String cAdd2State = client.shipState;
        final String cAdd2Zip = client.shipZip;
        final String cContactNo3 = client.shipContactNo1;
        final String cContactNo4 = client.shipContactNo2;
        final String cEmail3 = client.shipEmail1;
        final String cEmail4 = client.shipEmail2;
        
        final String cShipCf1Desc = client.shipCustomField1Label;
        final String cShipCf1Val = client.shipCustomField1Value;
        final String cShipCf2Desc = client.shipCustomField2Label;
        final String cShipCf2Val = client.shipCustomField2Value;

        final String cBankAcct = client.bankAccountNo;
        final String cCmt = client.comments;

        // A null name yields only the Required message, because the length check below needs a
        // non-null value; an empty string instead fails the minimum of 2.
        if (cName == null) {

            errorList.add("<b>Client Name</b> : Required");
        }

        if (cName != null && (cName.length() < 2 || cName.length() > 256)) {

            errorList.add("<b>Client Name</b> : Min 2 & Max 256 Characters Allowed");
        }

        // Street lines allow 2 to 60 characters; city allows 2 to 30; state, zip and both phone
        // numbers allow 2 to 20.
        if (cAddStreet1 != null && (cAddStreet1.length() < 2 || cAddStreet1.length() > 60)) {

            errorList.add("<b>Billing Address: Street 1</b> : Min 2 & Max 60 Characters Allowed");
        }
        if (cAddStreet2 != null && (cAddStreet2.length() < 2 || cAddStreet2.length() > 60)) {

            errorList.add("<b>Billing Address: Street 2</b> : Min 2 & Max 60 Characters Allowed");
        }
        if (cAddCity != null && (cAddCity.length() < 2 || cAddCity.length() > 30)) {

            errorList.add("<b>Billing Address: City</b> : Min 2 & Max 30 Characters Allowed");
        }
        if (cAddState != null && (cAddState.length() < 2 || cAddState.length() > 20)) {

            errorList.add("<b>Billing Address: State</b> : Min 2 & Max 20 Characters Allowed");
        }
        if (cAddZip != null && (cAddZip.length() < 2 || cAddZip.length() > 20)) {

            errorList.add("<b>Billing Address: Zip/Pin Code</b> : Min 2 & Max 20 Characters Allowed");
        }
        if (cContactNo1 != null && (cContactNo1.length() < 2 || cContactNo1.length() > 20)) {

            errorList.add("<b>Billing Address: Tel. No.1</b> : Min 2 & Max 20 Characters Allowed");
        }
        if (cContactNo2 != null && (cContactNo2.length() < 2 || cContactNo2.length() > 20)) {

            errorList.add("<b>Billing Address: Tel. No.2</b> : Min 2 & Max 20 Characters Allowed");
        }
        // The format test runs only below 100 characters and the length message only above 100, so
        // an over-long address gets just the length message. For example, a 120-character address
        // triggers only the second check even if its format is bad.
        if (cEmail1 != null && !ViewUtils.isValidEmail(cEmail1) && cEmail1.length() < 100) {

            errorList.add("<b>Billing Address: Email 1</b> : Valid Email Required");
        }
        if (cEmail1 != null && cEmail1.length() > 100) {

            errorList.add("<b>Billing Address: Email 1</b> : Max 100 Characters Allowed");
        }
        if (cEmail2 != null && !ViewUtils.isValidEmail(cEmail2) && cEmail2.length() < 100) {

            errorList.add("<b>Billing Address: Email 2</b> : Valid Email Required");
        }
        if (cEmail2 != null && cEmail2.length() > 100) {

            errorList.add("<b>Billing Address: Email 2</b> : Max 100 Characters Allowed");
        }
        // Custom field labels are required but have no minimum, so an empty label passes; the
        // values may be null and are only capped at 65 characters.
        if (cBillingCf1Desc == null) {

            errorList.add("<b>Custom Field 1 Label Text</b> : Required");
        }        
        if (cBillingCf1Desc != null && cBillingCf1Desc.length() > 65) {

            errorList.add("<b>Billing Address: Custom Field 1 Wording :</b> Max 65 characters allowed");
        }
        if (cBillingCf1Val != null && cBillingCf1Val.length() > 65) {

            errorList.add("<b>Billing Address: Custom Field 1 Value :</b> Max 65 characters allowed");
        }
        if (cBillingCf2Desc == null) {

            errorList.add("<b>Custom Field 2 Label Text</b> : Required");
        }
        if (cBillingCf2Desc != null && cBillingCf2Desc.length() > 65) {

            errorList.add("<b>Billing Address: Custom Field 2 Wording :</b> Max 65 characters allowed");
        }
        if (cBillingCf2Val != null && cBillingCf2Val.length() > 65) {

            errorList.add("<b>Billing Address: Custom Field 2 Value :</b> Max 65 characters allowed");
        }

        // Unlike the client name, the ship-to name is optional, but when present it must be 2 to
        // 256 characters.
        if (cShipName != null && (cShipName.length() < 2 || cShipName.length() > 256)) {

            errorList.add("<b>Ship To Name: </b> : Min 2 & Max 256 Characters Allowed");
        }
        if (cAdd2Street1 != null && (cAdd2Street1.length() < 2 || cAdd2Street1.length() > 60)) {

            errorList.add("<b>Shipping Address: Street 1</b> : Min 2 & Max 60 Characters Allowed");
        }
        if (cAdd2Street2 != null && (cAdd2Street2.length() < 2 || cAdd2Street2.length() > 60)) {

            errorList.add("<b>Shipping Address: Street 2</b> : Min 2 & Max 60 Characters Allowed");
        }
        if (cAdd2City != null && (cAdd2City.length() < 2 || cAdd2City.length() > 30)) {

            errorList.add("<b>Shipping Address: City</b> : Min 2 & Max 30 Characters Allowed");
        }
        if (cAdd2State != null && (cAdd2State.length() < 2 || cAdd2State.length() > 20)) {

            errorList.add("<b>Shipping Address: State</b> : Min 2 & Max 20 Characters Allowed");
        }
        if (cAdd2Zip != null && (cAdd2Zip.length() < 2 || cAdd2Zip.length() > 20)) {

            errorList.add("<b>Shipping Address: Zip/Pin Code</b> : Min 2 & Max 20 Characters Allowed");
        }
        if (cContactNo3 != null && (cContactNo3.length() < 2 || cContactNo3.length() > 20)) {

            errorList.add("<b>Shipping Address: Tel. No.1</b> : Min 2 & Max 20 Characters Allowed");
        }
        if (cContactNo4 != null && (cContactNo4.length() < 2 || cContactNo4.length() > 20)) {

            errorList.add("<b>Shipping Address: Tel. No.2</b> : Min 2 & Max 20 Characters Allowed");
        }
        if (cEmail3 != null && !ViewUtils.isValidEmail(cEmail3) && cEmail3.length() < 100) {

            errorList.add("<b>Shipping Address: Email 1</b> : Valid Email Required");
        }
        if (cEmail3 != null && cEmail3.length() > 100) {

            errorList.add("<b>Shipping Address: Email 1</b> : Max 100 Characters Allowed");
        }
        if (cEmail4 != null && !ViewUtils.isValidEmail(cEmail4) && cEmail4.length() < 100) {

            errorList.add("<b>Shipping Address: Email 2</b> : Valid Email Required");
        }
        if (cEmail4 != null && cEmail4.length() > 100) {

            errorList.add("<b>Shipping Address: Email 2</b> : Max 100 Characters Allowed");
        }
        // The shipping labels are required as well and report with the same message text as the
        // billing labels, without a Shipping Address prefix.
        if (cShipCf1Desc == null) {

            errorList.add("<b>Custom Field 1 Label Text</b> : Required");
        }        
        if (cShipCf1Desc != null && cShipCf1Desc.length() > 65) {

            errorList.add("<b>Shipping Address: Custom Field 1 Wording :</b> Max 65 characters allowed");
        }
        if (cShipCf1Val != null && cShipCf1Val.length() > 65) {

            errorList.add("<b>Shipping Address: Custom Field 1 Value :</b> Max 65 characters allowed");
        }
        if (cShipCf2Desc == null) {

            errorList.add("<b>Custom Field 2 Label Text</b> : Required");
        }
        if (cShipCf2Desc != null && cShipCf2Desc.length() > 65) {

            errorList.add("<b>Shipping Address: Custom Field 2 Wording :</b> Max 65 characters allowed");
        }
        if (cShipCf2Val != null && cShipCf2Val.length() > 65) {

            errorList.add("<b>Shipping Address: Custom Field 2 Value :</b> Max 65 characters allowed");
        }
        
        // Bank account allows 2 to 60 characters and comments 2 to 500, both only when non-null.
        if (cBankAcct != null && (cBankAcct.length() < 2 || cBankAcct.length() > 60)) {

            errorList.add("<b>Bank Account No.</b> : Min 2 & Max 60 Characters Allowed");
        }
        if (cCmt != null && (cCmt.length() < 2 || cCmt.length() > 500)) {

            errorList.add("<b>Comments</b> : Min 2 & Max 500 Characters Allowed");
        }

        return errorList;
    }
    
    
    // Loads the related invoices; their amounts due are summed only when the invoice has the first listed type.
    public void loadLineItems(InvoiceStore invoiceStore, Invoice invoice) { 
    	
		// Whatever the invoice type, the returned list becomes lineItems at the end; only the
		// total depends on the type test below.
		List<Invoice> invoiceList = invoiceStore.listInvoices(invoice, (byte) 11, null);
		
        BigDecimal totalOutstanding = BigDecimal.ZERO;

        // Any other type leaves the sum at zero, so totalAmount is reset to zero rather than
        // keeping an earlier value. For example, dues of 10.00 and 5.50 give 15.50 for the first
        // listed type and 0 otherwise. An empty list also gives 0. InvoiceTypeRepository.types
        // must hold at least one entry for get(0).
        if (invoice.typeId.equals(InvoiceTypeRepository.types.get(0).id)) {
            
            for(int i = 0; i < invoiceList.size(); i++) {
               
                // Every due in the list must be non-null, since BigDecimal.add throws on a null
                // argument.
                totalOutstanding = totalOutstanding.add(invoiceList.get(i).due);
            }
        }
		
        totalAmount = totalOutstanding;
        
        lineItems = invoiceList;
    }
            

    /**
     * Labels use short c-prefixed names rather than the field names; the custom fields, amounts,
     * invoice lists and active are not printed.
     */
    @Override
    public String toString() {

        return "Client{" + "cId=" + clientId + ", cType=" + clientType + ", cName='" + clientName + '\'' + ", cAddStreet1='" + billingStreet1 + '\'' + ", cAddStreet2='" + billingStreet2 + '\'' + ", cAddCity='" + billingCity + '\'' + ", cAddState='" + billingState + '\'' + ", cAddZip='" + billingZip + '\'' + ", cContactNo1='" + contactNo1 + '\'' + ", cContactNo2='" + contactNo2 + '\'' + ", cEmail1='" + email1 + '\'' + ", cEmail2='" + email2 + '\'' + ", cShipName='" + shipToName + '\'' + ", cAdd2Street1='" + shipStreet1 + '\'' + ", cAdd2Street2='" + shipStreet2 + '\'' + ", cAdd2City='" + shipCity + '\'' + ", cAdd2State='" + shipState + '\'' + ", cAdd2Zip='" + shipZip + '\'' + ", cContactNo3='" + shipContactNo1 + '\'' + ", cContactNo4='" + shipContactNo2 + '\'' + ", cEmail3='" + shipEmail1 + '\'' + ", cEmail4='" + shipEmail2 + '\'' + ", cBankAcct='" + bankAccountNo + '\'' + ", cCmt='" + comments + '\'' + ", cmpId=" + cmpId + ", syncId=" + syncId + '}';
    }

}
