/*
 * View contract: supplies the search address, then shows found Routes or an error text.
 */
package com.obbevan.green.adv.publish.mapRange.iview;

import com.obbevan.green.adv.publish.mapRange.entity.Routes;

import java.util.List;

public interface IRouteView {
    String getAddress();
    void showData(List<Routes> list);
    void showError(String err);
}
