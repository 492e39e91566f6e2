/*
 * Maps Drivepushadv objects to rows of the DRIVEPUSHADV table for greenDAO, keyed by the text
 * column advid supplied by the caller rather than a generated row id. The 23 entries in Properties
 * fix one column order that createTable, both bindValues overloads and the readers all follow: a
 * property with ordinal n is bind parameter n + 1 and cursor column offset + n, so adding or
 * moving a column means changing every one of them together. Writes pass through bindValues, reads
 * build or refill entities from a cursor, and the key methods let the session cache and look up
 * rows by advid.
 */
package com.obbevan.green.other.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obbevan.green.other.db.entity.Drivepushadv;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DRIVEPUSHADV".
*/
public class DrivepushadvDao extends AbstractDao<Drivepushadv, String> {

    /**
     * createTable and dropTable spell this name out literally in their SQL, so renaming the table
     * means changing those strings too.
     */
    public static final String TABLENAME = "DRIVEPUSHADV";

    /**
     * Properties of entity Drivepushadv.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name; the ordinal is the 0-based cursor index relative to the read offset and one less
         * than the bind index.
         */
        public final static Property Publish_ui = new Property(0, String.class, "publish_ui",
                false, "PUBLISH_UI");
        public final static Property Publish_dbnum = new Property(1, int.class, "publish_dbnum",
                false, "PUBLISH_DBNUM");
        public final static Property Publish_ad = new Property(2, String.class, "publish_ad",
                false, "PUBLISH_AD");
        public final static Property Putin_ad = new Property(3, String.class, "putin_ad",
                false, "PUTIN_AD");
        public final static Property Title = new Property(4, String.class, "title",
                false, "TITLE");
        public final static Property Brief = new Property(5, String.class, "brief",
                false, "BRIEF");
        /**
         * The only property flagged as primary key, which is why getKey, hasKey and readKey all
         * use advid.
         */
        public final static Property Advid = new Property(6, String.class, "advid",
                true, "ADVID");
        public final static Property Tag = new Property(7, String.class, "tag",
                false, "TAG");
        public final static Property See_kill_time = new Property(8, int.class, "see_kill_time",
                false, "SEE_KILL_TIME");
        public final static Property Ct = new Property(9, String.class, "ct",
                false, "CT");
        public final static Property Value = new Property(10, String.class, "value",
                false, "VALUE");
        public final static Property Discount_coupon = new Property(11, String.class, "discount_coupon",
                false, "DISCOUNT_COUPON");
        public final static Property Ok_nums = new Property(12, int.class, "ok_nums",
                false, "OK_NUMS");
        public final static Property Collection_nums = new Property(13, int.class, "collection_nums",
                false, "COLLECTION_NUMS");
        public final static Property T = new Property(14, int.class, "t",
                false, "T");
        public final static Property Sw_sum = new Property(15, int.class, "sw_sum",
                false, "SW_SUM");
        public final static Property P_nums = new Property(16, int.class, "p_nums",
                false, "P_NUMS");
        public final static Property V_number = new Property(17, int.class, "v_number",
                false, "V_NUMBER");
        /**
         * The only long-typed column; it is read with getLong and written with bindLong, so values
         * beyond the int range survive.
         */
        public final static Property Rct = new Property(18, long.class, "rct",
                false, "RCT");
        public final static Property Ifsee = new Property(19, int.class, "ifsee",
                false, "IFSEE");
        public final static Property IfKillTime = new Property(20, int.class, "ifKillTime",
                false, "IF_KILL_TIME");
        public final static Property BIfOkMap = new Property(21, int.class, "bIfOkMap",
                false, "B_IF_OK_MAP");
        public final static Property BIfClickCollectionMap = new Property(22, int.class, "bIfClickCollectionMap",
                false, "B_IF_CLICK_COLLECTION_MAP");
    }


    /**
     * Builds the DAO with no session attached, using whatever identity scope the config already
     * has.
     */
    public DrivepushadvDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructor used by DaoSession, which passes itself so the DAO belongs to that session and
     * uses the identity scope set up in its config.
     */
    public DrivepushadvDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table is already there; with false it fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL marks the columns whose bind calls below are unconditional, while BRIEF, TAG
        // and DISCOUNT_COUPON accept NULL. ADVID is declared TEXT PRIMARY KEY, so SQLite keeps it
        // separate from the internal rowid and enforces unique advid values.
        db.execSQL("CREATE TABLE " + constraint + "\"DRIVEPUSHADV\" (" + //
                "\"PUBLISH_UI\" TEXT NOT NULL ," + // 0: publish_ui
                "\"PUBLISH_DBNUM\" INTEGER NOT NULL ," + // 1: publish_dbnum
                "\"PUBLISH_AD\" TEXT NOT NULL ," + // 2: publish_ad
                "\"PUTIN_AD\" TEXT NOT NULL ," + // 3: putin_ad
                "\"TITLE\" TEXT NOT NULL ," + // 4: title
                "\"BRIEF\" TEXT," + // 5: brief
                "\"ADVID\" TEXT PRIMARY KEY NOT NULL ," + // 6: advid
                "\"TAG\" TEXT," + // 7: tag
                "\"SEE_KILL_TIME\" INTEGER NOT NULL ," + // 8: see_kill_time
                "\"CT\" TEXT NOT NULL ," + // 9: ct
                "\"VALUE\" TEXT NOT NULL ," + // 10: value
                "\"DISCOUNT_COUPON\" TEXT," + // 11: discount_coupon
                "\"OK_NUMS\" INTEGER NOT NULL ," + // 12: ok_nums
                "\"COLLECTION_NUMS\" INTEGER NOT NULL ," + // 13: collection_nums
                "\"T\" INTEGER NOT NULL ," + // 14: t
                "\"SW_SUM\" INTEGER NOT NULL ," + // 15: sw_sum
                "\"P_NUMS\" INTEGER NOT NULL ," + // 16: p_nums
                "\"V_NUMBER\" INTEGER NOT NULL ," + // 17: v_number
                "\"RCT\" INTEGER NOT NULL ," + // 18: rct
                "\"IFSEE\" INTEGER NOT NULL ," + // 19: ifsee
                "\"IF_KILL_TIME\" INTEGER NOT NULL ," + // 20: ifKillTime
                "\"B_IF_OK_MAP\" INTEGER NOT NULL ," + // 21: bIfOkMap
                "\"B_IF_CLICK_COLLECTION_MAP\" INTEGER NOT NULL );"); // 22: bIfClickCollectionMap
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true makes the drop a no-op when the table is absent; with false, dropping a
        // missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DRIVEPUSHADV\"";
        db.execSQL(sql);
    }

    /**
     * Binds one entity to an insert or update statement; the parameter index equals the property
     * ordinal plus one, covering all 23 columns.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Drivepushadv entity) {
        // The statement object is reused across entities, so old values are cleared first; a
        // nullable field that is skipped below is then bound as NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        // These string getters must return non-null values, matching the NOT NULL columns they
        // fill.
        stmt.bindString(1, entity.getPublish_ui());
        stmt.bindLong(2, entity.getPublish_dbnum());
        stmt.bindString(3, entity.getPublish_ad());
        stmt.bindString(4, entity.getPutin_ad());
        stmt.bindString(5, entity.getTitle());
 
        // Example: a null brief leaves parameter 6 unbound, which after clearBindings stores NULL
        // in BRIEF.
        String brief = entity.getBrief();
        if (brief != null) {
            stmt.bindString(6, brief);
        }
 
        // advid has ordinal 6 and so parameter 7; if it is null nothing is bound, and the NOT NULL
        // primary key makes the database reject the row.
        String advid = entity.getAdvid();
        if (advid != null) {
            stmt.bindString(7, advid);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(8, tag);
        }
        // int getters are widened to long by bindLong, and SQLite stores the values as INTEGER.
        stmt.bindLong(9, entity.getSee_kill_time());
        stmt.bindString(10, entity.getCt());
        stmt.bindString(11, entity.getValue());
 
        String discount_coupon = entity.getDiscount_coupon();
        if (discount_coupon != null) {
            stmt.bindString(12, discount_coupon);
        }
        stmt.bindLong(13, entity.getOk_nums());
        stmt.bindLong(14, entity.getCollection_nums());
        stmt.bindLong(15, entity.getT());
        stmt.bindLong(16, entity.getSw_sum());
        stmt.bindLong(17, entity.getP_nums());
        stmt.bindLong(18, entity.getV_number());
        stmt.bindLong(19, entity.getRct());
        stmt.bindLong(20, entity.getIfsee());
        stmt.bindLong(21, entity.getIfKillTime());
        stmt.bindLong(22, entity.getBIfOkMap());
        stmt.bindLong(23, entity.getBIfClickCollectionMap());
    }

    /**
     * Same binding for Android's SQLiteStatement; greenDAO may call either overload, so both must
     * keep identical indexes and null checks.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Drivepushadv entity) {
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getPublish_ui());
        stmt.bindLong(2, entity.getPublish_dbnum());
        stmt.bindString(3, entity.getPublish_ad());
        stmt.bindString(4, entity.getPutin_ad());
        stmt.bindString(5, entity.getTitle());
 
        String brief = entity.getBrief();
        if (brief != null) {
            stmt.bindString(6, brief);
        }
 
        String advid = entity.getAdvid();
        if (advid != null) {
            stmt.bindString(7, advid);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(8, tag);
        }
        stmt.bindLong(9, entity.getSee_kill_time());
        stmt.bindString(10, entity.getCt());
        stmt.bindString(11, entity.getValue());
 
        String discount_coupon = entity.getDiscount_coupon();
        if (discount_coupon != null) {
            stmt.bindString(12, discount_coupon);
        }
        stmt.bindLong(13, entity.getOk_nums());
        stmt.bindLong(14, entity.getCollection_nums());
        stmt.bindLong(15, entity.getT());
        stmt.bindLong(16, entity.getSw_sum());
        stmt.bindLong(17, entity.getP_nums());
        stmt.bindLong(18, entity.getV_number());
        stmt.bindLong(19, entity.getRct());
        stmt.bindLong(20, entity.getIfsee());
        stmt.bindLong(21, entity.getIfKillTime());
        stmt.bindLong(22, entity.getBIfOkMap());
        stmt.bindLong(23, entity.getBIfClickCollectionMap());
    }

    /** The key is the advid column at position 6. */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column; with offset 0 that is cursor index 6, and with an offset of
        // 23 it would be index 29.
        return cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
    }

    @Override
    protected final String updateKeyAfterInsert(Drivepushadv entity, long rowId) {
        // The key is the caller-supplied advid, so the SQLite rowId from the insert is ignored and
        // the entity is left unchanged; greenDAO uses the returned value to cache the entity after
        // the insert.
        return entity.getAdvid();
    }
    
    @Override
    public String getKey(Drivepushadv entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getAdvid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Drivepushadv entity) {
        // greenDAO's save() uses this check: a non-null advid makes it update, and a null one
        // makes it insert.
        return entity.getAdvid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public Drivepushadv readEntity(Cursor cursor, int offset) {
        // Builds a new object through the 23-argument constructor in ordinal order; only the
        // nullable columns 5, 6, 7 and 11 are checked with isNull, and the other columns are NOT
        // NULL in the table.
        Drivepushadv entity = new Drivepushadv( //
            cursor.getString(offset + 0), // publish_ui
            cursor.getInt(offset + 1), // publish_dbnum
            cursor.getString(offset + 2), // publish_ad
            cursor.getString(offset + 3), // putin_ad
            cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // brief
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // advid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // tag
            cursor.getInt(offset + 8), // see_kill_time
            cursor.getString(offset + 9), // ct
            cursor.getString(offset + 10), // value
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // discount_coupon
            cursor.getInt(offset + 12), // ok_nums
            cursor.getInt(offset + 13), // collection_nums
            cursor.getInt(offset + 14), // t
            cursor.getInt(offset + 15), // sw_sum
            cursor.getInt(offset + 16), // p_nums
            cursor.getInt(offset + 17), // v_number
            cursor.getLong(offset + 18), // rct
            cursor.getInt(offset + 19), // ifsee
            cursor.getInt(offset + 20), // ifKillTime
            cursor.getInt(offset + 21), // bIfOkMap
            cursor.getInt(offset + 22) // bIfClickCollectionMap
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Drivepushadv entity, int offset) {
        // Refills an existing object from the row instead of creating one, so references held
        // elsewhere see the stored values; the column order and null checks must match the
        // constructor call above.
        entity.setPublish_ui(cursor.getString(offset + 0));
        entity.setPublish_dbnum(cursor.getInt(offset + 1));
        entity.setPublish_ad(cursor.getString(offset + 2));
        entity.setPutin_ad(cursor.getString(offset + 3));
        entity.setTitle(cursor.getString(offset + 4));
        entity.setBrief(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAdvid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTag(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSee_kill_time(cursor.getInt(offset + 8));
        entity.setCt(cursor.getString(offset + 9));
        entity.setValue(cursor.getString(offset + 10));
        entity.setDiscount_coupon(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setOk_nums(cursor.getInt(offset + 12));
        entity.setCollection_nums(cursor.getInt(offset + 13));
        entity.setT(cursor.getInt(offset + 14));
        entity.setSw_sum(cursor.getInt(offset + 15));
        entity.setP_nums(cursor.getInt(offset + 16));
        entity.setV_number(cursor.getInt(offset + 17));
        entity.setRct(cursor.getLong(offset + 18));
        entity.setIfsee(cursor.getInt(offset + 19));
        entity.setIfKillTime(cursor.getInt(offset + 20));
        entity.setBIfOkMap(cursor.getInt(offset + 21));
        // The last column is at offset plus 22, so a query must supply all 23 columns from the
        // offset onward.
        entity.setBIfClickCollectionMap(cursor.getInt(offset + 22));
     }
    
}
