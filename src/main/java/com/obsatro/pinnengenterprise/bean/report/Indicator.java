package com.obsatro.pinnengenterprise.bean.report;

/** A report column. */
// completed by the [reports] issue
public class Indicator {
}
