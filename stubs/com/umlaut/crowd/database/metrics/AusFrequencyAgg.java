// Stand-in for a class of the measurement SDK (com.umlaut.crowd), which no registry serves.
package com.umlaut.crowd.database.metrics;

/**
 * A day's usage of each app.
 */
public class AusFrequencyAgg {
    public int year, month, day;
    public AppUsageMetrics[] appUsageList = new AppUsageMetrics[0];
}
