/*
 * Read-only holder of three picture fields, an update time and a service id, all strings. It is
 * Serializable directly, not through BaseEntity.
 */
package com.obsatro.pinnengenterprise.bean.common;

import java.io.Serializable;

/** The three carousel pictures of the about screen and when they changed. */
public class PinYunPicBeanData implements Serializable {
    /**
     * updateTime is text, so telling whether pictures changed means comparing strings.
     */
    private String updateTime;
    private String pic1;
    private String pic2;
    private String pic3;
    private String serviceId;

    public String getUpdateTime() {
        return updateTime;
    }

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public String getServiceId() {
        return serviceId;
    }
}
