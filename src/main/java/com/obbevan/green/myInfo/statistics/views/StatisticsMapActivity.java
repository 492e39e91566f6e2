/*
 * Shows a map centred on a place stored as a comma-separated longitude and latitude string in the
 * AdvStatisticsLookAdr extra, with a marker on it, next to the device's own position. setUpMap
 * registers the activity as the map's location source, and the map then calls activate and
 * deactivate, which start and stop a location client that polls every five seconds. Successful
 * fixes arrive in onLocationChanged and finished camera moves arrive in onCameraChangeFinish. Both
 * re-place the marker through toCenterPointer, which clears the map first. onPause stops polling
 * through deactivate.
 */
package com.obbevan.green.myInfo.statistics.views;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.obbevan.green.R;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.myInfo.statistics.po.AdvStatisticsLookAdr;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 广告商订单地图查看位置
 */

@ContentView(R.layout.activity_statistics_map)
public class StatisticsMapActivity extends BaseActivity implements LocationSource,
        AMapLocationListener, AMap.OnCameraChangeListener {

    @ViewInject(value = R.id.mapView)
    private MapView mapView;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private AMap map;
    /**
     * currentLatLng holds the latest successful fix and is reset to null after a failed one.
     * changeLatLng copies it whenever a camera move finishes, and onLocationChanged checks it to
     * decide whether the first fix is forwarded to the map.
     */
    private LatLng currentLatLng, changeLatLng;
    /**
     * Listener handed over by the map in activate. It is non-null only between activate and
     * deactivate, and fixes are ignored while it is null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * 缩放等级
     * 0手机获取当前位置自动缩放等级，1标记地址自动缩放等级
     */
    private int state = 0;
    private boolean isFirstLocation = true; //只在首次定位时放置标记
    /**
     * Location to show, read from the "userInfo" extra. Its getAdrs string must hold longitude
     * then latitude, separated by a comma.
     */
    private AdvStatisticsLookAdr lookAdr;

    //==========================================================================
    //=========================== Layout injection =============================
    //==========================================================================

    @ViewInject(value = R.id.zoomIn)
    private TextView zoomIn;
    @ViewInject(value = R.id.zoomOut)
    private TextView zoomOut;
    @ViewInject(value = R.id.titleTxt)
    public TextView title;
    @ViewInject(value = R.id.userInfo)
    public TextView userInfo;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // MapView needs its own lifecycle calls, and onCreate must run before getMap is used. The
        // later overrides forward resume, pause, save and destroy.
        mapView.onCreate(icicle);

        title.setText("观看地点");
        lookAdr = (AdvStatisticsLookAdr) getIntent().getSerializableExtra("userInfo");
        // Without a location extra, neither the map nor the location source is set up, so only the
        // title is shown.
        if (lookAdr == null) return;

        initViews();
        initMap();
    }

    private void initViews() {
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        zoomIn.setTypeface(BZApplication.getApplication().getTypeFace());
        zoomOut.setTypeface(BZApplication.getApplication().getTypeFace());
        zoomIn.getBackground().setAlpha(230);
        zoomOut.getBackground().setAlpha(230);
    }

    /**
     * 加载地图
     */
    private void initMap() {
        if (map == null) {
            map = mapView.getMap();
        }
        setUpMap();
    }

    /**
     * 配置地图--缩放等级
     */
    private void setUpMap() {
        map.setOnCameraChangeListener(this);
        // The first fix keeps this zoom of 20, because toCenterPointer is then called with 0.
        map.moveCamera(CameraUpdateFactory.zoomTo(20));
        map.setLocationSource(this);// 设置定位监听
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.location_marker));
        map.setMyLocationStyle(myLocationStyle);
        // Enabling the my-location layer is what makes the map call activate and so start the
        // location client.
        map.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，flase表示隐藏显示定位蓝点
        map.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    /*=================================== LayoutClick ==========================================*/
    @Event(value = R.id.zoomIn)
    private void zoomInEvent(View view) {
        map.moveCamera(CameraUpdateFactory.zoomOut());
    }

    @Event(value = R.id.zoomOut)
    private void zoomOutEvent(View view) {
        map.moveCamera(CameraUpdateFactory.zoomIn());
    }

    @Event(value = R.id.backLay)
    private void backEvent(View view) {
        finish();
    }


    /**
     * 放置中心点标记
     * 零，就是保持当前缩放等级
     */
    private void toCenterPointer(float zoom) {
        // Removes the previous marker and every other overlay, so each call leaves one marker on
        // the map.
        map.clear();
        String[] s_latAndlon = lookAdr.getAdrs().split(",");
        // The stored order is longitude first, so "116.40,39.90" becomes LatLng(39.90, 116.40). A
        // string without a comma, or with non-numeric parts, throws here.
        LatLng centerLatLng = new LatLng(Double.parseDouble(s_latAndlon[1]), Double.parseDouble(s_latAndlon[0]));
        MarkerOptions reportCenterPointer = new MarkerOptions().position(centerLatLng);
        reportCenterPointer.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.location_marker)));
        reportCenterPointer.title("投放地点");
        reportCenterPointer.setInfoWindowOffset(-25, 0);
        map.addMarker(reportCenterPointer);//添加一个要在此地图上显示的标记

        // Zoom 0 means keep the current zoom. Right after setUpMap's zoomTo(20), a call with 0
        // stays at 20, while a call with 15 jumps to 15.
        float z = 0 == zoom ? map.getCameraPosition().zoom : zoom;
        // The constructor order is target, zoom, tilt, bearing, so the camera looks straight down
        // and is rotated 30 degrees.
        CameraPosition cameraPosition = new CameraPosition(centerLatLng, z, 0, 30);
        CameraUpdate cUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        map.moveCamera(cUpdate);
    }



    /**
     * map location callback
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Failed fixes, and fixes that arrive after deactivate has cleared mListener, fall to the
        // else branch and reset currentLatLng.
        if (mListener != null && aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {

            // Only the first successful fix re-centres on the marker. Later fixes just update
            // currentLatLng.
            if (isFirstLocation) {
                //更新中心
                toCenterPointer(0);

                // The fix reaches the map's my-location layer only while changeLatLng is null,
                // that is, before a finished camera move has copied a non-null currentLatLng.
                if (null == changeLatLng) {
                    mListener.onLocationChanged(aMapLocation); //不锁地图，用于动态更新当前位置
                }
                isFirstLocation = false;
            }
            currentLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        } else {
            currentLatLng = null;
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // The client is built once per activation. deactivate nulls it, so the next activate
        // builds a fresh one.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationOption.setOnceLocation(false);
            // Continuous mode with a 5000 ms interval, so onLocationChanged fires about every five
            // seconds until stopLocation.
            mLocationOption.setInterval(5000);
            mlocationClient.setLocationOption(mLocationOption);
            // 每隔固定时间发起一次定位请求
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) mapView.onPause();
        // Polling stops whenever the screen leaves the foreground, and mListener is dropped, so
        // onLocationChanged ignores any late fix.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        // The client is usually already null after onPause. This releases one that is still alive
        // at destroy time.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
        }
    }

    /**
     * 监听相机停止事件
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

        // A null position clears the marker and the stored move position and skips re-centring.
        if (cameraPosition == null) {
            changeLatLng = null;
            map.clear();
            return;
        }
        //拖动过
        changeLatLng = currentLatLng;
        //更新中心
        float zoom = 1 == state ? 0 : 15;
        toCenterPointer(zoom);

        if (state == 0) {
            state = 1;
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }
}
