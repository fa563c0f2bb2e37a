/*
 * Read-only holder of one station's cleaning figures. Ash is a double, while capacity, weather
 * risk, dispersion ratio and power status are text, so callers must parse or compare those text
 * forms.
 */
package com.obsatro.pinnengenterprise.bean.cleaningsuggest;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** A station's cleaning suggestion: last cleaning, ash share (%), capacity (kW), weather risk code, baseline ("1" normal). */
public class CleanSuggestInfo extends BaseEntity {
    /**
     * The getters for sName and sId are getsName and getsId, so keep field and getter names in
     * step.
     */
    private String sName;
    private String sId;
    private long clearBeginTime;
    private double ash;
    private String capacity;
    private String weatherRisk;
    /**
     * hasAsh is separate from ash, so a zero ash share does not by itself say whether ash was
     * found.
     */
    private boolean hasAsh;
    private String dispersionRatio;
    private String powerStatus;
    /**
     * One string holds both coordinates, and this class fixes no format for it.
     */
    private String latlon;

    public String getsName() {
        return sName;
    }

    public String getsId() {
        return sId;
    }

    public long getClearBeginTime() {
        return clearBeginTime;
    }

    public double getAsh() {
        return ash;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getWeatherRisk() {
        return weatherRisk;
    }

    public boolean isHasAsh() {
        return hasAsh;
    }

    public String getDispersionRatio() {
        return dispersionRatio;
    }

    public String getPowerStatus() {
        return powerStatus;
    }

    public String getLatlon() {
        return latlon;
    }
}
