/*
 * Maps Rcvmsgs objects to and from the RCVMSGS table, which holds a single nullable text column,
 * MSGS, and no key. bindValues puts msgs into slot 1, and readEntity reads it back from one cursor
 * column. A null msgs is stored as SQL NULL and comes back as null. The key type is Void, so every
 * key method returns null or false.
 */
package com.obbevan.green.other.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obbevan.green.other.db.entity.Rcvmsgs;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RCVMSGS".
*/
public class RcvmsgsDao extends AbstractDao<Rcvmsgs, Void> {

    public static final String TABLENAME = "RCVMSGS";

    /**
     * Properties of entity Rcvmsgs.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Msgs = new Property(0, String.class, "msgs", false, "MSGS");
    }


    public RcvmsgsDao(DaoConfig config) {
        super(config);
    }
    
    public RcvmsgsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MSGS has no NOT NULL, PRIMARY KEY or UNIQUE constraint, so rows without text and
        // duplicate rows are both accepted.
        db.execSQL("CREATE TABLE " + constraint + "\"RCVMSGS\" (" +
                "\"MSGS\" TEXT);"); // 0: msgs
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RCVMSGS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Rcvmsgs entity) {
        // Clearing is needed because a null msgs leaves slot 1 unbound. Without it, the previous
        // row's text would be inserted in place of NULL.
        stmt.clearBindings();
 
        String msgs = entity.getMsgs();
        if (msgs != null) {
            stmt.bindString(1, msgs);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Rcvmsgs entity) {
        stmt.clearBindings();
 
        String msgs = entity.getMsgs();
        if (msgs != null) {
            stmt.bindString(1, msgs);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Rcvmsgs readEntity(Cursor cursor, int offset) {
        // The isNull check maps SQL NULL to a null msgs, so a null value survives a store-and-load
        // round trip.
        Rcvmsgs entity = new Rcvmsgs(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // msgs
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Rcvmsgs entity, int offset) {
        entity.setMsgs(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(Rcvmsgs entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Rcvmsgs entity) {
        // With no key column, an entity never yields a key.
        return null;
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Rcvmsgs entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
