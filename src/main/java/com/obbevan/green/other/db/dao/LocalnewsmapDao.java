/*
 * Maps Localnewsmap objects to and from the LOCALNEWSMAP table, which has three required text
 * columns and no primary key. createTable and dropTable manage the schema. The bindValues pair
 * fills insert-statement slots 1 to 3 from an entity, and the readEntity pair builds or refills an
 * entity from a cursor row. The Properties ordinals, the SQL column order, the bind slots and the
 * cursor offsets must keep one shared order. The key type is Void, so every key method returns
 * null or false.
 */
package com.obbevan.green.other.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obbevan.green.other.db.entity.Localnewsmap;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOCALNEWSMAP".
*/
public class LocalnewsmapDao extends AbstractDao<Localnewsmap, Void> {

    public static final String TABLENAME = "LOCALNEWSMAP";

    /**
     * Properties of entity Localnewsmap.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name;
         * ordinal 0 lines up with cursor offset + 0 and bind slot 1.
         */
        public final static Property A = new Property(0, String.class, "a", false, "A");
        public final static Property Na = new Property(1, String.class, "na", false, "NA");
        public final static Property Safeid = new Property(2, String.class, "safeid", false, "SAFEID");
    }


    public LocalnewsmapDao(DaoConfig config) {
        super(config);
    }
    
    public LocalnewsmapDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the SQL becomes CREATE TABLE IF NOT EXISTS "LOCALNEWSMAP"
        // (...), so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCALNEWSMAP\" (" +
                "\"A\" TEXT NOT NULL ," + // 0: a
                "\"NA\" TEXT NOT NULL ," + // 1: na
                "\"SAFEID\" TEXT NOT NULL );"); // 2: safeid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCALNEWSMAP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Localnewsmap entity) {
        // Clears values left from the previous row when the statement is reused. Each getter below
        // must return non-null, because bindString rejects null and every column is NOT NULL.
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getA());
        stmt.bindString(2, entity.getNa());
        stmt.bindString(3, entity.getSafeid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Localnewsmap entity) {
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
    public Localnewsmap readEntity(Cursor cursor, int offset) {
        // Reads three consecutive columns starting at offset. With offset 2, for example when two
        // other columns come first in the select, a, na and safeid come from columns 2, 3 and 4.
        Localnewsmap entity = new Localnewsmap(
            cursor.getString(offset + 0), // a
            cursor.getString(offset + 1), // na
            cursor.getString(offset + 2) // safeid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Localnewsmap entity, int offset) {
        entity.setA(cursor.getString(offset + 0));
        entity.setNa(cursor.getString(offset + 1));
        entity.setSafeid(cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(Localnewsmap entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Localnewsmap entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Localnewsmap entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
