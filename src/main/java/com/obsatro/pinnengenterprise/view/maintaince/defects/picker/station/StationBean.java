package com.obsatro.pinnengenterprise.view.maintaince.defects.picker.station;

/** A station of the defect station picker. */
// completed by the [logs-patrol] issue
public class StationBean {
}
