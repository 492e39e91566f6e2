/*
 * Wraps a single string, msgs, which stays null when built with the no-arg constructor.
 */
package com.obbevan.green.other.db.entity;

public class Rcvmsgs {

    private String msgs;

    public Rcvmsgs(String msgs) {
        this.msgs = msgs;
    }

    public Rcvmsgs() {
    }

    public String getMsgs() {
        return msgs;
    }

    public void setMsgs(String msgs) {
        this.msgs = msgs;
    }
}
