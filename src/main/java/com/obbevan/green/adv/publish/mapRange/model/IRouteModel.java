/*
 * Model contract: runs a keyword search and reports the outcome to the given listener.
 */
package com.obbevan.green.adv.publish.mapRange.model;

import android.content.Context;

import com.obbevan.green.adv.publish.mapRange.handle.OnRouteSearchListener;

public interface IRouteModel {
    void searchData(Context context, String keywork, OnRouteSearchListener listener);
}
