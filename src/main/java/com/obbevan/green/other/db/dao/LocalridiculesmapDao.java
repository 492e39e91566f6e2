/*
 * Maps Localridiculesmap objects to and from the LOCALRIDICULESMAP table, which has three required
 * text columns and no primary key. Schema creation and removal are static. The two bindValues
 * overloads write an entity into insert slots 1 to 3, and the two readEntity overloads read a
 * cursor row into a new or an existing entity. Bind slots, cursor offsets and Properties ordinals
 * all follow the same A, NA, SAFEID order. The key type is Void, so key lookups always yield null
 * or false.
 */
package com.obbevan.green.other.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obbevan.green.other.db.entity.Localridiculesmap;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOCALRIDICULESMAP".
*/
public class LocalridiculesmapDao extends AbstractDao<Localridiculesmap, Void> {

    public static final String TABLENAME = "LOCALRIDICULESMAP";

    /**
     * Properties of entity Localridiculesmap.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property A = new Property(0, String.class, "a", false, "A");
        public final static Property Na = new Property(1, String.class, "na", false, "NA");
        public final static Property Safeid = new Property(2, String.class, "safeid", false, "SAFEID");
    }


    public LocalridiculesmapDao(DaoConfig config) {
        super(config);
    }
    
    public LocalridiculesmapDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The three columns are TEXT NOT NULL and none is marked PRIMARY KEY or UNIQUE. Identical
        // rows can therefore be stored more than once, and SQLite's implicit rowid is the only
        // thing that tells rows apart.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCALRIDICULESMAP\" (" +
                "\"A\" TEXT NOT NULL ," + // 0: a
                "\"NA\" TEXT NOT NULL ," + // 1: na
                "\"SAFEID\" TEXT NOT NULL );"); // 2: safeid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCALRIDICULESMAP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Localridiculesmap entity) {
        // Resets all slots so nothing carries over from a previous insert. Every getter below must
        // return non-null, because bindString rejects null and the columns are NOT NULL.
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getA());
        stmt.bindString(2, entity.getNa());
        stmt.bindString(3, entity.getSafeid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Localridiculesmap entity) {
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getA());
        stmt.bindString(2, entity.getNa());
        stmt.bindString(3, entity.getSafeid());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column, nothing is read from the cursor and the key is always null.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Localridiculesmap readEntity(Cursor cursor, int offset) {
        // Reads columns offset, offset + 1 and offset + 2. With offset 0, a comes from column 0,
        // na from column 1 and safeid from column 2.
        Localridiculesmap entity = new Localridiculesmap(
            cursor.getString(offset + 0), // a
            cursor.getString(offset + 1), // na
            cursor.getString(offset + 2) // safeid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Localridiculesmap entity, int offset) {
        entity.setA(cursor.getString(offset + 0));
        entity.setNa(cursor.getString(offset + 1));
        entity.setSafeid(cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(Localridiculesmap entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Localridiculesmap entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Localridiculesmap entity) {
        return false;
    }

    /**
     * The entity has setters, which the three-argument readEntity uses to refill an existing
     * instance, so instances are reported as updatable.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
