/*
 * Keeps the app's local greenDAO database and small in-memory caches over it: registration data,
 * login session, a server version, several tables that map a gps value to comma-separated server
 * addresses, ad tags, pushed ads and a received-message string. initDataBase must run before any
 * other method because every query goes through daoSession. saveDb writes the registration row and
 * then calls saveDbOutTime, which writes the version and all address maps. Each stored row carries
 * a safeid from GreenSdk.getSafeID over its fields, and the readers recompute it and return null
 * on a mismatch. Address lookups parse a stored list once per table and gps into the datas map,
 * then pick an entry at random or by a server number.
 */
package com.obbevan.green.other.db;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.other.db.dao.AdvertmapDao;
import com.obbevan.green.other.db.dao.AdvertresourcemapDao;
import com.obbevan.green.other.db.dao.DaoMaster;
import com.obbevan.green.other.db.dao.DaoSession;
import com.obbevan.green.other.db.dao.DrivepushadvDao;
import com.obbevan.green.other.db.dao.LocalnewsmapDao;
import com.obbevan.green.other.db.dao.LocalnotificationsmapDao;
import com.obbevan.green.other.db.dao.LocalridiculesmapDao;
import com.obbevan.green.other.db.dao.RegistInfoDao;
import com.obbevan.green.other.db.dao.UserloginmapDao;
import com.obbevan.green.other.db.entity.Adtags;
import com.obbevan.green.other.db.entity.Advertmap;
import com.obbevan.green.other.db.entity.Advertresourcemap;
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
import com.norvafen.sdk.GreenSdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class DbManage {
    /**
     * Single shared instance created eagerly; all state below lives on it, so callers reach
     * everything through DbManage.db.
     */
    public static final DbManage db=new DbManage();
    /**
     * Null until initDataBase runs, and every other method dereferences it.
     */
    private DaoSession daoSession;
    /**
     * Last registration record that passed its safeid check, either row 1 or the one found by user
     * id in getLocalUserRegInfo.
     */
    private RegistInfo theRegistInfo;
    /**
     * Lazily loaded row 1 of the version table, returned by getVersion and reset by cleanCachData.
     */
    private Serverversion theServerversion;
    /**
     * Lazily loaded row 1 of the login table, returned by getUserInfo and reset by cleanCachData.
     */
    private Logininfo theLogininfo;
    /**
     * Parsed address lists keyed by a table prefix plus gps, such as "advmap" + gps, or by
     * "publicbenefitmap" alone. Each value is a stored na string split on commas. The map is
     * emptied by cleanCachData, so maps rewritten by saveDbOutTime are parsed again.
     */
    private Map<String,String[]> datas=new HashMap<>();


    /**
     * Opens the writable database named bizu and starts the one session that every other method
     * uses, so it has to be called before anything else.
     */
    public void initDataBase(Context context){
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "bizu", null);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }

    /**
     * Drops only the in-memory copies; database rows stay, and the next getter call reloads them.
     */
    public void cleanCachData(){//清空DbManage中的缓存
        theLogininfo=null;
        theRegistInfo=null;
        theServerversion=null;
        datas.clear();
    }

    /**
     * A null result is not cached, so while the row is missing every call queries again.
     */
    public Serverversion getVersion(){//获取本地数据库中服务器的版本
        if (theServerversion!=null)return theServerversion;
        theServerversion = daoSession.getServerversionDao().loadByRowId(1L);
        return theServerversion;
    }

    /**
     * Returns true when any required row is missing, the stored session id is empty, or the stored
     * run id differs from GreenSdk.getRunID(). It returns false only when all rows exist and the
     * run id matches, which is the state saveLogininfo leaves behind within the same run. Each
     * read goes to the database, not to the cached fields.
     */
    public boolean isLogin(){//读取缓存数据验证正确性
        Serverversion serverversion = daoSession.getServerversionDao().loadByRowId(1L);
        if (serverversion ==null) {
            return true;
        }
        RegistInfo registInfo=daoSession.getRegistInfoDao().loadByRowId(1L);
        if (registInfo ==null) {
            return true;
        }
        Userloginmap userloginmap =daoSession.getUserloginmapDao().loadByRowId(1L);
        if (userloginmap ==null) {
            return true;
        }
        Advertmap advertmap =daoSession.getAdvertmapDao().loadByRowId(1L);
        if (advertmap ==null) {
            return true;
        }
        Advertresourcemap advertresourcemap=daoSession.getAdvertresourcemapDao().loadByRowId(1L);
        if (advertresourcemap ==null) {
            return true;
        }
        Logininfo logininfo = daoSession.getLogininfoDao().loadByRowId(1L);
        if (logininfo==null)return true;
        String sessionid = logininfo.getSessionid();
        if (sessionid==null || sessionid.length()==0){
            return true;
        }
        // Side effect: the stored session id is handed to the SDK before the run id is compared,
        // so it is set even when the method then returns true.
        GreenSdk.setSessionID(sessionid);
        Runid runid = daoSession.getRunidDao().loadByRowId(1L);
        if (runid==null)return true;
        // saveLogininfo stores GreenSdk.getRunID() in this row, so a match means the login was
        // saved during the current run.
        return !runid.getRun_id().equals(GreenSdk.getRunID());
    }

    /**
     * Lazily caches row 1 of the login table; unlike the registration and map readers, this getter
     * does not recompute the stored safeid.
     */
    public Logininfo getUserInfo(){
        if (theLogininfo!=null){
            return theLogininfo;
        }
        theLogininfo=daoSession.getLogininfoDao().loadByRowId(1L);
        return theLogininfo;
    }

    /**
     * With a null or empty uid, a cached record is returned as is. Otherwise the cache is reset
     * and reloaded. A lookup by uid replaces the cache, so a later call without a uid returns that
     * user's record rather than row 1.
     */
    public RegistInfo getLocalUserRegInfo(String uid){
        if (theRegistInfo !=null && (uid==null||uid.length()==0))return theRegistInfo;
        theRegistInfo =null;
        if (uid!=null && uid.length()!=0){
            theRegistInfo =daoSession.getRegistInfoDao().queryBuilder().where(RegistInfoDao.Properties.Userid.eq(uid)).build().unique();
        }else {
            theRegistInfo =daoSession.getRegistInfoDao().loadByRowId(1L);
        }
        if(theRegistInfo ==null)return null;
        try {
            // The check value is built the same way saveDb built it: userid, dbnum as decimal
            // digits, then gps, concatenated. For example "u", 2 and "g" give "u2g", taken as
            // UTF-8 bytes. A mismatch or any exception clears the cache and returns null.
            String safeid=GreenSdk.getSafeID((theRegistInfo.getUserid()+ theRegistInfo.getDbnum()+ theRegistInfo.getGps()).getBytes("UTF-8"));
            if (theRegistInfo.getSafeid().equals(safeid)){
                return theRegistInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        theRegistInfo =null;
        return null;
    }

    /**
     * An empty gps falls back to the gps of the verified registration record. A servernum of -1
     * picks a random address. Any other value is used directly as an index into the list, without
     * the wrap-around that getSwitchServernum gives the other getters.
     */
    public String getUserLoginRemoteAddress(int servernum,String gps){//获取一个地址，管理缓存
        if (gps==null || gps.length()==0){
            RegistInfo registInfo =getLocalUserRegInfo(null);
            if (registInfo ==null)return null;
            gps= registInfo.getGps();
        }
        String key="userloginmap"+gps;
        // Parsing happens once per gps; later calls reuse the cached array until cleanCachData
        // empties the map.
        String[] strings = datas.get(key);
        if (strings==null || strings.length==0){
            String servers = getUserLoginServers(gps);
            if (servers==null || servers.length()==0)return null;
            strings=servers.split(",");
            datas.put(key,strings);
        }
        if (-1!=servernum){
            return strings[servernum];
        }else {
            return strings[getRandom(strings.length)];
        }
    }

    /**
     * Tries the row whose a equals gps, then the wildcard row whose a is "*". The na list is
     * returned only if its safeid matches getSafeID(a + na) for the a actually found, so the
     * wildcard row is checked against "*" + na.
     */
    private String getUserLoginServers(String gps) {
        try {
            Userloginmap userloginmap = daoSession.getUserloginmapDao().queryBuilder().where(UserloginmapDao.Properties.A.eq(gps)).build().unique();
            if (userloginmap == null) {
                userloginmap = daoSession.getUserloginmapDao().queryBuilder().where(UserloginmapDao.Properties.A.eq("*")).build().unique();
                if (userloginmap == null) return null;
            }
            String safeid = GreenSdk.getSafeID((userloginmap.getA() + userloginmap.getNa()).getBytes("UTF-8"));
            if (userloginmap.getSafeid().equals(safeid)) {
                return userloginmap.getNa();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same caching as the user login lookup, under the "advmap" prefix. It always returns a random
     * entry, and an empty gps gives null instead of falling back to the registered gps.
     */
    public String getAdvertmapRemoteAddress(String gps){
        if (gps==null || gps.length()==0)return null;
        String key="advmap"+gps;
        String[] strings = datas.get(key);
        if (strings==null || strings.length==0){
            String servers = getAdvertServers(gps);
            if (servers==null || servers.length()==0)return null;
            strings=servers.split(",");
            datas.put(key,strings);
        }
        return strings[getRandom(strings.length)];
    }


    /**
     * Same exact-then-"*" lookup and safeid check as getUserLoginServers, run over the advert map
     * table.
     */
    private String getAdvertServers(String gps) {
        try {
            Advertmap advertmap = daoSession.getAdvertmapDao().queryBuilder().where(AdvertmapDao.Properties.A.eq(gps)).build().unique();
            if (advertmap == null) {
                advertmap = daoSession.getAdvertmapDao().queryBuilder().where(AdvertmapDao.Properties.A.eq("*")).build().unique();
                if (advertmap == null) return null;
            }
            String safeid = GreenSdk.getSafeID((advertmap.getA() + advertmap.getNa()).getBytes("UTF-8"));
            if (advertmap.getSafeid().equals(safeid)) {
                return advertmap.getNa();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Without a gps, picks a random advert map row of any gps, verifies it and returns a random
     * address from its list. This path never touches datas and reads the whole table on each call.
     * With a gps it delegates to getAdvertmapRemoteAddress.
     */
    public String getPutinAdvertmapRemoteAddress(String gps){
        try {
            if (gps==null || gps.length()==0) {
                List<Advertmap> mapList = daoSession.getAdvertmapDao().loadAll();
                if (mapList == null || mapList.size() == 0) return null;
                Advertmap advertmap = mapList.get(getRandom(mapList.size()));
                String safeid = GreenSdk.getSafeID((advertmap.getA() + advertmap.getNa()).getBytes("UTF-8"));
                if (advertmap.getSafeid().equals(safeid)) {
                    String na = advertmap.getNa();
                    String[] strings = na.split(",");
                    return strings[getRandom(strings.length)];
                }
                return null;
            }
            return getAdvertmapRemoteAddress(gps);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /*************************************************public****************************************/
    public String getPublicBenefitRemoteAddress(int servernum){
        // Public benefit addresses are not keyed by gps: one list is cached under
        // "publicbenefitmap". A servernum of -1 picks at random; other values go through
        // getSwitchServernum. For example, servernum 4 with three addresses gives index 0.
        String[] strings = datas.get("publicbenefitmap");
        if (strings==null || strings.length==0){
            String servers = getPublicbenefitsServers();
            if (servers==null || servers.length()==0)return null;
            strings=servers.split(",");
            datas.put("publicbenefitmap",strings);
        }
        int i;
        if (-1==servernum){
            i=getRandom(strings.length);
        }else{
            i=getSwitchServernum(servernum,strings.length);
        }
        return strings[i];
    }

    /**
     * Uses the first row that loadAll returns, whatever its a value, and applies the same safeid
     * check over a + na.
     */
    private String getPublicbenefitsServers() {
        try {
            List<Publicbenefitsmap> mapList = daoSession.getPublicbenefitsmapDao().loadAll();
            if (mapList==null || mapList.size()==0) return null;
            Publicbenefitsmap map=mapList.get(0);
            if (map==null)return null;
            String safeid = GreenSdk.getSafeID((map.getA() + map.getNa()).getBytes("UTF-8"));
            if (map.getSafeid().equals(safeid)) {
                return map.getNa();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /*************************************************public****************************************/

    /********************************************local news*****************************************/
    public String getLocalNewsmapRemoteAddress(String gps,int servernum){
        // Local news addresses are cached per gps under "localnewsmap". A servernum of -1 picks at
        // random. Otherwise servernum is treated as a 1-based counter that wraps, so with two
        // addresses the values 1, 2 and 3 give indexes 0, 1 and 0.
        if (gps==null || gps.length()==0)return null;
        String key="localnewsmap"+gps;
        String[] strings = datas.get(key);
        if (strings==null || strings.length==0){
            String servers = getLocalNewsServers(gps);
            if (servers==null || servers.length()==0)return null;
            strings=servers.split(",");
            datas.put(key,strings);
        }
        int i;
        if (-1==servernum){
            i=getRandom(strings.length);
        }else{
            i=getSwitchServernum(servernum,strings.length);
        }
        return strings[i];
    }

    /**
     * Looks up the exact gps row first, then the "*" row, and returns na only when the stored
     * safeid matches getSafeID(a + na).
     */
    private String getLocalNewsServers(String gps) {
        try {
            Localnewsmap localnewsmap = daoSession.getLocalnewsmapDao().queryBuilder().where(LocalnewsmapDao.Properties.A.eq(gps)).build().unique();
            if (localnewsmap == null) {
                localnewsmap = daoSession.getLocalnewsmapDao().queryBuilder().where(LocalnewsmapDao.Properties.A.eq("*")).build().unique();
                if (localnewsmap == null) return null;
            }
            String safeid = GreenSdk.getSafeID((localnewsmap.getA() + localnewsmap.getNa()).getBytes("UTF-8"));
            if (localnewsmap.getSafeid().equals(safeid)) {
                return localnewsmap.getNa();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /********************************************local news*****************************************/

    /********************************************local notification************************************/
    public String getLocalNotificationsmapRemoteAddress(String gps,int servernum){
        // Same selection rules as getLocalNewsmapRemoteAddress, applied to the notification table
        // under the "localnotificationsmap" prefix.
        if (gps==null || gps.length()==0)return null;
        String key="localnotificationsmap"+gps;
        String[] strings = datas.get(key);
        if (strings==null || strings.length==0){
            String servers = getLocalNotificationsServers(gps);
            if (servers==null || servers.length()==0)return null;
            strings=servers.split(",");
            datas.put(key,strings);
        }
        int i;
        if (-1==servernum){
            i=getRandom(strings.length);
        }else{
            i=getSwitchServernum(servernum,strings.length);
        }
        return strings[i];
    }

    /**
     * Same exact-then-wildcard lookup and safeid check, run over the notification map table.
     */
    private String getLocalNotificationsServers(String gps) {
        try {
            Localnotificationsmap lnsmap = daoSession.getLocalnotificationsmapDao().queryBuilder().where(LocalnotificationsmapDao.Properties.A.eq(gps)).build().unique();
            if (lnsmap == null) {
                lnsmap = daoSession.getLocalnotificationsmapDao().queryBuilder().where(LocalnotificationsmapDao.Properties.A.eq("*")).build().unique();
                if (lnsmap == null) return null;
            }
            String safeid = GreenSdk.getSafeID((lnsmap.getA() + lnsmap.getNa()).getBytes("UTF-8"));
            if (lnsmap.getSafeid().equals(safeid)) {
                return lnsmap.getNa();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /********************************************local notification************************************/

    /********************************************local ridicules*****************************************/
    public String getLocalRidiculesmapRemoteAddress(String gps,int servernum){
        // Same selection rules again, for the ridicules table under the "localridiculesmap"
        // prefix.
        if (gps==null || gps.length()==0)return null;
        String key="localridiculesmap"+gps;
        String[] strings = datas.get(key);
        if (strings==null || strings.length==0){
            String servers = getLocalridiculesServers(gps);
            if (servers==null || servers.length()==0)return null;
            strings=servers.split(",");
            datas.put(key,strings);
        }
        int i;
        if (-1==servernum){
            i=getRandom(strings.length);
        }else{
            i=getSwitchServernum(servernum,strings.length);
        }
        return strings[i];
    }

    /**
     * Exact-then-"*" lookup with the safeid check. Because it is public, callers can reach the
     * verified list directly, without going through the datas cache.
     */
    public String getLocalridiculesServers(String gps) {
        try {
            Localridiculesmap lrmap = daoSession.getLocalridiculesmapDao().queryBuilder().where(LocalridiculesmapDao.Properties.A.eq(gps)).build().unique();
            if (lrmap == null) {
                lrmap = daoSession.getLocalridiculesmapDao().queryBuilder().where(LocalridiculesmapDao.Properties.A.eq("*")).build().unique();
                if (lrmap == null) return null;
            }
            String safeid = GreenSdk.getSafeID((lrmap.getA() + lrmap.getNa()).getBytes("UTF-8"));
            if (lrmap.getSafeid().equals(safeid)) {
                return lrmap.getNa();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /********************************************local ridicules*****************************************/

    /*************************************取模获取下一个地址****************************************/
    private int getSwitchServernum(int servernum,int stringslength){
        // Turns a 1-based counter into a 0-based index that wraps, with a remainder of 0 mapped to
        // the last slot. With length 3, servernum 1, 2, 3 and 4 give 0, 1, 2 and 0. A single
        // address always yields 0.
        if (1==stringslength)return 0;
        int serverNum = (servernum)%stringslength;
        if (serverNum==0){
            serverNum=stringslength;
        }
        return serverNum-1;
    }
    /*************************************取模获取下一个地址****************************************/

    public String getAdvertResourcemapRemoteAddress(String gps,int servernum){//获取下一个地址，管理缓存
        if (gps==null || gps.length()==0)return null;
        String key="advertresourcemap"+gps;
        String[] strings = datas.get(key);
        if (strings==null || strings.length==0){
            String servers = getAdvertresourcemapServers(gps);
            if (servers==null || servers.length()==0)return null;
            strings=servers.split(",");
            datas.put(key,strings);
        }
        int cservernum=getSwitchServernum(servernum+1,strings.length);
        return strings[cservernum];
    }

    /**
     * Same exact-then-"*" lookup and safeid check, run over the advert resource map table.
     */
    private String getAdvertresourcemapServers(String gps) {
        try {
            Advertresourcemap arsmap = daoSession.getAdvertresourcemapDao().queryBuilder().where(AdvertresourcemapDao.Properties.A.eq(gps)).build().unique();
            if (arsmap == null) {
                arsmap = daoSession.getAdvertresourcemapDao().queryBuilder().where(AdvertresourcemapDao.Properties.A.eq("*")).build().unique();
                if (arsmap == null) return null;
            }
            String safeid = GreenSdk.getSafeID((arsmap.getA() + arsmap.getNa()).getBytes("UTF-8"));
            if (arsmap.getSafeid().equals(safeid)) {
                return arsmap.getNa();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /*************************************存储数据****************************************/
    public int saveDb(JSONObject jo){
        try {
            // Starts from an empty state: registration, version, every address map and the
            // in-memory caches are deleted first.
            clearData();
            String gps=jo.getString("gps");
            // If dbnum is missing, getInteger returns null and unboxing it throws, which lands in
            // the catch below.
            int dbnum=jo.getInteger("dbnum");
            String ui = jo.getString("ui");
            // 404 is the failure code throughout the save methods, and 0 means success.
            if (gps==null||gps.length()<1||dbnum<1||dbnum>4||ui==null||11!=ui.length())return 404;
            RegistInfo registInfo=new RegistInfo();
            registInfo.setUserid(ui);
            registInfo.setGps(gps);
            registInfo.setDbnum(dbnum);
            // The same concatenation that getLocalUserRegInfo recomputes to verify this row.
            String safeid=GreenSdk.getSafeID((ui+dbnum+gps).getBytes("UTF-8"));
            registInfo.setSafeid(safeid);
            // insert returns the new row id. The check requires rowid 1, the row that the other
            // readers load with loadByRowId(1L); any other id counts as failure.
            long l=daoSession.getRegistInfoDao().insert(registInfo);
            if (1==l){
                // Registration succeeded, so saveDbOutTime writes the rest of the payload and its
                // result becomes this method's result.
                return saveDbOutTime(jo);
            }else {
                return 404;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception wipes everything, including the registration row just inserted.
            clearData();
        }
        return 404;
    }

    /**
     * Replaces the version and all seven address map tables from the payload while keeping the
     * registration row, so it can also be called on its own to refresh these maps. Each array must
     * be present and non-empty, and each entry needs a non-empty a and na; the first entry that
     * fails these checks returns 404 at once.
     */
    public int saveDbOutTime(JSONObject jo){
        try {
            clearDataOutTime();
            String version=jo.getString("version");
            if (version==null||version.length()==0)return 404;
            // The version row's check value covers only the version text.
            Serverversion serverversion=new Serverversion(version,GreenSdk.getSafeID(version.toString().getBytes("UTF-8")));
            long l = daoSession.getServerversionDao().insert(serverversion);
            // As with registration, the version row must land at rowid 1, where getVersion and
            // isLogin read it.
            if (1!=l)return 404;

            JSONArray userloginmap=jo.getJSONArray("userloginmap");
            if (userloginmap==null||userloginmap.size()==0)return 404;
            for (int i=0;i<userloginmap.size();i++){
                String a = userloginmap.getJSONObject(i).getString("a");
                String na=userloginmap.getJSONObject(i).getString("na");
                if (!judgeAandNa(a,na))return 404;
                // Each map row stores getSafeID(a + na), the value that the matching get...Servers
                // method recomputes before trusting na.
                Userloginmap umap=new Userloginmap(a,na,GreenSdk.getSafeID((a+na).getBytes("UTF-8")));
                daoSession.getUserloginmapDao().insert(umap);
            }

            JSONArray advertmap=jo.getJSONArray("advertmap");
            if (advertmap==null||advertmap.size()==0)return 404;
            for (int i=0;i<advertmap.size();i++){
                String a = advertmap.getJSONObject(i).getString("a");
                String na=advertmap.getJSONObject(i).getString("na");
                if (!judgeAandNa(a,na))return 404;
                Advertmap amap=new Advertmap(a,na,GreenSdk.getSafeID((a+na).getBytes("UTF-8")));
                daoSession.getAdvertmapDao().insert(amap);
            }

            JSONArray advertresourcemap=jo.getJSONArray("advertresourcemap");
            if (advertresourcemap==null||advertresourcemap.size()==0)return 404;
            for (int i=0;i<advertresourcemap.size();i++){
                String a = advertresourcemap.getJSONObject(i).getString("a");
                String na=advertresourcemap.getJSONObject(i).getString("na");
                if (!judgeAandNa(a,na))return 404;
                Advertresourcemap armap=new Advertresourcemap(a,na,GreenSdk.getSafeID((a+na).getBytes("UTF-8")));
                daoSession.getAdvertresourcemapDao().insert(armap);
            }

            JSONArray publicbenefitsmap=jo.getJSONArray("publicbenefitsmap");
            if (publicbenefitsmap==null||publicbenefitsmap.size()==0)return 404;
            for (int i=0;i<publicbenefitsmap.size();i++){
                String a = publicbenefitsmap.getJSONObject(i).getString("a");
                String na=publicbenefitsmap.getJSONObject(i).getString("na");
                if (!judgeAandNa(a,na))return 404;
                Publicbenefitsmap pbsmap=new Publicbenefitsmap(a,na,GreenSdk.getSafeID((a+na).getBytes("UTF-8")));
                daoSession.getPublicbenefitsmapDao().insert(pbsmap);
            }

            JSONArray localnewsmap=jo.getJSONArray("localnewsmap");
            if (localnewsmap==null||localnewsmap.size()==0)return 404;
            for (int i=0;i<localnewsmap.size();i++){
                String a = localnewsmap.getJSONObject(i).getString("a");
                String na=localnewsmap.getJSONObject(i).getString("na");
                if (!judgeAandNa(a,na))return 404;
                Localnewsmap lsmap=new Localnewsmap(a,na,GreenSdk.getSafeID((a+na).getBytes("UTF-8")));
                daoSession.getLocalnewsmapDao().insert(lsmap);
            }

            JSONArray localnotificationsmap=jo.getJSONArray("localnotificationsmap");
            if (localnotificationsmap==null||localnotificationsmap.size()==0)return 404;
            for (int i=0;i<localnotificationsmap.size();i++){
                String a = localnotificationsmap.getJSONObject(i).getString("a");
                String na=localnotificationsmap.getJSONObject(i).getString("na");
                if (!judgeAandNa(a,na))return 404;
                Localnotificationsmap notificationsmap=new Localnotificationsmap(a,na,GreenSdk.getSafeID((a+na).getBytes("UTF-8")));
                daoSession.getLocalnotificationsmapDao().insert(notificationsmap);
            }

            JSONArray localridiculesmap=jo.getJSONArray("localridiculesmap");
            if (localridiculesmap==null||localridiculesmap.size()==0)return 404;
            for (int i=0;i<localridiculesmap.size();i++){
                String a = localridiculesmap.getJSONObject(i).getString("a");
                String na=localridiculesmap.getJSONObject(i).getString("na");
                if (!judgeAandNa(a,na))return 404;
                Localridiculesmap ridiculesmap=new Localridiculesmap(a,na,GreenSdk.getSafeID((a+na).getBytes("UTF-8")));
                daoSession.getLocalridiculesmapDao().insert(ridiculesmap);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing here also removes registration, so afterwards getLocalUserRegInfo returns
            // null until saveDb succeeds again.
            clearData();
        }
        return 404;
    }

    /**
     * Both values must be non-null and non-empty.
     */
    private boolean judgeAandNa(String a, String na) {
        return a!=null && a.length()!=0 && na!=null && na.length()!=0;
    }

    /**
     * Saves the SDK's current session for the registered user together with the current run id. It
     * returns 0 on success and -10000 on any failure, including exceptions, which are not logged.
     */
    public int saveLogininfo(JSONObject js){//存储登陆信息
        try {
            String sessionID= GreenSdk.getSessionID();
            if (sessionID==null || 32!=sessionID.length())return -10000;
            RegistInfo registInfo =getLocalUserRegInfo(null);
            if (registInfo ==null)return -10000;
            String userid= registInfo.getUserid();
            // Check value over userid + sessionID; isLogin does not recompute it and only requires
            // the session id to be non-empty.
            String safeid=GreenSdk.getSafeID((userid+sessionID).getBytes("UTF-8"));
            Logininfo logininfo=new Logininfo(userid,sessionID,safeid);
            // Deleting before inserting keeps a single row, which must receive rowid 1 for
            // getUserInfo and isLogin to find it.
            daoSession.getLogininfoDao().deleteAll();
            long insert = daoSession.getLogininfoDao().insert(logininfo);
            if (1!=insert) return -10000;
            daoSession.getRunidDao().deleteAll();
            // Recording the run id is what lets isLogin return false for the rest of this run.
            long l = daoSession.getRunidDao().insert(new Runid(GreenSdk.getRunID()));
            if (1!=l) return -10000;
            return 0;
        } catch (Exception e) {
            return -10000;
        }
    }

    /*************************************存储数据****************************************/

    /*************************************adtags****************************************/

    public int saveTags(String tags){
        // Adds one tag marked as self-added (isSelf 1) and not deleted (isDel 0). Existing tags
        // with the same name are not checked here. Any exception is swallowed and reported as 404.
        try{
            Adtags tags1=new Adtags();
            tags1.setTagName(tags);
            tags1.setIsSelf(1);
            tags1.setIsDel(0);
            daoSession.getAdtagsDao().insert(tags1);
            return 0;
        }catch (Exception e){
        }
        return 404;
    }

    /**
     * Removes every tag row, whether self-added or not.
     */
    public void clearAllTags()
    {
        daoSession.getAdtagsDao().deleteAll();
    }

    /**
     * Returns every tag row, or null if the query throws.
     */
    public List<Adtags> queryTags(){
        try{
            return daoSession.getAdtagsDao().loadAll();
        }catch (Exception e){

        }
        return null;
    }

    /**
     * A tag without an id is not deleted but still reports 0. Only an exception gives -1, and that
     * includes passing a null tag, which throws inside the try.
     */
    public int delTags(Adtags selectTags){
        try {
            if(null!=selectTags.getId())
                daoSession.getAdtagsDao().deleteByKey(selectTags.getId());
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    /*************************************adtags****************************************/

    /*************************************drivepushadv****************************************/
    public void savePushAdv(JSONArray jArr){
        // Counts the stored ads to decide whether the incoming batch fits under the cap of 20.
        List<Drivepushadv> drivepushadvs = daoSession.getDrivepushadvDao().loadAll();
        int dBCount=0;
        if(drivepushadvs!=null&&drivepushadvs.size()>0){
            dBCount=drivepushadvs.size();
        }
        // Example: 15 stored plus 8 incoming gives 23, so the 3 rows with the smallest rct are
        // deleted before the batch is inserted.
        int sum=jArr.size()+dBCount;
        if(sum<=20){
            saveDrivepushadv(jArr);
        }else{
            // keep at most 20 entries by removing the oldest ones first
            List<Drivepushadv> deleteAds =daoSession.getDrivepushadvDao().getSession().queryBuilder(Drivepushadv.class)
                    .orderAsc(DrivepushadvDao.Properties.Rct)
                    .limit(sum-20)
                    .list();
            // Rows are deleted one at a time from the query result, and then the batch is inserted
            // with a single shared rct.
            for(int i=0;i<deleteAds.size();i++)
                daoSession.getDrivepushadvDao().delete(deleteAds.get(i));
            saveDrivepushadv(jArr);
        }
    }
    /**
     * Inserts one row per JSON object. Every row gets the same rct and is marked unseen with ifsee
     * 0, and getIntValue yields 0 for any missing numeric field. An exception is logged and ends
     * the loop; objects before it stay inserted.
     */
    private void saveDrivepushadv(JSONArray jArr){
        try {
            Drivepushadv drivepushadv;
            // Seconds since the epoch minus a fixed offset, cast to int. The queries below compute
            // now in the same way, so differences with rct are in seconds.
            int nowTime=(int)(System.currentTimeMillis()/1000-1000000000L);
            for(int i=0;i<jArr.size();i++) {
                drivepushadv = new Drivepushadv();
                drivepushadv.setPublish_ui(jArr.getJSONObject(i).getString("publish_ui"));
                drivepushadv.setPublish_dbnum(jArr.getJSONObject(i).getIntValue("publish_dbnum"));
                drivepushadv.setPublish_ad(jArr.getJSONObject(i).getString("publish_ad"));
                drivepushadv.setPutin_ad(jArr.getJSONObject(i).getString("putin_ad"));
                drivepushadv.setTitle(jArr.getJSONObject(i).getString("title"));
                drivepushadv.setBrief(jArr.getJSONObject(i).getString("brief"));
                drivepushadv.setAdvid(jArr.getJSONObject(i).getString("advid"));
                drivepushadv.setTag(jArr.getJSONObject(i).getString("tag"));
                drivepushadv.setSee_kill_time(jArr.getJSONObject(i).getIntValue("see_kill_time"));
                drivepushadv.setCt(jArr.getJSONObject(i).getString("ct"));
                drivepushadv.setValue(jArr.getJSONObject(i).getString("value"));
                drivepushadv.setDiscount_coupon(jArr.getJSONObject(i).getString("discount_coupon"));
                drivepushadv.setOk_nums(jArr.getJSONObject(i).getIntValue("ok_nums"));
                drivepushadv.setCollection_nums(jArr.getJSONObject(i).getIntValue("collection_nums"));
                drivepushadv.setT(jArr.getJSONObject(i).getIntValue("t"));
                drivepushadv.setSw_sum(jArr.getJSONObject(i).getIntValue("sw_sum"));
                drivepushadv.setP_nums(jArr.getJSONObject(i).getIntValue("p_nums"));
                drivepushadv.setV_number(jArr.getJSONObject(i).getIntValue("v_number"));
                drivepushadv.setRct(nowTime);
                drivepushadv.setIfsee(0);
                daoSession.getDrivepushadvDao().insert(drivepushadv);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns rows newest first by rct. Each row gets ifKillTime 1 when more than 3000 seconds
     * have passed since it was stored, else 0; for example, rct 100 and now 3200 differ by 3100,
     * which gives 1. An empty table returns null, never an empty array.
     */
    public JSONArray queryAllPushAdv(){
        QueryBuilder queryBuilder=daoSession.getDrivepushadvDao().getSession().queryBuilder(Drivepushadv.class).orderDesc(DrivepushadvDao.Properties.Rct);
        List<Drivepushadv> list=queryBuilder.list();
        if(list!=null&&list.size()!=0) {
            int nowTime=(int)(System.currentTimeMillis()/1000-1000000000L);
            for(int i=0;i<list.size();i++) {
                long r_t=list.get(i).getRct();
                int valueInt = (nowTime - r_t)>3000?1:0;
                list.get(i).setIfKillTime(valueInt);
            }
            return new JSONArray(queryBuilder.list());
        }else{
            return null;
        }
    }

    /**
     * Same as queryAllPushAdv, but returns the entity list instead of wrapping it in a JSONArray.
     */
    public List<Drivepushadv> queryAllPushAdvs(){
        QueryBuilder queryBuilder=daoSession.getDrivepushadvDao().getSession().queryBuilder(Drivepushadv.class).orderDesc(DrivepushadvDao.Properties.Rct);
        List<Drivepushadv> list=queryBuilder.list();
        if(list!=null&&list.size()!=0) {
            int nowTime=(int)(System.currentTimeMillis()/1000-1000000000L);
            for(int i=0;i<list.size();i++) {
                long r_t=list.get(i).getRct();
                int valueInt = (nowTime - r_t)>3000?1:0;
                list.get(i).setIfKillTime(valueInt);
            }
            return queryBuilder.list();
        }else{
            return null;
        }
    }

    /**
     * Marks the ad with this advid as seen, which takes it out of what isExistSeeAdv counts. An
     * unknown advid is ignored.
     */
    public void updatePushAdv(String adv_id){
        Drivepushadv drivepushadv=daoSession.getDrivepushadvDao().queryBuilder()
                .where(DrivepushadvDao.Properties.Advid.eq(adv_id)).build().unique();
        if (drivepushadv==null)return;
        drivepushadv.setIfsee(1);
        daoSession.getDrivepushadvDao().update(drivepushadv);
    }

    /**
     * Stores the caller's flag in BIfOkMap and overwrites ok_nums with state as given; nothing is
     * incremented here. An unknown advid is ignored.
     */
    public void updatePushAdvAttence(String adv_id,int attribute,int state){
        Drivepushadv drivepushadv=daoSession.getDrivepushadvDao().queryBuilder()
                .where(DrivepushadvDao.Properties.Advid.eq(adv_id)).build().unique();
        if (drivepushadv==null)return;
        drivepushadv.setBIfOkMap(attribute);
        drivepushadv.setOk_nums(state);
        daoSession.getDrivepushadvDao().update(drivepushadv);
    }

    /**
     * Collection counterpart of the method above: the flag goes into BIfClickCollectionMap and
     * state is written as collection_nums.
     */
    public void updatePushAdvCollects(String adv_id,int attribute,int state){
        Drivepushadv drivepushadv=daoSession.getDrivepushadvDao().queryBuilder()
                .where(DrivepushadvDao.Properties.Advid.eq(adv_id)).build().unique();
        if (drivepushadv==null)return;
        drivepushadv.setBIfClickCollectionMap(attribute);
        drivepushadv.setCollection_nums(state);
        daoSession.getDrivepushadvDao().update(drivepushadv);
    }

    /***
     * 验证是否有未查看推送
     */
    public boolean isExistSeeAdv(){
        // The raw SQL condition uses the same 3000-second window as ifKillTime, so true means at
        // least one unseen ad with ifKillTime 0 exists. The column names rct and ifsee are written
        // literally in the string and must match the table.
        int nowTime=(int)(System.currentTimeMillis()/1000-1000000000L);
        List<Drivepushadv> drivepushadvs=daoSession.getDrivepushadvDao().getSession().queryBuilder(Drivepushadv.class)
                .where(new WhereCondition.StringCondition(nowTime + " - rct <= 3000 and ifsee=0 "))
                .list();
        if(drivepushadvs==null||drivepushadvs.size()==0)
            return false;
        else
            return true;
    }
    /*************************************drivepushadv****************************************/

    /*************************************rcvmsgs****************************************/
    public void saveRcvmsgs(String msgs){
        // Deleting before inserting keeps at most one row, which queryRcvmsgs reads back at rowid
        // 1.
        daoSession.getRcvmsgsDao().deleteAll();
        daoSession.getRcvmsgsDao().insert(new Rcvmsgs(msgs));
    }
    public String queryRcvmsgs(){
        // The single row has rowid 1. An empty string means there is no row.
        Rcvmsgs rcvmsgs=daoSession.getRcvmsgsDao().loadByRowId(1L);
        if(null==rcvmsgs)
            return "";
        else
            return rcvmsgs.getMsgs();
    }
    /*************************************rcvmsgs****************************************/

    public void clearData(){
        // Full reset: deletes the registration row, then everything that clearDataOutTime deletes.
        // Login, run id, tags, pushed ads and messages are not touched.
        daoSession.getRegistInfoDao().deleteAll();
        clearDataOutTime();
    }

    /**
     * Drops the in-memory caches, the version and the seven address map tables, but keeps
     * registration so that saveDbOutTime can refill them.
     */
    public void clearDataOutTime(){
        cleanCachData();
        daoSession.getServerversionDao().deleteAll();
        daoSession.getUserloginmapDao().deleteAll();
        daoSession.getAdvertmapDao().deleteAll();
        daoSession.getAdvertresourcemapDao().deleteAll();
        daoSession.getLocalnewsmapDao().deleteAll();
        daoSession.getPublicbenefitsmapDao().deleteAll();
        daoSession.getLocalridiculesmapDao().deleteAll();
        daoSession.getLocalnotificationsmapDao().deleteAll();
    }

    /**
     * Gives an index from 0 to length - 1 using a fresh Random on each call. length must be
     * positive, or nextInt throws.
     */
    private int getRandom(int length){
        return Math.abs(new Random().nextInt(length))%length;
    }

    /**
     * Wipes registration, version and the address maps, then ends the process with System.exit, so
     * nothing after this call runs.
     */
    public void exitApp(){
        clearData();
        System.exit(0);
    }
}
