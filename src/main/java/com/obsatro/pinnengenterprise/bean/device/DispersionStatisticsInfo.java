package com.obsatro.pinnengenterprise.bean.device;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/**
 * Inverters counted by string dispersion on a day: exception, 20% and over, 10-20%, 5-10%, 0-5%,
 * not analysed.
 */
public class DispersionStatisticsInfo extends BaseEntity {
    /**
     * Six counts in the order of the class comment, with index 0 for exceptions.
     */
    private int[] dispersions;

    public int[] getDispersions() {
        return dispersions;
    }
}
