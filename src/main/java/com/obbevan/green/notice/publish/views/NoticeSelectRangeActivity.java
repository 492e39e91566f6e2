/*
 * Lets the user pick the area a notice is delivered to on an AMap map: the anchor marker is the
 * circle's center and a picker sets the radius text. Location fixes from the AMap client set the
 * device position and, while no anchor exists, its address. After the first fix, each finished
 * camera move makes the camera target the anchor, redraws the marker and reverse-geocodes it into
 * userCurGps. Typing asks the routes presenter for places shown in a list, while a search action
 * jumps to the result whose title exactly matches the box. Confirming writes the anchor and radius
 * into the notice held by PublishActivity.publishActivity, or clears them when the area is
 * incomplete or "默认".
 */
package com.obbevan.green.notice.publish.views;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.obbevan.green.R;
import com.obbevan.green.adv.publish.entity.AdvGps;
import com.obbevan.green.adv.publish.entity.UserCurGps;
import com.obbevan.green.adv.publish.main.views.PublishActivity;
import com.obbevan.green.adv.publish.mapRange.adapter.RouteAdapter;
import com.obbevan.green.adv.publish.mapRange.entity.Routes;
import com.obbevan.green.adv.publish.mapRange.iview.IRouteView;
import com.obbevan.green.adv.publish.mapRange.presenter.IRoutesPresenter;
import com.obbevan.green.adv.publish.mapRange.presenter.imp.RoutesPresenter;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.other.utils.EditInputFilter;
import com.obbevan.green.other.utils.ToastUtil;
import com.obbevan.green.other.widgets.BPickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_select_range)
public class NoticeSelectRangeActivity extends BaseActivity implements LocationSource, AMapLocationListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener, IRouteView,AdapterView.OnItemClickListener{
    @ViewInject(R.id.mapView)
    private MapView mapView;
    public @ViewInject(R.id.userInfo)
    TextView userInfo;
    public @ViewInject(R.id.titleTxt)
    TextView title;
    @ViewInject(R.id.rightLay)
    private TextView rightLay;
    @ViewInject(R.id.distanceTx)
    private TextView distanceTx;
    @ViewInject(R.id.backlocation)
    private TextView backLocation;

    @ViewInject(R.id.listView)
    private ListView listView;

    @ViewInject(R.id.zoomIn)
    private TextView zoomIn;
    @ViewInject(R.id.zoomOut)
    private TextView zoomOut;
    @ViewInject(R.id.rangeLay)
    private RelativeLayout rangeLay;
    @ViewInject(R.id.searchLay)
    private EditText searchLay;

    /**
     * Fetched in initMap from onCreate; the zoom handlers and toCenterPointer dereference it
     * without a check, so they depend on initMap having run.
     */
    private AMap map;
    /**
     * Set in activate and cleared in deactivate; while it is null, onLocationChanged drops the fix
     * and clears currentLatLng.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Holds the anchor's city and address text. It is filled from the saved notice, from location
     * fixes while no anchor exists, or from reverse geocoding. Its coordinates are copied from
     * changeLatLng only on confirm.
     */
    private UserCurGps userCurGps;
    //是否是第一次加载
    private boolean isFirstLocation=true;
    //选择给定范围时,输出选定的半径
    private BPickerView bPickerView;
    private GeocodeSearch geocodeSearch;

    //控制地图缩放的级别控制
    private int state=0;
    List<Routes> routes;
    RouteAdapter routeAdapter;
    /**
     * currentLatLng is the device position from the latest successful fix and is null after a
     * failure. changeLatLng is the anchor that gets saved on confirm.
     */
    private LatLng currentLatLng,changeLatLng;

    /**
     * Built at field initialization with this activity as both context and view. The presenter
     * reads the query through getAddress and answers through showData or showError.
     */
    private IRoutesPresenter routesPresenter=new RoutesPresenter(this,this);
    //当前是否是点击地址集合触发的搜索事件
    private int islistClick=0,isSearchEvent=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MapView must get onCreate with the saved state before initMap calls getMap.
        mapView.onCreate(savedInstanceState);

