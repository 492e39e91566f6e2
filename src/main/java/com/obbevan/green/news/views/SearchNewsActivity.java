/*
 * Runs a location-based news search: the user types in a field, and the keyboard's search action
 * sends the text with the current position to the server. The response's ns list is copied into
 * one JSONArray that the news adapter was built on, and the adapter is then notified. A delete
 * button is visible only while the field has text. onDestroy nulls the shared array, so a response
 * arriving later returns early.
 */
package com.obbevan.green.news.views;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.news.adapter.NewsAdapter;
import com.obbevan.green.other.map.MapHandle;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_news)
public class SearchNewsActivity extends BaseActivity {


    @ViewInject(R.id.searchFont)
    private TextView searchFont;

    @ViewInject(R.id.userInfo)
    private TextView userInfo;

    @ViewInject(R.id.deleteTxt)
    private TextView deleteTxt;

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.searchEd)
    private EditText searchEd;

    /**
     * Kept as the same object for the activity's life: results clears and refills it rather than
     * replacing it, so the adapter keeps pointing at the rows on screen.
     */
    private JSONArray jsonArray =new JSONArray();

    private NewsAdapter newsAdapter;

    /**
     * Reused across searches; each dataHandler call overwrites the same five keys.
     */
    private Map<String,Object> params = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        initViews();
        initEvents();
    }

    void initViews(){
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        searchFont.setTypeface(BZApplication.getApplication().getTypeFace());
        deleteTxt.setTypeface(BZApplication.getApplication().getTypeFace());

        listView.setLayoutManager(getLayoutManager(0));
        newsAdapter = new NewsAdapter(this, jsonArray);
        listView.setAdapter(newsAdapter);

    }

    void initEvents(){
        searchEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clearing the field through deleteTxt also arrives here with length 0, which
                // hides the button again.
                if(s.length() > 0){
                    deleteTxt.setVisibility(View.VISIBLE);
                }else{
                    deleteTxt.setVisibility(View.GONE);
                }
            }
        });

        searchEd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Returning false for any other action leaves
                // the editor's default handling in place.
                if(actionId== EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager)searchEd.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
                            hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    dataHandler();
                    return true;
                }
                return false;
            }
        });
    }

    @Event(R.id.deleteTxt)
    private void deleteTxtEvent(View view ){
        searchEd.setText("");
    }

    void dataHandler(){

        // Without a location fix, no request is sent and the list keeps its previous results.
        if (!MapHandle.locationData.getLocationSuccess()) {
            ToastUtil.showToast(this, "定位失败,请开启定位.");
            return;
        }

        // progressDialog comes from the base activity and is dismissed first in results, whether
        // or not the request succeeded.
        progressDialog.show();
        params.put("at",10125);
        params.put("lng",MapHandle.locationData.getLongitude());
        params.put("lat",MapHandle.locationData.getLatitude());
        params.put("sad",MapHandle.locationData.getProvinceCityCounty());
        params.put("searchtext",searchEd.getText().toString());

        BZHttpHandle bzHttpHandle = new BZHttpHandle();
        bzHttpHandle.sendData(JSON.toJSONString(params),10125, MapHandle.locationData.getProvinceCity(),-1, new ResponseRusult() {
            @Override
            public void uploadResults(int byteCount) {

            }

            @Override
            public void results(JSONObject result) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // the activity may have been destroyed while the request was running
                if (jsonArray == null)
                    return;
                // A non-zero code keeps the previous results on screen.
                if(result.getIntValue("code") != 0){
                    ToastUtil.showToast(SearchNewsActivity.this, "网络异常");
                    return;
                }

                // Cleared before the copy, so a response without resultObj or ns leaves an empty
                // list instead of stale rows.
                jsonArray.clear();
                if(result.getJSONObject("resultObj") != null
                        && result.getJSONObject("resultObj").getJSONArray("ns") != null)
                    jsonArray.addAll(result.getJSONObject("resultObj").getJSONArray("ns"));

                newsAdapter.notifyDataSetChanged();
            }
        });
    }


    @Event(R.id.backTxt)
    private void backEvent(View view ){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // results checks jsonArray for null, so a response that arrives after this does nothing
        // beyond dismissing the dialog.
        jsonArray = null;
        params = null;
    }



}
