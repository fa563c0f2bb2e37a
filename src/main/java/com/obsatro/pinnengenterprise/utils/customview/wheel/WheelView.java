package com.obsatro.pinnengenterprise.utils.customview.wheel;

/** A wheel of values; DevAlarmFillterActivity only declares fields of this type. */
public class WheelView {
}
