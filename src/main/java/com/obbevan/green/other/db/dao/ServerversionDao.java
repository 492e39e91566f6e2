/*
 * Maps Serverversion objects to the two-column SERVERVERSION table, where version and safeid are
 * both non-null text. The base class calls bindValues to fill insert and update statements and
 * readEntity to build objects from cursor rows. The key methods return null or false since the
 * table has no primary key, so rows are reached through queries on Properties rather than by key.
 */
package com.obbevan.green.other.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obbevan.green.other.db.entity.Serverversion;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SERVERVERSION".
*/
public class ServerversionDao extends AbstractDao<Serverversion, Void> {

    public static final String TABLENAME = "SERVERVERSION";

    /**
     * Properties of entity Serverversion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 match cursor offsets 0 and 1 and bind indexes 1 and 2; the false
         * argument means neither column is a primary key.
         */
        public final static Property Version = new Property(0, String.class, "version", false, "VERSION");
        public final static Property Safeid = new Property(1, String.class, "safeid", false, "SAFEID");
    }


    public ServerversionDao(DaoConfig config) {
        super(config);
    }
    
    public ServerversionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Adding IF NOT EXISTS lets this run against an existing table without an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SERVERVERSION\" (" +
                "\"VERSION\" TEXT NOT NULL ," + // 0: version
                "\"SAFEID\" TEXT NOT NULL );"); // 1: safeid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERVERVERSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Serverversion entity) {
        // The statement is reused, so bindings left from the previous entity are cleared first.
        stmt.clearBindings();
 
        // Bind indexes start at 1: version at 1, safeid at 2. bindString rejects null, so both
        // values must be set before saving.
        stmt.bindString(1, entity.getVersion());
        stmt.bindString(2, entity.getSafeid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Serverversion entity) {
        stmt.clearBindings();
 
        // Must bind the same values at the same indexes as the DatabaseStatement overload, or the
        // two paths would write different rows.
        stmt.bindString(1, entity.getVersion());
        stmt.bindString(2, entity.getSafeid());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override    
    public Serverversion readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset; with offset 4, version comes from column 4 and
        // safeid from column 5.
        Serverversion entity = new Serverversion(
            cursor.getString(offset + 0), // version
            cursor.getString(offset + 1) // safeid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Serverversion entity, int offset) {
        // Refills an existing object using the same column layout as the constructor path.
        entity.setVersion(cursor.getString(offset + 0));
        entity.setSafeid(cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(Serverversion entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Serverversion entity) {
        return null;
    }

    @Override
    public boolean hasKey(Serverversion entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
