/*
 * Runs an asynchronous AMap POI keyword search and turns the hits into Routes for an
 * OnRouteSearchListener. searchData stores the listener and the query in fields, then starts the
 * search. onPoiSearched later reads both fields, so each new call replaces the listener and the
 * query that results are matched against. addData keeps each hit's longitude, latitude, title and
 * snippet.
 */
package com.obbevan.green.adv.publish.mapRange.model.imp;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.obbevan.green.adv.publish.mapRange.entity.Routes;
import com.obbevan.green.adv.publish.mapRange.handle.OnRouteSearchListener;
import com.obbevan.green.adv.publish.mapRange.model.IRouteModel;

import java.util.ArrayList;
import java.util.List;

public class RouteModel implements IRouteModel,PoiSearch.OnPoiSearchListener, GeocodeSearch.OnGeocodeSearchListener {

    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    private OnRouteSearchListener routeSearchListener;

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Only rcode 1000 goes on to read the result; any other code is reported as 查询错误.
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // A result whose query is not the one last built by searchData is dropped without
                // calling the listener.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    List<PoiItem> listpoiitems = result.getPois();// 取得搜索到的poiitems有分页
                    // A null or empty hit list is reported as 无搜索结果, not as success with an empty
                    // list.
                    if (listpoiitems != null && listpoiitems.size() > 0) {
                        this.addData(listpoiitems);
                    } else {
                        this.routeSearchListener.onError("无搜索结果");
                    }
                }
            } else {
                this.routeSearchListener.onError("无搜索结果");
            }
        } else {
            this.routeSearchListener.onError("查询错误");
        }
    }

    /**
     * Builds one Routes per PoiItem in the same order and hands the whole list over in a single
     * onSuccess call.
     */
    public void addData(List<PoiItem> listpoiitems) {
        List<Routes> list=new ArrayList<>();
        for (PoiItem pi:listpoiitems){
            LatLonPoint llp=pi.getLatLonPoint();
            Routes routes=new Routes(llp.getLongitude(),llp.getLatitude(),pi.getTitle(),pi.getSnippet());
            list.add(routes);
        }
        this.routeSearchListener.onSuccess(list);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }


    @Override
    public void searchData(Context context, String keywork,OnRouteSearchListener routeSearchListener) {
        this.routeSearchListener=routeSearchListener;
        query = new PoiSearch.Query(keywork, "", "");
        query.setCityLimit(true);
        // Only page 0, with at most 20 hits, is requested, and no later page is fetched.
        query.setPageSize(20);
        query.setPageNum(0);
        poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }
}
