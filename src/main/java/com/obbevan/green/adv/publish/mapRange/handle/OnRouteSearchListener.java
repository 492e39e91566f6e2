/*
 * Receives a route search outcome: found Routes on success, or an error text.
 */
package com.obbevan.green.adv.publish.mapRange.handle;

import com.obbevan.green.adv.publish.mapRange.entity.Routes;

import java.util.List;

public interface OnRouteSearchListener {
    void onSuccess(List<Routes> list);
    void onError(String errCode);
}
