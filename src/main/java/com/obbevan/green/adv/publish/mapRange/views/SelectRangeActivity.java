/*
 * Lets a merchant pick a circular ad delivery area on an AMap map: the marker is the circle's
 * centre, and the radius is chosen from a picker. The anchor, changeLatLng, comes from three
 * places: a saved AdvGps in the shared PublishActivity entity, a search result, or the spot where
 * the camera settles. Each time an anchor is set from a search hit or a finished camera move, it
 * is reverse-geocoded into userCurGps's city and address. The location-source callbacks keep
 * currentLatLng as the latest fix. On confirm, the anchor, address and radius text are written
 * back into the shared entity, or the area is cleared, and the activity finishes with result code
 * 5.
 */
package com.obbevan.green.adv.publish.mapRange.views;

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
import com.obbevan.green.adv.publish.range.ShowRangeActivity;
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
 *投放区域,商家选取投放广告的区域
 */
@ContentView(R.layout.activity_select_range)
public class SelectRangeActivity extends BaseActivity implements LocationSource, AMapLocationListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener, IRouteView, AdapterView.OnItemClickListener{

    @ViewInject(R.id.backlocation)
    private TextView backLocation;

    @ViewInject(R.id.zoomOut)
    private TextView zoomOut;

    @ViewInject(R.id.zoomIn)
    private TextView zoomIn;

    private BPickerView bPickerView;


    @ViewInject(R.id.listView)
    private ListView listView;

    @ViewInject(R.id.mapView)
    private MapView mapView;
    private AMap map;

    @ViewInject(R.id.searchLay)
    private EditText searchLay;

    @ViewInject(R.id.searchLa)
    private LinearLayout searchLa;

    @ViewInject(R.id.titleTxt)
    public TextView title;

    @ViewInject(R.id.userInfo)
    public TextView userInfo;

    @ViewInject(R.id.distanceTx)
    private TextView distanceTx;

    @ViewInject(R.id.rightLay)
    private TextView rightLay;

    @ViewInject(R.id.rangeLay)
    private RelativeLayout rangeLay;


    /**
     * The chosen circle centre. Null means there is no usable anchor, which blocks the radius
     * picker and makes confirm store no area.
     */
    private LatLng changeLatLng;
    /**
     * Latest successful location fix. Any failed or unlistened location callback resets it to
     * null, and backlocationEvent and rangeLayEvent refuse to act while it is null.
     */
    private LatLng currentLatLng;

    /**
     * Set to 1 when a suggestion is tapped, so that the text onItemClick writes into the box does
     * not start another search. A touch on the search box resets it to 0.
     */
    private int islistClick=0;
    /**
     * 1 when the search came from the keyboard action or the search button, 0 when it came from
     * typing. showData uses it to choose between jumping to an exact title match and listing
     * suggestions.
     */
    private int isSearchEvent=0;
    /**
     * Address being built for the result. City and address come from reverse geocoding or from the
     * saved area, and coordinates are copied from the anchor on confirm.
     */
    private UserCurGps userCurGps;

    private GeocodeSearch geocodeSearch;

    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Cleared on the first successful fix. Until then the first centring has not happened and
     * camera moves do not replace the anchor.
     */
    private boolean isFirstLocation = true;


