package com.obsatro.pinnengenterprise.bean.cleaningsuggest;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

// completed by the [diagnosis-cleaning] issue
public class CleanSuggestInfo extends BaseEntity {

    public String getsName() {
        return null;
    }

    public String getsId() {
        return null;
    }

    public long getClearBeginTime() {
        return 0;
    }

    public double getAsh() {
        return 0;
    }

    public String getCapacity() {
        return null;
    }

    public String getWeatherRisk() {
        return null;
    }

    public boolean isHasAsh() {
        return false;
    }

    public String getDispersionRatio() {
        return null;
    }

    public String getPowerStatus() {
        return null;
    }

    public String getLatlon() {
        return null;
    }
}
