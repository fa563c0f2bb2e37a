package com.obsatro.pinnengenterprise.base;

import java.util.ArrayList;

// completed by the [reports] issue
public class MyStationPickerActivity {

    public static ArrayList<MyStationBean> collectCheckedStations(MyStationBean root, ArrayList<MyStationBean> list) {
        return null;
    }
}
