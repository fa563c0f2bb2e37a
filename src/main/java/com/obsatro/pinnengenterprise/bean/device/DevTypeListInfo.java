package com.obsatro.pinnengenterprise.bean.device;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.List;

/** The device types found in the user's stations. */
public class DevTypeListInfo extends BaseEntity {
    private List<DevType> devTypes;

    public List<DevType> getDevTypes() {
        return devTypes;
    }

    /** One device type id. */
    public static class DevType extends BaseEntity {
        /**
         * Look this id up in DevTypeConstant's map to get a name.
         */
        private int id;

        public int getId() {
            return id;
        }
    }
}
