/*
 * Shows the signed-in user's published items of one kind in a RecyclerView with pull-to-refresh
 * and load-more. The kind comes from the launching intent's "t" extra, and each item can be
 * opened, deleted or pinned. onCreate runs init (builds the shared datas list and both adapters),
 * then initViews (reads the title and count and installs the placeholder adapter), then
 * initClicks. After a 500 ms delay it puts the layout into its refreshing state, and the first
 * page comes through onRefresh, sendData and handleResultData. The refresh and load-more paths
 * merge pages into datas and keep it at no more than 100 items. Deleting chains two server
 * requests before the row is removed and the title count is lowered.
 */
package com.obbevan.green.myInfo.publish.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.obbevan.green.R;
import com.obbevan.green.adv.main.adapter.NoticeAdapter;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.myInfo.publish.adapter.PublishAdapter;
import com.obbevan.green.myInfo.publish.po.PublishDataListPo;
import com.obbevan.green.myInfo.publish.po.PublishDataToJsonPo;
import com.obbevan.green.myInfo.statistics.views.StatisticsActivity;
import com.obbevan.green.myInfo.statistics.views.SueActivity;
import com.obbevan.green.news.info.NewsInfoActivity;
import com.obbevan.green.notice.info.NoticeInfoActivity;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.event.OnItemListener;
import com.obbevan.green.other.lib.swipeitem.SwipeItemLayout;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.utils.StringUtils;
import com.obbevan.green.other.utils.ToastUtil;
import com.obbevan.green.publicwelfare.info.WelfareInfoActivity;
import com.obbevan.green.ridiculs.info.RidiculsInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives pull-down and pull-up events from the SwipeToLoadLayout and turns both into page
 * requests through sendData.
 */
