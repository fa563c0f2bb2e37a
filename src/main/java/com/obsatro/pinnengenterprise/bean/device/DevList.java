/*
 * A total and one page of Dev rows, each carrying only its name and ESN as text. The two top
 * fields are independent, so total need not match the list size.
 */
package com.obsatro.pinnengenterprise.bean.device;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.List;

/** A page of devices. */
public class DevList extends BaseEntity {
    private int total;
    private List<Dev> list;

    public int getTotal() {
        return total;
    }

    public List<Dev> getList() {
        return list;
    }

    /** One device of the page. */
    public static class Dev extends BaseEntity {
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
