/*
 * Holds one run_id string; RunidDao builds it through the one-argument constructor and reads it
 * back with getRun_id.
 */
package com.obbevan.green.other.db.entity;

public class Runid {

    private String run_id;

    public Runid(String run_id) {
        this.run_id = run_id;
    }

    public Runid() {
    }

    public String getRun_id() {
        return run_id;
    }

    public void setRun_id(String run_id) {
        this.run_id = run_id;
    }
}
