/*
 * Turns the daily aggregate rows of six StatsDatabase metric sources into Monday-to-Sunday
 * summaries of completed weeks. Every source is fetched whole, newest first, and a per-source
 * cursor field only moves forward while loadEachWeek steps one week back per pass, so each row is
 * checked against successive windows until one contains it. For each week with rows, the loadWeek*
 * methods fill a PerformanceHistoryEntry with top speeds and where they occurred, technology and
 * signal shares as whole percents totalling 100, drop and success rates, and top apps.
 * isLastWeekDataCollected runs the same scans for the last completed week only, sharing the
 * cursors.
 */
package com.alvonia.insight.rssapp.data;

import android.content.Context;

import com.alvonia.insight.performancelibrary.data.AppUsageData;
import com.alvonia.insight.performancelibrary.enums.AppUsageType;
import com.alvonia.insight.performancelibrary.utils.SortUtils;
import com.alvonia.insight.rssapp.AppSettings;
import com.umlaut.crowd.database.SortOrder;
import com.umlaut.crowd.database.StatsDatabase;
import com.umlaut.crowd.database.metrics.AppUsageMetrics;
import com.umlaut.crowd.database.metrics.AusFrequencyAgg;
import com.umlaut.crowd.database.metrics.CTSuccessAgg;
import com.umlaut.crowd.database.metrics.MpaSignalStrengthAgg;
import com.umlaut.crowd.database.metrics.RatShareAgg;
import com.umlaut.crowd.database.metrics.TTRDataSpeedLocationAgg;
import com.umlaut.crowd.database.metrics.VcDropAgg;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PerformanceDataProvider {

    /**
     * Source of all aggregate rows. isLastWeekDataCollected and loadEachWeek read it directly, so
     * it has to be supplied through the StatsDatabase constructor before either of them runs.
     */
    private StatsDatabase mStatsDatabase = null;

    private final int dayMillis = 1000 * 60 * 60 * 24;
    /**
     * Days per summary window; stepping back week - 1 days from a Sunday lands on that week's
     * Monday.
     */
    private final int week = 7;

    /**
     * Starts every source cursor at index 0, the newest row, and sets no database.
     */
    public PerformanceDataProvider(){
        init();
    }

    /**
     * this() runs first, so the cursors are zeroed before the database is stored.
     */
    public PerformanceDataProvider(StatsDatabase statsDatabase){
        this();
        mStatsDatabase = statsDatabase;
    }

    /**
     * Stores the Monday 00:00 that follows the last completed Sunday, which is the start of the
     * current week. For example, on Wednesday the 17th the last Sunday is the 14th and the stored
     * time is Monday the 15th at midnight.
     */
    public void setLastSunday(Context context){
        Calendar lastSundayCalendar = getLastSundayCalendar();

        AppSettings appSettings = new AppSettings(context);
        // Adds one calendar day, so a daylight saving change on that Sunday still gives midnight.
        lastSundayCalendar.add(Calendar.DAY_OF_YEAR, 1);
        appSettings.setPerformanceHistoryLastTime(lastSundayCalendar.getTimeInMillis());

    }

    /**
     * Per-source cursors into the newest-first arrays read from the database. Each getWeek* scan
     * starts at its cursor and leaves it on the first row older than the window, so rows are never
     * revisited. Only init resets them, and init runs only during construction, so the order of
     * calls on one instance matters.
     */
    private int dataUsageIndex, appUsageIndex, dropCallIndex, techIndex, signalIndex, speedIndex;

    /**
     * Returns true as soon as one source has a row dated in the last completed Monday-to-Sunday
     * week. Sources are checked in the order speed, technology, signal, drop calls, success, app
     * usage, and the later ones are then not queried. Each scan also moves that source's cursor.
     */
    public boolean isLastWeekDataCollected(){
        Calendar lastSundayCalendar = getLastSundayCalendar();
        // A copy, because the start is found by moving lastSundayCalendar back while dateTo must
        // stay on Sunday.
        Calendar dateTo = (Calendar) lastSundayCalendar.clone();

        // Moves the start back to Monday 00:00 of the week whose Sunday was found.
        lastSundayCalendar.add(Calendar.DAY_OF_YEAR, -(week - 1));
        // include the whole last day of the week
        dateTo.add(Calendar.DAY_OF_YEAR, 1);
        // Minus one millisecond keeps the following Monday's rows out, since checkDataInWeek
        // treats dateTo as inclusive.
        dateTo.add(Calendar.MILLISECOND, -1);

        // Integer.MAX_VALUE asks for every stored day, and SortOrder.DESC gives the newest-first
        // order that the getWeek* scans rely on to stop at the first older row.
        TTRDataSpeedLocationAgg[] speedData = mStatsDatabase.getTTRDataSpeedLocationAggForLastDays(Integer.MAX_VALUE, SortOrder.DESC);

        if (getWeekSpeedData(dateTo, lastSundayCalendar, speedData).length > 0)
            return true;

        RatShareAgg[] techData = mStatsDatabase.getMpaRatShareAggForLastDays(Integer.MAX_VALUE, SortOrder.DESC);

        if (getWeekTechData(dateTo, lastSundayCalendar, techData).length > 0)
            return true;

        MpaSignalStrengthAgg[] signalData = mStatsDatabase.getMpaSignalStrengthAggForLastDays(Integer.MAX_VALUE, SortOrder.DESC);

        if (getWeekSignalData(dateTo, lastSundayCalendar, signalData).length > 0)
            return true;

        VcDropAgg[] dropCallData = mStatsDatabase.getVcDropAggForLastDays(Integer.MAX_VALUE, SortOrder.DESC);

        if (getWeekDropCallData(dateTo, lastSundayCalendar, dropCallData).length > 0)
            return true;

        CTSuccessAgg[] dataUsageData = mStatsDatabase.getCTSuccessAggForLastDays(Integer.MAX_VALUE, SortOrder.DESC);

        if (getWeekUsageData(dateTo, lastSundayCalendar, dataUsageData).length > 0)
            return true;

        AusFrequencyAgg[] appUsageData = mStatsDatabase.getAusFrequencyAggForLastDays(Integer.MAX_VALUE, SortOrder.DESC);

        if (getWeekAppUsageData(dateTo, lastSundayCalendar, appUsageData).length > 0)
            return true;
        return false;
    }

    /**
     * Builds one entry per week that has data in any source, newest week first, and goes back
     * until every source's cursor has passed its last row. Rows dated after the last completed
     * Sunday, today's included, fall after the first window and are skipped, so the unfinished
     * current week never gets an entry.
     */
    public ArrayList<PerformanceHistoryEntry> loadEachWeek(){
        // All rows of each source, newest first; the cursor fields index into these arrays across
        // every pass below.
        TTRDataSpeedLocationAgg[] speedData = mStatsDatabase.getTTRDataSpeedLocationAggForLastDays(Integer.MAX_VALUE, SortOrder.DESC);
        RatShareAgg[] techData = mStatsDatabase.getMpaRatShareAggForLastDays(Integer.MAX_VALUE, SortOrder.DESC);
        VcDropAgg[] dropCallData = mStatsDatabase.getVcDropAggForLastDays(Integer.MAX_VALUE, SortOrder.DESC);
        CTSuccessAgg[] dataUsageData = mStatsDatabase.getCTSuccessAggForLastDays(Integer.MAX_VALUE, SortOrder.DESC);
        MpaSignalStrengthAgg[] signalData = mStatsDatabase.getMpaSignalStrengthAggForLastDays(Integer.MAX_VALUE, SortOrder.DESC);
        AusFrequencyAgg[] appUsageData = mStatsDatabase.getAusFrequencyAggForLastDays(Integer.MAX_VALUE, SortOrder.DESC);

        ArrayList<PerformanceHistoryEntry> historyEntries = new ArrayList<>();

        // Moves back one week per pass and always holds the Sunday of the next week to build.
        Calendar lastSundayCalendar = getLastSundayCalendar();

        int speedLength = speedData.length;
        int techLength = techData.length;
        int dropCallLength = dropCallData.length;
        int dataUsageLength = dataUsageData.length;
        int signalLength = signalData.length;
        int appUsageLength = appUsageData.length;
        // The loop runs only if at least one source has rows.
        int max = Math.max(speedLength, techLength);
        max = Math.max(max, dataUsageLength);
        max = Math.max(max, dropCallLength);
        max = Math.max(max, signalLength);
        max = Math.max(max, appUsageLength);

        // Example: today is Wednesday the 17th, the last Sunday is the 14th, and the speed rows
        // are dated 16, 12 and 3. Pass one covers Monday 8 to Sunday 14: the 16th is skipped, the
        // 12th is taken, and the 3rd stops the scan. Pass two covers 1 to 7, takes the 3rd and
        // leaves the cursor at the end.
        if (max > 0){
            do {
                PerformanceHistoryEntry entry = new PerformanceHistoryEntry();
                boolean isData = false;
                // Cloned because lastSundayCalendar keeps moving, and setToFromDate stores these
                // very objects in the entry rather than copies.
                Calendar dateTo = (Calendar) lastSundayCalendar.clone();

                lastSundayCalendar.add(Calendar.DAY_OF_YEAR, -(week - 1));

                Calendar dateFrom = (Calendar) lastSundayCalendar.clone();
                // entry.dateFrom holds the week's Monday and entry.dateTo its Sunday.
                setToFromDate(dateTo, dateFrom, entry);
                // Steps from this week's Monday to the previous Sunday, ready for the next pass.
                lastSundayCalendar.add(Calendar.DAY_OF_YEAR, -1);

                // The getWeek* methods take the end first and the start second, which gives the
                // window Monday 00:00 to Sunday 00:00, and Sunday rows are included.
                TTRDataSpeedLocationAgg[] speedWeekData = getWeekSpeedData(entry.dateTo, entry.dateFrom, speedData);

                if (speedWeekData.length > 0){
                    isData = true;
                    loadWeekDataSpeedUsage(speedWeekData, entry);
                }

                RatShareAgg[] techWeekData = getWeekTechData(entry.dateTo, entry.dateFrom, techData);

                if (techWeekData.length > 0) {
                    isData = true;
                    loadWeekTechUsage(techWeekData, entry);
                }

                VcDropAgg[] dropCallWeekData = getWeekDropCallData(entry.dateTo, entry.dateFrom, dropCallData);

                if (dropCallWeekData.length > 0) {
                    isData = true;
                    loadWeekDroppedCalls(dropCallWeekData, entry);
                }

                CTSuccessAgg[] dataUsageWeekData = getWeekUsageData(entry.dateTo, entry.dateFrom, dataUsageData);

                if (dataUsageWeekData.length > 0){
                    isData = true;
                    loadWeekDataUsage(dataUsageWeekData, entry);
                }

                MpaSignalStrengthAgg[] signalStrengthWeekData = getWeekSignalData(entry.dateTo, entry.dateFrom, signalData);

                if (signalStrengthWeekData.length > 0) {
                    isData = true;
                    loadWeekSignal(signalStrengthWeekData, entry);
                }

                AusFrequencyAgg[] appUsageWeekData = getWeekAppUsageData(entry.dateTo, entry.dateFrom, appUsageData);

                // Both rankings use the same week rows: the first fills entry.dataUsage and the
                // second fills entry.timeUsage.
                if (appUsageWeekData.length > 0) {
                    isData = true;
                    loadWeekAppUsage(appUsageWeekData, AppUsageType.APP_USAGE_TRAFFIC, entry);
                    loadWeekAppUsage(appUsageWeekData, AppUsageType.APP_USAGE_TIME, entry);
                }

                // Weeks without rows in any source add nothing, but the loop still continues past
                // them while any cursor has rows left.
                if (isData)
                    historyEntries.add(entry);
            }while (speedIndex < speedLength || techIndex < techLength || dropCallIndex < dropCallLength || dataUsageIndex < dataUsageLength || signalIndex < signalLength || appUsageIndex < appUsageLength);
        }
        return historyEntries;
    }

    /**
     * Sets every cursor back to the newest row; its only caller is the no-argument constructor.
     */
    private void init(){
        appUsageIndex = 0;
        dataUsageIndex = 0;
        dropCallIndex = 0;
        signalIndex = 0;
        techIndex = 0;
        speedIndex = 0;
    }

    /**
     * Keeps the highest speed in the week for each of 2G, 3G, 4G and Wi-Fi, with the location
     * stored on the row that has it. The comparison is strict, so on a tie the earlier, newer row
     * keeps its location: speeds 300, 500, 500 give 500 with the second row's location. A
     * technology whose speeds are all zero or lower gets value 0, and its location fields are left
     * untouched.
     */
    private void loadWeekDataSpeedUsage(TTRDataSpeedLocationAgg[] data, PerformanceHistoryEntry entry){

        long max2G = 0, max3G = 0, max4G = 0, maxWifi = 0;

        for (TTRDataSpeedLocationAgg speedItem : data){

            if (speedItem.maxDataSpeed2G > max2G){
                max2G = speedItem.maxDataSpeed2G;
                entry.max2GSpeed.latLocation = speedItem.RvMobile2gLat;
                entry.max2GSpeed.lngLocation = speedItem.RvMobile2gLong;
            }

            if (speedItem.maxDataSpeed3G > max3G){
                max3G = speedItem.maxDataSpeed3G;
                entry.max3GSpeed.latLocation = speedItem.RvMobile3gLat;
                entry.max3GSpeed.lngLocation = speedItem.RvMobile3gLong;
            }

            if (speedItem.maxDataSpeed4G > max4G){
                max4G = speedItem.maxDataSpeed4G;
                entry.max4GSpeed.latLocation = speedItem.RvMobile4gLat;
                entry.max4GSpeed.lngLocation = speedItem.RvMobile4gLong;
            }

            if (speedItem.maxDataSpeedWifi > maxWifi){
                maxWifi = speedItem.maxDataSpeedWifi;
                entry.maxWifiSpeed.latLocation = speedItem.RvWifiLat;
                entry.maxWifiSpeed.lngLocation = speedItem.RvWifiLong;
            }

        }

        entry.max2GSpeed.value = max2G;
        entry.max3GSpeed.value = max3G;
        entry.max4GSpeed.value = max4G;
        entry.maxWifiSpeed.value = maxWifi;
    }

    /**
     * Collects the rows dated in the window and moves speedIndex forward. A row later than dateTo
     * is skipped and consumed, and a row inside the window is added. The first row earlier than
     * dateFrom ends the scan without being consumed, so the next, older window starts on it. This
     * works only because the array is newest first.
     */
    private TTRDataSpeedLocationAgg[] getWeekSpeedData(Calendar dateTo, Calendar dateFrom, TTRDataSpeedLocationAgg[] data){

        ArrayList<TTRDataSpeedLocationAgg> weekData = new ArrayList<>();

        while (speedIndex <  data.length) {
            TTRDataSpeedLocationAgg dataEntry = data[speedIndex];

            Calendar dataCalendar = getCalendar(dataEntry.year, dataEntry.month, dataEntry.day);

            int valid = checkDataInWeek(dataCalendar, dateFrom, dateTo);

            // The cursor stays on this row so the next window sees it.
            if (valid < 0)
                break;
            if (valid > 0)
                weekData.add(dataEntry);
            speedIndex ++;
        }

        return weekData.toArray(new TTRDataSpeedLocationAgg[0]);
    }

    /**
     * Turns the week's summed samples per technology into whole percents and skips null rows. With
     * no samples at all, all four shares are 0.
     */
    private void loadWeekTechUsage(RatShareAgg[] data, PerformanceHistoryEntry entry){

        long samples2g = 0, samples3g = 0, samples4g = 0, samplesWifi = 0;

        for (RatShareAgg techItem : data) {
            if (techItem == null)
                continue;

            samples2g += techItem.samples2g;
            samples3g += techItem.samples3g;
            samples4g += techItem.samples4g;
            samplesWifi += techItem.samplesWifi;
        }

        long samplesSum = samples2g + samples3g + samples4g + samplesWifi;
        double usage2g = 0, usage3g = 0, usage4g = 0, usagewifi = 0;
        int int2G = 0, int3G = 0, int4G = 0, intWifi = 0;
        // After sorting, only position countOfUsages, the last and largest share, is given the
        // remainder instead of its rounded value.
        int countOfUsages = 4;

        if (samplesSum > 0){
            if (samples2g > 0){
                usage2g = (((double)samples2g / samplesSum) * 100);
            }
            if (samples3g > 0){
                usage3g = (((double)samples3g / samplesSum) * 100);
            }
            if (samples4g > 0){
                usage4g = (((double)samples4g / samplesSum) * 100);
            }
            if (samplesWifi > 0){
                usagewifi = (((double)samplesWifi / samplesSum) * 100);
            }
        }

        if (samplesSum > 0){
            HashMap<Integer, Double> itemsMap = new HashMap<>();

            // The keys only tell the switch below which field a share belongs to: 1 is Wi-Fi, 2 is
            // 2G, 3 is 3G and 4 is 4G.
            itemsMap.put(1, usagewifi);
            itemsMap.put(2, usage2g);
            itemsMap.put(3, usage3g);
            itemsMap.put(4, usage4g);

            // Ascending order, so j equals countOfUsages only at the largest share. Example:
            // samples 2G 0, 3G 333, 4G 333 and Wi-Fi 334 give 0, 33.3, 33.3 and 33.4. These round
            // to 0, 33 and 33, and Wi-Fi gets 34, where plain rounding would total 99.
            Map<Integer, Double> sortedItemsMap = sortByValueIntegerDouble(itemsMap);
            int j = 0;
            int sum = 100;

            // the largest share takes the rounding remainder so the total is 100
            for (Map.Entry<Integer, Double> usage : sortedItemsMap.entrySet()){
                j++;
                int key = usage.getKey();

                switch (key){
                    case 1:
                        if (j < countOfUsages) {
                            intWifi = (int) Math.round(usage.getValue());
                            sum -= intWifi;
                        }else {
                            intWifi = sum;
                        }
                        break;
                    case 2:
                        if (j < countOfUsages) {
                            int2G = (int) Math.round(usage.getValue());
                            sum -= int2G;
                        }else {
                            int2G = sum;
                        }
                        break;
                    case 3:
                        if (j < countOfUsages) {
                            int3G = (int) Math.round(usage.getValue());
                            sum -= int3G;
                        }else {
                            int3G = sum;
                        }
                        break;
                    case 4:
                        if (j < countOfUsages) {
                            int4G = (int) Math.round(usage.getValue());
                            sum -= int4G;
                        }else {
                            int4G = sum;
                        }
                        break;
                    default:break;
                }
            }
        }

        entry.usage2G = int2G;
        entry.usage3G = int3G;
        entry.usage4G = int4G;
        entry.usageWifi = intWifi;
    }

    /**
     * Same cursor scan as getWeekSpeedData, using techIndex.
     */
    private RatShareAgg[] getWeekTechData(Calendar dateTo, Calendar dateFrom, RatShareAgg[] data){

        ArrayList<RatShareAgg> weekData = new ArrayList<>();

        while (techIndex < data.length) {
            RatShareAgg dataEntry = data[techIndex];

            Calendar dataCalendar = getCalendar(dataEntry.year, dataEntry.month, dataEntry.day);

            int valid = checkDataInWeek(dataCalendar, dateFrom, dateTo);

            if (valid < 0)
                break;
            if (valid > 0)
                weekData.add(dataEntry);
            techIndex ++;
        }

        return weekData.toArray(new RatShareAgg[0]);
    }

    /**
     * Drop percentage over all 2G, 3G and 4G calls in the week: 40 calls with 2 drops give 5.0.
     * With no calls, the entry's dropCallPercent is left as it was.
     */
    private void loadWeekDroppedCalls(VcDropAgg[] data, PerformanceHistoryEntry entry){

        int calls = 0, drops = 0;

        for (VcDropAgg dropCallItem : data) {

            calls += (dropCallItem.voiceCalls2g + dropCallItem.voiceCalls3g + dropCallItem.voiceCalls4g);
            drops += (dropCallItem.drops2g + dropCallItem.drops3g + dropCallItem.drops4g);
        }

        if (calls > 0)
            entry.dropCallPercent = ((double) drops / calls) * 100;
    }

    /**
     * Same cursor scan as getWeekSpeedData, using dropCallIndex.
     */
    private VcDropAgg[] getWeekDropCallData(Calendar dateTo, Calendar dateFrom, VcDropAgg[] data){

        ArrayList<VcDropAgg> weekData = new ArrayList<>();

        while (dropCallIndex < data.length) {
            VcDropAgg dataEntry = data[dropCallIndex];

            Calendar dataCalendar = getCalendar(dataEntry.year, dataEntry.month, dataEntry.day);

            int valid = checkDataInWeek(dataCalendar, dateFrom, dateTo);

            if (valid < 0)
                break;
            if (valid > 0)
                weekData.add(dataEntry);
            dropCallIndex ++;
        }

        return weekData.toArray(new VcDropAgg[0]);
    }

    /**
     * Converts the week's mobile signal samples into whole percents for five quality levels, using
     * the same remainder scheme as loadWeekTechUsage.
     */
    private void loadWeekSignal(MpaSignalStrengthAgg[] data, PerformanceHistoryEntry entry){

        long bad = 0, excellent = 0, fair = 0, good = 0, poor = 0, total = 0, unknown = 0;

        for (MpaSignalStrengthAgg signalItem : data) {
            total += signalItem.signalStrengthShareMobile.getSamplesTotal();
            bad += signalItem.signalStrengthShareMobile.getSamplesBad();
            excellent += signalItem.signalStrengthShareMobile.getSamplesExcellent();
            fair += signalItem.signalStrengthShareMobile.getSamplesFair();
            good += signalItem.signalStrengthShareMobile.getSamplesGood();
            poor += signalItem.signalStrengthShareMobile.getSamplesPoor();
            unknown += signalItem.signalStrengthShareMobile.getSamplesUnknown();
        }

        // Unknown samples are removed from the denominator, so the five shares cover only samples
        // with a known level. If nothing known remains, all five stay 0.
        total -= unknown;

        double badUsage = 0, excellentUsage = 0, fairUsage = 0, goodUsage = 0, poorUsage = 0;
        int intBadUsage = 0, intExcellentUsage = 0, intFairUsage = 0, intGoodUsage = 0, intPoorUsage = 0;
        int countOfItems = 5;

        if (total > 0) {
            badUsage = ((double) bad / total) * 100;
            excellentUsage = ((double) excellent / total) * 100;
            fairUsage = ((double) fair / total) * 100;
            goodUsage = ((double) good / total) * 100;
            poorUsage = ((double) poor / total) * 100;
        }

        if (total > 0){
            HashMap<Integer, Double> itemsMap = new HashMap<>();

            itemsMap.put(1, excellentUsage);
            itemsMap.put(2, goodUsage);
            itemsMap.put(3, fairUsage);
            itemsMap.put(4, poorUsage);
            itemsMap.put(5, badUsage);

            // Ascending again, so the fifth entry gets the remainder. Example: one sample each of
            // excellent, good and fair gives 0, 0, 33.3, 33.3 and 33.3, which become 0, 0, 33, 33
            // and 34. Which of the equal shares gets 34 follows the map's iteration order.
            Map<Integer, Double> sortedItemsMap = sortByValueIntegerDouble(itemsMap);
            int j = 0;
            int sum = 100;

            // the largest share takes the rounding remainder so the total is 100
            for (Map.Entry<Integer, Double> usage : sortedItemsMap.entrySet()){
                j++;
                int key = usage.getKey();

                switch (key){
                    case 1:
                        if (j < countOfItems) {
                            intExcellentUsage = (int) Math.round(usage.getValue());
                            sum -= intExcellentUsage;
                        }else {
                            intExcellentUsage = sum;
                        }
                        break;
                    case 2:
                        if (j < countOfItems) {
                            intGoodUsage = (int) Math.round(usage.getValue());
                            sum -= intGoodUsage;
                        }else {
                            intGoodUsage = sum;
                        }
                        break;
                    case 3:
                        if (j < countOfItems) {
                            intFairUsage = (int) Math.round(usage.getValue());
                            sum -= intFairUsage;
                        }else {
                            intFairUsage = sum;
                        }
                        break;
                    case 4:
                        if (j < countOfItems) {
                            intPoorUsage = (int) Math.round(usage.getValue());
                            sum -= intPoorUsage;
                        }else {
                            intPoorUsage = sum;
                        }
                        break;
                    case 5:
                        if (j < countOfItems) {
                            intBadUsage = (int) Math.round(usage.getValue());
                            sum -= intBadUsage;
                        }else {
                            intBadUsage = sum;
                        }
                        break;
                    default:break;
                }
            }
        }

        entry.signalExe = intExcellentUsage;
        entry.signalGood = intGoodUsage;
        entry.signalFair = intFairUsage;
        entry.signalPoor = intPoorUsage;
        entry.signalBad = intBadUsage;
    }

    /**
     * Same cursor scan as getWeekSpeedData, using signalIndex.
     */
    private MpaSignalStrengthAgg[] getWeekSignalData(Calendar dateTo, Calendar dateFrom, MpaSignalStrengthAgg[] data){

        ArrayList<MpaSignalStrengthAgg> weekData = new ArrayList<>();

        while (signalIndex < data.length) {
            MpaSignalStrengthAgg dataEntry = data[signalIndex];

            Calendar dataCalendar = getCalendar(dataEntry.year, dataEntry.month, dataEntry.day);

            int valid = checkDataInWeek(dataCalendar, dateFrom, dateTo);

            if (valid < 0)
                break;
            if (valid > 0)
                weekData.add(dataEntry);
            signalIndex ++;
        }

        return weekData.toArray(new MpaSignalStrengthAgg[0]);
    }

    /**
     * Success rate in percent per network type over the week's summed attempts: 8 successes out of
     * 10 mobile attempts give 80.0. A network type with no attempts gets 0.
     */
    private void loadWeekDataUsage(CTSuccessAgg[] data, PerformanceHistoryEntry entry){

        int mobileCount = 0, mobileSuccess = 0, wifiCount = 0, wifiSuccess = 0;

        for (CTSuccessAgg dataUsageItem : data) {

            mobileCount += dataUsageItem.mobileCount;
            mobileSuccess += dataUsageItem.mobileSuccess;
            wifiCount += dataUsageItem.wifiCount;
            wifiSuccess += dataUsageItem.wifiSuccess;
        }

        double wifiSuccessRate = 0, mobileSuccessRate = 0;

        if (wifiCount > 0)
            wifiSuccessRate = ((double) wifiSuccess / wifiCount) * 100;
        if (mobileCount > 0)
            mobileSuccessRate = ((double) mobileSuccess / mobileCount) * 100;

        entry.mobileSuccessRate = mobileSuccessRate;
        entry.wifiSuccessRate = wifiSuccessRate;
    }

    /**
     * Same cursor scan as getWeekSpeedData, using dataUsageIndex.
     */
    private CTSuccessAgg[] getWeekUsageData(Calendar dateTo, Calendar dateFrom, CTSuccessAgg[] data){

        ArrayList<CTSuccessAgg> weekData = new ArrayList<>();

        while (dataUsageIndex < data.length) {
            CTSuccessAgg dataEntry = data[dataUsageIndex];

            Calendar dataCalendar = getCalendar(dataEntry.year, dataEntry.month, dataEntry.day);

            int valid = checkDataInWeek(dataCalendar, dateFrom, dateTo);

            if (valid < 0)
                break;
            if (valid > 0)
                weekData.add(dataEntry);
            dataUsageIndex ++;
        }

        return weekData.toArray(new CTSuccessAgg[0]);
    }

    /**
     * Merges the week's app rows by package, ranks them for the given type, and appends up to
     * three of them to the entry list that matches that type.
     */
    private void loadWeekAppUsage(AusFrequencyAgg[] data, AppUsageType appUsage, PerformanceHistoryEntry entry){

        HashMap<String, AppUsageData> internalData = new HashMap<>();
        for (AusFrequencyAgg day : data) {
            for (AppUsageMetrics appItem : day.appUsageList) {
                // Only the text before the first colon is used as the key, so names that differ
                // only after a colon are merged into one entry; a name without a colon is used
                // whole.
                String packageName = appItem.packageName.split(":")[0];
                AppUsageData listItem;
                if (internalData.containsKey(packageName)) {
                    listItem = internalData.get(packageName);
                } else {
                    listItem = new AppUsageData();
                }
                listItem.sessions += appItem.sessions;
                listItem.usageTime += appItem.usageTime;
                listItem.trafficBytes += appItem.trafficRxBytes + appItem.trafficTxBytes;
                // Speed is recomputed from the running totals after each merge, treating usageTime
                // as milliseconds: 5,000 bytes over 2,000 gives 2,500 bytes per second.
                if (listItem.usageTime > 0)
                    listItem.speedBytesInSec = (long) ((listItem.trafficBytes / (double) listItem.usageTime) * 1000);

                internalData.put(packageName, listItem);
            }
        }

        // The order of the returned map comes from SortUtils for the chosen type, and only its
        // first entries are used below.
        Map<String, AppUsageData> sortedItemsMap = SortUtils.sortByValueStringAppUsageDataTraffic(internalData, appUsage);

        // jBound caps the output at three entries, or fewer when the week has fewer apps.
        int j = 0, jBound = Math.min(3, sortedItemsMap.size());

        for (Map.Entry<String, AppUsageData> appItem : sortedItemsMap.entrySet()){
            String app = appItem.getKey();
            // AppUsageData is an inner class of PerformanceHistoryEntry, so it needs an enclosing
            // instance, and a new entry that is not otherwise used provides it.
            PerformanceHistoryEntry.AppUsageData item = new PerformanceHistoryEntry().new AppUsageData();
            item.appName = app;

           if (appUsage == AppUsageType.APP_USAGE_SPEED){
                long speed = appItem.getValue().speedBytesInSec;

            }else if (appUsage == AppUsageType.APP_USAGE_TRAFFIC){
                // Bytes are divided by 10,000 and rounded before the final division by 100:
                // 12,345,678 bytes gives 1,234.5678, then 1,235, then 12.35.
                double traffic = appItem.getValue().trafficBytes;
               // megabytes with two decimals
               traffic = (Math.round(traffic / 10000)) / 100.0;
               item.value = traffic;
               entry.dataUsage.add(item);
            }else{
                // Every type other than speed and traffic lands here. The time becomes whole
                // seconds, so 90,500 gives 91.
                long time = appItem.getValue().usageTime;
               time = Math.round((double) time / 1000);
               item.value = time;
               entry.timeUsage.add(item);
            }
            j++;
            if (j >= jBound)
                break;
        }
    }

    /**
     * Same cursor scan as getWeekSpeedData, using appUsageIndex.
     */
    private AusFrequencyAgg[] getWeekAppUsageData(Calendar dateTo, Calendar dateFrom, AusFrequencyAgg[] data){

        ArrayList<AusFrequencyAgg> weekData = new ArrayList<>();

        while (appUsageIndex < data.length) {
            AusFrequencyAgg dataEntry = data[appUsageIndex];

            Calendar dataCalendar = getCalendar(dataEntry.year, dataEntry.month, dataEntry.day);

            int valid = checkDataInWeek(dataCalendar, dateFrom, dateTo);

            if (valid < 0)
                break;
            if (valid > 0)
                weekData.add(dataEntry);
            appUsageIndex ++;
        }

        return weekData.toArray(new AusFrequencyAgg[0]);
    }

    /**
     * Returns midnight of the most recent Sunday strictly before today. Setting DAY_OF_WEEK moves
     * within the current calendar week, and depending on the default locale's first weekday that
     * can land before, on or after today. Any result on or after today is moved back one week, so
     * on a Sunday the result is the Sunday seven days earlier.
     */
    private Calendar getLastSundayCalendar(){
        Calendar calendar = Calendar.getInstance();

        // The month is made 1-based because getCalendar subtracts one; the result is today at
        // 00:00:00.000.
        Calendar sundayCalendar = getCalendar(calendar.get(Calendar.YEAR),  calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

        Calendar todayCalendar = (Calendar) sundayCalendar.clone();

        sundayCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

        if (sundayCalendar.compareTo(todayCalendar) >= 0)
            sundayCalendar.add(Calendar.WEEK_OF_YEAR, -1);
        return sundayCalendar;
    }

    /**
     * Builds local midnight for a date given with a 1-based month, the form the aggregate rows
     * carry.
     */
    private Calendar getCalendar(int year, int month, int day){

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day, 0 , 0, 0);
        // set(year, month, day, hour, minute, second) leaves the current milliseconds in place.
        // Without clearing them, a row dated on the window's Sunday could compare later than
        // dateTo and be skipped.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    // 1: inside the week, 0: after the week, -1: before the week
    private int checkDataInWeek(Calendar dataCalendar, Calendar dateFrom, Calendar dateTo){
        // Both bounds are inclusive, so a row equal to dateFrom or to dateTo counts as inside.
        int valid = 0;
        if (!(dataCalendar.compareTo(dateTo) > 0)){
            if (dataCalendar.compareTo(dateFrom) < 0)
                valid = -1;
            else
                valid = 1;
        }

        return valid;
    }

    /**
     * Sets both bounds to 00:00:00.000 and hands these same Calendar objects to the entry, so the
     * caller must pass copies that it no longer changes.
     */
    private void setToFromDate(Calendar dateTo, Calendar dateFrom, PerformanceHistoryEntry entry){
        dateTo.set(Calendar.HOUR_OF_DAY, 0);
        dateTo.set(Calendar.MINUTE, 0);
        dateTo.set(Calendar.SECOND, 0);
        dateTo.set(Calendar.MILLISECOND, 0);
        dateFrom.set(Calendar.HOUR_OF_DAY, 0);
        dateFrom.set(Calendar.MINUTE, 0);
        dateFrom.set(Calendar.SECOND, 0);
        dateFrom.set(Calendar.MILLISECOND, 0);
        entry.dateFrom = dateFrom;
        entry.dateTo = dateTo;
    }

    /**
     * Returns a LinkedHashMap that iterates in ascending value order, so the largest value comes
     * last, as the share-rounding loops expect. Collections.sort is stable, so equal values keep
     * the order in which the input map returned them.
     */
    private Map<Integer, Double> sortByValueIntegerDouble(Map<Integer, Double> unsorted_map) {
        List<Map.Entry<Integer, Double>> entries = new LinkedList<Map.Entry<Integer, Double>>(unsorted_map.entrySet());

        Collections.sort(entries, new Comparator<Map.Entry<Integer, Double>>() {

            @Override
            public int compare(Map.Entry<Integer, Double> o1,
                               Map.Entry<Integer, Double> o2) {
                return o1.getValue().compareTo(o2.getValue());
            }});

        Map<Integer, Double> sorted_map = new LinkedHashMap<Integer, Double>();

        for (Map.Entry<Integer, Double> entry : entries) {
            sorted_map.put(entry.getKey(), entry.getValue());
        }

        return sorted_map;
    }
}
