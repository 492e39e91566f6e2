/*
 * Lets the user pick a map anchor and a radius label, then writes the choice into the welfare
 * entity held by PublishActivity.publishActivity. A saved selection seeds changeLatLng in
 * onCreate. Location fixes arrive in onLocationChanged, finished camera moves make the map centre
 * the anchor, and the anchor's address is resolved asynchronously in onRegeocodeSearched. Text in
 * the search box goes to RoutesPresenter, and showData either lists the matches or, for an
 * explicit search, jumps to an exact title match. The confirm button stores an AdvGps or clears
 * it, and both paths return result code 5.
 */
package com.obbevan.green.publicwelfare.publish.views;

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
import android.widget.LinearLayout;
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

//地图区域范围
@ContentView(R.layout.activity_select_range)
public class WelfareSelectRangActivity extends BaseActivity implements  LocationSource, AMapLocationListener,
        AMap.OnCameraChangeListener,GeocodeSearch.OnGeocodeSearchListener,IRouteView,AdapterView.OnItemClickListener {

    @ViewInject(R.id.userInfo)
    public TextView userInfo;
    @ViewInject(R.id.titleTxt)
    public TextView title;
    @ViewInject(R.id.rightLay)
    private TextView rightLay;
    /**
     * Holds the radius label; on confirm its text is saved as the limit text, and the value "不限"
     * clears the saved area.
     */
    @ViewInject(R.id.distanceTx)   //区域选择
    private TextView distanceTx;
    @ViewInject(R.id.rangeLay)
    private RelativeLayout rangeLay;
    @ViewInject(R.id.listView)
    private ListView listView;

    private BPickerView bPickerView;

    /**
     * Set on each successful fix and nulled after a failed one; the back-to-location button and
     * the range picker refuse to act while it is null.
     */
    private LatLng currentLatLng; //当前的经纬度
    /**
     * The chosen anchor. Null means there is no usable anchor, and confirming then clears the
     * saved area.
     */
    private LatLng changeLatLng;  //变化后的经纬度
    /**
     * Stays 0 until the first finished camera move and is 1 afterwards. The first move zooms to
     * 15; later moves keep the current zoom.
     */
    private int state = 0;        //是否是初始化
    /**
     * Set to 1 after a suggestion is picked, so the setText that follows does not start another
     * search. Touching the search box resets it to 0.
     */
    private int islistClick = 0;
    /**
     * Set to 1 for the search button and any editor action, and to 0 while typing. showData uses
     * it to choose between jumping to an exact match and showing the list.
     */
    private int isSearchEvent = 0;
    private UserCurGps userCurGps;
    private GeocodeSearch geocodeSearch;
    /**
     * True until the first successful fix. While true, camera moves keep the current anchor
     * instead of replacing it with the map centre.
     */
    private boolean isFirstLocation = true;
    /**
     * Supplied by the map in activate and nulled in deactivate; while it is null, incoming fixes
     * only clear currentLatLng.
     */
    private OnLocationChangedListener mListener;     //地图
    @ViewInject(R.id.mapView)
    private MapView mapView;
    private AMap map;

    //请求开启定位
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    @ViewInject(R.id.backlocation)
    private TextView backLocation;
    @ViewInject(R.id.zoomIn)
    private TextView zoomIn;
    @ViewInject(R.id.zoomOut)
    private TextView zoomOut;

    //搜索
    @ViewInject(R.id.searchLay)
    private EditText searchLay;
    @ViewInject(R.id.searchLa)
    private LinearLayout searchLa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MapView needs its own onCreate before initMap asks it for the map.
        mapView.onCreate(savedInstanceState);
        initViews();
        userCurGps = new UserCurGps();
        // Restores a previous selection. Because changeLatLng is set, the first fix centres on
        // that anchor instead of showing the blue location dot.
        if (PublishActivity.publishActivity.welfareEntity.getAdvGps()!=null&&PublishActivity.publishActivity.welfareEntity.getAdvGps().getCurGps()!=null){
            userCurGps.setLatitude(PublishActivity.publishActivity.welfareEntity.getAdvGps().getCurGps().getLatitude());
            userCurGps.setLongitude(PublishActivity.publishActivity.welfareEntity.getAdvGps().getCurGps().getLongitude());
            userCurGps.setUserCurAdress(PublishActivity.publishActivity.welfareEntity.getAdvGps().getCurGps().getUserCurAdress());
            userCurGps.setUserCurCity(PublishActivity.publishActivity.welfareEntity.getAdvGps().getCurGps().getUserCurCity());
            changeLatLng = new LatLng(PublishActivity.publishActivity.welfareEntity.getAdvGps().getCurGps().getLatitude(),PublishActivity.publishActivity.welfareEntity.getAdvGps().getCurGps().getLongitude());
            distanceTx.setText(PublishActivity.publishActivity.welfareEntity.getAdvGps().getLimitText());
        }
        initMap();
    }
    
    void initViews(){
        // The adapter keeps this same list instance, so showData refreshes it in place rather than
        // replacing it.
        routes = new ArrayList<>();
        routeAdapter = new RouteAdapter(this,routes);
        listView.setAdapter(routeAdapter);

        rangeLay.getBackground().setAlpha(230);
        ToastUtil.showToast(WelfareSelectRangActivity.this, "区域设置,锚点为圆心,底部\n设置半径", Toast.LENGTH_SHORT);
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        title.setText("投放区域");
        rightLay.setText("确定");
        rightLay.setVisibility(View.VISIBLE);

        //地图操作
        searchLa.setVisibility(View.VISIBLE);
        backLocation.setTypeface(BZApplication.getApplication().getTypeFace());
        zoomIn.setTypeface(BZApplication.getApplication().getTypeFace());
        zoomOut.setTypeface(BZApplication.getApplication().getTypeFace());
        backLocation.getBackground().setAlpha(230);
        zoomIn.getBackground().setAlpha(230);
        zoomOut.getBackground().setAlpha(230);

        // The box starts unfocusable so the keyboard does not open on entry; the touch listener
        // below makes it focusable.
        searchLay.setFocusable(false);
        searchLay.setFocusableInTouchMode(false);
        searchLay.setFilters(new InputFilter[]{EditInputFilter.emojiFilter()});
        bPickerView = new BPickerView();
        listView.setOnItemClickListener(this);
        searchLay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                islistClick =0;
                searchLay.setFocusable(true);
                searchLay.setFocusableInTouchMode(true);
                // Returning false lets the EditText still handle the touch, so it gains focus and
                // shows the cursor.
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
                // Skipped when a list pick set the text. An empty box hides the list; any other
                // edit starts a presenter search, which reads the query through getAddress.
                if (islistClick==0) {
                    isSearchEvent = 0;
                    if (s.length()==0){
                        listView.setVisibility(View.GONE);
                    }else {
                        routesPresenter.searchPoi();
                    }
                }
            }
        });

        searchLay.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action marks an explicit search, but only the search action runs
                // one. Returning false keeps the default IME handling.
                isSearchEvent = 1;
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    listView.setVisibility(View.GONE);
                    routesPresenter.searchPoi();
                }
                return false;
            }
        });
    }

    void initMap(){
        // 初始化地图对象，加载地图
        if (map == null) {
            map = mapView.getMap();
        }
        setUpMap();
    }

    private void setUpMap() {
        // Reverse-geocode results from this searcher arrive in onRegeocodeSearched.
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        map.setOnCameraChangeListener(this);
        map.moveCamera(CameraUpdateFactory.zoomTo(20));

        //地图方法调用
        map.setLocationSource(this);
        // The built-in zoom and locate buttons are turned off; the layout supplies its own
        // backlocation, zoomIn and zoomOut views.
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location_marker));
        map.setMyLocationStyle(myLocationStyle);
        map.setMyLocationEnabled(true);
        map.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each press, if an EditText has focus and the press lands outside it, the search box
        // becomes unfocusable and the keyboard hides. v is non-null here because isShouldHideInput
        // returns true only for a non-null EditText.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                searchLay.setFocusable(false);
                searchLay.setFocusableInTouchMode(false);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go straight to the window, and fall back to onTouchEvent when nothing
        // there handles them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Compares the event's x and y with the view's window bounds, using strict inequalities so a
     * press exactly on an edge counts as outside. Example: a box at left 20 with width 300 returns
     * false for x 100 and true for x 330.
     */
    public  boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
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

    @Event(R.id.backlocation)
    private void backlocationEvent(View view){
        // Without a fix there is no position to return to.
        if (currentLatLng==null){
            ToastUtil.showToast(WelfareSelectRangActivity.this, "定位失败", Toast.LENGTH_LONG);
            return;
        }
        // Zoom 0 tells toCenterPointer to keep the current zoom.
        toCenterPointer(currentLatLng,0.0f);
    }

    @Event(R.id.zoomIn)
    private void zoomInEvent(View view){
        map.moveCamera(CameraUpdateFactory.zoomOut());
    }
    @Event(R.id.zoomOut)
    private void zoomOutEvent(View view){
        map.moveCamera(CameraUpdateFactory.zoomIn());
    }

    RouteAdapter routeAdapter;
    List<Routes> routes;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Set before setText so afterTextChanged skips the search that the new text would trigger.
        islistClick = 1;
        listView.setVisibility(View.GONE);
        searchLay.setText(routes.get(position).getTitle());
        // The suggestion's coordinates become the anchor directly; no reverse geocode is requested
        // here.
        changeLatLng = new LatLng(routes.get(position).getLatitude(),routes.get(position).getLongitude());
        toCenterPointer(changeLatLng,0.0f);
    }

    //点击确定
    @Event(R.id.rightLay)
    private void rightLayEvent(View view){
        Intent intent=new Intent(this,WelfareRangActivity.class);
        // The "不限" label, a missing anchor or an empty resolved address each clear the saved area.
        // The intent carries no extras, and result code 5 is returned either way.
        if (distanceTx.getText().toString().equals("不限")||changeLatLng==null||userCurGps==null||userCurGps.getUserCurAdress()==null||userCurGps.getUserCurAdress().length()==0){
            PublishActivity.publishActivity.welfareEntity.setAdvGps(null);
            setResult(5,intent);
            finish();
            return;
        }else {
            // Coordinates come from the anchor at confirm time, while city and address come from
            // the last reverse geocode.
            userCurGps.setLongitude(changeLatLng.longitude);
            userCurGps.setLatitude(changeLatLng.latitude);
            AdvGps advGps = new AdvGps();
            advGps.setLimitText(distanceTx.getText().toString());
            advGps.setCurGps(userCurGps);
            PublishActivity.publishActivity.welfareEntity.setAdvGps(advGps);
        }
        setResult(5,intent);
        finish();
    }

    @Event(R.id.backImg)
    private void backEvent(View view){
        finish();
    }

    @Event(R.id.searchBtn)
    private void searchBtnEvent(View view){
        isSearchEvent = 1;
        listView.setVisibility(View.GONE);
        routesPresenter.searchPoi();
    }

    //区域选择
    @Event(R.id.rangeLay)
    private void rangeLayEvent(View view){
        // The picker opens only when there is both a fix and an anchor.
        if (currentLatLng==null||changeLatLng==null){
            ToastUtil.showToast(WelfareSelectRangActivity.this,"定位失败,区域设置只能是不限",Toast.LENGTH_LONG);
            return;
        }
        List<String> limitList = Arrays.asList(getResources().getStringArray(R.array.limitArray));
        // The starting index is the current label's position in limitArray, or -1 when the label
        // is not among its entries. Both callbacks are empty, so the selection reaches this
        // activity only through distanceTx.
        bPickerView.pickerViewOptions(this,limitList,distanceTx,new BPickerView.PickerViewInfacer(){
            @Override
            public void selectResult(int op) {
            }
            @Override
            public void selectResult(int op, int type) {

            }
        },limitList.indexOf(distanceTx.getText().toString()));
        return;
    }

    //根据中心点坐标，设置地图中心点
    private void toCenterPointer(LatLng latLng,float zoom){
        // clear removes every marker, so at most one anchor marker exists. With a null latLng the
        // map is left empty and the camera stays where it is.
        map.clear();
        if (latLng != null) {
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(latLng);
            markerOptions.icon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.location_marker)));
            markerOptions.title("投放区域").snippet("锚点为圆心,底部设置为半径");
            markerOptions.setInfoWindowOffset(-25,0);
            map.addMarker(markerOptions);
            // A zoom of 0 keeps the present zoom; for example, at level 17.5 the camera moves to
            // latLng at 17.5.
            if (0.0f==zoom){
                zoom =  map.getCameraPosition().zoom;
            }
            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng,zoom,0,30)));
        }
    }

    //定位成功后回调函数
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix that arrives with no listener, or with a failing error code, clears currentLatLng.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                // Only the first successful fix moves the view: to the restored anchor if there is
                // one, otherwise through mListener to show the blue dot.
                if (isFirstLocation){
                    if (changeLatLng!=null){
                        toCenterPointer(changeLatLng,0.0f);
                    }else {
                        mListener.onLocationChanged(aMapLocation);//显示系统小蓝点
                    }
                    isFirstLocation = false;
                }
                // Updated on every fix, so the back-to-location button always uses the latest
                // position.
                currentLatLng = new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude());
            } else {
                currentLatLng = null;
            }
        }else {
            currentLatLng = null;
        }
    }

    //地图激活
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // The client is built once per activation and reports fixes every 5000 ms until deactivate
        // stops it.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationOption.setOnceLocation(false);
            mLocationOption.setInterval(5000);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    //地图取消激活
    @Override
    public void deactivate() {
        // The client is destroyed and nulled, so the next activate builds a new one.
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
        // Location updates stop while the activity is paused.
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
        if (mlocationClient!=null){
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {}

    /**
     * Created at construction with this activity as both context and view. The presenter reads the
     * query through getAddress and answers through showData or showError.
     */
    private IRoutesPresenter routesPresenter = new RoutesPresenter(this,this);
    @Override
    public void showData(List<Routes> routes) {
        // No results hides the list.
        if (routes==null||routes.size()==0){
            listView.setVisibility(View.GONE);
        }else {
            // For an explicit search, the first result whose title equals the box text becomes the
            // anchor, is reverse-geocoded and is centred. With no exact match nothing happens, and
            // the list stays hidden because the caller hid it.
            if (isSearchEvent==1){
                for (Routes routes1:routes){

                    if (routes1.getTitle().equals(searchLay.getText().toString())){
                        changeLatLng = new LatLng(routes1.getLatitude(),routes1.getLongitude());
                        getAddressByLatlng(changeLatLng);
                        toCenterPointer(changeLatLng,0.0f);
                        return;
                    }
                }
            }else {
                // For typed text, the shared list is refilled in place and shown.
                listView.setVisibility(View.VISIBLE);
                this.routes.clear();
                this.routes.addAll(routes);
                routeAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showError(String error) {
        listView.setVisibility(View.GONE);
    }

    @Override
    public String getAddress() {
        return searchLay.getText().toString();
    }

    //根据经纬度获取城市
    private void getAddressByLatlng(LatLng latLng) {
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        // Searches within 500 metres using the AMAP coordinate system; the answer arrives in
        // onRegeocodeSearched.
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 500f, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }


    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        RegeocodeAddress regeocodeAddress = regeocodeResult == null ? null : regeocodeResult.getRegeocodeAddress();
        // A missing province, city or district drops the anchor and all markers, so a confirm made
        // at this point clears the saved area.
        if (regeocodeAddress==null||regeocodeAddress.getProvince()==null||regeocodeAddress.getCity()==null||regeocodeAddress.getDistrict()==null) {
            changeLatLng = null;
            map.clear();
            return;
        }
        // Prevents a repeated name when province and city match. Example: province P, city P and
        // district D give city "P" and address "PD".
        if (regeocodeAddress.getProvince().equals(regeocodeAddress.getCity())) {
            regeocodeAddress.setCity("");
        }
        userCurGps.setUserCurCity(regeocodeAddress.getProvince()+regeocodeAddress.getCity());
        userCurGps.setUserCurAdress(regeocodeAddress.getProvince()+regeocodeAddress.getCity()+regeocodeAddress.getDistrict());
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * After the first location fix, every finished camera move makes the map centre the new anchor,
     * re-resolves its address and redraws the marker. Before that, a restored anchor (or null) is
     * kept.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // A null position drops the anchor and clears the map.
        if (cameraPosition==null){
            changeLatLng = null;
            map.clear();
            return;
        }
        changeLatLng = isFirstLocation?changeLatLng:cameraPosition.target;
        if (changeLatLng!=null){
            getAddressByLatlng(changeLatLng);
        }
        // The very first finish, while state is 0, zooms to 15; later finishes pass 0 and keep the
        // current zoom.
        toCenterPointer(changeLatLng,1==state?0.0f:15.0f);
        if (state==0){
            state =1;
        }
    }
}
