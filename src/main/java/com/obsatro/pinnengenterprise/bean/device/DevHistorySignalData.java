package com.obsatro.pinnengenterprise.bean.device;

/** A device's history signal series. */
public class DevHistorySignalData {
}
