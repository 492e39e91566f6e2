// Stand-in for the AMap 3D map SDK (com.amap.api.maps): the real jar is not on the class path and draws with native code only.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public static final int LOCATION_TYPE_LOCATE = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private OnCameraChangeListener cameraChangeListener;
    private LocationSource locationSource;
    private MyLocationStyle myLocationStyle;
    private int myLocationType = LOCATION_TYPE_LOCATE;

    private final LocationSource.OnLocationChangedListener locationChangedListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    new LatLng(location.getLatitude(), location.getLongitude()),
                    cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing)));
        }
    };

    AMap() {
    }

    /**
     * Jumps straight to the new position and, only when it differs, posts one onCameraChange
     * followed at once by onCameraChangeFinish. The AMap SDK also reports changes while an
     * animated camera move is under way.
     */
    public void moveCamera(CameraUpdate update) {
        final CameraPosition next = update.apply(cameraPosition);
        if (next.target.latitude == cameraPosition.target.latitude
                && next.target.longitude == cameraPosition.target.longitude
                && next.zoom == cameraPosition.zoom
                && next.tilt == cameraPosition.tilt
                && next.bearing == cameraPosition.bearing) {
            return;
        }
        cameraPosition = next;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(next);
                    cameraChangeListener.onCameraChangeFinish(next);
                }
            }
        });
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * Returns every marker that has been added, wherever it lies, while the AMap SDK returns only
     * the markers within the visible screen area.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public void clear() {
        markers.clear();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && locationSource != null) {
            locationSource.activate(locationChangedListener);
        }
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }
}
