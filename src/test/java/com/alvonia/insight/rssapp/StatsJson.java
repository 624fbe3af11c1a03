package com.alvonia.insight.rssapp;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;

/**
 * Builds the stats.json that StatsDatabase reads from the app's files folder.
 */
public class StatsJson {

    private final JsonObject mStats = new JsonObject();

    /**
     * Adds a row of the given class's simple name, dated, and returns it for its values.
     */
    public JsonObject addRow(String kind, LocalDate date){
        JsonObject row = new JsonObject();
        row.addProperty("year", date.getYear());
        row.addProperty("month", date.getMonthValue());
        row.addProperty("day", date.getDayOfMonth());
        if (!mStats.has(kind))
            mStats.add(kind, new JsonArray());
        mStats.getAsJsonArray(kind).add(row);
        return row;
    }

    public void write(Context context) throws IOException {
        Files.write(new File(context.getFilesDir(), "stats.json").toPath(), mStats.toString().getBytes(StandardCharsets.UTF_8));
    }
}
