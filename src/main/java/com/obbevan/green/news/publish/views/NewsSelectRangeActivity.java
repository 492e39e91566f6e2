/*
 * Lets the user pick a delivery area on an AMap map: an anchor point (changeLatLng) plus a radius
 * label shown in distanceTx, both written into the news entity reached through
 * PublishActivity.publishActivity. Location fixes arrive through activate and onLocationChanged;
 * these set currentLatLng and, on the first fix, either center on a previously saved anchor or
 * show the blue location dot. Each finished camera move makes the camera target the anchor,
 * reverse-geocodes it into userCurGps and redraws the single marker. Text typed in the search box
 * goes to the routes presenter, and results come back through showData, either as a suggestion
 * list or, for an explicit search, as a jump to the exact title match. The confirm button stores
 * the anchor, address and radius, or clears the area when any of them is missing.
 */
package com.obbevan.green.news.publish.views;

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
 * Map, location, camera, geocode, search-view and list-click callbacks are all handled by this one
 * activity, so the fields below are shared state between those callbacks.
 */
@ContentView(R.layout.activity_select_range)
public class NewsSelectRangeActivity extends BaseActivity implements LocationSource,
        AMapLocationListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener,
        IRouteView, AdapterView.OnItemClickListener {

    @ViewInject(R.id.backlocation)
    private TextView backLocation;
    @ViewInject(R.id.zoomIn)
    private TextView zoomIn;
    @ViewInject(R.id.mapView)
    private MapView mapView;
    @ViewInject(R.id.zoomOut)
    private TextView zoomOut;
    private AMap map;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    @ViewInject(R.id.rangeLay)
    private RelativeLayout rangeLay;
    @ViewInject(R.id.distanceTx)
    private TextView distanceTx;
    /**
     * Last successful device fix; reset to null by a failed fix, which blocks both the
     * back-to-location button and the radius picker.
     */
    private LatLng currentLatLng;
    /**
     * Chosen area center; null means no area, and the confirm button then clears the stored GPS
     * data.
     */
    private LatLng changeLatLng;
    private GeocodeSearch geocodeSearch;
    /**
     * 0 until the first onCameraChangeFinish, then 1; only that first redraw forces zoom 15.
     */
    private int state = 0;

    private BPickerView bPickerView;
    private UserCurGps userCurGps;
    @ViewInject(R.id.userInfo)
    public TextView userInfo;
    @ViewInject(R.id.titleTxt)
    public TextView title;
    @ViewInject(R.id.rightLay)
    private TextView rightLay;
    @ViewInject(R.id.searchLay)
    private EditText searchLay;
    @ViewInject(R.id.listView)
    private ListView listView;
    List<Routes> routes;
    RouteAdapter routeAdapter;
    /**
     * Set to 1 while the search box text comes from a tapped suggestion, so the TextWatcher does
     * not start a new search; touching the box resets it to 0.
     */
    private int islistClick = 0;
    /**
     * 1 for an explicit search (search key or button), which makes showData jump to an exact
     * match; 0 for typing, which makes showData show the suggestion list.
     */
    private int isSearchEvent = 0;
    /**
     * Cleared after the first successful fix so the initial centering happens once only.
     */
    private boolean isFirstLocation = true;
    private IRoutesPresenter routesPresenter = new RoutesPresenter(this, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initMap, which reads the map from this view.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        initViews();
        userCurGps = new UserCurGps();
        // A saved area is restored here; PublishActivity.publishActivity is dereferenced without a
        // null check, so that activity must still exist. A non-null changeLatLng makes the first
        // fix center on it at zoom 15 instead of showing the blue dot.
        if (PublishActivity.publishActivity.newsEntity.getAdvGps() != null && PublishActivity.publishActivity.newsEntity.getAdvGps().getCurGps() != null) {
            userCurGps.setLatitude(PublishActivity.publishActivity.newsEntity.getAdvGps().getCurGps().getLatitude());
            userCurGps.setLongitude(PublishActivity.publishActivity.newsEntity.getAdvGps().getCurGps().getLongitude());
            userCurGps.setUserCurAdress(PublishActivity.publishActivity.newsEntity.getAdvGps().getCurGps().getUserCurAdress());
            userCurGps.setUserCurCity(PublishActivity.publishActivity.newsEntity.getAdvGps().getCurGps().getUserCurCity());
            changeLatLng = new LatLng(PublishActivity.publishActivity.newsEntity.getAdvGps().getCurGps().getLatitude(), PublishActivity.publishActivity.newsEntity.getAdvGps().getCurGps().getLongitude());
            distanceTx.setText(PublishActivity.publishActivity.newsEntity.getAdvGps().getLimitText());
        }
        initMap();
    }

    private void initViews() {
        routes = new ArrayList<Routes>();
        routeAdapter = new RouteAdapter(this, routes);
        listView.setAdapter(routeAdapter);
        // Alpha is on a 0 to 255 scale, so 230 leaves the panel mostly opaque.
        rangeLay.getBackground().setAlpha(230);
        ToastUtil.showToast(this, "区域设置,锚点为圆心,底部\n设置半径", 0);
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
        // The box starts unfocusable so the keyboard does not appear on entry; onTouch makes it
        // focusable, and dispatchTouchEvent makes it unfocusable again.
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
                // Returning false lets the EditText still handle the touch itself (cursor,
                // keyboard).
                return false;
            }
        });

        searchLay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                searchLay.setCursorVisible(true);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit that does not come from a suggestion tap runs a list-mode search;
                // clearing the box only hides the list.
                if (islistClick == 0) {
                    isSearchEvent = 0;
                    if (editable.length() == 0) {
                        listView.setVisibility(View.GONE);
                    } else {
                        routesPresenter.searchPoi();
                    }
                }
            }
        });
        searchLay.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Explicit mode is set for any editor action, but a search runs only for
                // IME_ACTION_SEARCH; returning false keeps the default action handling.
                isSearchEvent = 1;
                if (id == EditorInfo.IME_ACTION_SEARCH) {
                    listView.setVisibility(View.GONE);
                    routesPresenter.searchPoi();
                }
                return false;
            }
        });
    }

    void initMap() {
        if (map == null) {
            map = mapView.getMap();
        }
        setUpMap();

    }

    private void setUpMap() {
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        map.setOnCameraChangeListener(this);
        // Starts fully zoomed in; the first onCameraChangeFinish redraws at zoom 15.
        map.moveCamera(CameraUpdateFactory.zoomTo(20f));
        //自定义系统定位小蓝点
        map.setLocationSource(this);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location_marker));
        map.setMyLocationStyle(myLocationStyle);
        // With this activity set as location source, enabling my-location makes the map call
        // activate, which starts the location client.
        map.setMyLocationEnabled(true);
        map.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    /* 点击输入框以外区域时隐藏软键盘*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press outside the focused EditText, the box is made unfocusable and the keyboard
        // hidden before normal dispatch continues.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                searchLay.setFocusable(false);
                searchLay.setFocusableInTouchMode(false);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // For other actions this follows Activity's usual order: the window gets the event first,
        // then onTouchEvent.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds. For example, with the box at left 40, top 100 and size 600x80, a touch at (50,120)
     * gives false and one at (50,300) gives true; points exactly on an edge count as outside.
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
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }


    @Event(R.id.backlocation)
    private void backlocationEvent(View view) {
        // No fix yet, or the last fix failed, so there is nowhere to return to.
        if (currentLatLng == null) {
            ToastUtil.showToast(this, "定位失败", 1);
        } else {
            // Zoom 0f tells toCenterPointer to keep the current zoom.
            toCenterPointer(currentLatLng, 0f);
        }
    }

    @Event(R.id.zoomIn)
    private void zoomInEvent(View view) {
        map.moveCamera(CameraUpdateFactory.zoomOut());
    }

    @Event(R.id.zoomOut)
    private void zoomOutEvent(View view) {
        map.moveCamera(CameraUpdateFactory.zoomIn());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Must be set before setText so the TextWatcher ignores this change.
        islistClick = 1;
        listView.setVisibility(View.GONE);
        searchLay.setText(routes.get(i).getTitle());
        changeLatLng = new LatLng(routes.get(i).getLatitude(), routes.get(i).getLongitude());
        toCenterPointer(changeLatLng, 0f);
    }

    @Event(R.id.rightLay)
    private void rightLayEvent(View view) {
        Intent intent = new Intent(this, NewsRangActivity.class);
        // The area is cleared when the radius is still the default label, there is no anchor, or
        // reverse geocoding never filled an address; result code 5 is returned in both branches.
        if (distanceTx.getText().toString().equals("默认") || changeLatLng == null || userCurGps == null || userCurGps.getUserCurAdress() == null || userCurGps.getUserCurAdress().length() == 0) {
            PublishActivity.publishActivity.newsEntity.setAdvGps(null);
            setResult(5, intent);
            finish();
        } else {
            // The stored position is the anchor, not the device fix.
            userCurGps.setLongitude(changeLatLng.longitude);
            userCurGps.setLatitude(changeLatLng.latitude);
            AdvGps advGps = new AdvGps();
            advGps.setLimitText(distanceTx.getText().toString());
            advGps.setCurGps(userCurGps);
            PublishActivity.publishActivity.newsEntity.setAdvGps(advGps);
            setResult(5, intent);
            finish();
        }
    }

    @Event(2131296850)
    private void backEvent(View view) {
        finish();
    }

    @Event(R.id.searchBtn)
    private void searchBtnEvent(View view) {
        isSearchEvent = 1;
        listView.setVisibility(View.GONE);
        routesPresenter.searchPoi();
    }

    @Event(R.id.rangeLay)
    private void rangeLayEvent(View view) {
        // A radius is only offered once there is both a device fix and an anchor.
        if (currentLatLng == null || changeLatLng == null) {
            ToastUtil.showToast(this, "定位失败,区域设置只能是默认", 1);
        } else {
            // Arrays.asList gives a fixed-size list that still allows set, so the first option can
            // be replaced with the default label; indexOf returns -1 when distanceTx holds text
            // that is not in the list.
            List<String> s = Arrays.asList(getResources().getStringArray(R.array.limitArray));
            s.set(0, "默认");
            bPickerView.pickerViewOptions(this, s, distanceTx,
                    new BPickerView.PickerViewInfacer() {
                        @Override
                        public void selectResult(int position) {

                        }

                        @Override
                        public void selectResult(int position, int j) {
                        }
                    }, s.indexOf(distanceTx.getText().toString()));
        }
    }

    /**
     * map.clear removes every overlay, so only one marker is ever shown. A zoom of 0f keeps the
     * current camera zoom, and any other value is used as given; a null position only clears the
     * map.
     */
    private void toCenterPointer(LatLng latLng, float zoom) {
        map.clear();
        if (latLng != null) {
            MarkerOptions markerOptions = new MarkerOptions().position(latLng);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.location_marker)));
            markerOptions.title("投放区域").snippet("锚点为圆心,底部设置为半径");
            markerOptions.setInfoWindowOffset(-25, 0);
            map.addMarker(markerOptions);
            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 0f == zoom ? map.getCameraPosition().zoom : zoom, 0, 30)));
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A fix with any error code clears currentLatLng in the else branch below.
        if (mListener != null && amapLocation != null && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            if (isFirstLocation) {
                if (changeLatLng != null) {
                    toCenterPointer(changeLatLng, 15f);
                } else {
                    // When no anchor exists, the fix goes to the map so it draws the blue dot
                    // there.
                    mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                }
                isFirstLocation = false;
            }
            // When province and city are the same name, the city is blanked so the name is not
            // repeated; for province "X", city "X" and district "D", the address becomes "XD".
            if (amapLocation.getProvince().equals(amapLocation.getCity())) {
                amapLocation.setCity("");
            }
            // The device fix only fills the address while no anchor exists; once an anchor is set,
            // reverse geocoding supplies the address.
            if (changeLatLng == null) {
                userCurGps.setUserCurCity(amapLocation.getProvince() + amapLocation.getCity());
                userCurGps.setUserCurAdress(amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getDistrict());
            }
            currentLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
        } else {
            currentLatLng = null;
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // The client is created only once per activation; deactivate sets it back to null so a
        // later activate builds a new one.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Continuous high-accuracy fixes every 5000 ms, each arriving in onLocationChanged.
            mLocationOption.setOnceLocation(false);
            mLocationOption.setInterval(5000);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.mapView != null) {
            mapView.onPause();
        }
        // Stops and frees the location client whenever the activity leaves the foreground.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mapView != null) {
            mapView.onDestroy();
        }
        // deactivate sets the client to null, so this only runs if it was never deactivated.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void showData(List<Routes> data) {
        if (data == null || data.size() == 0) {
            listView.setVisibility(View.GONE);
        } else {
            // Explicit search: the first result whose title equals the box text becomes the anchor
            // and is reverse-geocoded and centered. If nothing matches, nothing changes and the
            // list stays hidden.
            if (isSearchEvent == 1) {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getTitle().equals(searchLay.getText().toString())) {
                        changeLatLng = new LatLng(data.get(i).getLatitude(), data.get(i).getLongitude());
                        getAddressByLatlng(changeLatLng);
                        toCenterPointer(changeLatLng, 0f);
                        return;
                    }
                }
            } else {
                listView.setVisibility(View.VISIBLE);
                // Contents are replaced in place because the adapter holds this same list object.
                this.routes.clear();
                this.routes.addAll(data);
                routeAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void showError(String message) {
        listView.setVisibility(View.GONE);
    }

    @Override
    public String getAddress() {
        // The current search box text, used as the search query.
        return searchLay.getText().toString();
    }

    private void getAddressByLatlng(LatLng latLng) {
        //逆地理编码Latlng的查询参数
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        // Asks for addresses within 500 around the point using AMAP coordinates; the answer
        // arrives asynchronously in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        RegeocodeAddress regeocodeAddress = regeocodeResult == null ? null : regeocodeResult.getRegeocodeAddress();
        // An address is only stored when province, city and district are all present; otherwise
        // the anchor is dropped and the map cleared, so confirming would then clear the area.
        if (regeocodeAddress != null && regeocodeAddress.getProvince() != null && regeocodeAddress.getCity() != null && regeocodeAddress.getDistrict() != null) {
            if (regeocodeAddress.getProvince().equals(regeocodeAddress.getCity())) {
                regeocodeAddress.setCity("");
            }
            userCurGps.setUserCurCity(regeocodeAddress.getProvince() + regeocodeAddress.getCity());
            userCurGps.setUserCurAdress(regeocodeAddress.getProvince() + regeocodeAddress.getCity() + regeocodeAddress.getDistrict());
        } else {
            changeLatLng = null;
            map.clear();
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Each time the camera settles after a location fix, its target becomes the anchor, is
     * reverse-geocoded and redrawn; before that, a restored anchor (or null) is kept. The first
     * time this happens it uses zoom 15; after that it keeps the current zoom. A null anchor only
     * clears the map.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // A null position drops the anchor, in the same way a failed reverse geocode does.
        if (cameraPosition == null) {
            changeLatLng = null;
            map.clear();
        } else {
            changeLatLng = isFirstLocation ? changeLatLng : cameraPosition.target;
            if (changeLatLng != null) {
                getAddressByLatlng(changeLatLng);
            }
            toCenterPointer(changeLatLng, 1 == state ? 0f : 15f);
            if (state == 0) {
                state = 1;
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }
}
