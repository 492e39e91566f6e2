/*
 * Searches notices by text near the device's location and lists the results. initViews reads the
 * category from the launching intent and binds a NoticeAdapter to the field jsonArray. initEvents
 * shows or hides the clear button as the text changes, and runs dataHandler when the keyboard's
 * search action fires. dataHandler builds the request from the shared params map and the location
 * data, and its callback refills jsonArray in place. onDestroy nulls jsonArray and params, and the
 * callback checks jsonArray before touching the list.
 */
package com.obbevan.green.notice.views;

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
import com.obbevan.green.notice.adapter.NoticeAdapter;
import com.obbevan.green.other.map.MapHandle;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_notice)
public class SearchNoticeActivity extends BaseActivity {
    @ViewInject(R.id.userInfo)
    private TextView userInfo;
    @ViewInject(R.id.searchFont)
    private TextView searchFont;
    @ViewInject(R.id.deleteTxt)
    private TextView deleteTxt;
    @ViewInject(R.id.searchEd)
    private EditText searchEd;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    private NoticeAdapter noticeAdapter;
    /**
     * The same instance is handed to the adapter in initViews, so results are written into it with
     * clear and addAll rather than by assigning a new array.
     */
    private JSONArray jsonArray = new JSONArray();
    /**
     * Reused for every search; each call puts the same six keys, so values from an earlier search
     * are overwritten, not left behind.
     */
    private Map<String,Object> params = new HashMap<>();
    /**
     * Sent as the "t" parameter; read from the intent extra "t", and 0 when that extra is absent.
     */
    private int t=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initEvents();
    }
    void initViews(){
        t = getIntent().getIntExtra("t",0);
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        searchFont.setTypeface(BZApplication.getApplication().getTypeFace());
        deleteTxt.setTypeface(BZApplication.getApplication().getTypeFace());
        listView.setLayoutManager(getLayoutManager(0));
        noticeAdapter = new NoticeAdapter(this,jsonArray);
        listView.setAdapter(noticeAdapter);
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
              // Clearing the field through deleteTxtEvent fires this watcher again, which hides
              // the clear button.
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
                // Only the search action is consumed; returning false for any other action leaves
                // it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) searchEd.getContext().getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(SearchNoticeActivity.this.getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    dataHandler();
                    return true;
                }
                return false;
            }
        });
    }
    @Event(R.id.deleteTxt)
    private void deleteTxtEvent(View view){
        searchEd.setText("");
    }
    /**
     * Sends one search request and shows the progress dialog until the callback runs. Without a
     * successful location fix it only shows a toast and sends nothing, because the request carries
     * longitude, latitude and address.
     */
    void dataHandler(){
        if(!MapHandle.locationData.getLocationSuccess()){
            ToastUtil.showToast(this,"定位失败,请开启定位.");
            return;
        }
        progressDialog.show();
        params.put("at",10105);
        params.put("t",t);
        params.put("lng",MapHandle.locationData.getLongitude());
        params.put("lat",MapHandle.locationData.getLatitude());
        params.put("sad",MapHandle.locationData.getProvinceCityCounty());
        // An empty field still sends a request, with an empty search text.
        params.put("searchtext",searchEd.getText().toString());
        BZHttpHandle bzHttpHandle = new BZHttpHandle();
        bzHttpHandle.sendData(JSON.toJSONString(params), 10105, MapHandle.locationData.getProvinceCity(), -1, new ResponseRusult() {
            @Override
            public void results(JSONObject json) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // Any code other than 0 shows a failure toast and leaves the current list as it
                // was.
                if(json.getIntValue("code") != 0){
                    ToastUtil.showToast(SearchNoticeActivity.this,"请求失败");
                    return;
                }
                // jsonArray is null only after onDestroy, so a reply that arrives after the
                // activity is gone stops here.
                if(jsonArray == null){
                    return;
                }
                // Cleared before adding, so a reply without resultObj or nts empties the list
                // instead of keeping the previous results.
                jsonArray.clear();
                if(json.getJSONObject("resultObj") != null && json.getJSONObject("resultObj").getJSONArray("nts")!= null){
                    jsonArray.addAll(json.getJSONObject("resultObj").getJSONArray("nts"));
                }
                noticeAdapter.notifyDataSetChanged();
            }

            @Override
            public void uploadResults(int length) {

            }
        });
    }
    @Event(R.id.backImg)
    private void backEvent(View view){
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        jsonArray = null;
        params = null;
    }
}
