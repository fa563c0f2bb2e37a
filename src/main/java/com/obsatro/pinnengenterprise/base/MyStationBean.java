package com.obsatro.pinnengenterprise.base;

import java.io.Serializable;

// completed by the [reports] issue
public class MyStationBean implements Serializable {

    public String getId() {
        return null;
    }

    public String getName() {
        return null;
    }

    public String getModel() {
        return null;
    }

    public boolean isChecked() {
        return false;
    }
}
