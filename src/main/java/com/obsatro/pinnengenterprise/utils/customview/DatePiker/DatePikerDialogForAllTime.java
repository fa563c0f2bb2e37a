package com.obsatro.pinnengenterprise.utils.customview.DatePiker;

/** A date and time dialog; DevAlarmFillterActivity only declares fields of this type. */
public class DatePikerDialogForAllTime {
}
