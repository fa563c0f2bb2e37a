package com.obsatro.pinnengenterprise.bean.stationmagagement;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.List;

/** An answer {success, data} listing the new devices, not yet in a station. */
public class DevInfoListBean extends BaseEntity {
    /**
     * Check success before using data; nothing here ties the two together.
     */
    private boolean success;
    /**
     * Null until parsing fills it, so an absent list is not the same as an empty one.
     */
    private List<NewDevice> data;

    public boolean isSuccess() {
        return success;
    }

    public List<NewDevice> getData() {
        return data;
    }

    /** A device not yet in a station. */
    public static class NewDevice extends BaseEntity {
        private String devName;
        private String devEsn;

        public String getDevName() {
            return devName;
        }

        public String getDevEsn() {
            return devEsn;
        }
    }
}