public class PublishItemActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    private LinearLayout backLay;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoad;
    private PublishAdapter publishAdapter;
    private TextView titleTxt, userInfo;
    private String titleStr = "";
    /**
     * t selects the content kind (0 to 4 in viewInfohandle) and is sent as "t" in page requests
     * and as "delt" in delete requests. totalnums is the count shown in the title.
     */
    private int t, totalnums;
    /**
     * Size of datas before a merge, used on the load-more path of handleResultData.
     */
    private int lastDataSize;
    /**
     * The same list instance is given to publishAdapter, so changes here show after
     * notifyDataSetChanged. handleResultData caps it at 100 items.
     */
    private List<PublishDataListPo> datas;
    /**
     * Placeholder adapter showing the getMsg text. It is swapped in whenever there is nothing to
     * list.
     */
    private NoticeAdapter noticeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_item);
        init();
        initViews();
        initClicks();
        // The first load is not called directly. Setting the refreshing state is left to the
        // layout, which initViews wires to onRefresh. The delay lets the layout finish its first
        // pass before that state is set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoad.setRefreshing(true);
            }
        }, 500);
    }

    /**
     * Needs init to have run first, because it installs noticeAdapter, which init creates. The
     * list therefore starts on the placeholder until data arrives. The title reads as
     * "title(count)", for example "My posts(12)" when the extras carry that title and 12.
     */
    private void initViews() {
        titleTxt = (TextView) findViewById(R.id.titleTxt);
        userInfo = (TextView) findViewById(R.id.userInfo);
        backLay = (LinearLayout) findViewById(R.id.backLay);
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        titleStr = getIntent().getStringExtra("title");
        // A missing extra gives 0, which makes getPageParams send gt=1 and lets handleResultData
        // take the count from the server.
        totalnums = getIntent().getIntExtra("totalnums", 0);
        titleTxt.setText(titleStr + "(" + totalnums + ")");

        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        swipeToLoad = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);

        swipeToLoad.setOnLoadMoreListener(this);
        swipeToLoad.setOnRefreshListener(this);

        recyclerView.setLayoutManager(getLayoutManager(0));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        recyclerView.setAdapter(noticeAdapter);
    }

    /**
     * Builds the shared list and both adapters. publishAdapter gets the same datas list, the kind
     * t, and the "isStatis" flag, which also switches viewInfohandle into statistics mode.
     */
    private void init() {
        if (getIntent() == null) return;
        t = getIntent().getIntExtra("t", 0);

        datas = new ArrayList<>();
        noticeAdapter = new NoticeAdapter(PublishItemActivity.this, getMsg());
        publishAdapter = new PublishAdapter(this, datas, t, getIntent().getIntExtra("isStatis", 0));
    }

    /**
     * The adapter reports a row position, and each handler uses it to index into datas.
     */
    private void initClicks() {
        backLay.setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                finish();
            }
        });

        publishAdapter.OnItemClickListener(new OnItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                viewInfohandle(position);
            }

            @Override
            public void onItemDeleteClickListener(View view, int position) {
                // Passes the item's pid for the first delete request and its rid for the second.
                // putin_ad becomes the address argument of the first request, and position is
                // carried along.
                deleteHandle(datas.get(position).getPid(), datas.get(position).getRid(),
                        datas.get(position).getPutin_ad(), position);
            }

            @Override
            public void onShieldClickListener(View view, int position) {
                // Pinning uses the item's own kind from getT, not the activity's t.
                topHandle(datas.get(position).getT(), datas.get(position).getPid(), datas.get(position).getPutin_ad());
            }
        });
    }

    /**
     * Three outcomes. In statistics mode, an unpaid item opens the appeal dialog and a paid one
     * opens StatisticsActivity with the whole item. Otherwise the switch on t picks the detail
     * screen, the extra key for the id, and the server base URL.
     */
    private void viewInfohandle(int position) {
        PublishDataListPo po = datas.get(position);
        if (1 != po.getPay() && 1 == getIntent().getIntExtra("isStatis", 0)) {//统计模式下未支付的条目提示发起申诉
            alertDialog(po);
            return;
        }
        if (1 == getIntent().getIntExtra("isStatis", 0)) {
            Intent intent = new Intent(this, StatisticsActivity.class);
            intent.putExtra("advInfo", po);
            startActivity(intent);
            return;
        }

        String idKey = "", httpUrl = "";
        Class target = null;
        // The user record supplies the dbnum used in address lookups and the user id used in the
        // URL path.
        RegistInfo user = DbManage.db.getLocalUserRegInfo(null);
        switch (t) {
            case 0:
                idKey = "advid";
                target = MyPublishAdvInfoActivity.class;
                // For adverts, the address depends on the item's putin_ad and its creation time.
                // The other kinds use the user's dbnum.
                httpUrl = "http://" + DbManage.db.getAdvertResourcemapRemoteAddress
                        (po.getPutin_ad(), StringUtils.getDateSecond(po.getCt())) + "/adv/";
                break;
            case 1:
                idKey = "pbid";
                target = WelfareInfoActivity.class;
                httpUrl = "http://" + DbManage.db.getPublicBenefitRemoteAddress
                        (user.getDbnum()) + "/pb/";
                break;
            case 2:
                idKey = "nid";
                target = NewsInfoActivity.class;
                httpUrl = "http://" + DbManage.db.getLocalNewsmapRemoteAddress
                        (po.getPutin_ad(), user.getDbnum()) + "/news/";
                break;
            case 3:
                idKey = "ntid";
                target = NoticeInfoActivity.class;
                httpUrl = "http://" + DbManage.db.getLocalNotificationsmapRemoteAddress
                        (po.getPutin_ad(), user.getDbnum()) + "/nt/";
                break;
            case 4:
                idKey = "rdid";
                target = RidiculsInfoActivity.class;
                httpUrl = "http://" + DbManage.db.getLocalRidiculesmapRemoteAddress
                        (po.getPutin_ad(), user.getDbnum()) + "/ridiculs/";
                break;
            default:
                break;
        }
        // If getDateStr returns S for the item time, date becomes the first six characters of S,
        // then "/", then S, then "_", the user id and "_". urlDate then appends the pid and
        // another "_".
        String date = StringUtils.getDateStr(po.getCt()).substring(0, 6) + "/" +
                StringUtils.getDateStr(po.getCt()) + "_" + user.getUserid() + "_";
        String urlDate = date + po.getPid() + "_";
        Intent intent = new Intent(this, target);
        intent.putExtra(idKey, po.getPid());
        intent.putExtra("title", po.getTitle());
        intent.putExtra("brief", po.getBrief());
        intent.putExtra("publish_ui", user.getUserid());
        intent.putExtra("publish_dbnum", user.getDbnum());
        intent.putExtra("publish_ad", user.getGps());
        intent.putExtra("putin_ad", po.getPutin_ad());
        intent.putExtra("ct", po.getCt());
        intent.putExtra("gps", po.getPutin_ad());
        intent.putExtra("httpUrl", httpUrl + urlDate);
        startActivity(intent);
    }

    /**
     * Builds the JSON body for request 10143. rct is the paging cursor taken from an existing
     * item, or null when the list is empty, and du is the direction chosen by sendData. If there
     * is no local user, it calls exitApp and returns null.
     */
    private String getPageParams(String rct, int du) {
        RegistInfo user = DbManage.db.getLocalUserRegInfo(null);
        if (user == null) {
            DbManage.db.exitApp();
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("at", 10143);
        map.put("user_id", user.getUserid());
        map.put("user_dbnum", user.getDbnum());
        map.put("t", t);
        map.put("rct", rct);
        map.put("du", du);
        // gt is 1 only while totalnums is still 0, which matches handleResultData taking the
        // server count only in that case.
        map.put("gt", totalnums == 0 ? 1 : 0);
        return JSON.toJSONString(map);
    }

    /**
     * Builds the JSON body for the pin request 10095, keyed by the item's id under "ntid" and its
     * kind. It returns null after exitApp when no user is stored.
     */
    private String getPushTopParams(int type, String ntid) {
        RegistInfo user = DbManage.db.getLocalUserRegInfo(null);
        if (user == null) {
            DbManage.db.exitApp();
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("at", 10095);
        map.put("publish_dbnum", user.getDbnum());
        map.put("ntid", ntid);
        map.put("t", type);
        return JSON.toJSONString(map);
    }

    /**
     * Shared by both delete steps. at is the request code (10145 or 10147), and pid is the pid or
     * the rid for the respective step.
     */
    private String getDelParams(int at, String pid, int type) {
        RegistInfo user = DbManage.db.getLocalUserRegInfo(null);
        if (user == null) {
            DbManage.db.exitApp();
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("at", at);
        map.put("user_dbnum", user.getDbnum());
        map.put("delt", type);
        map.put("pid", pid);
        return JSON.toJSONString(map);
    }

    //置顶
    private void topHandle(int t, final String ntid, String putin_ad) {
        // Pinning changes nothing in the list. The result is only reported by a toast, and the
        // progress dialog is closed before it.
        progressDialog.show();
        new BZHttpHandle().sendData(getPushTopParams(t, ntid), 10095, putin_ad, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject result) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (result.getIntValue("code") == 0) {
                    ToastUtil.showToast(PublishItemActivity.this, "置顶成功");
                } else {
                    ToastUtil.showToast(PublishItemActivity.this, "置顶失败");
                }
            }

            @Override
            public void uploadResults(int progress) {
            }
        });
    }

    //删除
    private void deleteHandle(String pid, final String rid, String putin_ad, final int position) {
        // First of two delete steps: request 10145 with the pid and the current kind, sent using
        // putin_ad. The progress dialog stays open on success because deleteRecordHandle dismisses
        // it after the second step, so only the failure branch dismisses it here.
        progressDialog.show();
        new BZHttpHandle().sendData(getDelParams(10145, pid, t),
                10145, putin_ad, t, new ResponseRusult() {
                    @Override
                    public void results(JSONObject result) {
                        if (result.getIntValue("code") == 0) {
                            deleteRecordHandle(rid, position);
                        } else {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ToastUtil.showToast(PublishItemActivity.this, "删除失败");
                        }
                    }

                    @Override
                    public void uploadResults(int progress) {
                    }
                });
    }

    /**
     * Second delete step: request 10147 with the rid. The row is removed and the title count
     * lowered only if both steps return code 0.
     */
    private void deleteRecordHandle(String packageId, final int position) {
        new BZHttpHandle().sendData(getDelParams(10147, packageId, t),
                10147, null, -1, new ResponseRusult() {
                    @Override
                    public void results(JSONObject result) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (result.getIntValue("code") == 0) {
                            // The item is looked up again by its rid, since datas may have changed
                            // since the click.
                            for (int i = 0; i < datas.size(); i++) {
                                if (TextUtils.equals(packageId, datas.get(i).getRid())) {
                                    datas.remove(i);
                                    break;
                                }
                            }
                            // When the last row goes, the placeholder replaces the list. When rows
                            // remain but the placeholder is still installed, publishAdapter is put
                            // back.
                            if (datas.size() == 0) {
                                recyclerView.setAdapter(noticeAdapter);
                            } else if (recyclerView.getAdapter() == noticeAdapter) {
                                recyclerView.setAdapter(publishAdapter);
                            }
                            // After a delete, totalnums is lowered by one and shown in the title.
                            totalnums--;
                            titleTxt.setText(titleStr + "(" + totalnums + ")");
                            // Needed even after an adapter swap, because the removal was made
                            // directly in the shared list.
                            publishAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(PublishItemActivity.this, "删除失败");
                        }
                    }

                    @Override
                    public void uploadResults(int progress) {
                    }
                });
    }

    /**
     * refreshType 1 (refresh) sends the first item's rct and refreshType 2 (load more) sends the
     * last item's. With an empty list, rct stays null for both. onRefresh passes du 0 and
     * onLoadMore passes du 1.
     */
    private void sendData(int du, int refreshType) {
        String rct = null;
        if (datas.size() != 0) {
            if (1 == refreshType) {//刷新触发
                rct = datas.get(0).getRct();
            }
            if (2 == refreshType) {//加载更多触发
                rct = datas.get(datas.size() - 1).getRct();
            }
        }

        new BZHttpHandle().sendData(getPageParams(rct, du), 10143, null, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject result) {
                // Both indicators are stopped before the code check, so a failed request does not
                // leave the layout spinning.
                if (swipeToLoad.isRefreshing()) {
                    swipeToLoad.setRefreshing(false);
                }
                if (swipeToLoad.isLoadingMore()) {
                    swipeToLoad.setLoadingMore(false);
                }
                int ecode = result.getIntValue("code");
                if (ecode != 0) {
                    // Code 404 gets a plain failure message. Any other nonzero code is appended to
                    // the message.
                    ToastUtil.showToast(PublishItemActivity.this, ecode == 404 ?
                            "请求失败" : "请求失败,错误代码:" + ecode);
                    return;
                }
                // The page data sits under "resultObj" and is mapped onto PublishDataToJsonPo
                // before merging.
                PublishDataToJsonPo po = result.getJSONObject("resultObj")
                        .toJavaObject(PublishDataToJsonPo.class);
                handleResultData(po, refreshType);
            }

            @Override
            public void uploadResults(int progress) {
            }
        });
    }

    /**
     * Asks whether to file an appeal with the platform. The button labelled 确认 is registered as
     * the negative button and opens SueActivity with the item. The button labelled 取消 does
     * nothing.
     */
    public void alertDialog(final PublishDataListPo po) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null);
        builder.setMessage("是否向平台发起申诉?");
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override  // 对话框点击事件的监听
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            @Override  // 对话框点击事件的监听
            public void onClick(DialogInterface arg0, int arg1) {
                Intent intent = new Intent(PublishItemActivity.this, SueActivity.class);
                intent.putExtra("po", po);
                PublishItemActivity.this.startActivity(intent);
            }
        });
        builder.create().show();     // 创建对话框显示
    }

    /**
     * A null item list switches to the placeholder without touching datas. Otherwise there are
     * three cases: an empty list takes the whole page, a refresh prepends, and a load-more
     * appends. Each path keeps at most 100 items, trimming from the side opposite to where new
     * items go.
     */
    private void handleResultData(PublishDataToJsonPo po, int refreshType) {
        if (po.getNs() == null) {
            recyclerView.setAdapter(noticeAdapter);
            return;
        }
        lastDataSize = datas.size();
        // The server count replaces the local one only while the local one is 0, so a count from
        // the intent or lowered by deletes is kept.
        if (totalnums == 0 && po.getTotalnums() > 0) {
            totalnums = po.getTotalnums();
        }
        titleTxt.setText(titleStr + "(" + totalnums + ")");
        if (datas != null && datas.size() != 0) {
            if (1 == refreshType) {//刷新触发
                // The trim assumes every new item will be added. For example, with 95 items and 10
                // new ones, 5 are dropped from the end, leaving 90, even if some new items are
                // later skipped as duplicates.
                int dataCount = datas.size() + po.getNs().size();
                if (dataCount > 100) {
                    int len = dataCount - 100;
                    for (int i = 0; i < len; i++) {
                        datas.remove(datas.size() - 1);
                    }
                }
                // Each new item goes to index 0 and is compared with the current head, which may
                // be the item just inserted. Within one page, later items therefore end up above
                // earlier ones.
                for (int k = 0; k < po.getNs().size(); k++) {
                    if (!po.getNs().get(k).getPid().equals(datas.get(0).getPid())) {
                        datas.add(0, po.getNs().get(k));
                    }
                }
                publishAdapter.notifyDataSetChanged();
            } else {
                // Load-more trims from the front instead. For example, with 98 items and 6 new
                // ones, 4 are removed from index 0. lastDataSize is then reset to the trimmed
                // size.
                int dataCount = datas.size() + po.getNs().size();
                if (dataCount > 100) {
                    int len = dataCount - 100;
                    for (int i = 0; i < len; i++) {
                        datas.remove(0);
                    }
                    lastDataSize = datas.size();
                }
                for (int j = 0; j < po.getNs().size(); j++) {
                    PublishDataListPo cpo = po.getNs().get(j);
                    // An item is skipped only when its pid equals the pid of the current last
                    // item, which may be one just appended.
                    if (!cpo.getPid().equals(datas.get(datas.size() - 1).getPid())) {
                        datas.add(cpo);
                        if (datas.size() != 0 && lastDataSize == datas.size()) {//数据没变化
                            return;
                        }
                    }
                }
                publishAdapter.notifyDataSetChanged();
            }
        } else {
            // First page, or after every row was deleted: the whole page is taken, and the adapter
            // is swapped between placeholder and list depending on whether anything arrived.
            datas.addAll(po.getNs());
            if (datas.size() == 0) {
                recyclerView.setAdapter(noticeAdapter);
            } else if (recyclerView.getAdapter() == noticeAdapter) {
                recyclerView.setAdapter(publishAdapter);
            }
            publishAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore() {
        // Pull-up: direction 1, with the cursor taken from the last item.
        sendData(1, 2);
    }

    @Override
    public void onRefresh() {
        // Pull-down and the initial load: direction 0, with the cursor taken from the first item.
        sendData(0, 1);
    }

    /**
     * Text for the placeholder adapter shown when the user has no published items.
     */
    private String getMsg() {
        return "您当前没有发布哦！努力哦！\n三角世界里，您将是最棒滴！！！";
    }
}
