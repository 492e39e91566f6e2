/*
 * Maps Advertmap entities to the ADVERTMAP table, which has three NOT NULL text columns (a, na,
 * safeid) and no primary key. Inserts bind all three strings, reads rebuild entities in the same
 * column order, and every key method returns null or false because the key type is Void. With no
 * key, greenDAO's key-based load, update and delete have nothing to identify a single row by.
 */
package com.obbevan.green.other.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obbevan.green.other.db.entity.Advertmap;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ADVERTMAP".
*/
public class AdvertmapDao extends AbstractDao<Advertmap, Void> {

    public static final String TABLENAME = "ADVERTMAP";

    /**
     * Properties of entity Advertmap.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * No property is flagged as primary key, which is why the DAO's key type is Void.
         */
        public final static Property A = new Property(0, String.class, "a", false, "A");
        public final static Property Na = new Property(1, String.class, "na", false, "NA");
        public final static Property Safeid = new Property(2, String.class, "safeid", false, "SAFEID");
    }


    public AdvertmapDao(DaoConfig config) {
        super(config);
    }
    
    public AdvertmapDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All three columns reject NULL, so every field must hold a value before an insert.
        db.execSQL("CREATE TABLE " + constraint + "\"ADVERTMAP\" (" +
                "\"A\" TEXT NOT NULL ," + // 0: a
                "\"NA\" TEXT NOT NULL ," + // 1: na
                "\"SAFEID\" TEXT NOT NULL );"); // 2: safeid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADVERTMAP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Advertmap entity) {
        // Clearing first stops a reused statement from carrying over the values of an earlier
        // entity.
        stmt.clearBindings();
 
        // There is no null check before bindString, and Android's bindString rejects null with
        // IllegalArgumentException, so a missing field fails at bind time.
        stmt.bindString(1, entity.getA());
        stmt.bindString(2, entity.getNa());
        stmt.bindString(3, entity.getSafeid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Advertmap entity) {
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getA());
        stmt.bindString(2, entity.getNa());
        stmt.bindString(3, entity.getSafeid());
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column there is nothing to read, whatever the offset.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Advertmap readEntity(Cursor cursor, int offset) {
        // Reads skip isNull checks because the schema forbids NULL in all three columns.
        Advertmap entity = new Advertmap( //
            cursor.getString(offset + 0), // a
            cursor.getString(offset + 1), // na
            cursor.getString(offset + 2) // safeid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Advertmap entity, int offset) {
        // Overwrites an existing instance's fields from the row at offset, in the same column
        // order as the constructor form.
        entity.setA(cursor.getString(offset + 0));
        entity.setNa(cursor.getString(offset + 1));
        entity.setSafeid(cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(Advertmap entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Advertmap entity) {
        // Always null, so no instance is ever matched to a stored row by key.
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Advertmap entity) {
        // Returning false means greenDAO never treats an Advertmap as already having a key.
        return false;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
