/*
 * Lists pushed ads read from the local database in a RecyclerView, and shows a placeholder message
 * through NoticeAdapter when there are none. handlerData queries DbManage.db.queryAllPushAdvs. For
 * a non-empty result it builds a PushAdvAdapter, writes the count into the title as "红包(n)" and
 * copies it to BZhyInfo.hyInfo.iPushAdvNums. handlerData runs twice during creation: once at the
 * end of initViews and again in onCreate.
 */
package com.obbevan.green.information.adv.views;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obbevan.green.R;
import com.obbevan.green.adv.main.adapter.NoticeAdapter;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.information.adv.adapter.PushAdvAdapter;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.Drivepushadv;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_push_adv)
public class PushAdvActivity extends BaseActivity {

    @ViewInject(R.id.titleTxt)
    public TextView title;

    @ViewInject(R.id.userInfo)
    public TextView userInfo;

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    /**
     * Placeholder adapter fed the getMsg text, used while there are no pushed ads.
     */
    private NoticeAdapter noticeAdapter;

    private PushAdvAdapter recomment2Adapter;

    /**
     * Passed to every PushAdvAdapter. Nothing in this class adds to it, so it stays empty here.
     */
    private ArrayList<String> advIds = new ArrayList<>();

    private List<Drivepushadv> list= new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        handlerData();
    }

    private void initViews() {
        title.setText("红包(0)");
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());

        noticeAdapter = new NoticeAdapter(this,getMsg());
        listView.setLayoutManager(getLayoutManager(0));
        listView.setAdapter(noticeAdapter);
        handlerData();
    }

    private void  handlerData(){
        list=DbManage.db.queryAllPushAdvs();
        // For a null or empty result only the placeholder is attached. The title keeps whatever it
        // already shows, and iPushAdvNums is not touched.
        if(null!=list&&list.size()!=0){
            recomment2Adapter = new PushAdvAdapter(this, advIds,list);
            recomment2Adapter.setHasStableIds(true);
            title.setText("红包("+list.size()+")");
            BZhyInfo.hyInfo.iPushAdvNums=list.size();
            // A new PushAdvAdapter is built on each call, so the second check is always true.
            // Together the two checks install the new adapter whatever was attached before.
            if(listView.getAdapter()==noticeAdapter){
                listView.setAdapter(recomment2Adapter);
            }

            if (listView.getAdapter() != recomment2Adapter) {
                listView.setAdapter(recomment2Adapter);
            }
            recomment2Adapter.notifyDataSetChanged();
        }else{
            listView.setAdapter(noticeAdapter);
        }
    }

    @Event(R.id.backEnter)
    private void backEvent(View v){
        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only redraws the existing adapter over its current list. The database is not queried
        // again on resume.
        if(recomment2Adapter!=null){recomment2Adapter.notifyDataSetChanged();}
    }

    private String getMsg(){
        StringBuilder msg=new StringBuilder();
        msg.append("您当前无推送红包！").append("\n").append("三角世界里，您将是最棒滴！！！");
        return msg.toString();
    }

}
