package com.amap.api.services.geocoder;

/** Stand-in for AMap's geocode result (never produced: the app only reverse-geocodes). */
public class GeocodeResult {
}
