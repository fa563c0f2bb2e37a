package com.obsatro.pinnengenterprise.bean.runninglog;

/** A running-log section. */
// completed by the [logs-patrol] issue
public class RunningLogOtherBean {
    public static class DataBean {
        public static class OtherInfoListBean {
        }
    }
}
