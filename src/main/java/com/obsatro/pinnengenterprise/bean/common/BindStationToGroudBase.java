/*
 * Wraps a BindStationToGroud, which is not a BaseEntity, in one that is, so the answer can go
 * where a BaseEntity is expected. The wrapped value is set once in the constructor and may be
 * null.
 */
package com.obsatro.pinnengenterprise.bean.common;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** Holds the whole bind answer, failed ones too. */
public class BindStationToGroudBase extends BaseEntity {
    private BindStationToGroud bindStationToGroud;

    public BindStationToGroudBase(BindStationToGroud bindStationToGroud) {
        this.bindStationToGroud = bindStationToGroud;
    }

    public BindStationToGroud getBindStationToGroud() {
        return bindStationToGroud;
    }
}
