package com.obsatro.pinnengenterprise.bean.cleaningsuggest;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.List;

// completed by the [diagnosis-cleaning] issue
public class CleanSuggestListInfo extends BaseEntity {

    public int getTotal() {
        return 0;
    }

    public List<CleanSuggestInfo> getCleanSuggestInfos() {
        return null;
    }
}