        initViews();
        //恢复之前保存的投放范围
        userCurGps=new UserCurGps();
        // Both the notice's advGps and its curGps must be non-null. Then changeLatLng starts at
        // the saved point, so the first fix centers there rather than on the device, and
        // distanceTx shows the saved radius instead of "默认".
        if (null!=PublishActivity.publishActivity.noticeEntity.getAdvGps() && null!=PublishActivity.publishActivity.noticeEntity.getAdvGps().getCurGps()){
            userCurGps.setLatitude(PublishActivity.publishActivity.noticeEntity.getAdvGps().getCurGps().getLatitude());
            userCurGps.setLongitude(PublishActivity.publishActivity.noticeEntity.getAdvGps().getCurGps().getLongitude());
            userCurGps.setUserCurAdress(PublishActivity.publishActivity.noticeEntity.getAdvGps().getCurGps().getUserCurAdress());
            userCurGps.setUserCurCity(PublishActivity.publishActivity.noticeEntity.getAdvGps().getCurGps().getUserCurCity());
            changeLatLng=new LatLng(PublishActivity.publishActivity.noticeEntity.getAdvGps().getCurGps().getLatitude(),PublishActivity.publishActivity.noticeEntity.getAdvGps().getCurGps().getLongitude());
            distanceTx.setText(PublishActivity.publishActivity.noticeEntity.getAdvGps().getLimitText());
        }

