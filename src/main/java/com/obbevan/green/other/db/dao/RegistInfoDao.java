/*
 * Maps RegistInfo objects to and from the REGIST_INFO table: three required text columns and one
 * required integer column, with no primary key. createTable and dropTable manage the schema. The
 * bindValues overloads fill insert slots 1 to 4, and the readEntity overloads read four columns
 * from a cursor offset into a new or existing entity. Properties ordinals, SQL column order, bind
 * indexes and cursor offsets share one order. The key type is Void, so the key methods return only
 * null or false.
 */
package com.obbevan.green.other.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obbevan.green.other.db.entity.RegistInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "REGIST_INFO".
*/
public class RegistInfoDao extends AbstractDao<RegistInfo, Void> {

    public static final String TABLENAME = "REGIST_INFO";

    /**
     * Properties of entity RegistInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Userid = new Property(0, String.class, "userid", false, "USERID");
        public final static Property Gps = new Property(1, String.class, "gps", false, "GPS");
        /**
         * Dbnum is the only non-text property. Its int type is why the code below uses bindLong
         * and getInt for it instead of the string calls.
         */
        public final static Property Dbnum = new Property(2, int.class, "dbnum", false, "DBNUM");
        public final static Property Safeid = new Property(3, String.class, "safeid", false, "SAFEID");
    }


    public RegistInfoDao(DaoConfig config) {
        super(config);
    }
    
    public RegistInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is marked PRIMARY KEY or UNIQUE, so identical rows can be stored more than
        // once.
        db.execSQL("CREATE TABLE " + constraint + "\"REGIST_INFO\" (" +
                "\"USERID\" TEXT NOT NULL ," + // 0: userid
                "\"GPS\" TEXT NOT NULL ," + // 1: gps
                "\"DBNUM\" INTEGER NOT NULL ," + // 2: dbnum
                "\"SAFEID\" TEXT NOT NULL );"); // 3: safeid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REGIST_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RegistInfo entity) {
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getUserid());
        stmt.bindString(2, entity.getGps());
        // The int is widened to long for bindLong, so dbnum 42 is stored as INTEGER 42 and read
        // back by getInt. The string getters in slots 1, 2 and 4 must be non-null, because
        // bindString rejects null.
        stmt.bindLong(3, entity.getDbnum());
        stmt.bindString(4, entity.getSafeid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RegistInfo entity) {
        stmt.clearBindings();
 
        // Must bind the same four slots in the same order as the DatabaseStatement overload above.
        stmt.bindString(1, entity.getUserid());
        stmt.bindString(2, entity.getGps());
        stmt.bindLong(3, entity.getDbnum());
        stmt.bindString(4, entity.getSafeid());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public RegistInfo readEntity(Cursor cursor, int offset) {
        // Reads four consecutive columns. With offset 1, userid comes from column 1, gps from 2,
        // dbnum from 3 and safeid from 4.
        RegistInfo entity = new RegistInfo(
            cursor.getString(offset + 0), // userid
            cursor.getString(offset + 1), // gps
            cursor.getInt(offset + 2), // dbnum
            cursor.getString(offset + 3) // safeid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RegistInfo entity, int offset) {
        entity.setUserid(cursor.getString(offset + 0));
        entity.setGps(cursor.getString(offset + 1));
        entity.setDbnum(cursor.getInt(offset + 2));
        entity.setSafeid(cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(RegistInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(RegistInfo entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(RegistInfo entity) {
        // No column is a key, so no entity ever counts as having one.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
