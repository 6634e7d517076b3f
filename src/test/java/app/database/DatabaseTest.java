package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.chart.InvoiceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The local database is created with its seeds, and an old one is upgraded to 19 keeping its rows. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void newDatabaseHasAllTablesAndSeeds() {
        Database db = new Database(ctx);
        db.open();
        // getVersion reads SQLite's user_version, which the open path must have raised to 19; 27
        // is the number of user tables columnsByTable finds.
        assertEquals(19, db.sqlite.getVersion());
        assertEquals(27, columnsByTable(db.sqlite).size());
        assertEquals(71, count(db, "select count(*) from currencies"));
        assertEquals(7, count(db, "select count(*) from payment_types"));
        assertEquals(17, count(db, "select count(*) from receipt_types"));
        // Exactly one default tax row is seeded, with id 1, title No Tax and value 0.
        assertEquals(1, count(db, "select count(*) from taxes where txId = 1 and txTitle = 'No Tax' and txValue = 0"));
        // The offline taxes table starts empty; only the synced one gets a seed row.
        assertEquals(0, count(db, "select count(*) from off_taxes"));
    }

    @Test
    public void version1DatabaseIsUpgradedKeepingRows() {
        // the layout a fresh install has, to compare the upgraded file with
        Database fresh = new Database(ctx);
        fresh.open();
        // The target the upgraded file must match: every table's column names, in their declared
        // order.
        Map<String, List<String>> expected = columnsByTable(fresh.sqlite);
        List<String> unchanged = new ArrayList<>();
        // The create statements of the seven tables onUpgrade leaves alone are replayed verbatim
        // on the old file, so only the rebuilt tables differ from a fresh install.
        Cursor c = fresh.sqlite.rawQuery("select sql from sqlite_master where type = 'table' and name in "
                + "('company_details','users','invoice_types','currencies','payments','off_payments','payment_types')", null);
        while (c.moveToNext()) unchanged.add(c.getString(0));
        c.close();
        // The version 1 file is written next under the file name Database opens, and create table
        // without if not exists would fail on any table still present there.
        fresh.clearData(false);

        // version 1: the tables onUpgrade rebuilds, with the columns its copy statements read
        File file = ctx.getDatabasePath("proinvoicingDB.db");
        // getDatabasePath only builds the path; mkdirs makes sure its directory exists before
        // openOrCreateDatabase creates the file.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String sql : unchanged) old.execSQL(sql);
        String client = "cType smallint(1) not null, cName varchar(255), cAddStreet1 varchar(60), cAddStreet2 varchar(60), cAddCity varchar(30), cAddState varchar(20), cAddZip varchar(20), cContactNo1 varchar(20), cContactNo2 varchar(20), cEmail1 varchar(100), cEmail2 varchar(100), cShipName varchar(255), cAdd2Street1 varchar(60), cAdd2Street2 varchar(60), cAdd2City varchar(30), cAdd2State varchar(20), cAdd2Zip varchar(20), cContactNo3 varchar(20), cContactNo4 varchar(20), cEmail3 varchar(100), cEmail4 varchar(100), cBankAcct varchar(60), cCmt text, cmpId text not null, isActive tinyint(1) not null default '1', created_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP, updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP";
        String invoice = "inIdUser text, inPoNo text, inDate datetime, inDueDate datetime, inTypeId integer NOT NULL, inShip double, inPaid varchar(30) NOT NULL DEFAULT '0.0000', inDue varchar(30) NOT NULL DEFAULT '0.0000', inGrandTotal varchar(30) NOT NULL DEFAULT '0.0000', inCmt varchar(1000), inCmtAppl tinyint(1) NOT NULL DEFAULT '0', inStat tinyint(4) NOT NULL DEFAULT '1', inHash varchar(64), inPass varchar(255), inSign varchar(100), inSignName varchar(30), cId text, cmpId text NOT NULL, isActive tinyint(1) NOT NULL DEFAULT '1', updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP, created_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP";
        String item = "itTitle varchar(128), itPrice varchar(30) NOT NULL DEFAULT '0.0000', itPriceSfx varchar(15), itQty varchar(30) NOT NULL DEFAULT '0.0000', itDisc varchar(30) NOT NULL DEFAULT '0.0000', itDiscType tinyint(4) NOT NULL DEFAULT '0', itDesc varchar(500), inId text NOT NULL, txId text, pdId text, rId text, isActive tinyint(1) NOT NULL DEFAULT '1', updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP, created_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP";
        String tax = "txTitle varchar(256) NOT NULL, txValue double NOT NULL DEFAULT '0', cmpId text, isActive tinyint(1) NOT NULL DEFAULT '1', updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP, created_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP";
        String product = "pdTitle varchar(512), pdPrice varchar(30), pdPriceSfx varchar(15), pdDesc text, cmpId text not null, isActive tinyint(1) NOT NULL DEFAULT '1', updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP, created_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP";
        // Each column list serves a synced table and its off_ twin; the loop adds the key column
        // and, for the off_ table, syncId.
        String[][] pairs = {{"clients", "cId", client}, {"invoices", "inId", invoice}, {"items", "itId", item},
                {"taxes", "txId", tax}, {"products", "pdId", product}};
        for (String[] p : pairs) {
            // Synced tables key on a text id; off_ tables key on a local autoincrement integer and
            // carry a nullable syncId, which the checks below expect to stay null.
            old.execSQL("create table " + p[0] + "(" + p[1] + " text primary key, " + p[2] + ")");
            old.execSQL("create table off_" + p[0] + "(" + p[1] + " integer primary key autoincrement, " + p[2] + ", syncId text default null)");
        }
        // Settings has no off_ twin, so it is created on its own.
        old.execSQL("create table settings(setId text primary key, setInId text NOT NULL DEFAULT '1', setInIdCurrent text NOT NULL DEFAULT '0', setInPre varchar(15), setEsId text NOT NULL DEFAULT '1', setEsIdCurrent text NOT NULL DEFAULT '0', setEsPre varchar(15), setPoId text NOT NULL DEFAULT '1', setPoIdCurrent text NOT NULL DEFAULT '0', setPoPre varchar(15), setInFtDisl text, setInFtDislTg tinyint(1) NOT NULL DEFAULT '0', setInPytOpt text, setInPytOptTg tinyint(1) NOT NULL DEFAULT '0', setDecNum tinyint(4) NOT NULL DEFAULT '2', setDecSym varchar(10) NOT NULL DEFAULT '.', setThndSym varchar(10) NOT NULL DEFAULT ',', cmpId text NOT NULL, isActive tinyint(1) NOT NULL DEFAULT '1', lastSync timestamp NOT NULL DEFAULT '0000-00-00 00:00:00', updated_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP, created_on timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP)");
        // Row 27 gets a symbol that differs from the one expected after the upgrade; 71 currencies
        // with ' EGP ' on row 27 afterwards means seeding must replace an existing id rather than
        // fail on it or duplicate it.
        old.execSQL("insert into currencies (cuId, cuString, cuSymbol) values (27, 'Egyptian Pound - EGP', ' E£ ')");
        // The rows are linked by their keys (company 5, client 7, invoice 11, item 21 with tax 31,
        // product 41), so each check after the upgrade can pick its row out; the explicit
        // created_on and updated_on values must survive the copy.
        old.execSQL("insert into clients (cId, cType, cName, cmpId, created_on, updated_on) values ('7', 1, 'Acme Ltd', '5', '2019-01-01 10:00:00', '2019-02-02 10:00:00')");
        old.execSQL("insert into invoices (inId, inIdUser, inTypeId, inShip, inPaid, inDue, inGrandTotal, cId, cmpId) values ('11', '3', 1, 2.5, '10.0000', '90.0000', '100.0000', '7', '5')");
        old.execSQL("insert into off_invoices (inIdUser, inTypeId, inGrandTotal, cmpId) values ('4', 1, '40.0000', '5')");
        old.execSQL("insert into items (itId, itTitle, itPrice, itQty, inId, txId) values ('21', 'Widget', '50.0000', '2.0000', '11', '31')");
        old.execSQL("insert into off_items (itTitle, itPrice, itQty, inId, txId) values ('Bolt', '40.0000', '1.0000', '1', '1')");
        old.execSQL("insert into taxes (txId, txTitle, txValue, cmpId) values ('31', 'VAT', 20, '5')");
        old.execSQL("insert into products (pdId, pdTitle, pdPrice, cmpId) values ('41', 'Widget', '50.0000', '5')");
        // Non-default values (current number 3, prefix, 3 decimals) show that the copy keeps the
        // old settings instead of falling back to defaults.
        old.execSQL("insert into settings (setId, setInIdCurrent, setInPre, setDecNum, cmpId) values ('1', '3', 'INV-', 3, '5')");
        // user_version 1 makes the next open run onUpgrade from 1 to 19; the file is closed so
        // Database can open it.
        old.setVersion(1);
        old.close();

        // as MainActivity does: InvoiceUtils filled before the first open
        Database db = new Database(ctx);
        new InvoiceUtils(db);
        db.open();
        assertEquals(19, db.sqlite.getVersion());
        // Equal maps mean the rebuilt tables have exactly the fresh columns in the same order, and
        // no table was added or lost.
        assertEquals(expected, columnsByTable(db.sqlite));
        assertEquals(71, count(db, "select count(*) from currencies"));
        assertEquals(1, count(db, "select count(*) from currencies where cuId = 27 and cuSymbol = ' EGP '"));
        assertEquals(17, count(db, "select count(*) from receipt_types"));
        // cCustFld1Title is absent at version 1, so it must come through null while the old
        // values, timestamps included, are kept.
        assertEquals(1, count(db, "select count(*) from clients where cId = '7' and cName = 'Acme Ltd' and cmpId = '5' and updated_on = '2019-02-02 10:00:00' and created_on = '2019-01-01 10:00:00' and cCustFld1Title is null"));
        // Columns absent at version 1 take their defaults here: inDisc and inLf '0.0000',
        // inSetTerms 8, inEmailStat 1.
        assertEquals(1, count(db, "select count(*) from invoices where inId = '11' and inIdUser = '3' and inShip = 2.5 and inPaid = '10.0000' and inDue = '90.0000' and inGrandTotal = '100.0000' and cId = '7' and inDisc = '0.0000' and inLf = '0.0000' and inSetTerms = 8 and inEmailStat = 1"));
        assertEquals(1, count(db, "select count(*) from off_invoices where inIdUser = '4' and inGrandTotal = '40.0000' and syncId is null"));
        assertEquals(1, count(db, "select count(*) from items where itId = '21' and itPrice = '50.0000' and itQty = '2.0000' and inId = '11' and txId = '31' and itSortOrder = 0 and itCodeNo is null"));
        assertEquals(1, count(db, "select count(*) from off_items where itTitle = 'Bolt' and syncId is null"));
        // txType is absent at version 1 and must come through as 1.
        assertEquals(1, count(db, "select count(*) from taxes where txId = '31' and txValue = 20 and txType = 1"));
        assertEquals(1, count(db, "select count(*) from products where pdId = '41' and pdPrice = '50.0000' and pdCodeNo is null"));
        // The new settings columns must hold setInIdLength 0, setCnId '1', setDefaultTxId 1 and
        // setTerms 8, next to the copied values.
        assertEquals(1, count(db, "select count(*) from settings where setId = '1' and setInIdCurrent = '3' and setInPre = 'INV-' and setDecNum = 3 and cmpId = '5' and setInIdLength = 0 and setCnId = '1' and setDefaultTxId = 1 and setTerms = 8"));
        // false is only the fallback, so the test fails unless the upgrade wrote this flag into
        // db.settings.prefs.
        assertTrue(db.settings.prefs.getBoolean("after_update_1_2_8", false));
        // no temp table is left behind
        assertEquals(0, count(db, "select count(*) from sqlite_master where name like '%temp%'"));
    }

    /**
     * Returns the first column of the first row, so it fits count(*) queries, which always yield
     * one row; on an empty result getLong would fail after moveToFirst returned false.
     */
    private static long count(Database db, String sql) {
        Cursor c = db.sqlite.rawQuery(sql, null);
        c.moveToFirst();
        long n = c.getLong(0);
        c.close();
        return n;
    }

    /**
     * Maps each user table to its column names; SQLite's own sqlite_ tables and android_metadata,
     * which Android adds, are skipped, so only the app's schema is compared.
     */
    private static Map<String, List<String>> columnsByTable(SQLiteDatabase db) {
        Map<String, List<String>> map = new TreeMap<>();
        Cursor t = db.rawQuery("select name from sqlite_master where type = 'table' and name not like 'sqlite_%' and name <> 'android_metadata'", null);
        while (t.moveToNext()) {
            List<String> cols = new ArrayList<>();
            Cursor c = db.rawQuery("pragma table_info(" + t.getString(0) + ")", null);
            while (c.moveToNext()) cols.add(c.getString(1));
            c.close();
            map.put(t.getString(0), cols);
        }
        t.close();
        return map;
    }
}
