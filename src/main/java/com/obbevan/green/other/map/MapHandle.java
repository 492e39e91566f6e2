/*
 * Starts continuous AMap location updates and copies each result into the shared static
 * locationData, which other code reads rather than receiving callbacks. startLocation builds a new
 * client with the options from getDefaultOption, attaches a listener and starts it. The client is
 * not kept, so nothing here stops it. On success the listener fills the address strings and
 * coordinates and sets author to 0. On failure it sets author to -1 or -2, depending on the error
 * code.
 */
package com.obbevan.green.other.map;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class MapHandle {
    /**
     * Every client this class starts writes to this one object. Each callback overwrites it in
     * place, so readers see the latest fix or failure state.
     */
    public static MapLocationData locationData = new MapLocationData();
    public static void startLocation(Context context) {
        initLocation(context);
    }
    private static void initLocation(Context context) {
        //初始化定位
        AMapLocationClient mLocationClient = new AMapLocationClient(context);

        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(getDefaultOption());
        //设置定位监听
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (null != amapLocation && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    locationData.setLocationSuccess(true);
                    // When province and city are the same string, the city is blanked so it isn't
                    // repeated. For example, province 北京市, city 北京市 and district 朝阳区 give
                    // provinceCity 北京市 and provinceCityCounty 北京市朝阳区.
                    if (amapLocation.getProvince().equals(amapLocation.getCity())) {
                        amapLocation.setCity("");
                    }
                    locationData.setProvinceCity(amapLocation.getProvince() + amapLocation.getCity());
                    locationData.setProvinceCityCounty(amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getDistrict());
                    locationData.setLongitude(amapLocation.getLongitude());
                    locationData.setLatitude(amapLocation.getLatitude());
                    locationData.setAuthor(0);
                } else {
                    // A null callback leaves locationData untouched.
                    if (null == amapLocation) {
                        return;
                    }
                    // Error codes 12 and 13 only set author to -1. The previous success flag,
                    // strings and coordinates keep their values.
                    if (amapLocation.getErrorCode() == 12) {
                        locationData.setAuthor(-1);
                    } else if (amapLocation.getErrorCode() == 13) {
                        locationData.setAuthor(-1);
                    } else {
                        // Any other error sets author to -2, clears the success flag and replaces
                        // provinceCity with a fixed string. provinceCityCounty and the coordinates
                        // keep their last values.
                        locationData.setAuthor(-2);
                        locationData.setLocationSuccess(false);
                        locationData.setProvinceCity("西藏自治区拉萨市");
                    }
                }
            }
        });
        mLocationClient.startLocation();
    }
    /**
     * 默认的定位参数
     *
     */
    private static AMapLocationClientOption getDefaultOption(){
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);//设置定位模式
        mOption.setGpsFirst(false);//设置是否gps优先
        // 30000 ms is 30 seconds.
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        // With repeated location the listener keeps firing, so locationData is refreshed again and
        // again, not filled once.
        mOption.setOnceLocation(false);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
        // setLocationProtocol is static, so it applies to every AMap location client in the
        // process, not only this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        mOption.setSensorEnable(true);//设置是否使用传感器
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(true);
        return mOption;
    }
}
