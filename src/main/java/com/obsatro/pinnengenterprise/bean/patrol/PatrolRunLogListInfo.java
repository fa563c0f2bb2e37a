/*
 * Holds one page of patrol run logs; each row reuses PatrolRunLogDetailsBean.DataBean, so a change
 * to that class changes these rows too.
 */
package com.obsatro.pinnengenterprise.bean.patrol;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.List;

/** A page of patrol run logs (/omRunLog/list). */
public class PatrolRunLogListInfo extends BaseEntity {
    /**
     * The count is taken as sent and not derived from list, so it can differ from list.size().
     */
    private int total;
    private List<PatrolRunLogDetailsBean.DataBean> list;

    public int getTotal() {
        return total;
    }

    public List<PatrolRunLogDetailsBean.DataBean> getList() {
        return list;
    }
}
