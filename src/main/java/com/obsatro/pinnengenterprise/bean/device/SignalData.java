package com.obsatro.pinnengenterprise.bean.device;

/** A device signal value. */
// completed by the [monitor] issue
public class SignalData {
}
