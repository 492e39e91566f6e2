/*
 * Stores Advertresourcemap entities in the ADVERTRESOURCEMAP table, with three required text
 * columns (a, na, safeid) and no primary key. Fields are bound by position on write and read back
 * by cursor offset in the same order. Because the key type is Void, the key methods return null or
 * false, and a stored row cannot be addressed individually by key.
 */
package com.obbevan.green.other.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obbevan.green.other.db.entity.Advertresourcemap;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ADVERTRESOURCEMAP".
*/
public class AdvertresourcemapDao extends AbstractDao<Advertresourcemap, Void> {

    public static final String TABLENAME = "ADVERTRESOURCEMAP";

    /**
     * Properties of entity Advertresourcemap.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The false flag on all three properties leaves the entity without a primary key.
         */
        public final static Property A = new Property(0, String.class, "a", false, "A");
        public final static Property Na = new Property(1, String.class, "na", false, "NA");
        public final static Property Safeid = new Property(2, String.class, "safeid", false, "SAFEID");
    }


    public AdvertresourcemapDao(DaoConfig config) {
        super(config);
    }
    
    public AdvertresourcemapDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint string makes CREATE TABLE fail if the table already exists, while
        // "IF NOT EXISTS " turns that into a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match both the bind indexes and the cursor offsets used
        // below.
        db.execSQL("CREATE TABLE " + constraint + "\"ADVERTRESOURCEMAP\" (" +
                "\"A\" TEXT NOT NULL ," + // 0: a
                "\"NA\" TEXT NOT NULL ," + // 1: na
                "\"SAFEID\" TEXT NOT NULL );"); // 2: safeid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADVERTRESOURCEMAP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Advertresourcemap entity) {
        // Removes bindings left from the previous use of this statement.
        stmt.clearBindings();
 
        // Binds without null checks: a null getter result makes Android's bindString throw
        // IllegalArgumentException, which the NOT NULL schema requires anyway.
        stmt.bindString(1, entity.getA());
        stmt.bindString(2, entity.getNa());
        stmt.bindString(3, entity.getSafeid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Advertresourcemap entity) {
        // Android SQLiteStatement variant; its bindings have to stay identical to the overload
        // above.
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getA());
        stmt.bindString(2, entity.getNa());
        stmt.bindString(3, entity.getSafeid());
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The table has no key column, so null is returned for every row.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Advertresourcemap readEntity(Cursor cursor, int offset) {
        // Cursor position offset+0 holds a, +1 na and +2 safeid, matching the CREATE order.
        Advertresourcemap entity = new Advertresourcemap( //
            cursor.getString(offset + 0), // a
            cursor.getString(offset + 1), // na
            cursor.getString(offset + 2) // safeid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Advertresourcemap entity, int offset) {
        // Refills the given instance in place instead of creating a new one.
        entity.setA(cursor.getString(offset + 0));
        entity.setNa(cursor.getString(offset + 1));
        entity.setSafeid(cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(Advertresourcemap entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Advertresourcemap entity) {
        // No key exists, so every instance yields null.
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Advertresourcemap entity) {
        // Always false, so greenDAO never regards an instance as keyed.
        return false;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
