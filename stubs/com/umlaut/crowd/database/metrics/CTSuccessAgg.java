// Stand-in for a class of the measurement SDK (com.umlaut.crowd), which no registry serves.
package com.umlaut.crowd.database.metrics;

/**
 * A day's connectivity tests and successful ones, on mobile and on WiFi.
 */
public class CTSuccessAgg {
    public int year, month, day;
    public int mobileCount, mobileSuccess, wifiCount, wifiSuccess;
}
