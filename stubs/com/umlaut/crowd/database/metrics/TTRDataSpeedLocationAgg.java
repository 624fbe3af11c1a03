// Stand-in for a class of the measurement SDK (com.umlaut.crowd), which no registry serves.
package com.umlaut.crowd.database.metrics;

/**
 * A day's top data speed per technology and where it was measured.
 */
public class TTRDataSpeedLocationAgg {
    public int year, month, day;
    public long maxDataSpeed2G, maxDataSpeed3G, maxDataSpeed4G, maxDataSpeedWifi;
    public double RvMobile2gLat, RvMobile2gLong, RvMobile3gLat, RvMobile3gLong;
    public double RvMobile4gLat, RvMobile4gLong, RvWifiLat, RvWifiLong;
}
