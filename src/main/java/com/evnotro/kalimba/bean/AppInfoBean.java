/*
 * Holds two strings, lastest_version and size, each with a plain getter and setter that store and
 * return the value with no checks.
 */
package com.evnotro.kalimba.bean;

public class AppInfoBean {
    private String lastest_version;
    private String size;

    public String getLastest_version() {
        return lastest_version;
    }

    public void setLastest_version(String lastest_version) {
        this.lastest_version = lastest_version;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
