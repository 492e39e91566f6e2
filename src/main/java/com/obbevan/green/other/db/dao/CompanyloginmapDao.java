/*
 * Persists Companyloginmap entities in the COMPANYLOGINMAP table, made of three NOT NULL text
 * columns (a, na, safeid) and no primary key. Writing binds the three getters to parameters 1 to
 * 3, and reading takes cursor columns offset to offset+2 in that same order. The key type is Void
 * and the key methods return only null or false, so single rows cannot be fetched, updated or
 * deleted through a key.
 */
package com.obbevan.green.other.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obbevan.green.other.db.entity.Companyloginmap;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COMPANYLOGINMAP".
*/
public class CompanyloginmapDao extends AbstractDao<Companyloginmap, Void> {

    public static final String TABLENAME = "COMPANYLOGINMAP";

    /**
     * Properties of entity Companyloginmap.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * None of the properties is a primary key; their ordinals 0 to 2 fix each column's
         * position.
         */
        public final static Property A = new Property(0, String.class, "a", false, "A");
        public final static Property Na = new Property(1, String.class, "na", false, "NA");
        public final static Property Safeid = new Property(2, String.class, "safeid", false, "SAFEID");
    }


    public CompanyloginmapDao(DaoConfig config) {
        super(config);
    }
    
    public CompanyloginmapDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Selecting "IF NOT EXISTS " lets the call be repeated on a database that already has the
        // table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL on every column means an insert only succeeds when a, na and safeid all have
        // values.
        db.execSQL("CREATE TABLE " + constraint + "\"COMPANYLOGINMAP\" (" +
                "\"A\" TEXT NOT NULL ," + // 0: a
                "\"NA\" TEXT NOT NULL ," + // 1: na
                "\"SAFEID\" TEXT NOT NULL );"); // 2: safeid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMPANYLOGINMAP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Companyloginmap entity) {
        // A cleared statement starts with no leftover values from the previous entity.
        stmt.clearBindings();
 
        // Parameter index equals column position plus one: a at 1, na at 2, safeid at 3.
        stmt.bindString(1, entity.getA());
        stmt.bindString(2, entity.getNa());
        stmt.bindString(3, entity.getSafeid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Companyloginmap entity) {
        // Same bindings as the DatabaseStatement overload, for the Android SQLiteStatement path.
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getA());
        stmt.bindString(2, entity.getNa());
        stmt.bindString(3, entity.getSafeid());
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Nothing to read because the table has no key column.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Companyloginmap readEntity(Cursor cursor, int offset) {
        // No isNull checks are made, relying on the schema to keep all three columns non-null.
        Companyloginmap entity = new Companyloginmap( //
            cursor.getString(offset + 0), // a
            cursor.getString(offset + 1), // na
            cursor.getString(offset + 2) // safeid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Companyloginmap entity, int offset) {
        // Updates the fields of a caller-supplied instance from the row at offset.
        entity.setA(cursor.getString(offset + 0));
        entity.setNa(cursor.getString(offset + 1));
        entity.setSafeid(cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(Companyloginmap entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Companyloginmap entity) {
        // Keyless table, so the key is null for every instance.
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Companyloginmap entity) {
        // false for every instance, so greenDAO treats none of them as stored under a key.
        return false;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
