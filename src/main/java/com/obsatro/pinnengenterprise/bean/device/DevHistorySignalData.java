package com.obsatro.pinnengenterprise.bean.device;

/** A device's history signal series. */
// completed by the [monitor] issue
public class DevHistorySignalData {
}
