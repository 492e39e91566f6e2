/*
 * Maps Publicbenefitsmap objects to and from the PUBLICBENEFITSMAP table, which has three required
 * text columns and no primary key. createTable and dropTable manage the schema. Both bindValues
 * overloads fill insert slots 1 to 3, and both readEntity overloads read three columns from a
 * given offset into a new or existing entity. Properties ordinals, SQL column order, bind indexes
 * and cursor offsets must stay aligned. The key type is Void, so the key methods return only null
 * or false.
 */
package com.obbevan.green.other.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obbevan.green.other.db.entity.Publicbenefitsmap;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PUBLICBENEFITSMAP".
*/
public class PublicbenefitsmapDao extends AbstractDao<Publicbenefitsmap, Void> {

    public static final String TABLENAME = "PUBLICBENEFITSMAP";

    /**
     * Properties of entity Publicbenefitsmap.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property records ordinal, Java type, property name, key flag and column name. None
         * of the three is flagged as a key.
         */
        public final static Property A = new Property(0, String.class, "a", false, "A");
        public final static Property Na = new Property(1, String.class, "na", false, "NA");
        public final static Property Safeid = new Property(2, String.class, "safeid", false, "SAFEID");
    }


    public PublicbenefitsmapDao(DaoConfig config) {
        super(config);
    }
    
    public PublicbenefitsmapDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty string when ifNotExists is false gives a plain CREATE TABLE, which fails if the
        // table already exists. When ifNotExists is true, IF NOT EXISTS makes a repeated call
        // harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PUBLICBENEFITSMAP\" (" +
                "\"A\" TEXT NOT NULL ," + // 0: a
                "\"NA\" TEXT NOT NULL ," + // 1: na
                "\"SAFEID\" TEXT NOT NULL );"); // 2: safeid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUBLICBENEFITSMAP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Publicbenefitsmap entity) {
        // Prevents values from a previous row lingering in a reused statement. The getters below
        // must not return null, since bindString rejects null and each column is NOT NULL.
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getA());
        stmt.bindString(2, entity.getNa());
        stmt.bindString(3, entity.getSafeid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Publicbenefitsmap entity) {
        stmt.clearBindings();
 
        // Mirrors the DatabaseStatement overload for a raw Android SQLiteStatement, so the two
        // must keep the same slot order.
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
    public Publicbenefitsmap readEntity(Cursor cursor, int offset) {
        // With offset 3, for example, a, na and safeid are read from columns 3, 4 and 5 of the
        // row.
        Publicbenefitsmap entity = new Publicbenefitsmap(
            cursor.getString(offset + 0), // a
            cursor.getString(offset + 1), // na
            cursor.getString(offset + 2) // safeid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Publicbenefitsmap entity, int offset) {
        entity.setA(cursor.getString(offset + 0));
        entity.setNa(cursor.getString(offset + 1));
        entity.setSafeid(cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(Publicbenefitsmap entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Publicbenefitsmap entity) {
        // There is no key column, so no key can be derived from an entity.
        return null;
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Publicbenefitsmap entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