    private int state=0;//0代表默认第一次移动的视角,1代表之后保持当前的缩放级别

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MapView receives the saved state before initMap asks it for the AMap. userCurGps is
        // created before initDatas fills it.
        mapView.onCreate(savedInstanceState);
        initViews();
        userCurGps=new UserCurGps();
        initMap();
        initDatas();
    }
    /**
     * Restores an earlier selection only when both AdvGps and its CurGps exist. Otherwise
     * changeLatLng stays null and distanceTx keeps its layout text. It reads the static
     * PublishActivity.publishActivity, so that activity must already be set.
     */
    private void initDatas() {
        if(PublishActivity.publishActivity.advEntity.getAdvGps()!=null &&PublishActivity.publishActivity.advEntity.getAdvGps().getCurGps()!=null ){
            userCurGps.setLatitude(PublishActivity.publishActivity.advEntity.getAdvGps().getCurGps().getLatitude());
            userCurGps.setLongitude(PublishActivity.publishActivity.advEntity.getAdvGps().getCurGps().getLongitude());
            userCurGps.setUserCurAdress(PublishActivity.publishActivity.advEntity.getAdvGps().getCurGps().getUserCurAdress());
            userCurGps.setUserCurCity(PublishActivity.publishActivity.advEntity.getAdvGps().getCurGps().getUserCurCity());
            changeLatLng=new LatLng(PublishActivity.publishActivity.advEntity.getAdvGps().getCurGps().getLatitude(),PublishActivity.publishActivity.advEntity.getAdvGps().getCurGps().getLongitude());
            distanceTx.setText(PublishActivity.publishActivity.advEntity.getAdvGps().getLimitText());
        }
    }

    private void initViews() {
        routes=new ArrayList<>();
        routeAdapter=new RouteAdapter(this,routes);
        listView.setAdapter(routeAdapter);
        // Alpha 230 out of 255 leaves the panel about 90% opaque.
        rangeLay.getBackground().setAlpha(230);
        ToastUtil.showToast(this,"区域设置,锚点为圆心,底部\n设置半径",Toast.LENGTH_SHORT);
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        title.setText("投放区域");
        rightLay.setText("确定");
        rightLay.setVisibility(View.VISIBLE);

        searchLa.setVisibility(View.VISIBLE);

        backLocation.setTypeface(BZApplication.getApplication().getTypeFace());
        zoomIn.setTypeface(BZApplication.getApplication().getTypeFace());

        zoomOut.setTypeface(BZApplication.getApplication().getTypeFace());

        backLocation.getBackground().setAlpha(230);
        zoomIn.getBackground().setAlpha(230);
        zoomOut.getBackground().setAlpha(230);
        // The box starts unfocusable so the keyboard does not open on entry. The touch listener
        // below makes it focusable, and dispatchTouchEvent makes it unfocusable again after a tap
        // elsewhere.
        searchLay.setFocusable(false);
        searchLay.setFocusableInTouchMode(false);
        searchLay.setFilters(new InputFilter[]{EditInputFilter.emojiFilter()});
        bPickerView=new BPickerView();
        listView.setOnItemClickListener(this);
        searchLay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                islistClick=0;
                searchLay.setFocusable(true);
                searchLay.setFocusableInTouchMode(true);
                // Returning false lets the EditText still handle the touch itself, so focus and
                // cursor placement work normally.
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
                // Skips the search when the change came from picking a suggestion rather than from
                // typing.
                if(islistClick!=0){
                    return;
                }
                isSearchEvent=0;
                // Clearing the box hides the suggestion list instead of querying with an empty
                // text.
                if(s.length()==0){
                    listView.setVisibility(View.GONE);

                }else{
                    // The presenter reads the query back through getAddress and answers through
                    // showData or showError.
                    routesPresenter.searchPoi();
                }
            }
        });
        searchLay.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action marks the search as explicit, but only IME_ACTION_SEARCH
                // starts one. Returning false leaves the default action handling in place.
                isSearchEvent=1;
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    listView.setVisibility(View.GONE);
                    routesPresenter.searchPoi();
                }

                return false;
            }
        });
    }

    private void initMap() {
        if(map==null){
            map=mapView.getMap();
        }
        setUpMap();
    }

    private void setUpMap() {
        geocodeSearch=new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        map.setOnCameraChangeListener(this);
        map.moveCamera(CameraUpdateFactory.zoomTo(15));
        // 自定义系统定位小蓝点
        map.setLocationSource(this);
        // 设置默认定位按钮是否显示
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        // Uses the same location_marker drawable that toCenterPointer uses for the anchor marker.
        MyLocationStyle style=new MyLocationStyle();
        style.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location_marker));
        map.setMyLocationStyle(style);
        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        map.setMyLocationEnabled(true);
        // 设置定位的类型为定位模式，有定位、跟随或地图根据面向方向旋转几种
        map.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN, a tap outside a focused EditText makes the search box unfocusable
        // and hides the keyboard before the normal dispatch. Other actions go to the window first
        // and fall back to onTouchEvent.
        if (ev.getAction()== MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                searchLay.setFocusable(false);
                searchLay.setFocusableInTouchMode(false);
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here, because isShouldHideInput returns true only for a
                    // non-null EditText.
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
     * Compares the touch point against the view's window rectangle, with edges counting as
     * outside. For a box at left 20, top 100, 300 wide and 80 high, a touch at (50, 150) returns
     * false and one at (50, 200) returns true. It also returns false when the focused view is not
     * an EditText.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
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
        // A null currentLatLng means the last location callback failed or has not arrived yet.
        if(currentLatLng==null){
            ToastUtil.showToast(this,"定位失败",Toast.LENGTH_LONG);
            return;
        }
        // Zoom level 0 keeps the current zoom. Because currentLatLng is set only after the first
        // fix, the resulting camera move will make this point the anchor.
        toCenterPointer(currentLatLng,0);
    }


    @Event(R.id.zoomIn)
    private void zoomInEvent(View view){
        map.moveCamera(CameraUpdateFactory.zoomOut());
    }

    @Event(R.id.zoomOut)
    private void zoomOutEvent(View view){
        map.moveCamera(CameraUpdateFactory.zoomIn());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The flag must be set before setText so that afterTextChanged skips searching on the
        // suggestion title.
        islistClick=1;
        listView.setVisibility(View.GONE);
        searchLay.setText(routes.get(position).getTitle());
        changeLatLng=new LatLng(routes.get(position).getLatitude(),routes.get(position).getLongitude());
        // Centring at the current zoom triggers onCameraChangeFinish, which takes this point as
        // the anchor and reverse-geocodes it.
        toCenterPointer(changeLatLng,0);
    }

    /**
     * 点击确定按钮的事件
     * @param view
     */
    @Event(R.id.rightLay)
    private void rightLayEvent(View view){
        // The intent is only passed to setResult and is never started here.
        Intent intent=new Intent(this,ShowRangeActivity.class);
        //如果选择到指定的区域类型和指定的区域都存在,添加到entity中,否则不用添加,默认为不限
        if(!distanceTx.getText().toString().equals("不限") && changeLatLng!=null && userCurGps!=null){
            if(userCurGps.getUserCurAdress()!=null&& userCurGps.getUserCurAdress().length()!=0){
                // Coordinates are copied from the anchor at confirm time, so they match the marker
                // even if userCurGps still holds restored coordinates.
                userCurGps.setLongitude(changeLatLng.longitude);
                userCurGps.setLatitude(changeLatLng.latitude);
                AdvGps advGps=new AdvGps();
                advGps.setLimitText(distanceTx.getText().toString());
                advGps.setCurGps(userCurGps);
                PublishActivity.publishActivity.advEntity.setAdvGps(advGps);
                // Both exits report result code 5.
                setResult(5,intent);
                finish();
                return;
            }
        }
        // Any incomplete selection removes AdvGps, leaving the area unlimited.
        PublishActivity.publishActivity.advEntity.setAdvGps(null);
        setResult(5,intent);
        finish();
    }
    @Event(R.id.backEvent)
    private void backEvent(View view){
        // Leaves without setResult; only rightLayEvent writes to the shared entity.
        finish();
    }



    /**
     * 点击搜索按钮的点击事件
     * @param view
     */
    @Event(R.id.searchBtn)
    private void searchBtnEvent(View view){
        // Same path as the keyboard search action. The list is hidden because an explicit search
        // jumps the map to an exact match instead of showing suggestions.
        isSearchEvent=1;
        listView.setVisibility(View.GONE);
        routesPresenter.searchPoi();
    }


    @Event(R.id.rangeLay)
    private void rangeLayEvent(View view){
        // The radius can be picked only with both a location fix and an anchor.
        if(currentLatLng==null||changeLatLng==null){
            ToastUtil.showToast(this,"定位失败,区域设置只能是不限",Toast.LENGTH_LONG);
            return;
        }
        // Options come from the limitArray resource, and the current distanceTx text is looked up
        // in it to preselect a row; indexOf gives -1 when the text is not in the array.
        List neededList= Arrays.asList(getResources().getStringArray(R.array.limitArray));
        //获取到当前应该选中的行
        bPickerView.pickerViewOptions(this, neededList, distanceTx, new BPickerView.PickerViewInfacer() {
            @Override
            public void selectResult(int position) {
            }

            @Override
            public void selectResult(int position, int position2) {
            }
        },neededList.indexOf(distanceTx.getText().toString()));
    }


    /**
     * Clears every overlay so only one marker exists, then draws it at latLng and moves the camera
     * there. zoomLevel 0 keeps the current zoom; for example, 15 jumps to zoom 15. With a null
     * latLng the map is only cleared.
     */
    private void toCenterPointer(LatLng latLng,float zoomLevel){
        map.clear();
        if(latLng != null){
            MarkerOptions markerOptions = new MarkerOptions().position(latLng);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.location_marker)));
            markerOptions.title("投放区域").snippet("锚点为圆心,底部设置为半径");
            markerOptions.setInfoWindowOffset(-25,0);
            map.addMarker(markerOptions);
            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, zoomLevel==0?map.getCameraPosition().zoom:zoomLevel, 0, 30)));
        }

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // currentLatLng is updated only when the map has activated this source and the fix
        // succeeded; every other callback nulls it.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                // Only the first success moves the map. It goes to a restored anchor at zoom 15,
                // or, with no anchor, passes the fix to the map's listener. Later fixes only
                // refresh currentLatLng.
                if(isFirstLocation){
                    if(changeLatLng!=null){
                        toCenterPointer(changeLatLng,15);
                    }else{
                        mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                    }
                    isFirstLocation=false;
                }
                currentLatLng=new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());
            }else{
                currentLatLng=null;
            }
        }else{
            currentLatLng=null;
        }
    }
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocation(false);
            mLocationOption.setInterval(5000);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Stops and destroys the client and nulls it, so the next activate builds a fresh one.
        // onPause calls this.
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
        if(mapView!=null){
            mapView.onResume();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if(mapView!=null) {
            mapView.onPause();
        }
        deactivate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mapView!=null){
            mapView.onSaveInstanceState(outState);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mapView!=null){
            mapView.onDestroy();
        }
        // The client is usually already null here, because onPause calls deactivate.
        if(mlocationClient!=null){
            mlocationClient.onDestroy();
        }
    }

    RouteAdapter routeAdapter;
    /**
     * The same list instance backs RouteAdapter, so showData replaces its contents in place and
     * then notifies the adapter.
     */
    List<Routes> routes;
    /**
     * Created at construction time, before onCreate, with this activity as both context and view.
     */
    private IRoutesPresenter routesPresenter = new RoutesPresenter(this,this);

    @Override
    public void showData(List<Routes> aaa) {
        // A null or empty result hides the suggestion list.
        if(aaa==null||aaa.size()==0){//数据为空
            listView.setVisibility(View.GONE);
            return;
        }
        if(isSearchEvent==1){//说明是点击搜索按钮触发的
            // An explicit search takes the first result whose title equals the box text exactly.
            // With no exact match, nothing changes and the list stays hidden.
            for(Routes routes:aaa){
                if(routes.getTitle().equals(searchLay.getText().toString())){
                    changeLatLng=new LatLng(routes.getLatitude(),routes.getLongitude());
                    // Geocoding starts before the move, so city and address begin to fill for the
                    // new anchor.
                    getAddressByLatlng(changeLatLng);
                    toCenterPointer(changeLatLng,0);
                    return;
                }
            }
        }else{//通过输入框内容进行搜索
            listView.setVisibility(View.VISIBLE);
            routes.clear();
            routes.addAll(aaa);
            routeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(String result) {
        listView.setVisibility(View.GONE);
    }

    @Override
    public String getAddress() {
        // Supplies the presenter with the current search text as the query.
        return searchLay.getText().toString();
    }


    private void getAddressByLatlng(LatLng latLng) {
        //逆地理编码查询条件：逆地理编码查询的地理坐标点、查询范围、坐标类型。
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        // Searches within 500 metres of the point, using AMap coordinates. The answer arrives
        // asynchronously in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // A missing result or a missing province, city or district drops the anchor and clears the
        // map, so confirm will store no area. rCode is not checked.
        RegeocodeAddress regeocodeAddress = regeocodeResult == null ? null : regeocodeResult.getRegeocodeAddress();
        if(regeocodeAddress==null ||regeocodeAddress.getProvince()==null||regeocodeAddress.getCity()==null||regeocodeAddress.getDistrict()==null){
            changeLatLng=null;
            map.clear();
        }else{
            // When province and city are equal, the city is emptied so it is not written twice.
            // For example, province "北京市", city "北京市" and district "朝阳区" give the city "北京市" and
            // the address "北京市朝阳区".
            if(regeocodeAddress.getProvince().equals(regeocodeAddress.getCity())){
                regeocodeAddress.setCity("");
            }
            userCurGps.setUserCurCity(regeocodeAddress.getProvince()+regeocodeAddress.getCity());
            userCurGps.setUserCurAdress(regeocodeAddress.getProvince()+regeocodeAddress.getCity()+regeocodeAddress.getDistrict());
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // A null position drops the anchor and clears the marker.
        if(cameraPosition==null){
            changeLatLng=null;
            map.clear();
        }else{
            // After the first location fix, every finished camera move makes the new centre the
            // anchor, reverse-geocodes it and redraws the marker. Before that, a restored anchor
            // (or null) is kept.
            changeLatLng=isFirstLocation?changeLatLng:cameraPosition.target;
            if(changeLatLng!=null){
                getAddressByLatlng(changeLatLng);
            }
            // With state 0, the first finished move zooms to 15; after that, 0 is passed and the
            // current zoom is kept.
            toCenterPointer(changeLatLng,1==state?0:15);
            if(state==0){//第一次移动地图视角
                state=1;
            }
        }
    }
}
