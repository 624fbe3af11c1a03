package com.alvonia.insight.performancelibrary.utils;

import com.alvonia.insight.performancelibrary.data.AppUsageData;
import com.alvonia.insight.performancelibrary.enums.AppUsageType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SortUtils {

    /**
     * Returns the entries ordered by the value that usageType names (trafficBytes, usageTime or
     * speedBytesInSec), largest first. The sort is stable, so equal values keep the input map's
     * iteration order.
     */
    public static Map<String, AppUsageData> sortByValueStringAppUsageDataTraffic(Map<String, AppUsageData> unsortedMap, AppUsageType usageType) {
        List<Map.Entry<String, AppUsageData>> entries = new ArrayList<>(unsortedMap.entrySet());

        Collections.sort(entries, (o1, o2) -> Long.compare(getValue(o2.getValue(), usageType), getValue(o1.getValue(), usageType)));

        Map<String, AppUsageData> sortedMap = new LinkedHashMap<>();

        for (Map.Entry<String, AppUsageData> entry : entries) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }

    private static long getValue(AppUsageData data, AppUsageType usageType){
        switch (usageType){
            case APP_USAGE_TIME:
                return data.usageTime;
            case APP_USAGE_SPEED:
                return data.speedBytesInSec;
            default:
                return data.trafficBytes;
        }
    }
}
