/*
 * Maps Runid objects to and from the single-column RUNID table, whose only column holds non-null
 * text. The base class calls bindValues to fill insert and update statements and readEntity to
 * build objects from cursor rows. The key methods return null or false because the table has no
 * primary key, so rows are found through queries on Properties rather than by key.
 */
package com.obbevan.green.other.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obbevan.green.other.db.entity.Runid;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "RUNID".
*/
public class RunidDao extends AbstractDao<Runid, Void> {

    public static final String TABLENAME = "RUNID";

    /**
     * Properties of entity Runid.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 ties this property to cursor offset + 0 and bind index 1; the false argument
         * marks it as not a primary key.
         */
        public final static Property Run_id = new Property(0, String.class, "run_id", false, "RUN_ID");
    }


    public RunidDao(DaoConfig config) {
        super(config);
    }
    
    public RunidDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RUNID\" (" +
                "\"RUN_ID\" TEXT NOT NULL );"); // 0: run_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RUNID\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Runid entity) {
        // The statement is reused across entities, so bindings from the previous one are cleared
        // first.
        stmt.clearBindings();
 
        // bindString rejects null, so run_id must be set before an insert or update.
        stmt.bindString(1, entity.getRun_id());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Runid entity) {
        stmt.clearBindings();
 
        // Must bind the same value at the same index as the DatabaseStatement overload above.
        stmt.bindString(1, entity.getRun_id());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override    
    public Runid readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start; with offset 2, run_id is read from column
        // 2.
        Runid entity = new Runid(
            cursor.getString(offset + 0) // run_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Runid entity, int offset) {
        entity.setRun_id(cursor.getString(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(Runid entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Runid entity) {
        return null;
    }

    @Override
    public boolean hasKey(Runid entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
