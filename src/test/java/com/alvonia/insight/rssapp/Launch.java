package com.alvonia.insight.rssapp;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the app under Robolectric, its host here: mvn -B -q test -Dtest=Launch -Dstats=FILE
 * copies FILE into the app's files folder as stats.json, starts MainActivity and prints its
 * screen. The plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        String stats = System.getProperty("stats");
        if (stats != null)
            Files.copy(Paths.get(stats), new File(RuntimeEnvironment.getApplication().getFilesDir(), "stats.json").toPath());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println(((TextView) activity.findViewById(android.R.id.text1)).getText());
    }
}
