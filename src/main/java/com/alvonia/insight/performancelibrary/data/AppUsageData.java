package com.alvonia.insight.performancelibrary.data;

/**
 * One app's totals over a period: usageTime in milliseconds, speedBytesInSec in bytes per second.
 */
public class AppUsageData {
    public int sessions;
    public long usageTime;
    public long trafficBytes;
    public long speedBytesInSec;
}
