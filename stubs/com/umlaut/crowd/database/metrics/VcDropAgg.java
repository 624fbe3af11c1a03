// Stand-in for a class of the measurement SDK (com.umlaut.crowd), which no registry serves.
package com.umlaut.crowd.database.metrics;

/**
 * A day's voice calls and dropped calls per technology.
 */
public class VcDropAgg {
    public int year, month, day;
    public int voiceCalls2g, voiceCalls3g, voiceCalls4g;
    public int drops2g, drops3g, drops4g;
}