        // Runs after the restore. While isFirstLocation is still true, onCameraChangeFinish keeps
        // the restored changeLatLng instead of replacing it with the camera target.
        initMap();
    }

    void initViews(){
        //初始化地址集合
        routes=new ArrayList<>();
        // The adapter is given this same list instance, and showData refills it in place, so
        // routes must not be reassigned.
        routeAdapter=new RouteAdapter(this,routes);
        listView.setAdapter(routeAdapter);

        //范围设置
        rangeLay.getBackground().setAlpha(230);
        ToastUtil.showToast(this,"区域设置,锚点为圆心,底部\n设置半径",Toast.LENGTH_SHORT);
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        title.setText("投放区域");
        rightLay.setText("确定");
        rightLay.setVisibility(View.VISIBLE);
        distanceTx.setText("默认");

        backLocation.setTypeface(BZApplication.getApplication().getTypeFace());
        zoomIn.setTypeface(BZApplication.getApplication().getTypeFace());
        zoomOut.setTypeface(BZApplication.getApplication().getTypeFace());
        backLocation.getBackground().setAlpha(230);
        zoomIn.getBackground().setAlpha(230);
        zoomOut.getBackground().setAlpha(230);

        //控制软件键盘的隐藏
        searchLay.setFocusable(false);
        searchLay.setFocusableInTouchMode(false);
        //设置表情过滤
        searchLay.setFilters(new InputFilter[]{EditInputFilter.emojiFilter()});
        bPickerView=new BPickerView();

        //设置地址集合的选项点击事件
        listView.setOnItemClickListener(this);
        //聚焦事件
        searchLay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //此时不是搜索结果集合触发的这个事件
                islistClick=0;
                searchLay.setFocusable(true);
                searchLay.setFocusableInTouchMode(true);
                // Returning false lets the EditText handle the touch itself, so it takes focus and
                // shows the keyboard.
                return false;
            }
        });
        //输入框文字变化时显示光标,并根据输入内容搜索地址
        searchLay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                searchLay.setCursorVisible(true);
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                //不是点击地址集合的情况
                if (islistClick==0){
                    //全局的进行判断是否为搜索事件
                    isSearchEvent=0;
                    // Clearing the text only hides the list; no query is sent for an empty string.
                    if (s.length()==0){
                        listView.setVisibility(View.GONE);
                    }else{
                        // The presenter reads the current text through getAddress.
                        routesPresenter.searchPoi();
                    }
                }
            }
        });

        //输入搜索事件
        searchLay.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //进行的是搜索地址事件
                isSearchEvent=1;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    listView.setVisibility(View.GONE);
                    //搜索事件是不会改变地址列表,会根据搜索框的字眼匹配当前展示内容
                    routesPresenter.searchPoi();
                }
                // Returning false keeps the keyboard's default handling of the action.
                return false;
            }
        });
    }

    /**
     * 初始化AMap对象
     */
    void initMap() {
        // The map object is fetched only once, so repeated calls reuse it.
        if (map == null) {
            map = mapView.getMap();
        }
        setUpMap();
    }

    private void setUpMap() {
        //实例化地址搜索服务
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        //监听地图中心点改变
        map.setOnCameraChangeListener(this);

        //指定缩放级
        map.moveCamera(CameraUpdateFactory.zoomTo(20));
        // With this source set and my-location enabled below, the map calls activate to start
        // positioning and deactivate to stop it.
        map.setLocationSource(this);// 设置定位监听
        // 设置定位界面不显示放大缩小按钮
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        MyLocationStyle myLocationStyle = null;
        // 自定义系统定位蓝点
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location_marker));

        map.setMyLocationStyle(myLocationStyle);
        map.setMyLocationEnabled(true);
        map.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    /**
     * 当点击屏幕时,进行软件键盘弹出与失去焦点的控制
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN decides whether to drop focus and hide the keyboard. Other actions go
        // straight to the window's views.
        if (ev.getAction() == ev.ACTION_DOWN) {
            View v = getCurrentFocus();
            // isShouldHideInput returns true only for a non-null EditText, so v is non-null
            // whenever its window token is read.
            if (isShouldHideInput(v, ev)) {
                searchLay.setFocusable(false);
                searchLay.setFocusableInTouchMode(false);
                InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * window rectangle. Example: a box at left 40, top 100, 600 by 80 in size spans 40–640 by
     * 100–180. A tap at (300,150) returns false, and a tap at (300,300) returns true. The
     * comparisons are strict, so a tap exactly on an edge counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 回到当前定位点
     */
    @Event(R.id.backlocation)
    private void backlocationEvent(View view){
        // currentLatLng is null before the first successful fix and after any failed one.
        if (null==currentLatLng){
            ToastUtil.showToast(this,"定位失败",Toast.LENGTH_LONG);
            return;
        }
        // A zoom of 0F tells toCenterPointer to keep the current zoom level.
        toCenterPointer(currentLatLng,0F);
    }

    @Event(R.id.zoomIn)
    private void zoomInEvent(View v){
        map.moveCamera(CameraUpdateFactory.zoomOut());
    }

    @Event(R.id.zoomOut)
    private void zoomOutEvent(View v){
        map.moveCamera(CameraUpdateFactory.zoomIn());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The flag must be set before setText, because setText fires afterTextChanged
        // synchronously and would otherwise trigger another search.
        islistClick=1;
        listView.setVisibility(View.GONE);
        searchLay.setText(routes.get(position).getTitle());
        // Once isFirstLocation is false, the camera move also reaches onCameraChangeFinish. That
        // handler re-reads the target and reverse-geocodes its address.
        changeLatLng=new LatLng(routes.get(position).getLatitude(),routes.get(position).getLongitude());
        toCenterPointer(changeLatLng,0F);
    }

    /**
     * 确认投放范围并返回
     */
    @Event(R.id.rightLay)
    private void rightLayEvent(View v) {
        // The intent only carries result code 5 back; no extras are put on it.
        Intent intent = new Intent(this, NoticeRangActivity.class);
        // 当没有设置区域的情况下,默认为全区域投放
        if (distanceTx.getText().toString().equals("默认") || null==changeLatLng || null==userCurGps || null==userCurGps.getUserCurAdress() || userCurGps.getUserCurAdress().length()==0) {
            PublishActivity.publishActivity.noticeEntity.setAdvGps(null);
            setResult(5, intent);
            finish();
            return;
        }
        //移动到锚点的时候,重新绑定经纬度
        userCurGps.setLongitude(changeLatLng.longitude);
        userCurGps.setLatitude(changeLatLng.latitude);

        AdvGps advGps=new AdvGps();
        advGps.setLimitText(distanceTx.getText().toString());
        advGps.setCurGps(userCurGps);
        //绑定投放范围到公告对象上
        PublishActivity.publishActivity.noticeEntity.setAdvGps(advGps);

        setResult(5, intent);
        finish();
    }

    @Event(R.id.backLay)
    private void backEvent(View v){
        // This finishes without setResult, so the caller gets the default cancelled result and the
        // notice is left unchanged.
        finish();
    }
    @Event(R.id.searchBtn)
    private void searchBtnEvent(View v){
        //是通过搜索按钮引发
        isSearchEvent=1;
        listView.setVisibility(View.GONE);
        //搜索事件是不会改变地址列表,会根据搜索框的字眼匹配当前展示内容
        routesPresenter.searchPoi();
    }

    /**
     * 半径的设置
     */
    @Event(R.id.rangeLay)
    private void rangeLayEvent(View v) {
        // A radius needs both a device fix and an anchor. Without them the area stays whole-area.
        if (currentLatLng==null || null==changeLatLng){
            ToastUtil.showToast(this,"定位失败,区域设置只能是不限",Toast.LENGTH_LONG);
            return;
        }
        // Arrays.asList is backed by the array, so set works here while add would throw. The first
        // entry becomes "默认" to match the text that rightLayEvent treats as whole-area.
        List<String> limitList = Arrays.asList(getResources().getStringArray(R.array.limitArray));
        limitList.set(0, "默认");
        // Both callbacks are empty; the chosen value is read back from distanceTx text in
        // rightLayEvent. The initial index is the current text's position in the list, or -1 when
        // it is not found.
        bPickerView.pickerViewOptions(this, limitList, distanceTx, new BPickerView.PickerViewInfacer() {
            @Override
            public void selectResult(int i) {

            }

            @Override
            public void selectResult(int i1, int i2) {

            }
        }, limitList.indexOf(distanceTx.getText().toString()));
    }

    /**
     * 在屏幕指定位置显示图标
     */
    private void toCenterPointer(LatLng latLng,float zoom) {
        //移除上一次的多余图标标记
        map.clear();
        // A null position only clears the map.
        if (null!=latLng){
            //地图属性对象的相关设置
            MarkerOptions markerOptions = new MarkerOptions().position(latLng);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.location_marker)));

            //设置标记的标题和说明
            markerOptions.title("投放区域").snippet("锚点为圆心,底部设置为半径");
            //信息窗口的偏移位置
            markerOptions.setInfoWindowOffset(-25,0);
            map.addMarker(markerOptions);

            // The CameraPosition arguments are target, zoom, tilt 0 and bearing 30. A zoom of 0F
            // reuses the current camera zoom.
            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 0F==zoom?map.getCameraPosition().zoom:zoom, 0, 30)));
        }
    }

    /**
     * 当定位发生改变时的事件
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null listener means positioning was deactivated, so the fix is ignored.
        if (mListener == null || aMapLocation == null) {
            currentLatLng = null;
            return;
        }
        if (aMapLocation != null
                && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {

            // Only the first successful fix is handed to mListener, and only when no anchor was
            // restored. Later fixes update currentLatLng and the address without moving the map.
            if (isFirstLocation) {
                if (null!=changeLatLng){
                    toCenterPointer(changeLatLng,0F);
                }else{
                    mListener.onLocationChanged(aMapLocation);
                }
                isFirstLocation = false;
            }

            //定位成功回调信息，设置相关消息
            if (aMapLocation.getProvince().equals(aMapLocation.getCity())) {
                aMapLocation.setCity("");
            }
            // Only while there is no anchor, so the address of a chosen or restored anchor is not
            // overwritten by the device's.
            if (null==changeLatLng) {
                userCurGps.setUserCurCity(aMapLocation.getProvince() + aMapLocation.getCity());
                userCurGps.setUserCurAdress(aMapLocation.getProvince() + aMapLocation.getCity() + aMapLocation.getDistrict());
            }
            currentLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        } else {
            currentLatLng = null;
        }
    }

    /**
     * 开启定位事件
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // A client is built only when none exists. deactivate nulls it, so the next activate
        // creates a fresh one.
        mListener = onLocationChangedListener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationOption.setOnceLocation(false);
            // 每5秒定位一次
            mLocationOption.setInterval(5 * 1000);
            mlocationClient.setLocationOption(mLocationOption);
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
        if (mapView!=null){
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView!=null){
            mapView.onPause();
        }
        // Stops positioning while the screen is not visible.
        deactivate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView!=null){
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView!=null){
            mapView.onDestroy();
        }
        // After onPause has run deactivate, this is already null.
        if (mlocationClient!=null){
            mlocationClient.onDestroy();
        }
    }

    private void getAddressByLatlng(LatLng latLng) {
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        // The query searches 500 metres around the point in AMap coordinates, and the answer comes
        // to onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * 地址经纬度转换回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        RegeocodeAddress regeocodeAddress = regeocodeResult == null ? null : regeocodeResult.getRegeocodeAddress();
        // A missing result or any missing province, city or district drops the anchor and the
        // marker, so confirming then falls back to whole area.
        if (null==regeocodeAddress || null==regeocodeAddress.getProvince() || null==regeocodeAddress.getCity() || null==regeocodeAddress.getDistrict()){
            changeLatLng=null;
            map.clear();
            return;
        }
        // This applies the same equal-province-and-city rule as onLocationChanged.
        if (regeocodeAddress.getProvince().equals(regeocodeAddress.getCity())) {
            regeocodeAddress.setCity("");
        }
        userCurGps.setUserCurCity(regeocodeAddress.getProvince() + regeocodeAddress.getCity());
        userCurGps.setUserCurAdress(regeocodeAddress.getProvince() + regeocodeAddress.getCity() + regeocodeAddress.getDistrict());
    }

    /**
     * 当地图滑动动的状态
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * 移动完毕后的状态
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        //此时地图UI已经改动结束
        if (null==cameraPosition){
            // A null position clears the anchor, just as a failed reverse geocode does.
            changeLatLng=null;
            map.clear();
            return;
        }
        // Once a location fix exists, the anchor follows the camera target and its address is
        // reverse-geocoded. Before that, a restored anchor (or null) is kept.
        changeLatLng=isFirstLocation?changeLatLng:cameraPosition.target;
        if (null!=changeLatLng){
            getAddressByLatlng(changeLatLng);
        }
        //移动屏幕中心改变标记图
        toCenterPointer(changeLatLng,1==state?0F:15F);
        if (state==0){
            //属于第一次加载地图
            state=1;
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public String getAddress() {
        // This is the query text the presenter searches for.
        return searchLay.getText().toString();
    }

    @Override
    public void showData(List<Routes> data) {
        // Null or empty results only hide the list and leave the anchor unchanged.
        if (null==data || data.size()==0){
            listView.setVisibility(View.GONE);
            return;
        }
        //1  说明是搜索事件
        if (isSearchEvent==1){
            for (Routes temp:data){
                // The title must match exactly and the first match wins. With no match, nothing
                // moves.
                if (temp.getTitle().equals(searchLay.getText().toString())){
                    changeLatLng=new LatLng(temp.getLatitude(),temp.getLongitude());
                    //1.反向解析锚点的地址
                    getAddressByLatlng(changeLatLng);
                    //2.移动锚点
                    toCenterPointer(changeLatLng,0f);
                    break;
                }
            }
        }else{
            // For typed input, the shared routes list is refilled and the adapter notified.
            listView.setVisibility(View.VISIBLE);
            //,此时展示地址的集合
            routes.clear();
            routes.addAll(data);
            routeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(String msg) {
        // On a presenter error the list is hidden, and the message is not shown.
        listView.setVisibility(View.GONE);
    }
}
