/*
 * Maps Localnotificationsmap objects to and from the LOCALNOTIFICATIONSMAP table, which has three
 * required text columns and no key. createTable and dropTable manage the schema. The bindValues
 * overloads copy an entity into insert slots 1 to 3, and the readEntity overloads read a cursor
 * row back into a new or existing entity. Column order is shared by the Properties ordinals, the
 * CREATE statement, the bind indexes and the cursor offsets, so these must change together. The
 * key type is Void, so the key methods return only null or false.
 */
package com.obbevan.green.other.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obbevan.green.other.db.entity.Localnotificationsmap;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOCALNOTIFICATIONSMAP".
*/
public class LocalnotificationsmapDao extends AbstractDao<Localnotificationsmap, Void> {

    public static final String TABLENAME = "LOCALNOTIFICATIONSMAP";

    /**
     * Properties of entity Localnotificationsmap.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 fix the column order that bindValues (slot = ordinal + 1) and readEntity
         * (column = offset + ordinal) rely on.
         */
        public final static Property A = new Property(0, String.class, "a", false, "A");
        public final static Property Na = new Property(1, String.class, "na", false, "NA");
        public final static Property Safeid = new Property(2, String.class, "safeid", false, "SAFEID");
    }


    public LocalnotificationsmapDao(DaoConfig config) {
        super(config);
    }
    
    public LocalnotificationsmapDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCALNOTIFICATIONSMAP\" (" +
                "\"A\" TEXT NOT NULL ," + // 0: a
                "\"NA\" TEXT NOT NULL ," + // 1: na
                "\"SAFEID\" TEXT NOT NULL );"); // 2: safeid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is true the SQL is DROP TABLE IF EXISTS "LOCALNOTIFICATIONSMAP", so
        // dropping a missing table does not fail. In both cases all stored rows are lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCALNOTIFICATIONSMAP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Localnotificationsmap entity) {
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getA());
        stmt.bindString(2, entity.getNa());
        stmt.bindString(3, entity.getSafeid());
    }

    /**
     * Binds exactly like the DatabaseStatement overload, but on a raw Android SQLiteStatement.
     * Both overloads must bind the same slots in the same order, or inserts would differ depending
     * on which statement type is used.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Localnotificationsmap entity) {
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getA());
        stmt.bindString(2, entity.getNa());
        stmt.bindString(3, entity.getSafeid());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Localnotificationsmap readEntity(Cursor cursor, int offset) {
        Localnotificationsmap entity = new Localnotificationsmap(
            cursor.getString(offset + 0), // a
            cursor.getString(offset + 1), // na
            cursor.getString(offset + 2) // safeid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Localnotificationsmap entity, int offset) {
        // Refills an existing instance through its setters instead of constructing a new one. It
        // reads the same offsets as the constructor-based readEntity above.
        entity.setA(cursor.getString(offset + 0));
        entity.setNa(cursor.getString(offset + 1));
        entity.setSafeid(cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(Localnotificationsmap entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Localnotificationsmap entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Localnotificationsmap entity) {
        // No column is a key, so no entity ever counts as having one.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
