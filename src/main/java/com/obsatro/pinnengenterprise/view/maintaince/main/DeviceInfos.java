package com.obsatro.pinnengenterprise.view.maintaince.main;

import java.util.ArrayList;
import java.util.List;

/** The offline demo's devices; there are none, and nothing in the build reads them. */
public class DeviceInfos {
    private List<DeviceInfo> deviceInfos = new ArrayList<>();

    /** type: 0 by station, 1 by device */
    public void initDemoData(int type) {
        // type is ignored. Each call swaps in a new empty list, so a list fetched earlier from
        // getDeviceInfos is no longer the one held here.
        deviceInfos = new ArrayList<>();
    }

    public List<DeviceInfo> getDeviceInfos() {
        return deviceInfos;
    }

    public static class DeviceInfo {
    }
}
