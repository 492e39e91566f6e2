/*
 * Connects an IRouteView to a RouteModel for location search. The constructor creates its own
 * RouteModel. searchPoi reads the address from the view when it is called and passes it as the
 * keyword. It forwards success lists to showData and error texts to showError unchanged.
 */
package com.obbevan.green.adv.publish.mapRange.presenter.imp;

import android.content.Context;

import com.obbevan.green.adv.publish.mapRange.entity.Routes;
import com.obbevan.green.adv.publish.mapRange.handle.OnRouteSearchListener;
import com.obbevan.green.adv.publish.mapRange.iview.IRouteView;
import com.obbevan.green.adv.publish.mapRange.model.IRouteModel;
import com.obbevan.green.adv.publish.mapRange.model.imp.RouteModel;
import com.obbevan.green.adv.publish.mapRange.presenter.IRoutesPresenter;

import java.util.List;

public class RoutesPresenter implements IRoutesPresenter {

    private Context context;
    private IRouteView routeView;
    private IRouteModel routeModel;

    public RoutesPresenter(Context context, IRouteView routeView) {
        this.context = context;
        this.routeView = routeView;
        this.routeModel = new RouteModel();
    }

    @Override
    public void searchPoi() {
        // The address is read on every call, so the search uses whatever the view holds at that
        // moment; empty input is not checked here.
        String address = routeView.getAddress();
        routeModel.searchData(context, address, new OnRouteSearchListener() {
            @Override
            public void onSuccess(List<Routes> list) {
                routeView.showData(list);
            }

            @Override
            public void onError(String errCode) {
                routeView.showError(errCode);
            }
        });
    }
}
