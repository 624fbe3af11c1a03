// Stand-in for a class of the measurement SDK (com.umlaut.crowd), which no registry serves.
package com.umlaut.crowd.database.metrics;

/**
 * Signal samples by quality; samplesTotal counts the unknown ones too.
 */
public class SignalStrengthShare {
    public long samplesTotal, samplesBad, samplesExcellent, samplesFair, samplesGood, samplesPoor, samplesUnknown;

    public long getSamplesTotal() {
        return samplesTotal;
    }

    public long getSamplesBad() {
        return samplesBad;
    }

    public long getSamplesExcellent() {
        return samplesExcellent;
    }

    public long getSamplesFair() {
        return samplesFair;
    }

    public long getSamplesGood() {
        return samplesGood;
    }

    public long getSamplesPoor() {
        return samplesPoor;
    }

    public long getSamplesUnknown() {
        return samplesUnknown;
    }
}
