/*
 * Runs MainActivity under Robolectric over a stats.json with two rows in last week. It then checks
 * the report text and the week start stored in settings.
 */
package com.alvonia.insight.rssapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsHistoryAndStoresThisMonday() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // previousOrSame treats a Monday as its own week start, so rows three and two days earlier
        // always fall in last week.
        LocalDate thisMonday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        StatsJson stats = new StatsJson();
        stats.addRow("TTRDataSpeedLocationAgg", thisMonday.minusDays(3)).addProperty("maxDataSpeed4G", 4200);
        // Four mobile tests with no successes and no WiFi tests are both expected to print 0.00%.
        stats.addRow("CTSuccessAgg", thisMonday.minusDays(2)).addProperty("mobileCount", 4);
        stats.write(context);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        String text = ((TextView) activity.findViewById(android.R.id.text1)).getText().toString();
        assertTrue(text, text.startsWith("Last week's data collected: yes\n"));
        assertTrue(text, text.contains("\nWeek Mon " + thisMonday.minusWeeks(1) + " to Sun " + thisMonday.minusDays(1) + "\n"));
        // Speeds print as the raw number with no unit.
        assertTrue(text, text.contains("Top 4G speed: 4200 at "));
        assertTrue(text, text.contains("Success rate: mobile 0.00%, WiFi 0.00%"));
        // This is midnight of this Monday in the system zone, as setLastSunday stores it; the
        // default 0 would mean nothing was stored.
        long monday = thisMonday.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(monday, context.getSharedPreferences(AppSettings.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getLong(AppSettings.PERFORMANCE_HISTORY_LAST_TIME, 0));
    }
}
