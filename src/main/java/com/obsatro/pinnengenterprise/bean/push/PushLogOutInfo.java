package com.obsatro.pinnengenterprise.bean.push;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** Answer of the push log-out. */
public class PushLogOutInfo extends BaseEntity {
}
