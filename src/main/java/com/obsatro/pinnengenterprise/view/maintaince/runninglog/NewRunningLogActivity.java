package com.obsatro.pinnengenterprise.view.maintaince.runninglog;

// completed by the [logs-patrol] issue
public class NewRunningLogActivity {
}
