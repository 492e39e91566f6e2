/*
 * Defines the whole greenDAO schema, version 2, across fifteen DAO classes. Static helpers create
 * or drop every table, the constructor registers each DAO class so a config exists per table, and
 * newSession passes those configs to a DaoSession. The nested OpenHelper creates all tables when a
 * database file is first made, and DevOpenHelper handles an upgrade by dropping and recreating
 * every table, which discards all stored rows. Typical use opens a helper, wraps its writable
 * database in a DaoMaster, then opens a session.
 */
package com.obbevan.green.other.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The helpers pass this to Android. Raising it makes existing databases go through onUpgrade,
     * which under DevOpenHelper wipes every table.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Passing true lets this run against a database that already has some tables; onCreate
        // passes false because no tables exist yet there.
        AdtagsDao.createTable(db, ifNotExists);
        AdvertmapDao.createTable(db, ifNotExists);
        AdvertresourcemapDao.createTable(db, ifNotExists);
        CompanyloginmapDao.createTable(db, ifNotExists);
        DrivepushadvDao.createTable(db, ifNotExists);
        LocalnewsmapDao.createTable(db, ifNotExists);
        LocalnotificationsmapDao.createTable(db, ifNotExists);
        LocalridiculesmapDao.createTable(db, ifNotExists);
        LogininfoDao.createTable(db, ifNotExists);
        PublicbenefitsmapDao.createTable(db, ifNotExists);
        RcvmsgsDao.createTable(db, ifNotExists);
        RegistInfoDao.createTable(db, ifNotExists);
        RunidDao.createTable(db, ifNotExists);
        ServerversionDao.createTable(db, ifNotExists);
        UserloginmapDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, absent tables are skipped instead of raising an SQL error, which
        // onUpgrade relies on.
        AdtagsDao.dropTable(db, ifExists);
        AdvertmapDao.dropTable(db, ifExists);
        AdvertresourcemapDao.dropTable(db, ifExists);
        CompanyloginmapDao.dropTable(db, ifExists);
        DrivepushadvDao.dropTable(db, ifExists);
        LocalnewsmapDao.dropTable(db, ifExists);
        LocalnotificationsmapDao.dropTable(db, ifExists);
        LocalridiculesmapDao.dropTable(db, ifExists);
        LogininfoDao.dropTable(db, ifExists);
        PublicbenefitsmapDao.dropTable(db, ifExists);
        RcvmsgsDao.dropTable(db, ifExists);
        RegistInfoDao.dropTable(db, ifExists);
        RunidDao.dropTable(db, ifExists);
        ServerversionDao.dropTable(db, ifExists);
        UserloginmapDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file and runs onCreate or onUpgrade as needed before
        // the master wraps it.
        Database db = new DevOpenHelper(context,name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface, then defers to the
        // other constructor.
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(Database db) {
        // Each registerDaoClass call adds one table's config to daoConfigMap, and a DAO left out
        // here has no config for sessions to use.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AdtagsDao.class);
        registerDaoClass(AdvertmapDao.class);
        registerDaoClass(AdvertresourcemapDao.class);
        registerDaoClass(CompanyloginmapDao.class);
        registerDaoClass(DrivepushadvDao.class);
        registerDaoClass(LocalnewsmapDao.class);
        registerDaoClass(LocalnotificationsmapDao.class);
        registerDaoClass(LocalridiculesmapDao.class);
        registerDaoClass(LogininfoDao.class);
        registerDaoClass(PublicbenefitsmapDao.class);
        registerDaoClass(RcvmsgsDao.class);
        registerDaoClass(RegistInfoDao.class);
        registerDaoClass(RunidDao.class);
        registerDaoClass(ServerversionDao.class);
        registerDaoClass(UserloginmapDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope caches entities by key within the session, so loading the same keyed row
        // twice returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick the identity scope, for example None to turn off entity caching.
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Passing SCHEMA_VERSION ties the stored database version to this schema, which
            // decides whether onCreate or onUpgrade runs.
            super(context, name, SCHEMA_VERSION);
        }
 
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }
         
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version "+SCHEMA_VERSION);
            // false is used because onCreate runs only for a new, empty database, where no table
            // can exist yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }
 
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
         
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Drops with ifExists true and then rebuilds through onCreate, so the new schema is in
            // place but every earlier row is gone.
            Log.i("greenDAO", "Upgrading schema from version "+oldVersion+" to "+newVersion+" by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
