/*
 * Response bean that adds one nested picture data object to BaseEntity's common fields.
 */
package com.obsatro.pinnengenterprise.presenter.login;

import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.common.PinYunPicBeanData;

/** Answer of the carousel pictures request. */
public class PinYunPicBean extends BaseEntity {
    private PinYunPicBeanData picBeanData;

    /**
     * Nothing in this class assigns the field, so this returns null until the bean is filled from
     * outside.
     */
    public PinYunPicBeanData getPicBeanData() {
        return picBeanData;
    }
}
