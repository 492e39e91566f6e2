/*
 * Maps Adtags entities to the ADTAGS SQLite table for greenDAO. It defines four columns, creates
 * and drops the table, binds entity fields to statements and rebuilds entities from cursor rows.
 * Column order is shared by the Properties ordinals, the CREATE statement, the 1-based bind
 * indexes and the 0-based cursor offsets, so all four must change together. The Long _id key is
 * written back into the entity after insert, so later updates and deletes can find the row.
 */
package com.obbevan.green.other.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obbevan.green.other.db.entity.Adtags;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ADTAGS".
*/
public class AdtagsDao extends AbstractDao<Adtags, Long> {

    public static final String TABLENAME = "ADTAGS";

    /**
     * Properties of entity Adtags.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks ordinal 0 as the primary key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TagName = new Property(1, String.class, "tagName", false, "TAG_NAME");
        /**
         * int properties map to NOT NULL columns, so a value is always bound for them.
         */
        public final static Property IsSelf = new Property(2, int.class, "isSelf", false, "IS_SELF");
        public final static Property IsDel = new Property(3, int.class, "isDel", false, "IS_DEL");
    }


    public AdtagsDao(DaoConfig config) {
        super(config);
    }
    
    public AdtagsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, which does nothing
        // once the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ADTAGS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TAG_NAME\" TEXT," + // 1: tagName
                "\"IS_SELF\" INTEGER NOT NULL ," + // 2: isSelf
                "\"IS_DEL\" INTEGER NOT NULL );"); // 3: isDel
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADTAGS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Adtags entity) {
        // Clearing matters because statements are reused. A null id or tagName is skipped and so
        // stays NULL instead of keeping the previous entity's value, and a NULL id lets SQLite
        // assign the next key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Each bind index is the column position plus one, so column 0 binds at 1.
            stmt.bindLong(1, id);
        }
 
        String tagName = entity.getTagName();
        if (tagName != null) {
            stmt.bindString(2, tagName);
        }
        stmt.bindLong(3, entity.getIsSelf());
        stmt.bindLong(4, entity.getIsDel());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Adtags entity) {
        // The Android SQLiteStatement overload must bind exactly like the DatabaseStatement one
        // above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String tagName = entity.getTagName();
        if (tagName != null) {
            stmt.bindString(2, tagName);
        }
        stmt.bindLong(3, entity.getIsSelf());
        stmt.bindLong(4, entity.getIsDel());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor. A SQL NULL key becomes
        // a null Long rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Adtags readEntity(Cursor cursor, int offset) {
        // id and tagName are checked with isNull because they allow NULL, while isSelf and isDel
        // are NOT NULL and are read directly.
        Adtags entity = new Adtags( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tagName
            cursor.getInt(offset + 2), // isSelf
            cursor.getInt(offset + 3) // isDel
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Adtags entity, int offset) {
        // Fills an existing instance in place, using the same column mapping as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTagName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsSelf(cursor.getInt(offset + 2));
        entity.setIsDel(cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Adtags entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite rowid equals _id, so storing it gives the
        // entity its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Adtags entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Adtags entity) {
        // An entity that has not been inserted yet has a null id and reports false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
