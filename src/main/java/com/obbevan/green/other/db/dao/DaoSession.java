/*
 * Builds one greenDAO session over a single database. For each of the fifteen entity types it
 * copies that type's DaoConfig from the passed map, gives the copy an identity scope of the
 * requested type, creates the DAO around that copy and registers the DAO under its entity class.
 * The identity scopes live in the copied configs, so objects cached by one session's DAOs are not
 * shared with another session built from the same map. Callers reach the DAOs through the getters
 * or through the entity-class lookups that registerDao enables in the base class, and clear()
 * empties every cache at once.
 */
package com.obbevan.green.other.db.dao;

import com.obbevan.green.other.db.entity.Adtags;
import com.obbevan.green.other.db.entity.Advertmap;
import com.obbevan.green.other.db.entity.Advertresourcemap;
import com.obbevan.green.other.db.entity.Companyloginmap;
import com.obbevan.green.other.db.entity.Drivepushadv;
import com.obbevan.green.other.db.entity.Localnewsmap;
import com.obbevan.green.other.db.entity.Localnotificationsmap;
import com.obbevan.green.other.db.entity.Localridiculesmap;
import com.obbevan.green.other.db.entity.Logininfo;
import com.obbevan.green.other.db.entity.Publicbenefitsmap;
import com.obbevan.green.other.db.entity.Rcvmsgs;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.db.entity.Runid;
import com.obbevan.green.other.db.entity.Serverversion;
import com.obbevan.green.other.db.entity.Userloginmap;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the templates in the constructor's map; each holds the identity scope
     * that its DAO below caches entities in, and clear() reaches those caches through these
     * fields.
     */
    private final DaoConfig adtagsDaoConfig;
    private final DaoConfig advertmapDaoConfig;
    private final DaoConfig advertresourcemapDaoConfig;
    private final DaoConfig companyloginmapDaoConfig;
    private final DaoConfig drivepushadvDaoConfig;
    private final DaoConfig localnewsmapDaoConfig;
    private final DaoConfig localnotificationsmapDaoConfig;
    private final DaoConfig localridiculesmapDaoConfig;
    private final DaoConfig logininfoDaoConfig;
    private final DaoConfig publicbenefitsmapDaoConfig;
    private final DaoConfig rcvmsgsDaoConfig;
    private final DaoConfig registInfoDaoConfig;
    private final DaoConfig runidDaoConfig;
    private final DaoConfig serverversionDaoConfig;
    private final DaoConfig userloginmapDaoConfig;

    /**
     * One DAO per entity type, built once in the constructor and returned unchanged by the getters
     * for the life of the session.
     */
    private final AdtagsDao adtagsDao;
    private final AdvertmapDao advertmapDao;
    private final AdvertresourcemapDao advertresourcemapDao;
    private final CompanyloginmapDao companyloginmapDao;
    private final DrivepushadvDao drivepushadvDao;
    private final LocalnewsmapDao localnewsmapDao;
    private final LocalnotificationsmapDao localnotificationsmapDao;
    private final LocalridiculesmapDao localridiculesmapDao;
    private final LogininfoDao logininfoDao;
    private final PublicbenefitsmapDao publicbenefitsmapDao;
    private final RcvmsgsDao rcvmsgsDao;
    private final RegistInfoDao registInfoDao;
    private final RunidDao runidDao;
    private final ServerversionDao serverversionDao;
    private final UserloginmapDao userloginmapDao;

    /**
     * The map must contain an entry for each of the fifteen DAO classes; a missing key makes get
     * return null, and the following clone call then throws NullPointerException before the
     * session is built. type selects how each scope caches objects, and db is the connection every
     * DAO here works through.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the scope on this session's copy, so the template
        // in the map stays unchanged and can seed further sessions.
        adtagsDaoConfig = daoConfigMap.get(AdtagsDao.class).clone();
        adtagsDaoConfig.initIdentityScope( type);

        advertmapDaoConfig = daoConfigMap.get(AdvertmapDao.class).clone();
        advertmapDaoConfig.initIdentityScope( type);

        advertresourcemapDaoConfig = daoConfigMap.get(AdvertresourcemapDao.class).clone();
        advertresourcemapDaoConfig.initIdentityScope( type);

        companyloginmapDaoConfig = daoConfigMap.get(CompanyloginmapDao.class).clone();
        companyloginmapDaoConfig.initIdentityScope( type);

        drivepushadvDaoConfig = daoConfigMap.get(DrivepushadvDao.class).clone();
        drivepushadvDaoConfig.initIdentityScope( type);

        localnewsmapDaoConfig = daoConfigMap.get(LocalnewsmapDao.class).clone();
        localnewsmapDaoConfig.initIdentityScope( type);

        localnotificationsmapDaoConfig = daoConfigMap.get(LocalnotificationsmapDao.class).clone();
        localnotificationsmapDaoConfig.initIdentityScope( type);

        localridiculesmapDaoConfig = daoConfigMap.get(LocalridiculesmapDao.class).clone();
        localridiculesmapDaoConfig.initIdentityScope( type);

        logininfoDaoConfig = daoConfigMap.get(LogininfoDao.class).clone();
        logininfoDaoConfig.initIdentityScope( type);

        publicbenefitsmapDaoConfig = daoConfigMap.get(PublicbenefitsmapDao.class).clone();
        publicbenefitsmapDaoConfig.initIdentityScope( type);

        rcvmsgsDaoConfig = daoConfigMap.get(RcvmsgsDao.class).clone();
        rcvmsgsDaoConfig.initIdentityScope( type);

        registInfoDaoConfig = daoConfigMap.get(RegistInfoDao.class).clone();
        registInfoDaoConfig.initIdentityScope( type);

        runidDaoConfig = daoConfigMap.get(RunidDao.class).clone();
        runidDaoConfig.initIdentityScope( type);

        serverversionDaoConfig = daoConfigMap.get(ServerversionDao.class).clone();
        serverversionDaoConfig.initIdentityScope( type);

        userloginmapDaoConfig = daoConfigMap.get(UserloginmapDao.class).clone();
        userloginmapDaoConfig.initIdentityScope( type);

        // The DAOs are built only after every config has its scope, because a DAO takes its
        // identity scope from the config it is given; swapping these two blocks would leave the
        // DAOs without the caches set up above. Passing this lets each DAO reach back to the
        // session.
        adtagsDao = new AdtagsDao( adtagsDaoConfig, this);
        advertmapDao = new AdvertmapDao( advertmapDaoConfig, this);
        advertresourcemapDao = new AdvertresourcemapDao( advertresourcemapDaoConfig, this);
        companyloginmapDao = new CompanyloginmapDao( companyloginmapDaoConfig, this);
        drivepushadvDao = new DrivepushadvDao( drivepushadvDaoConfig, this);
        localnewsmapDao = new LocalnewsmapDao( localnewsmapDaoConfig, this);
        localnotificationsmapDao = new LocalnotificationsmapDao( localnotificationsmapDaoConfig,
                this);
        localridiculesmapDao = new LocalridiculesmapDao( localridiculesmapDaoConfig, this);
        logininfoDao = new LogininfoDao( logininfoDaoConfig, this);
        publicbenefitsmapDao = new PublicbenefitsmapDao( publicbenefitsmapDaoConfig, this);
        rcvmsgsDao = new RcvmsgsDao( rcvmsgsDaoConfig, this);
        registInfoDao = new RegistInfoDao( registInfoDaoConfig, this);
        runidDao = new RunidDao( runidDaoConfig, this);
        serverversionDao = new ServerversionDao( serverversionDaoConfig, this);
        userloginmapDao = new UserloginmapDao( userloginmapDaoConfig, this);

        // Registering maps each entity class to its DAO, so the base class's generic methods that
        // take an entity or an entity class, such as insert or load, can find the matching DAO.
        registerDao( Adtags.class, adtagsDao);
        registerDao( Advertmap.class, advertmapDao);
        registerDao( Advertresourcemap.class, advertresourcemapDao);
        registerDao( Companyloginmap.class, companyloginmapDao);
        registerDao( Drivepushadv.class, drivepushadvDao);
        registerDao( Localnewsmap.class, localnewsmapDao);
        registerDao( Localnotificationsmap.class, localnotificationsmapDao);
        registerDao( Localridiculesmap.class, localridiculesmapDao);
        registerDao( Logininfo.class, logininfoDao);
        registerDao( Publicbenefitsmap.class, publicbenefitsmapDao);
        registerDao( Rcvmsgs.class, rcvmsgsDao);
        registerDao( RegistInfo.class, registInfoDao);
        registerDao( Runid.class, runidDao);
        registerDao( Serverversion.class, serverversionDao);
        registerDao( Userloginmap.class, userloginmapDao);
    }

    /**
     * Drops every cached entity in all fifteen scopes without touching the database; later loads
     * build new objects from the stored rows, so objects read before the call are no longer the
     * same instances as ones read after it.
     */
    public void clear() {
        adtagsDaoConfig.clearIdentityScope();
        advertmapDaoConfig.clearIdentityScope();
        advertresourcemapDaoConfig.clearIdentityScope();
        companyloginmapDaoConfig.clearIdentityScope();
        drivepushadvDaoConfig.clearIdentityScope();
        localnewsmapDaoConfig.clearIdentityScope();
        localnotificationsmapDaoConfig.clearIdentityScope();
        localridiculesmapDaoConfig.clearIdentityScope();
        logininfoDaoConfig.clearIdentityScope();
        publicbenefitsmapDaoConfig.clearIdentityScope();
        rcvmsgsDaoConfig.clearIdentityScope();
        registInfoDaoConfig.clearIdentityScope();
        runidDaoConfig.clearIdentityScope();
        serverversionDaoConfig.clearIdentityScope();
        userloginmapDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single DAO built in the constructor, so repeated calls share one
     * identity scope rather than creating new DAOs.
     */
    public AdtagsDao getAdtagsDao() {
        return adtagsDao;
    }

    public AdvertmapDao getAdvertmapDao() {
        return advertmapDao;
    }

    public AdvertresourcemapDao getAdvertresourcemapDao() {
        return advertresourcemapDao;
    }

    public CompanyloginmapDao getCompanyloginmapDao() {
        return companyloginmapDao;
    }

    public DrivepushadvDao getDrivepushadvDao() {
        return drivepushadvDao;
    }

    public LocalnewsmapDao getLocalnewsmapDao() {
        return localnewsmapDao;
    }

    public LocalnotificationsmapDao getLocalnotificationsmapDao() {
        return localnotificationsmapDao;
    }

    public LocalridiculesmapDao getLocalridiculesmapDao() {
        return localridiculesmapDao;
    }

    public LogininfoDao getLogininfoDao() {
        return logininfoDao;
    }

    public PublicbenefitsmapDao getPublicbenefitsmapDao() {
        return publicbenefitsmapDao;
    }

    public RcvmsgsDao getRcvmsgsDao() {
        return rcvmsgsDao;
    }

    public RegistInfoDao getRegistInfoDao() {
        return registInfoDao;
    }

    public RunidDao getRunidDao() {
        return runidDao;
    }

    public ServerversionDao getServerversionDao() {
        return serverversionDao;
    }

    /**
     * As with the other getters, no lookup or creation happens here; the DAO and its cache last as
     * long as this session.
     */
    public UserloginmapDao getUserloginmapDao() {
        return userloginmapDao;
    }
}
