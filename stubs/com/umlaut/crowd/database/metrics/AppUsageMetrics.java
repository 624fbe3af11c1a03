// Stand-in for a class of the measurement SDK (com.umlaut.crowd), which no registry serves.
package com.umlaut.crowd.database.metrics;

/**
 * One app's usage on a day: usageTime in milliseconds, traffic in bytes.
 */
public class AppUsageMetrics {
    public String packageName;
    public int sessions;
    public long usageTime;
    public long trafficRxBytes, trafficTxBytes;
}
