package com.obsatro.pinnengenterprise.bean;

import java.io.Serializable;

/** Base of the beans that answers are parsed into. */
public class BaseEntity implements Serializable {
}
