/*
 * Lets the user pick a center point and a radius label for a publishing area on an AMap map,
 * starting from any selection already stored on PublishActivity.publishActivity.ridiculsEntity.
 * Enabling my-location makes the map call activate, which starts repeating location fixes into
 * onLocationChanged; finished camera moves set changeLatLng and start an asynchronous reverse
 * geocode whose answer fills userCurGps's address strings. Typing in the search box asks
 * routesPresenter for matches, which come back through showData either as a tappable list or as a
 * direct jump to an exact title match. On confirm, an AdvGps is written back only when a radius, a
 * center and an address all exist; otherwise the entity's AdvGps is cleared, and result code 5 is
 * returned either way.
 */
package com.obbevan.green.ridiculs.publish.views;

import android.content.Context;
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

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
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

/**
 * mapView is used right after super.onCreate, so the injected views must already be in place when
 * BaseActivity's onCreate returns.
 */
@ContentView(R.layout.activity_select_range)
public class RidiculsSelectRangActivity extends BaseActivity implements LocationSource, AMapLocationListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener, IRouteView, AdapterView.OnItemClickListener{
    @ViewInject(R.id.mapView)
    private MapView mapView;
    private AMap map;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Holds the city and address strings, filled by location fixes and reverse geocoding; its
     * coordinates are only set from changeLatLng when the user confirms.
     */
    private UserCurGps userCurGps;//当前用户位置
    /**
     * Null means no center is selected; it is cleared when a reverse geocode fails or the camera
     * reports a null position, and it decides what the first fix shows.
     */
    private LatLng changeLatLng;//选择指定区域位置
    /**
     * Latest successful fix, set back to null by any failed fix; backlocationEvent and
     * rangeLayEvent refuse to work while it is null.
     */
    private LatLng currentLatLng;//当前位置
    @ViewInject(R.id.backlocation)
    private TextView backLocation;
    @ViewInject(R.id.zoomIn)
    private TextView zoomIn;
    @ViewInject(R.id.zoomOut)
    private TextView zoomOut;
    @ViewInject(R.id.distanceTx)
    private TextView distanceTx;
    @ViewInject(R.id.userInfo)
    public TextView userInfo;
    @ViewInject(R.id.titleTxt)
    public TextView title;
    @ViewInject(R.id.rightLay)
    private TextView rightLay;
    @ViewInject(R.id.rangeLay)
    private RelativeLayout rangeLay;
    @ViewInject(R.id.searchLay)
    private EditText searchLay;
    /**
     * Only the first finished camera move sees 0, and it zooms to 15; after that the user's zoom
     * is kept.
     */
    private int state = 0;//0初始化状态，1跟随当前位置
    private GeocodeSearch geocodeSearch;
    @ViewInject(R.id.listView)
    private ListView listView;
    List<Routes> routes;
    RouteAdapter routeAdapter;
    /**
     * searchPoi reads its query back through getAddress and answers through showData or showError.
     */
    private IRoutesPresenter routesPresenter = new RoutesPresenter(this,this);
    /**
     * Set to 1 just before onItemClick writes the tapped title into the box, so afterTextChanged
     * does not start another search; a touch on the box resets it.
     */
    private int islistClick = 0;//listView的点击事件
    /**
     * 1 means the last search came from the button or the keyboard action, so showData jumps to an
     * exact match instead of showing the list.
     */
    private int isSearchEvent = 0;//判定当前是否点击搜索代码
    private BPickerView bPickerView;
    /**
     * Stays true until the first successful fix; while true, camera moves keep the restored center
     * instead of taking the camera target.
     */
    private boolean isFirstLocation = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initMap, because getMap is called on this view there.
        mapView.onCreate(savedInstanceState);
        // initViews sets distanceTx to "默认" first, so the restore below can replace it with the
        // saved radius text.
        initViews();
        userCurGps = new UserCurGps();
        // Restores the earlier selection; with no saved AdvGps or no saved position, changeLatLng
        // stays null and the first fix shows the location dot instead.
        if(PublishActivity.publishActivity.ridiculsEntity.getAdvGps() != null){
            if(PublishActivity.publishActivity.ridiculsEntity.getAdvGps().getCurGps() != null){
                userCurGps.setLatitude(PublishActivity.publishActivity.ridiculsEntity.getAdvGps().getCurGps().getLatitude());
                userCurGps.setLongitude(PublishActivity.publishActivity.ridiculsEntity.getAdvGps().getCurGps().getLongitude());
                userCurGps.setUserCurAdress(PublishActivity.publishActivity.ridiculsEntity.getAdvGps().getCurGps().getUserCurAdress());
                userCurGps.setUserCurCity(PublishActivity.publishActivity.ridiculsEntity.getAdvGps().getCurGps().getUserCurCity());
                changeLatLng = new LatLng(PublishActivity.publishActivity.ridiculsEntity.getAdvGps().getCurGps().getLatitude(),PublishActivity.publishActivity.ridiculsEntity.getAdvGps().getCurGps().getLongitude());
                distanceTx.setText(PublishActivity.publishActivity.ridiculsEntity.getAdvGps().getLimitText());
            }
        }
        // Runs after the restore so that changeLatLng is already set when activate leads to the
        // first location fix.
        initMap();
    }
    private void initViews(){
        routes = new ArrayList<>();
        routeAdapter = new RouteAdapter(this,routes);
        listView.setAdapter(routeAdapter);
        // 230 out of 255 leaves the panel slightly see-through over the map.
        rangeLay.getBackground().setAlpha(230);
        ToastUtil.showToast(this,"区域设置,锚点为圆心,底部\n设置半径",0);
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
        // The box starts unfocusable so the keyboard does not open with the page; the touch
        // listener below turns focus on.
        searchLay.setFocusable(false);
        searchLay.setFocusableInTouchMode(false);
        searchLay.setFilters(new InputFilter[]{EditInputFilter.emojiFilter()});
        bPickerView = new BPickerView();
        listView.setOnItemClickListener(this);
        searchLay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                islistClick = 0;
                searchLay.setFocusable(true);
                searchLay.setFocusableInTouchMode(true);
                // Returning false lets the EditText still handle the touch and place the cursor.
                return false;
            }
        });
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
                // Skipped while islistClick is 1, which is the text written by onItemClick.
                if(islistClick == 0){
                    // Typed text always leads to the list mode in showData; an empty box just
                    // hides the list.
                    isSearchEvent = 0;
                    if(s.length() == 0){
                        listView.setVisibility(View.GONE);
                    }else {
                        routesPresenter.searchPoi();//进行搜索
                    }
                }
            }
        });

        searchLay.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The flag is set for any editor action, but a search only starts for
                // IME_ACTION_SEARCH; returning false keeps the default action handling.
                isSearchEvent = 1;
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    listView.setVisibility(View.GONE);
                    routesPresenter.searchPoi();//进行搜索
                }
                return false;
            }
        });
    }
    /**
     * 初始化AMap对象
     */
    private void initMap() {
        if (map == null) {
            map = mapView.getMap();
        }
        setUpMap();
    }
    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Reverse geocode answers arrive in onRegeocodeSearched.
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        map.setOnCameraChangeListener(this);
        // Zoom 20 only lasts until the first finished camera move, which zooms to 15.
        map.moveCamera(CameraUpdateFactory.zoomTo(20));
        map.setLocationSource(this);// 设置定位监听
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location_marker));
        map.setMyLocationStyle(myLocationStyle);
        // Enabling my-location makes the map call activate with its listener, which starts the
        // location client.
        map.setMyLocationEnabled(true);
        map.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 定位一次，且将视角移动到地图中心点

    }
    /**
     * 隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press checks whether to hide the keyboard; the event is still passed on through
        // super.
        if (MotionEvent.ACTION_DOWN == ev.getAction()) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                searchLay.setFocusable(false);
                searchLay.setFocusableInTouchMode(false);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is not null here because isShouldHideInput returns false for a null view.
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
     * 判定是否需要隐藏
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {

        // True only when the focused view is an EditText and the press lies outside its box; the
        // comparisons are strict, so the edge counts as outside, e.g. left 0 and width 100 with x
        // equal to 100 hides the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
    /**
     * 回到当前位置
     */
    @Event(R.id.backlocation)
    private void backlocationEvent(View v){
        if(currentLatLng == null){
            ToastUtil.showToast(this,"定位失败",1);
            return;
        }
        // Zoom 0 keeps the current zoom; the finished camera move then makes this fix the selected
        // center and geocodes it.
        toCenterPointer(currentLatLng,0);
    }

    /**
     * 视图拉远
     */
    @Event(R.id.zoomIn)
    private void zoomInEvent(View v){
        // The view bound to zoomIn moves the camera out by one level.
        map.moveCamera(CameraUpdateFactory.zoomOut());
    }
    /**
     * 视图拉近
     */
    @Event(R.id.zoomOut)
    private void zoomOutEvent(View v){
        // The view bound to zoomOut moves the camera in by one level.
        map.moveCamera(CameraUpdateFactory.zoomIn());
    }
    /**
     * 列表点击地址
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Must come before setText, since the text watcher checks it synchronously.
        islistClick = 1;
        listView.setVisibility(View.GONE);
        searchLay.setText(routes.get(position).getTitle());
        // The camera move in toCenterPointer then sets changeLatLng again from the camera target
        // and reverse-geocodes it.
        changeLatLng = new LatLng(routes.get(position).getLatitude(),routes.get(position).getLongitude());
        toCenterPointer(changeLatLng,0);
    }

    /**
     * 确定选择
     */
    @Event(R.id.rightLay)
    private void rightLayEvent(View v){
        // The intent carries no extras; the selection travels through the shared entity only.
        Intent intent = new Intent(this,RidiculsRangActivity.class);
        // Saves only when a radius other than "默认" is picked, a center exists and an address was
        // resolved; e.g. a center with radius "默认" falls through and clears AdvGps.
        if(!distanceTx.getText().toString().equals("默认")){
            if(changeLatLng != null){//存在修改一下userCurGps并保存
                if(userCurGps != null){
                    if(userCurGps.getUserCurAdress() != null && userCurGps.getUserCurAdress().length() != 0){
                        // Coordinates reach userCurGps only here, taken from the selected center.
                        userCurGps.setLongitude(changeLatLng.longitude);
                        userCurGps.setLatitude(changeLatLng.latitude);
                        AdvGps advGps = new AdvGps();
                        advGps.setLimitText(distanceTx.getText().toString());
                        advGps.setCurGps(userCurGps);
                        PublishActivity.publishActivity.ridiculsEntity.setAdvGps(advGps);
                        setResult(5,intent);
                        finish();
                        return;
                    }
                }
            }
        }
        // Any missing piece clears the stored area.
        PublishActivity.publishActivity.ridiculsEntity.setAdvGps(null);
        setResult(5,intent);
        finish();
    }
    /**
     * 退出当前页面
     */
    @Event(R.id.backLay)
    private void backEvent(View v){
        finish();
    }
    /**
     * 搜索地点
     */
    @Event(R.id.searchBtn)
    private void searchBtnEvent(View v){
        // Same explicit search as the keyboard search action.
        isSearchEvent = 1;
        listView.setVisibility(View.GONE);
        routesPresenter.searchPoi();//进行搜索
    }
    /**
     * 范围选择
     */
    @Event(R.id.rangeLay)
    private void rangeLayEvent(View v){
        // Both a fix and a center are needed before a radius can be picked; otherwise the area
        // stays at the default.
        if(currentLatLng == null || changeLatLng == null){
            ToastUtil.showToast(this,"定位失败,区域设置只能是不限",1);
            return;
        }
        // Arrays.asList gives a fixed-size list, but set is allowed; entry 0 becomes "默认" so it
        // matches distanceTx's default text.
        List<String> rangeArray = Arrays.asList(getResources().getStringArray(R.array.limitArray));
        rangeArray.set(0,"默认");
        // distanceTx is handed to the picker, the callbacks here do nothing, and rightLayEvent
        // reads the radius only from distanceTx's text; indexOf gives -1 when that text is not in
        // the list.
        bPickerView.pickerViewOptions(this, rangeArray,distanceTx, new BPickerView.PickerViewInfacer() {
            @Override
            public void selectResult(int position) {

            }
            @Override
            public void selectResult(int options1, int options2) {

            }
        },rangeArray.indexOf(distanceTx.getText().toString()));

    }
    /**
     * 标记中心点
     *
     * @param latLng 中心点
     * @param zoo 缩放级别，0为保持当前缩放
     */
    private void toCenterPointer(LatLng latLng,float zoo) {
        // Cleared before the null check so a null center leaves an empty map; at most one marker
        // is ever shown.
        map.clear();
        if(latLng == null)return;
        MarkerOptions markerOption = new MarkerOptions().position(latLng);
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.location_marker)));
        markerOption.title("投放区域").snippet("锚点为圆心,底部设置为半径");
        markerOption.setInfoWindowOffset(-25, 0);
        map.addMarker(markerOption);
        // zoo 0 keeps the current zoom and any other value is used as is, e.g. 15 on the first
        // finished move.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng,
                0 == zoo ? map.getCameraPosition().zoom : zoo, 0, 30)));
    }
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // mListener is null after deactivate, so a fix arriving after onPause counts as a failure
        // and clears currentLatLng.
        if (mListener != null && aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            // On the first fix, a center restored from the saved entity is marked instead of the
            // blue location dot. After that, fixes update currentLatLng, and the address only while
            // no center is selected.
            if(isFirstLocation){
                if(changeLatLng != null){//已选择的区域中心
                    toCenterPointer(changeLatLng,0);
                }else {//重定位
                    mListener.onLocationChanged(aMapLocation);//显示系统小蓝点
                }
                isFirstLocation = false;
            }
            // When province and city are equal the city is blanked so the joined text does not
            // repeat it, e.g. province P, city P, district D gives PD rather than PPD.
            if(aMapLocation.getProvince().equals(aMapLocation.getCity())){
                aMapLocation.setCity("");
            }
            // The fix only sets the address while no center is selected; a selected center gets
            // its address from reverse geocoding.
            if(changeLatLng == null){
                userCurGps.setUserCurCity(aMapLocation.getProvince()+aMapLocation.getCity());
                userCurGps.setUserCurAdress(aMapLocation.getProvince()+aMapLocation.getCity()+aMapLocation.getDistrict());
            }
            // Refreshed on every successful fix, about every 5000 ms.
            currentLatLng = new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude());
        }else {
            currentLatLng = null;
        }
    }

    /**
     * 定位激活
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The listener is replaced on each call, but a client is only built when none exists.
        mListener = onLocationChangedListener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            // Repeating fixes every 5000 ms instead of a single one; they stop only in deactivate.
            mLocationOption.setOnceLocation(false);
            mLocationOption.setInterval(5000);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();// 每隔固定时间发起一次定位请求，在deactivate()中停止
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Also called from onPause; the client is destroyed and set to null so the next activate
        // builds a new one.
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
        if(mapView != null)
            mapView.onResume();
    }
    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        if(mapView != null)
            mapView.onPause();
        // Stops location updates whenever the page is paused.
        deactivate();
    }
    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mapView != null)
            mapView.onSaveInstanceState(outState);
    }
    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null != mapView){
            mapView.onDestroy();
        }
        // Usually already null here, since onPause ran deactivate.
        if(mlocationClient != null){
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // A null position drops the selection and the marker.
        if(cameraPosition == null){
            changeLatLng = null;
            map.clear();
            return;
        }
        // After the first fix, every finished camera move anchors the selection to the camera
        // target and reverse-geocodes it; before that, a restored center (or null) is kept, and a
        // null center leaves the map cleared. The first finished move zooms to 15 and sets state
        // to 1, and later moves keep the user's zoom.
        changeLatLng = isFirstLocation ? changeLatLng : cameraPosition.target;
        if(changeLatLng != null){
            getAddressByLatlng(changeLatLng);
        }
        toCenterPointer(changeLatLng,1 == state ? 0 : 15);
        if(state == 0){
            state = 1;
        }
    }
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }
    /**
     * 查询地址
     */
    @Override
    public void showData(List<Routes> routes) {
        // Null or empty results just hide the list.
        if(routes == null || routes.size() == 0){
            listView.setVisibility(View.GONE);
            return;
        }
        // An explicit search jumps to the first result whose title equals the box text exactly;
        // with no exact match nothing moves and the list stays hidden.
        if(isSearchEvent == 1){
            for(Routes r : routes){
                if(r.getTitle().equals(searchLay.getText().toString())){
                    changeLatLng = new LatLng(r.getLatitude(),r.getLongitude());
                    getAddressByLatlng(changeLatLng);
                    toCenterPointer(changeLatLng,0);
                    break;
                }
            }
        }else {
            // The adapter was built on this same list, so it is refilled in place rather than
            // replaced.
            listView.setVisibility(View.VISIBLE);
            this.routes.clear();
            this.routes.addAll(routes);
            routeAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void showError(String msg) {
        // Errors only hide the list; no message is shown.
        listView.setVisibility(View.GONE);
    }
    @Override
    public String getAddress() {
        // The presenter takes the search query from the box text.
        return searchLay.getText().toString();
    }
    //地理编码查询地址
    private void getAddressByLatlng(LatLng latLng) {
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude,latLng.longitude);
        // Searches within 500 meters of the point, in AMap coordinates.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500f, GeocodeSearch.AMAP);//逆地理编码查询条件：逆地理编码查询的地理坐标点、查询范围、坐标类型。
        // Returns at once; the answer comes to onRegeocodeSearched.
        geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求,地址进行解析
    }
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        RegeocodeAddress address = regeocodeResult == null ? null : regeocodeResult.getRegeocodeAddress();
        // Any missing part drops the selected center and the marker, so confirming then clears the
        // stored area unless a later move selects a center again.
        if(address == null || address.getProvince() == null || address.getCity() == null || address.getDistrict() == null){
            changeLatLng = null;
            map.clear();
        }else {
            // Same province-equals-city rule as in onLocationChanged.
            if(address.getProvince().equals(address.getCity())){
                address.setCity("");
            }
            // Only the address strings change here; coordinates are copied from changeLatLng on
            // confirm.
            userCurGps.setUserCurCity(address.getProvince()+address.getCity());
            userCurGps.setUserCurAdress(address.getProvince()+address.getCity()+address.getDistrict());
        }
    }
}
