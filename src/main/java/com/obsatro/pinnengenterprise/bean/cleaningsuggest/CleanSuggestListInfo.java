/*
 * Pairs a total with one page of CleanSuggestInfo. They are separate fields, so the list size need
 * not equal total, and the list may be null.
 */
package com.obsatro.pinnengenterprise.bean.cleaningsuggest;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.List;

/** A page of cleaning suggestions and their total. */
public class CleanSuggestListInfo extends BaseEntity {
    private int total;
    private List<CleanSuggestInfo> cleanSuggestInfos;

    public int getTotal() {
        return total;
    }

    public List<CleanSuggestInfo> getCleanSuggestInfos() {
        return cleanSuggestInfos;
    }
}
