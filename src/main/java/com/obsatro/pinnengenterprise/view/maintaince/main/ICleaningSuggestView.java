package com.obsatro.pinnengenterprise.view.maintaince.main;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** A view of cleaning suggestions and weather forecasts. */
public interface ICleaningSuggestView {
    void requestData();

    /**
     * The answer arrives as the base BaseEntity, so an implementer checks and casts it.
     */
    void getData(BaseEntity data);
}
