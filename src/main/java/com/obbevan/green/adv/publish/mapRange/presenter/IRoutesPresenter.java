/*
 * Presenter contract: one action that starts a location search.
 */
package com.obbevan.green.adv.publish.mapRange.presenter;

public interface IRoutesPresenter {
    //搜索位置
    void searchPoi();
}
