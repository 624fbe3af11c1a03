// Stand-in for a class of the measurement SDK (com.umlaut.crowd), which no registry serves.
package com.umlaut.crowd.database.metrics;

/**
 * A day's samples per radio access technology.
 */
public class RatShareAgg {
    public int year, month, day;
    public long samples2g, samples3g, samples4g, samplesWifi;
}
