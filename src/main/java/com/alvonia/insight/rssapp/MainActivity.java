/*
 * Builds a plain-text report of past weeks' network performance when the activity starts. It reads
 * the stats database once and asks fresh PerformanceDataProvider instances whether last week has
 * data and for the week-by-week history. appendEntry, appendSpeed and format turn each
 * PerformanceHistoryEntry into text, which a scrolling TextView shows. Only after the view is set
 * does setLastSunday record the week start in settings.
 */
package com.alvonia.insight.rssapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvonia.insight.rssapp.data.PerformanceDataProvider;
import com.alvonia.insight.rssapp.data.PerformanceHistoryEntry;
import com.umlaut.crowd.database.StatsDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shows the weekly performance history that PerformanceDataProvider builds from the stats
 * database, then stores the start of the current week.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // StatsDatabase reads stats.json from the files folder when it is constructed, so all
        // three providers below see the same rows.
        StatsDatabase statsDatabase = new StatsDatabase(this);
        // A provider's cursors only move forward, so each query gets a fresh one.
        boolean lastWeekCollected = new PerformanceDataProvider(statsDatabase).isLastWeekDataCollected();
        ArrayList<PerformanceHistoryEntry> history = new PerformanceDataProvider(statsDatabase).loadEachWeek();

        StringBuilder text = new StringBuilder();
        text.append("Last week's data collected: ").append(lastWeekCollected ? "yes" : "no").append('\n');
        // With an empty history the report still has the collected line and this note, not a blank
        // screen.
        if (history.isEmpty())
            text.append("No performance history yet.\n");
        for (PerformanceHistoryEntry entry : history)
            appendEntry(text, entry);

        TextView textView = new TextView(this);
        // The fixed id lets MainActivityTest and the Launch runner find this view with
        // findViewById.
        textView.setId(android.R.id.text1);
        textView.setText(text);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);

        // This runs after the report is built, so the value stored here cannot change what this
        // launch shows.
        new PerformanceDataProvider(statsDatabase).setLastSunday(this);
    }

    private void appendEntry(StringBuilder text, PerformanceHistoryEntry entry){
        text.append("\nWeek ").append(format(entry.dateFrom)).append(" to ").append(format(entry.dateTo)).append('\n');
        appendSpeed(text, "2G", entry.max2GSpeed);
        appendSpeed(text, "3G", entry.max3GSpeed);
        appendSpeed(text, "4G", entry.max4GSpeed);
        appendSpeed(text, "WiFi", entry.maxWifiSpeed);
        text.append(String.format(Locale.US, "Technology shares: 2G %d%%, 3G %d%%, 4G %d%%, WiFi %d%%%n",
                entry.usage2G, entry.usage3G, entry.usage4G, entry.usageWifi));
        // dropCallPercent is already a percentage, for example 5.0 for one drop in twenty calls,
        // so only the %% sign is added.
        text.append(String.format(Locale.US, "Dropped calls: %.2f%%%n", entry.dropCallPercent));
        text.append(String.format(Locale.US, "Signal: excellent %d%%, good %d%%, fair %d%%, poor %d%%, bad %d%%%n",
                entry.signalExe, entry.signalGood, entry.signalFair, entry.signalPoor, entry.signalBad));
        text.append(String.format(Locale.US, "Success rate: mobile %.2f%%, WiFi %.2f%%%n",
                entry.mobileSuccessRate, entry.wifiSuccessRate));
        text.append("Top apps by data:");
        // dataUsage holds megabytes and timeUsage holds seconds, so these loops only add the
        // units; %.0f rounds to whole seconds.
        for (PerformanceHistoryEntry.AppUsageData app : entry.dataUsage)
            text.append(String.format(Locale.US, " %s %.2f MB;", app.appName, app.value));
        text.append("\nTop apps by time:");
        for (PerformanceHistoryEntry.AppUsageData app : entry.timeUsage)
            text.append(String.format(Locale.US, " %s %.0f s;", app.appName, app.value));
        text.append('\n');
    }

    private void appendSpeed(StringBuilder text, String technology, PerformanceHistoryEntry.SpeedData speed){
        text.append(String.format(Locale.US, "Top %s speed: %d at %.5f, %.5f%n",
                technology, speed.value, speed.latLocation, speed.lngLocation));
    }

    /**
     * Locale.US keeps the weekday abbreviation in English whatever the device locale, which gives
     * the "Mon " prefix that MainActivityTest looks for before the ISO date.
     */
    private String format(Calendar calendar){
        return new SimpleDateFormat("EEE yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }
}
