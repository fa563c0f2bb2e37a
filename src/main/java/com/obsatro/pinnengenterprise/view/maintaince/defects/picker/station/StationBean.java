package com.obsatro.pinnengenterprise.view.maintaince.defects.picker.station;

/** A station of the defect station picker; StationManagementListActivity only declares a list of them. */
public class StationBean {
}
