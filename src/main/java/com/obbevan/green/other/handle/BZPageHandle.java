/*
 * Keeps a paged list built from server JSON. Callers chain the setters, then call sendData, which
 * sends paramStr to interface id at through BZHttpHandle and merges the returned list named
 * listName into jsonArray. With stype 1 new rows go to the front and the bottom is trimmed;
 * otherwise they go to the back and the top is trimmed, making room for about 100 rows. isClear
 * empties the list before the next successful merge only. ResultData gets state -1 on error or
 * when a non-empty list's size is unchanged since the last report, else 0, plus the server's
 * totalnums.
 */
package com.obbevan.green.other.handle;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.utils.ToastUtil;

/**
 * 主要功能：1.结果产生判断数据集合清空或保留；2.数据大小限定；
 */
public class BZPageHandle {
    private Context context;
    private JSONArray jsonArray;//数据集合
    private String paramStr;//参数字串
    public int lastDataSize;//上次的数据大小，刷新后大小不变时返回-1
    private String ctName;//顶部/底部数据取值字段名
    private String gps;//gps信息
    private String listName;//数据列表名称
    private String ui_name;//数据去重比较字段名
    private int at;//接口配置id
    private boolean isClear;//结果产生判断数据集合清空或保留
    private int stype;//加载类型：1为新数据置于顶部，其他为新数据追加到底部

    public BZPageHandle(Context context) {
        isClear = false;
        lastDataSize = 0;
        jsonArray = new JSONArray();
        this.context = context;
    }

    public BZPageHandle setParamStr(String str) {
        this.paramStr = str;
        return this;
    }

    public BZPageHandle setCtName(String str) {
        this.ctName = str;
        return this;
    }

    public BZPageHandle setGps(String str) {
        this.gps = str;
        return this;
    }

    public BZPageHandle setListName(String str) {
        this.listName = str;
        return this;
    }

    public BZPageHandle setUI_Name(String str) {
        this.ui_name = str;
        return this;
    }

    public BZPageHandle setClear(boolean clear) {
        this.isClear = clear;
        return this;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    /**
     * Returns null when empty, otherwise the ctName value of the first row; getBottomCt does the
     * same for the last row.
     */
    public String getTopCt() {
        if (jsonArray.size() > 0) {
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            return jsonObject.getString(ctName);
        }
        return null;
    }

    public String getBottomCt() {
        if (jsonArray.size() > 0) {
            JSONObject jsonObject = jsonArray.getJSONObject(jsonArray.size() - 1);
            return jsonObject.getString(ctName);
        }
        return null;
    }

    public BZPageHandle setAt(int at) {
        this.at = at;
        return this;
    }

    public BZPageHandle setStype(int stype) {
        this.stype = stype;
        return this;
    }

    public void sendData(final BZPageHandle.ResultData resultData) {
        // Without parameters or an interface id nothing is sent, and resultData is never called.
        if (paramStr == null || at == 0)
            return;
        new BZHttpHandle().sendData(paramStr, at, gps, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject jsonObject) {
                int code = jsonObject.getIntValue("code");
                // Any non-zero code reports -1 with a zero total and shows a toast; the held rows
                // are kept.
                if (0 != code) {
                    resultData.getResult(-1, 0);
                    ToastUtil.showToast(context, 404 == code ? "请求失败" : "请求失败,错误代码:" + code);
                    return;
                }
                // Clearing waits for a successful response, so a failed refresh keeps the old
                // rows; the flag is reset here.
                if (isClear) {
                    jsonArray.clear();
                    isClear = false;
                }
                int strCount = jsonObject.getJSONObject("resultObj").getIntValue("totalnums");
                JSONArray jsonArray1 = jsonObject.getJSONObject("resultObj").getJSONArray(listName);
                // An empty page reports state 0 with the total and leaves both the rows and
                // lastDataSize untouched.
                if (jsonArray1 == null || jsonArray1.size() == 0) {
                    resultData.getResult(0, strCount);
                    return;
                }
                if (jsonArray.size() == 0) {
                    jsonArray.addAll(jsonArray1);
                } else {
                    if (1 == stype) {//新数据置于顶部，并移除底部多余的数据，防止数据占用空间过大
                        int newDataSize = jsonArray.size() + jsonArray1.size();
                        // Room is made before inserting: with 95 held and 10 new, 5 rows are
                        // removed from the bottom, leaving 90, and lastDataSize becomes 90.
                        if (newDataSize > 100) {
                            for (int i = 0; i < newDataSize - 100; i++) {
                                jsonArray.remove(jsonArray.size() - 1);
                            }
                            lastDataSize = jsonArray.size();
                        }
                        for (int i = 0; i < jsonArray1.size(); i++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                            // Each new row is compared only with the current first row, which
                            // changes with every insert, so the page ends up at the top in reverse
                            // order.
                            if (!jsonObject1.getString(ui_name).equals(jsonArray.getJSONObject(0).getString(ui_name)))
                                jsonArray.add(0, jsonArray1.getJSONObject(i));
                        }
                    } else {
                        int newDataSize = jsonArray.size() + jsonArray1.size();
                        if (newDataSize > 100) {
                            for (int i = 0; i < newDataSize - 100; i++) {
                                jsonArray.remove(0);//移除顶部多余数据，防止占用过多空间
                            }
                            lastDataSize = jsonArray.size();
                        }
                        for (int i = 0; i < jsonArray1.size(); i++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(i);//数据依次进行比较处理
                            // Compares only with the current last row, so a row is skipped only
                            // when it repeats the row just before it; page order is kept.
                            if (!jsonObject1.getString(ui_name).equals(jsonArray.getJSONObject(jsonArray.size() - 1).getString(ui_name)))
                                jsonArray.add(jsonObject1);
                        }
                    }
                }
                // A size equal to lastDataSize reports -1, for example when every new row was a
                // repeat; after a trim, lastDataSize already holds the trimmed size.
                if (jsonArray.size() != 0 && lastDataSize == jsonArray.size()) {
                    resultData.getResult(-1, strCount);
                } else {
                    lastDataSize = jsonArray.size();
                    resultData.getResult(0, strCount);
                }
            }

            @Override
            public void uploadResults(int percentage) {

            }
        });
    }

    public interface ResultData {
        void getResult(int state, int sizeCount);
    }
}
