package com.obsatro.pinnengenterprise.bean.device;

/** A device signal value. */
public class SignalData {
}
