package com.obsatro.pinnengenterprise.base;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.List;

/**
 * A node of the user's domain and station tree: model "DOMAIN", "DOMAIN_NOT" or "STATION" (devices
 * "DEV_..."); id is the station code for a station. p is the parent, null at the root.
 */
public class MyStationBean extends BaseEntity {
    public String id;
    public int pid;
    public int sort;
    public String name;
    public String model;
    /**
     * Set by the picker's link after loading. Serialization keeps it, so a tree passed back as an
     * extra still knows its parents, and a node's depth is its count of p links.
     */
    public MyStationBean p;
    public List<MyStationBean> children;
    /**
     * A domain is set only when all its children are, so this flag alone tells whether a subtree
     * is fully picked.
     */
    public boolean isChecked;
    public boolean isExpanded;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public MyStationBean getP() {
        return p;
    }

    public void setP(MyStationBean p) {
        this.p = p;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
