package com.alvonia.insight.rssapp.data;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One Monday-to-Sunday week of the performance history, filled by PerformanceDataProvider.
 */
public class PerformanceHistoryEntry {

    public Calendar dateFrom, dateTo;

    public SpeedData max2GSpeed = new SpeedData();
    public SpeedData max3GSpeed = new SpeedData();
    public SpeedData max4GSpeed = new SpeedData();
    public SpeedData maxWifiSpeed = new SpeedData();

    // shares of the samples in percent, adding up to 100
    public int usage2G, usage3G, usage4G, usageWifi;

    public double dropCallPercent;

    // shares of the classified mobile signal samples in percent, adding up to 100
    public int signalExe, signalGood, signalFair, signalPoor, signalBad;

    public double mobileSuccessRate, wifiSuccessRate;

    // the week's top apps: megabytes in dataUsage, seconds in timeUsage
    public ArrayList<AppUsageData> dataUsage = new ArrayList<>();
    public ArrayList<AppUsageData> timeUsage = new ArrayList<>();

    /**
     * The top speed of a technology and where it was measured.
     */
    public class SpeedData {
        public long value;
        public double latLocation, lngLocation;
    }

    public class AppUsageData {
        public String appName;
        public double value;
    }
}
