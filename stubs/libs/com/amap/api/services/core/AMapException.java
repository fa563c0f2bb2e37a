package com.amap.api.services.core;

/** Stand-in for AMap's search exception. */
public class AMapException extends Exception {
}
