// Stand-in for the measurement SDK's stats database (com.umlaut.crowd), which no registry serves.
// It holds the daily rows of stats.json in the app's files folder: one JSON object with a key per
// row class's simple name, each an array of rows whose keys are the Java field names.
package com.umlaut.crowd.database;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umlaut.crowd.database.metrics.AusFrequencyAgg;
import com.umlaut.crowd.database.metrics.CTSuccessAgg;
import com.umlaut.crowd.database.metrics.MpaSignalStrengthAgg;
import com.umlaut.crowd.database.metrics.RatShareAgg;
import com.umlaut.crowd.database.metrics.TTRDataSpeedLocationAgg;
import com.umlaut.crowd.database.metrics.VcDropAgg;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Array;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class StatsDatabase {

    private final Gson mGson = new Gson();
    private JsonObject mRows = new JsonObject();

    public StatsDatabase(Context context) {
        File file = new File(context.getFilesDir(), "stats.json");
        if (!file.exists())
            return;
        try (Reader reader = new FileReader(file)) {
            mRows = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    public TTRDataSpeedLocationAgg[] getTTRDataSpeedLocationAggForLastDays(int days, SortOrder order) {
        return getForLastDays(TTRDataSpeedLocationAgg.class, days, order);
    }

    public RatShareAgg[] getMpaRatShareAggForLastDays(int days, SortOrder order) {
        return getForLastDays(RatShareAgg.class, days, order);
    }

    public MpaSignalStrengthAgg[] getMpaSignalStrengthAggForLastDays(int days, SortOrder order) {
        return getForLastDays(MpaSignalStrengthAgg.class, days, order);
    }

    public VcDropAgg[] getVcDropAggForLastDays(int days, SortOrder order) {
        return getForLastDays(VcDropAgg.class, days, order);
    }

    public CTSuccessAgg[] getCTSuccessAggForLastDays(int days, SortOrder order) {
        return getForLastDays(CTSuccessAgg.class, days, order);
    }

    public AusFrequencyAgg[] getAusFrequencyAggForLastDays(int days, SortOrder order) {
        return getForLastDays(AusFrequencyAgg.class, days, order);
    }

    /**
     * The rows of a class dated from days - 1 days ago up to today, sorted by date in the given
     * order.
     */
    @SuppressWarnings("unchecked")
    private <T> T[] getForLastDays(Class<T> type, int days, SortOrder order) {
        LocalDate today = LocalDate.now();
        // as a long, so that Integer.MAX_VALUE days takes every row
        LocalDate first = today.minusDays(days - 1L);
        List<JsonObject> rows = new ArrayList<>();
        JsonArray array = mRows.has(type.getSimpleName()) ? mRows.getAsJsonArray(type.getSimpleName()) : new JsonArray();
        for (JsonElement element : array) {
            LocalDate date = getDate(element.getAsJsonObject());
            if (!date.isBefore(first) && !date.isAfter(today))
                rows.add(element.getAsJsonObject());
        }
        Comparator<JsonObject> byDate = Comparator.comparing(StatsDatabase::getDate);
        rows.sort(order == SortOrder.DESC ? byDate.reversed() : byDate);

        T[] result = (T[]) Array.newInstance(type, rows.size());
        for (int i = 0; i < result.length; i++)
            result[i] = mGson.fromJson(rows.get(i), type);
        return result;
    }

    private static LocalDate getDate(JsonObject row) {
        return LocalDate.of(row.get("year").getAsInt(), row.get("month").getAsInt(), row.get("day").getAsInt());
    }
}
