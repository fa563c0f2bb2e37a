package com.amap.api.services.help;

/** Stand-in for AMap's input tip. */
public class Tip {
}
