/*
 * Pairs a version string with a safeid string; ServerversionDao passes cursor columns 0 and 1 to
 * the constructor in that order and binds both through the getters, so neither may be null when
 * saved.
 */
package com.obbevan.green.other.db.entity;

public class Serverversion {

    private String version;
    private String safeid;

    public Serverversion(String version, String safeid) {
        this.version = version;
        this.safeid = safeid;
    }

    public Serverversion() {
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSafeid() {
        return safeid;
    }

    public void setSafeid(String safeid) {
        this.safeid = safeid;
    }
}
