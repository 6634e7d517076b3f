/*
 * Maps the company_details row of the current company to a CompanyProfile and back. loadCompany
 * and saveCompany both find the row by db.getCompanyId() and turn it into a profile with
 * readCompany. They then attach the matching currency through a CurrencyDao built on the same
 * Database. putCompanyValues writes only the editable columns, leaving out cmpId, isActive and
 * created_on, and saveCompany adds updated_on itself.
 */
package app.database;

import static app.data.util.ViewUtils.getTimestamp;
import static app.data.util.ViewUtils.rawQuery;

import android.content.ContentValues;
import android.database.Cursor;

import java.math.BigInteger;

public class CompanyDao {
    public Database db;
    /**
     * Created over the same Database handle and used to fill in each loaded profile's currency.
     */
    public CurrencyDao currencyDao;

    public CompanyDao(Database db) {
        this.db = db;
        this.currencyDao = new CurrencyDao(db);
    }

    /**
     * Column names match those readCompany reads; cuId carries the currency id that findCurrency
     * later resolves.
     */
    public final void putCompanyValues(ContentValues vals, CompanyProfile in) {
        vals.put("cmpName", in.companyName);
        vals.put("cmpSignName", in.signatureName);
        vals.put("cmpSignTitle", in.signatureTitle);
        vals.put("cmpLogo", in.logoFile);
        vals.put("cmpSign", in.signatureFile);

        vals.put("cmpTel1", in.tel1);
        vals.put("cmpTel2", in.tel2);
        vals.put("cmpFax", in.fax);
        vals.put("cmpEmail1", in.email1);
        vals.put("cmpEmail2", in.email2);

        vals.put("cmpStreet1", in.street1);
        vals.put("cmpStreet2", in.street2);
        vals.put("cmpCity", in.city);
        vals.put("cmpState", in.state);
        vals.put("cmpZip", in.zip);

        vals.put("cmpTaxID1Title", in.taxLabel1);
        vals.put("cmpTaxID1Value", in.taxValue1);
        vals.put("cmpTaxID2Title", in.taxLabel2);
        vals.put("cmpTaxID2Value", in.taxValue2);

        vals.put("cmpWeb", in.website);
        vals.put("cuId", in.currencyId);

    }

    /** This method converts a {@code Cursor} instance to
     * {@code Company} instance
     * <p>
     *
     * @param  in {@code Cursor} instance
     * @return    {@code CompanyProfile} instance*/
    public final CompanyProfile readCompany(Cursor in) {
        CompanyProfile out = new CompanyProfile();

        out.companyId = new BigInteger(in.getString(in.getColumnIndex("cmpId")));
        out.companyName = in.getString(in.getColumnIndex("cmpName"));
        out.signatureName = in.getString(in.getColumnIndex("cmpSignName"));
        out.signatureTitle = in.getString(in.getColumnIndex("cmpSignTitle"));
        out.logoFile = in.getString(in.getColumnIndex("cmpLogo"));
        out.signatureFile = in.getString(in.getColumnIndex("cmpSign"));

        out.tel1 = in.getString(in.getColumnIndex("cmpTel1"));
        out.tel2 = in.getString(in.getColumnIndex("cmpTel2"));
        out.fax = in.getString(in.getColumnIndex("cmpFax"));
        out.email1 = in.getString(in.getColumnIndex("cmpEmail1"));
        out.email2 = in.getString(in.getColumnIndex("cmpEmail2"));

        out.street1 = in.getString(in.getColumnIndex("cmpStreet1"));
        out.street2 = in.getString(in.getColumnIndex("cmpStreet2"));
        out.city = in.getString(in.getColumnIndex("cmpCity"));
        out.state = in.getString(in.getColumnIndex("cmpState"));
        out.zip = in.getString(in.getColumnIndex("cmpZip"));

        out.taxLabel1 = in.getString(in.getColumnIndex("cmpTaxID1Title"));
        out.taxValue1 = in.getString(in.getColumnIndex("cmpTaxID1Value"));
        out.taxLabel2 = in.getString(in.getColumnIndex("cmpTaxID2Title"));
        out.taxValue2 = in.getString(in.getColumnIndex("cmpTaxID2Value"));
        out.website = in.getString(in.getColumnIndex("cmpWeb"));
        // cuId is read as a short and narrowed to a byte, so currency ids must stay within -128 to
        // 127 to come back unchanged.
        out.currencyId = (byte) in.getShort(in.getColumnIndex("cuId"));

        out.version = (byte) in.getShort(in.getColumnIndex("isActive"));
        out.createdAt = getTimestamp(in, "created_on");
        out.modifiedAt = getTimestamp(in, "updated_on");

        return out;
    }

    public CompanyProfile loadCompany() {
        BigInteger _cmpId = db.getCompanyId();

        // Looks up the row for the current company id; with no row the method returns null and no
        // currency is loaded.
        Cursor cursor = rawQuery("select * from company_details where " +
                        "cmpId = ",
                _cmpId,
                db,
                null);

        CompanyProfile _cmpny = null;
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            _cmpny = readCompany(cursor);
            _cmpny.currency = currencyDao.findCurrency(_cmpny.currencyId);
        }
        cursor.close();

        return _cmpny;
    }

    /**
     * <p>This method updates the existing details of company profile <br>
     * based on the provided {@code CompanyProfile} instance</p>
     * <br>
     *
     * @param  in {@code CompanyProfile} instance
     * @return    The updated company detail in the form of {@code CompanyProfile} instance*/
    public CompanyProfile saveCompany(CompanyProfile in) {
        CompanyProfile _cmpny = null;

        try {
            ContentValues _vals = new ContentValues();

            putCompanyValues(_vals, in);
            // updated_on is stamped here because putCompanyValues does not write it.
            _vals.put("updated_on", db.now());

            BigInteger _cmpId = db.getCompanyId();
            // The number of updated rows is not checked; the re-read below returns whatever the
            // table now holds.
            db.update("company_details",
                    _vals,
                    "cmpId = " + _cmpId,
                    null);

            // Re-reads the row so the returned profile carries the stored values, timestamps
            // included, rather than the input object.
            Cursor cursor = db.query("select * from company_details where " +
                    "cmpId = " + _cmpId, null);

            // If no row exists, reading the empty cursor throws; the finally block still closes it
            // and the outer catch leads to a null result.
            try {
                cursor.moveToFirst();
                _cmpny = readCompany(cursor);
                _cmpny.currency = currencyDao.findCurrency(_cmpny.currencyId);
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            // Any exception raised in the try block ends here, and the method returns null.
            e.toString();
        }

        return _cmpny;
    }


}
