/*
 * Pairs an int code with a result of any type; a caller reading getResultObj must cast it to the
 * type that was stored.
 */
package com.obbevan.green.other.net;

public class ResultData {

    private int code;
    private Object resultObj;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getResultObj() {
        return resultObj;
    }

    public void setResultObj(Object resultObj) {
        this.resultObj = resultObj;
    }
}
