/*
 * Maps Logininfo objects to the LOGININFO table, whose USERID text column is the primary key,
 * alongside required SESSIONID and SAFEID text columns. The schema methods create and drop the
 * table, bindValues fills insert slots 1 to 3, and readEntity builds or refills an entity from a
 * cursor row. Unlike the keyless tables, the key here is the userid string: readKey, getKey,
 * hasKey and updateKeyAfterInsert all return or test it. As a result, the key this DAO reports for
 * an entity is its userid, never a rowid.
 */
package com.obbevan.green.other.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obbevan.green.other.db.entity.Logininfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOGININFO".
*/
public class LogininfoDao extends AbstractDao<Logininfo, String> {

    public static final String TABLENAME = "LOGININFO";

    /**
     * Properties of entity Logininfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Userid is the only property whose primary-key flag is true, matching PRIMARY KEY on
         * USERID.
         */
        public final static Property Userid = new Property(0, String.class, "userid", true, "USERID");
        public final static Property Sessionid = new Property(1, String.class, "sessionid", false, "SESSIONID");
        public final static Property Safeid = new Property(2, String.class, "safeid", false, "SAFEID");
    }


    public LogininfoDao(DaoConfig config) {
        super(config);
    }
    
    public LogininfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOGININFO\" (" +
                "\"USERID\" TEXT PRIMARY KEY NOT NULL ," + // 0: userid
                "\"SESSIONID\" TEXT NOT NULL ," + // 1: sessionid
                "\"SAFEID\" TEXT NOT NULL );"); // 2: safeid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOGININFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Logininfo entity) {
        // Clearing matters here because a null userid skips slot 1. That slot then stays NULL
        // instead of holding the previous row's value, and the NOT NULL primary key rejects the
        // insert.
        stmt.clearBindings();
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(1, userid);
        }
        // Sessionid and safeid are bound without a null check, so they must be non-null;
        // bindString rejects null.
        stmt.bindString(2, entity.getSessionid());
        stmt.bindString(3, entity.getSafeid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Logininfo entity) {
        stmt.clearBindings();
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(1, userid);
        }
        stmt.bindString(2, entity.getSessionid());
        stmt.bindString(3, entity.getSafeid());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key column at offset + 0 and turns SQL NULL into a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Logininfo readEntity(Cursor cursor, int offset) {
        Logininfo entity = new Logininfo(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userid
            cursor.getString(offset + 1), // sessionid
            cursor.getString(offset + 2) // safeid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Logininfo entity, int offset) {
        entity.setUserid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSessionid(cursor.getString(offset + 1));
        entity.setSafeid(cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(Logininfo entity, long rowId) {
        // The key is the userid text, so the SQLite rowId from the insert is ignored and the
        // entity's own userid is returned unchanged.
        return entity.getUserid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Logininfo entity) {
        // Returns null for a null entity. hasKey below has no such check and needs a non-null
        // entity.
        if(entity != null) {
            return entity.getUserid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Logininfo entity) {
        return entity.getUserid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
