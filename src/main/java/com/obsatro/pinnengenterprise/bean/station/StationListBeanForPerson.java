package com.obsatro.pinnengenterprise.bean.station;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** A station list request of a person (station management keeps one, unread). */
public class StationListBeanForPerson extends BaseEntity {
}
