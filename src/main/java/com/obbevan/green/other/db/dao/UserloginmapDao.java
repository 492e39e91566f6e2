/*
 * Maps Userloginmap objects to the USERLOGINMAP table, whose three text columns a, na and safeid
 * are all non-null. The base class calls bindValues when it writes rows and readEntity when it
 * reads them, and both follow the same column order. The table has no primary key, so the key
 * methods return null or false and rows are reached only through queries on Properties.
 */
package com.obbevan.green.other.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obbevan.green.other.db.entity.Userloginmap;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USERLOGINMAP".
*/
public class UserloginmapDao extends AbstractDao<Userloginmap, Void> {

    public static final String TABLENAME = "USERLOGINMAP";

    /**
     * Properties of entity Userloginmap.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's cursor offset and one less than its bind index: a is 0 and
         * 1, na is 1 and 2, safeid is 2 and 3.
         */
        public final static Property A = new Property(0, String.class, "a", false, "A");
        public final static Property Na = new Property(1, String.class, "na", false, "NA");
        public final static Property Safeid = new Property(2, String.class, "safeid", false, "SAFEID");
    }


    public UserloginmapDao(DaoConfig config) {
        super(config);
    }
    
    public UserloginmapDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement gains IF NOT EXISTS and does nothing if the table
        // already exists; otherwise creating it twice fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USERLOGINMAP\" (" +
                "\"A\" TEXT NOT NULL ," + // 0: a
                "\"NA\" TEXT NOT NULL ," + // 1: na
                "\"SAFEID\" TEXT NOT NULL );"); // 2: safeid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USERLOGINMAP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Userloginmap entity) {
        // Clears values bound for the previous entity, since the same statement is reused for each
        // row.
        stmt.clearBindings();
 
        // bindString rejects null, so a, na and safeid must all be set before an insert or update,
        // matching the NOT NULL columns.
        stmt.bindString(1, entity.getA());
        stmt.bindString(2, entity.getNa());
        stmt.bindString(3, entity.getSafeid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Userloginmap entity) {
        stmt.clearBindings();
 
        // Binds in the same order as the DatabaseStatement overload; reordering only one of the
        // two would swap columns on one path.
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
    public Userloginmap readEntity(Cursor cursor, int offset) {
        // Reads three consecutive columns from offset; with offset 0 that is a from column 0, na
        // from 1 and safeid from 2.
        Userloginmap entity = new Userloginmap(
            cursor.getString(offset + 0), // a
            cursor.getString(offset + 1), // na
            cursor.getString(offset + 2) // safeid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Userloginmap entity, int offset) {
        // Overwrites all three fields of an existing object in the same order the constructor path
        // reads them.
        entity.setA(cursor.getString(offset + 0));
        entity.setNa(cursor.getString(offset + 1));
        entity.setSafeid(cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(Userloginmap entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Userloginmap entity) {
        return null;
    }

    @Override
    public boolean hasKey(Userloginmap entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
