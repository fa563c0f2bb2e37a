package com.obsatro.pinnengenterprise.bean.report;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** A report column: its index in the screen's indicator array, its name and whether it is shown. */
public class Indicator extends BaseEntity {
    /**
     * Must match the indicator's position in the screen's array; nothing here checks the range.
     */
    private int index;
    private String item;
    private boolean checked;
    /**
     * Kept apart from checked, so changing what is shown leaves the default as it was.
     */
    private boolean defaultChecked;

    /**
     * Both flags start false; set them after building.
     */
    public Indicator(int index, String item) {
        this.index = index;
        this.item = item;
    }

    public int getIndex() {
        return index;
    }

    public String getItem() {
        return item;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isDefaultChecked() {
        return defaultChecked;
    }

    public void setDefaultChecked(boolean defaultChecked) {
        this.defaultChecked = defaultChecked;
    }
}
