// Stand-in for a class of the measurement SDK (com.umlaut.crowd), which no registry serves.
package com.umlaut.crowd.database.metrics;

/**
 * A day's mobile signal samples by quality.
 */
public class MpaSignalStrengthAgg {
    public int year, month, day;
    public SignalStrengthShare signalStrengthShareMobile = new SignalStrengthShare();
}
