/*
 * Checks PerformanceDataProvider against hand-built stats.json rows. The tests cover loadEachWeek
 * folding daily rows into weekly entries, newest first; isLastWeekDataCollected judging last
 * week's rows; and setLastSunday writing this Monday's midnight to AppSettings. Rows added to
 * mStats reach only providers made by a later newProvider call.
 */
package com.alvonia.insight.rssapp.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alvonia.insight.rssapp.AppSettings;
import com.alvonia.insight.rssapp.StatsJson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.umlaut.crowd.database.StatsDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PerformanceDataProviderTest {

    /**
     * JUnit makes a new instance for each test, so these dates and mStats start afresh every time.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final LocalDate mThisMonday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
    private final LocalDate mLastMonday = mThisMonday.minusWeeks(1);
    private final LocalDate mLastSunday = mThisMonday.minusDays(1);
    private final StatsJson mStats = new StatsJson();

    @Test
    public void loadEachWeekComputesEachPastWeekNewestFirst() throws Exception {
        // Last week's Monday and Sunday rows test the maximum for each technology. 2G should take
        // Sunday's 200 with Sunday's location, 4G should take Monday's 5000 with Monday's
        // location, and 3G, never set, should stay 0.
        JsonObject speed = mStats.addRow("TTRDataSpeedLocationAgg", mLastMonday);
        speed.addProperty("maxDataSpeed2G", 100);
        speed.addProperty("maxDataSpeed4G", 5000);
        speed.addProperty("RvMobile4gLat", 5.5);
        speed.addProperty("RvMobile4gLong", 6.5);
        speed = mStats.addRow("TTRDataSpeedLocationAgg", mLastSunday);
        speed.addProperty("maxDataSpeed2G", 200);
        speed.addProperty("RvMobile2gLat", 3.5);
        speed.addProperty("RvMobile2gLong", 4.5);
        speed.addProperty("maxDataSpeed4G", 4000);
        speed.addProperty("maxDataSpeedWifi", 9000);
        // shares 11.1, 22.2, 44.4 and 22.2: the largest takes the rounding remainder
        JsonObject tech = mStats.addRow("RatShareAgg", mLastSunday);
        tech.addProperty("samples2g", 1);
        tech.addProperty("samples3g", 2);
        tech.addProperty("samples4g", 4);
        tech.addProperty("samplesWifi", 2);
        // These calls span two days: 10 + 5 + 5 = 20 calls with 1 drop, so dropCallPercent should
        // be 5.0.
        JsonObject calls = mStats.addRow("VcDropAgg", mLastMonday);
        calls.addProperty("voiceCalls2g", 10);
        calls.addProperty("voiceCalls4g", 5);
        calls.addProperty("drops4g", 1);
        mStats.addRow("VcDropAgg", mLastSunday).addProperty("voiceCalls3g", 5);
        JsonObject success = mStats.addRow("CTSuccessAgg", mLastSunday);
        success.addProperty("mobileCount", 4);
        success.addProperty("mobileSuccess", 3);
        success.addProperty("wifiCount", 2);
        success.addProperty("wifiSuccess", 2);
        // Of 200 samples 40 are unknown, which leaves 160 classified. 80, 40, 20, 10 and 10 are
        // 50, 25, 12.5, 6.25 and 6.25 percent, expected as 50, 25, 13, 6 and 6.
        JsonObject share = new JsonObject();
        share.addProperty("samplesTotal", 200);
        share.addProperty("samplesUnknown", 40);
        share.addProperty("samplesExcellent", 80);
        share.addProperty("samplesGood", 40);
        share.addProperty("samplesFair", 20);
        share.addProperty("samplesPoor", 10);
        share.addProperty("samplesBad", 10);
        mStats.addRow("MpaSignalStrengthAgg", mLastMonday).add("signalStrengthShareMobile", share);
        // com.a:remote on Sunday is expected to count as com.a: 3 MB + 2 MB = 5.0 MB, and 10 s + 5
        // s = 15 s.
        addApps(mLastMonday, app("com.a", 3000000, 10000), app("com.b", 12345678, 1000));
        addApps(mLastSunday, app("com.a:remote", 2000000, 5000), app("com.c", 1000000, 90400), app("com.d", 100, 100000));
        // three weeks back, with an empty week between
        LocalDate olderMonday = mThisMonday.minusWeeks(3);
        // Only this Wednesday row carries data. The other kinds get empty rows on the Monday, so
        // the technology shares are expected to sum to 0 and the app lists to stay empty.
        mStats.addRow("TTRDataSpeedLocationAgg", olderMonday.plusDays(2)).addProperty("maxDataSpeed2G", 500);
        for (String kind : new String[]{"RatShareAgg", "VcDropAgg", "CTSuccessAgg", "MpaSignalStrengthAgg", "AusFrequencyAgg"})
            mStats.addRow(kind, olderMonday);
        // the current week belongs to no entry
        mStats.addRow("TTRDataSpeedLocationAgg", LocalDate.now()).addProperty("maxDataSpeed2G", 99999);

        // The week two weeks back has no rows and the current week is incomplete, so only two
        // entries are expected.
        ArrayList<PerformanceHistoryEntry> history = newProvider().loadEachWeek();

        assertEquals(2, history.size());
        PerformanceHistoryEntry last = history.get(0);
        assertMidnight(mLastMonday, last.dateFrom);
        assertMidnight(mLastSunday, last.dateTo);
        assertEquals(200, last.max2GSpeed.value);
        assertEquals(3.5, last.max2GSpeed.latLocation, 0);
        assertEquals(4.5, last.max2GSpeed.lngLocation, 0);
        assertEquals(0, last.max3GSpeed.value);
        assertEquals(5000, last.max4GSpeed.value);
        assertEquals(5.5, last.max4GSpeed.latLocation, 0);
        assertEquals(6.5, last.max4GSpeed.lngLocation, 0);
        assertEquals(9000, last.maxWifiSpeed.value);
        assertEquals(11, last.usage2G);
        assertEquals(22, last.usage3G);
        // 11 + 22 + 44 + 22 = 99, so the missing point goes to 4G, making 45.
        assertEquals(45, last.usage4G);
        assertEquals(22, last.usageWifi);
        assertEquals(5.0, last.dropCallPercent, 1e-9);
        assertEquals(50, last.signalExe);
        assertEquals(25, last.signalGood);
        assertEquals(13, last.signalFair);
        assertEquals(6, last.signalPoor);
        assertEquals(6, last.signalBad);
        // 3 of 4 mobile tests and 2 of 2 WiFi tests succeeded.
        assertEquals(75.0, last.mobileSuccessRate, 1e-9);
        assertEquals(100.0, last.wifiSuccessRate, 1e-9);
        // Bytes are divided by 1,000,000, so 12345678 is expected as 12.35. com.d's 100 bytes rank
        // fourth and are left out of the three listed.
        assertApps(last.dataUsage, "com.b", 12.35, "com.a", 5.0, "com.c", 1.0);
        // Milliseconds become seconds, so 100000 gives 100 and 90400 gives 90. com.b's 1000 ms
        // ranks fourth and is left out.
        assertApps(last.timeUsage, "com.d", 100, "com.c", 90, "com.a", 15);

        PerformanceHistoryEntry older = history.get(1);
        assertMidnight(olderMonday, older.dateFrom);
        assertMidnight(olderMonday.plusDays(6), older.dateTo);
        assertEquals(500, older.max2GSpeed.value);
        assertEquals(0, older.usage2G + older.usage3G + older.usage4G + older.usageWifi);
        assertTrue(older.dataUsage.isEmpty());
    }

    @Test
    public void isLastWeekDataCollectedLooksAtTheLastCompleteWeekOnly() throws Exception {
        // Rows dated today and the day before last Monday lie outside last week, so neither
        // counts.
        mStats.addRow("TTRDataSpeedLocationAgg", LocalDate.now());
        mStats.addRow("TTRDataSpeedLocationAgg", mLastMonday.minusDays(1));
        mStats.addRow("AusFrequencyAgg", mLastMonday.minusDays(1));
        assertFalse(newProvider().isLastWeekDataCollected());

        // One row on last Sunday, the final day of last week, should turn the answer to true.
        mStats.addRow("AusFrequencyAgg", mLastSunday);
        assertTrue(newProvider().isLastWeekDataCollected());
    }

    @Test
    public void setLastSundayStoresThisMonday() {
        // The stored value is expected to be this Monday's midnight, the instant last Sunday ends.
        new PerformanceDataProvider(new StatsDatabase(mContext)).setLastSunday(mContext);

        long stored = mContext.getSharedPreferences(AppSettings.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getLong(AppSettings.PERFORMANCE_HISTORY_LAST_TIME, 0);
        assertEquals(millis(mThisMonday), stored);
    }

    /**
     * Every row added so far is written over stats.json. A new database is needed because
     * StatsDatabase reads the file only in its constructor.
     */
    private PerformanceDataProvider newProvider() throws Exception {
        mStats.write(mContext);
        return new PerformanceDataProvider(new StatsDatabase(mContext));
    }

    private void addApps(LocalDate date, JsonObject... apps){
        JsonArray list = new JsonArray();
        for (JsonObject app : apps)
            list.add(app);
        // Each call adds one AusFrequencyAgg row for the day, with its apps under appUsageList.
        mStats.addRow("AusFrequencyAgg", date).add("appUsageList", list);
    }

    /**
     * Only received bytes are set; sessions is fixed at 1 and transmitted bytes stay 0.
     */
    private JsonObject app(String packageName, long rxBytes, long usageTime){
        JsonObject app = new JsonObject();
        app.addProperty("packageName", packageName);
        app.addProperty("sessions", 1);
        app.addProperty("usageTime", usageTime);
        app.addProperty("trafficRxBytes", rxBytes);
        return app;
    }

    /**
     * expected alternates names and values. Values are compared as doubles, so ints such as 100
     * and doubles such as 12.35 can be mixed.
     */
    private void assertApps(List<PerformanceHistoryEntry.AppUsageData> apps, Object... expected){
        assertEquals(expected.length / 2, apps.size());
        for (int i = 0; i < apps.size(); i++) {
            assertEquals(expected[2 * i], apps.get(i).appName);
            assertEquals(((Number) expected[2 * i + 1]).doubleValue(), apps.get(i).value, 1e-9);
        }
    }

    private static void assertMidnight(LocalDate expected, Calendar actual){
        assertEquals(millis(expected), actual.getTimeInMillis());
    }

    private static long millis(LocalDate date){
        return date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
