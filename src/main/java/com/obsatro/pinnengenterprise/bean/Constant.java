package com.obsatro.pinnengenterprise.bean;

/** Broadcast actions shared by screens. */
public class Constant {
    /** Asks the about screen to load its text and pictures. */
    public static final String ACTION_TO_REQUEST_YUN = "com.obsatro.pinnengenterprise.ACTION_TO_REQUEST_YUN";
}
