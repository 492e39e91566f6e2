/*
 * Fetches a paged list from the server and merges it into jsonArray. Callers chain the setters,
 * then sendData sends paramStr to interface id at and takes the list named listName from
 * resultObj. With stype 1 new rows are inserted at the front and the bottom is trimmed; otherwise
 * they are appended and the top is trimmed, making room for about 100 rows. Every successful
 * response reports state 0 with the server's totalnums, and errors report -1.
 */
package com.obbevan.green.other.handle;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.utils.ToastUtil;

public class BZPagePublishHandle {
    private Context context;
    private JSONArray jsonArray;
    /**
     * ctName is read by getTopCt and getBottomCt, and ui_name is the field used to skip repeated
     * rows.
     */
    private String ctName,gps,listName,ui_name,paramStr;
    private int at,stype;

    public BZPagePublishHandle(Context cxt)
    {
        jsonArray = new JSONArray();
        context = cxt;
    }

    public BZPagePublishHandle setParamStr(String str)
    {
        paramStr = str;
        return this;
    }

    public BZPagePublishHandle setCtName(String str)
    {
        ctName = str;
        return this;
    }

    public BZPagePublishHandle setGps(String str)
    {
        gps = str;
        return this;
    }

    public BZPagePublishHandle setListName(String str)
    {
        listName = str;
        return this;
    }

    public BZPagePublishHandle setUI_Name(String str)
    {
        ui_name = str;
        return this;
    }

    public JSONArray getJsonArray()
    {
        return jsonArray;
    }

    /**
     * Returns null when empty, otherwise the ctName value of the first row; getBottomCt reads the
     * last row.
     */
    public String getTopCt()
    {
        if(jsonArray.size()>0)
        {
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            return jsonObject.getString(ctName);
        }
        return null;
    }

    public String getBottomCt()
    {
        if(jsonArray.size()>0)
        {
            JSONObject jsonObject = jsonArray.getJSONObject(jsonArray.size()-1);
            return jsonObject.getString(ctName);
        }
        return null;
    }

    public BZPagePublishHandle setAt(int at)
    {
        this.at = at;
        return this;
    }

    public BZPagePublishHandle setStype(int stype)
    {
        this.stype = stype;
        return this;
    }

    public interface ResultData
    {
        void getResult(int state,int sizeCount);
    }

    public void sendData(final BZPagePublishHandle.ResultData resultData)
    {
        // Missing parameters or a zero interface id return before any request, and no callback is
        // made.
        if(paramStr==null||at==0)
            return;
        new BZHttpHandle().sendData(paramStr, at, gps,-1, new ResponseRusult() {
            @Override
            public void results(JSONObject jsonObject) {
                int code = jsonObject.getIntValue("code");
                // Non-zero codes show a toast and report -1 with a zero total, leaving the held
                // rows as they were.
                if(0!=code)
                {
                    resultData.getResult(-1,0);
                    ToastUtil.showToast(context,404==code?"请求失败":"请求失败,错误代码:"+code);
                    return;
                }
                int strCount = jsonObject.getJSONObject("resultObj").getIntValue("totalnums");
                JSONArray jsonArray1 = jsonObject.getJSONObject("resultObj").getJSONArray(listName);
                // An empty or absent list still reports success with the total.
                if(jsonArray1==null||jsonArray1.size()==0)
                {
                    resultData.getResult(0,strCount);
                    return;
                }
                // The first page is taken whole with no duplicate check.
                if(jsonArray.size()==0)
                {
                    jsonArray.addAll(jsonArray1);
                }
                else
                {
                    if(1==stype)
                    {
                        int newDataSize = jsonArray.size()+jsonArray1.size();
                        // Trimming uses the incoming count: 98 held plus 5 new removes 3 rows from
                        // the bottom before inserting.
                        if(newDataSize>100)
                        {
                            for (int i = 0; i <newDataSize-100 ; i++) {
                                jsonArray.remove(jsonArray.size()-1);
                            }
                        }
                        for (int i = 0; i < jsonArray1.size(); i++) {
                            // Each row is checked only against the current first row; inserting at
                            // index 0 one by one reverses the page order.
                            if(!jsonArray1.getJSONObject(i).getString(ui_name).equals(jsonArray.getJSONObject(0).getString(ui_name)))
                            jsonArray.add(0,jsonArray1.getJSONObject(i));
                        }
                    }
                    else
                    {
                        int newDataSize = jsonArray.size()+jsonArray1.size();
                        if(newDataSize>100)
                        {
                            for (int i = 0; i <newDataSize-100 ; i++) {
                                jsonArray.remove(0);
                            }
                        }
                        for (int i = 0; i < jsonArray1.size(); i++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                            // A row is dropped only if it equals the current last row's ui_name.
                            if(!jsonObject1.getString(ui_name).equals(jsonArray.getJSONObject(jsonArray.size()-1).getString(ui_name)))
                            jsonArray.add(jsonObject1);
                        }
                    }
                }
                // Unlike the refresh-tracking handle, this always reports 0, even when every new
                // row was a duplicate.
                resultData.getResult(0,strCount);
            }

            @Override
            public void uploadResults(int percentage) {

            }
        });
    }
}
